/*
 * Shows a dialog with six seek bars, one each for the ringer, notification, media, alarm, voice
 * call and system audio streams. Each bar is sized to its stream's maximum volume and starts at
 * the current volume. As a bar moves, it updates its percentage label and sets that stream's
 * volume immediately, so changes take effect while dragging rather than when a button is pressed.
 */
package com.velvevo.androidassistant.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.velvevo.androidassistant.R;

public class VolumeDialog {

    Typeface fontLight;
    Typeface fontBold;
    Typeface fontNormal;

    public MaterialDialog dialog;

    private AudioManager mgr;

    private TextView txtRingerVolume, txtNotiVolume, txtMediaVolume, txtAlarmVolume,
    txtVoiceVolume, txtSystemVolume;
    private SeekBar skRinger, skNotification, skMedia, skAlarm, skVoice, skSystem;

    /**
     * Leaves all fields unset; only the Context constructor builds the dialog.
     */
    public VolumeDialog(){
    }

    public VolumeDialog(final Context context){

        fontLight = Typeface.createFromAsset(context.getResources()
                .getAssets(), "fonts/RobotoLight.ttf");
        fontBold = Typeface.createFromAsset(context.getResources()
                .getAssets(), "fonts/RobotoMedium.ttf");
        fontNormal = Typeface.createFromAsset(context.getResources()
                .getAssets(), "fonts/RobotoRegular.ttf");

        dialog = new MaterialDialog.Builder(context)
                .title("Volume Settings")
                .customView(R.layout.volume_dialog_layout, false)
                .positiveText("Yes")
                .show();

        View view = dialog.getCustomView();

        //initialize the controls
        mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        txtRingerVolume = view.findViewById(R.id.txtRingerVolume);
        txtNotiVolume = view.findViewById(R.id.txtNotiVolume);
        txtMediaVolume = view.findViewById(R.id.txtMediaVolume);
        txtAlarmVolume = view.findViewById(R.id.txtAlarmVolume);
        txtVoiceVolume = view.findViewById(R.id.txtVoiceVolume);
        txtSystemVolume = view.findViewById(R.id.txtSystemVolume);
        // Fonts are applied only after the labels have been looked up, and all six labels use the
        // regular face.
        fontSetup();

        skRinger = view.findViewById(R.id.skRinger);
        skNotification = view.findViewById(R.id.skNotification);
        skMedia = view.findViewById(R.id.skMedia);
        skAlarm = view.findViewById(R.id.skAlarm);
        skVoice = view.findViewById(R.id.skVoice);
        skSystem = view.findViewById(R.id.skSystem);

        initbar(skRinger,AudioManager.STREAM_RING, txtRingerVolume);
        initbar(skNotification,AudioManager.STREAM_NOTIFICATION, txtNotiVolume);
        initbar(skMedia,AudioManager.STREAM_MUSIC, txtMediaVolume);
        initbar(skAlarm,AudioManager.STREAM_ALARM, txtAlarmVolume);
        initbar(skVoice,AudioManager.STREAM_VOICE_CALL, txtVoiceVolume);
        initbar(skSystem,AudioManager.STREAM_SYSTEM, txtSystemVolume);

        // Replaces the Yes text given to the builder with OK and adds a Cancel button.
        dialog.setActionButton(DialogAction.POSITIVE,"OK");
        dialog.setActionButton(DialogAction.NEGATIVE,"Cancel");
    }

    public void fontSetup(){
        txtRingerVolume.setTypeface(fontNormal);
        txtNotiVolume.setTypeface(fontNormal);
        txtMediaVolume.setTypeface(fontNormal);
        txtAlarmVolume.setTypeface(fontNormal);
        txtVoiceVolume.setTypeface(fontNormal);
        txtSystemVolume.setTypeface(fontNormal);
    }


    /**
     * The result is truncated toward zero: a max of 7 and a current value of 3 give 3/7 = 0.428,
     * shown as 42. A max of zero returns 0 instead of dividing by zero.
     */
    private int calculatePercentage(int max, int current){
        return max != 0 ? (int) ((1F*current / max) * 100) : 0;
    }

    private void initbar(final SeekBar bar, final int stream, final TextView txt){
        bar.setMax(mgr.getStreamMaxVolume(stream));
        bar.setProgress(mgr.getStreamVolume(stream));
        // The stream's max is captured once, so the listener converts every later progress value
        // against the same scale.
        final int max = mgr.getStreamMaxVolume(stream);
        // The listener is attached only after setProgress, so setting the starting position
        // neither changes the volume nor plays a sound.
        SetInitText(stream,txt, max, mgr.getStreamVolume(stream));
        // update the label and the stream volume as the bar moves
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar sk) {}
            public void onStartTrackingTouch(SeekBar sk) {}
            public void onProgressChanged(SeekBar sk, int progress, boolean fromUser) {
                SetInitText(stream,txt, max, progress);
                // FLAG_PLAY_SOUND asks the system to play a sound on each change, so each step of
                // a drag can be heard at the new level.
                mgr.setStreamVolume(stream, progress,AudioManager.FLAG_PLAY_SOUND);
            }
        });
    }

    private void SetInitText(int stream, TextView txt, int max, int progress) {
        // A stream that is not listed here leaves the label unchanged.
        switch(stream) {
            case AudioManager.STREAM_VOICE_CALL:    txt.setText("Voice call volume "+calculatePercentage(max, progress)+"%"); break;
            case AudioManager.STREAM_SYSTEM:        txt.setText("System volume "+calculatePercentage(max, progress)+"%"); break;
            case AudioManager.STREAM_RING:          txt.setText("Ringer volume "+calculatePercentage(max, progress)+"%"); break;
            case AudioManager.STREAM_MUSIC:         txt.setText("Media volume "+calculatePercentage(max, progress)+"%"); break;
            case AudioManager.STREAM_ALARM :        txt.setText("Alarm volume "+calculatePercentage(max, progress)+"%"); break;
            case AudioManager.STREAM_NOTIFICATION: txt.setText("Notification volume "+calculatePercentage(max, progress)+"%"); break;
        }
    }
}
