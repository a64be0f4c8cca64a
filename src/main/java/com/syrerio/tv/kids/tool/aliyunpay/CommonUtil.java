/*
 * Turns a PEM-style key stream into one string. On an IOException it logs the error and returns
 * null.
 */
package com.syrerio.tv.kids.tool.aliyunpay;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommonUtil {

	/**
	 * 获取RSA私钥
	 * 
	 * @param privateKey
	 */
	public static String readRSAKey(InputStream privateKey) {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					privateKey));
			String readLine = null;
			StringBuffer sb = new StringBuffer();
			while ((readLine = br.readLine()) != null) {
				// Lines of five or more characters that start with "-----", such as the BEGIN and
				// END markers, are skipped. The length check keeps substring(0, 5) in range. All
				// other lines are joined with no separator.
				if (readLine != ""
						&& (readLine.length() > 4)
						&& (readLine.substring(0, 5).equals("-----"))) {
					continue;
				} else {
					sb.append(readLine);
				}
			}
			return sb.toString().trim();
		} catch (IOException e) {
			Log.e("error", "InputStream to string error ,", e);
		}
		return null;
	}

}
