/*
 * Static helpers that let the demo's tests act as a user would. Event-thread runs and sleeps turn
 * checked exceptions into AssertionError, so test bodies need no try blocks. Searches walk the
 * component trees of all windows, matching a type and optionally the text of a button, text
 * component or label, and wait for it to appear. Buttons are pressed through Swing or with a
 * Robot, and the system clipboard can be read as an image.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * What the demo's tests do as a user: run on the event thread, find windows and components, click.
 */
final class Gui {
    static void edt(Runnable runnable) {
        try {
            // Blocks until the runnable has finished on the event thread; invokeAndWait cannot be
            // called from the event thread itself, and an exception in the runnable arrives
            // wrapped and fails the test.
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The first showing component of the type, with the text when one is given, in any window;
     * waits up to five seconds for it.
     */
    static <T extends Component> T find(Class<T> type, String text) {
        // 50 tries 100 ms apart give the five seconds; each try fetches the window list again, so
        // windows opened meanwhile are found.
        for (int i = 0; i < 50; i++) {
            for (Window window : Window.getWindows()) {
                T found = find(window, type, text);
                if (found != null) {
                    return found;
                }
            }
            pause(100);
        }
        // A null text shows as "null" in the message.
        throw new AssertionError("no " + type.getSimpleName() + " " + text + " is showing");
    }

    static <T extends Component> T find(Component root, Class<T> type, String text) {
        List<T> found = findAll(root, type, text);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The showing components of the type under the root, in the order of the component tree.
     */
    static <T extends Component> List<T> findAll(Component root, Class<T> type, String text) {
        List<T> found = new ArrayList<T>();
        // Only showing components count, so contents of hidden or disposed windows are skipped; a
        // null text matches any component of the type.
        if (type.isInstance(root) && root.isShowing() && (text == null || text.equals(textOf(root)))) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                // Depth first, parent before children; callers that pick by index, such as
                // fields.get(0) in DialogsTest, rely on this order.
                found.addAll(findAll(child, type, text));
            }
        }
        return found;
    }

    private static String textOf(Component component) {
        if (component instanceof AbstractButton) {
            return ((AbstractButton) component).getText();
        }
        if (component instanceof JTextComponent) {
            return ((JTextComponent) component).getText();
        }
        // Other component types have no text, so a non-null text never matches them.
        return component instanceof JLabel ? ((JLabel) component).getText() : null;
    }

    static void click(final AbstractButton button) {
        edt(new Runnable() {
            public void run() {
                // doClick runs the button's listeners on the event thread and click waits for
                // them, so a modal dialog they open would block it; clickLater returns at once for
                // that case.
                button.doClick();
            }
        });
    }

    static void clickLater(final AbstractButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    static void mouseClick(Robot robot, int x, int y) {
        robot.mouseMove(x, y);
        // Lets the pointer move take effect before the button is pressed.
        pause(300);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    static BufferedImage clipboardImage() throws Exception {
        // Throws if the clipboard holds no image, and the cast requires the image flavour to yield
        // a BufferedImage.
        return (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
    }
}
