/*
 * Reply wrapper whose data groups two lists: TotalBean entries and ContinuesBean entries.
 */
package com.solroria.app.bean;

import java.util.List;

public class SigneventBean {
    public String info;
    public String status;
    public String version;
    public EventBean data;
    public class EventBean{
        public List<TotalBean> total;
        public List<ContinuesBean> continues;
    }
}
