/*
 * Hash key that combines two shorts with an image. Two keys are equal when both shorts match and
 * the images are the same object or are equal by their own equals.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class PairKey
{
    short major;
    short minor;
    DibImage key;
    
    PairKey(final short major, final short minor, final DibImage key) {
        this.major = major;
        this.minor = minor;
        this.key = key;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof PairKey)) {
            return false;
        }
        final PairKey pairKey = (PairKey)o;
        if (this.major != pairKey.major || this.minor != pairKey.minor) {
            return false;
        }
        if (this.key != pairKey.key) {
            if (this.key != null && pairKey.key != null) {
                return this.key.equals(pairKey.key);
            }
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Mixes the shorts with different multipliers before adding the image hash, e.g. major 1
        // and minor 2 give 13 + 2046 = 2059 plus the image hash.
        return this.major * 13 + this.minor * 1023 + this.key.hashCode();
    }
}
