// Stand-in for the Dangbei pay SDK's DangBeiPayActivity, which no registry serves. Billing is not
// rebuilt here: this plain stand-in takes no payment and always answers "not paid". It is not the
// SDK's code.
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started for a result with the order's extras (PID, Pname, Pprice, Pdesc, Pchannel, extra); finishes
 * at once with RESULT_OK and extra "back" = 2 (payment failed), the answer the caller reads as not paid.
 */
public class DangBeiPayActivity extends Activity {

	private static final int BACK_FAILED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("back", BACK_FAILED);
		setResult(RESULT_OK, result);
		finish();
	}
}
