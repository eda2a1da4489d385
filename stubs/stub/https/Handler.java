// Stand-in redirect: sends the app's hosts (*.example) to the stand-in server on 127.0.0.1:${stub.port}, other hosts to the JDK's https handler.
package stub.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        if (u.getHost().endsWith(".example")) {
            // Unlike the JDK's https handler, this one uses plain HTTP with no TLS. Only the path
            // and query of u carry over, and the port comes from stub.port, which AppServer.start
            // sets, else 8080.
            return new URL("http", "127.0.0.1", Integer.getInteger("stub.port", 8080), u.getFile()).openConnection();
        }
        try {
            URLStreamHandler jdk = (URLStreamHandler) Class.forName("sun.net.www.protocol.https.Handler").getDeclaredConstructor().newInstance();
            return new URL(null, u.toString(), jdk).openConnection();
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
