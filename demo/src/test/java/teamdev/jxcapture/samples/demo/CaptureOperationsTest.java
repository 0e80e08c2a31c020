/*
 * Runs each kind of capture against the real screen. setUp places a red undecorated window with
 * one button at a known spot. Each test starts a capture on the event thread and waits for this
 * listener's operationComplete before checking the saved file, the clipboard image or the open
 * viewers. Settings live in the shared singleton, so each test sets the destination and the other
 * options it depends on. A Robot moves the mouse and presses keys, and pauses give windows time to
 * appear.
 */
package teamdev.jxcapture.samples.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static teamdev.jxcapture.samples.demo.Gui.click;
import static teamdev.jxcapture.samples.demo.Gui.clipboardImage;
import static teamdev.jxcapture.samples.demo.Gui.edt;
import static teamdev.jxcapture.samples.demo.Gui.find;
import static teamdev.jxcapture.samples.demo.Gui.mouseClick;
import static teamdev.jxcapture.samples.demo.Gui.pause;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import teamdev.jxcapture.samples.demo.ApplicationSettings.Destination;

public class CaptureOperationsTest implements CaptureOperations.CaptureOperationsListener {
    /**
     * RGB of the target's background, compared after masking the alpha off with 0xFFFFFF.
     */
    private static final int RED = 0xFF0000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ApplicationSettings settings = ApplicationSettings.getInstance();
    private final CaptureOperations operations = CaptureOperations.getInstance();
    /**
     * Filled by operationComplete and drained by awaitCompletion on the test thread, one entry per
     * completed operation.
     */
    private final LinkedBlockingQueue<Boolean> completions = new LinkedBlockingQueue<Boolean>();
    private final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    private final JFrame target = new JFrame();
    private Robot robot;

    public void operationBegin() {
    }

    public void operationComplete(boolean isCanceled) {
        completions.add(isCanceled);
    }

    /**
     * A red window at (50, 50), 200 by 100, with an 80 by 30 button at (70, 70) on the screen.
     */
    @Before
    public void setUp() throws Exception {
        robot = new Robot();
        // Parks the pointer in the top right corner, away from the target window at (50, 50).
        robot.mouseMove(screen.width - 1, 0);
        operations.addCaptureOperationsListener(this);
        settings.setOutputFolder(folder.getRoot().getPath());
        // Reset because the shared settings may still have the delay on from another test.
        settings.setDelayBeforeCapture(false);
        edt(new Runnable() {
            public void run() {
                JPanel panel = new JPanel(null);
                panel.setBackground(Color.RED);
                JButton button = new JButton("object");
                button.setBounds(20, 20, 80, 30);
                panel.add(button);
                target.setUndecorated(true);
                target.setContentPane(panel);
                // Screen position (50, 50), size 200 by 100, so the button covers screen x 70..150
                // and y 70..100.
                target.setBounds(50, 50, 200, 100);
                target.setVisible(true);
            }
        });
        // Gives the window time to show and become active before a capture reads the screen.
        pause(700);
    }

    @After
    public void tearDown() {
        // Removed so that later tests' operations do not add entries to this instance's queue.
        operations.removeCaptureOperationsListener(this);
        target.dispose();
    }

    private boolean awaitCompletion() throws InterruptedException {
        // Fails the test if nothing arrives within 15 seconds instead of blocking forever;
        // otherwise returns the cancel flag.
        Boolean canceled = completions.poll(15, TimeUnit.SECONDS);
        assertTrue("the operation did not complete", canceled != null);
        return canceled;
    }

    /**
     * Starts the capture on the event thread and returns at once: a save may wait in a dialog.
     */
    private void run(final String capture) {
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (capture.equals("desktop")) {
                    operations.desktopCapture();
                } else if (capture.equals("activeWindow")) {
                    operations.activeWindowCapture();
                } else if (capture.equals("object")) {
                    operations.objectCapture();
                } else {
                    // Any name other than the three listed starts a region capture.
                    operations.regionCapture();
                }
            }
        });
    }

    private void autoSave(String template, int number, int formatIndex) {
        settings.setDestination(Destination.FILE);
        settings.setAutoSave(true);
        settings.setTemplateFileName(template);
        settings.setTemplateNumber(number);
        settings.setImageFormatIndex(formatIndex);
    }

    @Test
    public void desktopCaptureIsSavedUnderTheNextTemplateNumberInTheFormatAfterTheLastDot() throws Exception {
        // Template shot.v# with number 5 gives shot.v5, and format index 0 adds .png, so the file
        // read below is shot.v5.png and the dot inside the template is kept.
        autoSave("shot.v#", 5, 0);
        run("desktop");
        assertEquals(false, awaitCompletion());
        // The counter ends one past the number used.
        assertEquals(6, settings.getTemplateNumber());
        BufferedImage image = ImageIO.read(new File(folder.getRoot(), "shot.v5.png"));
        assertEquals(screen.width, image.getWidth());
        // (200, 140) lies inside the red window (x 50..250, y 50..150) and outside the button,
        // which ends at x 150.
        assertEquals(RED, image.getRGB(200, 140) & 0xFFFFFF);
    }

    @Test
    public void activeWindowCaptureOpensAViewerListedUntilClosed() throws Exception {
        settings.setDestination(Destination.VIEWER);
        run("activeWindow");
        assertEquals(false, awaitCompletion());
        // The new viewer is listed while open; closing it must remove it from the list.
        assertEquals(1, operations.getActiveViewers().size());
        final ImageViewer viewer = operations.getActiveViewers().get(0);
        BufferedImage image = find(viewer, ImageComponent.class, null).getImage();
        // The target frame has no decoration, so the image of the active window is its own 200 by
        // 100.
        assertEquals(new Dimension(200, 100), new Dimension(image.getWidth(), image.getHeight()));
        edt(new Runnable() {
            public void run() {
                viewer.dispose();
            }
        });
        // Gives the close events time to be handled before the count is checked.
        pause(300);
        assertEquals(0, operations.getActiveViewers().size());
    }

    @Test
    public void objectCaptureTakesTheComponentClickedToTheClipboard() throws Exception {
        settings.setDestination(Destination.CLIPBOARD);
        run("object");
        pause(700);
        // (110, 85) lies on the button (screen x 70..150, y 70..100), so the captured component is
        // the 80 by 30 button, not the panel.
        mouseClick(robot, 110, 85);
        assertEquals(false, awaitCompletion());
        BufferedImage image = clipboardImage();
        assertEquals(new Dimension(80, 30), new Dimension(image.getWidth(), image.getHeight()));
    }

    @Test
    public void regionCaptureSavesTheDraggedRectangleWithTheHelperShown() throws Exception {
        autoSave("region#", 1, 0);
        run("region");
        pause(700);
        // The drag goes from (60, 60) to (160, 110) inside the red window, a 100 by 50 selection,
        // which is the size checked below.
        robot.mouseMove(60, 60);
        pause(200);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseMove(100, 90);
        robot.mouseMove(160, 110);
        pause(300);
        // Fails after five seconds unless the magnifier is showing while the button is held.
        find(HelperComponent.class, null);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(false, awaitCompletion());
        BufferedImage image = ImageIO.read(new File(folder.getRoot(), "region1.png"));
        assertEquals(new Dimension(100, 50), new Dimension(image.getWidth(), image.getHeight()));
        // Pixel (2, 2) is screen (62, 62), inside the window but above and left of the button, so
        // it is red.
        assertEquals(RED, image.getRGB(2, 2) & 0xFFFFFF);
    }

    @Test
    public void escapeCancelsARegionCapture() throws Exception {
        settings.setDestination(Destination.VIEWER);
        run("region");
        pause(700);
        robot.keyPress(KeyEvent.VK_ESCAPE);
        robot.keyRelease(KeyEvent.VK_ESCAPE);
        // true marks a cancelled operation, and no viewer may be open afterwards.
        assertEquals(true, awaitCompletion());
        assertEquals(0, operations.getActiveViewers().size());
    }

    @Test
    public void chooserAsksForTheFileWithoutAutoSaveAndCancelSavesNothing() throws Exception {
        settings.setDestination(Destination.FILE);
        settings.setAutoSave(false);
        // Three rounds: cancel, a name with no extension, and a name whose extension no image
        // writer handles.
        for (final String name : new String[]{"cancelled", "picked", "picked.txt"}) {
            run("desktop");
            // Auto-save is off, so the capture shows a chooser; find waits up to five seconds for
            // it.
            final JFileChooser chooser = find(JFileChooser.class, null);
            edt(new Runnable() {
                public void run() {
                    chooser.setSelectedFile(new File(folder.getRoot(), name));
                    if (name.startsWith("picked")) {
                        chooser.approveSelection();
                    } else {
                        chooser.cancelSelection();
                    }
                }
            });
            if (name.endsWith(".txt")) {
                // No image writer knows the extension: an error, not a silent loss.
                JOptionPane pane = find(JOptionPane.class, null);
                assertTrue(String.valueOf(pane.getMessage()).contains(name));
                click(find(pane, JButton.class, "OK"));
            }
            assertEquals(false, awaitCompletion());
        }
        // Only picked.png exists: cancel wrote nothing, picked got the first format's .png, and
        // picked.txt was never written.
        assertEquals("[picked.png]", java.util.Arrays.toString(folder.getRoot().list()));
    }

    @Test
    public void delayCountsDownTheSecondsBeforeTheCapture() throws Exception {
        settings.setDestination(Destination.CLIPBOARD);
        settings.setDelayBeforeCapture(true);
        settings.setDelayTime(1000);
        long start = System.currentTimeMillis();
        run("desktop");
        assertEquals(false, awaitCompletion());
        // Accepts anything from 900 ms up, 100 ms below the configured second.
        assertTrue(System.currentTimeMillis() - start >= 900);
        assertEquals(screen.width, clipboardImage().getWidth());
    }

    @Test
    public void countdownCancelledByItsButton() throws Exception {
        settings.setDestination(Destination.VIEWER);
        settings.setDelayBeforeCapture(true);
        settings.setDelayTime(3000);
        run("desktop");
        pause(500);
        // Clicks at (width - 50, height - 18), inside a 150 by 75 area at the screen's bottom
        // right where the countdown's cancel button is expected.
        mouseClick(robot, screen.width - 150 + 100, screen.height - 75 + 57);
        assertEquals(true, awaitCompletion());
        // Waits past the 3000 ms delay, so a capture that ran anyway would have opened a viewer by
        // now.
        pause(3000);
        assertEquals(0, operations.getActiveViewers().size());
    }
}
