package com.prinera.cover;

import java.io.IOException;
import java.net.URI;

import mapsstub.MapsStandIn;
import standin.StandInServer;

/**
 * The stand-in servers of stubs/, started once per test JVM on the ports that surefire's
 * cover.server.url and cover.maps.url name.
 */
public final class StandIns {

    private static StandInServer server;
    private static MapsStandIn maps;

    private StandIns() {
    }

    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = new StandInServer();
            server.start(URI.create(System.getProperty("cover.server.url")).getPort());
        }
        return server;
    }

    public static synchronized MapsStandIn maps() throws IOException {
        if (maps == null) {
            maps = new MapsStandIn();
            maps.start(URI.create(System.getProperty("cover.maps.url")).getPort());
        }
        return maps;
    }
}
