/*
 * Runnable posted from the second welcome page's onResume that starts its animations if they are
 * not already running.
 */
package com.cydavio.student.fragment.list.welcome;

class Welcome2ShowTask implements Runnable {
	
	final WelcomePage2Fragment page;

	Welcome2ShowTask(WelcomePage2Fragment page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (!page.animationStarted) {
			page.startAnimations();
		}
	}

}
