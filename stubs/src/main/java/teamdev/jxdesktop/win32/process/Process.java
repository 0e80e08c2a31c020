/*
 * Stand-in for the desktop-integration library's process access, working on any Java desktop
 * through AWT.
 */
package teamdev.jxdesktop.win32.process;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import teamdev.jxdesktop.win32.ui.Wnd;

public class Process {
    /**
     * The application's visible top-level windows.
     */
    public static List<Wnd> getApplicationWindows() {
        List<Wnd> windows = new ArrayList<Wnd>();
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                windows.add(new Wnd(window));
            }
        }
        return windows;
    }
}
