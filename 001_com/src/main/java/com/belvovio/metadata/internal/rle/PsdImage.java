/*
 * Models a layered PSD document as five parts: header, color data, image resources, layer and mask
 * info, and image data. It keeps these parts in step with the layer list and with the base class
 * dD. Constructors either build fresh parts around a wrapped path, stream, source or blank canvas,
 * or adopt parts already read, and initializeFromParts then wires up thumbnails, the XMP packet
 * and the pixel data source. Editing operations that take layerLock apply a change to every layer
 * when layers exist, then set the header to the resulting extent through resizeInternal; most of
 * them fall back to the base class when the image is flat. Saving in c(Stream) copies the attached
 * bytes unchanged when header.k() holds and a data container exists; otherwise it syncs the
 * palette, XMP and layer resources and writes each part in sequence. Two monitors are used, d_3
 * from the base class and the public layerLock, and getSyncLock picks an attached container's root
 * when there is one.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.DitheringMethod;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aE;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.c.a.cd.internal.N.av;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.c.a.cd.internal.V.da;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.bK;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.bR;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.bW;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.bX;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.bq;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.bx;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.cJ;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.co;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.cq;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.dA;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.dD;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.dG;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.dJ;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.dh;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.di;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.dj;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.du;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.et;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ar;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ax;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.bG;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.R;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.aB;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.an;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ao;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.at;
import com.belvovio.metadata.internal.c.a.cd.sources.StreamSource;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Represents a PSD file.
 */
public final class PsdImage extends dD {
    /**
     * Default PSD alignment value.
     */
    public static final int DefaultAlignment = 6;
    /**
     * Default encoding.
     */
    public static final String DefaultEncoding = "Windows-1251";
    /**
     * The sync lock.
     */
    public final Object layerLock = new Object();
    // synchronization object
    private final Object syncLock = new Object();
    /**
     * Assigned only in initializeFromParts, from the j() flag of tC.e load options. When true, the
     * decoded data source is attached directly instead of a ps.u.b built from this image.
     */
    private boolean pendingUpdate;
    /**
     * Built at the end of initializeFromParts from the layer and mask info's g(). The constructors
     * that go through initializeNew or initializeBlank leave it null.
     */
    private R renderCache;
    /**
     * Assigned from V.a(this) in initializeFromParts; null for images made by the other
     * constructors.
     */
    private com.belvovio.metadata.internal.rle.V cacheState;
    /**
     * The five document parts. initializeFromParts rejects a null for any of them, and
     * releaseManagedResources sets them all to null, so members that dereference them fail after
     * the image is released.
     */
    private com.belvovio.metadata.internal.c.a.cd.internal.rY.i header;
    private com.belvovio.metadata.internal.c.a.cd.internal.rY.a colorData;
    private com.belvovio.metadata.internal.c.a.cd.internal.rY.d imageResources;
    private com.belvovio.metadata.internal.c.a.cd.internal.rY.e layerInfo;
    private com.belvovio.metadata.internal.c.a.cd.internal.rY.c imageData;
    /**
     * Passed to pg.m.a whenever palette resources are rebuilt, and to imageResources.a when the
     * resource block is written during save.
     */
    private int compressionFlag;
    /**
     * Records isCompactPalette of the last palette given to updatePalette. Saving compares it with
     * the current palette's flag and rebuilds the palette resources when the two differ.
     */
    private boolean compactPalette;
    /**
     * Null until set or first read. getActiveLayer then stores the first layer here, so later
     * layer changes do not move it.
     */
    private com.belvovio.metadata.internal.c.a.cd.internal.rv.u activeLayer;
    /**
     * The three thumbnail sources are filled from the thumbnail resource according to color mode
     * in initializeFromParts. Only the secondary and primary ones are handed to imageData.a to
     * build the pixel data source.
     */
    private StreamSource primarySource;
    private StreamSource secondarySource;
    private StreamSource tertiarySource;
    /**
     * Computed once per instance by createDefaultName when the object is constructed.
     */
    private String displayName = createDefaultName();

    /**
     * Create new instance of psd image from image file.
     *
     * @param path     Path to image file.
     */
    public PsdImage(String path) {
        // Default parameter chain: color mode 3, 8 bits per channel, 4 channels, compression flag
        // 6, compression method 0. The stream, source and size constructors pass the same
        // defaults.
        this(path, (short) 3, (short) 8, (short) 4, 6, (short) 0);
    }

    /**
     * Create new instance of psd image from source and use specific color mode, bit depth, channel cont, compression flag and compression method.
     *
     * @param path               The file path.
     * @param colorMode          Color mode.
     * @param bitDepth           BitDepth.
     * @param channelCount       Number of channels.
     * @param compressionFlag    Compression flag.
     * @param compressionMethod  Compression method.
     */
    public PsdImage(String path, short colorMode, short bitDepth, short channelCount, int compressionFlag, short compressionMethod) {
        // The path is wrapped in a dJ, and initializeNew disposes that wrapper if setup throws, so
        // a failed constructor does not keep the wrapper open.
        initializeNew(new dJ(path), colorMode, bitDepth, channelCount, compressionFlag, compressionMethod);
    }

    /**
     * Create new instance of psd image from image source .
     *
     * @param stream  Image source.
     */
    public PsdImage(InputStream stream) {
        // The Java stream is adapted through Stream.fromJava and then follows the same default
        // chain as the package-private Stream constructor.
        this(Stream.fromJava(stream));
    }

    PsdImage(Stream stream) {
        this(stream, (short) 3, (short) 8, (short) 4, 6, (short) 0);
    }

    /**
     * Create new instance of psd image from image source and use specific color mode, bit depth, channel cont, compression flag and compression method.
     *
     * @param stream             Image source.
     * @param colorMode          Color mode.
     * @param bitDepth           BitDepth.
     * @param channelCount       Number of channels.
     * @param compressionFlag    Compression flag.
     * @param compressionMethod  Compression method.
     */
    public PsdImage(InputStream stream, short colorMode, short bitDepth, short channelCount, int compressionFlag, short compressionMethod) {
        this(Stream.fromJava(stream), colorMode, bitDepth, channelCount, compressionFlag, compressionMethod);
    }

    PsdImage(Stream stream, short colorMode, short bitDepth, short channelCount, int compressionFlag, short compressionMethod) {
        // Shares initializeNew with the path and source constructors; only the way the dJ wrapper
        // is built differs.
        initializeNew(new dJ(stream), colorMode, bitDepth, channelCount, compressionFlag, compressionMethod);
    }

    /**
     * Create new instance of psd image from an image.
     *
     * @param source             PSD image source.
     */
    public PsdImage(dG source) {
        this(source, (short) 3, (short) 8, (short) 4, 6, (short) 0);
    }

    /**
     * Create new instance of psd image.
     *
     * @param source             Image source.
     * @param colorMode          Color mode.
     * @param bitDepth           BitDepth.
     * @param channelCount       Number of channels.
     * @param compressionFlag    Compression flag.
     * @param compressionMethod  Compression method.
     */
    public PsdImage(dG source, short colorMode, short bitDepth, short channelCount, int compressionFlag, short compressionMethod) {
        initializeNew(new dJ(source), colorMode, bitDepth, channelCount, compressionFlag, compressionMethod);
    }

    /**
     * Create new instance of psd image.
     *
     * @param width   The width.
     * @param height  The height.
     */
    public PsdImage(int width, int height) {
        // Passes a null palette. initializeBlank accepts that here only because mode 3 is neither
        // 2 nor 8, the modes that require a palette.
        this(width, height, null, (short) 3, (short) 8, (short) 4, 6, (short) 0);
    }

    /**
     * Create new instance of psd image.
     *
     * @param width              The width.
     * @param height             The height.
     * @param palette            Color palette.
     * @param colorMode          Color mode.
     * @param bitDepth           BitDepth.
     * @param channelCount       Number of channels.
     * @param compressionFlag    Compression flag.
     * @param compressionMethod  Compression method.
     */
    public PsdImage(int width, int height, IColorPalette palette, short colorMode, short bitDepth, short channelCount, int compressionFlag, short compressionMethod) {
        initializeBlank(width, height, palette, colorMode, bitDepth, channelCount, compressionFlag, compressionMethod);
    }

    private PsdImage(com.belvovio.metadata.internal.c.a.cd.internal.rY.i header,
            com.belvovio.metadata.internal.c.a.cd.internal.rY.a colorData,
            com.belvovio.metadata.internal.c.a.cd.internal.rY.d imageResources,
            com.belvovio.metadata.internal.c.a.cd.internal.rY.e layerInfo,
            com.belvovio.metadata.internal.c.a.cd.internal.rY.c imageData, IColorPalette palette, int compressionFlag, cJ loadOptions, boolean forceUpdate) {
        // The palette goes to the base class first; only then are the parts validated and
        // installed, so a null part throws after the base is built.
        super(palette);
        initializeFromParts(header, colorData, imageResources, layerInfo, imageData, compressionFlag, loadOptions, forceUpdate);
    }

    /**
     * Gets Xmp packet.
     *
     * @return Xmp packet.
     */
    @Override
    public XmpPacketWrapper L() {
        // The packet field is shared with initializeFromParts, which fills it from the XMP
        // resource, and with c(Stream), which writes it back as a resource on save.
        synchronized (d_3) {
            return o_6;
        }
    }

    /**
     * Sets Xmp packet.
     *
     * @param value  Xmp packet.
     */
    @Override
    public void a(XmpPacketWrapper value) {
        synchronized (d_3) {
            o_6 = value;
        }
    }

    @Override
    public long q() {
        return 64L;
    }

    // true when a layer, or the image itself, has more channels than its color mode needs
    @Override
    public boolean bR_() {
        com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
        // With layers present the answer is delegated: the first layer reporting true decides, and
        // if none does the header is never consulted.
        if (layers.length > 0) {
            for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u l : layers) {
                if (l.bR_())
                    return true;
            }
            return false;
        }
        // Only layerless images reach this point. For example, mode 4 with 5 channels gives true,
        // mode 3 with 3 channels gives false, and any mode other than 1, 3 or 4 gives false
        // through the last line.
        short colorMode = header.i();
        short channelCount = header.e();
        if (colorMode == 3 && channelCount > 3)
            return true;
        if (colorMode == 4 && channelCount > 4)
            return true;
        return colorMode == 1 && channelCount > 1;
    }

    /**
     * Gets the horizontal image resolution.
     *
     * @return The horizontal image resolution.
     */
    @Override
    public double Y() {
        synchronized (d_3) {
            com.belvovio.metadata.internal.c.a.cd.internal.rU.u[] resource = {null};
            // imageResources.a fills the one-element array and returns whether a matching resource
            // exists; rr is read only when it does. Without the resource the horizontal value
            // defaults to 72.0.
            boolean found = imageResources.a(com.belvovio.metadata.internal.c.a.cd.internal.rU.u.class, resource);
            com.belvovio.metadata.internal.c.a.cd.internal.rU.u rr = resource[0];
            if (found) {
                return rr.b().c();
            }
            return 72.0;
        }
    }

    /**
     * Sets the horizontal image resolution.
     *
     * @param value the horizontal image resolution.
     */
    @Override
    public void c(double value) {
        synchronized (d_3) {
            com.belvovio.metadata.internal.c.a.cd.internal.rU.u[] resource = {null};
            // Unlike the getter, a missing resource is an error: the setter throws rather than
            // creating one. It writes the b() side, the same side that Y() reads.
            boolean failed = !imageResources.a(com.belvovio.metadata.internal.c.a.cd.internal.rU.u.class, resource);
            com.belvovio.metadata.internal.c.a.cd.internal.rU.u rr = resource[0];
            if (failed) {
                throw new PsdImageException("ResolutionInfo resource not found and can not set proper resolution");
            }
            rr.b(new com.belvovio.metadata.internal.c.a.cd.internal.rU.g(value));
        }
    }

    /**
     * Gets the vertical image resolution.
     *
     * @return The vertical image resolution.
     */
    @Override
    public double X() {
        synchronized (d_3) {
            com.belvovio.metadata.internal.c.a.cd.internal.rU.u[] resource = {null};
            // Mirrors Y() but reads the a() side of the same resource, again with 72.0 when the
            // resource is absent.
            boolean found = imageResources.a(com.belvovio.metadata.internal.c.a.cd.internal.rU.u.class, resource);
            com.belvovio.metadata.internal.c.a.cd.internal.rU.u rr = resource[0];
            if (found) {
                return rr.a().c();
            }
            return 72.0;
        }
    }

    /**
     * Sets the vertical image resolution.
     *
     * @param value the vertical image resolution.
     */
    @Override
    public void b(double value) {
        synchronized (d_3) {
            com.belvovio.metadata.internal.c.a.cd.internal.rU.u[] resource = {null};
            // Mirrors c(double), writing the a() side that X() reads, and throws when no such
            // resource exists.
            boolean failed = !imageResources.a(com.belvovio.metadata.internal.c.a.cd.internal.rU.u.class, resource);
            com.belvovio.metadata.internal.c.a.cd.internal.rU.u rr = resource[0];
            if (failed) {
                throw new PsdImageException("ResolutionInfo resource not found and can not set proper resolution");
            }
            rr.a(new com.belvovio.metadata.internal.c.a.cd.internal.rU.g(value));
        }
    }

    /**
     * Gets the primary image source.
     *
     * @return The primary image source.
     */
    public StreamSource getPrimarySource() {
        synchronized (d_3) {
            return primarySource;
        }
    }

    /**
     * Sets the primary image source.
     *
     * @param value the primary image source.
     */
    public void setPrimarySource(StreamSource value) {
        synchronized (d_3) {
            primarySource = value;
        }
    }

    /**
     * Gets the secondary image source.
     *
     * @return The secondary image source.
     */
    public StreamSource getSecondarySource() {
        synchronized (d_3) {
            return secondarySource;
        }
    }

    /**
     * Sets the secondary image source.
     *
     * @param value the secondary image source.
     */
    public void setSecondarySource(StreamSource value) {
        synchronized (d_3) {
            secondarySource = value;
        }
    }

    /**
     * Gets the tertiary image source.
     *
     * @return The tertiary image source.
     */
    public StreamSource getTertiarySource() {
        synchronized (d_3) {
            return tertiarySource;
        }
    }

    /**
     * Sets the tertiary image source.
     *
     * @param value the tertiary image source.
     */
    public void setTertiarySource(StreamSource value) {
        synchronized (d_3) {
            tertiarySource = value;
        }
    }

    /**
     * Gets a value representing the color mode of the document.
     *
     * @return Color mode of the document
     */
    public short getColorMode() {
        synchronized (d_3) {
            return this.header.i();
        }
    }

    /**
     * Sets a value representing the color mode of the document.
     *
     * @param value Color mode of the document
     */
    public void setColorMode(short value) {
        synchronized (d_3) {
            // The header mode is changed first. removeMaskedLayers then drops rw.a layers and, if
            // any were removed, calls setLayers, which also resizes the image.
            header.c(value);
            removeMaskedLayers();
        }
    }

    /**
     * Gets the compression method.
     *
     * @return The compression method.
     */
    public short getCompressionMethod() {
        synchronized (d_3) {
            // The compression method is held by the image data part, not the header, and
            // getSaveOptions reports it from there.
            return this.imageData.a();
        }
    }

    /**
     * Gets the number of color channels.
     *
     * @return Number of color channels.
     */
    public int getChannelCount() {
        synchronized (d_3) {
            return this.header.e();
        }
    }

    /**
     * Gets the number of bits per channel.
     *
     * @return Number of bits per channel.
     */
    public int getBitDepth() {
        synchronized (d_3) {
            return this.header.h();
        }
    }

    /**
     * Returns array of PsdResource objects contained in image resources block.
     *
     * @return Array of PsdResource objects.
     */
    public Q[] getResources() {
        synchronized (d_3) {
            return this.imageResources.b();
        }
    }

    /**
     * Sets array of PsdResource objects contained in image resources block.
     *
     * @param value Array of PsdResource objects.
     */
    public void setResources(Q[] value) {
        synchronized (d_3) {
            // Replaces the whole resource block. Values such as resolution and rotation are looked
            // up in this block, so resources left out of the array make those getters fall back to
            // their defaults.
            imageResources.a(value);
        }
    }

    /**
     * Gets compression flag.
     *
     * @return Compression flag.
     */
    public int getCompressionFlag() {
        synchronized (d_3) {
            return this.compressionFlag;
        }
    }

    /**
     * Set compression flag.
     *
     * @param value Compression flag.
     */
    public void setCompressionFlag(int value) {
        synchronized (d_3) {
            this.compressionFlag = value;
        }
    }

    /**
     * Gets the width in pixels.
     *
     * @return The width in pixels.
     */
    @Override
    public int g() {
        return this.header.g();
    }

    /**
     * Gets the height in pixels.
     *
     * @return The height in pixels.
     */
    @Override
    public int f() {
        return this.header.f();
    }

    /**
     * Gets the stride.
     *
     * @return The stride.
     */
    @Override
    public int e() {
        synchronized (d_3) {
            com.belvovio.metadata.internal.c.a.cd.internal.rY.i header = this.header;
            // bE.d is given bits per pixel and 32; for example, 4 channels at 8 bits pass 32 and
            // 32.
            return bE.d(header.e() * header.h(), 32);
        }
    }

    /**
     * Gets the layers of the image.
     *
     * @return The layers of the image.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] getLayers() {
        synchronized (d_3) {
            // A snapshot from layerInfo.a(); it becomes an empty array once layerInfo is null.
            return getLayersSnapshot();
        }
    }

    /**
     * Sets the layers of the image.
     *
     * @param value The layers of the image.
     */
    public void setLayers(com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] value) {
        synchronized (d_3) {
            // A null array also makes replaceLayers rebuild the data source from imageData. A
            // non-empty array triggers resizeInternal at the current width and height, which
            // resets the source to a ps.u.b over this image.
            replaceLayers(value);
            if (value != null && value.length > 0) {
                resizeInternal(g(), f());
            }
        }
    }

    /**
     * Gets the layer additional info.
     *
     * @return The layer additional infos.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.layers.K[] getLayerInfos() {
        synchronized (d_3) {
            // The array of layer additional-info entries lives in the layer and mask info part;
            // removeEmptyLayerInfo and ensureSmartInfo both edit it through these accessors.
            return this.layerInfo.b();
        }
    }

    /**
     * Sets the layer additional info.
     *
     * @param value The layer additional infos.
     */
    public void setLayerInfos(com.belvovio.metadata.internal.c.a.cd.internal.layers.K[] value) {
        synchronized (d_3) {
            this.layerInfo.a(value);
        }
    }

    /**
     * Gets the global layer mask info.
     *
     * @return The global layer mask info.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rv.q getLayerMaskInfo() {
        synchronized (d_3) {
            return this.layerInfo.c();
        }
    }

    /**
     * Returns boolean value indicating whether image flattened image contains transparency mask.
     *
     * @return boolean value indicating whether image flattened image contains transparency mask.
     */
    public boolean hasTransparencyMask() {
        synchronized (d_3) {
            return this.layerInfo.d();
        }
    }

    /**
     * Sets boolean value indicating whether image flattened image contains transparency mask.
     *
     * @param value boolean value indicating whether image flattened image contains transparency mask.
     */
    public void setTransparencyMask(boolean value) {
        synchronized (d_3) {
            this.layerInfo.a(value);
        }
    }

    /**
     * The current, active layer.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rv.u getActiveLayer() {
        synchronized (d_3) {
            verifyNotDisposed();

            // Lazy default: the first layer is stored and returned. A layerless image throws here,
            // while setActiveLayer(null) only clears the field, so the next read picks the first
            // layer again.
            if (this.activeLayer == null) {
                com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = this.layerInfo.a();
                if (layers.length > 0) {
                    this.activeLayer = layers[0];
                } else {
                    throw new PsdImageException("There is no active layer and no layers in image. Please note: indexed and duatone PSD images do not contain layers at all.");
                }
            }
            return this.activeLayer;
        }
    }

    public void setActiveLayer(com.belvovio.metadata.internal.c.a.cd.internal.rv.u value) {
        synchronized (d_3) {
            verifyNotDisposed();

            // A layer whose j() is not this image is rejected; null is allowed and clears the
            // choice.
            if (value != null && value.j() != this) {
                throw new PsdImageException("The active layer cannot be set as it belongs to another image.");
            }
            this.activeLayer = value;
        }
    }

    /**
     * <p>Checks if image contains at most one layer.</p>
     *
     * @return True if image has one layer only
     */
    public boolean hasAtMostOneLayer() {
        synchronized (d_3) {
            // Takes d_3 and then layerLock, and returns true for zero or one layer.
            synchronized (layerLock) {
                com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
                return (layers.length == 1) || (layers.length == 0);
            }
        }
    }

    @Override
    public du V() {
        return this.header.j();
    }

    /**
     * Gets a value representing current rotation angle;
     *
     * @return Current rotation angle degree
     */
    public int getRotationAngle() {
        com.belvovio.metadata.internal.c.a.cd.internal.rU.i[] resource = {null};
        // Uses the same one-element lookup as the resolution getters, returning 90 when the
        // rotation resource is absent.
        boolean found = this.imageResources.a(com.belvovio.metadata.internal.c.a.cd.internal.rU.i.class, resource);
        com.belvovio.metadata.internal.c.a.cd.internal.rU.i rr = resource[0];
        if (found) {
            return rr.a();
        } else {
            return 90;
        }
    }

    /**
     * Sets a value representing current rotation angle; values must be in range between 0 and 359.
     *
     * @param value Current rotation angle degree
     */
    public void setRotationAngle(int value) {
        // The range is checked before the lookup, so 360 or -1 throw even when no rotation
        // resource exists; when the resource is missing, a valid value is not stored.
        if (value < 0 || value > 359) {
            throw new ArgumentOutOfRangeException("value", "Value must be in range between 0 and 359.");
        }
        com.belvovio.metadata.internal.c.a.cd.internal.rU.i[] resource = {null};
        boolean found = this.imageResources.a(com.belvovio.metadata.internal.c.a.cd.internal.rU.i.class, resource);
        com.belvovio.metadata.internal.c.a.cd.internal.rU.i rr = resource[0];
        if (found) {
            rr.a(value);
        }
    }

    /**
     * Gets the image cache.
     */
    public R getImageCache() {
        return renderCache;
    }

    /**
     * Gets the image cache state.
     */
    public com.belvovio.metadata.internal.rle.V getCompositeCache() {
        return cacheState;
    }

    public com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] getLayersSnapshot() {
        // Null-safe read used throughout, so layer loops run zero times after release instead of
        // failing.
        return layerInfo != null ? layerInfo.a() : new com.belvovio.metadata.internal.c.a.cd.internal.rv.u[0];
    }

    public void replaceLayers(com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers) {
        // The layer array is handed to layerInfo unchanged. Passing null also resets the base data
        // source from imageData when image data is still present.
        if (layerInfo != null) {
            layerInfo.a(layers);
        }
        if (layers == null && imageData != null) {
            a(imageData.a(secondarySource, primarySource, null));
        }
    }

    @Override
    public boolean s() {
        // Goes through getLayers and therefore takes d_3; with no layers the result is false.
        for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : getLayers()) {
            if (layer.s()) {
                return true;
            }
        }

        return false;
    }

    public com.belvovio.metadata.internal.c.a.cd.internal.rY.e getLayerAndMaskInfo() {
        synchronized (d_3) {
            return layerInfo;
        }
    }

    public String getDisplayName() {
        // Display name access is guarded by getSyncLock rather than d_3, so it takes a different
        // monitor from the other accessors.
        synchronized (getSyncLock()) {
            return this.displayName;
        }
    }

    public void setDisplayName(String value) {
        synchronized (getSyncLock()) {
            this.displayName = value;
        }
    }

    public com.belvovio.metadata.internal.c.a.cd.internal.rY.i getHeader() {
        return this.header;
    }

    public void setHeader(com.belvovio.metadata.internal.c.a.cd.internal.rY.i value) {
        // No lock is taken here. g(), f(), the stride and most operations read this header
        // directly, so a swap changes them at once.
        this.header = value;
    }

    public Object getSyncLock() {
        // Prefers the attached data container's root, so code locking here contends with other
        // users of that container; the private object is used only when no container is attached.
        return getDataStreamContainer() != null ? getDataStreamContainer().getSyncRoot() : this.syncLock;
    }

    public boolean isPendingUpdate() {
        return pendingUpdate;
    }

    /**
     * Add specific layer to image.
     *
     * @param layer      Layer
     */
    public void addLayer(com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer) {
        appendLayer(layer);
    }

    public com.belvovio.metadata.internal.c.a.cd.internal.rv.u linkLayer(com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer,
            com.belvovio.metadata.internal.c.a.cd.internal.rv.u referenceLayer) {
        // Only links the layer to referenceLayer through a(); the layer is not added to the
        // image's layer list.
        referenceLayer.a(layer);
        return layer;
    }

    /**
     * Flattens the PSD image.
     */
    public void flatten() {
        // The first pass runs dj.a over the full bounds with a dh wrapped around a di adapter of
        // this image, before the merged layer exists.
        Rectangle extent = c();
        di imageAdapter = new di(this);
        dj.a(extent, new dh(this, imageAdapter));

        // createNamedLayer names the layer "Background" and sizes it to the image. Its index comes
        // from findMaxGroupId, which is 2 when there are no layers.
        com.belvovio.metadata.internal.c.a.cd.internal.rv.u flattenedLayer = createNamedLayer(findMaxGroupId());

        flattenedLayer.a((bX) this);
        flattenedLayer.l(extent);

        // The merged layer is filled with opaque white over its own bounds before anything is
        // composited onto it.
        com.belvovio.metadata.internal.c.a.cd.internal.qz.i filler = new com.belvovio.metadata.internal.c.a.cd.internal.qz.i(flattenedLayer,
                Color.getWhite().toArgb());
        dj.a(flattenedLayer.c(), filler);

        // 1852797549 is the 'norm' blend mode key
        bK[] renderers = new bK[]{
                new com.belvovio.metadata.internal.c.a.cd.internal.layers.V(this, extent, 1852797549L, (byte) 255),
                new di(flattenedLayer)
        };

        // The chain runs a V renderer over this image with the normal blend key and opacity byte
        // 255, then a di over the merged layer; dj.a drives both across the image bounds.
        com.belvovio.metadata.internal.c.a.cd.internal.rv.o chain = new com.belvovio.metadata.internal.c.a.cd.internal.rv.o(renderers);
        dj.a(extent, new dh(flattenedLayer, chain));

        // Each old layer is disposed through an iterator over a copy of the layer array. The
        // iterator itself is disposed in finally when it is an aq.
        Iterator iterator = new List<>(getLayers()).iterator();
        try {
            while (iterator.hasNext()) {
                ((com.belvovio.metadata.internal.c.a.cd.internal.rv.u) iterator.next()).dispose();
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
        // The merged layer becomes the only layer; setLayers then resizes to the current
        // dimensions, which leaves the size unchanged and resets the data source.
        setLayers(new com.belvovio.metadata.internal.c.a.cd.internal.rv.u[]{flattenedLayer});

        // v(2) is applied to the merged layer only after it is installed as the image's layer.
        flattenedLayer.v(2);
    }

    /**
     * Add the new layer to image.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rv.u addNewLayer() {
        // Example: on a layerless image nextLayerIndex gives 2, and appendLayer first inserts a
        // Background layer with index 1, leaving [Background, "Layer 2"], both canvas-sized.
        int index = nextLayerIndex();
        com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer = createLayerOfSize(index, aX.a(new String[]{"Layer ", av.b(index)}), g(), f());
        appendLayer(layer);
        return layer;
    }

    /**
     * Add the new text layer to image.
     *
     * @param text       Text
     * @param textBounds Bounds rectangle of layer
     */
    public ao addTextLayer(String text, Rectangle textBounds) {
        // The text layer factory gets the next index and the layer and mask info part. The text is
        // set again through o_ after the layer is appended.
        ao result = com.belvovio.metadata.internal.c.a.cd.internal.rs.e.a(nextLayerIndex(), this.layerInfo, text, textBounds);
        appendLayer(result);
        result.o_(text);
        return result;
    }

    /**
     * Add the new brightness layer to image.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rw.n addBrightnessLayer() {
        int index = nextLayerIndex();
        // Adjustment layers are built by the rs.a factories from the header and the next index,
        // then go through appendLayer, which attaches them to this image and runs prepareLayer.
        com.belvovio.metadata.internal.c.a.cd.internal.rw.n brightnessLayer = com.belvovio.metadata.internal.c.a.cd.internal.rs.a.c(this.header, index);
        appendLayer(brightnessLayer);
        return brightnessLayer;
    }

    /**
     * Add the new color fill layer to image.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rw.o addFillLayer() {
        // A fill layer is a solid layer with angle 0 and scale 0; the gradient form below keeps
        // scale 0 but uses the given angle, and both use alignment 1.
        return addSolidLayer(0.0F, 0.0F, 1.0F);
    }

    /**
     * Add the new gradient layer to image.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rw.o addGradientLayer(float angle) {
        return addSolidLayer(angle, 0.0F, 1.0F);
    }

    /**
     * Add the new solid layer to image.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rw.o addSolidLayer(float angle, float scale) {
        return addSolidLayer(angle, scale, 1.0F);
    }

    /**
     * Add the new solid layer to image.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rw.o addSolidLayer(float angle, float scale, float alignment) {
        int index = nextLayerIndex();
        com.belvovio.metadata.internal.c.a.cd.internal.rw.o solidLayer = com.belvovio.metadata.internal.c.a.cd.internal.rs.a.a(this.header, index, angle, scale, alignment);
        appendLayer(solidLayer);
        return solidLayer;
    }

    /**
     * Add the new curves layer to image.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rw.p addCurvesLayer() {
        int index = nextLayerIndex();
        com.belvovio.metadata.internal.c.a.cd.internal.rw.p curvesLayer = com.belvovio.metadata.internal.c.a.cd.internal.rs.a.f(this.header, index);
        appendLayer(curvesLayer);
        return curvesLayer;
    }

    /**
     * Add the new levels layers.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rw.k addLevelsLayer() {
        int index = nextLayerIndex();
        com.belvovio.metadata.internal.c.a.cd.internal.rw.k levelsLayer = com.belvovio.metadata.internal.c.a.cd.internal.rs.a.g(this.header, index);
        appendLayer(levelsLayer);
        return levelsLayer;
    }

    /**
     * Add the new hue layer.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rw.r addHueLayer() {
        int index = nextLayerIndex();
        com.belvovio.metadata.internal.c.a.cd.internal.rw.r hueLayer = com.belvovio.metadata.internal.c.a.cd.internal.rs.a.h(this.header, index);
        appendLayer(hueLayer);
        return hueLayer;
    }

    /**
     * Add the new color filter layer to image.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rw.w addColorLayer(Color color) {
        int index = nextLayerIndex();
        com.belvovio.metadata.internal.c.a.cd.internal.rw.w colorFilterLayer = com.belvovio.metadata.internal.c.a.cd.internal.rs.a.e(this.header, index);
        // The color is applied before the layer is appended, so prepareLayer already sees the
        // configured filter.
        colorFilterLayer.d(color);
        appendLayer(colorFilterLayer);
        return colorFilterLayer;
    }

    /**
     * Add the new color balance layer to image.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rw.e addBalanceLayer() {
        int index = nextLayerIndex();
        com.belvovio.metadata.internal.c.a.cd.internal.rw.e balanceLayer = com.belvovio.metadata.internal.c.a.cd.internal.rs.a.d(this.header, index);
        appendLayer(balanceLayer);
        return balanceLayer;
    }

    /**
     * Add the new rectangle layer to image.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rw.d addRectangleLayer(int width, int height) {
        int index = nextLayerIndex();
        // The width and height go to the factory as given; they are not checked against the image
        // size.
        com.belvovio.metadata.internal.c.a.cd.internal.rw.d rectangleLayer = com.belvovio.metadata.internal.c.a.cd.internal.rs.a.a(this.header, index, width, height);
        appendLayer(rectangleLayer);
        return rectangleLayer;
    }

    /**
     * Add the new exposure layer to image.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rw.q addExposureLayer() {
        int index = nextLayerIndex();
        com.belvovio.metadata.internal.c.a.cd.internal.rw.q exposureLayer = com.belvovio.metadata.internal.c.a.cd.internal.rs.a.a(this.header, index);
        appendLayer(exposureLayer);
        return exposureLayer;
    }

    /**
     * Add the new vibrance layer to image.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rw.c addVibranceLayer() {
        int index = nextLayerIndex();
        com.belvovio.metadata.internal.c.a.cd.internal.rw.c vibranceLayer = com.belvovio.metadata.internal.c.a.cd.internal.rs.a.b(this.header, index);
        appendLayer(vibranceLayer);
        return vibranceLayer;
    }

    /**
     * Add section layer to given position.
     *
     * @param name        Name
     * @param position    Position
     * @param isOpenGroup Boolean value indicating whether group of layers is open
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.rv.z addSectionLayer(String name, int position, boolean isOpenGroup) {
        com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
        // Position may equal the layer count, which places the new pair after every existing
        // layer; anything outside 0 to count throws before any layer is created.
        if (position < 0 || position > layers.length) {
            throw new PsdImageException("Index must be in bounds of Layers count");
        }
        // Stays true until replaceLayers succeeds, so the finally block closes both created layers
        // if any step before that throws.
        boolean disposed = true;
        com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] pair = com.belvovio.metadata.internal.c.a.cd.internal.rv.z.a(name,
                isOpenGroup, header, cc_());
        com.belvovio.metadata.internal.c.a.cd.internal.rv.z group;
        try {
            an headerLayer = (an) pair[0];
            com.belvovio.metadata.internal.c.a.cd.internal.rv.z footerLayer = (com.belvovio.metadata.internal.c.a.cd.internal.rv.z) pair[1];
            headerLayer.a((bX) this);
            footerLayer.a((bX) this);
            synchronized (layerLock) {
                // The array is read again under layerLock, so the copy reflects layers changed
                // since the bounds check; the position itself was checked against the earlier
                // snapshot.
                layers = getLayersSnapshot();
                com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] newLayers = new com.belvovio.metadata.internal.c.a.cd.internal.rv.u[layers.length + 2];
                System.arraycopy(layers, 0, newLayers, 0, position);
                // add new layers
                newLayers[position] = headerLayer;
                // Example: layers [A, B, C] with position 1 become [A, header, footer, B, C]; the
                // header goes first and the footer second.
                newLayers[position + 1] = footerLayer;
                // copy rest of layers
                if (layers.length - position >= 0)
                    System.arraycopy(layers, position, newLayers, position + 2, layers.length - position);

                replaceLayers(newLayers);
                disposed = false;
                group = footerLayer;
            }
        } finally {
            if (disposed) {
                pair[0].close();
                if (pair[1] != null) pair[1].close();
            }
        }
        // The caller receives the footer layer of the pair, not the header.
        return group;
    }

    @Override
    public void c(float angle) {
        synchronized (d_3) {
            try {
                // Delegates with top-left alignment and an empty background color, bracketed by
                // S_() and bK_(); bK_ runs even if rotation throws.
                S_();
                a(angle, true, Color.getEmpty());
            } finally {
                bK_();
            }
        }
    }

    @Override
    public void a(float angle, boolean alignTopLeft, Color background) {
        verifyNotDisposed();

        synchronized (layerLock) {
            com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
            // A layerless image is left unchanged here; there is no fall back to the base-class
            // rotation.
            if (layers.length > 0) {
                // When F() supplies a processor, the rotation is routed through it; otherwise the
                // four-argument base overload is called with false.
                bx processor = F();
                if (processor != null) {
                    processor.a(angle, alignTopLeft, background);
                } else {
                    a(angle, alignTopLeft, background, false);
                }

                // The new size is the maximum over the header and every layer. Example: header
                // 100×50 and a rotated layer 120×80 give 120×80.
                int width = this.header.g();
                int height = this.header.f();

                for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                    width = Math.max(layer.g(), width);
                    height = Math.max(layer.f(), height);
                }

                resizeInternal(width, height);
            }
        }
    }

    /**
     * Crops an image to a rectangle in image coordinates.
     *
     * @param rectangle Crop rectangle
     */
    @Override
    public void b(Rectangle rectangle) {
        verifyNotDisposed();

        synchronized (layerLock) {
            com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
            // Each layer is offset individually under d_3 between b(true) and c(true). Empty
            // layers and group footers of type z are skipped by the continue, and the finally
            // block still calls c(true).
            if (layers.length > 0) {
                for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                    synchronized (d_3) {
                        try {
                            b(true);

                            if (layer.c().isEmpty() || com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(layer,
                                    com.belvovio.metadata.internal.c.a.cd.internal.rv.z.class)) {
                                // layer has no content or represents a group
                                continue;
                            }

                            // offset layer
                            layer.m(layer.al() - rectangle.getY());
                            // Two coordinates move by the crop's Y and two by its X. Example: a
                            // crop at (10, 20) moves a coordinate of 30 on the Y axis to 10 and
                            // one of 15 on the X axis to 5.
                            layer.s(layer.an() - rectangle.getY());
                            layer.t(layer.ao() - rectangle.getX());
                            layer.r(layer.am() - rectangle.getX());

                            // offset layer effects
                            offsetLayerBounds(layer, rectangle);
                            // These helpers run before resizeInternal, so effect and text
                            // transforms are built with the pre-crop g() and f().
                            offsetLayerEffects(layer, rectangle);
                            transformTextLayer(layer, rectangle);

                            // L.a receives the layer and the crop's top-left corner after all
                            // offsets are applied.
                            L.a(layer, rectangle.getLocation());
                        } finally {
                            c(true);
                        }
                    }
                }

                // offset global effects
                offsetGlobalEffects(rectangle);

                // Global effects are shifted once after the loop; the header then takes the crop's
                // width and height, which only happens when layers exist.
                resizeInternal(rectangle.getWidth(), rectangle.getHeight());
            }
        }
    }

    public void saveAndReload(com.belvovio.metadata.internal.c.a.cd.internal.tD.r options) {
        // The image is written to memory with the given options over its own bounds. On failure
        // the buffer is disposed and the exception rethrown, so no container is left holding it.
        MemoryStream stream = new MemoryStream();
        try {
            a(stream, options, c());
        } catch (RuntimeException ex) {
            stream.dispose();
            throw ex;
        }
        stream.seek(0L, 0);
        // The rewound buffer is wrapped in a container and, through bX.i, read into a second
        // PsdImage whose parts are then taken over.
        StreamContainer streamContainer = StreamContainer.a(stream, 0L, true);

        PsdImage reloaded = (PsdImage) bX.i(stream);
        try {
            synchronized (d_3) {
                try {
                    b(true);
                    // The new container is attached and the current layers disposed before the
                    // reloaded parts replace them; the reloaded image data is pointed at the same
                    // container.
                    a(streamContainer);

                    for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : getLayersSnapshot())
                        layer.dispose();

                    com.belvovio.metadata.internal.c.a.cd.internal.rY.c imageData = reloaded.imageData;
                    imageData.b(streamContainer);

                    o_6 = null;
                    // The XMP field is cleared so initializeFromParts reloads it from the
                    // resources. forceUpdate is true only when the reloaded image has no layers.
                    this.initializeFromParts(reloaded.header, reloaded.colorData,
                            reloaded.imageResources, reloaded.layerInfo, imageData, reloaded.compressionFlag,
                            null, reloaded.layerInfo.a().length == 0);

                    // Clearing these fields makes reloaded.close() see an empty layer list and
                    // null parts, so releasing it does not close layers now owned by this image.
                    reloaded.layerInfo = null;
                    reloaded.imageData = null;
                    reloaded.imageResources = null;
                } finally {
                    c(true);
                }
            }
        } finally {
            reloaded.close();
        }
    }

    @Override
    public void a(int matrixConfiguration, int x, int y) {
        try {
            synchronized (d_3) {
                try {
                    // The flip or matrix change goes through F() when it returns a processor, and
                    // otherwise through d(); the calls run under d_3 and end with f(true) and
                    // c(true) calls.
                    if (F() != null) {
                        F().a(matrixConfiguration, x, y);
                    } else {
                        d(matrixConfiguration, x, y);
                    }
                    f(true);
                } finally {
                    f(true);
                }
            }
        } finally {
            c(true);
        }
    }

    @Override
    public void b(int newHeight, cq options) {
        verifyNotDisposed();

        synchronized (layerLock) {
            com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
            if (layers.length > 0) {
                // The new height is applied to every layer, and the width becomes the largest of
                // the header width and the resized layer widths. Example: header 100 and layers 80
                // and 120 give 120 × newHeight.
                int maxWidth = this.header.g();
                for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                    layer.b(newHeight, options);

                    if (layer.g() > maxWidth)
                        maxWidth = layer.g();
                }

                resizeInternal(maxWidth, newHeight);
            }
        }
    }

    @Override
    public void c(int newHeight, int mode) {
        verifyNotDisposed();

        synchronized (layerLock) {
            com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
            if (layers.length > 0) {
                // Same as the method above but passes an integer mode to each layer instead of cq
                // options.
                int maxWidth = this.header.g();
                for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                    layer.c(newHeight, mode);

                    if (layer.g() > maxWidth)
                        maxWidth = layer.g();
                }

                resizeInternal(maxWidth, newHeight);
            }
        }
    }

    @Override
    public void a(int newWidth, cq options) {
        verifyNotDisposed();

        synchronized (layerLock) {
            com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
            if (layers.length > 0) {
                // The width counterpart: each layer takes newWidth, and the height becomes the
                // largest of the header height and the layer heights.
                int maxHeight = this.header.f();
                for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                    layer.a(newWidth, options);

                    if (layer.f() > maxHeight)
                        maxHeight = layer.f();
                }

                resizeInternal(newWidth, maxHeight);
            }
        }
    }

    @Override
    public void b(int newWidth, int mode) {
        verifyNotDisposed();

        synchronized (layerLock) {
            com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
            if (layers.length > 0) {
                // Same as the previous method with an integer mode per layer.
                int maxHeight = this.header.f();
                for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                    layer.b(newWidth, mode);

                    if (layer.f() > maxHeight)
                        maxHeight = layer.f();
                }

                resizeInternal(newWidth, maxHeight);
            }
        }
    }

    @Override
    public void a(DitheringMethod ditheringMethod, int bitsPerPixel, IColorPalette palette) {
        synchronized (d_3) {
            try {
                S_();
                verifyNotDisposed();
                // process each layer separately
                synchronized (layerLock) {
                    // Flat images, meaning modes 2 or 8 or no layers, are dithered by the base
                    // class without the palette argument. bK_ is called before that call and again
                    // by the finally block.
                    if (isFlatImage()) {
                        bK_();
                        super.a(ditheringMethod, bitsPerPixel);
                        return;
                    }
                    com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
                    for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                        // Each layer receives the same method, bit count and palette; there is no
                        // whole-image pass when layers exist.
                        layer.a(ditheringMethod, bitsPerPixel, palette);
                    }
                }
            } finally {
                bK_();
            }
        }
    }

    @Override
    public void H() {
        verifyNotDisposed();

        synchronized (layerLock) {
            // Same routing for this and the following single-step filters: flat images call bK_
            // and then the base implementation, and layered images apply the call to each layer in
            // snapshot order.
            if (isFlatImage()) {
                bK_();
                super.H();
            } else {
                com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
                for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                    layer.H();
                }
            }
        }
    }

    @Override
    public void a(double sigma, int option) {
        verifyNotDisposed();

        synchronized (layerLock) {
            if (isFlatImage()) {
                bK_();
                super.a(sigma, option);
            } else {
                com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
                for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                    layer.a(sigma, option);
                }
            }
        }
    }

    @Override
    public void a(double args) {
        // Forwards with -1 as the option, so the two-argument routing above decides between the
        // base and per-layer paths.
        a(args, -1);
    }

    @Override
    public void j(int args) {
        verifyNotDisposed();

        synchronized (layerLock) {
            if (isFlatImage()) {
                bK_();
                super.j(args);
            } else {
                com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
                for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                    layer.j(args);
                }
            }
        }
    }

    @Override
    public void b(float args) {
        verifyNotDisposed();

        synchronized (layerLock) {
            if (isFlatImage()) {
                bK_();
                super.b(args);
            } else {
                com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
                for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                    layer.b(args);
                }
            }
        }
    }

    @Override
    public void a(float args) {
        verifyNotDisposed();

        synchronized (layerLock) {
            if (isFlatImage()) {
                bK_();
                super.a(args);
            } else {
                com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
                for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                    layer.a(args);
                }
            }
        }
    }

    @Override
    public void a(float r, float g, float b) {
        verifyNotDisposed();

        synchronized (layerLock) {
            if (isFlatImage()) {
                bK_();
                super.a(r, g, b);
            } else {
                com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
                for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                    layer.a(r, g, b);
                }
            }
        }
    }

    @Override
    public void a(byte args) {
        verifyNotDisposed();

        synchronized (layerLock) {
            if (isFlatImage()) {
                bK_();
                super.a(args);
            } else {
                com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
                for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                    layer.a(args);
                }
            }
        }
    }

    @Override
    public void G() {
        verifyNotDisposed();

        synchronized (layerLock) {
            if (isFlatImage()) {
                bK_();
                super.G();
            } else {
                com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
                for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                    layer.G();
                }
            }
        }
    }

    @Override
    public void a(Rectangle interest, com.belvovio.metadata.internal.c.a.cd.internal.tA.e options) {
        synchronized (d_3) {
            try {
                S_();
                verifyNotDisposed();

                synchronized (layerLock) {
                    // Same flat-or-layered split as dithering, but each layer gets the region of
                    // interest and the options unchanged.
                    if (isFlatImage()) {
                        bK_();
                        super.a(interest, options);
                        return;
                    }
                    com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
                    for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
                        layer.a(interest, options);
                    }
                }
            } finally {
                bK_();
            }
        }
    }

    @Override
    public void a(int args, byte iterations, int cacheSize) {
        verifyNotDisposed();
        // There is no flat fallback here or in n(int): on a layerless image nothing is changed.
        com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayers();
        for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
            layer.a(args, iterations, cacheSize);
        }
    }

    @Override
    public void n(int size) {
        verifyNotDisposed();
        com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayers();
        for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer : layers) {
            layer.n(size);
        }
    }

    public void addLayerAt(com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer, int targetIndex) {
        insertLayerInternal(layer, targetIndex);
    }

    /**
     * Gets save options for current image.
     */
    public com.belvovio.metadata.internal.c.a.cd.internal.tD.r getSaveOptions() {
        com.belvovio.metadata.internal.c.a.cd.internal.tD.r saveOptions = new com.belvovio.metadata.internal.c.a.cd.internal.tD.r();
        // The palette is set before the null-header check, so a released image throws only after
        // this first step.
        saveOptions.a(cc_());

        if (this.header == null) {
            throw new NullReferenceException("Can not get correct options, as header is not initialized");
        }
        saveOptions.c(this.header.h());
        saveOptions.d(this.header.e());
        saveOptions.b(this.header.i());
        saveOptions.b((int) this.header.a());
        saveOptions.a(getCompressionMethod());
        saveOptions.a(getResources());
        // The last value is byte 1 when header.a() is 1 and byte 2 for any other value; the same
        // header.a() is also passed as an int two lines above.
        saveOptions.a(this.header.a() == 1 ? (byte) 1 : (byte) 2);

        return saveOptions;
    }

    /**
     * Creates a new PsdImage instance from existing parts.
     *
     * @param psdHeader      PSD header
     * @param colorData      Color data
     * @param imageResources Image resources
     * @param layerInfo      Layer and mask info
     * @param imageData      Image data
     * @param palette        Palette
     * @param compressFlag   Compression flag
     * @param loadOptions    Load options
     * @param forceUpdate    Whether image data is applied immediately
     */
    public static PsdImage createFromParts(com.belvovio.metadata.internal.c.a.cd.internal.rY.i psdHeader,
            com.belvovio.metadata.internal.c.a.cd.internal.rY.a colorData,
            com.belvovio.metadata.internal.c.a.cd.internal.rY.d imageResources,
            com.belvovio.metadata.internal.c.a.cd.internal.rY.e layerInfo,
            com.belvovio.metadata.internal.c.a.cd.internal.rY.c imageData, IColorPalette palette, int compressFlag, cJ loadOptions, boolean forceUpdate) {
        // A static entry point to the private part-based constructor; the parts are adopted, not
        // read again.
        return new PsdImage(psdHeader, colorData, imageResources, layerInfo, imageData, palette, compressFlag, loadOptions, forceUpdate);
    }

    /**
     * Represents method that return new object with an added resource or existing array with replaced resource.
     *
     * @param source     an original array of resources.
     * @param resource      a resource.
     * @param replaceIfExists a value indicating if method should replace resource with same id, or else.
     * @return Array of PsdResources.
     */
    public static Q[] withResource(Q[] source, Q resource, boolean replaceIfExists) {
        // A null source array is rejected up front.
        if (source == null) throw new ArgumentNullException("resources");

        List<Q> list = new List<>();

        if (resource != null) {
            for (Q r : source) {
                // Resources are matched by g(). Example: ids [1, 2, 3] with a new id-2 resource
                // and replaceIfExists true give [1, 3, new]; with false they give [1, 2, 3, new].
                if (replaceIfExists && resource.g() == r.g())
                    continue;
                list.addItem(r);
            }

            list.addItem(resource);
        }
        return (Q[]) list.toArray(new Q[0]);
    }

    @Override
    public bX A() {
        com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayers();
        // The first layer stands in for the image when layers exist; otherwise the image itself is
        // returned.
        if (layers.length > 0) {
            return layers[0];
        } else {
            return this;
        }
    }

    public void removeEmptyLayerInfo() {
        com.belvovio.metadata.internal.c.a.cd.internal.layers.K[] layerInfos = getLayerInfos();
        if (layerInfos != null) {
            // j ends at the last bG entry, so only one entry is removed. Example: [x, bG, y, bG]
            // becomes [x, bG, y].
            int j = -1;
            for (int i = 0; i < layerInfos.length; i++) {
                if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(layerInfos[i], bG.class)) {
                    j = i;
                }
            }

            if (j != -1) {
                // The new array is one shorter, and every entry except index j is copied in its
                // original order.
                com.belvovio.metadata.internal.c.a.cd.internal.layers.K[] resultArr = new com.belvovio.metadata.internal.c.a.cd.internal.layers.K[layerInfos.length - 1];
                int arrIndex = 0;
                for (int i = 0; i < layerInfos.length; i++) {
                    if (i != j) {
                        resultArr[arrIndex++] = layerInfos[i];
                    }
                }
                this.setLayerInfos(resultArr);
            }
        }
    }

    @Override
    public void a(Object value) {
        // The value is pushed to every layer before the base class stores it.
        com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayers();
        for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u l : layers)
            l.a(value);
        super.a(value);
    }

    /**
     * Insert specific layer in list of layers to customPosition.
     *
     * @param position    Position
     * @param layer      Resource
     */
    public void insertLayer(int position, com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer) {
        // prepareLayerList adds a Background layer first when the list is empty, so position
        // counts that layer; unlike insertLayerInternal, no range check is made before insertItem.
        List list = prepareLayerList(layer);
        list.insertItem(position, layer);
        this.layerInfo.a((com.belvovio.metadata.internal.c.a.cd.internal.rv.u[]) list.toArray(new com.belvovio.metadata.internal.c.a.cd.internal.rv.u[0]));
    }

    /**
     * Insert specific layer in list of layers after specific layer.
     *
     * @param referenceLayer Reference layer for inserting
     * @param layer          Layer
     */
    public void insertLayerAfter(com.belvovio.metadata.internal.c.a.cd.internal.rv.u referenceLayer,
            com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer) {
        synchronized (d_3) {
            com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
            int layersCnt = layers.length;
            for (int i = 0; i < layersCnt; i++) {
                // Layers are compared through aE.b. The new layer goes directly after the first
                // match, for example after index 2 into index 3.
                if (aE.b(layers[i], referenceLayer)) {
                    insertLayer(i + 1, layer);
                    return;
                }
            }
        }
        // Reached only when no layer matched; the exception is thrown after d_3 has been released.
        throw new PsdImageException(aX.a(new String[]{"Layer ", referenceLayer.M(), " is not found."}));
    }

    @Override
    protected bX a(co options, Rectangle region, bq exporter) {
        // Export hands back this image itself, whatever the options, region or exporter.
        return this;
    }

    @Override
    protected void releaseManagedResources() {
        // Layers are closed while layerInfo is still set, because the snapshot becomes empty once
        // layerInfo is null.
        com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();

        for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u l : layers)
            l.close();

        // imageData is cleared before replaceLayers(null), so that call skips building a new data
        // source.
        this.imageData = null;
        replaceLayers((com.belvovio.metadata.internal.c.a.cd.internal.rv.u[]) null);
        this.colorData = null;
        this.header = null;
        this.imageResources = null;
        this.layerInfo = null;
        // bK_() runs after every part is cleared and before the base class releases its own
        // resources.
        bK_();

        super.releaseManagedResources();
    }

    @Override
    protected void c(Stream stream) {
        synchronized (getSyncLock()) {
            // The output stream is wrapped in a container that the outer finally always closes,
            // including on the early-return copy path.
            ag();
            StreamContainer streamContainer = new StreamContainer(stream.toInputStream());
            try {
                synchronized (streamContainer.getSyncRoot()) {
                    // When header.k() holds and a data container is attached, its bytes are copied
                    // from position 0 to the output and nothing is re-encoded.
                    if (header.k()) {
                        StreamContainer s = getDataStreamContainer();
                        if (s != null) {
                            s.setPosition(0L);
                            et.a(s, streamContainer);
                            return;
                        }
                    }

                    IColorPalette palette = cc_();
                    // convert image palette to resources
                    if (palette != null && compactPalette != palette.isCompactPalette()) {
                        updatePalette(palette);
                    }

                    // Save Xmp packet
                    if (o_6 != null) {
                        // The XMP packet is stored as a resource, replacing any resource with the
                        // same id, so the written file carries the current packet.
                        com.belvovio.metadata.internal.c.a.cd.internal.rU.E xmpResource = new com.belvovio.metadata.internal.c.a.cd.internal.rU.E();
                        xmpResource.a(o_6);
                        setResources(withResource(getResources(), xmpResource, true));
                    }

                    // check do we need to save psd layer resource
                    com.belvovio.metadata.internal.c.a.cd.internal.rU.m[] resource = {null};
                    imageResources.a(com.belvovio.metadata.internal.c.a.cd.internal.rU.m.class, resource);
                    com.belvovio.metadata.internal.c.a.cd.internal.rU.m layerResource = resource[0];
                    // A layer resource is created only when layerInfo.g().a() is above zero and
                    // none exists; an existing or new one then has c() called before writing.
                    if (this.layerInfo.g().a() > 0 && layerResource == null) {
                        layerResource = new com.belvovio.metadata.internal.c.a.cd.internal.rU.m();
                        layerResource.a(this.layerInfo);
                        imageResources.a(layerResource);
                    }

                    if (layerResource != null) {
                        layerResource.c();
                    }

                    // Each part writes to the same container in turn and the image data reader
                    // starts at the position left behind, so this order fixes the layout of the
                    // output.
                    header.c(streamContainer);
                    colorData.b(streamContainer);
                    imageResources.a(streamContainer, this.compressionFlag);
                    this.layerInfo.a(streamContainer, this.header.h(), palette, this.header, -1);

                    this.imageData.a(streamContainer);
                    // The reader is built from the color mode, compression method and bit depth,
                    // starting at the container's current position and using the current palette.
                    l imageDataReader = M.a(new N(this.header.i(),
                                    this.imageData.a(), this.header.h()), streamContainer,
                            streamContainer.getPosition(), this.header, cc_());

                    try {
                        // The writer gets the layers, the image bounds, the header and the reader;
                        // a(c(), psdWriter) then drives it over the full image.
                        com.belvovio.metadata.internal.c.a.cd.internal.ps.u.d psdWriter = new com.belvovio.metadata.internal.c.a.cd.internal.ps.u.d(getLayers(),
                                c(), this.header, imageDataReader, this);
                        try {
                            psdWriter.a(y());
                            a(c(), psdWriter);

                            // The container is truncated to the length reported by
                            // imageDataReader.e(), so bytes beyond it are cut off.
                            streamContainer.setLength(imageDataReader.e());
                        } finally {
                            psdWriter.dispose();
                        }
                    } finally {
                        if (imageDataReader != null) {
                            imageDataReader.dispose();
                        }
                    }
                }
            } finally {
                streamContainer.close();
            }
        }
    }

    /**
     * Sets PsdImage width and height.
     */
    @Override
    protected void e(int width, int height) {
        // The header stores width through b() and height through a(), the same split used in
        // initializeBlank and resizeInternal.
        this.header.b(width);
        this.header.a(height);
    }

    @Override
    protected void a(IColorPalette previousPalette, IColorPalette newPalette) {
        // Palette resources and color data are rebuilt before the base class records the new
        // palette.
        updatePalette(newPalette);
        super.a(previousPalette, newPalette);
    }

    private static String createDefaultName() {
        // The default name comes from one of two sources depending on whether n.o.a() returns a
        // non-zero value.
        if (com.belvovio.metadata.internal.c.a.cd.internal.n.o.a() != 0) {
            return com.belvovio.metadata.internal.c.a.cd.internal.E.h.g().b();
        } else {
            return da.b().h();
        }
    }

    private void appendLayer(com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer) {
        // -1 falls outside the accepted range in insertLayerInternal, so the layer is appended at
        // the end.
        insertLayerInternal(layer, -1);
    }

    private void insertLayerInternal(com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer, int targetIndex) {
        List list = prepareLayerList(layer);

        // Indices from 0 to size insert; anything else appends. Example: with 3 layers, index 5 or
        // -1 appends and index 3 places the layer last.
        if (targetIndex >= 0 && targetIndex <= list.size())
            list.insertItem(targetIndex, layer);
        else
            list.addItem(layer);

        layerInfo.a((com.belvovio.metadata.internal.c.a.cd.internal.rv.u[]) list.toArray(new com.belvovio.metadata.internal.c.a.cd.internal.rv.u[0]));
    }

    private void offsetLayerBounds(com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer, Rectangle interest) {
        synchronized (d_3) {
            try {
                b(true);

                // offset layer mask rectangle
                com.belvovio.metadata.internal.c.a.cd.internal.layers.B layerMask = layer.az();
                if (layerMask != null) {
                    // The mask rectangle moves by the negated crop corner. Example: a mask at (50,
                    // 40) with a crop at (10, 20) moves to (40, 20).
                    Rectangle rectangle = layerMask.i();
                    rectangle.offset(-interest.getLeft(), -interest.getTop());
                    layerMask.a(rectangle);
                }
            } finally {
                c(true);
            }
        }
    }

    private void offsetLayerEffects(com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer, Rectangle interest) {
        synchronized (d_3) {
            try {
                b(true);

                // The resources are iterated over a clone of layer.h(), and only pR.c entries are
                // transformed.
                for (com.belvovio.metadata.internal.c.a.cd.internal.layers.K resource : (com.belvovio.metadata.internal.c.a.cd.internal.layers.K[]) layer.h().clone()) {
                    if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(resource,
                            com.belvovio.metadata.internal.c.a.cd.internal.pR.c.class)) {
                        // aB is given the current image width and height, which are still the
                        // pre-crop values when called from crop.
                        aB transformation = new aB((com.belvovio.metadata.internal.c.a.cd.internal.pR.c) resource, g(), f());
                        transformation.a(interest);
                    }
                }
            } finally {
                c(true);
            }
        }
    }

    private void offsetGlobalEffects(Rectangle interest) {
        synchronized (d_3) {
            try {
                b(true);
                // Same transformation as for layer effects, applied to the image resource block
                // instead of a layer's resources.
                for (Q resource : getResources()) {
                    if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(resource,
                            com.belvovio.metadata.internal.c.a.cd.internal.pR.c.class)) {
                        aB transformation = new aB((com.belvovio.metadata.internal.c.a.cd.internal.pR.c) resource, g(), f());
                        transformation.a(interest);
                    }
                }
            } finally {
                c(true);
            }
        }
    }

    private void transformTextLayer(com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer, Rectangle interest) {
        synchronized (d_3) {
            try {
                b(true);
                // eT.d.a yields null for layers that are not text layers, which leave here without
                // change; the finally block still calls c(true).
                ao t = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(layer, ao.class);
                if (t == null) {
                    return;
                }

                // offset text portions
                at worker = new at(g() / 2, f() / 2);
                // The worker is centered at half the current width and height (200×100 gives 100,
                // 50). It gets a clone of the text's aW() values, is shifted by the crop, and its
                // b() result is written back.
                worker.a((double[]) t.aW().clone());
                worker.a(interest);
                t.a(worker.b());
            } finally {
                c(true);
            }
        }
    }

    private int nextLayerIndex() {
        int lastIndex;
        // Example: with layers whose highest ar value is 4 the result is 5; with no layers it is
        // 2, leaving 1 for the Background layer.
        if (getLayers().length > 0) {
            lastIndex = findMaxGroupId();
        } else {
            lastIndex = 1;
        }
        return lastIndex + 1;
    }

    private List<com.belvovio.metadata.internal.c.a.cd.internal.rv.u> prepareLayerList(com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer) {
        // Copies the current layers into a new list; the layer being added is attached and
        // prepared but not inserted, which is left to the caller.
        List result = new List<>(layerInfo.a());

        // set default background layer if no layers found
        if (result.isEmpty()) {
            // create default background layer
            com.belvovio.metadata.internal.c.a.cd.internal.rv.u backgroundLayer = createBackgroundLayer();
            // The Background layer covers the full image bounds, filled through b(extent,
            // e(extent)) and attached to this image, and the base source is reset to a ps.u.b over
            // this image.
            Rectangle extent = c();
            backgroundLayer.b(extent, e(extent));
            backgroundLayer.a((bX) this);
            result.addItem(backgroundLayer);
            b(new com.belvovio.metadata.internal.c.a.cd.internal.ps.u.b(this));
        }
        // The layer is attached before prepareLayer, which may read this image's header and layer
        // infos.
        layer.a((bX) this);
        prepareLayer(layer);
        return result;
    }

    private com.belvovio.metadata.internal.c.a.cd.internal.rv.u createBackgroundLayer() {
        // The Background layer always has index 1.
        return createNamedLayer(1);
    }

    private com.belvovio.metadata.internal.c.a.cd.internal.rv.u createNamedLayer(int index) {
        // Every layer made here is named "Background" whatever the index, which includes the
        // merged layer from flatten.
        return createLayerOfSize(index, "Background", g(), f(), false);
    }

    private static com.belvovio.metadata.internal.c.a.cd.internal.rv.u createLayerOfSize(int index, String name, int width, int height) {
        return createLayerOfSize(index, name, width, height, false);
    }

    private static com.belvovio.metadata.internal.c.a.cd.internal.rv.u createLayerOfSize(int index, String name, int width, int height, boolean addAlphaChannel) {
        // The new layer's rectangle starts at the origin with the given width and height.
        return com.belvovio.metadata.internal.c.a.cd.internal.rs.d.a(index, name, new Rectangle(0, 0, width, height), addAlphaChannel);
    }

    private boolean isFlatImage() {
        // NOTE: Indexed (2) and duotone (8) images do NOT contain layer info
        com.belvovio.metadata.internal.c.a.cd.internal.rv.u[] layers = getLayersSnapshot();
        // Modes 2 and 8 count as flat even when layers exist, so filters go to the base class for
        // them.
        return header.i() == 2
                || header.i() == 8
                || layers.length == 0;
    }

    private int findMaxGroupId() {
        // Returns 2 when layerInfo is null or has no layers; otherwise the running value starts at
        // 0.
        if (layerInfo == null || layerInfo.a().length == 0) {
            // nested layers does not exist yet or does not support. start from second group
            return 2;
        }

        int max = 0;
        // Only the first ar entry of each layer counts, because of the break; each one is folded
        // into max through bE.b.
        for (com.belvovio.metadata.internal.c.a.cd.internal.rv.u l : layerInfo.a()) {
            if (l.h() != null) {
                for (com.belvovio.metadata.internal.c.a.cd.internal.layers.K r1 : l.h()) {
                    if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(r1, ar.class)) {
                        max = bE.b(max, ((ar) r1).a());
                        break;
                    }
                }
            }
        }
        return max;
    }

    private void removeMaskedLayers() {
        boolean bUpdated = false;
        List list = new List<>(com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(getLayers()));
        // Walks backwards so removing an item does not shift the entries still to be visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            com.belvovio.metadata.internal.c.a.cd.internal.rv.u l = (com.belvovio.metadata.internal.c.a.cd.internal.rv.u) list.get_Item(i);
            if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(l,
                    com.belvovio.metadata.internal.c.a.cd.internal.rw.a.class)) {
                list.removeItem(l);
                bUpdated = true;
            }
        }

        // setLayers runs only when something was removed, and then also resizes to the current
        // size.
        if (bUpdated)
            setLayers((com.belvovio.metadata.internal.c.a.cd.internal.rv.u[]) list.toArray(new com.belvovio.metadata.internal.c.a.cd.internal.rv.u[0]));
    }

    private void resizeInternal(int width, int height) {
        synchronized (d_3) {
            try {
                // The header dimensions and the ps.u.b source are updated together between b(true)
                // and c(true), under d_3.
                b(true);
                this.header.b(width);
                this.header.a(height);
                b(new com.belvovio.metadata.internal.c.a.cd.internal.ps.u.b(this));
            } finally {
                c(true);
            }
        }
    }

    private void initializeFromParts(com.belvovio.metadata.internal.c.a.cd.internal.rY.i psdHeader,
            com.belvovio.metadata.internal.c.a.cd.internal.rY.a colorData,
            com.belvovio.metadata.internal.c.a.cd.internal.rY.d imageResources,
            com.belvovio.metadata.internal.c.a.cd.internal.rY.e layerAndMaskInfo,
            com.belvovio.metadata.internal.c.a.cd.internal.rY.c imageData, int compressFlag, cJ loadOptions, boolean forceUpdate) {
        // Each part is checked before any field is assigned, so a failure leaves the fields unset.
        if (psdHeader == null) {
            throw new ArgumentNullException("psdHeader");
        }
        if (colorData == null) {
            throw new ArgumentNullException("colorData");
        }
        if (imageResources == null) {
            throw new ArgumentNullException("imageResources");
        }
        if (layerAndMaskInfo == null) {
            throw new ArgumentNullException("layerAndMaskInfo");
        }
        if (imageData == null) {
            throw new ArgumentNullException("imageData");
        }

        header = psdHeader;
        this.colorData = colorData;
        this.imageResources = imageResources;
        this.layerInfo = layerAndMaskInfo;
        // Load options are handed to the layer and mask info before anything else reads its
        // layers.
        this.layerInfo.a(loadOptions);

        this.imageData = imageData;
        this.compressionFlag = compressFlag;

        a(new L(this));

        // init image
        h(false);
        // cacheState is created only after h(false) and after the L instance is attached.
        cacheState = com.belvovio.metadata.internal.rle.V.a(this);
        // Every layer is attached to this image before setActiveLayer, which throws unless the
        // layer's j() returns this image; the first layer becomes active.
        if (this.layerInfo.a().length > 0) {
            for (int i = 0; i < this.layerInfo.a().length; i++) {
                this.layerInfo.a()[i].a((bX) this);
            }
            this.setActiveLayer(this.layerInfo.a()[0]);
        }

        if (this.imageResources != null && this.imageResources.b() != null) {
            // load thumbnail
            com.belvovio.metadata.internal.c.a.cd.internal.rU.k[] thumbnailResources = {null};
            // A thumbnail resource is loaded only when the lookup succeeds and returns a non-null
            // value.
            boolean thumbnailExists = this.imageResources.a(com.belvovio.metadata.internal.c.a.cd.internal.rU.k.class, thumbnailResources);
            com.belvovio.metadata.internal.c.a.cd.internal.rU.k tmb = thumbnailResources[0];
            if (thumbnailExists && tmb != null) {
                // The thumbnail bytes go into one source chosen by color mode and by the matching
                // dA check: mode 4 fills secondary, mode 3 fills primary and mode 1 fills
                // tertiary, with the other slot taken from bW; if no check passes, the sources
                // stay unset.
                MemoryStream stream = new MemoryStream(tmb.a());
                short colorMode = this.header.i();

                // Create specific thumbnail source for image
                if (colorMode == 4 && dA.a(stream)) {
                    secondarySource = new StreamSource(stream);
                    primarySource = bW.b();
                } else if (colorMode == 3 && dA.b(stream)) {
                    primarySource = new StreamSource(stream);
                    secondarySource = bW.a();
                } else if (colorMode == 1 && dA.c(stream)) {
                    tertiarySource = new StreamSource(stream);
                    primarySource = bW.b();
                }
            }

            // Load Xmp packet
            com.belvovio.metadata.internal.c.a.cd.internal.rU.E[] xmpResources = {null};
            // When present, the XMP resource's packet becomes this image's packet; otherwise the
            // field keeps its current value.
            boolean xmpExists = this.imageResources.a(com.belvovio.metadata.internal.c.a.cd.internal.rU.E.class, xmpResources);
            com.belvovio.metadata.internal.c.a.cd.internal.rU.E xmp = xmpResources[0];
            if (xmpExists) {
                o_6 = xmp.a();
            }
        }

        // The data source is built from the secondary and primary sources chosen above, so the
        // thumbnail branch must run first.
        h dataSource = this.imageData.a(this.secondarySource, this.primarySource, loadOptions);
        pendingUpdate = false;
        // pendingUpdate is reset on every call and becomes true only through tC.e options.
        if (loadOptions != null && com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(loadOptions,
                com.belvovio.metadata.internal.c.a.cd.internal.tC.e.class)) {
            pendingUpdate = ((com.belvovio.metadata.internal.c.a.cd.internal.tC.e) loadOptions).j();
        }

        // With forceUpdate or pendingUpdate the decoded source is attached directly; otherwise a
        // ps.u.b over this image is attached instead, and only when a data source exists.
        if (forceUpdate || pendingUpdate) {
            if (dataSource != null)
                a(dataSource);
        } else {
            if (dataSource != null)
                a(new com.belvovio.metadata.internal.c.a.cd.internal.ps.u.b(this));
        }

        // The render cache is built last, after the layers and the data source are in place.
        renderCache = new R(this, getLayerAndMaskInfo().g());
    }

    private void initializeNew(dJ image, short colorMode, short bitDepth, short channelCount, int compressFlag, short compressionMethod) {
        // h(false) is called before locking and before any part exists.
        h(false);
        try {
            synchronized (getSyncLock()) {
                // The palette comes from the wrapped source image, and a missing palette in mode 2
                // or 8 stops construction before any part is built.
                IColorPalette palette = image.c().cc_();
                if ((colorMode == 2 || colorMode == 8) && palette == null) {
                    throw new PsdImageException("Cannot create a new indexed or duotone PSD image while palette is not specified.");
                }

                header = new com.belvovio.metadata.internal.c.a.cd.internal.rY.i();
                header.b(bitDepth);
                header.a(channelCount);
                header.c(colorMode);
                // Height and width are copied from the source image, with f() giving the height
                // and g() the width.
                header.a(image.c().f());
                header.b(image.c().g());
                // header.l() runs after depth, channels, mode and size are set.
                header.l();
                colorData = new com.belvovio.metadata.internal.c.a.cd.internal.rY.a();
                if (colorMode == 2 || colorMode == 8) {
                    // For modes 2 and 8 the palette is converted, its bytes go into the color
                    // data, and the converted palette is used for the resources.
                    bR p = com.belvovio.metadata.internal.c.a.cd.internal.pg.m.a(palette);
                    colorData.a(p.e());
                    palette = p;
                }

                imageResources = new com.belvovio.metadata.internal.c.a.cd.internal.rY.d();
                // The resource block starts from the new block's own b() array and gets the
                // palette resources built for the compression flag.
                imageResources.a(com.belvovio.metadata.internal.c.a.cd.internal.pg.m.a(imageResources.b(), palette, compressFlag).toArray(new Q[0]));

                layerInfo = new com.belvovio.metadata.internal.c.a.cd.internal.rY.e();
                imageData = new com.belvovio.metadata.internal.c.a.cd.internal.rY.c();
                imageData.a(compressionMethod);
                this.compressionFlag = compressFlag;

                // The wrapped image is handed to the base class before the source image's own
                // palette is applied.
                a(image);
                a(image.c().cc_());
            }
        } catch (RuntimeException ex) {
            // On any runtime failure the dJ wrapper is disposed and the exception rethrown.
            image.dispose();
            throw ex;
        }
    }

    private void initializeBlank(int width, int height, IColorPalette palette, short colorMode, short bitDepth, short channelCount, int compressFlag, short compressionMethod) {
        synchronized (getSyncLock()) {
            // Same mode 2 or 8 palette rule as initializeNew, but the size comes from the
            // arguments and there is no source image to dispose.
            if ((colorMode == 2 || colorMode == 8) && palette == null) {
                throw new PsdImageException("Cannot create a new indexed or duotone PSD image while palette is not specified.");
            }
            header = new com.belvovio.metadata.internal.c.a.cd.internal.rY.i();
            header.b(bitDepth);
            header.a(channelCount);
            header.c(colorMode);
            header.a(height);
            header.b(width);
            header.l();
            // Here the L instance is attached right after the header; initializeNew does not do
            // this.
            a(new L(this));
            colorData = new com.belvovio.metadata.internal.c.a.cd.internal.rY.a();
            if (colorMode == 2 || colorMode == 8) {
                bR p = com.belvovio.metadata.internal.c.a.cd.internal.pg.m.a(palette);
                colorData.a(p.e());
                palette = p;
            }
            imageResources = new com.belvovio.metadata.internal.c.a.cd.internal.rY.d();
            imageResources.a(com.belvovio.metadata.internal.c.a.cd.internal.pg.m.a(imageResources.b(), palette, compressFlag).toArray(new Q[0]));
            layerInfo = new com.belvovio.metadata.internal.c.a.cd.internal.rY.e();
            imageData = new com.belvovio.metadata.internal.c.a.cd.internal.rY.c();
            imageData.a(compressionMethod);
            this.compressionFlag = compressFlag;

            // The palette stored for the base class is the converted one in modes 2 and 8 and the
            // argument as given otherwise.
            a(palette);
        }
    }

    private void updatePalette(IColorPalette newValue) {
        bR palette = null;
        // With a null palette the compactness flag keeps its previous value and the color data
        // becomes an empty byte array.
        if (newValue != null) {
            palette = com.belvovio.metadata.internal.c.a.cd.internal.pg.m.a(newValue);
            compactPalette = newValue.isCompactPalette();
        }

        // The palette resources are rebuilt against the current compression flag before both
        // resources and color data are replaced.
        List list = com.belvovio.metadata.internal.c.a.cd.internal.pg.m.a(this.imageResources.b(), palette, compressionFlag);
        byte[] data = palette == null ? new byte[0] : palette.e();
        this.imageResources.a((Q[]) list.toArray(new Q[0]));
        this.colorData.a(data);
    }

    private void prepareLayer(com.belvovio.metadata.internal.c.a.cd.internal.rv.u layer) {
        // index stays -1 when the layer has no ar resource, which also selects the "New layer"
        // name below.
        int index = -1;
        ar[] layerIndex = {null};
        boolean hasIndex = layer.a(ar.class, layerIndex);
        ar idx1 = layerIndex[0];
        if (hasIndex) {
            index = idx1.a();
            // An ar value of 0 or less is replaced with nextLayerIndex(), for example 5 when the
            // largest existing ar value is 4.
            if (index <= 0) {
                int newIx = nextLayerIndex();
                index = newIx;
                idx1.a(newIx);
            }
        }

        com.belvovio.metadata.internal.c.a.cd.internal.rA.aq[] nameResources = {null};
        // A name is written only when the layer carries an aq name resource and aX.b accepts its
        // current value.
        boolean needsName = layer.a(com.belvovio.metadata.internal.c.a.cd.internal.rA.aq.class, nameResources) && aX.b(nameResources[0].a());
        com.belvovio.metadata.internal.c.a.cd.internal.rA.aq n = nameResources[0];
        if (needsName) {
            String nameValue;
            // Example: with index 5 the name is built from "Layer " and av.b(5); with no index the
            // name is "New layer".
            if (index <= 0) {
                nameValue = "New layer";
            } else {
                nameValue = aX.a(new String[]{"Layer ", av.b(index)});
            }
            n.a(nameValue);
        }

        com.belvovio.metadata.internal.c.a.cd.internal.rx.c fillLayer = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(layer,
                com.belvovio.metadata.internal.c.a.cd.internal.rx.c.class);
        // Fill layers get a header-based ax entry in the image's layer infos before their own aW()
        // runs.
        if (fillLayer != null) {
            ensureSmartInfo();
            fillLayer.aW();
        }

        com.belvovio.metadata.internal.c.a.cd.internal.rY.i layerHeader = layer.aG();
        // A layer header with bit depth 0 takes the image's bit depth, so new layers match the
        // document.
        if (layerHeader.h() == 0) {
            layerHeader.b(header.h());
        }
    }

    /**
     * Adds a header-based layer info entry if none is present yet.
     */
    private void ensureSmartInfo() {
        synchronized (d_3) {
            // A null layer-info array is treated as empty; any existing ax entry makes this method
            // return without change.
            com.belvovio.metadata.internal.c.a.cd.internal.layers.K[] layerInfos = getLayerInfos();
            if (layerInfos == null) layerInfos = new com.belvovio.metadata.internal.c.a.cd.internal.layers.K[0];

            // check if the entry is already available in layer info
            for (com.belvovio.metadata.internal.c.a.cd.internal.layers.K r : layerInfos)
                if (r instanceof ax)
                    return;

            ax lastLayerInfo = new ax();
            lastLayerInfo.a(this.header);

            // The array grows by one with the new ax entry last. Example: three existing entries
            // give four, with the ax at index 3.
            com.belvovio.metadata.internal.c.a.cd.internal.layers.K[] resize = new com.belvovio.metadata.internal.c.a.cd.internal.layers.K[layerInfos.length + 1];
            for (int i = 0; i < resize.length; i++) {
                if (i < layerInfos.length) {
                    resize[i] = layerInfos[i];
                } else {
                    resize[i] = lastLayerInfo;
                }
            }

            this.setLayerInfos(resize);
        }
    }
}
