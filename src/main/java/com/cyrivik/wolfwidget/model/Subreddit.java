/*
 * Wraps a subreddit name for use as a Chip. Ordering, equality and hashing all use only the name,
 * so two instances with the same name are equal whatever their subclass.
 */
package com.cyrivik.wolfwidget.model;

import com.cyrivik.wolfwidget.dev.chips.Chip;

public class Subreddit implements Chip, Comparable<Subreddit> {

    protected String name;

    public Subreddit(String name){
        this.name = name;
    }

    @Override
    public int compareTo(Subreddit other){
        // Uses case-sensitive String order, so "Zebra" sorts before "apple".
        return name.compareTo(other.getName());
    }

    @Override
    public boolean equals(Object o) {
        return this.name.equals(((Subreddit)o).getName());
    }

    @Override
    public String getRedditPath(){
        return "/r/" + name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "/r/" + name;
    }
}
