/*
 * Caches the title, time and amount views of one wallet detail row for WalletDetailAdapter, which
 * parent points back to.
 */
package com.cydavio.student.wallet;

import android.widget.TextView;

class WalletDetailViewHolder {
    TextView titleTv;
    TextView timeTv;
    TextView moneyTv;
    final WalletDetailAdapter parent;

    WalletDetailViewHolder(WalletDetailAdapter walletDetailAdapter) {
        this.parent = walletDetailAdapter;
    }
}
