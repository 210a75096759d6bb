/*
 * Backend stand-in (see UplusServer): messages, feedback, system notices.
 */
package server;

final class MessageEndpoints {

    private MessageEndpoints() {
    }

    static void register(UplusServer server) {
        State state = server.state;
    }
}
