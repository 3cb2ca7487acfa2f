/*
 * Checks the logged-in home screen: the news and recommended videos the server returns, and the
 * pages that its tiles and items open. Setup resets the server, registers one resident, gives
 * consent and logs in, keeping MainActivity for both tests. Each step clicks a view, builds the
 * activity that was started and checks that screen's content or loaded URL. loadedUrl reads the
 * URL from the web view held in a page's frame and is also used by the points test.
 */
package com.brivevia.medibasehealth.Home;

import static com.brivevia.medibasehealth.AppTestSupport.await;
import static com.brivevia.medibasehealth.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivevia.medibasehealth.AppTestSupport;
import com.brivevia.medibasehealth.ChunYuDoctor.WebDetailActivity;
import com.brivevia.medibasehealth.Home.HealthKnowleage.HealthKnowleageActivity;
import com.brivevia.medibasehealth.Home.HealthKnowleage.NewsActivity;
import com.brivevia.medibasehealth.Home.NewActivity.NewActivity;
import com.brivevia.medibasehealth.Home.Video.AllVideoActivity;
import com.brivevia.medibasehealth.Home.Video.PlayVideoActivity;
import com.brivevia.medibasehealth.MApplication;
import com.brivevia.medibasehealth.MainActivity;
import com.brivevia.medibasehealth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeContentTest {
    private MainActivity main;

    @Before
    public void logIn() {
        AppTestSupport.server();
        AppTestSupport.resident("13800000001", "123456", "张三");
        AppTestSupport.consentGiven(RuntimeEnvironment.getApplication());
        main = (MainActivity) AppTestSupport.login("13800000001", "123456");
    }

    @Test
    public void newsAndVideosFromTheServerOpenTheirPages() {
        TextView news1 = main.findViewById(R.id.txt_news_1);
        // The headline is filled in after a server reply, so it is awaited; the second headline is
        // then expected to be set by the same update.
        await(() -> "高血压患者的日常饮食".equals(news1.getText().toString()));
        assertEquals("如何正确测量血糖", ((TextView) main.findViewById(R.id.txt_news_2)).getText().toString());

        news1.performClick();
        HealthKnowleageActivity knowledge = (HealthKnowleageActivity) next(main);
        ListView list = knowledge.findViewById(R.id.health_knowleage_listview);
        // Waits for both an adapter and the three articles the server lists.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Position 1 is the second article, whose page is expected to be knowledge-2.html.
        list.performItemClick(null, 1, 1);
        NewsActivity article = (NewsActivity) next(knowledge);
        assertEquals("健康知识", ((TextView) article.findViewById(R.id.txt_project)).getText().toString());
        String url = shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl();
        // Only the scheme and the file path are fixed; the host and port are wherever the test
        // server listens.
        assertTrue(url, url.startsWith("http://") && url.endsWith("/files/knowledge-2.html"));

        // Four recommended videos; the link to all of them shows.
        RecyclerView videos = main.findViewById(R.id.recycler_view);
        await(() -> videos.getAdapter() != null);
        // Checked without waiting for items: once the adapter is set, all four are expected to be
        // in it.
        assertEquals(4, videos.getAdapter().getItemCount());
        View more = main.findViewById(R.id.txt_search_more_video);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        AllVideoActivity all = (AllVideoActivity) next(main);
        RecyclerView allVideos = all.findViewById(R.id.recycler_view);
        // A laid-out child must exist before getChildAt(1) can be clicked, so child views are
        // awaited as well as the adapter.
        await(() -> allVideos.getAdapter() != null && allVideos.getChildCount() > 0);
        assertEquals(4, allVideos.getAdapter().getItemCount());
        // Clicks the second video's play button; its title is expected in the extra passed to the
        // player.
        allVideos.getChildAt(1).findViewById(R.id.iv_start_play).performClick();
        PlayVideoActivity play = (PlayVideoActivity) next(all);
        assertTrue(play.getIntent().getStringExtra("CommonUrlBean").contains("血氧仪的使用方法"));
    }

    @Test
    public void tilesOpenTheirPages() {
        main.findViewById(R.id.ll_home_new_activity).performClick();
        Activity latest = next(main);
        assertTrue(latest instanceof NewActivity);
        latest.findViewById(R.id.rl_back).performClick();
        // isFinishing shows that the back control closed the screen.
        assertTrue(latest.isFinishing());

        main.findViewById(R.id.ll_home_online_inquiry).performClick();
        // Compared with the URL constants the app holds, so the test follows them if they change.
        assertEquals(MApplication.Online_Inquiry, loadedUrl((WebDetailActivity) next(main)));
        main.findViewById(R.id.ll_home_online_store).performClick();
        assertEquals(MApplication.Online_Store, loadedUrl((WebDetailActivity) next(main)));
    }

    static String loadedUrl(WebDetailActivity page) {
        // The web view is taken to be the first child of web_frame; any other first child fails
        // the cast.
        FrameLayout frame = page.findViewById(R.id.web_frame);
        return shadowOf((WebView) frame.getChildAt(0)).getLastLoadedUrl();
    }
}
