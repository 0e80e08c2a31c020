/*
 * Stand-in for the desktop-integration library's window wrapper, working on any Java desktop
 * through AWT: it acts on the java.awt.Window it wraps.
 */
package teamdev.jxdesktop.win32.ui;

import java.awt.Window;

import teamdev.jxdesktop.win32.process.Process;

public class Wnd {
    private final Window window;

    public Wnd(Window window) {
        this.window = window;
    }

    public void setTopmost(boolean topmost) {
        window.setAlwaysOnTop(topmost);
    }

    /**
     * Brings the window to the front and gives it the focus; it is first in the application's
     * window order at once, before the focus arrives.
     */
    public void setForeground() {
        window.toFront();
        window.requestFocus();
        Process.moveToFront(window);
    }
}
