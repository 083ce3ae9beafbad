/*
 * Stores an array of objects in a ByteBuffer with standard Java object serialization and reads
 * them back. save writes each element in order through an ObjectOutputStream over a
 * ByteBufferStream wrapping the buffer. load reads exactly as many objects as the target array
 * holds, so the buffer must contain a stream written by save with at least that many elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.saverloader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteBufferStream;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

class SerializingSaverLoader<T> extends SaverLoader {

    @Override
    public void save(Object data, ByteBuffer output) {
        T[] tdata = (T[])data;
        ByteBufferStream stream = new ByteBufferStream(output);
        try {
            ObjectOutputStream objectStream = new ObjectOutputStream(stream.toOutputStream());
            try {
                for (T item : tdata) {
                    objectStream.writeObject(item);
                }
            } finally {
                objectStream.close();
            }
        } catch (IOException ex) {
            // Checked IOExceptions, including those from close, are rethrown as the package's own
            // IOException with the cause kept, and the wrapping stream is disposed either way.
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        } finally {
            stream.dispose();
        }
    }

    @Override
    public void load(Object data, ByteBuffer input) {
        T[] tdata = (T[])data;
        final Class genericType = tdata.getClass().getComponentType(); // Element type of the array

        ByteBufferStream stream = new ByteBufferStream(input);
        try {
            ObjectInputStream objectStream = new ObjectInputStream(stream.toInputStream());
            try {
                Object obj;
                for (int i = 0; i < tdata.length; i++) {
                    obj = objectStream.readObject();
                    // A null or an object not of the array's component type leaves null in that
                    // slot instead of causing a cast failure; a Long read into a String[] becomes
                    // null.
                    if (obj == null || !genericType.isInstance(obj)) {
                        tdata[i] = null;
                    } else {
                        tdata[i] = (T)obj;
                    }
                }
            } catch (ClassNotFoundException ex) {
                // Only the message of the ClassNotFoundException is kept.
                throw new SerializationException(ex.getMessage());
            } finally {
                objectStream.close();
            }
        } catch (IOException ex) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException(ex.getMessage(), ex);
        } finally {
            stream.dispose();
        }
    }
}
