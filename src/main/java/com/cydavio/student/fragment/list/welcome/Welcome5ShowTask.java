/*
 * Runnable posted from the fifth welcome page's onResume that starts its animations if they are
 * not already running.
 */
package com.cydavio.student.fragment.list.welcome;

class Welcome5ShowTask implements Runnable {
	
	final WelcomePage5Fragment page;

	Welcome5ShowTask(WelcomePage5Fragment page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (!page.animationStarted) {
			page.startAnimations();
		}
	}

}
