/*
 * Checks how MainActivity turns a WxHeadlineSet into the Home banner and the headline list held in
 * SharedResources. One test lets initMaxEngage fetch from the server rule. Another seeds a cached
 * list so no fetch runs, then hands a hand-built set to the private headlinesFetchListener through
 * reflection. The rules asserted are these: the banner is the smallest non-zero priority among
 * unexpired headlines, expired headlines are dropped, the rest form the list, and a failed fetch's
 * message is kept on the application. A third test round-trips video and web headlines through a
 * Parcel.
 */
package com.belnotra.weather.app.view.activities;

import static com.belnotra.weather.app.TestSupport.boundRow;
import static com.belnotra.weather.app.TestSupport.homeRows;
import static com.belnotra.weather.app.TestSupport.viewTypes;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.TestSupport;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.wxheadline.HeadLineFeedItemParameters;
import com.belnotra.weather.app.model.wxheadline.WxBaseHeadLine;
import com.belnotra.weather.app.model.wxheadline.WxVideoHeadlines;
import com.belnotra.weather.app.model.wxheadline.WxWebContentHeadlines;
import com.belronor.wxworks.WxFetcher;
import com.belronor.wxworks.WxHeadline;
import com.belronor.wxworks.WxHeadlineSet;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Headlines (MainActivity.initMaxEngage): the banner, the list on Home, and the priority and expiry rules. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityHeadlinesTest {

    @Rule
    public final TestSupport.StartedActivities activities = new TestSupport.StartedActivities();

    /**
     * A ClassRule, so one server is started for the class and serves all three tests.
     */
    @ClassRule
    public static ExternalResource server = TestSupport.standInServer();

    @Before
    public void fresh() throws Exception {
        // SharedResources is reset before each test so a banner or list left by an earlier test
        // cannot satisfy this test's waitFor.
        TestSupport.freshSharedResources();
    }

    @Test
    public void homeShowsTheBannerAndTheCurrentHeadlines() {
        MainActivity activity = activities.start(MainActivity.class).get();
        RecyclerView rows = homeRows(activity);
        // View type 7 is the banner row and 5 is the row holding the headline list, as the
        // assertions below read them; waiting for both means the fetched headlines have reached
        // Home.
        TestSupport.waitFor("the headline rows on Home", () -> viewTypes(rows).containsAll(List.of(7, 5)));

        // hl-storm-video (40) is the banner; hl-old-news has expired and is left out.
        SharedResources shared = SharedResources.newInstance();
        assertEquals("hl-storm-video", shared.getHighestPriorityHeadline().getUniqueId());
        assertEquals(Set.of("hl-heat-safety", "hl-school-closings"), ids(shared.getWxHeadlinesList()));
        View banner = boundRow(rows, 7);
        assertEquals("Storm timing for tonight", ((TextView) banner.findViewById(R.id.title)).getText().toString());
        assertEquals("High Priority", ((TextView) banner.findViewById(R.id.priority)).getText().toString());
        RecyclerView list = boundRow(rows, 5).findViewById(R.id.recyclerViewHeadline);
        // The inner list's adapter shows the two headlines left after the banner is taken out and
        // the expired one is dropped.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void bannerIsTheSmallestNonZeroPriorityThatHasNotExpired() throws Exception {
        // A cached list keeps initMaxEngage from fetching; the set below comes as the fetcher would hand it on.
        SharedResources.newInstance().setHeadlineData(new ArrayList<>());
        MainActivity activity = activities.start(MainActivity.class).get();
        WxHeadlineSet set = new WxHeadlineSet();
        // Priority 0 can never be the banner, yet, as the assertion below shows, this headline is
        // still kept in the list.
        set.add(headline(new WxVideoHeadlines((HeadLineFeedItemParameters) null), "hl-storm-video", 0, 12));
        set.add(headline(new WxWebContentHeadlines((HeadLineFeedItemParameters) null), "hl-heat-safety", 120, 12));
        set.add(headline(new WxWebContentHeadlines((HeadLineFeedItemParameters) null), "hl-school-closings", 95, 12));
        // The last argument is hours until expiry, so -1 means this headline expired an hour ago;
        // it is dropped even though its priority of 10 would beat 95.
        set.add(headline(new WxWebContentHeadlines((HeadLineFeedItemParameters) null), "hl-old-news", 10, -1));
        // headlinesFetchListener is private, so reflection reaches it to deliver the set as a
        // completed fetch without any network call.
        Field listener = MainActivity.class.getDeclaredField("headlinesFetchListener");
        listener.setAccessible(true);
        ((WxFetcher.Listener<?>) listener.get(activity)).onFetchCompleted(null, set, null);
        SharedResources shared = SharedResources.newInstance();
        TestSupport.waitFor("the banner", () -> shared.getHighestPriorityHeadline() != null);

        // Priority 0 never wins, an expired headline is dropped whatever its priority, and 95 is no "High Priority".
        assertEquals("hl-school-closings", shared.getHighestPriorityHeadline().getUniqueId());
        // Trace: among the unexpired 0, 120 and 95, the banner is 95, so the list keeps 0 and 120
        // only.
        assertEquals(Set.of("hl-storm-video", "hl-heat-safety"), ids(shared.getWxHeadlinesList()));
        RecyclerView rows = homeRows(activity);
        TestSupport.waitFor("the banner on Home", () -> viewTypes(rows).contains(7));
        // The priority label is hidden for 95, while the first test's banner with priority 40
        // showed "High Priority".
        assertEquals(View.GONE, boundRow(rows, 7).findViewById(R.id.priority).getVisibility());

        // A failed fetch is kept for the support e-mail.
        ((WxFetcher.Listener<?>) listener.get(activity)).onFetchCompleted(null, null, new IOException("HTTP 503"));
        // A null set with an exception stands for a failed fetch; only the exception's message is
        // stored.
        assertEquals("HTTP 503", WeatherAppApplication.getInstance().getHeadlineError());
    }

    @Test
    public void videoAndWebHeadlinesKeepTheirTimesThroughAParcel() {
        WxVideoHeadlines headline = (WxVideoHeadlines) headline(new WxVideoHeadlines((HeadLineFeedItemParameters) null), "hl-storm-video", 40, 12);
        headline.setVideoContentUrl("media/storm.m3u8");
        Parcel parcel = Parcel.obtain();
        headline.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the start of what was written; without this the
        // read would begin after the data.
        parcel.setDataPosition(0);
        WxVideoHeadlines restored = WxVideoHeadlines.CREATOR.createFromParcel(parcel);
        // The parcel goes back to the pool once it has been read, so a fresh one is obtained for
        // the web headline below.
        parcel.recycle();
        assertEquals("hl-storm-video", restored.getUniqueId());
        assertEquals(headline.getExpirationTime(), restored.getExpirationTime());
        assertEquals(headline.getVideoContentUrl(), restored.getVideoContentUrl());

        WxWebContentHeadlines page = (WxWebContentHeadlines) headline(new WxWebContentHeadlines((HeadLineFeedItemParameters) null), "hl-frost-page", 30, 6);
        page.setWebContentUrl("pages/frost.html");
        parcel = Parcel.obtain();
        page.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WxWebContentHeadlines restoredPage = WxWebContentHeadlines.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(page.getExpirationTime(), restoredPage.getExpirationTime());
        assertEquals(page.getWebContentUrl(), restoredPage.getWebContentUrl());
    }

    /**
     * Fills in the given headline and returns it as a WxHeadline. The id also serves as the title,
     * the start time is two hours ago, and the expiry is expiresInHours from now, so a negative
     * value gives a headline that has already expired.
     */
    private static WxHeadline headline(WxBaseHeadLine headline, String id, int priority, int expiresInHours) {
        headline.setUniqueId(id);
        headline.setTitle(id);
        headline.setPriority(priority);
        headline.setThumbnailURL("headlinenews");
        headline.setStartTime(DateTime.now().minusHours(2));
        headline.setExpirationTime(DateTime.now().plusHours(expiresInHours));
        return headline;
    }

    private static Set<String> ids(List<WxHeadline> headlines) {
        // A TreeSet drops duplicate ids, and comparing it with Set.of ignores the list's order.
        Set<String> ids = new TreeSet<>();
        for (WxHeadline headline : headlines) {
            ids.add(headline.getUniqueId());
        }
        return ids;
    }
}
