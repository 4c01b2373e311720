package com.cyrivik.wolfwidget.update;

import android.content.Context;
import android.util.Base64;

import com.cyrivik.wolfwidget.WWApp;
import com.cyrivik.wolfwidget.helpers.WidgetViews;
import com.cyrivik.wolfwidget.model.ConfigurationVO;

import h.u;
import h.v;
import h.x;
import h.y;
import h.z;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanges the stored refresh token for a new access token, then fetches posts. Without a refresh
 * token it goes straight to the fetch.
 */
public class TokenRefreshAction implements WidgetAction
{
    /**
     * Despite its name, this field holds the refresh token read in execute2.
     */
    private String             accessToken;
    /**
     * Context and configuration are captured once, when the action is constructed.
     */
    private Context            context = WWApp.getContext();
    private ConfigurationVO    config  = WWApp.getConfiguration();
    private int                widgetId;

    public TokenRefreshAction(Integer widgetId)
    {
        this.widgetId = widgetId;
    }

    private x buildTokenRequest()
    {
        // HTTP Basic credentials: the client id followed by a colon, Base64 encoded. NO_WRAP keeps
        // the header value on a single line.
        String oAuth = Base64.encodeToString("YOUR_REDDIT_CLIENT_ID:".getBytes(), Base64.NO_WRAP);
        x.a builder = new x.a();

        builder.a("User-Agent", "YOUR_REDDIT_CLIENT_ID");
        builder.a("Authorization", "Basic " + oAuth);
        builder.b("https://www.reddit.com/api/v1/access_token");

        // Form body: grant_type=refresh_token&refresh_token=<token>. accessToken must be set
        // before this is built.
        StringBuilder str = new StringBuilder("grant_type=refresh_token")
            .append("&refresh_token=")
            .append(accessToken);

        y reqBody = y.a(u.a("application/x-www-form-urlencoded"),
                        str.toString());
        builder.a(reqBody);
        return builder.a();

    }

    @Override
    public void execute2()
    {
        // Refresh the token asynchronously.  This will save an access token.
        // After this is done then create the request for new posts.
        accessToken = config.getRefreshToken();
        // With no refresh token, the fetch uses whatever access token is already stored, or none.
        if (accessToken == null)
        {
            // No refresh token: fetch the posts directly.
            new RedditFetchAction(widgetId).execute2();
        }
        else
        {
            v client = new v();
            client.a(buildTokenRequest())
                .a(new h.f_2()
                {
                    @Override
                    public void a(h.e_2 call, z response)
                    {
                        try
                        {
                            // A response without "access_token" makes getString throw
                            // JSONException, which leads to the error views.
                            JSONObject jObject = new JSONObject(response.a().h());
                            String newToken = jObject.getString("access_token");
                            config.setAccessToken(newToken);
                            // Must be saved before the RedditFetchAction is built, because its
                            // constructor reads the access token from WWApp.getConfiguration().
                            WWApp.saveConfiguration(config);
                            // Now do the refresh
                            new RedditFetchAction(widgetId).execute2();
                        }
                        catch (JSONException ex)
                        {
                            WidgetViews.buildErrorViews(context, widgetId);
                        }
                    }
                    @Override
                    public void a(h.e_2 call, IOException iOException)
                    {
                        // A failed token request shows the error views and fetches no posts.
                        WidgetViews.buildErrorViews(context, widgetId);
                    }
                });
        }
    }
}
