/*
 * Collects color items with one-based ids, then fills in localized names and descriptions from
 * string resources and sorts them by name.
 */
package gr.dalridex.barometer.controls;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;

public class ColorList extends ArrayList {
	public ColorItem addColor(String key, int color) {
		// The first item gets id 1 and the third gets 3; sorting later does not renumber them.
		ColorItem item = new ColorItem(this.size() + 1, key, color);

		this.add(item);
		return item;
	}

	/**
	 * Retrieve localized name and description for each item in the list.
	 * 
	 * @param context Application context
	 */
	public void loadLocalizedNames(Context context) {
		Resources res = context.getResources();
		String packageName = context.getApplicationInfo().packageName;

		for (ColorItem item : (ArrayList<ColorItem>) this) {
			String prefKey = item.getKey();

			// Both resource names are built from the key, so a missing one yields identifier 0 and
			// getString then throws.
			item.setName(context.getString(res.getIdentifier("action_settings_appearance_colors_" + prefKey, "string", packageName)));
			item.setDescription(context.getString(res.getIdentifier("action_settings_appearance_colors_" + prefKey + "_desc", "string", packageName)));
		}

		// Sort by name
		Collections.sort(this, new ColorNameComparator());
	}
}
