/*
 * Handles the face list response: only when "status" is 1 is the "data" array used to build the
 * panel's groups, passed to mMem.a under "face_jsonArray", and given to a FaceDownloadTask on a
 * new thread; other responses are ignored.
 */
package com.cydavio.student.emoji;

import com.cydavio.student.net.JsonCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class FaceJsonCallback implements JsonCallback {
	final FacePanel panel;
	private final org.a.a.a mMem;

	FaceJsonCallback(FacePanel facePanel, org.a.a.a mMem) {
		panel = facePanel;
		this.mMem = mMem;
	}

	@Override
	public void jsonLoaded(JSONObject result) {
		if (com.cydavio.student.util.CommonUtils
				.getIntSafe(result, "status") == 1) {
			JSONArray array = com.cydavio.student.util.CommonUtils
					.getJsonArraySafe(result, "data");
			panel.loadFaceGroups(array);
			mMem.a("face_jsonArray", array);
			FaceDownloadTask faceThread = new FaceDownloadTask(panel, array);
			new Thread(faceThread, "thread1").start();
		}
	}
}
