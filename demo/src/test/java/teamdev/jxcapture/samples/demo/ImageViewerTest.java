/*
 * Drives an ImageViewer through its buttons and checks what it shows, saves and copies. Each test
 * starts from a 100 by 50 RGB image with one marked pixel. That image is shown in a visible viewer
 * built on the event dispatch thread, and the viewer is disposed after the test. Zoom is read back
 * as the width of the icon in the image panel. Because the image is 100 pixels wide, that width in
 * pixels equals the zoom percent.
 */
package teamdev.jxcapture.samples.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static teamdev.jxcapture.samples.demo.Gui.click;
import static teamdev.jxcapture.samples.demo.Gui.clickLater;
import static teamdev.jxcapture.samples.demo.Gui.clipboardImage;
import static teamdev.jxcapture.samples.demo.Gui.edt;
import static teamdev.jxcapture.samples.demo.Gui.find;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JViewport;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageViewerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BufferedImage image = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
    private ImageViewer viewer;

    @Before
    public void setUp() {
        // A known colour at (10, 10) lets the save and copy checks tell the image's own pixels
        // from blank ones. getRGB reports an alpha byte as well, so those checks mask to the low
        // 24 bits.
        image.setRGB(10, 10, 0x123456);
        // Swing components are built and shown on the event dispatch thread, and the test waits
        // here until that is done.
        edt(new Runnable() {
            public void run() {
                viewer = new ImageViewer();
                viewer.setImage(image);
                viewer.setVisible(true);
            }
        });
    }

    @After
    public void tearDown() {
        viewer.dispose();
    }

    private JButton button(String text) {
        return find(viewer, JButton.class, text);
    }

    private int shownWidth() {
        return find(viewer, ImageComponent.ImagePanel.class, null).getIcon().getIconWidth();
    }

    @Test
    public void zoomGoesThroughThePercentTableAndStopsAtItsEnds() {
        JButton zoomIn = button("Zoom in");
        JButton zoomOut = button("Zoom out");
        // Zooming in from 100 percent gives 150, 200, 300 and 400. After the last step the zoom-in
        // button is disabled, since that is the top of the table.
        int[] larger = {150, 200, 300, 400};
        for (int width : larger) {
            assertTrue(zoomIn.isEnabled());
            click(zoomIn);
            assertEquals(width, shownWidth());
        }
        assertFalse(zoomIn.isEnabled());
        click(button("Actual size"));
        assertEquals(100, shownWidth());
        // From actual size, zooming out gives 75, 50, 25 and 10, the bottom of the table. There
        // zoom out is disabled while zoom in stays enabled.
        int[] smaller = {75, 50, 25, 10};
        for (int width : smaller) {
            assertTrue(zoomOut.isEnabled());
            click(zoomOut);
            assertEquals(width, shownWidth());
        }
        assertFalse(zoomOut.isEnabled());
        assertTrue(zoomIn.isEnabled());
    }

    @Test
    public void fitToWindowFillsTheViewportWidth() {
        click(button("Fit to window"));
        assertEquals(find(viewer, JViewport.class, null).getExtentSize().width, shownWidth());
    }

    @Test
    public void saveWritesTheFormatOfTheChosenExtensionAndCopyFillsTheClipboard() throws Exception {
        // The click is queued rather than awaited, so the test can go on to find the file chooser
        // that the click opens.
        clickLater(button("Save..."));
        final JFileChooser chooser = find(JFileChooser.class, null);
        edt(new Runnable() {
            public void run() {
                for (FileFilter filter : chooser.getChoosableFileFilters()) {
                    // The test picks the BMP filter and gives a name with no extension. The file
                    // read back must be saved.bmp, so this checks that the viewer adds the chosen
                    // format's extension.
                    if (filter.getDescription().equals("BMP")) {
                        chooser.setFileFilter(filter);
                    }
                }
                chooser.setSelectedFile(new File(folder.getRoot(), "saved"));
                chooser.approveSelection();
            }
        });
        // The file is written after the chooser closes, so the test waits before reading it.
        Gui.pause(500);
        BufferedImage saved = ImageIO.read(new File(folder.getRoot(), "saved.bmp"));
        assertEquals(0x123456, saved.getRGB(10, 10) & 0xFFFFFF);

        click(button("Copy"));
        assertEquals(0x123456, clipboardImage().getRGB(10, 10) & 0xFFFFFF);
    }
}
