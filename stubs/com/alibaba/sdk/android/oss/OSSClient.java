/*
 * Replacement for the Aliyun OSS client: asyncPutObject PUTs the file to endpoint/bucket/objectKey
 * with its content type and a request signature on a background thread, reports progress per
 * chunk, then success on a 2xx answer, a ServiceException on another answer, and a
 * ClientException when the file or the connection fails or the task is cancelled.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSClient implements OSS {
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        this.credentialProvider = credentialProvider;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<PutObjectResult>();
        // Each call starts a thread of its own and makes one attempt. The real client runs
        // requests on a shared executor and retries failed ones as its configuration allows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(request, put(request, task));
                } catch (ServiceException e) {
                    callback.onFailure(request, null, e);
                } catch (Exception e) {
                    callback.onFailure(request, new ClientException(e.getMessage(), e), null);
                }
            }
        }, "oss-put").start();
        return task;
    }

    private String sign(String contentType, String date, String resource) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(credentialProvider.getAccessKeySecret().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String toSign = "PUT\n\n" + contentType + "\n" + date + "\n" + resource;
        byte[] signature = mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8));
        return "OSS " + credentialProvider.getAccessKeyId() + ":" + Base64.encodeToString(signature, Base64.NO_WRAP);
    }

    private PutObjectResult put(PutObjectRequest request, OSSAsyncTask<PutObjectResult> task) throws Exception {
        File file = new File(request.getUploadFilePath());
        long total = file.length();
        String contentType = request.getMetadata().getContentType() == null
                ? "application/octet-stream" : request.getMetadata().getContentType();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String resource = "/" + request.getBucketName() + "/" + request.getObjectKey();
        InputStream in = new FileInputStream(file);
        // The URL is built path-style as endpoint/bucket/key, without encoding the key. The real
        // client instead puts the bucket into the host name.
        HttpURLConnection conn = (HttpURLConnection) new URL(endpoint + resource).openConnection();
        try {
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("Date", date);
            conn.setRequestProperty("Authorization", sign(contentType, date, resource));
            OutputStream out = conn.getOutputStream();
            byte[] buffer = new byte[8192];
            long sent = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (task.isCanceled()) {
                    throw new IOException("task cancelled");
                }
                out.write(buffer, 0, n);
                sent += n;
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, sent, total);
                }
            }
            out.close();
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new ServiceException(code, conn.getResponseMessage());
            }
            return new PutObjectResult(code, conn.getHeaderField("ETag"));
        } finally {
            in.close();
            conn.disconnect();
        }
    }
}
