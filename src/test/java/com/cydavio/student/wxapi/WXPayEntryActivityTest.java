package com.cydavio.student.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J36 the WeChat pay result: the screen passes on the answer WeChat opens it with (here: paid) and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	@Test
	public void thePayAnswerIsBroadcastAndTheScreenCloses() {
		WXAPIFactory.setTestPayResult(0, null); // WeChat reports the payment as made
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
		WXAPIFactory.setTestPayResult(null, null);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent result = sent.get(sent.size() - 1);
		assertEquals("com.cydavio.student.weixinpay", result.getAction());
		assertEquals(0, result.getIntExtra("errCode", -1));
		assertTrue(pay.isFinishing());
	}
}
