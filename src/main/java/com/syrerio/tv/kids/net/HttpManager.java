/*
 * Fetches HTTP resources through HttpURLConnection and wraps each outcome in a NetResponse made of
 * a status code, the elapsed whole seconds and a payload: a Gson-parsed object, a UTF-8 string, an
 * in-memory stream, a Bitmap, or null. Each fetch method opens its own connection, reads the body,
 * disconnects, and turns the checked exceptions it catches into codes other than 1 instead of
 * throwing, so callers must check the code before using the payload. URLs pass through
 * Utils.replaceBlank except in downloadFile. getBitmap asks LKFile for a stored image before going
 * to the network and hands downloaded bytes back to it.
 */
package com.syrerio.tv.kids.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syrerio.tv.kids.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpManager {
    
    public static String bathurl = "http://demo.example";
    
    public static int checkBandWidth(){
        int bandwidth = 0;

        return bandwidth;
        
    }
    //------Get json class------
    public NetResponse getJsonResponse(GsonAjax to) {
        // Declared outside the try so each catch block can disconnect whatever connection was
        // opened before the failure; it stays null if the URL itself was rejected.
        HttpURLConnection http = null;
        NetResponse response = null;
        
        // Start time for tm_spend; every exit computes (now - start) / 1000 with integer division,
        // so 1999 ms reports 1 and anything under a second reports 0.
        long tm_start = System.currentTimeMillis();
        
        String url_string = Utils.replaceBlank(to.getUrl());
        
        try {
            URL url = new URL(url_string);
            http = (HttpURLConnection) url.openConnection();
            http.setDoInput(true);
            // The 5000 ms limit only covers establishing the connection; no read timeout is set,
            // and the default of zero lets the read loop below wait indefinitely.
            http.setConnectTimeout(5000);
            http.connect();
            InputStream is = http.getInputStream();
            
            // Characters are decoded with the platform default charset, 20 at a time, and appended
            // until read returns -1.
            InputStreamReader isr = new InputStreamReader(is);
            int c;
            char[] buffer = new char[20];
            StringBuffer sb = new StringBuffer();
            
            while( (c = isr.read(buffer)) != -1 )
            {
                String s = new String(buffer,0,c);
                sb.append(s);
            } 
            String jsonStr = sb.toString(); 
            is.close();
            
            Gson gson = new Gson();
            // Parses into the runtime class of the argument, so a GsonAjax subclass passed in
            // yields a new instance of that same subclass; the argument only supplies the URL and
            // the type and is not filled in.
            Object obj = gson.fromJson(jsonStr, to.getClass());
            
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(1, tm_spend, obj);
            http.disconnect();
            return response;
        } catch (JsonParseException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(102, tm_spend, null);
        } catch (MalformedURLException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(102, tm_spend, null);
        } catch (UnsupportedEncodingException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(103, tm_spend, null);
        } catch (IOException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(102, tm_spend, null);
        }
        return response;
    }
    
    /**
     * Returns the body decoded as UTF-8 text under code 1; failures give 102 for a bad URL or
     * other I/O error, 103 for an encoding error and 106 for a timeout.
     */
    public NetResponse getResponse(String urlStr) {
        HttpURLConnection http = null;
        NetResponse response = null;
        
        long tm_start = System.currentTimeMillis();
        
        try {
            URL url = new URL(Utils.replaceBlank(urlStr));
            Log.i("----get response----", Utils.replaceBlank(urlStr));
            http = (HttpURLConnection) url.openConnection();
            http.setDoInput(true);
            // 1000000 ms allows roughly 16.7 minutes to connect; as elsewhere, no read timeout is
            // set.
            http.setConnectTimeout(1000000);
            http.connect();
            String jsonStr="";
            InputStream is = http.getInputStream();
            jsonStr = new String(readAll(is), "utf-8");
            is.close();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;

            Log.i("test",jsonStr);
            response = new NetResponse(1, tm_spend, jsonStr);
            http.disconnect();
            
            return response;
        } catch (MalformedURLException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(102, tm_spend, null);
        } catch (UnsupportedEncodingException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(103, tm_spend, null);
        } catch (SocketTimeoutException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(106, tm_spend, null);
        } catch (IOException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(102, tm_spend, null);
        }
        return response;
    }
    /**
     * Sends uuid=<uuid> as the request body. Calling setDoOutput(true) makes HttpURLConnection use
     * POST instead of GET, and StringBuffer appends a null uuid as the text null.
     */
    public NetResponse getResponse(String urlStr,String uuid) {
        HttpURLConnection http = null;
        NetResponse response = null;
                
        long tm_start = System.currentTimeMillis();
        try {
            URL url = new URL(Utils.replaceBlank(urlStr));
            Log.i("----get response----", Utils.replaceBlank(urlStr));
            http = (HttpURLConnection) url.openConnection();
            StringBuffer sb = new StringBuffer();
            sb.append("uuid");
            sb.append("=");
            sb.append(uuid);
            http.setDoInput(true);
            http.setDoOutput(true);
            // Only 500 ms is allowed to connect here, far less than in the single-argument
            // getResponse; a timeout yields 106.
            http.setConnectTimeout(500);
            http.connect();
            // The buffer always holds at least uuid=, so this branch always runs. The body is
            // encoded with the platform default charset and must be written before getInputStream,
            // because once the response has been read the connection no longer accepts output.
            if(sb.length()>0) {
                byte[] b = sb.toString().getBytes();
                http.getOutputStream().write(b, 0, b.length);
                http.getOutputStream().flush();
                http.getOutputStream().close();
            }
            
            String jsonStr="";
            InputStream is = http.getInputStream();
            jsonStr = new String(readAll(is), "utf-8");
            is.close();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;

            response = new NetResponse(1, tm_spend, jsonStr);
            http.disconnect();
            
            return response;
        } catch (MalformedURLException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(102, tm_spend, null);
        } catch (UnsupportedEncodingException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(103, tm_spend, null);
        } catch (SocketTimeoutException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(106, tm_spend, null);
        } catch (IOException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(102, tm_spend, null);
        }
        return response;
    }
    //------Get Http Stream class------
    
    /** The whole stream as bytes, so multi-byte characters are decoded only once it is all read. */
    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int c;
        // Copies 1024-byte chunks until end of stream; an empty body yields a zero-length array,
        // and closing the stream is left to the caller.
        while( (c = is.read(buffer)) != -1 ) {
            bos.write(buffer, 0, c);
        }
        return bos.toByteArray();
    }

    /**
     * Reads the whole body into memory and returns it as a ByteArrayInputStream under code 1, so
     * the caller can still read it after the connection is closed. The entire body is held in
     * memory, and the error codes match getResponse.
     */
    public NetResponse getResponseForStreaam(String urlStr) {
        HttpURLConnection http = null;
        NetResponse response = null;        
        long tm_start = System.currentTimeMillis();
        
        try {
            URL url = new URL(Utils.replaceBlank(urlStr));
            Log.i("----get response----", Utils.replaceBlank(urlStr));
            http = (HttpURLConnection) url.openConnection();
            http.setDoInput(true);
            http.setConnectTimeout(1000000);
            http.connect();
           
            InputStream is = http.getInputStream();
            byte[] body = readAll(is);
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(1, tm_spend, new ByteArrayInputStream(body));
            http.disconnect();
            is.close();
        } catch (MalformedURLException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(102, tm_spend, null);
        } catch (UnsupportedEncodingException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(103, tm_spend, null);
        } catch (SocketTimeoutException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(106, tm_spend, null);
        } catch (IOException e) {
            Log.i("NET_BUG", "getRespone", e);
            if (http != null) 
                http.disconnect();
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            response = new NetResponse(102, tm_spend, null);
        }        
        return response;
    }
    
    // get Bitmap
    public NetResponse getBitmap(Context con, String path) {
        Bitmap img = null;
        NetResponse nr = null;
        long tm_start = System.currentTimeMillis();
        
        //------Read file---
        img = LKFile.readImageBuffer(con,path);
        // A non-null image from LKFile is returned under code 1 without touching the network. Only
        // a null falls through to the download, which uses the blank-stripped path as its URL
        // while LKFile receives the path unchanged.
        if(img!=null){
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            nr = new NetResponse(1, tm_spend, img);
            return nr;
        }
        else{
            //------Net work----
            try {
                URL url = new URL(Utils.replaceBlank(path));
                HttpURLConnection http = null;
                http = (HttpURLConnection) url.openConnection();
                http.setConnectTimeout(10000);
                http.connect();
                
                // getContentLength returns -1 when the server sends no length; that case takes the
                // 101 branch without reading the body.
                int length = http.getContentLength();
                
                InputStream is = http.getInputStream();
                try {
                if (length >= 0) {
                    byte[] imgData = new byte[length];
                    byte[] temp = new byte[512];
                    int readLen = 0;
                    int destPos = 0;
                    
                    
                    // Reads into an array sized from the declared length and never past its end:
                    // for length 1000 the reads ask for 512 and then min(512, 488) = 488 bytes. If
                    // the stream ends early the loop stops, the unfilled tail stays zero, and
                    // those bytes are still saved and decoded.
                    while (destPos < imgData.length
                            && (readLen = is.read(temp, 0, Math.min(temp.length, imgData.length - destPos))) > 0) {
                        System.arraycopy(temp, 0, imgData, destPos, readLen);
                        destPos += readLen;
                    }
                    //----Write file----
                    LKFile.saveImageBuffer(con,path,imgData);
                    
                    // The bytes are saved through LKFile before decoding, so they are stored even
                    // if they fail to decode. Catching Error covers failures such as
                    // OutOfMemoryError; the resulting null image is still returned under code 1,
                    // as is a null from decodeByteArray when the data is not an image.
                    try{
                        img = BitmapFactory.decodeByteArray(imgData, 0, imgData.length); 
                    }catch(Error e)
                    {
                        img=null;
                        Log.d("asdfasdfadf", "asdfasdfadfasdf");
                    }
                    

                    long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
                    nr = new NetResponse(1, tm_spend, img);
                } else {
                    long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
                    nr = new NetResponse(101, tm_spend, null);
                }
                } finally {
                    // Runs on success, on the 101 path and when a read throws, so the stream and
                    // connection are released before the outer catch turns an IOException into
                    // 104.
                    is.close();
                    http.disconnect();
                }
            } catch (MalformedURLException e) {
                // Here a malformed URL maps to 102, and any other I/O failure, timeouts included,
                // maps to 104.
                Log.e("Tools----error", "getBitmap Error!", e);
                long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
                nr = new NetResponse(102, tm_spend, null);
            } catch (IOException e) {
                Log.e("Tools----error", "getBitmap Error!", e);
                long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
                nr = new NetResponse(104, tm_spend, null);
            }
        }
        return nr;
    }
    
    //----File download----
    public NetResponse downloadFile(Context con,String path,String savefile,ProgressDialog pd) {
        // Streams path into the file savefile, replacing any existing content, and reports bytes
        // received to pd. It returns code 1 with a null payload on success, 101 when no length is
        // given, 102 for a malformed URL and 104 for I/O failures. The URL is used exactly as
        // given, and pd must not be null.
        NetResponse nr = null;
        long tm_start = System.currentTimeMillis();
        try {
            URL url = new URL(path);
            HttpURLConnection http = null;
            http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(10000);
            http.connect();
            
            int length = http.getContentLength();
            
            // setMax runs before the length check, so pd gets -1 as its maximum when the length is
            // unknown.
            pd.setMax(length);
            
            InputStream is = http.getInputStream();
            try {
            if (length != -1) {
                
                byte[] temp = new byte[512];
                int readLen = 0;
                int destPos = 0;
                FileOutputStream fos =  new FileOutputStream(savefile,false);
                try {
                // This loop is bounded only by end of stream, not by length, so the file receives
                // every byte the server sends. With length 2048 and full reads, progress goes 512,
                // 1024, 1536, 2048.
                while ((readLen = is.read(temp)) > 0) {
                    fos.write(temp, 0, readLen);
                    destPos += readLen;
                    pd.setProgress(destPos);
                }                
                } finally {
                    // Closes the file even when a read or write throws, before the outer finally
                    // closes the stream and disconnects.
                    fos.close();
                }
                 
                long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
                nr = new NetResponse(1, tm_spend, null);
            } else {
                long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
                nr = new NetResponse(101, tm_spend, null);
            }
            } finally {
                is.close();
                http.disconnect();
            }
        } catch (MalformedURLException e) {
            Log.e("Tools----error", "getBitmap Error!", e);
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            nr = new NetResponse(102, tm_spend, null);
        } catch (IOException e) {
            Log.e("Tools----error", "getBitmap Error!", e);
            long tm_spend = (System.currentTimeMillis() - tm_start) / 1000;
            nr = new NetResponse(104, tm_spend, null);
        }
        return nr;
    }
    
}
