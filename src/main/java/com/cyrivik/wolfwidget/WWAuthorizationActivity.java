/*
 * Runs Reddit's OAuth authorization-code flow inside a WebView. The authorize page is loaded, and
 * the redirect to the localhost callback is intercepted to pull out the code. That code is
 * exchanged at the access_token endpoint for an access token and a refresh token, which are stored
 * in the configuration. A second request then fetches the user's subscribed subreddits and stores
 * their joined display names. Each path ends in finishAuthorization, which sets the activity
 * result, clears the stored tokens and subreddits on failure, and closes the activity. Both hosts
 * can be overridden through the reddit.www and reddit.oauth system properties.
 */
package com.cyrivik.wolfwidget;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyrivik.wolfwidget.helpers.SubredditUtils;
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

public class WWAuthorizationActivity extends AppCompatActivity {
    /**
     * Progress dialog created when the redirect is caught and cancelled in finishAuthorization.
     */
    private AlertDialog dialog;

    /**
     * Clears the access token, refresh token and subreddit list together, so a failed run does not
     * leave partial credentials, including tokens already saved by the first request.
     */
    private void resetConfiguration() {
        ConfigurationVO configuration = WWApp.getConfiguration();
        configuration.setAccessToken(null);
        configuration.setSubreddits(null);
        configuration.setRefreshToken(null);
        WWApp.saveConfiguration(configuration);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_authorization);
        WebView webView = this.findViewById(R.id.webView);
        // duration=permanent asks Reddit to return a refresh token as well, and the redirect_uri
        // here must match the one sent in the token request below.
        webView.loadUrl(System.getProperty("reddit.www", "https://www.reddit.com") + "/api/v1/authorize.compact?client_id=YOUR_REDDIT_CLIENT_ID&response_type=code&state=wolfwidgetrequeststate&redirect_uri=https://localhost:8080/ww&duration=permanent&scope=mysubreddits read");
        // Script and DOM storage are turned on for the pages loaded in this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                // Intercept the OAuth redirect and exchange the returned code for tokens.
                if (url.startsWith("https://localhost:8080/ww")) {
                    // Stops the WebView from trying to load the localhost callback; only the code
                    // in its query is needed.
                    view.stopLoading();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WWAuthorizationActivity.this);
                    alertDialogBuilder.setView(R.layout.dialog_logging_in);
                    // A button with a null listener only closes the dialog; the requests already
                    // queued keep running and still finish the activity.
                    alertDialogBuilder.setPositiveButton("CANCEL", null);
                    WWAuthorizationActivity.this.dialog = alertDialogBuilder.create();
                    WWAuthorizationActivity.this.dialog.show();
                    // getQueryParameter returns null when the redirect carries no code parameter,
                    // and that null is passed on as is.
                    WWAuthorizationActivity.this.requestAccessToken(Uri.parse(url).getQueryParameter("code"));
                } else {
                    super.onPageStarted(view, url, bitmap);
                }

            }
        });
    }

    /**
     * Runs from the HTTP callbacks. The dialog already exists because it is shown before
     * requestAccessToken starts. BaseActivity reads the result for request 2001.
     */
    void finishAuthorization(boolean success) {
        this.dialog.cancel();
        this.setResult(success ? RESULT_OK : RESULT_CANCELED);
        if (!success) {
            this.resetConfiguration();
        }

        this.finish();
    }

    void requestAccessToken(String code) {
        OkHttpClient httpClient = new OkHttpClient();
        // Client id, a colon and an empty password, which is the user:password form that Basic
        // authorization encodes.
        String authString="YOUR_REDDIT_CLIENT_ID:";
        // NO_WRAP keeps the encoded credentials on one header line.
        String encodedAuthString = Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);

        // Form-encoded POST of the authorization code with grant_type authorization_code and the
        // same redirect_uri used in the authorize URL.
        Request loginPost = new Request.Builder()
                .header("User-Agent", "YOUR_REDDIT_CLIENT_ID")
                .header("Authorization", "Basic " + encodedAuthString)
                .url(System.getProperty("reddit.www", "https://www.reddit.com") + "/api/v1/access_token")
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "grant_type=authorization_code&code=" + code + "&redirect_uri=https://localhost:8080/ww"))
                .build();

        // OkHttp runs these callbacks on a background thread, so the toast is posted to the UI
        // thread.
        httpClient.newCall(loginPost).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                WWAuthorizationActivity.this.runOnUiThread(() -> Toast.makeText(WWAuthorizationActivity.this, "e:" + e, Toast.LENGTH_LONG).show());
                WWAuthorizationActivity.this.finishAuthorization(false);
            }

            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full here, and this consumes the response.
                String json = response.body().string();

                try {
                    JSONObject jObject = new JSONObject(json);
                    // optString yields an empty string for a missing key, so a reply without
                    // tokens still goes on to store empty values and make the second request.
                    final String accessToken = jObject.optString("access_token");
                    final String refreshToken = jObject.optString("refresh_token");
                    ConfigurationVO configuration = WWApp.getConfiguration();
                    configuration.setAccessToken(accessToken);
                    configuration.setRefreshToken(refreshToken);
                    // The tokens are saved before the subreddit request, so they persist even if
                    // that request later fails and resetConfiguration then clears them.
                    WWApp.saveConfiguration(configuration);
                    OkHttpClient okHttpClient = new OkHttpClient();
                    // Authenticates the subreddit list request with the new access token as a
                    // bearer token against the OAuth host.
                    Request infoRequest = new Request.Builder().header("Authorization", "bearer " + accessToken).url(System.getProperty("reddit.oauth", "https://oauth.reddit.com") + "/reddits/mine.json").build();
                    okHttpClient.newCall(infoRequest).enqueue(new Callback() {
                        public void onFailure(Call call, IOException e) {
                            WWAuthorizationActivity.this.finishAuthorization(false);
                        }

                        public void onResponse(Call call, Response response) throws IOException {
                            String json = response.body().string();

                            try {
                                JSONObject jObject = new JSONObject(json);
                                // getJSONObject and getJSONArray throw when data or children is
                                // missing, which sends control to the failure branch.
                                String subreddits = SubredditUtils.joinDisplayNames(jObject.getJSONObject("data").getJSONArray("children"));
                                // The configuration is read again and all three fields are written
                                // before a single save.
                                ConfigurationVO configuration = WWApp.getConfiguration();
                                configuration.setSubreddits(subreddits);
                                configuration.setAccessToken(accessToken);
                                configuration.setRefreshToken(refreshToken);
                                WWApp.saveConfiguration(configuration);
                                WWAuthorizationActivity.this.finishAuthorization(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                WWAuthorizationActivity.this.finishAuthorization(false);
                            }

                        }
                    });
                } catch (JSONException e) {
                    // A token reply that is not valid JSON also ends the flow as a failure.
                    e.printStackTrace();
                    WWAuthorizationActivity.this.finishAuthorization(false);
                }
            }
        });
    }
}
