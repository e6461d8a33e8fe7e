/*
 * Turns the month of calendarModel into a seven-column grid of calendar_item views. The
 * constructor runs rebuild, which pads the month's date_names labels with blank cells before and
 * after them. getView then reads cells and firstDayOffset to set each cell's text, background and
 * colour.
 */
package calendar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syratix.calandar.hijri.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class CalendarAdapter extends BaseAdapter {
    private DateTime calendarModel;
    private Context context;
    /**
     * Count of blank leading cells, from 0 to 6. rebuild sets it, and getView reuses it to find
     * the highlighted position.
     */
    int firstDayOffset = 0;
    public  String[] dayNames;  //labels of the month days
    public String[] cells;
    private ArrayList items;

    public CalendarAdapter(Context context, DateTime calendarModel){
        super();
        this.calendarModel = calendarModel;
        this.context = context;
        items = new ArrayList();
        rebuild();
    }

    public void rebuild(){
        items.clear();
        // Joda numbers Monday 1 to Sunday 7, so adding 1 and wrapping puts Saturday in column 0: a
        // month starting on Wednesday (3) gets 4 blanks.
        firstDayOffset = calendarModel.withDayOfMonth(1).getDayOfWeek()+1;
        if(firstDayOffset >= 7)
            firstDayOffset-=7;

        int daysInMonth = calendarModel.dayOfMonth().getMaximumValue();

        //empty cells after the month days, so the size is a multiple of 7
        int extraEnd = 7 - ( firstDayOffset + daysInMonth ) % 7;
        // For example, 30 days after 4 blanks fill 34 cells, giving extraEnd 1 and 35 cells; at
        // exactly 35 the raw 7 is reset so no blank row is added.
        if( extraEnd == 7)
            extraEnd = 0;
        int arraySize = firstDayOffset + daysInMonth + extraEnd;

        cells = new String[arraySize];
        dayNames = context.getResources().getStringArray(R.array.date_names);
        //add empty strings before the first day of the month
        for(int i = 0; i < firstDayOffset; i++)
        {
            cells[i] ="";
        }

        for (int i = firstDayOffset; i < cells.length-extraEnd; i++){
            // date_names must hold at least as many labels as the month has days, else this index
            // runs past its end.
            cells[i] = dayNames[i-firstDayOffset];

        }
        for(int i = cells.length-extraEnd; i < cells.length; i++){
            cells[i]="";
        }


    }

    /**
     * Pads each one-character String in the caller's list with a leading zero in place, so "7"
     * becomes "07".
     */
    public void setItems(ArrayList items){
        for (int i = 0; i != items.size(); i++) {
            if (((String) items.get(i)).length() == 1) {
                items.set(i, "0" + (String) items.get(i));
            }
        }
        this.items = items;
    }

    @Override
    public int getCount() {
        return cells.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null){
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.calendar_item, null);
        }

        TextView dayView = view.findViewById(R.id.date);
        Typeface font =
                Typeface.createFromAsset(context.getAssets(), "2.TTF");
        dayView.setTypeface(font);
        // A day cell is highlighted at position day of month + firstDayOffset - 1, so day 10 after
        // 4 blanks is position 13. Blank cells and other days get the plain background.
        if(cells[position].equals("")){
            dayView.setClickable(false);
            dayView.setFocusable(false);
            view.setBackgroundResource(R.color.itembackground);
        }
        else if(( DateUtils.getCurrentHijriMonth() == calendarModel.getMonthOfYear() )
                && ( position ==  (calendarModel.getDayOfMonth()+firstDayOffset -1) ) ){
            //highlight the current day
            view.setBackgroundResource(R.drawable.selectedday);
        }else{
            view.setBackgroundResource(R.color.itembackground);
        }
        // Columns 0 and 5 get the accent colour; under the offset rule these are Saturday and
        // Thursday.
        if(position % 7 == 0 || position % 7 == 5){
            dayView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            dayView.setTextColor(context.getResources().getColor(R.color.itemtext));
        }

        dayView.setText(cells[position]);

        return view;

    }

}
