/*
 * Application class that gives static access to the ObjectBox store holding the app's data. This
 * data is a single configuration record, the widget records keyed by widget id, and the Reddit
 * posts tagged with a widget id. The BoxStore is built lazily on first use with the application
 * instance as its Android context, so store access depends on onCreate having set that instance.
 * Every public store accessor is synchronized on the class, which also guards the lazy build.
 * onCreate also sets up XLog.
 */
package com.cyrivik.wolfwidget;

import android.app.Application;
import android.content.Context;

import com.cyrivik.wolfwidget.dev.DevConfig;
import com.cyrivik.wolfwidget.model.ConfigurationVO;
import com.cyrivik.wolfwidget.model.ModelBuilder;
import com.cyrivik.wolfwidget.model.RedditPostVO;
import com.cyrivik.wolfwidget.model.RedditPostVOInfo;
import com.cyrivik.wolfwidget.model.WidgetVO;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class WWApp extends Application {
    /**
     * Built once by getBoxStore and shared by every box accessor for the life of the process.
     */
    private static BoxStore boxStore;
    /**
     * Assigned in onCreate; getContext returns null before that point.
     */
    private static WWApp instance;

    /**
     * Always reads the record with the fixed id 1; when it is missing, a fresh ConfigurationVO is
     * stored and returned.
     */
    public static synchronized ConfigurationVO getConfiguration() {
        Box<ConfigurationVO> box = getConfigurationBox();
        ConfigurationVO configuration = box.get(1L);
        if (configuration == null) {
            configuration = new ConfigurationVO();
            box.put(configuration);
        }

        return configuration;
    }

    private static Box<ConfigurationVO> getConfigurationBox() {
        return getBoxStore().boxFor(ConfigurationVO.class);
    }

    /**
     * Not synchronized itself, but it is reached only through the private box getters, which run
     * only inside synchronized public methods, so two threads cannot both build a store.
     */
    private static BoxStore getBoxStore() {
        if (boxStore == null) {
            BoxStoreBuilder builder = ModelBuilder.createModel();
            builder.androidContext(getContext());
            boxStore = builder.build();
        }

        return boxStore;
    }

    public static Context getContext() {
        return instance;
    }

    private void initDebugTools() {
        LogConfiguration.Builder config = new LogConfiguration.Builder();
        // LogLevel.NONE suppresses log output, so the settings that follow only take effect if the
        // level is changed.
        config.logLevel(LogLevel.NONE);
        config.tag("WW");
        config.t();
        config.st(2);
        config.b();
        config.addInterceptor(new DevConfig());
        XLog.init(config.build());
    }

    private static Box<RedditPostVO> getPostBox() {
        return getBoxStore().boxFor(RedditPostVO.class);
    }

    private static Box<WidgetVO> getWidgetBox() {
        return getBoxStore().boxFor(WidgetVO.class);
    }

    public void onCreate() {
        super.onCreate();
        // Set before the logging setup and any store access, because getBoxStore takes its Android
        // context from here.
        instance = this;
        this.initDebugTools();
    }

    public static synchronized void deleteWidget(long key) {
        getWidgetBox().remove(key);
    }

    public static synchronized WidgetVO getWidget(long key) {
        return getWidgetBox().get(key);
    }

    /**
     * Returns every stored post whose widgetIdProperty equals widgetId, as a list that is empty
     * when none match.
     */
    public static synchronized List<RedditPostVO> getPostsForWidget(long widgetId) {
        QueryBuilder<RedditPostVO> builder = getPostBox().query();
        builder.equal(RedditPostVOInfo.widgetIdProperty, widgetId);
        return builder.build().find();
    }

    public static synchronized void saveConfiguration(ConfigurationVO configuration) {
        getConfigurationBox().put(configuration);
    }

    public static synchronized void saveWidget(WidgetVO widget) {
        getWidgetBox().put(widget);
    }

    public static synchronized void savePosts(List<RedditPostVO> posts) {
        getPostBox().put(posts);
    }

    /**
     * Deletes through the same widget-id query that getPostsForWidget uses, so it removes exactly
     * the posts that method would return.
     */
    public static synchronized void deletePostsForWidget(long widgetId) {
        QueryBuilder<RedditPostVO> builder = getPostBox().query();
        builder.equal(RedditPostVOInfo.widgetIdProperty, widgetId);
        builder.build().remove();
    }
}
