// Stand-in for the app's server: accounts, profiles, friends, tags, sign-in, resume and feedback endpoints.
package backend;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.BackendServer.Api;
import backend.BackendServer.Req;

import static backend.BackendServer.*;
import static backend.Store.*;

final class Accounts {
	static final String[] MULTI = { "after_hours", "customized_parttime", "customized_activity",
			"customized_train", "work_experience" };
	static final String[] MULTI_DICT = { "after_hours", "parttime_type", "activity_type", "train_type",
			"parttime_type" };
	static final String[] SECRET = { "password", "bank_pwd", "reg_key", "reg_next", "token", "avatars",
			"customized", "latitude", "longitude", "last_seen", "integral", "balance" };
	static final String[] MATERIAL = { "nike_name", "true_name", "sex", "height", "weight", "identity",
			"birthday_year", "m_province_code", "ethnic", "political", "mobile", "email", "qq", "edu",
			"school_id", "professional", "join_school_date", "after_hours", "signature" };

	/** the keys the profile editors send (membership, credit and certification are the server's) */
	static final String[] EDITABLE = { "nike_name", "signature", "true_name", "sex", "height", "weight",
			"identity", "birthday_type", "birthday_year", "birthday_month", "birthday_day", "m_province_code",
			"m_city_code", "m_area_code", "ethnic", "political", "mobile", "tel", "email", "qq", "address",
			"is_open_sms", "after_hours", "is_health_certificate", "english_level", "computer_level",
			"language_level", "work_experience", "customized_parttime", "customized_activity",
			"customized_train", "edu", "school_id", "school_ampus_id", "professional", "join_school_date",
			"middle_school" };

	static void register(Map<String, Api> m) {
		// ------------------------------------------------ member_login
		m.put("/member_login/newlogin", r -> {
			String user = r.param("username");
			JSONObject u = first("members", x -> user.equals(x.optString("mobile"))
					|| user.equals(x.optString("nike_name")));
			if (u == null || !u.optString("password").equals(r.param("member_password"))) {
				return status(0, "用户名或密码错误");
			}
			if (!r.param("open_id").isEmpty()) {
				u.put("oauth_" + r.param("login_type"), r.param("open_id"));
			}
			return loggedIn(u, "登录成功");
		});
		m.put("/member_login/is_binding", r -> {
			JSONObject u = first("members", x -> !r.param("open_id").isEmpty()
					&& r.param("open_id").equals(x.optString("oauth_" + r.param("login_type"))));
			if (u == null) {
				return ok("该账号尚未绑定", json("is_bound", 2));
			}
			JSONObject j = loggedIn(u, "登录成功");
			if (j.getInt("status") == 1) {
				j.getJSONObject("data").put("is_bound", 1);
			}
			return j;
		});
		m.put("/member_login/send_mobilecode", r -> {
			if (!signed(r)) {
				return status(0, "请求校验失败，请重试");
			}
			if (!r.param("mobile").matches("1\\d{10}")) {
				return status(0, "请输入正确的手机号码");
			}
			JSONObject u = byMobile(r.param("mobile"));
			if (u != null && u.optInt("reg_next") >= 3) {
				return status(0, "该手机号已经注册，请直接登录");
			}
			sendCode(r.param("mobile"));
			return ok("验证码发送成功", null);
		});
		m.put("/member_login/step_register", Accounts::stepRegister);
		m.put("/member_login/check_mobile", r -> {
			if (!signed(r)) {
				return status(0, "请求校验失败，请重试");
			}
			if (byMobile(r.param("mobile")) == null) {
				return status(0, "该手机号尚未注册");
			}
			sendCode(r.param("mobile"));
			return ok("验证码发送成功", null);
		});
		m.put("/member_login/find_password", r -> {
			JSONObject u = byMobile(r.param("mobile"));
			if (u == null) {
				return status(0, "该手机号尚未注册");
			}
			if (!codeOk(r.param("mobile"), r.param("mobilecode"))) {
				return status(2, "验证码错误");
			}
			if (r.param("member_password").length() < 6) {
				return status(2, "密码至少6位");
			}
			u.put("password", r.param("member_password"));
			codes.remove(r.param("mobile"));
			return ok("密码设置成功", null);
		});
		m.put("/member_login/set_token", r -> {
			JSONObject u = get("members", r.intParam("member_id"));
			if (u != null) {
				u.put("token", r.param("token"));
			}
			return ok("", null);
		});

		// ------------------------------------------------ member_info
		m.put("/member_info/get_selfuserinfo", r -> ok("", profile(r.me())));
		m.put("/member_info/check_member_login", r -> ok("已登录", profile(r.me())));
		m.put("/member_info/set_keyvaluserinfo", r -> {
			JSONObject u = r.me();
			String[] keys = r.param("key").split("\\|");
			String[] values = r.param("val").split("\\|", -1);
			for (String k : keys) {
				if (!Arrays.asList(EDITABLE).contains(k.trim())) {
					return status(2, "该资料不能修改");
				}
			}
			for (int i = 0; i < keys.length; i++) {
				setField(u, keys[i], i < values.length ? values[i] : "");
			}
			return ok("修改成功", null);
		});
		m.put("/member_info/edit_pass", r -> {
			JSONObject u = r.me();
			if (!u.optString("password").equals(r.param("old_member_password"))) {
				return status(2, "原密码错误");
			}
			if (r.param("member_password").length() < 6) {
				return status(2, "新密码至少6位");
			}
			if (!r.param("member_password").equals(r.param("chck_member_password"))) {
				return status(2, "两次输入的密码不一致");
			}
			u.put("password", r.param("member_password"));
			return ok("密码已经成功修改", null);
		});
		// The certification photo (CertificationGoActivity): once sent it waits for the review.
		m.put("/member_info/set_hallmark", r -> {
			JSONObject u = r.me();
			if (r.param("hallmark_img").isEmpty()) {
				return status(2, "请上传手持身份证的照片");
			}
			if (u.optInt("hallmark") == 1) {
				return status(2, "您已经通过实名认证");
			}
			u.put("hallmark_img", r.param("hallmark_img")).put("hallmark", 3);
			return ok("认证照片已提交，请等待审核", null);
		});
		m.put("/member_info/get_userinfo", r -> {
			JSONObject me = r.meOrNull(), u = get("members", r.intParam("member_id"));
			if (u == null) {
				return status(2, "该用户不存在");
			}
			JSONObject j = json("member_id", u.getInt("id"), "nike_name", u.optString("nike_name"),
					"vip_level", u.optInt("vip_level"), "is_offical", u.optInt("is_offical"),
					"hallmark", u.optInt("hallmark"), "avatar", avatar(u), "material", material(u),
					"school_name", schoolName(u), "school_ampus_name", campusName(u),
					"parttime_nums", Jobs.doneJobs(u.getInt("id")), "credit", u.optInt("credit"),
					"evaluate", "暂无评价", "signature", u.optString("signature"), "sex", u.optString("sex"),
					"sex_name", optionName(u.optString("sex"), "男", "女"),
					"label_list", array(where("mlabels", x -> x.optInt("member_id") == u.optInt("id"))),
					"isfriends", relation(me, u), "remark_nike_name", remark(me, u));
			if (!u.optString("join_school_date").isEmpty()) {
				j.put("join_grade", u.optString("join_school_date") + "级");
			}
			List<JSONObject> f = Jobs.footmarks(u.getInt("id"));
			if (!f.isEmpty()) {
				j.put("footmark", json("title", f.get(0).getString("detail_title"),
						"apply_date", f.get(0).getString("apply_date")));
			}
			JSONObject t = Social.latestTopic(u.getInt("id"));
			if (t != null) {
				j.put("talk_info", json("imgs_url1_thumb", t.optString("imgs_url1_thumb"),
						"topic_content", t.optString("topic_content")));
			}
			return ok("", j);
		});
		m.put("/member_info/get_attention", Jobs::attention);
		m.put("/member_info/my_report", r -> {
			JSONObject u = r.me();
			return page(r, newest(where("reports", x -> x.optInt("member_id") == u.optInt("id"))));
		});
		m.put("/member_info/get_reporttype", r -> {
			JSONObject types = cfg.getJSONObject("report_types").optJSONObject(r.param("report_type"));
			return ok("", types == null ? new JSONObject() : types);
		});
		m.put("/member_info/set_report", Accounts::report);
		m.put("/member_info/get_customizedoptions", r -> ok("", cfg.getJSONObject("customized_options")));
		m.put("/member_info/get_customized", r -> {
			// a choice list left empty is not sent (the app splits whatever it gets)
			JSONObject c = new JSONObject(customized(r.me()).toString());
			for (String k : new String[] { "parttime_type", "group_type" }) {
				if (c.optString(k).isEmpty()) {
					c.remove(k);
				}
			}
			return ok("", c);
		});
		m.put("/member_info/set_customized", r -> {
			JSONObject c = customized(r.me());
			c.put("auto_info", r.intParam("auto_info"));
			if (r.intParam("auto_info") != 1) {
				c.put("sex", r.intParam("sex"));
				c.put("height_val", r.intParam("height_val"));
			}
			c.put("parttime_type", csv(r.param("parttime_type")));
			c.put("group_type", csv(r.param("group_type")));
			c.put("wages", r.intParam("wages"));
			return ok("工作定制保存成功", null);
		});
		m.put("/member_info/get_credithistory", r -> {
			JSONObject u = r.me();
			return page(r, newest(where("credits", x -> x.optInt("member_id") == u.optInt("id"))));
		});
		m.put("/member_info/footmark", r -> {
			int id = r.intParam("member_id") > 0 ? r.intParam("member_id") : r.me().getInt("id");
			return ok("", array(Jobs.footmarks(id)));
		});
		m.put("/member_info/get_trajectory", r -> {
			JSONObject u = r.me();
			return page(r, newest(where("browse", x -> x.optInt("member_id") == u.optInt("id"))));
		});
		m.put("/member_info/get_parttimepartner", r -> {
			JSONObject u = r.me();
			List<JSONObject> rows = new ArrayList<>();
			Set<Integer> seen = new HashSet<>();
			for (JSONObject mine : where("apps", x -> x.optInt("member_id") == u.optInt("id")
					&& x.optInt("type") == 10)) {
				for (JSONObject other : where("apps", x -> x.optInt("type") == 10
						&& x.optInt("subject_id") == mine.optInt("subject_id")
						&& x.optInt("member_id") != u.optInt("id"))) {
					if (seen.add(other.getInt("member_id"))) {
						JSONObject b = brief(get("members", other.getInt("member_id")), u);
						b.put("workdate", get("jobs", mine.getInt("subject_id")).optString("work_date"));
						rows.add(b);
					}
				}
			}
			return page(r, rows);
		});
		m.put("/member_info/get_nearbypeople", Accounts::nearby);

		// ------------------------------------------------ member_avatar
		m.put("/member_avatar/get_avatar_info", r -> ok("", avatarList(r.me())));
		m.put("/member_avatar/view_avatar", r -> {
			JSONObject u = get("members", r.intParam("member_id"));
			return u == null ? status(2, "该用户不存在") : ok("", avatarList(u));
		});
		m.put("/member_avatar/upload_avatar", r -> {
			JSONObject u = r.me();
			JSONArray l = new JSONArray();
			for (int i = 1; i <= Math.max(r.intParam("size"), 9); i++) {
				if (!r.param("avatar_" + i).isEmpty()) {
					l.put(r.param("avatar_" + i));
				}
			}
			if (l.length() == 0) {
				return status(2, "请至少上传一张头像");
			}
			u.put("avatars", l);
			return ok("头像保存成功", null);
		});

		// ------------------------------------------------ member_label
		m.put("/member_label/label_list", r -> ok("", cfg.getJSONArray("labels")));
		m.put("/member_label/self_label", r -> {
			JSONObject u = r.me();
			return ok("", array(where("mlabels", x -> x.optInt("member_id") == u.optInt("id"))));
		});
		m.put("/member_label/add", r -> {
			JSONObject u = r.me();
			String name = r.param("label_name").trim();
			if (name.isEmpty()) {
				return status(2, "请输入标签");
			}
			if (first("mlabels", x -> x.optInt("member_id") == u.optInt("id")
					&& name.equals(x.optString("label_name"))) != null) {
				return status(2, "该标签已经添加过了");
			}
			add("mlabels", json("member_id", u.getInt("id"), "label_name", name));
			return ok("标签添加成功", null);
		});
		m.put("/member_label/self_del", r -> {
			JSONObject u = r.me();
			boolean gone = table("mlabels").removeIf(x -> x.optInt("id") == r.intParam("label_id")
					&& x.optInt("member_id") == u.optInt("id"));
			return gone ? ok("标签已删除", null) : status(2, "标签不存在");
		});

		// ------------------------------------------------ member_friends
		m.put("/member_friends/friend_list", r -> {
			JSONObject u = r.me();
			String kw = r.param("keyword");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject f : newest(where("friends", x -> x.optInt("member_id") == u.optInt("id")))) {
				JSONObject b = brief(get("members", f.getInt("friend_id")), u);
				if (kw.isEmpty() || b.getString("nike_name").contains(kw)) {
					rows.add(b);
				}
			}
			return page(r, rows);
		});
		m.put("/member_friends/add_friend", r -> {
			JSONObject u = r.me(), to = get("members", r.intParam("to_member_id"));
			if (to == null) {
				return status(2, "该用户不存在");
			}
			if (to.getInt("id") == u.getInt("id")) {
				return status(2, "不能添加自己为好友");
			}
			if (areFriends(u.getInt("id"), to.getInt("id"))) {
				return status(2, "你们已经是好友了");
			}
			JSONObject theirs = pending(to.getInt("id"), u.getInt("id"));
			// both asked: they become friends at once
			if (theirs != null) {
				befriend(theirs, r.param("remark_name"));
				return ok("你们已经成为好友", null);
			}
			JSONObject mine = pending(u.getInt("id"), to.getInt("id"));
			if (mine != null) {
				return ok("好友请求已发送，请等待对方同意", null);
			}
			Social.message(30, 20, u.getInt("id"), nick(u), to.getInt("id"),
					nick(u) + "请求添加您为好友").put("remark_name", r.param("remark_name"));
			return ok("好友请求已发送，请等待对方同意", null);
		});
		m.put("/member_friends/add_friend_remark", r -> {
			JSONObject u = r.me();
			JSONObject f = first("friends", x -> x.optInt("member_id") == u.optInt("id")
					&& x.optInt("friend_id") == r.intParam("member_id"));
			if (f == null) {
				return status(2, "对方还不是您的好友");
			}
			f.put("remark", r.param("remark_name"));
			return ok("备注修改成功", null);
		});
		m.put("/member_friends/get_spread_list", r -> {
			JSONObject u = r.me();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject x : newest(where("members",
					x -> x.optString("fromuid").equals(u.optString("id"))))) {
				rows.add(json("member_id", x.getInt("id"), "nike_name", x.optString("nike_name"),
						"vip_level", x.optInt("vip_level"), "avatar", avatar(x), "sex", x.optString("sex"),
						"true_name", x.optString("true_name"), "reg_time", x.optString("reg_time")));
			}
			return page(r, rows);
		});
		// Names chosen here, since the app's FriendActions is missing: accept or refuse a request
		// (station_id = the request's message id, or member_id = the requester), delete a friend (member_id).
		m.put("/member_friends/agree_friend", r -> {
			JSONObject req = request(r);
			if (req == null) {
				return status(2, "好友请求不存在或已处理");
			}
			befriend(req, "");
			return ok("已同意，你们已经成为好友", null);
		});
		m.put("/member_friends/refuse_friend", r -> {
			JSONObject req = request(r);
			if (req == null) {
				return status(2, "好友请求不存在或已处理");
			}
			req.put("is_read", 3);
			return ok("已拒绝该好友请求", null);
		});
		m.put("/member_friends/del_friend", r -> {
			JSONObject u = r.me();
			int other = r.intParam("member_id") > 0 ? r.intParam("member_id") : r.intParam("friend_id");
			boolean gone = table("friends").removeIf(x -> x.optInt("member_id") == u.optInt("id")
					&& x.optInt("friend_id") == other || x.optInt("member_id") == other
					&& x.optInt("friend_id") == u.optInt("id"));
			return gone ? ok("好友已删除", null) : status(2, "对方不是您的好友");
		});

		// ------------------------------------------------ sign-in
		m.put("/member_blog/get_month_sign", r -> ok("", monthSign(r.me())));
		m.put("/MemberBlog/set_sign", r -> {
			JSONObject u = r.me();
			String today = fmt(now(), "yyyy-MM-dd");
			if (first("signs", x -> x.optInt("member_id") == u.optInt("id")
					&& today.equals(x.optString("date"))) != null) {
				JSONObject j = status(2, "今天已经签到过了，明天再来吧");
				j.put("data", monthSign(u));
				return j;
			}
			add("signs", json("member_id", u.getInt("id"), "date", today));
			points(u, 5, "每日签到");
			return ok("签到成功，获得5积分", monthSign(u));
		});

		// ------------------------------------------------ feedback, resume
		m.put("/feed_back/set_feedback", r -> {
			JSONObject u = r.me();
			if (r.param("content_feedback").trim().isEmpty()) {
				return status(2, "请输入反馈内容");
			}
			add("feedback", json("member_id", u.getInt("id"), "fb_content", r.param("content_feedback"),
					"dateline", time(now()), "process_status", 0, "content_feedback", "", "add_time", ""));
			return ok("感谢您的反馈，我们会尽快处理", null);
		});
		m.put("/feed_back/my_feedback", r -> {
			JSONObject u = r.me();
			return page(r, newest(where("feedback", x -> x.optInt("member_id") == u.optInt("id"))));
		});
		m.put("/resume/back_resume", r -> ok("", resume(r.me())));
		// The video resume (VideoCaptureActivity).
		m.put("/resume/upload_video", r -> {
			JSONObject u = r.me();
			if (r.param("video").isEmpty()) {
				return status(2, "请先录制视频");
			}
			u.put("video_url", r.param("video"));
			return ok("视频简历上传成功", null);
		});
		m.put("/resume/edit_resume", r -> {
			JSONObject u = r.me();
			for (String k : new String[] { "true_name", "sex", "mobile", "height", "weight", "edu",
					"professional", "join_school_date", "identity", "ethnic", "political", "english_level",
					"computer_level", "language_level", "is_health_certificate", "birthday_type",
					"birthday_year", "birthday_month", "birthday_day", "school_id", "school_ampus_id",
					"m_province_code", "m_city_code", "m_area_code" }) {
				String v = r.param(k);
				if (r.has(k)) {
					// the resume editor sends 男/女 and 有/无: the codes 1/2 are kept
					setField(u, k, v.equals("男") || v.equals("有") ? "1"
							: v.equals("女") || v.equals("无") ? "2" : v);
				}
			}
			return ok("保存简历成功", null);
		});
	}

	// ---------------------------------------------------------------- registration

	static JSONObject stepRegister(Req r) throws Exception {
		int step = r.intParam("register_step");
		if (step == 0) {
			String mobile = r.param("mobile");
			if (!codeOk(mobile, r.param("mobilecode"))) {
				return status(2, "验证码错误，请重新输入");
			}
			if (r.param("member_password").length() < 6) {
				return status(2, "密码至少6位");
			}
			JSONObject u = byMobile(mobile);
			if (u != null && u.optInt("reg_next") >= 3) {
				return status(2, "该手机号已经注册，请直接登录");
			}
			if (u == null) {
				u = add("members", json("mobile", mobile, "nike_name", "同学" + mobile.substring(7),
						"vip_level", 2, "hallmark", 0, "credit", 100, "integral", 0, "balance", "0.00",
						"avatars", new JSONArray(), "reg_time", fmt(now(), "yyyy-MM-dd")));
				add("credits", json("member_id", u.getInt("id"), "record_type", "1",
						"record_text", "注册成功，初始信用度", "dateline", time(now()), "point", "100"));
			}
			String from = r.param("fromuid");
			JSONObject inviter = from.isEmpty() ? null : first("members",
					x -> from.equals(x.optString("id")) || from.equals(x.optString("mobile")));
			u.put("password", r.param("member_password"));
			u.put("reg_next", 1);
			u.put("reg_key", UUID.randomUUID().toString().replace("-", ""));
			u.put("city_code", r.param("city_code"));
			u.put("fromuid", inviter == null ? "" : inviter.optString("id"));
			if (!r.param("open_id").isEmpty()) {
				u.put("oauth_" + r.param("login_type"), r.param("open_id"));
			}
			codes.remove(mobile);
			return ok("注册成功，请继续完善您的基本资料", json("sid", "", "key", u.getString("reg_key"),
					"uid", u.optString("id")));
		}
		JSONObject u = get("members", r.intParam("uid"));
		if (u == null || !r.param("key").equals(u.optString("reg_key")) || u.optInt("reg_next") >= 3) {
			return status(2, "注册信息有误，请重新注册");
		}
		if (step == 1) {
			if (r.param("true_name").trim().isEmpty()) {
				return status(2, "请填写真实姓名");
			}
			if (r.param("school_id").isEmpty()) {
				return status(2, "请选择学校");
			}
			for (String k : new String[] { "true_name", "sex", "height", "school_id", "school_ampus_id",
					"join_school_date", "after_hours" }) {
				setField(u, k, r.param(k));
			}
			u.put("reg_next", 2);
			return ok("基本资料保存成功", null);
		}
		String[][] demand = { { "parttime_type", "customized_parttime" },
				{ "activity_type", "customized_activity" }, { "train_type", "customized_train" },
				{ "work_experience", "work_experience" } };
		for (String[] d : demand) {
			if (r.has(d[0])) {
				setField(u, d[1], r.param(d[0]));
			}
		}
		u.put("reg_next", 3);
		JSONObject j = loggedIn(u, "注册成功");
		return j;
	}

	static JSONObject loggedIn(JSONObject u, String info) throws Exception {
		if (u.optInt("reg_next") < 3) {
			return json("status", 20, "info", "您的注册还没有完成，请继续完善资料",
					"data", json("register_step", u.optInt("reg_next"), "key", u.optString("reg_key"),
					"uid", u.optString("id")));
		}
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, u.getInt("id"));
		return ok(info, json("sid", sid, "member_id", u.getInt("id")));
	}

	static JSONObject byMobile(String mobile) {
		return first("members", x -> mobile.equals(x.optString("mobile")));
	}

	// ---------------------------------------------------------------- profile

	static void setField(JSONObject u, String k, String v) throws Exception {
		k = k.trim();
		if (k.isEmpty() || Arrays.asList(SECRET).contains(k) || k.equals("id")) {
			return;
		}
		u.put(k, Arrays.asList(MULTI).contains(k) ? csv(v) : v);
	}

	static JSONObject profile(JSONObject u) throws Exception {
		JSONObject j = copy(u);
		for (String k : SECRET) {
			j.remove(k);
		}
		for (Iterator<String> it = u.keys(); it.hasNext();) {
			String k = it.next();
			if (k.startsWith("oauth_")) {
				j.remove(k);
			}
		}
		int id = u.getInt("id");
		j.remove("id");
		j.put("member_id", id).put("avatar", avatar(u)).put("surplus_integral",
				u.optInt("integral")).put("material", material(u));
		j.put("vip_level", u.optInt("vip_level")).put("hallmark", u.optInt("hallmark")).put("credit",
				u.optInt("credit")).put("evaluate", "暂无评价");
		j.put("parttime_nums", Jobs.doneJobs(id)).put("parttime", Jobs.badges(id));
		j.put("sex_name", optionName(u.optString("sex"), "男", "女")).put("school_name",
				schoolName(u)).put("school_ampus_name", campusName(u));
		for (int i = 0; i < MULTI.length; i++) {
			j.put(MULTI[i] + "_name", optionNames(MULTI_DICT[i], u.optString(MULTI[i])));
		}
		JSONObject ms = get("middle_schools", toInt(u.optString("middle_school")));
		j.put("middle_school_name", ms == null ? "" : ms.optString("middle_school_name"));
		int y = toInt(u.optString("birthday_year")), mo = toInt(u.optString("birthday_month")),
				d = toInt(u.optString("birthday_day"));
		String month = mo > 100 ? "闰" + (mo - 100) : String.valueOf(mo);
		String lunar = u.optString("birthday_type").equals("2") ? "农历" : "";
		j.put("birthday_val", y <= 0 ? "" : lunar + y + "年" + month + "月" + d + "日");
		j.put("birthplace", birthplace(u));
		// The editor shows these values as they come, so they are the names (DictOptions); the resume
		// reads the codes.
		j.put("is_health_certificate", optionName(u.optString("is_health_certificate"), "有", "无"));
		j.put("is_open_sms", optionName(u.optString("is_open_sms"), "接收短信", "不接收短信"));
		if (cfg.has("me_banner")) {
			j.put("head_images_info", cfg.getJSONObject("me_banner"));
		}
		return j;
	}

	static JSONObject resume(JSONObject u) throws Exception {
		JSONObject p = profile(u), j = new JSONObject();
		for (String k : new String[] { "true_name", "mobile", "height", "weight", "edu", "school_id",
				"school_ampus_id", "professional", "join_school_date", "identity", "m_province_code",
				"m_city_code", "m_area_code", "ethnic", "political", "english_level", "computer_level",
				"language_level" }) {
			j.put(k, p.optString(k));
		}
		for (String k : new String[] { "sex", "birthday_type", "birthday_year", "birthday_month",
				"birthday_day", "is_health_certificate" }) {
			j.put(k, toInt(u.optString(k)));
		}
		int y = toInt(u.optString("birthday_year"));
		j.put("age", y > 0 ? String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - y) : "");
		boolean noVideo = u.optString("video_url").isEmpty();
		j.put("school_info", schoolInfo(u));
		j.put("native_place", birthplace(u));
		j.put("post_list", u.optString("post_list"));
		j.put("limit_field", u.optString("identity").isEmpty() ? "" : "true_name,sex,identity");
		j.put("is_video_resume", noVideo ? 0 : 1);
		j.put("video_cover", noVideo ? "" : img("video_cover"));
		j.put("video_url", u.optString("video_url"));
		return j;
	}

	static JSONObject customized(JSONObject u) throws Exception {
		if (!u.has("customized")) {
			u.put("customized", json("auto_info", 1, "sex", 0, "height_val", 0, "parttime_type", "",
					"group_type", "", "wages", 0));
		}
		return u.getJSONObject("customized");
	}

	static int material(JSONObject u) {
		int n = u.optJSONArray("avatars") != null && u.optJSONArray("avatars").length() > 0 ? 1 : 0;
		for (String k : MATERIAL) {
			if (!u.optString(k).isEmpty() && !u.optString(k).equals("0")) {
				n++;
			}
		}
		return n * 100 / (MATERIAL.length + 1);
	}

	static String optionNames(String dict, String vals) throws Exception {
		JSONArray opts = cfg.getJSONObject("options").getJSONArray(dict);
		StringBuilder b = new StringBuilder();
		for (String v : items(vals)) {
			for (int i = 0; i < opts.length(); i++) {
				if (opts.getJSONObject(i).getString("val").equals(v)) {
					b.append(b.length() > 0 ? "、" : "").append(opts.getJSONObject(i).getString("name"));
				}
			}
		}
		return b.toString();
	}

	static String birthplace(JSONObject u) {
		StringBuilder b = new StringBuilder();
		String last = "";
		for (String k : new String[] { "m_province_code", "m_city_code", "m_area_code" }) {
			String name = regionName(u.optString(k));
			if (!name.isEmpty() && !name.equals(last)) {
				b.append(name);
			}
			last = name;
		}
		return b.toString();
	}

	/** "1" → the first name, "2" → the second, else "" */
	static String optionName(String code, String first, String second) {
		return "1".equals(code) ? first : "2".equals(code) ? second : "";
	}

	static String schoolName(JSONObject u) {
		JSONObject s = get("schools", toInt(u.optString("school_id")));
		return s == null ? "" : s.optString("school_name");
	}

	static String campusName(JSONObject u) {
		if (schoolName(u).isEmpty()) {
			return "";
		}
		JSONObject c = get("campuses", toInt(u.optString("school_ampus_id")));
		return c == null ? "本部" : c.optString("school_ampus_name");
	}

	static String schoolInfo(JSONObject u) {
		return schoolName(u).isEmpty() ? "" : schoolName(u) + " - " + campusName(u);
	}

	static String avatar(JSONObject u) {
		JSONArray l = u == null ? null : u.optJSONArray("avatars");
		return l != null && l.length() > 0 ? l.optString(0) : img("avatar_default");
	}

	static JSONArray avatarList(JSONObject u) throws Exception {
		JSONArray l = new JSONArray(), av = u.optJSONArray("avatars");
		for (int i = 0; av != null && i < av.length(); i++) {
			l.put(json("avatar_img", av.getString(i)));
		}
		return l;
	}

	static String nick(JSONObject u) {
		return u == null ? "" : u.optString("nike_name");
	}

	static JSONObject user(int id) {
		return get("members", id);
	}

	/** MemberEntity row of the member lists */
	static JSONObject brief(JSONObject u, JSONObject viewer) throws Exception {
		String remark = remark(viewer, u);
		String distance = viewer == null ? "" : kmText(km(viewer.optDouble("latitude", 0),
				viewer.optDouble("longitude", 0), u.optDouble("latitude", 0), u.optDouble("longitude", 0)));
		return json("member_id", u.getInt("id"), "nike_name", remark.isEmpty() ? nick(u) : remark,
				"avatar", avatar(u), "vip_level", u.optInt("vip_level"), "sex", toInt(u.optString("sex")),
				"distance", distance, "school_info", schoolInfo(u), "signature", u.optString("signature"),
				"isfriends", relation(viewer, u), "is_offical", u.optInt("is_offical"));
	}

	static int relation(JSONObject me, JSONObject u) {
		if (me == null) {
			return 2;
		}
		if (me.optInt("id") == u.optInt("id")) {
			return 5;
		}
		return areFriends(me.optInt("id"), u.optInt("id")) ? 1 : 2;
	}

	static boolean areFriends(int a, int b) {
		return first("friends", x -> x.optInt("member_id") == a && x.optInt("friend_id") == b) != null;
	}

	static String remark(JSONObject me, JSONObject u) {
		if (me == null || u == null) {
			return "";
		}
		JSONObject f = first("friends", x -> x.optInt("member_id") == me.optInt("id")
				&& x.optInt("friend_id") == u.optInt("id"));
		return f == null ? "" : f.optString("remark");
	}

	/** a still pending friend request from → to */
	static JSONObject pending(int from, int to) {
		return first("msgs", x -> x.optInt("action_type") == 30 && x.optInt("sender_user_id") == from
				&& x.optInt("receiver_user_id") == to && x.optInt("is_read") == 1);
	}

	static JSONObject request(Req r) {
		JSONObject u = r.me();
		int sid = r.intParam("station_id") > 0 ? r.intParam("station_id") : r.intParam("id");
		int sender = Math.max(r.intParam("member_id"), r.intParam("sender_user_id"));
		for (JSONObject x : table("msgs")) {
			boolean asked = x.optInt("action_type") == 30 && x.optInt("receiver_user_id") == u.optInt("id")
					&& x.optInt("is_read") == 1;
			if (asked && (sid > 0 ? x.optInt("id") == sid : x.optInt("sender_user_id") == sender)) {
				return x;
			}
		}
		return null;
	}

	static void befriend(JSONObject req, String remarkByReceiver) throws Exception {
		req.put("is_read", 2);
		int a = req.getInt("sender_user_id"), b = req.getInt("receiver_user_id");
		if (areFriends(a, b)) {
			return;
		}
		add("friends", json("member_id", a, "friend_id", b, "remark", req.optString("remark_name")));
		add("friends", json("member_id", b, "friend_id", a, "remark", remarkByReceiver));
	}

	// ---------------------------------------------------------------- misc

	static JSONObject report(Req r) throws Exception {
		JSONObject u = r.me();
		String name, text = r.param("report_text");
		if (r.intParam("talk_id") > 0) {
			JSONObject t = get("topics", r.intParam("talk_id"));
			name = t == null ? "" : nick(user(t.optInt("member_id")));
			text = "话题" + r.param("talk_id");
		} else if (r.intParam("comment_id") > 0) {
			JSONObject c = get("comments", r.intParam("comment_id"));
			name = c == null ? "" : nick(user(c.optInt("member_id")));
			text = "评论" + r.param("comment_id");
		} else if (r.intParam("member_help_id") > 0) {
			JSONObject h = get("helps", r.intParam("member_help_id"));
			name = h == null ? "" : nick(user(h.optInt("member_id")));
			text = "帮帮任务" + r.param("member_help_id");
		} else if (r.intParam("reported_user_type") == 30) {
			JSONObject c = get("companies", r.intParam("reported_user_id"));
			name = c == null ? "" : c.optString("company_name");
		} else {
			name = nick(user(r.intParam("reported_user_id")));
		}
		if (name.isEmpty()) {
			return status(2, "举报对象不存在");
		}
		String type = cfg.getJSONObject("report_types").toString().contains("\"" + r.param("report_type")
				+ "\"") ? r.param("report_type") : "";
		if (type.isEmpty()) {
			return status(2, "请选择举报类型");
		}
		add("reports", json("member_id", u.getInt("id"), "user_name", name, "dateline", time(now()),
				"report_text", text, "report_type", type, "parttime_id", r.intParam("parttime_id"),
				"process_status", 0, "process_text", "等待处理", "process_time", ""));
		return ok("举报成功，我们会尽快核实处理", null);
	}

	static JSONObject nearby(Req r) throws Exception {
		JSONObject u = r.me();
		double lat = r.doubleParam("lat"), lon = r.doubleParam("lon");
		if (lat != 0 || lon != 0) {
			u.put("latitude", lat).put("longitude", lon).put("last_seen", now());
		}
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR) - (today.get(Calendar.MONTH) < 8 ? 1 : 0);
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : table("members")) {
			if (x.optInt("id") == u.optInt("id") || x.optInt("reg_next") < 3
					|| km(lat, lon, x.optDouble("latitude", 0), x.optDouble("longitude", 0)) < 0) {
				continue;
			}
			if (r.intParam("sex_limit") > 0 && toInt(x.optString("sex")) != r.intParam("sex_limit")) {
				continue;
			}
			if (r.intParam("time_before") > 0
					&& x.optInt("last_seen", now()) < now() - r.intParam("time_before") * 3600) {
				continue;
			}
			if (r.intParam("entry_school") > 0
					&& year - toInt(x.optString("join_school_date")) + 1 != r.intParam("entry_school")) {
				continue;
			}
			if (r.intParam("school_id") > 0 && toInt(x.optString("school_id")) != r.intParam("school_id")) {
				continue;
			}
			if (r.intParam("school_ampus_id") > 0
					&& toInt(x.optString("school_ampus_id")) != r.intParam("school_ampus_id")) {
				continue;
			}
			l.add(x);
		}
		Collections.sort(l, (p, q) -> Double.compare(
				km(lat, lon, p.optDouble("latitude"), p.optDouble("longitude")),
				km(lat, lon, q.optDouble("latitude"), q.optDouble("longitude"))));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject x : l) {
			rows.add(brief(x, u));
		}
		return page(r, rows);
	}

	static JSONArray monthSign(JSONObject u) throws Exception {
		JSONArray l = new JSONArray();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		int month = c.get(Calendar.MONTH);
		for (; c.get(Calendar.MONTH) == month; c.add(Calendar.DAY_OF_MONTH, 1)) {
			String d = fmt(c.getTimeInMillis() / 1000, "yyyy-MM-dd");
			boolean done = first("signs",
					x -> x.optInt("member_id") == u.optInt("id") && d.equals(x.optString("date"))) != null;
			l.put(json("date", d, "is_sign", done ? 1 : 0));
		}
		return l;
	}

	static void points(JSONObject u, int n, String reason) throws Exception {
		u.put("integral", u.optInt("integral") + n);
		add("points", json("member_id", u.getInt("id"), "reason", reason, "add_time", time(now()),
				"operate_integral", (n > 0 ? "+" : "") + n));
	}

	static void credit(JSONObject u, int delta, String text) throws Exception {
		int c = Math.max(0, Math.min(100, u.optInt("credit") + delta));
		if (c == u.optInt("credit")) {
			return;
		}
		u.put("credit", c);
		add("credits", json("member_id", u.getInt("id"), "record_type", "2", "record_text", text,
				"dateline", time(now()), "point", (delta > 0 ? "+" : "") + delta));
	}
}
