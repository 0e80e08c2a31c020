/*
 * Stand-in for the screen-capture library's positioners, working on any Java desktop through AWT.
 */
package teamdev.jxcapture.positioners;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Moves a dialog component out of the pointer's way.
 */
public interface Positioner {
    /**
     * The new location of a component of the given size in the area, away from the pointer.
     */
    Point getLocation(Dimension area, Dimension size, Point pointer);
}
