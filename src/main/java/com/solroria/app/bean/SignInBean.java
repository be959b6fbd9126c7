/*
 * Reply wrapper whose data is a list of Signindata, a type declaring no fields.
 */
package com.solroria.app.bean;

import java.util.List;

public class SignInBean {
    public String info;
    public String status;
    public String version;
    public List<Signindata> data;
    public class Signindata{

    }
}
