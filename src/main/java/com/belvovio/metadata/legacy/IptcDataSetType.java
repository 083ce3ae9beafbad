/*
 * Defines the two IPTC data set numbers used as keys by IptcDataSetCollection: 1 for the envelope
 * record and 2 for the application record. It also passes both names and values to D.register in a
 * static block. The private constructor keeps the class from being instantiated.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class IptcDataSetType extends D {
    public static final int EnvelopeRecord = 1;

    public static final int ApplicationRecord = 2;

    static {
        D.register(new D.e(IptcDataSetType.class, Integer.class) {
            {
                this.addConstant("EnvelopeRecord", 1L);
                this.addConstant("ApplicationRecord", 2L);
            }
        });
    }

    private IptcDataSetType() {
    }
}
