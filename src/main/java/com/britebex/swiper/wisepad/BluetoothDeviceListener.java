/*
 * Receives the devices found by a WisePadSwiper scan and the scan's end.
 */
package com.britebex.swiper.wisepad;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface BluetoothDeviceListener {
  public void onFoundDevices(List<BluetoothDevice> devices);
  public void onScanTimedOut();
}
