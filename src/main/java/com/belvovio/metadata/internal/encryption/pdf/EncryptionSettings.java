package com.belvovio.metadata.internal.encryption.pdf;

/**
 * The PDF document encryption settings.
 */
public class EncryptionSettings
{
    /**
     * Mode 0 selects a 40-bit key and mode 1 a 128-bit key. StandardSecurityHandler rejects any
     * other value.
     */
    private int encryptionMode;
    /**
     * StandardSecurityHandler sets the high bits and clears the two lowest bits before use.
     */
    private int permissions;
    /**
     * A null or empty password counts as absent when the handler derives its hashes.
     */
    private String ownerKey;
    private String userKey;

    /**
     * @param ownerKey       The owner password
     * @param userKey        The user password
     * @param permissions    The document permissions
     * @param encryptionMode The encryption mode
     */
    public EncryptionSettings(String ownerKey, String userKey, int permissions, int encryptionMode) {
        this.ownerKey = ownerKey;
        this.userKey = userKey;
        this.permissions = permissions;
        this.encryptionMode = encryptionMode;
    }

    /**
     * Gets the owner password
     *
     * @return The owber password
     */
    public final String getOwnerKey() {
        return ownerKey;
    }

    /**
     * Gets the user password
     *
     * @return The user password
     */
    public final String getUserKey() {
        return userKey;
    }

    /**
     * Gets the document permissions.
     *
     * @return The document permissions
     */
    public final int getPermissions() {
        return permissions;
    }

    /**
     * Gets the encryption mode.
     *
     * @return The encryption mode, e.g. 0: 40-bit key, 1: 128-bit key
     */
    public final int getEncryptionMode() {
        return encryptionMode;
    }
}
