/*
 * Builds a COS client for the given temporary credential. The region and HTTPS config is created
 * once and shared by all later calls, while each call gets a new provider and service bound to its
 * own credential.
 */
package com.alranix.quqioffice.utils.transfer.upload.cos;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;

public class CosService {

    private static CosXmlServiceConfig serviceConfig;

    public static CosXmlService getCosService(Context context, TemCredential temCredential) {
        if (serviceConfig == null) {
            serviceConfig = new CosXmlServiceConfig.Builder()
                    .setRegion("ap-shanghai")
                    .isHttps(true)
                    .builder();
        }
        MySessionCredentialProvider credentialProvider
                = new MySessionCredentialProvider(temCredential);
        return new CosXmlService(context, serviceConfig, credentialProvider);
    }

}
