/*
 * Base activity for the app's screens. In onCreate it gets the shared HttpClient and the
 * "school51" preferences, registers itself with MyApplication and creates a RedDotManager;
 * onDestroy unregisters it. Requests made through getJSON and postJSON get session, city, token
 * and version parameters appended by initUrl. They receive a callback from backProcess, which
 * tracks the request, shows and hides a loading tip, stores red-dot data and routes on the
 * response's status code before the caller's JsonCallback sees the result. Dialogs reuse lazily
 * built builders and keep the latest dialog in public fields. Login is launched for a result and
 * guarded by a flag that onResume clears; Fresco image loading reuses the same URL decoration.
 */
package com.cydavio.student.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.baidu.mobstat.StatService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.cydavio.student.MyApplication;
import com.cydavio.student.R;
import com.cydavio.student.entity.NewRedDotEntity;
import com.cydavio.student.net.HttpClient;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.net.StringCallback;
import com.cydavio.student.ui.LoginActivity;
import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.ui.RegisterActivity;
import com.cydavio.student.ui.ShowParttimeActivity;
import com.cydavio.student.ui.WebViewShowActivity;
import com.cydavio.student.util.AlertDialogBuilder;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LoadingDialog;
import com.cydavio.student.util.RedDotManager;
import com.cydavio.student.util.StyledDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
    /**
     * Taken from getApplication() in onCreate; used to register this activity there and to remove
     * it again in onDestroy.
     */
    public MyApplication myApplication;
    /**
     * Points to this activity so that anonymous listeners and runnables can pass the activity
     * without writing BaseActivity.this.
     */
    public BaseActivity self;
    public HttpClient httpGet;
    public SharedPreferences sprefs;
    /**
     * Filled by saveRedDot from the reddot_data arrays of server responses, and told to notify
     * once after each batch.
     */
    public RedDotManager redDot2Utils;// 小红点工具类

    /**
     * Key names inside the "school51" preferences file. They are final instance fields, so they
     * are only reachable through an activity object and not statically.
     */
    public final String sprefs_app_version = "my_app_version",// APP版本号
            sprefs_city_name = "my_city_name",
            sprefs_city_code = "my_city_code", sprefs_city_is_free = "my_city_is_free",// 当前城市是否免费
            sprefs_last_city = "last_city",// 最后一次选择的城市
            sprefs_token = "my_token",
            sprefs_token_reg = "my_token_reg",// 判断Token是否正确
            sprefs_sid = "my_sid",// 记录登陆状态
            sprefs_user_name = "my_user_name",// 记录用户名
            sprefs_user_password = "my_user_password",// 记录密码
            sprefs_ad_data = "ad_data",// 记录广告
            sprefs_setting_notification = "setting_notification",// 设置通知
            sprefs_first_tip = "sprefs_first_tip_", sprefs_menu_time = "sprefs_menu_time",// 模块启用时间
            sprefs_menu_time_new = "sprefs_menu_time_new",// 模块启用时间
            sprefs_mess_filter = "sprefs_mess_filter",// 消息屏蔽词
            sprefs_signin_time = "sprefs_signin_time",// 签到时间
            sprefs_resume_video_id = "resume_video_id";
    /**
     * Set true only by the reflection routine below once the vendor window flags have been
     * applied; onStart then makes the top placeholder view visible.
     */
    public boolean showMIUIHeight = false;
    /**
     * Loading dialog created on first use by showTip and reused for every later request on this
     * activity.
     */
    private LoadingDialog tip;
    /**
     * Static, so it is shared by every activity. It keeps at most one network-error dialog open at
     * a time and is cleared when that dialog is clicked or dismissed.
     */
    static boolean is_tip_net_error = false;

    /**
     * Request codes for the login and register screens; onActivityResult reacts only to the login
     * code.
     */
    protected static final int LOGIN_BACK_CODE = 99, REGISTER_BACK_CODE = 98;

    private static final String IMAGE_BASE_URL = "http://api.campus.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved-fragments entry must be removed before super.onCreate, because the support
        // FragmentActivity reads it there and would otherwise recreate the old fragments.
        if (savedInstanceState != null) {// 不恢复已保存的Fragment
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        CommonUtils.logTaggedMessage("BaseActivity", "运行的activity:" + this.getClass().getSimpleName());
        httpGet = HttpClient.getInstance(this);
        sprefs = this.getSharedPreferences("school51", Context.MODE_PRIVATE);
        myApplication = (MyApplication) getApplication();
        myApplication.addActivity(this);
        redDot2Utils = new RedDotManager(this);
        self = BaseActivity.this;
        initMIUI();
    }

    /**
     * Uses reflection to look up vendor-only window flags. If the class, field or method is
     * missing, the exception is logged and showMIUIHeight stays false.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initBAKMIUI() {// 设置对主题处理
        Window window = getWindow();
        Class clazz = window.getClass();
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
            int tran = field.getInt(layoutParams);
            Field field2 = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int mask = field2.getInt(layoutParams);
            Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The first call sets the transparent status bar flag under its own mask. The second
            // passes 0 as the value with the dark-mode mask, which clears the dark-mode flag.
            method.invoke(window, tran, tran);
            method.invoke(window, 0, mask);
            showMIUIHeight = true;
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initMIUI() {
    }

    /**
     * Brings up the home screen first, then ends the whole process with System.exit, so every
     * activity on the stack goes away with it.
     */
    protected void exitSystem() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        System.exit(0);
    }

    /**
     * back_type 2 and to_register true are passed as extras to RegisterActivity, and
     * REGISTER_BACK_CODE comes back in onActivityResult.
     */
    public void doRegister() {
        Intent intentThis = new Intent();
        intentThis.putExtra("back_type", 2);
        intentThis.putExtra("to_register", true);
        CommonUtils.startActivityForResultWithClass(BaseActivity.this, intentThis, RegisterActivity.class,
                REGISTER_BACK_CODE);
    }

    /**
     * Read by the status 11/12 branch of backProcess. When it is true such a response opens login;
     * when false the response is handed to the caller's callback. setNoLogin changes it.
     */
    boolean not_login_to_login = true;
    /**
     * Guards against more than one login screen being queued, for example when several requests
     * all come back as not logged in. onResume sets it back to false.
     */
    private boolean isToLogin = false;

    /**
     * The login screen opens 200 ms later on a Handler bound to the calling thread's looper. Calls
     * made while isToLogin is still true are ignored, so only the first caller's toBack value is
     * used.
     */
    public void doLogin(final int toBack) {
        if (!isToLogin) {
            isToLogin = true;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intentThis = new Intent();
                    intentThis.putExtra("back_type", toBack);
                    CommonUtils.startActivityForResultWithClass(BaseActivity.this, intentThis, LoginActivity.class,
                            LOGIN_BACK_CODE);
                }
            }, 200);
        }
    }

    /**
     * Same as the one-argument version, but it shows the server's message as a toast just before
     * LoginActivity starts.
     */
    public void doLogin(final int toBack, final String tip) {
        if (!isToLogin) {
            isToLogin = true;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    CommonUtils.showToast(BaseActivity.this, tip);
                    Intent intentThis = new Intent();
                    intentThis.putExtra("back_type", toBack);
                    CommonUtils.startActivityForResultWithClass(BaseActivity.this, intentThis, LoginActivity.class,
                            LOGIN_BACK_CODE);
                }
            }, 200);
        }
    }

    public void setNoLogin(boolean to_this) {
        this.not_login_to_login = to_this;
    }

    /**
     * Asks for confirmation first. On OK it stores an empty sid, the same value getSid returns
     * when nothing is stored, and then goes back to MainActivity with argument 0.
     */
    public void doLogoff() {
        showAlert("是否确定立即退出登录？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SharedPreferences.Editor editor = sprefs.edit();
                editor.putString(sprefs_sid, "");
                // commit writes the preference synchronously, so the cleared sid is already on
                // disk before MainActivity starts.
                editor.commit();
                CommonUtils.showToast(BaseActivity.this, "您已成功退出登录！");
                MainActivity.actionStart(self, 0);
            }
        });
    }

    /**
     * Result code 0 (RESULT_CANCELED) from the login screen closes the current screen unless it is
     * exactly MainActivity or ShowParttimeActivity. The check compares the runtime class, so
     * subclasses of those two are still finished.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_BACK_CODE) {
            if (resultCode == 0) {
                Class<?> clazz = getClass();
                if (!clazz.equals(MainActivity.class) && !clazz.equals(ShowParttimeActivity.class)) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // The Baidu statistics pause and resume calls are paired in onPause and onResume so that
        // the time spent on each screen is recorded.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(this);
        // Any exception from showRedDot is logged so that it cannot stop the resume sequence.
        try {
            showRedDot();
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onResume();
        // A new login request is allowed again once the activity is back in the foreground, for
        // example after returning from LoginActivity.
        isToLogin = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (showMIUIHeight) {
            showMIUIHeight();
        }
    }

    @Override
    protected void onDestroy() {
        myApplication.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Creates the dialog once, sets its layout and centres it. Later calls only change the message
     * and show it again.
     */
    public void showTip(String s) {
        if (tip == null) {
            tip = new LoadingDialog(BaseActivity.this, R.style.LoadingTip);
            tip.setContentView(R.layout.loding_float);
            LayoutParams lp = tip.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
        }
        tip.setMessage(s).show();
    }

    /**
     * Does nothing when the layout has no view with the miui_top_bg_view id.
     */
    public void showMIUIHeight() {// 显示MIUI顶部占位视图
        try {
            View headerView = findViewById(R.id.miui_top_bg_view);
            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Does nothing if no tip has been created yet, so it can be called on every response.
     */
    public void hideTip() {
        if (tip != null) {
            tip.close();
        }
    }

    /**
     * Empty here, but it is public and not final, so a subclass can give it work; onResume calls
     * it every time.
     */
    public void showRedDot() {

    }

    /**
     * With is_first true, an entry is added only if the manager has no entry with that tag yet.
     * With false, every item that has a tag is added. Items with an empty tag are skipped.
     */
    final void saveRedDot(JSONArray jsonArray, boolean is_first) {
        try {
            JSONObject items;
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each item has its own try block, so one malformed entry is logged and the rest
                // of the array is still stored.
                try {
                    items = (JSONObject) jsonArray.get(i);
                    String tag = CommonUtils.getStringSafe(items, "tag");
                    int num = CommonUtils.getIntSafe(items, "num"), etime = CommonUtils.getIntSafe(items, "etime");
                    if (!CommonUtils.isEmpty(tag)) {
                        NewRedDotEntity redDot2Entity = null;
                        if (is_first) {
                            redDot2Entity = redDot2Utils.findByTag(tag);
                        }
                        if (redDot2Entity == null) {
                            NewRedDotEntity rde = new NewRedDotEntity(tag, num, etime);
                            redDot2Utils.add(rde, false);
                        }
                    }
                }
                catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
            // Called once after the whole array has been processed, not once per added item.
            redDot2Utils.notifyChanged();
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * 处理json request回调的状态处理
     */
    private AjaxCallBack backProcess(final String url, final JsonCallback jsonCallback,
                                     final RequestTracker netControl, final boolean isTip) {
        // Callback shared by every getJSON and postJSON call. onStart registers the URL with the
        // tracker and may show the tip; onFailure and onSuccess hide the tip and close out the
        // tracker entry.
        AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (netControl != null) {
                    netControl.cancelTask(url);
                }
                hideTip();
                CommonUtils.logInfo(BaseActivity.this, "网络加载出错：Throwable=" + t + "/errorNo=" + errorNo + "/strMsg="
                        + strMsg);
                // Only errorNo 0 brings up the network dialog. Other error numbers are just
                // logged.
                if (errorNo == 0) {
                    // The static flag stops a second activity or request from stacking another
                    // network-error dialog while one is already showing.
                    if (!is_tip_net_error && !isFinishing()) {
                        is_tip_net_error = true;
                        showError("数据加载错误，似乎您的网络有问题呀，请检查您的网络！", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                is_tip_net_error = false;
                            }
                        });
                        // showError has just stored the new dialog in dialogError, so this dismiss
                        // listener belongs to the same dialog. It clears the flag even when the
                        // dialog closes without a button press.
                        dialogError.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                is_tip_net_error = false;
                            }
                        });
                    }
                }
            }

            @Override
            public void onStart() {
                if (netControl != null) {
                    netControl.addTask(url);
                }
                if (isTip && !(isFinishing())) {
                    showTip("加载中，请稍候…");
                }
            }

            @Override
            public void onSuccess(String t) {
                hideTip();
                try {
                    final JSONObject jsonObject = new JSONObject(t);
                    CommonUtils.logInfo(BaseActivity.this, "jsonObject=" + jsonObject);

                    // Red-dot arrays are stored before the status is checked, so they are kept
                    // even when the status leads to an error dialog or to login.
                    JSONArray jsonArray = CommonUtils.getJsonArraySafe(jsonObject, "reddot_data");
                    if (!CommonUtils.isEmpty(jsonArray)) {
                        saveRedDot(jsonArray, false);
                    }
                    JSONArray jsonArray_first = CommonUtils.getJsonArraySafe(jsonObject, "reddot_data_first");
                    if (!CommonUtils.isEmpty(jsonArray_first)) {
                        saveRedDot(jsonArray_first, true);
                    }
                    int status = CommonUtils.getIntSafe(jsonObject, "status");
                    final String info = CommonUtils.getStringSafe(jsonObject, "info");
                    // Status 0 shows the info text as an error. 11 or 12 means not logged in. 30
                    // shows a toast and opens a web page. 31 asks first and opens the page on OK.
                    // Any other value goes to the caller. For example, a response with status 30,
                    // title "Help" and a url field opens WebViewShowActivity on that page straight
                    // away.
                    switch (status) {
                        case 0:
                            showError(info);
                            break;
                        case 11:
                        case 12:
                            if (not_login_to_login) {
                                // Passes back_type 1 and uses the server's info text as the toast
                                // shown before the login screen.
                                doLogin(1, CommonUtils.getStringSafe(jsonObject, "info"));
                            }
                            else {
                                jsonCallback.jsonLoaded(jsonObject);
                            }
                            break;
                        case 30:
                            if (!CommonUtils.isEmpty(info)) {
                                CommonUtils.showToast(self, info);
                            }
                            WebViewShowActivity.startActivity(self, CommonUtils.getStringSafe(jsonObject, "title"),
                                    CommonUtils.getStringSafe(jsonObject, "url"));
                            break;
                        case 31:
                            showAlert(info, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    WebViewShowActivity.startActivity(self,
                                            CommonUtils.getStringSafe(jsonObject, "title"),
                                            CommonUtils.getStringSafe(jsonObject, "url"));
                                }
                            });
                            break;
                        default:
                            jsonCallback.jsonLoaded(jsonObject);
                            break;
                    }
                    // The tracker entry is removed only after the switch completes without
                    // throwing.
                    if (netControl != null) {
                        netControl.removeTask(url);
                    }
                }
                catch (JSONException e) {
                    CommonUtils.logInfo(BaseActivity.this, "url=" + url + "//t=" + t);
                    CommonUtils.logException(e);
                    CommonUtils.showToast(BaseActivity.this, "数据加载错误...");
                }
            }
        };

        return ajaxCallBack;
    }

    /**
     * 加载简历信息时，特有的
     */
    private AjaxCallBack backProcessForResume(final String url, final JsonCallback jsonCallback,
                                              final RequestTracker netControl, final boolean isTip) {
        // Same start and failure handling as backProcess. On success it skips red-dot data and
        // status routing and hands every parsed object to the callback.
        AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (netControl != null) {
                    netControl.cancelTask(url);
                }
                hideTip();
                CommonUtils.logInfo(BaseActivity.this, "网络加载出错：Throwable=" + t + "/errorNo=" + errorNo + "/strMsg="
                        + strMsg);
                if (errorNo == 0) {
                    if (!is_tip_net_error && !isFinishing()) {
                        is_tip_net_error = true;
                        showError("数据加载错误，似乎您的网络有问题呀，请检查您的网络！", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                is_tip_net_error = false;
                            }
                        });
                        dialogError.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                is_tip_net_error = false;
                            }
                        });
                    }
                }
            }

            @Override
            public void onStart() {
                if (netControl != null) {
                    netControl.addTask(url);
                }
                if (isTip && !(isFinishing())) {
                    showTip("加载中，请稍候…");
                }
            }

            @Override
            public void onSuccess(String t) {
                hideTip();
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    CommonUtils.logInfo(BaseActivity.this, "jsonObject=" + jsonObject);
                    jsonCallback.jsonLoaded(jsonObject);
                    if (netControl != null) {
                        netControl.removeTask(url);
                    }
                }
                catch (JSONException e) {
                    CommonUtils.logInfo(BaseActivity.this, "url=" + url + "//t=" + t);
                    CommonUtils.logException(e);
                    CommonUtils.showToast(BaseActivity.this, "数据加载错误...");
                }
            }
        };

        return ajaxCallBack;
    }

    /**
     * An empty input becomes an empty string. A URL longer than four characters that ends in .jpg,
     * .gif or .png is returned unchanged. Anything else gets sid, city_code, from_type=10, token
     * and app_version appended. For example "/api/list" with sid "abc", city "010", token "t" and
     * version 5 becomes "/api/list?sid=abc&city_code=010&from_type=10&token=t&app_version=5".
     */
    public String initUrl(String url) {
        if (CommonUtils.isEmpty(url)) {
            url = "";
        }
        else {
            int len = url.length();
            // The length must be greater than 4, so a bare ".png" of four characters is treated as
            // an API path and gets the parameters appended.
            if (len > 4) {// 判断是否为图片地址
                String tail = url.substring(len - 4, len);
                if (tail.equals(".jpg") || tail.equals(".gif") || tail.equals(".png")) {
                    return url;
                }
            }

            // The first parameter opens the query string with "?" unless the URL already has one,
            // in which case it is joined with "&".
            if (url.indexOf("?") == -1) {
                url += "?" + "sid" + "=" + getSid();
            }
            else {
                url += "&" + "sid" + "=" + getSid();
            }
            url += "&" + "city_code" + "=" + getCityCode();
            url += "&" + "from_type" + "=10";
            url += "&" + "token" + "=" + getToken();
            // The version is stored as an int, and 0 is sent when none is saved.
            url += "&" + "app_version" + "=" + sprefs.getInt(sprefs_app_version, 0);// 客户端版本号
        }
        return url;
    }

    public String getSid() {
        return sprefs.getString(sprefs_sid, "");
    }

    /**
     * 1 means the current city is free; getCityIsFree returns 0 when no value is stored.
     */
    public int getCityIsFree() {
        return sprefs.getInt(sprefs_city_is_free, 0);
    }

    public boolean cityIsFree() {
        return getCityIsFree() == 1;
    }

    public String getCityCode() {
        return sprefs.getString(sprefs_city_code, "");
    }

    public String getCityName() {
        return sprefs.getString(sprefs_city_name, "");
    }

    public String getLastCity() {
        return sprefs.getString(sprefs_last_city, "");
    }

    /**
     * false when the flag has never been stored.
     */
    public boolean isTokenRge() {
        return sprefs.getBoolean(sprefs_token_reg, false);
    }

    public String getToken() {
        return sprefs.getString(sprefs_token, "");
    }

    /**
     * Defaults to no tracker and shows the loading tip.
     */
    public void getJSON(String url, JsonCallback jsonCallback) {
        getJSON(url, jsonCallback, null, true);
    }

    public void getJSON(String url, JsonCallback jsonCallback, RequestTracker netControl) {
        // initUrl is applied to both the request and the callback, so the tracker key and the
        // logged URL match the decorated address that was sent.
        httpGet.get(initUrl(url), backProcess(initUrl(url), jsonCallback, netControl, true));
    }

    public void getJSON(String url, JsonCallback jsonCallback, RequestTracker netControl, boolean isTip) {
        httpGet.get(initUrl(url), backProcess(initUrl(url), jsonCallback, netControl, isTip));
    }

    public void getJSON(String url, JsonCallback jsonCallback, boolean isTip) {
        httpGet.get(initUrl(url), backProcess(initUrl(url), jsonCallback, null, isTip));
    }

    /**
     * 加载简历的唯一方法
     */
    public void getJSONResume(String url, JsonCallback jsonCallback, boolean isTip) {
        httpGet.get(url, backProcessForResume(url, jsonCallback, null, isTip));
    }

    /**
     * Only success is overridden, so failures get no tip, dialog or callback here, and the raw
     * body is passed through without JSON parsing.
     */
    public void getStr(String url, final StringCallback strCallback) {
        httpGet.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                strCallback.onResult(t);
            }
        });
    }

    /**
     * Defaults to showing the tip, no tracker and a decorated URL.
     */
    public void postJSON(String url, JsonCallback jsonCallback, AjaxParams params) {
        postJSON(url, jsonCallback, params, true);
    }

    public void postJSON(String url, JsonCallback jsonCallback, AjaxParams params, boolean isTip) {
        postJSON(url, jsonCallback, params, isTip, null);
    }

    public void postJSON(String url, JsonCallback jsonCallback, AjaxParams params, boolean isTip,
                         RequestTracker netControl) {
        postJSON(url, jsonCallback, params, isTip, netControl, true);
    }

    public void postJSON(String url, JsonCallback jsonCallback, AjaxParams params, boolean isTip,
                         RequestTracker netControl, boolean isInitUrl) {
        if (isInitUrl) {
            httpGet.post(initUrl(url), backProcess(initUrl(url), jsonCallback, netControl, isTip), params);
        }
        else {
            // When isInitUrl is false the request goes to the raw URL, but the tracker entry and
            // the log still use the decorated form.
            httpGet.post(url, backProcess(initUrl(url), jsonCallback, netControl, isTip), params);
        }
    }

    /**
     * Hold the most recently created confirmation and error dialogs. hideAlert and hideError act
     * only on these latest ones; earlier dialogs are no longer referenced here.
     */
    public StyledDialog dialog;
    public AlertDialogBuilder builder;
    public StyledDialog dialogError;
    public AlertDialogBuilder builderError;

    public void showError(String message) {
        showError("提示", message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void showError(String title, String message) {
        showError(title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Does nothing while the activity is finishing, so no window is shown for a closing screen.
     * The builder is created once and reused, but each call creates and shows a new dialog.
     */
    public void showError(String title, String message, DialogInterface.OnClickListener listener) {
        if (isFinishing()) {
            return;
        }
        if (CommonUtils.isEmpty(builderError)) {
            builderError = new AlertDialogBuilder(this);
        }
        // Html.fromHtml turns HTML in server messages into plain text, removing tags and decoding
        // entities, before it is displayed.
        builderError.setMessage(Html.fromHtml(message).toString());
        builderError.setTitle(title);
        builderError.setPositiveButton("确定", listener);
        dialogError = builderError.create();
        dialogError.show();
    }

    public void showError(String message, DialogInterface.OnClickListener listener) {
        showError("提示", message, listener);
    }

    public void hideError() {
        if (!CommonUtils.isEmpty(dialogError)) {
            dialogError.dismiss();
        }
    }

    public void showAlert(String message) {
        showAlert("提示", message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The cancel button by default only dismisses the dialog.
     */
    public void showAlert(String title, String message, DialogInterface.OnClickListener listener) {
        showAlert(title, message, listener, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void showAlert(String message, DialogInterface.OnClickListener listener) {
        showAlert("提示", message, listener);
    }

    /**
     * Same pattern as showError, using a separate builder and dialog field, with an added "取消"
     * button; it returns early while the activity is finishing.
     */
    public void showAlert(String title, String message, DialogInterface.OnClickListener listener,
            DialogInterface.OnClickListener cancelListener) {
        if (isFinishing()) {
            return;
        }
        if (CommonUtils.isEmpty(builder)) {
            builder = new AlertDialogBuilder(this);
        }
        builder.setMessage(Html.fromHtml(message).toString());
        builder.setTitle(title);
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", cancelListener);
        dialog = builder.create();
        dialog.show();
    }

    public void hideAlert() {
        if (!CommonUtils.isEmpty(dialog)) {
            dialog.dismiss();
        }
    }

    /**
     * Compares only the host part, ignoring case, with the host of IMAGE_BASE_URL. A URL with no
     * host gives false.
     */
    private boolean isImageHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(IMAGE_BASE_URL).getHost());
    }

    /**
     * Relative paths starting with "/" are decorated and given the image base prefix. Absolute
     * http URLs on the image host are decorated too. Other supported schemes load as they are, and
     * anything else falls back to the default head image. An empty URL leaves the view unchanged.
     */
    public void loadImgesFresco(String url, final SimpleDraweeView draweeView, boolean isLoadNow) {
        if (!CommonUtils.isEmpty(url)) {
            boolean isInitUrl = false;
            if (url.startsWith("/")) {
                url = initUrl(url);
                isInitUrl = true;
                if (!"http://".equals(url.substring(0, 7))) {
                    url = IMAGE_BASE_URL + url;
                }
            }
            if (url.startsWith("http") || url.startsWith("file") || url.startsWith("res") || url.startsWith("asset")) {
                if (isLoadNow) {
                    if (url.startsWith("http")) {
                        // isInitUrl prevents a relative path that was already decorated above from
                        // getting the parameters a second time.
                        if (!isInitUrl && isImageHost(url)) {
                            url = initUrl(url);
                        }
                        draweeView.setImageURI(Uri.parse(url));
                    }
                    else {
                        draweeView.setImageURI(Uri.parse(url));
                    }
                }
                else {
                    // When isLoadNow is false, a controller is used instead so the view's aspect
                    // ratio follows the image's width and height, first from the intermediate
                    // image and then from the final one. For example a 400×300 image sets a ratio
                    // of about 1.33.
                    ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {

                        @Override
                        public void onFailure(String s, Throwable throwable) {
                        }

                        @Override
                        public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                            int width = imageInfo.getWidth();
                            int height = imageInfo.getHeight();
                            float ar = (float) width / height;
                            draweeView.setAspectRatio(ar);
                        }

                        @Override
                        public void onIntermediateImageSet(String s, ImageInfo imageInfo) {
                            int width = imageInfo.getWidth();
                            int height = imageInfo.getHeight();
                            float ar = (float) width / height;
                            draweeView.setAspectRatio(ar);
                        }

                    };
                    PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder()
                            .setControllerListener(controllerListener);

                    pipelineDraweeControllerBuilder.setUri(Uri.parse(url));
                    DraweeController draweeController = pipelineDraweeControllerBuilder.build();
                    draweeView.setController(draweeController);
                }
            }
            else {
                draweeView.setImageURI(Uri.parse("res:///" + R.drawable.default_headimg));
            }
        }
    }

}
