/*
 * Shows one captured image in a scrolling ImageComponent. The tool bar buttons are bound through
 * the application's action map to the @Action methods of this instance. setImage and each zoom
 * action refresh whether zoom in and zoom out are enabled, using what the component reports it can
 * still do. Save goes through ImageFileChooser, and copy hands the image to CaptureOperations.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationActionMap;

/**
 * A frame that shows a captured image, with a tool bar to zoom, save and copy it. It is disposed
 * when closed.
 */
public class ImageViewer extends JFrame {
    private ImageComponent imageComponent = new ImageComponent();
    private JScrollPane scrollPane = new JScrollPane(imageComponent);
    private ApplicationActionMap actionMap;

    public ImageViewer() {
        // The name lets the resource map match this frame's resource keys when injectComponents
        // runs below.
        setName("imageViewer");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Bound to this instance, so each viewer has its own actions and enabling zoom in one
        // frame does not affect another.
        actionMap = Application.getInstance().getContext().getActionMap(ImageViewer.class, this);
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        String[] names = {"zoomIn", "zoomOut", "actualSize", "fitToWindow", "save", "copyToClipboard"};
        for (String name : names) {
            toolBar.add(actionMap.get(name));
        }
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        setSize(800, 600);
        setLocationRelativeTo(null);
        // Runs after the tool bar and scroll pane are added, so their components receive resource
        // values too.
        Application.getInstance().getContext().getResourceMap(ImageViewer.class).injectComponents(this);
        addWindowListener(new WindowAdapter() {
            // windowClosed fires only after the frame is disposed, which DISPOSE_ON_CLOSE does
            // when the user closes it.
            public void windowClosed(WindowEvent e) {
                imageComponent.dispose();
            }
        });
    }

    public void setImage(BufferedImage image) {
        imageComponent.setImage(image);
        updateZoomActions();
    }

    private void updateZoomActions() {
        // Recomputed after every zoom change, so a button is disabled once its zoom limit is
        // reached.
        actionMap.get("zoomIn").setEnabled(imageComponent.canZoomIn());
        actionMap.get("zoomOut").setEnabled(imageComponent.canZoomOut());
    }

    @Action
    public void zoomIn() {
        imageComponent.zoomIn();
        updateZoomActions();
    }

    @Action
    public void zoomOut() {
        imageComponent.zoomOut();
        updateZoomActions();
    }

    @Action
    public void actualSize() {
        imageComponent.actualSize();
        updateZoomActions();
    }

    @Action
    public void fitToWindow() {
        // The viewport's visible size, which leaves out the tool bar and any scroll bars.
        Dimension bounds = scrollPane.getViewport().getExtentSize();
        imageComponent.fitToWindow(bounds);
    }

    @Action
    public void save() throws Exception {
        // null means the chooser was cancelled and nothing is written; otherwise the file's name
        // has an extension, added from the chosen format when it had none.
        File file = new ImageFileChooser().saveImageFile();
        if (file != null) {
            imageComponent.saveImage(file);
        }
    }

    @Action
    public void copyToClipboard() {
        CaptureOperations.getInstance().copyToClipboard(imageComponent.getImage());
    }
}
