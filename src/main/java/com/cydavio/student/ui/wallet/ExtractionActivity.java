/*
 * Lets the user move wallet balance to a bound bank card by posting the amount, the chosen card
 * and a security password. The static actionStart first fetches the balance and passes it as the
 * "money" extra. onCreate then runs initView, which reads that extra, before getData loads the
 * bound cards. getData stores the selected card in bankBindingEntity, which list clicks replace
 * and the save button reads. A successful post sets RESULT_OK and closes the screen for the
 * activity that started it with request code 0.
 */
package com.cydavio.student.ui.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.wallet.WalletCardAdapter;
import com.cydavio.student.entity.wallet.BankBindingEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.AppKeyValueLoader;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtractionActivity extends NoMenuActivity {

	/**
	 * Raw list of BankBindingEntity in server order, created only when two or more cards come
	 * back; list row positions index into it directly because the adapter is built from this same
	 * list.
	 */
	ArrayList items;

	/** 可用余额 **/
	String money;

	// 选项布局
	View card_ll;
	// 银行卡名称、安全密码
	TextView card_tv, password_tv;
	// 下拉箭头
	ImageView card_im;
	// 是否展开
	private boolean isSelect;
	// 动画
	private Animation animation;
	// 选择银行卡
	ListView card_lv;
	/** 银行卡信息 **/
	BankBindingEntity bankBindingEntity;
	/** 提现金额输入 **/
	TextView card_et;
	/** 保存 **/
	private Button save_button;
	private View other_info_ll;

	/**
	 * Loads the balance before opening the screen. If data or data.wallet_info is missing, it
	 * shows a toast on the calling activity and never starts ExtractionActivity.
	 */
	public static void actionStart(final BaseActivity activity) {

		activity.getJSON("/wallet_income/get_wallet_info?is_wallet_info=1", new JsonCallback() {

			@Override
			public void jsonLoaded(JSONObject jsonObject) {
				JSONObject dataObj = CommonUtils.getJsonObjectSafe(jsonObject, "data");
				if (dataObj == null) {
					CommonUtils.showToast(activity, "数据加载有误……");
					return;
				}
				dataObj = CommonUtils.getJsonObjectSafe(dataObj, "wallet_info");
				if (CommonUtils.isEmpty(dataObj)) {
					CommonUtils.showToast(activity, "信息获取失败，无法继续操作！");
					return;
				}
				// The balance string, e.g. "120.50", becomes the money extra, which later serves
				// as the amount hint and the upper limit.
				actionStart(activity, CommonUtils.getStringSafe(dataObj, "balance"));
			}
		}, false);
	}

	/**
	 * Uses startActivityForResult with request code 0 so the caller can receive RESULT_OK after a
	 * successful withdrawal.
	 */
	public static void actionStart(BaseActivity activity, String money) {
		Intent intent = new Intent();
		intent.setClass(activity, ExtractionActivity.class);
		intent.putExtra("money", money);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * Branches on the card count. With none, a dialog closes the screen when dismissed. With
	 * exactly one, that card is selected and the arrow is hidden. With two or more, items is
	 * filled, the entry with is_use 1 is preselected, and card_ll toggles the dropdown.
	 */
	private void getData() {
		getJSON("/member_bank/bankcard_list", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObject) {
				JSONArray array = CommonUtils.getJsonArraySafe(jsonObject, "data");
				if (array.length() <= 0) {
					showError("提示", "您还未添加银行卡号，无法提现，请先返回添加银行卡号！", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
					return;
				}
				// In the single-card case card_ll gets no click listener and the adapter is never
				// set, so the dropdown cannot open.
				if (array.length() == 1) {
					try {
						bankBindingEntity = new BankBindingEntity((JSONObject) array.get(0));
						card_tv.setText(bankBindingEntity.getBank_name() + "-" + bankBindingEntity.getCard_number());
						// 隐藏下拉箭头
						card_im.setVisibility(View.GONE);
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
					return;
				}
				// 数组
				items = new ArrayList<BankBindingEntity>();
				// A card that fails to parse is logged and skipped, so items stays aligned with
				// the adapter rows. If several cards have is_use 1 the last one wins; if none
				// does, bankBindingEntity stays null until a row is tapped.
				for (int i = 0; i < array.length(); i++) {
					try {
						BankBindingEntity entity = new BankBindingEntity((JSONObject) array.get(i));
						items.add(entity);
						if (entity.getIs_use() == 1) {
							bankBindingEntity = entity;
							card_tv.setText(bankBindingEntity.getBank_name() + "-" + bankBindingEntity.getCard_number());
						}
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
				card_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectType();
					}
				});
				// 设置适配器
				WalletCardAdapter userAdapter = new WalletCardAdapter(self, items);
				card_lv.setAdapter(userAdapter);
				card_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// The list is open whenever rows can be tapped, so calling selectType here
						// collapses it after the new card label is set.
						bankBindingEntity = (BankBindingEntity) items.get(position);
						card_tv.setText(bankBindingEntity.getBank_name() + "-" + bankBindingEntity.getCard_number());
						selectType();
					}
				});
			}
		});
	}

	/**
	 * Binds the views and installs the listeners. The listeners read money, bankBindingEntity and
	 * the inputs only when they fire, so the values that matter are those present at event time.
	 */
	private void initView() {
		// 选择银行
		card_ll = findViewById(R.id.card_ll);
		card_tv = (TextView) findViewById(R.id.card_tv);
		card_im = (ImageView) findViewById(R.id.card_im);
		card_lv = (ListView) findViewById(R.id.card_lv);
		other_info_ll = findViewById(R.id.other_info_ll);

		card_et = (TextView) findViewById(R.id.card_et);
		card_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Caps the amount when focus leaves the field. For example, with money "120.50"
				// the limit is 120, so typing 150 resets the text to "120.50" while typing 120 is
				// kept. With no money the limit is 0.
				if (!hasFocus && CommonUtils.parseIntSafe(card_et.getText().toString()) > (!CommonUtils.isEmpty((Object) money) ? (int) Float.parseFloat(money) : 0)) {
					card_et.setText(money);
				}
			}
		});

		// withdraw_fee_tip is optional HTML from the app key-value store; LinkMovementMethod makes
		// its links tappable, and the view is hidden when the key is empty.
		AppKeyValueLoader strUtil = new AppKeyValueLoader(self);
		String withdraw_fee_tip = strUtil.get("withdraw_fee_tip");
		TextView withdraw_fee_tip_tv = (TextView) findViewById(R.id.withdraw_fee_tip_tv);
		if (!CommonUtils.isEmpty((Object) withdraw_fee_tip)) {
			withdraw_fee_tip_tv.setText(Html.fromHtml(withdraw_fee_tip));
			withdraw_fee_tip_tv.setMovementMethod(LinkMovementMethod.getInstance());
			withdraw_fee_tip_tv.setVisibility(View.VISIBLE);
		} else {
			withdraw_fee_tip_tv.setVisibility(View.GONE);
		}

		password_tv = (TextView) findViewById(R.id.password_tv);
		save_button = (Button) findViewById(R.id.save_button);
		save_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the card, then the amount, then the password, and stops with an error at
				// the first missing one; the POST goes out only when all three are set.
				AjaxParams params = new AjaxParams();
				if (CommonUtils.isEmpty(bankBindingEntity)) {
					showError("请选择提现银行！");
					return;
				} else {
					params.put("bank_id", bankBindingEntity.getId() + "");
				}
				String cash = card_et.getText().toString();
				if (CommonUtils.isEmpty((Object) cash)) {
					showError("请输入提现金额！");
					return;
				} else {
					params.put("cash", cash);
				}
				String bank_pwd = password_tv.getText().toString();
				if (CommonUtils.isEmpty((Object) bank_pwd)) {
					showError("请输入安全密码！");
					return;
				} else {
					params.put("bank_pwd", bank_pwd);
				}
				postJSON("/wallet_income/wallet_cash", new JsonCallback() {

					@Override
					public void jsonLoaded(JSONObject jsonObject) {
						JSONObject obj = jsonObject;
						int status = CommonUtils.getIntSafe(obj, "status");
						String info = CommonUtils.getStringSafe(obj, "info");
						// Status 1 means success. Any other status shows the server's info text
						// and keeps the screen open for another attempt.
						if (status == 1) {
							setResult(RESULT_OK);
							CommonUtils.showToast(self, info);
							finish();
							return;
						}
						showError(info);
					}
				}, params);
			}
		});

		// 初始化金额
		Intent intent = getIntent();
		// Without the extra, money stays null and the hint keeps its layout value.
		if (intent.hasExtra("money")) {
			money = intent.getStringExtra("money");
			card_et.setHint("当前可用余额" + money);
		}
	}

	/**
	 * Toggles the dropdown, with isSelect tracking whether card_lv is shown. Opening greys card_ll
	 * and plays right_to_down on the arrow; closing restores white and plays down_to_right.
	 * setFillAfter keeps the arrow in the animation's end state.
	 */
	final void selectType() {
		if (!isSelect) {
			isSelect = true;
			card_ll.setBackgroundColor(getResources().getColor(R.color.bg_gray));
			card_lv.setVisibility(View.VISIBLE);
			animation = AnimationUtils.loadAnimation(self, R.anim.right_to_down);
			animation.setFillAfter(true);
			card_im.startAnimation(animation);
		} else {
			isSelect = false;
			card_ll.setBackgroundColor(getResources().getColor(R.color.white));
			card_lv.setVisibility(View.GONE);
			animation = AnimationUtils.loadAnimation(self, R.anim.down_to_right);
			animation.setFillAfter(true);
			card_im.startAnimation(animation);
		}
	}

	/**
	 * initView must run before getData because the load callback writes to card_tv, card_im,
	 * card_ll and card_lv.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("余额提现");
		setView(R.layout.activity_wallet_extraction);
		setOperating("提现记录", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExtractionListActivity.actionStart(self);
			}
		});
		initView();
		getData();
	}

}
