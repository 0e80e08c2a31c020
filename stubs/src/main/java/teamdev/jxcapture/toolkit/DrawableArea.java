/*
 * Stand-in for the screen-capture library's drawable area, working on any Java desktop through AWT:
 * a full-screen window that shows the screen shot taken as the capture started.
 */
package teamdev.jxcapture.toolkit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

import teamdev.jxcapture.DrawableCapture;
import teamdev.jxcapture.controllers.Controller;

/**
 * Its component paints the screen shot and the controller's painter and takes the mouse; Escape
 * cancels the capture.
 */
public class DrawableArea {
    private final JComponent component;
    private DialogComponent dialogComponent;
    private BufferedImage backgroundImage;
    private JFrame window;

    public DrawableArea(final DrawableCapture capture, final Controller controller) {
        component = new JComponent() {
            protected void paintComponent(Graphics g) {
                g.drawImage(backgroundImage, 0, 0, null);
                controller.getPainter().paint((Graphics2D) g);
            }
        };
        component.addMouseListener(controller);
        component.addMouseMotionListener(controller);
        component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        component.getActionMap().put("cancel", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                capture.finish(null);
            }
        });
    }

    public void setDialogComponent(DialogComponent dialogComponent) {
        this.dialogComponent = dialogComponent;
    }

    public BufferedImage getBackgroundImage() {
        return backgroundImage;
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * Shows the screen shot full-screen, with the dialog component over it.
     */
    public void open(BufferedImage background) {
        backgroundImage = background;
        window = new JFrame();
        window.setUndecorated(true);
        window.setContentPane(component);
        window.setBounds(0, 0, background.getWidth(), background.getHeight());
        window.setAlwaysOnTop(true);
        if (dialogComponent != null) {
            final JComponent dialog = dialogComponent.createComponent();
            final Dimension area = window.getSize();
            dialog.setSize(dialog.getPreferredSize());
            if (dialogComponent.getLocation() == SwingConstants.CENTER) {
                dialog.setLocation((area.width - dialog.getWidth()) / 2, (area.height - dialog.getHeight()) / 2);
            }
            window.getLayeredPane().add(dialog, JLayeredPane.POPUP_LAYER);
            MouseInputAdapter keepAway = new MouseInputAdapter() {
                public void mouseMoved(MouseEvent e) {
                    Rectangle zone = dialog.getBounds();
                    int border = dialogComponent.getInvisibleBorder();
                    zone.grow(border, border);
                    Point pointer = e.getPoint();
                    if (zone.contains(pointer)) {
                        dialog.setLocation(dialogComponent.getPositioner().getLocation(area, dialog.getSize(), pointer));
                    }
                }

                public void mouseDragged(MouseEvent e) {
                    mouseMoved(e);
                }
            };
            component.addMouseMotionListener(keepAway);
        }
        window.setVisible(true);
        window.toFront();
        component.requestFocusInWindow();
    }

    public void close() {
        window.dispose();
    }
}
