/* Replacement for the helper library's HTTP client (com.baijiahulian.common.networkv2), which no
 * registry serves: written from its callers, it hands on to OkHttp. */
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes a successful response body to the call's file, reporting progress, then calls
 * onDownloadFinish. An HTTP error fails with its code and the response.
 */
public abstract class BJDownloadCallback extends BJProgressCallback {
    /**
     * Set by BJNetCall from newDownloadCall.
     */
    File mFile;

    public abstract void onDownloadFinish(BJResponse response, File file);

    @Override
    public void onResponse(BJResponse response) {
        if (!response.isSuccessful()) {
            onFailure(new HttpException(response));
            return;
        }
        ResponseBody body = response.mResponse.body();
        long total = body.contentLength();
        long written = 0;
        File parent = mFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mFile)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                written += count;
                onProgress(written, total);
            }
        } catch (IOException e) {
            onFailure(new HttpException(e));
            return;
        }
        onDownloadFinish(response, mFile);
    }
}
