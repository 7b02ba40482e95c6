/*
 * Shows a custom-layout dialog with an OK button as soon as it is constructed, and keeps its three
 * text views so callers can then fill in the killed-process count, memory cleaned and cache
 * cleaned, each behind a fixed label.
 */
package com.velvevo.androidassistant.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvevo.androidassistant.R;

public class MemoryInfoDialog {

    private TextView txtProcessKilled, txtMemoryCleaned, txtCacheCleaned;

    public MemoryInfoDialog(Context context) {
        // show() runs here, so the dialog is already visible before any setter is called;
        // getCustomView returns the inflated layout used for the lookups below.
        View view = new MaterialDialog.Builder(context)
                .customView(R.layout.boost_dialog, false)
                .positiveText("OK")
                .show()
                .getCustomView();
        txtProcessKilled = view.findViewById(R.id.txtDialogProcessKilled);
        txtMemoryCleaned = view.findViewById(R.id.txtMemoryCleaned);
        txtCacheCleaned = view.findViewById(R.id.txtCacheCleaned);
    }

    public void setProcessKilled(String processKilled) {
        // For example, "3" is shown as "Process Killed: 3".
        txtProcessKilled.setText("Process Killed: " + processKilled);
    }

    public void setMemoryCleaned(String memoryCleaned) {
        txtMemoryCleaned.setText("Memory Cleaned: " + memoryCleaned);
    }

    public void setCacheCleaned(String cacheCleaned) {
        txtCacheCleaned.setText("Cache Cleaned: " + cacheCleaned);
    }
}
