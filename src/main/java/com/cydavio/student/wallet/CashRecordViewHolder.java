/*
 * Caches the five text views of one cash-record row for CashRecordAdapter, which parent points
 * back to, so rebinding skips view lookups.
 */
package com.cydavio.student.wallet;

import android.widget.TextView;

class CashRecordViewHolder {
    TextView cardInfoTv;
    TextView addTimeTv;
    TextView stateTv;
    TextView issueTimeTv;
    TextView moneyTv;
    final CashRecordAdapter parent;

    CashRecordViewHolder(CashRecordAdapter cashRecordAdapter) {
        this.parent = cashRecordAdapter;
    }
}
