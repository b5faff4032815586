package com.telveto.pm.plugins.AppLovinMaxGoogleAdManagerMediation;

public final class R {
    private R() {}
}
