package com.belvovio.metadata.core;

/**
 * The flags of the digital signature table of a font.
 */
public final class OpenTypeDigitalSignatureFlags {
    public static final OpenTypeDigitalSignatureFlags None = new OpenTypeDigitalSignatureFlags(0);
    public static final OpenTypeDigitalSignatureFlags CannotBeResigned = new OpenTypeDigitalSignatureFlags(1);

    private final int rawValue;

    private OpenTypeDigitalSignatureFlags(int rawValue) {
        this.rawValue = rawValue;
    }

    public static OpenTypeDigitalSignatureFlags getByRawValue(int rawValue) {
        return rawValue == 0 ? None : rawValue == 1 ? CannotBeResigned : new OpenTypeDigitalSignatureFlags(rawValue);
    }

    public int getRawValue() {
        return rawValue;
    }
}
