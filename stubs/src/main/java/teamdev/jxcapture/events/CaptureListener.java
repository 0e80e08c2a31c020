/*
 * Stand-in for the screen-capture library's capture listener, working on any Java desktop through
 * AWT.
 */
package teamdev.jxcapture.events;

import java.awt.image.BufferedImage;

public interface CaptureListener {
    void complete(BufferedImage image);

    void cancel();
}
