/*
 * Encodes bytes as streamed, line-wrapped text. Bytes 33–126 pass through except 0x3D and 0x2E,
 * spaces and tabs pass through unless they end a line, CR/LF pairs are kept, and any other byte is
 * written as a two-hex-digit escape. Each encode call works within one input range and one output
 * range and reports the bytes it consumed and wrote through the cursor. Output that does not fit
 * is parked in pendingBytes/pendingPos and written first on the next call. Input that ends on a
 * CR, space or tab is remembered in state until the next byte or the closing call decides how to
 * write it. column tracks the output position and triggers lineBreakBytes once it reaches
 * lineLength; reset clears the streaming state but keeps the configuration.
 */
package com.belvovio.metadata.internal.mime;

/// <summary>
/// Quoted-Printable encoder.
/// </summary>
class QuotedPrintableEncoder extends NumberedMarkerItem implements Cloneable {
    // Transformation configuration
    private int lineLength = 75;

    /**
     * Output position on the current line. While pending bytes remain it is negative, minus the
     * count still owed, so draining them brings it back to the right value.
     */
    private int column;
    private byte[] lastLineBytes = new byte[]{};
    /**
     * Count of trailing bytes of lastLineBytes written for a bare LF when no wrap is needed; the
     * whole array is written when the line must wrap.
     */
    private int lastLineLength = 6;

    private byte[] spaceLineEnd = new byte[]{};
    private byte[] spaceLineEndWrap = new byte[]{};

    private byte[] tabLineEnd = new byte[]{};
    private byte[] tabLineEndWrap = new byte[]{};

    /**
     * Scratch buffer whose last two bytes are overwritten with the hex digits of each escaped
     * byte. encodeCarriageReturn also uses its last slot to park a lone LF, so pendingBytes may
     * alias it.
     */
    private byte[] hexEscapeBuffer = new byte[]{};
    private byte[] softBreakBuffer = new byte[]{};

    private final byte[] dotBytes = new byte[]{};
    /**
     * Written whenever column reaches lineLength and to end a non-empty last line. The CR and
     * bare-LF branches of encode only run when this array has length 3.
     */
    private byte[] lineBreakBytes = new byte[]{};

    // State
    private byte[] pendingBytes;
    /**
     * Index in pendingBytes of the next byte still to be written; only meaningful while
     * pendingBytes is non-null.
     */
    private int pendingPos;

    /**
     * Trailing element carried between calls: 0 none, 1 CR, 2 space, 3 space then CR, 4 tab, 5 tab
     * then CR, 6 line break still to be written.
     */
    private int state;

    public QuotedPrintableEncoder() {
    }

    /// <summary>
    /// Gets the current column number.
    /// </summary>
    public final int getColumn() {
        return column;
    }

    /// <summary>
    /// Sets the current column number.
    /// </summary>
    public final void setColumn(int value) {
        column = value;
    }

    /// <summary>
    /// Copies this instance.
    /// </summary>
    @Override
    final NumberedMarkerItem copy() {
        // Object.clone copies fields shallowly, so the clone starts out sharing the configuration
        // arrays and pendingBytes with this instance.
        QuotedPrintableEncoder e = (QuotedPrintableEncoder) cloneState();
        if (pendingBytes != null) {
            // The shared pendingBytes reference is replaced with the result of deepClone, and
            // pendingPos is copied with it, so the copy drains its pending output on its own.
            e.pendingBytes = com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil.cast(com.belvovio.metadata.internal.mime.system.SystemArray.wrap(pendingBytes).deepClone(), byte[].class);
            e.pendingPos = pendingPos;
        }

        return e;
    }

    /// <summary>
    /// Sets the line length.
    /// </summary>
    final void setLineLength(int value) {
        lineLength = value;
    }

    /// <summary>
    /// Sets the line separator.
    /// </summary>
    final void setLineSeparator(byte[] value) {
        // Only a single LF separator changes anything. Any other value, including null, leaves the
        // current buffers as they are.
        if (value != null && value.length == 1 && value[0] == 0x0A) {
            lastLineBytes = new byte[]{};
            lastLineLength = 5;

            spaceLineEnd = new byte[]{};
            spaceLineEndWrap = new byte[]{};

            tabLineEnd = new byte[]{};
            tabLineEndWrap = new byte[]{};

            hexEscapeBuffer = new byte[]{};
            softBreakBuffer = new byte[]{};

            // Soft break becomes 0x3D followed by a bare LF. Its length is then 2, which turns off
            // the length-3 CR and bare-LF branches of encode.
            lineBreakBytes = new byte[]{0x3D, 0x0A};
        }
    }

    /// <summary>
    /// Encodes the input buffer into the output buffer.
    /// </summary>
    @Override
    final void encode(byte[] inBuffer, int inOffset, int inLen, byte[] outBuffer, int outOffset, int outLen, boolean closing, OutputCursor cursor) {
        validateRange(inBuffer, inOffset, inLen, outBuffer, outOffset, outLen);
        // The cursor is loaded with the start offsets here so the exits can subtract them and
        // report counts rather than positions.
        cursor.setInputOffset(inOffset);
        cursor.setOutputOffset(outOffset);

        int inEnd = inOffset + inLen;
        int outEnd = outOffset + outLen;

        // Finish writing pending bytes first.
        if (pendingBytes != null) {
            if (pendingPos < pendingBytes.length) {
                // Copies only as many pending bytes as the output range holds. For example, 3
                // pending bytes with outLen 2 writes 2 and keeps 1 for the next call.
                int toCopy = com.belvovio.metadata.internal.mime.internal.runtime.MathHelper.min(pendingBytes.length - pendingPos, outLen);
                for (int i = 0; i < toCopy; i++) {
                    outBuffer[outOffset++] = pendingBytes[pendingPos++];
                }
                // column is negative while bytes are pending, so adding the bytes copied moves it
                // back toward its real value, for example from -2 to 0 once a 2-byte break is
                // fully drained.
                column += toCopy;

                if (pendingPos < pendingBytes.length) {
                    // No input was consumed because the output filled while still draining old
                    // bytes.
                    cursor.setInputOffset(0);
                    cursor.setOutputOffset(outOffset - cursor.getOutputOffset());
                    cursor.setCompleted(false);
                    return;
                }

                pendingPos = 0;
            }

            // Every path that reaches here has drained pendingBytes.
            pendingBytes = null;
        }

        // If a trailing element is pending, complete that first.
        if (state != 0) {
            boolean success = true;
            switch (state) {
                case 1:
                    // Input ended after a CR.
                    if (closing) {
                        // When the input closes right after a CR, writeDotBytes writes dotBytes
                        // from index 0 of outBuffer and reports one byte consumed.
                        writeDotBytes(outBuffer, cursor);
                        return;
                    }

                    // Single-element arrays act as in/out parameters so the helpers can advance
                    // both offsets.
                    int[] inBufferInOutInOffset15 = new int[]{inOffset};
                    int[] outBufferInOutOutOffset15 = new int[]{outOffset};
                    success = encodeCarriageReturn(inBuffer, inBufferInOutInOffset15, inEnd, outBuffer, outBufferInOutOutOffset15, outEnd);
                    inOffset = inBufferInOutInOffset15[0];
                    outOffset = outBufferInOutOutOffset15[0];
                    if (!success) {
                        cursor.setInputOffset(inOffset - cursor.getInputOffset());
                        cursor.setOutputOffset(outOffset - cursor.getOutputOffset());
                        cursor.setCompleted(false);
                        return;
                    }

                    break;
                case 2:
                    // Input ended after a SPACE.
                    if (closing) {
                        // When the input closes right after a space, the space is written as-is
                        // from index 0 and the call ends there.
                        writeSingleByte((byte) (int) 0x20, outBuffer, cursor);
                        return;
                    }

                    int[] inBufferInOutInOffset12 = new int[]{inOffset};
                    int[] outBufferInOutOutOffset12 = new int[]{outOffset};
                    success = encodeWhitespace((byte) (int) 0x20, inBuffer, inBufferInOutInOffset12, inEnd, outBuffer, outBufferInOutOutOffset12, outEnd);
                    inOffset = inBufferInOutInOffset12[0];
                    outOffset = outBufferInOutOutOffset12[0];
                    if (!success) {
                        cursor.setInputOffset(inOffset - cursor.getInputOffset());
                        cursor.setOutputOffset(outOffset - cursor.getOutputOffset());
                        cursor.setCompleted(false);
                        return;
                    }

                    break;
                case 3:
                    // Input ended after a SPACE and a CR.
                    int[] inBufferInOutInOffset13 = new int[]{inOffset};
                    int[] outBufferInOutOutOffset13 = new int[]{outOffset};
                    success = encodeTrailingWhitespace((byte) (int) 0x20, inBuffer, inBufferInOutInOffset13, inEnd, outBuffer, outBufferInOutOutOffset13, outEnd);
                    inOffset = inBufferInOutInOffset13[0];
                    outOffset = outBufferInOutOutOffset13[0];
                    if (!success) {
                        cursor.setInputOffset(inOffset - cursor.getInputOffset());
                        cursor.setOutputOffset(outOffset - cursor.getOutputOffset());
                        cursor.setCompleted(false);
                        return;
                    }

                    break;
                case 4:
                    // Input ended after a TAB.
                    if (closing) {
                        writeSingleByte((byte) (int) 0x09, outBuffer, cursor);
                        return;
                    }

                    int[] inBufferInOutInOffset14 = new int[]{inOffset};
                    int[] outBufferInOutOutOffset14 = new int[]{outOffset};
                    success = encodeWhitespace((byte) (int) 0x09, inBuffer, inBufferInOutInOffset14, inEnd, outBuffer, outBufferInOutOutOffset14, outEnd);
                    inOffset = inBufferInOutInOffset14[0];
                    outOffset = outBufferInOutOutOffset14[0];
                    if (!success) {
                        cursor.setInputOffset(inOffset - cursor.getInputOffset());
                        cursor.setOutputOffset(outOffset - cursor.getOutputOffset());
                        cursor.setCompleted(false);
                        return;
                    }

                    break;
                case 5:
                    // Input ended after a TAB and a CR.
                    int[] inBufferInOutInOffset16 = new int[]{inOffset};
                    int[] outBufferInOutOutOffset16 = new int[]{outOffset};
                    success = encodeTrailingWhitespace((byte) (int) 0x09, inBuffer, inBufferInOutInOffset16, inEnd, outBuffer, outBufferInOutOutOffset16, outEnd);
                    inOffset = inBufferInOutInOffset16[0];
                    outOffset = outBufferInOutOutOffset16[0];
                    if (!success) {
                        cursor.setInputOffset(inOffset - cursor.getInputOffset());
                        cursor.setOutputOffset(outOffset - cursor.getOutputOffset());
                        cursor.setCompleted(false);
                        return;
                    }

                    break;
                case 6:
                    // A line break is still to be written.
                    int[] outBufferInOutOutOffset17 = new int[]{outOffset};
                    success = flushSoftBreak(outBuffer, outBufferInOutOutOffset17, outEnd);
                    outOffset = outBufferInOutOutOffset17[0];
                    if (!success) {
                        cursor.setInputOffset(inOffset - cursor.getInputOffset());
                        cursor.setOutputOffset(outOffset - cursor.getOutputOffset());
                        cursor.setCompleted(false);
                        return;
                    }

                    break;
            }

            // Reached only when the trailing element was completed, since every failure path
            // returns first.
            state = 0;
        }

        // Stops when either range runs out. The branches below also break out after parking bytes
        // in pendingBytes.
        while (inOffset < inEnd && outOffset < outEnd) {
            byte c = inBuffer[inOffset++];
            // Masking with 0xFF treats the signed Java byte as 0–255. For example, byte -61
            // becomes 195 and is escaped.
            if ((c & 0xFF) > 32 && (c & 0xFF) < 127 && (c & 0xFF) != 0x3D && (c & 0xFF) != 0x2E) {
                // Printable characters.
                outBuffer[outOffset++] = c;
                column++;
            } else if ((c & 0xFF) == 10 && !"\n".equals(com.belvovio.metadata.internal.mime.internal.runtime.NewLine.get()) && lineBreakBytes.length == 3) {
                // Hard line break (bare LF).
                int bytesToCopy = column + 3 > lineLength ? lastLineBytes.length : lastLineLength;
                if (outOffset + bytesToCopy <= outEnd) {
                    // Write complete line end to output buffer.
                    com.belvovio.metadata.internal.mime.system.SystemArray.copyElements(com.belvovio.metadata.internal.mime.system.SystemArray.wrap(lastLineBytes), lastLineBytes.length - bytesToCopy, com.belvovio.metadata.internal.mime.system.SystemArray.wrap(outBuffer), outOffset, bytesToCopy);
                    outOffset += bytesToCopy;
                    column = 0;
                    continue;
                } else {
                    // Flush entire line end to pending buffer.
                    pendingBytes = lastLineBytes;
                    pendingPos = pendingBytes.length - bytesToCopy;
                    while (pendingPos < pendingBytes.length && outOffset < outEnd) {
                        outBuffer[outOffset++] = pendingBytes[pendingPos++];
                    }
                    // Negative column records the bytes of the line end still owed.
                    column = pendingPos - pendingBytes.length;
                    break;
                }
            } else if ((c & 0xFF) == 13 && lineBreakBytes.length == 3) {
                // CR, possibly followed by LF.
                int[] inBufferInOutInOffset21 = new int[]{inOffset};
                int[] outBufferInOutOutOffset21 = new int[]{outOffset};
                // On failure the helper has either parked output in pendingBytes or set state
                // because the input ended after the CR, so the loop must stop.
                boolean success = encodeCarriageReturn(inBuffer, inBufferInOutInOffset21, inEnd, outBuffer, outBufferInOutOutOffset21, outEnd);
                inOffset = inBufferInOutInOffset21[0];
                outOffset = outBufferInOutOutOffset21[0];
                if (!success) {
                    break;
                }
            } else if ((c & 0xFF) == 32 || (c & 0xFF) == 9) {
                // Space or tab (must only be encoded if used to pad line end).
                int[] inBufferInOutInOffset23 = new int[]{inOffset};
                int[] outBufferInOutOutOffset23 = new int[]{outOffset};
                // The helper looks one byte ahead to learn whether this whitespace ends a line; at
                // the end of input it only records state 2 or 4.
                boolean success = encodeWhitespace(c, inBuffer, inBufferInOutInOffset23, inEnd, outBuffer, outBufferInOutOutOffset23, outEnd);
                inOffset = inBufferInOutInOffset23[0];
                outOffset = outBufferInOutOutOffset23[0];
                if (!success) {
                    break;
                }
            } else {
                // Control characters, non-ASCII, equals and dot must be encoded using a hex escape sequence.
                int bytesToCopy = column + 3 > lineLength ? hexEscapeBuffer.length : 3;
                hexEscapeBuffer[hexEscapeBuffer.length - 2] = hexDigits[(c & 0xFF) >> 4];
                // High nibble then low nibble index hexDigits. For example, 0x3D gives digits 3
                // and D.
                hexEscapeBuffer[hexEscapeBuffer.length - 1] = hexDigits[c & 0xFF & 15];
                if (outOffset + bytesToCopy <= outEnd) {
                    // Write complete hex escape sequence to output buffer.
                    com.belvovio.metadata.internal.mime.system.SystemArray.copyElements(com.belvovio.metadata.internal.mime.system.SystemArray.wrap(hexEscapeBuffer), hexEscapeBuffer.length - bytesToCopy, com.belvovio.metadata.internal.mime.system.SystemArray.wrap(outBuffer), outOffset, bytesToCopy);
                    outOffset += bytesToCopy;
                    // After the wrapping form, the escape is the only thing on the new line, so
                    // column is 3.
                    if (bytesToCopy == hexEscapeBuffer.length) {
                        column = 3;
                    } else {
                        column += 3;
                    }
                    continue;
                } else {
                    // Flush part or entire hex escape sequence to pending buffer.
                    pendingBytes = hexEscapeBuffer;
                    pendingPos = pendingBytes.length - bytesToCopy;
                    while (pendingPos < pendingBytes.length && outOffset < outEnd) {
                        outBuffer[outOffset++] = pendingBytes[pendingPos++];
                    }
                    if (bytesToCopy == hexEscapeBuffer.length) {
                        // Wrapping form written partially: column becomes 3 minus the bytes still
                        // owed, which reaches 3 once the pending part is drained.
                        column = pendingPos - pendingBytes.length + 3;
                    } else {
                        // Short form: column gains the bytes already written now and the rest when
                        // drained, 3 in total.
                        column += pendingPos - pendingBytes.length + bytesToCopy;
                    }
                    break;
                }
            }

            // Checked after every emitted element, so a line wraps right after the element that
            // reaches lineLength. For example, the 75th printable byte with lineLength 75 triggers
            // a break.
            if (column >= lineLength) {
                if (outOffset + lineBreakBytes.length <= outEnd) {
                    // Write complete line break to output buffer.
                    com.belvovio.metadata.internal.mime.system.SystemArray.copyElements(com.belvovio.metadata.internal.mime.system.SystemArray.wrap(lineBreakBytes), 0, com.belvovio.metadata.internal.mime.system.SystemArray.wrap(outBuffer), outOffset, lineBreakBytes.length);
                    outOffset += lineBreakBytes.length;
                    column = 0;
                } else {
                    // Flush entire line break to pending buffer.
                    pendingBytes = lineBreakBytes;
                    pendingPos = 0;
                    while (pendingPos < pendingBytes.length && outOffset < outEnd) {
                        outBuffer[outOffset++] = pendingBytes[pendingPos++];
                    }
                    // Only part of the break fitted; the negative column brings the count back to
                    // 0 when the remainder is drained.
                    column = pendingPos - pendingBytes.length;
                    break;
                }
            }
        }

        // The final flush only happens once this call has consumed all input on a closing call.
        if (closing && inOffset == inEnd) {
            // Flush a trailing element.
            switch (state) {
                case 1:
                    // Each trailing state is replayed with a one-byte input range starting at 0,
                    // so the helper looks at a following byte instead of just setting state again.
                    int[] inBufferInOutInOffset1 = new int[]{0};
                    int[] outBufferInOutOutOffset1 = new int[]{outOffset};
                    encodeCarriageReturn(hexEscapeBuffer, inBufferInOutInOffset1, 1, outBuffer, outBufferInOutOutOffset1, outEnd);
                    outOffset = outBufferInOutOutOffset1[0];
                    break;
                case 2:
                    int[] inBufferInOutInOffset2 = new int[]{0};
                    int[] outBufferInOutOutOffset2 = new int[]{outOffset};
                    encodeWhitespace((byte) (int) 0x20, hexEscapeBuffer, inBufferInOutInOffset2, 1, outBuffer, outBufferInOutOutOffset2, outEnd);
                    outOffset = outBufferInOutOutOffset2[0];
                    break;
                case 3:
                    int[] inBufferInOutInOffset3 = new int[]{0};
                    int[] outBufferInOutOutOffset3 = new int[]{outOffset};
                    encodeTrailingWhitespace((byte) (int) 0x20, hexEscapeBuffer, inBufferInOutInOffset3, 1, outBuffer, outBufferInOutOutOffset3, outEnd);
                    outOffset = outBufferInOutOutOffset3[0];
                    break;
                case 4:
                    int[] inBufferInOutInOffset4 = new int[]{0};
                    int[] outBufferInOutOutOffset4 = new int[]{outOffset};
                    encodeWhitespace((byte) (int) 0x09, hexEscapeBuffer, inBufferInOutInOffset4, 1, outBuffer, outBufferInOutOutOffset4, outEnd);
                    outOffset = outBufferInOutOutOffset4[0];
                    break;
                case 5:
                    int[] inBufferInOutInOffset5 = new int[]{0};
                    int[] outBufferInOutOutOffset5 = new int[]{outOffset};
                    encodeTrailingWhitespace((byte) (int) 0x09, hexEscapeBuffer, inBufferInOutInOffset5, 1, outBuffer, outBufferInOutOutOffset5, outEnd);
                    outOffset = outBufferInOutOutOffset5[0];
                    break;
            }

            // End a non-empty last line with a line break.
            if (column > 0 || pendingBytes != null && column + pendingBytes.length - pendingPos > 0) {
                if (outOffset == outEnd) {
                    // No room is left in the output, so the break is deferred through state 6 to
                    // the next call.
                    state = 6;
                } else {
                    int[] outBufferInOutOutOffset18 = new int[]{outOffset};
                    flushSoftBreak(outBuffer, outBufferInOutOutOffset18, outEnd);
                    outOffset = outBufferInOutOutOffset18[0];
                }
            }
        }

        // Return # of bytes written and next input offset.
        cursor.setOutputOffset(outOffset - cursor.getOutputOffset());
        // Both offsets now become counts relative to the starts stored at entry.
        cursor.setInputOffset(inOffset - cursor.getInputOffset());
        // Complete only when all input is consumed, nothing is pending and no trailing element is
        // waiting; otherwise the caller must call again.
        cursor.setCompleted(inOffset == inEnd && (pendingBytes == null || pendingPos >= pendingBytes.length) && state == 0);
    }

    /// <summary>
    /// Resets the instance.
    /// </summary>
    @Override
    final void reset() {
        // Clears only the streaming state. The line length and separator buffers set by the
        // setters are kept.
        pendingPos = 0;
        pendingBytes = null;

        column = 0;
        state = 0;
    }

    /**
     * Handles a CR whose byte was already consumed. It returns true when the output is fully
     * written and false when output was parked or the input ended, in which case state is 1.
     */
    private boolean encodeCarriageReturn(byte[] inBuffer, int[] inOffset, int inEnd, byte[] outBuffer, int[] outOffset, int outEnd) {
        if (inOffset[0] < inEnd) {
            if ((inBuffer[inOffset[0]] & 0xFF) == 10) {
                // CRLF line break.
                inOffset[0]++;
                // CR is written without a bounds check, so callers need at least one free output
                // byte.
                outBuffer[outOffset[0]++] = 0x0D;
                if (outOffset[0] < outEnd) {
                    outBuffer[outOffset[0]++] = 0x0A;
                } else {
                    // Flush (bare) line break to pending buffer if we cannot write all
                    // bytes to output buffer.
                    pendingBytes = hexEscapeBuffer;
                    // The LF is parked in the last slot of hexEscapeBuffer, and column -1 records
                    // that one byte is still owed.
                    pendingPos = pendingBytes.length - 1;
                    pendingBytes[pendingPos] = 0x0A;
                    column = -1;
                    return false;
                }
                column = 0;
                return true;
            }

            // CR without a following LF.
            int bytesToCopy = column + 3 > lineLength ? softBreakBuffer.length : 3;
            if (outOffset[0] + bytesToCopy <= outEnd) {
                // Write complete soft break to output buffer.
                com.belvovio.metadata.internal.mime.system.SystemArray.copyElements(com.belvovio.metadata.internal.mime.system.SystemArray.wrap(softBreakBuffer), softBreakBuffer.length - bytesToCopy, com.belvovio.metadata.internal.mime.system.SystemArray.wrap(outBuffer), outOffset[0], bytesToCopy);
                outOffset[0] += bytesToCopy;
                if (bytesToCopy == softBreakBuffer.length) {
                    column = 3;
                } else {
                    column += 3;
                }
            } else {
                // Flush part or entire soft break to pending buffer.
                pendingBytes = softBreakBuffer;
                pendingPos = pendingBytes.length - bytesToCopy;
                while (pendingPos < pendingBytes.length && outOffset[0] < outEnd) {
                    outBuffer[outOffset[0]++] = pendingBytes[pendingPos++];
                }
                if (bytesToCopy == softBreakBuffer.length) {
                    column = pendingPos - pendingBytes.length + 3;
                } else {
                    column += pendingPos - pendingBytes.length + bytesToCopy;
                }
                return false;
            }

            return true;
        } else {
            // The input ended after the CR, so it cannot yet be decided whether an LF follows.
            state = 1;
            return false;
        }
    }

    /**
     * Whitespace ends a line if the next byte is CR, or LF when the platform newline is "\n". Only
     * then is it escaped, through encodeTrailingWhitespace; otherwise it is written literally.
     */
    private boolean encodeWhitespace(byte c, byte[] inBuffer, int[] inOffset, int inEnd, byte[] outBuffer, int[] outOffset, int outEnd) {
        if (inOffset[0] < inEnd) {
            if ((inBuffer[inOffset[0]] & 0xFF) == 13
                    || "\n".equals(com.belvovio.metadata.internal.mime.internal.runtime.NewLine.get()) && (inBuffer[inOffset[0]] & 0xFF) == 10) {
                // Whitespace at a line end.
                if ((inBuffer[inOffset[0]] & 0xFF) != 10) {
                    // The CR is consumed but the LF is left for encodeTrailingWhitespace, which
                    // expects to see it next.
                    inOffset[0]++;
                }

                return encodeTrailingWhitespace(c, inBuffer, inOffset, inEnd, outBuffer, outOffset, outEnd);
            } else {
                // Whitespace is complete.
                outBuffer[outOffset[0]++] = c;
                column++;
                return true;
            }
        } else {
            // State 2 for space or 4 for tab, so the next call can resume with the same byte.
            state = (c & 0xFF) == 32 ? (byte) (int) 0x02 : (byte) (int) 0x04;
            return false;
        }
    }

    /**
     * Called with the whitespace byte after any CR has been consumed. An LF next selects a
     * prepared line-end buffer for space or tab; any other byte writes the whitespace and then an
     * escaped CR.
     */
    private boolean encodeTrailingWhitespace(byte c, byte[] inBuffer, int[] inOffset, int inEnd, byte[] outBuffer, int[] outOffset, int outEnd) {
        if (inOffset[0] < inEnd) {
            if ((inBuffer[inOffset[0]] & 0xFF) == 10) {
                // Line end with trailing whitespace.
                inOffset[0]++;
                // The wrapping variants are chosen when a 3-byte escape would pass lineLength.
                if (column + 3 > lineLength) {
                    pendingBytes = (c & 0xFF) == 32 ? spaceLineEndWrap : tabLineEndWrap;
                } else {
                    pendingBytes = (c & 0xFF) == 32 ? spaceLineEnd : tabLineEnd;
                }

                // Write complete line end to output buffer.
                if (outOffset[0] + pendingBytes.length <= outEnd) {
                    // The whole line end fits. pendingBytes is cleared afterwards because it was
                    // only used here as a local selection.
                    com.belvovio.metadata.internal.mime.system.SystemArray.copyElements(com.belvovio.metadata.internal.mime.system.SystemArray.wrap(pendingBytes), 0, com.belvovio.metadata.internal.mime.system.SystemArray.wrap(outBuffer), outOffset[0], pendingBytes.length);
                    outOffset[0] += pendingBytes.length;
                    column = 0;
                    pendingBytes = null;
                    return true;
                } else {
                    // Flush entire line end to pending buffer.
                    pendingPos = 0;
                    while (pendingPos < pendingBytes.length && outOffset[0] < outEnd) {
                        outBuffer[outOffset[0]++] = pendingBytes[pendingPos++];
                    }
                    // The line end was parked; negative column counts the bytes still owed.
                    column = pendingPos - pendingBytes.length;
                    return false;
                }
            } else {
                // Whitespace followed by a CR without LF.
                outBuffer[outOffset[0]++] = c;

                // The limit is column + 4 because the literal whitespace byte is written before
                // the 3-byte escape. For example, column 72 with lineLength 75 gives 76 > 75,
                // which selects the whole buffer.
                int bytesToCopy = column + 4 > lineLength ? softBreakBuffer.length : 3;
                if (outOffset[0] + bytesToCopy <= outEnd) {
                    // Write complete soft break to output buffer.
                    com.belvovio.metadata.internal.mime.system.SystemArray.copyElements(com.belvovio.metadata.internal.mime.system.SystemArray.wrap(softBreakBuffer), softBreakBuffer.length - bytesToCopy, com.belvovio.metadata.internal.mime.system.SystemArray.wrap(outBuffer), outOffset[0], bytesToCopy);
                    outOffset[0] += bytesToCopy;
                    if (bytesToCopy == softBreakBuffer.length) {
                        column = 3;
                    } else {
                        // Counts the whitespace byte and the 3-byte escape.
                        column += 4;
                    }
                } else {
                    // Flush part or entire soft break to pending buffer.
                    pendingBytes = softBreakBuffer;
                    pendingPos = pendingBytes.length - bytesToCopy;
                    while (pendingPos < pendingBytes.length && outOffset[0] < outEnd) {
                        outBuffer[outOffset[0]++] = pendingBytes[pendingPos++];
                    }
                    if (bytesToCopy == softBreakBuffer.length) {
                        column = pendingPos - pendingBytes.length + 3;
                    } else {
                        column += pendingPos - pendingBytes.length + 4;
                    }
                    return false;
                }

                return true;
            }
        } else {
            // State 3 for space or 5 for tab, remembering that a CR was already consumed.
            state = (c & 0xFF) == 32 ? (byte) (int) 0x03 : (byte) (int) 0x05;
            return false;
        }
    }

    /**
     * Writes lineBreakBytes in full and resets column, or writes what fits and parks the rest,
     * returning false.
     */
    private boolean flushSoftBreak(byte[] outBuffer, int[] outOffset, int outEnd) {
        if (outOffset[0] + lineBreakBytes.length <= outEnd) {
            // Write complete line break to output buffer.
            com.belvovio.metadata.internal.mime.system.SystemArray.copyElements(com.belvovio.metadata.internal.mime.system.SystemArray.wrap(lineBreakBytes), 0, com.belvovio.metadata.internal.mime.system.SystemArray.wrap(outBuffer), outOffset[0], lineBreakBytes.length);
            outOffset[0] += lineBreakBytes.length;
            column = 0;
            return true;
        } else {
            // Flush entire line break to pending buffer.
            pendingBytes = lineBreakBytes;
            pendingPos = 0;
            while (pendingPos < pendingBytes.length && outOffset[0] < outEnd) {
                outBuffer[outOffset[0]++] = pendingBytes[pendingPos++];
            }
            // Negative column equals the bytes of the break still owed.
            column = pendingPos - pendingBytes.length;
            return false;
        }
    }

    /**
     * Writes at index 0 of outBuffer, not at the current output offset, and reports one byte in
     * and one byte out.
     */
    private void writeSingleByte(byte b, byte[] outBuffer, OutputCursor cursor) {
        outBuffer[0] = b;
        cursor.setInputOffset(1);
        cursor.setOutputOffset(1);
        state = 0;
    }

    /**
     * Copies dotBytes to the start of outBuffer and reports one input byte consumed and
     * dotBytes.length bytes written.
     */
    private void writeDotBytes(byte[] outBuffer, OutputCursor cursor) {
        com.belvovio.metadata.internal.mime.system.SystemArray.copyArray(com.belvovio.metadata.internal.mime.system.SystemArray.wrap(dotBytes), com.belvovio.metadata.internal.mime.system.SystemArray.wrap(outBuffer), dotBytes.length);
        cursor.setInputOffset(1);
        cursor.setOutputOffset(dotBytes.length);
        state = 0;
    }

    /**
     * The class implements Cloneable, so the catch branch is only a checked-exception wrapper.
     */
    protected Object cloneState() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
