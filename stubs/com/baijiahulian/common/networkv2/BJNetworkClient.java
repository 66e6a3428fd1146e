/* Replacement for the helper library's HTTP client (com.baijiahulian.common.networkv2), which no
 * registry serves: written from its callers, it hands on to OkHttp. */
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class BJNetworkClient {
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    final OkHttpClient mOkHttpClient;

    private BJNetworkClient(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
    }

    /**
     * Starts from this client's settings and interceptors.
     */
    public Builder newBuilder() {
        return new Builder(mOkHttpClient.newBuilder());
    }

    public static class Builder {
        private final OkHttpClient.Builder mBuilder;
        private boolean mEnableLog;
        private boolean mUnCheckCertificate;

        public Builder() {
            this(new OkHttpClient.Builder());
        }

        private Builder(OkHttpClient.Builder builder) {
            mBuilder = builder;
        }

        public Builder setCacheDir(File dir) {
            mBuilder.cache(new Cache(dir, CACHE_SIZE));
            return this;
        }

        public Builder setConnectTimeoutAtSeconds(int seconds) {
            mBuilder.connectTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder setReadTimeoutAtSeconds(int seconds) {
            mBuilder.readTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder setWriteTimeoutAtSeconds(int seconds) {
            mBuilder.writeTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            mEnableLog = enableLog;
            return this;
        }

        /**
         * true accepts any server certificate and host name.
         */
        public Builder setUnCheckCertificate(boolean unCheckCertificate) {
            mUnCheckCertificate = unCheckCertificate;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            mBuilder.addInterceptor(interceptor);
            return this;
        }

        public BJNetworkClient build() {
            if (mEnableLog) {
                mBuilder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC));
            }
            if (mUnCheckCertificate) {
                X509TrustManager trustAll = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                };
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
                    mBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustAll);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                mBuilder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                });
            }
            return new BJNetworkClient(mBuilder.build());
        }
    }
}
