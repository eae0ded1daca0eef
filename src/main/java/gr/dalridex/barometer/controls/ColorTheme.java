/*
 * Holds the app's colors as int fields in three groups, barometer, graph and altimeter, which are
 * named by the COLOR_TYPE_ constants and tagged with FieldLabel. Each color field ends in "Color"
 * and is paired with a final default field of the same name prefixed by "def_". The reflection
 * methods depend on that naming. initSettings loads each color from the settings store, using the
 * field name as the preference key and the def_ field as the fallback. getColors collects one
 * group, and resetColor, resetSettings and setColor write both the field and the stored
 * preference. The typed getters and setters touch only the fields, never the store.
 */
package gr.dalridex.barometer.controls;

import android.graphics.Color;

import gr.dalridex.barometer.pressure.FieldLabel;
import gr.dalridex.barometer.settings.BarometerSettings;

import java.lang.reflect.Field;

public class ColorTheme {
    /**
     * These strings are the FieldLabel values that getColors and resetSettings compare against to
     * select a group.
     */
    public static final String COLOR_TYPE_BAROMETER = "colors_barometer";
    public static final String COLOR_TYPE_GRAPH = "colors_graph";
    public static final String COLOR_TYPE_ALTIMETER = "colors_altimeter";

    private BarometerSettings settings;
    /**
     * Every def_ field must stay named "def_" plus its color field's name, because initSettings,
     * resetColor and resetSettings build that name to find the default.
     */
    private final int def_backgroundColor = Color.argb(255, 10, 10, 10);
    @FieldLabel(COLOR_TYPE_BAROMETER)
    private int backgroundColor = def_backgroundColor;
    private final int def_borderColor = Color.argb(255, 218, 214, 214);
    @FieldLabel(COLOR_TYPE_BAROMETER)
    private int borderColor = def_borderColor;
    private final int def_maxValueColor = Color.argb(255, 25, 157, 20);
    @FieldLabel(COLOR_TYPE_BAROMETER)
    private int maxValueColor = def_maxValueColor;
    private final int def_minValueColor = Color.argb(255, 192, 25, 25);
    @FieldLabel(COLOR_TYPE_BAROMETER)
    private int minValueColor = def_minValueColor;
    private final int def_textColor = Color.argb(255, 97, 167, 190);
    @FieldLabel(COLOR_TYPE_BAROMETER)
    private int textColor = def_textColor;
    private final int def_circleColor = Color.argb(255, 81, 139, 158);
    @FieldLabel(COLOR_TYPE_BAROMETER)
    private int circleColor = def_circleColor;
    private final int def_needleColor = Color.WHITE;
    @FieldLabel(COLOR_TYPE_BAROMETER)
    private int needleColor = def_needleColor;
    private final int def_digitBorderColor = Color.argb(255, 125, 125, 125);
    @FieldLabel(COLOR_TYPE_BAROMETER)
    private int digitBorderColor = def_digitBorderColor;
    private final int def_digitBackgroundColor = Color.BLACK;
    @FieldLabel(COLOR_TYPE_BAROMETER)
    private int digitBackgroundColor = def_digitBackgroundColor;
    private final int def_digitTextColor = Color.argb(255, 222, 59, 0);
    @FieldLabel(COLOR_TYPE_BAROMETER)
    private int digitTextColor = def_digitTextColor;
    private final int def_legendColor = Color.argb(255, 225, 225, 225);
    @FieldLabel(COLOR_TYPE_BAROMETER)
    private int legendColor = def_legendColor;

    private final int def_graphColor = Color.argb(255, 0, 194, 253);
    @FieldLabel(COLOR_TYPE_GRAPH)
    private int graphColor = def_graphColor;
    private final int def_graphNormalizedColor = Color.GREEN;
    @FieldLabel(COLOR_TYPE_GRAPH)
    private int graphNormalizedColor = def_graphNormalizedColor;
    private final int def_graphTextColor = Color.WHITE;
    @FieldLabel(COLOR_TYPE_GRAPH)
    private int graphTextColor = def_graphTextColor;
    private final int def_graphHorizontalLinesColor = Color.argb(255, 75, 75, 75);
    @FieldLabel(COLOR_TYPE_GRAPH)
    private int graphHorizontalLinesColor = def_graphHorizontalLinesColor;
    private final int def_graphVerticalLinesColor = Color.argb(255, 100, 100, 100);
    @FieldLabel(COLOR_TYPE_GRAPH)
    private int graphVerticalLinesColor = def_graphVerticalLinesColor;
    private final int def_graphBorderColor = Color.argb(255, 200, 200, 200);
    @FieldLabel(COLOR_TYPE_GRAPH)
    private int graphBorderColor = def_graphBorderColor;
    private final int def_graphBackgroundColor = Color.argb(255, 10, 10, 10);
    @FieldLabel(COLOR_TYPE_GRAPH)
    private int graphBackgroundColor = def_graphBackgroundColor;

    private final int def_altimeterBackgroundColor = Color.argb(255, 99, 144, 169);
    @FieldLabel(COLOR_TYPE_ALTIMETER)
    private int altimeterBackgroundColor = def_altimeterBackgroundColor;
    private final int def_altimeterBorderColor = Color.argb(255, 99, 144, 169);
    @FieldLabel(COLOR_TYPE_ALTIMETER)
    private int altimeterBorderColor = def_altimeterBorderColor;
    private final int def_altimeterDigitBorderColor = Color.argb(255, 125, 125, 125);
    @FieldLabel(COLOR_TYPE_ALTIMETER)
    private int altimeterDigitBorderColor = def_altimeterDigitBorderColor;
    private final int def_altimeterDigitBackgroundColor = Color.BLACK;
    @FieldLabel(COLOR_TYPE_ALTIMETER)
    private int altimeterDigitBackgroundColor = def_altimeterDigitBackgroundColor;
    private final int def_altimeterDigitTextColor = Color.argb(255, 0, 190, 0);
    @FieldLabel(COLOR_TYPE_ALTIMETER)
    private int altimeterDigitTextColor = def_altimeterDigitTextColor;

    /**
     * Replaces only the alpha channel. For example, alphaColor(Color.argb(255, 10, 20, 30), 128)
     * gives argb(128, 10, 20, 30).
     */
    public static int alphaColor(int rgbColor, int alpha) {
        return (Color.argb(alpha, Color.red(rgbColor), Color.green(rgbColor), Color.blue(rgbColor)));
    }

    public int getAltimeterBackground() {
        return (altimeterBackgroundColor);
    }

    public int getAltimeterBorder() {
        return (altimeterBorderColor);
    }

    public int getAltimeterDigitBackground() {
        return (altimeterDigitBackgroundColor);
    }

    public int getAltimeterDigitBorder() {
        return (altimeterDigitBorderColor);
    }

    public int getAltimeterDigitText() {
        return (altimeterDigitTextColor);
    }

    public int getBackground() {
        return (backgroundColor);
    }

    public int getBorder() {
        return (borderColor);
    }

    public int getCircle() {
        return (circleColor);
    }

    /**
     * Reads private fields without setAccessible. That only works because the call is made from
     * inside ColorTheme. An unknown key prints the stack trace and returns 0.
     */
    public int getColor(String key) {
        int result = 0;
        Class<?> colorDefinition = ColorTheme.class;

        try {
            result = colorDefinition.getDeclaredField(key).getInt(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (result);
    }

    /**
     * Selects fields whose names do not start with "def", end in "Color" and carry the requested
     * FieldLabel. With COLOR_TYPE_GRAPH that is the seven graph fields, with COLOR_TYPE_ALTIMETER
     * five, and with COLOR_TYPE_BAROMETER eleven. The order is whatever getDeclaredFields returns,
     * which reflection does not guarantee. An unknown type gives an empty list.
     */
    public ColorList getColors(String type) {
        ColorList result = new ColorList();

        for (Field field : ColorTheme.class.getDeclaredFields()) {
            try {
                String name = field.getName();

                if (!name.startsWith("def")) {
                    if (name.endsWith("Color")) {
                        if (field.getAnnotation(FieldLabel.class).value().equals(type)) {
                            result.addColor(field.getName(), field.getInt(this));
                        }
                    }
                }
            } catch (Exception e) {
                // Do nothing
            }
        }
        return (result);
    }

    public int getDigitBackground() {
        return (digitBackgroundColor);
    }

    public int getDigitBorder() {
        return (digitBorderColor);
    }

    public int getDigitText() {
        return (digitTextColor);
    }

    public int getGraph() {
        return (graphColor);
    }

    public int getGraphBackground() {
        return (graphBackgroundColor);
    }

    public int getGraphBorder() {
        return (graphBorderColor);
    }

    public int getGraphHorizontalLinesColor() {
        return (graphHorizontalLinesColor);
    }

    public int getGraphNormalized() {
        return (graphNormalizedColor);
    }

    public int getGraphText() {
        return (graphTextColor);
    }

    public int getGraphVerticalLinesColor() {
        return (graphVerticalLinesColor);
    }

    public int getLegend() {
        return (legendColor);
    }

    public int getMaxValue() {
        return (maxValueColor);
    }

    public int getMinValue() {
        return (minValueColor);
    }

    public int getNeedle() {
        return (needleColor);
    }

    public int getText() {
        return (textColor);
    }

    /**
     * Stores settings first, so later setColor and resetColor calls persist to the same store.
     * Then every color field is overwritten from its preference, falling back to the def_ value
     * when none is stored.
     */
    public void initSettings(BarometerSettings settings) {
        this.settings = settings;
        for (Field field : ColorTheme.class.getDeclaredFields()) {
            try {
                String name = field.getName();
                // The def_ fields are final, so they must be skipped here; setInt on them would
                // fail without setAccessible.
                if (name.startsWith("def_")) {
                    continue;
                }
                if (name.endsWith("Color")) {
                    field.setInt(this, this.settings.getIntPreference(name, getColor("def_" + name)));
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Copies the def_ value into the field and returns it. It persists that value only if a
     * settings store has been set. An unknown name prints the error and returns 0, leaving the
     * field unchanged.
     */
    public int resetColor(String colorName) {
        int result = 0;

        try {
            Field field = ColorTheme.class.getDeclaredField(colorName);
            Field def = ColorTheme.class.getDeclaredField("def_" + colorName);

            result = def.getInt(this);
            field.setInt(this, result);
            if (settings != null) {
                settings.setIntPreference(colorName, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (result);
    }

    /**
     * Resets only the fields whose FieldLabel matches type, leaving the other groups as they are.
     * Each field is set before its preference is written, and errors are ignored for each field
     * separately.
     */
    public void resetSettings(BarometerSettings settings, String type) {
        this.settings = settings;
        for (Field field : ColorTheme.class.getDeclaredFields()) {
            try {
                String name = field.getName();
                if (name.startsWith("def_")) {
                    continue;
                }
                if (name.endsWith("Color")) {
                    if (field.getAnnotation(FieldLabel.class).value().equals(type)) {
                        int result = getColor("def_" + name);

                        field.setInt(this, result);
                        settings.setIntPreference(name, result);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Like all typed setters here, this changes only the field; the value is not written to
     * settings, so initSettings will later restore the stored value.
     */
    public void setAltimeterBackground(int color) {
        altimeterBackgroundColor = color;
    }

    public void setAltimeterBorder(int color) {
        altimeterBorderColor = color;
    }

    public void setAltimeterDigitBackground(int color) {
        altimeterDigitBackgroundColor = color;
    }

    public void setAltimeterDigitBorder(int color) {
        altimeterDigitBorderColor = color;
    }

    public void setAltimeterDigitText(int color) {
        altimeterDigitTextColor = color;
    }

    public void setBackground(int color) {
        backgroundColor = color;
    }

    public void setBorder(int color) {
        borderColor = color;
    }

    public void setCircle(int color) {
        circleColor = color;
    }

    /**
     * Unlike the typed setters, this persists the value under key when a settings store is
     * present. Passing a def_ name fails on the final field, and the error is printed.
     */
    public void setColor(String key, int color) {
        Class<?> colorDefinition = ColorTheme.class;

        try {
            colorDefinition.getDeclaredField(key).setInt(this, color);
            if (settings != null) {
                settings.setIntPreference(key, color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDigitBackground(int color) {
        digitBackgroundColor = color;
    }

    public void setDigitBorder(int color) {
        digitBorderColor = color;
    }

    public void setDigitText(int color) {
        digitTextColor = color;
    }

    public void setGraph(int color) {
        graphColor = color;
    }

    public void setGraphBackground(int color) {
        graphBackgroundColor = color;
    }

    public void setGraphBorder(int color) {
        graphBorderColor = color;
    }

    public void setGraphHorizontalLinesColor(int color) {
        graphHorizontalLinesColor = color;
    }

    public void setGraphText(int color) {
        graphTextColor = color;
    }

    public void setGraphVerticalLinesColor(int color) {
        graphVerticalLinesColor = color;
    }

    public void setLegend(int color) {
        legendColor = color;
    }

    public void setMaxValue(int color) {
        maxValueColor = color;
    }

    public void setMinValue(int color) {
        minValueColor = color;
    }

    /**
     * Setter for graphNormalizedColor, named differently from its getter getGraphNormalized.
     */
    public void setNormalizedGraph(int color) {
        graphNormalizedColor = color;
    }

    /**
     * Only replaces the store used by later writes; unlike initSettings, it does not reload any
     * colors from it.
     */
    public void setSettings(BarometerSettings settings) {
        this.settings = settings;
    }

    /**
     * Changes textColor in memory only; use setColor("textColor", color) to also store it.
     */
    public void setText(int color) {
        textColor = color;
    }
}
