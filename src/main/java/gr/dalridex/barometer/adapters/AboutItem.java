/*
 * Holds one list row: an id, a caption given either as a string resource id or as literal text, a
 * value string, and flags for an HTML value and a header row. The fields are set only in the
 * constructors.
 */
package gr.dalridex.barometer.adapters;

public class AboutItem {
    /**
     * The caption is given as a resource id, and the caption string stays null.
     */
    public AboutItem(int id, int caption, String value, boolean isHtml, boolean isHeader) {
    	this.id = id;
        this.captionRes = caption;
        this.value = value;
        this.html = isHtml;
        this.header = isHeader;
    }

    /**
     * The caption is given as text, and captionRes stays 0, which AboutAdapter reads as "use the
     * caption string".
     */
    public AboutItem(int id, String caption, String value, boolean isHtml, boolean isHeader) {
    	this.id = id;
        this.caption = caption;
        this.value = value;
        this.html = isHtml;
        this.header = isHeader;
    }
    
    public int getId() {
    	return id;
    }
    
    public String getCaption() {
    	return caption;
    }

    public int getCaptionRes() {
    	return captionRes;
    }

    public String getValue() {
        return value;
    }

    public boolean isHtml() {
        return html;
    }
    
    public boolean isHeader() {
    	return header;
    }
    
    private int id;
    private String caption;
    private int captionRes;
    private String value;
    private boolean html = false;
    private boolean header;
}
