/*
 * Binds a bank card: the user types the card number twice and picks a bank type, then the form
 * posts to /member_bank/add_bankcard. The bank type can come from a list that expands and
 * collapses, or be detected from the card's first six digits. The list of banks comes from the
 * cache key "BankInfoData", or from the server when that key holds nothing; the server reply is
 * cached for the next visit. One items list backs the adapter, autoType and the list click
 * handler. On success the activity returns RESULT_OK to the caller that started it for a result.
 */
package com.cydavio.student.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.wallet.WalletCardAdapter;
import com.cydavio.student.entity.wallet.BankInfoEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.AppKeyValueLoader;
import com.cydavio.student.util.CardNumberUtils;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 绑定银行卡
 * 
 */
public class AddBankActivity extends NoMenuActivity {

	private TextView wallet_add_tip;
	// 内容区域
	EditText card_et, card_two_et;
	private ImageView addcard_im;
	private LinearLayout cardtype_ll;
	TextView cardtype_tv;
	private ListView addcard_lv;

	/**
	 * Toggled only by selectType; true while the bank list is visible.
	 */
	private boolean isSelect = false;// 银行卡类型列表是否展开

	private Animation animation;
	WalletCardAdapter mAdapter;
	/**
	 * Holds BankInfoEntity objects and is shared by reference with mAdapter, so a list position
	 * indexes it directly.
	 */
	ArrayList items;
	org.a.a.a myCache;
	/**
	 * Stays null until the user picks a bank or autoType finds one. The save button refuses to
	 * post while it is empty.
	 */
	BankInfoEntity bankEntity;

	private Button save_button;

	public static void actionStart(BaseActivity baseActivity) {
		Intent intent = new Intent();
		intent.setClass(baseActivity, AddBankActivity.class);
		baseActivity.startActivityForResult(intent, 0);
	}

	// 根据卡号前六位自动识别银行卡类型
	final void autoType() {
		// Runs only when no bank is chosen yet and the list is loaded, so it never overwrites a
		// manual choice. Example: "6222021234" gives the prefix "622202". The first item whose
		// bank name appears inside the looked-up name is chosen, using containment rather than
		// equality. Input shorter than six characters does nothing.
		if (CommonUtils.isEmpty(bankEntity) && items.size() > 0) {
			String scardNumber = card_et.getText().toString();
			if (!CommonUtils.isEmpty(scardNumber) && scardNumber.length() >= 6) {
				String bankNumber = CardNumberUtils.lookupBankName(scardNumber.substring(0, 6).toCharArray(), 0);
				if (!CommonUtils.isEmpty(bankNumber)) {
					for (Object tmp : items) {
						BankInfoEntity bankEnt = (BankInfoEntity) tmp;
						if (bankNumber.indexOf(bankEnt.getBankName()) != -1) {
							bankEntity = bankEnt;
							cardtype_tv.setText(bankEntity.getBankName());
							break;
						}
					}
				}
			}
		}
	}

	private void getBankInfo() {
		self.getJSON("/member_bank/get_new_bankcard", new JsonCallback() {

			@Override
			public void jsonLoaded(JSONObject jsonObject) {
				// Replies whose status is not 1 are ignored without any message.
				if (CommonUtils.getIntSafe(jsonObject, "status") == 1) {
					final JSONArray jsonArr = CommonUtils.getJsonArraySafe(jsonObject, "data");
					// The raw array is cached before parsing, so the next visit reads it in
					// initBankData without another request.
					myCache.a("BankInfoData", jsonArr, 24 * 60 * 60);

					JSONObject obj;
					try {
						// A parse error stops the loop but keeps the entries already added, and
						// the adapter is still notified afterwards.
						for (int index = 0; index < jsonArr.length(); index++) {
							obj = (JSONObject) jsonArr.get(index);
							BankInfoEntity bankEntity = new BankInfoEntity(obj);
							items.add(bankEntity);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					if (!CommonUtils.isEmpty(mAdapter)) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void initBankData() {
		JSONObject obj;
		// The cache is tried first, and the network is used only when it returns nothing.
		final JSONArray jsonArr = myCache.c("BankInfoData");
		if (!CommonUtils.isEmpty(jsonArr)) {
			CommonUtils.logMessage(jsonArr.toString());
			try {
				for (int index = 0; index < jsonArr.length(); index++) {
					obj = (JSONObject) jsonArr.get(index);
					BankInfoEntity bankEntity = new BankInfoEntity(obj);
					items.add(bankEntity);
				}
				// This notify sits inside the try, so a parse error skips it.
				if (!CommonUtils.isEmpty(mAdapter)) {
					mAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			getBankInfo();
		}
	}

	private void initView() {
		card_et = (EditText) findViewById(R.id.card_et);
		card_two_et = (EditText) findViewById(R.id.card_two_et);
		addcard_im = (ImageView) findViewById(R.id.addcard_im);
		cardtype_ll = (LinearLayout) findViewById(R.id.cardtype_ll);
		cardtype_tv = (TextView) findViewById(R.id.cardtype_tv);
		addcard_lv = (ListView) findViewById(R.id.addcard_lv);
		save_button = (Button) findViewById(R.id.save_button);
		wallet_add_tip = (TextView) findViewById(R.id.wallet_add_tip);

		items = new ArrayList();
		AppKeyValueLoader appKeyValueLoader = new AppKeyValueLoader(self);
		String buff = appKeyValueLoader.get("wallet_add_tip");
		// The tip appears only when the stored value is non-empty. It is rendered as HTML, and
		// LinkMovementMethod makes its links clickable.
		if (!CommonUtils.isEmpty(buff)) {
			wallet_add_tip.setText(Html.fromHtml(buff));
			wallet_add_tip.setMovementMethod(LinkMovementMethod.getInstance());
			wallet_add_tip.setVisibility(View.VISIBLE);
		}
		// Must be assigned before initBankData runs below, because that method reads from it.
		myCache = org.a.a.a.a(self);
		card_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Auto-detection runs each time the card field loses focus.
				if (!hasFocus) {
					autoType();
				}
			}
		});
		save_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String sCardNumber = card_et.getText().toString();
				// The checks run in order: empty number, mismatched second entry, then no bank
				// type. Only the first failure is shown, and no request is sent.
				if (CommonUtils.isEmpty(sCardNumber)) {
					showError("请输入您的银行卡号！");
				} else {
					String sCardTwoNumber = card_two_et.getText().toString();
					if (!sCardNumber.equals(sCardTwoNumber)) {
						showError("二次输入卡号不一致！请重新输入！");
					} else if (CommonUtils.isEmpty(bankEntity)) {
						showError("请选择银行卡类型！");
					} else {
						AjaxParams ajaxParams = new AjaxParams();
						ajaxParams.put("card_number", sCardNumber);
						ajaxParams.put("re_card_number", sCardTwoNumber);
						ajaxParams.put("card_type", "" + bankEntity.getId());
						postJSON("/member_bank/add_bankcard", new JsonCallback() {
							@Override
							public void jsonLoaded(JSONObject jsonObject) {
								int status = CommonUtils.getIntSafe(jsonObject, "status");
								String info = CommonUtils.getStringSafe(jsonObject, "info");
								// On status 1 the server's info is shown as a toast and the
								// activity finishes with RESULT_OK. Any other status shows that
								// info as an error and keeps the form open.
								if (status == 1) {
									setResult(Activity.RESULT_OK);
									CommonUtils.showToast(self, info);
									finish();
								} else {
									showError(info);
								}
							}
						}, ajaxParams);

					}
				}
			}
		});
		// The adapter is created before initBankData so that method's notify reaches it. Both
		// share the same items instance.
		mAdapter = new WalletCardAdapter(AddBankActivity.this, items);
		addcard_lv.setAdapter(mAdapter);
		initBankData();

		addcard_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bankEntity = (BankInfoEntity) items.get(position);
				cardtype_tv.setText(bankEntity.getBankName());
				// Choosing a bank also collapses the list through selectType.
				selectType();
			}
		});
		cardtype_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectType();
			}
		});
	}

	final void selectType() {
		// Each call flips between the two states. Expanding sets a gray background, shows the list
		// and plays right_to_down on the arrow image; collapsing reverses this with down_to_right.
		// setFillAfter keeps the arrow in its final animated position.
		if (!isSelect) {
			isSelect = true;
			cardtype_ll.setBackgroundColor(getResources().getColor(R.color.bg_gray));
			addcard_lv.setVisibility(View.VISIBLE);
			animation = AnimationUtils.loadAnimation(self, R.anim.right_to_down);
			animation.setFillAfter(true);
			addcard_im.startAnimation(animation);
		} else {
			isSelect = false;
			cardtype_ll.setBackgroundColor(getResources().getColor(R.color.white));
			addcard_lv.setVisibility(View.GONE);
			animation = AnimationUtils.loadAnimation(self, R.anim.down_to_right);
			animation.setFillAfter(true);
			addcard_im.startAnimation(animation);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置显示的内容区域视图
		setTitle("添加银行卡");
		// The layout must be set before initView, which looks up its views.
		setView(R.layout.activity_add_card);
		initView();
	}
}
