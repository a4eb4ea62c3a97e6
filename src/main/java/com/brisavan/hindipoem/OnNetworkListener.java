/*
 * Callback for the outcome of a network operation: one method for success, one that carries an
 * error message.
 */
package com.brisavan.hindipoem;

public interface OnNetworkListener {
    void onSuccess();
    void onError(String message);
}
