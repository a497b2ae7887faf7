/*
 * Feeds a temporary credential, captured at construction, to the COS SDK. The SDK's lifecycle
 * provider calls fetchNewCredentials whenever it needs credentials, and the start and expiry times
 * are passed through so it can judge validity.
 */
package com.alranix.quqioffice.utils.transfer.upload.cos;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

public class MySessionCredentialProvider
        extends BasicLifecycleCredentialProvider {

    private TemCredential temCredential;

    public MySessionCredentialProvider(TemCredential temCredential) {
        this.temCredential = temCredential;
    }

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        // A missing credential object or nested credential yields null instead of a credentials
        // object.
        if (temCredential == null) {
            return null;
        }
        TemCredential.Credential credential = temCredential.getCredential();
        if (credential == null) {
            return null;
        }

        return new SessionQCloudCredentials(credential.getTemSecretId(),
                credential.getTmpSecretKey(), credential.getSessionToken(),
                temCredential.getStartTime(), temCredential.getExpiredTime());
    }

}
