/*
 * Runnable posted from the first welcome page's onPause that stops its animations if they are
 * running.
 */
package com.cydavio.student.fragment.list.welcome;

class Welcome1HideTask implements Runnable {
	
	final WelcomePage1Fragment page;

	Welcome1HideTask(WelcomePage1Fragment page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (page.animationStarted) {
			page.stopAnimations();
		}
	}

}
