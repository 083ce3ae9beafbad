package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

/**
 * Frame information.
 */
public class FrameInfo {

    /**
     * These fields are plain storage with no validation; zero, negative and null values are kept
     * as they are.
     */
    private int width;
    private int height;
    private int channels;
    /**
     * The timestamp is a long, so its value is not truncated to 32 bits; its unit is not set
     * anywhere in this class.
     */
    private long timestamp;
    private int flags;
    private String label;

    /**
     * Gets frame width.
     * @return The width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets frame width.
     * @param width The width.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Gets frame height.
     * @return The height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Sets frame height.
     * @param height The height.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Gets number of color channels.
     * @return The channels count.
     */
    public int getChannels() {
        return channels;
    }

    /**
     * Sets number of color channels.
     * @param channels The channels count.
     */
    public void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * Gets timestamp.
     * @return The timestamp.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets timestamp.
     * @param timestamp The timestamp.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Gets frame flags.
     * @return The flags.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Sets frame flags.
     * @param flags The flags.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Gets frame label.
     * @return The label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets frame label.
     * @param label The label.
     */
    public void setLabel(String label) {
        this.label = label;
    }
}
