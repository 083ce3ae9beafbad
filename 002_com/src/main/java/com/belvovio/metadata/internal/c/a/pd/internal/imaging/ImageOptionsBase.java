package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.MultiPageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.VectorRasterizationOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ManagedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StreamDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.sources.StreamSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.XmpPacketWrapper;

/**
 * Contains export options.
 */
public abstract class ImageOptionsBase extends DisposableObject {
    private boolean copyFlag;
    private IColorPalette palette;
    private Source source;
    private ResolutionSetting resolutionSettings;
    private VectorRasterizationOptions vectorRasterizationOptions;
    private int bufferSizeHint = 0;
    private MultiPageOptions multiPageOptions;
    protected XmpPacketWrapper xmpData;
    private boolean enabled;
    private ProgressEventHandler progressEventHandler;

    /**
     * Gets XMP metadata packet.
     *
     * @return XMP metadata packet wrapper.
     */
    public XmpPacketWrapper getXmpData() {
        throw new NotImplementedException();
    }

    /**
     * Sets XMP metadata packet.
     *
     * @param value XMP metadata packet wrapper.
     */
    public void setXmpData(XmpPacketWrapper value) {
        throw new NotImplementedException();
    }

    /**
     * Gets the data source.
     *
     * @return The data source.
     * @see Source
     * @see StreamSource
     */
    public Source getSource() {
        return source;
    }

    /**
     * Sets the data source. A previously set stream source is released.
     *
     * @param value The data source.
     * @see Source
     * @see StreamSource
     */
    public void setSource(Source value) {
        // Setting the same source again returns early, so the current stream is not released while
        // still in use.
        if (value == source) {
            return;
        }

        final Source oldSource = source;
        source = value;
        // A stream source gets its stream wrapped as a managed stream so it can later be released
        // through the disposer.
        final StreamSource streamSouce = TypeHelper.tryCast(value, StreamSource.class);
        if (streamSouce != null) {
            streamSouce.setStreamInternal(ManagedStream.wrap(streamSouce.getStream()));
        }
        // The previous source is released only after the new one is in place; non-stream sources
        // are ignored by releaseSource.
        releaseSource(oldSource);
    }

    /**
     * Gets a color palette used for export.
     *
     * @return Color palette.
     * @see IColorPalette
     */
    public IColorPalette getPalette() {
        return palette;
    }

    /**
     * Sets a color palette used for export.
     *
     * @param value Color palette.
     * @see IColorPalette
     */
    public void setPalette(IColorPalette value) {
        palette = value;
    }

    /**
     * Gets resolution settings.
     *
     * @return Resolution settings.
     * @see ResolutionSetting
     */
    public ResolutionSetting getResolutionSettings() {
        return resolutionSettings;
    }

    /**
     * Sets resolution settings.
     *
     * @param value Resolution settings.
     * @see ResolutionSetting
     */
    public void setResolutionSettings(ResolutionSetting value) {
        resolutionSettings = value;
    }

    /**
     * Returns whether export is enabled.
     *
     * @return True, when export is enabled.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets whether export is enabled.
     *
     * @param value True, when export is enabled.
     */
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Gets vector image rasterization options.
     *
     * @see VectorRasterizationOptions
     */
    public VectorRasterizationOptions getVectorRasterizationOptions() {
        return vectorRasterizationOptions;
    }

    /**
     * Sets vector image rasterization options.
     *
     * @see VectorRasterizationOptions
     */
    public void setVectorRasterizationOptions(VectorRasterizationOptions value) {
        vectorRasterizationOptions = value;
    }

    /**
     * Gets buffer size hint bytes for export operations.
     *
     * @return Hint value.
     */
    public final int getBufferSizeHint() {
        return bufferSizeHint;
    }

    /**
     * Sets buffer size hint bytes for export operations.
     *
     * @param value Hint value.
     */
    public final void setBufferSizeHint(int value) {
        bufferSizeHint = value;
    }

    /**
     * Gets additional options for multi-page image exports.
     *
     * @return Multi-page options.
     * @see MultiPageOptions
     */
    public MultiPageOptions getMultiPageOptions() {
        return multiPageOptions;
    }

    /**
     * Sets additional options for multi-page image exports.
     *
     * @param value Multi-page options.
     * @see MultiPageOptions
     */
    public void setMultiPageOptions(MultiPageOptions value) {
        multiPageOptions = value;
    }

    /**
     * Gets export progress event handler.
     */
    public final ProgressEventHandler getProgressEventHandler() {
        return progressEventHandler;
    }

    /**
     * Sets export progress event handler.
     */
    public final void setProgressEventHandler(ProgressEventHandler value) {
        progressEventHandler = value;
    }

    /**
     * Indicates whether this instance of <see cref="ImageOptionsBase"/> matches the <paramref name="fileFormat"/>
     *
     * @param fileFormat File format
     * @return Result of matching
     */
    public boolean matchesFormat(long fileFormat) {
        // Matches when the simple class name equals the name FileFormat gives for this value,
        // using the comparison mode passed as 4.
        return StringUtils.areEqualWithComparison(getClass().getSimpleName(), FileFormat.getName(FileFormat.class, fileFormat), (short) 4);
    }

    /**
     * Initializes a new instance of the {@link ImageOptionsBase} class.
     */
    protected ImageOptionsBase() {
    }

    /**
     * Initializes a new instance of the {@link ImageOptionsBase} class.
     *
     * @param imageOptions The image options object.
     */
    protected ImageOptionsBase(ImageOptionsBase imageOptions) {
        if (imageOptions == null) {
            throw new ArgumentNullException("imageOptions");
        }

        // The copy takes settings only; source, rasterization options, multi-page options and XMP
        // data are not copied here.
        copyFlag = imageOptions.copyFlag;
        palette = imageOptions.palette;
        // Goes through the getter, so a subclass override decides the copied value.
        resolutionSettings = imageOptions.getResolutionSettings();
        enabled = imageOptions.enabled;
        bufferSizeHint = imageOptions.bufferSizeHint;
        progressEventHandler = imageOptions.progressEventHandler;
    }

    /**
     * Initializes a new instance of the {@link ImageOptionsBase} class.
     *
     * @param image The image object.
     */
    protected ImageOptionsBase(Image image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        // Only the palette is taken from the image; the image is not retained.
        palette = image.getPalette();
    }

    protected abstract Object createClone();

    @Override
    protected void disposeManaged() {
        // Releases a stream source before clearing the field, so the same stream is not released
        // twice on repeated disposal.
        releaseSource(source);
        source = null;
        super.disposeManaged();
    }

    private static void releaseSource(Source value) {
        final StreamSource streamSource = TypeHelper.tryCast(value, StreamSource.class);
        if (streamSource != null) {
            try {
                // A disposed stream can throw here; that case is caught below and ignored.
                final ManagedStream ms = TypeHelper.tryCast(streamSource.getStream(), ManagedStream.class);
                // Skips streams that are already disposed or have no underlying source.
                if (ms != null && !ms.isDisposed() && ms.getSourceStream() != null) {
                    StreamDisposer.getInstance().release(ms);
                }
            } catch (ObjectDisposedException e) {
                // the stream is already disposed
            }
        }
    }

    /**
     * Fields are assigned by reference, so the clone and the original share the same source,
     * options objects and handler.
     */
    public ImageOptionsBase deepClone() {
        final ImageOptionsBase cloned = (ImageOptionsBase) createClone();
        cloned.source = source;
        cloned.vectorRasterizationOptions = vectorRasterizationOptions;
        cloned.multiPageOptions = multiPageOptions;
        cloned.xmpData = xmpData;
        cloned.progressEventHandler = progressEventHandler;
        return cloned;
    }
}
