/*
 * Declares five calls an in-app purchase plugin must implement, from init through listing products
 * and purchases to purchasing and consuming, each taking its PluginOption and answering through
 * its PluginResult; any of them may throw.
 */
package com.telveto.pm.plugins;

import com.telveto.pm.Plugin;
import com.telveto.pm.PluginOption;
import com.telveto.pm.PluginResult;

/**
 * The calls every in-app purchase plugin answers, and the errors they share.
 */
public abstract class InAppPurchasePlugin extends Plugin {

    /**
     * Each shared error carries a message and a number, read through getMessage and getCode;
     * NotInitialized is 100.
     */
    public enum ErrorCode {
        NotInitialized("In-app purchases are not initialized", 100);

        private final String _message;
        private final int _code;

        ErrorCode(String message, int code) {
            _message = message;
            _code = code;
        }

        public String getMessage() {
            return _message;
        }

        public int getCode() {
            return _code;
        }
    }

    public abstract void init(PluginOption option, PluginResult result) throws Exception;

    public abstract void getProducts(PluginOption option, PluginResult result) throws Exception;

    public abstract void getPurchases(PluginOption option, PluginResult result) throws Exception;

    public abstract void purchase(PluginOption option, PluginResult result) throws Exception;

    public abstract void consume(PluginOption option, PluginResult result) throws Exception;
}
