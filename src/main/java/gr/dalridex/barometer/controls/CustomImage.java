/*
 * An ImageView that passes each size change on to an optional SizeListener, after the normal
 * ImageView handling.
 */
package gr.dalridex.barometer.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImage extends ImageView {

    private SizeListener sizeChangeListener;

    public CustomImage(Context context) {
        super(context);
    }

    public CustomImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // With no listener set, size changes go nowhere. Each call to setOnSizeChangeListener
        // replaces the previous listener.
        if (sizeChangeListener != null) sizeChangeListener.onSizeChanged(width, height);
    }

    public void setOnSizeChangeListener(SizeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }
}
