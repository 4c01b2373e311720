/*
 * Fetches one page of posts for a widget and pushes them into the widget's list. execute sends an
 * asynchronous GET built from the widget's subreddits, its sort order and the stored access token.
 * The callback parses the posts, waits up to 60 seconds for the thumbnail loaders, saves the
 * posts, clears gotoReddit and notifies widget_list. A failure on the way shows the error views
 * instead. TokenRefreshAction runs this after renewing the token.
 */
package com.cyrivik.wolfwidget.update;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.cyrivik.wolfwidget.R;
import com.cyrivik.wolfwidget.WWApp;
import com.cyrivik.wolfwidget.enums.SortOrder;
import com.cyrivik.wolfwidget.helpers.RedditPostLoader;
import com.cyrivik.wolfwidget.helpers.SubredditUtils;
import com.cyrivik.wolfwidget.helpers.WidgetViews;
import com.cyrivik.wolfwidget.model.RedditPostVO;
import com.cyrivik.wolfwidget.model.WidgetVO;
import com.elvishew.xlog.XLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedditFetchAction implements WidgetAction
{
    private String       accessToken;
    private Context      context;
    private WidgetVO     widget;
    private int          widgetId;

    public RedditFetchAction(Integer widgetId)
    {
        // The widget and the token are captured at construction, so the request reflects the state
        // at that moment.
        this.widget         = WWApp.getWidget(widgetId);
        this.widgetId       = widgetId;
        this.accessToken    = WWApp.getConfiguration().getAccessToken();
        this.context        = WWApp.getContext();
    }

    private Request buildRequest()
    {
        Request.Builder builder = new Request.Builder();
        builder.header("User-Agent", "YOUR_REDDIT_CLIENT_ID");

        // With no token the request is anonymous, and buildUrl also switches to the non-OAuth host
        // in that case.
        if (accessToken != null)
        {
            builder.header("Authorization", "bearer " + accessToken);
        }
        // Passing null asks for the first page only.
        builder.url(buildUrl(null));
        builder.get();
        Request request = builder.build();
        XLog.d("Reddit request created : "
                      + request.toString() + "\n"
                      + "Reddit request url : "
                      + buildUrl(null) + "\n"
                      + "Reddit request access token : "
                      + (accessToken != null ? "[redacted]" : "null") + "\n"
                      + "Reddit request created : "
                      + request.toString());
        return request;
    }

    @Override
    public void execute()
    {
        // Fetch the posts, load their thumbnails, then refresh the widget.
        OkHttpClient client = new OkHttpClient();
        client.newCall(buildRequest())
        .enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try
                {
                    List<RedditPostVO> posts = parsePosts(response);
                    // One count per post; a reply with no posts gives a latch already at zero, so
                    // await returns at once.
                    CountDownLatch latch = new CountDownLatch(posts.size());

                    for (RedditPostVO post : posts)
                    {
                        if (SubredditUtils.isUrl(post.getThumbnail()))
                        {
                            // The loader gets the latch for the posts it handles, while posts
                            // without a URL thumbnail count down here, so the latch can reach
                            // zero.
                            new RedditPostLoader(latch).execute(post);
                        }
                        else
                        {
                            latch.countDown();
                        }
                    }
                    // The result of await is not checked: after 60 seconds the posts are saved
                    // whether or not every thumbnail has finished.
                    latch.await(60, TimeUnit.SECONDS);
                    WWApp.savePosts(posts);

                    // Clear the refresh flag before invalidating the data.
                    // The widget is read again, so settings saved while the fetch ran are kept.
                    WidgetVO current = WWApp.getWidget(widgetId);
                    if (current != null)
                    {
                        current.setGotoReddit(false);
                        WWApp.saveWidget(current);
                    }

                    // OK, do the refresh
                    AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(widgetId, R.id.widget_list);
                }
                catch (JSONException | InterruptedException ex)
                {
                    // Malformed JSON or an interrupted wait replaces the list with the error
                    // views.
                    XLog.e(ex);
                    WidgetViews.buildErrorViews(context, widgetId);
                }
            }
            @Override
            public void onFailure(Call call, IOException iOException) {
                XLog.e(iOException);
                WidgetViews.buildErrorViews(context, widgetId);
            }
        });
    }

    private List<RedditPostVO> parsePosts(Response response) throws JSONException, IOException {
        List<RedditPostVO> posts = new ArrayList<>();
        // Expects a body shaped {data: {children: [{data: {...}}]}} and makes one RedditPostVO per
        // child; a missing key throws JSONException.
        JSONObject jObject = new JSONObject(response.body().string());
        JSONObject data    = (JSONObject)jObject.get("data");
        JSONArray children = (JSONArray)data.get("children");

        for (int i = 0; i < children.length(); i++)
        {
            RedditPostVO vo = new RedditPostVO(widgetId, children.getJSONObject(i).getJSONObject("data"));
            posts.add(vo);
        }
        return posts;
    }

    private String buildUrl(String after)
    {
        String redditBase = accessToken == null ? System.getProperty("reddit.www", "https://www.reddit.com")
                                                : System.getProperty("reddit.oauth", "https://oauth.reddit.com");

        String sub = widget.getSubreddits();
        // The value "reddit front page" uses the bare host; any other value is appended after /r/.
        String url = "reddit front page".equals(sub) ? redditBase
                                                     : redditBase + "/r/" + sub;
        // valueOf throws IllegalArgumentException if the stored sort order names no SortOrder
        // constant.
        SortOrder order = SortOrder.valueOf(widget.getSortOrder());
        url += order.getPath();
        url += ".json?";
        // For example, with no token and subreddits "pics" the result is the www default host,
        // then /r/pics, then the order's path, ".json?" and the order's query parameters.
        url += order.getQueryParams();

        if (after != null)
        {
            // The paging parameters follow the order's own query parameters, which is why they
            // start with &.
            url += "&count=25&after=" + after;
        }
        return url;
    }
}
