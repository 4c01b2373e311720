package com.cyrivik.wolfwidget.enums;

import java.util.ArrayList;
import java.util.List;

public enum SubredditChoice {
	redditFrontPage,
	AdviceAnimals,
	Android,
	announcements,
	AskReddit,
	askscience,
	atheism,
	aww,
	bestof,
	blog,
	books,
	comics,
	DoesAnybodyElse,
	fffffffuuuuuuuuuuuu,
	Fitness,
	food,
	Frugal,
	funny,
	gadgets,
	gaming,
	geek,
	gifs,
	humor,
	IAmA,
	movies,
	music,
	news,
	offbeat,
	pics,
	politics,
	popular,
	programming,
	science,
	technology,
	todayilearned,
	trees,
	videos,
	worldnews,
	WTF;
	
	/**
	 * Returns a new list of 38 constant names in declaration order, with case kept as declared,
	 * for example starting "AdviceAnimals", "Android".
	 */
	public static List<String> getSubredditNames() {
		List<String> nameList = new ArrayList<>();
		SubredditChoice[] redditArray = SubredditChoice.values();
		for (SubredditChoice reddit : redditArray) {
			if (!reddit.equals(redditFrontPage)) nameList.add(reddit.name());
		}
		return nameList;
	}
}
