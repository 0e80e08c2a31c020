/*
 * Stand-in for the desktop-integration library's platform context, working on any Java desktop.
 */
package teamdev.jxdesktop;

public class PlatformContext {
    public static boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }
}
