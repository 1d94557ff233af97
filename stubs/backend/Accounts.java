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

	static void register(Map<String, Api> routes) {
		// ------------------------------------------------ member_login
		routes.put("/member_login/newlogin", r -> {
			String user = r.param("username");
			JSONObject member = first("members", candidate -> user.equals(candidate.optString("mobile"))
					|| user.equals(candidate.optString("nike_name")));
			if (member == null || !member.optString("password").equals(r.param("member_password"))) {
				return status(0, "用户名或密码错误");
			}
			if (!r.param("open_id").isEmpty()) {
				member.put("oauth_" + r.param("login_type"), r.param("open_id"));
			}
			return loggedIn(member, "登录成功");
		});
		routes.put("/member_login/is_binding", r -> {
			JSONObject member = first("members", candidate -> !r.param("open_id").isEmpty()
					&& r.param("open_id").equals(candidate.optString("oauth_" + r.param("login_type"))));
			if (member == null) {
				return ok("该账号尚未绑定", json("is_bound", 2));
			}
			JSONObject reply = loggedIn(member, "登录成功");
			if (reply.getInt("status") == 1) {
				reply.getJSONObject("data").put("is_bound", 1);
			}
			return reply;
		});
		routes.put("/member_login/send_mobilecode", r -> {
			if (!signed(r)) {
				return status(0, "请求校验失败，请重试");
			}
			if (!r.param("mobile").matches("1\\d{10}")) {
				return status(0, "请输入正确的手机号码");
			}
			JSONObject member = byMobile(r.param("mobile"));
			if (member != null && member.optInt("reg_next") >= 3) {
				return status(0, "该手机号已经注册，请直接登录");
			}
			sendCode(r.param("mobile"));
			return ok("验证码发送成功", null);
		});
		routes.put("/member_login/step_register", Accounts::stepRegister);
		routes.put("/member_login/check_mobile", r -> {
			if (!signed(r)) {
				return status(0, "请求校验失败，请重试");
			}
			if (byMobile(r.param("mobile")) == null) {
				return status(0, "该手机号尚未注册");
			}
			sendCode(r.param("mobile"));
			return ok("验证码发送成功", null);
		});
		routes.put("/member_login/find_password", r -> {
			JSONObject member = byMobile(r.param("mobile"));
			if (member == null) {
				return status(0, "该手机号尚未注册");
			}
			if (!codeOk(r.param("mobile"), r.param("mobilecode"))) {
				return status(2, "验证码错误");
			}
			if (r.param("member_password").length() < 6) {
				return status(2, "密码至少6位");
			}
			member.put("password", r.param("member_password"));
			codes.remove(r.param("mobile"));
			return ok("密码设置成功", null);
		});
		routes.put("/member_login/set_token", r -> {
			JSONObject member = get("members", r.intParam("member_id"));
			if (member != null) {
				member.put("token", r.param("token"));
			}
			return ok("", null);
		});

		// ------------------------------------------------ member_info
		routes.put("/member_info/get_selfuserinfo", r -> ok("", profile(r.me())));
		routes.put("/member_info/check_member_login", r -> ok("已登录", profile(r.me())));
		routes.put("/member_info/set_keyvaluserinfo", r -> {
			JSONObject member = r.me();
			String[] keys = r.param("key").split("\\|");
			String[] values = r.param("val").split("\\|", -1);
			for (String k : keys) {
				if (!Arrays.asList(EDITABLE).contains(k.trim())) {
					return status(2, "该资料不能修改");
				}
			}
			for (int i = 0; i < keys.length; i++) {
				setField(member, keys[i], i < values.length ? values[i] : "");
			}
			return ok("修改成功", null);
		});
		routes.put("/member_info/edit_pass", r -> {
			JSONObject member = r.me();
			if (!member.optString("password").equals(r.param("old_member_password"))) {
				return status(2, "原密码错误");
			}
			if (r.param("member_password").length() < 6) {
				return status(2, "新密码至少6位");
			}
			if (!r.param("member_password").equals(r.param("chck_member_password"))) {
				return status(2, "两次输入的密码不一致");
			}
			member.put("password", r.param("member_password"));
			return ok("密码已经成功修改", null);
		});
		// The certification photo (CertificationGoActivity): once sent it waits for the review.
		routes.put("/member_info/set_hallmark", r -> {
			JSONObject member = r.me();
			if (r.param("hallmark_img").isEmpty()) {
				return status(2, "请上传手持身份证的照片");
			}
			if (member.optInt("hallmark") == 1) {
				return status(2, "您已经通过实名认证");
			}
			member.put("hallmark_img", r.param("hallmark_img")).put("hallmark", 3);
			return ok("认证照片已提交，请等待审核", null);
		});
		routes.put("/member_info/get_userinfo", r -> {
			JSONObject me = r.meOrNull();
			JSONObject member = get("members", r.intParam("member_id"));
			if (member == null) {
				return status(2, "该用户不存在");
			}
			JSONObject data = json("member_id", member.getInt("id"),
					"nike_name", member.optString("nike_name"), "vip_level", member.optInt("vip_level"),
					"is_offical", member.optInt("is_offical"), "hallmark", member.optInt("hallmark"),
					"avatar", avatar(member), "material", material(member), "school_name", schoolName(member),
					"school_ampus_name", campusName(member),
					"parttime_nums", Jobs.doneJobs(member.getInt("id")), "credit", member.optInt("credit"),
					"evaluate", "暂无评价", "signature", member.optString("signature"),
					"sex", member.optString("sex"), "sex_name", optionName(member.optString("sex"), "男", "女"),
					"label_list", array(where("mlabels",
							label -> label.optInt("member_id") == member.optInt("id"))),
					"isfriends", relation(me, member), "remark_nike_name", remark(me, member));
			if (!member.optString("join_school_date").isEmpty()) {
				data.put("join_grade", member.optString("join_school_date") + "级");
			}
			List<JSONObject> footmarks = Jobs.footmarks(member.getInt("id"));
			if (!footmarks.isEmpty()) {
				data.put("footmark", json("title", footmarks.get(0).getString("detail_title"),
						"apply_date", footmarks.get(0).getString("apply_date")));
			}
			JSONObject topic = Social.latestTopic(member.getInt("id"));
			if (topic != null) {
				data.put("talk_info", json("imgs_url1_thumb", topic.optString("imgs_url1_thumb"),
						"topic_content", topic.optString("topic_content")));
			}
			return ok("", data);
		});
		routes.put("/member_info/get_attention", Jobs::attention);
		routes.put("/member_info/my_report", r -> {
			JSONObject member = r.me();
			return page(r, newest(where("reports",
					report -> report.optInt("member_id") == member.optInt("id"))));
		});
		routes.put("/member_info/get_reporttype", r -> {
			JSONObject types = cfg.getJSONObject("report_types").optJSONObject(r.param("report_type"));
			return ok("", types == null ? new JSONObject() : types);
		});
		routes.put("/member_info/set_report", Accounts::report);
		routes.put("/member_info/get_customizedoptions",
				r -> ok("", cfg.getJSONObject("customized_options")));
		routes.put("/member_info/get_customized", r -> {
			// a choice list left empty is not sent (the app splits whatever it gets)
			JSONObject custom = new JSONObject(customized(r.me()).toString());
			for (String k : new String[] { "parttime_type", "group_type" }) {
				if (custom.optString(k).isEmpty()) {
					custom.remove(k);
				}
			}
			return ok("", custom);
		});
		routes.put("/member_info/set_customized", r -> {
			JSONObject custom = customized(r.me());
			custom.put("auto_info", r.intParam("auto_info"));
			if (r.intParam("auto_info") != 1) {
				custom.put("sex", r.intParam("sex"));
				custom.put("height_val", r.intParam("height_val"));
			}
			custom.put("parttime_type", csv(r.param("parttime_type")));
			custom.put("group_type", csv(r.param("group_type")));
			custom.put("wages", r.intParam("wages"));
			return ok("工作定制保存成功", null);
		});
		routes.put("/member_info/get_credithistory", r -> {
			JSONObject member = r.me();
			return page(r, newest(where("credits",
					record -> record.optInt("member_id") == member.optInt("id"))));
		});
		routes.put("/member_info/footmark", r -> {
			int id = r.intParam("member_id") > 0 ? r.intParam("member_id") : r.me().getInt("id");
			return ok("", array(Jobs.footmarks(id)));
		});
		routes.put("/member_info/get_trajectory", r -> {
			JSONObject member = r.me();
			return page(r, newest(where("browse",
					visit -> visit.optInt("member_id") == member.optInt("id"))));
		});
		routes.put("/member_info/get_parttimepartner", r -> {
			JSONObject member = r.me();
			List<JSONObject> rows = new ArrayList<>();
			Set<Integer> seen = new HashSet<>();
			for (JSONObject mine : where("apps", app -> app.optInt("member_id") == member.optInt("id")
					&& app.optInt("type") == 10)) {
				for (JSONObject other : where("apps", app -> app.optInt("type") == 10
						&& app.optInt("subject_id") == mine.optInt("subject_id")
						&& app.optInt("member_id") != member.optInt("id"))) {
					if (seen.add(other.getInt("member_id"))) {
						JSONObject row = brief(get("members", other.getInt("member_id")), member);
						row.put("workdate", get("jobs", mine.getInt("subject_id")).optString("work_date"));
						rows.add(row);
					}
				}
			}
			return page(r, rows);
		});
		routes.put("/member_info/get_nearbypeople", Accounts::nearby);

		// ------------------------------------------------ member_avatar
		routes.put("/member_avatar/get_avatar_info", r -> ok("", avatarList(r.me())));
		routes.put("/member_avatar/view_avatar", r -> {
			JSONObject member = get("members", r.intParam("member_id"));
			return member == null ? status(2, "该用户不存在") : ok("", avatarList(member));
		});
		routes.put("/member_avatar/upload_avatar", r -> {
			JSONObject member = r.me();
			JSONArray avatars = new JSONArray();
			for (int i = 1; i <= Math.max(r.intParam("size"), 9); i++) {
				if (!r.param("avatar_" + i).isEmpty()) {
					avatars.put(r.param("avatar_" + i));
				}
			}
			if (avatars.length() == 0) {
				return status(2, "请至少上传一张头像");
			}
			member.put("avatars", avatars);
			return ok("头像保存成功", null);
		});

		// ------------------------------------------------ member_label
		routes.put("/member_label/label_list", r -> ok("", cfg.getJSONArray("labels")));
		routes.put("/member_label/self_label", r -> {
			JSONObject member = r.me();
			return ok("", array(where("mlabels", label -> label.optInt("member_id") == member.optInt("id"))));
		});
		routes.put("/member_label/add", r -> {
			JSONObject member = r.me();
			String name = r.param("label_name").trim();
			if (name.isEmpty()) {
				return status(2, "请输入标签");
			}
			if (first("mlabels", label -> label.optInt("member_id") == member.optInt("id")
					&& name.equals(label.optString("label_name"))) != null) {
				return status(2, "该标签已经添加过了");
			}
			add("mlabels", json("member_id", member.getInt("id"), "label_name", name));
			return ok("标签添加成功", null);
		});
		routes.put("/member_label/self_del", r -> {
			JSONObject member = r.me();
			boolean gone = table("mlabels").removeIf(label -> label.optInt("id") == r.intParam("label_id")
					&& label.optInt("member_id") == member.optInt("id"));
			return gone ? ok("标签已删除", null) : status(2, "标签不存在");
		});

		// ------------------------------------------------ member_friends
		routes.put("/member_friends/friend_list", r -> {
			JSONObject member = r.me();
			String keyword = r.param("keyword");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject friend : newest(where("friends",
					friend -> friend.optInt("member_id") == member.optInt("id")))) {
				JSONObject row = brief(get("members", friend.getInt("friend_id")), member);
				if (keyword.isEmpty() || row.getString("nike_name").contains(keyword)) {
					rows.add(row);
				}
			}
			return page(r, rows);
		});
		routes.put("/member_friends/add_friend", r -> {
			JSONObject member = r.me();
			JSONObject to = get("members", r.intParam("to_member_id"));
			if (to == null) {
				return status(2, "该用户不存在");
			}
			if (to.getInt("id") == member.getInt("id")) {
				return status(2, "不能添加自己为好友");
			}
			if (areFriends(member.getInt("id"), to.getInt("id"))) {
				return status(2, "你们已经是好友了");
			}
			JSONObject theirs = pending(to.getInt("id"), member.getInt("id"));
			// both asked: they become friends at once
			if (theirs != null) {
				befriend(theirs, r.param("remark_name"));
				return ok("你们已经成为好友", null);
			}
			JSONObject mine = pending(member.getInt("id"), to.getInt("id"));
			if (mine != null) {
				return ok("好友请求已发送，请等待对方同意", null);
			}
			Social.message(30, 20, member.getInt("id"), nick(member), to.getInt("id"),
					nick(member) + "请求添加您为好友").put("remark_name", r.param("remark_name"));
			return ok("好友请求已发送，请等待对方同意", null);
		});
		routes.put("/member_friends/add_friend_remark", r -> {
			JSONObject member = r.me();
			JSONObject friend = first("friends",
					candidate -> candidate.optInt("member_id") == member.optInt("id")
					&& candidate.optInt("friend_id") == r.intParam("member_id"));
			if (friend == null) {
				return status(2, "对方还不是您的好友");
			}
			friend.put("remark", r.param("remark_name"));
			return ok("备注修改成功", null);
		});
		routes.put("/member_friends/get_spread_list", r -> {
			JSONObject member = r.me();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject invited : newest(where("members",
					invited -> invited.optString("fromuid").equals(member.optString("id"))))) {
				rows.add(json("member_id", invited.getInt("id"), "nike_name", invited.optString("nike_name"),
						"vip_level", invited.optInt("vip_level"), "avatar", avatar(invited),
						"sex", invited.optString("sex"), "true_name", invited.optString("true_name"),
						"reg_time", invited.optString("reg_time")));
			}
			return page(r, rows);
		});
		// Names chosen here, since the app's FriendActions is missing: accept or refuse a request
		// (station_id = the request's message id, or member_id = the requester), delete a friend (member_id).
		routes.put("/member_friends/agree_friend", r -> {
			JSONObject req = request(r);
			if (req == null) {
				return status(2, "好友请求不存在或已处理");
			}
			befriend(req, "");
			return ok("已同意，你们已经成为好友", null);
		});
		routes.put("/member_friends/refuse_friend", r -> {
			JSONObject req = request(r);
			if (req == null) {
				return status(2, "好友请求不存在或已处理");
			}
			req.put("is_read", 3);
			return ok("已拒绝该好友请求", null);
		});
		routes.put("/member_friends/del_friend", r -> {
			JSONObject member = r.me();
			int other = r.intParam("member_id") > 0 ? r.intParam("member_id") : r.intParam("friend_id");
			boolean gone = table("friends").removeIf(
					friend -> friend.optInt("member_id") == member.optInt("id")
					&& friend.optInt("friend_id") == other || friend.optInt("member_id") == other
					&& friend.optInt("friend_id") == member.optInt("id"));
			return gone ? ok("好友已删除", null) : status(2, "对方不是您的好友");
		});

		// ------------------------------------------------ sign-in
		routes.put("/member_blog/get_month_sign", r -> ok("", monthSign(r.me())));
		routes.put("/MemberBlog/set_sign", r -> {
			JSONObject member = r.me();
			String today = fmt(now(), "yyyy-MM-dd");
			if (first("signs", sign -> sign.optInt("member_id") == member.optInt("id")
					&& today.equals(sign.optString("date"))) != null) {
				JSONObject reply = status(2, "今天已经签到过了，明天再来吧");
				reply.put("data", monthSign(member));
				return reply;
			}
			add("signs", json("member_id", member.getInt("id"), "date", today));
			points(member, 5, "每日签到");
			return ok("签到成功，获得5积分", monthSign(member));
		});

		// ------------------------------------------------ feedback, resume
		routes.put("/feed_back/set_feedback", r -> {
			JSONObject member = r.me();
			if (r.param("content_feedback").trim().isEmpty()) {
				return status(2, "请输入反馈内容");
			}
			add("feedback", json("member_id", member.getInt("id"), "fb_content", r.param("content_feedback"),
					"dateline", time(now()), "process_status", 0, "content_feedback", "", "add_time", ""));
			return ok("感谢您的反馈，我们会尽快处理", null);
		});
		routes.put("/feed_back/my_feedback", r -> {
			JSONObject member = r.me();
			return page(r, newest(where("feedback",
					feedback -> feedback.optInt("member_id") == member.optInt("id"))));
		});
		routes.put("/resume/back_resume", r -> ok("", resume(r.me())));
		// The video resume (VideoCaptureActivity).
		routes.put("/resume/upload_video", r -> {
			JSONObject member = r.me();
			if (r.param("video").isEmpty()) {
				return status(2, "请先录制视频");
			}
			member.put("video_url", r.param("video"));
			return ok("视频简历上传成功", null);
		});
		routes.put("/resume/edit_resume", r -> {
			JSONObject member = r.me();
			for (String k : new String[] { "true_name", "sex", "mobile", "height", "weight", "edu",
					"professional", "join_school_date", "identity", "ethnic", "political", "english_level",
					"computer_level", "language_level", "is_health_certificate", "birthday_type",
					"birthday_year", "birthday_month", "birthday_day", "school_id", "school_ampus_id",
					"m_province_code", "m_city_code", "m_area_code" }) {
				if (r.has(k)) {
					setField(member, k, r.param(k));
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
			JSONObject member = byMobile(mobile);
			if (member != null && member.optInt("reg_next") >= 3) {
				return status(2, "该手机号已经注册，请直接登录");
			}
			if (member == null) {
				member = add("members", json("mobile", mobile, "nike_name", "同学" + mobile.substring(7),
						"vip_level", 2, "hallmark", 0, "credit", 100, "integral", 0, "balance", "0.00",
						"avatars", new JSONArray(), "reg_time", fmt(now(), "yyyy-MM-dd")));
				add("credits", json("member_id", member.getInt("id"), "record_type", "1",
						"record_text", "注册成功，初始信用度", "dateline", time(now()), "point", "100"));
			}
			String from = r.param("fromuid");
			JSONObject inviter = from.isEmpty() ? null : first("members",
					candidate -> from.equals(candidate.optString("id"))
					|| from.equals(candidate.optString("mobile")));
			member.put("password", r.param("member_password"));
			member.put("reg_next", 1);
			member.put("reg_key", UUID.randomUUID().toString().replace("-", ""));
			member.put("city_code", r.param("city_code"));
			member.put("fromuid", inviter == null ? "" : inviter.optString("id"));
			if (!r.param("open_id").isEmpty()) {
				member.put("oauth_" + r.param("login_type"), r.param("open_id"));
			}
			codes.remove(mobile);
			return ok("注册成功，请继续完善您的基本资料", json("sid", "", "key", member.getString("reg_key"),
					"uid", member.optString("id")));
		}
		JSONObject member = get("members", r.intParam("uid"));
		if (member == null || !r.param("key").equals(member.optString("reg_key"))
				|| member.optInt("reg_next") >= 3) {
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
				setField(member, k, r.param(k));
			}
			member.put("reg_next", 2);
			return ok("基本资料保存成功", null);
		}
		String[][] demand = { { "parttime_type", "customized_parttime" },
				{ "activity_type", "customized_activity" }, { "train_type", "customized_train" },
				{ "work_experience", "work_experience" } };
		for (String[] pair : demand) {
			if (r.has(pair[0])) {
				setField(member, pair[1], r.param(pair[0]));
			}
		}
		member.put("reg_next", 3);
		JSONObject reply = loggedIn(member, "注册成功");
		return reply;
	}

	static JSONObject loggedIn(JSONObject member, String info) throws Exception {
		if (member.optInt("reg_next") < 3) {
			return json("status", 20, "info", "您的注册还没有完成，请继续完善资料",
					"data", json("register_step", member.optInt("reg_next"),
					"key", member.optString("reg_key"), "uid", member.optString("id")));
		}
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, member.getInt("id"));
		return ok(info, json("sid", sid, "member_id", member.getInt("id")));
	}

	static JSONObject byMobile(String mobile) {
		return first("members", member -> mobile.equals(member.optString("mobile")));
	}

	// ---------------------------------------------------------------- profile

	static void setField(JSONObject member, String key, String value) throws Exception {
		key = key.trim();
		if (key.isEmpty() || Arrays.asList(SECRET).contains(key) || key.equals("id")) {
			return;
		}
		member.put(key, Arrays.asList(MULTI).contains(key) ? csv(value) : value);
	}

	static JSONObject profile(JSONObject member) throws Exception {
		JSONObject profile = copy(member);
		for (String k : SECRET) {
			profile.remove(k);
		}
		for (Iterator<String> it = member.keys(); it.hasNext();) {
			String k = it.next();
			if (k.startsWith("oauth_")) {
				profile.remove(k);
			}
		}
		int id = member.getInt("id");
		profile.remove("id");
		profile.put("member_id", id).put("avatar", avatar(member)).put("surplus_integral",
				member.optInt("integral")).put("material", material(member));
		profile.put("vip_level", member.optInt("vip_level")).put("hallmark",
				member.optInt("hallmark")).put("credit", member.optInt("credit")).put("evaluate", "暂无评价");
		profile.put("parttime_nums", Jobs.doneJobs(id)).put("parttime", Jobs.badges(id));
		profile.put("sex_name", optionName(member.optString("sex"), "男", "女")).put("school_name",
				schoolName(member)).put("school_ampus_name", campusName(member));
		for (int i = 0; i < MULTI.length; i++) {
			profile.put(MULTI[i] + "_name", optionNames(MULTI_DICT[i], member.optString(MULTI[i])));
		}
		JSONObject middleSchool = get("middle_schools", toInt(member.optString("middle_school")));
		profile.put("middle_school_name",
				middleSchool == null ? "" : middleSchool.optString("middle_school_name"));
		int year = toInt(member.optString("birthday_year"));
		int monthNumber = toInt(member.optString("birthday_month"));
		int day = toInt(member.optString("birthday_day"));
		String month = monthNumber > 100 ? "闰" + (monthNumber - 100) : String.valueOf(monthNumber);
		String lunar = member.optString("birthday_type").equals("2") ? "农历" : "";
		profile.put("birthday_val", year <= 0 ? "" : lunar + year + "年" + month + "月" + day + "日");
		profile.put("birthplace", birthplace(member));
		// The editor shows these values as they come, so they are the names (DictOptions); the resume
		// reads the codes.
		profile.put("is_health_certificate", optionName(member.optString("is_health_certificate"), "有", "无"));
		profile.put("is_open_sms", optionName(member.optString("is_open_sms"), "接收短信", "不接收短信"));
		if (cfg.has("me_banner")) {
			profile.put("head_images_info", cfg.getJSONObject("me_banner"));
		}
		return profile;
	}

	static JSONObject resume(JSONObject member) throws Exception {
		JSONObject profile = profile(member);
		JSONObject resume = new JSONObject();
		for (String k : new String[] { "true_name", "mobile", "height", "weight", "edu", "school_id",
				"school_ampus_id", "professional", "join_school_date", "identity", "m_province_code",
				"m_city_code", "m_area_code", "ethnic", "political", "english_level", "computer_level",
				"language_level" }) {
			resume.put(k, profile.optString(k));
		}
		for (String k : new String[] { "sex", "birthday_type", "birthday_year", "birthday_month",
				"birthday_day", "is_health_certificate" }) {
			resume.put(k, toInt(member.optString(k)));
		}
		int year = toInt(member.optString("birthday_year"));
		resume.put("age", year > 0 ? String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - year) : "");
		boolean noVideo = member.optString("video_url").isEmpty();
		resume.put("school_info", schoolInfo(member));
		resume.put("native_place", birthplace(member));
		resume.put("post_list", member.optString("post_list"));
		resume.put("limit_field", member.optString("identity").isEmpty() ? "" : "true_name,sex,identity");
		resume.put("is_video_resume", noVideo ? 0 : 1);
		resume.put("video_cover", noVideo ? "" : img("video_cover"));
		resume.put("video_url", member.optString("video_url"));
		return resume;
	}

	static JSONObject customized(JSONObject member) throws Exception {
		if (!member.has("customized")) {
			member.put("customized", json("auto_info", 1, "sex", 0, "height_val", 0, "parttime_type", "",
					"group_type", "", "wages", 0));
		}
		return member.getJSONObject("customized");
	}

	static int material(JSONObject member) {
		int filled = member.optJSONArray("avatars") != null
				&& member.optJSONArray("avatars").length() > 0 ? 1 : 0;
		for (String k : MATERIAL) {
			if (!member.optString(k).isEmpty() && !member.optString(k).equals("0")) {
				filled++;
			}
		}
		return filled * 100 / (MATERIAL.length + 1);
	}

	static String optionNames(String dict, String vals) throws Exception {
		JSONArray opts = cfg.getJSONObject("options").getJSONArray(dict);
		StringBuilder names = new StringBuilder();
		for (String value : items(vals)) {
			for (int i = 0; i < opts.length(); i++) {
				if (opts.getJSONObject(i).getString("val").equals(value)) {
					names.append(names.length() > 0 ? "、" : "")
							.append(opts.getJSONObject(i).getString("name"));
				}
			}
		}
		return names.toString();
	}

	static String birthplace(JSONObject member) {
		StringBuilder place = new StringBuilder();
		String last = "";
		for (String k : new String[] { "m_province_code", "m_city_code", "m_area_code" }) {
			String name = regionName(member.optString(k));
			if (!name.isEmpty() && !name.equals(last)) {
				place.append(name);
			}
			last = name;
		}
		return place.toString();
	}

	/** "1" → the first name, "2" → the second, else "" */
	static String optionName(String code, String first, String second) {
		return "1".equals(code) ? first : "2".equals(code) ? second : "";
	}

	static String schoolName(JSONObject member) {
		JSONObject school = get("schools", toInt(member.optString("school_id")));
		return school == null ? "" : school.optString("school_name");
	}

	static String campusName(JSONObject member) {
		if (schoolName(member).isEmpty()) {
			return "";
		}
		JSONObject campus = get("campuses", toInt(member.optString("school_ampus_id")));
		return campus == null ? "本部" : campus.optString("school_ampus_name");
	}

	static String schoolInfo(JSONObject member) {
		return schoolName(member).isEmpty() ? "" : schoolName(member) + " - " + campusName(member);
	}

	static String avatar(JSONObject member) {
		JSONArray avatars = member == null ? null : member.optJSONArray("avatars");
		return avatars != null && avatars.length() > 0 ? avatars.optString(0) : img("avatar_default");
	}

	static JSONArray avatarList(JSONObject member) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray avatars = member.optJSONArray("avatars");
		for (int i = 0; avatars != null && i < avatars.length(); i++) {
			list.put(json("avatar_img", avatars.getString(i)));
		}
		return list;
	}

	static String nick(JSONObject member) {
		return member == null ? "" : member.optString("nike_name");
	}

	static JSONObject user(int id) {
		return get("members", id);
	}

	/** MemberEntity row of the member lists */
	static JSONObject brief(JSONObject member, JSONObject viewer) throws Exception {
		String remark = remark(viewer, member);
		String distance = viewer == null ? "" : kmText(km(viewer.optDouble("latitude", 0),
				viewer.optDouble("longitude", 0), member.optDouble("latitude", 0),
				member.optDouble("longitude", 0)));
		return json("member_id", member.getInt("id"), "nike_name", remark.isEmpty() ? nick(member) : remark,
				"avatar", avatar(member), "vip_level", member.optInt("vip_level"),
				"sex", toInt(member.optString("sex")), "distance", distance,
				"school_info", schoolInfo(member), "signature", member.optString("signature"),
				"isfriends", relation(viewer, member), "is_offical", member.optInt("is_offical"));
	}

	static int relation(JSONObject me, JSONObject member) {
		if (me == null) {
			return 2;
		}
		if (me.optInt("id") == member.optInt("id")) {
			return 5;
		}
		return areFriends(me.optInt("id"), member.optInt("id")) ? 1 : 2;
	}

	static boolean areFriends(int memberId, int friendId) {
		return first("friends", friend -> friend.optInt("member_id") == memberId
				&& friend.optInt("friend_id") == friendId) != null;
	}

	static String remark(JSONObject me, JSONObject member) {
		if (me == null || member == null) {
			return "";
		}
		JSONObject friend = first("friends", candidate -> candidate.optInt("member_id") == me.optInt("id")
				&& candidate.optInt("friend_id") == member.optInt("id"));
		return friend == null ? "" : friend.optString("remark");
	}

	/** a still pending friend request from → to */
	static JSONObject pending(int from, int to) {
		return first("msgs", msg -> msg.optInt("action_type") == 30 && msg.optInt("sender_user_id") == from
				&& msg.optInt("receiver_user_id") == to && msg.optInt("is_read") == 1);
	}

	static JSONObject request(Req r) {
		JSONObject member = r.me();
		int sid = r.intParam("station_id") > 0 ? r.intParam("station_id") : r.intParam("id");
		int sender = Math.max(r.intParam("member_id"), r.intParam("sender_user_id"));
		for (JSONObject msg : table("msgs")) {
			boolean asked = msg.optInt("action_type") == 30
					&& msg.optInt("receiver_user_id") == member.optInt("id") && msg.optInt("is_read") == 1;
			if (asked && (sid > 0 ? msg.optInt("id") == sid : msg.optInt("sender_user_id") == sender)) {
				return msg;
			}
		}
		return null;
	}

	static void befriend(JSONObject req, String remarkByReceiver) throws Exception {
		req.put("is_read", 2);
		int sender = req.getInt("sender_user_id");
		int receiver = req.getInt("receiver_user_id");
		if (areFriends(sender, receiver)) {
			return;
		}
		add("friends", json("member_id", sender, "friend_id", receiver,
				"remark", req.optString("remark_name")));
		add("friends", json("member_id", receiver, "friend_id", sender, "remark", remarkByReceiver));
	}

	// ---------------------------------------------------------------- misc

	static JSONObject report(Req r) throws Exception {
		JSONObject member = r.me();
		String name;
		String text = r.param("report_text");
		if (r.intParam("talk_id") > 0) {
			JSONObject topic = get("topics", r.intParam("talk_id"));
			name = topic == null ? "" : nick(user(topic.optInt("member_id")));
			text = "话题" + r.param("talk_id");
		} else if (r.intParam("comment_id") > 0) {
			JSONObject comment = get("comments", r.intParam("comment_id"));
			name = comment == null ? "" : nick(user(comment.optInt("member_id")));
			text = "评论" + r.param("comment_id");
		} else if (r.intParam("member_help_id") > 0) {
			JSONObject help = get("helps", r.intParam("member_help_id"));
			name = help == null ? "" : nick(user(help.optInt("member_id")));
			text = "帮帮任务" + r.param("member_help_id");
		} else if (r.intParam("reported_user_type") == 30) {
			JSONObject company = get("companies", r.intParam("reported_user_id"));
			name = company == null ? "" : company.optString("company_name");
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
		add("reports", json("member_id", member.getInt("id"), "user_name", name, "dateline", time(now()),
				"report_text", text, "report_type", type, "parttime_id", r.intParam("parttime_id"),
				"process_status", 0, "process_text", "等待处理", "process_time", ""));
		return ok("举报成功，我们会尽快核实处理", null);
	}

	static JSONObject nearby(Req r) throws Exception {
		JSONObject member = r.me();
		double lat = r.doubleParam("lat");
		double lon = r.doubleParam("lon");
		if (lat != 0 || lon != 0) {
			member.put("latitude", lat).put("longitude", lon).put("last_seen", now());
		}
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR) - (today.get(Calendar.MONTH) < 8 ? 1 : 0);
		List<JSONObject> near = new ArrayList<>();
		for (JSONObject person : table("members")) {
			if (person.optInt("id") == member.optInt("id") || person.optInt("reg_next") < 3
					|| km(lat, lon, person.optDouble("latitude", 0), person.optDouble("longitude", 0)) < 0) {
				continue;
			}
			if (r.intParam("sex_limit") > 0 && toInt(person.optString("sex")) != r.intParam("sex_limit")) {
				continue;
			}
			if (r.intParam("time_before") > 0
					&& person.optInt("last_seen", now()) < now() - r.intParam("time_before") * 3600) {
				continue;
			}
			if (r.intParam("entry_school") > 0
					&& year - toInt(person.optString("join_school_date")) + 1 != r.intParam("entry_school")) {
				continue;
			}
			if (r.intParam("school_id") > 0
					&& toInt(person.optString("school_id")) != r.intParam("school_id")) {
				continue;
			}
			if (r.intParam("school_ampus_id") > 0
					&& toInt(person.optString("school_ampus_id")) != r.intParam("school_ampus_id")) {
				continue;
			}
			near.add(person);
		}
		Collections.sort(near, (left, right) -> Double.compare(
				km(lat, lon, left.optDouble("latitude"), left.optDouble("longitude")),
				km(lat, lon, right.optDouble("latitude"), right.optDouble("longitude"))));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject person : near) {
			rows.add(brief(person, member));
		}
		return page(r, rows);
	}

	static JSONArray monthSign(JSONObject member) throws Exception {
		JSONArray days = new JSONArray();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int month = calendar.get(Calendar.MONTH);
		for (; calendar.get(Calendar.MONTH) == month; calendar.add(Calendar.DAY_OF_MONTH, 1)) {
			String date = fmt(calendar.getTimeInMillis() / 1000, "yyyy-MM-dd");
			boolean done = first("signs", sign -> sign.optInt("member_id") == member.optInt("id")
					&& date.equals(sign.optString("date"))) != null;
			days.put(json("date", date, "is_sign", done ? 1 : 0));
		}
		return days;
	}

	static void points(JSONObject member, int delta, String reason) throws Exception {
		member.put("integral", member.optInt("integral") + delta);
		add("points", json("member_id", member.getInt("id"), "reason", reason, "add_time", time(now()),
				"operate_integral", (delta > 0 ? "+" : "") + delta));
	}

	static void credit(JSONObject member, int delta, String text) throws Exception {
		int credit = Math.max(0, Math.min(100, member.optInt("credit") + delta));
		if (credit == member.optInt("credit")) {
			return;
		}
		member.put("credit", credit);
		add("credits", json("member_id", member.getInt("id"), "record_type", "2", "record_text", text,
				"dateline", time(now()), "point", (delta > 0 ? "+" : "") + delta));
	}
}
