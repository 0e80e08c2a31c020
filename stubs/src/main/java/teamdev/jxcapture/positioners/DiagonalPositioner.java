/*
 * Stand-in for the screen-capture library's diagonal positioner, working on any Java desktop
 * through AWT.
 */
package teamdev.jxcapture.positioners;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Moves the component to the corner diagonally opposite the pointer.
 */
public class DiagonalPositioner implements Positioner {
    public Point getLocation(Dimension area, Dimension size, Point pointer) {
        int x = pointer.x < area.width / 2 ? area.width - size.width : 0;
        int y = pointer.y < area.height / 2 ? area.height - size.height : 0;
        return new Point(x, y);
    }
}
