/*
 * Lets the user write a part-time posting, attach up to three images, and submit it as a new entry
 * or as an edit of an existing entity. Chosen images are kept as path strings in the static list
 * Bimp.drr, which the photo and album screens also use. Bimp.max counts how many entries
 * GridAdapter.loading() has already cached on a background thread. initView resets that shared
 * state and, when editing, seeds it from the entity; the grid then shows one cell per image plus
 * an add cell. saveParttime reads the same list and, for each slot, sends either the cached local
 * file or the remote URL.
 */
package com.cydavio.student.ui.found;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.config.AppState;
import com.cydavio.student.entity.FoundParttimeEntity;
import com.cydavio.student.entity.topic.Bimp;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.ui.topic.PhotoActivity;
import com.cydavio.student.ui.topic.PicAlbumActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.FileUtils;
import com.cydavio.student.emoji.FaceHelper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.http.AjaxParams;

/**
 * 发现兼职发帖
 */
public class AddParttimeActivity extends NoMenuActivity {

    /**
     * Set only in edit mode; its id selects the edit endpoint and its fields prefill the form.
     */
    private FoundParttimeEntity entity;
    private boolean is_edit = false;

    private EditText company_phone;
    EditText workDetail;
    TextView photoTip;

    /**
     * Opens the screen in add mode; with no extras, is_edit stays false.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AddParttimeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode; onCreate reads both extras and refuses to continue if
     * "entity" is absent.
     */
    public static void actionStart(Context context, FoundParttimeEntity entity) {
        Intent intent = new Intent(context, AddParttimeActivity.class);
        intent.putExtra("entity", entity);
        intent.putExtra("is_edit", true);
        context.startActivity(intent);
    }

    GridAdapter gridAdapter;

    private void initView() {
        gridAdapter = new GridAdapter(this);
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        company_phone = (EditText) findViewById(R.id.company_phone);
        workDetail = (EditText) findViewById(R.id.workDetail);
        photoTip = (TextView) findViewById(R.id.photoTip);
        // The image list and counter are static and outlive this screen, so they are emptied
        // before seeding; otherwise a previous session's images would appear and loading() would
        // start from a stale index.
        Bimp.drr.clear();
        Bimp.max = 0;
        FileUtils.clearCache();
        if (entity != null) {
            company_phone.setText(entity.getContact());
            workDetail.setText(entity.getContent());
            ArrayList<String> tempList = new ArrayList<String>();
            // Non-empty remote image URLs are kept in slot order and blanks are skipped, so a post
            // with only img_url3 fills the first grid cell.
            if (!entity.getImg_url1().equals("")) {
                tempList.add(entity.getImg_url1());
            }
            if (!entity.getImg_url2().equals("")) {
                tempList.add(entity.getImg_url2());
            }
            if (!entity.getImg_url3().equals("")) {
                tempList.add(entity.getImg_url3());
            }
            for (int i = 0; i < tempList.size(); i++) {
                // onCreate sets AppState.currentMode to 3 just before this runs, which caps seeded
                // images at three.
                if (Bimp.drr.size() < AppState.currentMode) {
                    Bimp.drr.add(tempList.get(i));
                }
            }
        }

        // Starts background caching of the seeded entries; the adapter's handler redraws the grid
        // as each one finishes.
        gridAdapter.update();
        noScrollgridview.setAdapter(gridAdapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The position equal to the list size is the trailing add cell, which opens the
                // camera/album chooser; any other cell opens PhotoActivity with its index.
                if (arg2 == Bimp.drr.size()) {
                    new PopupWindows(AddParttimeActivity.this, noScrollgridview);
                } else {
                    Intent intent = new Intent(AddParttimeActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", arg2);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 保存企业信息
     */
    final void saveParttime() throws FileNotFoundException {
        // Validates the form, builds the multipart parameters and posts them. A contact is
        // required, and after that either detail text or at least one image must be present.
        String phone = company_phone.getText().toString().trim();
        String work = workDetail.getText().toString().trim();
        if (!CommonUtils.isEmpty(phone)) {
            AjaxParams params = new AjaxParams();
            params.put("contact", phone);
            params.put("content", work);
            long total_len = 0L;
            String str = null;
            boolean need_upload = false;
            // Keys are 1-based, so the first image goes out as imgs_url1, the second as imgs_url2,
            // and so on.
            for (int i = 1; i <= Bimp.drr.size(); i++) {
                // For a local path the cache name is the text between the last "/" and the last
                // ".", so "/sdcard/x/IMG_7.jpg" gives "IMG_7", the same name loading() used when
                // it saved the copy. Remote URLs leave str untouched.
                if (!Bimp.drr.get(i - 1).startsWith("http"))
                    str = Bimp.drr.get(i - 1).substring(Bimp.drr.get(i - 1).lastIndexOf("/") + 1,
                            Bimp.drr.get(i - 1).lastIndexOf("."));
                // Local GIFs are sent from the cached ".gif" copy and other local images from the
                // cached ".JPEG" copy. URLs already on the server go back as plain strings, so an
                // edit keeps them.
                if (Bimp.drr.get(i - 1).endsWith("gif") && !Bimp.drr.get(i - 1).startsWith("http")) {
                    File f = new File(FileUtils.cachePath + str + ".gif");
                    params.put("imgs_url" + i, f);
                    total_len += f.length();
                    need_upload = true;
                } else if (!Bimp.drr.get(i - 1).startsWith("http")) {
                    File file = new File(FileUtils.cachePath + str + ".JPEG");
                    params.put("imgs_url" + i, file);
                    total_len += file.length();
                    need_upload = true;
                } else {
                    params.put("imgs_url" + i, Bimp.drr.get(i - 1));
                    need_upload = true;
                }
            }
            // need_upload is set for every entry, so this error fires only when the detail text is
            // empty and no image is attached.
            if (CommonUtils.isEmpty(work) && !need_upload) {
                showError("请输入详细的工作详情，或者进行拍照发布！");
                return;
            }
            // The edit endpoint carries the entity id in the query string; add mode posts to the
            // add endpoint.
            postJSON(is_edit ? "/member_info_sharing/edit?id=" + entity.getId() : "/member_info_sharing/add",
                    new JsonCallback() {
                        @Override
                        public void jsonLoaded(JSONObject json) {
                            int status = CommonUtils.getIntSafe(json, "status");
                            String info = CommonUtils.getStringSafe(json, "info");
                            // Status 1 means success: the server's info is shown as a toast and
                            // the screen closes. Any other status shows info as an error and keeps
                            // the form open.
                            if (status == 1) {
                                CommonUtils.showToast(self, info);
                                finish();
                            } else {
                                showError(info);
                            }
                        }
                    }, params);
        } else {
            showError("请输入招聘的企业联系方式！");
        }
    }

    /**
     * Restores the camera output path first, because if this activity is recreated while the
     * camera app is open, onActivityResult still needs file and path. Edit mode is entered only
     * when is_edit is true and an entity extra exists. The three-image cap is set before initView
     * reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("camera_path")) {
            path = savedInstanceState.getString("camera_path");
            file = new File(path);
        }
        setView(R.layout.activity_add_parttime);
        Intent intent = getIntent();
        if (intent.hasExtra("is_edit")) {
            is_edit = intent.getBooleanExtra("is_edit", false);
            if (is_edit) {
                if (!intent.hasExtra("entity")) {
                    CommonUtils.showToast(self, "参数有误，无法继续操作！");
                    return;
                }
                entity = (FoundParttimeEntity) intent.getSerializableExtra("entity");
                setTitle("信息编辑");
            }
        }
        if (!is_edit) {
            setTitle("信息采集");
        }
        AppState.setCurrentMode(3);
        initView();
        setOperating("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    saveParttime();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the path is saved; onCreate rebuilds file from it.
        super.onSaveInstanceState(outState);
        if (file != null) {
            outState.putString("camera_path", path);
        }
    }

    @Override
    protected void onRestart() {
        // Returning from the album or photo screens re-runs loading, so entries added to Bimp.drr
        // in the meantime are cached and the grid is redrawn.
        gridAdapter.update();
        super.onRestart();
    }

    /**
     * Grid of chosen images plus one add cell, backed directly by Bimp.drr rather than a list of
     * its own.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        public int getCount() {
            // One extra cell holds the add button, so an empty list still shows one cell.
            return (Bimp.drr.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        private int selectedPosition = -1;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_add_parttime, parent, false);
                holder = new ViewHolder();
                holder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Views are recycled, so visibility is reset before the add cell may hide it again.
            holder.image.setVisibility(View.VISIBLE);
            // 最后一格为添加图片按钮，达到上限时隐藏
            if (position == Bimp.drr.size()) {
                loadImgesFresco("res:///" + R.drawable.icon_addpic_focused, holder.image, true);
                // With three images the add cell sits at position 3, which equals the cap, so it
                // is hidden and no more images can be added.
                if (position == AppState.currentMode) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                if (Bimp.drr.get(position).startsWith("http")) {
                    loadImgesFresco(Bimp.drr.get(position), holder.image, true);
                } else {
                    loadImgesFresco("file:" + File.separator + File.separator + Bimp.drr.get(position),
                            holder.image, true);
                }
            }
            // The photo hint is shown only while no image is chosen.
            if (Bimp.drr.size() == 0) {
                photoTip.setVisibility(View.VISIBLE);
            } else {
                photoTip.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Created on the thread that builds the adapter, the UI thread in initView, so the refresh
         * requested by loading() runs where view changes are allowed.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        gridAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * On a new thread, caches each entry not yet processed, from index Bimp.max to the end of
         * Bimp.drr. The thread locks on Bimp.class so overlapping calls work through entries one
         * run at a time. GIF paths are copied with saveGif, and other local paths are downscaled
         * by revitionImageSize and written with saveBitmap, both under the bare file name; remote
         * URLs are only counted.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    synchronized (Bimp.class) {
                    while (true) {
                        if (Bimp.max == Bimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                String path = Bimp.drr.get(Bimp.max);
                                if (path.endsWith("gif")) {
                                    FileUtils.saveGif(path,
                                            path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
                                } else if (!path.startsWith("http")) {
                                    Bitmap bm = Bimp.revitionImageSize(path);
                                    FileUtils.saveBitmap(bm, "" + path.substring(path.lastIndexOf("/") + 1,
                                            path.lastIndexOf(".")));
                                }
                                // The counter advances after each entry and a refresh message is
                                // sent, so the grid updates image by image.
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed entry is still counted, so the loop moves on instead of
                                // retrying it forever; no refresh is sent for it.
                                Bimp.max += 1;
                            }
                        }
                    }
                    }
                }
            }).start();
        }

        public class ViewHolder {
            public SimpleDraweeView image;
        }
    }

    public class PopupWindows extends PopupWindow {

        /**
         * Full-screen chooser shown from the bottom with camera, album and cancel actions; the
         * keyboard is hidden first so it does not cover the chooser.
         */
        public PopupWindows(BaseActivity context, View parent) {
            super(context);
            View view = View.inflate(context, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
            // 隐藏键盘;
            FaceHelper.hideKeyboard(workDetail, AddParttimeActivity.this);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set so that touches outside the content can dismiss the
            // popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    photo();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(AddParttimeActivity.this, PicAlbumActivity.class);
                    startActivity(intent);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Request code for the camera; photo() passes the same value 0 literally.
     */
    private static final int TAKE_PICTURE = 0x000000;
    private String path = "";

    /**
     * Starts the camera with an output file in a folder under external storage, named by a
     * millisecond timestamp plus ".jpg". path and file keep that location for onActivityResult and
     * onSaveInstanceState. Without mounted storage, only a toast is shown.
     */
    public void photo() {
        if (CommonUtils.isExternalStorageMounted()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = new File(Environment.getExternalStorageDirectory(), "mayi_schoo51");
            // 新建文件夹
            if (!f.exists()) {
                f.mkdir();
            }
            // 生成文件名
            String filename = new Date().getTime() + ".jpg";
            file = new File(f, filename);
            path = file.getPath();
            // 创建文件
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // EXTRA_OUTPUT makes the camera write the full-size image to this file, so the result
            // intent's data is not read.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, 0);
        } else {
            CommonUtils.showToast(this, "未检测sd卡，无法存储照片");
        }
    }

    private String savePath = "/mayi_schoo51";
    private File file = null;
    GridView noScrollgridview;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Whatever the result code, a media scan broadcast for the output file follows this
            // block.
            case TAKE_PICTURE:
                try {
                    // -1 is Activity.RESULT_OK. The photo is added only on success and only while
                    // fewer than three images are chosen, and it is also inserted into the
                    // MediaStore gallery.
                    if (Bimp.drr.size() < AppState.currentMode && resultCode == -1) {
                        MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(),
                                file.getName(), null);
                        Bimp.drr.add(path);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // 广播刷新相册
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                        + file.getAbsolutePath())));
                break;
        }
    }
}
