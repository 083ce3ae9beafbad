/*
 * Presents DSA public key material held in a DsaKeyData through the standard DSAPublicKey
 * interface. The first two constructors convert JCA parameters or a key spec with
 * DsaParamsConverter under the given KeyContext, and the third adopts existing key data. Every
 * accessor reads from that one keyData instance, and each getParams call converts the parameters
 * back to DSAParams.
 */
package com.belvovio.metadata.internal.codec.internal;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

final class DsaPublicKeyWrapper implements DSAPublicKey
{
    private transient DsaKeyData keyData;

    DsaPublicKeyWrapper(KeyContext kContext, DSAPublicKey key)
    {
        keyData = new DsaKeyData(kContext, DsaParamsConverter.fromParams(key.getParams()), key.getY());
    }

    DsaPublicKeyWrapper(KeyContext kContext, DSAPublicKeySpec keySpec)
    {
        keyData = new DsaKeyData(kContext, DsaParamsConverter.fromKeySpec(keySpec), keySpec.getY());
    }

    DsaPublicKeyWrapper(DsaKeyData keyData)
    {
        this.keyData = keyData;
    }

    public final DsaKeyData getKeyData()
    {
        return keyData;
    }

    @Override
    public final String getAlgorithm()
    {
        return "DSA";
    }

    @Override
    public final String getFormat()
    {
        return "X.509";
    }

    @Override
    public final byte[] getEncoded()
    {
        return keyData.getEncoded();
    }

    @Override
    public final BigInteger getY()
    {
        return keyData.getY();
    }

    @Override
    public final DSAParams getParams()
    {
        // A key built without domain parameters reports null here instead of being converted.
        if (keyData.getParameters() == null)
        {
            return null;
        }

        return DsaParamsConverter.toDsaParams(keyData.getParameters());
    }

    @Override
    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }

        if (!(o instanceof DSAPublicKey))
        {
            return false;
        }

        // Two wrappers compare their key data directly. Any other DSAPublicKey is compared by its
        // encoded bytes, so a foreign key with an identical encoding counts as equal.
        if (o instanceof DsaPublicKeyWrapper)
        {
            DsaPublicKeyWrapper k = (DsaPublicKeyWrapper)o;

            return this.keyData.equals(k.keyData);
        }

        DSAPublicKey k = (DSAPublicKey)o;

        return ArrayUtil.areEqual(getEncoded(), k.getEncoded());
    }

    @Override
    public final int hashCode()
    {
        return this.keyData.hashCode();
    }

    @Override
    public final String toString()
    {
        return DsaParamsConverter.keyToString("DSA", keyData.getY(), keyData.getParameters());
    }
}
