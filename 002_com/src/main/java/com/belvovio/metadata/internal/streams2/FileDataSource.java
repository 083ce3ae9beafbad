/*
 * Wraps a file opened through TempFile as a ParagraphFormat source and can delete that file after
 * its stream is disposed. create and open are the only ways in, and each rejects a null or empty
 * location.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.files.TempFile;
import com.belvovio.metadata.internal.streams2.system.io.FileStream;

import java.io.File;

public final class FileDataSource extends ParagraphFormat {
    private final boolean deleteOnClose;

    private final String filePath;

    private boolean pendingDelete;

    private FileDataSource(FileStream fileStream, boolean deleteOnClose, boolean pendingDelete, boolean ownBase, boolean deleteOnDispose) {
        super(fileStream, ownBase, deleteOnDispose);
        this.deleteOnClose = deleteOnClose;
        this.pendingDelete = pendingDelete;
        // The path comes from the opened stream's name, not from the location string passed in.
        this.filePath = fileStream.getName();
    }

    public String getFilePath() {
        this.verifyNotDisposed();
        return this.filePath;
    }

    public static FileDataSource open(String fileLocation, boolean deleteOnDispose) {
        return create(fileLocation, deleteOnDispose, false);
    }

    static FileDataSource create(String fileLocation, boolean deleteOnDispose, boolean deleteOnClose) {
        if (StringHelper.isNullOrEmpty(fileLocation)) {
            throw new ArgumentNullException("fileLocation");
        } else {
            // The flags land as follows: the deleteOnClose field is always true, pendingDelete
            // takes this method's deleteOnDispose, and the base class's last flag takes this
            // method's deleteOnClose, which open passes as false.
            return new FileDataSource(TempFile.openStream(fileLocation, 2, 3, 3), true, deleteOnDispose, true, deleteOnClose);
        }
    }

    @Override
    protected void afterStreamDisposed() {
        // Deletes at most once, because pendingDelete is cleared afterwards. If deletion fails,
        // the file is scheduled for removal when the JVM exits. The base method runs in every
        // case.
        if (this.deleteOnClose && this.pendingDelete) {
            File fs = new File(this.filePath);
            if (fs.isFile() && fs.exists() && !fs.delete()) {
                fs.deleteOnExit();
            }
            this.pendingDelete = false;
        }

        super.afterStreamDisposed();
    }
}
