/*
 * Stand-in for the screen-capture library's capture settings, working on any Java desktop through
 * AWT. X has no layered windows to leave out of a capture, so the transparent-window flag is only
 * kept: every capture takes what the screen shows.
 */
package teamdev.jxcapture;

public class CaptureSettings {
    private static final CaptureSettings instance = new CaptureSettings();

    private boolean includeCursor;
    private boolean captureTransparentWindow;

    public static CaptureSettings getInstance() {
        return instance;
    }

    public boolean isIncludeCursor() {
        return includeCursor;
    }

    /**
     * With this on, a capture paints a pointer mark at the mouse position into the image.
     */
    public void setIncludeCursor(boolean includeCursor) {
        this.includeCursor = includeCursor;
    }

    public void setCaptureTransparentWindow(boolean captureTransparentWindow) {
        this.captureTransparentWindow = captureTransparentWindow;
    }
}
