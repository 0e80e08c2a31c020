/*
 * Stand-in for the screen-capture library's desktop capture, working on any Java desktop through
 * AWT.
 */
package teamdev.jxcapture;

import java.awt.Rectangle;

/**
 * Captures the whole screen.
 */
public class DesktopCapture extends CaptureOperation {
    public void execute() {
        Rectangle screen = getScreenBounds();
        complete(grab(screen), screen);
    }
}
