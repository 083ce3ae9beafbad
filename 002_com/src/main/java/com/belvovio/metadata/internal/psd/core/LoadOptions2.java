package com.belvovio.metadata.internal.psd.core;

import com.belvovio.metadata.internal.imaging.core.psd.internal.readers.MemoryScope;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

/*
 * Contains options for loading images.
 */
public class LoadOptions2 implements com.belvovio.metadata.internal.imaging.core.psd.internal.options.compositingMode {
    /**
     * Created once per instance by the constructor and never replaced.
     */
    private final ClutBase settings;
    private int dataRecoveryMode;
    private Object tag;
    private boolean convertToRgb;
    private boolean ignoreErrors;
    private boolean useIccProfileConversion;
    private int recoveryFlags = 0x00000000;
    private MemoryScope readerState;
    private ChartShape thumbnailSettings;

    /**
     * The load options
     */
    public LoadOptions2() {
        // Defaults are recovery mode 1, no RGB conversion, errors not ignored and ICC conversion
        // on. Recovery mode, ignoreErrors and ICC conversion have no setters in this class, so
        // they keep these values.
        dataRecoveryMode = 1;
        settings = ClutBase.createDefault();
        convertToRgb = false;
        ignoreErrors = false;
        useIccProfileConversion = true;
    }

    /**
     * Gets the data recovery mode.
     */
    public int getDataRecoveryMode() {
        return dataRecoveryMode;
    }

    /**
     * Gets the loading options.
     */
    public ClutBase getSettings() {
        return settings;
    }

    /**
     * Gets a value indicating whether ICC profile conversion should be used.
     */
    public boolean getUseIccProfileConversion() {
        return useIccProfileConversion;
    }

    /**
     * Gets the recovery flags.
     */
    public final int getRecoveryFlags() {
        return this.recoveryFlags;
    }

    /**
     * Sets the recovery flags.
     */
    public final void setRecoveryFlags(int value) {
        this.recoveryFlags = value;
    }

    /**
     * Gets a user object associated with the {@code LoadOptions2} instance.
     */
    public Object getTag() {
        return tag;
    }

    /**
     * Sets a user object associated with the {@code LoadOptions2} instance.
     */
    public void setTag(Object value) {
        tag = value;
    }

    /**
     * Gets a value indicating whether to convert the image to RGB.
     * The default value is {@code false}.
     */
    public boolean isConvertToRgb() {
        return convertToRgb;
    }

    /**
     * Sets a value indicating whether to convert the image to RGB.
     */
    public void setConvertToRgb(boolean value) {
        convertToRgb = value;
    }

    /**
     * Sets the reader state.
     */
    public final void setReaderState(MemoryScope value) {
        // Stored only; this class has no getter for it.
        readerState = value;
    }

    @Override
    public ChartShape getThumbnailSettings() {
        return thumbnailSettings;
    }

    public void setThumbnailSettings(ChartShape value) {
        this.thumbnailSettings = value;
    }

    /**
     * A public field that stays null until a caller assigns it.
     */
    public GenericList<com.belvovio.metadata.internal.imaging.core.psd.internal.blocks.compositingMode> layerBlocks;
}
