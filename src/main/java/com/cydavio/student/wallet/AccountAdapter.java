/*
 * Feeds a wallet list in which each stored item is either an AccountEntity or a bound bank card,
 * followed by one extra add row at the end. getCount and getItemViewType both treat any position
 * at or past items.size() as that trailing row, and getView picks the layout and binding from the
 * view type. Bank-card rows take their icon and background color from bankInfoMap, keyed by card
 * type, which callers supply through setBankInfoMap. Until the map is supplied, card rows get an
 * empty image URL and the shape's own color.
 */
package com.cydavio.student.wallet;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.wallet.AccountEntity;
import com.cydavio.student.entity.wallet.BankBindingEntity;
import com.cydavio.student.entity.wallet.BankInfoEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountAdapter extends BaseListAdapter {
	private ArrayList items ;
	private BaseActivity activity;
    private HashMap bankInfoMap;
	private LayoutInflater inflater;
	
	public AccountAdapter(BaseActivity activity, ArrayList items) {
        this.items = new ArrayList();
		this.activity = activity;
        this.items = items;
		this.inflater = LayoutInflater.from(activity);
	}

    /**
     * Replaces the card-type lookup table and redraws every row, so cards already on screen pick
     * up icons and colors once the map is set.
     */
    public void setBankInfoMap(HashMap bankInfoMap){
        this.bankInfoMap = bankInfoMap;
        notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		// The extra one is the trailing add row. With three stored items, positions 0 to 2 are
		// data and position 3 is the add row.
		return items.size()+1;
	}

	@Override
	public Object getItem(int position) {
        // The trailing add row has no backing object, so its position yields null rather than an
        // out-of-range read.
        return (position>=items.size())?null:items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public int getViewTypeCount() {
        // Matches the three values getItemViewType can return, so the list recycles each layout
        // only into rows of the same type.
        return 3;
    }

    // 0: trailing "add" row, 1: account entry, 2: bound bank card
    @Override
    public int getItemViewType(int position) {
        return position>=items.size()?0:(items.get(position) instanceof AccountEntity) ? 1 : 2;
    }


    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        int itemViewType = getItemViewType(position);
        // A recycled view always comes from a row of the same type, so its tag holder matches its
        // layout. For the add row the holder stays empty, because nothing in that row is bound.
        if (convertView == null) {
            holder = new AccountViewHolder();
            switch (itemViewType){
                case 0:
                    convertView = inflater.inflate(R.layout.item_wallet_add, null);
                    break;
                case 1:
                case 2:
                    convertView = inflater.inflate(R.layout.item_wallet_account, null);
                    holder.bankLayout = (LinearLayout) convertView.findViewById(R.id.bank_lv);
                    holder.bankIcon = (SimpleDraweeView) convertView.findViewById(R.id.bank_icon_iv);
                    holder.bankNameTv = (TextView) convertView.findViewById(R.id.bank_name_tv);
                    holder.bankNumTv = (TextView) convertView.findViewById(R.id.bank_num_tv);
                    holder.useTv = (TextView) convertView.findViewById(R.id.is_use_tv);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }
        // mutate() gives this row its own drawable state. Without it, setting a color here would
        // also recolor other views that use the wallet_shape resource.
        GradientDrawable gradientDrawable = (GradientDrawable)activity.getResources().getDrawable(R.drawable.wallet_shape).mutate();
        switch (itemViewType){
            case 1:
                // Account rows show the amount in the number field and always hide the in-use
                // label, since the view may come from a card row that showed it.
                AccountEntity account = (AccountEntity) items.get(position);
                holder.bankIcon.setImageResource(account.getIcon());
                holder.bankNameTv.setText(account.getAccount_name());
                holder.bankNumTv.setText(account.getMoney());
                holder.useTv.setVisibility(View.GONE);

                gradientDrawable.setColor(Color.parseColor("#EB8F42"));
                holder.bankLayout.setBackgroundDrawable(gradientDrawable);
                break;
            case 2:
                BankBindingEntity bank = (BankBindingEntity) items.get(position);
                int card_type = bank.getCard_type();
                // card_type is boxed to Integer for the lookup, so only Integer keys match. A
                // missing map or missing entry falls to the else branch.
                if(!CommonUtils.isEmpty(bankInfoMap)
                        && !CommonUtils.isEmpty(bankInfoMap.get(card_type))){
                    activity.loadImgesFresco(((BankInfoEntity)bankInfoMap.get(card_type)).getWhiteImgUrl(), holder.bankIcon, true);
                    gradientDrawable.setColor(((BankInfoEntity)bankInfoMap.get(card_type)).getBankBgRGB());
                }else{
                    // The loader is still called, with an empty URL, and the background keeps the
                    // shape's own color.
                    activity.loadImgesFresco("", holder.bankIcon, true);
                }
                holder.bankNameTv.setText(bank.getBank_name());
                holder.bankNumTv.setText(bank.getCard_number());
                // Only is_use equal to 1 shows the in-use label. Any other value hides it, which
                // also clears the label on a reused view.
                if(bank.getIs_use()==1){
                    holder.useTv.setVisibility(View.VISIBLE);
                }else{
                    holder.useTv.setVisibility(View.GONE);
                }

                holder.bankLayout.setBackgroundDrawable(gradientDrawable);
                break;
        }
		return convertView;
	}
}
