/*
 * Receives EncryptChecker's outcome: whether the team passed, the resolved mode, and any space
 * token.
 */
package com.alranix.quqioffice.encrypt;

public interface CheckCallback {
    void onResult(boolean matched, int mode, String token);
}
