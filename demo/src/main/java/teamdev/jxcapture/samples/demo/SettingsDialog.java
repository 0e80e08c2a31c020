/*
 * Shows one shared settings window whose controls are filled from ApplicationSettings when it is
 * built, and written back only by Apply. getInstance constructs the window on demand. The
 * constructor runs createGUI, which builds the capture pane, the file pane and the Apply/Cancel
 * row, and each of these reads its starting values from settings. The auto-save and delay check
 * boxes only enable or disable the controls that depend on them. Apply checks the file name, and
 * the folder when auto-save is on, before changing anything; it then stores every value and
 * disposes the window. Cancel disposes it without storing anything.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.BorderUIResource;

/**
 * Dialog which contains capture settings.
 */
public class SettingsDialog extends EscapeDialog  {
    /**
     * Built lazily by getInstance. Apply, Cancel and Escape dispose it, which resets this to null,
     * so the next getInstance builds a fresh dialog that reads the current settings again.
     */
    private static SettingsDialog instance;

    private JCheckBox delay = new JCheckBox();
    private JCheckBox includeCursor = new JCheckBox();
    private JCheckBox transparentWindows = new JCheckBox();
    private JCheckBox autoSave = new JCheckBox();

    private JLabel folderLabel = new JLabel();
    private JLabel formatLabel = new JLabel();
    private JLabel delayTimeLabel = new JLabel();
    /**
     * These are created in createFilePane rather than here, so they stay null until then;
     * updateAutoSave dereferences them and can only run after that point.
     */
    private JTextField outputFolder;
    private JTextField templateName;
    private JSpinner templateNumber = new JSpinner();
    private JSpinner delayTime = new JSpinner();
    private JComboBox formats;
    private JButton chooseFolder = new JButton();

    /**
     * Field initializers run before the constructor body, so settings and resource are ready when
     * createGUI reads starting values and label text.
     */
    private ApplicationSettings settings = ApplicationSettings.getInstance();
    private ResourceBundle resource = ApplicationSettings.getResourceBundle();

    private SettingsDialog() {
        createGUI();
        // pack sizes the window to the finished layout, and it must come before
        // setLocationRelativeTo(null) so that centering on the screen uses the real size.
        pack();
        setTitle(resource.getString("SettingsDialog.Title"));
        setLocationRelativeTo(null);
        setResizable(false);
    }

    public static SettingsDialog getInstance() {
        // While a window exists this returns it as it is, with any unsaved edits still in its
        // controls, instead of reloading settings.
        return instance == null ? (instance = new SettingsDialog()) : instance;
    }

    public void dispose() {
        super.dispose();
        instance = null;
    }

    private void createGUI() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(createContentPane(), new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The glue row is the only one with vertical weight, so any extra height goes between the
        // settings and the buttons, and the buttons stay at the bottom.
        panel.add(Box.createGlue(), new GridBagConstraints(0, 1, 1, 1, 0, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(createActionPane(), new GridBagConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        setContentPane(panel);
    }

    private JPanel createContentPane() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(createCapturePane(), new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(createFilePane(), new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        return panel;
    }

    private JPanel createFilePane() {
        JPanel panel = new JPanel(new GridBagLayout());
        String borderTitle = resource.getString("SettingsDialog.Border.File.Text");
        panel.setBorder(new BorderUIResource.TitledBorderUIResource(borderTitle));
        // The 10 here and the 20 for outputFolder are column counts that set each field's
        // preferred width; they do not limit how much text can be typed.
        templateName = new JTextField(settings.getTemplateFileName(), 10);
        int number = settings.getTemplateNumber();
        // Template numbers range from 0 to 1000 in steps of 1, or up to the stored number once
        // auto-save has counted past 1000; SpinnerNumberModel throws for a value past its maximum.
        SpinnerNumberModel model = new SpinnerNumberModel(number, 0, Math.max(number, 1000), 1);
        templateNumber.setModel(model);
        templateNumber.setPreferredSize(new Dimension(45, 20));
        outputFolder = new JTextField(settings.getOutputFolder(), 20);
        chooseFolder.setPreferredSize(new Dimension(20, 20));
        formats = new JComboBox(settings.getImageFormats());
        formats.setPreferredSize(new Dimension(60, 20));
        // JComboBox throws IllegalArgumentException for an index below -1 or past the last format,
        // so the stored index must fit the array returned by getImageFormats; Apply saves an index
        // into that same array.
        formats.setSelectedIndex(settings.getImageFormatIndex());
        JPanel folderPanel = new JPanel(new GridBagLayout());
        folderPanel.add(outputFolder, new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 3), 0, 0));
        folderPanel.add(chooseFolder, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
        // setAction replaces the button text with the action name, the three dots, and sends
        // clicks to the folder chooser.
        chooseFolder.setAction(new ChooseFolderAction(this));
        folderLabel.setText(resource.getString("SettingsDialog.Label.Folder.Text"));
        formatLabel.setText(resource.getString("SettingsDialog.Label.Format.Text"));
        autoSave.setAction(new AutoSaveAction(this));
        // setSelected fires no action event, so setting it here does not update the folder and
        // format controls; the updateAutoSave call at the end of this method does that.
        autoSave.setSelected(settings.isAutoSave());
        JLabel fileNameLabel = new JLabel(resource.getString("SettingsDialog.Label.FileNameTmp.Text"));
        JLabel startsFromLabel = new JLabel(resource.getString("SettingsDialog.Label.StartsFrom.Text"));
        panel.add(fileNameLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.WEST, new Insets(0, 10, 0, 0), 0, 0));
        panel.add(templateName, new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 3), 0, 0));
        panel.add(startsFromLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.WEST, new Insets(0, 3, 0, 3), 0, 0));
        panel.add(templateNumber, new GridBagConstraints(3, 0, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 10), 0, 0));
        panel.add(autoSave, new GridBagConstraints(0, 1, 4, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.WEST, new Insets(11, 10, 0, 0), 0, 0));
        panel.add(folderLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.EAST, new Insets(7, 3, 0, 3), 0, 0));
        panel.add(folderPanel, new GridBagConstraints(1, 2, 4, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 3, 0, 10), 0, 0));
        panel.add(formatLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.EAST, new Insets(7, 3, 10, 3), 0, 0));
        panel.add(formats, new GridBagConstraints(1, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.WEST,
                new Insets(7, 3, 10, 10), 0, 0));
        // This must follow the creation of outputFolder and formats above, because updateAutoSave
        // would otherwise dereference null fields.
        updateAutoSave();
        return panel;
    }

    private JPanel createCapturePane() {
        includeCursor.setText(resource.getString("SettingsDialog.Label.IncludeCursor.Text"));
        includeCursor.setSelected(settings.isIncludeCursor());
        transparentWindows.setText(resource.getString("SettingsDialog.Label.CaptureTransparentWindows.Text"));
        transparentWindows.setSelected(settings.isCaptureTransparentWindows());
        JPanel panel = new JPanel(new GridBagLayout());
        String borderTitle = resource.getString("SettingsDialog.Border.Capture.Text");
        panel.setBorder(new BorderUIResource.TitledBorderUIResource(borderTitle));
        panel.add(includeCursor, new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.WEST, new Insets(0, 10, 3, 10), 0, 0));
        panel.add(transparentWindows, new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.WEST, new Insets(0, 10, 3, 10), 0, 0));
        panel.add(createDelayTimePane(), new GridBagConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.WEST, new Insets(0, 0, 0, 0), 0, 0));
        return panel;
    }

    private JPanel createDelayTimePane() {
        // Settings hold delays in milliseconds and the spinner shows whole seconds; integer
        // division drops the remainder, so 2500 ms shows as 2.
        int delaySec = settings.getDelayTime() / 1000;
        int maxDelaySec = settings.getMaxDelayTime() / 1000;
        // The SpinnerNumberModel constructor throws IllegalArgumentException unless 1 <= delaySec
        // <= maxDelaySec, so building the dialog requires a stored delay of at least 1000 ms that
        // is within the maximum.
        delayTime.setModel(new SpinnerNumberModel(delaySec, 1, maxDelaySec, 1));
        delayTime.setPreferredSize(new Dimension(50, 20));
        delay.setAction(new DelayBeforeCaptureAction(this));
        // As with auto-save, setSelected fires no action, so the updateDelayArea call below sets
        // the initial enabled state.
        delay.setSelected(settings.isDelayBeforeCapture());
        delayTimeLabel.setText(resource.getString("SettingsDialog.Label.Seconds.Text"));
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(delay, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));
        panel.add(delayTime, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10, 3), 0, 0));
        panel.add(delayTimeLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10, 10), 0, 0));
        updateDelayArea();
        return panel;
    }

    private JPanel createActionPane() {
        Dimension size = new Dimension(75, 23);
        // Both buttons take their text and behavior from their actions, and the shared fixed size
        // makes them equally wide whatever the labels say.
        JButton apply = new JButton(new ApplyAction(this));
        apply.setPreferredSize(size);
        JButton cancel = new JButton(new CancelAction(this));
        cancel.setPreferredSize(size);
        JPanel panel = new JPanel(new GridBagLayout());
        // The glue column takes all extra width, which pushes Apply and Cancel to the right edge.
        panel.add(Box.createHorizontalGlue(), new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(apply, new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(cancel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 0, 0));
        panel.setBorder(new EmptyBorder(10, 0, 0, 0));
        return panel;
    }

    private void updateDelayArea() {
        // A disabled spinner keeps its value, but Apply does not read it while the delay box is
        // clear.
        boolean enable = delay.isSelected();
        delayTime.setEnabled(enable);
        delayTimeLabel.setEnabled(enable);
    }

    private void updateAutoSave() {
        // The template name and number are left enabled because Apply saves them whether or not
        // auto-save is on.
        boolean enable = autoSave.isSelected();
        folderLabel.setEnabled(enable);
        formatLabel.setEnabled(enable);
        outputFolder.setEnabled(enable);
        chooseFolder.setEnabled(enable);
        formats.setEnabled(enable);
    }


    /**
     * Shows an error dialog and returns null when the field is empty or the path is not an
     * existing folder.
     * Callers must treat null as a reason to abort.
     */
    private String getOutputFolder() {
        String folder = outputFolder.getText();
        if(folder.length() == 0) {
            String title = resource.getString("SettingsDialog.Error.EmptyFolder.Title");
            String message = resource.getString("SettingsDialog.Error.EmptyFolder.Message");
            JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // isDirectory is false both for a missing path and for a regular file, so both cases get
        // the same message; a relative path is resolved against the working directory.
        if(!new File(folder).isDirectory()) {
            String title = resource.getString("SettingsDialog.Error.ExistFolder.Title");
            String message = resource.getString("SettingsDialog.Error.ExistFolder.Message");
            JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return folder;
    }

    /**
     * AutoSave action.
     */
    private static class AutoSaveAction extends AbstractAction {
        /**
         * Each action is a static nested class that holds its dialog explicitly; being nested, it
         * can still read the dialog's private fields.
         */
        private final SettingsDialog dialog;

        private AutoSaveAction(SettingsDialog dialog) {
            this.dialog = dialog;
            putValue(NAME, dialog.resource.getString("SettingsDialog.Action.AutoSave.Text"));

        }

        public void actionPerformed(ActionEvent e) {
            // Swing has already toggled the check box before calling the action, so this reads the
            // new state.
            dialog.updateAutoSave();
        }
    }

    /**
     * DelayBeforeCapture action.
     */
    private static class DelayBeforeCaptureAction extends AbstractAction {
        private final SettingsDialog dialog;

        private DelayBeforeCaptureAction(SettingsDialog dialog) {
            this.dialog = dialog;
            putValue(NAME, dialog.resource.getString("SettingsDialog.Action.DelayBefore.Text"));
        }

        public void actionPerformed(ActionEvent e) {
            dialog.updateDelayArea();
        }
    }

    /**
     * Apply action.
     */
    private static class ApplyAction extends AbstractAction {
        private final SettingsDialog dialog;

        private ApplyAction(SettingsDialog dialog) {
            this.dialog = dialog;
            putValue(NAME, dialog.resource.getString("SettingsDialog.Action.Apply.Text"));
        }

        public void actionPerformed(ActionEvent e) {
            // The name is checked first, and a failed check returns before any setter runs, so a
            // rejected Apply leaves settings untouched and the dialog open.
            String name = dialog.templateName.getText();
            if(name.length() == 0) {
                String title = dialog.resource.getString("SettingsDialog.Error.EmptyFileName.Title");
                String message = dialog.resource.getString("SettingsDialog.Error.EmptyFileName.Message");
                JOptionPane.showMessageDialog(dialog, message, title, JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The folder and format are validated and stored only when auto-save is on; otherwise
            // the stored folder and format stay as they were, whatever the fields show.
            if(dialog.autoSave.isSelected()) {
                String folder = dialog.getOutputFolder();
                if(folder == null) {
                    return;
                }
                dialog.settings.setOutputFolder(folder);
                dialog.settings.setImageFormatIndex(dialog.formats.getSelectedIndex());
            }
            dialog.settings.setIncludeCursor(dialog.includeCursor.isSelected());
            dialog.settings.setCaptureTransparentWindows(dialog.transparentWindows.isSelected());
            dialog.settings.setAutoSave(dialog.autoSave.isSelected());
            dialog.settings.setTemplateFileName(name);
            // The spinner model was built from int values, so its value is an Integer and the cast
            // holds.
            dialog.settings.setTemplateNumber((Integer) dialog.templateNumber.getValue());
            dialog.settings.setDelayBeforeCapture(dialog.delay.isSelected());
            // This reads back the flag written just above; with 5 in the spinner, 5000 ms is
            // saved, and with the box off the earlier delay time is kept.
            if(dialog.settings.isDelayBeforeCapture()) {
                dialog.settings.setDelayTime((Integer) dialog.delayTime.getValue() * 1000);
            }
            // Because the constructor is private and only getInstance calls it, instance is this
            // action's dialog; the overridden dispose also clears the static reference.
            instance.dispose();
            instance = null;
        }
    }

    /**
     * Cancel action.
     */
    private static class CancelAction extends AbstractAction {
        private final SettingsDialog dialog;

        private CancelAction(SettingsDialog dialog) {
            this.dialog = dialog;
            putValue(NAME, dialog.resource.getString("SettingsDialog.Action.Cancel.Text"));
        }

        public void actionPerformed(ActionEvent e) {
            // Nothing is written to settings, and since the next getInstance builds a new window
            // from the stored values, the edits in these controls are dropped.
            instance.dispose();
            instance = null;
        }
    }

    /**
     * ChooseFolder action.
     */
    private static class ChooseFolderAction extends AbstractAction {
        private final SettingsDialog dialog;

        private ChooseFolderAction(SettingsDialog dialog) {
           this.dialog = dialog;

            putValue(NAME, "...");
        }

        public void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // If the chooser is cancelled or closed, the field is left as it was.
            if(chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
                String path = chooser.getSelectedFile().getAbsolutePath();
                // This only fills the text field; the path is checked and stored when Apply runs
                // with auto-save on.
                dialog.outputFolder.setText(path);
            }
        }
    }
}
