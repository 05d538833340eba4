/*
 * Stand-in for the Hyphenate (Easemob) UI kit's EaseChatPrimaryMenu: the chat input bar. In text
 * mode it has an input box and a send button; voiceClick() switches it to voice mode, where a
 * "hold to talk" button records a voice message while held. The voice/keyboard button asks the
 * listener before entering voice mode (the app checks the microphone permission first).
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.quanelix.R;

import java.io.File;

public class EaseChatPrimaryMenu extends LinearLayout {

    public interface Listener {
        void onSendText(String text);

        void onVoiceButtonClick();

        void onVoiceRecorded(String filePath, int seconds);
    }

    private final EditText editText;
    private final Button btnVoice;
    private final Button btnTalk;
    private final Button btnSend;
    private Listener listener;
    private MediaRecorder recorder;
    private File voiceFile;
    private long recordStart;

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_primary_menu, this);
        editText = findViewById(R.id.ease_et_input);
        btnVoice = findViewById(R.id.ease_btn_voice);
        btnTalk = findViewById(R.id.ease_btn_talk);
        btnSend = findViewById(R.id.ease_btn_send);

        btnVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice mode starts only once the listener calls voiceClick(). The UI kit's bar
                // switches at once and then tells the listener.
                if (btnTalk.getVisibility() == VISIBLE) {
                    setVoiceMode(false);
                } else if (listener != null) {
                    listener.onVoiceButtonClick();
                }
            }
        });
        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(text) && listener != null) {
                    editText.setText("");
                    listener.onSendText(text);
                }
            }
        });
        // This bar records by itself, and sliding the finger away does not cancel. In the UI kit
        // the press-to-speak touch goes to the listener, and EaseVoiceRecorderView records and
        // cancels on an upward slide.
        btnTalk.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecording(true);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecording(false);
                }
                return true;
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Switches the bar to voice mode.
     */
    public void voiceClick() {
        setVoiceMode(true);
    }

    private void setVoiceMode(boolean voice) {
        editText.setVisibility(voice ? GONE : VISIBLE);
        btnSend.setVisibility(voice ? GONE : VISIBLE);
        btnTalk.setVisibility(voice ? VISIBLE : GONE);
        btnVoice.setText(voice ? R.string.ease_keyboard : R.string.ease_voice);
    }

    private void startRecording() {
        File dir = new File(getContext().getCacheDir(), "voice");
        dir.mkdirs();
        voiceFile = new File(dir, "voice" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
            btnTalk.setText(R.string.ease_release_to_send);
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            Toast.makeText(getContext(), R.string.ease_record_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecording(boolean send) {
        if (recorder == null) {
            return;
        }
        btnTalk.setText(R.string.ease_hold_to_talk);
        int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        recorder.release();
        recorder = null;
        if (send && seconds < 1) {
            Toast.makeText(getContext(), R.string.ease_record_too_short, Toast.LENGTH_SHORT).show();
            send = false;
        }
        if (send && listener != null) {
            listener.onVoiceRecorded(voiceFile.getAbsolutePath(), seconds);
        } else {
            voiceFile.delete();
        }
    }
}
