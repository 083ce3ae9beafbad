/*
 * Loads resources stored next to ToolMethod through the runtime assembly, always appending ".txt"
 * to the base name. The text variant reads the whole stream through a line reader, and the byte
 * variant reads into a buffer sized from the stream length. Both throw ResourceNotFoundException
 * when the lookup returns no stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textresource;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ToolMethod;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.TextReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.RuntimeAssembly;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ResourceNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.LineReader;

/**
 * Util class. Loads text resources from an assembly
 */
public final class ResourceTextLoader {
    private ResourceTextLoader() {
    }

    public static String readTextResource(String baseName) {
        // The name is resolved relative to ToolMethod's type, e.g. "DefaultTxt2Resource" is looked
        // up as "DefaultTxt2Resource.txt".
        DataStream stream = RuntimeAssembly.getInstance()
                .loadResourceFrom(ValueConverter.getTypeDescriptor(ToolMethod.class), StringHelper.concatAll(new String[]{baseName, ".txt"}));
        if (stream == null) {
            throw new ResourceNotFoundException(StringHelper.concatAll(new String[]{"The resource ", baseName, " is not found!"}));
        }
        // The nested finally blocks dispose the reader first and the stream last, even when
        // reading throws.
        try {
            TextReader reader = new LineReader(stream);
            try {
                return reader.readToEnd();
            } finally {
                reader.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    public static byte[] readBinaryResource(String baseName) {
        // The same ".txt" suffix applies here, so binary resources must also be stored under that
        // extension.
        DataStream stream = RuntimeAssembly.getInstance()
                .loadResourceFrom(ValueConverter.getTypeDescriptor(ToolMethod.class), StringHelper.concatAll(new String[]{baseName, ".txt"}));
        if (stream == null) {
            throw new ResourceNotFoundException(StringHelper.concatAll(new String[]{"The resource ", baseName, " is not found!"}));
        }
        // The buffer length is the stream length narrowed to int.
        byte[] buffer = new byte[(int) stream.getLength()];
        stream.read(buffer, 0, buffer.length);
        return buffer;
    }
}
