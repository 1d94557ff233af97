/*
 * Runnable posted from the first welcome page's onResume that starts its animations if they are
 * not already running.
 */
package com.cydavio.student.fragment.list.welcome;

class Welcome1ShowTask implements Runnable {
	
	final WelcomePage1Fragment page;

	Welcome1ShowTask(WelcomePage1Fragment page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (!page.animationStarted) {
			page.startAnimations();
		}
	}

}
