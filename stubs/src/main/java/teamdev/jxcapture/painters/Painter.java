/*
 * Stand-in for the screen-capture library's painters, working on any Java desktop through AWT.
 */
package teamdev.jxcapture.painters;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Outlines the area that its controller sets, over the screen shot.
 */
public class Painter {
    private Rectangle area;

    public Rectangle getArea() {
        return area;
    }

    public void setArea(Rectangle area) {
        this.area = area;
    }

    public void paint(Graphics2D g) {
        if (area != null) {
            g.setColor(Color.RED);
            g.setStroke(new BasicStroke(2));
            g.draw(area);
        }
    }
}
