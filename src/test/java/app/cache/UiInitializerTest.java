/*
 * Checks under Robolectric that the application's startup setup gives every SmartRefreshLayout the
 * classic header and footer, and that the texts those classes hold match the library's resources.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UiInitializerTest {

    /** App.onCreate loads UiInitializer: its literal ids resolve and every refresh layout gets the classic header and footer. */
    @Test
    public void refreshLayoutsGetTheClassicHeaderAndFooter() {
        Application app = RuntimeEnvironment.getApplication();
        // Each static text is checked against the library's own string resource.
        assertEquals(app.getString(com.scwang.smart.refresh.header.classics.R.string.srl_header_pulling),
                ClassicsHeader.REFRESH_HEADER_PULLING);
        assertEquals(app.getString(com.scwang.smart.refresh.footer.classics.R.string.srl_footer_refreshing),
                ClassicsFooter.REFRESH_FOOTER_REFRESHING);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built in a plain Activity with no header or footer added, so the ones found can only
        // come from global defaults set at startup.
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        activity.setContentView(layout);
        assertTrue(layout.getRefreshHeader() instanceof ClassicsHeader);
        assertTrue(layout.getRefreshFooter() instanceof ClassicsFooter);
    }
}
