/*
 * Opens the pay dialog from Home with BACK, OK, then checks what each plan tile, the polling and
 * the already-paid button do when the backend never reports a payment. Globals.syrerioPayType is
 * global state, so tearDown sets it back to 2 after the tests that change it.
 */
package com.syrerio.tv.kids.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.extension.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.host.TvHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Users;

/** Buy a membership and "already paid", from Home → BACK → upgrade; every payment answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class DialogUserPayTest {
	private TvHost tv;
	private long id;

	@After
	public void tearDown() {
		tv.close();
		Globals.syrerioPayType = 2;
	}

	private void openPayDialog() {
		tv = new TvHost().launch();
		id = Globals.syreRioUserId;
		tv.press("BACK", "OK");
		assertEquals(R.id.pay_18, tv.focused().getId());
	}

	/**
	 * Gives the image url of the NetworkImageView that is a plan tile's first child; it holds
	 * either the plan's image or a payment QR code.
	 */
	private String tileImage(int tileId) {
		return ((NetworkImageView) ((ViewGroup) tv.dialog().findViewById(tileId)).getChildAt(0)).getImageURL();
	}

	@Test
	public void qrCodeOfEachPlanIsPolledUnpaid_backClosesAndTheUserStaysRegular() {
		openPayDialog();
		String planImage = tileImage(R.id.pay_18);
		tv.press("OK");
		// OK on a plan replaces its image with a QR code whose order id is KO, then the user id,
		// then the plan number 1.
		assertTrue(tileImage(R.id.pay_18), tileImage(R.id.pay_18).contains("/payment/codeImg?orderId=KO" + id + "-1-"));
		tv.press("RIGHT", "OK");
		assertTrue(tileImage(R.id.pay_50).contains("/payment/codeImg?orderId=KO" + id + "-2-"));
		// Choosing the second plan moves the code to it and gives the first tile its plan image
		// back.
		assertEquals("the first plan gets its image back", planImage, tileImage(R.id.pay_18));

		// After 11 s of unpaid polling the dialog is still open and the user stays regular.
		tv.settle(11000);
		assertNotNull("unpaid polls keep the dialog open", tv.dialog());
		tv.press("BACK");
		assertNull(tv.dialog());
		assertEquals(0, Globals.syrerioUserType);
		assertFalse(Users.get(id).paid);
	}

	@Test
	public void huanAndDangbeiPayScreensAnswerUnpaid() {
		openPayDialog();
		int toasts = ShadowToast.shownToastCount();
		// Pay types 3 and 4 each start another pay screen; each unpaid answer adds exactly one
		// failure toast and leaves the dialog open.
		Globals.syrerioPayType = 3;
		tv.press("OK");
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		Globals.syrerioPayType = 4;
		tv.press("OK");
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertNotNull(tv.dialog());
		assertEquals(0, Globals.syrerioUserType);
	}

	@Test
	public void alreadyPaidFindsNoPayment() {
		openPayDialog();
		// UP moves from the first plan to the already-paid button; when the check finds no payment
		// it shows a toast and leaves the user's id and type unchanged.
		tv.press("UP");
		assertEquals(R.id.payed_check, tv.focused().getId());
		tv.press("OK");
		assertEquals("暂未在此设备上查到付费信息!", ShadowToast.getTextOfLatestToast());
		assertEquals(id, Globals.syreRioUserId);
		assertEquals(0, Globals.syrerioUserType);
	}
}
