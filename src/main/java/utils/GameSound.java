/*
 * Plays short game sounds from one SoundPool, created by the first getInstance call, which loads
 * six raw resources and stores their sound IDs in public static fields. Callers get the instance,
 * then pass one of those IDs to sound__. It plays the sound only when the issound preference is
 * true and the ringer was not silent at the last getInstance call.
 */
package utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.dorlario.rummy500live.R;

public class GameSound {

    private SoundPool soundPool;
    /**
     * Sound IDs returned by SoundPool.load; they stay 0 until the constructor has run.
     */
    public static int buttonClick, cardDistribute, cardPick, coinCollection, throwMeld, GameWinner;
    private static GameSound gameSound;
    private static boolean isSilent;

    private GameSound(Context context) {

        // From API 21 the pool is built with game audio attributes; older versions use the
        // stream-type constructor. Both allow 10 streams at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(10).build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
        }
        buttonClick = soundPool.load(context, R.raw.sound_buttonclick, 1);
        cardDistribute = soundPool.load(context, R.raw.sound_carddistribute, 1);
        cardPick = soundPool.load(context, R.raw.sound_cardthrow, 1);
        coinCollection = soundPool.load(context, R.raw.sound_coincollection, 1);
        throwMeld = soundPool.load(context, R.raw.sound_throwmeld, 1);
        GameWinner = soundPool.load(context, R.raw.sound_gamewinner, 1);

    }

    public static GameSound getInstance(Context context) {

        //Check silent mode or not
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A missing AudioManager yields -1, which never equals RINGER_MODE_SILENT, so sound stays
        // allowed.
        int mode = audioManager != null ? audioManager.getRingerMode() : -1;
        // Set on every call, so sounds come back once the ringer leaves silent mode, and checked
        // in sound__ on every play.
        isSilent = mode == AudioManager.RINGER_MODE_SILENT;

        if (gameSound == null) {
            gameSound = new GameSound(context);
        }
        return gameSound;
    }

    public void sound__(int Id) {

        try {
            // The preference defaults to false, so nothing plays until issound is stored as true.
            // An exception, such as one from GamePreference not yet created, is printed and the
            // sound skipped.
            if (GamePreference.getInstance().getBooleanValue(GamePreference.issound)) {

                if (!isSilent)
                    soundPool.play(Id, 0.7f, 0.7f, 1, 0, 1f);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
