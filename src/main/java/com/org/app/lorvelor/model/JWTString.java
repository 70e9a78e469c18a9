package com.org.app.lorvelor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Parts of a Firebase ID token read after Apple sign-in. The "firebase" claim holds
 * identities{"apple.com": [apple user id]}.
 */
public class JWTString {

    public static class Firebase {
        @SerializedName("identities")
        private Identities identities;

        public Identities getIdentities() {
            return identities;
        }
    }

    public static class Identities {
        @SerializedName("apple.com")
        private List<String> appleCom;

        public List<String> getAppleCom() {
            return appleCom;
        }
    }
}
