/*
 * Turns a request's data URI into bytes for a LoadResult. load passes any non-empty URI to
 * decodeDataUri. That method decodes inline base64 when the "data:" check and the pattern both
 * match. Otherwise it fetches stream sources through LoaderFactory via loadToStream and
 * readAllBytes, and hands any other source to DataDecoder. A null or empty URI yields a result
 * with null data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.WebRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.LoaderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.net.ImageHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.LoadRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.LoadResult;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class DataUriLoader implements ILoader {

    private static byte[] decodeDataUri(String uri) {
        if (StringHelper.equalsCurrent(StringHelper.trimStartChars(uri, ' ', '\t'), "data:")) {
            // base64-encoded data URI
            RegexMatch regexMatch = new RegexPattern("data:(.*);\\s*(.*);*\\s*base64\\s*,\\s*(.*)", 66).match(uri);
            if (regexMatch.isSuccess()) {
                // Group 3 is everything after "base64," and any whitespace; if the pattern fails,
                // control falls through to the DataSource handling below.
                return TypeConverter.decodeBase64(regexMatch.getGroups().get_Item(3).getValue());
            }
        }

        DataSource source = new DataSource(uri, 0);
        // Non-empty stream sources are fetched and read fully into memory before their bytes are
        // returned.
        if (!source.isEmpty() && source.isStream()) {
            return loadToStream(source).toArray();
        }

        return DataDecoder.decode(source.isStream() ? source.getBytes() : source.getStream());
    }

    private static MemoryStream2 loadToStream(DataSource dataSource) {
        WebRequest request = LoaderFactory.createRequest(dataSource);
        request.setOptions(LoadOptions2.getDefault());

        // The handle is disposed in the finally block even if reading throws, after its stream has
        // been drained into a MemoryStream2.
        ImageHandle handle = (ImageHandle) request.execute();
        try {
            return new MemoryStream2(readAllBytes(handle.getStream()));
        } finally {
            handle.dispose();
        }
    }

    public static byte[] readAllBytes(DataStream stream) {
        // Reads in 4096-byte chunks until read returns 0 or less. The input stream is not closed
        // here, and the array is taken before the finally block disposes the buffer stream.
        byte[] buffer = new byte[4096];
        int read;
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            while ((read = stream.read(buffer, 0, buffer.length)) > 0)
                memoryStream.write(buffer, 0, read);
            return memoryStream.toArray();
        } finally {
            memoryStream.dispose();
        }
    }

    @Override
    public LoadResult load(Object context, LoadRequest request) {
        // A null or empty URI produces a result with null data without any decoding.
        return new LoadResult(request.getDataUri() == null || request.getDataUri().length() == 0 ? null : decodeDataUri(request.getDataUri()));
    }
}
