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

	static void register(Map<String, Api> routes) {
		routes.put("/parttime/parttime_list", Jobs::list);
		routes.put("/parttime/select_parrtime", r -> ok("", cfg.getJSONObject("filters")));
		routes.put("/parttime/get_round_parttime", r -> {
			double lat = r.doubleParam("latitude");
			double lon = r.doubleParam("longitude");
			JSONObject me = r.meOrNull();
			if (me != null && (lat != 0 || lon != 0)) {
				me.put("latitude", lat).put("longitude", lon).put("last_seen", now());
			}
			List<JSONObject> nearby = where("jobs", job -> {
				double distance = km(lat, lon, job.optDouble("latitude", 0), job.optDouble("longitude", 0));
				return distance >= 0 && distance <= 50;
			});
			return page(r, rows(byDistance(nearby, lat, lon), lat, lon));
		});
		routes.put("/parttime/detail", Jobs::detail);
		routes.put("/parttime/follow_parttime", r -> {
			JSONObject member = r.me();
			JSONObject job = get("jobs", r.intParam("parttime_id"));
			if (job == null) {
				return status(2, "该兼职不存在");
			}
			table("favs").removeIf(fav -> fav.optInt("member_id") == member.optInt("id")
					&& fav.optInt("parttime_id") == job.optInt("id"));
			if (r.intParam("flag_type") == 2) {
				return ok("已取消收藏", null);
			}
			add("favs", json("member_id", member.getInt("id"), "parttime_id", job.getInt("id")));
			return ok("收藏成功", null);
		});
		routes.put("/parttime/follow_company", r -> {
			JSONObject member = r.me();
			JSONObject company = get("companies", r.intParam("company_id"));
			if (company == null) {
				return status(2, "该企业不存在");
			}
			boolean had = table("follows").removeIf(
					follow -> follow.optInt("member_id") == member.optInt("id")
					&& follow.optInt("company_id") == company.optInt("id"));
			if (r.intParam("flag_type") == 2) {
				return had ? ok("已取消关注", null) : status(2, "您还没有关注该企业");
			}
			add("follows", json("member_id", member.getInt("id"), "company_id", company.getInt("id"),
					"add_time", now()));
			return ok("关注成功", null);
		});
		routes.put("/parttime/apply_parttime", Jobs::apply);
		routes.put("/parttime/get_apply_list", r -> {
			JSONObject me = r.meOrNull();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject app : newest(where("apps", app -> app.optInt("type") == r.intParam("apply_type")
					&& app.optInt("subject_id") == r.intParam("subject_id")
					&& app.optInt("is_close") == 0))) {
				rows.add(Accounts.brief(Accounts.user(app.getInt("member_id")), me));
			}
			return page(r, rows);
		});
		routes.put("/parttime/my_parttime", r -> {
			JSONObject member = r.me();
			int tab = r.intParam("show_type");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject app : newest(myApps(member, 10))) {
				if (tab > 0 && (app.optInt("is_close") == 1 || app.optInt("apply_state") != tab)) {
					continue;
				}
				JSONObject job = get("jobs", app.getInt("subject_id"));
				JSONObject company = get("companies", job.optInt("company_id"));
				rows.add(json("apply_id", app.getInt("id"), "parttime_id", job.getInt("id"),
						"company_id", job.optInt("company_id"), "info_number", job.optString("info_number"),
						"post_name", job.optString("post_name"),
						"job_content", job.optString("job_content").replaceAll("<[^>]*>", ""),
						"wages", job.optString("wages") + job.optString("wages_class"),
						"company_name", company == null ? "" : company.optString("company_name"),
						"job_group", job.optInt("job_group"), "is_close", app.optInt("is_close"),
						"apply_state", app.optInt("apply_state"),
						"wages_payment", app.optInt("wages_payment")));
			}
			return page(r, rows);
		});
		routes.put("/parttime/cancel_apply", r -> {
			JSONObject member = r.me();
			JSONObject app = get("apps", r.intParam("apply_id"));
			if (app == null || app.optInt("member_id") != member.optInt("id") || app.optInt("type") != 10) {
				return status(2, "报名记录不存在");
			}
			if (app.optInt("is_close") == 1 || app.optInt("apply_state") != 1) {
				return status(2, "当前状态不能退订");
			}
			JSONObject job = get("jobs", app.getInt("subject_id"));
			if (r.intParam("flag") != 1) {
				return ok("确定要退订「" + job.optString("post_name") + "」吗？退订会扣除2%信用度。", null);
			}
			if (r.param("un_apply_memo").trim().isEmpty()) {
				return status(2, "请选择退订原因");
			}
			app.put("is_close", 1).put("un_apply_memo", r.param("un_apply_memo"));
			Accounts.credit(member, -2, "退订兼职：" + job.optString("post_name"));
			return ok("退订成功", null);
		});
		routes.put("/parttime/cancel_type", r -> ok("", cfg.getJSONObject("cancel_types")));
		routes.put("/parttime/parttime_sign", r -> {
			JSONObject member = r.me();
			JSONObject app = myApp(member, 10, r.intParam("parttime_id"));
			if (app == null || app.optInt("apply_state") != 2) {
				return status(2, "您还没有被录取，不能签到");
			}
			JSONObject job = get("jobs", r.intParam("parttime_id"));
			double distance = km(r.doubleParam("latitude"), r.doubleParam("longitude"),
					job.optDouble("latitude", 0), job.optDouble("longitude", 0));
			if (r.doubleParam("latitude") == 0 && r.doubleParam("longitude") == 0) {
				return status(2, "无法获取您的位置，签到失败");
			}
			if (distance > 5) {
				return status(2, "您距离工作地点" + kmText(distance) + "，请到达工作地点后再签到");
			}
			if (fmt(now(), "yyyy-MM-dd").equals(app.optString("sign_date"))) {
				return status(2, "今天已经签到过了");
			}
			app.put("sign_date", fmt(now(), "yyyy-MM-dd")).put("sign_times", app.optInt("sign_times") + 1);
			return ok("签到成功", null);
		});
		routes.put("/parttime/un_wages_paymen", r -> {
			JSONObject member = r.me();
			JSONObject app = myApp(member, 10, r.intParam("parttime_id"));
			if (app == null || app.optInt("apply_state") < 3 || app.optInt("wages_payment") == 1) {
				return status(2, "当前状态不能确认工资");
			}
			app.put("wages_payment", 1).put("apply_state", 4);
			JSONObject job = get("jobs", app.getInt("subject_id"));
			Money.move(member, true, toD(job.optString("wages")), job.getInt("id"),
					"兼职工资：" + job.optString("post_name"), 10);
			return ok("已确认收到工资，快去评价吧", null);
		});
		routes.put("/parttime/parttime_get_userinfo", r -> {
			JSONObject member = r.me();
			JSONArray filled = new JSONArray();
			for (String k : APPLY_KEYS) {
				if (!member.optString(k).isEmpty()) {
					filled.put(k);
				}
			}
			return ok("", filled);
		});
		routes.put("/parttime/parttime_set_userinfo", r -> {
			JSONObject member = r.me();
			for (String k : APPLY_KEYS) {
				if (r.has(k) && r.param(k).trim().isEmpty()) {
					return status(2, "请填写完整的资料");
				}
			}
			for (String k : APPLY_KEYS) {
				if (r.has(k)) {
					Accounts.setField(member, k, r.param(k).trim());
				}
			}
			return ok("资料保存成功", null);
		});
		routes.put("/parttime_led/apply_admit", r -> step(r, 1, 2, "已确认录取，请按时到岗"));
		routes.put("/parttime_led/apply_finish", r -> {
			JSONObject reply = step(r, 2, 3, "已确认工作结束，等待企业发放工资");
			if (reply.getInt("status") == 1) {
				Accounts.credit(r.me(), 1,
						"完成兼职：" + get("jobs", r.intParam("parttime_id")).optString("post_name"));
			}
			return reply;
		});
		routes.put("/company_info/detail", r -> {
			JSONObject company = get("companies", r.intParam("company_id"));
			if (company == null) {
				return status(2, "该企业不存在");
			}
			browse(r, "浏览了企业：" + company.optString("company_name"));
			return ok("", company(company, r.meOrNull()));
		});

		// ------------------------------------------------ evaluate
		routes.put("/evaluate/list_evaluate", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject evaluation : newest(where("evaluations",
					evaluation -> evaluation.optInt("company_id") == r.intParam("user_id")))) {
				rows.add(json("user_name", evaluation.optString("user_name"),
						"dateline", evaluation.optString("dateline"),
						"content", evaluation.optString("content")));
			}
			return page(r, rows);
		});
		routes.put("/evaluate/get_evaluatetype", r -> ok("", cfg.getJSONArray("evaluate_types")));
		routes.put("/evaluate/add_evaluate", r -> {
			JSONObject member = r.me();
			JSONObject app = myApp(member, 10, r.intParam("parttime_id"));
			if (app == null || app.optInt("apply_state") != 4) {
				return status(2, "没有需要评价的兼职");
			}
			double sum = 0;
			List<String> scores = items(r.param("scores"));
			for (String score : scores) {
				sum += toD(score);
			}
			JSONObject job = get("jobs", app.getInt("subject_id"));
			add("evaluations", json("company_id", job.optInt("company_id"), "member_id", member.getInt("id"),
					"user_name", Accounts.nick(member), "content", r.param("content"),
					"score", scores.isEmpty() ? 5 : sum / scores.size(),
					"evaluate_type", csv(r.param("evaluate_type")),
					"set_data_type", r.intParam("set_data_type"), "dateline", time(now())));
			app.put("apply_state", 5);
			return ok("评价成功，感谢您的参与", null);
		});

		// ------------------------------------------------ ranking
		routes.put("/ranking/parttime_daren_rank", r -> ranking(r, "parttime_nums"));
		routes.put("/ranking/credit_rank", r -> ranking(r, "credit"));
		routes.put("/ranking/parttime_daren_detail", r -> {
			JSONObject member = r.me();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject app : newest(myApps(member, 10))) {
				JSONObject job = get("jobs", app.getInt("subject_id"));
				boolean closed = app.optInt("is_close") == 1;
				String state = closed ? "已退订" : STATE_TEXT[Math.min(5, app.optInt("apply_state"))];
				rows.add(json("post_name", job.optString("post_name"),
						"work_date", job.optString("work_date"),
						"ranknote", app.optInt("apply_state") >= 3 && !closed ? "经验+1" : "",
						"apply_state", state));
			}
			return page(r, rows);
		});

		// ------------------------------------------------ activities and trainings
		for (final String kind : new String[] { "activity", "train" }) {
			final String tableName = kind.equals("train") ? "trainings" : "activities";
			final String idKey = kind + "_id";
			final int type = kind.equals("train") ? 30 : 20;
			final int comments = kind.equals("train") ? 60 : 70;
			routes.put("/" + kind + "/" + kind + "_list", r -> {
				int show = r.intParam("show_type");
				List<JSONObject> rows = new ArrayList<>();
				// trainings: 2 = online courses (class 40), 3 = past; activities: 2 = past; else the open ones
				int pastTab = kind.equals("train") ? 3 : 2;
				for (JSONObject event : table(tableName)) {
					boolean online = kind.equals("train") && event.optInt("train_class") == 40;
					boolean listed = kind.equals("train") && show == 2 ? online
							: show == pastTab ? past(event) : !past(event) && !online;
					if (listed) {
						rows.add(event(event, type));
					}
				}
				return page(r, rows);
			});
			routes.put("/" + kind + "/detail", r -> {
				JSONObject event = get(tableName, r.intParam(idKey));
				JSONObject me = r.meOrNull();
				if (event == null) {
					return status(2, "内容不存在或已下线");
				}
				String title = type == 30 ? "培训：" + event.optString("train_title")
						: "活动：" + event.optString("activity_title");
				browse(r, "浏览了" + title);
				JSONObject detail = event(event, type);
				for (Iterator<String> it = event.keys(); it.hasNext();) {
					String k = it.next();
					if (!detail.has(k) && !Arrays.asList(INTERNAL).contains(k)) {
						detail.put(k, event.get(k));
					}
				}
				detail.put("comment_number", count("comments",
						comment -> comment.optInt("comment_type") == comments
						&& comment.optInt("subject_id") == event.optInt("id")));
				boolean applied = me != null && myApp(me, type, event.getInt("id")) != null;
				detail.put("is_apply", applied ? 2 : past(event) ? 4 : full(event, type) ? 3 : 1);
				return ok("", detail);
			});
			routes.put("/" + kind + "/" + kind + "_apply", r -> {
				JSONObject member = r.me();
				JSONObject event = get(tableName, r.intParam(idKey));
				if (event == null) {
					return status(2, "内容不存在或已下线");
				}
				String title = event.optString(kind.equals("train") ? "train_title" : "activity_title");
				if (myApp(member, type, event.getInt("id")) != null) {
					return status(2, "您已经报名过了");
				}
				if (past(event)) {
					return status(2, "报名已经截止");
				}
				if (full(event, type)) {
					return status(2, "报名人数已满");
				}
				if (r.intParam("flag") != 1) {
					return ok("确定报名参加「" + title + "」吗？", null);
				}
				if (!complete(member)) {
					return status(13, "报名前请先完善您的个人资料");
				}
				add("apps", json("member_id", member.getInt("id"), "type", type,
						"subject_id", event.getInt("id"), "apply_state", 2, "is_close", 0,
						"add_time", now()));
				return ok("报名成功，请准时参加", null);
			});
			routes.put("/" + kind + "/apply_list", r -> {
				JSONObject member = r.me();
				List<JSONObject> rows = new ArrayList<>();
				for (JSONObject app : newest(where("apps",
						app -> app.optInt("member_id") == member.optInt("id")
						&& app.optInt("type") == type))) {
					JSONObject event = get(tableName, app.getInt("subject_id"));
					JSONObject row = event(event, type);
					row.put("id", app.getInt("id")).put(idKey, event.getInt("id")).put("apply_state",
							app.optInt("is_close") == 1 ? 1 : past(event) ? 3 : 2);
					rows.add(row);
				}
				return page(r, rows);
			});
			routes.put("/" + kind + "/cancel_apply", r -> {
				JSONObject member = r.me();
				JSONObject app = get("apps", r.intParam("apply_id"));
				if (app == null || app.optInt("member_id") != member.optInt("id")
						|| app.optInt("type") != type || app.optInt("is_close") == 1) {
					return status(2, "报名记录不存在或已退订");
				}
				if (past(get(tableName, app.getInt("subject_id")))) {
					return status(2, "已过报名截止时间，不能退订");
				}
				if (r.intParam("flag") != 1) {
					return ok("确定要退订吗？", null);
				}
				app.put("is_close", 1);
				return ok("退订成功", null);
			});
		}
		routes.put("/red_dot/main_index_page", r -> {
			JSONArray act = new JSONArray();
			JSONArray trainings = new JSONArray();
			for (JSONObject activity : table("activities")) {
				if (!past(activity)) {
					act.put(json("id", activity.getInt("id"),
							"signup_end_date", activity.optInt("signup_end")));
				}
			}
			for (JSONObject training : table("trainings")) {
				if (!past(training)) {
					trainings.put(json("id", training.getInt("id"),
							"signup_end_date", training.optInt("signup_end")));
				}
			}
			return ok("", json("activity_data", act, "train_data", trainings));
		});

		// ------------------------------------------------ job tips
		routes.put("/member_info_sharing/add", r -> tip(r, null));
		routes.put("/member_info_sharing/edit", r -> {
			JSONObject tip = get("tips", r.intParam("id"));
			if (tip == null || tip.optInt("member_id") != r.me().optInt("id")) {
				return status(2, "记录不存在");
			}
			return tip(r, tip);
		});
		routes.put("/member_info_sharing/index", r -> {
			JSONObject member = r.me();
			return page(r, newest(where("tips", tip -> tip.optInt("member_id") == member.optInt("id"))));
		});
	}

	// ---------------------------------------------------------------- jobs

	static JSONObject list(Req r) throws Exception {
		JSONObject me = r.meOrNull();
		String city = r.param("city_code");
		int shortcut = r.intParam("shortcut");
		int signupType = r.intParam("is_signup_type");
		boolean index = r.intParam("is_index") == 1;
		List<JSONObject> jobs = new ArrayList<>();
		JSONObject custom = shortcut == 10 ? Accounts.customized(r.me()) : null;
		for (JSONObject job : table("jobs")) {
			if (r.intParam("company_id") > 0) {
				if (job.optInt("company_id") != r.intParam("company_id")
						|| job.optInt("id") == r.intParam("not_id")) {
					continue;
				}
			} else {
				if (!city.isEmpty() && !city.equals(job.optString("city_code"))) {
					continue;
				}
				if (index) {
					jobs.add(job);
					continue;
				}
				int group = job.optInt("job_group");
				if (shortcut == 112 && group != 12 || shortcut == 113 && group != 13
						|| shortcut == 9 && group != 2) {
					continue;
				}
				String shortcuts = "," + job.optString("shortcuts").replaceAll("[\\[\\] ]", "") + ",";
				boolean marked = shortcuts.contains("," + shortcut + ",");
				if ((shortcut == 2 || shortcut == 4 || shortcut == 6) && !marked) {
					continue;
				}
				// is_signup_type 1: signup still open, 2: 往期 (signup ended);
				// shortcut 7 老东家: jobs of the companies that took the member on
				if (signupType == 1 && past(job) || signupType == 2 && !past(job)) {
					continue;
				}
				if (shortcut == 7 && (me == null || !workedFor(me, job.optInt("company_id")))) {
					continue;
				}
				if (custom != null && !fits(job, custom, r.me())) {
					continue;
				}
				if (r.intParam("type") == 1 && !r.param("keywords").isEmpty()) {
					String text = job.optString("post_name") + job.optString("area_name")
							+ job.optString("job_content")
							+ get("companies", job.optInt("company_id")).optString("company_name");
					if (!text.contains(r.param("keywords").trim())) {
						continue;
					}
				}
				if (!filters(r, job)) {
					continue;
				}
			}
			jobs.add(job);
		}
		double lat = r.doubleParam("latitude");
		double lon = r.doubleParam("longitude");
		if (r.intParam("is_near") == 1) {
			byDistance(jobs, lat, lon);
		} else {
			Collections.sort(jobs, (left, right) -> left.optInt("is_top") != right.optInt("is_top")
					? right.optInt("is_top") - left.optInt("is_top")
					: right.optInt("add_time") - left.optInt("add_time"));
		}
		boolean near = r.intParam("is_near") == 1;
		JSONObject env = page(r, rows(jobs, near ? lat : 0, near ? lon : 0));
		if (index && env.getInt("status") != 1) {
			env = ok(env.getString("info"), new JSONArray());
		}
		if (r.pageNumber() == 1 && r.intParam("company_id") == 0) {
			env.put("ad_data", cfg.getJSONArray("home_ads").toString());
		}
		if (index) {
			if (r.pageNumber() == 1) {
				JSONArray act = new JSONArray();
				JSONArray trainings = new JSONArray();
				for (JSONObject activity : table("activities")) {
					if (!past(activity)) {
						act.put(event(activity, 20));
					}
				}
				for (JSONObject training : table("trainings")) {
					if (!past(training) && training.optInt("train_class") != 40) {
						trainings.put(event(training, 30));
					}
				}
				env.put("index_menu_time", cfg.optInt("index_menu_time"));
				env.put("is_ad", 1);
				env.put("activity_num", act.length());
				env.put("activity_data", act);
				env.put("train_num", trainings.length());
				env.put("train_data", trainings);
			}
		}
		return env;
	}

	static boolean filters(Req r, JSONObject job) {
		JSONObject filters = cfg.optJSONObject("filters");
		for (Iterator<String> it = filters.keys(); it.hasNext();) {
			String k = it.next();
			String value = r.param(k);
			if (value.isEmpty() || value.equals("0")) {
				continue;
			}
			if (k.equals("add_time")) {
				if (job.optInt("add_time") < now() - toInt(value) * 86400) {
					return false;
				}
			} else if (k.equals("sex_limit")) {
				if (!job.optString("sex_code").equals("0") && !job.optString("sex_code").equals(value)) {
					return false;
				}
			} else if (!job.optString(k).equals(value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Job customisation (shortcut 10): types, groups, sex/height (own profile when auto_info=1) and
	 * minimum wages.
	 */
	static boolean fits(JSONObject job, JSONObject custom, JSONObject member) {
		List<String> types = items(custom.optString("parttime_type"));
		List<String> groups = items(custom.optString("group_type"));
		if (!types.isEmpty() && !types.contains(job.optString("job_type"))) {
			return false;
		}
		if (!groups.isEmpty() && !groups.contains("0") && !groups.contains(job.optString("job_group"))) {
			return false;
		}
		int sex = custom.optInt("auto_info") == 1 ? toInt(member.optString("sex")) : custom.optInt("sex");
		if (sex > 0 && !job.optString("sex_code").equals("0")
				&& !job.optString("sex_code").equals(String.valueOf(sex))) {
			return false;
		}
		return toD(job.optString("wages")) >= custom.optInt("wages");
	}

	static List<JSONObject> byDistance(List<JSONObject> jobs, double lat, double lon) {
		Collections.sort(jobs, (left, right) -> Double.compare(
				km(lat, lon, left.optDouble("latitude", 0), left.optDouble("longitude", 0)),
				km(lat, lon, right.optDouble("latitude", 0), right.optDouble("longitude", 0))));
		return jobs;
	}

	static List<JSONObject> rows(List<JSONObject> jobs, double lat, double lon) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject job : jobs) {
			rows.add(jobRow(job, lat, lon));
		}
		return rows;
	}

	static JSONObject jobRow(JSONObject job, double lat, double lon) throws Exception {
		JSONObject row = copy(job);
		JSONObject company = get("companies", job.optInt("company_id"));
		for (String k : INTERNAL) {
			row.remove(k);
		}
		int applied = applied(10, job.getInt("id"));
		double distance = km(lat, lon, job.optDouble("latitude", 0), job.optDouble("longitude", 0));
		row.put("web_a_num", String.valueOf(applied));
		row.put("distance", lat == 0 && lon == 0 ? "" : kmText(distance));
		row.put("parttime_state", job.optInt("signup_end") < now() ? 3
				: applied >= toInt(job.optString("web_num")) ? 2 : job.optInt("parttime_state"));
		row.put("signup_end_time", time(job.optInt("signup_end")));
		row.put("signup_end_time_stamp", job.optInt("signup_end"));
		row.put("company_name", company.optString("company_name")).put("company_hallmark",
				company.optInt("company_hallmark")).put("company_evaluate", evaluate(company));
		return row;
	}

	static JSONObject detail(Req r) throws Exception {
		JSONObject job = get("jobs", r.intParam("parttime_id"));
		JSONObject me = r.meOrNull();
		if (job == null) {
			return status(2, "该兼职不存在或已下线");
		}
		browse(r, "浏览了兼职：" + job.optString("post_name"));
		JSONObject detail = jobRow(job, 0, 0);
		JSONObject companyInfo = company(get("companies", job.optInt("company_id")), me);
		for (Iterator<String> it = companyInfo.keys(); it.hasNext();) {
			String k = it.next();
			detail.put(k, companyInfo.get(k));
		}
		detail.put("comment_number", count("comments",
				comment -> comment.optInt("comment_type") == 50
				&& comment.optInt("subject_id") == job.optInt("id")));
		detail.put("vip_level", me == null ? 0 : me.optInt("vip_level"));
		detail.put("is_my_share", 0);
		boolean saved = me != null && first("favs", fav -> fav.optInt("member_id") == me.optInt("id")
				&& fav.optInt("parttime_id") == job.optInt("id")) != null;
		detail.put("is_attention", saved ? 1 : 2);
		return ok("", detail);
	}

	static JSONObject company(JSONObject company, JSONObject me) throws Exception {
		int id = company.getInt("id");
		int followers = company.optInt("attention_base")
				+ count("follows", follow -> follow.optInt("company_id") == id);
		boolean followed = me != null && first("follows",
				follow -> follow.optInt("member_id") == me.optInt("id")
				&& follow.optInt("company_id") == id) != null;
		return json("company_id", id, "company_name", company.optString("company_name"),
				"company_hallmark", company.optInt("company_hallmark"),
				"company_reg_time", company.optString("company_reg_time"),
				"company_attention_num", followers, "logo_path", company.optString("logo_path"),
				"company_admit", company.optString("company_admit"),
				"company_credit", company.optInt("company_credit"),
				"company_evaluate", evaluate(company), "company_evaluate_number",
				count("evaluations", evaluation -> evaluation.optInt("company_id") == id),
				"company_about", company.optString("company_about"), "company_attention", followed ? 1 : 2);
	}

	static int evaluate(JSONObject company) {
		List<JSONObject> evaluations = where("evaluations",
				evaluation -> evaluation.optInt("company_id") == company.optInt("id"));
		if (evaluations.isEmpty()) {
			return company.optInt("company_evaluate");
		}
		double sum = 0;
		for (JSONObject evaluation : evaluations) {
			sum += evaluation.optDouble("score", 5);
		}
		return (int) Math.round(sum / evaluations.size() * 20);
	}

	static JSONObject apply(Req r) throws Exception {
		JSONObject member = r.me();
		JSONObject job = get("jobs", r.intParam("parttime_id"));
		if (job == null) {
			return status(2, "该兼职不存在或已下线");
		}
		if (myApp(member, 10, job.getInt("id")) != null) {
			return status(2, "您已经报名过该兼职了");
		}
		JSONObject row = jobRow(job, 0, 0);
		if (row.getInt("parttime_state") == 3) {
			return status(2, "该兼职已经截止报名");
		}
		if (row.getInt("parttime_state") == 2) {
			return status(2, "该兼职已经报满");
		}
		if (job.optInt("is_free_job") == 0 && member.optInt("vip_level") != 1) {
			return status(2, "该兼职仅限VIP会员报名");
		}
		if (member.optInt("credit") < 60) {
			return status(2, "您的信用度不足60%，暂时无法报名");
		}
		if (!job.optString("sex_code").equals("0")
				&& !job.optString("sex_code").equals(member.optString("sex"))) {
			return status(2, "该兼职" + job.optString("sex_limit") + "报名");
		}
		if (!complete(member)) {
			return status(13, "报名前请先完善您的报名资料");
		}
		add("apps", json("member_id", member.getInt("id"), "type", 10, "subject_id", job.getInt("id"),
				"apply_state", 1, "is_close", 0, "wages_payment", 0, "add_time", now()));
		return ok("报名成功，请保持电话畅通，等待企业录取", null);
	}

	static JSONObject step(Req r, int from, int to, String info) throws Exception {
		JSONObject app = myApp(r.me(), 10, r.intParam("parttime_id"));
		if (app == null || app.optInt("apply_state") != from) {
			return status(2, "当前状态不能进行此操作");
		}
		app.put("apply_state", to).put("action_memo", r.param("action_memo"));
		return ok(info, null);
	}

	static JSONObject attention(Req r) throws Exception {
		JSONObject member = r.me();
		List<JSONObject> rows = new ArrayList<>();
		if (r.intParam("att_type") == 40) {
			for (JSONObject follow : newest(where("follows",
					follow -> follow.optInt("member_id") == member.optInt("id")))) {
				rows.add(company(get("companies", follow.getInt("company_id")), member));
			}
		} else if (r.intParam("att_type") == 20) {
			for (JSONObject msg : newest(where("msgs",
					msg -> msg.optInt("receiver_user_id") == member.optInt("id")
					&& msg.optInt("action_type") / 10 == 5 && msg.optInt("detail_id") > 0))) {
				rows.add(jobRow(get("jobs", msg.getInt("detail_id")), 0, 0).put("browse_target_id",
						msg.getInt("detail_id")));
			}
		} else {
			for (JSONObject fav : newest(where("favs",
					fav -> fav.optInt("member_id") == member.optInt("id")))) {
				rows.add(jobRow(get("jobs", fav.getInt("parttime_id")), 0, 0).put("parttime_id",
						fav.getInt("parttime_id")));
			}
		}
		return page(r, rows);
	}

	static JSONObject ranking(Req r, String key) throws Exception {
		List<JSONObject> members = where("members", member -> member.optInt("reg_next") >= 3);
		Map<Integer, Integer> val = new HashMap<>();
		for (JSONObject member : members) {
			val.put(member.getInt("id"),
					key.equals("credit") ? member.optInt("credit") : doneJobs(member.getInt("id")));
		}
		Collections.sort(members, (left, right) -> val.get(right.optInt("id")) - val.get(left.optInt("id")));
		List<JSONObject> rows = new ArrayList<>();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (JSONObject member : members) {
			int birthYear = toInt(member.optString("birthday_year"));
			rows.add(json("user_id", member.getInt("id"), "show_name", member.optString("nike_name"),
					"avatar", Accounts.avatar(member), "rank", "LV" + level(doneJobs(member.getInt("id"))),
					"age", birthYear > 0 ? String.valueOf(year - birthYear) : "",
					"sign_name", member.optString("signature"), "sex", member.optString("sex"),
					"credit", member.optInt("credit")));
		}
		return page(r, rows);
	}

	/** level = max i &lt;= 50 with i + i²/2 &lt;= jobs done */
	static int level(int jobsDone) {
		int i = 0;
		while (i < 50 && (i + 1) + (i + 1) * (i + 1) / 2.0 <= jobsDone) {
			i++;
		}
		return i;
	}

	// ---------------------------------------------------------------- applications

	static List<JSONObject> myApps(JSONObject member, int type) {
		return where("apps",
				app -> app.optInt("member_id") == member.optInt("id") && app.optInt("type") == type);
	}

	static JSONObject myApp(JSONObject member, int type, int subject) {
		return first("apps", app -> app.optInt("member_id") == member.optInt("id")
				&& app.optInt("type") == type && app.optInt("subject_id") == subject
				&& app.optInt("is_close") == 0);
	}

	/** an application of the member to a job of the company that was accepted (working or later) */
	static boolean workedFor(JSONObject member, int company) {
		for (JSONObject app : myApps(member, 10)) {
			if (app.optInt("is_close") == 0 && app.optInt("apply_state") >= 2
					&& get("jobs", app.optInt("subject_id")).optInt("company_id") == company) {
				return true;
			}
		}
		return false;
	}

	static int applied(int type, int subject) {
		return count("apps", app -> app.optInt("type") == type && app.optInt("subject_id") == subject
				&& app.optInt("is_close") == 0);
	}

	static boolean complete(JSONObject member) {
		for (String k : APPLY_KEYS) {
			if (member.optString(k).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	static int doneJobs(int member) {
		return count("apps", app -> app.optInt("member_id") == member && app.optInt("type") == 10
				&& app.optInt("is_close") == 0 && app.optInt("apply_state") >= 3);
	}

	/** badge counts for my_parttime tabs 1..4 (element 0 = all open applications) */
	static JSONArray badges(int member) {
		int[] counts = new int[5];
		for (JSONObject app : where("apps", app -> app.optInt("member_id") == member
				&& app.optInt("type") == 10 && app.optInt("is_close") == 0)) {
			counts[0]++;
			if (app.optInt("apply_state") <= 4) {
				counts[app.optInt("apply_state")]++;
			}
		}
		JSONArray badges = new JSONArray();
		for (int count : counts) {
			badges.put(count);
		}
		return badges;
	}

	static List<JSONObject> footmarks(int member) throws Exception {
		List<JSONObject> marks = new ArrayList<>();
		for (JSONObject app : newest(where("apps", app -> app.optInt("member_id") == member
				&& app.optInt("is_close") == 0))) {
			int type = app.optInt("type");
			String table = type == 10 ? "jobs" : type == 20 ? "activities" : "trainings";
			JSONObject subject = get(table, app.getInt("subject_id"));
			String title = subject.optString(type == 10 ? "post_name"
					: type == 20 ? "activity_title" : "train_title");
			marks.add(json("apply_date", fmt(app.optInt("add_time"), "yyyy-MM-dd"), "detail_title", title,
					"detail_id", subject.getInt("id"), "subject_type", type));
		}
		return marks;
	}

	// ---------------------------------------------------------------- activities, trainings, tips

	static boolean past(JSONObject subject) {
		return subject.optInt("is_past") == 1 || subject.optInt("signup_end") < now();
	}

	static boolean full(JSONObject subject, int type) {
		return subject.optInt("num") > 0 && applied(type, subject.optInt("id")) >= subject.optInt("num");
	}

	static JSONObject event(JSONObject subject, int type) throws Exception {
		String[] keys = type == 30 ? TRAINING_KEYS : ACTIVITY_KEYS;
		JSONObject row = new JSONObject(subject, keys);
		row.put("a_num", applied(type, subject.getInt("id"))).put("signup_end_date",
				subject.optInt("signup_end"));
		return row;
	}

	static void browse(Req r, String text) throws Exception {
		JSONObject me = r.meOrNull();
		if (me != null) {
			add("browse", json("member_id", me.getInt("id"), "browse_content", text,
					"add_time", time(now())));
		}
	}

	static JSONObject tip(Req r, JSONObject tip) throws Exception {
		JSONObject member = r.me();
		if (r.param("contact").trim().isEmpty()) {
			return status(2, "请填写企业联系电话");
		}
		if (r.param("content").trim().isEmpty() && r.param("imgs_url1").isEmpty()) {
			return status(2, "请填写兼职描述或上传照片");
		}
		// Status 2 = 等待审核 (editable); 1 成功发现, 3 审核中 and 4 审核未通过 are set by the review,
		// which is not part of the app.
		if (tip == null) {
			tip = add("tips", json("member_id", member.getInt("id"), "dateline", now(), "use_amount", "0",
					"invite_num", 0, "invite_money", "0", "auto_num", 0, "auto_money", "0", "parttime_id", 0,
					"parttime_time", 0, "post_name", "", "status", 2, "process_time", 0));
		}
		tip.put("contact", r.param("contact")).put("content", r.param("content")).put("process_text", "等待审核");
		for (int i = 1; i <= 3; i++) {
			tip.put("img_url" + i, r.param("imgs_url" + i));
		}
		return ok(r.path.endsWith("edit") ? "修改成功，等待审核" : "提交成功，审核通过后将获得奖励", null);
	}
}
