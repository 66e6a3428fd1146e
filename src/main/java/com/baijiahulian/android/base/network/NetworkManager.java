/*
 * Keeps one BJNetworkClient and its request manager behind a shared instance from getInstance, and
 * sends signed GET, POST, upload and download calls through them. initialize must run before any
 * request, because buildParams and buildUrl use the signature and endpoint it stores. Each request
 * copies the caller's params and adds the common params, then builds the URL and signature and
 * runs the call asynchronously. onResponse checks the HTTP status, then reads a JSON envelope of
 * code, msg, data and ts, and sends non-zero codes through the shared error-code filter. Listener
 * callbacks go through DispatchAsync's runInMain step unless the caller asks for background
 * delivery.
 */
package com.baijiahulian.android.base.network;

import android.content.Context;
import android.net.Uri;

import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.utils.DeployManager;
import com.baijiahulian.android.base.utils.DispatchAsync;
import com.baijiahulian.android.base.utils.Filter;
import com.baijiahulian.android.base.utils.FilterManager;
import com.baijiahulian.android.base.utils.JsonUtils;
import com.baijiahulian.android.base.utils.Utils;
import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;

public class NetworkManager {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NetworkManager sInstance;

    public static NetworkManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (sInstance == null) {
            synchronized (NetworkManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaced, never changed in place, by addInterceptor, and mNetRequestManager is rebuilt with
     * it so new calls use the current client.
     */
    private BJNetworkClient mNetworkClient;
    private BJNetRequestManager mNetRequestManager;
    /**
     * Created with the object, so filters can be registered before initialize. onResponse consults
     * it for every non-zero business code.
     */
    private FilterManager<Integer> mErrorCodeFilter = new FilterManager<>();
    /**
     * Put in front of relative api paths by buildUrl; updateEndPoint can change it later.
     */
    private String mEndPoint;
    private ApiSignature mApiSignature;

    /**
     * Builds a client that caches in the app cache directory and uses 30-second connect, read and
     * write timeouts, with logging on in every deploy mode except Release. Calling it again
     * replaces the client, manager, endpoint and signature, but new filters are added to the ones
     * already there. signature must not be null. endpoint may be null only if every api passed
     * later is an absolute http URL.
     */
    public void initialize(Context context, String endpoint, ApiSignature signature, Filter<Integer>... errorCodeFilter) {
        Utils.checkNotNull(signature);

        BJNetworkClient.Builder builder = new BJNetworkClient.Builder()
                .setCacheDir(context.getCacheDir())
                .setConnectTimeoutAtSeconds(30)
                .setReadTimeoutAtSeconds(30)
                .setWriteTimeoutAtSeconds(30);

        mNetworkClient = builder
                .setEnableLog(DeployManager.getInstance().getDeployMode() != DeployManager.DeployMode.Release)
                .setUnCheckCertificate(false).build();
        mNetRequestManager = new BJNetRequestManager(mNetworkClient);
        mEndPoint = endpoint;
        mApiSignature = signature;
        // A varargs call with no filters passes an empty array; the null check covers an explicit
        // null.
        if (errorCodeFilter != null && errorCodeFilter.length > 0) {
            for (int i = 0; i < errorCodeFilter.length; i++) {
                mErrorCodeFilter.registerFilter(errorCodeFilter[i]);
            }
        }
    }

    /**
     * Builds on the current client, so interceptors added earlier stay. Calls started earlier
     * stay on the previous request manager.
     */
    public void addInterceptor(Interceptor interceptor) {
        mNetworkClient = mNetworkClient.newBuilder().addInterceptor(interceptor).build();
        mNetRequestManager = new BJNetRequestManager(mNetworkClient);
    }

    /**
     * Returned so more filters can be registered after initialize.
     */
    public FilterManager<Integer> getErrorCodeFilter() {
        return mErrorCodeFilter;
    }

    public BJNetRequestManager getNetRequestManager() {
        return mNetRequestManager;
    }

    /**
     * Only the current request manager is asked to cancel.
     */
    public void cancel(Object tag) {
        mNetRequestManager.cancelCalls(tag);
    }

    public <T> BJNetCall get(Object sender, String api, Map<String, String> params,
                             Map<String, String> headers,
                             final Class<T> resultClazz, final NetworkListener<T> listener) {
        return get(sender, api, params, headers, resultClazz, listener, false);
    }

    /**
     * When callbackOnBackground is true, the listener is called directly on whatever thread the
     * call reports on. When it is false, the callback is posted through DispatchAsync.
     */
    public <T> BJNetCall get(Object sender, String api, Map<String, String> params,
                             Map<String, String> headers,
                             final Class<T> resultClazz,
                             final NetworkListener<T> listener, final boolean callbackOnBackground) {
        // params becomes a new map with the common params added, so the caller's map is never
        // changed. buildUrl then writes those params and the signature into the query string.
        params = buildParams(params);
        api = buildUrl(api, params, BJNetRequestManager.HttpMethod.GET);
        final BJNetCall call = mNetRequestManager.newGetCall(api, headers);
        call.executeAsync(sender, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                NetworkException networkException = null;
                // A failure with no response and the local-exception code (-1) gets a fixed "check
                // your network connection" message. Any other failure keeps the HttpException's
                // own details.
                if (e.getResponse() == null && e.getCode() == NetworkConfig.CODE_REQUEST_Exception_Local) {
                    networkException = new NetworkException(e.getCode(), "请检查网络连接");
                }
                else {
                    networkException = new NetworkException(e);
                }
                NetworkManager.this.onResponseFailure(networkException, listener, callbackOnBackground);
            }

            @Override
            public void onResponse(BJResponse response) {
                NetworkManager.this.onResponse(response, resultClazz, listener, callbackOnBackground);
            }
        });
        return call;
    }

    public <T> BJNetCall post(Object sender, String api, Map<String, String> params,
                              Map<String, String> headers,
                              final Class<T> resultClazz, final NetworkListener<T> listener) {
        return post(sender, api, params, headers, resultClazz, listener, false);
    }

    /**
     * Unlike get, the params, including the signature that buildUrl adds to the map, are sent as a
     * form-encoded body, and no query string is added to the URL.
     */
    public <T> BJNetCall post(Object sender, String api, Map<String, String> params,
                              Map<String, String> headers,
                              final Class<T> resultClazz, final NetworkListener<T> listener,
                              final boolean callbackOnBackground) {
        params = buildParams(params);
        api = buildUrl(api, params, BJNetRequestManager.HttpMethod.POST);
        // Must come after buildUrl, because for POST buildUrl puts the signature into params
        // instead of into the URL.
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        final BJNetCall call = mNetRequestManager.newPostCall(api, requestBody, headers);
        call.executeAsync(sender, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                NetworkException networkException = null;
                if (e.getResponse() == null && e.getCode() == NetworkConfig.CODE_REQUEST_Exception_Local) {
                    networkException = new NetworkException(e.getCode(), "请检查网络连接");
                }
                else {
                    networkException = new NetworkException(e);
                }
                NetworkManager.this.onResponseFailure(networkException, listener, callbackOnBackground);
            }

            @Override
            public void onResponse(BJResponse response) {
                NetworkManager.this.onResponse(response, resultClazz, listener, callbackOnBackground);
            }
        });
        return call;
    }

    public <T> BJNetCall uploadFile(Object sender, String api, Map<String, String> params,
                                    String fileKey, File file, MediaType mediaType,
                                    final Class<T> resultClazz,
                                    final NetworkProgressListener<T> listener) {
        return uploadFile(sender, api, params, fileKey, file, mediaType, resultClazz, listener, false);
    }

    /**
     * Sends params and the signature as multipart fields, with the one file under fileKey.
     * Progress follows the same thread rule as the result callbacks.
     */
    public <T> BJNetCall uploadFile(Object sender, String api, Map<String, String> params,
                                    String fileKey, File file, MediaType mediaType,
                                    final Class<T> resultClazz,
                                    final NetworkProgressListener<T> listener,
                                    final boolean callbackOnBackground) {
        params = buildParams(params);
        api = buildUrl(api, params, BJNetRequestManager.HttpMethod.POST);
        BJRequestBody requestBody = BJRequestBody.createWithMultiForm(params, fileKey, file, mediaType);
        final BJNetCall call = mNetRequestManager.newPostCall(api, requestBody);
        call.executeAsync(sender, new BJProgressCallback() {
            @Override
            public void onProgress(final long progress, final long total) {
                if (callbackOnBackground) {
                    listener.onProgress(progress, total);
                    return;
                }
                DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
                    @Override
                    public void runInMain() {
                        listener.onProgress(progress, total);
                    }
                });
            }

            @Override
            public void onFailure(HttpException e) {
                // Unlike get and post, every failure here keeps the HttpException's details, with
                // no special message for local errors.
                NetworkException networkException = new NetworkException(e);
                NetworkManager.this.onResponseFailure(networkException, listener, callbackOnBackground);
            }

            @Override
            public void onResponse(BJResponse response) {
                NetworkManager.this.onResponse(response, resultClazz, listener, callbackOnBackground);
            }
        });
        return call;
    }

    /**
     * Has no background option: progress, results and failures are always posted through
     * DispatchAsync.
     */
    public <T> BJNetCall uploadFiles(Object sender, String api, Map<String, String> params,
                                     List<String> files,
                                     final Class<T> resultClazz,
                                     final NetworkProgressListener<T> listener) {
        params = buildParams(params);
        api = buildUrl(api, params, BJNetRequestManager.HttpMethod.POST);
        List<File> uploadFiles = new ArrayList<>();
        List<MediaType> mediaTypes = new ArrayList<>();
        // Each path becomes a File sent as application/octet-stream, and all files go under the
        // same field name "file". A null list throws here, before any call is created.
        for (String path : files) {
            uploadFiles.add(new File(path));
            mediaTypes.add(MediaType.parse("application/octet-stream"));
        }
        BJRequestBody requestBody = BJRequestBody.batchUploadFileForm(params, "file", uploadFiles, mediaTypes);
        final BJNetCall call = mNetRequestManager.newPostCall(api, requestBody);
        call.executeAsync(sender, new BJProgressCallback() {
            @Override
            public void onProgress(final long progress, final long total) {
                DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
                    @Override
                    public void runInMain() {
                        listener.onProgress(progress, total);
                    }
                });
            }

            @Override
            public void onFailure(HttpException e) {
                NetworkException networkException = new NetworkException(e);
                NetworkManager.this.onResponseFailure(networkException, listener, false);
            }

            @Override
            public void onResponse(BJResponse response) {
                NetworkManager.this.onResponse(response, resultClazz, listener, false);
            }
        });
        return call;
    }

    public BJNetCall downloadFile(Object sender, String api, final File destFile,
                                  final NetworkProgressListener<File> listener) {
        return downloadFile(sender, api, destFile, listener, false);
    }

    public BJNetCall downloadFile(Object sender, String api, final File destFile,
                                  final NetworkProgressListener<File> listener,
                                  final boolean callbackOnBackground) {
        // Common params are built so buildUrl can compute a signature. The download call itself
        // gets only the resulting URL and destFile.
        Map<String, String> params = buildParams(null);
        api = buildUrl(api, params, BJNetRequestManager.HttpMethod.POST);
        final BJNetCall call = mNetRequestManager.newDownloadCall(api, destFile);
        call.executeAsync(sender, new BJDownloadCallback() {
            @Override
            public void onDownloadFinish(BJResponse response, final File file) {
                if (callbackOnBackground) {
                    // Downloads report timestamp 0 rather than the -1 used for a missing ts,
                    // because no JSON envelope is read.
                    listener.onSuccess(file, 0);
                    return;
                }
                DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
                    @Override
                    public void runInMain() {
                        listener.onSuccess(file, 0);
                    }
                });
            }

            @Override
            public void onProgress(final long progress, final long total) {
                if (callbackOnBackground) {
                    listener.onProgress(progress, total);
                    return;
                }
                DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
                    @Override
                    public void runInMain() {
                        listener.onProgress(progress, total);
                    }
                });
            }

            @Override
            public void onFailure(HttpException e) {
                NetworkException networkException = new NetworkException(e);
                NetworkManager.this.onResponseFailure(networkException, listener, callbackOnBackground);
            }
        });
        return call;
    }

    /**
     * Copies into a new HashMap so adding the common params never touches the caller's map; null
     * gives only the common params. HashMap iteration order is unspecified, so the order of pairs
     * in the query string is too.
     */
    protected Map<String, String> buildParams(Map<String, String> map) {
        Map<String, String> params = new HashMap<>();
        if (map != null) {
            params.putAll(map);
        }
        mApiSignature.insertApiCommonParams(params);
        return params;
    }

    /**
     * A path not starting with "http" (which also matches "https") is appended to mEndPoint. For
     * GET each pair is written as "key=value&", so the trailing '&' lets signature go last. For
     * example, "/a" with {k=v} gives mEndPoint + "/a?k=v&signature=S". S is computed over the URL
     * up to and including that '&'. Values are URL-encoded (UTF-8), so '&', '=', '#' and other
     * characters in them reach the server as given.
     */
    protected String buildUrl(String endpoint, Map<String, String> params, BJNetRequestManager.HttpMethod method) {
        Utils.checkNotNull(endpoint);
        StringBuilder url = new StringBuilder();
        if (!endpoint.startsWith("http")) {
            Utils.checkNotNull(mEndPoint);
            url.append(mEndPoint);
        }
        url.append(endpoint);
        if (method == BJNetRequestManager.HttpMethod.GET) {
            // A '?' is added only when the URL has none yet.
            if (url.indexOf("?") == -1) {
                url.append("?");
            }
            // Keys are written as given; only values pass through Uri.encode.
            for (String key : params.keySet()) {
                String value = params.get(key);
                url.append(key);
                url.append("=");
                url.append(Uri.encode(value));
                url.append("&");
            }
        }
        // For POST the URL has no query string at this point. params is passed in both cases.
        String signature = mApiSignature.signatureApi(url.toString(), params);
        if (method == BJNetRequestManager.HttpMethod.GET) {
            url.append("signature");
            url.append("=");
            url.append(signature);
        }
        else {
            // This changes params, which is why callers build the request body from params only
            // after this call.
            params.put("signature", signature);
        }
        return url.toString();
    }

    /**
     * Every failure path ends here. When callbackOnBackground is true, listener.onFailure runs on
     * the calling thread; otherwise it is posted through DispatchAsync.
     */
    protected <T> void onResponseFailure(final NetworkException exception, final NetworkListener<T> listener,
                                         final boolean callbackOnBackground) {
        if (callbackOnBackground) {
            listener.onFailure(exception);
            return;
        }
        DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
            @Override
            public void runInMain() {
                listener.onFailure(exception);
            }
        });
    }

    /**
     * Expects a body such as {"code":0,"msg":"...","data":{...},"ts":123}. If code or msg is
     * missing, or the body is not a JSON object, the exception is caught and reported as a
     * NetworkException failure.
     */
    protected <T> void onResponse(BJResponse response, final Class<T> resultClazz, final NetworkListener<T> listener,
                                  final boolean callbackOnBackground) {
        // When isSuccessful is false, the body is not read, and the failure carries the HTTP code
        // and message.
        if (!response.isSuccessful()) {
            onResponseFailure(new NetworkException(response.code(), response.message()), listener, callbackOnBackground);
            return;
        }
        try {
            String jsonStr = response.getResponseString();
            JsonObject jo = JsonUtils.jsonParser.parse(jsonStr).getAsJsonObject();
            final int code = jo.get("code").getAsInt();
            String msg = jo.get("msg").getAsString();
            // When sendNext returns true, the listener gets CODE_REQUEST_Response_interrupt with
            // the server's msg instead of the original code. For example, a filtered code 1001
            // reaches onFailure as -17.
            if (code != NetworkConfig.CODE_REQUEST_Success) {
                NetworkException exception;
                if (mErrorCodeFilter.sendNext(code, msg)) {
                    exception = new NetworkException(NetworkConfig.CODE_REQUEST_Response_interrupt, msg);
                }
                else {
                    exception = new NetworkException(code, msg);
                }
                onResponseFailure(exception, listener, callbackOnBackground);
                return;
            }

            try {
                JsonElement dataElement = jo.get("data");
                final long ts;
                // ts is optional; -1 marks it as missing, as the listener's comment states.
                if (jo.has("ts")) {
                    ts = jo.get("ts").getAsLong();
                }
                else {
                    ts = -1;
                }

                // A missing or JSON-null data field succeeds with a null model, whatever
                // resultClazz is.
                if (dataElement == null || dataElement.isJsonNull()) {
                    if (callbackOnBackground) {
                        listener.onSuccess(null, ts);
                        return;
                    }
                    DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
                        @Override
                        public void runInMain() {
                            listener.onSuccess(null, ts);
                        }
                    });
                    return;
                }

                final T model;
                // For String, a primitive gives its plain text (abc, not "abc"), and an object or
                // array gives its raw JSON. Every other class needs a JSON object, so array or
                // primitive data fails with JsonParseException.
                if (resultClazz == String.class) {
                    model = (T) (dataElement.isJsonPrimitive() ? dataElement.getAsString() : dataElement.toString());
                }
                else if (dataElement.isJsonObject()) {
                    JsonObject result = (JsonObject) dataElement;
                    model = JsonUtils.parseJsonObject(result, resultClazz);
                }
                else {
                    throw new JsonParseException("expect Model. but result is not jsonobject.");
                }

                if (callbackOnBackground) {
                    listener.onSuccess(model, ts);
                    return;
                }
                DispatchAsync.dispatchAsync(new SimpleDispatchRunnable() {
                    @Override
                    public void runInMain() {
                        listener.onSuccess(model, ts);
                    }
                });

            }
            catch (Exception e) {
                // Catches parsing and model errors. onSuccess runs inside this try when
                // callbackOnBackground is true, so an exception thrown by the listener also ends
                // in onFailure.
                NetworkException ex = new NetworkException(e);
                onResponseFailure(ex, listener, callbackOnBackground);
            }
        }
        catch (Exception e) {
            // Catches errors in reading the body and the envelope, such as a body that is not an
            // object or a missing code field.
            NetworkException exception = new NetworkException(e);
            onResponseFailure(exception, listener, callbackOnBackground);
        }
    }

    /**
     * Affects only URLs built after this call; calls already created keep their URL.
     */
    public void updateEndPoint(String endpoint) {
        this.mEndPoint = endpoint;
    }

    /**
     * Callback contract for every request method; callbackOnBackground decides which thread runs
     * it.
     */
    public interface NetworkListener<T> {

        void onFailure(NetworkException exception);

        /**
         * timestamp为接口返回的ts字段，缺失时为-1
         * */
        void onSuccess(T model, long timestamp);
    }

    /**
     * Adds progress reporting for uploads and downloads, on the same thread as the other callbacks
     * of that call.
     */
    public interface NetworkProgressListener<T> extends NetworkListener<T> {

        void onProgress(long progress, long total);
    }

    /**
     * Leaves runInBackground empty, so each use only supplies runInMain, the step that calls the
     * listener.
     */
    private static abstract class SimpleDispatchRunnable implements DispatchAsync.DispatchRunnable {

        @Override
        public void runInBackground() {
        }
    }
}
