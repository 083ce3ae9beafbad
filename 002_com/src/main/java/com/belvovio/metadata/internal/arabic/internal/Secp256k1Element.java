/*
 * Represents a prime field element held as eight 32-bit words, checked against a static modulus
 * when built from a BigInteger. Every arithmetic operation allocates a fresh eight-word result and
 * fills it through TextWrapper routines, using BidiMirror to invert against TextWrapper.PRIME. The
 * result is wrapped in a new instance, so arithmetic leaves existing elements unchanged. Equality
 * compares only the words, and the hash mixes them with the modulus hash.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.math.BigInteger;

// Field element modulo the secp256k1 prime, stored as eight 32-bit words.
final class Secp256k1Element extends SpacingUnit.PrimeFieldElement {
    private static BigInteger modulus;
    protected int[] limbs;

    public Secp256k1Element(BigInteger value) {
        // Rejects null, negative values and any value not below the modulus, so passing the
        // modulus itself throws.
        if (value != null && value.signum() >= 0 && value.compareTo(modulus) < 0) {
            this.limbs = TextWrapper.fromBigInteger(value);
        } else {
            throw new IllegalArgumentException("x value invalid for SecP256K1FieldElement");
        }
    }

    public Secp256k1Element() {
        this.limbs = new int[8];
    }

    /**
     * Keeps the given array itself rather than a copy, so the caller must not change it
     * afterwards.
     */
    protected Secp256k1Element(int[] words) {
        this.limbs = words;
    }

    @Override
    public final boolean isZero() {
        return Uint256.isZero(this.limbs);
    }

    @Override
    public final boolean isOne() {
        return Uint256.isOne(this.limbs);
    }

    @Override
    public final boolean testBitZero() {
        int[] words = this.limbs;
        if ((words[0] & 1) == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final BigInteger toBigInteger() {
        return Uint256.toBigInteger(this.limbs);
    }

    @Override
    public final int getFieldSize() {
        return modulus.bitLength();
    }

    @Override
    public final SpacingUnit add(SpacingUnit other) {
        int[] result = new int[8];
        TextWrapper.add(this.limbs, ((Secp256k1Element)other).limbs, result);
        return new Secp256k1Element(result);
    }

    @Override
    public final SpacingUnit addOne() {
        int[] result = new int[8];
        TextWrapper.addOne(this.limbs, result);
        return new Secp256k1Element(result);
    }

    @Override
    public final SpacingUnit subtract(SpacingUnit other) {
        int[] result = new int[8];
        TextWrapper.subtract(this.limbs, ((Secp256k1Element)other).limbs, result);
        return new Secp256k1Element(result);
    }

    @Override
    public final SpacingUnit multiply(SpacingUnit other) {
        int[] result = new int[8];
        TextWrapper.multiply(this.limbs, ((Secp256k1Element)other).limbs, result);
        return new Secp256k1Element(result);
    }

    @Override
    public final SpacingUnit divide(SpacingUnit other) {
        // Inverts the divisor into result and then multiplies that by this element in place,
        // reusing the one buffer.
        int[] result = new int[8];
        BidiMirror.invert(TextWrapper.PRIME, ((Secp256k1Element)other).limbs, result);
        TextWrapper.multiply(result, this.limbs, result);
        return new Secp256k1Element(result);
    }

    @Override
    public final SpacingUnit negate() {
        int[] result = new int[8];
        TextWrapper.negate(this.limbs, result);
        return new Secp256k1Element(result);
    }

    @Override
    public final SpacingUnit square() {
        int[] result = new int[8];
        TextWrapper.square(this.limbs, result);
        return new Secp256k1Element(result);
    }

    @Override
    public final SpacingUnit invert() {
        int[] result = new int[8];
        BidiMirror.invert(TextWrapper.PRIME, this.limbs, result);
        return new Secp256k1Element(result);
    }

    // Square root by a fixed addition chain; returns null when no root exists.
    @Override
    public final SpacingUnit sqrt() {
        int[] x1;
        // Zero and one are their own square roots and are returned unchanged.
        if (!Uint256.isZero(x1 = this.limbs) && !Uint256.isOne(x1)) {
            // Each xN holds x raised to 2^N − 1. For example, x2 = x²·x = x³, x3 = (x2)²·x = x⁷
            // and x6 = (x3)^(2³)·x3 = x⁶³. The later names follow the same rule.
            int[] x2 = new int[8];
            TextWrapper.square(x1, x2);
            TextWrapper.multiply(x2, x1, x2);
            int[] x3 = new int[8];
            TextWrapper.square(x2, x3);
            TextWrapper.multiply(x3, x1, x3);
            int[] x6 = new int[8];
            TextWrapper.squareN(x3, 3, x6);
            TextWrapper.multiply(x6, x3, x6);
            // Aliases such as x9 = x6 reuse an array whose old value is no longer needed, and
            // squareN works on it in place. Reordering these steps could overwrite a power that is
            // still used later.
            int[] x9 = x6;
            TextWrapper.squareN(x6, 3, x9);
            TextWrapper.multiply(x9, x3, x9);
            int[] x11 = x9;
            TextWrapper.squareN(x9, 2, x11);
            TextWrapper.multiply(x11, x2, x11);
            int[] x22 = new int[8];
            TextWrapper.squareN(x11, 11, x22);
            TextWrapper.multiply(x22, x11, x22);
            int[] x44 = x11;
            TextWrapper.squareN(x22, 22, x44);
            TextWrapper.multiply(x44, x22, x44);
            int[] x88 = new int[8];
            TextWrapper.squareN(x44, 44, x88);
            TextWrapper.multiply(x88, x44, x88);
            int[] x176 = new int[8];
            TextWrapper.squareN(x88, 88, x176);
            TextWrapper.multiply(x176, x88, x176);
            int[] x220 = x88;
            TextWrapper.squareN(x176, 44, x220);
            TextWrapper.multiply(x220, x44, x220);
            int[] x223 = x44;
            TextWrapper.squareN(x220, 3, x223);
            TextWrapper.multiply(x223, x3, x223);
            int[] root = x223;
            TextWrapper.squareN(x223, 23, root);
            TextWrapper.multiply(root, x22, root);
            TextWrapper.squareN(root, 6, root);
            TextWrapper.multiply(root, x2, root);
            TextWrapper.squareN(root, 2, root);
            // x2 is last used just above, so its array can hold the square of the candidate. That
            // square must equal the input for a root to exist.
            int[] check = x2;
            TextWrapper.square(root, check);
            return Uint256.equal(x1, check) ? new Secp256k1Element(root) : null;
        } else {
            return this;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Secp256k1Element)) {
            return false;
        } else {
            Secp256k1Element element = (Secp256k1Element)other;
            return Uint256.equal(this.limbs, element.limbs);
        }
    }

    @Override
    public final int hashCode() {
        // Consistent with equals, since the modulus is static and shared by every instance.
        return modulus.hashCode() ^ HashUtil.hash(this.limbs, 0, 8);
    }

    static {
        // The modulus is read from LabelOffsetCalculator.FIELD_PRIME once, when the class is
        // initialised.
        modulus = LabelOffsetCalculator.FIELD_PRIME;
    }
}
