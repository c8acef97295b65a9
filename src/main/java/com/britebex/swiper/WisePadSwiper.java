/*
 * Drives a Bluetooth WisePad reader through the vendor controller and turns its MCR card reads
 * into encrypted cards for the swiper callbacks. onCreate gets the controller with this object as
 * its listener, so requests made here (connect, scan, swipe, device info) are answered through the
 * overridden callbacks, which set the inherited status and error. The last connected address is
 * kept in shared preferences for the reconnect in onResume, and a timer pings the reader for
 * device info while a keep-alive is on. One card builder is reused: device-info replies fill its
 * device fields and each swipe adds the card fields before build.
 */
package com.britebex.swiper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bbpos.wisepad.WisePadController;
import com.britebex.models.BillingAddress;
import com.britebex.models.BritebexCard;
import com.britebex.swiper.wisepad.BaseWisePadSwiper;
import com.britebex.swiper.wisepad.BluetoothDeviceListener;
import com.britebex.swiper.wisepad.WisepadCardBuilder;

import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WisePadSwiper extends BaseWisePadSwiper {

  /**
   * Keep-alive period in milliseconds (240000 ms is four minutes), used both as the first delay
   * and as the repeat interval.
   */
  public static final int DEFAULT_KEEP_ALIVE = 240000;
  
  /**
   * Runs on the Timer thread and pings only when the status is not DISCONNECTED, CONNECTING or
   * READY_FOR_CARD, so it stays out of a pending connect or card wait.
   */
  private static class KeepAliveTask extends TimerTask {

    WisePadSwiper swiper;
    
    public KeepAliveTask(WisePadSwiper swiper) {
      this.swiper = swiper;
    }

    @Override
    public void run() {
      Status status = swiper.getStatus();
      if(swiper != null && status != Status.DISCONNECTED && status != Status.CONNECTING && status != Status.READY_FOR_CARD) {
        swiper.mController.getDeviceInfo();
      }
    }
    
  }
  
  private static final String PREFS = "britebex.prefs";
  private static final String PREFS_LAST_CONNECTED = "britebex.prefs.lastSuccess";
  
  private BluetoothDevice device;
  /**
   * Kept across swipes: appVersion is set once in onCreate, device fields come from each
   * device-info reply, and each read overwrites the card fields before build.
   */
  private WisepadCardBuilder mCardBuilder = new WisepadCardBuilder();
  private WisePadController mController;
  private BluetoothDeviceListener mDeviceListener;
  
  private Timer keepAliveTimer;
  private final Object timerLock = new Object();
  
  private boolean keepAlive = true;
  
  private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
  
  private static WisePadSwiper sInstance = null;

  WisePadSwiper() { }
  
  @Override
  public void onCreate() {
    super.onCreate();
    // Must run before connect, findDevices, disconnect or beginSwipe, which all use mController
    // without a null check.
    mController = WisePadController.getInstance(mContext, this);
    mCardBuilder.appVersion(WisePadController.getApiVersion());
  }
  
  @Override
  public void onResume() {
    super.onResume();
    SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    // Auto-reconnect happens only from DISCONNECTED and only after some reader has connected once,
    // so the empty default is never used.
    if(getStatus() == Status.DISCONNECTED) {
      if(prefs.contains(PREFS_LAST_CONNECTED)) { // We've got a last successful connect
        String address = prefs.getString(PREFS_LAST_CONNECTED, "");
        connect(address);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The keep-alive would otherwise go on asking the released controller.
    stopTimer();
    // From here on, methods that use mController throw until onCreate runs again; isConnected
    // returns false instead.
    mController = null;
  }

  public void findDevices(int timeout) {
    // Passes "WP" as the only name filter; found devices arrive through onReturnScanResults and
    // the end through onScanStopped or onScanTimeout.
    mController.startScan(new String[] { "WP" }, timeout);
  }

  public void setDeviceListener(BluetoothDeviceListener listener) {
    mDeviceListener = listener;
  }
  
  public void setDevice(BluetoothDevice device) {
    this.device = device;
  }
  
  public BluetoothDevice getDevice() {
    return device;
  }
  
  public void connect() {
    // Does nothing without a device; otherwise the status stays CONNECTING until a controller
    // callback changes it.
    if(device != null) {
      mController.connect(device);
      setStatus(Status.CONNECTING);
    }
  }
  
  public void connect(String address) {
    device = adapter.getRemoteDevice(address);
    connect();
  }
  
  public void disconnect() {
    mController.disconnect();
  }
  
  @Override
  public void onConnected(BluetoothDevice bluetoothDevice) {
    setStatus(Status.CONNECTED);
    mController.getDeviceInfo();
    
    SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(PREFS_LAST_CONNECTED, bluetoothDevice.getAddress());
    editor.apply();
    
    stopTimer();
    if(keepAlive) {
      startTimer();
    }
  }
  
  public boolean isConnected() {
    return (mController != null && mController.isDevicePresent());
  }
  
  public void setKeepAlive(boolean useKeepAlive) {
    // Always cancels the old timer and, if enabled, starts a fresh one even while disconnected;
    // the task then skips its pings until a status allows them.
    keepAlive = useKeepAlive;
    stopTimer();
    if(keepAlive) {
      startTimer();
    }
  }
  
  private void startTimer() {
    synchronized(timerLock) {
      // A cancelled Timer can't be rescheduled, so each start creates a new one.
      keepAliveTimer = new Timer();
      keepAliveTimer.scheduleAtFixedRate(new KeepAliveTask(this), DEFAULT_KEEP_ALIVE, DEFAULT_KEEP_ALIVE);
    }
  }
  private void stopTimer() {
    synchronized(timerLock) {
      if(keepAliveTimer != null) {
        keepAliveTimer.cancel();
        keepAliveTimer = null;
      }
    }
  }
  
  @Override
  public void onDisconnected() {
    setStatus(Status.DISCONNECTED);
    stopTimer();
  }

  @Override
  public void onWaitingForCard(WisePadController.CheckCardMode checkCardMode) {
    setStatus(Status.READY_FOR_CARD);
  }

  @Override
  public void onError(WisePadController.Error error, String message) {
    // COMM_LINK_UNINITIALIZED counts as a lost link, so the status becomes DISCONNECTED and the
    // keep-alive stops; every other error records its enum name and sets ERROR.
    if(error != WisePadController.Error.COMM_LINK_UNINITIALIZED) {
      setError(error.name());
      setStatus(Status.ERROR);
    } else {
      setStatus(Status.DISCONNECTED);
      stopTimer();
    }
  }

  @Override
  public void onReturnDeviceInfo(Hashtable<String, String> hashtable) {
    // The serial is trackKsn up to its first "E", e.g. "12345E678" gives "12345".
    mCardBuilder.dvcFV(hashtable.get("firmwareVersion"))
                .dvcHV(hashtable.get("hardwareVersion"))
                .dvcSN(hashtable.get("trackKsn").split("E")[0])
                .dvcType("WisePad W300");
  }

  @Override
  public void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult, Hashtable<String, String> stringStringHashtable) {
    // Only an MCR result with data becomes a card; any other result, or MCR with null data, sets
    // ERROR named after the result.
    if(checkCardResult == WisePadController.CheckCardResult.MCR && stringStringHashtable != null) {
      setStatus(Status.PROCESSING);
      BritebexCard card = mCardBuilder.dataKSN(stringStringHashtable.get("ksn"))
                                     .track1(stringStringHashtable.get("encTrack1"))
                                     .track2(stringStringHashtable.get("encTrack2"))
                                     .track3(stringStringHashtable.get("encTrack3"))
                                     .exp(stringStringHashtable.get("expiryDate"))
                                     .maskedPan(stringStringHashtable.get("maskedPAN"))
                                     .transType("CREDIT")
                                     .build();
      
      String name = stringStringHashtable.get("cardholderName");
      if(!TextUtils.isEmpty(name)) {
        // "LAST/FIRST" is split into last and first name, anything else is used as full name
        BillingAddress addr = new BillingAddress();
        int pos = name.indexOf("/");
        // pos > 0 needs text before the slash: "DOE/JOHN" gives last name DOE and first name JOHN,
        // but "/JOHN" stays whole as the full name.
        if(pos > 0) {
          addr.setLastName(name.substring(0, pos));
          addr.setFirstName(name.substring(pos+1).trim());
        } else {
          addr.setFullName(name);
        }
        card.setAddress(addr);
      }
      
      // With no callbacks registered the status stays PROCESSING and the card is not delivered.
      if(mCallbacks != null) {
        setStatus(Status.CONNECTED);
        mCallbacks.onCardData(card);
      }
    } else {
      setError(checkCardResult.name());
      setStatus(Status.ERROR);
    }
  }

  @Override
  public void onReturnCancelCheckCardResult(boolean result) {
    setStatus(Status.CONNECTED);
  }

  @Override
  public void onReturnScanResults(List<BluetoothDevice> devices) {
    if(mDeviceListener != null) {
      mDeviceListener.onFoundDevices(devices);
    }
  }

  @Override
  public void onScanStopped() {
    // A stopped scan is reported to the listener the same way as a timeout.
    if(mDeviceListener != null) {
      mDeviceListener.onScanTimedOut();
    }
  }

  @Override
  public void onScanTimeout() {
    if(mDeviceListener != null) {
      mDeviceListener.onScanTimedOut();
    }
  }

  @Override
  public Type getType() {
    return Type.WISEPAD;
  }

  @Override
  public void beginSwipe() {
    mController.startSwipe();
  }

  @Override
  public void endSwipe() {
    
  }
  
  /**
   * The constructor is package-private, so code outside this package gets the shared object only
   * here.
   */
  public static WisePadSwiper getInstance() {
    if(sInstance == null) {
      sInstance = new WisePadSwiper();
    }
    return sInstance;
  }

}
