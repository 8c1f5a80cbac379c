package com.ny.data;

import java.util.ArrayList;

/**
 * lookup and preResolve try these servers in this order and stop at the first non-empty answer.
 */
public final class FallbackDnsServers extends ArrayList<String> {
    public FallbackDnsServers() {
        add("1.1.1.1");
        add("8.8.8.8");
    }
}
