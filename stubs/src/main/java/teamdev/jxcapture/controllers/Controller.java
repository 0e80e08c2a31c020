/*
 * Stand-in for the screen-capture library's drawable-capture controllers, working on any Java
 * desktop through AWT.
 */
package teamdev.jxcapture.controllers;

import javax.swing.event.MouseInputAdapter;

import teamdev.jxcapture.DrawableCapture;
import teamdev.jxcapture.painters.Painter;

/**
 * Takes the mouse on a drawable area, tells its painter what to draw and ends the capture.
 */
public abstract class Controller extends MouseInputAdapter {
    private final Painter painter;
    private DrawableCapture capture;

    protected Controller(Painter painter) {
        this.painter = painter;
    }

    public Painter getPainter() {
        return painter;
    }

    protected DrawableCapture getCapture() {
        return capture;
    }

    public void setCapture(DrawableCapture capture) {
        this.capture = capture;
    }
}
