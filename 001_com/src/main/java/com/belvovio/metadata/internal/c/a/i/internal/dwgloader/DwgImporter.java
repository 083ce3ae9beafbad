/*
 * Chooses and builds a DWG loader for a stream. load requires a StreamHolder and takes the file
 * name from its wrapped FileStream, or else from streamName. detectFormat turns that name into
 * format code 2 for a ".dwg" extension or 1 otherwise. createDocument uses the code as an index
 * into the shared loaders list and instantiates that entry through Activator.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dwgloader;

import com.belvovio.metadata.internal.vendor.graphics.core.SeekableStream;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.Exceptions.ArgumentNullException3;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.db.LoadOptions2;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.runtime.Activator;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.runtime.LoaderBase;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.paths.PathUtils;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.collections.ObjectList;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.conversion.ColorMath;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.streams.StreamHolder;
import com.belvovio.metadata.internal.vendor.graphics.core.system.io.FileStream;
import com.belvovio.metadata.internal.vendor.graphics.core.system.io.Stream2;

/**
     * DWG Importer
     */
    public final class DwgImporter {
        private static final ObjectList<LoaderBase> loaders = new ObjectList<LoaderBase>();
        public static DwgProcessor load(Stream2 inputStream, SeekableStream seekableStream, LoadOptions2 options,
                int preferredVersion, String streamName) {
            // When tryCast gives null, the call ends with ArgumentNullException3 before any name
            // is read.
            StreamHolder streamHolder = ColorMath.tryCast(inputStream, StreamHolder.class);
            if (streamHolder == null) {
                throw new ArgumentNullException3("Stream can't be null");

            }
            int fileFormat;
            // A file stream's own name wins, and streamName is consulted only for other stream
            // kinds.
            if (ColorMath.isInstanceOf(streamHolder.getStream(), FileStream.class)) {
                fileFormat = detectFormat(((FileStream) streamHolder.getStream()).getName());
            } else {
                fileFormat = detectFormat(streamName);
            }
            return createDocument(fileFormat, inputStream, seekableStream, options, preferredVersion);
        }

        private static int detectFormat(String fileName) {
            String ext = PathUtils.getExtension(fileName);

            if (ext == null) {
                ext = StringConcat.EMPTY;
            }

            // Case is ignored: if the extension comes back as ".DWG", it is lowered to ".dwg" and
            // the result is 2.
            boolean isDwg = ".dwg".equals(StringConcat.toLowerInvariant(ext));
            return !isDwg ? 1 : 2;
        }

        private static DwgProcessor createDocument(int type, Stream2 inputStream, SeekableStream seekableStream,
                LoadOptions2 options, int preferredVersion) {
            switch (type) {
                case 1 :
                    // Type 1 receives the stream, options and preferredVersion, but no seekable
                    // stream.
                    return ((DwgProcessor) Activator.createInstance(loaders.get(type), inputStream, options, preferredVersion));
                case 2 :
                    // Type 2 receives the seekable stream as well, and no preferredVersion.
                    return ((DwgProcessor) Activator.createInstance(loaders.get(type), inputStream, seekableStream, options));
            }
            // detectFormat returns only 1 or 2, so load never reaches this null.
            return null;
        }
    }
