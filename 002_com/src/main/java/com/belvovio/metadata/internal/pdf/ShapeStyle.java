package com.belvovio.metadata.internal.pdf;

/**
 * Shape appearance flags; both constructors start a shape locked with a line length of 250, and
 * all other flags false.
 */
public final class ShapeStyle extends StyleBase {
    private boolean inline;
    private boolean visible;
    private Rectangle2 rectangle;
    private boolean bold;
    private boolean italic;
    private boolean opaque;
    private boolean underline;
    private boolean enabled;

    /**
     * Gets whether shape is locked
     *
     * @return whether shape is locked
     */
    private boolean locked;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public boolean isInline() {
        return inline;
    }


    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    public Rectangle2 getRectangle() {
        return rectangle;
    }

    public void setRectangle(Rectangle2 rectangle) {
        this.rectangle = rectangle;
    }


    public boolean isBold() {
        return bold;
    }


    public boolean isItalic() {
        return italic;
    }


    public boolean isUnderline() {
        return underline;
    }


    public final boolean isEnabled() {
        return enabled;
    }


    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isLocked() {
        return this.locked;
    }
    public final void setLocked(boolean locked) {
        this.locked = locked;
    }


    /**
     * Gets or sets line length value of shape
     *
     * @return line length value
     */
    private int lineLength;

    public final int getLineLength() {
        return this.lineLength;
    }
    public final void setLineLength(int lineLength) {
        this.lineLength = lineLength;
    }


    public final boolean isTrimmed() {
        return this.trimmed;
    }

    private boolean trimmed;

    /**
     * Gets Preserve Spaces option
     *
     * @return Preserve Spaces option
     */
    final boolean isPreserveSpaces() {
        return this.preserveSpaces;
    }

    /**
     * Gets Preserve Spaces option
     *
     * @return Preserve Spaces option
     */
    private boolean preserveSpaces;
    private static boolean debugMode = false;

    /**
     * Gets line style value of shape
     *
     * @return line style value
     */
    private FontSettings.AngleRange lineStyle;

    FontSettings.AngleRange getLineStyle() {
        return this.lineStyle;
    }
    /**
     * Sets line style value of shape
     *
     * @param value Style value
     */

    final void setLineStyle(FontSettings.AngleRange value) {
        this.lineStyle = value;
    }


    /**
     * Gets opaque options
     *
     * @return Opaque options
     */
    boolean isOpaque() {
        return this.opaque;
    }

    /**
     * Sets opaque options
     *
     * @param value opaque value
     */
    void setOpaque(boolean value) {
        this.opaque = value;
    }

    /**
     * An inline shape starts with an empty rectangle instead of null, so getRectangle never
     * returns null from this constructor.
     */
    public ShapeStyle(boolean inline) {

        this.inline = inline;
        this.rectangle = Rectangle2.getEmpty();

        this.setLocked(true);
        this.setLineLength(250);
    }

    /**
     * The rectangle is stored as passed, so a null argument leaves getRectangle returning null.
     */
    public ShapeStyle(Rectangle2 rectangle) {

        this.inline = false;
        this.rectangle = rectangle;

        this.setLocked(true);
        this.setLineLength(250);
    }
}
