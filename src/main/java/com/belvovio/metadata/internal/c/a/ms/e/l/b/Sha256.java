package com.belvovio.metadata.internal.c.a.ms.e.l.b;

import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes the SHA-256 hash of data (System.Security.Cryptography.SHA256), backed by a
 * {@link MessageDigest}.
 */
public class Sha256 {
    private final MessageDigest digest;

    private Sha256(MessageDigest digest) {
        this.digest = digest;
    }

    /** A new SHA-256 hasher (SHA256.Create). */
    public static Sha256 create() {
        try {
            return new Sha256(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] computeHash(byte[] buffer) {
        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        }
        return digest.digest(buffer);
    }
}
