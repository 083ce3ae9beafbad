/*
 * Picks a loader for a layer-resource stream by probing a fixed, statically registered list of
 * handlers, and separately answers whether a resource key is in a fixed set of known keys.
 * findHandler wraps the stream in a RandomAccessStream, rewinds it before each handler's canLoad
 * probe and again afterwards, and returns the first handler that accepts. loadResource then wraps
 * the same stream again and lets that handler load it. Both lists are filled once by the static
 * initializer and are not changed afterwards by this class.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.EighthResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.EleventhResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.FifteenthResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.FifthResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.FirstResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.FourteenthResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.FourthResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.NinthResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.SecondResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.SeventeenthResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.SeventhResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.SixteenthResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.SixthResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.TenthResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.ThirdResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.ThirteenthResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loaders.TwelfthResourceHandler;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

import java.io.InputStream;

public final class LayerResourceReader {
    /**
     * Order matters: findHandler walks this list from its end, so a handler added later in
     * registerHandlers wins over an earlier one that can also load the same stream.
     */
    private static final GenericList<LayerResourceHandler> patternHandlers = new GenericList<LayerResourceHandler>();
    private static final GenericList<Integer> knownKeys = new GenericList<Integer>();

    static {
        registerHandlers();
        registerKeys();
    }

    /**
     * Returns null when no handler accepts the stream. Example: if both the second and the fifth
     * registered handlers accept, the fifth is returned, because index 4 is probed before index 1.
     */
    public static LayerResourceHandler findHandler(Stream2 stream) {
        LayerResourceHandler handler = null;
        RandomAccessStream raStream = new RandomAccessStream(stream);
        try {
            // Handlers registered later are tried first.
            for (int i = patternHandlers.size() - 1; i >= 0; i--) {
                LayerResourceHandler candidate = patternHandlers.get_Item(i);
                // A probe may read ahead, so the stream is rewound first; without this, a later
                // handler would start reading where an earlier one stopped.
                raStream.seekBegin();
                if (candidate.canLoad(raStream)) {
                    handler = candidate;
                    break;
                }
            }
            // Leaves the stream at its start so that the chosen handler's load also begins there.
            raStream.seekBegin();
            return handler;
        } finally {
            if (raStream != null) {
                raStream.dispose();
            }
        }
    }

    public static Image2 load(InputStream stream) {
        return loadResource(Stream2.fromInputStream(stream));
    }

    /**
     * Returns null without loading when findHandler finds no handler. Otherwise the load runs on a
     * fresh wrapper, which is disposed afterwards even if loading throws.
     */
    public static Image2 loadResource(Stream2 stream) {
        Image2 image = null;
        LayerResourceHandler handler = findHandler(stream);
        if (handler != null) {
            RandomAccessStream raStream = new RandomAccessStream(stream);
            try {
                image = handler.load(raStream);
            } finally {
                if (raStream != null) {
                    raStream.dispose();
                }
            }
        }
        return image;
    }

    /**
     * Membership is a linear search by Integer equality over the keys added in registerKeys.
     */
    public static boolean isKnownKey(int key) {
        return knownKeys.containsItem(Integer.valueOf(key));
    }

    private static void registerKeys() {
        knownKeys.addItem(Integer.valueOf(1413830740));
        knownKeys.addItem(Integer.valueOf(1701737837));
        knownKeys.addItem(Integer.valueOf(1701737837));
        knownKeys.addItem(Integer.valueOf(1819242087));
        knownKeys.addItem(Integer.valueOf(1651470188));
        knownKeys.addItem(Integer.valueOf(1685026146));
        knownKeys.addItem(Integer.valueOf(1433302086));
        knownKeys.addItem(Integer.valueOf(1331849827));
        knownKeys.addItem(Integer.valueOf(1952740449));
        knownKeys.addItem(Integer.valueOf(1449938035));
        knownKeys.addItem(Integer.valueOf(1331839346));
        knownKeys.addItem(Integer.valueOf(1433290348));
        knownKeys.addItem(Integer.valueOf(1868720672));
        knownKeys.addItem(Integer.valueOf(1634494835));
        knownKeys.addItem(Integer.valueOf(1349806112));
        knownKeys.addItem(Integer.valueOf(1097745523));
        knownKeys.addItem(Integer.valueOf(1383033964));
    }

    /**
     * Registration order sets probing priority in reverse: the Seventeenth handler is probed first
     * and the First handler last.
     */
    private static void registerHandlers() {
        patternHandlers.addItem(new FirstResourceHandler());
        patternHandlers.addItem(new SecondResourceHandler());
        patternHandlers.addItem(new ThirdResourceHandler());
        patternHandlers.addItem(new FourthResourceHandler());
        patternHandlers.addItem(new FifthResourceHandler());
        patternHandlers.addItem(new SixthResourceHandler());
        patternHandlers.addItem(new SeventhResourceHandler());
        patternHandlers.addItem(new EighthResourceHandler());
        patternHandlers.addItem(new NinthResourceHandler());
        patternHandlers.addItem(new TenthResourceHandler());
        patternHandlers.addItem(new EleventhResourceHandler());
        patternHandlers.addItem(new TwelfthResourceHandler());
        patternHandlers.addItem(new ThirteenthResourceHandler());
        patternHandlers.addItem(new FourteenthResourceHandler());
        patternHandlers.addItem(new FifteenthResourceHandler());
        patternHandlers.addItem(new SixteenthResourceHandler());
        patternHandlers.addItem(new SeventeenthResourceHandler());
    }
}
