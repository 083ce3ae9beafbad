/*
 * Reads the layer section of an image stream into layer objects, which it passes to a result of
 * type e. The public entry method reads the section length and then the layer info block. That
 * block has a signed layer count and one record per layer, and the record pass builds each layer
 * from the resource blocks it carries and saves per-channel data lengths. A second pass then reads
 * each channel's image data. After that come a global 13-byte header and trailing global resource
 * blocks. Resource blocks of type D hold nested layer data: they are found recursively and parsed
 * with the same layer-info reader over an in-memory stream. On failure, layers created so far,
 * including nested ones, are disposed before the exception propagates.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rY;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.c.a.cd.internal.N.av;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.C;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.D;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.F;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.O;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.aV;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ax;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.bJ;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.bL;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.bO;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.bP;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.s;
import com.belvovio.metadata.internal.rle.I;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.B;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.K;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.L;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.aE;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.aF;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.aG;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.aH;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.an;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ao;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.q;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.u;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.v;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.z;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

import java.util.Iterator;

/**
 * Layer reading class
 */
public final class f {
    private static final int a_4 = 4;
    private static final int b = 2;
    private static final int c = 18;
    private static final int d_3 = 2;
    private static final int e = 16;
    private static final int f = 20;
    private static final int g = 36;
    private static final int h_3 = 13;
    private static final int i_3 = 12;

    /**
     * Reads the whole section starting at the current position. The section length and the inner
     * layer-info length are read with the version-dependent width, and that width is added back to
     * find each end. Example: at position 500 with version 1 and a length of 100, the section ends
     * at 500 + 100 + 4 = 604. For read-only documents the stream only skips to that end and an
     * empty g is returned. On success with a length of at least 4, the stream is left at the
     * section end.
     */
    public static e a(StreamContainer stream, i imageInfo, IColorPalette colorPalette, boolean isDocumentReadOnly,
            com.belvovio.metadata.internal.c.a.cd.internal.tX.e context) {
        if (stream == null) {
            throw new ArgumentNullException("Stream is null");
        }

        // Created before the try so that the outer finally can dispose whatever layers it holds if
        // any later step throws.
        e result = new g();
        boolean succeeded = false;
        try {
            long startPosition = stream.getPosition();
            // The width read here is the same one a(int) returns for the version, 4 or 8 bytes;
            // other versions make a(int) throw on the next line.
            long layerInfoSize = I.b(stream, imageInfo.a());
            int offsetSize = a(imageInfo.a());
            long endPosition = startPosition + layerInfoSize + offsetSize;

            if (isDocumentReadOnly) {
                // Skip the layer and mask block without reading any layers.
                stream.seek(endPosition, 0);
                return result;
            }

            // A section shorter than 4 bytes is not parsed, and on that path the stream stays just
            // after the length field instead of moving to endPosition.
            if (layerInfoSize >= 4L) {
                long layerRecordPosition = stream.getPosition();

                long nestedLayerDataSize = I.b(stream, imageInfo.a());
                // Records are parsed only when the inner length covers at least the 2-byte layer
                // count. The stream is then forced to the inner end, so bytes the parsers left
                // unread cannot shift the global data that follows.
                if (nestedLayerDataSize >= 2L) {
                    long nestedEndPosition = layerRecordPosition + nestedLayerDataSize + offsetSize;
                    a(stream, imageInfo, colorPalette, result, context);
                    stream.seek(nestedEndPosition, 0);
                }

                // Global resource blocks after the layer records; the array is stored on the
                // result even when no block was read.
                List<K> blendingRanges = new List<>();
                if (stream.getPosition() < endPosition) {
                    //read globals layer information
                    int layerMaskInfoSize = C.c(I.a(stream, 4L), 0);
                    // The global header is read only when its declared length covers the 13 bytes
                    // a(StreamContainer) consumes; the extra bytes are skipped relative to the
                    // current position, so a length of 20 skips 7.
                    if (layerMaskInfoSize >= 13) {
                        q layerHeader = a(stream);

                        stream.seek(layerMaskInfoSize - 13L, 1);
                        result.a(layerHeader);
                    }

                    // Start of the global resource area; block padding is measured from this
                    // point, not from the start of the stream.
                    long alignBinder = stream.getPosition();
                    while (stream.getPosition() < endPosition) {
                        // Unlike the per-layer reader, a null here (unrecognized header) is
                        // treated as an error and throws inside the try, so the finally block
                        // still runs.
                        K resource = L.b(stream.a(), imageInfo.a());
                        // Taken after the block is parsed, so it marks the end of the block data
                        // used for the padding calculation.
                        long ePosition = stream.getPosition();
                        boolean resourceRead = false;
                        try {
                            if (resource == null) {
                                throw new PsdImageException("Unknown resource header");
                            }

                            resource.a(imageInfo);
                            blendingRanges.addItem(resource);

                            // Blocks of type ax are applied to every layer already stored in the
                            // result, which works only because the layer records were read before
                            // this loop.
                            if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(resource, ax.class)) {
                                u[] layers = result.a();
                                for (u layer : layers) {
                                    layer.a((ax) resource);
                                }
                            }

                            // Resources are padded to a multiple of 4 bytes.
                            if ((ePosition - alignBinder) % 4L != 0L) {
                                // Example: a block ending 10 bytes after alignBinder gives 10 % 4
                                // = 2, so 4 − 2 = 2 bytes are skipped to reach offset 12.
                                stream.seek(4L - (ePosition - alignBinder) % 4L, 1);
                            }

                            D[] nestedLayerResourceRef = new D[]{null};
                            // Nested layer data found in the block, directly or inside an aV list,
                            // is parsed into layers, and result.b(true) records that nested data
                            // was present.
                            if (a(resource, nestedLayerResourceRef)) {
                                D nestedLayerResource = nestedLayerResourceRef[0];
                                a(nestedLayerResource, imageInfo, colorPalette, result, context);
                                result.b(true);
                            }
                            resourceRead = true;
                        } finally {
                            // Runs only when this block failed. It disposes the layers owned by
                            // that block's nested data, while layers already on the result are
                            // left to the outer finally.
                            if (!resourceRead) {
                                D nestedLayerResource = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(resource, D.class);
                                if (nestedLayerResource != null && nestedLayerResource.b() != null) {
                                    for (u layer : nestedLayerResource.b()) {
                                        if (layer != null && !layer.getDisposed()) {
                                            layer.dispose();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Stores the global blocks in the order read.
                result.a(blendingRanges.toArray(new K[0]));

                stream.seek(endPosition, 0);
            }

            succeeded = true;
        } finally {
            // Any failure, including one from a nested block, disposes every layer already on the
            // result, skipping nulls and layers already disposed.
            if (!succeeded) {
                u[] layers = result.a();
                for (u layer : layers) {
                    if (layer != null && !layer.getDisposed()) {
                        layer.dispose();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Sets the mask rectangles of a layer from a bounds resource, given the parent width and
     * height. If the layer has no mask, a plain rv.D mask is created and attached with psdLayer.b
     * afterwards. An existing mask is updated in place and not reattached. The rR.a calculator's
     * a(true) and a() results go to the mask's two a setters in that order.
     */
    public static void a(u psdLayer, bP boundsResource, int parentWidth, int parentHeight) {
        boolean hasLayerMask = psdLayer.az() != null;

        B psdLayerMask;
        if (hasLayerMask) {
            psdLayerMask = psdLayer.az();
        } else {
            psdLayerMask = new com.belvovio.metadata.internal.c.a.cd.internal.rv.D();
        }

        com.belvovio.metadata.internal.c.a.cd.internal.rR.a calculator = new com.belvovio.metadata.internal.c.a.cd.internal.rR.a(
                boundsResource, parentWidth, parentHeight);
        psdLayerMask.a(calculator.a(true));
        psdLayerMask.a(calculator.a());

        if (!hasLayerMask) {
            psdLayer.b(psdLayerMask);
        }
    }

    /**
     * Returns the first resource of the layer that is a bP, in the order of psdLayer.h(), or null
     * when there is none.
     */
    public static bP a(u psdLayer) {
        bP boundsResource = null;

        K[] resources = psdLayer.h();
        for (K resource : resources) {
            boundsResource = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(resource, bP.class);
            if (boundsResource != null) {
                break;
            }
        }

        return boundsResource;
    }

    /**
     * Reads the number of layer records given by channelCount, in sequence, and passes the built
     * layers to psdLayerWriter in one call at the end. It returns one list of channel data lengths
     * per record, keyed by record index, which the channel-data pass later uses to size and skip
     * every channel. A record that throws disposes its own layer and any nested layers before the
     * exception propagates.
     */
    public static com.belvovio.metadata.internal.c.a.cd.internal.uH.i<com.belvovio.metadata.internal.c.a.cd.internal.Q.a<Long>> a(
            StreamContainer stream, int channelCount, i imageInfo, IColorPalette colorPalette, e psdLayerWriter,
            com.belvovio.metadata.internal.c.a.cd.internal.tX.e context) {
        List<u> layers = new List<>();
        com.belvovio.metadata.internal.c.a.cd.internal.uH.i<com.belvovio.metadata.internal.c.a.cd.internal.Q.a<Long>> channelSizes =
                new com.belvovio.metadata.internal.c.a.cd.internal.uH.i<>();

        for (int i = 0; i < channelCount; i++) {
            // Each record opens with 18 bytes: four 4-byte edges (top, left, bottom, right) and a
            // 2-byte channel count at offset 16.
            byte[] buf = I.a(stream, 18L);
            int top = C.c(buf, 0);
            int left = C.c(buf, 4);
            int bottom = C.c(buf, 8);
            int right = C.c(buf, 12);
            short channelCountTemp = C.g(buf, 16);
            // Max keeps the rectangle from going negative. Example: top 50 and bottom 10 give
            // maxBottom 50, so the layer rectangle has a height of 0.
            int maxBottom = Math.max(bottom, top);
            int maxRight = Math.max(right, left);
            // Index i matches the record index, and so matches the layer's position in the list
            // read later by the channel-data pass.
            channelSizes.a(i, new com.belvovio.metadata.internal.c.a.cd.internal.Q.a<Long>());

            com.belvovio.metadata.internal.c.a.cd.internal.Q.a<Long> currentChannelSizeList = channelSizes.a(i);
            // The channel count is a signed 2-byte value, so a negative count makes this array
            // creation throw.
            com.belvovio.metadata.internal.c.a.cd.internal.rv.h[] channelData =
                    new com.belvovio.metadata.internal.c.a.cd.internal.rv.h[channelCountTemp];

            for (int j = 0; j < channelCountTemp; j++) {

                // Each channel entry is a 2-byte id followed by a data length 4 or 8 bytes wide,
                // depending on the version. Only the id goes on the channel object; the length
                // goes to channelSizes.
                buf = I.a(stream, 2L);
                com.belvovio.metadata.internal.c.a.cd.internal.rv.h currentChannel = new com.belvovio.metadata.internal.c.a.cd.internal.rv.h();
                currentChannel.b(C.g(buf, 0));
                currentChannelSizeList.addItem(I.b(stream, imageInfo.a()));
                channelData[j] = currentChannel;
            }

            // 16 bytes: a 4-byte signature, a 4-byte blend key at 4, single bytes for opacity,
            // clipping, flags and filler at 8 to 11, and the 4-byte extra-data length at 12.
            buf = I.a(stream, 16L);

            // The first 4 bytes must equal this fixed constant; otherwise the record is rejected
            // and its value is reported in hex.
            if (0x3842494D != C.c(buf, 0)) {
                throw new PsdImageException(aX.a("The blend mode signature was unexpected. 0x{0}",
                        new Object[]{av.a(C.c(buf, 0), "x", com.belvovio.metadata.internal.c.a.cd.internal.ab.i.g())}));
            }

            // May be replaced below by the key of a section divider block.
            long blendModeKey = C.f(buf, 4);
            byte opacity = buf[8];
            byte clipping = buf[9];
            byte blendFlags = buf[10];
            byte filler = buf[11];

            B psdLayerMask = null;
            String layerName = null;
            v pathInfo = null;
            List<K> blendingRanges = new List<>();

            u layer = null;
            // Shared by both finally blocks: the inner one disposes the layer and the outer one
            // disposes nested layers, both only while this is false.
            boolean succeeded = false;
            try {

                // Extra data holds, in order, the mask section, a second length-prefixed section,
                // the name and the resource blocks. A length of zero or less skips all of them and
                // the layer is built with no blocks.
                int extraDataSize = C.c(buf, 12);
                int sectionDividerType = 0;
                if (extraDataSize > 0) {
                    long startPosition = stream.getPosition();
                    long endPosition = startPosition + extraDataSize;
                    // Layer mask data
                    psdLayerMask = a(stream, C.f(I.a(stream, 4L), 0));

                    // b reads a section with its own 4-byte length, which must follow the mask
                    // section immediately.
                    pathInfo = b(stream);
                    // Layer name
                    layerName = I.a(stream);
                    // Single-element arrays serve as out parameters, so the block reader can
                    // report the divider type and a replacement blend key.
                    int[] sectionDividerTypeRef = new int[]{0};
                    long[] blendModeKeyRef = new long[]{blendModeKey};
                    blendingRanges = a(stream, imageInfo, endPosition, sectionDividerTypeRef, blendModeKeyRef);
                    sectionDividerType = sectionDividerTypeRef[0];
                    blendModeKey = blendModeKeyRef[0];

                    // Nested layer data inside this layer's blocks is parsed now, recursively,
                    // using the same psdLayerWriter. The outer list is written to the writer only
                    // after every record has been read.
                    D[] nestedLayerResourceRef = new D[]{null};
                    Iterator<K> iterator = blendingRanges.iterator();
                    try {
                        while (iterator.hasNext()) {
                            K block = iterator.next();
                            nestedLayerResourceRef[0] = null;
                            if (a(block, nestedLayerResourceRef)) {
                                D nestedLayerResource = nestedLayerResourceRef[0];
                                a(nestedLayerResource, imageInfo, colorPalette, psdLayerWriter, context);
                            }
                        }
                    } finally {
                        // The iterator is disposed only when it implements aq.
                        if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(iterator, aq.class)) {
                            ((aq) iterator).dispose();
                        }
                    }

                    // Forces the stream to the declared end of the extra data, so the next record
                    // starts at the right offset whatever the section readers consumed.
                    stream.seek(endPosition, 0);
                }

                // The layer class is chosen from the block kinds and the divider type.
                layer = a(imageInfo, colorPalette, psdLayerWriter, blendingRanges, sectionDividerType);

                try {
                    // Uses the max edges, so the rectangle never has negative width or height.
                    layer.k(Rectangle.fromLeftTopRightBottom(left, top, maxRight, maxBottom));
                    layer.a(channelData);
                    layer.a(blendModeKey);
                    layer.b(opacity);
                    layer.c(clipping);
                    layer.u(blendFlags);
                    layer.d(filler);
                    if (psdLayerMask != null) {
                        layer.a(psdLayerMask);
                    }
                    if (pathInfo != null) {
                        layer.a(pathInfo);
                    }
                    if (layerName != null) {
                        layer.e(layerName);
                    }

                    layer.f(false);

                    // Called once per record with the context the caller built for this pass.
                    com.belvovio.metadata.internal.c.a.cd.internal.tX.h.b(context, 0);

                    layers.addItem(layer);
                    succeeded = true;
                } finally {
                    // Disposes a layer whose setup threw. The outer finally then also disposes the
                    // nested layers of its blocks.
                    if (!succeeded) {
                        layer.dispose();
                    }
                }
            } finally {
                // Also runs when the failure came before any layer was built, for example a bad
                // signature in a nested block or a throwing factory.
                if (!succeeded) {
                    Iterator<K> iterator = blendingRanges.iterator();
                    try {
                        while (iterator.hasNext()) {
                            D nestedBlock = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(iterator.next(), D.class);
                            if (nestedBlock != null) {
                                u[] nestedLayers = nestedBlock.b();
                                if (nestedLayers != null) {
                                    for (u nestedLayer : nestedLayers) {
                                        if (nestedLayer != null && !nestedLayer.getDisposed()) {
                                            nestedLayer.dispose();
                                        }
                                    }
                                }
                            }
                        }
                    } finally {
                        if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(iterator, aq.class)) {
                            ((aq) iterator).dispose();
                        }
                    }
                }
            }
        }

        // Layers are passed in record order, which the channel-data pass relies on.
        psdLayerWriter.a(layers.toArray(new u[0]));

        return channelSizes;
    }

    /**
     * Rebuilds resource blocks by writing each one with block.a(stream, block.i()) into a single
     * memory stream, rewinding, and reading each back with the same reader used for layer blocks,
     * bounded by the total bytes written. Returns a new array in the original order, or null for
     * null input. Entries can be null, because the reader returns null for a raw block whose
     * declared length exceeds the bytes left.
     */
    public static K[] a(K[] resources) {
        if (resources == null) {
            return null;
        }

        List<K> blendingRanges = new List<>();

        StreamContainer stream = new StreamContainer(new MemoryStream(), true);
        try {
            for (K block : resources) {
                block.a(stream, block.i());
            }
            long endPosition = stream.getPosition();

            stream.seek(0L, 0);
            for (K block : resources) {
                blendingRanges.addItem(a(stream, block.l(), endPosition));
            }
        } finally {
            stream.close();
        }

        return blendingRanges.toArray(new K[0]);
    }

    /**
     * Width of length fields by version: 1 gives 4 bytes, 2 gives 8, and any other value throws.
     */
    private static int a(int version) {
        int offsetSize;
        if (version == 1) {
            offsetSize = 4;
        } else if (version == 2) {
            offsetSize = 8;
        } else {
            throw new PsdImageException("Unsupported PSD Header version");
        }
        return offsetSize;
    }

    /**
     * Reads a mask section whose 4-byte length the caller has already read. At 36 or more, an
     * extended C mask is filled from 36 bytes. From 20 to 35, a basic rv.D mask is filled from 20
     * bytes. Below 20, no mask is built and null is returned. The stream always ends exactly
     * sectionSize bytes past the start: a length of 28 reads 20 bytes and skips 8.
     */
    private static B a(StreamContainer stream, long sectionSize) {
        B layerMask = null;

        long startPosition = stream.getPosition();
        // Masking with 0xffffffffL keeps the low 32 bits, so a length that was read as negative is
        // compared as a large unsigned number.
        int maskDataSize = (sectionSize & 0xffffffffL) >= 20L ? 1 : 0;
        int exMaskDataSize = (sectionSize & 0xffffffffL) >= 36L ? 1 : 0;
        if (maskDataSize != 0 || exMaskDataSize != 0) {
            byte[] buf;
            if (exMaskDataSize != 0) {
                layerMask = new com.belvovio.metadata.internal.c.a.cd.internal.layers.C();
                buf = I.a(stream, 36L);
            } else {
                layerMask = new com.belvovio.metadata.internal.c.a.cd.internal.rv.D();
                buf = I.a(stream, 20L);
            }

            // Common to both kinds: four 4-byte values at 0 to 12 and single bytes at 16 and 17.
            layerMask.a(C.c(buf, 0));
            layerMask.b(C.c(buf, 4));
            layerMask.c(C.c(buf, 8));
            layerMask.d(C.c(buf, 12));
            layerMask.a(buf[16]);
            layerMask.b(buf[17]);

            if (exMaskDataSize != 0) {
                com.belvovio.metadata.internal.c.a.cd.internal.layers.C eMask = (com.belvovio.metadata.internal.c.a.cd.internal.layers.C) layerMask;
                // Extended kind: single bytes at 18 and 19, then four 4-byte values at 20, 24, 28
                // and 32. The channel-data pass later uses these through r(), q(), t() and s() for
                // channel id −3.
                eMask.d(buf[18]);
                eMask.c(buf[19]);

                eMask.e(C.c(buf, 20));
                eMask.f(C.c(buf, 24));
                eMask.g(C.c(buf, 28));
                eMask.h(C.c(buf, 32));
            } else {
                com.belvovio.metadata.internal.c.a.cd.internal.rv.D bLayerMask = (com.belvovio.metadata.internal.c.a.cd.internal.rv.D) layerMask;
                // Basic kind: bytes 18 and 19 are read as one 2-byte value.
                bLayerMask.a(C.g(buf, 18));
            }
        }

        // Relative skip of whatever the section declared beyond the bytes consumed, which is the
        // whole section when no mask was built.
        stream.seek((sectionSize & 0xffffffffL) - (stream.getPosition() - startPosition), 1);

        return layerMask;
    }

    /**
     * Parses one layer info block in two passes: first all records, then all channel data in the
     * same layer order. Each pass uses its own context made by rr.d.a for the layer count. Layers
     * that carry an rx.c-type resource and have an empty rectangle get their bounds afterwards.
     * The final array is stored on the writer and returned.
     */
    private static u[] a(StreamContainer stream, i imageInfo, IColorPalette colorPalette, e psdLayerWriter,
            com.belvovio.metadata.internal.c.a.cd.internal.tX.e context) {
        // Layer count: 2 bytes (negative number if there is an alpha channel for merged result).
        short layerCount = C.g(I.a(stream, 2L), 0);
        // A negative count sets a flag on the writer; bE.a then turns the raw count into the
        // number of records to read.
        psdLayerWriter.a(layerCount < 0);

        layerCount = bE.a(layerCount);
        com.belvovio.metadata.internal.c.a.cd.internal.uH.i<com.belvovio.metadata.internal.c.a.cd.internal.Q.a<Long>> channelSizes = a(
                stream, layerCount, imageInfo, colorPalette, psdLayerWriter,
                com.belvovio.metadata.internal.c.a.cd.internal.rr.d.a(layerCount, context));

        // Copies the layers the record pass stored on the writer. The channel pass indexes this
        // list by record number, so it must stay aligned with channelSizes.
        List<u> layers = new List<>(psdLayerWriter.a());

        // Read layer channel image data.
        com.belvovio.metadata.internal.c.a.cd.internal.tX.e readChannelContext =
                com.belvovio.metadata.internal.c.a.cd.internal.rr.d.a(layerCount, context);
        // imageInfo.h() is passed as the depth that sets row strides and the zip decompressor
        // choice.
        a(stream, imageInfo.h(), layerCount, layers, channelSizes, imageInfo.a(), readChannelContext);
        Iterator<u> iterator = layers.iterator();
        try {
            while (iterator.hasNext()) {
                u layer = iterator.next();
                // Fill layers without bounds take them from their bounds resource, or else cover the whole image.
                if (layer.aF().isEmpty() && com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(layer,
                        com.belvovio.metadata.internal.c.a.cd.internal.rx.c.class)) {
                    List<K> resources = new List<K>(layer.h());
                    // imageInfo.g() and f() are used as width and height, as the fallback
                    // rectangle below shows. The result is empty when the layer has no bP block.
                    Rectangle alphaBounds = a(resources, imageInfo.g(), imageInfo.f());
                    if (alphaBounds.isEmpty()) {
                        alphaBounds = new Rectangle(0, 0, imageInfo.g(), imageInfo.f());
                    }
                    layer.k(alphaBounds);
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }

        u[] layerArray = layers.toArray(new u[0]);
        // Replaces the array the record pass stored with the same layers after their bounds were
        // fixed.
        psdLayerWriter.a(layerArray);

        return layerArray;
    }

    /**
     * Reads blocks until fewer than 12 bytes, the size of a raw block header, remain before
     * endPosition. A section divider (O) sets the divider type. For types 1 and 2, its non-zero
     * key replaces the blend key. If several dividers are present, the last one wins.
     */
    private static List<K> a(StreamContainer stream, i imageInfo, long endPosition, int[] sectionDividerTypeRef,
            long[] blendModeKeyRef) {
        sectionDividerTypeRef[0] = 0;
        List<K> resources = new List<>();
        while (endPosition - stream.getPosition() >= 12L) {
            K resource = a(stream, imageInfo, endPosition);
            // A raw block too long for the remaining space is dropped; its 12-byte header has
            // already been read, so the loop still advances.
            if (resource == null) {
                continue;
            }
            try {
                O sectionDivider = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(resource, O.class);
                if (sectionDivider != null) {
                    sectionDividerTypeRef[0] = sectionDivider.b();
                    if (sectionDivider.a() != 0L && (sectionDividerTypeRef[0] == 2 || sectionDividerTypeRef[0] == 1)) {
                        blendModeKeyRef[0] = sectionDivider.a();
                    }
                }
                resources.addItem(resource);
                // Resources are padded to a multiple of 4 bytes.
                if (resource.h() % 4 != 0) {
                    stream.seek(4 - resource.h() % 4, 1);
                }
            } catch (RuntimeException ex) {
                // A failing block's nested layers are disposed here before rethrowing, because the
                // block never reaches the list the caller would clean up.
                D nestedLayerResource = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(resource, D.class);
                if (nestedLayerResource != null && nestedLayerResource.b() != null) {
                    for (u layer : nestedLayerResource.b()) {
                        if (layer != null && !layer.getDisposed()) {
                            layer.dispose();
                        }
                    }
                }
                throw ex;
            }
        }
        return resources;
    }

    /**
     * Reads one block. L.b on stream.a() is tried first. If it recognizes nothing, a 12-byte raw
     * header is read: key at 0, id at 4 and data length at 8. A data length larger than the bytes
     * left before endPosition returns null with only the header consumed. Both paths call
     * block.a(imageInfo) before returning.
     */
    private static K a(StreamContainer stream, i imageInfo, long endPosition) {
        K block = L.b(stream.a(), imageInfo.a());
        // Unrecognized header: read the block as a raw resource.
        if (block == null) {
            byte[] buf = I.a(stream, 12L);
            int dataLength = C.c(buf, 8);
            if (dataLength > endPosition - stream.getPosition()) {
                return null;
            }
            int key = C.c(buf, 0);
            int id = C.c(buf, 4);
            // The whole 12-byte header is decoded as Latin-1 and tested against "8B" with aX.b; a
            // failed test throws.
            String signature = com.belvovio.metadata.internal.c.a.cd.internal.f.a.a("Latin1").c(buf, 0, buf.length);
            if (!aX.b(signature, "8B")) {
                throw new PsdImageException(aX.a(new String[]{"Wrong resource signature ", signature}));
            }

            // The raw bO block keeps the key and id and stores the data bytes read right after the
            // header.
            block = new bO(key, id);
            ((bO) block).a(I.a(stream, (long) dataLength));
        }
        block.a(imageInfo);
        return block;
    }

    /**
     * Picks the layer class from the block kind found by a(List). Kinds 3 and 4 fall back to u.a
     * when their factories return null. Kind 5 returns the rI.a layer at once, so the block array
     * is not attached again by psdLayer.a. For kind 1, divider types 1 and 2 give z, 3 gives an,
     * and anything else gives u.a.
     */
    private static u a(i imageInfo, IColorPalette colorPalette, e psdLayerWriter,
            List<K> blendingRanges, int sectionDividerType) {
        u psdLayer;
        byte type = a(blendingRanges);
        K[] blendingRangesArray = blendingRanges.toArray(new K[0]);
        if (type == 2) {
            psdLayer = ao.a(imageInfo, colorPalette, psdLayerWriter, blendingRangesArray);
        } else if (type == 5) {
            return new com.belvovio.metadata.internal.c.a.cd.internal.rI.a(imageInfo, colorPalette, psdLayerWriter.g(),
                    blendingRangesArray);
        } else if (type == 3) {
            psdLayer = com.belvovio.metadata.internal.c.a.cd.internal.rv.a.a(imageInfo, blendingRangesArray);
            if (psdLayer == null) {
                psdLayer = u.a(imageInfo, colorPalette, psdLayerWriter.g());
            }
        } else if (type == 4) {
            psdLayer = com.belvovio.metadata.internal.c.a.cd.internal.rx.d.a(imageInfo, colorPalette, blendingRangesArray,
                    psdLayerWriter);
            if (psdLayer == null) {
                psdLayer = u.a(imageInfo, colorPalette, psdLayerWriter.g());
            }
        } else if (sectionDividerType == 1 || sectionDividerType == 2) {
            psdLayer = new z(imageInfo, colorPalette);
        } else if (sectionDividerType == 3) {
            psdLayer = new an(imageInfo, colorPalette);
        } else {
            psdLayer = u.a(imageInfo, colorPalette, psdLayerWriter.g());
        }
        psdLayer.a(blendingRangesArray);
        return psdLayer;
    }

    /**
     * Scans the blocks in list order and returns the kind of the first one that matches: bJ or bL
     * gives 2, rA.a gives 3, s gives 4 and F gives 5. Null blocks are skipped. If nothing matches,
     * the result is 1. Block order, not class priority, decides between blocks of different kinds.
     */
    private static byte a(List<K> blendingRanges) {
        Iterator<K> iterator = blendingRanges.iterator();
        try {
            while (iterator.hasNext()) {
                K block = iterator.next();
                if (block != null) {
                    if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(block, bJ.class)
                            || com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(block, bL.class)) {
                        return 2;
                    }

                    if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(block,
                            com.belvovio.metadata.internal.c.a.cd.internal.rA.a.class)) {
                        return 3;
                    }

                    if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(block, s.class)) {
                        return 4;
                    }

                    if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(block, F.class)) {
                        return 5;
                    }
                }
            }

            return 1;
        } finally {
            if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
    }

    /**
     * The global header is always exactly 13 bytes: six 2-byte values at offsets 0 to 10, then one
     * byte at 12. The caller skips any declared extra.
     */
    private static q a(StreamContainer stream) {
        q layerHeader = new q();

        byte[] data = I.a(stream, 13L);

        layerHeader.a(C.g(data, 0));
        layerHeader.c(C.g(data, 2));
        layerHeader.d(C.g(data, 4));
        layerHeader.e(C.g(data, 6));

        layerHeader.b(C.g(data, 8));
        layerHeader.f(C.g(data, 10));
        layerHeader.a(data[12]);

        return layerHeader;
    }

    /**
     * Second pass: reads the image data of every channel of every layer in list order, using the
     * lengths saved by the record pass. Each channel starts with a 2-byte compression code. The
     * rest of its declared length is read into the channel, decoded into rows of stride bytes, and
     * the stream is then set to the end of that data. Ordinary channels use the layer height and
     * psdLayer.z(depth). Mask channels use the mask bounds.
     */
    private static void a(StreamContainer stream, short depth, int numberOfLayers, List<u> layers,
            com.belvovio.metadata.internal.c.a.cd.internal.uH.i<com.belvovio.metadata.internal.c.a.cd.internal.Q.a<Long>> channelSizes,
            int version, com.belvovio.metadata.internal.c.a.cd.internal.tX.e context) {
        for (int layerDataIndex = 0; layerDataIndex < numberOfLayers; layerDataIndex++) {
            u psdLayer = layers.get_Item(layerDataIndex);
            com.belvovio.metadata.internal.c.a.cd.internal.tX.h.b(context, 0);
            // Layers with no channels consume no data.
            if (psdLayer.aq() != null && psdLayer.aq().length > 0) {
                // Null unless the layer's mask is the extended C kind.
                com.belvovio.metadata.internal.c.a.cd.internal.layers.C eMask = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(
                        psdLayer.az(), com.belvovio.metadata.internal.c.a.cd.internal.layers.C.class);

                for (int chi = 0; chi < psdLayer.aq().length; chi++) {
                    int curWidth;
                    int curHeight;

                    int stride = psdLayer.z(depth);
                    com.belvovio.metadata.internal.c.a.cd.internal.rv.h curChannel = psdLayer.aq()[chi];

                    curHeight = psdLayer.f();
                    curWidth = psdLayer.g();
                    // Mask channels use the bounds of the mask instead of the layer.
                    if ((curChannel.b() == -3) ||
                            (curChannel.b() == -2)) {
                        // Channel ids −2 and −3 are mask channels. A layer with no mask but with a
                        // bP block gets a mask built first. A layer with neither has the full
                        // saved length skipped, since its compression field has not been read yet.
                        Rectangle stretchR;
                        if (psdLayer.az() == null) {
                            bP boundsResource = (bP) psdLayer.a(
                                    com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(bP.class));
                            if (boundsResource == null) {
                                stream.seek(channelSizes.a(layerDataIndex).get_Item(chi).longValue(), 1);
                                continue;
                            }
                            // The mask is computed against the size from psdLayer.aG().
                            a(psdLayer, boundsResource, psdLayer.aG().g(),
                                    psdLayer.aG().f());
                        }

                        stretchR = psdLayer.az().i().Clone();

                        // Id −2 uses x(depth) and the mask bounds. Id −3 with an extended mask
                        // uses y(depth) and a rectangle from its edge values; for example, r() =
                        // 10 and t() = 60 give a width of 50. Id −3 without an extended mask keeps
                        // the mask bounds.
                        stride = psdLayer.x(depth);
                        if (curChannel.b() == -3) {
                            if (eMask != null) {
                                stretchR = new Rectangle(eMask.r(), eMask.q(), eMask.t() - eMask.r(), eMask.s() - eMask.q());
                                stride = psdLayer.y(depth);
                            }
                        }

                        curHeight = stretchR.getHeight();
                        curWidth = stretchR.getWidth();
                    }

                    // The 2-byte compression code counts toward the saved channel length.
                    curChannel.a(C.g(I.a(stream, 2L), 0));

                    // Get the channel data.
                    long currentPosition = stream.getPosition();
                    // 2 bytes less for the compression field read above
                    curChannel.a(I.a(stream, channelSizes.a(layerDataIndex).get_Item(chi).longValue() - 2L));
                    // Reading the body has moved the stream to the channel end. That position is
                    // kept and restored after decoding, so the next channel starts at its declared
                    // offset whatever the decoders consumed.
                    long endPosition = stream.getPosition();
                    stream.seek(currentPosition, 0);

                    com.belvovio.metadata.internal.c.a.cd.internal.st.a reader =
                            new com.belvovio.metadata.internal.c.a.cd.internal.st.a(curChannel.d());

                    long fileOffset;

                    switch (curChannel.a()) {
                        case 0: // Raw Data
                            // Raw data is copied as curHeight rows of stride bytes from the start
                            // of the body.
                            curChannel.b(reader.readBytes(0L, ((long) curHeight * stride)));
                            break;
                        case 1: // RLE Compressed

                            // Skip the byte counts of the rows.
                            long rleDataSize = (long) curHeight * stride;
                            // The output is curHeight × stride bytes, for example 100 × 400 =
                            // 40000. Negative dimensions or a product above Integer.MAX_VALUE are
                            // rejected before allocation.
                            if (curHeight < 0 || stride < 0 || rleDataSize > Integer.MAX_VALUE) {
                                throw new ImageException("Incorrect channel size in the channel information");
                            }
                            curChannel.b(new byte[(int) rleDataSize]);

                            // Compressed rows follow a table with one entry per row: 2 bytes for
                            // version 1 and 4 bytes for version 2. The loop only advances past the
                            // table. With 100 rows and version 1, the data starts at offset 200.
                            // An empty body leaves the offset at 0.
                            fileOffset = 0L;
                            if (reader.getLength() > 0L) {
                                for (int yi = 0; yi < curHeight; yi++) {
                                    if (version == 2) {
                                        reader.readSLong(fileOffset);
                                        fileOffset += 4L;
                                    } else {
                                        reader.readSShort(fileOffset);
                                        fileOffset += 2L;
                                    }
                                }
                            }

                            // A negative result means the row table is longer than the channel
                            // body.
                            int decompressStreamLength = (curChannel.d().length) - (int) fileOffset;
                            if (decompressStreamLength < 0) {
                                throw new ImageException("Incorrect compressed data in the channel information");
                            }

                            MemoryStream decomStream = new MemoryStream(
                                    curChannel.d(),
                                    (int) fileOffset,
                                    decompressStreamLength);
                            try {
                                // Rows are decoded one after another from the same stream, each
                                // into e() at yi × stride with stride bytes.
                                for (int yi = 0; yi < curHeight; yi++) {
                                    com.belvovio.metadata.internal.c.a.cd.internal.rv.h.a(decomStream, curChannel.e(),
                                            yi * stride, stride);
                                }
                            } finally {
                                decomStream.dispose();
                            }

                            break;
                        case 3: // Zip Compressed

                            // The decompressor is chosen by depth and sized by psdLayer.bJ_(), and
                            // the output length uses that height rather than curHeight.
                            aE decompressor = a(depth, curChannel.d(), psdLayer.bJ_());
                            long zipDataSize = (long) stride * psdLayer.bJ_().getHeight();
                            if (zipDataSize < 0L || zipDataSize > Integer.MAX_VALUE) {
                                throw new ImageException("Incorrect channel size in the channel information");
                            }
                            curChannel.b(new byte[(int) zipDataSize]);
                            decompressor.a(curChannel.e());
                            break;
                        default:
                            throw new NotImplementedException(aX.a(new String[]{"This compression method is not supported: ",
                                    EnumExtensions.toString(com.belvovio.metadata.internal.c.a.cd.internal.rq.b.class,
                                            curChannel.a())}));
                    }

                    // Set up the layer mask.
                    if (curChannel.b() == -2) {
                        B rMask = psdLayer.az();
                        // The mask keeps the decoded bytes only when j() × k() equals their
                        // length; otherwise it is given an empty array.
                        if (rMask.j() * rMask.k() == curChannel.e().length) {
                            rMask.a(curChannel.e());
                        } else {
                            rMask.a(new byte[0]);
                        }
                    }

                    // Data for id −3 is kept only on an extended mask; otherwise it stays on the
                    // channel alone.
                    if (curChannel.b() == -3) {
                        if (eMask != null) {
                            eMask.b(curChannel.e());
                        }
                    }

                    // Seek to the end of the stream to process next channel
                    stream.seek(endPosition, 0);
                }
            }
        }
    }

    /**
     * Reads a section with an unsigned 4-byte length. At 8 or more, the first 8 bytes give two
     * 4-byte values on pathInfo.b(), and each remaining full 8 bytes becomes one point. Example: a
     * length of 32 gives the head pair plus 3 points. Below 8, the bytes are skipped and null is
     * returned.
     */
    private static v b(StreamContainer stream) {
        v pathInfo = null;

        byte[] buf = I.a(stream, 4L);
        long pathRecordSize = C.f(buf, 0);
        if ((pathRecordSize & 0xffffffffL) >= 8L) {
            long endPosition = stream.getPosition() + (pathRecordSize & 0xffffffffL);
            buf = I.a(stream, 8L);

            pathInfo = new v();

            pathInfo.a(new com.belvovio.metadata.internal.c.a.cd.internal.rv.g());
            pathInfo.b().a(C.c(buf, 0));
            pathInfo.b().b(C.c(buf, 4));

            com.belvovio.metadata.internal.c.a.cd.internal.rv.g[] points =
                    new com.belvovio.metadata.internal.c.a.cd.internal.rv.g[(int) ((endPosition - stream.getPosition()) / 8L)];

            for (int i = 0; i < points.length; i++) {
                buf = I.a(stream, 8L);
                com.belvovio.metadata.internal.c.a.cd.internal.rv.g point = new com.belvovio.metadata.internal.c.a.cd.internal.rv.g();
                point.a(C.c(buf, 0));
                point.b(C.c(buf, 4));

                points[i] = point;
            }

            pathInfo.a(points);
        } else {
            stream.seek((pathRecordSize & 0xffffffffL), 1);
        }

        return pathInfo;
    }

    /**
     * Depth-first search for a D block: the block itself, then, recursively, each entry of an aV
     * block's c() list. The first one found is left in resultRef[0]. When the result is false,
     * resultRef[0] is null, because every level assigns it before searching deeper.
     */
    private static boolean a(K block, D[] resultRef) {
        resultRef[0] = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(block, D.class);
        if (resultRef[0] != null) {
            return true;
        }

        aV resourceList = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(block, aV.class);
        if (resourceList != null && resourceList.c() != null) {
            for (K resource : resourceList.c()) {
                if (a(resource, resultRef)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Parses the nested block's raw bytes as a full layer info block over a memory stream. The raw
     * bytes are cleared once the stream wraps them, and the parsed layers are stored on the block.
     * The shared psdLayerWriter receives the nested calls' updates.
     */
    private static void a(D block, i imageInfo, IColorPalette colorPalette, e psdLayerWriter,
            com.belvovio.metadata.internal.c.a.cd.internal.tX.e context) {
        StreamContainer stream = new StreamContainer(new MemoryStream(block.a()), true);
        try {
            block.a((byte[]) null);
            block.a(a(stream, imageInfo, colorPalette, psdLayerWriter, context));
        } finally {
            stream.dispose();
        }
    }

    /**
     * Converts the first bP block in the list to a rectangle with rR.a for the given canvas size;
     * the result is empty when there is none.
     */
    private static Rectangle a(List<K> blocks, int cWidth, int cHeight) {
        bP sectorBounds = null;
        Iterator<K> iterator = blocks.iterator();
        try {
            while (iterator.hasNext()) {
                sectorBounds = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(iterator.next(), bP.class);
                if (sectorBounds != null) {
                    break;
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }

        if (sectorBounds != null) {
            return new com.belvovio.metadata.internal.c.a.cd.internal.rR.a(sectorBounds, cWidth, cHeight).a();
        }
        return Rectangle.getEmpty();
    }

    /**
     * Depth 8 gives aH, 16 gives aF and 32 gives aG; any other depth throws, so a zip channel at
     * another depth fails the whole read.
     */
    private static aE a(int depth, byte[] source, Size size) {
        aE zipDecompressor;
        switch (depth) {
            case 8:
                zipDecompressor = new aH(source, size);
                break;
            case 16:
                zipDecompressor = new aF(source, size);
                break;
            case 32:
                zipDecompressor = new aG(source, size);
                break;
            default:
                throw new PsdImageException("Zip decompression only declared for 32, 16, and 8 bit channels");
        }
        return zipDecompressor;
    }

    /**
     * Prevents a default instance of the {@link f} class from being created.
     */
    private f() {
    }
}
