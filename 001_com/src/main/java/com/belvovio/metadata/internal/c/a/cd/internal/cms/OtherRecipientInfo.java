/*
 * Represents a recipient of any kind other than key transport, using base type code 2. Every
 * getter returns a fixed placeholder value: null for the key, algorithm, originator data and
 * recipient id, ColorTable.EMPTY for the key type, and 0 for the version. Callers must handle
 * these null results.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cms;

import com.belvovio.metadata.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.c.a.cd.internal.cryptography.Certificate;

public final class OtherRecipientInfo extends RecipientInfoBase {
    public OtherRecipientInfo() {
        super(2);
    }

    public ColorTable getKeyType() {
        return ColorTable.EMPTY;
    }

    @Override
    public byte[] getEncryptedKey() {
        return null;
    }

    @Override
    public EncryptionAlgorithm getKeyEncryptionAlgorithm() {
        return null;
    }

    public OriginatorKey getOriginatorKey() {
        return null;
    }

    public Certificate getOriginatorCertificate() {
        return null;
    }

    @Override
    public RecipientId getRecipientId() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
