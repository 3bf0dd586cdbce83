/*
 * A plain mutable holder for one parsed response. Each field starts null and is filled one at a
 * time through its setter. The class does no checking or conversion, so result code, price and the
 * rest stay the raw strings they were given.
 */
package com.example.thebells.bean;

import java.util.List;

/**
 * 彩铃接口(wapServer)返回结果: RingXmlParser 从 &lt;response&gt; 中解析出的内容
 */
public class RingBean {
    private String resCode;
    private String resMsg;
    private String token;
    private String price;
    private String description;
    private String mobile;
    /**
     * The tone list stays null until setToneInfos is called, and getToneInfos returns that same
     * list object.
     */
    private List<ToneInfo> toneInfos;

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<ToneInfo> getToneInfos() {
        return toneInfos;
    }

    public void setToneInfos(List<ToneInfo> toneInfos) {
        this.toneInfos = toneInfos;
    }
}
