/*
 * Set on the toggle view; each tap hides the face panel when it is visible and shows it otherwise.
 */
package com.cydavio.student.emoji;

import android.view.View;

class TogglePanelListener implements View.OnClickListener {
	final FacePanel panel;

	TogglePanelListener(FacePanel facePanel) {
		panel = facePanel;
	}

	@Override
	public void onClick(View v) {
		if (panel.panelLayout.isShown()) {
			panel.hidePanel();
		} else {
			panel.showPanel();
		}
	}
}
