/*
 * Runnable posted from the fifth welcome page's onPause that stops its animations if they are
 * running.
 */
package com.cydavio.student.fragment.list.welcome;

class Welcome5HideTask implements Runnable {
	
	final WelcomePage5Fragment page;

	Welcome5HideTask(WelcomePage5Fragment page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (page.animationStarted) {
			page.stopAnimations();
		}
	}

}
