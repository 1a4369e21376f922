/*
 * Holds one scan result as a name, a device type and an address. The constructor keeps only those
 * three of its arguments, and only the name can be changed after construction.
 */
package com.raltazo.iweight.scan;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的设备：广播名、设备类型（ParseData.getDeviceType）和地址（绑定页面只用到这些，设备、信号强度和配对状态不保存）
 */
public class ExtendedBluetoothDevice {
	private String name;
	private int deviceType;
	private String address;

	public ExtendedBluetoothDevice(BluetoothDevice device, String name, int rssi,
			boolean isBonded, int deviceType, String address) {
		this.name = name;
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
