/*
 * Shows the member's own labels in a grid and every available label in a swipeable pager, and lets
 * the user add a label by typing it or by tapping one in the pager. onCreate builds the views and
 * adapters first, then the five-entry colour palette, and then starts two requests: getMyTagData
 * fills mHobbys for the grid, and getAllTagData fills titles and tagPage for the pager. Adding a
 * label posts it and, on success, reloads the member's labels with changeCol set to 2, so existing
 * grid positions keep their colours and only new positions draw a random one. showColorArray holds
 * one colour map per grid position across reloads.
 */
package com.cydavio.student.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.adapter.HobbyTagAdapter;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.view.tag.Tag;
import com.cydavio.student.widget.NoScrollGridView;
import com.cydavio.student.view.tag.SystemTagListView;
import com.cydavio.student.view.tag.SystemTagListView.CickTagCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HobbyActivity extends NoMenuActivity implements View.OnClickListener {

  /**
   * Created in initView; when its listener reports the end of processing, onLoad resets it.
   */
  private RequestTracker netControl;
  private ViewPager all_tag_viewpager;
  HobbyTagAdapter gAdapter;
  TagPagerAdapter tagAdapter;
  EditText et_add;

  /**
   * Palette of five colour maps filled by initColor; getMyTagData picks from it with nextInt(5),
   * so it must hold at least five entries before that callback runs.
   */
  ArrayList colorArray = new ArrayList();
  /**
   * One colour map per grid position. It is only appended to in this class, so position i keeps
   * the colour it first received across later reloads.
   */
  public ArrayList showColorArray = new ArrayList();

  /**
   * HobbyTagAdapter is built over this same list, so it is cleared and refilled in place and the
   * adapter is then notified.
   */
  ArrayList mHobbys = new ArrayList();
  private NoScrollGridView gv_my_hobby;
  private LinearLayout ll_add;
  TextView tv_empty_tag;

  /**
   * Number of pager pages, read by TagPagerAdapter.getCount; it stays 0 until the full label list
   * arrives.
   */
  int tagPage = 0;
  /**
   * Colour mode for the next getMyTagData load: 0 appends a fresh random entry for every returned
   * tag, and 2, set by addMyTag, appends only for positions past the end of showColorArray. Each
   * completed load resets it to 0.
   */
  public int changeCol = 0;
  public final List mTags = new ArrayList();
  /**
   * Every available label name in server order; the pager shows it in slices of 20.
   */
  public final List titles = new ArrayList();

  public static void actionStart(Context context) {
    context.startActivity(new Intent(context, HobbyActivity.class));
  }

  /**
   * An empty or missing data array ends the callback early. Names are appended to titles, not
   * replacing earlier ones, and only when status is 1, after which the pager is told its page
   * count changed.
   */
  private void getAllTagData() {
    String url = "/member_label/label_list";
    getJSON(url, new JsonCallback() {
      @Override
      public void jsonLoaded(JSONObject json) {
        int status = CommonUtils.getIntSafe(json, "status");
        JSONArray labels = CommonUtils.getJsonArraySafe(json, "data");
        if (CommonUtils.isEmpty(labels)) {
          return;
        }
        if (status == 1) {
          try {
            for (int i = 0; i < labels.length(); i++) {
              JSONObject tag = (JSONObject) labels.get(i);
              titles.add(CommonUtils.getStringSafe(tag, "label_name"));
            }
            // 20 titles a page, with a last, partial page: 45 titles give 3 pages, 8 give 1.
            tagPage = (titles.size() + 19) / 20;
            tagAdapter.notifyDataSetChanged();
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    });

  }

  /**
   * Each of the five maps stores the hue under fillColor and strokeColor, and white under
   * textColor.
   */
  private void initColor() {
    int fillColor1 = Color.parseColor("#48BEEE");
    int strokeColor1 = Color.parseColor("#ffffff");
    int textColor1 = Color.parseColor("#48BEEE");
    Map bgMap1 = new HashMap();
    bgMap1.put("fillColor", fillColor1);
    bgMap1.put("textColor", strokeColor1);
    bgMap1.put("strokeColor", textColor1);
    colorArray.add(bgMap1);

    int fillColor2 = Color.parseColor("#92CC65");
    int strokeColor2 = Color.parseColor("#ffffff");
    int textColor2 = Color.parseColor("#92CC65");
    Map bgMap2 = new HashMap();
    bgMap2.put("fillColor", fillColor2);
    bgMap2.put("textColor", strokeColor2);
    bgMap2.put("strokeColor", textColor2);
    colorArray.add(bgMap2);
    // 黄
    int fillColor3 = Color.parseColor("#FCDB56");
    int strokeColor3 = Color.parseColor("#ffffff");
    int textColor3 = Color.parseColor("#FCDB56");
    Map bgMap3 = new HashMap();
    bgMap3.put("fillColor", fillColor3);
    bgMap3.put("textColor", strokeColor3);
    bgMap3.put("strokeColor", textColor3);
    colorArray.add(bgMap3);
    // 红
    int fillColor4 = Color.parseColor("#EA5859");
    int strokeColor4 = Color.parseColor("#ffffff");
    int textColor4 = Color.parseColor("#EA5859");
    Map bgMap4 = new HashMap();
    bgMap4.put("fillColor", fillColor4);
    bgMap4.put("textColor", strokeColor4);
    bgMap4.put("strokeColor", textColor4);
    colorArray.add(bgMap4);
    // 橙
    int fillColor5 = Color.parseColor("#FDA355");
    int strokeColor5 = Color.parseColor("#ffffff");
    int textColor5 = Color.parseColor("#FDA355");
    Map bgMap5 = new HashMap();
    bgMap5.put("fillColor", fillColor5);
    bgMap5.put("textColor", strokeColor5);
    bgMap5.put("strokeColor", textColor5);
    colorArray.add(bgMap5);

  }

  /**
   * Must run before the requests start, because their callbacks use tv_empty_tag, gAdapter and
   * tagAdapter.
   */
  private void initView() {
    // 先创建控制器
    netControl = new RequestTracker(this);
    netControl.setListener(new ProcessListener() {
      @Override
      public void endProcess() {

        onLoad();
      }
    });
    // 填充布局
    View contentView = getLayoutInflater().inflate(R.layout.activity_hobby,
            content_layout, false);
    setView(contentView);
    tv_empty_tag = (TextView) contentView.findViewById(R.id.tv_empty_tag);
    et_add = (EditText) contentView.findViewById(R.id.et_add);
    ll_add = (LinearLayout) findViewById(R.id.ll_add);
    ll_add.setOnClickListener(this);
    gv_my_hobby = (NoScrollGridView) contentView.findViewById(R.id.gv_hobby);
    gAdapter = new HobbyTagAdapter(HobbyActivity.this, mHobbys);
    gv_my_hobby.setAdapter(gAdapter);
    all_tag_viewpager = (ViewPager) contentView.findViewById(R.id.all_tag_viewpager);
    tagAdapter = new TagPagerAdapter(HobbyActivity.this);
    all_tag_viewpager.setAdapter(tagAdapter);
  }

  final void onLoad() {
    netControl.reset();
  }

  /**
   * 设置标签的数据
   */
  private void setUpData() {
    for (int i = 0; i < titles.size(); i++) {
      Tag tag = new Tag();
      tag.setId(i);
      tag.setTitle((String) titles.get(i));
      mTags.add(tag);
    }
  }

  /**
   * 创建我的标签
   */
  public void addMyTag(final String label) {
    changeCol = 2;
    String url = "/member_label/add";
    AjaxParams params = new AjaxParams();
    params.put("label_name", label);
    postJSON(url, new JsonCallback() {
      @Override
      public void jsonLoaded(JSONObject json) {
        int status = CommonUtils.getIntSafe(json, "status");
        if (status == 1) {
          et_add.setText("");
          mHobbys.clear();
          getMyTagData();
          // This runs before the asynchronous reload completes, so the grid is redrawn empty until
          // getMyTagData refills it.
          gAdapter.notifyDataSetChanged();
          CommonUtils.showToast(HobbyActivity.this, CommonUtils.getStringSafe(json, "info"));
        } else {
          CommonUtils.showToast(HobbyActivity.this, CommonUtils.getStringSafe(json, "info"));
        }
      }
    }, params);

  }

  /**
   * 获取我的标签的数据
   *
   */
  public void getMyTagData() {
    String url = "/member_label/self_label";
    getJSON(url, new JsonCallback() {
      @Override
      public void jsonLoaded(JSONObject json) {
        // The list is cleared before the status check, so an empty or failed response leaves no
        // stale tags behind.
        mHobbys.clear();
        int status = CommonUtils.getIntSafe(json, "status");
        JSONArray labels = CommonUtils.getJsonArraySafe(json, "data");
        // No labels: show the empty hint, redraw the empty grid and drop the add-colour mode.
        if (CommonUtils.isEmpty(labels)) {
          tv_empty_tag.setVisibility(View.VISIBLE);
          gAdapter.notifyDataSetChanged();
          changeCol = 0;
          return;
        }
        tv_empty_tag.setVisibility(View.GONE);
        if (status == 1) {
          try {
            Random random;
            for (int i = 0; i < labels.length(); i++) {
              JSONObject data = (JSONObject) labels.get(i);
              Tag tag = new Tag();
              tag.setMyTagId(CommonUtils.getStringSafe(data, "id"));
              tag.setTitle(CommonUtils.getStringSafe(data, "label_name"));
              // Example: a first load of 3 labels with changeCol 0 appends 3 random entries. After
              // a fourth label is added, changeCol 2 appends one entry only at i == 3, so the
              // first three tags keep their colours.
              if (changeCol == 0) {
                random = new Random();
                int colorCol = random.nextInt(5);
                HashMap bgMap = (HashMap) colorArray.get(colorCol);
                showColorArray.add(bgMap);
              } else if (changeCol == 2 && i == showColorArray.size()) {
                random = new Random();
                int colorCol = random.nextInt(5);
                HashMap bgMap = (HashMap) colorArray.get(colorCol);
                showColorArray.add(bgMap);
              }
              // Reads by position, so on a repeat load with changeCol 0 the newly appended entries
              // sit past the end and each tag keeps its earlier colour.
              tag.setBgMap((Map) showColorArray.get(i));
              mHobbys.add(tag);
            }
            gAdapter.notifyDataSetChanged();
            changeCol = 0;
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    });

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.ll_add:
      // The typed text is posted as it stands, even when it is empty.
      addMyTag(et_add.getText().toString());
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getString(R.string._titile_hobby_activity_first));
    initView();
    // getMyTagData's callback indexes into the palette, so the palette is filled before that
    // request starts.
    initColor();
    getMyTagData();
    getAllTagData();
  }

  /**
   * Shows the activity's shared titles list 20 per page, taking its page count from
   * activity.tagPage; tapping a tag on any page adds that label through addMyTag.
   */
  static class TagPagerAdapter extends PagerAdapter {
    final HobbyActivity activity;

    TagPagerAdapter(HobbyActivity hobbyactivity) {
      super();
      activity = hobbyactivity;
    }

    @Override
    public void destroyItem(View view, int position, Object obj) {
      ((ViewPager) view).removeView((View) obj);
    }

    @Override
    public int getCount() {
      return activity.tagPage;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      // A fresh page view is inflated and added on each call. The view itself is returned as the
      // key, which isViewFromObject compares by identity and destroyItem removes.
      View view = LayoutInflater.from(activity).inflate(R.layout.tab_all_tag, null);
      SystemTagListView tagView = (SystemTagListView) view.findViewById(R.id.tagView);
      List list = new ArrayList();
      Tag tag;
      // Page p shows indices p*20 to p*20+19, or up to the last title on the last page.
      for (int i = position * 20; i < Math.min(position * 20 + 20, activity.titles.size()); i++) {
        tag = new Tag();
        // The id is the index in titles, not the position on the page.
        tag.setId(i);
        tag.setTitle((String) activity.titles.get(i));
        list.add(tag);
      }

      tagView.setTags(list, true);
      container.addView(view);
      tagView.setCickTagCallBack(new CickTagCallBack() {

        @Override
        public void clickTag(String label_name) {
          activity.addMyTag(label_name);
        }
      });
      return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
      return view == obj;
    }

  }

}
