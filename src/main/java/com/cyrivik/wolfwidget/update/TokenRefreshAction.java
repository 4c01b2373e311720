/*
 * Renews the OAuth access token from the stored refresh token, then starts a RedditFetchAction.
 * With no refresh token, the fetch runs at once with whatever access token is stored. Otherwise an
 * asynchronous form POST goes to the access_token endpoint, and on success the new token is saved
 * into the configuration before the fetch is created. A failed call, or a reply without
 * access_token, shows the error views and no fetch runs.
 */
package com.cyrivik.wolfwidget.update;

import android.content.Context;
import android.util.Base64;

import com.cyrivik.wolfwidget.WWApp;
import com.cyrivik.wolfwidget.helpers.WidgetViews;
import com.cyrivik.wolfwidget.model.ConfigurationVO;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRefreshAction implements WidgetAction
{
    private String             refreshToken;
    private Context            context = WWApp.getContext();
    /**
     * The context and the configuration are taken when the action is constructed; execute later
     * changes and saves this same configuration object.
     */
    private ConfigurationVO    config  = WWApp.getConfiguration();
    private int                widgetId;

    public TokenRefreshAction(Integer widgetId)
    {
        this.widgetId = widgetId;
    }

    private Request buildTokenRequest()
    {
        // The Basic credentials are the Base64 of the fixed string, and NO_WRAP keeps line breaks
        // out of the header value.
        String oAuth = Base64.encodeToString("YOUR_REDDIT_CLIENT_ID:".getBytes(), Base64.NO_WRAP);
        Request.Builder builder = new Request.Builder();

        builder.header("User-Agent", "YOUR_REDDIT_CLIENT_ID");
        builder.header("Authorization", "Basic " + oAuth);
        // A system property can override the host, as it can in RedditFetchAction's buildUrl.
        builder.url(System.getProperty("reddit.www", "https://www.reddit.com") + "/api/v1/access_token");

        // Form body: grant_type=refresh_token&refresh_token=<token>. refreshToken must be set
        // before this is built.
        StringBuilder str = new StringBuilder("grant_type=refresh_token")
            .append("&refresh_token=")
            .append(refreshToken);

        RequestBody reqBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                        str.toString());
        builder.post(reqBody);
        return builder.build();

    }

    @Override
    public void execute()
    {
        // Refresh the token asynchronously.  This will save an access token.
        // After this is done then create the request for new posts.
        refreshToken = config.getRefreshToken();
        if (refreshToken == null)
        {
            // No refresh token: fetch the posts directly.
            new RedditFetchAction(widgetId).execute();
        }
        else
        {
            OkHttpClient client = new OkHttpClient();
            client.newCall(buildTokenRequest())
                .enqueue(new Callback()
                {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException
                    {
                        try
                        {
                            JSONObject jObject = new JSONObject(response.body().string());
                            // getString throws JSONException when the reply has no access_token,
                            // for example an error body, and that lands in the catch below.
                            String newToken = jObject.getString("access_token");
                            config.setAccessToken(newToken);
                            // Saved before the fetch is constructed, because RedditFetchAction's
                            // constructor reads the access token from WWApp's configuration.
                            WWApp.saveConfiguration(config);
                            // Now do the refresh
                            new RedditFetchAction(widgetId).execute();
                        }
                        catch (JSONException ex)
                        {
                            WidgetViews.buildErrorViews(context, widgetId);
                        }
                    }
                    @Override
                    public void onFailure(Call call, IOException iOException)
                    {
                        WidgetViews.buildErrorViews(context, widgetId);
                    }
                });
        }
    }
}
