/*
 * Stand-in for the screen-capture library's object-on-screen capture, working on any Java desktop
 * through AWT.
 */
package teamdev.jxcapture;

import teamdev.jxcapture.controllers.ObjectOnScreenController;

/**
 * The object under the pointer is outlined, and a click captures it.
 */
public class ObjectOnScreenCapture extends DrawableCapture {
    public ObjectOnScreenCapture(ObjectOnScreenController controller) {
        super(controller);
    }
}
