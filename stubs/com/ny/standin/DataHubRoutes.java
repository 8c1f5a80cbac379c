package com.ny.standin;

/** Stand-in server routes for the data hub (hwycclient/...) and the event log. */
final class DataHubRoutes {

    static void register(StandInServer server) {
    }
}
