/*
 * Handles the server reply to the binding check for a third-party account and routes the user on.
 * Status 1 with is_bound 2 opens BondActivity with the login type and open ID, is_bound 1 saves
 * the sid and member ID and finishes login, status 20 opens RegisterGoActivity at the given
 * register_step, and any other status shows a load-error toast.
 */
package com.cydavio.student.login;

import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.RegisterGoActivity;
import com.cydavio.student.ui.member.BondActivity;

import org.json.JSONObject;

class BindCheckCallback implements JsonCallback {

    final AbstractOAuthLogin  outerLogin;
    private final String openId;
    private final int loginType;

    BindCheckCallback(AbstractOAuthLogin outerLogin, int loginType, String openId) {
        this.outerLogin = outerLogin;
        this.loginType = loginType;
        this.openId = openId;
    }

    public void jsonLoaded(JSONObject json) {
        JSONObject data = CommonUtils.getJsonObjectSafe(json, "data");
        Integer status = CommonUtils.getIntSafe(json, "status");
        if (status == 1) {
            Integer isBound = CommonUtils.getIntSafe(data, "is_bound");
            // Stops with the error toast when data or is_bound is empty; an is_bound other than 1
            // or 2 falls through with no action.
            if (CommonUtils.isEmpty(data) || CommonUtils.isEmpty(isBound)) {
                CommonUtils.showToast(outerLogin.activity, "数据加载有误...");
                return;
            }
            if (isBound == 2) {//未绑定
                BondActivity.actionStart(outerLogin.activity, loginType, openId);
            } else if (isBound == 1) {//已绑定
                String sid = CommonUtils.getStringSafe(data, "sid");
                String memberId = CommonUtils.getStringSafe(data, "member_id");
                outerLogin.saveLoginAndFinish(sid, memberId);
            }
        } else if (status == 20) {//未完成信息
            CommonUtils.showToast(outerLogin.activity, CommonUtils.getStringSafe(json, "info"));
            // register_step is read as a string and turned into an int with parseIntSafe before
            // being passed on with key and uid.
            int step = CommonUtils.parseIntSafe(CommonUtils.getStringSafe(data, "register_step"));
            String key = CommonUtils.getStringSafe(data, "key");
            String uid = CommonUtils.getStringSafe(data, "uid");
            RegisterGoActivity.startActivity(outerLogin.activity, step, key, uid);
        } else {
            CommonUtils.showToast(outerLogin.activity, "数据加载有误...");
        }
    }
}
