/*
 * Callback that receives the clicked view and its index in a restore list.
 */
package com.velvevo.androidassistant.callbacks;

import android.view.View;

public interface RestoreItemOnClickListener {
    void onClickListener(View view, int index);
}
