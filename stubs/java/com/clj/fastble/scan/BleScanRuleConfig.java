// Stand-in for FastBle (com.clj.fastble, not served): scan rule; autoConnect goes to connectGatt.
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    long scanTimeOut = 10000;
    boolean autoConnect;

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setScanTimeOut(long ms) {
            config.scanTimeOut = ms;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            config.autoConnect = autoConnect;
            return this;
        }

        /**
         * Returns the builder's own config, which later setters still change, whereas FastBle's
         * build makes a fresh one.
         */
        public BleScanRuleConfig build() {
            return config;
        }
    }
}
