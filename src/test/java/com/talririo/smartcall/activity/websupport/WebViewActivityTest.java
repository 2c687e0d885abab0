package com.talririo.smartcall.activity.websupport;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.main.MyAccountActivityTest;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.utils.HtmlUrlGetter;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.stubs.CloudRestStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The help page from the menu; a failed load shows the retry page, and retry loads it again.
 * More services opens its page once the AI service login has given the app its token.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends CloudServerTestBase {
    private CloudRestStandIn rest;

    @Before
    public void setUp() throws Exception {
        rest = new CloudRestStandIn(server, 18081);
        OEMConf.updatePrivacyAccepted(true);
    }

    @After
    public void tearDown() {
        rest.close();
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null when the tree
     * holds none.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void failedHelpPageOffersRetry() {
        MyVideos home = AppTestHelper.signInSaved("demo@example.com", "secret1");
        WebViewActivity page = MyAccountActivityTest.fromMenu(R.id.web_help, WebViewActivity.class);
        WebView web = find(page.getWindow().getDecorView());
        assertNotNull(web);
        String help = HtmlUrlGetter.getHelpPageUrl(app());
        assertEquals(help, shadowOf(web).getLastLoadedUrl());

        // Drives the WebViewClient that the activity installed, as if the help URL's connection
        // were refused, so the activity's own error handling runs.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", help);
        TextView tips = page.findViewById(R.id.tips_show);
        assertEquals(app().getString(R.string.Item_LoadFail), tips.getText().toString());
        // Changes the last loaded URL first, so the next assertion proves the retry click loaded
        // the help URL again rather than passing on the earlier load.
        web.loadUrl("about:blank");
        page.findViewById(R.id.retry_btn).performClick();
        assertEquals(help, shadowOf(web).getLastLoadedUrl());
        assertTrue("the web view shown again", web.isShown());

        // A one-element array lets the polling lambda store the intent it finds.
        Intent[] services = new Intent[1];
        // The click is repeated on each poll until a started activity is recorded;
        // getNextStartedActivity also removes that intent from the queue.
        await("the more services page", () -> {
            home.getWindow().getDecorView().findViewById(R.id.more_service).performClick();
            return (services[0] = shadowOf(app()).getNextStartedActivity()) != null;
        });
        assertEquals(WebViewActivity.class.getName(), services[0].getComponent().getClassName());
        String url = services[0].getStringExtra("web_url");
        String prefix = server.restAddress + "/appservice/v1/get_all_services?&token=";
        assertTrue(url, url.startsWith(prefix));
        assertEquals("demo@example.com", rest.tokens.get(url.substring(prefix.length(), url.indexOf('&', prefix.length()))));
    }
}
