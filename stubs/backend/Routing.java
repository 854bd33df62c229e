/*
 * Stand-in for the network between the app and its servers: points every http and https URL the
 * app opens at the in-process BackendServer instead of the hosts written in the code.
 */
package backend;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Sends http and https URLs to 127.0.0.1 on the port in the System property "backend.port", over
 * plain http, keeping path and query; the host written in the URL travels in the header
 * {@link #HEADER_HOST}. Other protocols keep the JDK's handlers. The port is read at every
 * connection, so a later server in the same JVM takes over.
 */
public class Routing implements URLStreamHandlerFactory {

    public static final String HEADER_HOST = "X-Original-Host";

    /** Made before the factory is installed, so it carries the JDK's own http handler. */
    private static final URL LOOPBACK = loopback();

    /**
     * Installs the factory. The JVM takes one factory only: later calls (another test, another
     * class loader) keep the first one, which reads the same System property.
     */
    public static void install() {
        try {
            URL.setURLStreamHandlerFactory(new Routing());
        } catch (Error alreadySet) {
            // the first factory stays; it already routes to "backend.port"
        }
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!"http".equals(protocol) && !"https".equals(protocol)) {
            return null;
        }
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String port = System.getProperty("backend.port");
                // a spec with the context's protocol is opened by the context's handler
                URL local = new URL(LOOPBACK, "http://127.0.0.1:" + port + url.getFile());
                // An https URL gets a plain HttpURLConnection here, so casting it to
                // HttpsURLConnection throws, unlike with the JDK's own https handler.
                URLConnection connection = local.openConnection();
                connection.setRequestProperty(HEADER_HOST, url.getHost());
                return connection;
            }
        };
    }

    private static URL loopback() {
        try {
            return new URL("http://127.0.0.1/");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
