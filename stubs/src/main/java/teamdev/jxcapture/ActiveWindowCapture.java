/*
 * Stand-in for the screen-capture library's active-window capture, working on any Java desktop
 * through AWT: it sees the windows of this application only.
 */
package teamdev.jxcapture;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;

import teamdev.jxdesktop.win32.process.Process;

/**
 * Captures the area of the application's front window, the one last activated or brought
 * forward; with none, the capture is cancelled.
 */
public class ActiveWindowCapture extends CaptureOperation {
    public void execute() {
        List<Window> windows = Process.getWindows();
        if (windows.isEmpty()) {
            cancel();
            return;
        }
        Rectangle area = windows.get(0).getBounds().intersection(getScreenBounds());
        complete(grab(area), area);
    }
}
