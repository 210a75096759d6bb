/*
 * Backend stand-in (see UplusServer): fuel pay, U-money purchase, station shop and merchant payments.
 */
package server;

final class PayEndpoints {

    private PayEndpoints() {
    }

    static void register(UplusServer server) {
        State state = server.state;
    }
}
