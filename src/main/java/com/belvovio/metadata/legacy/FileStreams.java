package com.belvovio.metadata.legacy;

import java.io.File;

/**
 * Opens the file streams of the legacy API.
 */
final class FileStreams {
    private FileStreams() {
    }

    /**
     * Opens an existing file, for reading and writing when writable is true and the file allows
     * it, else for reading only.
     */
    static com.belvovio.metadata.internal.c.a.ms.e.g.p openFile(String path, boolean writable) {
        iK.checkNotNullOrEmpty(path, "path");
        int access = writable && new File(path).canWrite() ? 3 : 1;
        return new com.belvovio.metadata.internal.c.a.ms.e.g.FileStream(path, 3, access);
    }
}
