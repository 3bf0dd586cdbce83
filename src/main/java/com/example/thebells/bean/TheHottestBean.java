/*
 * Holds a status code and a list of ringtone entries, each with audition and download URLs, an
 * image, name, singer and id, and count, duration and size as text.
 */
package com.example.thebells.bean;

import java.util.List;

public class TheHottestBean {
    public int msgCode;
    public List<TheHottestData> body;

    public class TheHottestData{
        public String auditionUrl;//辅助url
        public String count;
        public String downloadUrl;
        public String duration;
        public int id;
        public String imageUrl;
        public String name;
        public String singer;
        public String size;
    }

}
