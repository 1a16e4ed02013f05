/*
 * Runs one blocking HTTP or HTTPS GET or POST per instance and reports the final status code and
 * response body to native finishedCallback. GET and POST build an instance and call execute, which
 * copies the body and hands off to followRedirects; that method calls performRequest once per URL.
 * performRequest opens a new connection each time and fills responseBuffer. It stores the Location
 * of a 301, 302 or 303 answer in redirectUrl and records the last step reached and any exception
 * message in progress and errorMessage.
 */
package com.torsavik;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SyncHttp {
    private String url="";
    private String method;
    private String redirectUrl="";
    /**
     * Allows the first request plus at most five redirect hops: followRedirects counts 5 down to
     * 0, so there are six requests in all.
     */
    private final int maxRedirects=5;
    ByteArrayOutputStream requestBody=null;
    ByteArrayOutputStream responseBuffer;
    private static final String charset = "UTF-8";
    private static int bufferSize=512;
    /**
     * In milliseconds, used only when the timeout is negative; zero passes through and means no
     * timeout for HttpURLConnection.
     */
    private static int defaultTimeout=10*1000;
    private REQ_PROGRESS progress;
    private String errorMessage;
    private int timeout;
    private int resultCode;
    private int requestId;
    /**
     * Steps in performRequest order. The stored value is the last step begun, so _finish means the
     * body was fully read, and _request, for example, means failure while sending or waiting for
     * the status.
     */
    public enum REQ_PROGRESS{
        _null,
        _parse,
        _open,
        _set,
        _request,
        _read,
        _finish,
    }
    public SyncHttp(int id,int tout){
        requestId=id;
        progress=REQ_PROGRESS._null;
        responseBuffer=new ByteArrayOutputStream(bufferSize);
        requestBody=null;
        if(tout<0){
            timeout=defaultTimeout;
        }else {
            timeout=tout;
        }
    }
    public static void GET(int id,String url,int tout){
        (new SyncHttp(id,tout)).execute(url,"GET",null);
    }
    public static void POST(int id,String url,byte[] data,int tout){
        (new SyncHttp(id, tout)).execute(url,"POST",data);
    }
    private void setProgress(REQ_PROGRESS m) {
        progress=m;
    }
    private void setError(String msg) {
        errorMessage=msg;
    }

    private void appendResponse(byte[] buf,int len) {
        responseBuffer.write(buf,0,len);
    }

    private int performRequest(String uri) {
        progress=REQ_PROGRESS._null;
        responseBuffer.reset();
        long startRequestTime=System.currentTimeMillis();

        HttpURLConnection conn = null;
        REQ_PROGRESS errorProgress=REQ_PROGRESS._null;
        String errorMessage=new String();
        int code=0;

        try {
            String requestMethod=getMethod();
            errorProgress=REQ_PROGRESS._parse;
            URL url=new URL(uri);
            errorProgress=REQ_PROGRESS._open;
            // Only http and https open a connection. With any other scheme conn stays null and the
            // next call throws, which is caught below with progress _set.
            if(url.getProtocol().equals("http")) {
                conn = (HttpURLConnection) url.openConnection();
            }
            if(url.getProtocol().equals("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            }

            errorProgress=REQ_PROGRESS._set;
            // HttpURLConnection follows same-protocol redirects itself but not http to https ones,
            // whose 30x code then reaches followRedirects.
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            if (requestMethod.equals("POST")) {
                conn.setDoOutput(true);
                byte[] postBody = getRequestBody();
                // The POST body is written during _set, and Content-Type is added only when there
                // is a non-empty body.
                if (postBody != null && postBody.length > 0) {
                    conn.addRequestProperty("Content-Type", getContentType());
                    DataOutputStream writer = new DataOutputStream(conn.getOutputStream());
                    writer.write(postBody);
                    writer.close();
                }
            }

            errorProgress=REQ_PROGRESS._request;
            code = conn.getResponseCode();
            errorProgress=REQ_PROGRESS._read;

            InputStream in = null;
            // getInputStream throws for status 400 and above, so the error body is read instead;
            // if that stream is null, the read throws and progress stays _read.
            try {
                in = conn.getInputStream();
            } catch (IOException e) {
                in = conn.getErrorStream();//get error(404,403,500)
            }
            byte[] buf = new byte[512];
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                appendResponse(buf, len);
            }
            if (code == 301 || code == 302 || code == 303) {
                //one of redirect code
                redirectUrl = conn.getHeaderField("Location");
            }

            errorProgress=REQ_PROGRESS._finish;
            conn.disconnect();
            conn = null;
        } catch (MalformedURLException e) {
            errorMessage = e.getMessage();
            Log.e(tag, e.toString());
        } catch (IOException e) {
            errorMessage = e.getMessage();
            Log.e(tag, e.toString());
        } catch(Exception e) {
            errorMessage = e.toString();
        } finally {
            // A successful request has already disconnected and nulled conn, so this runs only on
            // failure paths.
            if (conn != null)
                conn.disconnect();
        }
        setError(errorMessage);
        setProgress(errorProgress);
        long finishRequestTime=System.currentTimeMillis();
        return code;
    }

    public final String tag="SyncHttp";
    public static native void finishedCallback(int reqid,int res,byte[] resData);

    private String getMethod() {
        return method;
    }
    private byte[] getRequestBody() {
        return (requestBody==null)? null:
                requestBody.toByteArray();
    }


    /**
     * Each hop clears redirectUrl before calling performRequest and overwrites resultCode and
     * responseBuffer, so only the last hop is reported. A hop that sets no Location ends the loop.
     */
    private void followRedirects() {
        int redirectCount=maxRedirects;
        resultCode=performRequest(url);
        while(!redirectUrl.isEmpty() && --redirectCount >=0) {
            String nextUrl = redirectUrl;
            redirectUrl = "";
            resultCode = performRequest(nextUrl);
        }
    }
    /**
     * Null or empty data sends no body. finishedCallback runs after every attempt, with code 0
     * when no status was received.
     */
    public void execute(String requestUrl,String requestMethod,byte[] data) {
        url= requestUrl;
        method= requestMethod;
        if (data!=null&&data.length > 0){
            requestBody = new ByteArrayOutputStream(data.length);

            try {
                requestBody.write(data);
            } catch (IOException e) {
                requestBody.reset();
            }
        }

        followRedirects();
        finishedCallback(requestId,resultCode,getResponseBytes());
    }

    public byte[] getResponseBytes() {
        return responseBuffer.toByteArray();
    }
    /**
     * Logs the body in 512-byte pieces, so 1100 bytes print as 512, 512 and 76.
     */
    public void logResponse() {
        int datalen=getResponseBytes().length;
        int off=0;
        Log.d(tag,"datalen="+datalen);
        int bufferLen=512;
        while(datalen>0) {
            if (datalen > bufferLen) {
                Log.d(tag, new String(getResponseBytes(), off, bufferLen));
                off += bufferLen;
                datalen -= bufferLen;
            } else {
                Log.d(tag, new String(getResponseBytes(), off, datalen));
                datalen =0;
            }
        }
    }


    protected String getCharset(){
        return charset;
    }
    public String getContentType() {
        return "application/x-www-form-urlencoded; charset="+getCharset();
    }
}
