/*
 * Stand-in for the screen-capture library's dialog component, working on any Java desktop through
 * AWT.
 */
package teamdev.jxcapture.toolkit;

import javax.swing.JComponent;

import teamdev.jxcapture.positioners.Positioner;

/**
 * A component shown on a drawable area while the user chooses.
 */
public interface DialogComponent {
    /**
     * How near, in pixels, the pointer may come before the positioner moves the component.
     */
    int getInvisibleBorder();

    JComponent createComponent();

    /**
     * Where the component first shows; SwingConstants.CENTER is mid-screen.
     */
    int getLocation();

    Positioner getPositioner();
}
