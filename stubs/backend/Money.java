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
	static void register(Map<String, Api> m) {
		// ------------------------------------------------ wallet_income
		m.put("/wallet_income/get_wallet_info", r -> {
			JSONObject u = r.me();
			return ok("", json("wallet_info", json("balance", u.optString("balance", "0.00")),
					"bank_info", cards(u), "is_bank_pwd", u.optString("bank_pwd").isEmpty() ? 0 : 1));
		});
		m.put("/wallet_income/wallet_detail_list", r -> {
			JSONObject u = r.me();
			int income = r.intParam("payments") == 2 ? 1 : 0;
			return page(r, newest(where("wallet",
					x -> x.optInt("member_id") == u.optInt("id") && x.optInt("is_income") == income)));
		});
		m.put("/wallet_income/wallet_cash", r -> {
			JSONObject u = r.me(), card = card(u, r.intParam("bank_id"));
			if (u.optString("bank_pwd").isEmpty()) {
				return status(2, "请先设置安全密码");
			}
			if (card == null) {
				return status(2, "请选择提现银行卡");
			}
			if (!u.optString("bank_pwd").equals(r.param("bank_pwd"))) {
				return status(2, "安全密码错误");
			}
			double cash = toD(r.param("cash"));
			if (cash <= 0) {
				return status(2, "请输入提现金额");
			}
			if (cash > toD(u.optString("balance")) + 1e-9) {
				return status(2, "提现金额不能大于钱包余额");
			}
			move(u, false, cash, 0, "提现到" + card.optString("bank_name"), 20);
			add("cash", json("member_id", u.getInt("id"), "add_time", now(), "bank_id", card.getInt("id"),
					"card_name", card.optString("bank_name"),
					"card_number", mask(card.optString("card_number")), "issue_time", 0,
					"money", String.format(Locale.US, "%.2f", cash), "state_memo", "处理中"));
			return ok("提现申请已提交，预计1-3个工作日到账", null);
		});
		m.put("/wallet_income/wallet_cash_record", r -> {
			JSONObject u = r.me();
			return page(r, newest(where("cash", x -> x.optInt("member_id") == u.optInt("id"))));
		});

		// ------------------------------------------------ member_bank
		m.put("/member_bank/get_new_bankcard", r -> ok("", cfg.getJSONArray("banks")));
		m.put("/member_bank/bankcard_list", r -> ok("", cards(r.me())));
		m.put("/member_bank/add_bankcard", r -> {
			JSONObject u = r.me(), bank = get("banks", r.intParam("card_type"));
			String no = r.param("card_number").replace(" ", "");
			if (u.optString("bank_pwd").isEmpty()) {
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
			if (first("cards", x -> x.optInt("member_id") == u.optInt("id")
					&& no.equals(x.optString("card_number"))) != null) {
				return status(2, "该银行卡已经绑定");
			}
			boolean firstCard = count("cards", x -> x.optInt("member_id") == u.optInt("id")) == 0;
			add("cards", json("member_id", u.getInt("id"), "card_type", bank.getInt("id"),
					"bank_name", bank.optString("bank_name"), "card_number", no,
					"is_use", firstCard ? 1 : 0));
			return ok("银行卡绑定成功", null);
		});
		m.put("/member_bank/set_use_bankcard", r -> {
			JSONObject u = r.me(), c = card(u, r.intParam("bank_id"));
			if (c == null) {
				return status(2, "银行卡不存在");
			}
			if (!u.optString("bank_pwd").equals(r.param("bank_pwd"))) {
				return status(2, "安全密码错误");
			}
			for (JSONObject x : where("cards", x -> x.optInt("member_id") == u.optInt("id"))) {
				x.put("is_use", x == c ? 1 : 0);
			}
			return ok("已设为提现银行卡", null);
		});
		m.put("/member_bank/del_bankcard", r -> {
			JSONObject u = r.me(), c = card(u, r.intParam("bank_id"));
			if (c == null) {
				return status(2, "银行卡不存在");
			}
			if (!u.optString("bank_pwd").equals(r.param("bank_pwd"))) {
				return status(2, "安全密码错误");
			}
			table("cards").remove(c);
			JSONObject rest = first("cards", x -> x.optInt("member_id") == u.optInt("id"));
			if (c.optInt("is_use") == 1 && rest != null) {
				rest.put("is_use", 1);
			}
			return ok("银行卡已删除", null);
		});
		m.put("/member_bank/edit_bankpwd", r -> {
			JSONObject u = r.me();
			if (!u.optString("bank_pwd").isEmpty()
					&& !u.optString("bank_pwd").equals(r.param("old_bank_pwd"))) {
				return status(2, "原安全密码错误");
			}
			if (!r.param("bank_pwd").matches("\\d{6}")) {
				return status(2, "安全密码为6位数字");
			}
			boolean first = u.optString("bank_pwd").isEmpty();
			u.put("bank_pwd", r.param("bank_pwd"));
			return ok(first ? "安全密码设置成功" : "安全密码修改成功", null);
		});
		m.put("/member_bank/send_bankpwd_code", r -> {
			sendCode(r.me().optString("mobile"));
			return ok("验证码发送成功", null);
		});
		m.put("/member_bank/set_bank_newpwd", r -> {
			JSONObject u = r.me();
			if (!codeOk(u.optString("mobile"), r.param("mobilecode"))) {
				return status(2, "验证码错误");
			}
			if (!r.param("bank_pwd").matches("\\d{6}")) {
				return status(2, "安全密码为6位数字");
			}
			u.put("bank_pwd", r.param("bank_pwd"));
			codes.remove(u.optString("mobile"));
			return ok("安全密码重置成功", null);
		});

		// ------------------------------------------------ points and prizes
		m.put("/integral/index", r -> {
			JSONObject u = r.me();
			return pageIn(r, newest(where("points", x -> x.optInt("member_id") == u.optInt("id"))),
					"data_list");
		});
		m.put("/integral/record", r -> {
			JSONObject u = r.me();
			return pageIn(r, newest(where("exchanges", x -> x.optInt("member_id") == u.optInt("id"))),
					"data_list");
		});
		m.put("/integral_prize/index", r -> prizes(r, -1));
		m.put("/integral_prize/integral_list", r -> prizes(r, r.intParam("class_id")));
		m.put("/integral_prize/prize_class", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : table("prize_classes")) {
				int prizes = count("prizes", p -> p.optInt("class_id") == c.optInt("id"));
				l.add(json("id", c.getInt("id"), "class_name", c.optString("class_name"),
						"count", String.valueOf(prizes)));
			}
			return ok("", array(l));
		});
		m.put("/integral_prize/content", r -> {
			JSONObject p = get("prizes", r.intParam("id"));
			return p == null ? status(2, "奖品不存在") : ok("", p);
		});

		// ------------------------------------------------ share
		m.put("/share/get_share_data", r -> {
			int type = r.intParam("data_type"), id = r.intParam("detail_id");
			String table = type == 10 ? "jobs" : type == 20 ? "activities" : type == 30 ? "trainings"
					: type == 40 ? "helps" : type == 210 ? "topics" : "";
			JSONObject s = get(table, id);
			if (s == null) {
				return ok("", null);
			}
			String title = type == 10 ? s.optString("post_name")
					: type == 20 ? s.optString("activity_title")
					: type == 30 ? s.optString("train_title")
					: type == 40 ? s.optString("help_title") : "校园话题";
			String text = type == 10 ? "薪资" + s.optString("wages") + s.optString("wages_class") + "，快来报名吧！"
					: type == 210 ? s.optString("topic_content")
					: type == 40 ? s.optString("help_content") : "一起来参加吧！";
			String pic = type == 10 ? get("companies", s.optInt("company_id")).optString("logo_path")
					: s.optString("img_url", img("share"));
			String path = type == 10 ? "parttime/detail" : type == 20 ? "activity/detail"
					: type == 30 ? "train/detail" : type == 40 ? "member_help/detail" : "app_talk/detail";
			String url = "http://nwap.example/" + path + "?id=" + id;
			return ok("", json("share_title", title, "share_text", text, "share_url", url, "share_img", pic));
		});
		m.put("/share/get_call_back", r -> {
			JSONObject u = r.meOrNull();
			String today = fmt(now(), "yyyy-MM-dd");
			// one reward a day
			if (u != null && first("points", x -> x.optInt("member_id") == u.optInt("id")
					&& "分享奖励".equals(x.optString("reason"))
					&& x.optString("add_time").startsWith(today)) == null) {
				Accounts.points(u, 2, "分享奖励");
			}
			return ok("分享成功", null);
		});
	}

	static void move(JSONObject u, boolean income, double amount, int parttime, String title,
			int sourceType) throws Exception {
		u.put("balance",
				String.format(Locale.US, "%.2f", toD(u.optString("balance")) + (income ? amount : -amount)));
		add("wallet", json("member_id", u.getInt("id"), "is_income", income ? 1 : 0,
				"money", String.format(Locale.US, "%.2f", amount), "parttime_id", parttime,
				"source_title", title, "source_type", sourceType, "add_time", now()));
	}

	static JSONObject card(JSONObject u, int id) {
		JSONObject c = get("cards", id);
		return c != null && c.optInt("member_id") == u.optInt("id") ? c : null;
	}

	static JSONArray cards(JSONObject u) throws Exception {
		JSONArray l = new JSONArray();
		for (JSONObject c : where("cards", x -> x.optInt("member_id") == u.optInt("id"))) {
			l.put(json("id", c.getInt("id"), "card_type", c.optInt("card_type"), "is_use", c.optInt("is_use"),
					"bank_name", c.optString("bank_name"), "card_number", mask(c.optString("card_number"))));
		}
		return l;
	}

	static String mask(String no) {
		return no.length() < 8 ? no : no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4);
	}

	static JSONObject prizes(Req r, int cls) throws Exception {
		JSONObject env = page(r, where("prizes", p -> cls < 0 || p.optInt("class_id") == cls));
		if (r.pageNumber() == 1) {
			env.put("ad_data", cfg.getJSONArray("prize_ads").toString());
		}
		return env;
	}

	/** the web exchange page's action: points, stock and the VIP-only mark of a prize are checked */
	static String exchange(JSONObject u, JSONObject p) throws Exception {
		boolean discount = "1".equals(p.optString("is_discount"));
		int cost = toInt(p.optString(discount ? "discount_integral" : "exchange_integral"));
		if (p.optInt("prize_num") - p.optInt("exchange_num") <= 0) {
			return "该奖品已经兑换完了";
		}
		if (p.optInt("is_vip") == 3 && u.optInt("vip_level") != 1) {
			return "该奖品仅限VIP会员兑换";
		}
		if (u.optInt("integral") < cost) {
			return "您的积分不足，还差" + (cost - u.optInt("integral")) + "积分";
		}
		Accounts.points(u, -cost, "兑换奖品：" + p.optString("prize_name"));
		p.put("exchange_num", p.optInt("exchange_num") + 1);
		add("exchanges", json("member_id", u.getInt("id"), "prize_id", p.getInt("id"),
				"prize_name", p.optString("prize_name"), "exchange_time", time(now()),
				"exchange_integral", String.valueOf(cost)));
		return "兑换成功";
	}
}
