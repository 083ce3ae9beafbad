/*
 * Loads named resources found relative to ResourceAnchor, always appending ".txt" to the name.
 * Both loaders fail with CoreException when the resource cannot be opened. readText decodes the
 * whole stream through a StreamReader. readBytes copies the raw content into an array. Each method
 * releases what it opens in finally blocks.
 */
package com.belvovio.metadata.internal.resources;

import com.belvovio.metadata.internal.core.api.imaging.coreexceptions.CoreException;
import com.belvovio.metadata.internal.core.api.imaging.internal.ResourceAnchor;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.reflection.ResourceLocator;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.text.TextReader;
import com.belvovio.metadata.internal.core.api.imaging.system.io.Stream2;
import com.belvovio.metadata.internal.core.api.imaging.system.io.StreamReader;

public final class ResourceLoader
{
    public static String readText(String resourceName)
    {
        // The locator resolves the name relative to ResourceAnchor's type, so "abc" opens
        // "abc.txt" there.
        Stream2 stream = ResourceLocator.getInstance().openResource(ObjectConverter.getTypeInfo(ResourceAnchor.class), StringHelper.concatAll(new String[]{resourceName, ".txt"}));
        if (stream == null)
        {
            // A missing resource is reported by name rather than as null.
            throw new CoreException(StringHelper.concatAll(new String[]{"The resource ", resourceName, " is not found!"}));
        }
        // The nested finally blocks dispose the reader first and then the stream, even when
        // reading throws.
        try
        {
            TextReader streamReader = new StreamReader(stream);
            try
            {
                return streamReader.readToEnd();
            }
            finally
            {
                streamReader.dispose();
            }
        }
        finally
        {
            stream.dispose();
        }
    }

    public static byte[] readBytes(String resourceName)
    {
        // The same ".txt" suffix is appended here even though raw bytes are returned.
        Stream2 stream = ResourceLocator.getInstance().openResource(ObjectConverter.getTypeInfo(ResourceAnchor.class), StringHelper.concatAll(new String[]{resourceName, ".txt"}));
        if (stream == null)
        {
            throw new CoreException(StringHelper.concatAll(new String[]{"The resource ", resourceName, " is not found!"}));
        }
        try
        {
            // The buffer is sized from the stream's reported length, cast to int.
            byte[] resourceBytes = new byte[(int) stream.getLength()];
            stream.read(resourceBytes, 0, resourceBytes.length);
            return resourceBytes;
        }
        finally
        {
            // The stream is disposed whether or not the read succeeds.
            stream.dispose();
        }
    }
}
