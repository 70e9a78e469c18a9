/*
 * Maps a reply to its code string and a nested Data holding one flag, facebook_note_visible; a
 * missing data object leaves getData() null, while a missing flag reads false, the boolean
 * default.
 */
package com.org.app.lorvelor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of getDefaultData.
 */
public class NoteStatusResponse {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("data")
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @Expose
        @SerializedName("facebook_note_visible")
        private boolean facebookNoteVisible;

        public boolean getFacebookNoteVisible() {
            return facebookNoteVisible;
        }
    }
}
