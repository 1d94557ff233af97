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

	static void register(Map<String, Api> routes) {
		// ------------------------------------------------ app_talk
		routes.put("/app_talk/talk_index", r -> {
			JSONObject me = r.meOrNull();
			JSONObject env = always(page(r, topics(upTo(live(topic -> true), r.intParam("maximum_id")), me)));
			if (r.pageNumber() == 1) {
				JSONArray data = new JSONArray();
				for (JSONObject recommend : table("topic_recommends")) {
					data.put(copy(recommend).put("data_type", 1));
				}
				JSONArray rows = env.getJSONArray("data");
				for (int i = 0; i < rows.length(); i++) {
					data.put(rows.get(i));
				}
				env.put("data", data).put("ad_data", cfg.getJSONArray("topic_ads"));
			}
			JSONArray plates = new JSONArray();
			for (JSONObject plate : table("plates")) {
				plates.put(plate(plate));
			}
			return env.put("plate_list", plates).put("add_hint", cfg.optString("add_hint"));
		});
		routes.put("/app_talk/talk_list", r -> {
			JSONObject plate = get("plates", r.intParam("plate_id"));
			if (plate == null) {
				return status(2, "版块不存在");
			}
			List<JSONObject> listed = upTo(live(topic -> topic.optInt("plate_id") == r.intParam("plate_id")),
					r.intParam("maximum_id"));
			if (r.intParam("show_type") == 1) {
				Collections.sort(listed, (left, right) -> heat(right) - heat(left));
			}
			JSONObject env = always(page(r, topics(listed, r.meOrNull()))).put("plateinfo", plate(plate));
			return env.put("ad_data", r.pageNumber() == 1 ? cfg.getJSONArray("topic_ads") : new JSONArray());
		});
		routes.put("/app_talk/get_plate", r -> {
			JSONObject plate = get("plates", r.intParam("plate_id"));
			return ok("", plate == null ? new JSONArray() : new JSONArray().put(plate(plate)));
		});
		routes.put("/app_talk/tag_talk_list", r -> {
			JSONObject tag = get("tags", r.intParam("tag_id"));
			if (tag == null) {
				return status(2, "话题标签不存在");
			}
			String mark = "#" + tag.getString("tag_name") + "#";
			List<JSONObject> tagged = live(topic -> topic.optString("topic_content").contains(mark));
			JSONObject env = page(r, topics(upTo(tagged, r.intParam("maximum_id")), r.meOrNull()));
			return env.put("taginfo", tagObj(tag)).put("ad_data",
					r.pageNumber() == 1 ? cfg.getJSONArray("topic_ads") : new JSONArray());
		});
		routes.put("/app_talk/tag_list", r -> {
			List<JSONObject> tags = new ArrayList<>();
			for (JSONObject tag : table("tags")) {
				tags.add(tagObj(tag));
			}
			Collections.sort(tags,
					(left, right) -> right.optInt("use_tag_count") - left.optInt("use_tag_count"));
			return ok("", array(tags));
		});
		routes.put("/app_talk/add_talk", r -> {
			JSONObject member = r.me();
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
			JSONObject topic = add("topics", json("member_id", member.getInt("id"),
					"plate_id", r.intParam("plate_id"), "topic_content", text, "imgs", imgs,
					"add_time", now(), "is_nominate", 0));
			for (Matcher matcher = TAG.matcher(text); matcher.find();) {
				String name = matcher.group(1);
				if (first("tags", tag -> name.equals(tag.optString("tag_name"))) == null) {
					add("tags", json("tag_name", name, "plate_id", r.intParam("plate_id")));
				}
			}
			Set<Integer> done = new HashSet<>();
			for (Matcher matcher = AT.matcher(text); matcher.find();) {
				int to = Integer.parseInt(matcher.group(1));
				if (to != member.getInt("id") && Accounts.user(to) != null && done.add(to)) {
					trend(10, member, to, topic, "", 0);
				}
			}
			return ok("发布成功", null);
		});
		routes.put("/app_talk/talk_detail", r -> {
			JSONObject topic = topicById(r.intParam("talk_id"));
			return topic == null ? status(2, "该话题已被删除") : ok("", topic(topic, r.meOrNull()));
		});
		routes.put("/app_talk/add_praise", r -> {
			JSONObject member = r.me();
			JSONObject topic = topicById(r.intParam("topic_id"));
			if (topic == null) {
				return status(2, "该话题已被删除");
			}
			if (praised(topic, member)) {
				return status(2, "您已经赞过了");
			}
			add("praises", json("topic_id", topic.getInt("id"), "member_id", member.getInt("id"),
					"add_time", now()));
			if (topic.getInt("member_id") != member.getInt("id")) {
				trend(20, member, topic.getInt("member_id"), topic, "", 0);
			}
			return ok("点赞成功", null);
		});
		routes.put("/app_talk/cancel_praise", r -> {
			JSONObject member = r.me();
			boolean gone = table("praises").removeIf(
					praise -> praise.optInt("topic_id") == r.intParam("topic_id")
					&& praise.optInt("member_id") == member.optInt("id"));
			return gone ? ok("已取消赞", null) : status(2, "您还没有赞过");
		});
		routes.put("/app_talk/get_praise_list", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject praise : newest(where("praises",
					praise -> praise.optInt("topic_id") == r.intParam("topic_id")))) {
				JSONObject liker = Accounts.user(praise.getInt("member_id"));
				rows.add(json("member_id", liker.getInt("id"), "nike_name", Accounts.nick(liker),
						"avatar", Accounts.avatar(liker)));
			}
			return page(r, rows);
		});
		routes.put("/app_talk/del_topic", r -> {
			JSONObject member = r.me();
			JSONObject topic = topicById(r.intParam("talk_id"));
			if (topic == null) {
				return status(2, "该话题已被删除");
			}
			if (topic.getInt("member_id") != member.getInt("id")) {
				return status(2, "只能删除自己发布的话题");
			}
			topic.put("deleted", 1);
			return ok("删除成功", null);
		});
		routes.put("/app_talk/talk_attention", r -> {
			JSONObject member = r.me();
			JSONObject topic = topicById(r.intParam("talk_id"));
			if (topic == null) {
				return status(2, "该话题已被删除");
			}
			table("talk_att").removeIf(attention -> attention.optInt("topic_id") == topic.optInt("id")
					&& attention.optInt("member_id") == member.optInt("id"));
			if (r.intParam("flag") == 2) {
				return ok("已取消收藏", null);
			}
			add("talk_att", json("topic_id", topic.getInt("id"), "member_id", member.getInt("id")));
			return ok("收藏成功", null);
		});
		routes.put("/app_talk/my_attention", r -> {
			JSONObject member = r.me();
			List<JSONObject> saved = live(topic -> first("talk_att",
					attention -> attention.optInt("topic_id") == topic.optInt("id")
					&& attention.optInt("member_id") == member.optInt("id")) != null);
			return page(r, topics(upTo(saved, r.intParam("max_id")), member));
		});
		routes.put("/app_talk/my_partake", r -> {
			JSONObject member = r.me();
			List<JSONObject> joined = live(topic -> praised(topic, member) || first("comments",
					comment -> comment.optInt("comment_type") == 210
							&& comment.optInt("subject_id") == topic.optInt("id")
							&& comment.optInt("member_id") == member.optInt("id")) != null);
			return page(r, topics(upTo(joined, r.intParam("max_id")), member));
		});
		routes.put("/app_talk/friend_topic_list", r -> {
			JSONObject me = r.meOrNull();
			int id = r.intParam("member_id") > 0 ? r.intParam("member_id") : r.me().getInt("id");
			return page(r,
					topics(upTo(live(topic -> topic.optInt("member_id") == id), r.intParam("max_id")), me));
		});
		routes.put("/app_talk/my_topic_trends", r -> {
			JSONObject member = r.me();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject trend : newest(where("trends",
					trend -> trend.optInt("to_member_id") == member.optInt("id")))) {
				rows.add(trendObj(trend));
			}
			return page(r, rows);
		});
		routes.put("/app_talk/search_nikename", r -> {
			JSONObject member = r.me();
			String name = r.param("nike_name").trim();
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject other : where("members", other -> other.optInt("reg_next") >= 3
					&& other.optInt("id") != member.optInt("id")
					&& other.optString("nike_name").contains(name))) {
				rows.add(json("member_id", other.getInt("id"), "nike_name", Accounts.nick(other),
						"avatar", Accounts.avatar(other)));
			}
			return page(r, rows);
		});

		// ------------------------------------------------ comment
		routes.put("/comment/comment_list", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject comment : newest(where("comments",
					comment -> comment.optInt("subject_id") == r.intParam("subject_id")
					&& comment.optInt("comment_type") == r.intParam("comment_type")
					&& comment.optInt("parent_id") == 0))) {
				JSONArray replies = new JSONArray();
				for (JSONObject reply : where("comments",
						reply -> reply.optInt("parent_id") == comment.optInt("id"))) {
					replies.put(comment(reply));
				}
				rows.add(comment(comment).put("id", comment.getInt("id")).put("is_offical", 0)
						.put("reply_list", replies));
			}
			return page(r, rows);
		});
		routes.put("/comment/add_comment", r -> {
			JSONObject member = r.me();
			int type = r.intParam("comment_type");
			int subject = r.intParam("subject_id");
			if (r.param("comment_content").trim().isEmpty()) {
				return status(2, "请输入评论内容");
			}
			String table = type == 50 ? "jobs" : type == 60 ? "trainings" : type == 70 ? "activities" : "";
			JSONObject target = type == 210 ? topicById(subject) : get(table, subject);
			if (target == null) {
				return status(2, "评论的内容不存在");
			}
			JSONObject parent = r.intParam("parent_id") > 0 ? get("comments", r.intParam("parent_id")) : null;
			if (r.intParam("parent_id") > 0 && (parent == null || parent.optInt("subject_id") != subject)) {
				return status(2, "回复的评论不存在");
			}
			JSONObject comment = add("comments", json("comment_type", type, "subject_id", subject,
					"parent_id", r.intParam("parent_id"), "member_id", member.getInt("id"),
					"comment_content", r.param("comment_content"), "add_time", now()));
			if (type == 210) {
				if (target.getInt("member_id") != member.getInt("id")) {
					trend(30, member, target.getInt("member_id"), target, r.param("comment_content"),
							comment.getInt("id"));
				}
				if (parent != null && parent.getInt("member_id") != member.getInt("id")
						&& parent.getInt("member_id") != target.getInt("member_id")) {
					trend(30, member, parent.getInt("member_id"), target, r.param("comment_content"),
							comment.getInt("id"));
				}
			}
			return ok("评论成功", null);
		});

		// ------------------------------------------------ station_msg
		routes.put("/station_msg/msg_list", r -> {
			JSONObject member = r.me();
			int me = member.getInt("id");
			Map<String, JSONObject> groups = new LinkedHashMap<>();
			for (JSONObject msg : newest(mine(me))) {
				int type = msg.optInt("action_type") / 10 * 10;
				boolean out = msg.optInt("sender_user_id") == me && msg.optInt("sender_type") == 20;
				if (out && type != 20) {
					continue;
				}
				int otherType = out ? msg.optInt("receiver_type") : msg.optInt("sender_type");
				int other = out ? msg.optInt("receiver_user_id") : msg.optInt("sender_user_id");
				String key = type == 20 ? type + ":" + otherType + ":" + other : String.valueOf(type);
				JSONObject group = groups.get(key);
				if (group == null) {
					String[] who = party(otherType, other);
					String name = type == 10 ? "系统消息" : type == 30 ? "好友请求" : type == 50 ? "企业邀请" : who[0];
					group = json("action_type", msg.optInt("action_type"), "sender_user_id", other,
							"sender_type", otherType, "sender_name", name, "avatar", who[1],
							"is_offical", otherType == 10 ? 1 : 0, "no_read_msg", 0,
							"add_time", time(msg.optInt("add_time")),
							"msg_content", msg.optString("msg_content"));
					groups.put(key, group);
				}
				if (!out && msg.optBoolean("unread", false)) {
					group.put("no_read_msg", group.getInt("no_read_msg") + 1);
				}
			}
			return page(r, new ArrayList<>(groups.values()));
		});
		routes.put("/station_msg/del_acttype_msg", r -> {
			int me = r.me().getInt("id");
			int type = r.intParam("action_type") / 10 * 10;
			int other = r.intParam("sender_user_id");
			int otherType = r.intParam("sender_type");
			for (JSONObject msg : mine(me)) {
				if (msg.optInt("action_type") / 10 * 10 != type) {
					continue;
				}
				boolean out = msg.optInt("sender_user_id") == me && msg.optInt("sender_type") == 20;
				String side = out ? "receiver" : "sender";
				// a private conversation (20) is the one with the other party; other kinds go as a whole
				boolean withOther = msg.optInt(side + "_user_id") == other
						&& msg.optInt(side + "_type") == otherType;
				if (type != 20 || withOther) {
					delete(msg, me);
				}
			}
			return ok("删除成功", null);
		});
		routes.put("/station_msg/dialog_list", r -> {
			JSONObject member = r.me();
			int me = member.getInt("id");
			int otherType = r.intParam("receiver_type") == 0 ? 20 : r.intParam("receiver_type");
			int other = r.intParam("receiver_user_id");
			// private messages (action types 20-29), and with the system (receiver_type 10) its
			// messages (10-19)
			List<JSONObject> msgs = newest(where("msgs", msg -> {
				int kind = msg.optInt("action_type") / 10;
				boolean sent = msg.optInt("sender_user_id") == me && msg.optInt("sender_type") == 20
						&& msg.optInt("receiver_user_id") == other
						&& msg.optInt("receiver_type") == otherType;
				boolean received = msg.optInt("receiver_user_id") == me
						&& msg.optInt("sender_user_id") == other && msg.optInt("sender_type") == otherType;
				return (kind == 1 || kind == 2) && visible(msg, me) && (sent || received);
			}));
			if (r.has("min_msg_id")) {
				msgs.removeIf(msg -> msg.optInt("id") <= r.intParam("min_msg_id"));
			} else {
				msgs = upTo(msgs, r.intParam("max_msg_id"));
			}
			String[] who = party(otherType, other);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject msg : msgs) {
				boolean mineMsg = msg.optInt("sender_user_id") == me && msg.optInt("sender_type") == 20;
				if (!mineMsg) {
					msg.put("unread", false);
				}
				JSONObject row = json("id", msg.getInt("id"), "is_my_msg", mineMsg ? 1 : 0,
						"sender_type", msg.optInt("sender_type"),
						"sender_user_id", msg.optInt("sender_user_id"),
						"sender_name", msg.optString("sender_name"),
						"receiver_type", msg.optInt("receiver_type"),
						"receiver_user_id", msg.optInt("receiver_user_id"),
						"add_time", msg.optInt("add_time"), "msg_content", msg.optString("msg_content"),
						"receiver_avatar", who[1], "my_avatar", Accounts.avatar(member),
						"is_share", msg.optInt("is_share"));
				if (msg.has("share_data")) {
					row.put("share_data", msg.getJSONObject("share_data"));
				}
				rows.add(row);
			}
			return r.has("min_msg_id") && rows.isEmpty() ? status(3, "没有新消息") : page(r, rows);
		});
		routes.put("/station_msg/send_station", r -> {
			JSONObject member = r.me();
			if (r.param("msg_content").trim().isEmpty()) {
				return status(2, "请输入消息内容");
			}
			int type = r.intParam("receiver_type") == 0 ? 20 : r.intParam("receiver_type");
			if (party(type, r.intParam("receiver_user_id"))[0].isEmpty()) {
				return status(2, "收信人不存在");
			}
			if (type == 20 && r.intParam("receiver_user_id") == member.getInt("id")) {
				return status(2, "不能给自己发消息");
			}
			message(20, 20, member.getInt("id"), Accounts.nick(member), r.intParam("receiver_user_id"),
					r.param("msg_content")).put("receiver_type", type);
			return ok("发送成功", null);
		});
		routes.put("/station_msg/add_invite", r -> {
			JSONObject member = r.me();
			JSONObject to = Accounts.user(r.intParam("member_id"));
			if (to == null) {
				return status(2, "好友不存在");
			}
			String text = r.param("msg_conent").isEmpty() ? r.param("share_title") : r.param("msg_conent");
			JSONObject msg = message(20, 20, member.getInt("id"), Accounts.nick(member),
					to.getInt("id"), text);
			msg.put("is_share", 1);
			msg.put("share_data", json("share_title", r.param("share_title"),
					"share_text", r.param("share_text"), "share_url", r.param("share_url"),
					"share_img", r.param("share_img")));
			return ok("分享成功", null);
		});
		routes.put("/station_msg/show_msg_list", r -> {
			int me = r.me().getInt("id");
			int type = r.intParam("action_type") / 10;
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject msg : newest(where("msgs", msg -> msg.optInt("action_type") / 10 == type
					&& msg.optInt("receiver_user_id") == me && visible(msg, me)))) {
				rows.add(json("id", msg.getInt("id"), "action_type", msg.optInt("action_type"),
						"sender_user_id", msg.optInt("sender_user_id"),
						"sender_name", msg.optString("sender_name"),
						"avatar", party(msg.optInt("sender_type"), msg.optInt("sender_user_id"))[1],
						"is_read", msg.optInt("is_read"), "add_time", time(msg.optInt("add_time")),
						"msg_content", msg.optString("msg_content"), "detail_id", msg.optInt("detail_id")));
				msg.put("unread", false);
				if (type != 3) {
					msg.put("is_read", 2);
				}
			}
			return page(r, rows);
		});
		routes.put("/station_msg/clear_read", r -> {
			int me = r.me().getInt("id");
			for (JSONObject msg : where("msgs",
					msg -> msg.optInt("action_type") / 10 == r.intParam("action_type") / 10
					&& msg.optInt("receiver_user_id") == me && msg.optInt("is_read") == 1)) {
				msg.put("is_read", 3);
			}
			return ok("已全部忽略", null);
		});
		Api del = r -> {
			int me = r.me().getInt("id");
			JSONObject msg = get("msgs", r.intParam("station_id"));
			if (msg == null || !visible(msg, me)) {
				return status(2, "消息不存在或已删除");
			}
			delete(msg, me);
			return ok("删除成功", null);
		};
		routes.put("/station_msg/station_delete", del);
		routes.put("/station_msg/del_single_msg", del);

		// ------------------------------------------------ member_help
		routes.put("/member_help/add_help", Social::addHelp);
		routes.put("/member_help/near_help_list", r -> {
			double lat = r.doubleParam("latitude");
			double lon = r.doubleParam("longitude");
			String city = r.param("city_code");
			List<JSONObject> helps = where("helps", help -> help.optInt("order_status") == 2
					&& help.optInt("help_end_time") > now()
					&& (city.isEmpty() || help.optString("city_code").isEmpty()
					|| city.equals(help.optString("city_code"))));
			if (r.intParam("is_view_city") == 2) {
				helps.removeIf(help -> km(lat, lon, toD(help.optString("latitude")),
						toD(help.optString("longitude"))) > 10);
				Collections.sort(helps, (left, right) -> Double.compare(
						km(lat, lon, toD(left.optString("latitude")), toD(left.optString("longitude"))),
						km(lat, lon, toD(right.optString("latitude")), toD(right.optString("longitude")))));
			} else {
				newest(helps);
			}
			JSONObject env = pageIn(r, helpRows(helps), "help_list");
			if (env.getInt("status") == 1) {
				env.getJSONObject("data").put("msg", new JSONArray());
			}
			return env;
		});
		routes.put("/member_help/my_help_list", r -> {
			int me = r.me().getInt("id");
			return page(r, helpRows(newest(where("helps", help -> help.optInt("member_id") == me))));
		});
		routes.put("/member_help/help_others_list", r -> {
			int me = r.me().getInt("id");
			return page(r, helpRows(newest(where("helps", help -> help.optInt("receive_member_id") == me))));
		});
		routes.put("/member_help/help_detail", r -> {
			JSONObject help = get("helps", r.intParam("id"));
			return help == null ? status(2, "任务不存在") : ok("", helpDetail(help, r.me()));
		});
		routes.put("/member_help/add_orders", r -> {
			JSONObject member = r.me();
			JSONObject help = get("helps", r.intParam("id"));
			if (help == null) {
				return status(2, "任务不存在");
			}
			if (help.getInt("member_id") == member.getInt("id")) {
				return status(2, "不能接自己发布的任务");
			}
			if (help.optInt("order_status") != 2 || help.optInt("help_end_time") < now()) {
				return status(2, "该任务已被接或已结束");
			}
			if (help.optInt("sex") > 0 && help.optInt("sex") != toInt(member.optString("sex"))) {
				return status(2, "该任务仅限" + (help.optInt("sex") == 1 ? "男生" : "女生") + "接单");
			}
			help.put("order_status", 10).put("receive_member_id", member.getInt("id"))
					.put("receive_time", now());
			return ok("接单成功，快去帮助TA吧", null);
		});
		routes.put("/member_help/operate_my_orders", r -> operate(r, true));
		routes.put("/member_help/operate_others_orders", r -> operate(r, false));
		routes.put("/member_help/good_list", r -> {
			Map<Integer, Integer> counts = new HashMap<>();
			for (JSONObject help : where("helps", help -> help.optInt("order_status") == 40)) {
				counts.merge(help.getInt("receive_member_id"), 1, Integer::sum);
			}
			List<Integer> ids = new ArrayList<>(counts.keySet());
			Collections.sort(ids, (left, right) -> counts.get(right) - counts.get(left));
			List<JSONObject> rows = new ArrayList<>();
			for (int id : ids) {
				JSONObject helper = Accounts.user(id);
				rows.add(json("member_id", id, "nike_name", Accounts.nick(helper),
						"school_name", Accounts.schoolName(helper), "member_avatar", Accounts.avatar(helper),
						"total_num", String.valueOf(counts.get(id)), "sex", helper.optString("sex"),
						"rank", rows.size() + 1));
			}
			return pageIn(r, rows, "good_list");
		});
	}

	static JSONObject always(JSONObject env) throws Exception {
		return env.getInt("status") == 1 ? env : ok(env.getString("info"), new JSONArray());
	}

	// ---------------------------------------------------------------- topics

	static List<JSONObject> live(java.util.function.Predicate<JSONObject> filter) {
		return newest(where("topics", topic -> topic.optInt("deleted") == 0 && filter.test(topic)));
	}

	static JSONObject topicById(int id) {
		JSONObject topic = get("topics", id);
		return topic == null || topic.optInt("deleted") == 1 ? null : topic;
	}

	static int heat(JSONObject topic) {
		return count("praises", praise -> praise.optInt("topic_id") == topic.optInt("id")) + replies(topic);
	}

	static int replies(JSONObject topic) {
		return count("comments", comment -> comment.optInt("comment_type") == 210
				&& comment.optInt("subject_id") == topic.optInt("id"));
	}

	static boolean praised(JSONObject topic, JSONObject member) {
		return member != null && first("praises",
				praise -> praise.optInt("topic_id") == topic.optInt("id")
				&& praise.optInt("member_id") == member.optInt("id")) != null;
	}

	static List<JSONObject> topics(List<JSONObject> topics, JSONObject me) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject topic : topics) {
			rows.add(topic(topic, me));
		}
		return rows;
	}

	static JSONObject topic(JSONObject topic, JSONObject me) throws Exception {
		JSONObject author = Accounts.user(topic.getInt("member_id"));
		JSONObject plate = get("plates", topic.optInt("plate_id"));
		JSONArray imgs = topic.optJSONArray("imgs") == null ? new JSONArray() : topic.getJSONArray("imgs");
		JSONArray tags = new JSONArray();
		JSONArray at = new JSONArray();
		String text = topic.optString("topic_content");
		for (Matcher matcher = TAG.matcher(text); matcher.find();) {
			String name = matcher.group(1);
			JSONObject tag = first("tags", candidate -> name.equals(candidate.optString("tag_name")));
			if (tag != null) {
				tags.put(tagObj(tag));
			}
		}
		for (Matcher matcher = AT.matcher(text); matcher.find();) {
			JSONObject mentioned = Accounts.user(Integer.parseInt(matcher.group(1)));
			if (mentioned != null) {
				at.put(json("member_id", mentioned.getInt("id"), "nike_name", Accounts.nick(mentioned),
						"avatar", Accounts.avatar(mentioned)));
			}
		}
		boolean own = me != null && me.optInt("id") == author.optInt("id");
		boolean saved = me != null && first("talk_att",
				attention -> attention.optInt("topic_id") == topic.optInt("id")
				&& attention.optInt("member_id") == me.optInt("id")) != null;
		JSONObject row = json("id", topic.getInt("id"), "member_id", author.getInt("id"),
				"nike_name", Accounts.nick(author), "avatar", Accounts.avatar(author),
				"sex", toInt(author.optString("sex")), "vip_level", author.optInt("vip_level"),
				"school_name", Accounts.schoolName(author), "add_time", topic.optInt("add_time"),
				"topic_content", shown(text), "plate_id", topic.optInt("plate_id"),
				"plate_name", plate == null ? "" : plate.optString("plate_name"), "img_count", imgs.length(),
				"praise_num", count("praises", praise -> praise.optInt("topic_id") == topic.optInt("id")),
				"is_praise", praised(topic, me) ? 1 : 0, "reply_num", replies(topic),
				"is_nominate", topic.optInt("is_nominate"), "is_myself", own ? 1 : 0,
				"is_attention", saved ? 1 : 0, "tag_arr", tags, "at_info", at, "data_type", 0);
		for (int i = 0; i < imgs.length(); i++) {
			row.put("imgs_url" + (i + 1), imgs.getString(i));
			row.put("imgs_url" + (i + 1) + "_thumb", imgs.getString(i));
		}
		return row;
	}

	static JSONObject latestTopic(int member) throws Exception {
		List<JSONObject> topics = live(topic -> topic.optInt("member_id") == member);
		return topics.isEmpty() ? null : topic(topics.get(0), null);
	}

	static JSONObject plate(JSONObject plate) throws Exception {
		String today = fmt(now(), "yyyy-MM-dd");
		JSONObject row = copy(plate);
		row.put("plate_memo ", plate.optString("plate_memo"));
		List<JSONObject> todays = live(topic -> topic.optInt("plate_id") == plate.optInt("id")
				&& fmt(topic.optInt("add_time"), "yyyy-MM-dd").equals(today));
		return row.put("new_today_count", todays.size());
	}

	static JSONObject tagObj(JSONObject tag) throws Exception {
		String mark = "#" + tag.getString("tag_name") + "#";
		List<JSONObject> tagged = live(topic -> topic.optString("topic_content").contains(mark));
		Set<Integer> members = new HashSet<>();
		for (JSONObject topic : tagged) {
			members.add(topic.getInt("member_id"));
		}
		return json("tag_id", tag.getInt("id"), "tag_name", tag.getString("tag_name"),
				"use_tag_count", tagged.size(), "use_tag_member", members.size(),
				"plate_id", tag.optInt("plate_id"));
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
		StringBuffer out = new StringBuffer();
		Matcher matcher = AT.matcher(text);
		while (matcher.find()) {
			JSONObject mentioned = Accounts.user(Integer.parseInt(matcher.group(1)));
			matcher.appendReplacement(out,
					Matcher.quoteReplacement(mentioned == null ? "" : "@" + Accounts.nick(mentioned)));
		}
		return matcher.appendTail(out).toString();
	}

	static JSONObject trendObj(JSONObject trend) throws Exception {
		JSONObject actor = Accounts.user(trend.getInt("member_id"));
		JSONObject topic = get("topics", trend.getInt("topic_id"));
		JSONObject owner = Accounts.user(topic.getInt("member_id"));
		JSONArray praise = new JSONArray();
		JSONArray imgs = topic.optJSONArray("imgs");
		for (JSONObject like : newest(where("praises",
				like -> like.optInt("topic_id") == topic.optInt("id")))) {
			JSONObject liker = Accounts.user(like.getInt("member_id"));
			praise.put(json("member_id", liker.getInt("id"), "nike_name", Accounts.nick(liker),
					"avatar", Accounts.avatar(liker)));
		}
		return json("id", trend.getInt("id"), "trends_type", trend.getInt("trends_type"),
				"member_id", actor.getInt("id"), "nike_name", Accounts.nick(actor),
				"avatar", Accounts.avatar(actor), "add_time", trend.optInt("add_time"),
				"comment_content", trend.optString("comment_content"),
				"comment_member_id", actor.getInt("id"), "comment_nike_name", Accounts.nick(actor),
				"subject_id", topic.getInt("id"), "target_id", trend.optInt("target_id"),
				"target_content", shown(topic.optString("topic_content")),
				"to_member_id", trend.optInt("to_member_id"), "is_at_record", trend.optInt("is_at_record"),
				"topic_id", topic.getInt("id"), "topic_content", shown(topic.optString("topic_content")),
				"topic_img", imgs != null && imgs.length() > 0 ? imgs.getString(0) : "",
				"topic_avatar", Accounts.avatar(owner), "topic_member_id", owner.getInt("id"),
				"topic_nike_name", Accounts.nick(owner), "praise_info", praise);
	}

	static JSONObject comment(JSONObject comment) throws Exception {
		JSONObject author = Accounts.user(comment.getInt("member_id"));
		return json("member_id", author.getInt("id"), "img_url", Accounts.avatar(author),
				"nike_name", Accounts.nick(author), "add_time", time(comment.optInt("add_time")),
				"vip_level", author.optInt("vip_level"),
				"comment_content", comment.optString("comment_content"));
	}

	// ---------------------------------------------------------------- station messages

	static JSONObject message(int actionType, int senderType, int sender, String senderName, int receiver,
			String content) throws Exception {
		return add("msgs", json("action_type", actionType, "sender_type", senderType,
				"sender_user_id", sender, "sender_name", senderName, "receiver_type", 20,
				"receiver_user_id", receiver, "msg_content", content, "add_time", now(), "is_read", 1,
				"unread", true));
	}

	static boolean visible(JSONObject msg, int me) {
		boolean in = msg.optInt("receiver_user_id") == me && msg.optInt("receiver_type") == 20;
		boolean out = msg.optInt("sender_user_id") == me && msg.optInt("sender_type") == 20;
		return in && !msg.optBoolean("del_r") || out && !msg.optBoolean("del_s");
	}

	static List<JSONObject> mine(int me) {
		return where("msgs", msg -> visible(msg, me));
	}

	static void delete(JSONObject msg, int me) throws Exception {
		if (msg.optInt("receiver_user_id") == me && msg.optInt("receiver_type") == 20) {
			msg.put("del_r", true);
		}
		if (msg.optInt("sender_user_id") == me && msg.optInt("sender_type") == 20) {
			msg.put("del_s", true);
		}
	}

	/** name and avatar of a message party: 20 member, 30 company, else the system */
	static String[] party(int type, int id) {
		if (type == 20) {
			JSONObject member = Accounts.user(id);
			return member == null ? new String[] { "", "" }
					: new String[] { Accounts.nick(member), Accounts.avatar(member) };
		}
		if (type == 30) {
			JSONObject company = get("companies", id);
			return company == null ? new String[] { "", "" }
					: new String[] { company.optString("company_name"), company.optString("logo_path") };
		}
		return new String[] { "系统消息", img("system") };
	}

	// ---------------------------------------------------------------- help tasks

	static JSONObject addHelp(Req r) throws Exception {
		JSONObject member = r.me();
		if (r.param("help_title").trim().isEmpty()) {
			return status(2, "请填写任务标题");
		}
		if (r.param("help_content").trim().isEmpty()) {
			return status(2, "请填写任务内容");
		}
		long end = r.param("help_end_time").matches("\\d+") ? Long.parseLong(r.param("help_end_time")) : 0;
		for (String format : new String[] { "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日 HH:mm",
				"yyyy-MM-dd" }) {
			try {
				if (end == 0) {
					end = new SimpleDateFormat(format,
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
		add("helps", json("member_id", member.getInt("id"), "help_title", r.param("help_title"),
				"help_content", r.param("help_content"), "help_end_time", (int) end,
				"award_type", r.intParam("award_type"), "award_content", r.param("award_content"),
				"link_name", r.param("link_name"), "link_mobile", r.param("link_mobile"),
				"destination", r.param("destination"), "latitude", r.param("latitude"),
				"longitude", r.param("longitude"), "s_latitude", r.param("s_latitude"),
				"s_longitude", r.param("s_longitude"), "sex", sex == 1 || sex == 2 ? sex : 0,
				"order_status", 2, "add_time", now(), "city_code", r.param("city_code")));
		return ok("成功发布", null);
	}

	static List<JSONObject> helpRows(List<JSONObject> helps) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject help : helps) {
			rows.add(json("id", help.getInt("id"), "help_title", help.optString("help_title"),
					"help_content", help.optString("help_content"),
					"help_end_time", String.valueOf(help.optInt("help_end_time")),
					"award_type", help.optInt("award_type"), "award_content", help.optString("award_content"),
					"destination", help.optString("destination"), "sex", help.optInt("sex"),
					"order_status", help.optInt("order_status"),
					"avatar", Accounts.avatar(Accounts.user(help.getInt("member_id")))));
		}
		return rows;
	}

	static JSONObject helpDetail(JSONObject help, JSONObject me) throws Exception {
		JSONObject owner = Accounts.user(help.getInt("member_id"));
		JSONObject helper = Accounts.user(help.optInt("receive_member_id"));
		String ownerRemark = Accounts.remark(me, owner);
		String helperRemark = Accounts.remark(me, helper);
		return json("id", help.optString("id"), "member_id", owner.getInt("id"),
				"is_my_help", me.getInt("id") == owner.getInt("id") ? 1 : 0, "remark_nike_name", ownerRemark,
				"default_nike_name", Accounts.nick(owner), "member_avatar", Accounts.avatar(owner),
				"school_name", Accounts.schoolName(owner), "help_title", help.optString("help_title"),
				"help_content", help.optString("help_content"),
				"help_end_time", String.valueOf(help.optInt("help_end_time")),
				"award_type", help.optInt("award_type"), "award_content", help.optString("award_content"),
				"link_name", help.optString("link_name"), "link_mobile", help.optString("link_mobile"),
				"add_time", time(help.optInt("add_time")), "destination", help.optString("destination"),
				"latitude", help.optString("latitude"), "longitude", help.optString("longitude"),
				"sex", help.optInt("sex"), "receive_member_id", helper == null ? "" : helper.optString("id"),
				"receive_time", String.valueOf(help.optInt("receive_time")),
				"receive_nike_name", helper == null ? ""
				: helperRemark.isEmpty() ? Accounts.nick(helper) : helperRemark,
				"receive_default_nike_name", Accounts.nick(helper), "receive_remark_nike_name", helperRemark,
				"receive_member_avatar", helper == null ? "" : Accounts.avatar(helper),
				"receive_school_name", helper == null ? "" : Accounts.schoolName(helper),
				"order_status", help.optInt("order_status"), "is_del", 0,
				"help_state", help.optInt("help_state"), "memo", help.optString("memo"));
	}

	/** order life-cycle: publisher 2→1, 20→30, 21→31; helper 10→20|21, 30→40, 31→50 */
	static JSONObject operate(Req r, boolean publisher) throws Exception {
		JSONObject member = r.me();
		JSONObject help = get("helps", r.intParam("id"));
		if (help == null) {
			return status(2, "任务不存在");
		}
		if (member.getInt("id")
				!= (publisher ? help.getInt("member_id") : help.optInt("receive_member_id"))) {
			return status(2, "您无权操作该任务");
		}
		int to = r.intParam("order_status");
		int from = help.optInt("order_status");
		int need = publisher ? (to == 1 ? 2 : to == 30 ? 20 : to == 31 ? 21 : -1)
				: (to == 20 || to == 21 ? 10 : to == 40 ? 30 : to == 50 ? 31 : -1);
		if (need < 0 || from != need) {
			return status(2, "当前任务状态不能进行此操作");
		}
		if ((to == 21 || to == 31) && r.param("memo").trim().isEmpty()) {
			return status(2, "请填写原因");
		}
		help.put("order_status", to);
		if (!r.param("memo").isEmpty()) {
			help.put("memo", r.param("memo"));
		}
		if (to == 1 || to == 40 || to == 50) {
			help.put("help_state", to == 1 ? 1 : 2);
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
