/*
 * Shows a help page in a WebView. The help.htm asset serves as the template. The form-specific
 * fragment formKey_language.htm is read, falling back to the _en version, and is spliced in where
 * the first "XXXXX" marker appears. formKey arrives as the "formKey" intent extra.
 */
package gr.dalridex.lib.help;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import gr.dalridex.lib.LayoutIds;
import gr.dalridex.lib.ViewIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Help Form
 */
public class ActivityHelp extends Activity {

	/**
	 * Lines are joined with their line breaks dropped. A missing asset or any IOException yields
	 * whatever was read so far, "" if nothing, and never an exception.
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

		// The stream is closed here as well, so it is released even when reading stopped on an
		// IOException.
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

	/**
	 * Only the first occurrence of the marker is replaced; when the marker is absent the source
	 * comes back unchanged.
	 */
	private String replaceMarker(final String sourceHtml, final String newHtml, final String marker) {
		final int index = sourceHtml.indexOf(marker);
		if (index >= 0) {
			return sourceHtml.substring(0, index) + newHtml + sourceHtml.substring(index + marker.length());
		}

		return sourceHtml;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get parameters
		final Bundle extras = this.getIntent().getExtras();
		// A missing extra gives "", which makes the asset name "_<language>.htm".
		final String formKey = extras.getString("formKey", "");
		// Two-letter code such as "en" or "de", taken from the device locale.
		final String language = Locale.getDefault().getLanguage();

		this.getActionBar().hide();
		this.setContentView(LayoutIds.activity_help);
		final AssetManager assets = this.getAssets();
		// Read help.htm
		String html = readAsset(assets, "help.htm");
		// Read Form localized html
		String formHtml = readLocalizedAsset(assets, formKey, language);
		// readAsset returns "" for a missing file, so an empty result is treated as not found.
		if (formHtml == null || formHtml.equals("")) {
			// if localized not found read the english version
			formHtml = readLocalizedAsset(assets, formKey, "en");
		}
		if (formHtml == null || formHtml.equals("")) {
			formHtml = "";
		}
		// Replace marker
		html = replaceMarker(html, formHtml, "XXXXX");

		// Initialize WebView
		final WebView webView = (WebView) this.findViewById(ViewIds.webViewHelp);
		webView.setWebChromeClient(new WebChromeClient());
		// The HTML is loaded from a string, with no base URL and no history URL.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
