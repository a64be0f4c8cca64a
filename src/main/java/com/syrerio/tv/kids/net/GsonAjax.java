/*
 * Holds one mutable URL string in a protected field, read and written through getUrl and setUrl.
 */
package com.syrerio.tv.kids.net;

public class GsonAjax {
    
    protected String urls;
    public String getUrl() {
        return urls;
    }
    public void setUrl(String urls) {
        this.urls = urls;
    }

}
