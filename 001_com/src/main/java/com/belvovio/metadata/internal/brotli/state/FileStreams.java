/*
 * Opens a path as a RandomAccessReader in "r" mode or a RandomAccessWriter in "rw" mode. Any
 * failure while opening is passed to SetFFunction.record and then rethrown through
 * ErrorFactory.wrap. If the caught throwable is itself an ErrorFactory, its value is unwrapped
 * first, so the error is not wrapped twice.
 */
package com.belvovio.metadata.internal.brotli.state;

import java.io.File;
import java.io.RandomAccessFile;

class FileStreams extends BaseObject {


    public FileStreams(Options options) {
    }

    public FileStreams() {
        initialize(this);
    }

    public static void initialize(FileStreams ref) {
    }

    public static RandomAccessReader openReader(String path, Object responsive) {
        boolean allowSharing = TypeConverter.areEqual(responsive, null) ? true : TypeConverter.toBool(responsive);
        try {
            // "r" mode needs the file to exist already. If it is missing, the resulting
            // FileNotFoundException goes through the catch below.
            return new RandomAccessReader(new RandomAccessFile(new File(TypeConverter.toJavaString(path)), TypeConverter.toJavaString("r")));
        } catch (Throwable e) {
            SetFFunction.record(e);
            Object error = e;
            if (error instanceof ErrorFactory) {
                error = ((ErrorFactory)e).value;
            }

            throw ErrorFactory.wrap(error);
        }
    }

    public static RandomAccessWriter openWriter(String path, Object responsive) {
        boolean allowSharing = TypeConverter.areEqual(responsive, null) ? true : TypeConverter.toBool(responsive);
        File file = new File(TypeConverter.toJavaString(path));
        // Deleting first means the "rw" file always starts empty. Otherwise, writing fewer bytes
        // than an existing file held would leave that file's old bytes after the new ones.
        if (file.exists()) {
            file.delete();
        }

        try {
            return new RandomAccessWriter(new RandomAccessFile(file, TypeConverter.toJavaString("rw")));
        } catch (Throwable e) {
            SetFFunction.record(e);
            Object error = e;
            if (error instanceof ErrorFactory) {
                error = ((ErrorFactory)e).value;
            }

            throw ErrorFactory.wrap(error);
        }
    }
}
