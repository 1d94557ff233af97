/*
 * Shows a settings list with two rows: a notification switch and a cache-cleanup entry. Each tap
 * is routed by the row's menu id. The switch writes the "setting_notification" flag to the
 * inherited shared preferences, and turning it off also unregisters push. Clearing the cache
 * deletes the app folder under external storage, recomputes its size and redraws the row.
 */
package com.cydavio.student.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.SettingAdapter;
import com.cydavio.student.entity.SettingEntity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.FileUtils;
import com.cydavio.student.util.PushRegistrar;

import java.io.File;
import java.util.ArrayList;

/**
 * 设置选项
 */
public class SettingActivity extends NoMenuActivity implements AdapterView.OnItemClickListener {


    /**
     * Menu ids stored in each SettingEntity and matched in onItemClick; they only need to be
     * distinct from each other.
     */
    private final int ID_NOTIFICATION = 1;
    private final int ID_NEARBY = 2;
    private final int ID_CACHE = 3;

    SettingAdapter adapter;

    private ListView list_view;

    /**
     * onItemClick looks rows up here by position, so this list must stay the same instance and
     * order the adapter was built with.
     */
    private ArrayList items;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the cache row's subtitle from the total size of the app folder under external
     * storage, formatted by FileUtils. The same path is deleted in onItemClick, so both must
     * change together.
     */
    final String getCacheSize() {
        return "当前已经占用" + FileUtils.formatFileSize(FileUtils.getFolderSize(new File(CommonUtils.getExternalStorageDir() + "/.school51")));
    }

    private void initView() {
        setView(R.layout.activity_setting);

        list_view = (ListView) findViewById(R.id.list_view);
        items = new ArrayList();
        // The switch starts from the stored preference and defaults to on when the key was never
        // written.
        items.add(new SettingEntity(ID_NOTIFICATION, "接收通知栏提醒", "关闭后可能无法及时收到消息提醒与相关定制信息！", 2, sprefs.getBoolean("setting_notification", true)));
        items.add(new SettingEntity(ID_CACHE, "清除系统缓存", getCacheSize(), 1, false));

        adapter = new SettingAdapter(self, items);
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("系统设置");
        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final SettingEntity entity = (SettingEntity) items.get(position);
        if (entity != null) {
            switch (entity.getMenuId()) {
                // Deletion runs only from the confirm button's listener, so cancelling the alert
                // leaves the folder untouched.
                case ID_CACHE:
                    //清空系统缓存
                    showAlert("确定清除系统缓存吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            FileUtils.deleteFolder(CommonUtils.getExternalStorageDir() + "/.school51", false);
                            // Size is recomputed after the delete, so the row reports whatever is
                            // left rather than assuming zero.
                            entity.setMenuRemark(getCacheSize());
                            adapter.notifyDataSetChanged();
                        }
                    });

                    break;
                case ID_NOTIFICATION:
                    //开启和关闭通知
                    SharedPreferences.Editor edit = sprefs.edit();
                    // The row's current switch state decides the new value: on becomes off (with
                    // push unregistered), and off becomes on without any push call.
                    if (entity.isSwitch()) {
                        //当前是开启状态，要关闭
                        PushRegistrar.unregister(self);
                        edit.putBoolean("setting_notification", false);
                    } else {
                        edit.putBoolean("setting_notification", true);
                    }
                    // commit writes synchronously before the in-memory entity is flipped, so the
                    // stored flag and the row stay in step.
                    edit.commit();
                    entity.setSwitch(!entity.isSwitch());
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }
}
