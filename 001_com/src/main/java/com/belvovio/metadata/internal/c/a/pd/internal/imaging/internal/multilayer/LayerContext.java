package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.StreamAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.DataCache;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pagelayout.PageBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layers.LayerInfo;

/// <summary>
/// Represents the multi layer image context.
/// </summary>
public class LayerContext {
    /// <summary>
    /// The data source.
    /// </summary>
    private final BinaryReader source;
    /// <summary>
    /// The sourceStream.
    /// </summary>
    private final DataStream sourceStream;
    /// <summary>
    /// The layer sourceStream.
    /// </summary>
    private DataStream layerStream;
    /// <summary>
    /// The layer data source.
    /// </summary>
    private BinaryReader layerSource;
    /// <summary>
    /// The renderer.
    /// </summary>
    private final PageBuilder renderer;
    /// <summary>
    /// The data cache.
    /// </summary>
    private final DataCache cache;
    /// <summary>
    /// The layer info.
    /// </summary>
    private LayerInfo layerInfo;
    /// <summary>
    /// The layer offset.
    /// </summary>
    private long offset;
    /// <summary>
    /// A value indicating whether this <see cref="LayerContext"/> is enabled.
    /// </summary>
    private boolean enabled;

    /// <summary>
    /// Initializes a new instance of the <see cref="LayerContext"/> class.
    /// </summary>
    /// <param name="source">The source input stream.</param>
    /// <param name="renderer">The page renderer.</param>
    public LayerContext(BinaryReader source, PageBuilder renderer) {
        this.source = source;
        // The base stream is captured once here, so the background reader and stream always stay
        // paired.
        this.sourceStream = source.getBaseStream();
        this.renderer = renderer;
        // Each context owns its own cache; nothing here shares it with other contexts.
        this.cache = new DataCache();
    }

    /// <summary>
    /// Gets the source.
    /// An active source is BinaryReader for background if layer is not active or
    /// BinaryReader for current if layer is active.
    /// The active source is controlled by LayerContext.Enabled property.
    /// </summary>
    /// <value>The source.</value>
    public final BinaryReader getSource() {
        // The layer reader is returned only when the context is enabled and a layer is attached;
        // enabling without a layer still yields the background reader.
        return this.enabled && this.hasLayer() ? this.layerSource : this.source;
    }

    /// <summary>
    /// Gets the sourceStream.
    /// An active sourceStream is DataStream for background if layer is not active or
    /// DataStream for current if layer is active.
    /// The active source is controlled by LayerContext.Enabled property.
    /// </summary>
    /// <value>The source.</value>
    public final DataStream getSourceStream() {
        // Uses the same rule as getSource, so the active reader and the active stream always come
        // from the same side.
        return this.enabled && this.hasLayer() ? this.layerStream : this.sourceStream;
    }

    /// <summary>
    /// Gets the renderer.
    /// </summary>
    /// <value>The renderer.</value>
    public final PageBuilder getRenderer() {
        return this.renderer;
    }

    /// <summary>
    /// Gets the data cache.
    /// </summary>
    /// <value>The data cache.</value>
    public final DataCache getCache() {
        return this.cache;
    }

    /// <summary>
    /// Gets the layer offset.
    /// </summary>
    /// <value>The layer offset.</value>
    public final long getOffset() {
        return this.offset;
    }

    /// <summary>
    /// Gets or sets a value indicating whether this <see cref="LayerContext"/> is enabled.
    /// </summary>
    /// <value><c>true</c> if enabled; otherwise, <c>false</c>.</value>
    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    /// <summary>
    /// Gets a value indicating whether this instance has layer.
    /// </summary>
    /// <value><c>true</c> if this instance has layer; otherwise, <c>false</c>.</value>
    public final boolean hasLayer() {
        // A layer counts as attached exactly when layerStream is non-null; layerSource is not
        // checked.
        return this.layerStream != null;
    }

    /// <summary>
    /// Attaches the layer to specified offset.
    /// </summary>
    /// <param name="dataStream">The data sourceStream.</param>
    /// <param name="offset">The offset.</param>
    public final void attachLayer(DataStream dataStream, long offset) {
        // A null stream is ignored and any layer already attached stays in place.
        if (dataStream == null) {
            return;
        }
        // An existing layer is disposed before the new one replaces it, so its stream and layer
        // info are released.
        if (this.layerStream != null) {
            this.detachLayer();
        }

        // The adapter is given the negated offset; for an offset of 100, layer position 0 maps to
        // position 100 of the given stream, as long as the adapter adds its shift to positions.
        this.layerStream = new StreamAdapter(dataStream, -offset);
        this.layerSource = new BinaryReader(this.layerStream);

        // The layer reader copies the mode, flags, options and settings of the background reader,
        // so both read data the same way.
        this.layerSource.setMode(this.source.getMode());
        this.layerSource.setFlags(this.source.getFlags());

        this.layerSource.setOptions(this.source.getOptions());
        this.layerSource.setSettings(this.source.getSettings());

        // The offset is stored only after the reader is set up, and getOffset reports the last
        // attached layer.
        this.offset = offset;
        // The layer info is built over the adapted stream, so it sees positions relative to the
        // layer.
        this.layerInfo = new LayerInfo(this.layerStream);
    }

    /// <summary>
    /// Detaches the layer.
    /// </summary>
    public final void detachLayer() {
        // The reader is cleared even when no layer is attached, so calling this twice is harmless.
        this.layerSource = null;

        if (this.layerStream != null) {
            // The adapter is disposed here and the context owns it; whether the caller's stream is
            // disposed too depends on StreamAdapter.
            this.layerStream.dispose();
            this.layerStream = null;
            // layerInfo is always set together with layerStream in attachLayer, so it is non-null
            // inside this branch.
            this.layerInfo.release();
            this.layerInfo = null;
        }
    }
}
