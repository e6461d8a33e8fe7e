/*
 * Lays out the month of calendarModel as a seven-column grid of calendar_item_gorg_main views.
 * rebuild, called by the constructor, computes firstDayOffset and fills cells with blank padding
 * around the date_names labels; getView reads both to render each cell. A cell is highlighted when
 * DateUtils.getCurrentGregorianMonth equals the model's month and the position matches the model's
 * day.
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

public class GorgMainCalendarAdapter extends BaseAdapter {
    private DateTime calendarModel;
    private Context context;
    int firstDayOffset = 0;
    public  String[] dayNames;  //labels of the month days
    /**
     * One entry per grid position, where "" marks a padding cell. Its length, always a multiple of
     * 7, is the adapter's count.
     */
    public String[] cells;
    private ArrayList items;

    public GorgMainCalendarAdapter(Context context, DateTime calendarModel){
        super();
        this.calendarModel = calendarModel;
        this.context = context;
        items = new ArrayList();
        rebuild();
    }

    public void rebuild(){
        items.clear();
        // Tuesday (2) gives 3 blanks; Saturday (6) gives 7, which wraps to 0.
        firstDayOffset = calendarModel.withDayOfMonth(1).getDayOfWeek()+1;
        if(firstDayOffset >= 7)
            firstDayOffset-=7;

        int daysInMonth = calendarModel.dayOfMonth().getMaximumValue();
        //empty cells after the month days, so the size is a multiple of 7
        int extraEnd = 7 - ( firstDayOffset + daysInMonth ) % 7;
        if( extraEnd == 7)
            extraEnd = 0;
        // For example, offset 6 with 31 days needs 37 cells, so 5 trailing blanks make 42, six
        // full rows.
        int arraySize = firstDayOffset + daysInMonth + extraEnd;

        cells = new String[arraySize];
        dayNames = context.getResources().getStringArray(R.array.date_names);
        //add empty strings before the first day of the month
        for(int i = 0; i < firstDayOffset; i++)
        {
            cells[i] ="";
        }

        for (int i = firstDayOffset; i < cells.length-extraEnd; i++){
            // Day labels come from date_names by index, so the array must cover the longest month
            // shown.
            cells[i] = dayNames[i-firstDayOffset];

        }
        for(int i = cells.length-extraEnd; i < cells.length; i++){
            cells[i]="";
        }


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
            // A view is inflated only when no recycled one is passed in; reused views are restyled
            // below.
            view = vi.inflate(R.layout.calendar_item_gorg_main, null);
        }

        TextView dayView = view.findViewById(R.id.gorg_date);
        Typeface font =
                Typeface.createFromAsset(context.getAssets(), "2.TTF");
        dayView.setTypeface(font);
        // Padding cells keep the plain background. A day cell gets selectedday when its position
        // is day of month + firstDayOffset - 1, so the 15th at offset 3 is position 17.
        if(cells[position].equals("")){
            dayView.setClickable(false);
            dayView.setFocusable(false);
            view.setBackgroundResource(R.color.itembackground);
        }
        else if(( DateUtils.getCurrentGregorianMonth() == calendarModel.getMonthOfYear() )
                && ( position ==  (calendarModel.getDayOfMonth()+firstDayOffset -1) ) ){
            //highlight the current day
            view.setBackgroundResource(R.drawable.selectedday);
        }else{
            view.setBackgroundResource(R.color.itembackground);
        }
        // Columns 0 and 5 use colorAccent; with Saturday in column 0, these are Saturday and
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
