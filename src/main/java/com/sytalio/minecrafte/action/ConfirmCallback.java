/*
 * Callback pair for a yes-or-no choice: confirm or cancel.
 */
package com.sytalio.minecrafte.action;

public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
