/*
 * Handles the login reply by branching on the integer status. For status 1, a data object with a
 * non-empty sid causes sid and username to be stored in the activity's preferences. Push
 * registration then runs with member_id, and the main menu opens. Status 20 shows the server's
 * info text and opens RegisterGoActivity at the step, key and uid the server returned. Any other
 * status, or status 1 with no data or an empty sid, only shows an error toast.
 */
package com.cydavio.student.bind.login;

import android.content.SharedPreferences;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.RegisterGoActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.PushRegistrar;

import org.json.JSONObject;

class LoginResultCallback implements JsonCallback {

    final BindLoginFragment loginFragment;
    /**
     * The username as typed when the request was sent, not re-read from the field when the reply
     * arrives.
     */
    private final String username;

    LoginResultCallback(BindLoginFragment loginFragment, String username) {
        this.loginFragment = loginFragment;
        this.username = username;
    }

    @Override
    public void jsonLoaded(final JSONObject jo) {
        int status = CommonUtils.getIntSafe(jo, "status");
        if (status == 1) {
            JSONObject jData = CommonUtils.getJsonObjectSafe(jo, "data");
            if (jData == null) {
                CommonUtils.showToast(loginFragment.activity, "登录出错，无法继续！");
            } else {
                String sid = CommonUtils.getStringSafe(jData, "sid");
                if (CommonUtils.isEmpty(sid)) {
                    CommonUtils.showToast(loginFragment.activity, "登录出错，无法继续！");
                } else {

                    SharedPreferences.Editor editor = loginFragment.activity.sprefs.edit();
                    editor.putString("my_sid", sid);
                    editor.putString("my_user_name", username);
                    // commit() writes synchronously, so the sid and username are saved before push
                    // registration and the main menu start.
                    editor.commit();
                    PushRegistrar.register(loginFragment.activity, CommonUtils.parseIntSafe(CommonUtils.getStringSafe(jData, "member_id")));
                    CommonUtils.openMainMenu(loginFragment.activity, 1);
                }
            }
        } else if (status == 20) {
            // 注册未完成，继续注册步骤
            CommonUtils.showToast(loginFragment.activity, CommonUtils.getStringSafe(jo, "info"));
            JSONObject jData = CommonUtils.getJsonObjectSafe(jo, "data");
            // register_step arrives as a string and is parsed to an int before it is passed to
            // RegisterGoActivity.
            int register_step = CommonUtils.parseIntSafe(CommonUtils.getStringSafe(jData, "register_step"));
            String key = CommonUtils.getStringSafe(jData, "key");
            String uid = CommonUtils.getStringSafe(jData, "uid");
            RegisterGoActivity.startActivity(loginFragment.activity, register_step, key, uid);
        } else {
            CommonUtils.showToast(loginFragment.activity, "登录出错，请重新登录！");
        }
    }
}
