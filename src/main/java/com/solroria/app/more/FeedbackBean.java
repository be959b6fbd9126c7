/*
 * Reply shape with status, info, version and a list of empty items.
 */
package com.solroria.app.more;

import java.util.List;

public class FeedbackBean {

    public String status;
    public String info;
    public String version;
    public List<IdeaBean> data;

    public class IdeaBean{}
}
