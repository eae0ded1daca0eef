/*
 * Builds and shows the What's New page. help.htm is the template and whats_new_<language>.htm is
 * the fragment, with English as the fallback. {name} and {version} are filled from the app_name
 * string and the package version name. {li} is replaced by bullet items parsed from
 * whats_new_<language>.txt, followed by an optional error section. The finished HTML goes into the
 * first "XXXXX" marker. onCreate runs this and wires the close button.
 */
package gr.dalridex.lib.help;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import gr.dalridex.lib.LayoutIds;
import gr.dalridex.lib.ViewIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

/**
 * What's New Form
 */
public class ActivityWhatsNew extends Activity {

	/**
	 * Same behaviour as in the help form: lines are concatenated without line breaks, and "" comes
	 * back when the asset is missing or unreadable.
	 */
	private String readAsset(final AssetManager assets, final String fileName) {
		String html = "";
		InputStream stream = null;
		try {
			stream = assets.open(fileName);
			if (stream == null) {
				return "";
			}
			final BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			while (true) {
				final String line = reader.readLine();
				if (line == null) {
					break;
				}
				html = html + line;
			}

			reader.close();
		} catch (final IOException ex) {
		}

		if (stream != null) {
			try {
				stream.close();
			} catch (final IOException ex) {
			}
		}

		return html;
	}

	private String readLocalizedAsset(final AssetManager assets, final String formKey, final String language) {
		return readAsset(assets, formKey + "_" + language + ".htm");
	}

	private String replaceMarker(final String sourceHtml, final String newHtml, final String marker) {
		final int index = sourceHtml.indexOf(marker);
		if (index >= 0) {
			return sourceHtml.substring(0, index) + newHtml + sourceHtml.substring(index + marker.length());
		}

		return sourceHtml;
	}

	private void showWhatsNew() {
		final String language = Locale.getDefault().getLanguage();

		this.getActionBar().hide();

		this.setContentView(LayoutIds.activity_whatsnew);
		final AssetManager assets = this.getAssets();

		// App name for {name}
		final Resources resources = this.getResources();
		// Looks up the app_name string resource by name in this app's own package.
		final int appNameId = resources.getIdentifier("app_name", "string", this.getPackageName());
		final CharSequence appName = resources.getText(appNameId);
		// Version for {version}
		String version = "";
		try {
			// The version stays "" if the package cannot be found.
			version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException ex) {
		}

		// Read help.htm
		String html = readAsset(assets, "help.htm");
		// Read Form localized html
		String formHtml = readLocalizedAsset(assets, "whats_new", language);
		if (formHtml == null || formHtml.equals("")) {
			// if localized not found read the english version
			formHtml = readLocalizedAsset(assets, "whats_new", "en");
		}
		if (formHtml == null || formHtml.equals("")) {
			formHtml = "";
		}

		// Replace {name}, {version}
		formHtml = formHtml.replace("{name}", appName);
		// String.replace substitutes every occurrence, not just the first.
		formHtml = formHtml.replace("{version}", version);

		// Get Content items
		WhatsNewContent content = loadWhatsNewContent(assets, "whats_new", language);
		// If the localized content has no items read the english version
		if (!content.hasItems()) {
			// Falls back to English when the localized text file is missing or has no list items.
			content = loadWhatsNewContent(assets, "whats_new", "en");
		}

		// Add content to the html (replace {li}). Without items the bullets are not added
		if (content.hasItems()) {
			// Format the li items
			String lis = "";
			// Items are concatenated as <li> elements with no separator; each item text is
			// inserted as raw HTML.
			for (final String item : (ArrayList<String>) content.items) {
				lis = lis + "<li>" + item + "</li>";
			}
			// When no file has items, this line is skipped and the literal {li} stays in the page.
			formHtml = formHtml.replace("{li}", lis);

			// Add error items (if available)
			if (content.errors.size() > 1) {
				// The first error line becomes the heading and each remaining line is a body line
				// ending in <br/>, so at least two error lines are needed for the section to
				// appear.
				formHtml = formHtml + "<br/><hr/><h2 class=\"wheader_error\">" + content.errors.get(0) + "</h2>";
				formHtml = formHtml + "<p class=\"wtext_error\">";
				for (int i = 1; i < content.errors.size(); i++) {
					formHtml = formHtml + content.errors.get(i) + "<br/>";
				}

				formHtml = formHtml + "</p>";
			}
		}

		// Replace marker
		html = replaceMarker(html, formHtml, "XXXXX");

		// Initialize WebView
		final WebView webView = (WebView) this.findViewById(ViewIds.webViewHelp);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	/**
	 * Parses a line-based file. Blank lines are skipped. Lines before any marker are ignored, the
	 * list marker switches to items, and "error" switches to errors. Example: list marker, "A",
	 * "B", "error", "Title", "X" gives items [A, B] and errors [Title, X].
	 */
	private WhatsNewContent loadWhatsNewContent(final AssetManager assets, final String formKey, final String language) {
		WhatsNewContent content = new WhatsNewContent();

		InputStream stream = null;
		boolean opened = false;
		try {
			// Open asset file
			stream = assets.open(formKey + "_" + language + ".txt");
			// Set only after open succeeds, so the close step below runs only for an opened
			// stream.
			opened = true;
			if (stream == null) {
				return content;
			}

			// Read lines
			final BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			int state = 0;
			while (true) {
				final String line = reader.readLine();
				if (line == null) {
					break;
				}

				if (line.equals("")) {
					continue;
				}

				// The list marker must begin with U+FEFF, the byte order mark; a plain "list" line
				// counts as ordinary text.
				if (line.equals("\ufefflist")) {
					// Every line read from now on, will be a content item
					state = 1;
					continue;
				}

				// Unlike the list marker, this one has no U+FEFF prefix; a marker may appear again
				// later and switch the state back.
				if (line.equals("error")) {
					// Every line read from now on, will be an error line
					state = 2;
					continue;
				}

				if (state == 1) {
					content.items.add(line);
				}

				if (state == 2) {
					content.errors.add(line);
				}
			}

			reader.close();
		} catch (final IOException ex) {
		}

		// Close file
		if (opened) {
			// Closed even after an IOException, so the asset is released.
			try {
				stream.close();
			} catch (final IOException ex) {
			}
		}

		return content;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure while building the page is dropped, so the activity still opens.
		try {
			showWhatsNew();
		} catch (final Exception ex) {
		}

		// Close Button listener
		final Button btnClose = (Button) this.findViewById(ViewIds.btnClose);
		// btnClose belongs to the layout set inside showWhatsNew, so that call has to come first.
		btnClose.setOnClickListener(new WhatsNewCloseListener(this));
	}
}
