/*
 * Shows the wallet screen: a pull-to-refresh list whose first row is the balance, followed by the
 * bound bank cards loaded from /wallet_income/get_wallet_info, with a tappable contact span above
 * it. onCreate builds the helpers and calls initView. initView wires the list, creates the shared
 * items list and adapter, then calls onRefresh and initBankData. Bank card actions go through
 * WalletPasswordActivity, which posts the chosen endpoint with the security password; its OK
 * result comes back to onActivityResult and reloads the list. A separate bank-info map, keyed by
 * id, is built from myCache or from /member_bank/get_new_bankcard and handed to the adapter.
 */
package com.cydavio.student.ui.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.wallet.AccountAdapter;
import com.cydavio.student.entity.wallet.AccountEntity;
import com.cydavio.student.entity.wallet.BankBindingEntity;
import com.cydavio.student.entity.wallet.BankInfoEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.AppKeyValueLoader;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LinkTouchHolder;
import com.cydavio.student.view.ActionSheetDialog;
import com.cydavio.student.view.ActionSheetDialog.OnSheetItemClickListener;
import com.cydavio.student.view.ActionSheetDialog.SheetItemColor;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.a.a.a;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends NoMenuActivity implements XListViewListener {

	// 银行信息
	public static final String BANKINFODATA = "BankInfoData";
	/**
	 * Bank info entities keyed by their getId(); filled by initBankData or getBankInfo and passed
	 * to the adapter through setBankInfoMap.
	 */
	HashMap bankmap;
	a myCache;
	/**
	 * Request code used when the security password must be set before adding a card;
	 * onActivityResult checks it to open AddBankActivity next.
	 */
	int ADD_BANK_CODE = 11;

	/**
	 * Starts the screen with startActivity, so no result comes back to the caller.
	 */
	public static void actionStart(BaseActivity avt) {
		Intent intent = new Intent();
		intent.setClass(avt, WalletActivity.class);
		avt.startActivity(intent);
	}

	private RequestTracker netControl;
	private XListView mListView;
	AccountAdapter mAdapter;
	/**
	 * Rows behind mAdapter: after each load, index 0 is accountEntity, followed by one
	 * BankBindingEntity for each bank_info element that parsed.
	 */
	ArrayList items;

	AccountEntity accountEntity;

	AppKeyValueLoader strUtil;

	/**
	 * Fetches wallet info and passes netControl along, so its endProcess listener calls onLoad.
	 * The list is reset to just the balance row and redrawn before the response is examined, so
	 * the balance row stays visible even after the error toast.
	 */
	private void geneItems() {
		self.getJSON("/wallet_income/get_wallet_info", new JsonCallback() {

			@Override
			public void jsonLoaded(JSONObject json) {

				items.clear();
				items.add(accountEntity);
				mAdapter.notifyDataSetChanged();

				JSONObject data = CommonUtils.getJsonObjectSafe(json, "data");
				if (data == null) {
					CommonUtils.showToast(self, "数据加载有误……");
					return;
				}

				JSONObject wallet_info = CommonUtils.getJsonObjectSafe(data,
						"wallet_info");

				// The balance is only overwritten when wallet_info is present; otherwise the
				// reused accountEntity keeps its previous value.
				if (!CommonUtils.isEmpty(wallet_info)) {
					accountEntity.setMoney(CommonUtils.getStringSafe(
							wallet_info, "balance"));
				}

				JSONArray array = CommonUtils.getJsonArraySafe(data, "bank_info");

				if (!CommonUtils.isEmpty(array)) {
					// A bad element is logged and skipped, so with three cards where the second
					// fails, items ends as balance, card 1, card 3.
					for (int i = 0; i < array.length(); i++) {
						try {
							BankBindingEntity entity = new BankBindingEntity(
									(JSONObject) array.get(i));
							items.add(entity);
						} catch (Exception e) {
							CommonUtils.logException(e);
						}
					}
				}

				// Read even when bank_info is empty; this value later decides whether the
				// add-account row opens AddBankActivity or the password prompt.
				is_bank_pwd = CommonUtils.getIntSafe(data, "is_bank_pwd");
				if (is_bank_pwd == 1) {// 已经设置安全密码
					// With a password set, the top-right menu offers change (mode 2) and reset
					// (mode 3) of the security password.
					setOperating(R.drawable.ic_more, new View.OnClickListener() {
						public void onClick(View v) {
							new ActionSheetDialog(self)
									.builder()
									.setCancelable(false)
									.setCanceledOnTouchOutside(true)
									.addSheetItem("修改安全密码", SheetItemColor.Blue,
											new OnSheetItemClickListener() {
												@Override
												public void onClick(
														int which) {
													PasswordActivity
															.actionStart(self,
																	2);
												}
											})
									.addSheetItem("重设安全密码", SheetItemColor.Blue,
											new OnSheetItemClickListener() {
												@Override
												public void onClick(
														int which) {
													PasswordActivity
															.actionStart(self,
																	3);
												}
											}).show();
						}
					});
				} else {// 未设置安全密码
					// Without a password, only the set option (mode 1) is offered.
					setOperating(R.drawable.ic_more, new View.OnClickListener() {
						public void onClick(View v) {
							new ActionSheetDialog(self)
									.builder()
									.setCancelable(false)
									.setCanceledOnTouchOutside(true)
									.addSheetItem("安全密码设置",
											SheetItemColor.Blue,
											new OnSheetItemClickListener() {

												@Override
												public void onClick(int which) {
													PasswordActivity
															.actionStart(self,
																	1);
												}
											}).show();
						}
					});
				}

			}

		}, netControl, false);
	}

	int is_bank_pwd;

	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; cancelled screens leave the list as it is.
		if (resultCode == -1) {
			// Returning OK from the password setup started with code 11 goes straight on to adding
			// a card. Any OK result reloads the list, including the WalletPasswordActivity calls
			// made with code 0.
			if (ADD_BANK_CODE == requestCode)
				AddBankActivity.actionStart(self);

			onRefresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.my_menu_wallet));

		myCache = a.a(self);

		strUtil = new AppKeyValueLoader(self);

		initView();
	}

	private void initView() {

		// netControl must exist before onRefresh and geneItems run, since both use it and its
		// listener ends each load through onLoad.
		netControl = new RequestTracker(this);
		netControl.setListener(new ProcessListener() {
			@Override
			public void endProcess() {
				onLoad();
			}
		});

		setView(R.layout.activity_wallet);

		// The tip text comes from strUtil; when it is empty, tel_tv is left unchanged.
		String moreTxt = strUtil.get("wallet_tip");
		if (!CommonUtils.isEmpty(moreTxt)) {
			SpannableString moreStr = new SpannableString(moreTxt);
			// The span starts where wallet_tel first occurs and covers a fixed 13 characters. For
			// example, a number at index 10 makes characters 10 to 22 coloured and clickable.
			int startIndex = moreTxt.indexOf(strUtil.get("wallet_tel"));
			ClickableSpan clickableSpan = new ClickableSpan() {
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#48BEEC"));// 48BEEC
				}

				public void onClick(View widget) {
					CommonUtils.showContactOptions(self,
							strUtil.get("wallet_tel"));
				}
			};
			moreStr.setSpan(clickableSpan, startIndex, startIndex + 13,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			TextView tel_tv = (TextView) findViewById(R.id.tel_tv);
			tel_tv.setText(moreStr);
		}

		// Set whether or not a span was added.
		findViewById(R.id.tel_tv).setOnTouchListener(
				LinkTouchHolder.getInstance());

		mListView = (XListView) findViewById(R.id.list_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(CommonUtils.currentTimeText());

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The clicked position is reduced by one both for the adapter's view type and for
				// indexing items, so both lookups use the same index.
				int viewType = mAdapter.getItemViewType(position - 1);

				switch (viewType) {
				case 1:// 余额
					MoneyActivity.actionStart(self);
					break;
				case 2:// 银行账户
					// Final so the sheet callbacks can build the bank_id URL from it.
					final BankBindingEntity entity_umb = (BankBindingEntity) items
							.get(position - 1);

					new ActionSheetDialog(self)
							.builder()
							.setCancelable(false)
							.setCanceledOnTouchOutside(true)
							.addSheetItem(
									"设为当前使用",
									SheetItemColor.Blue,
									new OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											// Both actions hand an endpoint to
											// WalletPasswordActivity, which posts it with the
											// password; its OK result refreshes this list through
											// onActivityResult.
											WalletPasswordActivity
													.actionStart(
															self,
															"/member_bank/set_use_bankcard?bank_id="
																	+ entity_umb
																			.getId(),
															0);
										}
									})
							.addSheetItem(
									"删除账户",
									SheetItemColor.Red,
									new OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											showAlert(
													"确定删除当前账户信息吗？删除后无法恢复哦！",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															WalletPasswordActivity
																	.actionStart(
																			self,
																			"/member_bank/del_bankcard?bank_id="
																					+ entity_umb
																							.getId(),
																			0);
														}
													});
										}
									}).show();
					break;
				case 0:// 添加账户
					// Adding a card requires the security password. Otherwise the password screen
					// is started with ADD_BANK_CODE, so that onActivityResult can continue to
					// AddBankActivity.
					if (is_bank_pwd == 1) {
						AddBankActivity.actionStart(self);
					} else {
						showAlert("您还未设置安全密码，请先设置后才可以添加账户！",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										PasswordActivity.startActivityForResult(
												self, ADD_BANK_CODE);
									}
								});
					}

					break;
				}
			}
		});

		// items and mAdapter are created before onRefresh and initBankData, which both use them.
		items = new ArrayList();
		accountEntity = new AccountEntity();
		accountEntity.setAccount_type(AccountEntity.ACCOUNT_TYPE_MONEY);
		accountEntity.setAccount_name("余额");
		accountEntity.setIcon(R.drawable.ic_wallet_money);

		mAdapter = new AccountAdapter(self, items);
		mListView.setAdapter(mAdapter);

		onRefresh();

		// 读取本地缓存的银行信息，没有缓存时从网络获取
		initBankData();
	}

	/**
	 * An empty result from myCache.c triggers the network fetch. Otherwise each element becomes a
	 * BankInfoEntity in bankmap, and a later duplicate id replaces an earlier one.
	 */
	private void initBankData() {
		JSONArray bank_data = myCache.c(BANKINFODATA);
		if (CommonUtils.isEmpty(bank_data)) {
			getBankInfo();
		} else {
			CommonUtils.logMessage(bank_data.toString());
			// bankmap is only created when empty, so entries already present are kept.
			if (CommonUtils.isEmpty(bankmap)) {
				bankmap = new HashMap();
			}

			try {
				for (int i = 0; i < bank_data.length(); i++) {
					JSONObject obj = (JSONObject) bank_data.get(i);
					BankInfoEntity bieinc = new BankInfoEntity(obj);
					bankmap.put(bieinc.getId(), bieinc);
				}

				// Inside the try, so a JSONException part way through leaves the entries read so
				// far in bankmap but not handed to the adapter.
				if (!CommonUtils.isEmpty(mAdapter)) {
					mAdapter.setBankInfoMap(bankmap);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only a status of 1 is handled; any other status leaves bankmap and the adapter untouched.
	 */
	private void getBankInfo() {
		self.getJSON("/member_bank/get_new_bankcard", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				int status = CommonUtils.getIntSafe(json, "status");
				if (status == 1) {
					JSONArray data = CommonUtils.getJsonArraySafe(json, "data");
					// The array is passed to myCache.a with 86400 (24 * 60 * 60) before being
					// parsed.
					myCache.a(BANKINFODATA, data, 24 * 60 * 60);
					if (CommonUtils.isEmpty(bankmap)) {
						bankmap = new HashMap();
					}
					try {
						for (int i = 0; i < data.length(); i++) {
							JSONObject obj = (JSONObject) data.get(i);
							BankInfoEntity bieinc = new BankInfoEntity(obj);
							// Here the first entity for an id wins, unlike initBankData, where a
							// later one replaces it.
							if (!bankmap.containsKey(bieinc.getId())) {
								bankmap.put(bieinc.getId(), bieinc);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// After the try, so the map reaches the adapter even when parsing stopped
					// early.
					if (!CommonUtils.isEmpty(mAdapter)) {
						mAdapter.setBankInfoMap(bankmap);
					}
				}
			}
		});
	}

	/**
	 * Called from netControl's endProcess listener. It resets the tracker, redraws the rows and
	 * balance set by geneItems, closes the refresh and load-more states and stamps the refresh
	 * time.
	 */
	protected void onLoad() {
		netControl.reset();
		mAdapter.notifyDataSetChanged();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(CommonUtils.currentTimeText());

		hideTip();
	}

	@Override
	public void onRefresh() {
		// geneItems runs only when tryRefresh returns false.
		if (!netControl.tryRefresh()) {
			geneItems();
		}
	}

	/**
	 * Left empty; load-more is disabled in initView.
	 */
	@Override
	public void onLoadMore() {

	}
}
