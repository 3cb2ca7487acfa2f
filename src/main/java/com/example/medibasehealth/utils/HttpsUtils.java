/*
 * Runs HTTP GET and POST requests that carry and return JSON-mapped beans, one background thread
 * per request, and reports the results through callbacks. The public returnBean(s)… methods pick
 * the request headers and the body format, then hand off to getBeansFromWeb_get or
 * getBeansFromWeb_post. Those turn each map entry (URL to request bean) into a thread that
 * serializes the bean, sends it through submitGetData or submitPostData and parses the reply into
 * the same bean class. Every callback runs on a worker thread, not on the Android main thread. The
 * static sSMS flag is shared by all POST calls.
 */
package com.example.medibasehealth.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.medibasehealth.bean.IBean;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpsUtils {
    /**
     * Read by each POST worker when it builds its body, so changing it affects requests already
     * queued but not yet serialized; when true the JSON text is passed through AESUtil.encrypt
     * before it is sent.
     */
    public static boolean sSMS=false;
    private static final String TAG = "HttpsUtils";
    /**
     * Each request produces one per-bean call and one map call, both from the worker thread that
     * ran that request.
     */
    public interface OnResultFromWeb {
        void onResult(String key, IBean iBean);

        void onResult(Bitmap bitmap);

        void onResult(Map<String, IBean> maps);
    }

    /**
     * Has empty bodies so callers can override only the callbacks they need; every request method
     * takes this class rather than the interface.
     */
    public static class OnResultFromWebImpl implements OnResultFromWeb {

        @Override
        public void onResult(String key, IBean iBean) {

        }

        @Override
        public void onResult(Bitmap bitmap) {

        }

        @Override
        public void onResult(Map<String, IBean> maps) {

        }
    }

    /**
     * Wraps one URL and bean in a one-entry map, so a single request goes through the same
     * threaded path as a batch.
     */
    public static void returnBeanFromWeb_get(String url, IBean iBean, OnResultFromWebImpl onResultFromWeb) {
        Map<String, IBean> maps = new HashMap<>();
        maps.put(url, iBean);
        returnBeansFromWeb_get(maps, onResultFromWeb);
    }

    /**
     * GET requests send only the requested-with header and no body; the request bean is used only
     * for its class, which selects the response type.
     */
    public static void returnBeansFromWeb_get(Map<String, IBean> map, OnResultFromWebImpl onResultFromWeb) {
        Map<String, String> requsetProperties = new HashMap<>();
        requsetProperties.put("requested-with", "android");
        getBeansFromWeb_get(map, requsetProperties, onResultFromWeb);
    }

    public static void returnBeanFromWeb_post(String url, IBean iBean, OnResultFromWebImpl onResultFromWeb) {
        Map<String, IBean> maps = new HashMap<>();
        maps.put(url, iBean);
        returnBeansFromWeb_post(maps, onResultFromWeb);

    }

    /**
     * The bean's JSON becomes the value of a form field named jsonBean, so the body looks like
     * jsonBean=<url-encoded json>.
     */
    public static void returnBeansFromWeb_post(Map<String, IBean> map, OnResultFromWebImpl onResultFromWeb) {
        Map<String, String> requsetProperties = new HashMap<>();
        requsetProperties.put("requested-with", "android");
        requsetProperties.put("Content-Type", "application/x-www-form-urlencoded");
        getBeansFromWeb_post(map, "jsonBean", requsetProperties, onResultFromWeb);
    }

    /**
     * A null paramKey makes getBeansFromWeb_post send the bean's JSON as the raw request body
     * instead of a form field.
     */
    public static void returnQRCodeFromWeb_Post(Map<String, IBean> map, OnResultFromWebImpl onResultFromWeb) {
        Map<String, String> requsetProperties = new HashMap<>();
        requsetProperties.put("Content-Type", "application/json");
        getBeansFromWeb_post(map, null, requsetProperties, onResultFromWeb);
    }

    /**
     * Applies only a connect timeout of 6000 ms; decodeStream reads the whole response body
     * straight into a Bitmap.
     */
    private static Bitmap submitGetData_BitmapOfQRCode(String url) throws Exception {
        URL getUrl = new URL(url);
        DLog.e(TAG, "request url: " + url);
        URLConnection connection = getUrl.openConnection();
        connection.setConnectTimeout(6000);
        connection.setRequestProperty("requested-with", "android");
        Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
        return bitmap;
    }

    /**
     * Starts one thread per map entry, and all of them share responseBeanMap, so results arrive in
     * completion order, not in map order.
     */
    private static void getBeansFromWeb_get(Map<String, IBean> map, Map<String, String> requsetProperties, OnResultFromWebImpl onResultFromWeb) {
        Map<String, IBean> responseBeanMap = Collections.synchronizedMap(new HashMap<String, IBean>());
        for (Map.Entry<String, IBean> entry : map.entrySet()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stays empty if the entry's bean is null, because getClass then throws before
                    // it is reassigned; the failure is then reported under the key "".
                    String beanName = "";
                    try {
                        beanName = entry.getValue().getClass().getSimpleName();
                        DLog.e(TAG, "request url: " + entry.getKey());
                        String responseJson = submitGetData(entry.getKey(), requsetProperties);
                        DLog.e(TAG, "response json: " + responseJson);
                        IBean responseBean = JsonSeriaUtil.beanFromJson(responseJson, entry.getValue().getClass());
                        // Keys are simple class names, so two entries whose beans have the same
                        // class overwrite each other's result in the shared map.
                        responseBeanMap.put(beanName, responseBean);
                        onResultFromWeb.onResult(beanName, responseBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed request still leaves a null entry in the map, so callers can
                        // tell that a bean finished but failed from one that hasn't finished yet.
                        responseBeanMap.put(beanName, null);
                        onResultFromWeb.onResult(beanName, null);
                    }
                    // The map callback fires once per request with the results finished so far, so
                    // an early one may be partial. The copy is made while holding the map's lock,
                    // so the callback receives a stable map while other threads keep writing.
                    Map<String, IBean> snapshot;
                    synchronized (responseBeanMap) {
                        snapshot = new HashMap<>(responseBeanMap);
                    }
                    onResultFromWeb.onResult(snapshot);
                }
            }).start();
        }

    }

    /**
     * Mirrors the GET path, but also serializes the request bean and, depending on paramKey, sends
     * it either as a form field or as the raw body.
     */
    private static void getBeansFromWeb_post(Map<String, IBean> map, String paramKey, Map<String, String> requsetProperties, OnResultFromWebImpl onResultFromWeb) {
        Map<String, IBean> responseBeanMap = Collections.synchronizedMap(new HashMap<String, IBean>());
        for (Map.Entry<String, IBean> entry : map.entrySet()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String beanName = "";
                    try {
                        beanName = entry.getValue().getClass().getSimpleName();
                        DLog.e(TAG, "request url: " + entry.getKey());
                        String requestJson = JsonSeriaUtil.beanToJson(entry.getValue());
                        DLog.e(TAG, "request json: " + requestJson);
                        if (sSMS){
                            requestJson = AESUtil.encrypt(requestJson);
                            DLog.e(TAG, "request json: " + requestJson);
                        }
                        String responseJson = null;
                        // Non-null paramKey leads to a form-encoded body through
                        // getRequestBodyData, and null sends the JSON text as-is.
                        if (paramKey != null) {
                            Map<String, String> params = new HashMap<>();
                            params.put(paramKey, requestJson);
                            responseJson = submitPostData(entry.getKey(), params, null, requsetProperties);
                        } else {
                            responseJson = submitPostData(entry.getKey(), null, requestJson, requsetProperties);
                        }
                        DLog.e(TAG, "response json: " + responseJson);
                        IBean responseBean = JsonSeriaUtil.beanFromJson(responseJson, entry.getValue().getClass());
                        responseBeanMap.put(beanName, responseBean);
                        onResultFromWeb.onResult(beanName, responseBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        responseBeanMap.put(beanName, null);
                        onResultFromWeb.onResult(beanName, null);
                    }
                    Map<String, IBean> snapshot;
                    synchronized (responseBeanMap) {
                        snapshot = new HashMap<>(responseBeanMap);
                    }
                    onResultFromWeb.onResult(snapshot);
                }
            }).start();
        }

    }

    /**
     * Exactly one of params and postData is used: params == null selects postData, which must then
     * be non-null.
     */
    private static String submitPostData(String url, Map<String, String> params, String postData, Map<String, String> requsetProperties) throws Exception {
        byte[] data = null;
        if (params == null) {
            data = postData.getBytes("UTF-8");
        } else {
            data = getRequestBodyData(params, "UTF-8");
        }

        URL postUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
        connection.setConnectTimeout(6000);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        // Set from the encoded byte count before the caller's headers are applied, so a
        // caller-supplied Content-Length would replace it.
        connection.setRequestProperty("Content-Length", String.valueOf(data.length));

        Iterator<Map.Entry<String, String>> iterator = requsetProperties.entrySet().iterator();
        Map.Entry<String, String> entry;
        // 为请求设置请求属性
        while (iterator.hasNext()) {
            entry = iterator.next();
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        try {
            // 将data数据通过OutputStream对象写入到URLConnection中
            OutputStream outputStream = connection.getOutputStream();
            try {
                outputStream.write(data);
            } finally {
                outputStream.close();
            }

            int responseCode = connection.getResponseCode();
            // Only status 200 returns a body; any other status returns null without throwing, and
            // that null then goes to the JSON parser.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // 将数据读出来，使用一个字符串缓冲区
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }
                    // Decoded with the platform default charset, unlike submitGetData, which
                    // decodes as UTF-8.
                    return new String(bos.toByteArray());
                } finally {
                    inputStream.close();
                }
            }

            return null;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Sends a plain GET with the given headers and returns the body as UTF-8 text; an error status
     * makes getInputStream throw, which reaches the worker's catch block.
     */
    private static String submitGetData(String url, Map<String, String> requsetProperties) throws Exception {
        URL getUrl = new URL(url);
        URLConnection connection = getUrl.openConnection();
        connection.setConnectTimeout(6000);

        // 为请求设置请求属性
        Iterator<Map.Entry<String, String>> iterator = requsetProperties.entrySet().iterator();
        Map.Entry<String, String> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }

        InputStream is = connection.getInputStream();
        // 封装InputStream对象
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        BufferedReader reader = new BufferedReader(isr);
        // 读取到一个StringBuilder对象中
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            // readLine strips line endings, so a multi-line response is joined with no separator,
            // which JSON parsing tolerates between tokens.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } finally {
            // 关闭打开对象
            reader.close();
            isr.close();
            is.close();
        }

        return builder.toString();
    }

    // 将Map数据封装成流数据
    private static byte[] getRequestBodyData(Map<String, String> params, String encode) {
        // Builds key=value pairs joined by &, URL-encoding only the values, e.g. {jsonBean:
        // "{\"a\":1}"} becomes jsonBean=%7B%22a%22%3A1%7D.
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> map : params.entrySet()) {
                builder.append(map.getKey()).append("=")
                        .append(URLEncoder.encode(map.getValue(), encode))
                        .append("&");
            }
            // Drops the trailing &; with an empty map the index is -1, the exception is caught,
            // and an empty body is returned.
            builder.deleteCharAt(builder.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString().getBytes();
    }
}
