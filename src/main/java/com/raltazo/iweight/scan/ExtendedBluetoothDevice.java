package com.raltazo.iweight.scan;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的设备：蓝牙设备及其广播名、信号强度、是否已配对、设备类型（ParseData.getDeviceType）和地址
 */
public class ExtendedBluetoothDevice {
	public BluetoothDevice device;
	private String name;
	public int rssi;
	public boolean isBonded;
	private int deviceType;
	private String address;

	public ExtendedBluetoothDevice(BluetoothDevice device, String name, int rssi,
			boolean isBonded, int deviceType, String address) {
		this.device = device;
		this.name = name;
		this.rssi = rssi;
		this.isBonded = isBonded;
		this.deviceType = deviceType;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public String getAddress() {
		return address;
	}
}
