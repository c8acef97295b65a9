/*
 * Adapts a vendor magstripe reader library to BritebexSwiper. onCreate builds the reader and loads
 * its XML config, which is copied from a raw resource into the cache directory when no cached copy
 * exists and loaded on a background thread. onResume registers listening after a delay, while
 * onPause and onDestroy drop any pending registration. Reader messages arrive through the
 * uniMagReaderMsg callbacks and map to statuses. Card bytes are turned into a card by from and
 * passed to the callbacks.
 */
package com.britebex.swiper;

import IDTech.MSR.XMLManager.StructConfigParameters;
import IDTech.MSR.uniMag.uniMagReader;
import IDTech.MSR.uniMag.uniMagReaderMsg;

import android.os.Handler;
import android.os.Looper;

import com.britebex.models.BillingAddress;
import com.britebex.models.BritebexCard;
import com.britebex.models.SwipedCard;
import com.britebex.swiper.unimag.CardData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UniMagSwiper extends BritebexSwiper implements uniMagReaderMsg {

	private static final String ID = "idt_unimagcfg_default";
	/**
	 * The raw resource name and the cached file name share ID.
	 */
	private static final String CONFIG_PATH = ID + ".xml";

	private uniMagReader mReader;
	/**
	 * Bound to the main looper, so the delayed registration runs on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	UniMagSwiper() {
		// Keep constructor package level
		;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mReader = new uniMagReader(this, mContext);
		loadConfig();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration is posted to run 500 ms after resume.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {UniMagSwiper.this.mReader.registerListen();}
		}, 500);
	}

	@Override
	public void onPause() {
		super.onPause();
		// A register still pending from onResume is dropped; the next onResume posts it again.
		mHandler.removeCallbacksAndMessages(null);
		mReader.unregisterListen();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		// mReader is null afterwards, so onCreate must run again before any other call.
		mReader.release();
		mReader = null;
	}

	private void loadConfig() {
		File cache = mContext.getCacheDir();
		File config = new File(cache, CONFIG_PATH);
		// An existing cache file is reused as it is. Only a missing file is copied from raw, and a
		// failed copy reports ERROR.
		if (!config.exists() && !loadFromRaw(config)) {
			setError("MISSING CONFIG");
			setStatus(Status.ERROR);
		} else try {
			final String path = config.getCanonicalPath();
			// The config is loaded off the calling thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					UniMagSwiper.this.mReader.setXMLFileNameWithPath(path);
					UniMagSwiper.this.mReader.loadingConfigurationXMLFile(true);
				}

			}).start();
		} catch (Exception ignore) {
			setError("MISSING CONFIG");
			setStatus(Status.ERROR);
		}
	}

	private boolean loadFromRaw(File aFile) {
		boolean copied = false;
		byte[] buffer;
		// getIdentifier returns 0 when no raw resource of that name exists, and in that case false
		// is returned.
		int res = mContext.getResources().getIdentifier(ID, "raw", mContext.getPackageName());
		if (res != 0) {
			try {
				InputStream iStream = mContext.getResources().openRawResource(res);
				int size = iStream.available();

				buffer = new byte[size];
				iStream.read(buffer);
				iStream.close();

				FileOutputStream fStream = new FileOutputStream(aFile);
				fStream.write(buffer);
				fStream.close();

				// True only after the whole buffer has been written; any exception leaves it
				// false.
				copied = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return copied;
	}

	@Override
	public Type getType() {return Type.UNI_MAG;}

	@Override
	public void beginSwipe() {mReader.startSwipeCard();}

	@Override
	public void endSwipe() {mReader.stopSwipeCard();}

	@Override
	public void onReceiveMsgToConnect() {setStatus(Status.CONNECTING);}

	@Override
	public void onReceiveMsgConnected() {setStatus(Status.CONNECTED);}

	@Override
	public void onReceiveMsgToCalibrateReader() {;}

	@Override
	public void onReceiveMsgDisconnected() {setStatus(Status.DISCONNECTED);}

	/**
	 * A timeout returns to CONNECTED rather than ERROR.
	 */
	@Override
	public void onReceiveMsgTimeout(String strTimeoutMsg) {setStatus(Status.CONNECTED);}

	@Override
	public void onReceiveMsgToSwipeCard() {setStatus(Status.READY_FOR_CARD);}

	@Override
	public void onReceiveMsgCommandResult(int commandID, byte[] cmdReturn) {;}

	@Override
	public void onReceiveMsgCardData(byte flagOfCardData, byte[] cardData) {
		// The status goes back to CONNECTED before the card is delivered.
		setStatus(Status.CONNECTED);
		if (mCallbacks != null) mCallbacks.onCardData(from(new CardData(cardData)));
	}

	@Override
	public void onReceiveMsgProcessingCardData() {setStatus(Status.PROCESSING);}

	@Override
	public void onReceiveMsgSDCardDFailed(String strMSRData) {
		setError(strMSRData);
		setStatus(Status.ERROR);
	}

	@Override
	public void onReceiveMsgFailureInfo(int index, String strMessage) {
		setError(String.format("%s (%d)", strMessage, index));
		setStatus(Status.ERROR);
	}

	@Override
	public void onReceiveMsgAutoConfigProgress(int progressValue) {;}

	@Override
	public void onReceiveMsgAutoConfigProgress(int percent, double result, String profileName) {;}

	@Override
	public void onReceiveMsgAutoConfigCompleted(StructConfigParameters profile) {;}

	/**
	 * Every grant request the reader raises is accepted.
	 */
	@Override
	public boolean getUserGrant(int nType, String strMessage) {return true;}

	/**
	 * Only encrypted data gets track data, as a hex string with the "Shuttle:MagSwipe:" prefix.
	 * Unencrypted data yields a plain BritebexCard.
	 */
	public static BritebexCard from(CardData aData) {
		BritebexCard card;
		if (aData.isDataEncrypted()) {
			card = new SwipedCard();
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < aData.getByteData().length; i++)
				hex.append(String.format("%02x", aData.getByteData()[i]));
			((SwipedCard) card).setTrackData("Shuttle:MagSwipe:" + hex);
		} else card = new BritebexCard();
		String track1 = aData.getT1DataAscii();

		if (track1 != null) {
			int index1, index2;

			index1 = track1.indexOf("^");
			// For "%B1234^DOE/JOHN^2907*", index1 is 6 and the number is "1234", read after the
			// two leading characters.
			card.setCardNumber(track1.substring(2, index1));

			BillingAddress address = new BillingAddress();
			index2 = track1.indexOf("/", index1);
			// A name without "/" is all last name, and the first name is left empty.
			if (index2 < 0) index2 = track1.indexOf("^", index1 + 1);
			address.setLastName(track1.substring(index1 + 1, index2).trim());

			index1 = index2;
			index2 = track1.indexOf("^", index1);
			// In that example the last name is "DOE" and the first name is "JOHN". For
			// "%B1234^DOE^2907*" both indexes are 10, so Math.min keeps the first-name range empty
			// rather than inverted.
			address.setFirstName(track1.substring(Math.min(index1 + 1, index2), index2).trim());

			index1 = index2;
			card.setAddress(address);

			index2 = track1.indexOf("*", index1);

			// The expiration sits between the "^" and "*", giving "2907" in the example.
			String expires = track1.substring(index1 + 1, index2);
			if (expires.length() == 4) {
				// YYMM becomes MMYY, so "2907" gives "0729". Any other length leaves the
				// expiration unset.
				card.setCardExpiration(expires.substring(2) + expires.substring(0, 2));
			}

		}
		return card;
	}

}
