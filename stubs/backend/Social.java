// Stand-in for the app's server: community topics, comments, station messages and help tasks.
package backend;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.BackendServer.Api;
import backend.BackendServer.Req;

import static backend.BackendServer.*;
import static backend.Store.*;

final class Social {
	static final Pattern TAG = Pattern.compile("#([^#\\s]{1,20})#");
	static final Pattern AT = Pattern.compile("\\[@\\](\\d+)\\[/@\\]");

	static void register(Map<String, Api> m) {
		// ------------------------------------------------ app_talk
		m.put("/app_talk/talk_index", r -> {
			JSONObject me = r.meOrNull();
			JSONObject env = always(page(r, topics(upTo(live(x -> true), r.intParam("maximum_id")), me)));
			if (r.pageNumber() == 1) {
				JSONArray data = new JSONArray();
				for (JSONObject x : table("topic_recommends")) {
					data.put(copy(x).put("data_type", 1));
				}
				JSONArray rows = env.getJSONArray("data");
				for (int i = 0; i < rows.length(); i++) {
					data.put(rows.get(i));
				}
				env.put("data", data).put("ad_data", cfg.getJSONArray("topic_ads"));
			}
			JSONArray plates = new JSONArray();
			for (JSONObject p : table("plates")) {
				plates.put(plate(p));
			}
			return env.put("plate_list", plates).put("add_hint", cfg.optString("add_hint"));
		});
		m.put("/app_talk/talk_list", r -> {
			JSONObject p = get("plates", r.intParam("plate_id"));
			if (p == null) {
				return status(2, "版块不存在");
			}
			List<JSONObject> l = upTo(live(x -> x.optInt("plate_id") == r.intParam("plate_id")),
					r.intParam("maximum_id"));
			if (r.intParam("show_type") == 1) {
				Collections.sort(l, (a, b) -> heat(b) - heat(a));
			}
			JSONObject env = always(page(r, topics(l, r.meOrNull()))).put("plateinfo", plate(p));
			return env.put("ad_data", r.pageNumber() == 1 ? cfg.getJSONArray("topic_ads") : new JSONArray());
		});
		m.put("/app_talk/get_plate", r -> {
			JSONObject p = get("plates", r.intParam("plate_id"));
			return ok("", p == null ? new JSONArray() : new JSONArray().put(plate(p)));
		});
		m.put("/app_talk/tag_talk_list", r -> {
			JSONObject tag = get("tags", r.intParam("tag_id"));
			if (tag == null) {
				return status(2, "话题标签不存在");
			}
			String mark = "#" + tag.getString("tag_name") + "#";
			List<JSONObject> tagged = live(x -> x.optString("topic_content").contains(mark));
			JSONObject env = page(r, topics(upTo(tagged, r.intParam("maximum_id")), r.meOrNull()));
			return env.put("taginfo", tagObj(tag)).put("ad_data",
					r.pageNumber() == 1 ? cfg.getJSONArray("topic_ads") : new JSONArray());
		});
		m.put("/app_talk/tag_list", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject x : table("tags")) {
				l.add(tagObj(x));
			}
			Collections.sort(l, (a, b) -> b.optInt("use_tag_count") - a.optInt("use_tag_count"));
			return ok("", array(l));
		});
		m.put("/app_talk/add_talk", r -> {
			JSONObject u = r.me();
			if (get("plates", r.intParam("plate_id")) == null) {
				return status(2, "请选择要发布的版块");
			}
			JSONArray imgs = new JSONArray();
			for (int i = 1; i <= 9; i++) {
				if (!r.param("imgs_url" + i).isEmpty()) {
					imgs.put(r.param("imgs_url" + i));
				}
			}
			String text = r.param("topic_content");
			if (text.trim().isEmpty() && imgs.length() == 0) {
				return status(2, "请输入要发布的内容");
			}
			JSONObject t = add("topics", json("member_id", u.getInt("id"), "plate_id", r.intParam("plate_id"),
					"topic_content", text, "imgs", imgs, "add_time", now(), "is_nominate", 0));
			for (Matcher x = TAG.matcher(text); x.find();) {
				String name = x.group(1);
				if (first("tags", g -> name.equals(g.optString("tag_name"))) == null) {
					add("tags", json("tag_name", name, "plate_id", r.intParam("plate_id")));
				}
			}
			Set<Integer> done = new HashSet<>();
			for (Matcher x = AT.matcher(text); x.find();) {
				int to = Integer.parseInt(x.group(1));
				if (to != u.getInt("id") && Accounts.user(to) != null && done.add(to)) {
					trend(10, u, to, t, "", 0);
				}
			}
			return ok("发布成功", null);
		});
		m.put("/app_talk/talk_detail", r -> {
			JSONObject t = topicById(r.intParam("talk_id"));
			return t == null ? status(2, "该话题已被删除") : ok("", topic(t, r.meOrNull()));
		});
		m.put("/app_talk/add_praise", r -> {
			JSONObject u = r.me(), t = topicById(r.intParam("topic_id"));
			if (t == null) {
				return status(2, "该话题已被删除");
			}
			if (praised(t, u)) {
				return status(2, "您已经赞过了");
			}
			add("praises", json("topic_id", t.getInt("id"), "member_id", u.getInt("id"), "add_time", now()));
			if (t.getInt("member_id") != u.getInt("id")) {
				trend(20, u, t.getInt("member_id"), t, "", 0);
			}
			return ok("点赞成功", null);
		});
		m.put("/app_talk/cancel_praise", r -> {
			JSONObject u = r.me();
			boolean gone = table("praises").removeIf(x -> x.optInt("topic_id") == r.intParam("topic_id")
					&& x.optInt("member_id") == u.optInt("id"));
			return gone ? ok("已取消赞", null) : status(2, "您还没有赞过");
		});
		m.put("/app_talk/get_praise_list", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject x : newest(where("praises",
					x -> x.optInt("topic_id") == r.intParam("topic_id")))) {
				JSONObject u = Accounts.user(x.getInt("member_id"));
				rows.add(json("member_id", u.getInt("id"), "nike_name", Accounts.nick(u),
						"avatar", Accounts.avatar(u)));
			}
			return page(r, rows);
		});
		m.put("/app_talk/del_topic", r -> {
			JSONObject u = r.me(), t = topicById(r.intParam("talk_id"));
			if (t == null) {
				return status(2, "该话题已被删除");
			}
			if (t.getInt("member_id") != u.getInt("id")) {
				return status(2, "只能删除自己发布的话题");
			}
			t.put("deleted", 1);
			return ok("删除成功", null);
		});
		m.put("/app_talk/talk_attention", r -> {
			JSONObject u = r.me(), t = topicById(r.intParam("talk_id"));
			if (t == null) {
				return status(2, "该话题已被删除");
			}
			table("talk_att").removeIf(x -> x.optInt("topic_id") == t.optInt("id")
					&& x.optInt("member_id") == u.optInt("id"));
			if (r.intParam("flag") == 2) {
				return ok("已取消收藏", null);
			}
			add("talk_att", json("topic_id", t.getInt("id"), "member_id", u.getInt("id")));
			return ok("收藏成功", null);
		});
		m.put("/app_talk/my_attention", r -> {
			JSONObject u = r.me();
			List<JSONObject> saved = live(x -> first("talk_att", a -> a.optInt("topic_id") == x.optInt("id")
					&& a.optInt("member_id") == u.optInt("id")) != null);
			return page(r, topics(upTo(saved, r.intParam("max_id")), u));
		});
		m.put("/app_talk/my_partake", r -> {
			JSONObject u = r.me();
			List<JSONObject> joined = live(x -> praised(x, u) || first("comments",
					c -> c.optInt("comment_type") == 210 && c.optInt("subject_id") == x.optInt("id")
							&& c.optInt("member_id") == u.optInt("id")) != null);
			return page(r, topics(upTo(joined, r.intParam("max_id")), u));
		});
		m.put("/app_talk/friend_topic_list", r -> {
			JSONObject me = r.meOrNull();
			int id = r.intParam("member_id") > 0 ? r.intParam("member_id") : r.me().getInt("id");
			return page(r, topics(upTo(live(x -> x.optInt("member_id") == id), r.intParam("max_id")), me));
		});
		m.put("/app_talk/my_topic_trends", r -> {
			JSONObject u = r.me();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject x : newest(where("trends", x -> x.optInt("to_member_id") == u.optInt("id")))) {
				rows.add(trendObj(x));
			}
			return page(r, rows);
		});
		m.put("/app_talk/search_nikename", r -> {
			JSONObject u = r.me();
			String name = r.param("nike_name").trim();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject x : where("members", x -> x.optInt("reg_next") >= 3
					&& x.optInt("id") != u.optInt("id") && x.optString("nike_name").contains(name))) {
				rows.add(json("member_id", x.getInt("id"), "nike_name", Accounts.nick(x),
						"avatar", Accounts.avatar(x)));
			}
			return page(r, rows);
		});

		// ------------------------------------------------ comment
		m.put("/comment/comment_list", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject c : newest(where("comments",
					x -> x.optInt("subject_id") == r.intParam("subject_id")
					&& x.optInt("comment_type") == r.intParam("comment_type")
					&& x.optInt("parent_id") == 0))) {
				JSONArray replies = new JSONArray();
				for (JSONObject x : where("comments", x -> x.optInt("parent_id") == c.optInt("id"))) {
					replies.put(comment(x));
				}
				rows.add(comment(c).put("id", c.getInt("id")).put("is_offical", 0).put("reply_list",
						replies));
			}
			return page(r, rows);
		});
		m.put("/comment/add_comment", r -> {
			JSONObject u = r.me();
			int type = r.intParam("comment_type"), subject = r.intParam("subject_id");
			if (r.param("comment_content").trim().isEmpty()) {
				return status(2, "请输入评论内容");
			}
			String table = type == 50 ? "jobs" : type == 60 ? "trainings" : type == 70 ? "activities" : "";
			JSONObject s = type == 210 ? topicById(subject) : get(table, subject);
			if (s == null) {
				return status(2, "评论的内容不存在");
			}
			JSONObject parent = r.intParam("parent_id") > 0 ? get("comments", r.intParam("parent_id")) : null;
			if (r.intParam("parent_id") > 0 && (parent == null || parent.optInt("subject_id") != subject)) {
				return status(2, "回复的评论不存在");
			}
			JSONObject c = add("comments", json("comment_type", type, "subject_id", subject,
					"parent_id", r.intParam("parent_id"), "member_id", u.getInt("id"),
					"comment_content", r.param("comment_content"), "add_time", now()));
			if (type == 210) {
				if (s.getInt("member_id") != u.getInt("id")) {
					trend(30, u, s.getInt("member_id"), s, r.param("comment_content"), c.getInt("id"));
				}
				if (parent != null && parent.getInt("member_id") != u.getInt("id")
						&& parent.getInt("member_id") != s.getInt("member_id")) {
					trend(30, u, parent.getInt("member_id"), s, r.param("comment_content"), c.getInt("id"));
				}
			}
			return ok("评论成功", null);
		});

		// ------------------------------------------------ station_msg
		m.put("/station_msg/msg_list", r -> {
			JSONObject u = r.me();
			int me = u.getInt("id");
			Map<String, JSONObject> groups = new LinkedHashMap<>();
			for (JSONObject x : newest(mine(me))) {
				int type = x.optInt("action_type") / 10 * 10;
				boolean out = x.optInt("sender_user_id") == me && x.optInt("sender_type") == 20;
				if (out && type != 20) {
					continue;
				}
				int otherType = out ? x.optInt("receiver_type") : x.optInt("sender_type"),
						other = out ? x.optInt("receiver_user_id") : x.optInt("sender_user_id");
				String key = type == 20 ? type + ":" + otherType + ":" + other : String.valueOf(type);
				JSONObject g = groups.get(key);
				if (g == null) {
					String[] who = party(otherType, other);
					String name = type == 10 ? "系统消息" : type == 30 ? "好友请求" : type == 50 ? "企业邀请" : who[0];
					g = json("action_type", x.optInt("action_type"), "sender_user_id", other,
							"sender_type", otherType, "sender_name", name, "avatar", who[1],
							"is_offical", otherType == 10 ? 1 : 0, "no_read_msg", 0,
							"add_time", time(x.optInt("add_time")), "msg_content", x.optString("msg_content"));
					groups.put(key, g);
				}
				if (!out && x.optBoolean("unread", false)) {
					g.put("no_read_msg", g.getInt("no_read_msg") + 1);
				}
			}
			return page(r, new ArrayList<>(groups.values()));
		});
		m.put("/station_msg/del_acttype_msg", r -> {
			int me = r.me().getInt("id");
			int type = r.intParam("action_type") / 10 * 10;
			int other = r.intParam("sender_user_id");
			int otherType = r.intParam("sender_type");
			for (JSONObject x : mine(me)) {
				if (x.optInt("action_type") / 10 * 10 != type) {
					continue;
				}
				boolean out = x.optInt("sender_user_id") == me && x.optInt("sender_type") == 20;
				String side = out ? "receiver" : "sender";
				// a private conversation (20) is the one with the other party; other kinds go as a whole
				boolean withOther = x.optInt(side + "_user_id") == other
						&& x.optInt(side + "_type") == otherType;
				if (type != 20 || withOther) {
					delete(x, me);
				}
			}
			return ok("删除成功", null);
		});
		m.put("/station_msg/dialog_list", r -> {
			JSONObject u = r.me();
			int me = u.getInt("id");
			int otherType = r.intParam("receiver_type") == 0 ? 20 : r.intParam("receiver_type");
			int other = r.intParam("receiver_user_id");
			// private messages (action types 20-29), and with the system (receiver_type 10) its
			// messages (10-19)
			List<JSONObject> l = newest(where("msgs", x -> {
				int kind = x.optInt("action_type") / 10;
				boolean sent = x.optInt("sender_user_id") == me && x.optInt("sender_type") == 20
						&& x.optInt("receiver_user_id") == other && x.optInt("receiver_type") == otherType;
				boolean received = x.optInt("receiver_user_id") == me && x.optInt("sender_user_id") == other
						&& x.optInt("sender_type") == otherType;
				return (kind == 1 || kind == 2) && visible(x, me) && (sent || received);
			}));
			if (r.has("min_msg_id")) {
				l.removeIf(x -> x.optInt("id") <= r.intParam("min_msg_id"));
			} else {
				l = upTo(l, r.intParam("max_msg_id"));
			}
			String[] who = party(otherType, other);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject x : l) {
				boolean mineMsg = x.optInt("sender_user_id") == me && x.optInt("sender_type") == 20;
				if (!mineMsg) {
					x.put("unread", false);
				}
				JSONObject row = json("id", x.getInt("id"), "is_my_msg", mineMsg ? 1 : 0,
						"sender_type", x.optInt("sender_type"), "sender_user_id", x.optInt("sender_user_id"),
						"sender_name", x.optString("sender_name"), "receiver_type", x.optInt("receiver_type"),
						"receiver_user_id", x.optInt("receiver_user_id"), "add_time", x.optInt("add_time"),
						"msg_content", x.optString("msg_content"), "receiver_avatar", who[1],
						"my_avatar", Accounts.avatar(u), "is_share", x.optInt("is_share"));
				if (x.has("share_data")) {
					row.put("share_data", x.getJSONObject("share_data"));
				}
				rows.add(row);
			}
			return r.has("min_msg_id") && rows.isEmpty() ? status(3, "没有新消息") : page(r, rows);
		});
		m.put("/station_msg/send_station", r -> {
			JSONObject u = r.me();
			if (r.param("msg_content").trim().isEmpty()) {
				return status(2, "请输入消息内容");
			}
			int type = r.intParam("receiver_type") == 0 ? 20 : r.intParam("receiver_type");
			if (party(type, r.intParam("receiver_user_id"))[0].isEmpty()) {
				return status(2, "收信人不存在");
			}
			if (type == 20 && r.intParam("receiver_user_id") == u.getInt("id")) {
				return status(2, "不能给自己发消息");
			}
			message(20, 20, u.getInt("id"), Accounts.nick(u), r.intParam("receiver_user_id"),
					r.param("msg_content")).put("receiver_type", type);
			return ok("发送成功", null);
		});
		m.put("/station_msg/add_invite", r -> {
			JSONObject u = r.me(), to = Accounts.user(r.intParam("member_id"));
			if (to == null) {
				return status(2, "好友不存在");
			}
			String text = r.param("msg_conent").isEmpty() ? r.param("share_title") : r.param("msg_conent");
			JSONObject x = message(20, 20, u.getInt("id"), Accounts.nick(u), to.getInt("id"), text);
			x.put("is_share", 1);
			x.put("share_data", json("share_title", r.param("share_title"), "share_text", r.param("share_text"),
					"share_url", r.param("share_url"), "share_img", r.param("share_img")));
			return ok("分享成功", null);
		});
		m.put("/station_msg/show_msg_list", r -> {
			int me = r.me().getInt("id"), type = r.intParam("action_type") / 10;
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject x : newest(where("msgs", x -> x.optInt("action_type") / 10 == type
					&& x.optInt("receiver_user_id") == me && visible(x, me)))) {
				rows.add(json("id", x.getInt("id"), "action_type", x.optInt("action_type"),
						"sender_user_id", x.optInt("sender_user_id"),
						"sender_name", x.optString("sender_name"),
						"avatar", party(x.optInt("sender_type"), x.optInt("sender_user_id"))[1],
						"is_read", x.optInt("is_read"), "add_time", time(x.optInt("add_time")),
						"msg_content", x.optString("msg_content"), "detail_id", x.optInt("detail_id")));
				x.put("unread", false);
				if (type != 3) {
					x.put("is_read", 2);
				}
			}
			return page(r, rows);
		});
		m.put("/station_msg/clear_read", r -> {
			int me = r.me().getInt("id");
			for (JSONObject x : where("msgs",
					x -> x.optInt("action_type") / 10 == r.intParam("action_type") / 10
					&& x.optInt("receiver_user_id") == me && x.optInt("is_read") == 1)) {
				x.put("is_read", 3);
			}
			return ok("已全部忽略", null);
		});
		Api del = r -> {
			int me = r.me().getInt("id");
			JSONObject x = get("msgs", r.intParam("station_id"));
			if (x == null || !visible(x, me)) {
				return status(2, "消息不存在或已删除");
			}
			delete(x, me);
			return ok("删除成功", null);
		};
		m.put("/station_msg/station_delete", del);
		m.put("/station_msg/del_single_msg", del);

		// ------------------------------------------------ member_help
		m.put("/member_help/add_help", Social::addHelp);
		m.put("/member_help/near_help_list", r -> {
			double lat = r.doubleParam("latitude"), lon = r.doubleParam("longitude");
			String city = r.param("city_code");
			List<JSONObject> l = where("helps", h -> h.optInt("order_status") == 2
					&& h.optInt("help_end_time") > now()
					&& (city.isEmpty() || h.optString("city_code").isEmpty()
					|| city.equals(h.optString("city_code"))));
			if (r.intParam("is_view_city") == 2) {
				l.removeIf(h -> km(lat, lon, toD(h.optString("latitude")), toD(h.optString("longitude"))) > 10);
				Collections.sort(l, (a, b) -> Double.compare(
						km(lat, lon, toD(a.optString("latitude")), toD(a.optString("longitude"))),
						km(lat, lon, toD(b.optString("latitude")), toD(b.optString("longitude")))));
			} else {
				newest(l);
			}
			JSONObject env = pageIn(r, helpRows(l), "help_list");
			if (env.getInt("status") == 1) {
				env.getJSONObject("data").put("msg", new JSONArray());
			}
			return env;
		});
		m.put("/member_help/my_help_list", r -> {
			int me = r.me().getInt("id");
			return page(r, helpRows(newest(where("helps", h -> h.optInt("member_id") == me))));
		});
		m.put("/member_help/help_others_list", r -> {
			int me = r.me().getInt("id");
			return page(r, helpRows(newest(where("helps", h -> h.optInt("receive_member_id") == me))));
		});
		m.put("/member_help/help_detail", r -> {
			JSONObject h = get("helps", r.intParam("id"));
			return h == null ? status(2, "任务不存在") : ok("", helpDetail(h, r.me()));
		});
		m.put("/member_help/add_orders", r -> {
			JSONObject u = r.me(), h = get("helps", r.intParam("id"));
			if (h == null) {
				return status(2, "任务不存在");
			}
			if (h.getInt("member_id") == u.getInt("id")) {
				return status(2, "不能接自己发布的任务");
			}
			if (h.optInt("order_status") != 2 || h.optInt("help_end_time") < now()) {
				return status(2, "该任务已被接或已结束");
			}
			if (h.optInt("sex") > 0 && h.optInt("sex") != toInt(u.optString("sex"))) {
				return status(2, "该任务仅限" + (h.optInt("sex") == 1 ? "男生" : "女生") + "接单");
			}
			h.put("order_status", 10).put("receive_member_id", u.getInt("id")).put("receive_time", now());
			return ok("接单成功，快去帮助TA吧", null);
		});
		m.put("/member_help/operate_my_orders", r -> operate(r, true));
		m.put("/member_help/operate_others_orders", r -> operate(r, false));
		m.put("/member_help/good_list", r -> {
			Map<Integer, Integer> n = new HashMap<>();
			for (JSONObject h : where("helps", h -> h.optInt("order_status") == 40)) {
				n.merge(h.getInt("receive_member_id"), 1, Integer::sum);
			}
			List<Integer> ids = new ArrayList<>(n.keySet());
			Collections.sort(ids, (a, b) -> n.get(b) - n.get(a));
			List<JSONObject> rows = new ArrayList<>();
			for (int id : ids) {
				JSONObject u = Accounts.user(id);
				rows.add(json("member_id", id, "nike_name", Accounts.nick(u),
						"school_name", Accounts.schoolName(u), "member_avatar", Accounts.avatar(u),
						"total_num", String.valueOf(n.get(id)), "sex", u.optString("sex"),
						"rank", rows.size() + 1));
			}
			return pageIn(r, rows, "good_list");
		});
	}

	static JSONObject always(JSONObject env) throws Exception {
		return env.getInt("status") == 1 ? env : ok(env.getString("info"), new JSONArray());
	}

	// ---------------------------------------------------------------- topics

	static List<JSONObject> live(java.util.function.Predicate<JSONObject> p) {
		return newest(where("topics", x -> x.optInt("deleted") == 0 && p.test(x)));
	}

	static JSONObject topicById(int id) {
		JSONObject t = get("topics", id);
		return t == null || t.optInt("deleted") == 1 ? null : t;
	}

	static int heat(JSONObject t) {
		return count("praises", x -> x.optInt("topic_id") == t.optInt("id")) + replies(t);
	}

	static int replies(JSONObject t) {
		return count("comments", c -> c.optInt("comment_type") == 210
				&& c.optInt("subject_id") == t.optInt("id"));
	}

	static boolean praised(JSONObject t, JSONObject u) {
		return u != null && first("praises",
				x -> x.optInt("topic_id") == t.optInt("id") && x.optInt("member_id") == u.optInt("id")) != null;
	}

	static List<JSONObject> topics(List<JSONObject> l, JSONObject me) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject t : l) {
			rows.add(topic(t, me));
		}
		return rows;
	}

	static JSONObject topic(JSONObject t, JSONObject me) throws Exception {
		JSONObject u = Accounts.user(t.getInt("member_id")), p = get("plates", t.optInt("plate_id"));
		JSONArray imgs = t.optJSONArray("imgs") == null ? new JSONArray() : t.getJSONArray("imgs");
		JSONArray tags = new JSONArray();
		JSONArray at = new JSONArray();
		String text = t.optString("topic_content");
		for (Matcher x = TAG.matcher(text); x.find();) {
			String name = x.group(1);
			JSONObject g = first("tags", y -> name.equals(y.optString("tag_name")));
			if (g != null) {
				tags.put(tagObj(g));
			}
		}
		for (Matcher x = AT.matcher(text); x.find();) {
			JSONObject a = Accounts.user(Integer.parseInt(x.group(1)));
			if (a != null) {
				at.put(json("member_id", a.getInt("id"), "nike_name", Accounts.nick(a),
						"avatar", Accounts.avatar(a)));
			}
		}
		boolean own = me != null && me.optInt("id") == u.optInt("id");
		boolean saved = me != null && first("talk_att", x -> x.optInt("topic_id") == t.optInt("id")
				&& x.optInt("member_id") == me.optInt("id")) != null;
		JSONObject j = json("id", t.getInt("id"), "member_id", u.getInt("id"), "nike_name", Accounts.nick(u),
				"avatar", Accounts.avatar(u), "sex", toInt(u.optString("sex")),
				"vip_level", u.optInt("vip_level"), "school_name", Accounts.schoolName(u),
				"add_time", t.optInt("add_time"), "topic_content", shown(text),
				"plate_id", t.optInt("plate_id"), "plate_name", p == null ? "" : p.optString("plate_name"),
				"img_count", imgs.length(),
				"praise_num", count("praises", x -> x.optInt("topic_id") == t.optInt("id")),
				"is_praise", praised(t, me) ? 1 : 0, "reply_num", replies(t),
				"is_nominate", t.optInt("is_nominate"), "is_myself", own ? 1 : 0,
				"is_attention", saved ? 1 : 0, "tag_arr", tags, "at_info", at, "data_type", 0);
		for (int i = 0; i < imgs.length(); i++) {
			j.put("imgs_url" + (i + 1), imgs.getString(i));
			j.put("imgs_url" + (i + 1) + "_thumb", imgs.getString(i));
		}
		return j;
	}

	static JSONObject latestTopic(int member) throws Exception {
		List<JSONObject> l = live(x -> x.optInt("member_id") == member);
		return l.isEmpty() ? null : topic(l.get(0), null);
	}

	static JSONObject plate(JSONObject p) throws Exception {
		String today = fmt(now(), "yyyy-MM-dd");
		JSONObject j = copy(p);
		j.put("plate_memo ", p.optString("plate_memo"));
		List<JSONObject> todays = live(x -> x.optInt("plate_id") == p.optInt("id")
				&& fmt(x.optInt("add_time"), "yyyy-MM-dd").equals(today));
		return j.put("new_today_count", todays.size());
	}

	static JSONObject tagObj(JSONObject g) throws Exception {
		String mark = "#" + g.getString("tag_name") + "#";
		List<JSONObject> l = live(x -> x.optString("topic_content").contains(mark));
		Set<Integer> members = new HashSet<>();
		for (JSONObject x : l) {
			members.add(x.getInt("member_id"));
		}
		return json("tag_id", g.getInt("id"), "tag_name", g.getString("tag_name"), "use_tag_count", l.size(),
				"use_tag_member", members.size(), "plate_id", g.optInt("plate_id"));
	}

	/** 10 = mentioned, 20 = liked, 30 = commented */
	static void trend(int type, JSONObject actor, int to, JSONObject topic, String comment,
			int commentId) throws Exception {
		add("trends", json("trends_type", type, "member_id", actor.getInt("id"), "to_member_id", to,
				"topic_id", topic.getInt("id"), "comment_content", comment, "target_id", commentId,
				"add_time", now(), "is_at_record", type == 10 ? 1 : 0));
	}

	/** a topic's text as shown: each mention [@]id[/@] (what PublishedActivity sends) becomes @nickname */
	static String shown(String text) {
		StringBuffer b = new StringBuffer();
		Matcher x = AT.matcher(text);
		while (x.find()) {
			JSONObject a = Accounts.user(Integer.parseInt(x.group(1)));
			x.appendReplacement(b, Matcher.quoteReplacement(a == null ? "" : "@" + Accounts.nick(a)));
		}
		return x.appendTail(b).toString();
	}

	static JSONObject trendObj(JSONObject x) throws Exception {
		JSONObject a = Accounts.user(x.getInt("member_id")), t = get("topics", x.getInt("topic_id")),
				owner = Accounts.user(t.getInt("member_id"));
		JSONArray praise = new JSONArray(), imgs = t.optJSONArray("imgs");
		for (JSONObject p : newest(where("praises", p -> p.optInt("topic_id") == t.optInt("id")))) {
			JSONObject u = Accounts.user(p.getInt("member_id"));
			praise.put(json("member_id", u.getInt("id"), "nike_name", Accounts.nick(u),
					"avatar", Accounts.avatar(u)));
		}
		return json("id", x.getInt("id"), "trends_type", x.getInt("trends_type"), "member_id", a.getInt("id"),
				"nike_name", Accounts.nick(a), "avatar", Accounts.avatar(a), "add_time", x.optInt("add_time"),
				"comment_content", x.optString("comment_content"), "comment_member_id", a.getInt("id"),
				"comment_nike_name", Accounts.nick(a), "subject_id", t.getInt("id"),
				"target_id", x.optInt("target_id"), "target_content", shown(t.optString("topic_content")),
				"to_member_id", x.optInt("to_member_id"), "is_at_record", x.optInt("is_at_record"),
				"topic_id", t.getInt("id"), "topic_content", shown(t.optString("topic_content")),
				"topic_img", imgs != null && imgs.length() > 0 ? imgs.getString(0) : "",
				"topic_avatar", Accounts.avatar(owner), "topic_member_id", owner.getInt("id"),
				"topic_nike_name", Accounts.nick(owner), "praise_info", praise);
	}

	static JSONObject comment(JSONObject c) throws Exception {
		JSONObject u = Accounts.user(c.getInt("member_id"));
		return json("member_id", u.getInt("id"), "img_url", Accounts.avatar(u), "nike_name", Accounts.nick(u),
				"add_time", time(c.optInt("add_time")), "vip_level", u.optInt("vip_level"),
				"comment_content", c.optString("comment_content"));
	}

	// ---------------------------------------------------------------- station messages

	static JSONObject message(int actionType, int senderType, int sender, String senderName, int receiver,
			String content) throws Exception {
		return add("msgs", json("action_type", actionType, "sender_type", senderType,
				"sender_user_id", sender, "sender_name", senderName, "receiver_type", 20,
				"receiver_user_id", receiver, "msg_content", content, "add_time", now(), "is_read", 1,
				"unread", true));
	}

	static boolean visible(JSONObject x, int me) {
		boolean in = x.optInt("receiver_user_id") == me && x.optInt("receiver_type") == 20,
				out = x.optInt("sender_user_id") == me && x.optInt("sender_type") == 20;
		return in && !x.optBoolean("del_r") || out && !x.optBoolean("del_s");
	}

	static List<JSONObject> mine(int me) {
		return where("msgs", x -> visible(x, me));
	}

	static void delete(JSONObject x, int me) throws Exception {
		if (x.optInt("receiver_user_id") == me && x.optInt("receiver_type") == 20) {
			x.put("del_r", true);
		}
		if (x.optInt("sender_user_id") == me && x.optInt("sender_type") == 20) {
			x.put("del_s", true);
		}
	}

	/** name and avatar of a message party: 20 member, 30 company, else the system */
	static String[] party(int type, int id) {
		if (type == 20) {
			JSONObject u = Accounts.user(id);
			return u == null ? new String[] { "", "" }
					: new String[] { Accounts.nick(u), Accounts.avatar(u) };
		}
		if (type == 30) {
			JSONObject c = get("companies", id);
			return c == null ? new String[] { "", "" }
					: new String[] { c.optString("company_name"), c.optString("logo_path") };
		}
		return new String[] { "系统消息", img("system") };
	}

	// ---------------------------------------------------------------- help tasks

	static JSONObject addHelp(Req r) throws Exception {
		JSONObject u = r.me();
		if (r.param("help_title").trim().isEmpty()) {
			return status(2, "请填写任务标题");
		}
		if (r.param("help_content").trim().isEmpty()) {
			return status(2, "请填写任务内容");
		}
		long end = r.param("help_end_time").matches("\\d+") ? Long.parseLong(r.param("help_end_time")) : 0;
		for (String f : new String[] { "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日 HH:mm",
				"yyyy-MM-dd" }) {
			try {
				if (end == 0) {
					end = new SimpleDateFormat(f,
							Locale.CHINA).parse(r.param("help_end_time")).getTime() / 1000;
				}
			} catch (Exception ignored) {
			}
		}
		if (end <= now()) {
			return status(2, "截止时间必须晚于当前时间");
		}
		if (r.intParam("award_type") < 1 || r.intParam("award_type") > 3) {
			return status(2, "请选择酬谢方式");
		}
		if (r.intParam("award_type") == 2 && toD(r.param("award_content")) <= 0) {
			return status(2, "请填写酬谢金额");
		}
		int sex = r.intParam("sex");
		add("helps", json("member_id", u.getInt("id"), "help_title", r.param("help_title"),
				"help_content", r.param("help_content"), "help_end_time", (int) end,
				"award_type", r.intParam("award_type"), "award_content", r.param("award_content"),
				"link_name", r.param("link_name"), "link_mobile", r.param("link_mobile"),
				"destination", r.param("destination"), "latitude", r.param("latitude"),
				"longitude", r.param("longitude"), "s_latitude", r.param("s_latitude"),
				"s_longitude", r.param("s_longitude"), "sex", sex == 1 || sex == 2 ? sex : 0,
				"order_status", 2, "add_time", now(), "city_code", r.param("city_code")));
		return ok("成功发布", null);
	}

	static List<JSONObject> helpRows(List<JSONObject> l) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject h : l) {
			rows.add(json("id", h.getInt("id"), "help_title", h.optString("help_title"),
					"help_content", h.optString("help_content"),
					"help_end_time", String.valueOf(h.optInt("help_end_time")),
					"award_type", h.optInt("award_type"), "award_content", h.optString("award_content"),
					"destination", h.optString("destination"), "sex", h.optInt("sex"),
					"order_status", h.optInt("order_status"),
					"avatar", Accounts.avatar(Accounts.user(h.getInt("member_id")))));
		}
		return rows;
	}

	static JSONObject helpDetail(JSONObject h, JSONObject me) throws Exception {
		JSONObject p = Accounts.user(h.getInt("member_id")), q = Accounts.user(h.optInt("receive_member_id"));
		String pr = Accounts.remark(me, p), qr = Accounts.remark(me, q);
		return json("id", h.optString("id"), "member_id", p.getInt("id"),
				"is_my_help", me.getInt("id") == p.getInt("id") ? 1 : 0, "remark_nike_name", pr,
				"default_nike_name", Accounts.nick(p), "member_avatar", Accounts.avatar(p),
				"school_name", Accounts.schoolName(p), "help_title", h.optString("help_title"),
				"help_content", h.optString("help_content"),
				"help_end_time", String.valueOf(h.optInt("help_end_time")),
				"award_type", h.optInt("award_type"), "award_content", h.optString("award_content"),
				"link_name", h.optString("link_name"), "link_mobile", h.optString("link_mobile"),
				"add_time", time(h.optInt("add_time")), "destination", h.optString("destination"),
				"latitude", h.optString("latitude"), "longitude", h.optString("longitude"),
				"sex", h.optInt("sex"), "receive_member_id", q == null ? "" : q.optString("id"),
				"receive_time", String.valueOf(h.optInt("receive_time")),
				"receive_nike_name", q == null ? "" : qr.isEmpty() ? Accounts.nick(q) : qr,
				"receive_default_nike_name", Accounts.nick(q), "receive_remark_nike_name", qr,
				"receive_member_avatar", q == null ? "" : Accounts.avatar(q),
				"receive_school_name", q == null ? "" : Accounts.schoolName(q),
				"order_status", h.optInt("order_status"), "is_del", 0, "help_state", h.optInt("help_state"),
				"memo", h.optString("memo"));
	}

	/** order life-cycle: publisher 2→1, 20→30, 21→31; helper 10→20|21, 30→40, 31→50 */
	static JSONObject operate(Req r, boolean publisher) throws Exception {
		JSONObject u = r.me(), h = get("helps", r.intParam("id"));
		if (h == null) {
			return status(2, "任务不存在");
		}
		if (u.getInt("id") != (publisher ? h.getInt("member_id") : h.optInt("receive_member_id"))) {
			return status(2, "您无权操作该任务");
		}
		int to = r.intParam("order_status"), from = h.optInt("order_status");
		int need = publisher ? (to == 1 ? 2 : to == 30 ? 20 : to == 31 ? 21 : -1)
				: (to == 20 || to == 21 ? 10 : to == 40 ? 30 : to == 50 ? 31 : -1);
		if (need < 0 || from != need) {
			return status(2, "当前任务状态不能进行此操作");
		}
		if ((to == 21 || to == 31) && r.param("memo").trim().isEmpty()) {
			return status(2, "请填写原因");
		}
		h.put("order_status", to);
		if (!r.param("memo").isEmpty()) {
			h.put("memo", r.param("memo"));
		}
		if (to == 1 || to == 40 || to == 50) {
			h.put("help_state", to == 1 ? 1 : 2);
		}
		String info = to == 1 ? "任务已取消"
				: to == 20 ? "已告知对方您已帮忙"
				: to == 21 ? "已告知对方您帮不了"
				: to == 30 ? "已确认支付奖励"
				: to == 31 ? "已告知对方未得到帮助"
				: to == 40 ? "已确认收到奖励，任务完成" : "任务已关闭";
		return ok(info, null);
	}
}
