/*
 * Wraps an optional octet string that is encoded as an ASN.1 sequence holding zero or one element.
 */
package com.belvovio.metadata.internal.arabic.internal;

public final class OctetStringHolder extends Asn1Encodable
{
    private LinkItem octets;

    public static OctetStringHolder getInstance(Object obj)
    {
        // Null input gives null; any other input is first read as a sequence.
        if (obj != null)
            return new OctetStringHolder(Asn1Sequence.getInstance(obj));

        return null;
    }

    public OctetStringHolder(byte[] bytes)
    {
        this.octets = new OctetStringValue(bytes);
    }

    private OctetStringHolder(Asn1Sequence dnssequence)
    {
        // Only a one-element sequence gives octets; an empty or longer sequence leaves octets
        // null.
        if (dnssequence.size() == 1)
            this.octets = (LinkItem)dnssequence.getObjectAt(0);
        else
            this.octets = null;
    }

    public final byte[] getOctets()
    {
        // Returns null when no octets are held.
        return this.octets != null ? ByteArrayUtils.cloneArray(this.octets.getOctets()) : null;
    }

    /**
     * Returns a sequence that holds the octets, if any.
     */
    @Override
    public final Asn1Primitive toAsn1Primitive()
    {
        Asn1Vector ret = new Asn1Vector();
        // With no octets the result is an empty sequence, which the private constructor reads back
        // as null.
        if (this.octets != null)
            ret.add(this.octets);
        return new DerSequence(ret);
    }
    
}
