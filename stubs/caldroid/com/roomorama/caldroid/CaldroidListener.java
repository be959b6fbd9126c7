// Small stand-in for the Caldroid library (not served by any registry), written for this project.
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {
    public abstract void onSelectDate(Date date, View view);
}
