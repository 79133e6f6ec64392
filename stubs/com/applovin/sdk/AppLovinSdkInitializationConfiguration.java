/*
 * Part of the AppLovin SDK stand-in (see AppLovinSdk): the SDK key and the mediation details of an
 * initialization.
 */
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AppLovinSdkInitializationConfiguration {

    final String sdkKey;
    final String mediationProvider;
    final List<String> adUnitIds;
    final String pluginVersion;

    private AppLovinSdkInitializationConfiguration(Builder builder) {
        sdkKey = builder.sdkKey;
        mediationProvider = builder.mediationProvider;
        adUnitIds = builder.adUnitIds;
        pluginVersion = builder.pluginVersion;
    }

    public static Builder builder(String sdkKey, Context context) {
        return new Builder(sdkKey);
    }

    /**
     * This stub builder offers only these three setters; the real builder also takes test device
     * advertising ids and other options.
     */
    public static final class Builder {

        private final String sdkKey;
        private String mediationProvider;
        private List<String> adUnitIds = new ArrayList<>();
        private String pluginVersion;

        private Builder(String sdkKey) {
            this.sdkKey = sdkKey == null ? "" : sdkKey;
        }

        public Builder setMediationProvider(String provider) {
            mediationProvider = provider;
            return this;
        }

        public Builder setAdUnitIds(List<String> ids) {
            adUnitIds = new ArrayList<>(ids);
            return this;
        }

        public Builder setPluginVersion(String version) {
            pluginVersion = version;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
