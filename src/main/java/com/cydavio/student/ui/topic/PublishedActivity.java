/*
 * Builds and sends a new post made of text, topic tags, @mentions, up to nine pictures, a plate id
 * and a place label. Picked picture paths live in the static list Bimp.drr, and Bimp.max counts
 * how many of them GridAdapter's background thread has already copied or resized into
 * FileUtils.cacheDir. sendNewThing waits until that count reaches the list size, rewrites each
 * "@nick" into its id tag, attaches the cached files and posts them to /app_talk/add_talk. On
 * success it clears the Bimp state and the cache, then returns RESULT_OK to the caller. Topic,
 * mention, plate, place and camera results all come back through onActivityResult.
 */
package com.cydavio.student.ui.topic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.config.AppState;
import com.cydavio.student.entity.topic.Bimp;
import com.cydavio.student.entity.topic.TopicPlateEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.FileUtils;
import com.cydavio.student.emoji.FacePanel;
import com.cydavio.student.emoji.FaceTextUtils;
import com.cydavio.student.view.MyEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.a.a.a;
import org.json.JSONArray;
import org.json.JSONObject;

public class PublishedActivity extends NoMenuActivity implements OnClickListener {

	/**
	 * Request code used by every actionStart overload, so the caller sees RESULT_OK in its own
	 * onActivityResult once a post succeeds.
	 */
	public static final int TO_INSET_TOPIC = 11;
	/**
	 * Request code whose result sets or resets the place label in onActivityResult.
	 */
	public static final int TO_PLACE = 91;
	private a myCache;

	MyEditText et_newthing_content;
	TextView tv_input_number;
	private FacePanel faceUiUtils;
	private ImageView iv_topic, iv_at;

	/**
	 * Character limit that the text watcher enforces and counts down from in tv_input_number.
	 */
	public int size = 240;
	private ArrayList atList;
	private String MAP_AT_NAME_KEY = "at_nickname_key", MAP_AT_ID_KEY = "at_id_key";

	GridView noScrollgridview;
	GridAdapter adapter;
	private ProgressDialog progressDialog = null;
	/**
	 * Set from the launch extra or from a request-21 result. It stays 0 until then, and onResume
	 * skips the prompt lookup while it is 0.
	 */
	private int plate_id;
	private RequestTracker netControl;

	/**
	 * Without a plate_id extra, onCreate opens PlateSelectActivity. With tag_name, the text box
	 * starts as "#tag_name#".
	 */
	public static void actionStart(BaseActivity activity) {
		Intent intent = new Intent(activity, PublishedActivity.class);
		activity.startActivityForResult(intent, TO_INSET_TOPIC);
	}

	public static void actionStart(BaseActivity activity, int plate_id) {
		Intent intent = new Intent(activity, PublishedActivity.class);
		intent.putExtra("plate_id", plate_id);
		activity.startActivityForResult(intent, TO_INSET_TOPIC);
	}

	public static void actionStart(BaseActivity activity, int plate_id, String tag_name) {
		Intent intent = new Intent(activity, PublishedActivity.class);
		intent.putExtra("plate_id", plate_id);
		intent.putExtra("tag_name", tag_name);
		activity.startActivityForResult(intent, TO_INSET_TOPIC);
	}

	public static void actionStart(BaseActivity activity, String tag_name) {
		Intent intent = new Intent(activity, PublishedActivity.class);
		intent.putExtra("tag_name", tag_name);
		activity.startActivityForResult(intent, TO_INSET_TOPIC);
	}

	/**
	 * Must run after setView because it looks up views in that layout. adapter.update() here
	 * starts the thread that caches any pictures already in Bimp.drr.
	 */
	private void initView() {
		netControl = new RequestTracker(self);
		// When a request finishes, this listener closes the upload dialog, whatever the outcome.
		netControl.setListener(new ProcessListener() {
			@Override
			public void endProcess() {
				stopProgressDialog();
			}
		});
		myCache = a.a(self);
		et_newthing_content = (MyEditText)findViewById(R.id.send_text_tv);
		// EditText底部内容提示控件初始化
		tv_input_number = (TextView)findViewById(R.id.tv_input_number);
		detectorText(et_newthing_content);
		iv_topic = (ImageView)findViewById(R.id.iv_topic);
		iv_topic.setOnClickListener(this);
		iv_at = (ImageView)findViewById(R.id.iv_at);
		iv_at.setOnClickListener(this);
		noScrollgridview = (GridView)findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The grid has one extra cell after the pictures. Tapping it opens the picture
				// source popup, and tapping any other cell opens PhotoActivity at that index. With
				// two pictures, position 2 is the add cell.
				if (position == Bimp.drr.size()) {
					new PopupWindows(PublishedActivity.this, noScrollgridview);
				} else {
					Intent intent = new Intent(PublishedActivity.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.rl_publish_place).setOnClickListener(this);
	}

	private void sendNewThing() {
		// A lower Bimp.max means some picked pictures are not cached yet. For example, with three
		// picked and max at 2, the send stops with a wait toast.
		if (Bimp.max < Bimp.drr.size()) {
			CommonUtils.showToast(self, "图片处理中，请稍候...");
			return;
		}
		// Emoji spans are turned back into plain text first, so the @name search below runs on the
		// same text the server receives.
		String topic = FaceTextUtils.toPlainText(self, et_newthing_content.getText());
		if (!CommonUtils.isEmpty(atList) && atList.size() > 0) {
			Map map;
			for (int i = 0; i < atList.size(); i++) {
				map = (Map)atList.get(i);
				// Swaps each visible "@nick" for its id tag before sending, in insertion order.
				// For example "@Tom" with id 42 becomes "[@]42[/@]". Only the first "@nick" that is
				// followed by a space, or ends the text, is changed.
				String atName = (String)map.get(MAP_AT_NAME_KEY);
				int atIndex = topic.indexOf(atName + " ");
				if (atIndex < 0 && topic.endsWith(atName)) {
					atIndex = topic.length() - atName.length();
				}
				if (atIndex >= 0) {
					topic = topic.substring(0, atIndex) + map.get(MAP_AT_ID_KEY) + topic.substring(atIndex + atName.length());
				}
			}
		}
		AjaxParams params = new AjaxParams();
		params.put("plate_id", String.valueOf(plate_id));
		params.put("topic_content", topic);
		long total_size = 0l;
		// The counter starts at 1, so the form fields are named imgs_url1 to imgsurlN. The path
		// "/x/IMG_5.jpg" gives Str "IMG_5" and the file cacheDir+"IMG_5.JPEG", which is the name
		// the loader thread saved.
		for (int i = 1; i <= Bimp.drr.size(); i++) {
			String Str = Bimp.drr.get(i - 1).substring(Bimp.drr.get(i - 1).lastIndexOf("/") + 1,
							   Bimp.drr.get(i - 1).lastIndexOf("."));
			File file;
			if (Bimp.drr.get(i - 1).endsWith("gif")) {
				file = new File(FileUtils.cacheDir + Str + ".gif");
			} else {
				file = new File(FileUtils.cacheDir + Str + ".JPEG");
			}
			try {
				// File.length() returns 0 for a file that does not exist, so a missing cache file
				// adds nothing to the total.
				total_size += file.length();
				params.put("imgs_url" + i, file);
			} catch (FileNotFoundException e) {
				CommonUtils.logException(e);
			}
		}
		// Integer division gives whole megabytes. A 5 MB total becomes 5 and gets the large-upload
		// message, while 3.9 MB becomes 3 and gets the normal one.
		startProgressDialog(total_size / (1024 * 1024));
		httpGet.setTimeout(60);
		postJSON("/app_talk/add_talk", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject response) {
				// On status 1, Bimp and the cache are cleared so the next compose screen starts
				// with no pictures. setResult comes before finish so the caller receives
				// RESULT_OK.
				if (CommonUtils.getIntSafe(response, "status") == 1) {
					Bimp.max = 0;
					Bimp.act_bool = true;
					Bimp.drr.clear();
					FileUtils.clearCache();
					setResult(RESULT_OK);
					finish();
					CommonUtils.showToast(self, CommonUtils.getStringSafe(response, "info"));
				} else {
					CommonUtils.showToast(self, CommonUtils.getStringSafe(response, "info"));
				}
			}
		}, params, false, netControl);
	}

	/**
	 * 开始上传显示 提示框
	 */
	private void startProgressDialog(long size) {
		// The message is chosen only when the dialog is built. stopProgressDialog nulls the field,
		// so every send after a finished one builds a new dialog with a message that fits its
		// size.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			if (size > 3) {
				progressDialog.setMessage("图片较大，正在上传中...");
			} else {
				progressDialog.setMessage("发布中，请稍候...");
			}
		}
		progressDialog.show();
	}

	/**
	 * 停止上传ProgressDialog
	 */
	final void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 使ID成为空心格式[@][/@]
	 * 
	 * @param ID
	 *            @对象的id
	 */
	public String convertId(String ID) {
		// For example, "42" becomes "[@]42[/@]". This is the tag that sendNewThing puts in place
		// of the visible "@nick".
		StringBuffer sb = new StringBuffer();
		sb.append("[@]");
		sb.append(ID);
		sb.append("[/@]");
		return sb.toString();
	}

	/**
	 * temp holds the whole text after each change. At 230 characters the counter reads 230 entered
	 * and 10 left. Past the limit, the character just before the cursor is deleted and the text is
	 * set again.
	 */
	public void detectorText(EditText editText_detector) {
		editText_detector.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_newthing_content.getSelectionStart();
				editEnd = et_newthing_content.getSelectionEnd();
				tv_input_number.setText("您已输入" + temp.length() + "个字符，剩余可输入" + (size - temp.length()) + "个字符！");
				if (temp.length() > size) {
					// 这一步会执行两次，这里为什么？因为在setText()的时候，仍然会执行一次onTextChanged方法里面，所以它们嵌套重复
					Toast.makeText(PublishedActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					et_newthing_content.setText(s);
					et_newthing_content.setSelection(tempSelection);
				}
			}
		});
	}

	public String judgeAT(String at) {
		String modify = at;
		if (!at.startsWith("@")) {
			modify = "@" + at;
		}
		return modify;
	}

	/**
	 * Both checks test the argument, not the result. "math" becomes "#math#", "#math" becomes
	 * "#math#", and a lone "#" stays "#".
	 */
	public String judgeTopic(String topic) {
		String modify = topic;
		if (!topic.startsWith("#")) {
			modify = "#" + topic;
		}
		if (!topic.endsWith("#")) {
			modify += "#";
		}
		return modify;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// -1 is RESULT_OK. The media scan broadcast goes out even when the camera was
			// cancelled. The path is added only while fewer than nine pictures are held, which
			// matches the grid's cap.
			if (resultCode == -1) {
				try {
					android.provider.MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(),
							file.getName(), null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// 通知媒体扫描器收录拍摄的照片
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
			if (Bimp.drr.size() < 9 && resultCode == -1) {
				Bimp.drr.add(path);
			}
			break;
		case 21:
			// A missing or cancelled plate result closes the screen instead of leaving plate_id
			// unset.
			if (!CommonUtils.isEmpty(data) && data.hasExtra("plate_id") && resultCode == RESULT_OK) {
				plate_id = data.getIntExtra("plate_id", 1);
			} else {
				PublishedActivity.this.finish();
			}
			break;
		case 12:
			// 跳转插入话题页面
			if (!CommonUtils.isEmpty(data) && !CommonUtils.isEmpty(data.getStringExtra("topic"))) {
				// The topic is appended to the current text, and the cursor is moved to the end.
				Editable editable = et_newthing_content.getText();
				editable.append(judgeTopic(data.getStringExtra("topic")));
				et_newthing_content.setText(editable);
				et_newthing_content.setSelection(editable.length());
			}
			break;
		case 13:
			// 跳转插入@页面
			Editable editable;
			if (!CommonUtils.isEmpty(data) && !CommonUtils.isEmpty(data.getBundleExtra("AT"))) {
				Bundle ATBundle = data.getBundleExtra("AT");
				editable = et_newthing_content.getText();
				String nikeName = ATBundle.getString("nike_name");
				String memberId = ATBundle.getString("member_id");

				// Both nick and id must be present. The "@nick " appended here ends with a space,
				// which is the form sendNewThing searches for when it swaps names for id tags.
				if (!CommonUtils.isEmpty(nikeName) && !CommonUtils.isEmpty(memberId)) {
					String atName = judgeAT(ATBundle.getString("nike_name"));
					String atID = convertId(ATBundle.getString("member_id"));
					Map map = new HashMap();
					map.put(MAP_AT_NAME_KEY, atName);
					map.put(MAP_AT_ID_KEY, atID);
					atList.add(map);

					editable.append(atName + " ");
					et_newthing_content.setText(editable);
					et_newthing_content.setSelection(editable.length());
				}
			}
			break;
		case TO_PLACE:
			// Data carrying PLACE_DATA with RESULT_OK sets the label. No data at all resets it to
			// the default text. Data without PLACE_DATA, or with another result, leaves the label
			// as it was.
			if (!CommonUtils.isEmpty(data) && data.hasExtra("PLACE_DATA") && resultCode == RESULT_OK) {
				TextView tv_publish_place = (TextView)findViewById(R.id.tv_publish_place);
				tv_publish_place.setText(data.getStringExtra("PLACE_DATA"));
			} else if (CommonUtils.isEmpty(data)) {
				TextView tv_publish_place = (TextView)findViewById(R.id.tv_publish_place);
				tv_publish_place.setText("地点");
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// With the upload dialog open, back dismisses the dialog, otherwise it finishes the
		// screen. super.onBackPressed runs in both cases.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		} else {
			finish();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// operating_button is the title bar button that setOperating registers in onCreate, and it
		// triggers the send. The @ branch creates atList before the picker opens, so the
		// request-13 result has a list to add to.
		switch (v.getId()) {
		case R.id.iv_topic:
			InsertTopic.actionStart(this);
			break;
		case R.id.iv_at:
			if (CommonUtils.isEmpty(atList)) {
				atList = new ArrayList();
			}
			ATPerson.actionStart(this);
			break;
		case R.id.operating_button:
			sendNewThing();
			break;
		case R.id.rl_publish_place:
			// 进入发布地点选择页面
			PlaceActivity.actionStart(this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path, so a TAKE_PICTURE result that arrives after the
		// activity is recreated still points at the photo file.
		if (savedInstanceState != null && savedInstanceState.containsKey("camera_path")) {
			path = savedInstanceState.getString("camera_path");
			file = new File(path);
		}
		setTitle("发新鲜事");
		setOperating("保存", this);
		setView(R.layout.activity_pulish_newthing);
		initView();
		// Built after initView, because it needs et_newthing_content to be assigned.
		faceUiUtils = new FacePanel(self, findViewById(R.id.iv_expression), et_newthing_content,
				(LinearLayout)findViewById(R.id.faceLists));
		faceUiUtils.setIcons(R.drawable.iv_expression, R.drawable.iv_keyboard);
		Intent intent = getIntent();
		// A tag_name of "exam" prefills the text with "#exam#".
		if (intent.hasExtra("tag_name")) {
			et_newthing_content.setText("#" + intent.getStringExtra("tag_name") + "#");
		}
		if (intent.hasExtra("plate_id")) {
			plate_id = intent.getIntExtra("plate_id", 1);
		} else {
			PlateSelectActivity.actionStart(self);
		}
		AppState.setCurrentMode(9);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the face panel's onKey returns false, this returns false and the key never reaches
		// the base class.
		if (faceUiUtils != null && !faceUiUtils.onKey(keyCode, event)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ===========发布鲜事时插入图片==========================================

	public class PopupWindows extends PopupWindow {

		/**
		 * Building the popup shows it at once, after hiding the soft keyboard. The empty
		 * BitmapDrawable background, together with setOutsideTouchable, lets a touch outside close
		 * it. Camera calls photo(), album opens PicAlbumActivity without waiting for a result, and
		 * every button dismisses the popup.
		 */
		public PopupWindows(Context mContext, View parent) {

			super(mContext);
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_newthing_content.getWindowToken(), 0);
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout)view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button)view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button)view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button)view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(PublishedActivity.this, PicAlbumActivity.class);
					startActivity(intent);
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	/**
	 * Shows each path in Bimp.drr, followed by one add cell. It also owns the background thread
	 * that caches pictures and the handler that refreshes the grid from that thread's messages.
	 */
	public class GridAdapter extends BaseAdapter {
		private int selectedPosition = -1;
		private boolean shape;

		public GridAdapter(Context mContext) {
			super();
			inflater = LayoutInflater.from(mContext);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			loading();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			// Three pictures give four cells: positions 0 to 2 are pictures and 3 is the add cell.
			return Bimp.drr.size() + 1;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		private LayoutInflater inflater; // 视图容器

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grid, parent, false);
				holder = new ViewHolder();
				holder.image = (SimpleDraweeView)convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			holder.image.setVisibility(View.VISIBLE);
			if (position == Bimp.drr.size()) {
				loadImgesFresco("res:///" + R.drawable.icon_addpic_unfocused, holder.image, true);
				// Position 9 can only be the add cell when nine pictures are held, so the add
				// button is hidden at the cap.
				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				loadImgesFresco("file:" + File.separator + File.separator + Bimp.drr.get(position), holder.image,
						true);
			}

			return convertView;
		}

		public class ViewHolder {
			public SimpleDraweeView image;
		}

		/**
		 * Built with no arguments while the adapter is made on the UI thread, so message 1 from
		 * the loader thread refreshes the grid on the UI thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		private boolean loadingRunning;

		/**
		 * Synchronized with the block in loading, so the flag is cleared only once Bimp.max equals
		 * the list size. A later update() can then start a new thread.
		 */
		private synchronized boolean finishLoading() {
			if (Bimp.max == Bimp.drr.size()) {
				loadingRunning = false;
				return true;
			}
			return false;
		}

		/**
		 * A call made while a thread is already running returns at once. Each round handles
		 * Bimp.drr at index Bimp.max. With three paths and max at 1, it handles indexes 1 and 2
		 * and stops at 3.
		 */
		public void loading() {
			synchronized (this) {
				if (loadingRunning) {
					return;
				}
				loadingRunning = true;
			}
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						// Bimp.max counts how many entries of Bimp.drr have been processed.
						// The loop works from that index up to the list size and sends message 1
						// after each file and again at the end.
						if (finishLoading()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = Bimp.drr.get(Bimp.max);
								// GIFs are copied and other pictures are resized before saving.
								// Both are named by the path minus its folder and extension, the
								// same name sendNewThing rebuilds.
								if (path.endsWith("gif")) {
									FileUtils.saveGif(path, path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
								} else {
									Bitmap bm = Bimp.revitionImageSize(path);
									FileUtils.saveBitmap(bm, "" + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
								}
								// The count moves on after each entry, saved here or failed below,
								// so one unreadable image does not stop the rest.
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (Exception e) {
								e.printStackTrace();
								Bimp.max += 1;
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Coming back from the album or photo screens restarts caching for any newly added paths.
	 */
	protected void onRestart() {
		adapter.update();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Looks for plate_id in the array returned for "PLATE_LIST_CACHE" and shows that plate's
		// prompt as the hint at 14dp, since AbsoluteSizeSpan's second argument means dip. A bad
		// entry is logged and the search goes on, and the first match ends it.
		if (plate_id > 0) {
			JSONArray platesArray = myCache.c("PLATE_LIST_CACHE");
			if (!CommonUtils.isEmpty(platesArray)) {
				for (int i = 0; i < platesArray.length(); i++) {
					JSONObject object;
					try {
						object = (JSONObject)platesArray.get(i);
						TopicPlateEntity plate = new TopicPlateEntity(object);
						if (plate.getId() == plate_id) {
							String prompt = plate.getPrompt();
							if (!CommonUtils.isEmpty(prompt)) {
								SpannableString ss = new SpannableString(prompt);
								AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
								ss.setSpan(sizeSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								et_newthing_content.setHint(new SpannedString(ss));
							}
							break;
						}
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The path is saved only after photo() has set a camera file, which matches the restore
		// step in onCreate.
		if (file != null) {
			outState.putString("camera_path", path);
		}
	}

	private static final int TAKE_PICTURE = 0x000000;
	private String path = "";
	private String savePath = "/mayi_schoo51";
	private File file = null;

	/**
	 * Creates the folder if needed, names the photo by the current time in milliseconds plus
	 * ".jpg", and passes its Uri as EXTRA_OUTPUT so the camera writes there. path and file stay
	 * set for the TAKE_PICTURE result and for onSaveInstanceState.
	 */
	public void photo() {
		if (CommonUtils.isExternalStorageMounted()) {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储
			File f = new File(Environment.getExternalStorageDirectory(), savePath);
			if (!f.exists()) {
				f.mkdir();
			}
			String fileName = new Date().getTime() + ".jpg";
			file = new File(f, fileName);
			path = file.getPath();

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Uri u = Uri.fromFile(file);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		} else {
			CommonUtils.showToast(this, "未检测sd卡，无法存储照片");
		}
	}

}
