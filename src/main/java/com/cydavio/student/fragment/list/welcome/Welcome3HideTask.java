/*
 * Runnable posted from the third welcome page's onPause that stops its animations if they are
 * running.
 */
package com.cydavio.student.fragment.list.welcome;

class Welcome3HideTask implements Runnable {
	
	final WelcomePage3Fragment page;

	Welcome3HideTask(WelcomePage3Fragment page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (page.animationStarted) {
			page.stopAnimations();
		}
	}

}
