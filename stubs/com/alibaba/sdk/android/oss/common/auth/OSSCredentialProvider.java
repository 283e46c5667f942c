/*
 * Replacement for the Aliyun OSS client: the keys that sign each request.
 */
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
    String getAccessKeyId();

    String getAccessKeySecret();
}
