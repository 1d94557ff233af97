package com.cydavio.student.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J36 the WeChat pay result: WeChat (the stand-in) answers "cancelled", the screen passes that on and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	@Test
	public void thePayAnswerIsBroadcastAsCancelledAndTheScreenCloses() {
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent result = sent.get(sent.size() - 1);
		assertEquals("com.cydavio.student.weixinpay", result.getAction());
		assertEquals(-2, result.getIntExtra("errCode", 0));
		assertTrue(pay.isFinishing());
	}
}
