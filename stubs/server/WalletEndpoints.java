/*
 * Backend stand-in (see UplusServer): coupons, U-money transfers and history, phone top-up.
 */
package server;

final class WalletEndpoints {

    private WalletEndpoints() {
    }

    static void register(UplusServer server) {
        State state = server.state;
    }
}
