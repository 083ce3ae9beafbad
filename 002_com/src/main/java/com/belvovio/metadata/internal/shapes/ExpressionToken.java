/*
 * Models the tokens of a formula reference and turns them into bytes. An ExternIndexToken already
 * holds a sheet-reference index and an ExtraDataToken already holds raw bytes. Every other token
 * holds names and link indices, and resolve() turns it into a token through the ErrorReporter's
 * lookups and its per-name token cache. advance() only moves tokenOffset or extraOffset on an
 * OutputBuffer, while encode() writes that many bytes at those offsets, so the sizing pass and the
 * writing pass stay in step. toValueForm() and toArrayForm() instead wrap a byte encoding of file,
 * scope and sheet names, built by the static helpers, in an ExtraDataToken.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ByteWriter;
import com.belvovio.metadata.internal.office.spreadsheet.core.system.text.StringBuilderUtil;
import com.belvovio.metadata.internal.office.spreadsheet.core.system.text.StringHelper;

/**
 * Every subclass is a private nested class, so outside code gets tokens only through the of*
 * factories.
 */
abstract class ExpressionToken {
    public static ExpressionToken ofIndex(short index) {
        return new ExternIndexToken(index);
    }

    /**
     * i is the external-link index; firstRow and lastRow become arg1 and arg2, which the token
     * uses as positions in that link's sheet-name list.
     */
    public static ExpressionToken ofExternalRef(String text, int i, int firstRow, int lastRow) {
        return new ExternalRefToken(text, i, firstRow, lastRow);
    }

    public static ExpressionToken ofExternalName(String text, int i, String sheetName, String name) {
        return new ExternalNameToken(text, i, sheetName, name);
    }

    public static ExpressionToken ofDefinedName(String name, String text2, String text3, String text4) {
        return new DefinedNameToken(name, text2, text3, text4);
    }

    public static ExpressionToken ofString(String text) {
        return new StringToken(text);
    }

    public static ExpressionToken ofSame() {
        return new SameToken();
    }

    public static ExpressionToken ofAddin() {
        return new AddinToken();
    }

    public static ExpressionToken ofExtraData(byte[] bytes, int i, int len) {
        return new ExtraDataToken(bytes, i, len);
    }

    /**
     * Subclasses return a fixed value or a link type: 0 for extra data and defined names, 2 for
     * ADDIN, 5 for SAME and 3 for a plain name. External names and refs return the link's type,
     * and an index token returns 1 when it points at the workbook's own link.
     */
    public abstract int getSize(ErrorReporter errorReporter);

    /**
     * Only ExtraDataToken and ExternIndexToken return themselves; every other subclass looks up or
     * builds a replacement token.
     */
    public abstract ExpressionToken resolve(ErrorReporter errorReporter);

    public abstract ExpressionToken toValueForm(ErrorReporter errorReporter);

    public abstract ExpressionToken toArrayForm(ErrorReporter errorReporter);

    /**
     * Every subclass appends its text here and returns true; a false result, with nothing written,
     * comes only from appendTo overrides.
     */
    public abstract boolean appendText(StringBuilder stringBuilder);

    public boolean appendTo(ErrorReporter errorReporter, StringBuilder stringBuilder) {
        return appendText(stringBuilder);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendText(sb);
        return StringBuilderUtil.getString(sb);
    }

    /**
     * The resolve caches read this. A cached token is kept only when it returns false, so the
     * default true makes a cached entry be resolved again. Only ExternIndexToken overrides it.
     */
    public boolean isCacheable() {
        return true;
    }

    public CellInfo getTarget(EvalContext2 context) {
        return null;
    }

    short getIndex() {
        // Only ExternIndexToken overrides this, so asking any other token for its index raises
        // FormulaException code 5 with the token's toString text.
        throw new FormulaException(5, "Internal error: unparsed reference-" + this);
    }

    public ExpressionToken advance(ErrorReporter error, OutputBuffer out) {
        // An unresolved token sizes and writes itself through the token it resolves to. That token
        // must override advance and encode, as ExtraDataToken and ExternIndexToken do, or the call
        // would come straight back here.
        return resolve(error).advance(error, out);
    }

    public ExpressionToken encode(ErrorReporter error, OutputBuffer out) {
        return resolve(error).encode(error, out);
    }

    protected static byte[] defaultBytes() {
        // Builds a fresh array on each call, so no two ExtraDataTokens share this buffer; value
        // forms use it for local links.
        return new byte[]{1, 2, 0};
    }

    protected static byte[] encodeNamePair(String first, String second) {
        byte[] firstBuf = StringCodec.toBytes(first, true, 0, 0);

        // A null second part is encoded as an empty string; a null first part is not replaced.
        if (second == null)
            second = "";
        // Gives the layout [first][1][second]: toBytes is asked to leave firstBuf.length + 1
        // leading bytes, which the copy and the separator byte then fill.
        byte[] secondBuf = StringCodec.toBytes(second, true, firstBuf.length + 1, 0);
        System.arraycopy(firstBuf, 0, secondBuf, 0, firstBuf.length);
        secondBuf[firstBuf.length] = 1;
        return secondBuf;
    }

    protected static byte[] encodeExternRef(String name, int firstRow, int lastRow, ErrorReporter error) {
        byte[] tokenId;

        if (StringHelper.isNullOrEmpty(name)) {
            // An empty name uses a fixed prefix with sheet ids of the workbook's own worksheets. A
            // single sheet gives six bytes: the first sheet's id in bytes 3-4 and a 2 in byte 5. A
            // range gives eight bytes: the first id in bytes 3-4, byte 5 left 0 and the last id in
            // bytes 6-7.
            if (firstRow == lastRow) {
                tokenId = new byte[]{1, 2, 0, 0, 0, 2};
            } else {
                tokenId = new byte[]{1, 2, 0, 0, 0, 0, 0, 0};
                ByteWriter.writeShort(tokenId, 6, (short) error.workbook.getWorksheet(lastRow).getSheetId());
            }
            // Written after either array is chosen, so both layouts carry the first sheet's id at
            // offset 3.
            ByteWriter.writeShort(tokenId, 3, (short) error.workbook.getWorksheet(firstRow).getSheetId());
        } else {
            if (firstRow == lastRow) {
                // toBytes reserves four trailing bytes. The short at length-3 takes the first
                // sheet id and the last byte is 2, the same tail as the empty-name single case;
                // the byte at length-4 is not written here.
                tokenId = StringCodec.toBytes(name, true, 0, 4);
                tokenId[tokenId.length - 1] = 2;
                ByteWriter.writeShort(tokenId, tokenId.length - 3, (short) error.workbook.getWorksheet(firstRow).getSheetId());
            } else {
                // Six trailing bytes: the first sheet id at length-5 and the last sheet id in the
                // final two bytes. The bytes at length-6 and length-3 stay as toBytes left them.
                tokenId = StringCodec.toBytes(name, true, 0, 6);
                ByteWriter.writeShort(tokenId, tokenId.length - 5, (short) error.workbook.getWorksheet(firstRow).getSheetId());
                ByteWriter.writeShort(tokenId, tokenId.length - 2, (short) error.workbook.getWorksheet(lastRow).getSheetId());
            }
        }
        return tokenId;
    }

    // Encodes the name followed by a single id, or by a first and a last id when they differ.
    protected static byte[] encodeNameRange(String name, String id1, String id2) {
        byte[] tokenId;

        // An empty name becomes the two-byte prefix {1, 2}, the same start that defaultBytes uses.
        if (StringHelper.isNullOrEmpty(name)) {
            tokenId = new byte[]{1, 2};
        } else {
            tokenId = StringCodec.toBytes(name, true, 0, 0);
        }
        // Equal ids or an empty id2 give [prefix][1][id1][2]; otherwise the result is
        // [prefix][1][id1][1][id2]. Example: ids "A" and "B" end with 1, bytes of A, 1, bytes of
        // B, while ids "A" and "A" end with 1, bytes of A, 2.
        if (StringHelper.areEqual(id1, id2) || StringHelper.isNullOrEmpty(id2)) {
            if (id1 == null) {
                id1 = "";
            }
            // Leaves one leading slot past the prefix for the separator and one trailing slot for
            // the closing 2.
            byte[] idLiteral = StringCodec.toBytes(id1, true, tokenId.length + 1, 1);
            System.arraycopy(tokenId, 0, idLiteral, 0, tokenId.length);
            idLiteral[tokenId.length] = 1;
            idLiteral[idLiteral.length - 1] = 2;
            tokenId = idLiteral;

        } else {
            byte[] firstLiteral = StringCodec.toBytes(id1, true, tokenId.length + 1, 1);
            System.arraycopy(tokenId, 0, firstLiteral, 0, tokenId.length);
            firstLiteral[tokenId.length] = 1;
            firstLiteral[firstLiteral.length - 1] = 1;
            // The second id gets no trailing marker; the whole first literal's length is left free
            // at the start for the copy.
            byte[] secondLiteral = StringCodec.toBytes(id2, true, firstLiteral.length, 0);
            System.arraycopy(firstLiteral, 0, secondLiteral, 0, firstLiteral.length);
            tokenId = secondLiteral;
        }
        return tokenId;
    }

    /**
     * Holds the slice data[offset, offset + length) and writes it to the extra region of the
     * OutputBuffer; resolving and both forms return the token itself.
     */
    private static class ExtraDataToken extends ExpressionToken {
        private final byte[] data;
        private final int offset;
        private final int length;

        /**
         * Covers the whole array; the toValueForm and toArrayForm methods build tokens this way.
         */
        public ExtraDataToken(byte[] data) {
            this.data = data;
            this.offset = 0;
            this.length = data.length;
        }

        public ExtraDataToken(byte[] data, int offset, int length) {
            this.data = data;
            this.offset = offset;
            this.length = length;
        }

        @Override
        public int getSize(ErrorReporter errorReporter) {
            // Adds nothing to the size count; its bytes are counted only by advancing extraOffset.
            return 0;
        }

        @Override
        public ExpressionToken resolve(ErrorReporter errorReporter) {
            return this;
        }

        @Override
        public ExpressionToken advance(ErrorReporter error, OutputBuffer out) {
            // Must move extraOffset by exactly what encode copies, so both passes agree on where
            // later extra bytes go.
            out.extraOffset += length;
            return this;
        }

        @Override
        public ExpressionToken encode(ErrorReporter error, OutputBuffer out) {
            // out.buffer needs room for length bytes at extraOffset, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(data, offset, out.buffer, out.extraOffset, length);
            out.extraOffset += length;
            return this;
        }

        @Override
        public ExpressionToken toValueForm(ErrorReporter errorReporter) {
            return this;
        }

        @Override
        public ExpressionToken toArrayForm(ErrorReporter errorReporter) {
            return this;
        }

        @Override
        public boolean appendTo(ErrorReporter errorReporter, StringBuilder stringBuilder) {
            return appendText(stringBuilder);
        }

        @Override
        public boolean appendText(StringBuilder stringBuilder) {
            stringBuilder.append("RevisionExtraData");
            return true;
        }

        @Override
        public String toString() {
            return "RevisionExtraData";
        }
    }

    /**
     * Has no payload: resolve asks the ErrorReporter for its add-in reference, and both byte forms
     * are the empty-name encodings.
     */
    private static class AddinToken extends ExpressionToken {

        @Override
        public int getSize(ErrorReporter errorReporter) {
            return 2;
        }

        @Override
        public ExpressionToken resolve(ErrorReporter errorReporter) {
            return errorReporter.getAddinReference(true);
        }

        @Override
        public ExpressionToken toValueForm(ErrorReporter errorReporter) {
            return new ExtraDataToken(defaultBytes());
        }

        @Override
        public ExpressionToken toArrayForm(ErrorReporter errorReporter) {
            return new ExtraDataToken(encodeNameRange("", "", ""));
        }

        @Override
        public boolean appendTo(ErrorReporter errorReporter, StringBuilder stringBuilder) {
            return false;
        }

        @Override
        public boolean appendText(StringBuilder stringBuilder) {
            stringBuilder.append("ADDIN");
            return true;
        }

        @Override
        public String toString() {
            return "ADDIN";
        }
    }

    /**
     * Works like AddinToken but resolves through getSameReference and keeps the inherited
     * appendTo, so appendTo does print SAME.
     */
    private static class SameToken extends ExpressionToken {

        @Override
        public int getSize(ErrorReporter errorReporter) {
            return 5;
        }

        @Override
        public ExpressionToken resolve(ErrorReporter errorReporter) {
            return errorReporter.getSameReference(true);
        }

        @Override
        public ExpressionToken toValueForm(ErrorReporter errorReporter) {
            return new ExtraDataToken(defaultBytes());
        }

        @Override
        public ExpressionToken toArrayForm(ErrorReporter errorReporter) {
            return new ExtraDataToken(encodeNameRange("", "", ""));
        }

        @Override
        public boolean appendText(StringBuilder stringBuilder) {
            stringBuilder.append("SAME");
            return true;
        }

        @Override
        public String toString() {
            return "SAME";
        }
    }

    /**
     * A bare name that resolves through getNameReference; its byte forms use the text as the first
     * part with empty ids.
     */
    private static class StringToken extends ExpressionToken {
        private final String text;

        StringToken(String text) {
            this.text = text;
        }

        @Override
        public int getSize(ErrorReporter errorReporter) {
            return 3;
        }

        @Override
        public ExpressionToken resolve(ErrorReporter errorReporter) {
            return errorReporter.getNameReference(this.text, true);
        }

        @Override
        public ExpressionToken toValueForm(ErrorReporter errorReporter) {
            return new ExtraDataToken(encodeNamePair(this.text, ""));
        }

        @Override
        public ExpressionToken toArrayForm(ErrorReporter errorReporter) {
            return new ExtraDataToken(encodeNameRange(text, "", ""));
        }

        @Override
        public boolean appendText(StringBuilder stringBuilder) {
            stringBuilder.append(text);
            return true;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private static class DefinedNameToken extends ExpressionToken {
        private final String name;
        private final String scope;
        private final String arg1;
        private final String arg2;

        DefinedNameToken(String name, String scope, String arg1, String arg2) {
            this.name = name;
            this.scope = scope;
            this.arg1 = arg1;
            this.arg2 = arg2;
        }

        @Override
        public int getSize(ErrorReporter errorReporter) {
            return 0;
        }

        @Override
        public ExpressionToken resolve(ErrorReporter errorReporter) {
            // The cache key is the name alone. A cached token is reused only if it is not
            // cacheable, that is an ExternIndexToken; otherwise resolveSheetRef runs again and
            // overwrites the entry.
            ExpressionToken resolved = errorReporter.getCachedToken(name);
            if (resolved == null || resolved.isCacheable()) {
                resolved = FormulaTokenFactory.resolveSheetRef(errorReporter, name, scope, arg1, arg2, true);
                errorReporter.putCachedToken(name, resolved);
            }
            return resolved;
        }

        @Override
        public ExpressionToken toValueForm(ErrorReporter errorReporter) {
            // The value form pairs the formatted scope path with arg1. The array form adds arg2
            // and collapses to one id when arg2 is empty or equal to arg1.
            return new ExtraDataToken(encodeNamePair(NameEntry.formatPath(scope, 0), arg1));
        }

        @Override
        public ExpressionToken toArrayForm(ErrorReporter errorReporter) {
            return new ExtraDataToken(encodeNameRange(NameEntry.formatPath(scope, 0), arg1, arg2));
        }

        @Override
        public boolean appendText(StringBuilder stringBuilder) {
            stringBuilder.append(name);
            return true;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static class ExternalNameToken extends ExpressionToken {
        private final String name;
        private final int externIndex;
        private final String arg1;
        private final String arg2;

        ExternalNameToken(String name, int externIndex, String arg1, String arg2) {
            this.name = name;
            this.externIndex = externIndex;
            this.arg1 = arg1;
            this.arg2 = arg2;
        }

        @Override
        public int getSize(ErrorReporter errorReporter) {
            return errorReporter.workbook.getExternalLinks().getLink(externIndex).getType();
        }

        @Override
        public ExpressionToken resolve(ErrorReporter errorReporter) {
            // Follows the same cache rule as DefinedNameToken, keyed by name, but resolves through
            // the linked-sheet lookup for externIndex.
            ExpressionToken resolved = errorReporter.getCachedToken(name);
            if (resolved == null || resolved.isCacheable()) {
                resolved = FormulaTokenFactory.resolveLinkedSheetRef(errorReporter, name, externIndex, arg1, arg2, true);
                errorReporter.putCachedToken(name, resolved);
            }
            return resolved;
        }

        @Override
        public ExpressionToken toValueForm(ErrorReporter errorReporter) {
            NameEntry nameEntry = errorReporter.workbook.getExternalLinks().getLink(externIndex);
            // A local link encodes as defaultBytes; any other link pairs its file name with arg1.
            if (nameEntry.isLocal()) {
                return new ExtraDataToken(defaultBytes());
            }
            return new ExtraDataToken(encodeNamePair(nameEntry.getFileName(), arg1));
        }

        @Override
        public ExpressionToken toArrayForm(ErrorReporter errorReporter) {
            NameEntry nameEntry = errorReporter.workbook.getExternalLinks().getLink(externIndex);
            if (nameEntry.isLocal()) {
                // An empty file-name part makes encodeNameRange start with {1, 2}.
                return new ExtraDataToken(encodeNameRange("", arg1, arg2));
            }
            return new ExtraDataToken(encodeNameRange(nameEntry.getFileName(), arg1, arg2));
        }

        @Override
        public boolean appendText(StringBuilder stringBuilder) {
            stringBuilder.append(name);
            return true;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static class ExternalRefToken extends ExpressionToken {
        private final String name;
        private final int externIndex;
        private final int arg1;
        private final int arg2;

        ExternalRefToken(String name, int externIndex, int arg1, int arg2) {
            this.name = name;
            this.externIndex = externIndex;
            this.arg1 = arg1;
            this.arg2 = arg2;
        }

        @Override
        public CellInfo getTarget(EvalContext2 ctx) {
            // Builds the target straight from the link index and the two sheet positions, without
            // reading the extern-sheet table.
            return new CellInfo(externIndex, arg1, arg2);
        }

        @Override
        public int getSize(ErrorReporter errorReporter) {
            return errorReporter.workbook.getExternalLinks().getLink(externIndex).getType();
        }

        @Override
        public ExpressionToken resolve(ErrorReporter errorReporter) {
            ExpressionToken ref = errorReporter.getCachedToken(name);
            if (ref == null || ref.isCacheable()) {
                // addReference returns an int that is narrowed to short, and ExternIndexToken
                // masks it with 0xFFFF on every read. So indices up to 65535 survive: 40000 is
                // stored as -25536 and read back as 40000.
                short index = (short) errorReporter.workbook.getExternSheets().addReference(externIndex, arg1, arg2, true);
                ref = new ExternIndexToken(index);
                errorReporter.putCachedToken(name, ref);
            }
            return ref;
        }

        @Override
        public ExpressionToken toValueForm(ErrorReporter errorReporter) {
            NameEntry nameEntry = errorReporter.workbook.getExternalLinks().getLink(externIndex);
            if (nameEntry.isLocal()) {
                return new ExtraDataToken(defaultBytes());
            }
            // arg1 indexes the link's sheet-name array, so it must lie within that array's bounds.
            return new ExtraDataToken(encodeNamePair(nameEntry.getFileName(), nameEntry.getSheetNames()[arg1]));
        }

        @Override
        public ExpressionToken toArrayForm(ErrorReporter errorReporter) {
            NameEntry nameEntry = errorReporter.workbook.getExternalLinks().getLink(externIndex);
            if (nameEntry.isLocal()) {
                // For a local link, arg1 and arg2 go to encodeExternRef, which uses them as
                // workbook worksheet indices to fetch sheet ids rather than names.
                return new ExtraDataToken(encodeExternRef("", arg1, arg2, errorReporter));
            }
            return new ExtraDataToken(
                encodeNameRange(nameEntry.getFileName(), nameEntry.getSheetNames()[arg1], nameEntry.getSheetNames()[arg2]));
        }

        @Override
        public boolean appendText(StringBuilder stringBuilder) {
            // Produces name(ExternIndex[link-arg1:arg2]), for example X(ExternIndex[3-0:2]); with
            // no toString override, toString gives the same text.
            stringBuilder.append(this.name);
            stringBuilder.append("(ExternIndex[");
            stringBuilder.append(externIndex);
            stringBuilder.append('-');
            stringBuilder.append(arg1);
            stringBuilder.append(':');
            stringBuilder.append(arg2);
            stringBuilder.append("])");
            return true;
        }
    }

    /**
     * The resolved form: an index into the workbook's extern-sheet table, written as two bytes
     * into the token region.
     */
    private static class ExternIndexToken extends ExpressionToken {
        private final short index;

        ExternIndexToken(short index) {
            this.index = index;
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public CellInfo getTarget(EvalContext2 ctx) {
            // The short is read as unsigned, so stored values -32768 to -1 map to 32768 to 65535.
            return ctx.getWorkbook().getExternSheets().getReference(index & 0xFFFF);
        }

        @Override
        short getIndex() {
            return index;
        }

        @Override
        public int getSize(ErrorReporter errorReporter) {
            CellInfo externCell = errorReporter.workbook.getExternSheets().getReference(index & 0xFFFF);
            // A reference to the workbook's own link counts as 1; any other takes the external
            // link's type.
            if ((externCell.linkIndex & 0xFFFF) == errorReporter.workbook.getSelfLinkIndex()) {
                return 1;
            }
            return errorReporter.workbook.getExternalLinks().getLink(externCell.linkIndex & 0xFFFF).getType();
        }

        @Override
        public ExpressionToken resolve(ErrorReporter errorReporter) {
            return this;
        }

        @Override
        public ExpressionToken advance(ErrorReporter error, OutputBuffer out) {
            // Two bytes, matching the short that encode writes, so later tokens land at the same
            // offsets in both passes.
            out.tokenOffset += 2;
            return this;
        }

        @Override
        public ExpressionToken encode(ErrorReporter error, OutputBuffer out) {
            out.tokenOffset += ByteWriter.writeShort(out.buffer, out.tokenOffset, index);
            return this;
        }

        @Override
        public ExpressionToken toValueForm(ErrorReporter errorReporter) {
            CellInfo externCell = errorReporter.workbook.getExternSheets().getReference(index & 0xFFFF);
            NameEntry nameEntry = errorReporter.workbook.getExternalLinks().getLink(externCell.linkIndex & 0xFFFF);
            if (nameEntry.isLocal()) {
                return new ExtraDataToken(defaultBytes());
            }
            String arg = null;
            // Sheet values 65534 and 65535, and links without sheet names, leave the sheet part
            // null, which encodeNamePair encodes as an empty string.
            if (nameEntry.hasSheetNames() && ((externCell.firstSheet) & 0xFFFF) < 65534) {
                arg = nameEntry.getSheetNames()[externCell.firstSheet & 0xFFFF];
            }
            return new ExtraDataToken(encodeNamePair(nameEntry.getFileName(), arg));
        }

        @Override
        public ExpressionToken toArrayForm(ErrorReporter errorReporter) {
            CellInfo externCell = errorReporter.workbook.getExternSheets().getReference(index & 0xFFFF);
            NameEntry nameEntry = errorReporter.workbook.getExternalLinks().getLink(externCell.linkIndex & 0xFFFF);
            if (nameEntry.isLocal()) {
                // Local links go through encodeExternRef with the sheet positions used as
                // worksheet indices, giving sheet ids instead of names.
                return new ExtraDataToken(
                    encodeExternRef("", externCell.firstSheet & 0xFFFF, externCell.lastSheet & 0xFFFF,
                        errorReporter));
            }
            String arg1 = null;
            String arg2 = null;
            if (nameEntry.hasSheetNames() && ((externCell.firstSheet) & 0xFFFF) < 65534) {
                arg1 = nameEntry.getSheetNames()[(externCell.firstSheet) & 0xFFFF];
                // arg2 stays null when both ends are the same sheet, so encodeNameRange writes a
                // single id.
                if (externCell.lastSheet != externCell.firstSheet) {
                    arg2 = nameEntry.getSheetNames()[(externCell.lastSheet) & 0xFFFF];
                }
            }
            return new ExtraDataToken(
                encodeNameRange(nameEntry.getFileName(), arg1, arg2));

        }

        @Override
        public boolean appendTo(ErrorReporter errorReporter, StringBuilder stringBuilder) {
            CellInfo externCell = errorReporter.workbook.getExternSheets().getReference(index & 0xFFFF);
            // Prints nothing and returns false for the workbook's own link and for links of type 1
            // or 2; other links print ExternIndex[n].
            if ((externCell.linkIndex & 0xFFFF) == errorReporter.workbook.getSelfLinkIndex()) {
                return false;
            }
            int eft = errorReporter.workbook.getExternalLinks().getLink(externCell.linkIndex & 0xFFFF).getType();
            return (eft == 1) || (eft == 2) ? false : appendText(stringBuilder);
        }

        @Override
        public boolean appendText(StringBuilder stringBuilder) {
            stringBuilder.append("ExternIndex[").append(index & 0xFFFF).append(']');
            return true;
        }
    }
}
