// Stand-in for the Huan pay screen (extension.huanpay.activity.HuanPayActivity), which hands the order
// to the Huan pay SDK that no registry serves. Billing is not rebuilt here: this plain stand-in takes
// no payment and always answers "not paid".
package com.syrerio.tv.kids.extension.huanpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started for a result (request 2017) with the order's extras (productName, productPrice,
 * appSerialNo, noticeUrl, ...); finishes at once with RESULT_OK and extra "state" = 0, which the
 * caller reads as "payment failed".
 */
public class HuanPayActivity extends Activity {

	private static final int STATE_NOT_PAID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("state", STATE_NOT_PAID);
		setResult(RESULT_OK, result);
		finish();
	}
}
