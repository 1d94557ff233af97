/*
 * Checks that AddBankActivity picks the bank from a card number once the number field loses focus,
 * after its three-bank list has loaded from an emptied backend.
 */
package com.cydavio.student.util;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.wallet.AddBankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding a bank card: the first six digits pick the bank from the list, an unknown prefix leaves the choice open. */
@RunWith(RobolectricTestRunner.class)
public class CardNumberUtilsTest {

	@Test
	public void theCardPrefixChoosesTheBank() throws Exception {
		TestBackend.reset();
		loginAs("13800000001");
		AddBankActivity add = Robolectric.buildActivity(AddBankActivity.class).setup().get();
		// The prefix lookup uses the bank list, so the test waits for its three rows before typing
		// a number.
		await(() -> ((ListView) add.findViewById(R.id.addcard_lv)).getAdapter().getCount() == 3);
		EditText card = (EditText) add.findViewById(R.id.card_et);
		card.setText("9999990000000000");
		// Calling the focus listener with false acts as leaving the field; prefix 999999 matches
		// no bank and leaves the type empty.
		card.getOnFocusChangeListener().onFocusChange(card, false);
		assertEquals("", text(add, R.id.cardtype_tv));
		card.setText("6225880212345678");
		card.getOnFocusChangeListener().onFocusChange(card, false);
		// Prefix 622588 matches 招商银行.
		assertEquals("招商银行", text(add, R.id.cardtype_tv));
	}
}
