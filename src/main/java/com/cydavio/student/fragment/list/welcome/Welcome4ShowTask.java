/*
 * Runnable posted from the fourth welcome page's onResume that starts its animations if they are
 * not already running.
 */
package com.cydavio.student.fragment.list.welcome;

class Welcome4ShowTask implements Runnable {
	
	final WelcomePage4Fragment page;

	Welcome4ShowTask(WelcomePage4Fragment page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (!page.animationStarted) {
			page.startAnimations();
		}
	}

}
