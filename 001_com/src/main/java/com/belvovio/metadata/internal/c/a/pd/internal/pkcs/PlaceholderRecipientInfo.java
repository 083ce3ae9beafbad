/*
 * Supplies an elementBuilder that reports the key-agreement type and builds its base with 2, so
 * code expecting a recipient info can be handed one with no key data behind it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pkcs;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.KeyAlgorithm;

// Recipient info stub: apart from its type, every member yields an empty value.
public final class PlaceholderRecipientInfo extends elementBuilder {
    public PlaceholderRecipientInfo() {
        super(2);
    }

    /**
     * Callers that branch on the recipient type see this stub as a key-agreement entry.
     */
    public ByteArrayBox getType() {
        return ByteArrayBox.KEY_AGREEMENT;
    }

    @Override
    public byte[] getEncryptedKey() {
        return null;
    }

    @Override
    public ItemDictionary getEncryptionAlgorithm() {
        return null;
    }

    public ParseListener getOriginatorIdentifier() {
        return null;
    }

    public KeyAlgorithm getKeyEncryptionAlgorithm() {
        return null;
    }

    @Override
    public TextMode getRecipientIdentifier() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
