/*
 * Handles the send-code reply. On success, it marks the code as sent, resets countdown to
 * countdownTotal and schedules the first CountdownTask tick one second later. On failure, it
 * passes the server's info text to showError.
 */
package com.cydavio.student.bind.login;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class SendCodeCallback implements JsonCallback {

    final BindRegisterFragment fragment;

    SendCodeCallback(BindRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void jsonLoaded(final JSONObject jo) {
        int status = CommonUtils.getIntSafe(jo, "status");
        if (status == 1) {
            fragment.codeSent = true;
            CommonUtils.showToast(fragment.activity, "验证码发送成功！");
            fragment.countdown = fragment.countdownTotal;
            // Clearing pending ticks first stops a second success from starting a second tick
            // chain, which would decrement countdown twice per second.
            fragment.handler.removeCallbacks(fragment.countdownTask);
            fragment.handler.postDelayed(fragment.countdownTask, 1000);
        } else {
            fragment.activity.showError(CommonUtils.getStringSafe(jo, "info"));
        }
    }
}
