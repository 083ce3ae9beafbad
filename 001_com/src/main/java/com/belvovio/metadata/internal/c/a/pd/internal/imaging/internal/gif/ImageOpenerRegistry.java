/*
 * Keeps a shared static list of ImageOpener implementations and uses it to identify and open image
 * streams. Five openers are registered at class load, and registerOpener and unregisterOpener
 * change the same list at run time. findOpener asks the candidates, from last to first, whether
 * they can read the stream, and openImage reads the image with the first one that accepts it.
 * Because the search runs backwards, openers registered later are tried before earlier ones.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.loader.GifApplicationExtensionLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.loader.GifCommentExtensionLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.loader.GifImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.loader.GifPlainTextExtensionLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.loader.TiffOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

import java.io.IOException;

public class ImageOpenerRegistry {
    private static final ObjectList<ImageOpener> openers;

    static {
        openers = new ObjectList<ImageOpener>();
        openers.addItem(new GifImageLoader());
        openers.addItem(new GifApplicationExtensionLoader());
        openers.addItem(new GifCommentExtensionLoader());
        openers.addItem(new TiffOpener());
        openers.addItem(new GifPlainTextExtensionLoader());
    }

    /**
     * Returns the registered openers as an array in registration order.
     */
    public static ImageOpener[] getOpeners() {
        return openers.toArray(new ImageOpener[0]);
    }

    public static ImageOpener getOpenerByName(String name) {
        ImageOpener opener = null;

        // The loop runs from the end without stopping, so when several openers share a type name,
        // the earliest registered one is returned; null means no match.
        for (int i = openers.size() - 1; i >= 0; i--) {
            ImageOpener openerCandidate = openers.get_Item(i);
            // The comparison uses the name of the candidate's type as reported by
            // ObjectUtils.getType and accepts a null name.
            if (StringHelper.equalsNullSafe(ObjectUtils.getType(openerCandidate).getName(), name)) {
                opener = openerCandidate;
            }
        }

        return opener;
    }

    public static ImageOpener findOpener(DataStream dataStream) {
        ImageOpener opener = null;


        OffsetStream stream = new OffsetStream(dataStream);
        try {
            for (int i = openers.size() - 1; i >= 0; i--) {
                ImageOpener openerCandidate = openers.get_Item(i);
                // Rewinding before each probe makes every candidate see the data from the same
                // starting point, whatever an earlier canRead consumed.
                stream.rewind();
                if (openerCandidate.canRead(stream)) {
                    opener = openerCandidate;
                    // The first match from the end wins, so a later registration takes priority
                    // over the built-in openers.
                    break;
                }
            }

            stream.rewind();
        } finally {
            if (stream != null) {
                // The probing wrapper is always disposed, even when canRead throws.
                stream.dispose();
            }
        }


        return opener;
    }

    public static LoadedImage openImage(DataStream dataStream, Palette palette) throws IOException {
        LoadedImage image = null;

        // Returns null without reading when no opener accepts the stream.
        ImageOpener opener = ImageOpenerRegistry.findOpener(dataStream);
        if (opener != null) {


            // A fresh wrapper is made for the read, since the probing wrapper was already disposed
            // by findOpener.
            OffsetStream stream = new OffsetStream(dataStream);
            try {
                image = opener.read(stream, palette);
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

        return image;
    }

    /**
     * Null is rejected; a new opener is appended and therefore probed first by findOpener.
     */
    public static void registerOpener(ImageOpener openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }

        openers.addItem(openerDescriptor);
    }

    /**
     * Null is rejected; the opener is removed from the shared list used by every lookup.
     */
    public static void unregisterOpener(ImageOpener openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }

        openers.removeItem(openerDescriptor);
    }
}
