package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.ResolutionSetting;
import com.belvovio.metadata.internal.c.a.cd.Source;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.MultiPageOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.settings.ExporterSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.streams.StreamWrapper;
import com.belvovio.metadata.internal.c.a.cd.sources.StreamSource;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;

/**
 * Represents base settings for images.
 */
public abstract class ImageOptionsBase2 extends DisposableObject {
    /**
     * The alpha flag
     */
    private boolean hasAlphaFlag;
    private IColorPalette colorPalette;
    private Source source;
    /**
     * The resolution.
     */
    private ResolutionSetting resolution;
    /**
     * The exporter settings.
     */

    private ExporterSettings formatSettings;
    /**
     * The index of the page to load.
     */
    private int pageIndex = 0;

    /**
     * The multi page save options.
     */

    private MultiPageOptions multiPageOptions;
    /**
     * The XMP packet.
     */

    protected XmpPacketWrapper xmpPacket;
    /**
     * The is locked
     */
    private boolean locked;
    private boolean owned;

    /**
     * The state
     */
    private OptionsState state;

    /**
     * Initializes a new instance of the {@link ImageOptionsBase2} class.
     */
    protected ImageOptionsBase2() {
    }

    /**
     * Initializes a new instance of the {@link ImageOptionsBase2} class.
     *
     * @param imageOptions The image options to clone.
     */
    protected ImageOptionsBase2(ImageOptionsBase2 imageOptions) {
        // The copy constructor copies only the alpha flag, palette and resolution; source,
        // settings and state are not carried over.
        if (imageOptions == null) {
            throw new ArgumentNullException("imageOptions");
        }
        hasAlphaFlag = imageOptions.hasAlphaFlag;
        colorPalette = imageOptions.colorPalette;
        resolution = imageOptions.getResolution();
    }

    /**
     * Initializes a new instance of the {@link ImageOptionsBase2} class.
     *
     * @param image The raster image to initialize settings from.
     */
    protected ImageOptionsBase2(RasterImage2 image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        colorPalette = image.getPalette();
    }

    /**
     * Always returns null and the setter ignores its value; the protected xmpPacket field is kept
     * separately, and copy() copies it.
     */
    public XmpPacketWrapper getXmpPacket() {
        return null;
    }

    public void setXmpPacket(XmpPacketWrapper value) {

    }

    /**
     * Gets the data source.
     *
     * @return The data source.
     */
    public Source getSource() {
        return source;
    }

    /**
     * Sets the data source.
     *
     */
    public void setSource(Source value) {
        // Assigning the same source again returns early, so its stream is neither rewrapped nor
        // released.
        if (value == source) {
            return;
        }
        Source oldSource = source;
        source = value;
        StreamSource streamSource = TypeConverter.cast(value, StreamSource.class);
        if (streamSource != null) {
            // Stream sources are wrapped so they can later be released through StreamDisposer.
            streamSource.setStream(StreamWrapper.wrap(streamSource.getStream()));
        }
        // The old source is released only after the new one is installed. Releasing first could
        // free a stream that the new source shares.
        releaseSourceStream(oldSource);
    }

    /**
     * Gets the color palette.
     *
     * @return The color palette.
     */
    public IColorPalette getColorPalette() {
        return colorPalette;
    }

    /**
     * Sets the color palette.
     *
     */
    public void setColorPalette(IColorPalette value) {

        colorPalette = value;
    }

    /**
     * Gets the resolution.
     *
     * @return The resolution.
     */
    public ResolutionSetting getResolution() {
        return resolution;
    }

    /**
     * Sets the resolution.
     *
     */
    public void setResolution(ResolutionSetting value) {

        resolution = value;
    }

    /**
     * Gets the is locked.
     *
     * @return The is locked.
     */
    public final boolean isLocked() {
        return locked;
    }

    /**
     * Sets the is locked.
     *
     * @param value The is locked.
     */
    public final void setLocked(boolean value) {

        locked = value;
    }

    /**
     * Gets the exporter settings.
     *
     * @return The settings.
     */

    public ExporterSettings getFormatSettings() {
        return formatSettings;
    }

    /**
     * Sets the exporter settings.
     *
     */
    public void setFormatSettings(ExporterSettings value) {

        formatSettings = value;
    }

    /**
     * Gets the index of the page to load.
     *
     * @return The index of the page to load.
     */
    public final int getPageIndex() {
        return pageIndex;
    }

    /**
     * Sets the index of the page to load.
     *
     * @param value The index of the page to load.
     */
    public final void setPageIndex(int value) {

        pageIndex = value;
    }

    /**
     * Gets the multi page save options.
     *
     * @return The multi page save options.
     */

    public MultiPageOptions getMultiPageOptions() {
        return multiPageOptions;
    }

    /**
     * Sets the multi page save options.
     *
     */
    public void setMultiPageOptions(MultiPageOptions value) {

        multiPageOptions = value;
    }

    /**
     * Gets whether this instance is owned.
     *
     * @return <c>true</c> if this instance is owned.
     */
    public final boolean isOwned() {
        return owned;
    }

    /**
     * Sets whether this instance is owned.
     *
     * @param value <c>true</c> if this instance is owned.
     */
    public final void setOwned(boolean value) {

        owned = value;
    }

    /**
     * Gets the state.
     *
     * @return The state.
     */
    public final OptionsState getState() {
        return state;
    }

    /**
     * Sets the state.
     *
     */
    public final void setState(OptionsState value) {

        state = value;
    }

    /**
     * Determines whether format supports image options
     *
     * @param format The format.
     * @return Value indicating if format is supported
     */
    public boolean supportsFormat(long format) {
        // The match is based on this class's simple name compared with the format's name under
        // mode 4 of StringHelper.matches.
        return StringHelper.matches(this.getClass().getSimpleName(), FileFormat.getName(FileFormat.class, format), (short) 4);
    }

    /**
     * Clears managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // Releases the source stream before clearing the reference, so the stream cannot be leaked
        // by dropping the only pointer to it.
        releaseSourceStream(source);
        source = null;
        super.releaseManagedResources();
    }

    private static void releaseSourceStream(Source source) {
        // Does nothing for null or non-stream sources. It skips wrappers that are already disposed
        // or have no inner stream.
        StreamSource streamSource = TypeConverter.cast(source, StreamSource.class);
        try {
            if (streamSource != null) {
                StreamWrapper streamWrapper = TypeConverter.cast(streamSource.getStream(), StreamWrapper.class);
                if (streamWrapper != null) {
                    if (!streamWrapper.isDisposed() && streamWrapper.getInnerStream() != null) {
                        StreamDisposer.getInstance().release(streamWrapper);
                    }
                }
            }
        } catch (ObjectDisposedException e) {
            // the stream is already disposed
        }
    }

    /**
     * A shallow copy: the source and settings objects are shared with this instance. The palette,
     * resolution, page index, alpha flag, lock flag and owned flag are not copied.
     */
    public ImageOptionsBase2 copy() {
        ImageOptionsBase2 copy = (ImageOptionsBase2) newInstance();
        copy.source = source;
        copy.formatSettings = formatSettings;
        copy.multiPageOptions = multiPageOptions;
        copy.xmpPacket = xmpPacket;
        copy.state = state;
        return copy;
    }


    /**
     * Must return a fresh instance of the concrete subclass, because copy() casts the result to
     * ImageOptionsBase2.
     */
    protected abstract Object newInstance();

}
