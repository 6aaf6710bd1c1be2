/*
 * Posts parameter strings to the SDK's API endpoints and delivers the decrypted reply through a
 * callback. Each endpoint method builds its URL from Constants.API_BASE_URL and runs post on a new
 * thread, so listener callbacks arrive on that background thread, not on the caller's. post sends
 * params as the raw body, treats any status other than 200 as failure, and reads and decrypts the
 * body with AESUtil before calling onSucc. Any exception goes to onFail with its message.
 * installDefaultTrustManagers and DEFAULT_HOSTNAME_VERIFIER set up HTTPS from the platform's
 * defaults.
 */
package com.ql.sdk.net;

import com.vellalor.sdk.util.Constants;
import com.vellalor.sdk.util.MgLog;
import com.ql.sdk.utils.AESUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class VELLALORHttpCliecnt {

    /**
     * 定义Http请求的回调接口
     *
     */
    public static interface AyHttpListener {
        /**
         * Receives the decrypted response text on the thread that ran post.
         */
        void onSucc(String responseBody);

        /**
         * Receives a fixed network-error text for a non-200 status, or an exception message, which
         * can be null.
         */
        void onFail(String reason);
    }

    /**
     * Blocking: the whole exchange runs on the calling thread. On Android's main thread, opening
     * the connection fails with NetworkOnMainThreadException, which is reported through onFail.
     */
    public static void post(String baseUrl, String params,
                             AyHttpListener httpListener) {

        try {

            URL url = new URL(baseUrl);
            HttpURLConnection urlConnection;
            MgLog.msg("baseUrl: " + baseUrl);
            MgLog.msg("params: " + params);

            // Both branches keep the connection in the same HttpURLConnection variable. The HTTPS
            // branch only adds a cast check that an https URL yields an HttpsURLConnection.
            if ((url.getProtocol().toUpperCase()).equals("HTTPS")) {
                urlConnection = (HttpsURLConnection) url.openConnection();
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);

            // 写传入的参数
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    urlConnection.getOutputStream()));
            // Written in the platform default charset, and no Content-Type header is set, unlike
            // GetDataImpl.
            writer.write(params);
            writer.close();

            // 获取响应码
            int rspCode = urlConnection.getResponseCode();
            // Only exactly 200 succeeds. Example: a 201 or 500 response calls onFail with the
            // network-error text, and the body is never read.
            if (rspCode != 200) {
                if (httpListener != null) {
                    httpListener.onFail("网络错误");
                }
                return;
            }

            // 读响应数据
            InputStream in = urlConnection.getInputStream();
            // A null from streamToString makes getBytes below throw NullPointerException, which
            // reaches onFail through the catch, usually with a null message.
            String responseBody = streamToString(in);

            // The encrypted text is taken as bytes in the platform default charset, and the
            // decrypted bytes are decoded the same way.
            byte[] responseBodyBytes = AESUtil.decrypt(responseBody.getBytes());
            String responseBodyS = new String(responseBodyBytes);

            if (httpListener != null) {
                httpListener.onSucc(responseBodyS);
            }
        } catch (Exception e) {
            if (httpListener != null) {
                httpListener.onFail(e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * Captured once at class load; DEFAULT_HOSTNAME_VERIFIER delegates every check to it, so
     * hostname checking stays the platform's.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Gives the same answer as the platform check for every host; it takes effect only on
     * connections it is explicitly set on.
     */
    public static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    };

    /**
     * Install the platform's default certificate validation for HTTPS connections
     */
    public static void installDefaultTrustManagers() {

        // Replaces the process-wide default socket factory for HttpsURLConnection, so connections
        // opened after this call use it. On failure the error is printed and the previous default
        // stays.
        try {
            // Use the platform's default trust managers to validate certificate chains
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's system certificate store.
            tmf.init((KeyStore) null);
            final TrustManager[] trustManagers = tmf.getTrustManagers();

            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new unpooled thread with no way to cancel it; results come only through
     * the listener.
     */
    public static void complexLogin(final String params,
                                    final AyHttpListener httpListener) {
        final String baseUrl = Constants.API_BASE_URL + "/v1.complex_login/index.html";

        new Thread(new Runnable() {

            @Override
            public void run() {

                post(baseUrl, params, httpListener);
            }

        }).start();

    }

    /**
     * Same pattern as complexLogin, posting to the getSpecialParam endpoint.
     */
    public static void complexLoginOpenId(final String params,
                                    final AyHttpListener httpListener) {
        final String baseUrl = Constants.API_BASE_URL + "/v1.complex_login/getSpecialParam";

        new Thread(new Runnable() {

            @Override
            public void run() {
                post(baseUrl, params, httpListener);
            }

        }).start();

    }

    public static void complexPay(final String params,
                                  final AyHttpListener httpListener) {

        final String baseUrl = Constants.API_BASE_URL + "/v1.complex_pay/index.html";

        new Thread(new Runnable() {

            @Override
            public void run() {

                post(baseUrl, params, httpListener);
            }

        }).start();
    }


    /**
     * Same pattern as complexLogin, posting to the checkMd5 verify endpoint.
     */
    public static void checkMd5(final String params,
                                  final AyHttpListener httpListener) {

        final String baseUrl = Constants.API_BASE_URL + "/v2.verify/checkMd5.html";

        new Thread(new Runnable() {

            @Override
            public void run() {

                post(baseUrl, params, httpListener);
            }

        }).start();
    }

    /**
     * Same pattern as complexLogin, posting role data to the role add endpoint.
     */
    public static void uploadRoleInfo(final String params,
                                       final AyHttpListener httpListener) {

        final String baseUrl = Constants.API_BASE_URL + "/v2.role/add";

        new Thread(new Runnable() {

            @Override
            public void run() {

                post(baseUrl, params, httpListener);
            }

        }).start();
    }

    /**
     * Reads the stream to its end in 1024-byte chunks, closes it and decodes with the platform
     * default charset. Any exception, including a null stream, returns null, and a stream that
     * fails mid-read is left open.
     */
    public static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();
            return new String(byteArray);
        } catch (Exception e) {
            return null;
        }
    }
}
