/*
 * Holds a DSA private value with its domain parameters. It is built either directly or from a PKCS
 * private key info structure, whose private key octets are read as an ASN.1 integer. The hash is
 * computed once at construction and cached, and equals uses it as a quick reject before comparing
 * fields. Reading the secret or the parameters, and building the DER encoding, all pass through
 * the destroyed check; reading or destroying the secret also needs the private key access
 * permission. Destruction happens once and clears the secret, the hash and the inherited
 * references.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.keys;

import com.belvovio.metadata.internal.c.a.pd.internal.api.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.oids.ObjectIds;

import java.io.IOException;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.security.auth.Destroyable;

/**
 * Class representing a Digital Signature private key.
 */
public final class DsaPrivateKey extends IntegerCollection implements com.belvovio.metadata.internal.c.a.pd.internal.api.AsymmetricPrivateKey, Destroyable {

    /**
     * Only the first destroy call flips this; getAndSet makes concurrent destroys clear the key
     * just once.
     */
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    private BigInteger privateValue;
    private int hashValue;

    /**
     * Creates an instance of a DSA private key from a giving parameter set and private key value.
     *
     * @param parameters the parameters for key
     * @param privateValue the private key value
     */
    public DsaPrivateKey(spaceMode spaceMode, DsaDomainParameters parameters, BigInteger privateValue) {
        super(spaceMode, parameters);

        this.privateValue = privateValue;
        // Must run after privateValue is set, since computeHash reads it; a null value fails here.
        this.hashValue = computeHash();
    }

    /**
     * Creates an instance of a DSA private key from an encoding info structure.
     */
    public DsaPrivateKey(spaceMode spaceMode, byte[] info) {
        this(spaceMode, com.belvovio.metadata.internal.c.a.pd.internal.pkcs.PrivateKeyInfo.getInstance(info));
    }

    /**
     * Creates an instance of a DSA private key from an info structure.
     */
    public DsaPrivateKey(spaceMode spaceMode, com.belvovio.metadata.internal.c.a.pd.internal.pkcs.PrivateKeyInfo info) {
        super(spaceMode, info.getAlgorithmId());

        this.privateValue = parsePrivateValue(info);
        this.hashValue = computeHash();
    }

    private static BigInteger parsePrivateValue(com.belvovio.metadata.internal.c.a.pd.internal.pkcs.PrivateKeyInfo info) {
        try {
            // The IOException is wrapped with its message and cause, so callers get an unchecked
            // IllegalArgumentException.
            return com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1Integer.getInstance(info.parsePrivateKey()).getValue();
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to parse DSA private key: " + e.getMessage(), e);
        }
    }

    @Override
    public final spaceMode getParameters() {
        GuardFunction.checkDestroyed(this);
        return super.getParameters();
    }

    @Override
    public final DsaDomainParameters getKeyData() {
        // Key data is read before the destroyed check, so a destroy that finishes between the read
        // and the check is still seen by the check.
        DsaDomainParameters kd = super.getKeyData();
        GuardFunction.checkDestroyed(this);
        return kd;
    }

    /**
     * Returns the encoded version of this key.
     *
     * @return a byte encoding.
     */
    public final byte[] getEncoded() {
        DsaDomainParameters params = getKeyData();

        com.belvovio.metadata.internal.c.a.pd.internal.x509.DsaParams algId = new com.belvovio.metadata.internal.c.a.pd.internal.x509.DsaParams(params.getP(),
            params.getQ(), params.getG());
        com.belvovio.metadata.internal.c.a.pd.internal.x509.AlgorithmId keyInfo = new com.belvovio.metadata.internal.c.a.pd.internal.x509.AlgorithmId(ObjectIds.DSA, algId);

        // Goes through getPrivateValue, so encoding faces the same permission and destroyed checks
        // as reading the secret.
        return GuardFunction.encodePrivateKeyInfo(keyInfo,
            new com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1Integer(getPrivateValue())
        );
    }

    /**
     * The private key value.
     *
     * @return the private key value.
     */
    public final BigInteger getPrivateValue() {

        GuardFunction.checkPermission(com.belvovio.metadata.internal.c.a.pd.internal.access.aborted.PRIVATE_KEY_ACCESS);

        BigInteger secret = this.privateValue;
        GuardFunction.checkDestroyed(this);

        return secret;
    }

    public void destroy() {
        super.checkAccess();
        GuardFunction.checkPermission(com.belvovio.metadata.internal.c.a.pd.internal.access.aborted.PRIVATE_KEY_ACCESS);

        if (!destroyed.getAndSet(true)) {
            privateValue = null;
            // After this, hashCode returns -1 and equals compares the nulled field.
            hashValue = -1;
            clear();
        }
    }

    public boolean isDestroyed() {
        return destroyed.get();
    }

    @Override
    public int hashCode() {

        return hashValue;
    }

    private int computeHash() {
        int result = privateValue.hashCode();

        // Example: a private value hashing to 7 and key data hashing to 3 give 31 * 7 + 3 = 220.
        result = 31 * result + getKeyData().hashCode();

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof DsaPrivateKey)) {
            return false;
        }

        DsaPrivateKey other = (DsaPrivateKey) o;

        // Rejects on differing cached hashes before the fuller field comparison.
        if (hashValue != other.hashValue) {
            return false;
        }

        return GuardFunction.fieldEquals((Object) privateValue, (Object) other.privateValue)
            && GuardFunction.fieldEquals(domainParameters, other.domainParameters);
    }
}
