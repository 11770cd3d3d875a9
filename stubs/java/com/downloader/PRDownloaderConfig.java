// Stand-in for PRDownloader's start-up settings: read and connect timeouts, database on or off.
package com.downloader;

public final class PRDownloaderConfig {
    private final int readTimeout;
    private final int connectTimeout;
    /** Whether downloads are recorded to outlive the process; this stand-in keeps no records either way. */
    private final boolean databaseEnabled;

    private PRDownloaderConfig(Builder builder) {
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
        databaseEnabled = builder.databaseEnabled;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Settings to build from: timeouts in milliseconds, and the database. */
    public static final class Builder {
        private int readTimeout = 20000;
        private int connectTimeout = 20000;
        private boolean databaseEnabled;

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            this.databaseEnabled = databaseEnabled;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
