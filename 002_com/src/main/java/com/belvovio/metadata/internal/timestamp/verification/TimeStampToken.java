/*
 * Parses a time-stamp token into its CMS signed data, its single signer, its TstInfo content and a
 * certificate identifier, then checks a given certificate against that identifier. The constructor
 * does all the parsing. It requires exactly one signer and decodes TstInfo from the content's
 * first child. It then looks in the signed attributes for the v1 signing-certificate OID, falls
 * back to the ...2.47 OID, and builds a CertId from whichever matches. verifySigningCertificate
 * uses that CertId to hash the certificate, compare hashes and, when present, compare issuer data.
 * It then hands off to TimeStampUtils.checkCertificate and to the certificate's own verify. Parse
 * failures surface as TimeStampException.
 */
package com.belvovio.metadata.internal.timestamp.verification;

import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509Certificate;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1Sequence;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.Cms;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.TimeStampResponse;
import com.belvovio.metadata.internal.c.a.pd.internal.digests.Sha256;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.tstinfo.TstInfoParser;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.x509.GeneralName;
import com.belvovio.metadata.internal.c.a.pd.internal.x509.X500Name;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA1;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA384;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA512;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BlankValue;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TimeStampToken {

    private static final Logger LOGGER = LogFactory.getLogger(TimeStampToken.class.getName());
    private Cms.SignedData signedData;
    private Cms.SignerInfo signerInfo;

    private TstInfo tstInfo;
    /**
     * Set only when the matching attribute's value holds at least one element; otherwise it stays
     * null.
     */
    private CertId certId;

    public Cms.SignedData getSignedData() {
        return this.signedData;
    }

    public Cms.SignerInfo getSignerInfo() {
        return this.signerInfo;
    }

    public TstInfo getTstInfo() {
        return this.tstInfo;
    }

    /**
     * This getter and the two below read directly from the single signer chosen in the
     * constructor.
     */
    public Asn1Sequence getSignerCertificate() {
        return signerInfo.getCertificate();
    }

    public Asn1Sequence getSignedAttributes() {
        return signerInfo.getSignedAttributes();
    }

    public Asn1Sequence getSignerIdentifier() {
        return signerInfo.getSignerIdentifier();
    }

    public TimeStampToken(TimeStampResponse tsToken) {
        this.signedData = new Cms.SignedData(tsToken.getEncoded(), false);
        GenericList s = this.signedData.getSignerInfos();
        // Any count other than one is rejected. For example, two signers gives "Time-stamp token
        // signed by 2 signers, but it must contain just the TSA signature."
        if (s.size() != 1) {
            throw new TimeStampException(StringUtils.concat(new String[]{"Time-stamp token signed by ", Convert.toString(s.size()), " signers, but it must contain just the TSA signature."}));
        }

        // The size is known to be 1 here, so the iterator yields exactly that one SignerInfo.
        GenericList.Enumerator signers = s.iterator();
        if (signers.hasNext()) {
            this.signerInfo = CastHelper.cast(signers.next(), Cms.SignerInfo.class);
        }

        try {
            // The value bytes of the content's first child are re-read as a sequence and then
            // parsed into TstInfo.
            Asn1Sequence tSTInfo = new Asn1Sequence(this.signedData.getContentInfo().getContent().getChild(0).getValueBytes());
            this.tstInfo = new TstInfo(new TstInfoParser(tSTInfo));
            Asn1Sequence sval = null;
            // Tag 6 is an object identifier; this OID is the signing certificate attribute
            for (int i = 0; i < this.signerInfo.getSignedAttributes().getCount(); i++) {
                // An attribute matches only if it has at least two children, its first child has
                // tag 6 and its identifier equals the given string. The second child, holding the
                // attribute values, is kept.
                if ((this.signerInfo.getSignedAttributes().getChild(i).getCount() > 1L) && (this.signerInfo.getSignedAttributes().getChild(i).getChild(0).getTag() == 6) && ("1.2.840.113549.1.9.16.2.12".equals(this.signerInfo.getSignedAttributes().getChild(i).getChild(0).getObjectIdentifier()))) {
                    sval = this.signerInfo.getSignedAttributes().getChild(i).getChild(1);
                    break;
                }
            }
            if (sval != null) {
                if (sval.getCount() != 0L) {
                    SigningCertificate signCert = new SigningCertificate(sval.getChild(0));
                    // Only the first certificate identifier inside the first value is used, and it
                    // becomes a v1 CertId.
                    this.certId = new CertId(new EssCertId(signCert.getCertIds()[0].getSequence()));
                }
            } else {
                // Falls back to the signing certificate v2 attribute
                for (int i = 0; i < this.signerInfo.getSignedAttributes().getCount(); i++) {
                    if ((this.signerInfo.getSignedAttributes().getChild(i).getCount() > 1L) && (this.signerInfo.getSignedAttributes().getChild(i).getChild(0).getTag() == 6) && ("1.2.840.113549.1.9.16.2.47".equals(this.signerInfo.getSignedAttributes().getChild(i).getChild(0).getObjectIdentifier()))) {
                        sval = this.signerInfo.getSignedAttributes().getChild(i).getChild(1);
                        break;
                    }
                }

                // The token is rejected when neither attribute is present.
                if (sval == null) {
                    throw new TimeStampException("No signing certificate attribute found, time stamp invalid.");
                }

                if (sval.getCount() != 0L) {
                    // The first value is wrapped in a one-element array and element 0 is read
                    // back, so the v2 CertId always comes from that first value.
                    SigningCertificateV2 signCert = new SigningCertificateV2(new EssCertIdV2[]{new EssCertIdV2(sval.getChild(0))});
                    this.certId = new CertId(new EssCertIdV2(signCert.getCertIds()[0].getSequence()));
                }
            }
        } catch (TimeStampException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
            throw ex;
        } catch (RuntimeException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
            throw new TimeStampException(ex.getMessage());
        }
    }

    public void verifySigningCertificate(X509Certificate certificate) {
        byte[] certHash;
        // The digest is chosen by the name CertId returns. Any name other than the four compared
        // here throws before hashing.
        String algId = this.certId.getHashAlgorithm();
        if ("SHA-1".equals(algId)) {
            certHash = SHA1.create().computeHash(certificate.getRawData());
        } else if ("SHA-256".equals(algId)) {
            certHash = Sha256.create().computeHash(certificate.getRawData());
        } else if ("SHA-384".equals(algId)) {
            certHash = SHA384.create().computeHash(certificate.getRawData());
        } else if ("SHA-512".equals(algId)) {
            certHash = SHA512.create().computeHash(certificate.getRawData());
        } else {
            throw new TimeStampException("Certificate hash algorithm is not supported yet.");
        }

        // The certificate's raw bytes, hashed with that algorithm, must equal the stored hash byte
        // for byte.
        if (!TimeStampUtils.bytesEqual(certId.getCertHash(), certHash)) {
            throw new TimeStampException("Certificate hash does not match certID hash.");
        }

        // The issuer checks run only when the identifier carries issuer-serial data. Otherwise
        // only the hash is compared.
        if (certId.getIssuer() != null) {
            // The raw value bytes of the stored issuer-serial sequence must equal the
            // certificate's serial-number bytes exactly.
            if (!TimeStampUtils.bytesEqual(certId.getIssuer().getValueBytes(), certificate.getSerialNumber())) {
                throw new TimeStampException("Certificate serial number does not match certID for signature.");
            }

            // One GeneralName is built from each child of the stored issuer sequence.
            GeneralName[] names = new GeneralName[(int) certId.getIssuer().getCount()];

            for (int i = 0; i != certId.getIssuer().getCount(); i++) {
                names[i] = GeneralName.getInstance((Object) certId.getIssuer().getChild(i));
            }

            X500Name principalName = new X500Name(new Asn1Sequence(certificate.getIssuerName().getBytes()));

            boolean matchFound = false;

            // Tag 4 marks a directory name
            for (int i = 0; i != BlankValue.wrap((Object) names).getLength(); i++) {
                if (names[i].getTagNo() == 4 && TimeStampUtils.bytesEqual(principalName.getEncoded(), names[i].getEncoded())) {
                    matchFound = true;
                    break;
                }
            }

            if (!matchFound) {
                throw new TimeStampException("Certificate name does not match certID for signature.");
            }
        }

        // These two checks run only after every identifier comparison above has passed.
        TimeStampUtils.checkCertificate(certificate);

        certificate.verify();
    }

    public Asn1Sequence getTimeStampCertificate() {
        // Throws instead of returning null when either the TstInfo or its certificate info is
        // missing.
        if (getTstInfo() == null || getTstInfo().getCertificateInfo() == null) {
            throw new TimeStampException("The timestamp info object is null.");
        }

        return getTstInfo().getCertificateInfo().getSequence();
    }

    /**
     * Exactly one of the two fields is non-null, set by whichever constructor was used. Each
     * getter tests certIdV1 first.
     */
    private static class CertId {
        private final EssCertId certIdV1;
        private final EssCertIdV2 certIdV2;

        CertId(EssCertId ec) {
            this.certIdV1 = ec;
            this.certIdV2 = null;
        }

        CertId(EssCertIdV2 ec) {
            this.certIdV2 = ec;
            this.certIdV1 = null;
        }

        /**
         * A v1 identifier always means "SHA-1". A v2 identifier gives "SHA-256" for
         * 2.16.840.1.101.3.4.2.1 and otherwise its raw identifier string.
         */
        public String getHashAlgorithm() {
            if (certIdV1 != null) {
                return "SHA-1";
            }

            if ("2.16.840.1.101.3.4.2.1".equals(certIdV2.getHashAlgorithm().getObjectIdentifier())) {
                return "SHA-256";
            }

            return certIdV2.getHashAlgorithm().getObjectIdentifier();
        }

        public byte[] getCertHash() {
            return certIdV1 != null ? certIdV1.getCertHash() : certIdV2.getCertHash();
        }

        public Asn1Sequence getIssuer() {
            return certIdV1 != null ? certIdV1.getIssuerSerial() : certIdV2.getIssuerSerial();
        }
    }
}
