/*
 * Keeps add_time as numeric text and turns it into a Date or display string through TimeUtil.
 */
package com.solroria.app.bean;

import com.solroria.app.util.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Timebean {
    public String add_time;
    public String day;
    /**
     * Parses add_time as a long, formats it with TimeUtil, then reads back only the leading
     * yyyy-MM-dd part as a Date. A parse failure prints the stack and returns null, while null or
     * non-numeric add_time throws from parseLong.
     */
    public Date getDate(){
        String Addtime = TimeUtil.toLocalTimeString(Long.parseLong(add_time));
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            date = format.parse(Addtime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * Uses TimeUtil's other formatter and returns its text without parsing it.
     */
    public String getAddtime(){
        String Addtime = TimeUtil.MytoLocalTimeString(Long.parseLong(add_time));
        return Addtime;
    }

}
