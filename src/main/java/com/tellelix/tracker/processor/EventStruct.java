/*
 * A plain mutable record of one view in one impression; every field is public, with no checks and
 * no defaults set.
 */
package com.tellelix.tracker.processor;

/**
 * 一次曝光中一个控件的信息
 */
public class EventStruct {
    public String xpath;
    public long time;
    public int index;
    public String content;
    public String obj;
    public String imgHashcode;
    public String bannerText;
    public String widget_id;
}
