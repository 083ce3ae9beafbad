package com.belvovio.metadata.internal.c.a.pd.internal.cmap4;

import com.belvovio.metadata.internal.c.a.pd.exceptions.CategoryFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents the Identity CMap.
 * <p>
 * Every two-byte code is accepted as a code of this CMap.
 */
public class IdentityCMap extends CMapBase {

    protected fontManager fontManager;

    /**
     * IdentityCMap constructor.
     *
     * @param vertical True selects the name Identity-H, false selects Identity-V; the value is also stored as the predefined flag.
     */
    public IdentityCMap(boolean vertical) {
        // The same flag sets both the predefined state and the name. True gives Identity-H, false
        // gives Identity-V.
        setPredefined(vertical);
        setName(vertical ? "Identity-H" : "Identity-V");
        setEncoding(null);
        // The one instance serves as both the Mapping and the buffer returned below.
        fontManager = new fontManager(this);
        // Fixed at TWO_BYTES because the range lists stay empty and updateCodespaceType would
        // otherwise compute MIXED.
        codespaceType = CodespaceType.TWO_BYTES;
    }

    @Override
    public Mapping getMapping() {
        return fontManager;
    }

    @Override
    public buffer getBuffer() {
        return fontManager;
    }

    /**
     * Gets the maximum number of bytes that a valid code in the character encoding can occupy.
     *
     * @return The maximum number of bytes that a valid code in the character encoding can occupy. Always returns 2.
     */
    @Override
    public byte getMaxCodeLength() {
        return 2;
    }

    /**
     * Adds a range of valid codes for the character encoding.
     *
     * @see CMapBase#addCodespaceRange(byte[], byte[])
     * Unsupported method!
     */
    @Override
    public void addCodespaceRange(byte[] startCode, byte[] endCode) {
        // Fails on every call, so the range lists of an identity map stay empty.
        throw new CategoryFunction(StringHelper.concat(new String[]{INCORRECT_CMAP_USE, ": Identity map doesn't support codespace ranges"}));
    }

    /**
     * Returns true if the one-byte character code is present in the codespace ranges.
     *
     * @see CMapBase#matchesOneByte(char)
     */
    @Override
    public boolean matchesOneByte(char src) {
        return false;
    }

    /**
     * Returns true if the multi-byte character code is present in the codespace ranges.
     *
     * @see CMapBase#matchesChars(char[], int)
     */
    @Override
    public boolean matchesChars(char[] src, int size) {
        return size == 2;
    }

    /**
     * Returns true if the character code is present in the codespace ranges.
     *
     * @see CMapBase#matchesCode(long)
     */
    @Override
    public boolean matchesCode(long src) {
        // Any value that fits in one byte is rejected. Otherwise the code is accepted only if
        // it fits in two bytes.
        if (textQuoteTrie.fitsInOneByte(src)) {
            return false;
        }
        return (src & ~0xFFFFL) == 0;
    }

    /**
     * Returns true if the multi-byte character code is present in the codespace ranges.
     *
     * @see CMapBase#matchesBytes(byte[], int)
     */
    @Override
    public boolean matchesBytes(byte[] src, int size) {
        return size == 2;
    }

    /**
     * Gets length of code in the character encoding used by this mapping.
     *
     * @see CMapBase#getCodeLength()
     */
    @Override
    public long getCodeLength() {
        return (long) 2;
    }

    /**
     * Returns true if the character code is present in the codespace ranges.
     *
     * @see CMapBase#isCodespaceByte(byte)
     */
    @Override
    public boolean isCodespaceByte(byte src) {
        // Identity map code space doesn't have byte range definition.
        return true;
    }

    // Identity-H and Identity-V CMaps don't have codespace ranges,
    // so any two consecutive bytes are a code in the code space.

    @Override
    protected boolean hasRanges(int codeLength) {
        // This makes getCodeLength and hasLongerRanges in the base class see a two-byte-only
        // codespace without any stored ranges.
        return codeLength == 2;
    }
}
