/*
 * Keeps the icon, recommend label and name views of one card row for WalletCardAdapter to rebind,
 * with parent pointing back to that adapter.
 */
package com.cydavio.student.wallet;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class CardViewHolder {
    SimpleDraweeView cardIcon;
    TextView recommendTv;
    TextView cardNameTv;
    final WalletCardAdapter parent;

    CardViewHolder(WalletCardAdapter walletCardAdapter) {
        this.parent = walletCardAdapter;
    }
}
