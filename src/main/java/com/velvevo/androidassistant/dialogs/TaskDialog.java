/*
 * Dialog fragment that reports the result of a cleanup run. The caller sets the killed-process and
 * cleaned-memory texts, and onCreateDialog inflates the layout and fills the labels from them.
 * Pressing OK notifies the registered listener and then dismisses the dialog. The setters must be
 * called before the dialog is created, because the labels are filled only once, at that point.
 */
package com.velvevo.androidassistant.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvevo.androidassistant.R;
import com.velvevo.androidassistant.fragments.ProcessesFragment;

public class TaskDialog extends AppCompatDialogFragment {

    private String processKilled;
    private String memoryCleaned;
    private String cacheCleaned;

    private TextView txtProcessKilled, txtMemoryCleaned, txtCacheCleaned;

    public interface DialogDismissListener{
        void onDialogDismiss();
    }

    private DialogDismissListener listener;

    /**
     * The listener must be set before OK is pressed, because the click handler calls it without a
     * null check.
     */
    public void setDialogListener(ProcessesFragment fragment){
        listener = fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View root = layoutInflater.inflate(R.layout.boost_dialog, null);
        dialog.setView(root);
        dialog.setCancelable(false);

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dg, int which) {
                listener.onDialogDismiss();
                dg.dismiss();
            }
        });

        txtProcessKilled = root.findViewById(R.id.txtDialogProcessKilled);
        txtMemoryCleaned = root.findViewById(R.id.txtMemoryCleaned);
        txtCacheCleaned = root.findViewById(R.id.txtCacheCleaned);
        // The cache label is hidden, so cacheCleaned is stored but never displayed.
        txtCacheCleaned.setVisibility(View.GONE);

        ShowInfo();

        return dialog.create();
    }

    /**
     * Works only after onCreateDialog has looked up the labels; a value that was never set is
     * shown as null.
     */
    public void ShowInfo(){
        txtProcessKilled.setText("Process Killed: " + getProcessKilled());
        txtMemoryCleaned.setText("Memory Cleaned: " + getMemoryCleaned());
    }

    public String getProcessKilled() {
        return processKilled;
    }

    public void setProcessKilled(String processKilled) {
        this.processKilled = processKilled;
    }

    public String getMemoryCleaned() {
        return memoryCleaned;
    }

    public void setMemoryCleaned(String memoryCleaned) {
        this.memoryCleaned = memoryCleaned;
    }

    public String getCacheCleaned() {
        return cacheCleaned;
    }

    public void setCacheCleaned(String cacheCleaned) {
        this.cacheCleaned = cacheCleaned;
    }
}
