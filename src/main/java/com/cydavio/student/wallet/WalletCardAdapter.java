/*
 * Lists selectable cards, where each entry is either a BankInfoEntity for a bank or a
 * BankBindingEntity for a bound card. The constructor fills bankInfoMap from the JSONArray
 * obtained through cache for the key BankInfoData. getView then uses that map to find the icon of
 * a bound card by its card type. Rows holding any other type only have their recommend label
 * hidden.
 */
package com.cydavio.student.wallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.wallet.BankBindingEntity;
import com.cydavio.student.entity.wallet.BankInfoEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletCardAdapter extends BaseListAdapter {
	private ArrayList cards;
	private BaseActivity activity;
	private LayoutInflater inflater;
    private org.a.a.a cache;
    private HashMap bankInfoMap;
	
	public WalletCardAdapter(BaseActivity activity, ArrayList cards) {
		this.activity = activity;
		this.cards = cards;
		this.inflater = LayoutInflater.from(activity);
        this.cache = org.a.a.a.a(activity);
        // Runs in the constructor, so the lookup table is filled before the first getView call.
        loadBankInfoCache();
	}

    private void loadBankInfoCache(){
        JSONArray cache = this.cache.c("BankInfoData");
        // When CommonUtils.isEmpty reports the array empty, nothing is parsed and bankInfoMap
        // stays as it was.
        if(!CommonUtils.isEmpty(cache)){
            CommonUtils.logMessage(cache.toString());
            // An existing map is reused, and a later entry with the same id overwrites an earlier
            // one.
            if(CommonUtils.isEmpty(bankInfoMap)){
                bankInfoMap = new HashMap();
            }
            try {
                for (int i = 0; i < cache.length(); i++) {
                    JSONObject data = (JSONObject) cache.get(i);
                    BankInfoEntity bankBinding = new BankInfoEntity(data);
                    bankInfoMap.put(bankBinding.getId(), bankBinding);
                }
                // Redraws any rows bound before the map was filled.
                notifyDataSetChanged();
            } catch (JSONException e) {
                // A bad element stops parsing at that point, and entries added before it remain in
                // the map.
                e.printStackTrace();
            }
        }
    }
	
	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        if (convertView == null) {
            holder = new CardViewHolder(this);
            convertView = inflater.inflate(R.layout.item_wallet_card, null);
            holder.cardNameTv = (TextView) convertView.findViewById(R.id.addcard_item_tv);
            holder.recommendTv = (TextView) convertView.findViewById(R.id.is_recommend_tv);
            holder.cardIcon = (SimpleDraweeView) convertView.findViewById(R.id.addcard_item_iv);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        // Hidden first on every bind, so a recycled row never keeps a badge. Only a BankInfoEntity
        // with is_recommend equal to 1 shows it again.
        holder.recommendTv.setVisibility(View.GONE);
        Object data = cards.get(position);
        if(data instanceof BankInfoEntity){
            BankInfoEntity card = (BankInfoEntity)data;
            holder.cardNameTv.setText(card.getBankName());
            activity.loadImgesFresco(card.getColorImgUrl(), holder.cardIcon, true);
            if(card.getIs_recommend()==1){
                holder.recommendTv.setVisibility(View.VISIBLE);
            }
        }else if(data instanceof BankBindingEntity){
            BankBindingEntity card = (BankBindingEntity)data;
            // The bound card's type is the map key. With no map or no entry for that type, an
            // empty URL goes to the image loader instead.
            if(!CommonUtils.isEmpty(bankInfoMap)
                    && !CommonUtils.isEmpty(bankInfoMap.get(card.getCard_type()))){
                activity.loadImgesFresco(((BankInfoEntity)bankInfoMap.get(card.getCard_type())).getColorImgUrl(), holder.cardIcon, true);
            }else{
                activity.loadImgesFresco("", holder.cardIcon, true);
            }
            // Name and number are joined by a dash. For example, Bank and 6222 give Bank-6222.
            holder.cardNameTv.setText(String.format("%s-%s", card.getBank_name(), card.getCard_number()));
        }
		return convertView;
	}
}
