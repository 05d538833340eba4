/*
 * Keeps one player and a FIFO queue of sound-piece names. speak appends pieces and starts playback
 * only when nothing is playing. Each finished clip releases its player and, under the same lock,
 * starts the next piece. A non-null player field is what marks playback as busy.
 */
package cn.com.quanelix.Utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cn.com.quanelix.base.MyApplication;

/**
 * Plays the pieces of a VoiceTemplate one after another from assets/sound/tts_<piece>.wav.
 * Announcements that arrive while one is playing are queued behind it. A piece that cannot be
 * played is skipped.
 */
public class VoiceSpeaker {

    private static VoiceSpeaker instance;

    private final LinkedList<String> queue = new LinkedList<>();
    private MediaPlayer player;
    /** The pieces of the last announcement asked for. */
    private List<String> last = new ArrayList<>();

    private VoiceSpeaker() {
    }

    public static synchronized VoiceSpeaker getInstance() {
        if (instance == null) {
            instance = new VoiceSpeaker();
        }
        return instance;
    }

    public synchronized void speak(List<String> pieces) {
        // Kept as a copy so later changes to the caller's list do not alter what getLastSpoken
        // returns.
        last = new ArrayList<>(pieces);
        queue.addAll(pieces);
        if (player == null) {
            playNext();
        }
    }

    public synchronized List<String> getLastSpoken() {
        return new ArrayList<>(last);
    }

    private synchronized void playNext() {
        while (!queue.isEmpty()) {
            String piece = queue.poll();
            MediaPlayer mp = new MediaPlayer();
            try {
                AssetFileDescriptor fd = MyApplication.getContext().getAssets().openFd("sound/tts_" + piece + ".wav");
                try {
                    mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    fd.close();
                }
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        synchronized (VoiceSpeaker.this) {
                            player = null;
                            playNext();
                        }
                    }
                });
                mp.prepare();
                mp.start();
                // Set only after start succeeds; a piece whose asset is missing or fails to
                // prepare is released in the catch, and the loop tries the next piece.
                player = mp;
                return;
            } catch (Exception e) {
                LogUtil.i("VoiceSpeaker " + piece + ": " + e);
                mp.release();
            }
        }
        // Reached only when the queue is empty, which lets the next speak call start playback
        // again.
        player = null;
    }
}
