// Small stand-in for the Caldroid library (not served by any registry), written for this project.
package com.roomorama.caldroid;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CaldroidFragment extends Fragment {
    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String ENABLE_SWIPE = "enableSwipe";
    public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";

    private final HashMap<Integer, Integer> backgrounds = new HashMap<Integer, Integer>();
    private final HashMap<Integer, Integer> textColors = new HashMap<Integer, Integer>();
    private CaldroidListener caldroidListener;
    private int month, year;
    private boolean enableSwipe, sixWeeks;
    private TextView title;
    private TextView[] cells;
    private LinearLayout[] rows;

    private static int key(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private static int key(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return key(c);
    }

    public void setBackgroundResourceForDate(int backgroundRes, Date date) {
        backgrounds.put(key(date), backgroundRes);
    }

    public void setTextColorForDate(int textColorRes, Date date) {
        textColors.put(key(date), textColorRes);
    }

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    /**
     * Only the month, year, swipe and six-week flags are saved here, while the Caldroid library
     * also saves state such as disabled, selected, minimum and maximum dates.
     */
    public void saveStatesToKey(Bundle outState, String key) {
        Bundle b = new Bundle();
        b.putInt(MONTH, month);
        b.putInt(YEAR, year);
        b.putBoolean(ENABLE_SWIPE, enableSwipe);
        b.putBoolean(SIX_WEEKS_IN_CALENDAR, sixWeeks);
        outState.putBundle(key, b);
    }

    public void restoreStatesFromKey(Bundle savedInstanceState, String key) {
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            setArguments(savedInstanceState.getBundle(key));
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar now = Calendar.getInstance();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        month = args.getInt(MONTH, now.get(Calendar.MONTH) + 1);
        year = args.getInt(YEAR, now.get(Calendar.YEAR));
        enableSwipe = args.getBoolean(ENABLE_SWIPE, true);
        sixWeeks = args.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 == null || Math.abs(vx) < Math.abs(vy) || Math.abs(e2.getX() - e1.getX()) < 60) {
                    return false;
                }
                changeMonth(vx < 0 ? 1 : -1);
                return true;
            }
        });
        LinearLayout root = new LinearLayout(getActivity()) {
            @Override public boolean dispatchTouchEvent(MotionEvent e) {
                if (enableSwipe && detector.onTouchEvent(e)) {
                    e.setAction(MotionEvent.ACTION_CANCEL);
                }
                return super.dispatchTouchEvent(e);
            }
        };
        root.setOrientation(LinearLayout.VERTICAL);
        root.setClickable(true);
        int h = (int) (44 * getResources().getDisplayMetrics().density);

        LinearLayout head = new LinearLayout(getActivity());
        TextView prev = cell(head, h, "<");
        title = cell(head, h, "");
        ((LinearLayout.LayoutParams) title.getLayoutParams()).weight = 5;
        TextView next = cell(head, h, ">");
        prev.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                changeMonth(-1);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                changeMonth(1);
            }
        });
        root.addView(head);

        LinearLayout week = new LinearLayout(getActivity());
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            cell(week, h, names[i]).setTextColor(Color.GRAY);
        }
        root.addView(week);

        cells = new TextView[42];
        rows = new LinearLayout[6];
        for (int r = 0; r < 6; r++) {
            rows[r] = new LinearLayout(getActivity());
            for (int c = 0; c < 7; c++) {
                final TextView tv = cell(rows[r], h, "");
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (caldroidListener != null) {
                            caldroidListener.onSelectDate((Date) v.getTag(), v);
                        }
                    }
                });
                cells[r * 7 + c] = tv;
            }
            root.addView(rows[r]);
        }
        refreshView();
        return root;
    }

    private TextView cell(LinearLayout row, int height, String text) {
        TextView tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        row.addView(tv, new LinearLayout.LayoutParams(0, height, 1));
        return tv;
    }

    /**
     * Month changes reach no listener in this stub, while Caldroid reports them through
     * CaldroidListener.onChangeMonth.
     */
    private void changeMonth(int delta) {
        month += delta;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        refreshView();
    }

    public void refreshView() {
        if (cells == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        title.setText(new SimpleDateFormat("MMMM yyyy").format(c.getTime()));
        int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int used = lead + c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.add(Calendar.DAY_OF_MONTH, -lead);
        for (int i = 0; i < 42; i++) {
            TextView tv = cells[i];
            int k = key(c);
            tv.setTag(c.getTime());
            tv.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            Integer bg = backgrounds.get(k);
            tv.setBackgroundResource(bg != null ? bg : 0);
            Integer color = textColors.get(k);
            tv.setTextColor(color != null ? getResources().getColor(color)
                    : c.get(Calendar.MONTH) == month - 1 ? Color.BLACK : Color.LTGRAY);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        for (int r = 4; r < 6; r++) {
            rows[r].setVisibility(sixWeeks || used > r * 7 ? View.VISIBLE : View.GONE);
        }
    }
}
