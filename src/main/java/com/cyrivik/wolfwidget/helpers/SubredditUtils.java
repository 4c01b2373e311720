/*
 * Converts between subreddit names joined by "+" and arrays, sorted lists or joined strings, and
 * parses numbers leniently.
 */
package com.cyrivik.wolfwidget.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.cyrivik.wolfwidget.enums.SubredditChoice;
import com.cyrivik.wolfwidget.model.FrontPageSubreddit;
import com.cyrivik.wolfwidget.model.Subreddit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubredditUtils {

    /**
     * Null or any unparsable text gives 0, so "12" gives 12 while "12a" and "" give 0.
     */
    public static int parseIntOrZero(String str) {
        if (str == null) {
            return 0;
        } else {
            try {
                return Integer.parseInt(str);
            } catch (Exception e) {
                return 0;
            }
        }
    }


    /**
     * Null gives the front page alone; "pics+news" gives two Subreddit objects. Only the first
     * token is checked, so "reddit front page+news" also gives the front page alone.
     */
    public static Subreddit[] parseSubreddits(String raw) {
        if (raw == null) {
            return new Subreddit[]{new FrontPageSubreddit()};
        } else {
            // display name pattern is subreddit+subreddit+subreddit+subreddit and so on.
            String[] token = raw.split("\\+");
            // special case when user calls it with reddit front page name
            if (token[0].equals("reddit front page")) {
                return new Subreddit[]{new FrontPageSubreddit()};
            }
            Subreddit[] subreddits = new Subreddit[token.length];
            for (int i = 0; i < token.length; i++) {
                subreddits[i] = new Subreddit(token[i]);
            }
            return subreddits;

        }
    }


    /**
     * Null gives the SubredditChoice names; otherwise the tokens of raw plus popular are returned.
     * The list is sorted in natural String order, which is case-sensitive, and popular appears
     * twice if raw already contains it.
     */
    public static List<String> subredditList(String raw) {
        List<String> subredditNames = new ArrayList<>();
        if (raw == null) {

            subredditNames = SubredditChoice.getSubredditNames();
        } else {
            String[] token = raw.split("\\+");
            for (int i = 0; i < token.length; i++) {
                subredditNames.add(token[i]);
            }
            // add popular to the list as well.
            subredditNames.add(SubredditChoice.popular.name());
        }


        Collections.sort(subredditNames);
        return subredditNames;

    }

    /**
     * A plain prefix test, so both http and https links pass.
     */
    public static boolean isUrl(CharSequence link) {
        return link != null && link.toString().startsWith("http");
    }

    /**
     * Reads data.display_name from each element and joins them with "+", so two children named a
     * and b give "a+b". Any JSON error discards the partial result and returns null, and an empty
     * array gives an empty string.
     */
    public static String joinDisplayNames(JSONArray jArr) {
        StringBuilder builder = new StringBuilder();
        try {
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject child = jArr.getJSONObject(i);
                JSONObject data = child.getJSONObject("data");
                Object display_name = data.get("display_name");
                builder.append(display_name);
                if (i < jArr.length() - 1) {
                    builder.append("+");
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return builder.toString();
    }
    /**
     * Names are joined in the set's iteration order, so the result's order depends on the Set
     * implementation; an empty set gives an empty string.
     */
    public static String joinSubreddits(Set<Subreddit> subreddits){
        StringBuilder builder= new StringBuilder();

        Object[] arr= subreddits.toArray();
        for (int i=0;i<arr.length;i++){
            Subreddit subreddit= (Subreddit)arr[i];
            builder.append(subreddit.getName());
            if (i+1 < arr.length){
                builder.append("+");
            }
        }
        return builder.toString();
    }


}
