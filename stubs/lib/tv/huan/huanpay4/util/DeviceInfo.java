// Stand-in for the Huan pay SDK 4's tv.huan.huanpay4.util.DeviceInfo, which no registry serves: only
// what this app reads. It is not the SDK's code.
package tv.huan.huanpay4.util;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's identity for Huan pay. mac is the first network interface's hardware address; the
 * Huan account fields (huanID, termUnitNo, termUnitParam) come from a Huan TV's own system, which a
 * plain device lacks, so they stay null.
 */
public class DeviceInfo {

	private static DeviceInfo sInstance;

	public String huanID;
	public String mac;
	public String termUnitNo;
	public String termUnitParam;

	private DeviceInfo() {
		mac = readMac();
	}

	public static synchronized DeviceInfo getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DeviceInfo();
		}
		return sInstance;
	}

	private static String readMac() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] address = nif.getHardwareAddress();
				if (address != null && address.length == 6) {
					StringBuilder sb = new StringBuilder();
					for (byte b : address) {
						if (sb.length() > 0) {
							sb.append(':');
						}
						sb.append(String.format("%02x", b & 0xff));
					}
					return sb.toString();
				}
			}
		} catch (SocketException e) {
			// no interfaces to read: mac stays null
		}
		return null;
	}

	@Override
	public String toString() {
		return "DeviceInfo{huanID=" + huanID + ", mac=" + mac + ", termUnitNo=" + termUnitNo
				+ ", termUnitParam=" + termUnitParam + "}";
	}
}
