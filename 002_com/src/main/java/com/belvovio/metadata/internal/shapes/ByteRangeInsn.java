/*
 * Represents one formula token as a slice of a byte array and carries it through sizing, writing,
 * evaluation and text rendering. emitPrefix advances the output cursor by the slice length, so a
 * sizing pass lines up with what emit later copies. emit writes any prefix flags, applies a
 * pending retype, then copies the bytes. A visitor in mode 1 sets a mark bit in flags, and the
 * next emit consumes it by rewriting the token byte in the array itself. The private pair subclass
 * carries a second slice, which is written at the buffer's extra cursor and handed to the token
 * reader as its data offset.
 */
package com.belvovio.metadata.internal.shapes;

class ByteRangeInsn extends SimpleFormatOperand {
    /**
     * Packs prefixHi in the top byte and FlagOps.combine(prefixLo, flagsCount) below it, and also
     * carries the mark bit 65536; zero means no prefix and no mark.
     */
    protected int flags;
    /**
     * Held by reference, not copied, so retype changes the byte for every holder of this array;
     * the token starts at offset and spans length bytes.
     */
    protected final byte[] code;
    protected final int offset;
    protected final int length;

    /**
     * Builds a single-slice token with no prefix flags.
     */
    public static ByteRangeInsn ofRange(byte[] code, int offset, int length) {
        return new ByteRangeInsn(code, offset, length, 0, 0, 0);
    }

    /**
     * Returns the pair subclass, whose second slice goes to the buffer's extra area; its flags
     * also start at zero.
     */
    public static ByteRangeInsn ofPair(byte[] code, int offset, int length, int secondOffset, int secondLength) {
        return new PairRangeInsn(code, offset, length, secondOffset, secondLength, 0, 0, 0);
    }

    ByteRangeInsn(byte[] code, int offset, int length, int prefixHi, int prefixLo, int flagsCount) {
        // Flags stay zero when both prefixLo and flagsCount are zero, so prefixHi on its own is
        // dropped; otherwise prefixHi 2, for example, lands as 2 << 24 above the combined low
        // part.
        if (flagsCount == 0 && prefixLo == 0) {
            this.flags = 0;
        } else {
            this.flags = prefixHi << 24 | FlagOps.combine(prefixLo, flagsCount);
        }

        this.code = code;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public byte kind() {
        // The first byte of the slice is the token code that width and retype read.
        return this.code[this.offset];
    }

    @Override
    public boolean isOptional() {
        return true;
    }

    @Override
    public int width() {
        // Picks a width from the token code: code 15 gives 32, code 97 gives 96, and an unlisted
        // code such as 50 falls to 64. Because retype rewrites this byte, the width can differ
        // after an emit.
        switch (this.code[this.offset]) {
            case 1:
            case 2:
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
                return 96;
            case 15:
            case 17:
            case 24:
            case 25:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
                return 32;
            default:
                return 64;
        }
    }

    boolean isMarked() {
        // Bit 16 of flags records a pending retype, set by accept in mode 1.
        return (this.flags & 65536) != 0;
    }

    void setMarked(boolean mark) {
        if (mark) {
            this.flags |= 65536;
        } else {
            // -65537 is the bitwise complement of 65536, so this clears only the mark bit.
            this.flags &= -65537;
        }

    }

    // Rewrites the token byte to its class-96 form when the reporter asks for that class.
    void retype(ErrorReporter er) {
        // Only the token byte changes; the slice length stays the same. For example, byte 33
        // becomes 97 when expectedClass is 96 and stays 33 otherwise. Bytes 32 and 64 rewrite by
        // default and are skipped only when the reporter expects class 64 without an array. Some
        // cases test expectedClass and others effectiveClass(), so the reporter's two class
        // sources are not interchangeable here.
        switch (this.code[this.offset]) {
            case 32:
            case 64:
                if (!er.arrayExpected && er.expectedClass == 64) {
                    return;
                }

                this.code[this.offset] = 96;
                return;
            case 33:
            case 65:
                if (er.expectedClass == 96) {
                    this.code[this.offset] = 97;
                }

                return;
            case 34:
            case 66:
                if (er.expectedClass == 96) {
                    this.code[this.offset] = 98;
                }

                return;
            case 35:
            case 67:
                if (er.expectedClass == 96) {
                    this.code[this.offset] = 99;
                }

                return;
            case 36:
            case 68:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 100;
                }

                return;
            case 37:
            case 69:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 101;
                }

                return;
            case 38:
            case 70:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 102;
                }

                return;
            case 39:
            case 71:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 103;
                }

                return;
            case 40:
            case 72:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 104;
                }

                return;
            case 41:
            case 73:
            case 105:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 105;
                }

                return;
            case 42:
            case 74:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 106;
                }

                return;
            case 43:
            case 75:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 107;
                }

                return;
            case 44:
            case 76:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 108;
                }

                return;
            case 45:
            case 77:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 109;
                }

                return;
            case 46:
            case 78:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 110;
                }

                return;
            case 47:
            case 79:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 111;
                }

                return;
            case 57:
            case 89:
                if (er.expectedClass == 96) {
                    this.code[this.offset] = 121;
                }

                return;
            case 58:
            case 90:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 122;
                }

                return;
            case 59:
            case 91:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 123;
                }

                return;
            case 60:
            case 92:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 124;
                }

                return;
            case 61:
            case 93:
                if (er.effectiveClass() == 96) {
                    this.code[this.offset] = 125;
                }

                return;
            default:
                return;
        }
    }

    @Override
    public Emitter accept(ContextVisitor x) {
        // Mode 1 only marks the token so that the next emit retypes it. Mode 0 hands the token to
        // the visitor, whose return value replaces it, and any other mode leaves it untouched.
        if (x.mode == 1) {
            this.setMarked(true);
            return this;
        } else {
            return x.mode == 0 ? x.visit(this) : this;
        }
    }

    @Override
    public Emitter emitPrefix(char[] opcode, ErrorReporter er, OutputBuffer buffer) {
        if (this.flags != 0) {
            // Flags are sized before the bytes so that the cursor lands where emit will start the
            // copy.
            FlagOps.reserve(this.flags, buffer);
        }

        // Advances by exactly the slice length that emit copies, keeping the two passes in step.
        buffer.position += this.length;
        return this;
    }

    @Override
    public Emitter emit(char[] opcode, ErrorReporter er, OutputBuffer buffer) {
        if (this.flags != 0) {
            // The top byte of flags, which holds prefixHi, is passed as the extra argument to
            // FlagOps.write.
            FlagOps.write(this.flags, buffer, this.flags >> 24);
        }

        // Retype runs before the copy so that the rewritten code byte is the one that reaches the
        // buffer. The mark is then cleared so that a later emit does not repeat the rewrite.
        if (this.isMarked()) {
            this.retype(er);
            this.setMarked(false);
        }

        // The buffer needs room for length bytes at position, otherwise arraycopy throws.
        System.arraycopy(this.code, this.offset, buffer.data, buffer.position, this.length);
        buffer.position += this.length;
        return this;
    }

    @Override
    public int getFlags() {
        return this.flags;
    }

    @Override
    public Emitter mergeFlags(int flags) {
        if (flags != 0) {
            // Mutates this instance rather than returning a copy, and a zero argument leaves flags
            // untouched.
            this.flags = FlagOps.merge(this.flags, flags);
        }

        return this;
    }

    @Override
    public Emitter clearFlags() {
        // Also clears the mark bit, so any pending retype is dropped.
        this.flags = 0;
        return this;
    }

    /**
     * Hook for subclasses to pass extra data to the token reader; the single-slice form adds
     * nothing.
     */
    protected void encodeExtra(FormulaTokenReader frmReader) {
    }

    @Override
    public Value toExpr(char[] formula, ErrorReporter er) {
        CalcOptions options = new CalcOptions();
        options.enabled = true;
        EvalContext context;
        // Prefers the reporter's source and falls back to fallbackSource when that is null; the
        // value 3 is passed unchanged to the context.
        if (er.source != null) {
            context = new EvalContext(er.source, 3, options);
        } else {
            context = new EvalContext(er.fallbackSource, 3, options);
        }

        FormulaTokenReader result = context.createEmptyResult();
        // Parses the half-open range from offset to offset + length, then lets encodeExtra supply
        // the second slice before evaluation.
        result.parseBytes(this.code, this.offset, this.offset + this.length);
        this.encodeExtra(result);
        Value value = ByteCodeInterpreter.evaluateForFlagged(context, result, false);
        // The context is disposed after evaluation and before the value is returned.
        context.dispose();
        return value;
    }

    @Override
    public void parse(char[] formula, ErrorReporter er, StringBuilder result) {
        if (this.flags != 0) {
            FlagOps.append(this.flags, result);
        }

        FormulaStringBuilder frmBuilder;
        if (er.source != null) {
            frmBuilder = new FormulaStringBuilder(er.source, 0);
        } else {
            frmBuilder = new FormulaStringBuilder(er.fallbackSource, 0);
        }

        // Reads the same half-open range as toExpr, so the rendered text and the evaluated value
        // come from the same bytes.
        FormulaTokenReader frmReader = frmBuilder.readTokens(this.code, this.offset, this.offset + this.length);
        this.encodeExtra(frmReader);
        // Records where the formula text starts, so that only its first character is examined.
        int len = result.length();
        frmBuilder.appendFormula(result);
        // Character code 61 is an ASCII equals sign; one leading equals sign from appendFormula is
        // removed, and any prefix flags written before it are kept.
        if (result.charAt(len) == 61) {
            result.delete(len, len + 1);
        }

    }

    @Override
    public void appendTo(StringBuilder result) {
        if (this.flags != 0) {
            FlagOps.append(this.flags, result);
        }

        // Writes a debug form of the slice as a start and an exclusive end; offset 10 with length
        // 4 gives B|10-14|.
        result.append("B|");
        result.append(this.offset);
        result.append('-');
        result.append(this.offset + this.length);
        result.append('|');
    }

    /**
     * A token made of two slices of the same array: the first goes to the main cursor and the
     * second to the buffer's extra cursor.
     */
    private static class PairRangeInsn extends ByteRangeInsn {
        private final int secondOffset;
        private final int secondLength;

        PairRangeInsn(byte[] code, int offset, int length, int secondOffset, int secondLength, int prefixHi, int prefixLo, int flagsCount) {
            super(code, offset, length, prefixHi, prefixLo, flagsCount);
            this.secondOffset = secondOffset;
            this.secondLength = secondLength;
        }

        @Override
        public Emitter emitPrefix(char[] opcode, ErrorReporter er, OutputBuffer buffer) {
            // Advances both cursors by the sizes that emit will copy; this override reserves no
            // flag space.
            buffer.position += this.length;
            buffer.extraPosition += this.secondLength;
            return this;
        }

        @Override
        public Emitter emit(char[] opcode, ErrorReporter er, OutputBuffer buffer) {
            // Copies each slice to its own cursor and then advances both; this override does no
            // flag or retype handling.
            System.arraycopy(this.code, this.offset, buffer.data, buffer.position, this.length);
            System.arraycopy(this.code, this.secondOffset, buffer.data, buffer.extraPosition, this.secondLength);
            buffer.position += this.length;
            buffer.extraPosition += this.secondLength;
            return this;
        }

        @Override
        protected void encodeExtra(FormulaTokenReader frmReader) {
            // Tells the reader where the second slice begins so that the token can find its data.
            frmReader.setDataOffset(this.secondOffset);
        }

        @Override
        public void appendTo(StringBuilder result) {
            if (this.flags != 0) {
                FlagOps.append(this.flags, result);
            }

            // Offsets 10 and 40 with lengths 4 and 6 give B|10-14,40-46|.
            result.append("B|");
            result.append(this.offset);
            result.append('-');
            result.append(this.offset + this.length);
            result.append(',');
            result.append(this.secondOffset);
            result.append('-');
            result.append(this.secondOffset + this.secondLength);
            result.append('|');
        }
    }
}
