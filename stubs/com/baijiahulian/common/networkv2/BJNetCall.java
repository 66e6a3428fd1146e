/* Replacement for the helper library's HTTP client (com.baijiahulian.common.networkv2), which no
 * registry serves: written from its callers, it hands on to OkHttp. */
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * One request. Callbacks run on OkHttp's worker thread; a cancelled call reports nothing.
 */
public class BJNetCall {
    private final OkHttpClient mClient;
    private final Request mRequest;
    private final File mDownloadFile;

    BJNetCall(OkHttpClient client, Request request, File downloadFile) {
        mClient = client;
        mRequest = request;
        mDownloadFile = downloadFile;
    }

    /**
     * The tag is what BJNetRequestManager.cancelCalls cancels by; it may be null.
     */
    public void executeAsync(Object tag, final BJNetCallback callback) {
        Request.Builder builder = mRequest.newBuilder().tag(tag);
        if (callback instanceof BJDownloadCallback) {
            ((BJDownloadCallback) callback).mFile = mDownloadFile;
        } else if (callback instanceof BJProgressCallback && mRequest.body() != null) {
            builder.method(mRequest.method(), new ProgressRequestBody(mRequest.body(), (BJProgressCallback) callback));
        }
        mClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    callback.onFailure(new HttpException(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    BJResponse bjResponse = new BJResponse(response);
                    if (!(callback instanceof BJDownloadCallback)) {
                        // Read whole before delivering, so a cancel during the read reports nothing.
                        bjResponse.getResponseString();
                    }
                    if (!call.isCanceled()) {
                        callback.onResponse(bjResponse);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Reports the bytes of the request body as they are written.
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody mBody;
        private final BJProgressCallback mCallback;

        ProgressRequestBody(RequestBody body, BJProgressCallback callback) {
            mBody = body;
            mCallback = callback;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                private long mWritten;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    mCallback.onProgress(mWritten, total);
                }
            });
            mBody.writeTo(countingSink);
            countingSink.flush();
        }
    }
}
