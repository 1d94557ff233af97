/*
 * A focusable popup window, dismissed by touches outside it, that holds a ListView of ActionItems.
 * addItem only appends the item and marks the adapter dirty. showAt then rebuilds the
 * ActionItemAdapter if needed, measures the anchor view on screen and places the window. Row
 * clicks go through PopupItemClickForwarder, which dismisses the popup and passes the item to
 * itemClickListener.
 */
package com.cydavio.student.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydavio.student.R;
import com.cydavio.student.entity.ActionItem;

import java.util.ArrayList;

public  class ActionListPopup extends PopupWindow
{
    /**
     * Inset in pixels, subtracted from both the x position and the anchor's bottom in showAt.
     */
    protected  final int       margin;
    private int                screenWidth;
    private int                screenHeight;
    /**
     * Set by addItem and cleared by updateAdapter. Until the first addItem, no adapter is attached
     * to the list.
     */
    private boolean            adapterDirty;
    Context                    context;
    private BaseAdapter        adapter;
    public ListView            listView;
    private Rect               anchorRect;
    private final int location[];
    private int                gravity;
    ArrayList            items;
    ActionItemListener      itemClickListener;

   public ActionListPopup(Context context,int width,int height)
    {
        super(context);
        margin = 10;
        anchorRect = new Rect();
        location = new int[2];
        gravity = 0;
        items = new ArrayList();
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        screenWidth = ScreenUtils.getScreenWidth(this.context);
        screenHeight = ScreenUtils.getScreenHeight(this.context);
        setWidth(width);
        setHeight(height);
        //设置PopupWindow的背景
        setBackgroundDrawable(new BitmapDrawable());
        //设置PopupWindow的View  
        setContentView( LayoutInflater.from(this.context).inflate(R.layout.common_pop,null));
        // Must come after setContentView, because initList looks up title_list inside the content
        // view.
        initList();
    }

    private void initList()
    {
        listView = (ListView)getContentView().findViewById(R.id.title_list);
        listView.setOnItemClickListener(new PopupItemClickForwarder(this));
    }

    private void updateAdapter()
    {
        adapterDirty = false;
        adapter = new ActionItemAdapter(this);
        listView.setAdapter(adapter);
    }
 
    public void showAt(View view)
    {
        view.getLocationOnScreen(location);
        anchorRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        if(adapterDirty)
            updateAdapter();
        // Example: a screen width of 1080 and a popup width of 400 give x = 1070 - 200 = 870. The
        // popup's y is 10 pixels above the anchor's bottom edge, with gravity 0.
        showAtLocation(view, gravity, (screenWidth -margin) - (getWidth()/2), anchorRect.bottom - margin);
    }

    public void addItem(ActionItem actionitem)
    {
        if(actionitem != null)
        {
            items.add(actionitem);
            adapterDirty = true;
        }
    }

    public void setItemClickListener(ActionItemListener actionItemListener)
    {
        itemClickListener = actionItemListener;
    }

}
