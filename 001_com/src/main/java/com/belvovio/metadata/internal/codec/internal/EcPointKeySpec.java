/*
 * Pairs an elliptic-curve point with the domain parameters it is expressed in, as a key
 * specification. Both values are stored exactly as passed and are fixed after construction, with
 * no validation.
 */
package com.belvovio.metadata.internal.codec.internal;

import java.security.spec.ECPoint;
import java.security.spec.KeySpec;

public class EcPointKeySpec implements KeySpec
{
    private final ECPoint point;
    private final EcDomainParams params;

    public EcPointKeySpec(final ECPoint point, final EcDomainParams params) {
        super();
        this.point = point;
        this.params = params;
    }

    public final ECPoint getPoint() {
        return this.point;
    }

    public final EcDomainParams getParams() {
        return this.params;
    }
}
