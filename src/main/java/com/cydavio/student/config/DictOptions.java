/*
 * Turns a dictionary key into a list of NameValEntity options. Most keys map to a pipe-separated
 * string whose items are either "value,label" or a bare label used for both. join_school_date
 * instead yields the last eleven calendar years. dictKeys lists the seven keys getOptions
 * recognises.
 */
package com.cydavio.student.config;

import com.cydavio.student.entity.NameValEntity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;
import java.util.Date;

public class DictOptions {
	public static String[] dictKeys = { "sex", "is_open_sms",
			"is_health_certificate", "political", "ethnic", "join_school_date","edu" };
	public static String sexOptions = "1,男|2,女";
	public static String smsOptions = "1,接收短信|2,不接收短信";
	public static String healthOptions = "1,有|2,无";
	public static String politicalOptions = "无|团员|党员|预备党员";
	public static String ethnicOptions = "汉族|蒙古族|满族|朝鲜族|赫哲族|达斡尔族|鄂温克族|鄂伦春族|回族|东乡族|土族|撒拉族|保安族|裕固族|维吾尔族|哈萨克族|柯尔克孜族|锡伯族|塔吉克族|乌孜别克族|俄罗斯族|塔塔尔族|藏族|门巴族|珞巴族|羌族|彝族|白族|哈尼族|傣族|傈僳族|佤族|拉祜族|纳西族|景颇族|布朗族|阿昌族|普米族|怒族|德昂族|独龙族|基诺族|苗族|布依族|侗族|水族|仡佬族|壮族|瑶族|仫佬族|毛南族|京族|土家族|黎族|畲族|高山族";
	public static String eduOptions = "高中|中专|大专|本科|硕士|研究生|博士";

	public static ArrayList getOptions(String key) {
		CommonUtils.logMessage("getData//key==" + key);
		ArrayList result = new ArrayList();
		// key must be non-null, since equals is called on it.
		if (key.equals("join_school_date")) {
			// getYear counts from 1900, so adding 1900 gives the calendar year; the loop runs from
			// y-10 to y inclusive, giving eleven entries.
			int y = new Date().getYear() + 1900;
			int yearCount = 10;
			int minYear = y - yearCount;
			for (int i = minYear; i <= y; i++) {
				result.add(new NameValEntity(String.valueOf(i), i));
			}
			return result;
		}
		// An unknown key leaves option null, so an empty list is returned.
		String option = null;
		if (key.equals("sex"))
			option = sexOptions;
		else if (key.equals("is_open_sms"))
			option = smsOptions;
		else if (key.equals("is_health_certificate"))
			option = healthOptions;
		else if (key.equals("political"))
			option = politicalOptions;
		else if (key.equals("ethnic"))
			option = ethnicOptions;
		else if (key.equals("edu"))
			option = eduOptions;
		if (option != null) {
			// split takes a regex, so the pipe must be escaped.
			String[] options = option.split("\\|");
			for (String str : options) {
				// "2,女" yields NameValEntity("女", "2"); items without a comma, such as the
				// political ones, pass the same text twice.
				if (str.indexOf(',') != -1) {
					String[] vals = str.split(",");
					result.add(new NameValEntity(vals[1], vals[0]));
				} else {
					result.add(new NameValEntity(str, str));
				}
			}
		}
		return result;
	}
}
