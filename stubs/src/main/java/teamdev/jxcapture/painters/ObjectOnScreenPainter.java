/*
 * Stand-in for the screen-capture library's object-on-screen painter, working on any Java desktop
 * through AWT.
 */
package teamdev.jxcapture.painters;

public class ObjectOnScreenPainter extends Painter {
}
