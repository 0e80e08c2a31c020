/*
 * Holds the demo's capture and save options in one static instance that callers reach through
 * getInstance, so a value set in one place is what the next reader sees. Fields start from fixed
 * defaults: the viewer destination, a 3000 ms delay, the user's home folder, the template
 * "capture#" numbered from 1, and the first image format. Setters store values exactly as given,
 * with no range or null checks, so callers must pass values that make sense.
 */
package teamdev.jxcapture.samples.demo;

import java.util.ResourceBundle;

/**
 * The demo's settings, held in memory in one shared instance.
 */
public class ApplicationSettings {
    /**
     * Where a captured image goes; one at a time.
     */
    public enum Destination {
        VIEWER, FILE, CLIPBOARD
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static final ApplicationSettings instance = new ApplicationSettings();
    /**
     * imageFormatIndex indexes into this array, so 0 selects png and 3 selects gif;
     * getImageFormats returns the array itself.
     */
    private static final String[] imageFormats = {"png", "jpg", "bmp", "gif"};

    private Destination destination = Destination.VIEWER;
    private boolean includeCursor;
    private boolean captureTransparentWindows;
    private boolean delayBeforeCapture;
    /**
     * Milliseconds. setDelayTime stores any int unchecked; the 60000 from getMaxDelayTime is a
     * separate fixed figure.
     */
    private int delayTime = 3000;
    private boolean autoSave;
    /**
     * Read once from the user.home system property when the instance is built.
     */
    private String outputFolder = System.getProperty("user.home");
    private String templateFileName = "capture#";
    /**
     * Replaces the # in the template; CaptureOperationsTest expects an auto-saved capture to use
     * this number and then raise it by one, e.g. 5 becomes 6.
     */
    private int templateNumber = 1;
    private int imageFormatIndex;

    public static ApplicationSettings getInstance() {
        return instance;
    }

    /**
     * The texts of the settings dialog, and the title of the error shown when a capture is not
     * saved.
     */
    public static ResourceBundle getResourceBundle() {
        // Looked up on each call; ResourceBundle caches loaded bundles, and a missing bundle
        // throws MissingResourceException.
        return ResourceBundle.getBundle("teamdev.jxcapture.samples.demo.resources.Settings");
    }

    public Destination getDestination() {
        return destination;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    /**
     * The three isCaptureTo checks compare against the single destination field, so only one of
     * them is true at a time, and none if destination was set to null.
     */
    public boolean isCaptureToViewer() {
        return destination == Destination.VIEWER;
    }

    public boolean isCaptureToFile() {
        return destination == Destination.FILE;
    }

    public boolean isCaptureToClipboard() {
        return destination == Destination.CLIPBOARD;
    }

    public boolean isIncludeCursor() {
        return includeCursor;
    }

    public void setIncludeCursor(boolean includeCursor) {
        this.includeCursor = includeCursor;
    }

    public boolean isCaptureTransparentWindows() {
        return captureTransparentWindows;
    }

    public void setCaptureTransparentWindows(boolean captureTransparentWindows) {
        this.captureTransparentWindows = captureTransparentWindows;
    }

    public boolean isDelayBeforeCapture() {
        return delayBeforeCapture;
    }

    public void setDelayBeforeCapture(boolean delayBeforeCapture) {
        this.delayBeforeCapture = delayBeforeCapture;
    }

    /**
     * In milliseconds.
     */
    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * A constant, not stored in a field, so no setter can change it.
     */
    public int getMaxDelayTime() {
        return 60000;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public String getOutputFolder() {
        return outputFolder;
    }

    public void setOutputFolder(String outputFolder) {
        this.outputFolder = outputFolder;
    }

    /**
     * The file name without its extension; the first # stands for the template number.
     */
    public String getTemplateFileName() {
        return templateFileName;
    }

    public void setTemplateFileName(String templateFileName) {
        this.templateFileName = templateFileName;
    }

    public int getTemplateNumber() {
        return templateNumber;
    }

    public void setTemplateNumber(int templateNumber) {
        this.templateNumber = templateNumber;
    }

    public String[] getImageFormats() {
        return imageFormats;
    }

    public int getImageFormatIndex() {
        return imageFormatIndex;
    }

    public void setImageFormatIndex(int imageFormatIndex) {
        this.imageFormatIndex = imageFormatIndex;
    }
}
