/*
 * Holds a status code and one entry of price, name and url, under a field named data rather than
 * body.
 */
package com.example.thebells.bean;

public class PresentBean {
    public int msgCode;
    public PresentData data;

    public class PresentData{
        public String price;
        public String name;
        public String url;
    }
}
