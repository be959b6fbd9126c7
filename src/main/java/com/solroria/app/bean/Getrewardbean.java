/*
 * status is an int here, unlike the String status in the other response beans.
 */
package com.solroria.app.bean;

import java.util.List;

public class Getrewardbean {
    public int status;
    public String info;
    public String version;
    public List<GetData> data;

    public class GetData {
    }
}
