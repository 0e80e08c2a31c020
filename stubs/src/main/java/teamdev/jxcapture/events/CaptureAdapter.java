/*
 * Stand-in for the screen-capture library's capture adapter, working on any Java desktop through
 * AWT.
 */
package teamdev.jxcapture.events;

import java.awt.image.BufferedImage;

public class CaptureAdapter implements CaptureListener {
    public void complete(BufferedImage image) {
    }

    public void cancel() {
    }
}
