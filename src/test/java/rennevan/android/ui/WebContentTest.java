/*
 * These tests check what the content page loads into its HtmlWebView, for charts and for the
 * WebView script calls. Each assertion compares the HTML or URL that ShadowWebView recorded. Chart
 * calls build a data set that Chart.show renders as a bar, pie or line chart. The expected strings
 * pin the exact markup, so any change to the chart HTML means updating them.
 */
package rennevan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import Evsavan.main.MainActivity;
import Evsavan.test.Harness;
import rennevan.android.ui.view.HtmlWebView;

@RunWith(RobolectricTestRunner.class)
public class WebContentTest {

    /**
     * This is the wrapper that showHtml is expected to put around the given HTML; lines end in
     * CRLF.
     */
    static final String STYLE = "<html><head><style>html,body {padding:0px;margin:0px;}\r\n"
            + "#label {border-bottom:1px solid #E5E5E5;color:gray;padding:10px;}\r\n"
            + "#content {padding:8px;padding-bottom:50px;}\r\n</style></head><body>";

    /**
     * Harness.find returns null when the page has no HtmlWebView, which the last assertion of the
     * first test relies on.
     */
    static ShadowWebView page(ContentView content) {
        return shadowOf(Harness.find(content, HtmlWebView.class));
    }

    @Test
    public void chartsAndWebContentRenderInTheContentPage() throws Exception {
        MainActivity activity = Harness.launch().get();
        ContentView content = (ContentView) activity.getContent();

        // This row is added before init and does not appear in the expected page, so init drops
        // earlier rows.
        Harness.call("Chart", "addRow", "Old", "1");
        Harness.call("Chart", "init");
        Harness.call("Chart", "setTitle", "Sales");
        Harness.call("Chart", "addColumn", "2024", "#FF0000");
        // A column with no colour is expected to be drawn in #3F8FD2.
        Harness.call("Chart", "addColumn", "2025");
        Harness.call("Chart", "addRow", "Jan", "10", "20");
        Harness.call("Chart", "addRow", "Feb", "5", "40");
        Harness.call("Toolbar", "setTitle", "Report");
        Harness.call("Chart", "show", "bar");
        Harness.idle();
        assertEquals("Report", activity.getSupportActionBar().getTitle());
        String bar = "<div style='height:12px;margin:2px;background:";
        // Bar widths are relative to the largest value, 40: 10 gives 25%, 20 gives 50%, 40 gives
        // 100%, and 5 gives 12.5, shown as 12% with the fraction dropped.
        assertEquals("<html><body><div style='color:gray;padding:10px'>Sales</div><table width=100%>"
                + "<tr><td>Jan</td><td width=70%>" + bar + "#FF0000;width:25%'></div>" + bar + "#3F8FD2;width:50%'></div></td></tr>"
                + "<tr><td>Feb</td><td width=70%>" + bar + "#FF0000;width:12%'></div>" + bar + "#3F8FD2;width:100%'></div></td></tr>"
                + "</table></body></html>", page(content).getLastLoadDataWithBaseURL().data);

        Harness.call("WebView", "showHtml", "<a href='x'>Hi</a>");
        Harness.idle();
        assertEquals(STYLE + "<div id=content><a href='x'>Hi</a></div></body></html>",
                page(content).getLastLoadDataWithBaseURL().data);
        // A URL is loaded directly rather than wrapped in HTML.
        Harness.call("WebView", "show", "http://127.0.0.1/help.html");
        Harness.idle();
        assertEquals("http://127.0.0.1/help.html", page(content).getLastLoadedUrl());
        Harness.call("WebView", "showImage", "http://127.0.0.1/a.png");
        Harness.idle();
        assertEquals("http://127.0.0.1/a.png", page(content).getLastLoadedUrl());

        Harness.call("_List", "addItems", "[{\"type\":0,\"label\":\"Alpha\"}]");
        Harness.call("_List", "show");
        Harness.idle();
        // Showing a list again replaces the web view, so none is left in the page.
        assertSame(null, Harness.find(content, HtmlWebView.class));
    }

    @Test
    public void pieAndLineChartsDrawTheValuesWithEscapedLabels() throws Exception {
        ContentView content = (ContentView) Harness.launch().get().getContent();
        String[] pages = new String[2];
        // Both passes repeat every call. The line chart still shows two points per series, so the
        // pie pass's data does not carry over.
        for (int i = 0; i < 2; i++) {
            Harness.call("Chart", "setTitle", "R&D <North>");
            Harness.call("Chart", "addColumn", "2024", "#FF0000");
            Harness.call("Chart", "addColumn", "2025");
            Harness.call("Chart", "addRow", "R&D <North>", "10", "20");
            Harness.call("Chart", "addRow", "Feb", "30", "40");
            Harness.call("Chart", "show", i == 0 ? "pie" : "line");
            Harness.idle();
            pages[i] = page(content).getLastLoadDataWithBaseURL().data;
        }
        // Ampersand and angle brackets in the title and labels must come out as HTML entities.
        String label = "R&amp;D &lt;North&gt;", slice = "stroke-width='31.831' stroke='#FF0000' stroke-opacity=";
        assertTrue(pages[0].contains("<div style='color:gray;padding:10px'>" + label + "</div>"));
        // Column 2024 holds 10 and 30, a total of 40, so the slices are 25 and 75 out of a dash
        // length of 100. The offset of -25 starts the second slice where the first one ends, and
        // the second row is drawn at half opacity.
        assertTrue(pages[0].contains(slice + "'1.0' stroke-dasharray='25.0 100' stroke-dashoffset='0.0'/>"
                + "<text x='61' y='61' font-size='5' text-anchor='middle'>" + label + "</text>"));
        assertTrue(pages[0].contains(slice + "'0.5' stroke-dasharray='75.0 100' stroke-dashoffset='-25.0'/>"));
        // The x positions are 25 and 75 for the two rows, and the expected y values fit 55 − value
        // × 50 / 40: 10 gives 42.5, 30 gives 17.5, 20 gives 30, and 40 gives 5.
        assertTrue(pages[1].contains("stroke='#FF0000' points='25.0,42.5 75.0,17.5 '/>"
                + "<polyline fill='none' stroke='#3F8FD2' points='25.0,30.0 75.0,5.0 '/>"
                + "<text x='25.0' y='62' font-size='4' text-anchor='middle'>" + label + "</text>"));
    }
}
