/*
 * Renders company rows with logo, name, a verified or unauthorized badge, registration time and
 * attention count. Row views are reused through a CompanyViewHolder stored in the view tag. The
 * list is the caller's, shared by reference, and each element is a CompanyEntity read by string
 * keys.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.CompanyEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;

public class CompanyListAdapter extends BaseListAdapter {
    /**
     * Must be a BaseActivity at runtime, because getView casts it to load the logo.
     */
    private Context context;
    private ArrayList items;
    private LayoutInflater inflater;
    private int type;

    public CompanyListAdapter(Context context, ArrayList arrayList, int type) {
        this.context = context;
        items = arrayList;
        inflater = LayoutInflater.from(context);
        this.type = type;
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

    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyViewHolder holder;
        // Only a fresh row is inflated and searched for children. A recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            holder = new CompanyViewHolder();
            convertView = inflater.inflate(R.layout.company_list_item, null);
            holder.logoView = (SimpleDraweeView) convertView.findViewById(R.id.company_logo_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.company_name_tv);
            holder.verifiedView = (ImageView) convertView.findViewById(R.id.verified_iv);
            holder.regTimeView = (TextView) convertView.findViewById(R.id.register_tv);
            holder.favoriteView = (TextView) convertView.findViewById(R.id.favorites_tv);
            convertView.setTag(holder);
        } else {
            holder = (CompanyViewHolder) convertView.getTag();
        }

        CompanyEntity entity = (CompanyEntity) items.get(position);
        ((BaseActivity) context).loadImgesFresco(entity.getInfo("logo_path"), holder.logoView, true);
        holder.nameView.setText(entity.getInfo("company_name"));
        // Only a company_hallmark of exactly 1 shows the verified badge, and any other value shows
        // the unauthorized one. Both branches set the image, so a recycled row never keeps a stale
        // badge.
        if (CommonUtils.parseIntSafe(entity.getInfo("company_hallmark")) == 1) {
            holder.verifiedView.setImageResource(R.drawable.verified);
        } else {
            holder.verifiedView.setImageResource(R.drawable.unauthorized);
        }
        holder.regTimeView.setText(entity.getInfo("company_reg_time"));
        // The count is parsed to an int before the unit suffix is appended. For example, "12" is
        // shown as 12 followed by the suffix.
        holder.favoriteView.setText(CommonUtils.parseIntSafe(entity.getInfo("company_attention_num")) + "次");

        return convertView;
    }
}
