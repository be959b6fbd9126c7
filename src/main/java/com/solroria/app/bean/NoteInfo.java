package com.solroria.app.bean;

/**
 * One notice; add_time in seconds.
 */
public class NoteInfo {
    /**
     * Only article_id has a getter; other fields are read directly.
     */
    public String article_id;
    public String title;
    public String add_time;

    public String getArticle_id() {
        return article_id;
    }
}
