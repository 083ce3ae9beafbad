/*
 * Holds one key-transport recipient as read by EnvelopedCms.decode: the encrypted content key, its
 * key-encryption algorithm, the recipient id and a version number. All values are stored as given
 * and returned unchanged by the overridden getters.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cms;

public final class KeyTransRecipientInfo2 extends RecipientInfoBase {
    private byte[] encryptedKey;
    private EncryptionAlgorithm keyEncryptionAlgorithm;
    private RecipientId recipientId;
    /**
     * Returned by getVersion. decode sets it to 2 for subject-key-identifier recipients and
     * otherwise to the encoded version.
     */
    private int variant;

    public KeyTransRecipientInfo2(byte[] encryptedKey, EncryptionAlgorithm keyEncryptionAlgorithm, RecipientId recipientId, int variant) {
        // Passes type code 1 to the base class, while OtherRecipientInfo passes 2.
        super(1);
        this.encryptedKey = encryptedKey;
        this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
        this.recipientId = recipientId;
        this.variant = variant;
    }

    @Override
    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    @Override
    public EncryptionAlgorithm getKeyEncryptionAlgorithm() {
        return keyEncryptionAlgorithm;
    }

    @Override
    public RecipientId getRecipientId() {
        return recipientId;
    }

    @Override
    public int getVersion() {
        return variant;
    }
}
