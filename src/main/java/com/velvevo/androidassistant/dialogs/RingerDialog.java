/*
 * Shows a single-choice list of ringer options and stores the chosen index under the key "ringer"
 * in the "userValue" preferences. The saved index is read first and preselected, so the dialog
 * reopens on the last choice.
 */
package com.velvevo.androidassistant.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvevo.androidassistant.R;

public class RingerDialog {

    private String MY_PREFS_NAME = "userValue";
    private int value = 0;
    private MaterialDialog dialog;

    public RingerDialog() {
    }

    public RingerDialog(final Context context) {

        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        int which = prefs.getInt("ringer", 0);

        // A stored 0 and a missing key both leave the first item selected by default.
        if (which > 0) {
            value = which;
        }

        dialog = new MaterialDialog.Builder(context)
                .title(R.string.ring_title)
                .items(R.array.ring_list)
                .cancelable(true)
                .itemsCallbackSingleChoice(
                        value,
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog,
                                                       View view, int which, CharSequence text) {
                                // commit writes synchronously, and returning true lets the
                                // selection stand.
                                SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                editor.putInt("ringer", which);
                                editor.commit();
                                return true;
                            }
                        }).positiveText(R.string.choose)
                .show();
    }
}
