/*
 * Shows a message conversation with one receiver and sends new messages to that receiver.
 * Pull-to-refresh calls onRefresh, which calls geneItems(0) to fetch a paged history batch from
 * dialog_list and put it in front of the list. After a send succeeds, and every 10 seconds from a
 * background runnable through a Handler, getData calls geneItems with the last shown id to append
 * later messages. The shared isLoading flag drops any request made while another is in flight.
 * Each touch also passes its screen coordinates to the adapter, which closes its popup when a
 * press misses every clickable view.
 */
package com.cydavio.student.ui.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.DialogMessageAdapter;
import com.cydavio.student.entity.DialogMessageEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.ShowCompanyActivity;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.emoji.FacePanel;
import com.cydavio.student.emoji.FaceTextUtils;
import com.cydavio.student.widget.ListRefreshListener;
import com.cydavio.student.widget.XListViewPour;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageDialogActivity extends NoMenuActivity implements
		ListRefreshListener {

	XListViewPour mListView;

	EditText send_text_tv;

	private Button send_text_bt;

	/**
	 * Messages in display order: history loads replace this reference with a new list that has the
	 * batch in front, while later loads append to it.
	 */
	ArrayList<DialogMessageEntity> items = new ArrayList<DialogMessageEntity>();

	// For Data Load
	private PageCounter page = new PageCounter();
	private RequestTracker netControl;
	DialogMessageAdapter mAdapter;

	// 信件类型
	private int receiver_type;
	// 对方id
	int receiver_user_id;
	/**
	 * Stays 0 until the first successful load, then holds the last item's id, so later history
	 * pages are all requested against that same upper bound.
	 */
	int max_msg_id;
	String receiver_user_name;

	FacePanel faceUiUtils;

	// No Record
	private NoRecordView noRecord;

	private SimpleDraweeView sv_bg_msg;
	private SimpleDraweeView sv_bottom_msg;
	private LinearLayout ll_msg_dialog;

	/**
	 * Set before each request and cleared in its callback, so polling, sending and refreshing
	 * never overlap.
	 */
	public boolean isLoading = false;

	/**
	 * A minMsgId of 0 requests the next history page through the page counter; any other value
	 * requests messages after that id without paging.
	 */
	private void geneItems(final int minMsgId) {
		if (isLoading) {
			CommonUtils.logMessage("------geneItemsIng()------");
			return;
		} else {
			CommonUtils.logMessage("------geneItems()------");
		}
		isLoading = true;
		String url = null;
		if (minMsgId == 0) {
			url = page.appendPageParam("/station_msg/dialog_list?"
					+ "receiver_type=" + receiver_type + "&receiver_user_id="
					+ receiver_user_id + "&max_msg_id=" + max_msg_id);
			// Advanced right after the page parameter is added, so the next pull asks for the
			// following page.
			page.incrementPage();
		} else {
			url = "/station_msg/dialog_list?" + "receiver_type="
					+ receiver_type + "&receiver_user_id=" + receiver_user_id
					+ "&min_msg_id=" + minMsgId;
		}
		getJSON(url, new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jo) {
				isLoading = false;
				Integer ret = CommonUtils.getIntSafe(jo, "status");
				if (ret == 1) {
					ArrayList<DialogMessageEntity> mds = new ArrayList<DialogMessageEntity>();
					JSONArray ja = CommonUtils.getJsonArraySafe(jo, "data");
					if (ja == null) {
						CommonUtils.showToast(self, "数据加载有误...");
					} else {
						try {
							int size = 0;
							// Reads the array from last to first: a response [a, b, c] becomes mds
							// [c, b, a], and size ends equal to ja.length().
							for (int i = ja.length() - 1; i >= 0; i--) {
								JSONObject joMessage = (JSONObject) ja.get(i);
								mds.add(new DialogMessageEntity(joMessage));
								size++;
							}
							if (minMsgId == 0) {
								// A history batch of fewer than 10, such as 7, is taken as the
								// last page and turns pull-to-refresh off.
								if (mds.size() < 10) {
									mListView.setPullRefreshEnable(false);
								}
								// Puts the batch in front of the shown messages and selects index
								// size, which now holds the old first message. With 10 loaded, row
								// 10 is the message that was on top before.
								mds.addAll(items);
								items = mds;
								mAdapter.setMessages(mds);
								mListView.setSelection(size);
							} else {
								// Later messages go at the end, and the list scrolls to the final
								// row.
								items.addAll(mds);
								mAdapter.setMessages(items);
								mListView.setSelection(items.size() - 1);
							}
							// Only the first non-empty load sets the anchor. It uses the item at
							// the end of the list.
							if (max_msg_id == 0 && !items.isEmpty()) {
								max_msg_id = items.get(items.size() - 1)
										.getId();
							}
						} catch (JSONException e) {
							CommonUtils.logException(e);
						}
					}
				} else if (ret == 3 || ret == 4) {
					mListView.setPullRefreshEnable(false);
				} else {
					CommonUtils.showToast(self, "数据加载有误...");
				}
				// Reached on every status, and also after a JSONException, so the refresh spinners
				// always stop.
				onLoad();
			}
		}, netControl, false);
	}

	private void getLocalData() {

	}

	/**
	 * Returns the first touchable descendant of view that contains the point, or null if none
	 * does.
	 */
	private View getTouchTarget(View view, int x, int y) {
		View targetView = null;
		List<View> touchableViews = view.getTouchables();
		for (View child : touchableViews) {
			if (isTouchPointInView(child, x, y)) {
				targetView = child;
				break;
			}
		}
		return targetView;
	}

	@SuppressLint("InflateParams")
	private void initData() {
		netControl = new RequestTracker(this);
		View view = getLayoutInflater().inflate(R.layout.me_message_dialog,
				content_layout, false);
		setView(view);
		sv_bg_msg = (SimpleDraweeView) view.findViewById(R.id.sv_bg_msg);
		sv_bottom_msg = (SimpleDraweeView) view
				.findViewById(R.id.sv_bottom_msg);

		// The tip banner shows until the user confirms they no longer want it. That choice is
		// saved under is_dialog_tip.
		boolean is_dialog_tip = sprefs.getBoolean("is_dialog_tip", false);
		final RelativeLayout dialog_tip_rl = (RelativeLayout) findViewById(R.id.dialog_tip_rl);
		if (!is_dialog_tip) {
			dialog_tip_rl.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.not_tip_tv))
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showAlert("亲，您已经仔细阅读温馨提示，确定不再显示吗？",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											Editor editor = sprefs.edit();
											editor.putBoolean("is_dialog_tip",
													true);
											editor.commit();
											dialog_tip_rl
													.setVisibility(View.GONE);
										}
									});
						}
					});
			((Button) findViewById(R.id.close_tip_bt))
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog_tip_rl.setVisibility(View.GONE);
						}
					});
		} else {
			dialog_tip_rl.setVisibility(View.GONE);
		}

		send_text_tv = (EditText) findViewById(R.id.send_text_tv);
		send_text_bt = (Button) findViewById(R.id.send_text_bt);
		send_text_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendMessage();
			}
		});

		// The ListView
		mListView = (XListViewPour) findViewById(R.id.list_view);
		ll_msg_dialog = (LinearLayout) findViewById(R.id.ll_msg_dialog);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setDivider(null);
		// Returns false so the list still scrolls. Lifting a finger anywhere on the list closes
		// the face panel.
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					faceUiUtils.dismissPanel();
				}
				return false;
			}
		});
		// Load-more was switched on above and is turned off here, so new content comes only
		// through refresh and getData.
		mListView.setPullLoadEnable(false);
		mAdapter = new DialogMessageAdapter(this, items, mListView);
		mListView.setAdapter(mAdapter);
		// 触发刷新，加载历史消息
		mListView.autoRefresh();
		mListView.setVisibility(View.VISIBLE);

		if (!CommonUtils.isEmpty(noRecord)) {
			noRecord.hide();
		}

		// Get Data
		getLocalData();
	}

	/**
	 * Needs both receiver_type and receiver_user_id extras, otherwise it finishes. Types 20 and 30
	 * add a header button that opens the member or company page.
	 */
	private void initView() {
		Intent intent = getIntent();
		if (!intent.hasExtra("receiver_type")
				|| !intent.hasExtra("receiver_user_id")) {
			CommonUtils.showToast(this, "参数有误，无法继续操作！");
			finish();
		} else {
			Bundle extras = intent.getExtras();
			receiver_type = extras.getInt("receiver_type", 0);
			receiver_user_id = extras.getInt("receiver_user_id", 0);
			receiver_user_name = extras.getString("receiver_user_name");
			setTitle(receiver_user_name);

			// 属于公司和个人，右上角头像用于跳转个人、公司主页
			if (receiver_type == 20) {
				setOperating(R.drawable.ic_accounts, new OnClickListener() {
					public void onClick(View v) {
						ShowMemberActivity.actionStart(self, receiver_user_id,
								receiver_user_name, 10);
					}
				});
			} else if (receiver_type == 30) {
				setOperating(R.drawable.ic_accounts, new OnClickListener() {
					public void onClick(View v) {
						CommonUtils.startActivityWithId(self,
								ShowCompanyActivity.class, receiver_user_id);
					}
				});
			}
			initData();
		}

	}

	/**
	 * Uses screen coordinates with inclusive edges and only accepts clickable views. A view at
	 * left 100 with width 50 accepts x from 100 to 150.
	 */
	private boolean isTouchPointInView(View view, int x, int y) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();
		if (view.isClickable() && y >= top && y <= bottom && x >= left
				&& x <= right) {
			return true;
		}
		return false;
	}

	/**
	 * Resets the request tracker and stops both list spinners after any response.
	 */
	final void onLoad() {
		netControl.reset();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		hideTip();
	}

	/**
	 * Turns face markup into plain text and refuses an empty message. The button stays disabled
	 * while the post runs. On success the input is cleared and getData appends the new message.
	 */
	final void sendMessage() {
		String msg_content = FaceTextUtils.toPlainText(self,
				send_text_tv.getText());
		if (CommonUtils.isEmpty(msg_content)) {
			CommonUtils.showToast(self, "说点什么呢...");
			return;
		}
		AjaxParams ap = new AjaxParams();
		ap.put("msg_content", msg_content);
		ap.put("receiver_type", String.valueOf(receiver_type));
		ap.put("receiver_user_id", String.valueOf(receiver_user_id));

		setLoad(true);
		postJSON("/station_msg/send_station", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jo) {
				setLoad(false);
				Integer ret = CommonUtils.getIntSafe(jo, "status");
				if (ret == 1) {
					send_text_tv.setText("");
					faceUiUtils.dismissPanel();
					getData();
				} else {
					CommonUtils.showToast(self,
							CommonUtils.getStringSafe(jo, "info"));
				}
			}
		}, ap, false);
	}

	final void setLoad(boolean loading) {
		if (loading) {
			send_text_bt.setBackgroundResource(R.drawable.gray_button_bg_deep);
		} else {
			send_text_bt.setBackgroundResource(R.drawable.blue_button_bg);
		}
		send_text_bt.setEnabled(!loading);
	}

	public static void startActivityForResult(Activity activity,
			int requestCode, int receiver_type, int receiver_user_id,
			String receiver_user_name) {
		Intent intent = new Intent();
		intent.setClass(activity, MyMessageDialogActivity.class);
		intent.putExtra("receiver_type", receiver_type);
		intent.putExtra("receiver_user_id", receiver_user_id);
		intent.putExtra("receiver_user_name", receiver_user_name);
		CommonUtils.startActivityForResult(activity, intent, requestCode);
	}

	/**
	 * Passes every event to super, and first gives the adapter the raw coordinates. On a press
	 * that misses every clickable, enabled view inside ll_msg_dialog, the adapter's popup is
	 * dismissed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getRawX();
		int y = (int) ev.getRawY();
		mAdapter.setTouchX(x);
		mAdapter.setTouchY(y);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View touchTarget = getTouchTarget(ll_msg_dialog, x, y);
			if (touchTarget == null || !touchTarget.isClickable()
					|| !touchTarget.isEnabled()) {
				mAdapter.dismissPopup();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onRefresh() {
		// Starts a history load only when tryLoad returns false.
		if (!netControl.tryLoad()) {
			geneItems(0);
		}
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Anchors on the last message's id. With an empty list it passes 1, because 0 would mean a
	 * history page.
	 */
	public void getData() {
		if (items.size() > 0) {
			geneItems(items.get(items.size() - 1).getId());
		} else {
			geneItems(1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		faceUiUtils = new FacePanel(self, findViewById(R.id.image_face),
				send_text_tv, (LinearLayout) findViewById(R.id.faceLists));

		// Polling runs for every type except 10. For type 10 the title is replaced with the
		// system-messages label.
		if (receiver_type != 10) {
			new Thread(myThread).start();
		} else {
			setTitle("系统消息");
		}
	}

	@Override
	protected void onDestroy() {
		// The loop checks the flag only between sleeps, so one more message can arrive after this.
		// handleMessage ignores it when the activity is gone or finishing.
		isRun = false;
		if (!CommonUtils.isEmpty(myThread)) {
			myThread = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The face panel sees keys first. When its onKey returns false, this method returns false
		// without calling super.
		if (faceUiUtils != null) {
			if (!faceUiUtils.onKey(keyCode, event)) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 收到消息时刷新对话
	volatile boolean isRun = true;
	/**
	 * Created while the activity is built on the main thread, so handleMessage, and therefore
	 * getData, runs on the UI thread.
	 */
	MyHandler ttsHandler = new MyHandler(this);

	/**
	 * Holds the activity only weakly and calls getData for each message while the activity is
	 * alive and not finishing.
	 */
	@SuppressLint("HandlerLeak")
	static class MyHandler extends Handler {
		WeakReference<MyMessageDialogActivity> mActivity;

		MyHandler(MyMessageDialogActivity activity) {
			mActivity = new WeakReference<MyMessageDialogActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyMessageDialogActivity theActivity = mActivity.get();
			if (theActivity != null && !theActivity.isFinishing()) {
				theActivity.getData();
			}
		}
	}

	// 内部类实现多线程类
	private MyThread myThread = new MyThread(this);

	/**
	 * Sleeps 10000 ms, then posts an empty message to ttsHandler, and repeats while isRun is true.
	 * An interrupt is printed and the loop keeps going.
	 */
	public static class MyThread implements Runnable {
		private final MyMessageDialogActivity activity;

		public MyThread(MyMessageDialogActivity activity) {
			this.activity = activity;
		}

		public void run() {
			while (activity.isRun) {
				CommonUtils.logMessage("------MyThread.run()------");
				try {
					Thread.sleep(10000);// 线程暂停10秒，单位毫秒
					Message message = new Message();
					activity.ttsHandler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
