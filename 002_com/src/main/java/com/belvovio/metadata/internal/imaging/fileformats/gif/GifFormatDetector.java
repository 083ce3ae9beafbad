/*
 * Picks, for a stream, the first of a fixed set of GIF block readers whose canRead accepts it. A
 * static block fills the shared list once, when the class loads. detect wraps the stream in a
 * ParagraphFormat reader, probes the readers in turn and closes the reader when it is done.
 */
package com.belvovio.metadata.internal.imaging.fileformats.gif;

import com.belvovio.metadata.internal.core.api.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.extensions.GifApplicationExtensionParser;
import com.belvovio.metadata.internal.extensions.GifCommentExtensionParser;
import com.belvovio.metadata.internal.core.api.imaging.internal.gifparsers.GifFrameFormat;
import com.belvovio.metadata.internal.core.api.imaging.internal.gifparsers.GifImageFormat;
import com.belvovio.metadata.internal.core.api.imaging.internal.gifparsers.GifUnknownFormat;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public final class GifFormatDetector {
    /**
     * Holds one shared instance of each reader. detect returns that instance itself, so every
     * caller that matches the same format gets the same object.
     */
    private static final ObjectList<ClutBase> formatDetectors = new ObjectList();

    public GifFormatDetector() {
    }

    public static ClutBase detect(Stream2 source) {
        ClutBase gifBase = null;
        ParagraphFormat streamReader = new ParagraphFormat(source);

        try {
            // Detectors registered last are tried first.
            for(int i = formatDetectors.size() - 1; i >= 0; --i) {
                ClutBase tmpDetector = (ClutBase)formatDetectors.get_Item(i);
                // Rewinding before each probe means bytes consumed by a failed canRead cannot
                // shift the starting point seen by the next reader.
                streamReader.seekBegin();
                if (tmpDetector.canRead(streamReader)) {
                    gifBase = tmpDetector;
                    break;
                }
            }

            // The reader is rewound again after a match, so it is left at the start before it is
            // closed.
            streamReader.seekBegin();
        } finally {
            streamReader.close();
        }

        // Null when none of the five readers accepts the stream.
        return gifBase;
    }

    static {
        formatDetectors.addItem(new GifImageFormat());
        formatDetectors.addItem(new GifApplicationExtensionParser());
        formatDetectors.addItem(new GifCommentExtensionParser());
        formatDetectors.addItem(new GifFrameFormat());
        formatDetectors.addItem(new GifUnknownFormat());
    }
}
