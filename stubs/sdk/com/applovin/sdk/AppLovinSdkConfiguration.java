// Stand-in for the AppLovin MAX SDK's AppLovinSdkConfiguration: handed to onSdkInitialized; nothing
// in this project reads it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
