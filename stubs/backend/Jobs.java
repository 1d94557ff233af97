// Stand-in for the app's server: jobs, applications, companies, reviews, rankings, activities, trainings and job tips.
package backend;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.BackendServer.Api;
import backend.BackendServer.Req;

import static backend.BackendServer.*;
import static backend.Store.*;

final class Jobs {
	static final String[] INTERNAL = { "shortcuts", "add_days", "signup_days", "signup_end", "sex_code", "is_past", "end_days" };
	static final String[] APPLY_KEYS = { "true_name", "sex", "identity", "height", "join_school_date" };
	static final String[] STATE_TEXT = { "", "待录取", "工作中", "工资未结", "待评价", "已完成" };

	static void register(Map<String, Api> m) {
		m.put("/parttime/parttime_list", Jobs::list);
		m.put("/parttime/select_parrtime", r -> ok("", cfg.getJSONObject("filters")));
		m.put("/parttime/get_round_parttime", r -> {
			double lat = r.d("latitude"), lon = r.d("longitude");
			JSONObject me = r.meOrNull();
			if (me != null && (lat != 0 || lon != 0)) me.put("latitude", lat).put("longitude", lon).put("last_seen", now());
			List<JSONObject> l = where("jobs", j -> km(lat, lon, j.optDouble("latitude", 0), j.optDouble("longitude", 0)) >= 0
					&& km(lat, lon, j.optDouble("latitude", 0), j.optDouble("longitude", 0)) <= 50);
			return page(r, rows(byDistance(l, lat, lon), lat, lon));
		});
		m.put("/parttime/detail", Jobs::detail);
		m.put("/parttime/follow_parttime", r -> {
			JSONObject u = r.me(), j = get("jobs", r.i("parttime_id"));
			if (j == null) return st(2, "该兼职不存在");
			t("favs").removeIf(x -> x.optInt("member_id") == u.optInt("id") && x.optInt("parttime_id") == j.optInt("id"));
			if (r.i("flag_type") == 2) return ok("已取消收藏", null);
			add("favs", o("member_id", u.getInt("id"), "parttime_id", j.getInt("id")));
			return ok("收藏成功", null);
		});
		m.put("/parttime/follow_company", r -> {
			JSONObject u = r.me(), c = get("companies", r.i("company_id"));
			if (c == null) return st(2, "该企业不存在");
			boolean had = t("follows").removeIf(x -> x.optInt("member_id") == u.optInt("id") && x.optInt("company_id") == c.optInt("id"));
			if (r.i("flag_type") == 2) return had ? ok("已取消关注", null) : st(2, "您还没有关注该企业");
			add("follows", o("member_id", u.getInt("id"), "company_id", c.getInt("id"), "add_time", now()));
			return ok("关注成功", null);
		});
		m.put("/parttime/apply_parttime", Jobs::apply);
		m.put("/parttime/get_apply_list", r -> {
			JSONObject me = r.meOrNull();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject x : newest(where("apps", x -> x.optInt("type") == r.i("apply_type") && x.optInt("subject_id") == r.i("subject_id") && x.optInt("is_close") == 0)))
				rows.add(Accounts.brief(Accounts.user(x.getInt("member_id")), me));
			return page(r, rows);
		});
		m.put("/parttime/my_parttime", r -> {
			JSONObject u = r.me();
			int tab = r.i("show_type");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject x : newest(myApps(u, 10))) {
				if (tab > 0 && (x.optInt("is_close") == 1 || x.optInt("apply_state") != tab)) continue;
				JSONObject j = get("jobs", x.getInt("subject_id")), c = get("companies", j.optInt("company_id"));
				rows.add(o("apply_id", x.getInt("id"), "parttime_id", j.getInt("id"), "company_id", j.optInt("company_id"), "info_number", j.optString("info_number"),
						"post_name", j.optString("post_name"), "job_content", j.optString("job_content").replaceAll("<[^>]*>", ""), "wages", j.optString("wages") + j.optString("wages_class"),
						"company_name", c == null ? "" : c.optString("company_name"), "job_group", j.optInt("job_group"), "is_close", x.optInt("is_close"),
						"apply_state", x.optInt("apply_state"), "wages_payment", x.optInt("wages_payment")));
			}
			return page(r, rows);
		});
		m.put("/parttime/cancel_apply", r -> {
			JSONObject u = r.me(), x = get("apps", r.i("apply_id"));
			if (x == null || x.optInt("member_id") != u.optInt("id") || x.optInt("type") != 10) return st(2, "报名记录不存在");
			if (x.optInt("is_close") == 1 || x.optInt("apply_state") != 1) return st(2, "当前状态不能退订");
			JSONObject j = get("jobs", x.getInt("subject_id"));
			if (r.i("flag") != 1) return ok("确定要退订「" + j.optString("post_name") + "」吗？退订会扣除2%信用度。", null);
			if (r.s("un_apply_memo").trim().isEmpty()) return st(2, "请选择退订原因");
			x.put("is_close", 1).put("un_apply_memo", r.s("un_apply_memo"));
			Accounts.credit(u, -2, "退订兼职：" + j.optString("post_name"));
			return ok("退订成功", null);
		});
		m.put("/parttime/cancel_type", r -> ok("", cfg.getJSONObject("cancel_types")));
		m.put("/parttime/parttime_sign", r -> {
			JSONObject u = r.me(), x = myApp(u, 10, r.i("parttime_id"));
			if (x == null || x.optInt("apply_state") != 2) return st(2, "您还没有被录取，不能签到");
			JSONObject j = get("jobs", r.i("parttime_id"));
			double d = km(r.d("latitude"), r.d("longitude"), j.optDouble("latitude", 0), j.optDouble("longitude", 0));
			if (r.d("latitude") == 0 && r.d("longitude") == 0) return st(2, "无法获取您的位置，签到失败");
			if (d > 5) return st(2, "您距离工作地点" + kmText(d) + "，请到达工作地点后再签到");
			if (fmt(now(), "yyyy-MM-dd").equals(x.optString("sign_date"))) return st(2, "今天已经签到过了");
			x.put("sign_date", fmt(now(), "yyyy-MM-dd")).put("sign_times", x.optInt("sign_times") + 1);
			return ok("签到成功", null);
		});
		m.put("/parttime/un_wages_paymen", r -> {
			JSONObject u = r.me(), x = myApp(u, 10, r.i("parttime_id"));
			if (x == null || x.optInt("apply_state") < 3 || x.optInt("wages_payment") == 1) return st(2, "当前状态不能确认工资");
			x.put("wages_payment", 1).put("apply_state", 4);
			JSONObject j = get("jobs", x.getInt("subject_id"));
			Money.move(u, true, toD(j.optString("wages")), j.getInt("id"), "兼职工资：" + j.optString("post_name"), 10);
			return ok("已确认收到工资，快去评价吧", null);
		});
		m.put("/parttime/parttime_get_userinfo", r -> {
			JSONObject u = r.me();
			JSONArray l = new JSONArray();
			for (String k : APPLY_KEYS) if (!u.optString(k).isEmpty()) l.put(k);
			return ok("", l);
		});
		m.put("/parttime/parttime_set_userinfo", r -> {
			JSONObject u = r.me();
			for (String k : APPLY_KEYS) if (r.has(k) && r.s(k).trim().isEmpty()) return st(2, "请填写完整的资料");
			for (String k : APPLY_KEYS) if (r.has(k)) Accounts.setField(u, k, r.s(k).trim());
			return ok("资料保存成功", null);
		});
		m.put("/parttime_led/apply_admit", r -> step(r, 1, 2, "已确认录取，请按时到岗"));
		m.put("/parttime_led/apply_finish", r -> {
			JSONObject j = step(r, 2, 3, "已确认工作结束，等待企业发放工资");
			if (j.getInt("status") == 1) Accounts.credit(r.me(), 1, "完成兼职：" + get("jobs", r.i("parttime_id")).optString("post_name"));
			return j;
		});
		m.put("/company_info/detail", r -> {
			JSONObject c = get("companies", r.i("company_id"));
			if (c == null) return st(2, "该企业不存在");
			browse(r, "浏览了企业：" + c.optString("company_name"));
			return ok("", company(c, r.meOrNull()));
		});

		// ------------------------------------------------ evaluate
		m.put("/evaluate/list_evaluate", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject e : newest(where("evaluations", x -> x.optInt("company_id") == r.i("user_id"))))
				rows.add(o("user_name", e.optString("user_name"), "dateline", e.optString("dateline"), "content", e.optString("content")));
			return page(r, rows);
		});
		m.put("/evaluate/get_evaluatetype", r -> ok("", cfg.getJSONArray("evaluate_types")));
		m.put("/evaluate/add_evaluate", r -> {
			JSONObject u = r.me(), x = myApp(u, 10, r.i("parttime_id"));
			if (x == null || x.optInt("apply_state") != 4) return st(2, "没有需要评价的兼职");
			double sum = 0;
			List<String> scores = items(r.s("scores"));
			for (String s : scores) sum += toD(s);
			JSONObject j = get("jobs", x.getInt("subject_id"));
			add("evaluations", o("company_id", j.optInt("company_id"), "member_id", u.getInt("id"), "user_name", Accounts.nick(u), "content", r.s("content"),
					"score", scores.isEmpty() ? 5 : sum / scores.size(), "evaluate_type", csv(r.s("evaluate_type")), "set_data_type", r.i("set_data_type"), "dateline", time(now())));
			x.put("apply_state", 5);
			return ok("评价成功，感谢您的参与", null);
		});

		// ------------------------------------------------ ranking
		m.put("/ranking/parttime_daren_rank", r -> ranking(r, "parttime_nums"));
		m.put("/ranking/credit_rank", r -> ranking(r, "credit"));
		m.put("/ranking/parttime_daren_detail", r -> {
			JSONObject u = r.me();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject x : newest(myApps(u, 10))) {
				JSONObject j = get("jobs", x.getInt("subject_id"));
				rows.add(o("post_name", j.optString("post_name"), "work_date", j.optString("work_date"), "ranknote", x.optInt("apply_state") >= 3 && x.optInt("is_close") == 0 ? "经验+1" : "",
						"apply_state", x.optInt("is_close") == 1 ? "已退订" : STATE_TEXT[Math.min(5, x.optInt("apply_state"))]));
			}
			return page(r, rows);
		});

		// ------------------------------------------------ activities and trainings
		for (final String kind : new String[] { "activity", "train" }) {
			final String table = kind.equals("train") ? "trainings" : "activities", idKey = kind + "_id";
			final int type = kind.equals("train") ? 30 : 20, comments = kind.equals("train") ? 60 : 70;
			m.put("/" + kind + "/" + kind + "_list", r -> {
				int show = r.i("show_type");
				List<JSONObject> rows = new ArrayList<>();
				for (JSONObject x : where(table, x -> kind.equals("train") && show == 2 ? x.optInt("train_class") == 40
						: show == (kind.equals("train") ? 3 : 2) ? past(x) : !past(x) && !(kind.equals("train") && x.optInt("train_class") == 40)))
					rows.add(event(x, type));
				return page(r, rows);
			});
			m.put("/" + kind + "/detail", r -> {
				JSONObject x = get(table, r.i(idKey)), me = r.meOrNull();
				if (x == null) return st(2, "内容不存在或已下线");
				browse(r, "浏览了" + (type == 30 ? "培训：" + x.optString("train_title") : "活动：" + x.optString("activity_title")));
				JSONObject d = event(x, type);
				for (Iterator<String> it = x.keys(); it.hasNext();) { String k = it.next(); if (!d.has(k) && !Arrays.asList(INTERNAL).contains(k)) d.put(k, x.get(k)); }
				d.put("comment_number", count("comments", c -> c.optInt("comment_type") == comments && c.optInt("subject_id") == x.optInt("id")));
				d.put("is_apply", me != null && myApp(me, type, x.getInt("id")) != null ? 2 : past(x) ? 4 : full(x, type) ? 3 : 1);
				return ok("", d);
			});
			m.put("/" + kind + "/" + kind + "_apply", r -> {
				JSONObject u = r.me(), x = get(table, r.i(idKey));
				if (x == null) return st(2, "内容不存在或已下线");
				String title = x.optString(kind.equals("train") ? "train_title" : "activity_title");
				if (myApp(u, type, x.getInt("id")) != null) return st(2, "您已经报名过了");
				if (past(x)) return st(2, "报名已经截止");
				if (full(x, type)) return st(2, "报名人数已满");
				if (r.i("flag") != 1) return ok("确定报名参加「" + title + "」吗？", null);
				if (!complete(u)) return st(13, "报名前请先完善您的个人资料");
				add("apps", o("member_id", u.getInt("id"), "type", type, "subject_id", x.getInt("id"), "apply_state", 2, "is_close", 0, "add_time", now()));
				return ok("报名成功，请准时参加", null);
			});
			m.put("/" + kind + "/apply_list", r -> {
				JSONObject u = r.me();
				List<JSONObject> rows = new ArrayList<>();
				for (JSONObject a : newest(where("apps", a -> a.optInt("member_id") == u.optInt("id") && a.optInt("type") == type))) {
					JSONObject x = get(table, a.getInt("subject_id")), row = event(x, type);
					row.put("id", a.getInt("id")).put(idKey, x.getInt("id")).put("apply_state", a.optInt("is_close") == 1 ? 1 : past(x) ? 3 : 2);
					rows.add(row);
				}
				return page(r, rows);
			});
			m.put("/" + kind + "/cancel_apply", r -> {
				JSONObject u = r.me(), a = get("apps", r.i("apply_id"));
				if (a == null || a.optInt("member_id") != u.optInt("id") || a.optInt("type") != type || a.optInt("is_close") == 1) return st(2, "报名记录不存在或已退订");
				if (past(get(table, a.getInt("subject_id")))) return st(2, "已过报名截止时间，不能退订");
				if (r.i("flag") != 1) return ok("确定要退订吗？", null);
				a.put("is_close", 1);
				return ok("退订成功", null);
			});
		}
		m.put("/red_dot/main_index_page", r -> {
			JSONArray act = new JSONArray(), tr = new JSONArray();
			for (JSONObject x : t("activities")) if (!past(x)) act.put(o("id", x.getInt("id"), "signup_end_date", x.optInt("signup_end")));
			for (JSONObject x : t("trainings")) if (!past(x)) tr.put(o("id", x.getInt("id"), "signup_end_date", x.optInt("signup_end")));
			return ok("", o("activity_data", act, "train_data", tr));
		});

		// ------------------------------------------------ job tips (发现兼职)
		m.put("/member_info_sharing/add", r -> tip(r, null));
		m.put("/member_info_sharing/edit", r -> {
			JSONObject t = get("tips", r.i("id"));
			if (t == null || t.optInt("member_id") != r.me().optInt("id")) return st(2, "记录不存在");
			return tip(r, t);
		});
		m.put("/member_info_sharing/index", r -> {
			JSONObject u = r.me();
			return page(r, newest(where("tips", x -> x.optInt("member_id") == u.optInt("id"))));
		});
	}

	// ---------------------------------------------------------------- jobs

	static JSONObject list(Req r) throws Exception {
		JSONObject me = r.meOrNull();
		String city = r.s("city_code");
		int shortcut = r.i("shortcut");
		boolean index = r.i("is_index") == 1;
		List<JSONObject> l = new ArrayList<>();
		JSONObject custom = shortcut == 10 ? Accounts.customized(r.me()) : null;
		for (JSONObject j : t("jobs")) {
			if (r.i("company_id") > 0) {
				if (j.optInt("company_id") != r.i("company_id") || j.optInt("id") == r.i("not_id")) continue;
			} else {
				if (!city.isEmpty() && !city.equals(j.optString("city_code"))) continue;
				if (index) { l.add(j); continue; }
				if (shortcut == 112 && j.optInt("job_group") != 12 || shortcut == 113 && j.optInt("job_group") != 13 || shortcut == 9 && j.optInt("job_group") != 2) continue;
				if ((shortcut == 2 || shortcut == 4 || shortcut == 6) && !("," + j.optString("shortcuts").replaceAll("[\\[\\] ]", "") + ",").contains("," + shortcut + ",")) continue;
				if (custom != null && !fits(j, custom, r.me())) continue;
				if (r.i("type") == 1 && !r.s("keywords").isEmpty()) {
					String text = j.optString("post_name") + j.optString("area_name") + j.optString("job_content") + get("companies", j.optInt("company_id")).optString("company_name");
					if (!text.contains(r.s("keywords").trim())) continue;
				}
				if (!filters(r, j)) continue;
			}
			l.add(j);
		}
		double lat = r.d("latitude"), lon = r.d("longitude");
		if (r.i("is_near") == 1) byDistance(l, lat, lon);
		else Collections.sort(l, (a, b) -> a.optInt("is_top") != b.optInt("is_top") ? b.optInt("is_top") - a.optInt("is_top") : b.optInt("add_time") - a.optInt("add_time"));
		JSONObject env = page(r, rows(l, r.i("is_near") == 1 ? lat : 0, r.i("is_near") == 1 ? lon : 0));
		if (r.p() == 1 && r.i("company_id") == 0) env.put("ad_data", cfg.getJSONArray("home_ads").toString());
		if (index) {
			if (env.getInt("status") != 1) env = ok(env.getString("info"), new JSONArray());
			if (r.p() == 1) {
				JSONArray act = new JSONArray(), tr = new JSONArray();
				for (JSONObject x : t("activities")) if (!past(x)) act.put(event(x, 20));
				for (JSONObject x : t("trainings")) if (!past(x) && x.optInt("train_class") != 40) tr.put(event(x, 30));
				env.put("index_menu_time", cfg.optInt("index_menu_time")).put("is_ad", 1).put("activity_num", act.length()).put("activity_data", act)
						.put("train_num", tr.length()).put("train_data", tr);
			}
		}
		return env;
	}

	static boolean filters(Req r, JSONObject j) {
		JSONObject f = cfg.optJSONObject("filters");
		for (Iterator<String> it = f.keys(); it.hasNext();) {
			String k = it.next(), v = r.s(k);
			if (v.isEmpty() || v.equals("0")) continue;
			if (k.equals("add_time")) { if (j.optInt("add_time") < now() - toInt(v) * 86400) return false; }
			else if (k.equals("sex_limit")) { if (!j.optString("sex_code").equals("0") && !j.optString("sex_code").equals(v)) return false; }
			else if (!j.optString(k).equals(v)) return false;
		}
		return true;
	}

	/** job customisation (shortcut 10): types, groups, sex/height (own profile when auto_info=1) and minimum wages */
	static boolean fits(JSONObject j, JSONObject c, JSONObject u) {
		List<String> types = items(c.optString("parttime_type")), groups = items(c.optString("group_type"));
		if (!types.isEmpty() && !types.contains(j.optString("job_type"))) return false;
		if (!groups.isEmpty() && !groups.contains("0") && !groups.contains(j.optString("job_group"))) return false;
		int sex = c.optInt("auto_info") == 1 ? toInt(u.optString("sex")) : c.optInt("sex");
		if (sex > 0 && !j.optString("sex_code").equals("0") && !j.optString("sex_code").equals(String.valueOf(sex))) return false;
		return toD(j.optString("wages")) >= c.optInt("wages");
	}

	static List<JSONObject> byDistance(List<JSONObject> l, double lat, double lon) {
		Collections.sort(l, (a, b) -> Double.compare(km(lat, lon, a.optDouble("latitude", 0), a.optDouble("longitude", 0)), km(lat, lon, b.optDouble("latitude", 0), b.optDouble("longitude", 0))));
		return l;
	}

	static List<JSONObject> rows(List<JSONObject> jobs, double lat, double lon) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject j : jobs) l.add(jobRow(j, lat, lon));
		return l;
	}

	static JSONObject jobRow(JSONObject j, double lat, double lon) throws Exception {
		JSONObject r = copy(j), c = get("companies", j.optInt("company_id"));
		for (String k : INTERNAL) r.remove(k);
		int applied = applied(10, j.getInt("id"));
		r.put("web_a_num", String.valueOf(applied)).put("distance", lat == 0 && lon == 0 ? "" : kmText(km(lat, lon, j.optDouble("latitude", 0), j.optDouble("longitude", 0))));
		r.put("parttime_state", j.optInt("signup_end") < now() ? 3 : applied >= toInt(j.optString("web_num")) ? 2 : j.optInt("parttime_state"));
		r.put("signup_end_time", time(j.optInt("signup_end"))).put("signup_end_time_stamp", j.optInt("signup_end"));
		r.put("company_name", c.optString("company_name")).put("company_hallmark", c.optInt("company_hallmark")).put("company_evaluate", evaluate(c));
		return r;
	}

	static JSONObject detail(Req r) throws Exception {
		JSONObject j = get("jobs", r.i("parttime_id")), me = r.meOrNull();
		if (j == null) return st(2, "该兼职不存在或已下线");
		browse(r, "浏览了兼职：" + j.optString("post_name"));
		JSONObject d = jobRow(j, 0, 0), c = company(get("companies", j.optInt("company_id")), me);
		for (Iterator<String> it = c.keys(); it.hasNext();) { String k = it.next(); d.put(k, c.get(k)); }
		d.put("comment_number", count("comments", x -> x.optInt("comment_type") == 50 && x.optInt("subject_id") == j.optInt("id")));
		d.put("vip_level", me == null ? 0 : me.optInt("vip_level")).put("is_my_share", 0);
		d.put("is_attention", me != null && first("favs", x -> x.optInt("member_id") == me.optInt("id") && x.optInt("parttime_id") == j.optInt("id")) != null ? 1 : 2);
		return ok("", d);
	}

	static JSONObject company(JSONObject c, JSONObject me) throws Exception {
		int id = c.getInt("id");
		return o("company_id", id, "company_name", c.optString("company_name"), "company_hallmark", c.optInt("company_hallmark"), "company_reg_time", c.optString("company_reg_time"),
				"company_attention_num", c.optInt("attention_base") + count("follows", x -> x.optInt("company_id") == id), "logo_path", c.optString("logo_path"),
				"company_admit", c.optString("company_admit"), "company_credit", c.optInt("company_credit"), "company_evaluate", evaluate(c),
				"company_evaluate_number", count("evaluations", x -> x.optInt("company_id") == id), "company_about", c.optString("company_about"),
				"company_attention", me != null && first("follows", x -> x.optInt("member_id") == me.optInt("id") && x.optInt("company_id") == id) != null ? 1 : 2);
	}

	static int evaluate(JSONObject c) {
		List<JSONObject> e = where("evaluations", x -> x.optInt("company_id") == c.optInt("id"));
		if (e.isEmpty()) return c.optInt("company_evaluate");
		double s = 0;
		for (JSONObject x : e) s += x.optDouble("score", 5);
		return (int) Math.round(s / e.size() * 20);
	}

	static JSONObject apply(Req r) throws Exception {
		JSONObject u = r.me(), j = get("jobs", r.i("parttime_id"));
		if (j == null) return st(2, "该兼职不存在或已下线");
		if (myApp(u, 10, j.getInt("id")) != null) return st(2, "您已经报名过该兼职了");
		JSONObject row = jobRow(j, 0, 0);
		if (row.getInt("parttime_state") == 3) return st(2, "该兼职已经截止报名");
		if (row.getInt("parttime_state") == 2) return st(2, "该兼职已经报满");
		if (j.optInt("is_free_job") == 0 && u.optInt("vip_level") != 1) return st(2, "该兼职仅限VIP会员报名");
		if (u.optInt("credit") < 60) return st(2, "您的信用度不足60%，暂时无法报名");
		if (!j.optString("sex_code").equals("0") && !j.optString("sex_code").equals(u.optString("sex"))) return st(2, "该兼职" + j.optString("sex_limit") + "报名");
		if (!complete(u)) return st(13, "报名前请先完善您的报名资料");
		add("apps", o("member_id", u.getInt("id"), "type", 10, "subject_id", j.getInt("id"), "apply_state", 1, "is_close", 0, "wages_payment", 0, "add_time", now()));
		return ok("报名成功，请保持电话畅通，等待企业录取", null);
	}

	static JSONObject step(Req r, int from, int to, String info) throws Exception {
		JSONObject x = myApp(r.me(), 10, r.i("parttime_id"));
		if (x == null || x.optInt("apply_state") != from) return st(2, "当前状态不能进行此操作");
		x.put("apply_state", to).put("action_memo", r.s("action_memo"));
		return ok(info, null);
	}

	static JSONObject attention(Req r) throws Exception {
		JSONObject u = r.me();
		List<JSONObject> rows = new ArrayList<>();
		if (r.i("att_type") == 40) {
			for (JSONObject f : newest(where("follows", x -> x.optInt("member_id") == u.optInt("id")))) rows.add(company(get("companies", f.getInt("company_id")), u));
		} else if (r.i("att_type") == 20) {
			for (JSONObject x : newest(where("msgs", x -> x.optInt("receiver_user_id") == u.optInt("id") && x.optInt("action_type") / 10 == 5 && x.optInt("detail_id") > 0)))
				rows.add(jobRow(get("jobs", x.getInt("detail_id")), 0, 0).put("browse_target_id", x.getInt("detail_id")));
		} else {
			for (JSONObject f : newest(where("favs", x -> x.optInt("member_id") == u.optInt("id")))) rows.add(jobRow(get("jobs", f.getInt("parttime_id")), 0, 0).put("parttime_id", f.getInt("parttime_id")));
		}
		return page(r, rows);
	}

	static JSONObject ranking(Req r, String key) throws Exception {
		List<JSONObject> l = where("members", x -> x.optInt("reg_next") >= 3);
		Map<Integer, Integer> val = new HashMap<>();
		for (JSONObject x : l) val.put(x.getInt("id"), key.equals("credit") ? x.optInt("credit") : doneJobs(x.getInt("id")));
		Collections.sort(l, (a, b) -> val.get(b.optInt("id")) - val.get(a.optInt("id")));
		List<JSONObject> rows = new ArrayList<>();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (JSONObject x : l) {
			int by = toInt(x.optString("birthday_year"));
			rows.add(o("user_id", x.getInt("id"), "show_name", x.optString("nike_name"), "avatar", Accounts.avatar(x), "rank", "LV" + level(doneJobs(x.getInt("id"))),
					"age", by > 0 ? String.valueOf(year - by) : "", "sign_name", x.optString("signature"), "sex", x.optString("sex"), "credit", x.optInt("credit")));
		}
		return page(r, rows);
	}

	/** level = max i &lt;= 50 with i + i²/2 &lt;= jobs done */
	static int level(int n) {
		int i = 0;
		while (i < 50 && (i + 1) + (i + 1) * (i + 1) / 2.0 <= n) i++;
		return i;
	}

	// ---------------------------------------------------------------- applications

	static List<JSONObject> myApps(JSONObject u, int type) { return where("apps", x -> x.optInt("member_id") == u.optInt("id") && x.optInt("type") == type); }

	static JSONObject myApp(JSONObject u, int type, int subject) {
		return first("apps", x -> x.optInt("member_id") == u.optInt("id") && x.optInt("type") == type && x.optInt("subject_id") == subject && x.optInt("is_close") == 0);
	}

	static int applied(int type, int subject) { return count("apps", x -> x.optInt("type") == type && x.optInt("subject_id") == subject && x.optInt("is_close") == 0); }

	static boolean complete(JSONObject u) {
		for (String k : APPLY_KEYS) if (u.optString(k).isEmpty()) return false;
		return true;
	}

	static int doneJobs(int member) { return count("apps", x -> x.optInt("member_id") == member && x.optInt("type") == 10 && x.optInt("is_close") == 0 && x.optInt("apply_state") >= 3); }

	/** badge counts for my_parttime tabs 1..4 (element 0 = all open applications) */
	static JSONArray badges(int member) {
		int[] n = new int[5];
		for (JSONObject x : where("apps", x -> x.optInt("member_id") == member && x.optInt("type") == 10 && x.optInt("is_close") == 0)) {
			n[0]++;
			if (x.optInt("apply_state") <= 4) n[x.optInt("apply_state")]++;
		}
		JSONArray a = new JSONArray();
		for (int v : n) a.put(v);
		return a;
	}

	static List<JSONObject> footmarks(int member) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : newest(where("apps", x -> x.optInt("member_id") == member && x.optInt("is_close") == 0))) {
			int type = x.optInt("type");
			JSONObject s = get(type == 10 ? "jobs" : type == 20 ? "activities" : "trainings", x.getInt("subject_id"));
			l.add(o("apply_date", fmt(x.optInt("add_time"), "yyyy-MM-dd"), "detail_title", s.optString(type == 10 ? "post_name" : type == 20 ? "activity_title" : "train_title"),
					"detail_id", s.getInt("id"), "subject_type", type));
		}
		return l;
	}

	// ---------------------------------------------------------------- activities, trainings, tips

	static boolean past(JSONObject x) { return x.optInt("is_past") == 1 || x.optInt("signup_end") < now(); }

	static boolean full(JSONObject x, int type) { return x.optInt("num") > 0 && applied(type, x.optInt("id")) >= x.optInt("num"); }

	static JSONObject event(JSONObject x, int type) throws Exception {
		String[] keys = type == 30 ? new String[] { "id", "img_url", "train_title", "train_describe", "train_class", "train_date", "start_time", "end_time", "num", "sex_limit" }
				: new String[] { "id", "img_url", "activity_title", "activity_description", "activity_date", "start_time", "end_time", "num", "sex_limit" };
		JSONObject r = new JSONObject(x, keys);
		r.put("a_num", applied(type, x.getInt("id"))).put("signup_end_date", x.optInt("signup_end"));
		return r;
	}

	static void browse(Req r, String text) throws Exception {
		JSONObject me = r.meOrNull();
		if (me != null) add("browse", o("member_id", me.getInt("id"), "browse_content", text, "add_time", time(now())));
	}

	static JSONObject tip(Req r, JSONObject t) throws Exception {
		JSONObject u = r.me();
		if (r.s("contact").trim().isEmpty()) return st(2, "请填写企业联系电话");
		if (r.s("content").trim().isEmpty() && r.s("imgs_url1").isEmpty()) return st(2, "请填写兼职描述或上传照片");
		// status 2 = 等待审核 (editable); 1 成功发现, 3 审核中, 4 审核未通过 are set by the review, which is not part of the app
		if (t == null) t = add("tips", o("member_id", u.getInt("id"), "dateline", now(), "use_amount", "0", "invite_num", 0, "invite_money", "0", "auto_num", 0, "auto_money", "0",
				"parttime_id", 0, "parttime_time", 0, "post_name", "", "status", 2, "process_time", 0));
		t.put("contact", r.s("contact")).put("content", r.s("content")).put("process_text", "等待审核");
		for (int i = 1; i <= 3; i++) t.put("img_url" + i, r.s("imgs_url" + i));
		return ok(r.path.endsWith("edit") ? "修改成功，等待审核" : "提交成功，审核通过后将获得奖励", null);
	}
}
