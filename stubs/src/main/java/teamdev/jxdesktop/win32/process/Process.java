/*
 * Stand-in for the desktop-integration library's process access, working on any Java desktop
 * through AWT: it keeps the order in which the application's windows were last activated.
 */
package teamdev.jxdesktop.win32.process;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;

import teamdev.jxdesktop.win32.ui.Wnd;

public class Process {
    /**
     * When each window was last activated or brought forward, as a rising count.
     */
    private static final Map<Window, Long> activations = new WeakHashMap<Window, Long>();
    private static long activationCount;

    static {
        // A press on a window activates it; the activation itself may come only after the click
        // has been handled, as on X with no window manager.
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent event) {
                if (event.getID() == WindowEvent.WINDOW_ACTIVATED || event.getID() == MouseEvent.MOUSE_PRESSED) {
                    Window window = (Window) SwingUtilities.getRoot((Component) event.getSource());
                    if (window.isFocusableWindow()) {
                        moveToFront(window);
                    }
                }
            }
        }, AWTEvent.WINDOW_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
        // The window that was active before this class was loaded.
        Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (active != null) {
            moveToFront(active);
        }
    }

    public static synchronized void moveToFront(Window window) {
        activations.put(window, ++activationCount);
    }

    /**
     * The application's visible top-level windows front to back: the last activated first, then
     * those never activated in the order they were made.
     */
    public static synchronized List<Window> getWindows() {
        List<Window> windows = new ArrayList<Window>();
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                windows.add(window);
            }
        }
        Collections.sort(windows, new Comparator<Window>() {
            public int compare(Window first, Window second) {
                return Long.compare(activationOf(second), activationOf(first));
            }
        });
        return windows;
    }

    private static long activationOf(Window window) {
        Long activation = activations.get(window);
        return activation == null ? 0 : activation;
    }

    public static List<Wnd> getApplicationWindows() {
        List<Wnd> windows = new ArrayList<Wnd>();
        for (Window window : getWindows()) {
            windows.add(new Wnd(window));
        }
        return windows;
    }
}
