package com.okta.scim.server;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: the connector webapp, started from its web.xml in an embedded Jetty on a free
 * loopback port.
 */
public final class ConnectorServer {

    private ConnectorServer() {
    }

    public static Server start() throws Exception {
        // Port 0 lets the OS choose a free port; callers read it back through server.getURI().
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        // The path is relative to the working directory, so tests must run from the project root.
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        // Classes come from the test classpath first, so the webapp and the tests share the same
        // classes.
        webapp.setParentLoaderPriority(true);
        server.setHandler(webapp);
        server.start();
        return server;
    }
}
