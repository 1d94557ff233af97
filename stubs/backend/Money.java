// Stand-in for the app's server: wallet, bank cards, points, prizes and sharing endpoints.
package backend;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.BackendServer.Api;
import backend.BackendServer.Req;

import static backend.BackendServer.*;
import static backend.Store.*;

final class Money {
	static void register(Map<String, Api> routes) {
		// ------------------------------------------------ wallet_income
		routes.put("/wallet_income/get_wallet_info", r -> {
			JSONObject member = r.me();
			return ok("", json("wallet_info", json("balance", member.optString("balance", "0.00")),
					"bank_info", cards(member),
					"is_bank_pwd", member.optString("bank_pwd").isEmpty() ? 0 : 1));
		});
		routes.put("/wallet_income/wallet_detail_list", r -> {
			JSONObject member = r.me();
			int income = r.intParam("payments") == 2 ? 1 : 0;
			return page(r, newest(where("wallet", entry -> entry.optInt("member_id") == member.optInt("id")
					&& entry.optInt("is_income") == income)));
		});
		routes.put("/wallet_income/wallet_cash", r -> {
			JSONObject member = r.me();
			JSONObject card = card(member, r.intParam("bank_id"));
			if (member.optString("bank_pwd").isEmpty()) {
				return status(2, "请先设置安全密码");
			}
			if (card == null) {
				return status(2, "请选择提现银行卡");
			}
			if (!member.optString("bank_pwd").equals(r.param("bank_pwd"))) {
				return status(2, "安全密码错误");
			}
			double cash = toD(r.param("cash"));
			if (cash <= 0) {
				return status(2, "请输入提现金额");
			}
			if (cash > toD(member.optString("balance")) + 1e-9) {
				return status(2, "提现金额不能大于钱包余额");
			}
			move(member, false, cash, 0, "提现到" + card.optString("bank_name"), 20);
			add("cash", json("member_id", member.getInt("id"), "add_time", now(),
					"bank_id", card.getInt("id"), "card_name", card.optString("bank_name"),
					"card_number", mask(card.optString("card_number")), "issue_time", 0,
					"money", String.format(Locale.US, "%.2f", cash), "state_memo", "处理中"));
			return ok("提现申请已提交，预计1-3个工作日到账", null);
		});
		routes.put("/wallet_income/wallet_cash_record", r -> {
			JSONObject member = r.me();
			return page(r, newest(where("cash", cash -> cash.optInt("member_id") == member.optInt("id"))));
		});

		// ------------------------------------------------ member_bank
		routes.put("/member_bank/get_new_bankcard", r -> ok("", cfg.getJSONArray("banks")));
		routes.put("/member_bank/bankcard_list", r -> ok("", cards(r.me())));
		routes.put("/member_bank/add_bankcard", r -> {
			JSONObject member = r.me();
			JSONObject bank = get("banks", r.intParam("card_type"));
			String no = r.param("card_number").replace(" ", "");
			if (member.optString("bank_pwd").isEmpty()) {
				return status(2, "请先设置安全密码");
			}
			if (bank == null) {
				return status(2, "请选择开户银行");
			}
			if (!no.matches("\\d{12,19}")) {
				return status(2, "请输入正确的银行卡号");
			}
			if (!no.equals(r.param("re_card_number").replace(" ", ""))) {
				return status(2, "两次输入的卡号不一致");
			}
			if (first("cards", card -> card.optInt("member_id") == member.optInt("id")
					&& no.equals(card.optString("card_number"))) != null) {
				return status(2, "该银行卡已经绑定");
			}
			boolean firstCard = count("cards", card -> card.optInt("member_id") == member.optInt("id")) == 0;
			add("cards", json("member_id", member.getInt("id"), "card_type", bank.getInt("id"),
					"bank_name", bank.optString("bank_name"), "card_number", no,
					"is_use", firstCard ? 1 : 0));
			return ok("银行卡绑定成功", null);
		});
		routes.put("/member_bank/set_use_bankcard", r -> {
			JSONObject member = r.me();
			JSONObject card = card(member, r.intParam("bank_id"));
			if (card == null) {
				return status(2, "银行卡不存在");
			}
			if (!member.optString("bank_pwd").equals(r.param("bank_pwd"))) {
				return status(2, "安全密码错误");
			}
			for (JSONObject owned : where("cards",
					owned -> owned.optInt("member_id") == member.optInt("id"))) {
				owned.put("is_use", owned == card ? 1 : 0);
			}
			return ok("已设为提现银行卡", null);
		});
		routes.put("/member_bank/del_bankcard", r -> {
			JSONObject member = r.me();
			JSONObject card = card(member, r.intParam("bank_id"));
			if (card == null) {
				return status(2, "银行卡不存在");
			}
			if (!member.optString("bank_pwd").equals(r.param("bank_pwd"))) {
				return status(2, "安全密码错误");
			}
			table("cards").remove(card);
			JSONObject rest = first("cards", owned -> owned.optInt("member_id") == member.optInt("id"));
			if (card.optInt("is_use") == 1 && rest != null) {
				rest.put("is_use", 1);
			}
			return ok("银行卡已删除", null);
		});
		routes.put("/member_bank/edit_bankpwd", r -> {
			JSONObject member = r.me();
			if (!member.optString("bank_pwd").isEmpty()
					&& !member.optString("bank_pwd").equals(r.param("old_bank_pwd"))) {
				return status(2, "原安全密码错误");
			}
			if (!r.param("bank_pwd").matches("\\d{6}")) {
				return status(2, "安全密码为6位数字");
			}
			boolean first = member.optString("bank_pwd").isEmpty();
			member.put("bank_pwd", r.param("bank_pwd"));
			return ok(first ? "安全密码设置成功" : "安全密码修改成功", null);
		});
		routes.put("/member_bank/send_bankpwd_code", r -> {
			sendCode(r.me().optString("mobile"));
			return ok("验证码发送成功", null);
		});
		routes.put("/member_bank/set_bank_newpwd", r -> {
			JSONObject member = r.me();
			if (!codeOk(member.optString("mobile"), r.param("mobilecode"))) {
				return status(2, "验证码错误");
			}
			if (!r.param("bank_pwd").matches("\\d{6}")) {
				return status(2, "安全密码为6位数字");
			}
			member.put("bank_pwd", r.param("bank_pwd"));
			codes.remove(member.optString("mobile"));
			return ok("安全密码重置成功", null);
		});

		// ------------------------------------------------ points and prizes
		routes.put("/integral/index", r -> {
			JSONObject member = r.me();
			return pageIn(r, newest(where("points",
					point -> point.optInt("member_id") == member.optInt("id"))), "data_list");
		});
		routes.put("/integral/record", r -> {
			JSONObject member = r.me();
			return pageIn(r, newest(where("exchanges",
					exchange -> exchange.optInt("member_id") == member.optInt("id"))), "data_list");
		});
		routes.put("/integral_prize/index", r -> prizes(r, -1));
		routes.put("/integral_prize/integral_list", r -> prizes(r, r.intParam("class_id")));
		routes.put("/integral_prize/prize_class", r -> {
			List<JSONObject> classes = new ArrayList<>();
			for (JSONObject prizeClass : table("prize_classes")) {
				int prizes = count("prizes", prize -> prize.optInt("class_id") == prizeClass.optInt("id"));
				classes.add(json("id", prizeClass.getInt("id"),
						"class_name", prizeClass.optString("class_name"), "count", String.valueOf(prizes)));
			}
			return ok("", array(classes));
		});
		routes.put("/integral_prize/content", r -> {
			JSONObject prize = get("prizes", r.intParam("id"));
			return prize == null ? status(2, "奖品不存在") : ok("", prize);
		});

		// ------------------------------------------------ share
		routes.put("/share/get_share_data", r -> {
			int type = r.intParam("data_type");
			int id = r.intParam("detail_id");
			String table = type == 10 ? "jobs" : type == 20 ? "activities" : type == 30 ? "trainings"
					: type == 40 ? "helps" : type == 210 ? "topics" : "";
			JSONObject subject = get(table, id);
			if (subject == null) {
				return ok("", null);
			}
			String title = type == 10 ? subject.optString("post_name")
					: type == 20 ? subject.optString("activity_title")
					: type == 30 ? subject.optString("train_title")
					: type == 40 ? subject.optString("help_title") : "校园话题";
			String text = type == 10
					? "薪资" + subject.optString("wages") + subject.optString("wages_class") + "，快来报名吧！"
					: type == 210 ? subject.optString("topic_content")
					: type == 40 ? subject.optString("help_content") : "一起来参加吧！";
			String pic = type == 10 ? get("companies", subject.optInt("company_id")).optString("logo_path")
					: subject.optString("img_url", img("share"));
			String path = type == 10 ? "parttime/detail" : type == 20 ? "activity/detail"
					: type == 30 ? "train/detail" : type == 40 ? "member_help/detail" : "app_talk/detail";
			String url = "http://nwap.example/" + path + "?id=" + id;
			return ok("", json("share_title", title, "share_text", text, "share_url", url, "share_img", pic));
		});
		routes.put("/share/get_call_back", r -> {
			JSONObject member = r.meOrNull();
			String today = fmt(now(), "yyyy-MM-dd");
			// one reward a day
			if (member != null && first("points", point -> point.optInt("member_id") == member.optInt("id")
					&& "分享奖励".equals(point.optString("reason"))
					&& point.optString("add_time").startsWith(today)) == null) {
				Accounts.points(member, 2, "分享奖励");
			}
			return ok("分享成功", null);
		});
	}

	static void move(JSONObject member, boolean income, double amount, int parttime, String title,
			int sourceType) throws Exception {
		member.put("balance", String.format(Locale.US, "%.2f",
				toD(member.optString("balance")) + (income ? amount : -amount)));
		add("wallet", json("member_id", member.getInt("id"), "is_income", income ? 1 : 0,
				"money", String.format(Locale.US, "%.2f", amount), "parttime_id", parttime,
				"source_title", title, "source_type", sourceType, "add_time", now()));
	}

	static JSONObject card(JSONObject member, int id) {
		JSONObject card = get("cards", id);
		return card != null && card.optInt("member_id") == member.optInt("id") ? card : null;
	}

	static JSONArray cards(JSONObject member) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject card : where("cards", card -> card.optInt("member_id") == member.optInt("id"))) {
			rows.put(json("id", card.getInt("id"), "card_type", card.optInt("card_type"),
					"is_use", card.optInt("is_use"), "bank_name", card.optString("bank_name"),
					"card_number", mask(card.optString("card_number"))));
		}
		return rows;
	}

	static String mask(String no) {
		return no.length() < 8 ? no : no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4);
	}

	static JSONObject prizes(Req r, int cls) throws Exception {
		JSONObject env = page(r, where("prizes", prize -> cls < 0 || prize.optInt("class_id") == cls));
		if (r.pageNumber() == 1) {
			env.put("ad_data", cfg.getJSONArray("prize_ads").toString());
		}
		return env;
	}

	/** the web exchange page's action: points, stock and the VIP-only mark of a prize are checked */
	static String exchange(JSONObject member, JSONObject prize) throws Exception {
		boolean discount = "1".equals(prize.optString("is_discount"));
		int cost = toInt(prize.optString(discount ? "discount_integral" : "exchange_integral"));
		if (prize.optInt("prize_num") - prize.optInt("exchange_num") <= 0) {
			return "该奖品已经兑换完了";
		}
		if (prize.optInt("is_vip") == 3 && member.optInt("vip_level") != 1) {
			return "该奖品仅限VIP会员兑换";
		}
		if (member.optInt("integral") < cost) {
			return "您的积分不足，还差" + (cost - member.optInt("integral")) + "积分";
		}
		Accounts.points(member, -cost, "兑换奖品：" + prize.optString("prize_name"));
		prize.put("exchange_num", prize.optInt("exchange_num") + 1);
		add("exchanges", json("member_id", member.getInt("id"), "prize_id", prize.getInt("id"),
				"prize_name", prize.optString("prize_name"), "exchange_time", time(now()),
				"exchange_integral", String.valueOf(cost)));
		return "兑换成功";
	}
}
