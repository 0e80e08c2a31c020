/*
 * Launches the whole demo and runs a desktop capture from the main window with a one-second delay.
 * It checks that the capture buttons are disabled while the capture runs and enabled again once a
 * viewer has opened.
 */
package teamdev.jxcapture.samples.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static teamdev.jxcapture.samples.demo.Gui.click;
import static teamdev.jxcapture.samples.demo.Gui.find;
import static teamdev.jxcapture.samples.demo.Gui.pause;

import javax.swing.JButton;

import org.junit.Test;

public class CaptureDemoTest {
    @Test
    public void mainWindowRunsACaptureToTheViewerWithTheCapturesDisabledMeanwhile() {
        ApplicationSettings.getInstance().setDelayBeforeCapture(true);
        ApplicationSettings.getInstance().setDelayTime(1000);
        CaptureDemo.main(new String[0]);
        JButton desktop = find(JButton.class, "Desktop");
        JButton region = find(JButton.class, "Region");
        click(desktop);
        assertFalse(desktop.isEnabled());
        assertFalse(region.isEnabled());
        // Polls up to 50 times 100 ms apart, about five seconds, which covers the one-second
        // delay.
        for (int i = 0; i < 50 && CaptureOperations.getInstance().getActiveViewers().isEmpty(); i++) {
            pause(100);
        }
        assertEquals(1, CaptureOperations.getInstance().getActiveViewers().size());
        assertTrue(desktop.isEnabled());
        assertTrue(region.isEnabled());
    }
}
