/*
 * Holds a status code and one body carrying a url string and an app string.
 */
package com.example.thebells.bean;

public class GuideBaseUrlBean {
    public GuideBaseUrl body;
    public int msgCode;

    public class GuideBaseUrl{
        public String url;
        public String app;
    }
}
