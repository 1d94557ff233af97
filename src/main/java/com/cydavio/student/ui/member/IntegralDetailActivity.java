/*
 * Shows the exchange details of one prize. actionStart passes the prize id as a string under "id",
 * and onCreate reads it along with an optional "showType". initView binds the views, and then
 * geneItems fetches the prize content and fills them. The long HTML description is rendered with
 * an HtmlImageGetter whose load callbacks render it again. The exchange button opens
 * CashWebViewActivity for the same id.
 */
package com.cydavio.student.ui.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.HtmlImageGetter;
import com.cydavio.student.util.HtmlImageLoadListener;

import java.io.File;

import org.json.JSONObject;

/**
 * 无忧积分详情
 */
public class IntegralDetailActivity extends NoMenuActivity implements View.OnClickListener{

	/**
	 * 启动方法
	 * @param fromActivity 来源activity
	 * @param prizeId 	奖品id
	 */
	public static void actionStart(Context fromActivity,int prizeId){
		// The numeric id becomes its decimal string, e.g. 42 becomes "42", so both overloads
		// launch with the same kind of extra.
		actionStart(fromActivity, String.valueOf(prizeId));
	}
	
	/**
	 * 启动方法
	 * @param fromActivity 来源activity
	 * @param prizeId 	奖品id
	 */
	public static void actionStart(Context fromActivity,String prizeId){
		Intent intent = new Intent(fromActivity,IntegralDetailActivity.class);
		// No "showType" is put here, so screens opened this way fall back to the default of 2 in
		// onCreate.
		intent.putExtra("id",prizeId);
		fromActivity.startActivity(intent);
	}
	
	/**
	 *  显示类型，为1时兑换按钮显示“再次兑换”
	 */
	private int showType;

	/**
	 * 奖品id
	 */
	private String id;
	
	private RequestTracker netControl;
	
	/**
	 * 广告图片
	 */
	SimpleDraweeView iv_detail_ad;
	
	
	/**
	 * 所在列表的位置
	 */
	int rowPosition;
	
	/**
	 * 兑换花费
	 */
	TextView tv_detail_spend;
	/**
	 * 商品简介*/
	TextView tv_detail_introduce;
	/**
	 * 库存数量*/
	TextView tv_detail_repertory;
	/**
	 * 已兑换*/
	TextView tv_detail_hascashed;
	/**
	 * 适用范围*/
	TextView tv_detail_content;
	/**
	 * 商品详情*/
	TextView tv_detail_content2;
	/**
	 * 服务政策*/
	TextView tv_detail_service;
	/**
	 * 立刻兑换*/
	private TextView tv_exchange_immediately;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		// The default of 2 keeps the normal button text; only 1 switches it to the repeat-exchange
		// text in initView.
		showType = intent.getIntExtra("showType", 2);
		
		setTitle("兑换详情");
		setView(getLayoutInflater().inflate(R.layout.activity_cashdetail, content_layout, false));
		netControl = new RequestTracker(this);
		
		// initView must run before geneItems, since the response callback writes into the views it
		// binds.
		initView();
		geneItems();
		
	}
	
	HtmlImageGetter mImageGetter;
	/**
	 * 加载奖品详情数据
	 */
	private void geneItems() {
		String url = "/integral_prize/content?id="+id;
		getJSON(initUrl(url), new JsonCallback() {
			
			@Override
			public void jsonLoaded(JSONObject json) {
				
            	Integer status = CommonUtils.getIntSafe(json, "status");

				// Any status other than 1 leaves the views empty and shows no message.
				if (status == 1) {
					final JSONObject info = (JSONObject) CommonUtils.getObjectSafe(json, "data");
					if (info == null) {
						CommonUtils.showToast(IntegralDetailActivity.this, "数据加载有误...");
					}else {
						loadImgesFresco(CommonUtils.getStringSafe(info,"prize_big_image"), iv_detail_ad,false);
						tv_detail_spend.setText(CommonUtils.getStringSafe(info, "exchange_integral"));
						// When "is_discount" equals "1", the discounted price overwrites the
						// normal price just set above.
						if (CommonUtils.getStringSafe(info, "is_discount").equals("1")) {
							tv_detail_spend.setText(CommonUtils.getStringSafe(info, "discount_integral"));
						}
						tv_detail_introduce.setText(CommonUtils.getStringSafe(info,"prize_name"));
						tv_detail_repertory.setText("库存:"+CommonUtils.getStringSafe(info,"prize_num"));
						tv_detail_hascashed.setText("已兑换:"+CommonUtils.getStringSafe(info,"exchange_num")+"次");
						tv_detail_content.setText(Html.fromHtml(CommonUtils.getStringSafe(info,"prize_class_id_prompt")));
						tv_detail_service.setText(Html.fromHtml(CommonUtils.getStringSafe(info,"exchange_service")));

						final String prizeContent = CommonUtils.getStringSafe(info,"prize_content");

						mImageGetter = new HtmlImageGetter(IntegralDetailActivity.this);
						mImageGetter.setListener(new HtmlImageLoadListener() {

							@Override
							public void onSuccess(File file) {
								// Each finished image load, successful or not, parses the same
								// HTML again with the getter, so the text reflects the image state
								// after that load.
								tv_detail_content2.setText(Html.fromHtml(prizeContent, mImageGetter, null));
							}

							@Override
							public void onFailure() {
								tv_detail_content2.setText(Html.fromHtml(prizeContent, mImageGetter, null));
							}
						});
						// The first render happens at once, before any image has loaded; the
						// listener above redraws it later.
						tv_detail_content2.setText(Html.fromHtml(prizeContent, mImageGetter, null));
						// Lets links inside the rendered description respond to taps.
						tv_detail_content2.setMovementMethod(LinkMovementMethod.getInstance());
					}
				}	
			}
		},netControl);
	
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		tv_exchange_immediately = (TextView) findViewById(R.id.tv_exchange_immediately);
		tv_exchange_immediately.setOnClickListener(this);
		if (showType==1) {
			tv_exchange_immediately.setText("再次兑换");
		}
		
		iv_detail_ad = (SimpleDraweeView) findViewById(R.id.iv_detail_ad);
		tv_detail_spend = (TextView) findViewById(R.id.tv_detail_spend);
		tv_detail_introduce = (TextView) findViewById(R.id.tv_detail_introduce);
		tv_detail_repertory = (TextView) findViewById(R.id.tv_detail_repertory);
		tv_detail_hascashed = (TextView) findViewById(R.id.tv_detail_hascashed);
		tv_detail_content = (TextView) findViewById(R.id.tv_detail_content);
		tv_detail_content2 = (TextView) findViewById(R.id.tv_detail_content2);
		tv_detail_service = (TextView) findViewById(R.id.tv_detail_service);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_exchange_immediately:
			// Exchanging, whether for the first time or again, goes through the web page for this
			// prize id.
			CashWebViewActivity.actionStart(this, id);
			break;

		default:
			break;
		}
	}

}
