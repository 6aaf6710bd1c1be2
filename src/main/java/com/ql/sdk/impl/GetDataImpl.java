/*
 * Sends a request bean as an encrypted JSON POST to a given URL and returns the decrypted reply
 * text, then parses login or payment replies into result objects. login and pay both call
 * doRequest, which opens the connection into the shared urlConn field and returns its response
 * stream. parseIs2Str then reads that stream, decrypts it with AESUtil and disconnects urlConn in
 * its finally block. So each doRequest must be followed by parseIs2Str on the same instance before
 * another request starts. Request and read failures are printed and usually yield a null string,
 * which the parse methods cannot accept.
 */
package com.ql.sdk.impl;

import android.content.Context;

import com.ql.sdk.bean.BaseBean;
import com.ql.sdk.bean.LoginBean;
import com.ql.sdk.bean.PayBean;
import com.ql.sdk.listener.LoginResultParam;
import com.ql.sdk.listener.PayResultParam;
import com.ql.sdk.utils.AESUtil;
import com.ql.sdk.utils.EncryptInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDataImpl {
    /**
     * Created by the first getInstance call and then returned to every later caller.
     */
    private static GetDataImpl instance = null;
    /**
     * Links the two halves of one request: set by doRequest and closed by parseIs2Str, so it holds
     * only the most recent connection.
     */
    HttpURLConnection urlConn = null;

    private GetDataImpl() {
    }

    public static GetDataImpl getInstance() {
        if (instance == null) {
            instance = new GetDataImpl();
        }

        return instance;
    }

    /**
     * Returns the decrypted reply or null on failure; feed a non-null result to parseLoginResult.
     */
    public String login(final Context context, final String urls, final LoginBean beanParam) {
        InputStream is = doRequest(context, urls, beanParam);
        return parseIs2Str(is);
    }

    public String pay(final Context context, final String urls, final PayBean beanParam) {
        InputStream is = doRequest(context, urls, beanParam);
        return parseIs2Str(is);
    }

    /**
     * Returns the response body stream, or null if any step throws; the exception is only printed.
     * The body is the EncryptInterceptor output turned into a UTF-8 String and sent with
     * writeBytes, which writes the low eight bits of each char.
     */
    private InputStream doRequest(final Context context, final String urls, final BaseBean param) {
        InputStream is = null;
        try {
            URL url = new URL(urls);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setDoOutput(true);    //connection.getOutputStream()会隐式将请求方式设置为POST请求。
            urlConn.setDoInput(true);

            urlConn.setRequestMethod("POST");//只能大写
            urlConn.setUseCaches(false); // Post请求不能使用缓存

            urlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConn.connect();// 建立连接

            //设置参数
            DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());// 输出到连接
            byte[] encryptBytes = new EncryptInterceptor().encrypt(context, param);
            out.writeBytes(new String(encryptBytes, "utf-8"));
            out.flush();
            out.close(); // flush and close
            System.out.println(param);
            is = urlConn.getInputStream(); /// 接收响应
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Reads the whole stream in 1024-byte chunks, decodes it with the platform default charset and
     * passes those bytes to AESUtil.decrypt. A null stream from a failed doRequest throws
     * NullPointerException at read, which is printed and leaves the result null.
     */
    private String parseIs2Str(final InputStream is) {
        String resultData = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[1024]; // 每次读取1024字节
        int len;
        try {
            while ((len = is.read(b)) != -1) {
                baos.write(b, 0, len);
            }
            String rawData = new String(baos.toByteArray());
            resultData = new String(AESUtil.decrypt(rawData.getBytes()));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally { // 关闭链接
            try {
                if (is != null) {
                    is.close();
                }
                baos.close();
                // Relies on doRequest having set urlConn for this same request.
                urlConn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultData;
    }

    /**
     * Returns null unless code is 1 and data holds a non-null username; a missing or null code
     * counts as -1. Example: code 0 with message "denied" prints "prefix error: 0  denied" and
     * returns null.
     */
    public LoginResultParam parseLoginResult(final String result) throws JSONException {
        JSONObject obj = new JSONObject(result);
        int code = -1;
        if (!obj.isNull("code")) {
            code = obj.optInt("code");
        }
        String message = obj.optString("message");
        JSONObject dataJObj = obj.optJSONObject("data");
        if (code != 1 || dataJObj == null || dataJObj.isNull("username")) {
            System.out.println("prefix error: " + code + "  " + message);
            return null;
        }

        LoginResultParam lrp = new LoginResultParam();
        lrp.setUsername(dataJObj.optString("username"));
        // logintime must be present and numeric: getString throws JSONException when it is absent,
        // and parseLong throws NumberFormatException for text such as "abc"; "12345" becomes
        // 12345L.
        lrp.setLogintime(Long.parseLong(dataJObj.getString("logintime")));
        lrp.setSign(dataJObj.optString("sign"));
        lrp.setToken(dataJObj.optString("token"));
        lrp.setExtparam(dataJObj.optString("extparam"));

        return lrp;
    }

    /**
     * Looser than parseLoginResult: only code 1 and a data object are required, and a missing
     * username or orderid becomes an empty string through optString.
     */
    public PayResultParam parsePayResult(final String result) throws JSONException {

        JSONObject obj = new JSONObject(result);
        // 解析数据
        int code = -1;
        if (!obj.isNull("code")) {
            code = obj.optInt("code");
        }
        String message = obj.optString("message");
        JSONObject dataJObj = obj.optJSONObject("data");
        if (code != 1 || dataJObj == null) {
            System.out.println("prefix error: " + code + "  " + message);
            return null;
        }

        PayResultParam prp = new PayResultParam();
        prp.setUsername(dataJObj.optString("username"));
        prp.setOrderId(dataJObj.optString("orderid"));

        return prp;
    }
}
