/*
 * Holds a message's id, title, time and body.
 */
package com.solroria.app.bean;

/**
 * One message; add_time in seconds.
 */
public class Messbean {
    public String notice_id;
    public String title;
    public String add_time;
    public String content;
    /**
     * Starts true and has no setter in this class.
     */
    private boolean canRemove = true;

    public boolean isCanRemove() {
        return canRemove;
    }
}
