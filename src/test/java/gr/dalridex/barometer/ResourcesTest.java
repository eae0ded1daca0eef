/*
 * Checks that the fixed ids in gr.dalridex.lib's StringIds, ViewIds, LayoutIds, DimenIds and
 * StyleableIds agree with the app's generated R values. It also checks that a help page opened
 * through HelpLauncher reaches its WebView wrapped in the HTML template.
 */
package gr.dalridex.barometer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import gr.dalridex.lib.DimenIds;
import gr.dalridex.lib.LayoutIds;
import gr.dalridex.lib.StringIds;
import gr.dalridex.lib.StyleableIds;
import gr.dalridex.lib.ViewIds;
import gr.dalridex.lib.help.ActivityHelp;
import gr.dalridex.lib.help.HelpLauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void libraryIdsMatchTheGeneratedResources() throws Exception {
        // Each pair maps a lib id class to the R class whose values it must match.
        Class<?>[][] pairs = { { StringIds.class, R.string.class }, { ViewIds.class, R.id.class },
                { LayoutIds.class, R.layout.class }, { DimenIds.class, R.dimen.class } };
        for (Class<?>[] pair : pairs) {
            for (Field fixed : pair[0].getFields()) {
                // Every public static int of the lib class must exist under the same name in R
                // with the same value; a name missing from R makes getField throw, which fails the
                // test.
                assertEquals(fixed.getName(), fixed.getInt(null), pair[1].getField(fixed.getName()).getInt(null));
            }
        }
        assertArrayEquals(StyleableIds.ListView, R.styleable.ListView);
        assertEquals(StyleableIds.ListView_labelPosition, R.styleable.ListView_labelPosition);
        Application app = RuntimeEnvironment.getApplication();
        // StringIds.label_north resolves through the app's resources to N.
        assertEquals("N", app.getString(StringIds.label_north));
    }

    @Test
    public void helpScreenShowsItsAssetPageInTheTemplate() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HelpLauncher.showHelp(caller, "barometer");
        Intent started = shadowOf(caller).getNextStartedActivity();
        // The intent HelpLauncher started is replayed to build the help screen with its extras.
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, started).setup().get();

        WebView web = (WebView) help.findViewById(ViewIds.webViewHelp);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The loaded data is the whole template page, opening with <html> and holding the
        // barometer page's heading.
        assertTrue(page, page.startsWith("<html>") && page.contains("<h2>Barometer</h2>"));
        assertTrue(page, !page.contains("XXXXX"));
    }
}
