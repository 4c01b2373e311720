/*
 * Holds one configuration record for ObjectBox: a numeric ID plus five string values (modhash,
 * access token, refresh token, subreddits, premium). ConfigurationVOCursor reads these through the
 * getters when it writes the record, then calls setID with the id the store returns.
 */
package com.cyrivik.wolfwidget.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class ConfigurationVO
{
    /**
     * ID starts at 1 rather than 0, and ConfigurationVOCursor passes the current value as the id
     * to write.
     */
    @Id private long ID =1;
    /**
     * modhash and premium have no setters, so only the six-argument constructor can set them.
     */
    private String modhash, accessToken, refreshToken,subreddits,premium;

    public ConfigurationVO() {
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getID() {
        return ID;
    }

    public String  getModhash() {
        return modhash;
    }

    public String getPremium() {
        return premium;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSubreddits() {
        return subreddits;
    }



    @Override
    public String toString() {
        // Fields are separated by CRLF line breaks, and subreddits is not included.
        return "ConfigurationVO{" +
                "ID=" + ID +
                ",\r\n modhash='" + modhash + '\'' +
                ",\r\n accessToken='" + accessToken + '\'' +
                ",\r\n refreshToken='" + refreshToken + '\'' +
                ",\r\n premium='" + premium + '\'' +
                '}';
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSubreddits(String subreddits) {
        this.subreddits = subreddits;
    }


    /**
     * Assigns all six fields as given, including ID, with no null checks.
     */
    public ConfigurationVO(long ID, String modhash, String accessToken, String refreshToken, String subreddits, String premium) {
        this.ID = ID;
        this.modhash = modhash;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.subreddits = subreddits;
        this.premium = premium;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }


}
