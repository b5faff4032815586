// Stand-in for the AppLovin MAX SDK's MaxReward: the reward handed to onUserRewarded; nothing in this
// project reads it.
package com.applovin.mediation;

public class MaxReward {
}
