package com.alranix.quqioffice.widget.encryptedspace;

import com.alranix.quqioffice.model.PrivateSpaceToken;

/**
 * onTokenReceived gets the token of the encrypted space; onCancel fires when the dialog closes
 * without one.
 */
public interface EncryptedSpaceListener {
    void onTokenReceived(PrivateSpaceToken token);
    void onCancel();
}
