/*
 * Device stand-in for the BBPOS WisePad SDK controller: a simulated Bluetooth reader that a run or test
 * puts in range with addReader and swipes a card through with swipe. Answers reach the listener on the
 * main looper, as the SDK's do.
 */
package com.bbpos.wisepad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class WisePadController {

    /**
     * The SDK's CheckCardMode also has modes for chip and contactless cards; this stub has only
     * SWIPE.
     */
    public enum CheckCardMode { SWIPE }
    /**
     * The SDK has further results, such as ones for chip cards; here swipe only ever yields MCR or
     * BAD_SWIPE, and NONE is never sent.
     */
    public enum CheckCardResult { NONE, MCR, BAD_SWIPE }
    /**
     * The SDK's Error has many more values; this stub raises only these two, from connect,
     * getDeviceInfo and startSwipe.
     */
    public enum Error { COMM_LINK_UNINITIALIZED, FAIL_TO_START_BT }
    /**
     * This enum and the ones below are empty here, whereas the SDK defines values for each, so no
     * such value can be passed or received against this stub.
     */
    public enum SessionError { }
    public enum StartEmvResult { }
    public enum TransactionResult { }
    public enum PinEntryResult { }
    public enum PrintResult { }
    public enum TerminalSettingStatus { }
    public enum PhoneEntryResult { }
    public enum PinEntrySource { }
    public enum DisplayText { }
    public enum BatteryStatus { }

    public interface WisePadControllerListener {
        void onConnected(BluetoothDevice bluetoothDevice);
        void onDisconnected();
        void onWaitingForCard(CheckCardMode checkCardMode);
        void onWaitingReprintOrPrintNext();
        void onError(Error error, String s);
        void onSessionInitialized();
        void onSessionError(SessionError sessionError, String s);
        void onReturnDeviceInfo(Hashtable<String, String> stringStringHashtable);
        void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> stringStringHashtable);
        void onReturnCancelCheckCardResult(boolean b);
        void onReturnStartEmvResult(StartEmvResult startEmvResult, String s);
        void onReturnEmvTransactionLog(String[] strings);
        void onReturnEmvLoadLog(String[] strings);
        void onReturnTransactionResult(TransactionResult transactionResult, Hashtable<String, String> stringStringHashtable);
        void onReturnBatchData(String s);
        void onReturnReversalData(String s);
        void onReturnAmountConfirmResult(boolean b);
        void onReturnPinEntryResult(PinEntryResult pinEntryResult, Hashtable<String, String> stringStringHashtable);
        void onReturnPrintResult(PrintResult printResult);
        void onReturnAmount(Hashtable<String, String> stringStringHashtable);
        void onScanTimeout();
        void onReturnScanResults(List<BluetoothDevice> devices);
        void onScanStopped();
        void onReturnUpdateGprsSettingsResult(boolean b, Hashtable<String, TerminalSettingStatus> stringTerminalSettingStatusHashtable);
        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus terminalSettingStatus);
        void onReturnUpdateWiFiSettingsResult(boolean b, Hashtable<String, TerminalSettingStatus> stringTerminalSettingStatusHashtable);
        void onReturnReadGprsSettingsResult(boolean b, Hashtable<String, Object> stringObjectHashtable);
        void onReturnReadTerminalSettingResult(TerminalSettingStatus terminalSettingStatus, String s);
        void onReturnReadWiFiSettingsResult(boolean b, Hashtable<String, Object> stringObjectHashtable);
        void onReturnEnableInputAmountResult(boolean b);
        void onReturnCAPKList(List<CAPK> list);
        void onReturnCAPKDetail(CAPK capk);
        void onReturnCAPKLocation(String s);
        void onReturnUpdateCAPKResult(boolean b);
        void onReturnEmvReportList(Hashtable<String, String> stringStringHashtable);
        void onReturnEmvReport(String s);
        void onReturnDisableInputAmountResult(boolean b);
        void onReturnPhoneNumber(PhoneEntryResult phoneEntryResult, String s);
        void onReturnEmvCardBalance(boolean b, String s);
        void onReturnEmvCardDataResult(boolean b, String s);
        void onReturnEmvCardNumber(String s);
        void onReturnMagStripeCardNumber(CheckCardResult checkCardResult, String s);
        void onReturnEncryptPinResult(Hashtable<String, String> stringStringHashtable);
        void onReturnEncryptDataResult(boolean b, Hashtable<String, String> stringStringHashtable);
        void onReturnInjectSessionKeyResult(boolean b, Hashtable<String, String> stringStringHashtable);
        void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> integerStringHashtable);
        void onReturnViposExchangeApduResult(String s);
        void onReturnPowerOnIccResult(boolean b, String s, String s2, int i);
        void onReturnPowerOffIccResult(boolean b);
        void onReturnApduResult(boolean b, String s, int i);
        void onReturnApduResultWithPkcs7Padding(boolean b, String s);
        void onRequestSelectApplication(ArrayList<String> arrayList);
        void onRequestSetAmount();
        void onRequestPinEntry(PinEntrySource pinEntrySource);
        void onRequestCheckServerConnectivity();
        void onRequestOnlineProcess(String s);
        void onRequestTerminalTime();
        void onRequestDisplayText(DisplayText displayText);
        void onRequestClearDisplay();
        void onRequestFinalConfirm();
        void onRequestVerifyID(String s);
        void onRequestPrintData(int i, boolean b);
        void onPrintDataCancelled();
        void onPrintDataEnd();
        void onRequestPanConfirm();
        void onReturnPanConfirmResult(boolean b);
        void onBatteryLow(BatteryStatus batteryStatus);
        void onAudioDeviceNotFound();
        void onDevicePlugged();
        void onDeviceUnplugged();
    }

    /** Readers in range: address to name, and address to the device info each reports. */
    private static final Map<String, String> sNames = new HashMap<String, String>();
    private static final Map<String, Hashtable<String, String>> sInfo = new HashMap<String, Hashtable<String, String>>();
    private static WisePadController sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final WisePadControllerListener mListener;
    private BluetoothDevice mDevice;
    private boolean mSwiping;

    private WisePadController(WisePadControllerListener listener) {
        mListener = listener;
    }

    public static WisePadController getInstance(Context context, WisePadControllerListener listener) {
        sInstance = new WisePadController(listener);
        return sInstance;
    }

    /**
     * A fixed string in this stub; the SDK reports the version of its own build.
     */
    public static String getApiVersion() {
        return "1.0.0";
    }

    /** Switches on a simulated reader in range; info is what it answers to getDeviceInfo. */
    public static void addReader(String name, String address, Hashtable<String, String> info) {
        sNames.put(address, name);
        sInfo.put(address, info);
    }

    /** Swipes a card through the connected reader: data holds what the reader read (null: a bad swipe). */
    public static void swipe(final Hashtable<String, String> data) {
        final WisePadController controller = sInstance;
        controller.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (controller.mDevice == null || !controller.mSwiping) return;
                controller.mSwiping = false;
                controller.mListener.onReturnCheckCardResult(data != null ? CheckCardResult.MCR : CheckCardResult.BAD_SWIPE, data);
            }
        });
    }

    /** Reports the readers in range whose name starts with a prefix, then a timeout after timeout seconds. */
    public void startScan(final String[] prefixes, int timeout) {
        // No Bluetooth discovery is done, unlike the SDK. The readers added with addReader whose
        // names match a prefix are reported at once in one list, and onScanTimeout still follows
        // after timeout seconds.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<BluetoothDevice> found = new ArrayList<BluetoothDevice>();
                for (Map.Entry<String, String> e : sNames.entrySet())
                    for (String prefix : prefixes)
                        if (e.getValue().startsWith(prefix))
                            found.add(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(e.getKey()));
                mListener.onReturnScanResults(found);
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {mListener.onScanTimeout();}
        }, timeout * 1000L);
    }

    /**
     * No Bluetooth link is opened, unlike the SDK. Any address added with addReader connects, and
     * any other address gives FAIL_TO_START_BT.
     */
    public void connect(final BluetoothDevice device) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!sInfo.containsKey(device.getAddress())) {
                    mListener.onError(Error.FAIL_TO_START_BT, "No reader at " + device.getAddress());
                } else {
                    mDevice = device;
                    mListener.onConnected(device);
                }
            }
        });
    }

    public void disconnect() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDevice == null) return;
                mDevice = null;
                mSwiping = false;
                mListener.onDisconnected();
            }
        });
    }

    public boolean isDevicePresent() {
        return mDevice != null;
    }

    public void getDeviceInfo() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDevice == null) mListener.onError(Error.COMM_LINK_UNINITIALIZED, "Not connected");
                else mListener.onReturnDeviceInfo(new Hashtable<String, String>(sInfo.get(mDevice.getAddress())));
            }
        });
    }

    public void startSwipe() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDevice == null) {
                    mListener.onError(Error.COMM_LINK_UNINITIALIZED, "Not connected");
                } else {
                    mSwiping = true;
                    mListener.onWaitingForCard(CheckCardMode.SWIPE);
                }
            }
        });
    }

}
