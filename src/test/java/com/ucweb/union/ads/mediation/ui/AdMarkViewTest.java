package com.ucweb.union.ads.mediation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.ucweb.union.ads.common.cache.BusinessLogCache;
import com.ucweb.union.ads.common.logging.LogManager;
import com.ucweb.union.ads.mediation.ui.nativetemplate.DescriptionView;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdMarkViewTest {

    private static int reportsLogged() {
        // The -1 limit keeps trailing empty parts, so parts minus one counts matches: "x
        // lt=ad-report y lt=ad-report" splits into 3, giving 2.
        return TestSupport.workLog().split("lt=ad-report", -1).length - 1;
    }

    @Test
    public void threeClicksWithinTwoSecondsLogTheReportOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.hostContext();
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LogManager.instance = new LogManager(EventBus.builder().build());
        // The report is logged only through this registered business log adapter.
        LogManager.instance.registerAdapter("EVCoreBusinessMediation", BusinessLogCache.class);

        AdMarkView mark = new AdMarkView(activity);
        activity.setContentView(mark);
        mark.setAdReport(Map.of("campaign_id", "c1"));
        // Two clicks, then 2 s pass, then a third: not three within two seconds, so nothing is
        // logged.
        mark.performClick();
        mark.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        mark.performClick();
        TestSupport.idleFor(50);
        assertEquals(0, reportsLogged());

        // Four quick clicks log one report; the fourth does not start another.
        mark.performClick();
        mark.performClick();
        mark.performClick();
        mark.performClick();
        TestSupport.idleFor(50);
        assertEquals(1, reportsLogged());
    }

    @Test
    public void templateDescriptionPagesOnlyWhileOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DescriptionView description = new DescriptionView(activity);
        activity.setContentView(description);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // While attached, paging keeps a task scheduled; after removal, nothing is left pending.
        looper.idleFor(Duration.ofSeconds(4));
        assertNotEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
        ((ViewGroup) description.getParent()).removeView(description);
        looper.idleFor(Duration.ofSeconds(4));
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }
}
