/*
 * Stand-in for the screen-capture library's region capture, working on any Java desktop through
 * AWT.
 */
package teamdev.jxcapture;

import teamdev.jxcapture.controllers.RegionController;

/**
 * Press, drag and release select a rectangle of the screen.
 */
public class RegionCapture extends DrawableCapture {
    public RegionCapture(RegionController controller) {
        super(controller);
    }
}
