/*
 * Sends HTTP requests on background threads and hands each result to an OnResultFromWebImpl
 * callback. Bean requests map a URL to an IBean. GET sends only the URL, while POST serializes the
 * bean through JsonSeriaUtil, optionally encrypts it, and sends it either as a form field or as a
 * raw body. Every bean response is parsed back into the request bean's class. The public return*
 * methods build header maps and delegate to threaded workers, which call submitGetData or
 * submitPostData for the blocking connection work. Multipart upload and the raw-JSON post deliver
 * plain strings instead of beans.
 */
package com.brivevia.medibasehealth.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.brivevia.devices.bt4.BleLog;
import com.brivevia.medibasehealth.bean.IBean;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HttpsUtils {

    private static final String TAG = "HttpsUtils";
    /**
     * Multipart boundary written before every part and, with a trailing "--", once after the last
     * part; it has to match the boundary named in the multipart Content-Type header.
     */
    private static String BOUNDARY = "----WebKitFormBoundaryDwvXSRMl0TBsL6kW"; // 数据分隔线
    /**
     * Global switch read by each POST worker at send time; when true the request JSON is replaced
     * by the AESUtil.encrypt output before it is sent, while responses are parsed here without any
     * reverse step.
     */
    public static boolean sSMS = false;// 加密

    /**
     * Wraps one URL and response-bean template in a one-entry map so the multi-request path
     * handles it; callbacks then come from a worker thread.
     */
    public static void returnBeanFromWeb_get(String url, IBean bean, OnResultFromWebImpl onResultFromWeb) {
        Map<String, IBean> map = new HashMap<String, IBean>();
        map.put(url, bean);
        returnBeansFromWeb_get(map, onResultFromWeb);
    }

    /**
     * Map keys are full request URLs and values are bean instances whose classes decide what each
     * response is parsed into.
     */
    public static void returnBeansFromWeb_get(Map<String, IBean> map, OnResultFromWebImpl onResultFromWeb) {
        Map<String, String> requsetProperties = new HashMap<String, String>();
        requsetProperties.put("requested-with", "android");
        getBeansFromWeb_get(map, requsetProperties, onResultFromWeb);
    }

    /**
     * The key is the URL to post to; the bean serves both as the request body and as the template
     * for the response type.
     */
    public static void returnBeanFromWeb_post(String key, IBean requestBean, OnResultFromWebImpl onResultFromWeb) {
        Map<String, IBean> map = new HashMap<String, IBean>();
        map.put(key, requestBean);
        returnBeansFromWeb_post(map, onResultFromWeb);
    }

    /**
     * Each bean goes out form-encoded under the field name jsonBean, so the body looks like
     * jsonBean=<URL-encoded JSON>.
     */
    public static void returnBeansFromWeb_post(Map<String, IBean> map, OnResultFromWebImpl onResultFromWeb) {
        Map<String, String> requsetProperties = new HashMap<String, String>();
        requsetProperties.put("requested-with", "android");
        requsetProperties.put("Content-Type", "application/x-www-form-urlencoded");
        getBeansFromWeb_post(map, "jsonBean", requsetProperties, onResultFromWeb);
    }

    /**
     * Sends the string map as one JSON object body with fixed JSON, language and credential
     * headers; the reply arrives through onResult(String) rather than as a bean.
     */
    public static void returnBeansFromLepuaiecg_post(String url, Map<String, String> map, OnResultFromWebImpl onResultFromWeb) {
        Map<String, String> requsetProperties = new HashMap<String, String>();
        requsetProperties.put("requested-with", "android");
        requsetProperties.put("Content-Type", "application/json;charset=utf-8");
        requsetProperties.put("secret", "YOUR_SECRET");
        requsetProperties.put("language", "en-US");
        requsetProperties.put("access-token", "YOUR_ACCESS_TOKEN");
        getBeansFromLePu(url, map, requsetProperties, onResultFromWeb);
    }
    /**
     * Passing null as the parameter key makes the POST worker send the bean JSON itself as the
     * body, under a JSON content type.
     */
    public static void returnQRCodeFromWeb_Post(Map<String, IBean> map, OnResultFromWebImpl onResultFromWeb) {
        Map<String, String> requsetProperties = new HashMap<String, String>();
        requsetProperties.put("Content-Type", "application/json");
        getBeansFromWeb_post(map, null, requsetProperties, onResultFromWeb);
    }

    /**
     * Fetches an image by GET and decodes it; BitmapFactory.decodeStream returns null when the
     * bytes are not a decodable image, and only the 6-second connect timeout is set.
     */
    private static Bitmap submitGetData_BitmapOfQRCode(String strUrl) throws Exception {
        URL url = new URL(strUrl);

        DLog.e(TAG, "request url: " + strUrl);
        URLConnection conn = url.openConnection();
        conn.setConnectTimeout(6 * 1000);
        conn.setRequestProperty("requested-with", "android");
        InputStream inputStream = conn.getInputStream();
        return BitmapFactory.decodeStream(inputStream);
    }

    /**
     * Starts one thread per entry, so requests run in parallel and finish in any order. Each
     * thread reports its own result, then a copy of all results gathered so far, so onResult(Map)
     * fires once per entry and the last copy taken holds every result. Results are keyed by the
     * bean's simple class name, so two entries whose beans share a class collapse onto one key.
     */
    private static void getBeansFromWeb_get(final Map<String, IBean> map, final Map<String, String> requsetProperties, final OnResultFromWebImpl onResultFromWeb) {
        final Map<String, IBean> responseBeanMap = Collections.synchronizedMap(new HashMap<String, IBean>());
        for (final Map.Entry<String, IBean> entry : map.entrySet()) {
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Stays empty if reading the bean fails before assignment, for example
                            // on a null map value, so that failure is reported under "".
                            String className = "";
                            try {
                                className = entry.getValue().getClass().getSimpleName();
                                String strUrl = entry.getKey();
                                DLog.e(TAG, "request url: " + strUrl);
                                String json = submitGetData(strUrl, requsetProperties);
                                DLog.e(TAG, "response json: " + json);
                                IBean obj = JsonSeriaUtil.beanFromJson(json, entry.getValue().getClass());
                                responseBeanMap.put(className, obj);
                                onResultFromWeb.onResult(className, obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed request still records null under its key so the
                                // aggregate map shows it.
                                responseBeanMap.put(className, null);
                                onResultFromWeb.onResult(className, null);
                            }
                            Map<String, IBean> snapshot;
                            // Building the copy while holding the synchronized map's lock keeps
                            // other threads' puts out during iteration.
                            synchronized (responseBeanMap) {
                                snapshot = new HashMap<String, IBean>(responseBeanMap);
                            }
                            onResultFromWeb.onResult(snapshot);
                        }
                    }
            ).start();
        }
    }

    /**
     * Same threading and result reporting as the GET worker. requestParamKey chooses the body
     * format: non-null wraps the JSON as a URL-encoded form field of that name, and null sends the
     * JSON bytes unchanged.
     */
    private static void getBeansFromWeb_post(final Map<String, IBean> map, final String requestParamKey, final Map<String, String> requsetProperties, final OnResultFromWebImpl onResultFromWeb) {
        final Map<String, IBean> responseBeanMap = Collections.synchronizedMap(new HashMap<String, IBean>());
        for (final Map.Entry<String, IBean> entry : map.entrySet()) {
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            String className = "";
                            try {
                                className = entry.getValue().getClass().getSimpleName();
                                String strUrl = entry.getKey();
                                Log.e(TAG, "request url: " + strUrl);
                                // Only fields marked with Gson's Expose annotation are written.
                                String requestJson = JsonSeriaUtil.beanToJson(entry.getValue());
                                Log.e(TAG, "request json: " + requestJson);
                                if (sSMS) {
                                    requestJson = AESUtil.encrypt(requestJson);
                                    Log.e(TAG, "request json: " + requestJson);
                                }
                                String json = "";
                                if (requestParamKey != null) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put(requestParamKey, requestJson);
                                    json = submitPostData(entry.getKey(), params, null, requsetProperties);
                                } else {
                                    json = submitPostData(entry.getKey(), null, requestJson, requsetProperties);
                                }
                                Log.e(TAG, "response json: " + json);
                                // For a non-200 status submitPostData returned null, which parses
                                // to a null bean that then reaches the callback.
                                IBean obj = JsonSeriaUtil.beanFromJson(json, entry.getValue().getClass());
                                responseBeanMap.put(className, obj);
                                onResultFromWeb.onResult(className, obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseBeanMap.put(className, null);
                                onResultFromWeb.onResult(className, null);
                            }
                            Map<String, IBean> snapshot;
                            synchronized (responseBeanMap) {
                                snapshot = new HashMap<String, IBean>(responseBeanMap);
                            }
                            onResultFromWeb.onResult(snapshot);
                        }
                    }
            ).start();
        }
    }

    /**
     * Makes one POST on its own thread with the map serialized by Gson as a JSON object, e.g.
     * {"id":"7"}; the response text, or null for a non-200 status, goes to onResult(String).
     */
    private static void getBeansFromLePu(final String url, final Map<String, String> map, final Map<String, String> requsetProperties, final OnResultFromWebImpl onResultFromWeb) {

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        String json = "";
                        try {
                            json = new Gson().toJson(map);
                            json = submitPostData(url, null, new Gson().toJson(map), requsetProperties);
                            BleLog.e(TAG, "response json: " + json);
                            onResultFromWeb.onResult(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BleLog.e(TAG, "response json: Exception");
                            onResultFromWeb.onResult(json);
                        }
                    }
                }
        ).start();

    }

    /**
     * Blocking POST: with params null the json string is sent as UTF-8 bytes, otherwise params are
     * form-encoded. Returns the whole body for HTTP 200 and null for any other status, while
     * connection and I/O failures propagate as exceptions.
     */
    private static String submitPostData(String strUrl, Map<String, String> params, String json, Map<String, String> requsetProperties) throws Exception {
        // If params and json are both null this throws a NullPointerException before any
        // connection opens.
        byte[] data = params == null ? json.getBytes("UTF-8") : getRequestBodyData(params, "UTF-8");
        URL url = new URL(strUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(6 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);
        // Content-Length counts bytes, not characters, so multi-byte UTF-8 text is measured
        // correctly; caller headers are applied afterwards and could replace it.
        conn.setRequestProperty("Content-Length", String.valueOf(data.length));
        for (Map.Entry<String, String> entry : requsetProperties.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }

        try {
            // The body is written completely and its stream closed before getResponseCode, which
            // waits for the server's reply.
            OutputStream outputStream = conn.getOutputStream();
            try {
                outputStream.write(data);
            } finally {
                outputStream.close();
            }
            int response = conn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                InputStream inptStream = conn.getInputStream();
                try {
                    ByteArrayOutputStream dataOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // Reads in 1024-byte blocks until read returns -1 at end of stream.
                    while ((len = inptStream.read(buffer)) != -1) {
                        dataOutputStream.write(buffer, 0, len);
                    }
                    // The collected bytes are decoded with the platform default charset.
                    return new String(dataOutputStream.toByteArray());
                } finally {
                    inptStream.close();
                }
            }
            return null;
        } finally {
            // The outer finally releases the connection on success, on a non-200 status and on
            // exceptions alike.
            conn.disconnect();
        }
    }

    /**
     * Blocking GET with only a 6-second connect timeout; a status that makes getInputStream throw
     * propagates to the calling worker.
     */
    private static String submitGetData(String strUrl, Map<String, String> requestProperties) throws Exception {

        URL url = new URL(strUrl);
        URLConnection conn = url.openConnection();
        conn.setConnectTimeout(6 * 1000);
        for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        InputStream inputStream = conn.getInputStream();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder stringBuilder = new StringBuilder();
        String temp;
        try {
            // readLine drops line terminators, so a multi-line body comes back joined without
            // newlines; JSON parsing is unaffected.
            while ((temp = reader.readLine()) != null) {
                stringBuilder.append(temp);
            }
        } finally {
            // Closing the reader also closes the streams it wraps, so the two later closes act on
            // already closed streams.
            reader.close();
            inputStreamReader.close();
            inputStream.close();
        }
        return stringBuilder.toString();
    }

        /**
         * Uploads files and text fields as one multipart/form-data POST on a background thread and
         * passes the response text to onResult(String). Only an HTTP 200 response is delivered
         * this way; an exception delivers an empty string.
         */
        public static void SetFile_returnBeanFromWeb_post(final String urlstr, final Map<String,String> params, final Map<String,File> files,final OnResultFromWebImpl onResultFromWeb) {
            new Thread(
            new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URL url = new URL(urlstr);
                                BleLog.e(TAG, "request url: " + urlstr);
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                conn.setDoOutput(true);//允许输出流
                                conn.setDoInput(true);//允许输入流
                                conn.setUseCaches(false);//不允许使用缓存
                                conn.setRequestMethod("POST");//请求方式

                                conn.setRequestProperty("Accept", "*/*");
                                conn.setRequestProperty("connection", "Keep-Alive");
                                conn.setRequestProperty("user-agent", "Android WYJ");
                                conn.setRequestProperty("Charsert", "UTF-8");//设置编码

                                conn.setRequestProperty("requested-with", "android");
                                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
                                // This call replaces the form-encoded Content-Type set above, so
                                // the request goes out as multipart with BOUNDARY.
                                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());//初始化输出流
                                // Closing delimiter: two dashes, the boundary, two more dashes,
                                // then CRLF.
                                String endString = "--"+BOUNDARY+"--" + "\r\n";
                                byte[] end_byte = endString.getBytes();

                                // File parts come before text fields. Each part is a boundary
                                // line, a Content-Disposition header with the field name and file
                                // name, a fixed image/jpg Content-Type and a blank line, followed
                                // by the file bytes and CRLF.
                                if(files!=null&&!files.isEmpty()){
                                    for(Map.Entry<String, File> map:files.entrySet()){
                                        File file=map.getValue();
                                        String contentDisposition="Content-Disposition: form-data;name=\""+map.getKey()+"\""
                                                +";filename=\""+file.getName()+"\"\r\n";
                                        String startTypeString = "--"+BOUNDARY+"\r\n"+contentDisposition+"Content-Type: image/jpg"+"\r\n\r\n";
                                        dos.write(startTypeString.getBytes());// 写数据分割线
                                        DataInputStream dis = new DataInputStream(new FileInputStream(file));
                                        try {
                                            int len;
                                            byte[] buff = new byte[1024];
                                            // Copies the file in 1024-byte blocks; the finally
                                            // closes the file even when a write fails.
                                            while((len = dis.read(buff))!=-1) {
                                                dos.write(buff, 0, len);
                                            }
                                            dos.write("\r\n".getBytes());
                                        } finally {
                                            dis.close();
                                        }
                                    }
                                }
                                if(params!=null&&!params.isEmpty()){
                                    for(Map.Entry<String, String> map:params.entrySet()){
                                        String contentDisposition ="Content-Disposition: form-data; name=\""+map.getKey()+"\"";
                                        // A text part is the boundary line, its
                                        // Content-Disposition, a blank line, the value and CRLF;
                                        // for example, field uid with value 42 yields name="uid",
                                        // an empty line, then 42.
                                        String param = "--"+BOUNDARY+"\r\n"+contentDisposition+"\r\n\r\n"+map.getValue()+"\r\n";
                                        // getBytes uses the platform default charset for both
                                        // headers and values.
                                        dos.write(param.getBytes());
                                    }
                                }
                                // The closing delimiter has to follow every part, or the server
                                // cannot tell where the body ends.
                                dos.write(end_byte);
                                dos.flush();
                                dos.close();
                                // getResponseCode sends nothing further; it waits for the server's
                                // answer to the body just written.
                                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"utf-8"));
                                    StringBuilder builder = new StringBuilder();
                                    String line;
                                    try {
                                        while ((line = reader.readLine()) != null) {
                                            builder.append(line);
                                        }
                                    } finally {
                                        reader.close();
                                        conn.disconnect();
                                    }
                                    onResultFromWeb.onResult(builder.toString());
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                onResultFromWeb.onResult("");
                            }
                        }
                    }
            ).start();
    }

    /**
     * Builds a form-urlencoded body. Each value is URL-encoded in the given charset and pairs are
     * joined with &, so {jsonBean: {"a":1}} gives jsonBean=%7B%22a%22%3A1%7D. Keys are written
     * without encoding.
     */
    private static byte[] getRequestBodyData(Map<String, String> params, String charset) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.append(entry.getKey()).append("=");
                body.append(URLEncoder.encode(entry.getValue(), charset)).append("&");
            }
            // Drops the trailing &. With empty params, deleteCharAt(-1) throws, the catch logs it,
            // and an empty body is returned.
            body.deleteCharAt(body.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // URL-encoded values are plain ASCII, so default-charset getBytes yields the same bytes
        // for them as the chosen charset would.
        return body.toString().getBytes();
    }


    /**
     * Callback set covering every result shape produced here: raw text, one parsed bean with its
     * class-name key, the map of beans gathered so far, and a decoded image. Calls made by this
     * class come from the background threads it starts, so UI work must be moved to the main
     * thread.
     */
    public interface OnResultFromWeb {
        public void onResult(String result);

        public void onResult(String flag, IBean ResponseBean);

        public void onResult(Map<String, IBean> ResponseBeanMap);

        public void onResult(Bitmap bitmap);
    }

    /**
     * Gives all four overloads empty bodies so a caller can subclass it and override only the ones
     * its request triggers.
     */
    public static class OnResultFromWebImpl implements OnResultFromWeb {

        @Override
        public void onResult(String result) {
        }

        @Override
        public void onResult(String flag, IBean ResponseBean) {
        }

        @Override
        public void onResult(Map<String, IBean> ResponseBeanMap) {
        }

        @Override
        public void onResult(Bitmap bitmap) {
        }

    }


}
