/*
 * Stand-in for the screen-capture library's region controller, working on any Java desktop through
 * AWT.
 */
package teamdev.jxcapture.controllers;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import teamdev.jxcapture.painters.RegionPainter;

/**
 * Press, drag and release select a rectangle; release completes with it. A release with nothing
 * selected leaves the selection open.
 */
public class RegionController extends Controller {
    private Point start;

    public RegionController(RegionPainter painter) {
        super(painter);
    }

    public void mousePressed(MouseEvent e) {
        start = e.getPoint();
        select(e);
    }

    public void mouseDragged(MouseEvent e) {
        select(e);
    }

    public void mouseReleased(MouseEvent e) {
        select(e);
        Rectangle region = getPainter().getArea();
        if (region != null && !region.isEmpty()) {
            getCapture().finish(region);
        }
    }

    private void select(MouseEvent e) {
        if (start != null) {
            Rectangle region = new Rectangle(start);
            region.add(e.getPoint());
            getPainter().setArea(region);
            e.getComponent().repaint();
        }
    }
}
