/*
 * Set on the EditText; a tap hides the face panel and brings back the keyboard.
 */
package com.cydavio.student.emoji;

import android.view.View;

class HidePanelListener implements View.OnClickListener {
	final FacePanel panel;

	HidePanelListener(FacePanel facePanel) {
		panel = facePanel;
	}

	@Override
	public void onClick(View v) {
		panel.hidePanel();
	}
}
