/*
 * Device stand-in for the IDTech UniMag SDK's reader: a simulated audio-jack reader that a run or test
 * plugs in with attach and swipes card bytes through with swipe. The reader connects once it is plugged
 * in, listened to and configured; messages reach the listener on the main looper.
 */
package IDTech.MSR.uniMag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

public class uniMagReader {

    /** A swipe not made within this time ends with onReceiveMsgTimeout. */
    private static final int SWIPE_TIMEOUT = 20000;

    private static boolean sAttached;
    private static uniMagReader sListening;

    private final uniMagReaderMsg mMsg;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mXmlPath;
    private volatile boolean mConfigured;
    private boolean mConnected, mSwiping;
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (!mSwiping) return;
            mSwiping = false;
            mMsg.onReceiveMsgTimeout("Swipe timed out");
        }
    };

    public uniMagReader(uniMagReaderMsg msg, Context context) {
        mMsg = msg;
    }

    /** Plugs the simulated reader into (true) or out of (false) the audio jack. */
    public static void attach(boolean attached) {
        sAttached = attached;
        if (sListening != null) sListening.update();
    }

    /** Swipes a card: the reader's raw bytes go to the reader that waits for a swipe. */
    public static void swipe(final byte[] cardData) {
        final uniMagReader reader = sListening;
        if (reader != null) reader.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!reader.mConnected || !reader.mSwiping) return;
                reader.mSwiping = false;
                reader.mMsg.onReceiveMsgProcessingCardData();
                reader.mMsg.onReceiveMsgCardData((byte) 0, cardData);
            }
        });
    }

    public void setXMLFileNameWithPath(String path) {
        mXmlPath = path;
    }

    /**
     * The update flag is ignored here, and only the file at mXmlPath is parsed. The IDTech SDK can
     * instead try to fetch a newer configuration file when the flag is true.
     */
    public boolean loadingConfigurationXMLFile(boolean update) {
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(mXmlPath));
            mConfigured = true;
            update();
        } catch (final Exception e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {mMsg.onReceiveMsgFailureInfo(0, "Configuration not loaded: " + e.getMessage());}
            });
        }
        return mConfigured;
    }

    public void registerListen() {
        sListening = this;
        update();
    }

    public void unregisterListen() {
        if (sListening == this) sListening = null;
        update();
    }

    public void release() {
        unregisterListen();
    }

    public boolean startSwipeCard() {
        if (!mConnected) return false;
        mSwiping = true;
        mMsg.onReceiveMsgToSwipeCard();
        mHandler.removeCallbacks(mTimeout);
        mHandler.postDelayed(mTimeout, SWIPE_TIMEOUT);
        return true;
    }

    public boolean stopSwipeCard() {
        mSwiping = false;
        mHandler.removeCallbacks(mTimeout);
        return true;
    }

    private void update() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean ready = sAttached && sListening == uniMagReader.this && mConfigured;
                if (ready == mConnected) return;
                mConnected = ready;
                mSwiping = false;
                if (ready) {
                    mMsg.onReceiveMsgToConnect();
                    mMsg.onReceiveMsgConnected();
                } else mMsg.onReceiveMsgDisconnected();
            }
        });
    }
}
