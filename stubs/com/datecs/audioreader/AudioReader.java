/*
 * Device stand-in for the Datecs audio-jack reader SDK (Prima-M): a simulated reader that a run or test
 * plugs in with AudioReaderManager.plugIn and swipes cards through with swipe.
 */
package com.datecs.audioreader;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AudioReader {

    public static class CardInfo {
        /** 0: a financial card. */
        public int cardType;
    }

    public static class FinancialCard {
        public String holder;
        public String number;
        public int month;
        public int year;
        /** The encrypted card block: a format byte (format in bits 3 to 7), then the encrypted data. */
        public byte[] data;
    }

    public static class Identification {
        public String name;
        public String version;
    }

    public static class EMSRInformation {
        public String version;
    }

    private final Identification mIdent = new Identification();
    private final EMSRInformation mEmsr = new EMSRInformation();
    private final String mSerial;
    private final BlockingQueue<FinancialCard> mSwipes = new LinkedBlockingQueue<FinancialCard>();
    private FinancialCard mCard;
    private boolean mPowered, mMask;
    private int mMaskFirst, mMaskLast;

    public AudioReader(String name, String version, String serialNumber, String firmwareVersion) {
        mIdent.name = name;
        mIdent.version = version;
        mSerial = serialNumber;
        mEmsr.version = firmwareVersion;
    }

    /**
     * Swipes a card: track1 as on the stripe ("%B" number "^" LAST/FIRST "^" YYMM ...), data the encrypted
     * block the reader makes of it. A track 1 without format code B is not a financial card.
     */
    public void swipe(String track1, byte[] data) {
        FinancialCard card = new FinancialCard();
        card.data = data;
        if (track1.startsWith("%B")) {
            String[] fields = track1.substring(2).split("\\^");
            card.number = fields[0];
            card.holder = fields[1].trim();
            card.year = Integer.parseInt(fields[2].substring(0, 2));
            card.month = Integer.parseInt(fields[2].substring(2, 4));
        }
        mSwipes.add(card);
    }

    private void checkPower() throws IOException {
        if (!mPowered) throw new IOException("Reader is powered off");
    }

    public void powerOn() throws IOException {
        mPowered = true;
        mSwipes.clear();
    }

    public void powerOff() throws IOException {
        mPowered = false;
    }

    public void close() throws IOException {
        AudioReaderManager.release(this);
    }

    public Identification getIdent() throws IOException {
        checkPower();
        return mIdent;
    }

    public String getSerialNumber() throws IOException {
        checkPower();
        return mSerial;
    }

    public EMSRInformation emsrGetInformation() throws IOException {
        checkPower();
        return mEmsr;
    }

    public void setMagneticCardMode(int mode, int track1, int track2, int track3) throws IOException {
        checkPower();
    }

    /** With mask on, the number keeps its first and last digits and shows "*" between them. */
    public void setMagneticCardMaskMode(boolean mask, int first, int last) throws IOException {
        checkPower();
        mMask = mask;
        mMaskFirst = first;
        mMaskLast = last;
    }

    public CardInfo waitForCard(int timeout) throws IOException {
        checkPower();
        try {
            mCard = mSwipes.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (mCard == null) throw new IOException("No card swiped");
        CardInfo info = new CardInfo();
        info.cardType = mCard.number != null ? 0 : 1;
        return info;
    }

    public FinancialCard getFinancialCardData() throws IOException {
        checkPower();
        if (mCard == null || mCard.number == null) throw new IOException("No financial card");
        FinancialCard card = mCard;
        String number = card.number;
        if (mMask && number.length() > mMaskFirst + mMaskLast) {
            StringBuilder masked = new StringBuilder(number.substring(0, mMaskFirst));
            for (int i = mMaskFirst; i < number.length() - mMaskLast; i++) masked.append('*');
            card.number = masked.append(number.substring(number.length() - mMaskLast)).toString();
        }
        mCard = null;
        return card;
    }

}
