/*
 * A mutable record for one tone, filled field by field through setters. Every field is kept as the
 * raw string it was given and stays null until set. Nothing here parses the valid-day text, the
 * type or the address.
 */
package com.example.thebells.bean;

/**
 * 彩铃盒中的一首铃音(&lt;ToneInfo&gt;)
 */
public class ToneInfo {
    private String toneID;
    private String toneName;
    private String toneNameLetter;
    private String singerName;
    private String singerNameLetter;
    /**
     * Kept as text exactly as given, with no date or number conversion.
     */
    private String toneValidDay;
    private String info;
    /**
     * The preview address is stored as given and is not parsed or resolved here.
     */
    private String tonePreListenAddress;
    private String toneType;

    public void setToneID(String toneID) {
        this.toneID = toneID;
    }

    public void setToneName(String toneName) {
        this.toneName = toneName;
    }

    public void setToneNameLetter(String toneNameLetter) {
        this.toneNameLetter = toneNameLetter;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSingerNameLetter(String singerNameLetter) {
        this.singerNameLetter = singerNameLetter;
    }

    public void setToneValidDay(String toneValidDay) {
        this.toneValidDay = toneValidDay;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setTonePreListenAddress(String tonePreListenAddress) {
        this.tonePreListenAddress = tonePreListenAddress;
    }

    public void setToneType(String toneType) {
        this.toneType = toneType;
    }
}
