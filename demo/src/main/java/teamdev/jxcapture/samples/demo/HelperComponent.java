/*
 * Paints a small magnifier for region selection. updateComponent stores the latest pointer
 * position and selection and asks for a repaint, and paintComponent then draws the screen image
 * enlarged around that point, a red crosshair, the coordinates and the selection size. The image
 * given to the constructor is the only source it reads.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Shown during a region selection: the pointer position, the selection's size and the screen shot
 * magnified around the pointer.
 */
public class HelperComponent extends JComponent {
    private static final int zoom = 4;
    /**
     * Side of the magnified area in pixels; the preferred size adds 2 for the border and 40 for
     * the two text lines below it.
     */
    private static final int view = 120;

    private BufferedImage image;
    private Point position = new Point();
    private Rectangle selection;

    public HelperComponent(BufferedImage image) {
        this.image = image;
        setOpaque(true);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setPreferredSize(new Dimension(view + 2, view + 42));
    }

    public void updateComponent(Point position, Rectangle selection) {
        this.position = position;
        this.selection = selection;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        // The magnified view: the pixels around the pointer, each drawn zoom times larger.
        int half = view / zoom / 2;
        // half is 120 / 4 / 2 = 15, so a 30 by 30 source square centred on the pointer fills the
        // 120 by 120 area; with the pointer at (100, 80), x 85..115 and y 65..95 are sampled.
        int x = position.x - half;
        int y = position.y - half;
        // The target runs from (1, 1) to (121, 121), inside the one-pixel line border.
        g.drawImage(image, 1, 1, view + 1, view + 1, x, y, x + 2 * half, y + 2 * half, null);
        g.setColor(Color.RED);
        g.drawLine(1 + view / 2, 1, 1 + view / 2, view);
        g.drawLine(1, 1 + view / 2, view, 1 + view / 2);
        g.setColor(Color.BLACK);
        g.drawString(position.x + ", " + position.y, 6, view + 17);
        // Until a selection exists, or whenever null is passed, the size reads 0 x 0.
        Dimension size = selection == null ? new Dimension() : selection.getSize();
        g.drawString(size.width + " x " + size.height, 6, view + 35);
    }
}
