// Starts the stand-in server (StubServer) before the first test, ahead of Robolectric; surefire names it as listener.
package stub;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StubServer.start();
    }

    @Override
    public void testStarted(Description description) {
        StubServer.start();
    }
}
