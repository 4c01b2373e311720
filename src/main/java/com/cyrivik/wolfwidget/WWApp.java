package com.cyrivik.wolfwidget;

import android.app.Application;
import android.content.Context;

import com.cyrivik.wolfwidget.dev.DevConfig;
import com.cyrivik.wolfwidget.model.ConfigurationVO;
import com.cyrivik.wolfwidget.model.ModelBuilder;
import com.cyrivik.wolfwidget.model.RedditPostVO;
import com.cyrivik.wolfwidget.model.RedditPostVOInfo;
import com.cyrivik.wolfwidget.model.WidgetVO;

import e.b.a.e_2;

import io.objectbox.BoxStore;
import io.objectbox.b;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class WWApp extends Application {
    private static BoxStore boxStore;
    private static WWApp instance;

    public WWApp() {
    }

    /**
     * Reads the object stored under key 1 and, when absent, stores and returns a new default, so
     * callers never receive null.
     */
    public static synchronized ConfigurationVO getConfiguration() {
        io.objectbox.a box = getConfigurationBox();
        Object configuration = box.a(1L);
        if (configuration == null) {
            configuration = new ConfigurationVO();
            box.a((ConfigurationVO)configuration);
        }

        return (ConfigurationVO)configuration;
    }

    private static io.objectbox.a<ConfigurationVO> getConfigurationBox() {
        return getBoxStore().a(ConfigurationVO.class);
    }

    /**
     * The store is built lazily and needs the application context, so it must not be reached
     * before onCreate sets instance. Every caller is a static synchronized method, so this runs
     * under the class lock.
     */
    private static BoxStore getBoxStore() {
        if (boxStore == null) {
            b x = ModelBuilder.createModel();
            x.a(getContext());
            boxStore = x.a();
        }

        return boxStore;
    }

    public static Context getContext() {
        return instance;
    }

    private void initDebugTools() {
        e.b.a.a.a_2 config = new e.b.a.a.a_2();
        config.a(2147483647);
        config.a("WW");
        config.c();
        config.b(2);
        config.a();
        config.a(new DevConfig());
        e_2.a(config.b());
    }

    private static io.objectbox.a<RedditPostVO> getPostBox() {
        return getBoxStore().a(RedditPostVO.class);
    }

    private static io.objectbox.a<WidgetVO> getWidgetBox() {
        return getBoxStore().a(WidgetVO.class);
    }

    public void onCreate() {
        super.onCreate();
        // This must be set before anything calls getContext, including the first store build.
        instance = this;
        this.initDebugTools();
    }

    public static synchronized void deleteWidget(long key) {
        getWidgetBox().b(key);
    }

    public static synchronized WidgetVO getWidget(long key) {
        return (WidgetVO)getWidgetBox().a(key);
    }

    public static synchronized List<RedditPostVO> getPostsForWidget(long widgetId) {
        QueryBuilder<RedditPostVO> builder = getPostBox().f();
        builder.a(RedditPostVOInfo.widgetIdProperty, widgetId);
        return builder.a().f();
    }

    public static synchronized void saveConfiguration(ConfigurationVO configuration) {
        getConfigurationBox().a(configuration);
    }

    public static synchronized void saveWidget(WidgetVO widget) {
        getWidgetBox().a(widget);
    }

    public static synchronized void savePosts(List<RedditPostVO> posts) {
        getPostBox().a(posts);
    }

    /**
     * Uses the same widgetId filter as getPostsForWidget, so exactly the posts that query would
     * return are removed.
     */
    public static synchronized void deletePostsForWidget(long widgetId) {
        QueryBuilder<RedditPostVO> builder = getPostBox().f();
        builder.a(RedditPostVOInfo.widgetIdProperty, widgetId);
        builder.a().g();
    }
}
