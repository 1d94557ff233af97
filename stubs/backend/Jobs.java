// Stand-in for the app's server: jobs, applications, companies, reviews, rankings, activities,
// trainings and job tips.
package backend;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.BackendServer.Api;
import backend.BackendServer.Req;

import static backend.BackendServer.*;
import static backend.Store.*;

final class Jobs {
	static final String[] INTERNAL = { "shortcuts", "add_days", "signup_days", "signup_end", "sex_code",
			"is_past", "end_days" };
	static final String[] APPLY_KEYS = { "true_name", "sex", "identity", "height", "join_school_date" };
	static final String[] STATE_TEXT = { "", "待录取", "工作中", "工资未结", "待评价", "已完成" };
	static final String[] TRAINING_KEYS = { "id", "img_url", "train_title", "train_describe", "train_class",
			"train_date", "start_time", "end_time", "num", "sex_limit" };
	static final String[] ACTIVITY_KEYS = { "id", "img_url", "activity_title", "activity_description",
			"activity_date", "start_time", "end_time", "num", "sex_limit" };

	static void register(Map<String, Api> m) {
		m.put("/parttime/parttime_list", Jobs::list);
		m.put("/parttime/select_parrtime", r -> ok("", cfg.getJSONObject("filters")));
		m.put("/parttime/get_round_parttime", r -> {
			double lat = r.doubleParam("latitude"), lon = r.doubleParam("longitude");
			JSONObject me = r.meOrNull();
			if (me != null && (lat != 0 || lon != 0)) {
				me.put("latitude", lat).put("longitude", lon).put("last_seen", now());
			}
			List<JSONObject> l = where("jobs", j -> {
				double distance = km(lat, lon, j.optDouble("latitude", 0), j.optDouble("longitude", 0));
				return distance >= 0 && distance <= 50;
			});
			return page(r, rows(byDistance(l, lat, lon), lat, lon));
		});
		m.put("/parttime/detail", Jobs::detail);
		m.put("/parttime/follow_parttime", r -> {
			JSONObject u = r.me(), j = get("jobs", r.intParam("parttime_id"));
			if (j == null) {
				return status(2, "该兼职不存在");
			}
			table("favs").removeIf(x -> x.optInt("member_id") == u.optInt("id")
					&& x.optInt("parttime_id") == j.optInt("id"));
			if (r.intParam("flag_type") == 2) {
				return ok("已取消收藏", null);
			}
			add("favs", json("member_id", u.getInt("id"), "parttime_id", j.getInt("id")));
			return ok("收藏成功", null);
		});
		m.put("/parttime/follow_company", r -> {
			JSONObject u = r.me(), c = get("companies", r.intParam("company_id"));
			if (c == null) {
				return status(2, "该企业不存在");
			}
			boolean had = table("follows").removeIf(x -> x.optInt("member_id") == u.optInt("id")
					&& x.optInt("company_id") == c.optInt("id"));
			if (r.intParam("flag_type") == 2) {
				return had ? ok("已取消关注", null) : status(2, "您还没有关注该企业");
			}
			add("follows", json("member_id", u.getInt("id"), "company_id", c.getInt("id"),
					"add_time", now()));
			return ok("关注成功", null);
		});
		m.put("/parttime/apply_parttime", Jobs::apply);
		m.put("/parttime/get_apply_list", r -> {
			JSONObject me = r.meOrNull();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject x : newest(where("apps", x -> x.optInt("type") == r.intParam("apply_type")
					&& x.optInt("subject_id") == r.intParam("subject_id") && x.optInt("is_close") == 0))) {
				rows.add(Accounts.brief(Accounts.user(x.getInt("member_id")), me));
			}
			return page(r, rows);
		});
		m.put("/parttime/my_parttime", r -> {
			JSONObject u = r.me();
			int tab = r.intParam("show_type");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject x : newest(myApps(u, 10))) {
				if (tab > 0 && (x.optInt("is_close") == 1 || x.optInt("apply_state") != tab)) {
					continue;
				}
				JSONObject j = get("jobs", x.getInt("subject_id")),
						c = get("companies", j.optInt("company_id"));
				rows.add(json("apply_id", x.getInt("id"), "parttime_id", j.getInt("id"),
						"company_id", j.optInt("company_id"), "info_number", j.optString("info_number"),
						"post_name", j.optString("post_name"),
						"job_content", j.optString("job_content").replaceAll("<[^>]*>", ""),
						"wages", j.optString("wages") + j.optString("wages_class"),
						"company_name", c == null ? "" : c.optString("company_name"),
						"job_group", j.optInt("job_group"), "is_close", x.optInt("is_close"),
						"apply_state", x.optInt("apply_state"), "wages_payment", x.optInt("wages_payment")));
			}
			return page(r, rows);
		});
		m.put("/parttime/cancel_apply", r -> {
			JSONObject u = r.me(), x = get("apps", r.intParam("apply_id"));
			if (x == null || x.optInt("member_id") != u.optInt("id") || x.optInt("type") != 10) {
				return status(2, "报名记录不存在");
			}
			if (x.optInt("is_close") == 1 || x.optInt("apply_state") != 1) {
				return status(2, "当前状态不能退订");
			}
			JSONObject j = get("jobs", x.getInt("subject_id"));
			if (r.intParam("flag") != 1) {
				return ok("确定要退订「" + j.optString("post_name") + "」吗？退订会扣除2%信用度。", null);
			}
			if (r.param("un_apply_memo").trim().isEmpty()) {
				return status(2, "请选择退订原因");
			}
			x.put("is_close", 1).put("un_apply_memo", r.param("un_apply_memo"));
			Accounts.credit(u, -2, "退订兼职：" + j.optString("post_name"));
			return ok("退订成功", null);
		});
		m.put("/parttime/cancel_type", r -> ok("", cfg.getJSONObject("cancel_types")));
		m.put("/parttime/parttime_sign", r -> {
			JSONObject u = r.me(), x = myApp(u, 10, r.intParam("parttime_id"));
			if (x == null || x.optInt("apply_state") != 2) {
				return status(2, "您还没有被录取，不能签到");
			}
			JSONObject j = get("jobs", r.intParam("parttime_id"));
			double d = km(r.doubleParam("latitude"), r.doubleParam("longitude"), j.optDouble("latitude", 0),
					j.optDouble("longitude", 0));
			if (r.doubleParam("latitude") == 0 && r.doubleParam("longitude") == 0) {
				return status(2, "无法获取您的位置，签到失败");
			}
			if (d > 5) {
				return status(2, "您距离工作地点" + kmText(d) + "，请到达工作地点后再签到");
			}
			if (fmt(now(), "yyyy-MM-dd").equals(x.optString("sign_date"))) {
				return status(2, "今天已经签到过了");
			}
			x.put("sign_date", fmt(now(), "yyyy-MM-dd")).put("sign_times", x.optInt("sign_times") + 1);
			return ok("签到成功", null);
		});
		m.put("/parttime/un_wages_paymen", r -> {
			JSONObject u = r.me(), x = myApp(u, 10, r.intParam("parttime_id"));
			if (x == null || x.optInt("apply_state") < 3 || x.optInt("wages_payment") == 1) {
				return status(2, "当前状态不能确认工资");
			}
			x.put("wages_payment", 1).put("apply_state", 4);
			JSONObject j = get("jobs", x.getInt("subject_id"));
			Money.move(u, true, toD(j.optString("wages")), j.getInt("id"), "兼职工资：" + j.optString("post_name"),
					10);
			return ok("已确认收到工资，快去评价吧", null);
		});
		m.put("/parttime/parttime_get_userinfo", r -> {
			JSONObject u = r.me();
			JSONArray l = new JSONArray();
			for (String k : APPLY_KEYS) {
				if (!u.optString(k).isEmpty()) {
					l.put(k);
				}
			}
			return ok("", l);
		});
		m.put("/parttime/parttime_set_userinfo", r -> {
			JSONObject u = r.me();
			for (String k : APPLY_KEYS) {
				if (r.has(k) && r.param(k).trim().isEmpty()) {
					return status(2, "请填写完整的资料");
				}
			}
			for (String k : APPLY_KEYS) {
				if (r.has(k)) {
					Accounts.setField(u, k, r.param(k).trim());
				}
			}
			return ok("资料保存成功", null);
		});
		m.put("/parttime_led/apply_admit", r -> step(r, 1, 2, "已确认录取，请按时到岗"));
		m.put("/parttime_led/apply_finish", r -> {
			JSONObject j = step(r, 2, 3, "已确认工作结束，等待企业发放工资");
			if (j.getInt("status") == 1) {
				Accounts.credit(r.me(), 1,
						"完成兼职：" + get("jobs", r.intParam("parttime_id")).optString("post_name"));
			}
			return j;
		});
		m.put("/company_info/detail", r -> {
			JSONObject c = get("companies", r.intParam("company_id"));
			if (c == null) {
				return status(2, "该企业不存在");
			}
			browse(r, "浏览了企业：" + c.optString("company_name"));
			return ok("", company(c, r.meOrNull()));
		});

		// ------------------------------------------------ evaluate
		m.put("/evaluate/list_evaluate", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject e : newest(where("evaluations",
					x -> x.optInt("company_id") == r.intParam("user_id")))) {
				rows.add(json("user_name", e.optString("user_name"), "dateline", e.optString("dateline"),
						"content", e.optString("content")));
			}
			return page(r, rows);
		});
		m.put("/evaluate/get_evaluatetype", r -> ok("", cfg.getJSONArray("evaluate_types")));
		m.put("/evaluate/add_evaluate", r -> {
			JSONObject u = r.me(), x = myApp(u, 10, r.intParam("parttime_id"));
			if (x == null || x.optInt("apply_state") != 4) {
				return status(2, "没有需要评价的兼职");
			}
			double sum = 0;
			List<String> scores = items(r.param("scores"));
			for (String s : scores) {
				sum += toD(s);
			}
			JSONObject j = get("jobs", x.getInt("subject_id"));
			add("evaluations", json("company_id", j.optInt("company_id"), "member_id", u.getInt("id"),
					"user_name", Accounts.nick(u), "content", r.param("content"),
					"score", scores.isEmpty() ? 5 : sum / scores.size(),
					"evaluate_type", csv(r.param("evaluate_type")),
					"set_data_type", r.intParam("set_data_type"), "dateline", time(now())));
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
				boolean closed = x.optInt("is_close") == 1;
				String state = closed ? "已退订" : STATE_TEXT[Math.min(5, x.optInt("apply_state"))];
				rows.add(json("post_name", j.optString("post_name"), "work_date", j.optString("work_date"),
						"ranknote", x.optInt("apply_state") >= 3 && !closed ? "经验+1" : "",
						"apply_state", state));
			}
			return page(r, rows);
		});

		// ------------------------------------------------ activities and trainings
		for (final String kind : new String[] { "activity", "train" }) {
			final String tableName = kind.equals("train") ? "trainings" : "activities", idKey = kind + "_id";
			final int type = kind.equals("train") ? 30 : 20, comments = kind.equals("train") ? 60 : 70;
			m.put("/" + kind + "/" + kind + "_list", r -> {
				int show = r.intParam("show_type");
				List<JSONObject> rows = new ArrayList<>();
				// trainings: 2 = online courses (class 40), 3 = past; activities: 2 = past; else the open ones
				int pastTab = kind.equals("train") ? 3 : 2;
				for (JSONObject x : table(tableName)) {
					boolean online = kind.equals("train") && x.optInt("train_class") == 40;
					boolean listed = kind.equals("train") && show == 2 ? online
							: show == pastTab ? past(x) : !past(x) && !online;
					if (listed) {
						rows.add(event(x, type));
					}
				}
				return page(r, rows);
			});
			m.put("/" + kind + "/detail", r -> {
				JSONObject x = get(tableName, r.intParam(idKey)), me = r.meOrNull();
				if (x == null) {
					return status(2, "内容不存在或已下线");
				}
				String title = type == 30 ? "培训：" + x.optString("train_title")
						: "活动：" + x.optString("activity_title");
				browse(r, "浏览了" + title);
				JSONObject d = event(x, type);
				for (Iterator<String> it = x.keys(); it.hasNext();) {
					String k = it.next();
					if (!d.has(k) && !Arrays.asList(INTERNAL).contains(k)) {
						d.put(k, x.get(k));
					}
				}
				d.put("comment_number", count("comments",
						c -> c.optInt("comment_type") == comments && c.optInt("subject_id") == x.optInt("id")));
				boolean applied = me != null && myApp(me, type, x.getInt("id")) != null;
				d.put("is_apply", applied ? 2 : past(x) ? 4 : full(x, type) ? 3 : 1);
				return ok("", d);
			});
			m.put("/" + kind + "/" + kind + "_apply", r -> {
				JSONObject u = r.me(), x = get(tableName, r.intParam(idKey));
				if (x == null) {
					return status(2, "内容不存在或已下线");
				}
				String title = x.optString(kind.equals("train") ? "train_title" : "activity_title");
				if (myApp(u, type, x.getInt("id")) != null) {
					return status(2, "您已经报名过了");
				}
				if (past(x)) {
					return status(2, "报名已经截止");
				}
				if (full(x, type)) {
					return status(2, "报名人数已满");
				}
				if (r.intParam("flag") != 1) {
					return ok("确定报名参加「" + title + "」吗？", null);
				}
				if (!complete(u)) {
					return status(13, "报名前请先完善您的个人资料");
				}
				add("apps", json("member_id", u.getInt("id"), "type", type, "subject_id", x.getInt("id"),
						"apply_state", 2, "is_close", 0, "add_time", now()));
				return ok("报名成功，请准时参加", null);
			});
			m.put("/" + kind + "/apply_list", r -> {
				JSONObject u = r.me();
				List<JSONObject> rows = new ArrayList<>();
				for (JSONObject a : newest(where("apps", a -> a.optInt("member_id") == u.optInt("id")
						&& a.optInt("type") == type))) {
					JSONObject x = get(tableName, a.getInt("subject_id")), row = event(x, type);
					row.put("id", a.getInt("id")).put(idKey, x.getInt("id")).put("apply_state",
							a.optInt("is_close") == 1 ? 1 : past(x) ? 3 : 2);
					rows.add(row);
				}
				return page(r, rows);
			});
			m.put("/" + kind + "/cancel_apply", r -> {
				JSONObject u = r.me(), a = get("apps", r.intParam("apply_id"));
				if (a == null || a.optInt("member_id") != u.optInt("id") || a.optInt("type") != type
						|| a.optInt("is_close") == 1) {
					return status(2, "报名记录不存在或已退订");
				}
				if (past(get(tableName, a.getInt("subject_id")))) {
					return status(2, "已过报名截止时间，不能退订");
				}
				if (r.intParam("flag") != 1) {
					return ok("确定要退订吗？", null);
				}
				a.put("is_close", 1);
				return ok("退订成功", null);
			});
		}
		m.put("/red_dot/main_index_page", r -> {
			JSONArray act = new JSONArray(), tr = new JSONArray();
			for (JSONObject x : table("activities")) {
				if (!past(x)) {
					act.put(json("id", x.getInt("id"), "signup_end_date", x.optInt("signup_end")));
				}
			}
			for (JSONObject x : table("trainings")) {
				if (!past(x)) {
					tr.put(json("id", x.getInt("id"), "signup_end_date", x.optInt("signup_end")));
				}
			}
			return ok("", json("activity_data", act, "train_data", tr));
		});

		// ------------------------------------------------ job tips
		m.put("/member_info_sharing/add", r -> tip(r, null));
		m.put("/member_info_sharing/edit", r -> {
			JSONObject t = get("tips", r.intParam("id"));
			if (t == null || t.optInt("member_id") != r.me().optInt("id")) {
				return status(2, "记录不存在");
			}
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
		String city = r.param("city_code");
		int shortcut = r.intParam("shortcut"), signupType = r.intParam("is_signup_type");
		boolean index = r.intParam("is_index") == 1;
		List<JSONObject> l = new ArrayList<>();
		JSONObject custom = shortcut == 10 ? Accounts.customized(r.me()) : null;
		for (JSONObject j : table("jobs")) {
			if (r.intParam("company_id") > 0) {
				if (j.optInt("company_id") != r.intParam("company_id")
						|| j.optInt("id") == r.intParam("not_id")) {
					continue;
				}
			} else {
				if (!city.isEmpty() && !city.equals(j.optString("city_code"))) {
					continue;
				}
				if (index) {
					l.add(j);
					continue;
				}
				int group = j.optInt("job_group");
				if (shortcut == 112 && group != 12 || shortcut == 113 && group != 13
						|| shortcut == 9 && group != 2) {
					continue;
				}
				String shortcuts = "," + j.optString("shortcuts").replaceAll("[\\[\\] ]", "") + ",";
				boolean marked = shortcuts.contains("," + shortcut + ",");
				if ((shortcut == 2 || shortcut == 4 || shortcut == 6) && !marked) {
					continue;
				}
				// is_signup_type 1: signup still open, 2: 往期 (signup ended);
				// shortcut 7 老东家: jobs of the companies that took the member on
				if (signupType == 1 && past(j) || signupType == 2 && !past(j)) {
					continue;
				}
				if (shortcut == 7 && (me == null || !workedFor(me, j.optInt("company_id")))) {
					continue;
				}
				if (custom != null && !fits(j, custom, r.me())) {
					continue;
				}
				if (r.intParam("type") == 1 && !r.param("keywords").isEmpty()) {
					String text = j.optString("post_name") + j.optString("area_name")
							+ j.optString("job_content")
							+ get("companies", j.optInt("company_id")).optString("company_name");
					if (!text.contains(r.param("keywords").trim())) {
						continue;
					}
				}
				if (!filters(r, j)) {
					continue;
				}
			}
			l.add(j);
		}
		double lat = r.doubleParam("latitude"), lon = r.doubleParam("longitude");
		if (r.intParam("is_near") == 1) {
			byDistance(l, lat, lon);
		} else {
			Collections.sort(l, (a, b) -> a.optInt("is_top") != b.optInt("is_top")
					? b.optInt("is_top") - a.optInt("is_top")
					: b.optInt("add_time") - a.optInt("add_time"));
		}
		boolean near = r.intParam("is_near") == 1;
		JSONObject env = page(r, rows(l, near ? lat : 0, near ? lon : 0));
		if (index && env.getInt("status") != 1) {
			env = ok(env.getString("info"), new JSONArray());
		}
		if (r.pageNumber() == 1 && r.intParam("company_id") == 0) {
			env.put("ad_data", cfg.getJSONArray("home_ads").toString());
		}
		if (index) {
			if (r.pageNumber() == 1) {
				JSONArray act = new JSONArray(), tr = new JSONArray();
				for (JSONObject x : table("activities")) {
					if (!past(x)) {
						act.put(event(x, 20));
					}
				}
				for (JSONObject x : table("trainings")) {
					if (!past(x) && x.optInt("train_class") != 40) {
						tr.put(event(x, 30));
					}
				}
				env.put("index_menu_time", cfg.optInt("index_menu_time"));
				env.put("is_ad", 1);
				env.put("activity_num", act.length());
				env.put("activity_data", act);
				env.put("train_num", tr.length());
				env.put("train_data", tr);
			}
		}
		return env;
	}

	static boolean filters(Req r, JSONObject j) {
		JSONObject f = cfg.optJSONObject("filters");
		for (Iterator<String> it = f.keys(); it.hasNext();) {
			String k = it.next(), v = r.param(k);
			if (v.isEmpty() || v.equals("0")) {
				continue;
			}
			if (k.equals("add_time")) {
				if (j.optInt("add_time") < now() - toInt(v) * 86400) {
					return false;
				}
			} else if (k.equals("sex_limit")) {
				if (!j.optString("sex_code").equals("0") && !j.optString("sex_code").equals(v)) {
					return false;
				}
			} else if (!j.optString(k).equals(v)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Job customisation (shortcut 10): types, groups, sex/height (own profile when auto_info=1) and
	 * minimum wages.
	 */
	static boolean fits(JSONObject j, JSONObject c, JSONObject u) {
		List<String> types = items(c.optString("parttime_type")), groups = items(c.optString("group_type"));
		if (!types.isEmpty() && !types.contains(j.optString("job_type"))) {
			return false;
		}
		if (!groups.isEmpty() && !groups.contains("0") && !groups.contains(j.optString("job_group"))) {
			return false;
		}
		int sex = c.optInt("auto_info") == 1 ? toInt(u.optString("sex")) : c.optInt("sex");
		if (sex > 0 && !j.optString("sex_code").equals("0")
				&& !j.optString("sex_code").equals(String.valueOf(sex))) {
			return false;
		}
		return toD(j.optString("wages")) >= c.optInt("wages");
	}

	static List<JSONObject> byDistance(List<JSONObject> l, double lat, double lon) {
		Collections.sort(l, (a, b) -> Double.compare(
				km(lat, lon, a.optDouble("latitude", 0), a.optDouble("longitude", 0)),
				km(lat, lon, b.optDouble("latitude", 0), b.optDouble("longitude", 0))));
		return l;
	}

	static List<JSONObject> rows(List<JSONObject> jobs, double lat, double lon) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject j : jobs) {
			l.add(jobRow(j, lat, lon));
		}
		return l;
	}

	static JSONObject jobRow(JSONObject j, double lat, double lon) throws Exception {
		JSONObject r = copy(j), c = get("companies", j.optInt("company_id"));
		for (String k : INTERNAL) {
			r.remove(k);
		}
		int applied = applied(10, j.getInt("id"));
		double distance = km(lat, lon, j.optDouble("latitude", 0), j.optDouble("longitude", 0));
		r.put("web_a_num", String.valueOf(applied));
		r.put("distance", lat == 0 && lon == 0 ? "" : kmText(distance));
		r.put("parttime_state", j.optInt("signup_end") < now() ? 3
				: applied >= toInt(j.optString("web_num")) ? 2 : j.optInt("parttime_state"));
		r.put("signup_end_time", time(j.optInt("signup_end")));
		r.put("signup_end_time_stamp", j.optInt("signup_end"));
		r.put("company_name", c.optString("company_name")).put("company_hallmark",
				c.optInt("company_hallmark")).put("company_evaluate", evaluate(c));
		return r;
	}

	static JSONObject detail(Req r) throws Exception {
		JSONObject j = get("jobs", r.intParam("parttime_id")), me = r.meOrNull();
		if (j == null) {
			return status(2, "该兼职不存在或已下线");
		}
		browse(r, "浏览了兼职：" + j.optString("post_name"));
		JSONObject d = jobRow(j, 0, 0), c = company(get("companies", j.optInt("company_id")), me);
		for (Iterator<String> it = c.keys(); it.hasNext();) {
			String k = it.next();
			d.put(k, c.get(k));
		}
		d.put("comment_number", count("comments",
				x -> x.optInt("comment_type") == 50 && x.optInt("subject_id") == j.optInt("id")));
		d.put("vip_level", me == null ? 0 : me.optInt("vip_level"));
		d.put("is_my_share", 0);
		boolean saved = me != null && first("favs", x -> x.optInt("member_id") == me.optInt("id")
				&& x.optInt("parttime_id") == j.optInt("id")) != null;
		d.put("is_attention", saved ? 1 : 2);
		return ok("", d);
	}

	static JSONObject company(JSONObject c, JSONObject me) throws Exception {
		int id = c.getInt("id");
		int followers = c.optInt("attention_base") + count("follows", x -> x.optInt("company_id") == id);
		boolean followed = me != null && first("follows",
				x -> x.optInt("member_id") == me.optInt("id") && x.optInt("company_id") == id) != null;
		return json("company_id", id, "company_name", c.optString("company_name"),
				"company_hallmark", c.optInt("company_hallmark"),
				"company_reg_time", c.optString("company_reg_time"),
				"company_attention_num", followers, "logo_path", c.optString("logo_path"),
				"company_admit", c.optString("company_admit"), "company_credit", c.optInt("company_credit"),
				"company_evaluate", evaluate(c),
				"company_evaluate_number", count("evaluations", x -> x.optInt("company_id") == id),
				"company_about", c.optString("company_about"), "company_attention", followed ? 1 : 2);
	}

	static int evaluate(JSONObject c) {
		List<JSONObject> e = where("evaluations", x -> x.optInt("company_id") == c.optInt("id"));
		if (e.isEmpty()) {
			return c.optInt("company_evaluate");
		}
		double s = 0;
		for (JSONObject x : e) {
			s += x.optDouble("score", 5);
		}
		return (int) Math.round(s / e.size() * 20);
	}

	static JSONObject apply(Req r) throws Exception {
		JSONObject u = r.me(), j = get("jobs", r.intParam("parttime_id"));
		if (j == null) {
			return status(2, "该兼职不存在或已下线");
		}
		if (myApp(u, 10, j.getInt("id")) != null) {
			return status(2, "您已经报名过该兼职了");
		}
		JSONObject row = jobRow(j, 0, 0);
		if (row.getInt("parttime_state") == 3) {
			return status(2, "该兼职已经截止报名");
		}
		if (row.getInt("parttime_state") == 2) {
			return status(2, "该兼职已经报满");
		}
		if (j.optInt("is_free_job") == 0 && u.optInt("vip_level") != 1) {
			return status(2, "该兼职仅限VIP会员报名");
		}
		if (u.optInt("credit") < 60) {
			return status(2, "您的信用度不足60%，暂时无法报名");
		}
		if (!j.optString("sex_code").equals("0") && !j.optString("sex_code").equals(u.optString("sex"))) {
			return status(2, "该兼职" + j.optString("sex_limit") + "报名");
		}
		if (!complete(u)) {
			return status(13, "报名前请先完善您的报名资料");
		}
		add("apps", json("member_id", u.getInt("id"), "type", 10, "subject_id", j.getInt("id"),
				"apply_state", 1, "is_close", 0, "wages_payment", 0, "add_time", now()));
		return ok("报名成功，请保持电话畅通，等待企业录取", null);
	}

	static JSONObject step(Req r, int from, int to, String info) throws Exception {
		JSONObject x = myApp(r.me(), 10, r.intParam("parttime_id"));
		if (x == null || x.optInt("apply_state") != from) {
			return status(2, "当前状态不能进行此操作");
		}
		x.put("apply_state", to).put("action_memo", r.param("action_memo"));
		return ok(info, null);
	}

	static JSONObject attention(Req r) throws Exception {
		JSONObject u = r.me();
		List<JSONObject> rows = new ArrayList<>();
		if (r.intParam("att_type") == 40) {
			for (JSONObject f : newest(where("follows", x -> x.optInt("member_id") == u.optInt("id")))) {
				rows.add(company(get("companies", f.getInt("company_id")), u));
			}
		} else if (r.intParam("att_type") == 20) {
			for (JSONObject x : newest(where("msgs", x -> x.optInt("receiver_user_id") == u.optInt("id")
					&& x.optInt("action_type") / 10 == 5 && x.optInt("detail_id") > 0))) {
				rows.add(jobRow(get("jobs", x.getInt("detail_id")), 0, 0).put("browse_target_id",
						x.getInt("detail_id")));
			}
		} else {
			for (JSONObject f : newest(where("favs", x -> x.optInt("member_id") == u.optInt("id")))) {
				rows.add(jobRow(get("jobs", f.getInt("parttime_id")), 0, 0).put("parttime_id",
						f.getInt("parttime_id")));
			}
		}
		return page(r, rows);
	}

	static JSONObject ranking(Req r, String key) throws Exception {
		List<JSONObject> l = where("members", x -> x.optInt("reg_next") >= 3);
		Map<Integer, Integer> val = new HashMap<>();
		for (JSONObject x : l) {
			val.put(x.getInt("id"), key.equals("credit") ? x.optInt("credit") : doneJobs(x.getInt("id")));
		}
		Collections.sort(l, (a, b) -> val.get(b.optInt("id")) - val.get(a.optInt("id")));
		List<JSONObject> rows = new ArrayList<>();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (JSONObject x : l) {
			int by = toInt(x.optString("birthday_year"));
			rows.add(json("user_id", x.getInt("id"), "show_name", x.optString("nike_name"),
					"avatar", Accounts.avatar(x), "rank", "LV" + level(doneJobs(x.getInt("id"))),
					"age", by > 0 ? String.valueOf(year - by) : "", "sign_name", x.optString("signature"),
					"sex", x.optString("sex"), "credit", x.optInt("credit")));
		}
		return page(r, rows);
	}

	/** level = max i &lt;= 50 with i + i²/2 &lt;= jobs done */
	static int level(int n) {
		int i = 0;
		while (i < 50 && (i + 1) + (i + 1) * (i + 1) / 2.0 <= n) {
			i++;
		}
		return i;
	}

	// ---------------------------------------------------------------- applications

	static List<JSONObject> myApps(JSONObject u, int type) {
		return where("apps", x -> x.optInt("member_id") == u.optInt("id") && x.optInt("type") == type);
	}

	static JSONObject myApp(JSONObject u, int type, int subject) {
		return first("apps", x -> x.optInt("member_id") == u.optInt("id") && x.optInt("type") == type
				&& x.optInt("subject_id") == subject && x.optInt("is_close") == 0);
	}

	/** an application of the member to a job of the company that was accepted (working or later) */
	static boolean workedFor(JSONObject u, int company) {
		for (JSONObject x : myApps(u, 10)) {
			if (x.optInt("is_close") == 0 && x.optInt("apply_state") >= 2
					&& get("jobs", x.optInt("subject_id")).optInt("company_id") == company) {
				return true;
			}
		}
		return false;
	}

	static int applied(int type, int subject) {
		return count("apps", x -> x.optInt("type") == type && x.optInt("subject_id") == subject
				&& x.optInt("is_close") == 0);
	}

	static boolean complete(JSONObject u) {
		for (String k : APPLY_KEYS) {
			if (u.optString(k).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	static int doneJobs(int member) {
		return count("apps", x -> x.optInt("member_id") == member && x.optInt("type") == 10
				&& x.optInt("is_close") == 0 && x.optInt("apply_state") >= 3);
	}

	/** badge counts for my_parttime tabs 1..4 (element 0 = all open applications) */
	static JSONArray badges(int member) {
		int[] n = new int[5];
		for (JSONObject x : where("apps", x -> x.optInt("member_id") == member && x.optInt("type") == 10
				&& x.optInt("is_close") == 0)) {
			n[0]++;
			if (x.optInt("apply_state") <= 4) {
				n[x.optInt("apply_state")]++;
			}
		}
		JSONArray a = new JSONArray();
		for (int v : n) {
			a.put(v);
		}
		return a;
	}

	static List<JSONObject> footmarks(int member) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : newest(where("apps", x -> x.optInt("member_id") == member
				&& x.optInt("is_close") == 0))) {
			int type = x.optInt("type");
			String table = type == 10 ? "jobs" : type == 20 ? "activities" : "trainings";
			JSONObject s = get(table, x.getInt("subject_id"));
			String title = s.optString(type == 10 ? "post_name"
					: type == 20 ? "activity_title" : "train_title");
			l.add(json("apply_date", fmt(x.optInt("add_time"), "yyyy-MM-dd"), "detail_title", title,
					"detail_id", s.getInt("id"), "subject_type", type));
		}
		return l;
	}

	// ---------------------------------------------------------------- activities, trainings, tips

	static boolean past(JSONObject x) {
		return x.optInt("is_past") == 1 || x.optInt("signup_end") < now();
	}

	static boolean full(JSONObject x, int type) {
		return x.optInt("num") > 0 && applied(type, x.optInt("id")) >= x.optInt("num");
	}

	static JSONObject event(JSONObject x, int type) throws Exception {
		String[] keys = type == 30 ? TRAINING_KEYS : ACTIVITY_KEYS;
		JSONObject r = new JSONObject(x, keys);
		r.put("a_num", applied(type, x.getInt("id"))).put("signup_end_date", x.optInt("signup_end"));
		return r;
	}

	static void browse(Req r, String text) throws Exception {
		JSONObject me = r.meOrNull();
		if (me != null) {
			add("browse", json("member_id", me.getInt("id"), "browse_content", text,
					"add_time", time(now())));
		}
	}

	static JSONObject tip(Req r, JSONObject t) throws Exception {
		JSONObject u = r.me();
		if (r.param("contact").trim().isEmpty()) {
			return status(2, "请填写企业联系电话");
		}
		if (r.param("content").trim().isEmpty() && r.param("imgs_url1").isEmpty()) {
			return status(2, "请填写兼职描述或上传照片");
		}
		// Status 2 = 等待审核 (editable); 1 成功发现, 3 审核中 and 4 审核未通过 are set by the review,
		// which is not part of the app.
		if (t == null) {
			t = add("tips", json("member_id", u.getInt("id"), "dateline", now(), "use_amount", "0",
					"invite_num", 0, "invite_money", "0", "auto_num", 0, "auto_money", "0", "parttime_id", 0,
					"parttime_time", 0, "post_name", "", "status", 2, "process_time", 0));
		}
		t.put("contact", r.param("contact")).put("content", r.param("content")).put("process_text", "等待审核");
		for (int i = 1; i <= 3; i++) {
			t.put("img_url" + i, r.param("imgs_url" + i));
		}
		return ok(r.path.endsWith("edit") ? "修改成功，等待审核" : "提交成功，审核通过后将获得奖励", null);
	}
}
