package com.ny.standin;

/** Stand-in server routes for the game server (Req... requests, cloud archive, test info). */
final class GameRoutes {

    static void register(StandInServer server) {
    }
}
