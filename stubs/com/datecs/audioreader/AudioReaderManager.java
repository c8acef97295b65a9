/*
 * Device stand-in for the Datecs audio-jack reader SDK's manager: hands out the simulated reader that
 * is plugged in, one user at a time.
 */
package com.datecs.audioreader;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class AudioReaderManager {

    private static AudioReader sReader;
    private static AudioReader sOpen;

    /**
     * Plugs the simulated reader into the audio jack (null pulls it out) and sends the headset broadcast
     * the jack gives: a reader counts as a headset with a microphone.
     */
    public static void plugIn(Context context, AudioReader reader) {
        sReader = reader;
        int state = reader != null ? 1 : 0;
        context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state).putExtra("microphone", state));
    }

    public static synchronized AudioReader getReader(Context context) throws IOException {
        if (sReader == null) throw new IOException("No reader in the audio jack");
        if (sOpen != null) throw new IOException("Reader is in use");
        sOpen = sReader;
        return sReader;
    }

    static synchronized void release(AudioReader reader) {
        if (sOpen == reader) sOpen = null;
    }

}
