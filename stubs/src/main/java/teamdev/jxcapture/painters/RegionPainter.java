/*
 * Stand-in for the screen-capture library's region painter, working on any Java desktop through
 * AWT.
 */
package teamdev.jxcapture.painters;

import java.awt.Rectangle;

public class RegionPainter extends Painter {
    /**
     * The rectangle selected so far, null before the first press.
     */
    public Rectangle getCurrentSelectedRegion() {
        return getArea();
    }
}
