/*
 * Mutable holder for one colour entry. The id and key are fixed at construction, the colour can be
 * changed in place, and the name and description are filled in later through setters and stay null
 * until then.
 */
package gr.dalridex.barometer.controls;

/**
 * One editable colour: its ColorTheme field name (the key), its value and its localized name and
 * description.
 */
public class ColorItem {
	private final int id;
	private final String key;
	private int color;
	private String name;
	private String description;

	public ColorItem(int id, String key, int color) {
		this.id = id;
		this.key = key;
		this.color = color;
	}

	public int getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
