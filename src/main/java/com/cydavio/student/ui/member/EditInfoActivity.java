/*
 * Edit-profile screen built on BaseEditInfoActivity: actionStart opens it only after a login check
 * and passes the logged-in user as a MeEntity, initEditInfo supplies the rows, and the preview
 * action opens the member's page. Returning from that page updates the avatar row, and an
 * is_avatar extra triggers the avatar row's click as soon as the screen opens.
 */
package com.cydavio.student.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydavio.student.entity.EditInfoEntity;
import com.cydavio.student.entity.MeEntity;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.BaseEditInfoActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LoginCallback;
import com.cydavio.student.util.LoginChecker;
import com.cydavio.student.util.RedDotManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 编辑资料
 */
public class EditInfoActivity extends BaseEditInfoActivity {

    public static void actionStart(final BaseActivity activity) {

        // On login error doLogin(1) is called; on success the userInfo JSON is wrapped in a
        // MeEntity and passed as "me_entity"; cancel does nothing.
        new LoginChecker().checkLogin(new LoginCallback() {
            public void onCancel() {

            }

            @Override
            public void onError() {
                activity.doLogin(1);
            }

            @Override
            public void onSuccess(Map loginBack) {
                Intent intent = new Intent();
                intent.putExtra("me_entity", new MeEntity((JSONObject) loginBack.get("userInfo")));
                CommonUtils.startActivity(activity, intent, EditInfoActivity.class);
            }
        }, activity);
    }

    /**
     * Kept as a field so the avatar row can be updated after the preview returns and clicked
     * directly on open.
     */
    private EditInfoEntity avatarEntity;
    private final int AVATAR_SET_CODE = 1;

    @Override
    protected void initEditInfo() {
        avatarEntity = new EditInfoEntity(2, "头像", "", 2, "avatar");
        // Rows appear in this order; the no-argument entries sit between groups of rows.
        items.add(avatarEntity);
        items.add(new EditInfoEntity());
        items.add(new EditInfoEntity(1, "昵称", "昵称将展现给朋友们查看", 1, "nike_name"));
        items.add(new EditInfoEntity(1, "个性签名", "添加签名，展示自我", 1, "signature"));
        items.add(new EditInfoEntity());
        items.add(new EditInfoEntity(0, "基本资料", "", 2, "info_base"));
        items.add(new EditInfoEntity(0, "兴趣爱好", "", 2, "info_hobby"));
        items.add(new EditInfoEntity(0, "联系方式", "", 2, "info_contact"));
        items.add(new EditInfoEntity());
        items.add(new EditInfoEntity(0, "兼职资料", "", 2, "info_parttime"));
        items.add(new EditInfoEntity(0, "学校信息", "", 2, "info_school"));
        items.add(new EditInfoEntity(0, "需求设定", "", 2, "info_demand"));
        items.add(new EditInfoEntity());
        items.add(new EditInfoEntity(0, "修改登录密码", "", 2, "edit_password"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the preview launch in onCreate; on RESULT_OK or result code 1 the
        // current time in milliseconds is appended to the avatar's info data and the list is
        // redrawn, so the row holds a changed value.
        if (resultCode == RESULT_OK || resultCode == 1) {
            switch (requestCode) {
                case 0:
                    avatarEntity.setInfoData(avatarEntity.getInfoData() + System.currentTimeMillis());
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("编辑资料");
        setOperating("预览", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The preview gets the member id parsed from member_id, position 0 and the
                // nickname, all read from userInfo.
                intent.putExtra("id", CommonUtils.parseId(CommonUtils.getJsonString(userInfo, "member_id")));
                intent.putExtra("position", 0);
                intent.putExtra("nike_name", CommonUtils.getJsonString(userInfo, "nike_name"));
                CommonUtils.startActivityForResult(self, intent, ShowMemberActivity.class, 0);
            }
        });
        redDot2Utils.clear(RedDotManager.TAG_ME_EDIT_INFO);
        try {
            // A missing extras bundle throws here and is logged, so the screen still opens, just
            // without the avatar click.
            if (getIntent().getExtras().getBoolean("is_avatar")) {
                editInfoClick.handleClick(0, avatarEntity);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }
}
