/*
 * Robolectric test that WWApp is the running application, that widgets and posts saved through it
 * are read back by widget id, and that deleting one widget's posts leaves another's. It then opens
 * the launcher screen and checks that its LOGIN and ABOUT preferences exist.
 */
package com.cyrivik.wolfwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceFragmentCompat;

import com.cyrivik.wolfwidget.model.RedditPostVO;
import com.cyrivik.wolfwidget.model.WidgetVO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The app starts and keeps its data. */
@RunWith(RobolectricTestRunner.class)
public class AppDataTest {

    @Test
    public void appKeepsWidgetsAndPostsAndLauncherOpens() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WWApp);
        WidgetVO widget = new WidgetVO();
        widget.setWidgetID(101);
        widget.setSubreddits("pics+aww");
        WWApp.saveWidget(widget);
        WidgetVO other = new WidgetVO();
        other.setWidgetID(102);
        WWApp.saveWidget(other);
        // Two posts for widget 101 and one for 102; 102 exists so the deletion below can be shown
        // to touch only 101.
        WWApp.savePosts(Arrays.asList(
                new RedditPostVO(101, new JSONObject("{\"id\":\"a1\",\"title\":\"First\",\"score\":5}")),
                new RedditPostVO(101, new JSONObject("{\"id\":\"a2\",\"title\":\"Second\",\"score\":7}")),
                new RedditPostVO(102, new JSONObject("{\"id\":\"b1\",\"title\":\"Other\"}"))));

        assertEquals("pics+aww", WWApp.getWidget(101).getSubreddits());
        List<RedditPostVO> posts = WWApp.getPostsForWidget(101);
        assertEquals(2, posts.size());
        // Posts come back in the order they were saved: "First" (score 5) before "Second" (score
        // 7).
        assertEquals("First", posts.get(0).getTitle());
        assertEquals(7, (int) posts.get(1).getScore());

        WWApp.deletePostsForWidget(101);
        assertEquals(0, WWApp.getPostsForWidget(101).size());
        // Widget 102 still has its one post after 101's are deleted.
        assertEquals(1, WWApp.getPostsForWidget(102).size());

        WWConfigureActivity activity = Robolectric.setupActivity(WWConfigureActivity.class);
        // setupActivity has already run the activity through resume, so the preference fragment is
        // in R.id.container.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        assertNotNull(fragment.findPreference("LOGIN"));
        assertNotNull(fragment.findPreference("ABOUT"));
    }
}
