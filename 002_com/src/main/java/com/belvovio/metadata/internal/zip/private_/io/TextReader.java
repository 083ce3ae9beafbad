package com.belvovio.metadata.internal.zip.private_.io;

import com.belvovio.metadata.internal.c.a.z.private_.array.DisposeHelper;
import com.belvovio.metadata.internal.c.a.z.private_.array.StringHelper;
import com.belvovio.metadata.internal.zip.private_.ms.System.Text.StringBuilder;
import com.belvovio.metadata.internal.c.a.z.private_.array.IDisposable;

/**
 * Represents a reader that can read a sequential series of characters.
 * <p>TextReader is best suited for processing input to or from string streams that contain text information
 * (as opposed to BinaryReader, which is best suited to processing binary streams).
 * <p>This class is abstract; member implementations are provided in derived classes.
 */
public abstract class TextReader implements IDisposable {

    /**
     * Gets a Reader with no data available.
     */
    public static TextReader empty = new EmptyTextReader();

    protected TextReader() {
    }

    /**
     * Closes the reader. Equivalent to TextReader.Dispose.
     */
    public void close() {
        releaseResources(true);
    }

    /**
     * Releases the unmanaged resources used by the TextReader and optionally releases the managed resources.
     */
    @Override
    public void dispose() {
        releaseResources(true);
    }

    /**
     * Releases all unmanaged resources used by the TextReader.
     * Only dispose implementations must call this method.
     *
     * @param disposing true to release both unmanaged and managed resources; false to release only unmanaged resources.
     */
    protected void releaseResources(boolean disposing) {
        if (disposing) {
            // Only called with true from close and dispose; subclasses call super last after
            // releasing their own state.
            DisposeHelper.suppressFinalize(this);
        }
    }

    /**
     * Reads a character from the reader without advancing the character position.
     *
     * @return A value between 0 and 65535 that is equivalent to the character that is read,
     * or -1 if no more characters are available or if the reader does not support seeking.
     */
    public int peek() {
        // The base reader is always empty; subclasses override these to supply data.
        return -1;
    }

    /**
     * Reads a character from the reader and advances the character position by one character.
     *
     * @return A value between 0 and 65535 that is equivalent to the character read, or -1 if no characters are available.
     */
    public int read() {
        return -1;
    }

    /**
     * Reads a maximum of count characters from the current stream and writes the data to buffer,
     * beginning at index.
     *
     * @param buffer The buffer to read.
     * @param index  The zero-based byte offset in buffer at which to begin writing.
     * @param count  The maximum number of characters to read.
     * @return The number of characters that have been read.
     * The number will be less than or equal to count, depending on whether the data is available
     * within the stream. This method returns zero if called when no characters remain in the stream.
     */
    public int readBlock(char[] buffer, int index, int count) {
        int i;
        // Stops early at the first -1, so the return value may be less than count, and 0 when
        // nothing is left.
        for (i = 0; i < count; i++) {
            int ch;
            if ((ch = read()) == -1)
                break;
            // The narrowing cast is lossless because read returns either -1, which stops the loop,
            // or a value in 0..65535.
            buffer[index + i] = (char)ch;
        }
        return i;
    }

    /**
     * Reads all characters from the current position to the end of the string, and returns them as one string.
     *
     * @return A string containing all characters from the current position to the end of the string.
     */
    public String readToEnd() {
        StringBuilder sb = new StringBuilder();
        int ch;
        // Appends until read reports -1; a reader that never returns -1 would loop forever.
        while ((ch = read()) != -1) {
            sb.append((char) ch);
        }
        return sb.toString();
    }

    static final class EmptyTextReader extends TextReader {
        /**
         * Reads all characters from the current position to the end of the string and returns them as one string.
         * This implementation will always return an empty string.
         *
         * @return An empty string("").
         */
        @Override
        public String readToEnd() {
            // Overrides the loop version, although the inherited one would also give an empty
            // string.
            return StringHelper.EMPTY;
        }
    }
}
