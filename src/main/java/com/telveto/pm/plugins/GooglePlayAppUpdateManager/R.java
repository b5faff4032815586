package com.telveto.pm.plugins.GooglePlayAppUpdateManager;

public final class R {
    private R() {}
}
