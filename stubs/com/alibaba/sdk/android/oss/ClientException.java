/*
 * Replacement for the Aliyun OSS client: the file or the connection failed, or the task was
 * cancelled.
 */
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
