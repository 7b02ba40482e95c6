/*
 * Shows a single-choice list of sleep options. It preselects the index saved under "which" in the
 * "userValue" preferences and saves the new index when a choice is made.
 */
package com.velvevo.androidassistant.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvevo.androidassistant.R;

public class SleepDialog {

    private String MY_PREFS_NAME = "userValue";
    private int value = 0;
    private MaterialDialog dialog;

    public SleepDialog(){
    }

    public SleepDialog(final Context context){

        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        int which = prefs.getInt("which", 0);

        // Only a positive stored index replaces the default of 0; a missing key also falls back to
        // 0.
        if(which > 0){
            value = which;
        }

        dialog = new MaterialDialog.Builder(context)
                .title(R.string.sleep_title)
                .items(R.array.sleep_list)
                .cancelable(true)
                .itemsCallbackSingleChoice(
                        value,
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog,
                                                       View view, int which, CharSequence text) {
                                SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
                                editor.putInt("which", which);
                                editor.commit();
                                return true;
                            }
                        }).positiveText(R.string.choose)
                .show();
    }
}
