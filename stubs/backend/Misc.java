// Stand-in for the app's server: reference data (cities, schools, dictionaries, config, menu, emoji)
// and the web pages.
package backend;

import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.BackendServer.Api;
import backend.BackendServer.Req;

import static backend.BackendServer.*;
import static backend.Store.*;

final class Misc {
	static void register(Map<String, Api> routes) {
		routes.put("/base/get_update", r -> ok("", cfg.getJSONObject("update")));
		routes.put("/base/get_city", r -> {
			String name = r.param("city").replaceAll("[市省]$", "");
			JSONObject city = name.isEmpty() ? null : first("cities",
					candidate -> candidate.optString("city_name").replaceAll("[市省]$", "").equals(name));
			return city == null ? status(2, "您所在的城市暂未开通，请手动选择城市") : ok("", city);
		});
		routes.put("/base/city_list", r -> ok("", array(table("cities"))));
		routes.put("/base/get_fullcity", r -> {
			List<JSONObject> cities = new ArrayList<>();
			for (JSONObject city : table("cities")) {
				cities.add(json("city_code", city.optString("city_code"),
						"city_name", city.optString("city_name")));
			}
			return ok("", array(cities));
		});
		routes.put("/base/get_schoolinfo", r -> {
			List<JSONObject> schools = new ArrayList<>();
			for (JSONObject school : where("schools",
					school -> school.optString("city_code").equals(r.param("code")))) {
				schools.add(json("id", school.getInt("id"), "school_name", school.optString("school_name")));
			}
			return ok("", array(schools));
		});
		routes.put("/base/get_schoolarea", r -> {
			List<JSONObject> campuses = new ArrayList<>();
			for (JSONObject campus : where("campuses",
					campus -> campus.optInt("school_id") == r.intParam("school_id"))) {
				campuses.add(json("id", campus.getInt("id"),
						"school_ampus_name", campus.optString("school_ampus_name")));
			}
			return ok("", array(campuses));
		});
		routes.put("/base/get_varioustype", r -> {
			JSONObject all = cfg.getJSONObject("options");
			JSONObject requested = new JSONObject();
			for (Iterator<String> it = all.keys(); it.hasNext();) {
				String k = it.next();
				if (r.intParam(k) == 1) {
					requested.put(k, all.get(k));
				}
			}
			return ok("", requested);
		});
		// Name chosen here, since the app's ImageUploadActivity is missing: a web page's image upload
		// (JS android.image_upload(type, title)); the file comes back by its URL.
		routes.put("/base/upload_image", r -> {
			r.me();
			String url = r.param("img");
			if (!url.startsWith("http://api.campus.example/upload/")) {
				return status(2, "请选择要上传的图片");
			}
			return ok("上传成功", json("img_url", url, "type", r.param("type")));
		});
		routes.put("/find/find_middleschool", r -> {
			String word = r.param("findword").trim();
			return page(r,
					where("middle_schools", school -> school.optString("middle_school_name").contains(word)
					&& (r.param("findprovince_code").isEmpty() || r.param("findprovince_code").equals("0")
					|| r.param("findprovince_code").equals(school.optString("province_code")))
					&& (r.param("findcity_code").isEmpty() || r.param("findcity_code").equals("0")
					|| r.param("findcity_code").equals(school.optString("city_code")))
					&& (r.param("findarea_code").isEmpty() || r.param("findarea_code").equals("0")
					|| r.param("findarea_code").equals(school.optString("area_code")))));
		});
		routes.put("/index/get_app_keyvalue", r -> ok("", cfg.getJSONObject("keyvalue")));
		// Name chosen here, since the app's IndexMenuHelper is missing: the home menu, versioned by
		// index_menu_time of the home feed.
		routes.put("/index/get_index_menu",
				r -> ok("", array(table("menu"))).put("index_menu_time", cfg.optInt("index_menu_time")));
		routes.put("/AppFace/app_face_list", r -> ok("", cfg.getJSONArray("faces")));
	}

	/** plain HTML pages of nwap.example, m.example, m.campus.example, m.app.example and imgcache.example */
	static String html(Req r) throws Exception {
		String path = r.path;
		String title;
		String body = "";
		if (path.startsWith("/member_help/help_content")) {
			title = "帮助说明 " + path.replaceAll(".*/", "");
		} else if (path.startsWith("/member_help")) {
			title = "帮助手册";
		} else if (path.startsWith("/member_info/edit_info")) {
			title = "编辑资料";
		} else if (path.startsWith("/member_info/get_mycard")) {
			title = "会员卡";
		} else if (path.startsWith("/member_bank")) {
			title = "我的银行卡";
		} else if (path.startsWith("/member_login")) {
			title = "登录";
		} else if (path.startsWith("/pay")) {
			title = "在线支付";
		} else if (path.startsWith("/activity/apply_ok")) {
			title = "报名成功";
		} else if (path.startsWith("/activity/vote")) {
			title = "活动投票";
		} else if (path.startsWith("/short_work")) {
			title = "寒暑假工";
		} else if (path.endsWith("member.html")) {
			title = "用户协议";
		} else if (path.startsWith("/Integral/money_exchange")) {
			JSONObject prize = get("prizes", r.intParam("id"));
			JSONObject member = r.meOrNull();
			title = "积分兑换";
			if (prize == null) {
				body = "<p>奖品不存在</p>";
			} else if (member == null) {
				body = "<p>请先登录</p>";
			} else if (r.method.equals("POST")) {
				String info = Money.exchange(member, prize);
				body = "<p id=\"result\">" + info + "</p><script>if(window.android)android.integral_back('"
						+ info + "');</script>";
			} else {
				body = "<p>" + prize.optString("prize_name") + "，需要" + prize.optString("exchange_integral")
						+ "积分，您当前有" + member.optInt("integral") + "积分</p>"
						+ "<form method=\"post\" action=\"?id=" + prize.getInt("id")
						+ "&sid=" + r.param("sid") + "\"><button type=\"submit\">确认兑换</button></form>";
			}
		} else {
			title = "校园兼职";
		}
		JSONObject member = r.meOrNull();
		if (member != null && body.isEmpty()) {
			body = "<p>" + Accounts.nick(member) + "，您好</p>";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}
}
