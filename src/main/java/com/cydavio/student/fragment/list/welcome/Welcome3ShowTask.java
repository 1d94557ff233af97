/*
 * Runnable posted from the third welcome page's onResume that starts its animations if they are
 * not already running.
 */
package com.cydavio.student.fragment.list.welcome;

class Welcome3ShowTask implements Runnable {
	
	final WelcomePage3Fragment page;

	Welcome3ShowTask(WelcomePage3Fragment page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (!page.animationStarted) {
			page.startAnimations();
		}
	}

}
