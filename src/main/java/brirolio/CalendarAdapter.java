package brirolio;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvalia.tothetime.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Month grid of six weeks from Sunday, with the last days of the month before and the first of the
 * month after. dayString holds each cell's date as yyyy-MM-dd; days given to setItems are marked.
 */
public class CalendarAdapter extends BaseAdapter {

	private static final int CELLS = 42;
	/**
	 * dayString is static, so every CalendarAdapter shares one list; refreshDays on any instance
	 * rewrites the cells that all of them show.
	 */
	public static List<String> dayString = new ArrayList<String>();

	private final Context context;
	private final GregorianCalendar month;
	/**
	 * Locale.US keeps the digits ASCII, which the substring and parseInt calls in getView rely on.
	 */
	private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private ArrayList<String> items = new ArrayList<String>();
	private View selected;

	public CalendarAdapter(Context context, GregorianCalendar month) {
		this.context = context;
		this.month = month;
		refreshDays();
	}

	public void setItems(ArrayList<String> items) {
		// Keeps the caller's list itself, not a copy; marks follow its contents on the next
		// getView.
		this.items = items;
	}

	/** Fills dayString for the month now in the calendar given at construction. */
	public void refreshDays() {
		dayString.clear();
		GregorianCalendar day = (GregorianCalendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// Steps back to the Sunday on or before the 1st: DAY_OF_WEEK runs SUNDAY=1 to SATURDAY=7,
		// so a month starting on a Wednesday (4) steps back 3 days.
		day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		// 42 cells always cover the month: the worst case, 31 days starting on a Saturday, needs 6
		// + 31 = 37.
		for (int i = 0; i < CELLS; i++) {
			dayString.add(df.format(day.getTime()));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	public int getCount() {
		return dayString.size();
	}

	public Object getItem(int position) {
		return dayString.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflated cell is reused as convertView, so every field below must be set on each
		// call.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
		String date = dayString.get(position);
		TextView dayView = (TextView) convertView.findViewById(R.id.date);
		// Characters 8 onward are the day; parseInt drops the leading zero, so "07" shows as "7".
		dayView.setText(String.valueOf(Integer.parseInt(date.substring(8))));
		// Only the month field is compared; the 42 cells span three consecutive months at most, so
		// no two cells from different months share that field.
		boolean inMonth = Integer.parseInt(date.substring(5, 7)) == month.get(Calendar.MONTH) + 1;
		dayView.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
		// The highlight follows the View object handed to setSelected, not a date.
		convertView.setBackgroundColor(convertView == selected ? Color.LTGRAY : Color.TRANSPARENT);
		((ImageView) convertView.findViewById(R.id.date_icon))
				.setVisibility(items.contains(date) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/** Highlights the tapped cell and un-highlights the one tapped before. */
	public View setSelected(View view) {
		if (selected != null)
			selected.setBackgroundColor(Color.TRANSPARENT);
		selected = view;
		view.setBackgroundColor(Color.LTGRAY);
		return view;
	}
}
