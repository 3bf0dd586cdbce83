/*
 * Holds a status code and a list of special topics, each with an id, a name, a small image URL and
 * about text.
 */
package com.example.thebells.bean;

import java.util.List;

public class SpecialBean {
    public int msgCode;
    public List<SpecialData> body;
    public class SpecialData{
        public int id;
        public String name;
        public String smallimageUrl; //小图url
        public String about;
    }
}
