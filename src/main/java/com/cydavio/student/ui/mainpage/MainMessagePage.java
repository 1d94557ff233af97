/*
 * Shows the user's station messages in a pull-to-refresh list, loaded page by page from
 * "/station_msg/msg_list", and opens a chat, friend-request or invite screen for a tapped message
 * based on its action type. onRefresh and onLoadMore gate each request through netControl and
 * adjust the page counter, then call geneItems. Its callback fills the shared items list and, by
 * response status, shows the list, a not-logged-in view or an empty-record view. It ends in
 * onLoad, which stops the list spinners and resets netControl. On creation, two full-screen hint
 * dialogs are chained until a preference flag has been saved.
 */
package com.cydavio.student.ui.mainpage;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.MessageSwipeAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.BaseMainPage;
import com.cydavio.student.ui.contacter.ContacterActivity;
import com.cydavio.student.ui.member.MyMessageDialogActivity;
import com.cydavio.student.ui.member.MyMessageFriendsActivity;
import com.cydavio.student.ui.member.MyMessageInviteActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoLoginView;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.SwrapListViewListener;
import com.cydavio.student.widget.SwrapXListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MainMessagePage extends BaseMainPage implements SwrapListViewListener{
	
	private TextView titleTv;
	SwrapXListView mListView;
	private RequestTracker netControl;
	NoLoginView noLogin;
	NoRecordView noRecord;
	/**
	 * Raw list of TempEntity rows shared by reference with mAdapter; geneItems appends to it or
	 * clears it, and follows each change with notifyDataSetChanged.
	 */
	ArrayList items = new ArrayList();
	MessageSwipeAdapter mAdapter;
	/**
	 * Page number appended to each request URL; onRefresh resets it to the first page and
	 * onLoadMore advances it.
	 */
	private PageCounter page = new PageCounter();
	private LinearLayout operating_icon_button;// 功能按钮
	private ImageView operating_icon;// 功能按钮图片
	BaseActivity context;

	public MainMessagePage(BaseActivity ctx) {
		super(ctx);
		this.context=ctx;
	}
	
	private void initListView(){
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of indexes in items, so position 0 maps to no
				// message and position 3 reads items.get(2).
				if(position > 0){
					TempEntity temp = (TempEntity) items.get(position - 1);
					int ActionType = CommonUtils.parseIntSafe(temp.getInfo("action_type"));
					// Types are grouped in tens: 10–29 open a private dialog with the sender,
					// 30–39 the friend-request list, 50–59 the invite list, and any other value,
					// such as 45, does nothing. For example, 23 opens a dialog built from
					// sender_type, sender_user_id and sender_name.
					if(ActionType >=10 && ActionType <=19){
						//私信消息
						MyMessageDialogActivity.startActivityForResult(getActivity(), 0,CommonUtils.parseIntSafe(temp.getInfo("sender_type")),CommonUtils.parseIntSafe(temp.getInfo("sender_user_id")),	temp.getInfo("sender_name"));
					}else if(ActionType >=20 && ActionType <=29){
						//私信消息
						MyMessageDialogActivity.startActivityForResult(getActivity(), 0,CommonUtils.parseIntSafe(temp.getInfo("sender_type")),CommonUtils.parseIntSafe(temp.getInfo("sender_user_id")),	temp.getInfo("sender_name"));
					}else if(ActionType >=30 && ActionType <=39){
						//好友申请相关
						CommonUtils.startActivityWithId(context, MyMessageFriendsActivity.class,0);
					}else if(ActionType >=50 && ActionType <=59){
						//邀约相关通知
						CommonUtils.startActivityWithId(context, MyMessageInviteActivity.class,0);
					}
				}
			}
		});
		
		// The adapter wraps the same items list the network callback fills, so it has to exist
		// before any geneItems reply arrives and notifies it.
		mAdapter = new MessageSwipeAdapter(context,items);
		mListView.setAdapter(mAdapter);
		mListView.setVisibility(View.VISIBLE);
		if(!CommonUtils.isEmpty(noRecord)){
			noRecord.hide();
		}
	}
	
	/**
	 * Fetches one page; with refresh true the reply replaces the current rows, with false it is
	 * appended after them.
	 */
	private void geneItems(final boolean refresh) {
		context.setNoLogin(false);
		context.getJSON(page.appendPageParam("/station_msg/msg_list"), new JsonCallback() {

					@Override
					public void jsonLoaded(JSONObject obj) {
						// Clearing inside the callback rather than before the request keeps the
						// old rows on screen until new data arrives.
						if (refresh) {
							items.clear();
							mAdapter.notifyDataSetChanged();
						}
						// Status selects the branch: 1 means data, 11 or 12 login required, 3 no
						// records (the server text is in "info"), 4 a server message shown as a
						// toast, anything else a generic error toast. Branches 11/12, 3 and 4 also
						// turn off load-more.
						Integer status=CommonUtils.getIntSafe(obj, "status");
						if(status==1){
							if(!CommonUtils.isEmpty(noLogin)){
								noLogin.hide();
							}
							JSONArray temps=CommonUtils.getJsonArraySafe(obj, "data");
							if(temps==null){
								CommonUtils.showToast(context, "数据加载有误...");
							}
			 			
			 				else{
			 					try {
									for (int i = 0; i < temps.length(); i++) {
			 							JSONObject info =(JSONObject) temps.get(i);
			 							TempEntity item = new TempEntity(info);
			 							items.add(item);
			 						}
				 					// This counts the rows of the page just received, not the whole
				 					// accumulated list. onRefresh turns load-more back on.
				 					if (temps.length() < 10) {
										mListView.setPullLoadEnable(false);
									}
				 					mAdapter.notifyDataSetChanged();
				 					mListView.setVisibility(View.VISIBLE);
								} catch (JSONException e) {
									CommonUtils.logException(e);
								}
			 				}
						}
						else if(status==11||status==12){
			 				// The login and empty-record views are created on first need and
			 				// reused on later replies.
			 				if (CommonUtils.isEmpty(noLogin)) {
			 					noLogin=new NoLoginView(context, mMainView);
								
							}
			 				noLogin.setTip("消息必须登录才可查看，请先登录！").show();
							mListView.setPullLoadEnable(false);
			 				
			 			}else if(status==3){
			 				if (CommonUtils.isEmpty(noRecord)) {
								// The empty-record view sits on the activity's content root;
								// tapping it triggers a list auto-refresh and hides the view.
								noRecord=new NoRecordView(context.findViewById(android.R.id.content),new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										mListView.autoRefresh();
										noRecord.hide();
									}
								});
							}
							noRecord.setTip(CommonUtils.getStringSafe(obj, "info")).show();
							mListView.setPullLoadEnable(false);
							mListView.setVisibility(View.GONE);
			 			}else if(status==4){
			 				CommonUtils.showToast(context, CommonUtils.getStringSafe(obj, "info"));
			 				mListView.setPullLoadEnable(false);
			 			}else{
			 				CommonUtils.showToast(context, "数据加载有误...");
			 			}
						// Runs for every status, and after a JSONException too, so spinners stop
						// and netControl is reset even on error replies.
						onLoad();
					}
				},netControl,false);

	}
	
	protected void loadingData() {
		onRefresh();
	}
	
	/**
	 * First of two hint dialogs: any touch on its layout opens the second and closes this one, and
	 * returning false leaves the touch unconsumed.
	 */
	public void dialogVisible1(){
		final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialog);
		dialog.setContentView(R.layout.filter_visible1);
		dialog.getWindow().setLayout(-1,-1 );
		final LinearLayout filter_ll=(LinearLayout)dialog.findViewById(R.id.filter_ll);
		dialog.show();
		filter_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialogVisible2();
				dialog.dismiss();
				return false;
			}
		});
	}
	public void dialogVisible2(){
		final Dialog dialog = new Dialog(getActivity(), R.style.FilterDialog);
		dialog.setContentView(R.layout.filter_visible2);
		dialog.getWindow().setLayout(-1,-1 );
		final LinearLayout filter_ll=(LinearLayout)dialog.findViewById(R.id.filter_ll);
		dialog.show();
		filter_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.dismiss();
				// Saving "yes" makes onCreateView skip both hint dialogs on later creations;
				// commit writes synchronously.
				SharedPreferences.Editor speditor = context.sprefs.edit();
				speditor.putString("sprefs_mess_filter", "yes");
				speditor.commit();
				return false;
			}
		});
	}
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// netControl has to be created here because onRefresh, onLoadMore and onLoad all use it
		// once the list listener is set.
		netControl=new RequestTracker(getActivity());
		mMainView=inflater.inflate(R.layout.my_msg_list_view,
				(ViewGroup)context.findViewById(R.id.main_view),
				false);
		titleTv = (TextView) mMainView.findViewById(R.id.page_title);
		titleTv.setText("消息");
		operating_icon_button=(LinearLayout)mMainView.findViewById(R.id.operating_icon_button);
		operating_icon=(ImageView)mMainView.findViewById(R.id.operating_icon);
		operating_icon.setImageDrawable(getResources().getDrawable(R.drawable.contacter));
		
		mListView =(SwrapXListView)mMainView.findViewById(R.id.list_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		initListView();
		showMIUIHeight();
		operating_icon_button.setVisibility(View.VISIBLE);
		operating_icon_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CommonUtils.startActivityByClass(getActivity(), ContacterActivity.class);
			}
		});
		// 提示尚未看过时显示提示对话框
		String strMessFilter = context.sprefs.getString("sprefs_mess_filter", "");
		// Hints show only while the saved flag is absent or empty.
		if(strMessFilter==null||"".equals(strMessFilter)){
			 dialogVisible1();
		}
		return mMainView;
	}
	
	public void onLoad() {
		netControl.reset();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		context.hideTip();
	}

	@Override
	public void onRefresh() {
		// A request starts only when tryRefresh returns false; load-more is re-enabled because an
		// earlier short page or error status may have turned it off.
		if(!netControl.tryRefresh()){
			mListView.setPullLoadEnable(true);
			page.resetPage();
			geneItems(true);
		}
	}

	@Override
	public void onLoadMore() {
		// Advances the page only when tryLoad returns false, so a gated call leaves the counter
		// unchanged.
		if(!netControl.tryLoad()){
			page.incrementPage();
			geneItems(false);
		}	
	}

	@Override
	public void doBack() {
		onRefresh();
		super.doBack();
	}

	@Override
	public void doSelect() {
		if(mListView!=null){
			// If the first visible row is beyond index 2 the list jumps to the top; otherwise it
			// refreshes. For example, first visible 5 scrolls up, while 1 reloads.
			if(mListView.getFirstVisiblePosition()>2){
				mListView.setSelection(0);

			}else{
				onRefresh();
			}
		}
	}
	

}
