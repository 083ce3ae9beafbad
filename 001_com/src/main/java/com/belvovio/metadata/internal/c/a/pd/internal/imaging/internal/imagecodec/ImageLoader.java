package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagecodec;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Instantiator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad2.CadFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.SynchronizedStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.Layout;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Selects and creates the registered image handler for a stream.
 */
public final class ImageLoader {

    public static Dictionary2<TypeDescriptor> registry = new Dictionary2<TypeDescriptor>();

    /**
     * Creates the handler that matches the file type of the stream.
     *
     * @param stream        - the source stream
     * @param memoryStream  - the memory stream passed to the DWG handler
     * @param handles       - the layout passed to the handler
     * @param version       - the version passed to the default handler
     * @param fileExtension - file name used when the stream is not backed by a file stream
     * @return DwgEntityWriter
     */

    public static DwgEntityWriter load(DataStream stream,
                                       MemoryStream memoryStream,
                                       Layout handles,
                                       int version,
                                       String fileExtension) {
        // Only SynchronizedStream input is accepted. Any other stream, or null, ends here.
        SynchronizedStream s = ValueConverter.tryCast(stream, SynchronizedStream.class);
        if (s == null) {
            throw new NullReferenceException("Stream can't be null");
        }

        int formatFromStream;
        // A file-backed stream takes its format from the file path, and fileExtension is then
        // ignored.
        if (ValueConverter.isInstanceOf(s.syncRoot(), FileStream2.class)) {
            FileStream2 fs = (FileStream2) s.syncRoot();
            formatFromStream = detectFormat(fs.getPath());
        } else {
            formatFromStream = detectFormat(fileExtension);
        }

        return createHandler(formatFromStream, stream, memoryStream, handles, version);
    }

    /**
     * Gets image format from file extension. Anything other than ".dwg", including a missing extension,
     * selects the default handler.
     *
     * @param fileExtension - the file name
     * @return The format index: 2 for DWG, otherwise 1.
     */
    private static int detectFormat(String fileExtension) {
        String ext = DefaultStorage.getExtension(fileExtension);
        if (ext == null) {
            ext = StringHelper.empty;
        }

        // Case-insensitive, so ".DWG" also selects 2.
        return ".dwg".equals(StringHelper.toLowerInvariant(ext)) ? 2 : 1;
    }

    /**
     * Creates the handler.
     *
     * @param format       - the image format.
     * @param stream       - the stream.
     * @param memoryStream - the memoryStream.
     * @param handles      - the handles.
     * @param version      - the version.
     * @return The DwgEntityWriter, or null for an unknown format
     */
    private static DwgEntityWriter createHandler(
            int format,
            DataStream stream,
            MemoryStream memoryStream,
            Layout handles,
            int version) {
        DwgEntityWriter writer = null;
        // Any other format leaves writer null, but detectFormat only yields 1 or 2.
        switch (format) {
            case 1:
                // Format 1 and format 2 constructors take different arguments. The registered type
                // must have a matching constructor or createInstance fails.
                writer = (DwgEntityWriter) Instantiator.createInstance(registry.getValue(format), stream, handles, Integer.valueOf(version));
                break;
            case 2:
                writer = (DwgEntityWriter) Instantiator.createInstance(registry.getValue(format), stream, memoryStream, handles);
                break;
        }

        return writer;
    }

    /**
     * Registers the handler.
     *
     * @param imageHandler - the image handler.
     * @param formatName   - the format name.
     */
    public static void registerHandler(TypeDescriptor imageHandler, String formatName) {
        // formatName is parsed as a CadFormat name, ignoring case, and its numeric value becomes
        // the key that createHandler looks up. A second registration under the same name goes to
        // Dictionary2.add.
        registry.add((int) EnumBase.parse(ValueConverter.getTypeDescriptor(CadFormat.class), formatName, true), imageHandler);
    }

    private ImageLoader() {
    }
}
