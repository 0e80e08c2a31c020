/*
 * Shows one image centred in a label and rescales it to preset zoom steps or to fit a size, always
 * starting from the unscaled source. setImage must come first. It stores the source and one
 * percent of its width and height, which zoomTo multiplies by the percent chosen from a list read
 * from resources. currentIndex tracks the step, and defaultIndex stands for actual size.
 * ImagePanel flushes each shown image when a new one replaces it.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class ImageComponent extends JPanel {
    private ImagePanel imagePanel;
    private int[] percents;
    private int defaultIndex;
    private int currentIndex;
    private double percentWidth;
    private double percentHeight;
    private BufferedImage originImage;
    private Image fastImage;

    public ImageComponent() {
        imagePanel = new ImagePanel();
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(ImageComponent.class);

        setLayout(new BorderLayout());
        add(imagePanel, BorderLayout.CENTER);
        setName("imageComponent");

        // Both indexes start at the resource value. percents is sized by the "percents.legth" key
        // and filled from "percents[0]", "percents[1]" and so on.
        currentIndex = defaultIndex = resourceMap.getInteger("defaultIndex");
        percents = new int[resourceMap.getInteger("percents.legth")];

        for (int i = 0; i < percents.length; i++) {
            percents[i] = resourceMap.getInteger("percents[" + i + "]");
        }
        resourceMap.injectComponents(this);
    }

    public void setImage(File image) throws Exception {
        setImage(ImageIO.read(image));
    }

    public void setImage(BufferedImage image) {
        initialize(image);

        // A same-size SCALE_FAST copy is shown now and reused by actualSize(), while originImage
        // keeps the source for scaling and saving.
        fastImage = image.getScaledInstance(image.getWidth(), image.getHeight(), Image.SCALE_FAST);
        imagePanel.updateImage(fastImage);
    }

    public void saveImage(File output) throws Exception {
        String filename = output.getName();
        int index = filename.lastIndexOf(".");
        // The extension is the text after the last dot; for example, "view.jpg" gives "jpg".
        String ext = filename.substring(index + 1);

        // Writes the unscaled source, so zooming or fitting never changes what is saved.
        ImageIO.write(originImage, ext, output);
    }

    public void zoomIn() {
        if (canZoomIn()) {
            zoomTo(++currentIndex);
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            zoomTo(--currentIndex);
        }
    }

    public boolean canZoomIn() {
        // Zoom steps are bounded by the index range of percents, and zoomIn and zoomOut move one
        // step at a time.
        return currentIndex != percents.length - 1;
    }

    public boolean canZoomOut() {
        return currentIndex != 0;
    }

    public int[] getPercents() {
        return percents;
    }

    public void actualSize() {
        // Shows the cached same-size copy instead of scaling again.
        imagePanel.updateImage(fastImage);
        currentIndex = defaultIndex;
    }

    /**
     * currentIndex is left unchanged, so a later zoom step continues from the last step, not from
     * the fitted size.
     */
    public void fitToWindow(Dimension bounds) {
        int originWidth = originImage.getWidth();
        int originHeight = originImage.getHeight();
        Dimension scaledDim = getScaledDimension(new Dimension(originWidth, originHeight),
                bounds);
        Image scaledImage =
                originImage.getScaledInstance(scaledDim.width, scaledDim.height, Image.SCALE_FAST);

        imagePanel.updateImage(scaledImage);
    }

    public void dispose() {
        imagePanel.dispose();
        imagePanel = null;

        // Releases the source's pixel resources and drops the references to both the panel and the
        // image.
        originImage.flush();
        originImage = null;
    }

    public void zoomTo(int index) {
        Image scaledImage = originImage;
        // The index must be a valid position in percents, because it is stored and used without a
        // check.
        currentIndex = index;
        // At defaultIndex the source is shown unscaled; any other index scales from the source.
        // For example, a 400 x 300 image at 150 percent gives 4.0 * 150 = 600 by 3.0 * 150 = 450.
        if (currentIndex != defaultIndex) {
            int width = (int) (percentWidth * percents[index]);
            int height = (int) (percentHeight * percents[index]);

            scaledImage = originImage.getScaledInstance(width, height, Image.SCALE_FAST);
        }

        imagePanel.updateImage(scaledImage);
    }

    public BufferedImage getImage() {
        return originImage;
    }

    private static Dimension getScaledDimension(Dimension imgSize, Dimension boundary) {
        // For example, a 1600 x 900 image in 800 x 800 bounds: 1.78 is greater than 1.0, so the
        // width becomes 800 and the height 800 / 1.78 = 450.
        double aspect_ratio = (double) imgSize.width / imgSize.height;

        int new_width;
        int new_height;

        // fit the side that limits the image, keeping the aspect ratio
        if (aspect_ratio > (double) boundary.width / boundary.height) {
            new_width = boundary.width;
            new_height = (int) (new_width / aspect_ratio);
        } else {
            new_height = boundary.height;
            new_width = (int) (new_height * aspect_ratio);
        }

        // A very thin image can round one side down to 0, so that side is raised to 1 when the
        // boundary allows any size there. For example, 5000 x 2 in 100 x 100 gives 100 x 0, then
        // 100 x 1.
        if (new_width == 0 && boundary.width > 0) {
            new_width = 1;
        }

        if (new_height == 0 && boundary.height > 0) {
            new_height = 1;
        }

        return new Dimension(new_width, new_height);
    }

    private void initialize(BufferedImage image) {
        // One percent of each side, kept as a double, so zoomTo needs just one multiplication per
        // side.
        percentWidth = image.getWidth() / 100.0;
        percentHeight = image.getHeight() / 100.0;
        originImage = image;
    }

    public class ImagePanel extends JLabel {
        private ImageIcon imageIcon;

        public ImagePanel() {
            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
        }

        public void updateImage(Image image) {
            // The outgoing image is flushed to free its pixel data before the new icon is set;
            // with no icon yet there is nothing to release.
            if (imageIcon != null) {
                dispose();
            }
            imageIcon = new ImageIcon(image);
            setIcon(imageIcon);
        }

        public void dispose() {
            if (imageIcon != null) {
                imageIcon.getImage().flush();
                imageIcon = null;
            }
        }
    }
}
