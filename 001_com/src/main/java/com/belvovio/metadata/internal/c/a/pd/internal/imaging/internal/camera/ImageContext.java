package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

/**
 * Image context data.
 */
public class ImageContext {

    /**
     * Primary image parameters.
     */
    private ImageParams primary;
    /** Frame data. */
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raw.FrameData frame;
    /** Raw parser. */
    private RawParser secondary;
    /** Window data. */
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raw.WindowData window;
    /** Image options. */
    private ImageOptions options;

    /**
     * Initializes a new instance of ImageContext.
     */
    public ImageContext() {
        // Every member starts as a fresh non-null instance, so a new context can be read without
        // null checks until a setter stores null.
        this.frame = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raw.FrameData();
        this.primary = new ImageParams();
        this.window = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raw.WindowData();
        this.options = new ImageOptions();
        // The secondary slot holds its own new RawParser, separate from any parser held by a
        // RawImageData.
        this.secondary = new RawParser();
    }

    /**
     * Gets the primary image parameters.
     *
     * @return The parameters.
     */
    public ImageParams getPrimary() {
        return primary;
    }

    /**
     * Sets the primary image parameters.
     *
     * @param primary The parameters.
     */
    public void setPrimary(ImageParams primary) {
        this.primary = primary;
    }

    /**
     * Gets the frame data.
     *
     * @return The frame.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raw.FrameData getFrame() {
        return frame;
    }

    /**
     * Sets the frame data.
     *
     * @param frame The frame.
     */
    public void setFrame(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raw.FrameData frame) {
        // The setters store references as given and accept null, so a context can share its
        // members with other objects.
        this.frame = frame;
    }

    /**
     * Gets the raw parser.
     *
     * @return The parser.
     */
    public RawParser getSecondary() {
        return secondary;
    }

    /**
     * Sets the raw parser.
     *
     * @param secondary The parser.
     */
    public void setSecondary(RawParser secondary) {
        this.secondary = secondary;
    }

    /**
     * Gets the window data.
     *
     * @return The window.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raw.WindowData getWindow() {
        return window;
    }

    /**
     * Sets the window data.
     *
     * @param window The window.
     */
    public void setWindow(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raw.WindowData window) {
        this.window = window;
    }

    /**
     * Gets the image options.
     *
     * @return The options.
     */
    public ImageOptions getOptions() {
        return options;
    }

    /**
     * Sets the image options.
     *
     * @param options The options.
     */
    public void setOptions(ImageOptions options) {
        this.options = options;
    }
}
