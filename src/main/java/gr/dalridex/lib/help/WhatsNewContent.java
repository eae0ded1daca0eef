package gr.dalridex.lib.help;

import java.util.ArrayList;

class WhatsNewContent {

	// lines of text bulleted with <li>
	public ArrayList items = new ArrayList();
	// lines of error
	public ArrayList errors = new ArrayList();

	/**
	 * True once at least one list item was parsed. Error lines alone do not count.
	 */
	public boolean hasItems() {
		return this.items.size() > 0;
	}
}
