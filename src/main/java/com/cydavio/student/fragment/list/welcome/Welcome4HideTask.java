/*
 * Runnable posted from the fourth welcome page's onPause that stops its animations if they are
 * running.
 */
package com.cydavio.student.fragment.list.welcome;

class Welcome4HideTask implements Runnable {
	
	final WelcomePage4Fragment page;

	Welcome4HideTask(WelcomePage4Fragment page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (page.animationStarted) {
			page.stopAnimations();
		}
	}

}
