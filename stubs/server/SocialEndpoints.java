/*
 * Backend stand-in (see UplusServer): promotions, shake for a prize, traffic violations, red packets and invites.
 */
package server;

final class SocialEndpoints {

    private SocialEndpoints() {
    }

    static void register(UplusServer server) {
        State state = server.state;
    }
}
