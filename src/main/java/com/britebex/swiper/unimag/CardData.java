/*
 * Wraps raw bytes from a magnetic card reader and extracts track 1 from either layout. The framed
 * encrypted layout is recognized by its first and last bytes and its field byte. The plain layout
 * is searched for the track's sentinels instead. The array is held as given, not copied.
 */
package com.britebex.swiper.unimag;

import java.nio.charset.Charset;

/**
 * A card as the UniMag reader sends it. An encrypting reader sends IDTech's enhanced format: STX, two
 * length bytes, card encode type, track status, the clear lengths of tracks 1 to 3, two field bytes
 * (bit 0: masked track 1 sent, bits 4 to 6: encrypted tracks sent), the masked tracks, the encrypted
 * tracks, KSN, LRC, checksum and ETX. Other readers send the tracks as plain ASCII.
 */
public class CardData {

    private static final Charset ASCII = Charset.forName("US-ASCII");

    private final byte[] mData;

    public CardData(byte[] aData) {
        mData = aData;
    }

    public byte[] getByteData() {
        return mData;
    }

    public boolean isDataEncrypted() {
        // More than 10 bytes means the header exists up to the second field byte. Byte 8 is the
        // first field byte, and a nonzero 0x70 mask means at least one encrypted track was sent.
        return mData.length > 10 && mData[0] == 0x02 && mData[mData.length - 1] == 0x03 && (mData[8] & 0x70) != 0;
    }

    /**
     * Track 1 from its start sentinel "%" to its end sentinel "?", or null when the card data has none.
     */
    public String getT1DataAscii() {
        if (isDataEncrypted()) {
            // The clear length of track 1 is at index 5; masking with 0xff reads it unsigned, so a
            // stored -56 counts as 200.
            int length = mData[5] & 0xff;
            // The masked track 1 starts right after the two field bytes, at index 10. It is
            // missing when its field bit is clear or its length is zero.
            return (mData[8] & 0x01) == 0 || length == 0 ? null : new String(mData, 10, length, ASCII);
        }
        String tracks = new String(mData, ASCII);
        int start = tracks.indexOf('%');
        // Searching from start + 1 finds the first "?" after "%". In "x%AB?;12?" start is 1, end
        // is 4, and the result is "%AB?". A missing "%" returns null whatever end is.
        int end = tracks.indexOf('?', start + 1);
        return start < 0 || end < 0 ? null : tracks.substring(start, end + 1);
    }

}
