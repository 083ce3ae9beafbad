package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ImageData;

/**
 * Data structure for a single shot session.
 */
public class ShotSession {

    /** Number of exposure slots. */
    public static final int POOL_SIZE = 10;

    /** Image data buffer. */
    private ImageData buffer;
    /** Slot reader. */
    private SlotReader reader;
    /** Exposure slots. */
    private ExposureSettings[] slots;
    /** Session settings. */
    private  SessionConfig config;

    /**
     * Initializes a new instance of ShotSession.
     */
    public ShotSession() {
        // The constructor fills every slot, so getSlots() never holds null entries until a caller
        // replaces the array through setSlots.
        this.slots = new ExposureSettings[POOL_SIZE];
        this.config = new SessionConfig();
        this.buffer = new ImageData();
        // The loop runs over slots.length rather than POOL_SIZE, so it stays right if the array
        // size changes.
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new ExposureSettings();
        }
    }

    /**
     * Gets the image data buffer.
     *
     * @return The buffer.
     */
    public ImageData getBuffer() {
        return buffer;
    }

    /**
     * Sets the image data buffer.
     *
     * @param buffer The buffer.
     */
    public void setBuffer(ImageData buffer) {
        this.buffer = buffer;
    }

    /**
     * Gets the slot reader.
     *
     * @return The reader.
     */
    public SlotReader getReader() {
        return reader;
    }

    /**
     * Sets the slot reader.
     *
     * @param reader The reader.
     */
    public void setReader(SlotReader reader) {
        this.reader = reader;
    }

    /**
     * Gets the exposure slots.
     *
     * @return The slots array.
     */
    public ExposureSettings[] getSlots() {
        return slots;
    }

    /**
     * Sets the exposure slots.
     *
     * @param slots The slots array.
     */
    public void setSlots(ExposureSettings[] slots) {
        // No length check is made, so the array may differ from POOL_SIZE and may contain nulls.
        this.slots = slots;
    }

    /**
     * Gets the session settings.
     *
     * @return The config.
     */
    public SessionConfig getConfig() {
        return config;
    }

    /**
     * Sets the session settings.
     *
     * @param config The config.
     */
    public void setConfig(SessionConfig config) {
        this.config = config;
    }
}
