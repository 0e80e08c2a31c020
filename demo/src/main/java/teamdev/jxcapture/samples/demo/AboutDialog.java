/*
 * Builds a fixed-size modal dialog with a logo, the product name and version, link labels and
 * notes, and a Close button along the bottom. Texts and icons come from this class's resource map
 * in two ways. The link labels read their text and target by key while the panes are built. The
 * named labels ("about", "company", "product", "logotype", "version") are filled afterwards by
 * injectComponents. One shared instance lives in a static field, and close() detaches the company
 * link's mouse listener, disposes the dialog and clears that field. HTMLLabel turns a URL into a
 * clickable label that is underlined while the mouse is over it.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.plaf.BorderUIResource;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationActionMap;
import org.jdesktop.application.ResourceMap;

public class AboutDialog extends EscapeDialog {
    private static AboutDialog instance;
    /**
     * Kept as a field so close() can remove its mouse listener; the framework link is a local
     * variable and keeps its listener.
     */
    private HTMLLabel companyLink;
    private ResourceMap resourceMap;

    private AboutDialog() {
        // Must be assigned before the panes are built, because createInfoPane reads the link texts
        // and URLs from this map.
        resourceMap = Application.getInstance().getContext().getResourceMap(AboutDialog.class);
        // Gives the dialog a component name so injectComponents can match resource keys to it as
        // well as to its children.
        this.setName("dialog");
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(createContentPane(), BorderLayout.CENTER);
        contentPane.add(createActionPane(), BorderLayout.SOUTH);
        setContentPane(contentPane);
        // The size is fixed and resizing is turned off below, so every layout inside is sized for
        // exactly 424 x 360 pixels.
        setSize(424, 360);
        setPreferredSize(new Dimension(this.getSize()));
        // A null reference component centres the dialog on the screen.
        setLocationRelativeTo(null);
        setResizable(false);
        // Being modal, setVisible(true) blocks the caller until the dialog is hidden.
        setModal(true);
        // Runs last, once every named label exists; a named label created after this call would
        // get no resource values.
        resourceMap.injectComponents(this);
    }

    public static AboutDialog getInstance() {
        // Created lazily on first call. Later calls return the same dialog until close() disposes
        // it; the next call then builds a new one, whose links have their listeners.
        return instance == null ? instance = new AboutDialog() : instance;
    }

    private Component createActionPane() {
        // The action map is bound to this instance, so the "close" action calls close() on this
        // dialog.
        ApplicationActionMap actionMap = Application.getInstance().getContext().getActionMap(AboutDialog.class, this);
        JButton closeButton = new JButton(actionMap.get("close"));
        closeButton.setPreferredSize(new Dimension(75, 23));
        JPanel panel = new JPanel(new GridBagLayout());
        // Row 0 holds the separator across both columns. In row 1, glue with weightx 1.0 takes all
        // spare width in column 0, which pushes the Close button in column 1 to the right edge.
        panel.add(new JSeparator(), new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(Box.createHorizontalGlue(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(closeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
        return panel;
    }

    private Component createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout());
        // The logo keeps its natural width on the left, and the info pane takes the rest.
        contentPane.add(createLogoPane(), BorderLayout.WEST);
        contentPane.add(createInfoPane(), BorderLayout.CENTER);
        return contentPane;
    }

    private Component createLogoPane() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(Color.WHITE);
        panel.setBorder(new BorderUIResource.EmptyBorderUIResource(4, 4, 4, 4));
        JLabel logoLabel = new JLabel();
        logoLabel.setName("about");
        panel.add(logoLabel, BorderLayout.CENTER);
        return panel;
    }

    private Component createInfoPane() {
        JLabel logoTypeLabel = new JLabel();
        JLabel copyrightLabel = new JLabel();
        logoTypeLabel.setName("company");
        copyrightLabel.setName("product");
        // Each link label gets its text and target URL from resource keys, and its tooltip shows
        // that URL.
        companyLink = new HTMLLabel(resourceMap.getString("CompanyLink.text"),
                resourceMap.getString("CompanyLink.url"));
        companyLink.setToolTipText(resourceMap.getString("CompanyLink.url"));
        HTMLLabel frameworkLabel = new HTMLLabel(resourceMap.getString("SwingApplicationFramework.text"),
                resourceMap.getString("SwingApplicationFramework.url"));
        frameworkLabel.setToolTipText(resourceMap.getString("SwingApplicationFramework.url"));
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new BorderUIResource.EmptyBorderUIResource(4, 4, 4, 4));
        panel.setBackground(Color.WHITE);
        // Children are added out of order, but gridy alone decides the row. Row 0 is the product
        // name and row 1 the glue. Row 2 is the company link, rows 3 to 5 are the notes, row 6 is
        // "company" and row 7 is "product". The glue is the only child with weighty 1.0, so all
        // spare height goes to row 1 and the rows below it sit at the bottom.
        panel.add(createProductNamePane(), new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.SOUTH, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(Box.createVerticalGlue(), new GridBagConstraints(0, 1, 2, 1, 0.0, 1.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.SOUTH, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(companyLink, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 0), 0, 0));
        panel.add(logoTypeLabel, new GridBagConstraints(0, 6, 2, 1, 1.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 0), 0, 0));
        panel.add(copyrightLabel, new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
        panel.add(new JLabel(resourceMap.getString("note.text1")),
                new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
                        GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 4, 0, 0), 0, 0));
        // Row 4 splits into two columns, with the framework link at its own width in column 0 and
        // note.text2 right after it in column 1.
        panel.add(frameworkLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
        panel.add(new JLabel(resourceMap.getString("note.text2")),
                new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                        GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 0), 0, 0));
        panel.add(new JLabel(resourceMap.getString("note.text3")),
                new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0,
                        GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 10, 0), 0, 0));
        return panel;
    }

    private Component createProductNamePane() {
        JLabel logotype = new JLabel();
        logotype.setName("logotype");
        JLabel versionLabel = new JLabel();
        versionLabel.setName("version");
        versionLabel.setForeground(Color.GRAY);
        // Indents the version label 112 pixels from the left; it sits in the SOUTH slot below the
        // logotype.
        versionLabel.setBorder(new BorderUIResource.EmptyBorderUIResource(0, 112, 0, 0));
        JPanel panel = new JPanel(new BorderLayout());
        // Transparent so the white background of the info pane shows through.
        panel.setOpaque(false);
        panel.setBorder(new BorderUIResource.EmptyBorderUIResource(15, 0, 0, 0));
        panel.add(logotype, BorderLayout.WEST);
        panel.add(versionLabel, BorderLayout.SOUTH);
        return panel;
    }


    /**
     * Runs when the Close button fires the "close" action that createActionPane looked up.
     */
    @Action
    public void close() {
        companyLink.dispose();
        setVisible(false);
        dispose();
        instance = null;
    }

    /**
     * A label that acts as a link: hand cursor, a foreground colour for the hovered and the plain
     * state, an underline while hovered, and a click that hands the URL to the Windows shell.
     */
    public class HTMLLabel extends JLabel {
        private String url;
        private Color mouseEnteredColor;
        private Color mouseExitedColor;
        /**
         * Set on mouse enter and cleared on exit; paint() reads it to decide whether to draw the
         * underline.
         */
        private boolean mouseEntered;
        /**
         * A single listener per label is kept in a field, so dispose() removes the same instance
         * the constructor added.
         */
        private HTMLLabelMouseListener mouseListener = new HTMLLabelMouseListener();

        public HTMLLabel(String text, String url) {
            // Both colours are blue, so hovering adds only the underline and leaves the text
            // colour unchanged.
            this(text, url, Color.BLUE, Color.BLUE);
        }

        public HTMLLabel(String text, String url, Color mouseEnteredColor, Color mouseExitedColor) {
            this.url = url;
            this.mouseEnteredColor = mouseEnteredColor;
            this.mouseExitedColor = mouseExitedColor;
            setText(text);
            setCursor(new Cursor(Cursor.HAND_CURSOR));
            setForeground(mouseExitedColor);
            addMouseListener(mouseListener);
        }

        public void paint(Graphics g) {
            super.paint(g);
            // The line runs along the bottom pixel row from x 0 to the preferred width, so it
            // spans the text even when the layout stretches the label. For example, text 120
            // pixels wide in a label stretched to 300 pixels gets a 120-pixel line.
            if (isEnabled() && mouseEntered) {
                g.drawLine(0, getHeight() - 1, (int) getPreferredSize().getWidth(), getHeight() - 1);
            }
        }

        /**
         * Afterwards the label no longer reacts to hover or clicks, though its cursor stays a
         * hand.
         */
        public void dispose() {
            removeMouseListener(mouseListener);
        }

        private class HTMLLabelMouseListener extends MouseAdapter {
            public void mouseClicked(MouseEvent e) {
                try {
                    // The Windows "start" command opens the URL with its default handler; a
                    // failure to launch is only printed.
                    String cmd = "cmd /c start " + url;
                    Runtime.getRuntime().exec(cmd);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            public void mouseEntered(MouseEvent e) {
                setForeground(mouseEnteredColor);
                mouseEntered = true;
                // Repaints so that paint() adds or drops the underline at once.
                repaint();
            }

            public void mouseExited(MouseEvent e) {
                setForeground(mouseExitedColor);
                mouseEntered = false;
                repaint();
            }
        }
    }
}
