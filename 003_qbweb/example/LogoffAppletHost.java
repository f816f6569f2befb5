import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import com.brabelia.qbweb.LogoffApplet;

/**
 * Example: does the browser's part for the logoff applet, since no current browser runs applets.
 * Creates the applet with a document base and the parameters "url" and "session", then runs its life cycle;
 * destroy() sends the logoff request. Arguments: documentBase url session.
 */
public class LogoffAppletHost {

    public static void main(String[] args) throws Exception {
        // Fewer than three arguments throws ArrayIndexOutOfBoundsException.
        final URL documentBase = new URL(args[0]);
        final String url = args[1];
        final String session = args[2];
        LogoffApplet applet = new LogoffApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return documentBase; }
            public URL getCodeBase() { return documentBase; }
            // Only "url" and "session" are answered; any other parameter gives null.
            public String getParameter(String name) {
                return "url".equals(name) ? url : "session".equals(name) ? session : null; //$NON-NLS-1$ //$NON-NLS-2$
            }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        // The calls follow a browser's order: init, start, stop, destroy. The logoff request is
        // sent only by destroy().
        applet.init();
        applet.start();
        applet.stop();
        System.out.println("destroy: requesting " + new URL(documentBase, url) + " with JSESSIONID=" + session); //$NON-NLS-1$ //$NON-NLS-2$
        applet.destroy();
    }
}
