package com.belvovio.metadata.internal.c.a.pd.internal.keys;

import java.math.BigInteger;

/**
 * Handy class for wrapping up the properties of a set of key parameters.
 */
public class KeyParameters {

    private final int size;
    private final BigInteger prime;
    private final BigInteger subgroupOrder;
    private final BigInteger generator;

    /**
     * Arguments come in the order size, generator, subgroupOrder, prime, which differs from the
     * field order, so callers must pass them positionally in exactly this order.
     */
    public KeyParameters(int size, BigInteger generator, BigInteger subgroupOrder, BigInteger prime) {
        this.size = size;
        this.prime = prime;
        this.generator = generator;
        this.subgroupOrder = subgroupOrder;
    }

    /**
     * Returns the size of this group.
     *
     * @return the size of this group.
     */
    public int getSize() {
        return size;
    }

    /**
     * Returns the generator value.
     * @return the generator
     */
    public BigInteger getGenerator() {
        return generator;
    }

    /**
     * Returns subgroup order.
     * @return the subgroup order
     */
    public BigInteger getSubgroupOrder() {
        return subgroupOrder;
    }

    /**
     * Returns the prime specifying the field.
     * @return the prime
     */
    public BigInteger getPrime() {
        return prime;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KeyParameters)) {
            return false;
        }

        KeyParameters other = (KeyParameters) o;

        // The same four values feed hashCode, so equal instances always hash alike. All three
        // BigInteger fields must be non-null, because equals and hashCode call methods on them.
        return size == other.size
            && other.getGenerator().equals(generator)
            && other.getSubgroupOrder().equals(subgroupOrder)
            && other.getPrime().equals(prime);
    }

    @Override
    public int hashCode() {
        // This is the usual 31-multiplier fold over size, prime, generator and subgroupOrder.
        // Changing the order changes hash values but not correctness.
        int result = size;
        result = 31 * result + prime.hashCode();
        result = 31 * result + generator.hashCode();
        result = 31 * result + subgroupOrder.hashCode();
        return result;
    }
}
