// Stand-in for PopupButton library (PopupAdapter), written for this project's callers.
package pw.h57.popupbuttonlibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of strings for a popup list. The given list is used by reference, so the caller may change
 * it and call {@link #notifyDataSetChanged()}. The row at the pressed position gets the pressed
 * background, every other row the normal one.
 */
public class PopupAdapter extends ArrayAdapter<String> {
	private final int itemLayoutRes;
	private final int normalBgRes;
	private final int pressedBgRes;
	private final LayoutInflater inflater;
	private int pressPosition = -1;

	public PopupAdapter(Context context, int itemLayoutRes, List<String> items, int normalBgRes,
			int pressedBgRes) {
		super(context, itemLayoutRes, items);
		this.itemLayoutRes = itemLayoutRes;
		this.normalBgRes = normalBgRes;
		this.pressedBgRes = pressedBgRes;
		this.inflater = LayoutInflater.from(context);
	}

	/** Sets the highlighted row; -1 highlights none. (Name kept as the callers spell it.) */
	public void setPressPostion(int position) {
		this.pressPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(itemLayoutRes, parent, false);
		}
		TextView text = findText(row);
		if (text != null) {
			text.setText(getItem(position));
		}
		int bg = position == pressPosition ? pressedBgRes : normalBgRes;
		if (bg != 0) {
			row.setBackgroundResource(bg);
		}
		return row;
	}

	private static TextView findText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
