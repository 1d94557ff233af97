/*
 * Nine view fields with package access, so code in this package fills and reads them, plus the
 * adapter passed at construction.
 */
package com.cydavio.student.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Caches the views of item_cashgifts for CashGiftsAdapter's gift rows.
 */
class CashGiftViewHolder {
    ImageView vipView;
    SimpleDraweeView imageView;
    TextView contentView;
    TextView spendView;
    TextView scoreView;
    TextView priceView;
    TextView discountMoneyView;
    TextView repertoryView;
    TextView cashNowView;
    /**
     * Final, so a holder stays tied to the adapter that built it.
     */
    final CashGiftsAdapter adapter;

    CashGiftViewHolder(CashGiftsAdapter adapter) {
        this.adapter = adapter;
    }
}
