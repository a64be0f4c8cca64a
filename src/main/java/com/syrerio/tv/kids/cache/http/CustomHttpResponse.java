/*
 * Result holder for HTTP loads: a status that is either a real HTTP code or one of the negative
 * error codes, plus the payload and timing.
 */
package com.syrerio.tv.kids.cache.http;

import java.io.InputStream;

public class CustomHttpResponse {
    //无返回
    public static final int CODE_NOTHING = 0;
    //访问异常
    public static final int ERROR_EXCEPTION = -1;

    public static final int ERROR_MALFORMEDURL = -100;
    public static final int ERROR_IO = -101;
    public static final int ERROR_UNKNOWN = -102;

    /**
     * Stays 0 when a request neither succeeds nor throws.
     */
    public int statusCode = CODE_NOTHING;
    public InputStream dataInputStream;
    public Object data;
    /**
     * Set by HttpConnectUtil.getResponse in whole seconds.
     */
    public long totalTime;
    public long contentlength;
    public long lastModified;

    public CustomHttpResponse() {
    }

    public CustomHttpResponse(int statusCode, long totalTime, InputStream dataInputStream) {
        this.statusCode = statusCode;
        this.totalTime = totalTime;
        this.dataInputStream = dataInputStream;
    }
}
