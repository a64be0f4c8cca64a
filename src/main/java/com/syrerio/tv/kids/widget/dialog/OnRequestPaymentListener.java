/*
 * Callback interface with a single method that asks for the payment dialog.
 */
package com.syrerio.tv.kids.widget.dialog;

/**
 * 要求付款的事件
 */
public interface OnRequestPaymentListener {
    void showPaymentDialog();
}
