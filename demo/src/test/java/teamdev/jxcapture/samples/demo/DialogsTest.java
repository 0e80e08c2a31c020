/*
 * Drives the settings and about dialogs through their visible controls. setUp writes known values
 * into the shared settings so each test starts from the same state, and open shows the singleton
 * settings dialog on the event thread. Tests then change fields, press Apply, Cancel or Escape,
 * and check which values reached the settings. Controls are found by their shown text, so the
 * tests depend on those labels.
 */
package teamdev.jxcapture.samples.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static teamdev.jxcapture.samples.demo.Gui.click;
import static teamdev.jxcapture.samples.demo.Gui.clickLater;
import static teamdev.jxcapture.samples.demo.Gui.edt;
import static teamdev.jxcapture.samples.demo.Gui.find;
import static teamdev.jxcapture.samples.demo.Gui.findAll;
import static teamdev.jxcapture.samples.demo.Gui.pause;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DialogsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ApplicationSettings settings = ApplicationSettings.getInstance();
    private SettingsDialog dialog;

    @Before
    public void setUp() {
        // pic# and 7 are distinctive values that the dialog must show and that Cancel or Escape
        // must leave unchanged.
        settings.setTemplateFileName("pic#");
        settings.setTemplateNumber(7);
        settings.setIncludeCursor(true);
        settings.setDelayBeforeCapture(false);
        settings.setDelayTime(5000);
        settings.setAutoSave(false);
        settings.setOutputFolder(folder.getRoot().getPath());
        // Index 1 selects jpg.
        settings.setImageFormatIndex(1);
    }

    private void open() {
        edt(new Runnable() {
            public void run() {
                dialog = SettingsDialog.getInstance();
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Plain text fields are taken in tree order, skipping the spinners' formatted editor fields:
     * the first is the template and the second the output folder. Only the first spinner, the
     * delay in seconds, and the first combo box are set.
     */
    private void edit(final String template, final int delay, final String outputFolder, final int format) {
        edt(new Runnable() {
            public void run() {
                List<JTextField> fields = new ArrayList<JTextField>();
                for (JTextField field : findAll(dialog, JTextField.class, null)) {
                    if (!(field instanceof JFormattedTextField)) {
                        fields.add(field);
                    }
                }
                fields.get(0).setText(template);
                fields.get(1).setText(outputFolder);
                find(dialog, JSpinner.class, null).setValue(delay);
                find(dialog, JComboBox.class, null).setSelectedIndex(format);
            }
        });
    }

    private void applyExpectingError(String message) {
        // clickLater, because the error message is modal and would block invokeAndWait until
        // closed.
        clickLater(find(dialog, JButton.class, "Apply"));
        JOptionPane pane = find(JOptionPane.class, null);
        assertEquals(message, pane.getMessage());
        click(find(pane, JButton.class, "OK"));
        // After an error the dialog stays open so the values can be corrected.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void settingsShownAreStoredByApply() {
        open();
        assertTrue(find(dialog, JCheckBox.class, "Include the mouse pointer").isSelected());
        assertTrue(find(dialog, JTextField.class, "pic#") != null);
        assertTrue(find(dialog, JTextField.class, folder.getRoot().getPath()) != null);
        // Shown in seconds: the stored 5000 ms reads 5.
        assertEquals(5, find(dialog, JSpinner.class, null).getValue());
        click(find(dialog, JCheckBox.class, "Delay before capture"));
        click(find(dialog, JCheckBox.class, "Save automatically"));
        // With delay and auto-save now on, the 4-second delay and format index 2 are stored.
        edit("img#", 4, folder.getRoot().getPath(), 2);
        click(find(dialog, JButton.class, "Apply"));
        assertEquals("img#", settings.getTemplateFileName());
        assertEquals(4000, settings.getDelayTime());
        assertTrue(settings.isAutoSave());
        assertEquals(2, settings.getImageFormatIndex());
        // Apply also closes the dialog and disposes it.
        assertFalse(dialog.isDisplayable());
    }

    @Test
    public void delayFolderAndFormatAreStoredOnlyWhenOn() throws Exception {
        open();
        // Delay and auto-save are still off from setUp, so only the template is stored and the
        // delay, folder and format edits are dropped.
        edit("img#", 9, folder.newFolder("other").getPath(), 3);
        click(find(dialog, JButton.class, "Apply"));
        assertEquals("img#", settings.getTemplateFileName());
        assertEquals(5000, settings.getDelayTime());
        assertEquals(folder.getRoot().getPath(), settings.getOutputFolder());
        assertEquals(1, settings.getImageFormatIndex());
    }

    @Test
    public void errorsAndCancelStoreNothing() {
        open();
        click(find(dialog, JCheckBox.class, "Include the mouse pointer"));
        // An empty template is rejected even with auto-save off.
        edit("", 5, folder.getRoot().getPath(), 1);
        applyExpectingError("Enter a file name.");
        click(find(dialog, JCheckBox.class, "Save automatically"));
        // With auto-save on, the folder is checked as well: first empty, then a path that does not
        // exist.
        edit("img#", 5, "", 1);
        applyExpectingError("Enter the folder to save the images in.");
        edit("img#", 5, folder.getRoot().getPath() + "/missing", 1);
        applyExpectingError("The folder does not exist.");
        click(find(dialog, JButton.class, "Cancel"));
        assertFalse(dialog.isShowing());
        // The pointer box was toggled before the errors, yet after Cancel the stored value is
        // still true.
        assertTrue(settings.isIncludeCursor());
        assertEquals("pic#", settings.getTemplateFileName());
        assertFalse(settings.isAutoSave());
    }

    private static void pressEscape(Robot robot) {
        robot.keyPress(KeyEvent.VK_ESCAPE);
        robot.keyRelease(KeyEvent.VK_ESCAPE);
        pause(500);
    }

    @Test
    public void escapeStoresNothingAndTheReopenedDialogShowsTheStoredSettings() throws Exception {
        open();
        click(find(dialog, JCheckBox.class, "Include the mouse pointer"));
        pause(500);
        pressEscape(new Robot());
        assertFalse(dialog.isShowing());
        assertTrue(settings.isIncludeCursor());

        // A file capture with auto-save uses template number 1000, so the reopened dialog must
        // show the number after it.
        settings.setDestination(ApplicationSettings.Destination.FILE);
        settings.setAutoSave(true);
        settings.setTemplateNumber(1000);
        edt(new Runnable() {
            public void run() {
                CaptureOperations.getInstance().desktopCapture();
            }
        });
        open();
        // Escape dropped the unchecked box, so the reopened dialog shows the stored true again.
        assertTrue(find(dialog, JCheckBox.class, "Include the mouse pointer").isSelected());
        // Counted past the spinner's 1000 by auto-save, and still shown.
        assertEquals(1001, findAll(dialog, JSpinner.class, null).get(1).getValue());
    }

    @Test
    public void aboutClosesByItsButtonAndByEscape() throws Exception {
        Robot robot = new Robot();
        // Round 0 closes the dialog with its Close button; round 1 reopens the same instance and
        // closes it with Escape.
        for (int i = 0; i < 2; i++) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    AboutDialog.getInstance().setVisible(true);
                }
            });
            // Waits until the dialog's content is showing before acting on it.
            find(JLabel.class, "Version 1.0");
            pause(500);
            if (i == 0) {
                click(find(AboutDialog.getInstance(), JButton.class, "Close"));
            } else {
                // The link of the dialog reopened after Close still reacts: hovered, it is underlined.
                JLabel link = find(JLabel.class, "Library home page");
                Point at = link.getLocationOnScreen();
                // Puts the pointer 5 px into the link at mid-height, so the link is hovered.
                robot.mouseMove(at.x + 5, at.y + link.getHeight() / 2);
                pause(500);
                // A 20 by 1 strip along the link's bottom row, where the underline is drawn.
                BufferedImage bottom = robot.createScreenCapture(new Rectangle(at.x, at.y + link.getHeight() - 1, 20, 1));
                for (int x = 0; x < 20; x++) {
                    assertEquals(Color.BLUE.getRGB(), bottom.getRGB(x, 0));
                }
                pressEscape(robot);
            }
            assertFalse(AboutDialog.getInstance().isShowing());
        }
    }
}
