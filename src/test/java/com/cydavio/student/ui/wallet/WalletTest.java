/*
 * Drives the wallet screens from the Me page: the security password (set, change, reset), bank
 * cards, cash-out and the income and expense tabs. Every test runs against an emptied TestBackend
 * with member 13800000001 logged in. Apart from the first test, they put password 111111 and one
 * card in through the backend's routes, using the session id from loginAs. The wallet's items list
 * holds the balance row first and then one row per card. Because the cards arrive later, the tests
 * wait on the list's size before they act.
 */
package com.cydavio.student.ui.wallet;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.wallet.WalletPagerAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J19 the wallet: security password (set, change, reset), bank cards, cash out, records and the income/expense detail. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Session id from loginAs; passwordAndCard puts it into the query of its direct posts.
	 */
	private String sid;

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		sid = loginAs("13800000001");
	}

	/**
	 * Opens the wallet from the Me menu and waits until it holds exactly rows items: 1 means the
	 * balance alone, 2 the balance and one card.
	 */
	private WalletActivity wallet(int rows) throws Exception {
		MainActivity main = openMe();
		tapText(main.findViewById(R.id.my_more_menu), "我的钱包");
		final WalletActivity w = next(main);
		await(() -> w.items.size() == rows);
		return w;
	}

	/** A password and a card put in through the API (the first test puts them in through the screens). */
	private void passwordAndCard() throws Exception {
		// The password goes in before the card, the same order the first test follows through the
		// screens.
		post("/member_bank/edit_bankpwd?sid=" + sid, "bank_pwd", "111111");
		// The number is sent twice because the add-card route takes a number and a repeat of it,
		// as the add screen's two fields do.
		post("/member_bank/add_bankcard?sid=" + sid, "card_number", "6222020200112233445", "re_card_number", "6222020200112233445", "card_type", "1");
	}

	@Test
	public void aCardAddedAfterSettingThePasswordShowsInTheWallet() throws Exception {
		WalletActivity w = wallet(1);
		ListView list = (ListView) w.findViewById(R.id.list_view);
		awaitTap(w, "添加银行卡"); // the wallet's own add row after the balance
		assertTrue(((View) find(list, "添加银行卡").getParent()).getHeight() > 0); // shown with a height, so a finger reaches it
		confirm(); // 您还未设置安全密码…
		Intent request = started(w);
		// With no password set yet, confirming the dialog opens the password screen; once it has
		// finished and returned, the wallet starts AddBankActivity.
		PasswordActivity set = open(request);
		type(set, R.id.password_et, "123456");
		type(set, R.id.password_two_et, "123456");
		tap(set, R.id.ok_button);
		await(() -> set.isFinishing());
		back(w, request, set);
		request = started(w);
		AddBankActivity add = open(request);
		type(add, R.id.card_et, "6222020200112233445");
		type(add, R.id.card_two_et, "6222020200112233445");
		tap(add, R.id.cardtype_ll);
		// The bank type list loads three entries; clicking position 0 picks 中国工商银行.
		await(() -> add.items.size() == 3);
		((ListView) add.findViewById(R.id.addcard_lv)).performItemClick(null, 0, 0);
		assertEquals("中国工商银行", text(add, R.id.cardtype_tv));
		tap(add, R.id.save_button);
		await(() -> add.isFinishing());
		back(w, request, add);
		await(() -> w.items.size() == 2);
		// The adapter builds row 1 (row 0 is the balance) directly, so the check does not depend
		// on the row having been laid out.
		View row = w.mAdapter.getView(1, null, list);
		assertEquals("中国工商银行", text(row, R.id.bank_name_tv));
		// Only the first and last four digits are shown: 6222020200112233445 gives 6222 **** ****
		// 3445.
		assertEquals("6222 **** **** 3445", text(row, R.id.bank_num_tv));
		// A card that is alone in the wallet is marked as the one in use.
		assertEquals(View.VISIBLE, row.findViewById(R.id.is_use_tv).getVisibility());
	}

	/**
	 * Fill colour of the row's bank_lv background; the cast fails with ClassCastException if that
	 * background is not a GradientDrawable.
	 */
	private static int bg(View row) {
		return ((GradientDrawable) row.findViewById(R.id.bank_lv).getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void theBalanceAndTheCardKeepTheirOwnColours() throws Exception {
		passwordAndCard();
		WalletActivity w = wallet(2);
		ListView list = (ListView) w.findViewById(R.id.list_view);
		await(() -> bg(w.mAdapter.getView(1, null, list)) == Color.parseColor("#C7000B")); // the bank's colour, once its info is in
		View card = w.mAdapter.getView(1, null, list);
		View balance = w.mAdapter.getView(0, null, list);
		// The balance keeps #EB8F42 while the card takes its bank's #C7000B, so one colour is not
		// applied to both rows.
		assertEquals(Color.parseColor("#EB8F42"), bg(balance));
		assertEquals(Color.parseColor("#C7000B"), bg(card));
	}

	@Test
	public void aCashOutShowsInTheBalanceTheRecordsAndTheDetail() throws Exception {
		passwordAndCard();
		WalletActivity w = wallet(2);
		((ListView) w.findViewById(R.id.list_view)).performItemClick(null, 1, 1); // 余额
		// The list position 1 click opens the balance; the controller is kept so the screen can be
		// paused and resumed after the cash-out.
		ActivityController<MoneyActivity> mc = Robolectric.buildActivity(MoneyActivity.class, started(w)).setup();
		MoneyActivity money = mc.get();
		// The backend's balance for this member starts at 120.00.
		await(() -> "120.00".equals(text(money, R.id.money_tv)));
		tap(money, R.id.btn_withdraw);
		ExtractionActivity cash = next(money);
		await(() -> text(cash, R.id.card_tv).startsWith("中国工商银行-"));
		// Typing 500 and then leaving the field clamps the amount to the balance, giving 120.00;
		// the focus listener is called by hand to act as leaving.
		type(cash, R.id.card_et, "500");
		cash.card_et.getOnFocusChangeListener().onFocusChange(cash.card_et, false);
		assertEquals("120.00", text(cash, R.id.card_et)); // not more than the balance
		// A cash-out of 20 with password 111111 leaves 120.00 − 20 = 100.00.
		type(cash, R.id.card_et, "20");
		type(cash, R.id.password_tv, "111111");
		tap(cash, R.id.save_button);
		await(() -> cash.isFinishing());
		// Pausing and resuming MoneyActivity makes it show the new balance, which the wait then
		// checks.
		mc.pause().resume();
		await(() -> "100.00".equals(text(money, R.id.money_tv)));

		tap(cash, R.id.operating_button); // 提现记录
		ExtractionListActivity records = next(cash);
		ListView recordList = (ListView) records.findViewById(R.id.list_view);
		// The one withdrawal is listed as 20.00 and still shows the state 处理中.
		await(() -> rows(recordList).getCount() == 1);
		View row = rows(recordList).getView(0, null, recordList);
		assertEquals("20.00", text(row, R.id.money_tv));
		assertEquals("处理中", text(row, R.id.state_tv));

		tap(money, R.id.operating_button); // 收支明细
		MoneyDetailActivity detail = next(money);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		// Page 1 of the pager is the expense tab; idle lets its fragment create its view.
		pager.setCurrentItem(1); // 支出
		idle();
		// getItem(1) is expected to give the fragment the pager shows; the wait covers both its
		// view existing and its list holding the one row.
		Fragment out = ((WalletPagerAdapter) pager.getAdapter()).getItem(1);
		await(() -> out.getView() != null && rows((ListView) out.getView().findViewById(R.id.list_view)).getCount() == 1);
		ListView outList = (ListView) out.getView().findViewById(R.id.list_view);
		assertEquals("提现到中国工商银行", text(rows(outList).getView(0, null, outList), R.id.source_title_tv));
	}

	@Test
	public void aForgottenPasswordIsResetBySmsAndThenDeletesTheCard() throws Exception {
		passwordAndCard();
		// Position 2 is the card row; deleting it asks for the security password through
		// WalletPasswordActivity.
		WalletActivity w = wallet(2);
		((ListView) w.findViewById(R.id.list_view)).performItemClick(null, 2, 2); // the card
		tapInDialog("删除账户");
		confirm();
		WalletPasswordActivity ask = next(w);
		// 999999 is not the password, so the error dialog shows; the forget link then closes this
		// screen and opens PasswordActivity in reset mode.
		type(ask, R.id.password_et, "999999");
		tap(ask, R.id.ok_button);
		await(() -> dialogShows("安全密码错误"));
		tap(ask, R.id.get_password_tv); // 忘记安全密码？
		assertTrue(ask.isFinishing());
		PasswordActivity reset = next(ask);
		// In reset mode the new-password block is hidden at first, and the SMS code is checked
		// before the passwords are typed.
		assertEquals(View.GONE, reset.findViewById(R.id.set_password_ll).getVisibility());
		tap(reset, R.id.get_code_bt);
		await(() -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		// TestBackend.lastCode gives the code the backend last sent to this number.
		type(reset, R.id.code_et, TestBackend.lastCode("13800000001"));
		tap(reset, R.id.code_button);
		type(reset, R.id.password_et, "222222");
		type(reset, R.id.password_two_et, "222222");
		tap(reset, R.id.ok_button);
		await(() -> reset.isFinishing());

		((ListView) w.findViewById(R.id.list_view)).performItemClick(null, 2, 2);
		// The second delete attempt uses the new password 222222; once it has gone through, only
		// the balance row is left.
		tapInDialog("删除账户");
		confirm();
		Intent request = started(w);
		WalletPasswordActivity ask2 = open(request);
		type(ask2, R.id.password_et, "222222");
		tap(ask2, R.id.ok_button);
		await(() -> ask2.isFinishing());
		back(w, request, ask2);
		await(() -> w.items.size() == 1); // the balance row only
	}

	@Test
	public void aSecondGetCodeTapKeepsTheResendLockAtAMinute() throws Exception {
		// TYPE_GET_PASSWORD opens the screen in reset mode with its get-code button.
		PasswordActivity reset = Robolectric.buildActivity(PasswordActivity.class,
				new Intent().putExtra("type", PasswordActivity.TYPE_GET_PASSWORD)).setup().get();
		reset.findViewById(R.id.get_code_bt).performClick();
		reset.findViewById(R.id.get_code_bt).performClick(); // again while the first request is pending
		await(() -> ShadowToast.shownToastCount() == 2); // 验证码发送成功！ twice
		// Moves the main looper 40 seconds ahead; with a 60 second resend lock, 60 − 40 = 20
		// seconds remain, so the button must still show the countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertTrue(text(reset, R.id.get_code_bt).endsWith("秒后可重发")); // about 20 seconds still to wait
	}

	@Test
	public void changingThePasswordNeedsTheOldOne() throws Exception {
		passwordAndCard();
		WalletActivity w = wallet(2);
		w.findViewById(R.id.operating_icon_button).performClick();
		tapInDialog("修改安全密码");
		PasswordActivity edit = next(w);
		// Once a password exists, the edit screen shows the field for the old one.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.old_password_ll).getVisibility());
		type(edit, R.id.old_password_et, "000000");
		type(edit, R.id.password_et, "333333");
		type(edit, R.id.password_two_et, "333333");
		tap(edit, R.id.ok_button);
		// 000000 is not the old password; 111111, which passwordAndCard set, is accepted next.
		await(() -> dialogShows("原安全密码错误"));
		type(edit, R.id.old_password_et, "111111");
		tap(edit, R.id.ok_button);
		await(() -> edit.isFinishing());
		((ListView) w.findViewById(R.id.list_view)).performItemClick(null, 2, 2);
		// Making the card current asks for the password, and 333333 passing shows that the change
		// took effect.
		tapInDialog("设为当前使用");
		WalletPasswordActivity ask = next(w);
		type(ask, R.id.password_et, "333333");
		tap(ask, R.id.ok_button);
		await(() -> ask.isFinishing());
	}
}
