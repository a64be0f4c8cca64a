/*
 * Fetches images by URL for listeners, answering first from a local database record and then from
 * a Volley request tied to the stored server time. setImageUrl registers the listener under a
 * timestamp tag joined to the URL, getCachedImage reports any stored bytes at once, and
 * startVolleyRequest sends the network request; onResponse reports and stores only changed images
 * and then drops the listener. Requests go to one RequestQueue per host key, created lazily. The
 * singleton shares these maps and the database helper until finish stops every queue and releases
 * them.
 */
package com.syrerio.tv.kids.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.syrerio.tv.kids.database.ImageDataBaseHelper;
import com.syrerio.tv.kids.extension.volley.BlobRequest;
import com.syrerio.tv.kids.net.bean.CachedBitmapInfo;

import java.util.Date;
import java.util.HashMap;

import org.apache.http.impl.cookie.DateUtils;

public class SyrerioImageCacher implements Response.ErrorListener, Response.Listener<CachedBitmapInfo> {

    public static interface OnImageCachedListener {
        public void onImageCached(String url, byte[] imageData);
    }

    private static final String TAG = "SyrerioImageCacher";

    private Context mAppContext = null;
    private ImageDataBaseHelper mDataBaseHelper = null;
    private SparseArray<RequestQueue> mRequestQueues = null;
    private HashMap<String, OnImageCachedListener> mListenerMap = null;

    private static SyrerioImageCacher mInstance = null;

    /**
     * The context passed here is kept for creating request queues; later getInstance calls ignore
     * their context argument while the instance lives.
     */
    SyrerioImageCacher(Context context) {
        mAppContext = context;
        mDataBaseHelper = new ImageDataBaseHelper(context);
    }

    public static SyrerioImageCacher getInstance(Context context) {
        if (mInstance == null)
            mInstance = new SyrerioImageCacher(context);

        return mInstance;
    }

    public static void finish() {
        if (mInstance != null) {
            mInstance.onDestroy();
            mInstance = null;
        }
    }

    public String setImageUrl(String url, OnImageCachedListener listener) {
        if (mListenerMap == null)
            mListenerMap = new HashMap<String, OnImageCachedListener>();

        String tag = System.currentTimeMillis() + "_";
        mListenerMap.put(tag + url, listener);

        getCachedImage(url, tag);

        // Callers pass this tag back to cancelRequest to remove their listener.
        return tag;
    }

    /**
     * The listener is removed by tag + url (the bare url with a null tag). The Volley request is
     * cancelled by the bare url, the tag set on it in startVolleyRequest.
     */
    public void cancelRequest(String url, String tag) {
        String strQueueTag = url;
        if (mListenerMap != null) {
            if (tag != null)
                strQueueTag = tag + url;

            mListenerMap.remove(strQueueTag);
            RequestQueue requestQueue = findQueueFromUrl(url);
            // Cancels every pending request for this URL in that queue, including ones started by
            // other registrations.
            if (requestQueue != null)
                requestQueue.cancelAll(url);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors are only logged; the listener stays registered until cancelRequest or finish
        // removes it.
        Log.e(TAG, "onErrorResponse: " + error);
    }

    @Override
    public void onResponse(CachedBitmapInfo response) {
        if (response != null) {
            // A not-modified reply means the bytes already reported from the database are current,
            // so nothing is reported or stored.
            if (!response.notModified) {
                reportCachedImage(response.url, response.tag, response.bitmap);
                if (mDataBaseHelper != null)
                    mDataBaseHelper.addBitmapRecord(response.url, response.servertime, response.bitmap);

            }

            response.bitmap = null;

            if (mListenerMap != null)
                mListenerMap.remove(response.tag + response.url);
        }
    }

    private void getCachedImage(String url, String tag) {
        if (mDataBaseHelper == null)
            return;

        CachedBitmapInfo cachedInfo = mDataBaseHelper.getBitmapRecord(url);

        // "0" is the time sent when no stored time exists; getServerTimeLong cannot parse it and
        // turns it into 0.
        String strServerTime = "0";
        if (cachedInfo != null) {
            // Stored bytes reach the listener before the network request is made, so a listener
            // can be called twice: once from the database and once more if the server returns a
            // newer image.
            if (cachedInfo.bitmap != null && cachedInfo.bitmap.length > 0)
                reportCachedImage(url, tag, cachedInfo.bitmap);

            if (cachedInfo.servertime != null && cachedInfo.servertime.length() > 0)
                strServerTime = cachedInfo.servertime;

            cachedInfo.bitmap = null;
        }

        startVolleyRequest(url, tag, strServerTime);
    }

    private void reportCachedImage(String url, String tag, byte[] image) {
        if (mListenerMap != null) {
            OnImageCachedListener listener = mListenerMap.get(tag + url);
            if (listener != null)
                listener.onImageCached(url, image);
        }
    }

    private void startVolleyRequest(String url, String tag, String serverTime) {
        RequestQueue requestQueue = findQueueFromUrl(url);
        if (requestQueue == null)
            return;

        Log.d(TAG, "startVolleyRequest: url=" + url + ", serverTime=" + serverTime);
        BlobRequest request = new BlobRequest(url, serverTime, tag, this, this);
        // The request is tagged with the bare URL, the key cancelRequest passes to cancelAll.
        request.setTag(url);

        Cache.Entry entry = new Cache.Entry();
        // The cache entry carries the stored server time as its lastModified, tying the request to
        // that time.
        entry.lastModified = getServerTimeLong(serverTime);
        request.setCacheEntry(entry);

        requestQueue.add(request);
        requestQueue.start();
    }

    private long getServerTimeLong(String strTimeFormat) {
        long lgLastTime = 0;
        try {
            // Parses an HTTP date string; any failure, including the "0" default, is caught and
            // yields 0. The reformatted date is only logged.
            Date date = DateUtils.parseDate(strTimeFormat);
            lgLastTime = date.getTime();

            Date refTime = new Date(lgLastTime);
            String strTime = DateUtils.formatDate(refTime);
            Log.d(TAG, "getServerTimeLong: " + lgLastTime + "(" + strTimeFormat + "), convert:" + strTime);
        } catch (Exception e) {
            Log.w(TAG, "getServerTimeLong error: " + e);
        }

        return lgLastTime;
    }

    private RequestQueue findQueueFromUrl(String url) {
        RequestQueue queue = null;
        if (url != null) {
            Uri uri = Uri.parse(url);

            String host = uri.getHost();
            // Six matched hosts map to keys 0 to 5 and every other host, including a null one,
            // shares key 6, so each key gets its own queue.
            int key = getKeyFromHost(host);
            if (mRequestQueues == null)
                mRequestQueues = new SparseArray<RequestQueue>();

            if (mRequestQueues.indexOfKey(key) < 0) {
                queue = Volley.newRequestQueue(mAppContext);
                mRequestQueues.append(key, queue);
            } else {
                queue = mRequestQueues.get(key);
                // Covers a key present in the array with a null value.
                if (queue == null) {
                    queue = Volley.newRequestQueue(mAppContext);
                    mRequestQueues.append(key, queue);
                }
            }
        }

        return queue;
    }

    private int getKeyFromHost(String host) {
        // Default key for any host not matched below.
        int key = 6;
        if (host != null) {
            if (host.equalsIgnoreCase("res.cdn.example")) {
                key = 0;
            } else if (host.equalsIgnoreCase("res1.cdn.example")) {
                key = 1;
            } else if (host.equalsIgnoreCase("res2.cdn.example")) {
                key = 2;
            } else if (host.equalsIgnoreCase("res3.cdn.example")) {
                key = 3;
            } else if (host.equalsIgnoreCase("res4.cdn.example")) {
                key = 4;
            } else if (host.equalsIgnoreCase("res5.cdn.example")) {
                key = 5;
            }
        }
        Log.d(TAG, "getKeyFromHost: host=" + host + ", key=" + key);
        return key;
    }

    /**
     * Stops each queue, closes the database helper and clears the listeners; afterwards
     * getCachedImage returns at once because the helper is null.
     */
    private void onDestroy() {
        if (mRequestQueues != null) {
            for (int i=0; i<mRequestQueues.size(); ++i) {
                RequestQueue queue = mRequestQueues.valueAt(i);
                if (queue != null)
                    queue.stop();
            }
            mRequestQueues.clear();
            mRequestQueues = null;
        }

        if (mDataBaseHelper != null) {
            mDataBaseHelper.close();
            mDataBaseHelper = null;
        }

        if (mListenerMap != null) {
            mListenerMap.clear();
            mListenerMap = null;
        }

        if (mAppContext != null)
            mAppContext = null;
    }

}
