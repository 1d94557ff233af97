/*
 * Shows a company profile taken from the parttimeEntity of the hosting ShowParttimeActivity:
 * header text, a verification icon, counters, a logo and a five-star rating, followed by three
 * tabs swapped inside one FrameLayout. Tab views are built on first selection and cached in
 * tabViews. Tab 0 is the company description, and tabs 1 and 2 are pull-to-refresh lists of the
 * company's other jobs and of its evaluations. Each list keeps its rows in an ArrayList and its
 * page in a PageCounter and loads through the activity's getJSON; refreshParttimes and
 * refreshEvaluates stop the matching list's spinners.
 */
package com.cydavio.student.fragment.list;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.EvaluateAdapter;
import com.cydavio.student.adapter.ParttimeListAdapter;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.ui.ShowParttimeActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;

import java.util.ArrayList;

/* 企业信息 */
public class CompanyInfoFragment extends BaseFragment {

    private View rootView;
    private LayoutInflater inflater;
    private FrameLayout container;

    ShowParttimeActivity activity;
    private ParttimeEntity parttime;
    private int companyId;


    BaseListAdapter parttimeAdapter;
    BaseListAdapter evaluateAdapter;

    /**
     * Tab index i matches tabViews[i] and the tag that bindTabs sets on each header TextView.
     */
    private int[] tabIds = new int[] {R.id.company_profile_tv, R.id.is_hiring_tv, R.id.score_tv};
    View[] tabViews = new View[3];
    
    ArrayList parttimeList = new ArrayList();
    PageCounter parttimeRefresh = new PageCounter();

    ArrayList evaluateList = new ArrayList();
    PageCounter evaluateRefresh = new PageCounter();

	/**
	 * Returns the cached view when one exists, so a list keeps its loaded rows and page across tab
	 * switches. Otherwise it builds the view, starts the first load for a list tab and caches the
	 * result. Indices come from the bindTabs tags, 0 to 2.
	 */
	private View createTabView(int index) {
		if (!CommonUtils.isEmpty(tabViews[index])) {
			return tabViews[index];
		} else {
			View view = null;
			switch (index) {
			case 0:
				// The about text is HTML; fromHtml followed by toString keeps only its plain text.
				view = inflater.inflate(R.layout.company_info_tag1, container,
						false);
				((TextView) view.findViewById(R.id.company_info_tv))
						.setText(Html.fromHtml(
								parttime.getInfo("company_about"))
								.toString());
				break;
			case 1:
				XListView listView = (XListView) inflater.inflate(
						R.layout.company_info_tag2, container, false);
				view = listView;
				listView.setPullRefreshEnable(true);
				listView.setPullLoadEnable(true);
				listView.setAutoLoadEnable(true);
				listView.setRefreshTime(CommonUtils.currentTimeText());
				listView.setXListViewListener(new ParttimeRefreshListener(this));
				listView.setOnItemClickListener(new CompanyParttimeClickListener(this));
				parttimeAdapter = new ParttimeListAdapter(activity, parttimeList);
				listView.setAdapter(parttimeAdapter);

				// Loads the first page when the tab is first built; later pages come through
				// ParttimeRefreshListener.
				loadParttimes();

				break;
			case 2:
				XListView listView2 = (XListView) inflater.inflate(
						R.layout.company_info_tag2, container, false);

				view = listView2;
				listView2.setPullRefreshEnable(true);
				listView2.setPullLoadEnable(true);
				listView2.setAutoLoadEnable(true);
				listView2.setRefreshTime(CommonUtils.currentTimeText());
				listView2.setXListViewListener(new EvaluateRefreshListener(this));
				listView2.setOnItemClickListener(new EvaluateItemClickListener(this));
				evaluateAdapter = new EvaluateAdapter(activity,
						evaluateList);
				listView2.setAdapter(evaluateAdapter);

				loadEvaluates();
				break;
			default:
				break;
			}
			
			tabViews[index] = view;
			return view;
		}
	}

    
    // 添加公司信息
	private void bindCompanyInfo() {
		((TextView) rootView.findViewById(R.id.company_name_tv))
				.setText(parttime.getInfo("company_name"));

		ImageView verifiedIv = (ImageView) rootView
				.findViewById(R.id.verified_iv);
		ImageView unauthorizedIv = (ImageView) rootView
				.findViewById(R.id.unauthorized_iv);
		int hallmark = CommonUtils.parseIntSafe(parttime
				.getInfo("company_hallmark"));
		// Only 1 shows the verified icon; any other parsed value shows the unauthorized icon.
		if (hallmark == 1) {
			verifiedIv.setVisibility(View.VISIBLE);
			unauthorizedIv.setVisibility(View.GONE);
		} else {
			verifiedIv.setVisibility(View.GONE);
			unauthorizedIv.setVisibility(View.VISIBLE);
		}

		((TextView) rootView.findViewById(R.id.register_tv))
				.setText(parttime.getInfo("company_reg_time"));
		((TextView) rootView.findViewById(R.id.favorites_tv)).setText(
				CommonUtils.parseIntSafe(parttime
						.getInfo("company_attention_num")) + "次");
		String logoPath = parttime.getInfo("logo_path");
		SimpleDraweeView imageView = (SimpleDraweeView) rootView.findViewById(R.id.company_logo_iv);
		Log.i("page", "page"+logoPath);
		activity.loadImgesFresco(logoPath, imageView, true);
		((TextView) rootView.findViewById(R.id.cumulative_tv)).setText(parttime
				.getInfo("company_admit"));
		((TextView) rootView.findViewById(R.id.credit_tv)).setText(CommonUtils
				.parseIntSafe(parttime.getInfo("company_credit"))
				+ "%");

		int evaluate = CommonUtils.parseIntSafe(parttime
				.getInfo("company_evaluate"));

		// Each 20 points of the score lights one star. For example, 85 gives 85/20-1 = 3, so stars
		// 0 to 3 are filled (four stars). A score of 100 fills all five, and a score below 20
		// gives -1 and fills none. Scores above 100 still stop at five because the loop runs five
		// times.
		int mark = evaluate / 20 - 1;

		int[] ids = { R.id.level_star_iv1, R.id.level_star_iv2,
				R.id.level_star_iv3, R.id.level_star_iv4, R.id.level_star_iv5 };
		for (int i = 0; i < 5; i++) {
			if (i <= mark) {
				((ImageView) rootView.findViewById(ids[i]))
						.setImageResource(R.drawable.level_star);
			} else {
				((ImageView) rootView.findViewById(ids[i]))
						.setImageResource(R.drawable.level_star_2);
			}
		}

		((TextView) rootView.findViewById(R.id.score_tv)).setText("评分（"
				+ CommonUtils.parseIntSafe(parttime
						.getInfo("company_evaluate_number")) + "）");

		// Tabs are bound last, and selecting tab 0 inflates its content, so inflater and container
		// must already be set.
		bindTabs();
	}

	private void bindTabs() {
		for (int i = 0; i < tabIds.length; i++) {
			TextView textView = (TextView) rootView.findViewById(tabIds[i]);
			// TabClickListener reads this index tag back to choose the tab.
			textView.setTag(i);
			textView.setOnClickListener(new TabClickListener(this));
		}

		selectTab(0);
	}

	final void selectTab(int index) {
		// A view can have only one parent, so the container is emptied before a cached tab view is
		// added to it again.
		container.removeAllViews();
		container.addView(createTabView(index));

		// 改变顶部选择对应颜色选项
		for (int i = 0; i < tabIds.length; i++) {
			TextView textView = (TextView) rootView.findViewById(tabIds[i]);
			if (index == i) {
				textView.setBackgroundResource(R.drawable.bottom_blue_line);
			} else {
				textView.setBackgroundResource(R.color.transparent);
			}
		}
	}
	
	
	final void loadEvaluates() {
        // companyId is the parsed company id; at 0 no request is made and a toast is shown
        // instead, while the URL itself uses the raw company_id text.
        if (companyId == 0) {
            CommonUtils.showToast(activity, "数据有误，无法加载企业岗位！");
        } else {
            String uri = "/evaluate/list_evaluate?user_id=" + parttime.getInfo("company_id") + "&user_type=30";
            activity.getJSON(evaluateRefresh.appendPageParam(uri), new TempListHandler(this), false);
        }
    }

    /**
     * Loads one page of this company's jobs, passing the current job's id as not_id, behind the
     * same companyId guard as loadEvaluates.
     */
    final void loadParttimes() {
        if (companyId == 0) {
            CommonUtils.showToast(activity, "数据有误，无法加载企业岗位！");
        } else {
        	//公司id
            String uri = "/parttime/parttime_list?company_id=" + parttime.getInfo("company_id")
                    + "&not_id=" + parttime.getId();
            activity.getJSON(parttimeRefresh.appendPageParam(uri), new ParttimeListHandler(this), false);
        }
    }
    
    /**
     * Ends the jobs list's refresh and load-more animations, updates its time and hides the
     * activity tip. If tab 1 was never built, the cast yields null, and the resulting exception is
     * logged rather than thrown.
     */
    final void refreshParttimes() {
        try {
        	XListView lv = (XListView) tabViews[1];
            lv.stopRefresh();
            lv.stopLoadMore();
            lv.setRefreshTime(CommonUtils.currentTimeText());
            activity.hideTip();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
	
    final void refreshEvaluates() {
        try {
        	XListView lv = (XListView) tabViews[2];
            lv.stopRefresh();
            lv.stopLoadMore();
            lv.setRefreshTime(CommonUtils.currentTimeText());
            activity.hideTip();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in fields because createTabView uses inflater and container again on later tab
        // clicks.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.company_info, container, false);
        this.container = (FrameLayout) rootView.findViewById(R.id.company_info_fl);
        // The host must be a ShowParttimeActivity whose parttimeEntity is already set, since every
        // header field and companyId come from it.
        activity = (ShowParttimeActivity) getActivity();
        parttime = activity.parttimeEntity;
        companyId = CommonUtils.parseIntSafe(parttime.getInfo("company_id"));

        bindCompanyInfo();

        return rootView;
    }


}
