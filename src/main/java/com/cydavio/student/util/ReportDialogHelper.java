/*
 * Shows a sheet of report reasons and submits the user's choice. showReportDialog stores the
 * caller's parameters in a static field, then either uses the cached types for the given state or
 * requests them. ReportTypeCallback passes the reply to showReportTypes, which adds one sheet item
 * per JSON key. ReportItemListener later adds the chosen key to the same static parameters and
 * posts them.
 */
package com.cydavio.student.util;

import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.view.ActionSheetDialog;

import java.util.HashMap;
import java.util.Iterator;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ReportDialogHelper {

    public static int SHEET_WIDTH = 210,SHEET_HEIGHT = 300,SHEET_PADDING = 40;
    static AjaxParams reportParams;
    private static HashMap reportTypeCache = new HashMap();

    public static void showReportDialog(BaseActivity activity,int state,AjaxParams params){

        // Each call replaces the shared parameters, so opening a new dialog overrides any pending
        // one.
        if(CommonUtils.isEmpty(params)){
            reportParams = new AjaxParams();
        }else{
            reportParams = params;
        }
        if(reportTypeCache.containsKey(state)){
            showReportTypes(activity, (JSONObject) reportTypeCache.get(state));
        }else{
            activity.getJSON("/member_info/get_reporttype?report_type=" + state, new ReportTypeCallback(activity));
        }
    }

    static void showReportTypes(BaseActivity activity,JSONObject jsonObject){
        if (!CommonUtils.isEmpty(jsonObject)){
            ActionSheetDialog dialog = new ActionSheetDialog(activity).builder().setCancelable(false).setCanceledOnTouchOutside(true);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()){
                String key = it.next();
                // The key is the report type sent on click, and the value is the label shown.
                dialog.addSheetItem(CommonUtils.getStringSafe(jsonObject,key), ActionSheetDialog.SheetItemColor.Blue, new ReportItemListener(key, activity));
            }
            dialog.show();
        }else{
            // Reached when the types reply is empty or missing; the toast says the report
            // categories could not be fetched.
            CommonUtils.showToast(activity, "举报分类获取出错，无法继续操作！");
        }
    }
}
