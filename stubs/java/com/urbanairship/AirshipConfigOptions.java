// Stand-in for the Urban Airship SDK (not served by any registry; its push service is gone): the
// options that take-off is given.
package com.urbanairship;

public class AirshipConfigOptions {

    public final String developmentAppKey;
    public final String productionAppKey;
    public final boolean inProduction;
    public final int notificationIcon;
    public final int notificationAccentColor;

    private AirshipConfigOptions(Builder builder) {
        developmentAppKey = builder.developmentAppKey;
        productionAppKey = builder.productionAppKey;
        inProduction = builder.inProduction;
        notificationIcon = builder.notificationIcon;
        notificationAccentColor = builder.notificationAccentColor;
    }

    public String getAppKey() {
        return inProduction ? productionAppKey : developmentAppKey;
    }

    /** The secrets and the sender id are taken and dropped: no push service is reached here. */
    public static class Builder {
        private String developmentAppKey;
        private String productionAppKey;
        private boolean inProduction;
        private int notificationIcon;
        private int notificationAccentColor;

        public Builder setDevelopmentAppKey(String value) {
            developmentAppKey = value;
            return this;
        }

        /**
         * Unlike Urban Airship, whose built options keep the development and production secrets
         * and the GCM sender id, the options built by this stub have no field for any of them.
         */
        public Builder setDevelopmentAppSecret(String value) {
            return this;
        }

        public Builder setProductionAppKey(String value) {
            productionAppKey = value;
            return this;
        }

        public Builder setProductionAppSecret(String value) {
            return this;
        }

        public Builder setInProduction(boolean value) {
            inProduction = value;
            return this;
        }

        public Builder setGcmSender(String value) {
            return this;
        }

        public Builder setNotificationIcon(int value) {
            notificationIcon = value;
            return this;
        }

        public Builder setNotificationAccentColor(int value) {
            notificationAccentColor = value;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
