/*
 * Keeps the bank-row views found in the account layout, so AccountAdapter can rebind a recycled
 * row without looking them up again.
 */
package com.cydavio.student.wallet;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class AccountViewHolder {
    LinearLayout bankLayout;
    SimpleDraweeView bankIcon;
    TextView bankNameTv;
    TextView bankNumTv;
    TextView useTv;
}
