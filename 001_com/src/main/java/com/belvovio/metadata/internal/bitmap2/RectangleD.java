/*
 * A double-precision rectangle given by its four edges. Equality compares all four edges exactly,
 * and the hash mixes the edges' hashes with shifts. hashBytes is a separate helper that hashes a
 * byte array through ContentKey.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.vendor.render.core.common.util.Hashing;
import com.belvovio.metadata.internal.vendor.render.core.dotnet.system.Casts;

public class RectangleD
{
    private double left;
    private double top;
    private double right;
    private double bottom;
    
    @Override
    public int hashCode()
    {
        // Shifts bind tighter than ^, so each edge hash is shifted first and the four results are
        // then XORed.
        return Hashing.hashDouble(left) >> 1 ^ Hashing.hashDouble(top) << 3 ^ Hashing.hashDouble(right) << 1 ^ Hashing.hashDouble(bottom) >> 3;
    }
    
    @Override
    public boolean equals(Object other)
    {
        RectangleD r = Casts.as(other, RectangleD.class);
        
        if (r == null) return false;
        
        // With ==, an edge holding NaN never matches, so such a rectangle is unequal even to
        // itself.
        return r.left == left && r.top == top && r.right == right && r.bottom == bottom;
    }
    
    public static int hashBytes(byte[] bytes) throws Exception
    {
        return ContentKey.of(bytes).hashCode();
    }
    
}
