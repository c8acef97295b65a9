/*
 * Gives every WisePadController listener callback an empty body, so a reader class can extend
 * BritebexSwiper and override only the events it handles. The controller delivers each reader
 * event to its listener, and any callback a subclass leaves alone does nothing. WisePadSwiper
 * overrides the connection, waiting-for-card, error, device-info, card-check, cancel and scan
 * callbacks; the EMV, PIN, printing, settings, CAPK, APDU and hardware callbacks fall through to
 * these empty bodies.
 */
package com.britebex.swiper.wisepad;

import android.bluetooth.BluetoothDevice;

import com.bbpos.wisepad.CAPK;
import com.bbpos.wisepad.WisePadController;
import com.britebex.swiper.BritebexSwiper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class BaseWisePadSwiper extends BritebexSwiper implements WisePadController.WisePadControllerListener {
    /**
     * Connection events; WisePadSwiper overrides these to set its status and start or stop its
     * keep-alive timer.
     */
    @Override
    public void onConnected(BluetoothDevice bluetoothDevice) { }

    @Override
    public void onDisconnected() { }

    @Override
    public void onWaitingForCard(WisePadController.CheckCardMode checkCardMode) { }

    /**
     * Reprint prompts and session events are not overridden in WisePadSwiper, so they have no
     * effect there.
     */
    @Override
    public void onWaitingReprintOrPrintNext() { }

    @Override
    public void onError(WisePadController.Error error, String s) { }

    @Override
    public void onSessionInitialized() { }

    @Override
    public void onSessionError(WisePadController.SessionError sessionError, String s) { }

    /**
     * Device-info and card-check results; WisePadSwiper fills its card builder from these and
     * builds a card from MCR results.
     */
    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> stringStringHashtable) { }

    @Override
    public void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult, Hashtable<String, String> stringStringHashtable) { }

    @Override
    public void onReturnCancelCheckCardResult(boolean b) { }

    /**
     * EMV results and logs; WisePadSwiper does not override these, so a chip transaction reports
     * nothing back to it.
     */
    @Override
    public void onReturnStartEmvResult(WisePadController.StartEmvResult startEmvResult, String s) { }

    @Override
    public void onReturnEmvTransactionLog(String[] strings) { }

    @Override
    public void onReturnEmvLoadLog(String[] strings) { }

    @Override
    public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult, Hashtable<String, String> stringStringHashtable) { }

    @Override
    public void onReturnBatchData(String s) { }

    @Override
    public void onReturnReversalData(String s) { }

    @Override
    public void onReturnAmountConfirmResult(boolean b) { }

    /**
     * PIN entry, print and amount results, also left empty in WisePadSwiper.
     */
    @Override
    public void onReturnPinEntryResult(WisePadController.PinEntryResult pinEntryResult, Hashtable<String, String> stringStringHashtable) { }

    @Override
    public void onReturnPrintResult(WisePadController.PrintResult printResult) { }

    @Override
    public void onReturnAmount(Hashtable<String, String> stringStringHashtable) { }

    /**
     * Scan callbacks; WisePadSwiper forwards found devices to its BluetoothDeviceListener and maps
     * both onScanTimeout and onScanStopped to onScanTimedOut.
     */
    @Override
    public void onScanTimeout() { }


    @Override
    public void onReturnScanResults(List<BluetoothDevice> devices) { }

    @Override
    public void onScanStopped() { }

    /**
     * Terminal, GPRS and Wi-Fi setting results; no subclass shown here reads them.
     */
    @Override
    public void onReturnUpdateGprsSettingsResult(boolean b, Hashtable<String, WisePadController.TerminalSettingStatus> stringTerminalSettingStatusHashtable) { }

    @Override
    public void onReturnUpdateTerminalSettingResult(WisePadController.TerminalSettingStatus terminalSettingStatus) { }

    @Override
    public void onReturnUpdateWiFiSettingsResult(boolean b, Hashtable<String, WisePadController.TerminalSettingStatus> stringTerminalSettingStatusHashtable) { }

    @Override
    public void onReturnReadGprsSettingsResult(boolean b, Hashtable<String, Object> stringObjectHashtable) { }

    @Override
    public void onReturnReadTerminalSettingResult(WisePadController.TerminalSettingStatus terminalSettingStatus, String s) { }

    @Override
    public void onReturnReadWiFiSettingsResult(boolean b, Hashtable<String, Object> stringObjectHashtable) { }

    @Override
    public void onReturnEnableInputAmountResult(boolean b) { }

    /**
     * CAPK list, detail, location and update results.
     */
    @Override
    public void onReturnCAPKList(List<CAPK> list) { }

    @Override
    public void onReturnCAPKDetail(CAPK capk) { }

    @Override
    public void onReturnCAPKLocation(String s) { }

    @Override
    public void onReturnUpdateCAPKResult(boolean b) { }

    @Override
    public void onReturnEmvReportList(Hashtable<String, String> stringStringHashtable) { }

    @Override
    public void onReturnEmvReport(String s) { }

    @Override
    public void onReturnDisableInputAmountResult(boolean b) { }

    @Override
    public void onReturnPhoneNumber(WisePadController.PhoneEntryResult phoneEntryResult, String s) { }

    @Override
    public void onReturnEmvCardBalance(boolean b, String s) { }

    @Override
    public void onReturnEmvCardDataResult(boolean b, String s) { }

    @Override
    public void onReturnEmvCardNumber(String s) { }

    @Override
    public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult, String s) { }

    /**
     * Encryption and session-key results, each ignored unless a subclass overrides it.
     */
    @Override
    public void onReturnEncryptPinResult(Hashtable<String, String> stringStringHashtable) { }

    @Override
    public void onReturnEncryptDataResult(boolean b, Hashtable<String, String> stringStringHashtable) { }

    @Override
    public void onReturnInjectSessionKeyResult(boolean b, Hashtable<String, String> stringStringHashtable) { }

    /**
     * APDU exchange and ICC power results.
     */
    @Override
    public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> integerStringHashtable) { }

    @Override
    public void onReturnViposExchangeApduResult(String s) { }

    @Override
    public void onReturnPowerOnIccResult(boolean b, String s, String s2, int i) { }

    @Override
    public void onReturnPowerOffIccResult(boolean b) { }

    @Override
    public void onReturnApduResult(boolean b, String s, int i) { }

    @Override
    public void onReturnApduResultWithPkcs7Padding(boolean b, String s) { }

    /**
     * Requests from the reader for a choice, amount, PIN or confirmation; with these empty bodies
     * nothing is sent back from this class.
     */
    @Override
    public void onRequestSelectApplication(ArrayList<String> arrayList) { }

    @Override
    public void onRequestSetAmount() { }

    @Override
    public void onRequestPinEntry(WisePadController.PinEntrySource pinEntrySource) { }

    @Override
    public void onRequestCheckServerConnectivity() { }

    @Override
    public void onRequestOnlineProcess(String s) { }

    @Override
    public void onRequestTerminalTime() { }

    @Override
    public void onRequestDisplayText(WisePadController.DisplayText displayText) { }

    @Override
    public void onRequestClearDisplay() { }

    @Override
    public void onRequestFinalConfirm() { }

    @Override
    public void onRequestVerifyID(String s) { }

    /**
     * Print data flow events.
     */
    @Override
    public void onRequestPrintData(int i, boolean b) { }

    @Override
    public void onPrintDataCancelled() { }

    @Override
    public void onPrintDataEnd() { }

    @Override
    public void onRequestPanConfirm() { }

    @Override
    public void onReturnPanConfirmResult(boolean b) { }

    /**
     * Battery, audio device and plug events, which WisePadSwiper leaves to these empty bodies.
     */
    @Override
    public void onBatteryLow(WisePadController.BatteryStatus batteryStatus) { }

    @Override
    public void onAudioDeviceNotFound() { }

    @Override
    public void onDevicePlugged() { }

    @Override
    public void onDeviceUnplugged() { }
}
