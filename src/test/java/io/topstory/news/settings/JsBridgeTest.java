package io.topstory.news.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import io.topstory.news.AppHarness;
import io.topstory.news.social.CommentRun;
import io.topstory.news.view.NewsWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The detail page's JS bridge: a page's request reaches the handler and its answer returns. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    static String ask(NewsWebView web, String request) {
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "dolphin://jsreq/" + request));
        AppHarness.pump(300);
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void pageCallsReachTheHandlersAndTheAnswersComeBack() {
        Activity detail = CommentRun.openDetail();
        NewsWebView web = AppHarness.find(detail.getWindow().getDecorView(), NewsWebView.class);
        assertNotNull(web);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("window.dolphinJsApi"));

        String answer = ask(web, "dolphin/getDeviceInfo?callback=cb1&params=%7B%7D");
        assertTrue(answer, answer.contains("_answer") && answer.contains("cb1") && answer.contains("io.topstory.now"));

        answer = ask(web, "newhome/getNewsFromNativeList?callback=cb2&params=%7B%22newsId%22%3A1039%7D");
        assertTrue(answer, answer.contains("cb2") && answer.contains(CommentRun.TITLE));

        // Once the view shows a page from the network, its requests get no answer.
        web.loadUrl("http://example.com/story");
        assertEquals(answer, ask(web, "dolphin/getDeviceInfo?callback=cb3&params=%7B%7D"));
    }
}
