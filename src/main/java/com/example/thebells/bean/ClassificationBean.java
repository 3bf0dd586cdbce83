/*
 * Holds a classification response: a status code and a list of titled groups, each listing entries
 * with a name, two rgb strings, an icon URL and an id.
 */
package com.example.thebells.bean;

import java.util.List;

public class ClassificationBean {
    public int msgCode;
    public List<ClassificationData> body;

    public class ClassificationData{
        public String title;
        public String iconUrl;
        public List<FieldDate> objects;

        public class FieldDate{
            public String name;
            public String bg_rgb;
            public String fg_rgb;
            public String iconUrl;
            public int id;
        }
    }
}
