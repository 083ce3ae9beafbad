/*
 * Holds a request entry made of a RequestCert identifier and optional certificates. It is built
 * either from those parts or from a parsed ASN.1 sequence, and encode writes it back out as a
 * sequence.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.ocsp2;

import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509Certificate;
import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509CertificateCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1Sequence;
import com.belvovio.metadata.internal.c.a.pd.internal.ocsp.RequestCert;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ArgumentException;

final class OcspRequest
{

    private RequestCert requestCert;

    public RequestCert getRequestCert()
    {
        return requestCert;
    }

    private X509CertificateCollection certificates;

    public X509CertificateCollection getCertificates()
    {
        return certificates;
    }

    public OcspRequest(RequestCert rr, X509CertificateCollection certs)
    {
        // rr is required, but certs may be null; in that case encode writes only the identifier.
        if (rr == null)
        {
            throw new ArgumentException("The reqCert parameter is null.");
        }

        requestCert = rr;
        certificates = certs;
    }

    public OcspRequest(Asn1Sequence sq)
    {
        // Element 0 is the identifier. A certificate is read from element 1 only when the sequence
        // has exactly two elements; otherwise certificates stays null.
        requestCert = new RequestCert(sq.get(0));

        if (sq.getCount() == 2)
        {
            certificates = new X509CertificateCollection();
            certificates.addItem(new X509Certificate(sq.get(1).getBytes()));
        }
    }

    public Asn1Sequence encode()
    {
        // 48 is the ASN.1 SEQUENCE tag
        Asn1Sequence v = new Asn1Sequence(48);
        v.add(requestCert.toAsn1());

        // Only the first certificate is written, which matches the single certificate that the
        // sequence constructor reads back.
        if ((certificates != null) && (certificates.size() > 0))
        {
            Asn1Sequence se = new Asn1Sequence(certificates.get(0).getEncoded());
            v.add(se);
        }

        return v;
    }
}
