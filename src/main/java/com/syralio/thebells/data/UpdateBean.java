/*
 * Serializable response describing an update prompt: a message code and a body with the app
 * version, a target URL, top and bottom images, and content, font and color strings for the title,
 * update, info and bottom sections.
 */
package com.syralio.thebells.data;

import java.io.Serializable;

public class UpdateBean implements Serializable {

    public int msgCode;
    public Update body;


    public class Update implements Serializable {
        public int id;
        public String appVersion;
        public String titleContent;
        public String titleFont;
        public String titleColor;
        public String topImg;
        public String btImg;
        public String updateContent;
        public String updateFont;
        public String updateColor;
        public String infoContent;
        public String infoFont;
        public String infoColor;
        public String bottomContent;
        public String bottomFont;
        public String bttomColor;
        public String url;
    }
}
