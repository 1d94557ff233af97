/*
 * Shows a member's footprint list, fetched from the server, with each row giving a date and a
 * title; tapping a row opens a detail screen chosen by the entry's subject type. actionStart
 * either uses the member id and head URL it is given or, when either is empty, runs a login check
 * and takes both values from its result. onCreate reads those extras, loads the head image,
 * creates the shared content list and starts loading. loading fills content with one map per
 * entry, and MyAdapter and the click handler read that same list by position.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LoginCallback;
import com.cydavio.student.util.LoginChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 无忧足迹
 */
public class FootTraceActivity extends NoMenuActivity {
    /**
     * These four strings are the map keys for each row; loading writes them, and the adapter and
     * the click handler read them.
     */
    String TIME_KEY = "time";
    String CONTENT_KEY = "content";
    String DETAIL_ID = "detail_id";
    String SUBJECT_TYPE = "subject_type";
    private int member_id;
    /**
     * Holds one map per footprint entry, in server order; list positions index it directly.
     */
    ArrayList content;
    MyAdapter adapter;

    public static void actionStart(BaseActivity activity) {
        // Passes 0 and null, which the other overload tests with CommonUtils.isEmpty to decide
        // whether to ask the login check for both values.
        actionStart(activity, 0, null);
    }
    /**
     * 启动此页
     *
     * @param activity
     */
    public static void actionStart(final BaseActivity activity, final int member_id_, final String headUrl) {
        final Intent intent = new Intent(activity, FootTraceActivity.class);
        // If either value is empty, both are taken from the login result, and any value that was
        // supplied is ignored.
        if (CommonUtils.isEmpty(member_id_)|| CommonUtils.isEmpty(headUrl)) {
            new LoginChecker().checkLogin(new LoginCallback() {
                // Doing nothing on cancel means the page is not opened.
                public void onCancel() {
                }

                @Override
                public void onError() {
                    // On error, the page is not opened; the caller's activity is asked to log in
                    // instead.
                    activity.doLogin(1);
                }

                @Override
                public void onSuccess(Map callbackParams) {
                    // The id is stored as an int and the head URL as a string, whatever type the
                    // login result holds.
                    intent.putExtra("member_id", Integer.parseInt(String.valueOf(callbackParams.get("member_id"))));
                    // If the login result has no "member_id", String.valueOf yields "null", which
                    // parseInt rejects with a NumberFormatException.
                    intent.putExtra("headUrl", String.valueOf(callbackParams.get("headUrl")));
                    activity.startActivity(intent);
                }
            }, activity);
        } else {
            intent.putExtra("member_id",member_id_);
            intent.putExtra("headUrl",headUrl);
            activity.startActivity(intent);
        }
    }

    /**
     * Sends a GET for the member's footprint with member_id in the query string. On status 1, it
     * appends one map per element of "data" to content and refreshes the adapter once after the
     * loop. Rows are appended, not replaced, so a second call would list each entry twice. Any
     * other status shows the server's "info" message.
     */
    public void loading(){
        getJSON("/member_info/footmark?member_id=" + member_id, new JsonCallback() {
            @Override
            public void jsonLoaded(JSONObject result) {

                int status = CommonUtils.getIntSafe(result, "status");
                if (status == 1) {
                    Map item = null;
                    JSONObject jo = null;
                    JSONArray ja = CommonUtils.getJsonArraySafe(result, "data");
                    try {
                        for (int i = 0; i < ja.length(); i++) {
                            jo = (JSONObject) ja.get(i);
                            item = new HashMap();
                            item.put(TIME_KEY, CommonUtils.getStringSafe(jo, "apply_date"));
                            item.put(CONTENT_KEY, CommonUtils.getStringSafe(jo, "detail_title"));
                            item.put(DETAIL_ID, CommonUtils.getStringSafe(jo, "detail_id"));
                            item.put(SUBJECT_TYPE, CommonUtils.getStringSafe(jo, "subject_type"));
                            content.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtils.showToast(FootTraceActivity.this, CommonUtils.getStringSafe(result, "info"));
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        // Falls back to member_id 0 if the extra is absent.
        member_id = intent.getIntExtra("member_id",0);
        String headUrl=intent.getStringExtra("headUrl");
        View view = getLayoutInflater().inflate(R.layout.activity_foot_trace, content_layout, false);
        setView(view);
        setTitle("无忧足迹");
        SimpleDraweeView headIconSdv = (SimpleDraweeView) view.findViewById(R.id.user_head_img_iv);
        ListView footLv= (ListView) view.findViewById(R.id.lv_zuji);
        loadImgesFresco(headUrl,headIconSdv,true);
        //无忧时间
        content=new ArrayList();
        loading();
        adapter=new MyAdapter(this);
        footLv.setAdapter(adapter);
        footLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Map appItem = (Map) content.get(position);
                // Values were stored as strings by getStringSafe, so they are parsed back here; a
                // non-numeric value throws. For example, subject_type "20" with detail_id "57"
                // opens ShowActivityActivity with id 57. Types other than 10, 20 and 30 only show
                // a toast.
                int subjectType = Integer.parseInt((String) appItem.get(SUBJECT_TYPE));
                int subjectId = Integer.parseInt((String) appItem.get(DETAIL_ID));
                if (subjectType == 10) {
                    CommonUtils.startActivityWithId(FootTraceActivity.this, ShowParttimeActivity.class, subjectId);
                } else if (subjectType == 20) {
                    CommonUtils.startActivityWithId(FootTraceActivity.this, ShowActivityActivity.class, subjectId);
                } else if (subjectType == 30) {
                    CommonUtils.startActivityWithId(FootTraceActivity.this, ShowTrainActivity.class, subjectId);
                } else {
                    CommonUtils.showToast(FootTraceActivity.this, "参数有误，无法查看详细！");
                }
            }
        });
    }

   /**
    * Reads the activity's content list directly, so calling notifyDataSetChanged after content
    * changes is what redraws the list.
    */
   class MyAdapter extends BaseAdapter{
        private LayoutInflater inflater;

        public MyAdapter(FootTraceActivity context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return content.size();
        }

        @Override
        public Object getItem(int position) {
            return content.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            Map item= (Map) content.get(position);
            // A new row view is inflated once and keeps its holder in the view's tag; a recycled
            // view reads the holder back, so findViewById runs only once per row view.
            if (convertView==null){
                holder=new ViewHolder();
                convertView=inflater.inflate(R.layout.item_foot_trace,null);
                holder.tv_foot_time= (TextView) convertView.findViewById(R.id.tv_foot_time);
                holder.tv_foot_content= (TextView) convertView.findViewById(R.id.tv_foot_content);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();

            }
            holder.tv_foot_time.setText((CharSequence) item.get(TIME_KEY));
            holder.tv_foot_content.setText((CharSequence) item.get(CONTENT_KEY));

            return convertView;
        }
   }
   class ViewHolder{
       TextView tv_foot_time;
       TextView tv_foot_content;
   }
}
