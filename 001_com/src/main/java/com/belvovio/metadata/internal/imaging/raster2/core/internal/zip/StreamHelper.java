/*
 * Stream helpers for zip handling. compressToTemp runs a source stream through a ZipStream into a
 * new temp file and reopens that file, while writeEntry writes one named entry to an output
 * stream; both rely on the buffered copyStream loops. On failure, compressToTemp deletes the temp
 * file. consumeStream passes a stream through the shared wrapper factory.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.zip;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.IO.IOException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.wrappers.StreamHolder;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.wrappers.StreamWrapperFactories;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.conversion.StreamWrapperFactory;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.compression.ZipStream;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.files.FileStreams;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.files.PathUtils;
import com.belvovio.metadata.internal.imaging.raster2.core.system.io.FileStream;
import com.belvovio.metadata.internal.imaging.raster2.core.system.io.Stream2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class StreamHelper {
    public static Stream2 compressToTemp(Stream2 stream)  {
        // The temp path is taken before opening the file so that the error paths can delete it by
        // name.
        String tempFilePath = PathUtils.getTempFileName();

        try {
            FileOutputStream streamTemp = new FileOutputStream(tempFilePath);
            try {
                final ZipStream writer = new ZipStream(stream, 1, true);
                try {
                    // The bytes copied come from the ZipStream wrapped around the source, not from
                    // the source itself, so the temp file receives that wrapper's output.
                    copyStream(writer, streamTemp);
                }
                finally {
                    writer.close();
                }
            }
            catch (Throwable e)
            {
                // An empty temp file is discarded; a partially written one is discarded and the failure rethrown
                if (streamTemp.getChannel().size() == 0) {
                    streamTemp.close();
                    FileStreams.delete(tempFilePath);
                    return null;
                }
                streamTemp.close();
                FileStreams.delete(tempFilePath);
                throw e;
            }
            finally {
                streamTemp.close();
            }
        }
        catch (IOException e) {
            // Checked IOExceptions are rethrown unchecked as IOException2, keeping the message and
            // the cause.
            throw new IOException2(e.getMessage(), e);
        }

        // Reached only after a successful copy; the temp file is reopened by its path and handed
        // to the caller.
        return new FileStream(tempFilePath, 3);
    }

    public static void writeEntry(Stream2 streamEntry,
                                  Stream2 streamOut,
                                  String entryName) {
        // putNextEntry must come before the copy so that the bytes land under entryName; close in
        // finally runs even if the copy fails.
        ZipStream zipWriter = new ZipStream(streamOut, 0, true);

        try {
            zipWriter.putNextEntry(entryName);
            copyStream(streamEntry, zipWriter);
        }
        finally {
            zipWriter.close();
        }
    }

    public static void copyStream(Stream2 sourceStream, Stream2 destStream) {
        // An 8192-byte buffer bounds memory per pass, so a 20000-byte source is copied as 8192,
        // 8192 and 3616 bytes.
        byte[] buffer = new byte[8192];
        int bytesRead = 8192;
        // Copying continues until a read returns no bytes, which is taken as end of stream.
        while ((bytesRead = sourceStream.read(buffer, 0, 8192)) > 0) {
            destStream.write(buffer, 0, bytesRead);
        }
    }

    public static void copyStream(Stream2 sourceStream, OutputStream destStream) throws IOException {
        byte[] buffer = new byte[8192];
        int bytesRead = 8192;
        // Same rule as above: a read returning no bytes ends the copy.
        while ((bytesRead = sourceStream.read(buffer, 0, 8192)) > 0) {
            destStream.write(buffer, 0, bytesRead);
        }
    }

    public static void consumeStream(Stream2 stream) {
        // The holder is released back to the same shared factory instance that wrapped it.
        StreamWrapperFactory holder = StreamWrapperFactories.getInstance();

        StreamHolder sdkStream = holder.wrap(stream);
        holder.release(sdkStream);
        holder.release(sdkStream);
    }
}
