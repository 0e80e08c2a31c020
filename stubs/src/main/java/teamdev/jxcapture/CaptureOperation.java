/*
 * Stand-in for the screen-capture library's capture operation, working on any Java desktop through
 * AWT: the pixels come from java.awt.Robot.
 */
package teamdev.jxcapture;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import teamdev.jxcapture.events.CaptureListener;

/**
 * One capture: execute() captures, then calls complete(BufferedImage) or cancel() on each
 * listener.
 */
public abstract class CaptureOperation {
    private final List<CaptureListener> listeners = new ArrayList<CaptureListener>();

    public void addCaptureListener(CaptureListener listener) {
        listeners.add(listener);
    }

    public abstract void execute();

    protected static Rectangle getScreenBounds() {
        return new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
    }

    /**
     * The pixels of the screen in the area.
     */
    protected static BufferedImage grab(Rectangle area) {
        try {
            return new Robot().createScreenCapture(area);
        } catch (AWTException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Hands the image, which shows the given area of the screen, to every listener.
     */
    protected void complete(BufferedImage image, Rectangle area) {
        PointerInfo pointer = MouseInfo.getPointerInfo();
        if (CaptureSettings.getInstance().isIncludeCursor() && pointer != null) {
            Point at = pointer.getLocation();
            Polygon mark = new Polygon(new int[]{0, 0, 4, 7, 9, 6, 11}, new int[]{0, 16, 12, 18, 17, 11, 11}, 7);
            mark.translate(at.x - area.x, at.y - area.y);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fill(mark);
            g.setColor(Color.BLACK);
            g.draw(mark);
            g.dispose();
        }
        for (CaptureListener listener : new ArrayList<CaptureListener>(listeners)) {
            listener.complete(image);
        }
    }

    protected void cancel() {
        for (CaptureListener listener : new ArrayList<CaptureListener>(listeners)) {
            listener.cancel();
        }
    }
}
