/*
 * Shows a dialog that reads the system screen brightness and brightness mode. A checkbox switches
 * between automatic and manual mode, and a seek bar previews a brightness level on the host
 * activity's window. The constructor builds and shows the dialog first, then looks up the controls
 * in its custom view, registers this object as their listener and loads the current values. Mode
 * changes are written to system settings on each click; seek bar moves change the window's
 * brightness attribute, and the level is written to system settings when the slider is let go.
 */
package com.velvevo.androidassistant.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velvevo.androidassistant.R;

public class BrightnessDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{

    Typeface fontLight;
    Typeface fontBold;
    Typeface fontNormal;

    public MaterialDialog dialog;

    /**
     * This is the top of the seek bar range, matching the 0 to 255 scale of SCREEN_BRIGHTNESS.
     */
    private static int MAX_BRIGHTNESS_VALUE = 255;
    private Context mContext;

    private CheckBox chkAutoBrightenss;
    private SeekBar skBrightness;
    private TextView txtBrightness;
    private int brightness;
    private int mbrightness;

    /**
     * Leaves every field unset; only the Context constructor builds the dialog and its controls.
     */
    public BrightnessDialog(){
    }

    /**
     * The context must be an Activity, because onProgressChanged casts it to reach the window.
     */
    public BrightnessDialog(Context context){
        mContext = context;

        fontLight = Typeface.createFromAsset(context.getResources()
                .getAssets(), "fonts/RobotoLight.ttf");
        fontBold = Typeface.createFromAsset(context.getResources()
                .getAssets(), "fonts/RobotoMedium.ttf");
        fontNormal = Typeface.createFromAsset(context.getResources()
                .getAssets(), "fonts/RobotoRegular.ttf");

        dialog = new MaterialDialog.Builder(context)
                .title("Brightness Settings")
                .customView(R.layout.brightness_dialog_layout, false)
                .show();

        View view = dialog.getCustomView();

        //initialize the controls
        chkAutoBrightenss = view.findViewById(R.id.chkAutoBrightenss);
        chkAutoBrightenss.setOnClickListener(this);

        skBrightness = view.findViewById(R.id.skBrightness);
        skBrightness.setOnSeekBarChangeListener(this);
        skBrightness.setMax(MAX_BRIGHTNESS_VALUE);
        skBrightness.setKeyProgressIncrement(1);

        txtBrightness = view.findViewById(R.id.txtBrightness);

        // get the system current brightness
        try {
            // The listener is registered before setProgress, so a nonzero reading already fires
            // onProgressChanged and applies that level to the window. If the setting is missing,
            // brightness stays 0 and the label shows 0 %.
            brightness = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            // set the progress of brightness in the seekbar
            skBrightness.setProgress(brightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The percentage is truncated: a brightness of 128 gives 50.19, which is shown as 50 %.
        float perc = ((brightness) / (float) MAX_BRIGHTNESS_VALUE) * 100;
        txtBrightness.setText(((int) perc) + " %");

        // check the brightness mode (auto/manual) from device and
        // set the check status of auto brightness check box
        chkAutoBrightenss.setChecked(getBrightnessMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

        // In automatic mode the slider starts disabled, which matches what onClick does on each
        // toggle.
        if (chkAutoBrightenss.isChecked()) {
            skBrightness.setEnabled(false);
        } else {
            skBrightness.setEnabled(true);
        }

        dialog.setActionButton(DialogAction.POSITIVE,"OK");
    }

    /**
     * A missing mode setting is treated as automatic, so the checkbox starts checked and the
     * slider starts disabled.
     */
    private int getBrightnessMode() {
        int brightnessMode = 0;
        try {
            brightnessMode = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        }
        return brightnessMode;
    }

    /**
     * change the brightness mode to auto
     */
    private void setAutomaticBrightness() {
        try {
            Settings.System.putInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * change the brightness mode to manual
     */
    private void setManualBrightness() {
        try {
            Settings.System.putInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the checkbox state after the click has already toggled it. It enables the slider only
     * for manual mode and stores the matching mode; any exception from the settings write is
     * printed and swallowed.
     */
    @Override
    public void onClick(View sk) {
        if (chkAutoBrightenss.isChecked()) {
            skBrightness.setEnabled(false);
            setAutomaticBrightness();
        } else {
            skBrightness.setEnabled(true);
            setManualBrightness();
        }
    }

    /**
     * method to change the brightness level
     *
     * @param brightness
     */
    private void setBrightness(int brightness) {
        try {
            Settings.System.putInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar sk, int progress, boolean fromUser) {
        mbrightness = progress;
        float perc = ((progress) / (float) MAX_BRIGHTNESS_VALUE) * 100;
        if (txtBrightness != null) {
            txtBrightness.setText(((int) perc) + " %");
        }
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams layoutpars = window.getAttributes();
        // Window brightness is a fraction from 0 to 1, so a progress of 51 becomes 0.2. It
        // overrides the screen brightness while this window is shown; onStopTrackingTouch stores
        // the level in the system setting.
        layoutpars.screenBrightness = (progress) / (float) MAX_BRIGHTNESS_VALUE;
        window.setAttributes(layoutpars);
    }

    @Override
    public void onStartTrackingTouch(SeekBar sk) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar sk) {
        setBrightness(mbrightness);
    }
}
