/*
 * Serves one federation token kept in a static field, so every instance returns whatever token was
 * last stored through any instance.
 */
package com.talririo.smartcall.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

public class OssCredentialProvider extends OSSFederationCredentialProvider {

    private static OSSFederationToken federationToken = new OSSFederationToken("","","",0);


    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        return federationToken;
    }

    /**
     * OssHelper's per-region providers copy each token they build in here, so clients still using
     * the shared instance get the newest credentials.
     */
    public void setFederationToken(OSSFederationToken federationToken) {
        OssCredentialProvider.federationToken = federationToken;
    }
}
