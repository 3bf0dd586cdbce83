/*
 * Plain JSON-bound holder: a message code and a list of Body entries, each carrying one text
 * content, exposed through bean getters and setters that the parser fills.
 */
package com.syralio.thebells.data;

import java.util.List;

/**
 * Colour-ring words: {body:[{content}]}. Getters and setters for fastjson.
 */
public class ColoRingData {

    private int msgCode;
    private List<Body> body;

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public List<Body> getBody() {
        return body;
    }

    public void setBody(List<Body> body) {
        this.body = body;
    }

    public static class Body {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
