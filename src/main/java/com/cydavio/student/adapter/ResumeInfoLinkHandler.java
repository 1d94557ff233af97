/*
 * Dispatches a click on a resume entry by its link type: 1 opens a text editor, 2 a single-choice
 * editor, and 3 a dedicated selector picked by key for birthday, school or native place. Every
 * screen is started for a result with the given requestCode, so the edit returns to the hosting
 * activity. The resume info held here supplies the current region codes for the native-place
 * selector.
 */
package com.cydavio.student.adapter;

import android.content.Intent;

import com.cydavio.student.entity.EditResumeRawEntity;
import com.cydavio.student.entity.ResumeInfoEntity;
import com.cydavio.student.ui.SchoolSelectActivity;
import com.cydavio.student.ui.SelectBirthdayActivity;
import com.cydavio.student.ui.SelectHometownActivity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.member.EditResumeSelectActivity;
import com.cydavio.student.ui.member.EditResumeTextActivity;
import com.cydavio.student.util.CommonUtils;

public class ResumeInfoLinkHandler {
    private BaseActivity activity;
    private ResumeInfoEntity resumeInfo;

    public ResumeInfoLinkHandler(BaseActivity activity, ResumeInfoEntity resumeInfo) {
        this.activity = activity;
        this.resumeInfo = resumeInfo;
    }

    private void handleResumeSelect(int requestCode, EditResumeRawEntity entity) {
        String key = entity.getInfoKey();

        Intent intent = new Intent();
        // The resume entry itself travels under the "me_entity" extra name.
        intent.putExtra("me_entity", entity);

        // Keys other than the three handled here start nothing.
        if (key.equals("birthday_val")) {
            CommonUtils.startActivityForResultWithClass(activity, intent, SelectBirthdayActivity.class, requestCode);
        } else if (key.equals("school_info")) {
            CommonUtils.startActivityForResultWithClass(activity, intent, SchoolSelectActivity.class, requestCode);
        } else if (key.equals("native_place")) {

            //省份编码 m_province_code m_city_code m_area_code
            intent.putExtra("m_province_code", resumeInfo.getM_province_code());
            intent.putExtra("m_city_code", resumeInfo.getM_city_code());
            intent.putExtra("m_area_code", resumeInfo.getM_area_code());

            // The hometown selector opens preset to the resume's current region codes.
            CommonUtils.startActivityForResultWithClass(activity, intent, SelectHometownActivity.class, requestCode);
        }
    }

    public void handleResumeClick(int requestCode, EditResumeRawEntity entity) {
        // Link values other than 1, 2 and 3 are ignored.
        switch (entity.getInfoLink()) {
            case 1:
                EditResumeTextActivity.startActivityForResult(activity,entity,requestCode);
                break;
            case 2:
                EditResumeSelectActivity.startActivityForResult(activity, entity, requestCode);
                break;
            case 3:
                handleResumeSelect(requestCode,entity);
                break;
            default:
                break;
        }
    }
}
