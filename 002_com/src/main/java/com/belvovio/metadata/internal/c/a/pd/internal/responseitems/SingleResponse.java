/*
 * Decodes one SingleResponse entry of an OCSP reply from its ASN.1 sequence and can encode it
 * again. The constructor reads fixed positions for the CertID, the status and thisUpdate. It then
 * decides from the element count and the tag class whether nextUpdate, extensions or both follow.
 * toSequence writes the same fields back in that order and leaves out the absent ones.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.responseitems;

import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509Certificate;
import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509CertificateCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1Sequence;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.CertIdElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.CertStatusElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ocsp.CertificateStatus;
import com.belvovio.metadata.internal.c.a.pd.internal.statuses.GoodStatus;
import com.belvovio.metadata.internal.c.a.pd.internal.statuses.RevokedInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.statuses.RevokedStatus;

/**
 * Class to represent a SingleResponse object.
 */
public final class SingleResponse {

    private CertIdElement certId;

    private CertStatusElement status;

    /**
     * Kept as the raw element and never decoded into a time here.
     */
    private Asn1Sequence thisUpdate;

    private Asn1Sequence nextUpdate;

    private X509CertificateCollection extensions;

    public final CertIdElement getCertId() {
        return certId;
    }

    public final CertStatusElement getStatus() {
        return status;
    }

    public final X509CertificateCollection getExtensions() {
        return extensions;
    }

    public SingleResponse(Asn1Sequence seq) {
        certId = new CertIdElement(seq.getItem(0));
        status = new CertStatusElement(seq.getItem(1));
        thisUpdate = seq.getItem(2);
        // Five or more elements means both optional fields are present, at positions 3 and 4.
        if (seq.size() > 4) {
            nextUpdate = seq.getItem(3);
            extensions = new X509CertificateCollection();
            extensions.addItem(new X509Certificate(seq.getItem(4).getEncoded()));
        } else if (seq.size() > 3) {
            // With exactly four elements, a universal-class (0) item is the nextUpdate, and an
            // item of any other class is taken as the extensions.
            if (seq.getItem(3).getTagClass() == 0) {
                nextUpdate = seq.getItem(3);
            } else {
                extensions = new X509CertificateCollection();
                extensions.addItem(new X509Certificate(seq.getItem(3).getItem(0).getItem(0).getItem(0).getOid()));
            }
        }
    }

    public Asn1Sequence toSequence() {
        // 0x30 is the constructed SEQUENCE tag.
        Asn1Sequence seq = new Asn1Sequence(0x30);

        seq.add(certId.toSequence());
        seq.add(status.getValue());
        seq.add(thisUpdate);

        if (nextUpdate != null) {
            seq.add(nextUpdate);
        }

        if (extensions != null) {
            // Each stored entry is parsed again from its raw bytes; an empty collection writes no
            // extensions element.
            Asn1Sequence extSequence = new Asn1Sequence(0x30);

            for (X509Certificate ext : (Iterable<X509Certificate>) extensions) {
                extSequence.add(new Asn1Sequence(ext.getRawData()));
            }

            if (extSequence.size() > 0) {
                seq.add(extSequence);
            }
        }

        return seq;
    }

    /**
     * Creates CertificateStatus instance according to status.
     *
     * @return The CertificateStatus instance.
     */
    public CertificateStatus createCertStatus() {
        // Builds the status object from the status code; a revoked entry takes its details from
        // the status element's value.
        if (getStatus().getStatusCode() == 0) {
            return null;
        } else if (getStatus().getStatusCode() == 1) {
            return new RevokedStatus(new RevokedInfo(getStatus().getValue()));
        } else {
            return new GoodStatus();
        }
    }
}
