/*
 * Lists redeemable gifts mixed with ad banners. items holds two kinds of object: a TempEntity
 * becomes a gift card (view type 0), and any other object is cast to a JSON String and becomes an
 * ad banner row (view type 1). Gift rows are recycled through a CashGiftViewHolder, while ad rows
 * are inflated anew on each call. Each card's button gets a CashGiftClickListener, which reads the
 * row position from the button's tag.
 */
package com.cydavio.student.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.util.AdBannerView;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class CashGiftsAdapter extends BaseListAdapter {

    /**
     * Package-private, like items, so CashGiftClickListener can reach them.
     */
    BaseActivity activity;
    private LayoutInflater inflater;

    ArrayList items;

    public CashGiftsAdapter(BaseActivity activity, ArrayList items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so callers read rows from items
     * directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Must agree with getViewTypeCount's 2 and with the branch in getView, so a recycled view
     * handed back is always the kind that branch expects.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof TempEntity ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Object object = items.get(position);

        if (object instanceof TempEntity) {
            TempEntity tempEntity = (TempEntity) object;
            CashGiftViewHolder holder = null;
            if (convertView == null) {
                holder = new CashGiftViewHolder(this);
                convertView = inflater.inflate(R.layout.item_cashgifts, null);
                holder.vipView = (ImageView) convertView
                        .findViewById(R.id.iv_vip);
                holder.imageView = (SimpleDraweeView) convertView
                        .findViewById(R.id.iv_cash_gifts);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.tv_cash_content);
                holder.spendView = (TextView) convertView
                        .findViewById(R.id.tv_cash_spend1);
                holder.scoreView = (TextView) convertView
                        .findViewById(R.id.iv_cash_score);
                holder.priceView = (TextView) convertView
                        .findViewById(R.id.tv_cash_price);
                holder.discountMoneyView = (TextView) convertView
                        .findViewById(R.id.tv_cash_discount_money);
                holder.repertoryView = (TextView) convertView
                        .findViewById(R.id.tv_cash_repertory);
                holder.cashNowView = (TextView) convertView
                        .findViewById(R.id.tv_cash_cashnow);
                convertView.setTag(holder);
            } else {
                holder = (CashGiftViewHolder) convertView.getTag();
            }
            // is_vip, prize_num and exchange_num must hold integer text, or Integer.parseInt
            // throws NumberFormatException.
            int is_vip = Integer.parseInt(tempEntity.getInfo("is_vip"));
            String imgurl = tempEntity.getInfo("prize_small_image");
            String name = tempEntity.getInfo("prize_name");
            String spend = tempEntity.getInfo("exchange_integral");
            String price = tempEntity.getInfo("exchange_money");
            String isDcount = tempEntity.getInfo("is_discount");

            // Remaining stock is prize_num minus exchange_num; for example, 50 and 12 give
            // "剩余:38".
            int num1 = Integer.parseInt(tempEntity.getInfo("prize_num"));
            int num2 = Integer.parseInt(tempEntity.getInfo("exchange_num"));
            String inventoryNum = String.valueOf(num1 - num2);

            if (!CommonUtils.isEmpty((Object) imgurl)) {
                activity.loadImgesFresco(imgurl, holder.imageView, true);
            }

            // Only 3 shows the VIP badge and only 0 hides it; any other value leaves the
            // visibility the view already had.
            if (is_vip == 3) {
                holder.vipView.setVisibility(View.VISIBLE);
            } else if (is_vip == 0) {
                holder.vipView.setVisibility(View.GONE);
            }
            holder.contentView.setText(name);
            holder.spendView.setText(spend + "积分");
            holder.priceView.setText(price + "元");

            // Paint flags are cleared and the discount views hidden before this row's discount is
            // applied, so a recycled card keeps no strike-through or discount text from an earlier
            // row. setFlags(0) replaces every paint flag, not just the strike-through.
            holder.priceView.getPaint().setFlags(0);
            holder.spendView.getPaint().setFlags(0);

            holder.discountMoneyView.setVisibility(View.GONE);
            holder.scoreView.setVisibility(View.GONE);

            // Discounted gifts strike through the regular price and points and show the discount
            // price and discount points.
            if (isDcount.equals("1")) {
                holder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 加中划线
                holder.discountMoneyView.setVisibility(View.VISIBLE);
                holder.discountMoneyView.setText("折扣价:"
                        + tempEntity.getInfo("discount_money") + "元");

                holder.spendView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 加中划线
                holder.scoreView.setVisibility(View.VISIBLE);
                holder.scoreView.setText("折扣积分:"
                        + tempEntity.getInfo("discount_integral"));

            }
            holder.repertoryView.setText("剩余:" + inventoryNum);
            // The tag carries the position that CashGiftClickListener reads; a new listener is
            // attached on each bind.
            holder.cashNowView.setTag(position);
            holder.cashNowView
                    .setOnClickListener(new CashGiftClickListener(this));
        } else {
            // Ad rows are not recycled; a fresh layout is inflated each time.
            convertView = inflater.inflate(R.layout.item_mainindex_ad, null);

            ViewGroup container = (ViewGroup) convertView.findViewById(R.id.index_ad_page);
            // A non-TempEntity item must be a String, or this cast throws.
            String s = (String) object;
            if (!CommonUtils.isEmpty((Object) s)) {
                // A parse error is logged and the row is left as inflated. An empty array hides
                // the container, and a non-empty one is handed to a new AdBannerView after the old
                // children are cleared.
                try {
                    JSONArray ja = new JSONArray(s);
                    if (!CommonUtils.isEmpty(ja)) {
                        if (ja.length() > 0) {
                            container.setVisibility(View.VISIBLE);
                            container.removeAllViews();
                            AdBannerView adBanner = new AdBannerView(activity, container, ja);
                            adBanner.show();
                        } else {
                            container.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            } else {
                container.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
