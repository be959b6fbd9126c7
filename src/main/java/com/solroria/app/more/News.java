package com.solroria.app.more;

/**
 * One news item; add_time in seconds.
 */
public class News {
    public String article_id;
    public String title;
    /**
     * Kept as a string; parse it with Long.parseLong before formatting.
     */
    public String add_time;

    public String getArticle_id() {
        return article_id;
    }
}
