/*
 * Builds and shows the demo's main window through the Swing Application Framework: launch leads to
 * startup, which binds buttons to the @Action methods of this class and adds radio buttons that
 * write the chosen destination straight into the shared settings. Capture actions forward to the
 * CaptureOperations singleton, with which this class registers as a listener. operationBegin and
 * operationComplete switch the four capture actions off and on, so a second capture cannot start
 * while one runs. Settings and About show their singleton dialogs.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jdesktop.application.Action;
import org.jdesktop.application.ApplicationActionMap;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

/**
 * Starts the demo: a main window with the four captures, the destination, Settings, About and
 * Exit. The captures are disabled while one runs.
 */
public class CaptureDemo extends SingleFrameApplication implements CaptureOperations.CaptureOperationsListener {
    private static final String[] captures = {"activeWindowCapture", "objectCapture", "regionCapture", "desktopCapture"};

    private ApplicationActionMap actionMap;

    public static void main(String[] args) {
        launch(CaptureDemo.class, args);
    }

    protected void startup() {
        // Set before the listener is registered, since a listener callback reaches
        // setCapturesEnabled, which reads this map.
        actionMap = getContext().getActionMap(this);
        ResourceMap resourceMap = getContext().getResourceMap(CaptureDemo.class);
        CaptureOperations.getInstance().addCaptureOperationsListener(this);

        JPanel capturePanel = new JPanel(new GridLayout(0, 1, 0, 4));
        for (String name : captures) {
            // The button takes its text and enabled state from the action, so disabling the action
            // also disables the button.
            capturePanel.add(new JButton(actionMap.get(name)));
        }

        JPanel destinationPanel = new JPanel(new GridLayout(0, 1));
        destinationPanel.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("destination.text")));
        ButtonGroup group = new ButtonGroup();
        final ApplicationSettings settings = ApplicationSettings.getInstance();
        for (final ApplicationSettings.Destination destination : ApplicationSettings.Destination.values()) {
            // Resource keys are built from the enum constant names, e.g. destination.VIEWER.text,
            // so renaming a constant needs a matching key.
            JRadioButton button = new JRadioButton(resourceMap.getString("destination." + destination + ".text"));
            // The initial selection mirrors the stored destination; the ButtonGroup then keeps at
            // most one button selected.
            button.setSelected(settings.getDestination() == destination);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Stored at once on click, with no Apply step.
                    settings.setDestination(destination);
                }
            });
            group.add(button);
            destinationPanel.add(button);
        }

        JPanel commandPanel = new JPanel(new GridLayout(1, 0, 4, 0));
        commandPanel.add(new JButton(actionMap.get("settings")));
        commandPanel.add(new JButton(actionMap.get("about")));
        // quit is an action the framework's Application supplies, not a method of this class.
        commandPanel.add(new JButton(actionMap.get("quit")));

        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel.add(capturePanel, BorderLayout.CENTER);
        panel.add(destinationPanel, BorderLayout.EAST);
        panel.add(commandPanel, BorderLayout.SOUTH);
        show(panel);
    }

    @Action
    public void activeWindowCapture() {
        CaptureOperations.getInstance().activeWindowCapture();
    }

    @Action
    public void objectCapture() {
        CaptureOperations.getInstance().objectCapture();
    }

    @Action
    public void regionCapture() {
        CaptureOperations.getInstance().regionCapture();
    }

    @Action
    public void desktopCapture() {
        CaptureOperations.getInstance().desktopCapture();
    }

    @Action
    public void settings() {
        SettingsDialog.getInstance().setVisible(true);
    }

    @Action
    public void about() {
        AboutDialog.getInstance().setVisible(true);
    }

    public void operationBegin() {
        setCapturesEnabled(false);
    }

    public void operationComplete(boolean isCanceled) {
        // Re-enabled whether or not the capture was cancelled.
        setCapturesEnabled(true);
    }

    private void setCapturesEnabled(boolean enabled) {
        for (String name : captures) {
            actionMap.get(name).setEnabled(enabled);
        }
    }
}
