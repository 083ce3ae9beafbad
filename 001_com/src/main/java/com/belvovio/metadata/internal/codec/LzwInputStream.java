/*
 * Decodes LZW-compressed bytes from a wrapped stream, optionally passing them through a
 * PredictorStream. On the first read the whole source is copied into memory and wrapped in an
 * ItemDictionary bit reader. After that each read goes through nextValue, which asks either the
 * predictor or nextByte, and nextByte calls decodeCode whenever the current table entry is used
 * up. decodeCode reads one code of codeWidth bits, looks it up in the shared dictionary, adds a
 * new entry and keeps the code in previousCode for the next step.
 */
package com.belvovio.metadata.internal.codec;

import com.belvovio.metadata.internal.thirdparty.engine.pd.internal.streams.fontManager;
import com.belvovio.metadata.internal.thirdparty.engine.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.thirdparty.engine.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.thirdparty.engine.pd.internal.ms.System.IO.EndOfStreamException2;
import com.belvovio.metadata.internal.thirdparty.engine.pd.internal.ms.System.ManagedArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LzwInputStream extends InputStream implements PredictorStream.ByteSource, fontManager {
    private static final Logger logger = Logger.getLogger(LzwInputStream.class.getName());

    static {
        logger.setUseParentHandlers(false);
    }

    public static final int END_OF_STREAM = -1;
    private PredictorStream predictor;
    /**
     * Offset subtracted from the table sizes at which the code width grows.
     */
    private int earlyChange;

    private InputStream source;

    /**
     * Table of available codes used during decoding.
     */
    private final GenericList<Object> dictionary = new GenericList<>();

    /**
     * Current code width.
     */
    private int codeWidth = 9;

    /**
     * Bytes of the currently decoded entry.
     */
    private byte[] currentEntry = null;

    /**
     * Length of the currently decoded entry.
     */
    private int entryLength = 0;

    /**
     * Offset of the next byte to return in the currently decoded entry.
     */
    private int entryOffset = 0;

    /**
     * Previous code.
     */
    private int previousCode;

    /**
     * Set once no further entry could be decoded.
     */
    private boolean finished;

    private ItemDictionary codeReader;

    public LzwInputStream(InputStream stream) {
        // Predictor 1 selects no prediction, so the remaining predictor arguments go unused; early
        // change 1 makes the code width grow one entry before the table reaches a power of two.
        this(stream, 1, 1, 1, 8, 1);
    }

    public LzwInputStream(InputStream data, int predictor, int width, int nComps, int bits, int earlyChange) {
        this.source = data;
        if (this.source.markSupported()) {
            // Marking before anything is read lets reset rewind to the very start of the
            // compressed data.
            this.source.mark(Integer.MAX_VALUE);
        }
        if (predictor != 1) {
            // The predictor pulls decoded bytes back from this object through ByteSource.nextByte,
            // so both objects advance the same decoding position.
            this.predictor = new PredictorStream(this, predictor, width, nComps, bits);
        } else {
            this.predictor = null;
        }
        this.earlyChange = earlyChange;
        this.finished = false;
        this.resetTable();
    }

    @Override
    public void reset(){
        try {
            // Streams without mark support make reset fail with a RuntimeException wrapping the
            // IOException.
            if(!this.source.markSupported()) {
                throw new IOException("Method reset() is not supported in " + this.source.getClass().getName());
            } else {
                this.source.reset();
                this.finished = false;
                // The table and code width return to their initial state, so decoding restarts
                // with 9-bit codes; bufferLoaded, previousCode and the entry cursor are not
                // touched here.
                this.resetTable();
            }
        } catch (IOException e) {
            throw new RuntimeException("Exception's caught: ", e);
        }
    }

    private boolean bufferLoaded;

    @Override
    public int read(){
        // Setup runs lazily on the first read, so constructing the stream reads nothing from the
        // source.
        if (!bufferLoaded) {
            startDecoding();
        }
        try {
            return nextValue();
        } catch (EndOfStreamException2 endOfStreamException) {
            // The predictor signals its end by throwing EndOfStreamException2 rather than
            // returning a value; it is turned into the usual -1 here.
            return END_OF_STREAM;
        }
    }

    private void startDecoding() {
        bufferInput();
        codeReader = new ItemDictionary(source);
        codeReader.setPosition(0L, 0);
        bufferLoaded = true;
    }

    private InputStream backupSource;
    private int byteCount;

    private void bufferInput() {
        try {
            // available() only sizes the initial buffer; the loop keeps reading until the source
            // reports end of stream, whatever that estimate was.
            ByteArrayOutputStream sb = new ByteArrayOutputStream(source.available());
            int value = -1;

            while ((value = source.read()) != END_OF_STREAM) {
                sb.write((byte)value);
                byteCount++;
            }

            backupSource = new ByteArrayInputStream(sb.toByteArray());
            InputStream t = source;
            // After the swap, source is the in-memory copy and backupSource holds the original
            // stream, so later reads and reset act on the copy.
            source = backupSource;
            backupSource = t;
        } catch (IOException ex) {
            throw new RuntimeException("Exception's caught: ", ex);
        }
    }

    /**
     * Returns the next value from the stream.
     *
     * @return the next value.
     * @throws EndOfStreamException2 if the end of the stream is reached
     */
    public int nextValue() {
        if (predictor != null) {
            return predictor.read();
        } else {
            return nextByte();
        }
    }

    /**
     * Returns the next byte of decoded data.
     *
     * @return the next byte of decoded data, or {@link #END_OF_STREAM}.
     */
    @Override
    public int nextByte() {
        // A new code is decoded only once every byte of the current entry has been returned; once
        // finished is set, no further codes are read.
        if (!finished && entryOffset >= entryLength) {
            decodeCode();
        }

        if (finished) {
            return END_OF_STREAM;
        }

        // Masking with 0xFF returns 0 to 255, so negative byte values stay distinct from
        // END_OF_STREAM.
        return currentEntry[entryOffset++] & 0xFF;
    }

    /**
     * Decode the next code from the input stream. This advances
     * {@link #currentEntry} to the next table entry.
     */
    private void decodeCode() {
        try {
            int code = 0;
            currentEntry = null;

            boolean valid = false;
            // readBits hands the code back through this one-element array and returns how many
            // bits it actually read.
            int[] _code = new int[1];
            _code[0] = code;
            int bitsRead = codeReader.readBits(_code, 0, codeWidth);
            code = _code[0];
            // A short read at the end of the input, or the code 257, leaves valid false, so
            // currentEntry stays null and the stream is marked finished below.
            if (bitsRead != codeWidth) {
                valid = false;
            } else if (code != 257) {
                valid = true;
            }
            if (valid) {
                if (code == 256) {

                    // Clear-table code: reset the table and the code width,
                    // then skip any further clear-table codes.

                    resetTable();

                    int nextBitsRead;
                    do {
                        _code[0] = code;
                        nextBitsRead = codeReader.readBits(_code, 0, codeWidth);
                        code = _code[0];
                    } while (code == 256);

                    // The first code after a clear is emitted directly without adding a table
                    // entry, since there is no previous string to extend; it becomes previousCode
                    // below.
                    if (nextBitsRead != codeWidth) {
                        currentEntry = null;
                    } else if (code == 257) {
                        currentEntry = null;
                    } else {
                        currentEntry = (byte[]) dictionary.get_Item(code);
                    }
                } else if (code < dictionary.size()) {
                    // This code is known to the table, we just decode it
                    // and add a new entry.
                    currentEntry = (byte[]) dictionary.get_Item(code);
                    // The new entry is the previous code's string plus the first byte of the
                    // current one; for example, a previous "A" and a current "B" add "AB" at the
                    // next free code.
                    addEntry(appendByte((byte[]) dictionary.get_Item(previousCode), currentEntry[0]));
                } else {
                    // This code is not known to the table, so we add an entry
                    // first, then decode it using the new entry.
                    currentEntry = (byte[]) dictionary.get_Item(previousCode);
                    currentEntry = appendByte(currentEntry, currentEntry[0]);
                    addEntry(currentEntry);
                }
                previousCode = code;
            }
            // Any path that left currentEntry null, including an invalid or end code, ends
            // decoding until reset.
            finished = currentEntry == null;
            if (currentEntry != null) {
                entryLength = ManagedArray.wrap(currentEntry).getLength();
                entryOffset = 0;
            }
        } catch (RuntimeException e) {
            // Any RuntimeException during decoding is logged and replaced by a new one that
            // carries only a message.
            logger.log(Level.INFO, "Exception occur", e);
            throw new RuntimeException("LZW decoder fails.");
        }
    }

    /**
     * Reset the table of available codes to the contents needed at the
     * beginning of decoding.
     */
    private void resetTable() {
        dictionary.clear();
        for (int i = 0; i < 256; i++) {
            dictionary.addItem(new byte[]{(byte) i});
        }
        // The two placeholders take codes 256 and 257, so the first added entry gets code 258;
        // codes 256 and 257 are handled before any lookup, so the placeholders are not read as
        // bytes.
        dictionary.addItem("clear-table");
        dictionary.addItem("EOD");
        codeWidth = 9;
    }

    /**
     * Add a new entry to the table of available codes. If the code width
     * needs to grow, adjust it.
     *
     * @param entry the entry to add to the table.
     */
    private void addEntry(byte[] entry) {
        dictionary.addItem(entry);
        // With earlyChange 1 the width becomes 10 when the table reaches 511 entries, 11 at 1023
        // and 12 at 2047; with 0 the steps fall at 512, 1024 and 2048. The width never grows past
        // 12.
        if (dictionary.size() == (512 - earlyChange)) {
            codeWidth = 10;
        } else if (dictionary.size() == (1024 - earlyChange)) {
            codeWidth = 11;
        } else if (dictionary.size() == (2048 - earlyChange)) {
            codeWidth = 12;
        }
    }

    private static byte[] appendByte(byte[] array, byte item) {
        // Builds a new array one byte longer than the input; the input array, which may still be a
        // table entry, is not modified.
        MemoryStream2 compressedStream = new MemoryStream2(array.length);
        try {
            compressedStream.write(array, 0, array.length);
            compressedStream.writeByte(item);
            return compressedStream.toArray();
        } finally {
            if (compressedStream != null) {
                compressedStream.dispose();
            }
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        int bytesRead = 0;
        boolean eof = false;
        if (!bufferLoaded) {
            startDecoding();
        }
        if (!eof) {
            for (int i = 0; i < count; i++) {
                int _b = 0;
                try {
                    _b = nextValue();
                } catch (EndOfStreamException2 endOfStreamException) {
                    // Running out of data ends the loop early and keeps whatever bytes were
                    // already stored.
                    logger.log(Level.INFO, "Exception occur", endOfStreamException);
                    break;
                }
                if (_b == END_OF_STREAM) {
                    break;
                }
                bytesRead++;
                buffer[offset + i] = (byte) _b;
            }
        }
        // A request for zero bytes returns 0, while a non-empty request that got no bytes returns
        // -1 to mark end of stream.
        return (bytesRead == 0 && count > 0) ? END_OF_STREAM : bytesRead;
    }


    @Override
    public boolean isFinished() {
        return finished;
    }
}
