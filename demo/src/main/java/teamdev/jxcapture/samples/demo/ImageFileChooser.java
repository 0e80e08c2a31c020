package teamdev.jxcapture.samples.demo;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A save dialog that offers the image formats of the settings.
 */
public class ImageFileChooser extends JFileChooser {
    public ImageFileChooser() {
        setAcceptAllFileFilterUsed(false);
        for (String format : ApplicationSettings.getInstance().getImageFormats()) {
            addChoosableFileFilter(new FileNameExtensionFilter(format.toUpperCase(), format));
        }
        // With the all-files filter off, this array holds only the format filters, so the settings
        // must list at least one format.
        setFileFilter(getChoosableFileFilters()[0]);
    }

    /**
     * Returns the chosen file, with the chosen format's extension added when its name has none, or
     * null when the dialog is cancelled.
     */
    public File saveImageFile() {
        if (showSaveDialog(null) != APPROVE_OPTION) {
            return null;
        }
        File file = getSelectedFile();
        // A name with no dot, or with only a leading one such as ".png", gets the extension:
        // "shot" becomes "shot.png".
        if (file.getName().lastIndexOf('.') <= 0) {
            String format = ((FileNameExtensionFilter) getFileFilter()).getExtensions()[0];
            file = new File(file.getPath() + "." + format);
        }
        return file;
    }
}
