/*
 * Decodes quoted-printable bytes in chunks. It turns '=' plus two table-mapped digits into one
 * byte and copies other bytes through in bulk. An escape can be split across calls, so transform
 * keeps the bytes already seen in firstByte and secondByte along with a state code. It resumes
 * from them at the start of the next call and reports the counts read and written through the
 * cursor. decodePair turns the held pair into an output byte or a line-break result; createCopy
 * duplicates the pending state so a copy continues from the same point.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.c.a.e.internal.convert.NewLine;

class QuotedPrintableDecoder extends CodecTransform implements Cloneable {
    private byte firstByte;
    private byte secondByte;
    /**
     * 0 means nothing is pending; 1 means an '=' ended the last chunk; 2 means the byte after '='
     * is held in firstByte awaiting its partner; 3 means one input byte is to be skipped; 4 means
     * a literal '=' is owed to the output.
     */
    private int state;

    QuotedPrintableDecoder() {
    }

    @Override
    final CodecTransform createCopy() {
        QuotedPrintableDecoder transform = (QuotedPrintableDecoder) cloneObject();
        transform.firstByte = this.firstByte;
        transform.secondByte = this.secondByte;
        transform.state = this.state;
        return transform;
    }

    @Override
    final void transform(byte[] in, int inputIndex, int inputCount, byte[] out, int outputIndex, int outputCount, boolean flush, OutputCursor cursor) {
        CodecTransform.validateArguments(in, inputIndex, inputCount, out, outputIndex, outputCount);
        // The cursor first holds the start offsets; the end of the method subtracts them to turn
        // these into counts.
        cursor.setBytesWritten(outputIndex);
        cursor.setBytesRead(inputIndex);
        int index = inputIndex;
        int eofIndex = inputIndex + inputCount;
        if (in == null) {
            return;
        }
        // Any escape left from the previous call is finished before new input is scanned.
        switch (this.state) {
            case 1:
                this.firstByte = in[index++];
                if (index >= eofIndex) {
                    this.state = 2;
                    break;
                } else {
                    this.secondByte = in[index++];
                    // decodePair writes its result into this slot; when it returns false
                    // outputIndex does not move, so the slot is overwritten later.
                    byte[] pair = {out[outputIndex]};
                    boolean decoded = decodePair(pair);
                    out[outputIndex] = pair[0];
                    if (decoded) {
                        outputIndex++;
                        outputCount--;
                        break;
                    } else {
                        break;
                    }
                }
            case 2: {
                this.secondByte = in[index++];
                byte[] pair = {out[outputIndex]};
                boolean decoded = decodePair(pair);
                out[outputIndex] = pair[0];
                if (decoded) {
                    outputIndex++;
                    outputCount--;
                    break;
                }
                break;
            }
            case 3:
                index++;
                break;
            // A literal '=' that had no room during an earlier flush is written first.
            case 4:
                out[outputIndex++] = 61;
                outputCount--;
                break;
        }
        this.state = 0;
        int segmentStart = index;
        // Plain bytes are not copied one by one; the run from segmentStart is copied in one call
        // when an '=' or the end of input is reached.
        while (index < eofIndex && index - segmentStart < outputCount) {
            if (in[index] != 61) {
                index++;
            } else {
                if (segmentStart < index) {
                    int length = index - segmentStart;
                    SystemArray.copyElements(SystemArray.wrap(in), segmentStart, SystemArray.wrap(out), outputIndex, length);
                    outputIndex += length;
                    outputCount -= length;
                }
                index++;
                // Both bytes after '=' must be in this chunk to decode now; otherwise the escape
                // stays pending for the next call.
                if (index + 1 < eofIndex) {
                    this.firstByte = in[index];
                    this.secondByte = in[index + 1];
                    index += 2;
                    segmentStart = index;
                    byte[] pair = {0};
                    boolean decoded = decodePair(pair);
                    byte decodedByte = pair[0];
                    if (decoded) {
                        out[outputIndex] = decodedByte;
                        outputIndex++;
                        outputCount--;
                    } else if ((decodedByte & 255) > 0) {
                        index--;
                        segmentStart = index;
                    }
                } else {
                    if (index == eofIndex) {
                        this.state = 1;
                    } else {
                        this.firstByte = in[index++];
                        // When the platform line separator is LF and '=' is followed only by a
                        // final LF, the '=' is dropped and the LF is left to be copied as ordinary
                        // data.
                        if ("\n".equals(NewLine.getValue()) && (this.firstByte & 255) == 10 && index == eofIndex) {
                            index--;
                            segmentStart = index;
                        } else {
                            if (this.firstByte != 13 && (CodecTransform.CodecTables.hexValues[this.firstByte & 255] & 255) > 15) {
                                out[outputIndex++] = 61;
                                this.state = 3;
                            }
                            this.state = 2;
                        }
                    }
                    break;
                }
            }
        }
        // With nothing pending, the trailing plain run is copied out.
        if (this.state == 0) {
            if (segmentStart < index) {
                int length2 = index - segmentStart;
                SystemArray.copyElements(SystemArray.wrap(in), segmentStart, SystemArray.wrap(out), outputIndex, length2);
                outputIndex += length2;
            }
        } else if (flush) {
            if (this.state == 3) {
                this.state = 0;
            } else if (outputCount > 0) {
                out[outputIndex++] = 61;
                this.state = 0;
            } else {
                this.state = 4;
            }
        }
        cursor.setBytesRead(index - cursor.getBytesRead());
        cursor.setBytesWritten(outputIndex - cursor.getBytesWritten());
        // Completed only when all input is consumed and nothing is pending.
        cursor.setCompleted(index == eofIndex && this.state == 0);
    }

    @Override
    final void reset() {
        // firstByte and secondByte are not cleared, because in state 0 they are only read after
        // new values are stored.
        this.state = 0;
    }

    /**
     * The result goes in value[0], and the return value says whether it is an output byte. CR LF
     * is a soft line break (0, false), and LF followed by '=' or space gives (1, false). LF
     * followed by any byte other than CR emits that byte. Otherwise both bytes are mapped through
     * hexValues, and if the table yields 4 and 1 the byte is (4 << 4) | 1 = 65.
     */
    private boolean decodePair(byte[] value) {
        if (this.firstByte == 13 && this.secondByte == 10) {
            value[0] = 0;
            return false;
        }
        if (this.firstByte == 10 && (this.secondByte == 61 || this.secondByte == 32)) {
            value[0] = 1;
            return false;
        }
        if (this.firstByte == 10 && this.secondByte != 13) {
            value[0] = this.secondByte;
            return true;
        }
        // The held bytes are overwritten with their mapped values, so after this point they no
        // longer hold input bytes.
        this.firstByte = CodecTransform.CodecTables.hexValues[this.firstByte & 255];
        this.secondByte = CodecTransform.CodecTables.hexValues[this.secondByte & 255];
        // A mapped value above 15 does not fit in a nibble, so a literal '=' is emitted instead.
        if ((this.firstByte & 255) > 15 || (this.secondByte & 255) > 15) {
            value[0] = 61;
            return true;
        }
        value[0] = (byte) (((this.firstByte & 255) << 4) | (this.secondByte & 255));
        return true;
    }

    /**
     * A clone failure is rethrown as an unchecked IllegalStateException.
     */
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
