/*
 * Drives three card-reader types through BritebexSwiper and checks what reaches the callbacks. The
 * test class is its own Callbacks target, so every status change is appended to statuses and the
 * last delivered Tender is kept in card. Each test starts a swiper with start, which creates and
 * then resumes it. It then drives the reader library's static hooks (attach, plugIn, addReader,
 * swipe) and advances Robolectric's main looper so posted and delayed work runs. Finally it
 * compares the whole status sequence and the parsed card fields. JUnit makes a new instance for
 * each test method, so statuses and card start empty in every test.
 */
package com.britebex.swiper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;

import com.bbpos.wisepad.WisePadController;
import com.britebex.models.BritebexCard;
import com.britebex.models.SwipedCard;
import com.britebex.models.Tender;
import com.britebex.swiper.BritebexSwiper.Status;
import com.britebex.swiper.unimag.CardData;
import com.britebex.swiper.wisepad.BluetoothDeviceListener;
import com.datecs.audioreader.AudioReader;
import com.datecs.audioreader.AudioReaderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.TimerTask;

import IDTech.MSR.uniMag.uniMagReader;

import static com.britebex.swiper.BritebexSwiper.Status.CONNECTED;
import static com.britebex.swiper.BritebexSwiper.Status.CONNECTING;
import static com.britebex.swiper.BritebexSwiper.Status.DISCONNECTED;
import static com.britebex.swiper.BritebexSwiper.Status.PROCESSING;
import static com.britebex.swiper.BritebexSwiper.Status.READY_FOR_CARD;
import static com.nornetix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each reader, on its device stand-in: status changes and a swiped card reach the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class SwipersTest implements BritebexSwiper.Callbacks {

    /**
     * Every status in arrival order. Tests compare the whole list, so one extra or missing
     * transition fails the assertion, repeats included.
     */
    private final List<Status> statuses = new ArrayList<>();
    /**
     * The last card delivered. It stays null until a swipe completes, which is why tests wait for
     * it to become non-null and reset it to null before a swipe whose result they check.
     */
    private SwipedCard card;

    @Override
    public void onStatusChange(Status aStatus) {statuses.add(aStatus);}

    @Override
    public void onCardData(Tender aCard) {card = (SwipedCard) aCard;}

    /**
     * Callbacks are set before onCreate and onResume, so any status change raised by those
     * lifecycle calls is already recorded in statuses.
     */
    private BritebexSwiper start(BritebexSwiper.Type type) {
        BritebexSwiper swiper = BritebexSwiper.with(RuntimeEnvironment.getApplication(), type);
        // with picks the implementation from the type, and getType must report the same type back.
        assertEquals(type, swiper.getType());
        swiper.setCallbacks(this);
        swiper.onCreate();
        swiper.onResume();
        return swiper;
    }

    /**
     * The card must already be non-null, so callers wait for delivery first. All three fields are
     * compared exactly, masking characters included.
     */
    private void assertCard(String number, String expiry, String trackData) {
        assertEquals(number, card.getCardNumber());
        assertEquals(expiry, card.getCardExpiration());
        assertEquals(trackData, card.getTrackData());
    }

    @Test
    public void uniMag() throws Exception {
        BritebexSwiper swiper = start(BritebexSwiper.Type.UNI_MAG);
        // attach(true) plugs the reader in. Idling the main looper for 500 ms lets delayed posts
        // run before the wait for CONNECTED starts.
        uniMagReader.attach(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> swiper.getStatus() == CONNECTED);
        // Paused again before the delayed register runs: the reader stays unregistered until the next resume.
        swiper.onPause();
        swiper.onResume();
        swiper.onPause();
        // Idling a full second would let any delayed work from the quick resume run. Because it
        // runs after the second pause, the status must still read DISCONNECTED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DISCONNECTED, swiper.getStatus());
        swiper.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> swiper.getStatus() == CONNECTED);
        swiper.beginSwipe();
        // The expiry field after the second caret is "2512", and the card reports "1225": the two
        // halves are swapped into month then year. The name field "DOE/JOHN" splits at the slash
        // into last name and first name.
        ByteArrayOutputStream data = uniMagData("%B4111********1111^DOE/JOHN^2512***********?");
        uniMagReader.swipe(data.toByteArray());
        waitFor(() -> card != null);

        // The first connect gives CONNECTING and CONNECTED. One DISCONNECTED follows, then the
        // second connect. beginSwipe adds READY_FOR_CARD, reading the swipe adds PROCESSING, and
        // delivering the card returns to CONNECTED.
        assertEquals(Arrays.asList(CONNECTING, CONNECTED, DISCONNECTED, CONNECTING, CONNECTED, READY_FOR_CARD, PROCESSING, CONNECTED), statuses);
        // The expected track data is the prefix followed by every raw byte as two lowercase hex
        // digits. For example, byte 2 becomes "02" and byte 0x80 becomes "80", so the whole frame,
        // header and trailer included, is kept.
        StringBuilder hex = new StringBuilder("Shuttle:MagSwipe:");
        for (byte b : data.toByteArray()) hex.append(String.format("%02x", b));
        assertCard("4111********1111", "1225", hex.toString());
        assertEquals("JOHN", card.getAddress().getFirstName());
        assertEquals("DOE", card.getAddress().getLastName());
        // Pause comes before destroy to follow the lifecycle order. attach is called on the class,
        // so it is set back to false here rather than left plugged in for later tests.
        swiper.onPause();
        swiper.onDestroy();
        uniMagReader.attach(false);

        // A name without "/" is all last name.
        BritebexCard company = UniMagSwiper.from(new CardData(uniMagData("%B4111********1111^ACME INC^2512***********?").toByteArray()));
        assertEquals("ACME INC", company.getAddress().getLastName());
        assertEquals("", company.getAddress().getFirstName());
        assertEquals("1225", company.getCardExpiration());
    }

    /** IDTech enhanced format: header, masked track 1, encrypted track 1, KSN, LRC, checksum, ETX. */
    private static ByteArrayOutputStream uniMagData(String track1) throws Exception {
        // Builds one reader frame around the given track 1 text; the swipe in the uniMag test
        // passes the same bytes in and expects them back in the track data.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The sixth byte is track1.length() cast to a byte, so the header always matches the
        // string passed in. This holds only for tracks under 256 characters.
        data.write(new byte[] {2, 75, 0, (byte) 0x80, 1, (byte) track1.length(), 0, 0, 0x11, 0});
        // US-ASCII gives exactly one byte per character, which keeps the body length equal to the
        // length byte in the header.
        data.write(track1.getBytes("US-ASCII"));
        data.write(new byte[] {(byte) 0xa1, 0x17, 0, 0, 0, 0, 0, 0, 0x62, (byte) 0x99, 0x49, 0, 0, 0, 0, 0, 0, 1, 0x2c, 0x5e, 3});
        return data;
    }

    @Test
    public void primaM() throws Exception {
        BritebexSwiper swiper = start(BritebexSwiper.Type.PRIMA_M);
        // These values reappear in the expected XML. The model "PRIMA-M " loses its trailing space
        // in DvcType, and firmware "1.5" is written as "1.50".
        AudioReader reader = new AudioReader("PRIMA-M ", "2", "SN42", "1.5");
        // Plugging the reader into the manager is what starts the swiper connecting; the test only
        // waits for CONNECTED after this call.
        AudioReaderManager.plugIn(RuntimeEnvironment.getApplication(), reader);
        waitFor(() -> swiper.getStatus() == CONNECTED);
        swiper.beginSwipe();
        // The swipe is fed only once the swiper reports READY_FOR_CARD, so it arrives while a read
        // is armed.
        waitFor(() -> swiper.getStatus() == READY_FOR_CARD);
        // The track holds the full number, yet the card reports it masked to the first four and
        // last four digits. The name "DOE/JOHN " with a trailing space becomes CHolder "JOHN DOE",
        // and expiry "2907" is reported as "0729". Of the three bytes passed, only 0a and ff
        // appear in ECData.
        reader.swipe("%B4111111111111111^DOE/JOHN ^2907101000000000?", new byte[] {0x20, 0x0a, (byte) 0xff});
        waitFor(() -> card != null);

        // CONNECTED appears twice in a row, so this reader reports a repeated status instead of
        // dropping it.
        assertEquals(Arrays.asList(CONNECTING, CONNECTED, CONNECTED, READY_FOR_CARD, PROCESSING, CONNECTED), statuses);
        assertCard("4111********1111", "0729", "<datacs Ver=\"1.0\"><Dvc DvcType=\"PRIMA-M\" DvcHV=\"2\" DvcSN=\"SN42\" DvcFV=\"1.50\"></Dvc>"
                + "<Card ECData=\"0aff\" EFormat=\"4\" CHolder=\"JOHN DOE\" MskPAN=\"4111********1111\" Exp=\"2907\"></Card></datacs>");

        // A swipe ended before the card is read delivers nothing and goes back to CONNECTED.
        card = null;
        // card was reset just before, so the later assertNull shows that this swipe delivered
        // nothing at all rather than re-checking the earlier card.
        swiper.beginSwipe();
        waitFor(() -> swiper.getStatus() == READY_FOR_CARD);
        swiper.endSwipe();
        reader.swipe("%B4111111111111111^DOE/JOHN ^2907101000000000?", new byte[] {0x20, 0x0a, (byte) 0xff});
        // Waiting for CONNECTED after endSwipe shows the reader left READY_FOR_CARD even though a
        // swipe still arrived.
        waitFor(() -> swiper.getStatus() == CONNECTED);
        assertNull(card);
        swiper.onPause();
        // Plugging in null removes the reader from the manager, so later tests do not find it.
        AudioReaderManager.plugIn(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void wisePadScansConnectsReconnectsAndKeepsAlive() throws Exception {
        // The cast is needed for the device-scan, connect and keep-alive members that only
        // WisePadSwiper has.
        WisePadSwiper swiper = (WisePadSwiper) start(BritebexSwiper.Type.WISEPAD);
        // The same Hashtable object is registered for both readers and changed later. A later put
        // therefore changes what the controller reports without adding the reader again.
        Hashtable<String, String> info = new Hashtable<>();
        info.put("trackKsn", "FFFF0001E00001");
        WisePadController.addReader("WP-300", "00:11:22:33:44:55", info);
        WisePadController.addReader("Headset", "00:11:22:33:44:66", info);
        List<BluetoothDevice> found = new ArrayList<>();
        // A one-element array lets the anonymous listener set a flag from inside, because captured
        // locals must be effectively final.
        boolean[] timedOut = {false};
        swiper.setDeviceListener(new BluetoothDeviceListener() {
            public void onFoundDevices(List<BluetoothDevice> devices) {found.addAll(devices);}

            public void onScanTimedOut() {timedOut[0] = true;}
        });
        // The scan is started with 10, and the looper is idled for ten seconds, after which the
        // timeout callback must have fired. Of the two readers added, only one is reported, and it
        // is the one whose address is checked after reconnecting.
        swiper.findDevices(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, found.size());
        assertTrue(timedOut[0]);

        swiper.setDevice(found.get(0));
        swiper.connect();
        waitFor(() -> swiper.getStatus() == CONNECTED);
        // The expected serial is the first eight characters of trackKsn: "FFFF0001E00001" gives
        // "FFFF0001".
        swipe(swiper, "FFFF0001");
        assertEquals("JOHN", card.getAddress().getFirstName());
        assertEquals("DOE", card.getAddress().getLastName());

        // The keep-alive asks the reader again; a new serial reaches the next card.
        info.put("trackKsn", "FFFF0002E00001");
        // KeepAliveTask is nested in WisePadSwiper and is reached by reflection through a
        // constructor that takes the swiper. Running it directly on the test thread avoids waiting
        // for the timer.
        Constructor<?> keepAlive = Class.forName(WisePadSwiper.class.getName() + "$KeepAliveTask").getConstructor(WisePadSwiper.class);
        keepAlive.setAccessible(true);
        ((TimerTask) keepAlive.newInstance(swiper)).run();
        // After the keep-alive with trackKsn "FFFF0002E00001", the next card must carry
        // "FFFF0002". This shows the task reads the reader info again.
        swipe(swiper, "FFFF0002");

        // Disconnecting first makes the later resume do a real reconnect, and clearing statuses
        // leaves only the events of that reconnect.
        swiper.disconnect();
        waitFor(() -> swiper.getStatus() == DISCONNECTED);
        statuses.clear();
        swiper.onResume();
        waitFor(() -> swiper.getStatus() == CONNECTED);
        assertEquals(Arrays.asList(CONNECTING, CONNECTED), statuses);
        // The reconnect goes back to the device chosen from the scan, not to the other registered
        // reader.
        assertEquals("00:11:22:33:44:55", swiper.getDevice().getAddress());
        swiper.onDestroy();
        // onDestroy must leave keepAliveTimer null. The private field is read by reflection
        // because there is no accessor.
        Field timer = WisePadSwiper.class.getDeclaredField("keepAliveTimer");
        timer.setAccessible(true);
        assertNull(timer.get(swiper));
    }

    /**
     * Each swipe starts with no card and an empty status list, so the exact READY_FOR_CARD,
     * PROCESSING, CONNECTED sequence can be asserted.
     */
    private void swipe(WisePadSwiper swiper, String serial) throws Exception {
        card = null;
        statuses.clear();
        swiper.beginSwipe();
        Hashtable<String, String> read = new Hashtable<>();
        read.put("ksn", "K1");
        read.put("encTrack1", "E1");
        read.put("encTrack2", "E2");
        read.put("encTrack3", "");
        read.put("expiryDate", "2512");
        read.put("maskedPAN", "411111******1111");
        // "DOE/ JOHN" has a space after the slash, and the card's first name comes out as "JOHN",
        // so the split parts are trimmed.
        read.put("cardholderName", "DOE/ JOHN");
        WisePadController.swipe(read);
        waitFor(() -> card != null);
        assertEquals(Arrays.asList(READY_FOR_CARD, PROCESSING, CONNECTED), statuses);
        // Exp keeps the raw "2512" while getCardExpiration gives "1225". An empty encTrack3 still
        // produces an ETrk3 attribute, with an empty value.
        assertCard("411111******1111", "1225", "<BBPOS Ver=\"1.0\"><Dvc App=\"BBPOS Android\" AppVer=\"1.0.0\" DvcSN=\"" + serial
                + "\" DvcType=\"WisePad W300\" Entry=\"SWIPE\"></Dvc><Card CDataKSN=\"K1\" CEncode=\"0\" EFormat=\"0\" ETrk1=\"E1\""
                + " ETrk2=\"E2\" ETrk3=\"\" Exp=\"2512\" MskPAN=\"411111******1111\"></Card><Tran TranType=\"CREDIT\"></Tran></BBPOS>");
    }
}
