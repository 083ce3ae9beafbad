/*
 * Provides static helpers for whole-file work: copying, moving, replacing and deleting files,
 * checking that a file exists, opening streams, readers and writers, and reading or writing all
 * bytes, lines or text at once. The copy, move, replace and delete helpers check their arguments
 * first and report failures with the library's own exception types, wrapping java.io exceptions
 * where they are caught. Where a helper opens a stream, reader or writer and finishes with it, it
 * releases it in a finally block, while the open and create methods hand the open object to the
 * caller, who must dispose it. replaceFile is built from copyFile and deleteFile, and readAllBytes
 * from openReadShared.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.DirectoryNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.LineReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.StreamWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * This Utility class provides static methods that help in a file operations
 */
public class FileUtils {

    /**
     * Writes through a StreamWriter2 opened with the flag true, the same flag openAppend uses;
     * dispose runs in finally so the file is released even if write throws.
     */
    public static void appendText(String path, String text) {

        final TypeCast writer = new StreamWriter2(path, true);
        try {
            writer.write(text);
        } finally {
            writer.dispose();
        }
    }

    /**
     * Same as the overload above, with the given encoding passed to the writer.
     */
    public static void appendText(String path, String text, CodePageEncoding encoding) {
        final TypeCast writer = new StreamWriter2(path, true, encoding);
        try {
            writer.write(text);
        } finally {
            writer.dispose();
        }
    }

    /**
     * Only a null path is checked here; the returned writer stays open and the caller must dispose
     * it.
     */
    public static StreamWriter2 openAppend(String path) {
        if (path == null)
            throw new ArgumentNullException("path");

        return new StreamWriter2(path, true);
    }

    /**
     * Copies without overwrite, so an existing destination makes the copy fail.
     */
    public static void copyFile(String sourceFileName, String destFileName) {
        copyFile(sourceFileName, destFileName, false);
    }

    /**
     * Checks run in a fixed order, null, then empty, then whitespace-only, with the source before
     * the destination, so each bad argument gets its own message; for example "  " passes the
     * empty check and fails the trimmed one.
     */
    public static void copyFile(String sourceFileName, String destFileName, boolean overwrite) {
        if (sourceFileName == null)
            throw new ArgumentNullException("sourceFileName");

        if (destFileName == null)
            throw new ArgumentNullException("destFileName");

        if (sourceFileName.length() == 0)
            throw new ArgumentException("An empty file name is not valid.", "sourceFileName");

        if (StringHelper.trim(sourceFileName).length() == 0)
            throw new ArgumentException("The file name is not valid.");

        if (destFileName.length() == 0)
            throw new ArgumentException("An empty file name is not valid.", "destFileName");

        if (StringHelper.trim(destFileName).length() == 0)
            throw new ArgumentException("The file name is not valid.");

        File sourceFile = new File(sourceFileName);
        File destFile = new File(destFileName);

        // The source must exist, be a regular file and be readable before any destination check
        // runs.
        if (!sourceFile.exists()) {
            throw new FileNotFoundException("FileCopy: " + "no such source file: " + sourceFileName, sourceFileName);
        }

        if (!sourceFile.isFile()) {
            throw new IOException("FileCopy: " + "can't copy directory: " + sourceFileName);
        }

        if (!sourceFile.canRead()) {
            throw new IOException("FileCopy: " + "source file is unreadable: " + sourceFileName);
        }

        // This compares the raw strings only, so two different spellings of the same path pass
        // this check; the canonical path check below catches them.
        if (sourceFileName.equals(destFileName)) {
            throw new IOException("Can't copy file to itsalf : " + sourceFileName);
        }

        // A directory destination means copy into it under the source's own name: copying
        // "a/x.txt" to the directory "out" writes "out/x.txt".
        if (destFile.isDirectory()) {
            destFile = new File(destFile, sourceFile.getName());
        }

        // Canonical paths resolve relative segments, so "./x.txt" and "x.txt" are caught here; the
        // checked java.io.IOException from getCanonicalPath is rethrown as the library IOException
        // with the same message.
        try {
            if (sourceFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
                throw new IOException("Can't copy file to itsalf : " + sourceFileName);
            }
        } catch (java.io.IOException e) {
            throw new IOException(e.getMessage());
        }

        // An existing destination is allowed only with overwrite, and then the directory checks
        // are skipped; a new destination needs its parent directory to exist, be a directory and
        // be writable.
        if (destFile.exists()) {
            if (!overwrite) {
                throw new IOException("Destination file alresdy exist :" + destFile.getAbsolutePath());
            }
        } else {
            String parent = destFile.getParent();
            // A bare name such as "x.txt" has no parent, so the working directory from user.dir is
            // the one checked.
            if (parent == null) {
                parent = System.getProperty("user.dir");
            }

            File dir = new File(parent);

            if (!dir.exists()) {
                throw new IOException("FileCopy: " + "destination directory doesn't exist: " + parent);
            }

            if (dir.isFile()) {
                throw new IOException("FileCopy: " + "destination is not a directory: " + parent);
            }

            if (!dir.canWrite()) {
                throw new IOException("FileCopy: " + "destination directory is unwriteable: " + parent);
            }
        }

        // Both streams start as null so the finally block closes only those that were opened; if
        // the output fails to open, the input is still closed.
        FileInputStream from = null;
        FileOutputStream to = null;
        try {
            from = new FileInputStream(sourceFile);
            to = new FileOutputStream(destFile);
            // Copies in 4096-byte blocks until read returns -1; only bytesRead bytes are written,
            // so a short last block adds no padding. FileOutputStream truncates an existing file
            // first, so an overwritten destination ends up holding exactly the source bytes.
            byte[] buffer = new byte[4096];
            int bytesRead;

            while ((bytesRead = from.read(buffer)) != -1) {
                to.write(buffer, 0, bytesRead);
            }

        } catch (java.io.FileNotFoundException ex) {
            // The java.io exception is mapped to the library FileNotFoundException, keeping only
            // its message.
            throw new FileNotFoundException(ex.getMessage());
        } catch (java.io.IOException ex) {
            throw new IOException(ex.getMessage());
        } finally {

            // Errors from close are swallowed so they cannot replace an exception already thrown
            // by the copy loop, and so the second stream is still closed.
            if (from != null) {
                try {
                    from.close();
                } catch (java.io.IOException e) {
                }
            }

            if (to != null) {
                try {
                    to.close();
                } catch (java.io.IOException e) {
                }
            }

        }
    }

    /**
     * Passes mode 2 and access 3 with no share argument; writeAllBytes opens its file through this
     * overload.
     */
    public static FileStream2 openStream(String path) {
        return new FileStream2(path, 2, 3);
    }

    /**
     * Passes the flag false, as the writeAll methods do, where appendText and openAppend pass
     * true; the caller must dispose the writer.
     */
    public static StreamWriter2  createWriter(String path) {
        return new StreamWriter2(path, false);
    }

    /**
     * Throws ArgumentException for a blank path, and DirectoryNotFoundException when
     * getDirectoryName gives a non-empty name that DirectoryHelper reports missing; a missing file
     * inside an existing folder is passed over without error.
     */
    public static void deleteFile(String path) {
        if (path == null)
            throw new ArgumentNullException("path");

        if (StringHelper.trim(path).length() == 0)
            throw new ArgumentException("path");

        String directoryPath = DefaultStorage.getDirectoryName(path);

        if (!StringHelper.isNullOrEmpty(directoryPath) && !DirectoryHelper.directoryExists(directoryPath))
            throw new DirectoryNotFoundException(
                    StringHelper.format("Could not find a part of the path \"{0}\".", path));

        File file = new File(path);

        // isFile already implies the file exists, so a directory path is skipped rather than
        // deleted; a false result from delete becomes an IOException.
        if (file.isFile() && file.exists())
            if (!file.delete())
                throw new IOException("File was not deleted: " + path);
    }

    /**
     * Null or empty gives false at once; directories give false because isFile is required, and a
     * SecurityException from the checks is treated as not found.
     */
    public static boolean fileExists(String path) {
        if (path == null || path.isEmpty())
            return false;
        File file = new File(path);

        try {
            return file.isFile() && file.exists();
        } catch (SecurityException e) {
        }
        return false;
    }

    /**
     * Validates its arguments as copyFile does, then moves by renaming; it never overwrites, so
     * any existing destination, file or directory, makes it throw.
     */
    public static void moveFile(String sourceFileName, String destFileName) {
        if (sourceFileName == null)
            throw new ArgumentNullException("sourceFileName");

        if (destFileName == null)
            throw new ArgumentNullException("destFileName");

        if (sourceFileName.length() == 0)
            throw new ArgumentException("An empty file name is not valid.", "sourceFileName");

        if (StringHelper.trim(sourceFileName).length() == 0)
            throw new ArgumentException("The file name is not valid.");

        if (destFileName.length() == 0)
            throw new ArgumentException("An empty file name is not valid.", "destFileName");

        if (StringHelper.trim(destFileName).length() == 0)
            throw new ArgumentException("The file name is not valid.");

        File sourceFile = new File(sourceFileName);
        File destFile = new File(destFileName);

        if (!sourceFile.exists()) {
            throw new FileNotFoundException("No such source file: " + sourceFileName, sourceFileName);
        }

        if (!sourceFile.isFile()) {
            throw new IOException("Can't move directory: " + sourceFileName);
        }

        if (destFile.exists()) {
            throw new IOException("Such directory already exist: " + destFile.getAbsolutePath());
        }

        // renameTo reports failure only by returning false, which is turned into an IOException
        // that carries no reason.
        if (!sourceFile.renameTo(destFile))
            throw new IOException("File was not moved");
    }

    /**
     * Share is always 0; access is 2 when mode is 6 and 3 for any other mode, so openStream(p, 6)
     * equals openStream(p, 6, 2).
     */
    public static FileStream2 openStream(String path, int mode) {
        return new FileStream2(path, mode, mode == 6 ? 2 : 3, 0);
    }

    public static FileStream2 openStream(String path, int mode, int access) {
        return new FileStream2(path, mode, access, 0);
    }

    /**
     * Passes all four values through unchanged, while the shorter overloads above fix access or
     * share themselves.
     */
    public static FileStream2 openStream(String path, int mode, int access, int share) {
        return new FileStream2(path, mode, access, share);
    }

    /**
     * Opens with mode 3, access 1 and share 1; readAllBytes reads through this method.
     */
    public static FileStream2 openReadShared(String path) {
        return new FileStream2(path, 3, 1, 1);
    }

    public static LineReader openReader(String path) {
        return new LineReader(path);
    }

    /**
     * Opens with mode 4, access 2 and share 0; the caller owns the stream and must dispose it.
     */
    public static FileStream2 openCreate(String path) {
        return new FileStream2(path, 4, 2, 0);
    }

    /**
     * Reads the whole file into one array sized from the stream length, looping because a single
     * read may return fewer bytes than were asked for.
     */
    public static byte[] readAllBytes(String path) {
        FileStream2 stream = FileUtils.openReadShared(path);
        try {
            long length = stream.getLength();
            // The length is checked before the int cast, since a larger value would wrap in the
            // cast and give a wrong array size.
            if (length > Integer.MAX_VALUE) {
                throw new IOException("Reading more than 2GB with this call is not supported");
            }
            byte[] buffer = new byte[(int) length];
            int position = 0;
            int read;
            // Each pass asks for the bytes still missing: for a 10000-byte file, a first read of
            // 4096 leaves position 4096 and count 5904. A read of 0 before count reaches 0 means
            // the data ended early; it becomes an IOException rather than an endless loop.
            for (int count = (int) length; count > 0; count -= read) {
                read = stream.read(buffer, position, count);
                if (read == 0) {
                    throw new IOException("Unexpected end of stream");
                }
                position += read;
            }
            return buffer;
        } finally {
            stream.dispose();
        }
    }

    /**
     * Uses LineReader's constructor without an encoding, unlike the overload below; the reader is
     * disposed in finally after readLines drains it.
     */
    public static String[] readAllLines(String path) {
        LineReader lineReader = FileUtils.openReader(path);
        try {
            return readLines(lineReader);
        } finally {
            lineReader.dispose();
        }
    }

    /**
     * Collects every line produced by enumerateLines with the given encoding into an array.
     */
    public static String[] readAllLines(String path, CodePageEncoding encoding) {
        return new ObjectList<String>(FileUtils.enumerateLines(path, encoding)).toArray(new String[0]);
    }

    /**
     * Reads lines until endOfStream, so an empty file gives an empty array; it does not dispose
     * the reader, which stays with the caller.
     */
    static String[] readLines(LineReader lineReader) {
        ObjectList<String> strings = new ObjectList<String>();
        while (!lineReader.endOfStream()) {
            strings.addItem(lineReader.readLine());
        }
        return strings.toArray(new String[0]);
    }

    /**
     * Reads the rest of the file as one string using LineReader's constructor without an encoding,
     * disposing the reader even if reading fails.
     */
    public static String readAllText(String path) {
        LineReader lineReader = new LineReader(path);
        try {
            return lineReader.readToEnd();
        } finally {
            lineReader.dispose();
        }
    }

    public static String readAllText(String path, CodePageEncoding encoding) {
        LineReader lineReader = new LineReader(path, encoding);
        try {
            return lineReader.readToEnd();
        } finally {
            lineReader.dispose();
        }
    }

    /**
     * Defaults to CodePageEncoding.getUtf8(), while the writeAll methods default to
     * getUtf8WithoutBom.
     */
    public static Enumerable<String> enumerateLines(final String path) {
        return enumerateLines(path, CodePageEncoding.getUtf8());
    }

    /**
     * Returns a lazy sequence: nothing is opened until iterator() is called, and each call gets
     * its own reader, so two loops over the result read the file independently.
     */
    public static Enumerable<String> enumerateLines(final String path, final CodePageEncoding encoding) {
        return new Enumerable<String>() {
            @Override
            public ResettableIterator<String> iterator() {
                return new ResettableIterator() {
                    // The field initializer opens the file when the iterator is created, not on
                    // the first hasNext call.
                    LineReader reader = createReader();

                    private LineReader createReader() {
                        return new LineReader(path, encoding);
                    }

                    @Override
                    public void dispose() {
                        reader.dispose();
                    }

                    @Override
                    public boolean hasNext() {
                        // hasNext only asks the reader whether it is at the end, so it can be
                        // called repeatedly without consuming a line.
                        return !reader.endOfStream();
                    }

                    public String readNext() {
                        return reader.readLine();
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException("remove");
                    }

                    @Override
                    public void reset() {
                        // Starts over from the file's beginning by putting a new reader in place
                        // of the current one.
                        reader = createReader();
                    }

                    // Returns readNext's line as Object because this anonymous iterator uses the
                    // raw ResettableIterator type.
                    @Override
                    public Object next() {
                        return readNext();
                    }
                };
            }
        };
    }

    /**
     * Same as the overload below, with ignoreMetadataErrors set to false.
     */
    public static void replaceFile(String sourceFileName, String destinationFileName, String destinationBackupFileName) {
        replaceFile(sourceFileName, destinationFileName, destinationBackupFileName, false);
    }

    /**
     * Checks source and destination for null and blankness, then all three paths for being
     * directories, then source and destination for existing and for being different files.
     */
    public static void replaceFile(String sourceFileName, String destinationFileName, String destinationBackupFileName,
            boolean ignoreMetadataErrors) {
        if (sourceFileName == null) {
            throw new ArgumentNullException("sourceFileName");
        } else if (destinationFileName == null) {
            throw new ArgumentNullException("destinationFileName");
        } else if (StringHelper.trim(sourceFileName).length() == 0) {
            throw new ArgumentException("sourceFileName");
        } else if (StringHelper.trim(destinationFileName).length() == 0) {
            throw new ArgumentException("destinationFileName");
        }

        File source = new File(sourceFileName);
        File destination = new File(destinationFileName);
        File destinationBackup = new File(destinationBackupFileName);

        if (source.isDirectory()) {
            throw new IOException(StringHelper.format("{0} is a directory", sourceFileName));
        } else if (destination.isDirectory()) {
            throw new IOException(StringHelper.format("{0} is a directory", destinationFileName));
        } else if (destinationBackup.isDirectory()) {
            throw new IOException(StringHelper.format("{0} is a directory", destinationBackupFileName));
        }

        if (!source.exists()) {
            throw new FileNotFoundException(StringHelper.format("{0} does not exist", sourceFileName), sourceFileName);
        } else if (!destination.exists()) {
            throw new FileNotFoundException(StringHelper.format("{0} does not exist", destinationFileName), destinationFileName);
        } else if (StringHelper.equalsNullSafe(source.getAbsolutePath(), destination.getAbsolutePath())) {
            // Sameness is judged by absolute path, so the two names are compared as text after
            // each is resolved against the working directory.
            throw new IOException(StringHelper.format("Source and destination arguments are the same file.", new Object[0]));
        }
        // The order matters: backing up the destination first means an interrupted step never
        // loses the old contents. This is a copy, not an atomic swap. Since the backup copy is made
        // without overwrite, it fails if the backup file already exists. ignoreMetadataErrors has
        // no effect.
        FileUtils.copyFile(destinationFileName, destinationBackupFileName);
        FileUtils.copyFile(sourceFileName, destinationFileName, true);
        // The source is deleted only after both copies have succeeded, so the end effect is a move
        // of the source onto the destination with a backup kept.
        FileUtils.deleteFile(sourceFileName);
    }

    /**
     * Writes the whole array in one call through openStream(path) and disposes the stream in
     * finally.
     */
    public static void writeAllBytes(String path, byte[] bytes) {
        DataStream stream = FileUtils.openStream(path);
        try {
            stream.write(bytes, 0, bytes.length);
        } finally {
            stream.dispose();
        }
    }

    /**
     * Defaults to UTF-8 without a byte order mark.
     */
    public static void writeAllLines(String path, String[] lines) {
        writeAllLines(path, lines, CodePageEncoding.getUtf8WithoutBom());
    }

    /**
     * Each array element goes through writeLine, one call per line, and the writer is disposed in
     * finally even if a write fails.
     */
    public static void writeAllLines(String path, String[] lines, CodePageEncoding encoding) {
        StreamWriter2 writer = new StreamWriter2(path, false, encoding);
        try {
            for (String line : lines) {
                writer.writeLine(line);
            }
        } finally {
            writer.dispose();
        }
    }

    public static void writeAllLines(String path, Enumerable<String> lines) {
        writeAllLines(path, lines, CodePageEncoding.getUtf8WithoutBom());
    }

    /**
     * Iterates the sequence with for-each, so a lazy source such as enumerateLines is read one
     * line at a time while writing.
     */
    public static void writeAllLines(String path, Enumerable<String> lines, CodePageEncoding encoding) {
        StreamWriter2 writer = new StreamWriter2(path, false, encoding);
        try {
            for (String line : lines) {
                writer.writeLine(line);
            }
        } finally {
            writer.dispose();
        }
    }

    /**
     * Defaults to UTF-8 without a byte order mark, like writeAllLines.
     */
    public static void writeAllText(String path, String text) {
        writeAllText(path, text, CodePageEncoding.getUtf8WithoutBom());
    }

    /**
     * Writes the text in one call; dispose in finally releases the file even when write throws.
     */
    public static void writeAllText(String path, String text, CodePageEncoding encoding) {
        StreamWriter2 writer = new StreamWriter2(path, false, encoding);
        try {
            writer.write(text);
        } finally {
            writer.dispose();
        }
    }
}
