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
	static void register(Map<String, Api> m) {
		m.put("/base/get_update", r -> ok("", cfg.getJSONObject("update")));
		m.put("/base/get_city", r -> {
			String name = r.param("city").replaceAll("[市省]$", "");
			JSONObject c = name.isEmpty() ? null
					: first("cities", x -> x.optString("city_name").replaceAll("[市省]$", "").equals(name));
			return c == null ? status(2, "您所在的城市暂未开通，请手动选择城市") : ok("", c);
		});
		m.put("/base/city_list", r -> ok("", array(table("cities"))));
		m.put("/base/get_fullcity", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : table("cities")) {
				l.add(json("city_code", c.optString("city_code"), "city_name", c.optString("city_name")));
			}
			return ok("", array(l));
		});
		m.put("/base/get_schoolinfo", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject s : where("schools", s -> s.optString("city_code").equals(r.param("code")))) {
				l.add(json("id", s.getInt("id"), "school_name", s.optString("school_name")));
			}
			return ok("", array(l));
		});
		m.put("/base/get_schoolarea", r -> {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : where("campuses", c -> c.optInt("school_id") == r.intParam("school_id"))) {
				l.add(json("id", c.getInt("id"), "school_ampus_name", c.optString("school_ampus_name")));
			}
			return ok("", array(l));
		});
		m.put("/base/get_varioustype", r -> {
			JSONObject all = cfg.getJSONObject("options"), d = new JSONObject();
			for (Iterator<String> it = all.keys(); it.hasNext();) {
				String k = it.next();
				if (r.intParam(k) == 1) {
					d.put(k, all.get(k));
				}
			}
			return ok("", d);
		});
		// Name chosen here, since the app's ImageUploadActivity is missing: a web page's image upload
		// (JS android.image_upload(type, title)); the file comes back by its URL.
		m.put("/base/upload_image", r -> {
			r.me();
			String url = r.param("img");
			if (!url.startsWith("http://api.campus.example/upload/")) {
				return status(2, "请选择要上传的图片");
			}
			return ok("上传成功", json("img_url", url, "type", r.param("type")));
		});
		m.put("/find/find_middleschool", r -> {
			String w = r.param("findword").trim();
			return page(r,
					where("middle_schools", s -> s.optString("middle_school_name").contains(w)
					&& (r.param("findprovince_code").isEmpty() || r.param("findprovince_code").equals("0")
					|| r.param("findprovince_code").equals(s.optString("province_code")))
					&& (r.param("findcity_code").isEmpty() || r.param("findcity_code").equals("0")
					|| r.param("findcity_code").equals(s.optString("city_code")))
					&& (r.param("findarea_code").isEmpty() || r.param("findarea_code").equals("0")
					|| r.param("findarea_code").equals(s.optString("area_code")))));
		});
		m.put("/index/get_app_keyvalue", r -> ok("", cfg.getJSONObject("keyvalue")));
		// Name chosen here, since the app's IndexMenuHelper is missing: the home menu, versioned by
		// index_menu_time of the home feed.
		m.put("/index/get_index_menu",
				r -> ok("", array(table("menu"))).put("index_menu_time", cfg.optInt("index_menu_time")));
		m.put("/AppFace/app_face_list", r -> ok("", cfg.getJSONArray("faces")));
	}

	/** plain HTML pages of nwap.example, m.example, m.campus.example, m.app.example and imgcache.example */
	static String html(Req r) throws Exception {
		String p = r.path, title, body = "";
		if (p.startsWith("/member_help/help_content")) {
			title = "帮助说明 " + p.replaceAll(".*/", "");
		} else if (p.startsWith("/member_help")) {
			title = "帮助手册";
		} else if (p.startsWith("/member_info/edit_info")) {
			title = "编辑资料";
		} else if (p.startsWith("/member_info/get_mycard")) {
			title = "会员卡";
		} else if (p.startsWith("/member_bank")) {
			title = "我的银行卡";
		} else if (p.startsWith("/member_login")) {
			title = "登录";
		} else if (p.startsWith("/pay")) {
			title = "在线支付";
		} else if (p.startsWith("/activity/apply_ok")) {
			title = "报名成功";
		} else if (p.startsWith("/activity/vote")) {
			title = "活动投票";
		} else if (p.startsWith("/short_work")) {
			title = "寒暑假工";
		} else if (p.endsWith("member.html")) {
			title = "用户协议";
		} else if (p.startsWith("/Integral/money_exchange")) {
			JSONObject prize = get("prizes", r.intParam("id")), u = r.meOrNull();
			title = "积分兑换";
			if (prize == null) {
				body = "<p>奖品不存在</p>";
			} else if (u == null) {
				body = "<p>请先登录</p>";
			} else if (r.method.equals("POST")) {
				String info = Money.exchange(u, prize);
				body = "<p id=\"result\">" + info + "</p><script>if(window.android)android.integral_back('"
						+ info + "');</script>";
			} else {
				body = "<p>" + prize.optString("prize_name") + "，需要" + prize.optString("exchange_integral")
						+ "积分，您当前有" + u.optInt("integral") + "积分</p>" + "<form method=\"post\" action=\"?id="
						+ prize.getInt("id") + "&sid=" + r.param("sid")
						+ "\"><button type=\"submit\">确认兑换</button></form>";
			}
		} else {
			title = "校园兼职";
		}
		JSONObject u = r.meOrNull();
		if (u != null && body.isEmpty()) {
			body = "<p>" + Accounts.nick(u) + "，您好</p>";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}
}
