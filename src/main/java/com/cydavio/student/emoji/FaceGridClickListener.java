/*
 * Handles taps on a face page's grid: the tapped cell's label decides whether its face code
 * becomes an image span inserted at the EditText's cursor, or whether the delete cell removes text
 * before the cursor.
 */
package com.cydavio.student.emoji;

import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.entity.FaceEntity;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.List;

class FaceGridClickListener implements AdapterView.OnItemClickListener {
	private final List faces;
	private final BaseActivity activity;
	private final EditText editText;

	FaceGridClickListener(List subList, BaseActivity act, EditText et) {
		faces = subList;
		activity = act;
		editText = et;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			 LinearLayout v_parent=(LinearLayout) view;
			TextView name=(TextView) v_parent.getChildAt(1);
			String faceName = name.getText().toString();
			// faces is the same sublist the grid was built from, so position maps straight to the
			// tapped FaceEntity.
			String remotePath = ((FaceEntity) faces.get(position)).getFaceImgUrl();
			// The delete cell is the entity createPageView appends with the name
			// "face/emotion_del_normal"; any exception here, such as a cell without a TextView at
			// child 1, is only printed.
			if (!faceName.contains("emotion_del_normal")) {
					SpannableString span = FaceHelper.toLocalFaceSpan(faceName,remotePath,activity);
					FaceHelper.insertFace(span, editText);
			} else {
				FaceHelper.deleteFace(editText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
