// Stand-in for Google Mobile Ads' MobileAds entry point (play-services-ads-lite; see
// RequestConfiguration.java beside it for why). It keeps the request configuration it is given;
// it loads and shows no ads.
package com.google.android.gms.ads;

public class MobileAds {
    private static volatile RequestConfiguration requestConfiguration =
            new RequestConfiguration.Builder().build();

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }
}
