/*
 * Handles the registration reply. For status 1 with data, a missing sid means the account exists
 * but profile details are still needed, so RegisterGoActivity opens at step 1 with the returned
 * key and uid. When a sid is present, it is saved and the main menu opens with 4. In both cases
 * the host activity is then finished. Any other status shows the server's info text and leaves the
 * form open.
 */
package com.cydavio.student.bind.login;

import android.content.SharedPreferences;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.RegisterGoActivity;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class RegisterCallback implements JsonCallback {

    final BindRegisterFragment fragment;

    RegisterCallback(BindRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void jsonLoaded(final JSONObject jo) {
        int status = CommonUtils.getIntSafe(jo, "status");
        if (status == 1) {
            JSONObject jData = CommonUtils.getJsonObjectSafe(jo, "data");
            if (CommonUtils.isEmpty(jData)) {
                CommonUtils.showToast(fragment.activity, "数据返回有误，请重试！");
            } else {
                String sid = CommonUtils.getStringSafe(jData, "sid");
                if (CommonUtils.isEmpty(sid)) {
                    String uuid = CommonUtils.getStringSafe(jData, "key");
                    String uid = CommonUtils.getStringSafe(jData, "uid");
                    RegisterGoActivity.startActivity(fragment.activity, 1, uuid, uid);
                    CommonUtils.showToast(fragment.activity, "您已经注册成功，为了可以为您提供服务，请继续完善您的基本资料！");
                } else {
                    CommonUtils.showToast(fragment.activity, "恭喜您，您已经注册绑定成功！");
                    // 保存sid
                    SharedPreferences.Editor editor = fragment.activity.sprefs.edit();
                    // Only the sid is stored here; unlike the login path, no username is saved.
                    editor.putString("my_sid", sid);
                    editor.commit();
                    CommonUtils.openMainMenu(fragment.activity, 4);
                }
                // Runs after the next screen has been started, so that screen replaces this one
                // rather than stacking on top of it.
                fragment.activity.finish();
            }
        } else {
            CommonUtils.showToast(fragment.activity, CommonUtils.getStringSafe(jo, "info"));
        }
    }
}
