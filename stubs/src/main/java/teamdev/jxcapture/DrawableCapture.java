/*
 * Stand-in for the screen-capture library's drawable capture, working on any Java desktop through
 * AWT: a full-screen window over a screen shot taken as the capture starts.
 */
package teamdev.jxcapture;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import teamdev.jxcapture.controllers.Controller;
import teamdev.jxcapture.toolkit.DrawableArea;

/**
 * A capture whose area the user chooses on its drawable area; the controller ends it by finish.
 */
public abstract class DrawableCapture extends CaptureOperation {
    private final DrawableArea drawableArea;

    protected DrawableCapture(Controller controller) {
        drawableArea = new DrawableArea(this, controller);
        controller.setCapture(this);
    }

    public DrawableArea getDrawableArea() {
        return drawableArea;
    }

    public void execute() {
        drawableArea.open(grab(getScreenBounds()));
    }

    /**
     * Closes the drawable area and completes with that part of the screen shot, or cancels when
     * the area is null.
     */
    public void finish(Rectangle area) {
        BufferedImage shot = drawableArea.getBackgroundImage();
        drawableArea.close();
        if (area == null) {
            cancel();
        } else {
            area = area.intersection(new Rectangle(shot.getWidth(), shot.getHeight()));
            complete(shot.getSubimage(area.x, area.y, area.width, area.height), area);
        }
    }
}
