/*
 * Feeds rows to a widget's collection view. The service builds a factory for each request. The
 * factory takes the widget id from the intent's data URI and reloads the widget settings and
 * stored posts on each onDataSetChanged. getViewAt then turns one post into a row showing title,
 * formatted score and comment count, domain, subreddit label, tier colors, a click fill-in intent
 * and an optional thumbnail. When the widget's isGotoReddit flag is set, loading first deletes its
 * stored posts and starts a TokenRefreshAction.
 */
package com.cyrivik.wolfwidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.cyrivik.wolfwidget.helpers.IntentFactory;
import com.cyrivik.wolfwidget.helpers.SubredditUtils;
import com.cyrivik.wolfwidget.model.RedditPostVO;
import com.cyrivik.wolfwidget.model.WidgetVO;
import com.cyrivik.wolfwidget.update.TokenRefreshAction;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class WWRemoteViewsService extends RemoteViewsService {
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Builds a new factory for each call, using the application context rather than the
        // service.
        return new RemoteViewsFactoryImpl(this.getApplicationContext(), intent);
    }

    private class RemoteViewsFactoryImpl implements RemoteViewsFactory {
        private final int widgetId;
        private final Context context;
        /**
         * The four tier colors are resolved once from resources in the constructor, while the
         * other colors and flags come from the widget record in loadData.
         */
        private int colorTier1;
        private int colorTier2;
        private int colorTier3;
        private int colorTier4;
        private int defaultTextColor;
        private int secondaryTextColor;
        private int dividerColor;
        private boolean highlightScores;
        private boolean scaleBitmap;
        private WidgetVO widget;
        private List<RedditPostVO> posts;

        RemoteViewsFactoryImpl(Context applicationContext, Intent intent) {
            this.context = applicationContext;
            // For a data URI such as "widget:42", the scheme-specific part is "42" and widgetId
            // becomes 42; a part that is not numeric makes Integer.valueOf throw.
            String stringId = intent.getData().getSchemeSpecificPart();
            this.widgetId = Integer.valueOf(stringId);
            this.colorTier1 = ContextCompat.getColor(applicationContext, R.color.scoreTier1);
            this.colorTier2 = ContextCompat.getColor(applicationContext, R.color.scoreTier2);
            this.colorTier3 = ContextCompat.getColor(applicationContext, R.color.scoreTier3);
            this.colorTier4 = ContextCompat.getColor(applicationContext, R.color.scoreTier4);
        }

        private void loadData() {
            widget = WWApp.getWidget(widgetId);
            // A widget without a stored record shows an empty list.
            if (widget == null) {
                this.posts = Collections.emptyList();
                return;
            }
            // When the flag is set, this widget's stored posts are deleted and a
            // TokenRefreshAction is started for its id before the query below reads posts.
            if (widget.isGotoReddit()) {
                WWApp.deletePostsForWidget(widgetId);
                new TokenRefreshAction(this.widgetId).execute();
            }

            this.posts = WWApp.getPostsForWidget(this.widgetId);
            // Colors and display flags are copied from the widget on every reload, so edited
            // settings show up on the next data change.
            this.defaultTextColor = widget.getResColorPostTitle();
            this.secondaryTextColor = widget.getResColorPostSecondary();
            this.dividerColor = widget.getResColorListSeparator();
            this.highlightScores = widget.isColorizedPosts();
            this.scaleBitmap = widget.isBiggerThumbnails();
        }

        public int getCount() {
            // Sizes the list from the posts loaded in loadData.
            return this.posts.size();
        }

        public RemoteViews getViewAt(int position) {
            RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.widget_item);
            if (this.posts == null) {
                return views;
            } else {
                RedditPostVO post = this.posts.get(position);
                String title = post.getTitle();
                // Score and comment count go through string form into
                // SubredditUtils.parseIntOrZero to get plain ints for formatting and tier checks.
                int voteCount = SubredditUtils.parseIntOrZero(post.getScore()+"");
                int numComments = SubredditUtils.parseIntOrZero(post.getNumComments()+"");
                String domain = post.getDomain();
                String subreddit = post.getSubreddit();
                // The stored permalink is a path, so the Reddit host is prepended to open the post
                // in a browser.
                String permalink = "https://www.reddit.com" + post.getPermalink();
                // The literal "reddit front page" label is shown unchanged; any other name gets a
                // prefix, so "pics" becomes "r/pics".
                String subredditPrefixed = "reddit front page".equals(subreddit) ? subreddit : "r/" + subreddit;
                views.setTextViewText(R.id.title, title);
                // The pattern groups digits by thousands, so 12345 is shown as "12,345", using the
                // default locale's separator.
                views.setTextViewText(R.id.voteCount, (new DecimalFormat("###,###,###")).format(voteCount));
                views.setTextViewText(R.id.numComments, (new DecimalFormat("###,###,###")).format(numComments));
                views.setTextViewText(R.id.domain, domain);
                views.setTextViewText(R.id.subreddit, subredditPrefixed);
                // Highlight the title and score by score tier when colorized posts are enabled.
                Integer scoreColor = null;
                if (this.highlightScores) {
                    // Tiers are 20000 to 39999, 40000 to 59999, 60000 to 79999 and 80000 up; a
                    // score of 45000 gets colorTier2, and anything under 20000 keeps the default
                    // colors.
                    if (voteCount >= 20000 && voteCount < 40000) {
                        scoreColor = this.colorTier1;
                    } else if (voteCount >= 40000 && voteCount < 60000) {
                        scoreColor = this.colorTier2;
                    } else if (voteCount >= 60000 && voteCount < 80000) {
                        scoreColor = this.colorTier3;
                    } else if (voteCount >= 80000) {
                        scoreColor = this.colorTier4;
                    }
                }

                // Only the title and score take the tier color; all other text keeps the secondary
                // color.
                views.setTextColor(R.id.title, scoreColor != null ? scoreColor : this.defaultTextColor);
                views.setTextColor(R.id.voteCount, scoreColor != null ? scoreColor : this.secondaryTextColor);
                views.setTextColor(R.id.numComments, this.secondaryTextColor);
                views.setTextColor(R.id.domain, this.secondaryTextColor);
                views.setTextColor(R.id.subreddit, this.secondaryTextColor);
                views.setTextColor(R.id.or, this.secondaryTextColor);
                views.setTextColor(R.id.comments, this.secondaryTextColor);
                views.setTextColor(R.id.on, this.secondaryTextColor);
                // The row's main view gets its background from the widget's separator color.
                views.setInt(R.id.main, "setBackgroundColor", this.dividerColor);
                // This fill-in intent is merged into the click template set on the collection,
                // giving each row its own permalink.
                views.setOnClickFillInIntent(R.id.post_row, IntentFactory.postClickIntent(this.context, this.widgetId, permalink));
                byte[] bitmap = post.getBitmap();
                if (bitmap != null) {
                    Bitmap thumbnail = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
                    if (this.scaleBitmap) {
                        // Marking the bitmap as low density makes it draw scaled up on denser
                        // screens.
                        thumbnail.setDensity(DisplayMetrics.DENSITY_LOW);
                    }

                    views.setViewVisibility(R.id.bmpImage, View.VISIBLE);
                    views.setImageViewBitmap(R.id.bmpImage, thumbnail);
                } else {
                    // GONE rather than INVISIBLE, so rows without a thumbnail take up no space for
                    // one.
                    views.setViewVisibility(R.id.bmpImage, View.GONE);
                }

                return views;
            }
        }

        public void onCreate() {
        }

        public void onDataSetChanged() {
            this.loadData();
        }

        public void onDestroy() {
        }

        public int getViewTypeCount() {
            // Every row uses the single widget_item layout.
            return 1;
        }

        public RemoteViews getLoadingView() {
            // Returning null makes the collection use the system's default loading view.
            return null;
        }

        public boolean hasStableIds() {
            // Ids are list positions, stable for as long as the loaded list stays unchanged.
            return true;
        }

        public long getItemId(int position) {
            return position;
        }
    }
}
