/*
 * Encodes a raster image into a stream. initialize converts the image's pixel format when the
 * chosen encoding needs it, builds a one- or two-entry encoding table, and renders into the stream
 * with default options. dispose then releases the image only if initialize made a converted copy,
 * and removes the renderer from StreamRegistrar. Disposing before initialize releases nothing,
 * since no image is held yet.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.rendering;

import com.belvovio.metadata.internal.imaging.core.psd.internal.imageops.OptionsFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.imageops.RasterConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.maps.IntegerMap;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoding.ColorEntry;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoding.EntryArray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoding.EntryKind;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoding.ImageDefaults;
import com.belvovio.metadata.internal.imaging.core.psd.internal.encoding.RenderOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StreamRegistrar;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ImageBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

public class PageRenderer implements Disposable {

    private int encoding;
    private ImageBase image;
    private EntryArray encodingTable;
    private boolean ownsImage;
    private boolean disposed = false;
    // Maps the requested encoding to the value stored in the encoding table.
    private static final IntegerMap encodingMap;

    static {
        // Requested encodings 1 through 5 each have an entry; for example, encoding 2 is written
        // into the table as 5 and encoding 5 as 2.
        encodingMap = new IntegerMap();
        encodingMap.put(1, 6);
        encodingMap.put(2, 5);
        encodingMap.put(5, 2);
        encodingMap.put(3, 3);
        encodingMap.put(4, 4);
    }

    @Override
    public void dispose() {
        // Resources are released before the renderer is unregistered.
        disposeResources(true);
        StreamRegistrar.unregister(this);
    }

    protected void disposeResources(boolean disposing) {
        // The disposed flag makes repeated calls harmless, so the image is disposed at most once.
        if (disposed) {
            return;
        }
        if (this.ownsImage && this.image != null) {
            this.image.dispose();
            this.image = null;
        }
        disposed = true;
    }

    public void initialize(RasterImage rasterImage, Stream2 stream, int encoding, boolean includeOffset) {
        this.encoding = encoding;
        // The image is wrapped before rendering because the render call runs on the possibly
        // converted image rather than on the caller's.
        this.image = wrapForEncoding(rasterImage, encoding);
        RenderOptions options = OptionsFactory.createOptions(ImageDefaults.getDefault());
        this.encodingTable = buildEncodingTable(encoding, includeOffset);
        // ownsImage is set only after render returns, so if rendering throws it keeps its previous
        // value.
        this.image.render(stream, options, this.encodingTable);
        // Only a converted copy is owned and disposed by this renderer.
        this.ownsImage = this.image != rasterImage;
    }

    private static RasterImage wrapForEncoding(RasterImage rasterImage, int encoding) {
        // Only encodings 2, 3 and 4 can trigger conversion, and only when the pixel format differs
        // from 196865; every other encoding returns the caller's image unchanged.
        switch (encoding) {
            case 2:
            case 3:
            case 4:
                if (rasterImage.getPixelFormat() != 196865) {
                    rasterImage = new RasterConverter().convert(rasterImage);
                    break;
                }
                break;
        }
        return rasterImage;
    }

    private static EntryArray buildEncodingTable(int encoding, boolean includeOffset) {
        // The value entry holds the mapped encoding; with includeOffset an OFFSET entry of 18 goes
        // first, which moves the value entry to index 1.
        ColorEntry colorEntry = new ColorEntry(EntryKind.VALUE, mapEncoding(encoding));
        if (includeOffset) {
            EntryArray entryArray = new EntryArray(2);
            entryArray.getEntries()[0] = new ColorEntry(EntryKind.OFFSET, 18);
            entryArray.getEntries()[1] = colorEntry;
            return entryArray;
        }
        // The no-argument EntryArray must have room for at least one entry, since slot 0 is
        // written directly.
        EntryArray entryArray2 = new EntryArray();
        entryArray2.getEntries()[0] = colorEntry;
        return entryArray2;
    }

    private static int mapEncoding(int encoding) {
        // Looks up the table value and unboxes it; only encodings 1 through 5 are in the map.
        return ((Integer) encodingMap.get(encoding)).intValue();
    }
}
