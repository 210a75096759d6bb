/*
 * Backend stand-in (see UplusServer): start, splash ad, skin, analytics, app updates.
 */
package server;

final class ShellEndpoints {

    private ShellEndpoints() {
    }

    static void register(UplusServer server) {
        State state = server.state;
    }
}
