/*
 * Wraps another object's DER form in a context-specific tag, in one of two ways. Explicit tagging
 * nests the whole inner encoding under a new tag and length. Implicit tagging replaces the inner
 * tag. isConstructed, getEncodedLength and encode all branch on the same explicit flag and rebuild
 * the inner DER form on each call.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.io.IOException;

public final class ExplicitTagged extends TaggedObject {
    private static final byte[] EMPTY = {};

    public ExplicitTagged(boolean explicit, int tagNumber, Asn1Tag tag) {
        super(explicit, tagNumber, tag);
    }

    @Override
    final boolean isConstructed() {
        if (explicit) {
            return true;
        }

        Asn1Primitive primitive;
        // Implicit tagging keeps the inner value's form, so whether it is constructed comes from
        // the inner DER encoding.
        return (primitive = content.toPrimitive().toDer()).isConstructed();
    }

    @Override
    final int getEncodedLength() throws IOException {
        int length = content.toPrimitive().toDer().getEncodedLength();

        if (explicit) {
            // The explicit size is the new tag, plus a length field sized for the inner length,
            // plus the full inner encoding.
            return EncodingSizes.encodedLengthSize(tagNumber) + EncodingSizes.encodedIntSize(length) + length;
        } else {
            // the inner object's own tag byte is replaced by this tag
            length = length - 1;

            return EncodingSizes.encodedLengthSize(tagNumber) + length;
        }
    }

    @Override
    final void encode(BerWriter writer) throws IOException {
        Asn1Primitive primitive = content.toPrimitive().toDer();

        if (explicit) {
            writer.writeTag(160, tagNumber);
            writer.writeLength(primitive.getEncodedLength());
            writer.writeObject(primitive);
        } else {
            // 160 is context-specific constructed and 128 is context-specific primitive, matching
            // the inner form since no wrapper is added.
            int flags = primitive.isConstructed()
                    ? 160
                    : 128;

            writer.writeTag(flags, tagNumber);
            writer.writeImplicitObject(primitive);
        }
    }
}
