/*
 * Wraps a SoundPool and maps string aliases to loaded sound ids, allowing at most as many loads as
 * the maxStreams value given at construction. The Context constructor uses the music stream and
 * preloads five named game sounds. play() looks up the alias and does nothing for an alias that
 * was never loaded. release() frees the pool.
 */
package com.brasaren.wkzww.room.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.annotation.NonNull;

import com.brasaren.wkzww.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer
{

    public static final int STREAM_TYPE_MUSIC = AudioManager.STREAM_MUSIC; //媒体音量
    public static final int STREAM_TYPE_ALARM = AudioManager.STREAM_ALARM; //闹钟音量
    public static final int MAX_STREAMS_LIMIT = 2;
    private SoundPool soundPool;
    private int availableSlots;
    private Map<String , Integer> soundIds;


    public SoundPlayer(Context context)
    {
        // This gives 2 + 3 = 5 slots, exactly enough for the five sounds loadAll loads.
        this(MAX_STREAMS_LIMIT + 3,STREAM_TYPE_MUSIC);
        loadAll(context);
    }

    public SoundPlayer(final int maxStreams)
    {
        this(maxStreams , STREAM_TYPE_ALARM);
    }

    public SoundPlayer(int maxStreams, int streamType)
    {
        // The last argument is the sample-rate conversion quality.
        soundPool = new SoundPool(maxStreams, streamType, 1);
        availableSlots = maxStreams;
        soundIds = new HashMap<>();
    }

    public void loadAll(Context context)
    {
        loadResource(context, "move", R.raw.move);
        loadResource(context, "catch", R.raw.catchwawa);
        loadResource(context, "fail", R.raw.failure);
        loadResource(context, "start", R.raw.start);
        loadResource(context, "success", R.raw.success);
    }

    public SoundPlayer loadResource(Context context, String alias , int resid)
    {
        // Each successful load uses up one slot. Once no slots remain, further loads are silently
        // skipped and the alias stays unknown to play(). Loading a duplicate alias replaces its id
        // but still uses a slot.
        if (availableSlots == 0)
            return this;

        --availableSlots;
        soundIds.put(alias , soundPool.load(context, resid, 1));
        return this;
    }

    public SoundPlayer loadFile(Context context, String alias , @NonNull String path)
    {
        if (availableSlots == 0)
            return this;

        --availableSlots;
        soundIds.put(alias , soundPool.load(path, 1));
        return this;
    }

    public void play(@NonNull String alias, boolean loop, float leftVolume, float rightVolume)
    {
        // A loop value of -1 repeats the sound until it is stopped, and 0 plays it once; priority
        // and rate are both 1.
        if (soundIds.containsKey(alias))
            soundPool.play(soundIds.get(alias), leftVolume, rightVolume, 1, loop ? -1 : 0, 1);
    }

    public void release()
    {
        if (soundPool != null)
            soundPool.release();
    }
}
