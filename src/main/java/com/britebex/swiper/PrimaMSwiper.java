/*
 * Drives an audio-jack card reader. A headset-plug receiver, registered from onResume until
 * onPause, reports CONNECTING on plug-in and runs PrimaInfoTask. That task powers the reader,
 * builds a Dvc XML fragment from its identification, serial number and firmware version, and keeps
 * it in mPrimaDevice. beginSwipe starts PrimaReadTask only once that fragment exists. The read
 * task waits for a card, builds a Card fragment from the encrypted bytes and the masked details,
 * and wraps both fragments in a datacs element as the track data of the PrimaCard it hands to the
 * callbacks on the main thread. Unplugging clears the device fragment, so the reader must be
 * plugged in again before the next swipe.
 */
package com.britebex.swiper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.britebex.swiper.prima.PrimaCard;
import com.datecs.audioreader.AudioReader;
import com.datecs.audioreader.AudioReaderManager;

import java.io.IOException;

public class PrimaMSwiper extends BritebexSwiper {

	private static final String TAG = PrimaMSwiper.class.getSimpleName();

	/**
	 * The firmware version is printed with two decimals, so 1.5 becomes "1.50".
	 */
	private static final String DVC_FMT = "<Dvc DvcType=\"%s\" DvcHV=\"%s\" DvcSN=\"%s\" DvcFV=\"%.2f\"></Dvc>";
	private static final String HOLDER_FMT = " CHolder=\"%s\"";
	private static final String MASK_PAN_FMT = " MskPAN=\"%s\"";
	private static final String EXP_FMT = " Exp=\"%02d%02d\"";
	private static final String CARD_FMT = "<Card ECData=\"%s\" EFormat=\"%d\"%s></Card>";
	private static final String DATACS_FMT = "<datacs Ver=\"1.0\">%s%s</datacs>";

	private final HeadsetReceiver mHeadsetReceiver = new HeadsetReceiver();
	private PrimaReadTask mReadTask;
	private String mPrimaDevice;

	PrimaMSwiper() {
		// Keep constructor package level
		;
	}

	@Override
	public Type getType() {return Type.PRIMA_M;}

	@Override
	public void onResume() {
		super.onResume();
		mContext.registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	@Override
	public void onPause() {
		super.onPause();
		// unregisterReceiver throws when the receiver is not registered, for example when onPause
		// runs without a matching onResume.
		try {mContext.unregisterReceiver(mHeadsetReceiver);} catch (Exception ignore) {;}
	}

	@Override
	public void beginSwipe() {
		// With no device fragment yet, this does nothing: there is no status change and no
		// callback.
		if (mPrimaDevice != null) {
			mReadTask = new PrimaReadTask();
			mReadTask.execute();
		}
	}

	@Override
	public void endSwipe() {
		// cancel(false) does not interrupt waitForCard. The read runs to its end, and onCancelled
		// then runs in place of onPostExecute.
		if (mReadTask != null) mReadTask.cancel(false);
	}

	/**
	 * Writes each byte as two lowercase hex digits, and Formatter adds 256 to negative bytes, so
	 * {0x0A, -1} gives "0aff".
	 */
	public static final String byteStringFromData(byte[] aData) {
		StringBuilder bldr = new StringBuilder();
		for (byte b : aData)
			bldr.append(String.format("%02x", b));
		return bldr.toString();
	}

	private class PrimaReadTask extends AsyncTask<Void, Status, PrimaCard> {

		private AudioReader mAudioReader;

		@Override
		protected PrimaCard doInBackground(Void... params) {
			// Statuses are published from the background thread and applied on the main thread
			// through onProgressUpdate.
			publishProgress(BritebexSwiper.Status.CONNECTED);
			// bCard stays null for a non-financial card, an IOException or an early null return
			// below. onPostExecute then reports ERROR unless the task was cancelled.
			PrimaCard bCard = null;
			try {
				mAudioReader = AudioReaderManager.getReader(mContext);
				mAudioReader.powerOn();
				mAudioReader.setMagneticCardMode(3, 1, 1, 1);
				mAudioReader.setMagneticCardMaskMode(true, 4, 4);
				publishProgress(BritebexSwiper.Status.READY_FOR_CARD);
				AudioReader.CardInfo info = mAudioReader.waitForCard(10 * 1000);
				publishProgress(BritebexSwiper.Status.PROCESSING);

				// Only financial cards are read
				if (info.cardType == 0) {
					AudioReader.FinancialCard card = mAudioReader.getFinancialCardData();
					bCard = new PrimaCard();

					StringBuilder trackOpts = new StringBuilder();
					if (card.holder != null) {
						String holder = card.holder;
						// "DOE/JOHN" becomes "JOHN DOE". A name without "/" is kept as it is, and
						// any parts past the second are dropped.
						String[] parts = card.holder.split("/");
						if (parts.length > 1)
							holder = String.format("%s %s", parts[1], parts[0]);

						trackOpts.append(String.format(HOLDER_FMT, holder));
					}

					if (card.number != null) {
						trackOpts.append(String.format(MASK_PAN_FMT, card.number));
						bCard.setCardNumber(card.number);
					}
					if (card.month != 0 && card.year != 0) {
						// Two digits each, year first here and month first in setCardExpiration, so
						// year 29 and month 7 give Exp="2907" and an expiration of "0729".
						trackOpts.append(String.format(EXP_FMT, card.year, card.month));
						bCard.setCardExpiration(String.format("%02d%02d", card.month, card.year));
					}

					// The first byte's value shifted right by three becomes EFormat, and the
					// remaining bytes become the hex ECData. A first byte of 0x48 (72) gives 72
					// >>> 3 = 9.
					int encryptType = card.data[0] >>> 3;
					byte[] cData = new byte[card.data.length - 1];
					System.arraycopy(card.data, 1, cData, 0, cData.length);
					String cardXml = String.format(CARD_FMT, byteStringFromData(cData), encryptType, trackOpts.toString());

					// With no callbacks registered, the card is dropped and null is returned, so
					// the status ends at ERROR.
					if (mCallbacks != null) {
						String trackData = String.format(DATACS_FMT, mPrimaDevice, cardXml);
						bCard.setTrackData(trackData);
						if (isCancelled()) return null;
					} else return null;
				}
			} catch (IOException e) {
				setError(e.getLocalizedMessage());
				e.printStackTrace();
			} finally {
				// The reader is powered off and closed on every path, so each task opens it
				// afresh.
				if (mAudioReader != null)
					try {
						mAudioReader.powerOff();
						mAudioReader.close();
						mAudioReader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			return bCard;
		}

		@Override
		protected void onProgressUpdate(BritebexSwiper.Status... values) {
			// Each publishProgress call here passes one status, so the last value is that status.
			if (values != null)
				setStatus(values[values.length - 1]);
		}

		@Override
		protected void onPostExecute(PrimaCard primaCard) {
			if (primaCard != null) {
				setStatus(BritebexSwiper.Status.CONNECTED);
				if (mCallbacks != null) mCallbacks.onCardData(primaCard);
			} else setStatus(isCancelled() ? BritebexSwiper.Status.CONNECTED : BritebexSwiper.Status.ERROR);
			// Clearing the task makes a later endSwipe a no-op.
			mReadTask = null;
		}

		/**
		 * A task cancelled by endSwipe ends here instead of in onPostExecute, back at CONNECTED.
		 */
		@Override
		protected void onCancelled(PrimaCard primaCard) {onPostExecute(null);}

	}

	private class PrimaInfoTask extends AsyncTask<Void, Status, String> {

		private AudioReader mAudioReader;

		@Override
		protected String doInBackground(Void... params) {
			String dvcString = null;
			try {
				mAudioReader = AudioReaderManager.getReader(mContext);
				mAudioReader.powerOn();
				AudioReader.Identification ident = mAudioReader.getIdent();
				String serialNumber = mAudioReader.getSerialNumber();
				AudioReader.EMSRInformation emsrInfo = mAudioReader.emsrGetInformation();
				float firmVersion = Float.parseFloat(emsrInfo.version);
				dvcString = String.format(DVC_FMT, ident.name.trim(), ident.version, serialNumber, firmVersion);
			} catch (IOException e) {
				setError(e.getLocalizedMessage());
				e.printStackTrace();
			} finally {
				if (mAudioReader != null)
					try {
						mAudioReader.powerOff();
						mAudioReader.close();
						mAudioReader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			return dvcString;
		}

		@Override
		protected void onPostExecute(String deviceString) {
			mPrimaDevice = deviceString;
			// A null fragment gives ERROR and leaves beginSwipe ignoring calls.
			setStatus(mPrimaDevice != null ? BritebexSwiper.Status.CONNECTED : BritebexSwiper.Status.ERROR);
		}

	}

	private class HeadsetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean hasHeadset, hasMic;
			// These are the ACTION_HEADSET_PLUG extras. A plug without a microphone counts as
			// disconnected.
			hasHeadset = intent.getIntExtra("state", 0) == 1;
			hasMic = intent.getIntExtra("microphone", 0) == 1;
			boolean isConnected = hasHeadset && hasMic;

			PrimaMSwiper.this.setStatus(isConnected ? Status.CONNECTING : Status.DISCONNECTED);
			if (isConnected) {
				// Each plug-in event starts a new info task.
				new PrimaInfoTask().execute();
			} else
				mPrimaDevice = null;
		}

	}

}
