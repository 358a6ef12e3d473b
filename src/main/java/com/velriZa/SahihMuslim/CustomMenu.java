/*
 * Builds and shows a popup menu of CustomMenuItem entries. The owner sets the items and how many
 * go in a row, then calls show. show inflates a table, fills rows with icon-and-caption views and
 * opens the popup at the bottom of the anchor's window. Each tap goes to the listener, after the
 * popup is hidden when hideOnSelect is set. The popup field is the only state that show, hide and
 * isShowing share, and items can only be replaced while it is not showing.
 */
package com.velriZa.SahihMuslim;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The menu the Menu key opens: a popup over the bottom of the screen that lays its items out in
 * rows, so many to a row as the current orientation allows.
 */
public class CustomMenu {

	/**
	 * Told which item was tapped.
	 */
	public interface OnMenuItemSelectedListener {
		void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private final Activity context;
	private final OnMenuItemSelectedListener listener;
	private final LayoutInflater inflater;
	private ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
	private PopupWindow popup;
	private boolean hideOnSelect;
	private int itemsPerLinePortrait = 3;
	private int itemsPerLineLandscape = 6;

	public CustomMenu(Activity context, OnMenuItemSelectedListener listener, LayoutInflater inflater) {
		this.context = context;
		this.listener = listener;
		this.inflater = inflater;
	}

	public void setHideOnSelect(boolean hideOnSelect) {
		this.hideOnSelect = hideOnSelect;
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
		itemsPerLinePortrait = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
		itemsPerLineLandscape = count;
	}

	/**
	 * Refuses new items while the popup is up, because the rows already built hold the old items.
	 */
	public void setMenuItems(ArrayList<CustomMenuItem> items) throws Exception {
		if (isShowing()) {
			throw new Exception("Menu items can't be changed while the menu is showing.");
		}
		menuItems = items;
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	public void show(View anchor) {
		boolean landscape = context.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
		// Example: seven items in portrait at 3 a row give rows of 3, 3 and 1, since new rows
		// start at i = 0, 3 and 6.
		int perLine = landscape ? itemsPerLineLandscape : itemsPerLinePortrait;
		View layout = inflater.inflate(R.layout.custom_menu, null);
		TableLayout table = (TableLayout) layout.findViewById(R.id.custom_menu_table);
		TableRow row = null;
		for (int i = 0; i < menuItems.size(); i++) {
			// A row starts at every multiple of perLine, so item 0 always creates the row before
			// row is first used.
			if (i % perLine == 0) {
				row = new TableRow(context);
				table.addView(row);
			}
			final CustomMenuItem item = menuItems.get(i);
			// Inflating against the row without attaching gives the item the row's layout params;
			// row.addView below attaches it.
			View itemView = inflater.inflate(R.layout.custom_menu_item, row, false);
			((ImageView) itemView.findViewById(R.id.custom_menu_item_icon)).setImageResource(item.getImageResourceId());
			((TextView) itemView.findViewById(R.id.custom_menu_item_caption)).setText(item.getCaption());
			itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The popup is dismissed before the listener runs.
					if (hideOnSelect) {
						hide();
					}
					listener.MenuItemSelectedEvent(item);
				}
			});
			row.addView(itemView);
		}
		// Each show builds a new view tree and PopupWindow, so item and orientation changes take
		// effect on the next show.
		popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		if (isShowing()) {
			popup.dismiss();
		}
	}
}
