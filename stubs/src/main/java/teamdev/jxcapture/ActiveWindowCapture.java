/*
 * Stand-in for the screen-capture library's active-window capture, working on any Java desktop
 * through AWT: it sees the windows of this application only.
 */
package teamdev.jxcapture;

import java.awt.Rectangle;
import java.awt.Window;

/**
 * Captures the area of the application's focused window, else of its last visible window; with
 * none, the capture is cancelled.
 */
public class ActiveWindowCapture extends CaptureOperation {
    public void execute() {
        Window active = null;
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                active = window;
                if (window.isFocused()) {
                    break;
                }
            }
        }
        if (active == null) {
            cancel();
            return;
        }
        Rectangle area = active.getBounds().intersection(getScreenBounds());
        complete(grab(area), area);
    }
}
