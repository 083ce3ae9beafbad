/*
 * Fallback storage that writes an Object array to the handle's stream with Java serialization and
 * reads it back. handle.lock is held for the whole transfer, and any IOException is turned into
 * IOException2.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.storage;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.IO.IOException2;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.paging.PageHandle;
import com.belvovio.metadata.internal.imaging.raster2.system.io.Stream2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

class SerializedObjectArrayStorage<T> extends ArrayStorage {
    @Override
    public void save(Object data, PageHandle handle) {
        Object[] saver = (Object[]) data;
        synchronized (handle.lock) {
            handle.seek();
            Stream2 stream = handle.getStream();
            try {
                // ObjectOutputStream writes its stream header on construction, so each saved page
                // begins with the header that ObjectInputStream in load expects to read.
                ObjectOutputStream outputStream = new ObjectOutputStream(new BufferedOutputStream(stream.toOutputStream()));
                try {
                    for (Object s : (Object[]) saver) {
                        outputStream.writeObject(s);
                    }
                } finally {
                    // Closing flushes the BufferedOutputStream; without it, written objects could
                    // stay in the buffer.
                    outputStream.close();
                }
            } catch (IOException e) {
                throw new IOException2(e.getMessage(), e);
            }
        }
    }

    @Override
    public void load(Object data, PageHandle handle) {
        Object[] loader = (Object[]) data;
        // The array's runtime component type, for example String for a String[], filters what is
        // read back.
        Class typeT = loader.getClass().getComponentType();
        synchronized (handle.lock) {
            handle.seek();
            Stream2 stream = handle.getStream();
            try {
                ObjectInputStream inputStream = new ObjectInputStream(new BufferedInputStream(stream.toInputStream()));
                try {
                    for (int i = 0; i < loader.length; i++) {
                        Object obj = inputStream.readObject();
                        // A value of another type is not stored: an Integer read into a String[]
                        // leaves that slot null.
                        if ((obj == null) || (!typeT.isInstance(obj))) {
                            loader[i] = null;
                        } else {
                            loader[i] = obj;
                        }
                    }
                } catch (ClassNotFoundException cx) {
                    // Only the message is kept; the ClassNotFoundException is not attached as a
                    // cause.
                    throw new SerializationException(cx.getMessage());
                } finally {
                    inputStream.close();
                }
            } catch (IOException e) {
                throw new IOException2(e.getMessage(), e);
            }
        }
    }
}
