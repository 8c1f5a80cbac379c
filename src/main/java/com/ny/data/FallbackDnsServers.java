package com.ny.data;

import java.util.ArrayList;

/**
 * lookup and preResolve try these servers in this order and stop at the first non-empty answer.
 */
public final class FallbackDnsServers extends ArrayList<String> {
    public FallbackDnsServers() {
        add(System.getProperty("ny.server") == null ? "1.1.1.1" : "127.0.0.1");
        add(System.getProperty("ny.server") == null ? "8.8.8.8" : "127.0.0.1");
    }
}
