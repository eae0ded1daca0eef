/*
 * Lets the user edit one named chart color in HSV terms and reports the result to the host
 * activity through ColorCallback. onCreateDialog takes the starting color from the ColorItem given
 * to setColorSource, or from saved state when there is none. It then finds the controls and wires
 * the listener classes, which call back into setHue, setSaturation, setBrightness and setColor.
 * Each of these writes the shared hsv array and repaints the current-color swatch, so after
 * setColor the array holds the edited color. OK goes to onConfirm, the neutral button to onRevert,
 * and Cancel only closes.
 */
package gr.dalridex.barometer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.controls.ColorItem;
import gr.dalridex.barometer.pressure.PressureManager;
import gr.dalridex.lib.controls.ColorPicker;

/**
 * Pick a color dialog.
 */
public class ColorDialog extends DialogFragment {

    // State keys
    private final String KEY_COLOR_NAME = "colorName";
    /**
     * Bundle key for the starting color; only its use in both onSaveInstanceState and
     * onCreateDialog matters.
     */
    private final String KEY_OLD_COLOR = "defCcurrentColorolor";
    private final String KEY_CURRENT_COLOR = "currentColor";

    // Back-end
    /** Color to modify. */
    private String colorName;
    /** Initial value. */
    int oldColor;
    /** Value passed in caller. */
    private ColorItem colorSource;
    /** Color just selected. */
    private int currentColor;

    /** Event listener. */
    private ColorCallback listener;

    // Controls
    /** Color picker. */
    private ColorPicker colorPicker;
    /** Saturation bar. */
    private SeekBar saturationBar;
    /** Brightness bar. */
    private SeekBar brightnessBar;
    /** Current color display. */
    private ImageView currentColorView;
    /** Display color before opening the dialog. */
    private ImageView oldColorView;

    // HSV value
    /** HSV of the current color. */
    private float hsv[];

    /** Click on "revert", will set chart to default color. */
    final void onRevert() {
        // Asks the chart to reset this color name and reports the color it returns, so the host
        // gets the reset value and not the edits made here.
        int newColor = PressureManager.getChart().resetColor(colorName);
        if (listener != null) {
            listener.onColorSelected(newColor);
        }
        getDialog().dismiss();
    }

    /** Apply modifications. */
    final void onConfirm() {
        // Pass back event
        if (listener != null) {
            // Add/replace processed HSV
            listener.onColorSelected(Color.HSVToColor(255, hsv));
        }
        getDialog().dismiss();
    }

    /** Modify hue value. */
    void setHue(int color) {
        // Only the hue of the picker's color is kept and saturation and brightness stay as the
        // bars left them, e.g. a picker hue of 200 turns hsv (10, 0.5, 0.8) into (200, 0.5, 0.8).
        float newHSV[] = new float[3];
        Color.colorToHSV(color, newHSV);
        hsv[0] = newHSV[0];
        // Alpha 255 makes the preview fully opaque, as are the colors passed back in onConfirm.
        currentColorView.setBackgroundColor(Color.HSVToColor(255, hsv));
    }

    /** Apply saturation value [0,100]. */
    void setSaturation(int value) {
        // Float division maps the bar's whole percent into HSV range, e.g. 35 becomes 0.35;
        // integer division would give 0.
        hsv[1] = (float) value / 100;
        currentColorView.setBackgroundColor(Color.HSVToColor(255, hsv));
    }

    /** Apply brightness value [0,100]. */
    void setBrightness(int value) {
        // Same mapping as saturation: progress 100 gives full value 1.0, and progress 0 gives
        // black whatever the hue.
        hsv[2] = (float) value / 100;
        currentColorView.setBackgroundColor(Color.HSVToColor(255, hsv));
    }

    /** Select starting color on form. */
    void setColor(int color) {
        // A fresh array replaces hsv, so the other setters must not run before the first setColor;
        // onCreateDialog calls it only after every view is found.
        this.hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Color picker and bars
        float hsvForColor[] = new float[]{hsv[0], 1, 1};
        // The picker shows the hue at full saturation and brightness, e.g. hsv (120, 0.4, 0.8)
        // shows pure green while the bars go to 40 and 80.
        colorPicker.setColor(Color.HSVToColor(255, hsvForColor));
        // The cast truncates toward zero, e.g. 0.456 becomes 45.
        saturationBar.setProgress((int) (hsv[1] * 100));
        brightnessBar.setProgress((int) (hsv[2] * 100));
        // The swatch shows the exact given color, not one rebuilt from the whole-number bar
        // values.
        currentColorView.setBackgroundColor(color);
    }

    /** Initialize event listener from calling activity. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement ColorCallback leaves listener null; confirm and
            // revert then still close the dialog but report nothing.
            this.listener = (ColorCallback) activity;
        } catch (ClassCastException ex) {
            // Eat
        }
    }

    /** Set the color to edit. */
    public void setColorSource(Context context, ColorItem colorSource) {
        // Must be called before the dialog is created, since only onCreateDialog reads it. The
        // field is not saved, so a recreated fragment has it null and restores from the bundle.
        this.colorSource = colorSource;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Parent
        final Activity activity = super.getActivity();
        // Init fresh dialog
        if (colorSource != null) {
            // The key names the chart entry that onRevert resets, and also picks the title string
            // resource below.
            this.colorName = colorSource.getKey();
            this.oldColor = colorSource.getColor();
            // Editing starts from the unchanged source color.
            currentColor = oldColor;
        } else {
            // Restore state
            this.colorName = savedInstanceState.getString(KEY_COLOR_NAME);
            // These values come from onSaveInstanceState, where the current color is the edited
            // hsv value, so edits survive recreation.
            this.oldColor = savedInstanceState.getInt(KEY_OLD_COLOR, 0);
            currentColor = savedInstanceState.getInt(KEY_CURRENT_COLOR, 0);
        }
        // Build form
        LayoutInflater inflater = activity.getLayoutInflater();
        View form = inflater.inflate(R.layout.dialog_color, null);
        // Init controls
        colorPicker = (ColorPicker) form.findViewById(R.id.colorPicker);
        // Listeners are attached before setColor runs below; when setColor moves a bar from code,
        // SeekBar reports it to the same handlers as a touch, and they rewrite hsv.
        colorPicker.setOnColorChange(new ColorPickListener(this));
        saturationBar = (SeekBar) form.findViewById(R.id.seekBarSaturation);
        saturationBar.setOnSeekBarChangeListener(new SaturationSeekListener(this));
        brightnessBar = (SeekBar) form.findViewById(R.id.seekBarBrightness);
        brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        // Old color
        oldColorView = (ImageView) form.findViewById(R.id.imgColorOld);
        oldColorView.setBackgroundColor(oldColor);
        // Tapping the old swatch puts the form back to oldColor through setColor.
        oldColorView.setOnClickListener(new OldColorClickListener(this));
        // Current color
        currentColorView = (ImageView) form.findViewById(R.id.imgColorCurrent);
        currentColorView.setBackgroundColor(currentColor);
        // Set initial values
        setColor(currentColor);
        // Build into dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(form);
        // OK confirms, the neutral button resets the chart color, and Cancel closes with no
        // callback.
        dialogBuilder.setPositiveButton(R.string.label_ok, new ColorOkListener(this))
                .setNeutralButton(R.string.action_revert, new ColorRevertListener(this))
                .setNegativeButton(R.string.label_cancel, new ColorCancelListener(this));
        // Title
        Resources res = activity.getResources();
        String packageName = activity.getApplicationInfo().packageName;
        // The title string is found by name, so every colorName needs a string resource with this
        // prefix plus the name in the app's package.
        int colorLabelId = res.getIdentifier("action_settings_appearance_colors_" + colorName,
                "string",
                packageName);
        dialogBuilder.setTitle(getString(colorLabelId));
        dialogBuilder.setIcon(R.drawable.ic_colors);
        return dialogBuilder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_COLOR_NAME, colorName);
        outState.putInt(KEY_OLD_COLOR, oldColor);
        // Saves the color built from the edited hsv, not the currentColor field, which is set only
        // when the dialog loads.
        outState.putInt(KEY_CURRENT_COLOR, Color.HSVToColor(255, hsv));
        super.onSaveInstanceState(outState);
    }

}
