/*
 * Runs on the fragment's handler once per second. Each run decrements countdown; while it stays
 * positive, the run shows the seconds left on a disabled grey code button and reposts itself. At
 * zero or below, it restores the enabled, normal-coloured button and stops reposting.
 */
package com.cydavio.student.bind.login;

import com.cydavio.student.R;

class CountdownTask implements Runnable {

    final BindRegisterFragment fragment;

    CountdownTask(BindRegisterFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void run() {
        fragment.countdown--;
		if (fragment.countdown <= 0) {
            fragment.codeButton.setEnabled(true);
            fragment.codeButton.setText(R.string.register_code_get);
            fragment.codeButton.setBackgroundResource(R.color.bule);
		} else {
            fragment.codeButton.setEnabled(false);
            fragment.codeButton.setText(fragment.countdown + "秒后可重发");
            fragment.codeButton.setBackgroundResource(R.color.gray_79);
            fragment.handler.postDelayed(this, 1000);
		}
	}
}
