package teamdev.jxcapture.samples.demo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import teamdev.jxdesktop.PlatformContext;
import teamdev.jxdesktop.win32.ui.Wnd;

/**
 * Timer to start or cancel the delayed capture process.
 */
public class TimerDialog {
    JWindow dialog;
    int delayTime;
    /**
     * complete() cancels this timer, and a cancelled java.util.Timer cannot schedule again. So
     * each instance can count down only once.
     */
    private Timer dialogTimer = new Timer();
    private final Dimension dialogSize= new Dimension(150, 75);
    final ImageIcon mouseEnterImage = new
            ImageIcon(TimerDialog.class.getResource("resources/images/mouseEnter.png"));
    final ImageIcon mouseLeaveImage = new
            ImageIcon(TimerDialog.class.getResource("resources/images/mouseLeave.png"));
    final ImageIcon mousePressImage = new
            ImageIcon(TimerDialog.class.getResource("resources/images/mousePress.png"));
    ImageIcon currentImage = mouseLeaveImage;
    private TimerListener timerListener;
    /**
     * The button's hit area in panel coordinates: x from 74 to 142 and y from 46 to 68.
     */
    final Rectangle rectangle = new Rectangle(74, 46, 69, 23);
    boolean mousePressed;


    public TimerDialog(int delayTime) {
        this.delayTime = delayTime;
        dialog = new JWindow();
        dialog.setContentPane(createContentPane());
        dialog.setSize(dialogSize);
        dialog.setLocation(getLocation());
    }

    private JComponent createContentPane() {
        final JPanel panel = new TimerPane(this);
        panel.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                updateDialog(e.getPoint());
            }

            public void mouseDragged(MouseEvent e) {
                updateDialog(e.getPoint());
            }

            private void updateDialog(Point point) {
                if(rectangle.contains(point)) {
                    currentImage = mousePressed ? mousePressImage : mouseEnterImage;
                    panel.repaint();
                } else {
                    currentImage = mouseLeaveImage;
                    panel.repaint();
                }
            }
        });
        panel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if(rectangle.contains(e.getPoint())) {
                    mousePressed = true;
                    currentImage = mousePressImage;
                    panel.repaint();
                }
            }

            public void mouseReleased(MouseEvent e) {
                // A click counts only if the press started inside the button and the release also
                // lands inside it. Releasing elsewhere just clears the pressed state.
                if(rectangle.contains(e.getPoint()) && mousePressed) {
                    currentImage = mouseEnterImage;
                    panel.repaint();
                    complete(true);
                }
                mousePressed = false;

            }
        });
        return panel;
    }

    /**
     * Bottom-right corner of the usable screen area. With bounds of 1920×1040 at (0, 0), the
     * window goes at (1770, 965); with the same size at (0, 40), below a taskbar, at
     * (1770, 1005).
     */
    private Point getLocation() {
        Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        return new Point(bounds.x + bounds.width - dialogSize.width,
                bounds.y + bounds.height - dialogSize.height);
    }

    /**
     * Complete timer.
     *
     * @param isCanceled <code>true</code> if the timer was stopped by clicking the button,
     *                   <code>false</code> if the countdown ran out.
     */
    final void complete(boolean isCanceled) {
        // Once the window is gone the countdown is over: a tick already queued behind a click, or
        // a click behind the last tick, does nothing, so the listener is notified once.
        if(!dialog.isVisible()) {
            return;
        }
        // The timer is cancelled first so that no further ticks are scheduled. The listener is
        // notified only after the window is gone.
        dialogTimer.cancel();
        dialog.setVisible(false);
        dialog.dispose();
        if(timerListener != null) {
            timerListener.complete(isCanceled);
        }
    }

    /**
     * Shows delay timer.
     *
     * @param listener TimerListener to extend user functionality.
     */
    public void show(TimerListener listener) {
        // A second call while the window is showing is ignored, and the first listener is kept.
        if(dialog.isVisible()) {
            return;
        }
        this.timerListener = listener;
        dialog.setVisible(true);
        if(PlatformContext.isWindows()) {
            new Wnd(dialog).setTopmost(true);
        }
        // The first tick fires after one second. With delayTime 3 the counter reads 2, 1, 0 and
        // completes after about 3 seconds. delayTime must be at least 1, or it never reaches 0.
        dialogTimer.schedule(new TimerTask() {
            public void run() {
                // Ticks arrive on the Timer thread. The counter, the repaint and complete() run on
                // the Swing event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        delayTime--;
                        dialog.repaint();
                        if(delayTime == 0) {
                            complete(false);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Panel to paint content pane
     */
    private static class TimerPane extends JPanel {
        private final TimerDialog dialog;

        private TimerPane(TimerDialog dialog) {
            this.dialog = dialog;
        }

        protected void paintComponent(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            Image image = dialog.currentImage.getImage();
            g2d.drawImage(image, 0, 0, null);
            g2d.setFont(new Font("Verdana", Font.PLAIN, 45));
            g2d.setColor(Color.WHITE);
            // Draws the remaining count over the current button image.
            g2d.drawString(String.valueOf(dialog.delayTime), 15, 55);
        }
    }

    /**
     * Timer listener interface. Allows to add user functionality.
     */
    public interface TimerListener {
        void complete(boolean isCanceled);
    }

}
