/*
 * Backend stand-in (see UplusServer): orders and consumption records.
 */
package server;

final class RecordEndpoints {

    private RecordEndpoints() {
    }

    static void register(UplusServer server) {
        State state = server.state;
    }
}
