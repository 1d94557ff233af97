/*
 * Shows a list of maps as checkboxes, using each map's name as the label and its val as the value.
 * It keeps the caller's selectedValues list in step with the user's ticks. getView checks a row
 * when its val is already in that list, and onCheckedChanged adds or removes the val. The list is
 * changed in place, so the caller reads the selection straight from the object it passed in.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.Map;

public class CheckListAdapter extends BaseListAdapter implements CompoundButton.OnCheckedChangeListener {
    private ArrayList items;
    private ArrayList selectedValues;
    private LayoutInflater inflater;
    
    public CheckListAdapter(Context cx, ArrayList items, ArrayList selectedValues) {
        this.items = items;
        this.selectedValues = selectedValues;
        this.inflater = LayoutInflater.from(cx);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckItemHolder holder;
        
        if(convertView == null){
            holder = new CheckItemHolder();
            // Inflated only when no view is offered for reuse; the holder stored in the tag saves
            // the findViewById on later binds.
            convertView = inflater.inflate(R.layout.more_select_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_cb);
            convertView.setTag(holder);
        }else{
            holder = (CheckItemHolder) convertView.getTag();
        }
        
        Map item = (Map) items.get(position);
        // The value travels on the checkbox itself, so the shared listener can tell which entry
        // was toggled.
        holder.checkBox.setTag(item.get("val"));
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.checkBox.setText(((String) item.get("name")).toString());
        // Runs after the tag and listener are set, so any callback it fires sees this row's val.
        // The state it sets already matches the list, so the callback changes nothing.
        holder.checkBox.setChecked(selectedValues.contains(((String) item.get("val")).toString()));
        
        return convertView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String val = (String) buttonView.getTag();
        if (isChecked){
            // The contains checks keep each value in the list at most once, and make repeated
            // unchecks harmless.
            if(!selectedValues.contains(val)) selectedValues.add(val);
        }else{
            if (selectedValues.contains(val)) selectedValues.remove(val);
        }
    }
}
