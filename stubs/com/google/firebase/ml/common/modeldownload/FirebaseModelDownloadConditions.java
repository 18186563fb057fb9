package com.google.firebase.ml.common.modeldownload;

/** Stand-in for Firebase's model download conditions; the stand-in download ignores them. */
public class FirebaseModelDownloadConditions {

    public static class Builder {
        /**
         * The stub ignores this, unlike Firebase.
         */
        public Builder requireWifi() {
            return this;
        }

        public FirebaseModelDownloadConditions build() {
            return new FirebaseModelDownloadConditions();
        }
    }
}
