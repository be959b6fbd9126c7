package com.solroria.app.bbs.bean;

import java.io.Serializable;

/**
 * Serializable so a forum entry can be passed whole between components.
 */
public class ForumBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * fid	int	Y	版块ID
     * name	String	Y	版块名
     */
    public String fid;
    public String name;
}
