/*
 * Holds an elliptic-curve public key as a curve point, together with the domain parameters kept by
 * EcKeyParams. The point is either given directly or decoded from a PublicKeyInfo. getEncoded
 * builds a PublicKeyInfo again and encodes it, and equality and hashing both combine the point
 * with the parameters.
 */
package com.belvovio.metadata.internal.arabic.internal;

public final class ECPublicKeyParams extends EcKeyParams implements KeyTypes.EcPublicKey
{
    private final CurvePoint p;

    public ECPublicKeyParams(KeyAlgorithm algorithm, DomainParams parameters, CurvePoint p) 
    {
        super(algorithm, parameters);

        // The given point is checked against the curve taken from the domain parameters before it
        // is stored.
        this.p = EcKeyUtils.validatePoint(getParameters().getCurve(), p);
    }

    public ECPublicKeyParams(KeyAlgorithm algorithm, PublicKeyInfo info) 
    {
        super(algorithm, info.getDomainParams());
        byte[] keyEnc = info.getPublicKeyData().getBytes();

        // The raw public-key bytes are decoded into a point on that same curve.
        this.p = EcKeyUtils.decodePoint(getParameters().getCurve(), keyEnc);
    }

    public final byte[] getEncoded() 
    {
        DomainParams domainParameters = getParameters();
        EncodedParameters algorithmIdentifier = EcKeyUtils.encodeParameters(domainParameters);
        // The point's ASN.1 form supplies the octets that become the key data, stored under the
        // EC_PUBLIC_KEY identifier with the encoded parameters.
        LinkItem derValue = LinkItem.getInstance(new PointEncoder(p).toAsn1Primitive());
        PublicKeyInfo tmpInfo = new PublicKeyInfo(new AlgorithmIdentifierValue(ObjectIds.EC_PUBLIC_KEY, algorithmIdentifier), derValue.getOctets());
        
        return EcKeyUtils.encodePublicKeyInfo(tmpInfo);
    }

    public final CurvePoint getQ()
    {
        return p;
    }
    
    @Override
    public final boolean equals(Object o) 
    {
        if (this == o) 
            return true;	

        if (!(o instanceof ECPublicKeyParams )) 
            return false;

        final ECPublicKeyParams that = (ECPublicKeyParams )o;
        if (!p.equalsPoint(that.p))
            return false;

        return getParameters().equals(that.getParameters());
    }
    
    @Override
    public final int hashCode() 
    {
        return p.hashCode() * 31 + getParameters().hashCode();
    }
    
}
