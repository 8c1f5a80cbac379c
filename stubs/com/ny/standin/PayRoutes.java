package com.ny.standin;

/** Stand-in server routes for purchase order creation and verification. */
final class PayRoutes {

    static void register(StandInServer server) {
    }
}
