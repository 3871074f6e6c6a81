/*
 * Confirm and cancel pair that the dialogs in DialogHelper report the user's choice through.
 */
package com.sytalio.minecrafte.action;

public interface DialogCallback {
    void onConfirm();
    void onCancel();
}
