/*
 * Asks an OCSP responder about a certificate's revocation status and checks the answer.
 * buildRequest picks the responder URL, either from the options or from the client certificate's
 * Authority Information Access extension. It then makes a SHA-1 CertID from the issuer and the
 * client serial and posts the encoded request. parseResponse unwraps the response envelope, and
 * processResponse checks a single returned entry against a freshly built CertID. The PFX entry
 * points take the client and issuer certificates out of a Pkcs12Reader by their position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.ocsp;

import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509Certificate;
import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509Certificate2;
import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509CertificateCollection;
import com.belvovio.metadata.internal.pdf.System.Security.Cryptography.X509Certificates.X509Extension;
import com.belvovio.metadata.internal.pdf.OcspOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.Asn1Sequence;
import com.belvovio.metadata.internal.c.a.pd.internal.asn1.Pkcs12Reader;
import com.belvovio.metadata.internal.c.a.pd.internal.builders.RequestBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.TextEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.requests.OcspRequest;
import com.belvovio.metadata.internal.c.a.pd.internal.responses.OcspResponse;
import com.belvovio.metadata.internal.c.a.pd.internal.responses.ResponseEnvelope;
import com.belvovio.metadata.internal.c.a.pd.internal.responses.SingleResponseEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CastHelper;

import java.math.BigInteger;

public final class OcspClient {

    /**
     * May be null; buildRequest then reads the URL from the certificate.
     */
    private OcspOptions options;
    private static final int BUFFER_SIZE = 32768;

    public OcspClient(OcspOptions ocspOptions) {
        this.options = ocspOptions;
    }


    /**
     * Check Certificate status.
     *
     * @param client Certificate for check status.
     * @param issuer Issuer certificate.
     *
     * @return OCSP response.
     */
     OcspResponse checkStatus(X509Certificate2 client, X509Certificate2 issuer) {
        // Returns the whole parsed response without matching it against the client, unlike
        // checkResponse.
        return parseResponse(buildRequest(client, issuer));
    }

    /**
     * Check pfx.
     *
     * @param pfx Pfx file.
     *
     * @return OCSP response.
     */
    public OcspResponse checkPfxCertificate(Pkcs12Reader pfx) {
        if (pfx == null) {
            throw new OcspException("Input pfx file is null.");
        }
        // The first certificate of the container is used as both client and issuer.
        return checkStatus(new X509Certificate2(pfx.getCertificates().get(0).getRawData()), new X509Certificate2(pfx.getCertificates().get(0).getRawData()));
    }

    /**
     * Check pfx Issuer
     *
     * @param pfx Pfx file
     */
     CertificateStatus checkPfxIssuer(Pkcs12Reader pfx) {
        if (pfx == null) {
            throw new OcspException("Input pfx file is null.");
        }
        // Position 0 is taken as the client and position 1 as the issuer, so the container order
        // decides which is which; checkPfxStream ensures two entries exist, but direct callers
        // must do so themselves.
        return checkResponse(new X509Certificate2(pfx.getCertificates().get(0).getRawData()), new X509Certificate2(pfx.getCertificates().get(1).getRawData()));
    }

    /**
     * Check pfx Stream
     *
     * @param pfxDataStream Pfx file stream
     * @param password      Password
     */
    CertificateStatus checkPfxStream(Stream pfxDataStream, String password) {
        Pkcs12Reader reader = new Pkcs12Reader(pfxDataStream, password);
        // With fewer than two certificates there would be no issuer at position 1.
        if (reader.getCertificates().size() < 2) {
            throw new OcspException("No certificates were found in pfx container.");
        }
        return checkPfxIssuer(reader);
    }

    /**
     * Sends the same request as checkStatus, but the response is validated and reduced to the
     * status of its single entry.
     */
    private CertificateStatus checkResponse(X509Certificate2 client, X509Certificate2 issuer) {
        byte[] b = buildRequest(client, issuer);
        return processResponse(client, issuer, b);
    }

    private byte[] postOcspRequest(String ocspUrl, byte[] requestData, String requestContentType, String responseContentType) {
        throw new NotImplementedException();
    }

    private byte[] readAllBytes(Stream stream) {
        ResourceStream resourceStream = new ResourceStream();
        try {
            int nread;
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((nread = stream.read(buffer, 0, ByteUtils.span(buffer).length())) > 0) {
                resourceStream.write(buffer, 0, nread);
            }
            return resourceStream.toArray();
        } finally {
            resourceStream.dispose();
        }
    }

    private static String getOcspUrl(X509Certificate2 client) {
        try {
            // The extension OID is Authority Information Access.
            Asn1Sequence seq = findExtension(client, "1.3.6.1.5.5.7.1.1");
            if (seq == null) {
                return StringUtils.EMPTY;
            }

            // 0x10 is the SEQUENCE tag number; any other shape yields no URL rather than an error.
            if (seq.getTag() != 0x10) {
                return StringUtils.EMPTY;
            }

            if (seq.size() == 0) {
                return StringUtils.EMPTY;
            }

            // Only the first AccessDescription is searched.
            Asn1Sequence ocspAccessMethods = seq.getItem(0);

            for (int i = 0; i < ocspAccessMethods.size(); i++) {
                if (ocspAccessMethods.getItem(i).getTag() != 0x06) {
                    continue;
                }

                // When an item is the OCSP access method OID and another item follows it, the
                // bytes of that next item are decoded as the URL; an OCSP OID in the last position
                // is skipped.
                if ("1.3.6.1.5.5.7.48.1".equals(ocspAccessMethods.getItem(i).getOid()) && ocspAccessMethods.size() > i + 1) {
                    return decodeString(ocspAccessMethods.getItem(i + 1).getBytes());
                }
            }

            return StringUtils.EMPTY;
        } catch (RuntimeException e1) {
            // Parsing faults inside the extension are reported as an OcspException rather than as
            // an empty URL.
            throw new OcspException("Error parsing AIA.", e1);
        }
    }

    private static String decodeString(byte[] data) {
        return TextEncoding.getDecoder().getString(data, 0, ByteUtils.span(data).length());
    }

    private static Asn1Sequence findExtension(X509Certificate2 cert, String oid) {
        // Returns the first extension whose OID string matches, parsed from its raw DER, or null
        // when none does.
        for (X509Extension ext : (Iterable<X509Extension>) cert.getExtensions()) {
            if (StringUtils.isEqual(ext.getOid().getValue(), oid)) {
                return new Asn1Sequence(ext.getRawData());
            }
        }

        return null;
    }

    private byte[] buildRequest(X509Certificate2 client, X509Certificate2 issuer) {
        String url;

        // A configured URL wins; null options or a null or empty URL fall back to the
        // certificate's own responder.
        if (options == null || options.getUrl() == null || StringUtils.isEqual(options.getUrl(), StringUtils.EMPTY)) {
            url = getOcspUrl(client);
        } else {
            url = options.getUrl();
        }

        if (url == null || StringUtils.isEqual(url, StringUtils.EMPTY)) {
            throw new OcspException("No OCSP url found in client certificate.");
        }

        // The serial bytes are read as a signed big-endian number, for example {0x01, 0x00} gives
        // 256.
        byte[] b = client.getSerialNumber();
        OcspRequest request = createCertIdFromSerial(issuer, new BigInteger(b));
        // The two content types name the DER request body and the expected reply.
        return postOcspRequest(url, request.getEncoded(), "application/ocsp-request", "application/ocsp-response");
    }

    private OcspResponse parseResponse(byte[] responseData) {
        ResponseEnvelope env = new ResponseEnvelope(responseData);

        // Only status 0, successful, carries a response body; every other status becomes an
        // exception naming the numeric code.
        switch (env.getStatus()) {
            case 0:
                return CastHelper.cast(env.getResponse(), OcspResponse.class);
            default:
                throw new ResourceException(StringUtils.concat(new String[]{"Unknow status '", Convert.toString(env.getStatus()), "'"}));
        }
    }

    private CertificateStatus processResponse(X509Certificate2 client, X509Certificate2 issuer, byte[] responseData) {
        OcspResponse response = parseResponse(responseData);

        // A response with zero or several entries gives null instead of a status, so callers must
        // handle null.
        if (ByteUtils.span((Object) response.getResponses()).length() == 1) {
            SingleResponseEntry single = response.getResponses()[0];
            validateSingleResponse(client, issuer, single.getCertId());
            return single.getStatus();
        }

        return null;
    }

    private void validateSingleResponse(X509Certificate2 client, X509Certificate2 issuer, CertificateId responseId) {
        // The expected CertID is rebuilt with the SHA-1 OID from the same issuer and serial used
        // for the request.
        CertificateId id = new CertificateId("1.3.14.3.2.26", issuer, new BigInteger(client.getSerialNumber()));

        // Compares the issuer key hashes; the name hash is not checked here.
        if (!arrayEquals(id.getEncoded(), responseId.getEncoded())) {
            throw new OcspException("Invalid certificate Issuer in response.");
        }

        // Serials are compared as BigInteger values after both pass through
        // CertificateId.getSerialNumber.
        if (!id.getSerialNumber().equals(responseId.getSerialNumber())) {
            throw new OcspException("Invalid certificate ID in response.");
        }
    }

    private OcspRequest createCertIdFromSerial(X509Certificate2 issuer, BigInteger serial) {
        return buildOcspRequest(new CertificateId("1.3.14.3.2.26", issuer, serial));
    }

    private OcspRequest buildOcspRequest(CertificateId id) {
        // The request carries one CertID and one extension entry built from a fixed byte value
        // with tag 4.
        RequestBuilder builder = new RequestBuilder();
        builder.add(id);

        X509CertificateCollection extensions = new X509CertificateCollection();
        Asn1Sequence value = new Asn1Sequence(0x04, new byte[]{ 1, 3, 6, 1, 5, 5, 7, 48, 1, 1 });
        extensions.addItem(new X509Certificate(value.getEncoded()));
        builder.add(extensions);

        return builder.build();
    }

    /**
     * Same reference, including both null, counts as equal; one null or a length difference does
     * not; otherwise the bytes are compared in order.
     */
    private static boolean arrayEquals(byte[] a, byte[] b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        } else if (ByteUtils.span(a).length() != ByteUtils.span(b).length()) {
            return false;
        } else {
            for (int i = 0; i < ByteUtils.span(a).length(); i++) {
                if (a[i] != b[i]) {
                    return false;
                }
            }
            return true;
        }
    }
}
