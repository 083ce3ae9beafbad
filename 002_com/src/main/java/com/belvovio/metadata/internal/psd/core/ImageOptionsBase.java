package com.belvovio.metadata.internal.psd.core;

import com.belvovio.metadata.internal.imaging.core.psd.imageoptions.BitStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ObjectDisposedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DateValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.defaults.Default;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.sources.StreamSource;

/**
 * Provides information about settings which can be used when saving an image.
 */
public abstract class ImageOptionsBase extends DisposableBase implements Cloneable {

    /**
     * The format starts as the Default instance's name and has no setter here.
     */
    private String format = Default.getInstance().getName();
    private boolean enabled;
    private int mode = 0;
    private Report source;
    private FormatSettings sourceStream;
    protected com.belvovio.metadata.internal.imaging.core.psd.xmp.XmpMetadata xmpData;
    private com.belvovio.metadata.internal.imaging.core.psd.imageoptions.ClutBase colorOptions;
    private Resolution colorProfile;
    private BitStream loadState;
    private boolean disposed;
    private boolean loaded;
    private ChartShape thumbnailSettings;

    protected ImageOptionsBase() {
        super();
    }


    /**
     * Initializes a new instance of the ImageOptionsBase class.
     *
     * @param imageOptions The source image options.
     */
    protected ImageOptionsBase(ImageOptionsBase imageOptions) {
        if (imageOptions == null) {
            throw new ArgumentNullException("imageOptions");
        }

        // The copy constructor takes only enabled, source and color profile. Every other field
        // keeps its initial value: the default format, mode 0 and null references.
        this.enabled = imageOptions.enabled;
        this.source = imageOptions.source;
        this.colorProfile = imageOptions.getColorProfile();
    }

    /**
     * Initializes a new instance with default settings.
     *
     * @param image the source image.
     */
    protected ImageOptionsBase(BrushSource image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        // The source stored is the image's container, not the image itself.
        this.source = image.getContainer();
    }

    /**
     * Gets the format of the export operation.
     */
    public String getFormat() {
        return this.format;
    }

    /**
     * Not supported; always throws.
     */
    public com.belvovio.metadata.internal.imaging.core.psd.xmp.XmpMetadata getXmpData(){
         // The getter also throws, so xmpData is reachable only from subclasses and copyOptions.
         throw new UnsupportedFeatureException();
    }

    /**
     * Not supported; always throws.
     */
    public void setXmpData(com.belvovio.metadata.internal.imaging.core.psd.xmp.XmpMetadata value){
        throw new UnsupportedFeatureException();
    }

    /**
     * Gets additional source as a stream.
     */
    public final FormatSettings getSourceStream() {
        return this.sourceStream;
    }

    /**
     * Sets additional source as a stream, releasing the previous one.
     */
    public final void setSourceStream(FormatSettings sourceStream) {
        // The old stream is released before the new one is stored, even when the same value is
        // passed again.
        releaseSourceStream(this.sourceStream);

        this.sourceStream = sourceStream;

        // Values that are not a StreamSource are stored without date tracking.
        StreamSource streamSource = TypeUtils.castTo(sourceStream, StreamSource.class);
        if (streamSource != null) {
            // the lookup reports the found value through a one-element array
            DateValue[] dates = {null};
            // An existing date for the stream is reset and reused; otherwise the Disposer creates
            // one. Either way the StreamSource receives it.
            boolean found = DateValue.tryGetDate(streamSource.getStream(), dates);

            DateValue date = dates[0];
            if (found) {
                date.reset();
            } else {
                date = Disposer.getInstance().create(streamSource.getStream());
            }
            streamSource.setDate(date);
        }
    }

    /**
     * Gets the image source.
     */
    public Report getSource() {
        return this.source;
    }

    public void setSource(Report source) {
        this.source = source;
    }

    /**
     * Gets the image color profile.
     */
    public Resolution getColorProfile() {
        return this.colorProfile;
    }

    /**
     * Sets the image color profile.
     */
    public void setColorProfile(Resolution colorProfile) {
        this.colorProfile = colorProfile;
    }

    /**
     * Reports only the flag written by setDisposed.
     */
    final boolean isDisposed2() {
        return this.disposed;
    }

    /**
     * Sets the disposing state.
     */
    public final void setDisposed(boolean value) {
        this.disposed = value;
    }

    /**
     * Gets the loading state of the image.
     */
    public final BitStream getLoadState() {
        return this.loadState;
    }

    /**
     * Sets the loading state of the image.
     */
    public final void setLoadState(BitStream value) {
        this.loadState = value;
    }

    /**
     * Gets the mode.
     */
    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    /**
     * Gets the color options.
     */
    public final com.belvovio.metadata.internal.imaging.core.psd.imageoptions.ClutBase getColorOptions() {
        return this.colorOptions;
    }

    public final void setColorOptions(com.belvovio.metadata.internal.imaging.core.psd.imageoptions.ClutBase value) {
        this.colorOptions = value;
    }

    /**
     * Gets a value indicating whether the image is loaded.
     */
    public final boolean isLoaded() {
        return this.loaded;
    }

    public final ChartShape getThumbnailSettings() {
        return thumbnailSettings;
    }

    public final void setThumbnailSettings(ChartShape value) {
        thumbnailSettings = value;
    }


    @Override
    protected void releaseManagedResources() {
        // The source stream is released before the base class releases its own resources.
        this.releaseSourceStream(getSourceStream());
        super.releaseManagedResources();
    }

    private void releaseSourceStream(FormatSettings value) {
        StreamSource streamSource = TypeUtils.castTo(value, StreamSource.class);
        // An ObjectDisposedException here is swallowed, so releasing an already disposed stream
        // does not break disposal.
        try {
            if (streamSource != null) {
                // The stream goes to the Disposer only when it is itself a DateValue with a
                // non-null target.
                DateValue date = TypeUtils.castTo(streamSource.getStream(), DateValue.class);
                if (date != null && date.getTarget() != null) {
                    Disposer.getInstance().add(date);
                }
            }
        } catch (ObjectDisposedException e) {
            // do nothing
        }
    }

    public ImageOptionsBase getSource2() {
        // Returns a shallow copy made by cloneState.
        return TypeUtils.castTo(cloneState(), ImageOptionsBase.class);
    }

    /**
     * Returns a shallow copy of the current instance.
     */
    public ImageOptionsBase cloneOptions() {
        try {
            // A shallow copy, so reference fields such as sourceStream and colorOptions are shared
            // with the original.
            return (ImageOptionsBase) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns a shallow copy of the current instance, as {@link Object#clone()} does.
     */
    protected Object cloneState() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the copy of ImageOptionsBase.
     */
    public ImageOptionsBase copyOptions() {
        // The copy shares the same stream, load state, color options, XMP data and thumbnail
        // settings objects with this instance.
        ImageOptionsBase ioClone = (ImageOptionsBase) cloneState();
        ioClone.sourceStream = sourceStream;
        ioClone.setLoadState( loadState );
        ioClone.setColorOptions( colorOptions );
        ioClone.xmpData = xmpData;
        ioClone.setThumbnailSettings( thumbnailSettings );

        return ioClone;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // CloneNotSupportedException is never thrown from here; cloneOptions turns it into
        // IllegalStateException.
        return cloneOptions();
    }
}
