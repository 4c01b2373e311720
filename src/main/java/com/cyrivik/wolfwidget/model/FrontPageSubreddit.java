/*
 * A Subreddit whose path and display text are its bare name, without the "/r/" prefix.
 */
package com.cyrivik.wolfwidget.model;

public class FrontPageSubreddit extends Subreddit {

    public FrontPageSubreddit() {
        super("reddit front page");
    }

    @Override
    public String getRedditPath() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
