/*
 * Runs four screen capture modes and sends each captured image to a viewer window, a file or the
 * clipboard, as the application settings choose. Every mode first calls prepareOperation. That
 * sets busy, notifies listeners, copies the cursor and transparency options into the capture
 * library's shared settings, and may bring another window to the front. Then waitBeforeCapture
 * executes the operation at once or after a countdown dialog. The one CaptureListener closes the
 * cycle: on cancel, or after saveImage on completion, fireOperationComplete clears busy and
 * notifies listeners again. The single instance also tracks the image viewers that are still open.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import teamdev.jxcapture.ActiveWindowCapture;
import teamdev.jxcapture.CaptureOperation;
import teamdev.jxcapture.CaptureSettings;
import teamdev.jxcapture.DesktopCapture;
import teamdev.jxcapture.DrawableCapture;
import teamdev.jxcapture.ObjectOnScreenCapture;
import teamdev.jxcapture.RegionCapture;
import teamdev.jxcapture.controllers.ObjectOnScreenController;
import teamdev.jxcapture.controllers.RegionController;
import teamdev.jxcapture.events.CaptureAdapter;
import teamdev.jxcapture.painters.ObjectOnScreenPainter;
import teamdev.jxcapture.painters.RegionPainter;
import teamdev.jxcapture.positioners.DiagonalPositioner;
import teamdev.jxcapture.positioners.Positioner;
import teamdev.jxcapture.toolkit.DialogComponent;
import teamdev.jxcapture.toolkit.DrawableArea;
import teamdev.jxdesktop.win32.ui.Wnd;

public class CaptureOperations {
    private static CaptureOperations instance;

    private ApplicationSettings appSettings;
    private CaptureSettings captureSettings;
    /**
     * One listener object is shared by every operation started here, so all modes end in the same
     * save-and-notify path.
     */
    private CaptureListener listener;
    /**
     * Holds the open viewers; each viewer removes itself when its window is closed.
     */
    private List<ImageViewer> imageViewers;
    private List<CaptureOperationsListener> listeners;
    /**
     * True from the start of prepareOperation until fireOperationComplete runs.
     */
    private boolean busy;

    private CaptureOperations() {
        this.appSettings = ApplicationSettings.getInstance();
        this.captureSettings = CaptureSettings.getInstance();
        this.imageViewers = new LinkedList<ImageViewer>();
        this.listeners = new LinkedList<CaptureOperationsListener>();
        this.listener = new CaptureListener();
    }

    public static CaptureOperations getInstance() {
        // Created on the first call and reused afterwards.
        return instance == null ? instance = new CaptureOperations() : instance;
    }

    public void activeWindowCapture() {
        prepareOperation();
        CaptureOperation operation = new ActiveWindowCapture();
        operation.addCaptureListener(listener);
        waitBeforeCapture(operation);
    }

    public void objectCapture() {
        prepareOperation();
        ObjectOnScreenPainter painter = new ObjectOnScreenPainter();
        ObjectOnScreenController controller = new ObjectOnScreenController(painter);
        CaptureOperation operation = new ObjectOnScreenCapture(controller);
        operation.addCaptureListener(listener);
        waitBeforeCapture(operation);
    }

    /**
     * Like the other modes, but it also installs a RegionCaptureDialog on the drawable area and
     * gives it the same painter, so the dialog can read the region being selected.
     */
    public void regionCapture() {
        prepareOperation();
        RegionPainter painter = new RegionPainter();
        RegionController controller = new RegionController(painter);
        DrawableCapture operation = new RegionCapture(controller);
        DrawableArea drawableArea = operation.getDrawableArea();
        drawableArea.setDialogComponent(new RegionCaptureDialog(drawableArea, painter));
        operation.addCaptureListener(listener);
        waitBeforeCapture(operation);
    }

    public void desktopCapture() {
        prepareOperation();
        CaptureOperation operation = new DesktopCapture();
        operation.addCaptureListener(listener);
        waitBeforeCapture(operation);
    }

    public void addCaptureOperationsListener(CaptureOperationsListener listener) {
        // A listener that is already registered is ignored, so it is still notified once per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCaptureOperationsListener(CaptureOperationsListener listener) {
        listeners.remove(listener);
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Returns the live list rather than a copy; it changes as viewers open and close.
     */
    public List<ImageViewer> getActiveViewers() {
        return imageViewers;
    }

    private void fireOperationBegin() {
        // Set before the loop, so a listener that calls isBusy() already sees true.
        busy = true;
        for (CaptureOperationsListener listener : listeners) {
            listener.operationBegin();
        }
    }

    private void fireOperationComplete(boolean isCanceled) {
        busy = false;
        for (CaptureOperationsListener listener : listeners) {
            listener.operationComplete(isCanceled);
        }
    }

    private void prepareOperation() {
        // Listeners hear of the begin first; then the settings are copied and the window is
        // switched, all before the operation object exists.
        fireOperationBegin();
        updateSettings();
        restorePrevWindow();
    }

    private void updateSettings() {
        // The capture library reads the shared CaptureSettings, so the user's current choices are
        // copied in before each capture.
        captureSettings.setIncludeCursor(appSettings.isIncludeCursor());
        captureSettings.setCaptureTransparentWindow(appSettings.isCaptureTransparentWindows());
    }

    private void restorePrevWindow() {
        // When the list holds at least two windows, the one at index 1 is brought to the
        // foreground; with zero or one window nothing changes.
        List<Wnd> wins = teamdev.jxdesktop.win32.process.Process.getApplicationWindows();
        if (wins.size() > 1) {
            wins.get(1).setForeground();
        }
    }

    private void waitBeforeCapture(final CaptureOperation captureOperation) {
        if (appSettings.isDelayBeforeCapture()) {
            // The delay is divided by 1000 for the timer dialog, and integer division drops the
            // remainder. For example, 2500 gives 2 and 999 gives 0.
            int time = appSettings.getDelayTime() / 1000;
            new TimerDialog(time).show(new TimerDialog.TimerListener() {
                // After a cancelled countdown the operation never runs and its listener never
                // fires, so completion is reported here; otherwise busy would stay true.
                public void complete(boolean isCanceled) {
                    if (!isCanceled) {
                        captureOperation.execute();
                    } else {
                        fireOperationComplete(isCanceled);
                    }
                }
            });
        } else {
            captureOperation.execute();
        }
    }

    private void saveImage(BufferedImage image) {
        // Only the first enabled target is used, checked in the order viewer, file, clipboard;
        // with none enabled the image is not kept.
        if (appSettings.isCaptureToViewer()) {
            final ImageViewer viewer = new ImageViewer();
            // windowClosed fires only once the viewer window is disposed, and only then does it
            // leave the active list.
            viewer.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    imageViewers.remove(viewer);
                }
            });
            viewer.setImage(image);
            viewer.setVisible(true);
            viewer.toFront();
            imageViewers.add(viewer);
        } else if (appSettings.isCaptureToFile()) {
            // Auto-save builds a numbered name from the settings, and otherwise a file chooser
            // supplies the file; a null file skips writing without an error.
            File file = appSettings.isAutoSave() ? getFileBySettings() : getFileByChooser();
            try {
                if (file != null) {
                    String filename = file.getName();
                    // The extension is taken after the last dot. For example, "shot.v2.png" gives
                    // "png". A name with no dot, or one starting with its only dot, is not written
                    // at all; an extension that no image writer knows is an error.
                    int index = filename.lastIndexOf(".");

                    if (index > 0) {
                        String ext = filename.substring(index + 1);
                        if (!ImageIO.write(image, ext, file)) {
                            throw new IOException("No image writer for the format " + ext);
                        }
                    }
                }
            } catch (IOException e) {
                // The image is lost, so the user is told before the operation completes.
                e.printStackTrace();
                String title = ApplicationSettings.getResourceBundle()
                        .getString("CaptureOperations.Error.Save.Title");
                JOptionPane.showMessageDialog(null, file + "\n" + e.getMessage(), title,
                        JOptionPane.ERROR_MESSAGE);
            }
        } else if (appSettings.isCaptureToClipboard()) {
            copyToClipboard(image);
        }
    }

    private File getFileByChooser() {
        return new ImageFileChooser().saveImageFile();
    }

    private File getFileBySettings() {
        // The format chosen by index becomes the file extension, which saveImage later passes to
        // ImageIO as the format name.
        String selectedFormat = appSettings.getImageFormats()[appSettings.getImageFormatIndex()];
        String outputFolder = appSettings.getOutputFolder();
        File folder = new File(outputFolder);
        if (!folder.exists()) {
            folder.mkdir();
        }

        String templateFileName = appSettings.getTemplateFileName();
        int num = appSettings.getTemplateNumber();
        // The counter advances as soon as the name is built, so the next auto-save gets the next
        // number even if this write fails.
        appSettings.setTemplateNumber(num + 1);
        // Only the first "#" becomes the number. For example, template "shot#", number 7, folder
        // "out" and format "png" give out/shot7.png with the platform separator. A template
        // without "#" yields the same name every time.
        templateFileName = templateFileName.replaceFirst("#", Integer.toString(num));
        templateFileName = outputFolder + File.separator + templateFileName + "." + selectedFormat;

        return new File(templateFileName);
    }

    public void copyToClipboard(BufferedImage image) {
        Transferable transferable = new ImageTransferData(image);
        ClipboardOwner owner = new DemoClipboardOwner();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Clipboard clipboard = toolkit.getSystemClipboard();
        // Replaces the system clipboard contents with a transferable that holds a reference to the
        // image.
        clipboard.setContents(transferable, owner);
    }

    /**
     * Offers the image under a single flavor, DataFlavor.imageFlavor, and refuses any other
     * flavor.
     */
    private class ImageTransferData implements Transferable {
        private Image data;

        public ImageTransferData(Image image) {
            data = image;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{DataFlavor.imageFlavor};
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor.equals(DataFlavor.imageFlavor);
        }

        public Object getTransferData(DataFlavor flavor)
                throws UnsupportedFlavorException, IOException {
            if (DataFlavor.imageFlavor.equals(flavor)) {
                return data;
            } else {
                throw new UnsupportedFlavorException(flavor);
            }
        }
    }

    private class DemoClipboardOwner implements ClipboardOwner {
        public void lostOwnership(Clipboard clip, Transferable trans) {
            //nothing to do
        }
    }

    private class CaptureListener extends CaptureAdapter {
        public void cancel() {
            // Only the listeners are told, with isCanceled true; there is no image to save.
            fireOperationComplete(true);
        }

        public void complete(BufferedImage image) {
            // Saving runs before listeners hear of completion, so busy stays true while a viewer
            // opens, a file is written or a save error is shown.
            saveImage(image);
            fireOperationComplete(false);
        }
    }

    /**
     * Supplies the helper component shown on the drawable area during region selection, along with
     * its location and a DiagonalPositioner.
     */
    private class RegionCaptureDialog implements DialogComponent {
        private RegionPainter painter;
        private DrawableArea drawableArea;
        private HelperComponent helperDialog;

        public RegionCaptureDialog(DrawableArea drawableArea, RegionPainter painter) {
            this.drawableArea = drawableArea;
            this.painter = painter;
        }

        public int getInvisibleBorder() {
            return 10;
        }

        public JComponent createComponent() {
            // The helper is built from the drawable area's background image.
            helperDialog = new HelperComponent(drawableArea.getBackgroundImage());
            // Each mouse move or drag over the drawable area passes the pointer position and the
            // painter's current region to the helper, so it follows the selection as it changes.
            drawableArea.getComponent().addMouseMotionListener(new MouseMotionListener() {
                public void mouseDragged(MouseEvent e) {
                    updateDialogData(e.getPoint());
                }

                public void mouseMoved(MouseEvent e) {
                    updateDialogData(e.getPoint());
                }

                public void updateDialogData(Point pos) {
                    Rectangle rectangle = painter.getCurrentSelectedRegion();
                    helperDialog.updateComponent(pos, rectangle);
                }
            });
            return helperDialog;
        }

        public int getLocation() {
            return SwingConstants.CENTER;
        }

        public Positioner getPositioner() {
            return new DiagonalPositioner();
        }
    }

    /**
     * Told when an operation begins and again when it ends, with isCanceled telling whether it
     * produced an image.
     */
    public interface CaptureOperationsListener {
        void operationBegin();

        void operationComplete(boolean isCanceled);
    }
}
