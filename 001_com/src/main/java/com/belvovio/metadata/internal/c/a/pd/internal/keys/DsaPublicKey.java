package com.belvovio.metadata.internal.c.a.pd.internal.keys;

import com.belvovio.metadata.internal.c.a.pd.internal.api.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.oids.ObjectIds;
import com.belvovio.metadata.internal.c.a.pd.internal.x509.PublicKeyInfo;

import java.io.IOException;
import java.math.BigInteger;

/**
 * Class representing a DSA public key.
 */
public final class DsaPublicKey extends IntegerCollection implements com.belvovio.metadata.internal.c.a.pd.internal.api.AsymmetricPublicKey {
    private BigInteger publicValue;

    /**
     * Creates an instance of a DSA public key from a giving parameter set and public key value.
     *
     * @param parameters the parameters for key
     * @param publicValue the public key value
     */
    public DsaPublicKey(spaceMode spaceMode, DsaDomainParameters parameters, BigInteger publicValue) {
        super(spaceMode, parameters);

        // The public value is checked against the domain parameters before it is stored, so a
        // constructed key always holds a value that passed validatePublicValue.
        this.publicValue = GuardFunction.validatePublicValue(parameters, publicValue);
    }

    /**
     * Creates an instance of a DSA public key from an encoding info structure.
     */
    public DsaPublicKey(spaceMode spaceMode, byte[] info) {
        this(spaceMode, PublicKeyInfo.getInstance(info));
    }

    /**
     * Creates an instance of a DSA public key from an info structure.
     */
    public DsaPublicKey(spaceMode spaceMode, PublicKeyInfo info) {
        super(spaceMode, info.getAlgorithmId());

        // Validation uses the key data parsed from the algorithm identifier, so the parameters
        // must be decoded before the value is checked.
        this.publicValue = GuardFunction.validatePublicValue(this.getKeyData(), parsePublicValue(info));
    }

    private static BigInteger parsePublicValue(PublicKeyInfo info) {
        try {
            return com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1Integer.getInstance(info.parsePublicKey()).getValue();
        } catch (IOException e) {
            // The parse message is replaced and the IOException is not attached as a cause.
            throw new IllegalArgumentException("invalid info structure in DSA public key");
        }
    }

    /**
     * The public key value.
     *
     * @return the public value.
     */
    public BigInteger getPublicValue() {
        return publicValue;
    }

    /**
     * Returns the encoded version of this key.
     *
     * @return a byte encoding.
     */
    public byte[] getEncoded() {
        DsaDomainParameters params = getKeyData();

        // Without domain parameters, the algorithm identifier is written with the DSA OID only,
        // and no parameter field is included.
        if (getKeyData() == null) {
            return GuardFunction.encodePublicKeyInfo(
                new com.belvovio.metadata.internal.c.a.pd.internal.x509.AlgorithmId(ObjectIds.DSA),
                new com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1Integer(this.publicValue));
        }

        return GuardFunction.encodePublicKeyInfo(
            new com.belvovio.metadata.internal.c.a.pd.internal.x509.AlgorithmId(
                ObjectIds.DSA,
                new com.belvovio.metadata.internal.c.a.pd.internal.x509.DsaParams(params.getP(), params.getQ(), params.getG()).toPrimitive()
            ),
            new com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1Integer(this.publicValue)
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof DsaPublicKey)) {
            return false;
        }

        DsaPublicKey other = (DsaPublicKey) o;

        // With key data present, both the value and the parameters must match. Without it, the
        // other key must also have null key data.
        if (getKeyData() != null) {
            return publicValue.equals(other.publicValue)
                && getKeyData().equals(other.getKeyData());
        }

        return publicValue.equals(other.publicValue)
            && getKeyData() == other.getKeyData();
    }

    @Override
    public int hashCode() {
        int result = publicValue.hashCode();

        // Key data joins the hash only when present, which keeps hashCode consistent with the two
        // branches of equals.
        if (getKeyData() != null) {
            result = 31 * result + getKeyData().hashCode();
        }

        return result;
    }
}
