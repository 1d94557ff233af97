/*
 * Runnable posted from the second welcome page's onPause that stops its animations if they are
 * running.
 */
package com.cydavio.student.fragment.list.welcome;

class Welcome2HideTask implements Runnable {
	
	final WelcomePage2Fragment page;

	Welcome2HideTask(WelcomePage2Fragment page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (page.animationStarted) {
			page.stopAnimations();
		}
	}
}
