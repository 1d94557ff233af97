/*
 * Shows a mix of row kinds in one list, namely search plates, top plates and members, each told
 * apart by its runtime class in getItemViewType. getView asks for that type again and lets a plate
 * object build its own view. A member row is drawn by a fresh SwipeFriendAdapter made for that one
 * member. Three view types are declared, so the list only hands back a recycled view of the
 * matching kind.
 */
package com.cydavio.student.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.ListItemContacterTopPlate;
import com.cydavio.student.entity.ListItemSearchPlate;
import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

public class MixedContactAdapter extends BaseListAdapter {
    private final int topType = 0;
    private final int memberType = 1;
    private final int searchType = 2;
    private BaseActivity activity;
    private ListItemContacterTopPlate topPlate;
    private ListItemSearchPlate searchPlate;
    private ArrayList items = new ArrayList();

    public MixedContactAdapter(BaseActivity activity, ArrayList arrayList) {
        this.activity = activity;
        items = arrayList;
        topPlate = new ListItemContacterTopPlate(this.activity);
        searchPlate = new ListItemSearchPlate(this.activity);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount() {
        return 3;
    }

    public int getItemViewType(int position) {
        Object obj = items.get(position);

        // Classes are tested in the order search, top, member. Anything else falls back to the
        // base class's type, which getView's switch has no case for.
        if (obj instanceof ListItemSearchPlate) {
            return searchType;
        } else if (obj instanceof ListItemContacterTopPlate) {
            return topType;
        } else if (obj instanceof MemberEntity) {
            return memberType;
        } else {
            return super.getItemViewType(position);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        Object object = items.get(position);
        switch (type) {
            case topType:
                convertView = ((ListItemContacterTopPlate) object).getView(activity, parent, convertView);
                break;
            case memberType:
                // A new SwipeFriendAdapter holding just this member is built on each bind. The
                // outer position and recycled view are passed straight on to it.
                convertView = new SwipeFriendAdapter(activity, (MemberEntity) object).getView(position, convertView, parent);
                break;
            case searchType:
                convertView = ((ListItemSearchPlate) object).getView(activity, parent, convertView);
                break;
        }

        return convertView;
    }
}
