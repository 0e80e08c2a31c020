/*
 * A JDialog base whose root pane binds Escape, while the dialog's window has focus, to hiding and
 * disposing the dialog. Subclasses get this with no code of their own, since Swing builds the root
 * pane through createRootPane when the dialog is constructed.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class EscapeDialog extends JDialog {
    // Closes the dialog when Escape is pressed.
    protected JRootPane createRootPane() {
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                EscapeDialog.this.setVisible(false);
                EscapeDialog.this.dispose();
            }
        };
        JRootPane rootPane = new JRootPane();
        rootPane.registerKeyboardAction(actionListener,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }
}
