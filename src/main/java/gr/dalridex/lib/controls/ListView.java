/*
 * A list view whose fast-scroll mode comes from an XML attribute or from setFastScrollable.
 * Turning it on enables an always-visible fast scroller, moves the scrollbar outside the padding
 * and adds side padding from dimension resources; turning it off reverts these.
 */
package gr.dalridex.lib.controls;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import gr.dalridex.lib.DimenIds;
import gr.dalridex.lib.StyleableIds;

public class ListView extends android.widget.ListView {

	private boolean fastScrollable = false;

	public ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	/**
	 * Attributes are not read here, so the base fast-scroll settings and padding stay untouched.
	 */
	public ListView(Context context) {
		super(context);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		// An absent attribute reads as false, and finally recycles the array even if reading
		// throws.
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.ListView, 0, 0);
		try {
			setFastScrollable(array.getBoolean(StyleableIds.ListView_fastScrollable, false));
		} finally {
			array.recycle();
		}
	}

	public boolean getFastScrollable() {
		return fastScrollable;
	}

	public void setFastScrollable(boolean value) {
		fastScrollable = value;

		super.setFastScrollEnabled(value);
		super.setFastScrollAlwaysVisible(value);

		int right = 0;
		int left = 0;
		if (value) {
			// In an editor preview the dimension lookup is skipped and the side padding stays 0.
			if (!super.isInEditMode()) {
				Resources resources = this.getResources();
				right = resources.getDimensionPixelSize(DimenIds.list_view_padding_right);
				left = resources.getDimensionPixelSize(DimenIds.list_view_padding_left);
			}
			super.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
		} else {
			super.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
			super.setPadding(0, 0, 0, 0);
		}
		// Top and bottom padding are always reset to 0.
		super.setPadding(left, 0, right, 0);
	}

}
