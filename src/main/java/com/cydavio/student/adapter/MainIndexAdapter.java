/*
 * Drives the home page list, whose rows are ListItemMainIndex objects that build their own views.
 * The adapter takes each item's view type, passes the recycled view into that item's getView along
 * with the activity, inflater and parent, and returns the result. It is also a click listener that
 * routes by view id. "More" links open the part-time, activity or training list screens. The left,
 * middle and right cells open a single activity or training, passing the Integer id held in the
 * clicked view's tag.
 */
package com.cydavio.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.ListItemMainIndex;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.ActivityListActivity;
import com.cydavio.student.ui.ParttimeIndexActivity;
import com.cydavio.student.ui.ShowActivityActivity;
import com.cydavio.student.ui.ShowTrainActivity;
import com.cydavio.student.ui.TrainListActivity;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

public class MainIndexAdapter extends BaseListAdapter implements
        View.OnClickListener {

    /**
     * Six types, 0 through 5; every item's getViewType must fall in this range, or ListView
     * recycling breaks.
     */
    private int viewTypeCount = 6;
    private LayoutInflater inflater;

    private ArrayList items;
    private BaseActivity activity;

    public MainIndexAdapter(BaseActivity activity, ArrayList items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the base class's type is used; getView then returns the passed-in
        // view without binding.
        return items.size() > 0 ? ((ListItemMainIndex) items.get(position)).getViewType() : super
                .getItemViewType(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (items != null && items.size() > 0) {
            // All six cases do the same thing, because each item builds the layout for its own
            // type. A type outside 0 to 5 reaches default, and the passed-in view, possibly null,
            // is returned unchanged.
            switch (getItemViewType(position)) {
                case 0: {
                    ListItemMainIndex item = (ListItemMainIndex) items.get(position);
                    view = item.getView(activity, inflater, viewGroup, view);
                }
                break;
                case 1: {
                    ListItemMainIndex item = (ListItemMainIndex) items.get(position);
                    view = item.getView(activity, inflater, viewGroup, view);
                }
                break;
                case 2: {
                    ListItemMainIndex item = (ListItemMainIndex) items.get(position);
                    view = item.getView(activity, inflater, viewGroup, view);
                }
                break;
                case 3: {
                    ListItemMainIndex item = (ListItemMainIndex) items.get(position);
                    view = item.getView(activity, inflater, viewGroup, view);
                }
                break;
                case 4: {
                    ListItemMainIndex item = (ListItemMainIndex) items.get(position);
                    view = item.getView(activity, inflater, viewGroup, view);
                }
                break;
                case 5: {
                    ListItemMainIndex item = (ListItemMainIndex) items.get(position);
                    view = item.getView(activity, inflater, viewGroup, view);
                }
                break;
                default:
                    break;
            }
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.tv_new_job_more:
                CommonUtils.startActivityByClass(activity,
                        ParttimeIndexActivity.class);
                break;

            case R.id.tv_new_action_more:
                CommonUtils.startActivityByClass(activity,
                        ActivityListActivity.class);
                break;

            // The tag must be an Integer and is passed on as the id to open; for example, a tag of
            // 7 opens ShowActivityActivity for id 7.
            case R.id.ll_new_action_left: {
                int index = (Integer) view.getTag();
                CommonUtils.startActivityWithId(activity,
                        ShowActivityActivity.class, index);
            }
            break;

            case R.id.ll_new_action_middle: {
                int index = (Integer) view.getTag();
                CommonUtils.startActivityWithId(activity,
                        ShowActivityActivity.class, index);
            }
            break;

            case R.id.ll_new_action_right: {
                int index = (Integer) view.getTag();
                CommonUtils.startActivityWithId(activity,
                        ShowActivityActivity.class, index);
            }
            break;

            case R.id.tv_new_practice_more:
                CommonUtils.startActivityByClass(activity,
                        TrainListActivity.class);
                break;

            // Same pattern as the activity cells, but opening ShowTrainActivity.
            case R.id.ll_new_practice_left: {
                int index = (Integer) view.getTag();
                CommonUtils.startActivityWithId(activity,
                        ShowTrainActivity.class, index);
            }

            break;

            case R.id.ll_new_practice_middle: {
                int index = (Integer) view.getTag();
                CommonUtils.startActivityWithId(activity,
                        ShowTrainActivity.class, index);
            }
            break;

            case R.id.ll_new_practice_right: {
                int index = (Integer) view.getTag();
                CommonUtils.startActivityWithId(activity,
                        ShowTrainActivity.class, index);
            }
            break;

            default:
                break;
        }
    }

}
