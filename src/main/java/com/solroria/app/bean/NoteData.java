package com.solroria.app.bean;

import java.util.List;

/**
 * One page of notices plus the total page count.
 */
public class NoteData {
    /**
     * Page count is text; parse it before comparing with the current page.
     */
    public String total_page;
    public List<NoteInfo> list;
}
