/*
 * Stand-in for the screen-capture library's object-on-screen controller, working on any Java
 * desktop through AWT: the objects it finds are the components of this application's windows.
 */
package teamdev.jxcapture.controllers;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import teamdev.jxcapture.painters.ObjectOnScreenPainter;

/**
 * Outlines the object under the pointer; a click completes with it.
 */
public class ObjectOnScreenController extends Controller {
    public ObjectOnScreenController(ObjectOnScreenPainter painter) {
        super(painter);
    }

    public void mouseMoved(MouseEvent e) {
        getPainter().setArea(objectAt(e));
        e.getComponent().repaint();
    }

    public void mouseClicked(MouseEvent e) {
        getCapture().finish(objectAt(e));
    }

    /**
     * The screen area of the deepest visible component of the application's windows under the
     * pointer, else the whole screen.
     */
    private Rectangle objectAt(MouseEvent e) {
        Point at = e.getLocationOnScreen();
        Window overlay = SwingUtilities.getWindowAncestor(e.getComponent());
        Component found = null;
        for (Window window : Window.getWindows()) {
            if (window != overlay && window.isShowing() && window.getBounds().contains(at)) {
                found = SwingUtilities.getDeepestComponentAt(window, at.x - window.getX(), at.y - window.getY());
            }
        }
        if (found == null) {
            return new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        }
        return new Rectangle(found.getLocationOnScreen(), found.getSize());
    }
}
