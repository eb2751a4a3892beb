// Starts the stand-in server (StubServer) before the first test, ahead of Robolectric; surefire names it as listener.
package stub;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.net.ContentHandler;
import java.net.URLConnection;

public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StubServer.start();
        // URLConnection.getContent gives the body's stream whatever its type, as on Android (the JDK makes images AWT sources).
        URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws java.io.IOException {
                return connection.getInputStream();
            }
        });
    }

    @Override
    public void testStarted(Description description) {
        StubServer.start();
    }
}
