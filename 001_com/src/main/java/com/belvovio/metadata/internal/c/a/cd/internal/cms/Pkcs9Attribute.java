/*
 * Base type for PKCS#9 attributes built on AsnEncodedData. It adds null checks and requires
 * copyFrom to receive another Pkcs9Attribute. ContentTypeAttribute extends it and calls this
 * copyFrom before keeping its own copy of the raw bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cms;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.cryptography.AsnEncodedData;
import com.belvovio.metadata.internal.c.a.cd.internal.cryptography.Oid;

public class Pkcs9Attribute extends AsnEncodedData {
    public Pkcs9Attribute() {
    }

    public Pkcs9Attribute(AsnEncodedData asnEncodedData) {
        super(asnEncodedData);
    }

    /**
     * Rejects a null OID before anything is stored. The raw data is passed to setRawData without a
     * check here.
     */
    public Pkcs9Attribute(Oid oid, byte[] rawData) {
        if (oid == null) {
            throw new ArgumentNullException("oid");
        }

        super.setOid(oid);
        setRawData(rawData);
    }

    public Pkcs9Attribute(String oid, byte[] rawData) {
        super(oid, rawData);
    }

    @Override
    public void copyFrom(AsnEncodedData asnEncodedData) {
        if (asnEncodedData == null) {
            throw new ArgumentNullException("asnEncodedData");
        }

        // Only another Pkcs9Attribute can be copied. Plain AsnEncodedData is refused even when its
        // OID and bytes would form a valid attribute.
        if (!(asnEncodedData instanceof Pkcs9Attribute)) {
            throw new ArgumentException("Cannot convert the PKCS#9 attribute.");
        }

        super.copyFrom(asnEncodedData);
    }
}
