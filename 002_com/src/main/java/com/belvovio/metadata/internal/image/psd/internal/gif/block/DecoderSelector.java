/*
 * Chooses a decoder for a stream by asking each entry of a fixed, statically built list whether
 * its matches check accepts the stream. It returns the first entry that does, or null. A
 * BoundedStream wrapper is rewound before every probe and once more before returning. The wrapper
 * is disposed in a finally block even when a probe throws.
 */
package com.belvovio.metadata.internal.image.psd.internal.gif.block;

import com.belvovio.metadata.internal.vendor.graphics.psd.internal.color.BoundedStream;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.formats.ClutBase;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.gifreaders.GifApplicationExtensionReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.gifreaders.GifCommentExtensionReader;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.formats.ModuleContext;
import com.belvovio.metadata.internal.vendor.graphics.psd.internal.formats.TableReader;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.vendor.graphics.psd.system.collections.Generic.GenericList;

public class DecoderSelector {
	private static final GenericList<Watch> decoders;
	static
    {
        // Registration order sets priority: because detect scans backwards, ModuleContext is
        // probed first and TableReader last.
        decoders = new GenericList<Watch>();
        decoders.addItem(new TableReader());
        decoders.addItem(new GifApplicationExtensionReader());
        decoders.addItem(new GifCommentExtensionReader());
        decoders.addItem(new ClutBase());
        decoders.addItem(new ModuleContext());
    }


    public static Watch detect(Stream2 stream)
    {
        Watch decoder = null;
        BoundedStream stream2 = new BoundedStream(stream);
        try {
            // the last registered decoder is tried first
            for (int i = decoders.size() - 1; i >= 0; --i)
            {
                Watch item = decoders.get_Item(i);
                // Rewinding is needed because a matches call may consume bytes; without it, later
                // probes would start mid-stream.
                stream2.rewind();
                if (item.matches(stream2))
                {
                    decoder = item;
                    break;
                }
            }
            stream2.rewind();
            return decoder;
        }  finally {
        	if (stream2 != null) {
        		stream2.dispose();
        	}
        }
    }
}
