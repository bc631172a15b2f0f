/*
 * Stand-in for DJ Native Swing (not served), which 001_pl uses to show HTML reports: a Swing
 * HTML view (JEditorPane); no native browser or SWT event pump is needed.
 */
package chrriis.dj.nativeswing.swtimpl;

public class NativeInterface {

    private static boolean open;

    /**
     * Empty here, while DJ Native Swing's initialize sets up its native interface.
     */
    public static void initialize() {
    }

    public static void open() {
        open = true;
    }

    public static void close() {
        open = false;
    }

    public static boolean isOpen() {
        return open;
    }

    /** Swing's own event thread does the work: returns at once. */
    public static void runEventPump() {
    }
}
