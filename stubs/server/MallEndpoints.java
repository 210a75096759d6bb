/*
 * Backend stand-in (see UplusServer): merchants, goods, favourites, search.
 */
package server;

final class MallEndpoints {

    private MallEndpoints() {
    }

    static void register(UplusServer server) {
        State state = server.state;
    }
}
