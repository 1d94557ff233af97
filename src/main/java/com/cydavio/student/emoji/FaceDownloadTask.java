/*
 * Walks every group in the face JSON array and, for each entry of its "face_list", caches the
 * image through NetUtils and writes it to external storage with FacePanel.saveFace; it is started
 * on its own thread.
 */
package com.cydavio.student.emoji;

import com.cydavio.student.entity.FaceEntity;
import com.cydavio.student.util.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;

class FaceDownloadTask implements Runnable {
	final FacePanel panel;
	JSONArray faceArray;

	public FaceDownloadTask(FacePanel facePanel,JSONArray faceArray) {
		panel = facePanel;
		this.faceArray=faceArray;
	}

	@Override
	public void run() {
		for (int j = 0; j < faceArray.length(); j++) {
			// A JSONException in one group abandons that group's remaining faces, but the outer
			// loop goes on with the next group.
			try {
				JSONArray faceList = faceArray.getJSONObject(j).getJSONArray(
						"face_list");
				for (int i = 0; i < faceList.length(); i++) {
					FaceEntity entity = new FaceEntity(
							faceList.getJSONObject(i));
					NetUtils.cacheImage(panel.activity, entity.getFaceImgUrl());
					FacePanel.saveFace(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
