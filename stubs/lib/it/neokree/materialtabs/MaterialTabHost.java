// Stand-in for MaterialTabs (MaterialTabHost), written for this project's callers.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A horizontal row of equally wide {@link MaterialTab}s. A tap on a tab selects it and notifies
 * its listener; {@link #setSelectedNavigationItem(int)} only moves the selection mark.
 */
public class MaterialTabHost extends LinearLayout {
	private final List<MaterialTab> tabs = new ArrayList<MaterialTab>();
	private int selected = -1;
	private Integer textColor;

	public MaterialTabHost(Context context) {
		this(context, null);
	}

	public MaterialTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public MaterialTab newTab() {
		MaterialTab tab = new MaterialTab(getContext());
		if (textColor != null) {
			tab.setTextColor(textColor);
		}
		return tab;
	}

	public void addTab(MaterialTab tab) {
		tab.attach(this, tabs.size());
		tabs.add(tab);
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		addView(tab.getView(), lp);
		if (selected < 0) {
			selected = 0;
			tabs.get(0).setSelected(true);
		}
	}

	public List<MaterialTab> getTabs() {
		return Collections.unmodifiableList(tabs);
	}

	private MaterialTab getCurrentTab() {
		return selected >= 0 && selected < tabs.size() ? tabs.get(selected) : null;
	}

	/** Marks the tab at this position as selected without calling any listener. */
	public void setSelectedNavigationItem(int position) {
		if (position < 0 || position >= tabs.size()) {
			return;
		}
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setSelected(i == position);
		}
		selected = position;
	}

	public void setTextColor(int color) {
		textColor = color;
		for (MaterialTab tab : tabs) {
			tab.setTextColor(color);
		}
	}

	void onTabTapped(MaterialTab tab) {
		int position = tab.getPosition();
		MaterialTabListener listener = tab.getTabListener();
		if (position == selected) {
			if (listener != null) {
				listener.onTabReselected(tab);
			}
			return;
		}
		MaterialTab previous = getCurrentTab();
		setSelectedNavigationItem(position);
		if (previous != null && previous.getTabListener() != null) {
			previous.getTabListener().onTabUnselected(previous);
		}
		if (listener != null) {
			listener.onTabSelected(tab);
		}
	}
}
