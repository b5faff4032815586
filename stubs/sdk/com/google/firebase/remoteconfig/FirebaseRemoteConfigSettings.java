// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings: the fetch timeout and the
// minimum fetch interval, in seconds.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    final long fetchTimeoutInSeconds;
    final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        fetchTimeoutInSeconds = builder.fetchTimeoutInSeconds;
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long fetchTimeoutInSeconds = 60;
        private long minimumFetchIntervalInSeconds = 12 * 3600;

        /**
         * A negative duration is kept here, while the SDK's Builder throws
         * IllegalArgumentException for it.
         */
        public Builder setFetchTimeoutInSeconds(long duration) {
            fetchTimeoutInSeconds = duration;
            return this;
        }

        public Builder setMinimumFetchIntervalInSeconds(long duration) {
            minimumFetchIntervalInSeconds = duration;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
