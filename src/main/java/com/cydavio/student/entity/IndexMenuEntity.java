/*
 * Models one configurable menu entry parsed from a JSON object and turns a tap on it into
 * navigation. The constructor copies the server fields. getSystemIcon maps the built-in icon code
 * to a drawable and caches it. doClick checks the open flag, then either opens a web page or hands
 * a built-in code to systemMenu, which starts the matching screen. setClose is the shared fallback
 * for unknown codes: it flips the entry to not-open with an update-the-client message, and either
 * getSystemIcon or systemMenu can trigger it.
 */
package com.cydavio.student.entity;

import android.content.Intent;

import com.cydavio.student.R;
import com.cydavio.student.ui.ActivityListActivity;
import com.cydavio.student.ui.ListParttimeActivity;
import com.cydavio.student.ui.OtherMenuActivity;
import com.cydavio.student.ui.ParttimeIndexActivity;
import com.cydavio.student.ui.TrainListActivity;
import com.cydavio.student.ui.WebViewShowActivity;
import com.cydavio.student.ui.assist.AssistHomePageActivity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class IndexMenuEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * These constants follow the 1/2 codes described on the fields below; the literal 2 tested in
	 * doClick and set in setClose is the same value as IS_OPEN_FALSE.
	 */
	public static int ICON_TYPE_SYSTEM = 1;
	public static int ICON_TYPE_UPLOAD = 2;
	
	public static int LINK_TYPE_SYSTEM = 1;
	public static int LINK_TYPE_WEB = 2;
	
	public static int IS_DISPLAY_TRUE = 1;
	public static int IS_DISPLAY_FALSE = 2;
	public static int IS_OPEN_TRUE = 1;
	public static int IS_OPEN_FALSE = 2;
	
	/**
	 * id
	 */
	private int id;
	/**
	 * 菜单名称
	 */
	private String menu_name;
	/**
	 * 图标类型
	 * 1:系统内置
	 * 2:自己上传
	 */
	private int icon_type;
	/**
	 * 图标 类型为系统内置时，内置代号
	 */
	private String icon;
	/**
	 * 链接地址类型
	 * 1:系统内部链接
	 * 2:外部链接
	 */
	private int link_type;
	/**
	 * 链接地址
	 * 类型为内置地址时，内置代号；为外部链接时,链接地址
	 */
	private String link;
	/**
	 * 是否首先打开一个地址
	 */
	private String first_link;
	/**
	 * 是否前台显示
	 * 1:显示
	 * 2:不显示
	 */
	private int is_display;
	/**
	 * 是否开通
	 * 1:开通
	 * 2:未开通
	 */
	private int is_open;
	
	private String open_memo;//是否开通说明
	
	/**
	 * Zero means not yet resolved; getSystemIcon fills it on the first call and returns the cached
	 * id afterwards.
	 */
	private int system_icon;//系统图像缓存
	
	/**
	 * Each field is read through the CommonUtils getters under the JSON key that matches the field
	 * name; system_icon is not read and starts at zero.
	 */
	public IndexMenuEntity(JSONObject item) {
		setId(CommonUtils.getIntSafe(item, "id"));
		setMenu_name(CommonUtils.getStringSafe(item, "menu_name"));
		setIcon_type(CommonUtils.getIntSafe(item, "icon_type"));
		setIcon(CommonUtils.getStringSafe(item, "icon"));
		setLink_type(CommonUtils.getIntSafe(item, "link_type"));
		setLink(CommonUtils.getStringSafe(item, "link"));
		setFirst_link(CommonUtils.getStringSafe(item, "first_link"));
		setIs_display(CommonUtils.getIntSafe(item, "is_display"));
		setIs_open(CommonUtils.getIntSafe(item, "is_open"));
		setOpen_memo(CommonUtils.getStringSafe(item, "open_memo"));
	}

	/**
	 * Marks the entry as not open and replaces open_memo, so the next doClick shows this update
	 * message instead of navigating.
	 */
	private void setClose() {	
		setIs_open(2);
		setOpen_memo("您的客户端较老，无法使用当前功能，请更新至最新版客户端！");
	}

	/**
	 * A web link with a non-empty first_link is tried as a built-in code first, with link kept as
	 * the web fallback. For example, first_link "train" opens the training list and never the web
	 * page, while an unknown first_link opens link in the web view when link is non-null. Any
	 * other link type passes link as a built-in code with no fallback.
	 */
	public void doClick(BaseActivity activity) {
		if (getIs_open()==2) {
			activity.showError(getOpen_memo());
			return;
		} 		
		if (link_type == LINK_TYPE_WEB) {
			if (!CommonUtils.isEmpty(getFirst_link())) {
				systemMenu(activity, getFirst_link(),getLink());
			} else {
				WebViewShowActivity.startActivity(activity, getMenu_name(), getLink());
			}
		} else {
			systemMenu(activity, getLink(),null);
		}
	}
	
	public String getFirst_link() {
		return first_link;
	}

	public String getIcon() {
		return icon;
	}

	public int getIcon_type() {
		return icon_type;
	}

	public int getId() {
		return id;
	}

	public int getIs_display() {
		return is_display;
	}
	
	public int getIs_open() {
		return is_open;
	}
	
	public String getLink() {
		return link;
	}

	public int getLink_type() {
		return link_type;
	}

	public String getMenu_name() {
		return menu_name;
	}

	public String getOpen_memo() {
		return open_memo;
	}
	
	/**
	 * An unknown system icon code calls setClose, so calling this before doClick can turn an open
	 * entry into a closed one. Any icon_type other than ICON_TYPE_SYSTEM gets the generic icon
	 * without the code being checked.
	 */
	public int getSystemIcon(){
		if (system_icon != 0) {
			return system_icon;
		}		
		if (icon_type != ICON_TYPE_SYSTEM) {
			system_icon = R.drawable.icon;
			return system_icon;
		}
		if("parttime".equals(icon)){
			system_icon = R.drawable.part_time;
		}else if("shortwork".equals(icon)){
			system_icon = R.drawable.holiday;
		}else if("internship".equals(icon)){
			system_icon = R.drawable.internship;
		}else if("job".equals(icon)){
			system_icon = R.drawable.full_time;
		}else if("train".equals(icon)){
			system_icon = R.drawable.training;
		}else if("activity".equals(icon)){
			system_icon = R.drawable.activity;
		}else if("enterprise".equals(icon)){
			system_icon = R.drawable.entrepreneurship;
		}else if("other".equals(icon)){
			system_icon = R.drawable.other;
		}else if("memberhelp".equals(icon)){
			system_icon = R.drawable.icon_bangbang;
		}else{
			setClose();
			system_icon = R.drawable.menu_no;
		}
		return system_icon;
	}
	public void setFirst_link(String first_link) {
		this.first_link = first_link;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public void setIcon_type(int icon_type) {
		this.icon_type = icon_type;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setIs_display(int is_display) {
		this.is_display = is_display;
	}
	
	public void setIs_open(int is_open) {
		this.is_open = is_open;
	}
	
	public void setLink(String link) {
		this.link = link;
	}
	
	public void setLink_type(int link_type) {
		this.link_type = link_type;
	}
	
	public void setMenu_name(String menu_name) {
		this.menu_name = menu_name;
	}
	
	public void setOpen_memo(String open_memo) {
		this.open_memo = open_memo;
	}
	
	/**
	 * Matches the built-in code against a fixed set of screens; shortwork and internship both open
	 * ListParttimeActivity with type 2 and differ only in the shortcut extra. When no code
	 * matches, a non-null web address opens in the web view titled with the menu name; otherwise
	 * the entry is closed and its update message shown.
	 */
	public void systemMenu(BaseActivity ctx,String system,String web){
		if ("parttime".equals(system)) {
			CommonUtils.startActivityByClass(ctx, ParttimeIndexActivity.class);
		} else if ("shortwork".equals(system)) {
			Intent intent = new Intent();
			intent.putExtra("shortcut", 113);
			intent.putExtra("type", 2);
			CommonUtils.startActivityWithClass(ctx, intent, ListParttimeActivity.class);
		} else if ("internship".equals(system)) {
			Intent intent = new Intent();
			intent.putExtra("shortcut", 112);
			intent.putExtra("type", 2);
			CommonUtils.startActivityWithClass(ctx, intent, ListParttimeActivity.class);
		} else if ("train".equals(system)) {
			CommonUtils.startActivityByClass(ctx, TrainListActivity.class);
		} else if ("activity".equals(system)) {
			CommonUtils.startActivityByClass(ctx, ActivityListActivity.class);
		} else if ("other".equals(system)) {
			CommonUtils.startActivityByClass(ctx, OtherMenuActivity.class);
		} else if ("memberhelp".equals(system)) {
			AssistHomePageActivity.actionStart(ctx);
		} else {
			if (web==null) {
				setClose();
				ctx.showError(getOpen_memo());
			}else{
				WebViewShowActivity.startActivity(ctx, getMenu_name(), web);
			}	
		}
	}
	
	/**
	 * first_link and system_icon are left out of this text.
	 */
	@Override
	public String toString() {
		return "IndexMenuEntity [id=" + id + ", menu_name=" + menu_name
				+ ", icon_type=" + icon_type + ", icon=" + icon + ", link_type="
				+ link_type + ", link=" + link + ", is_display=" + is_display
				+ ", is_open=" + is_open  + ", open_memo=" + open_memo
				+ "]";
	}


}
