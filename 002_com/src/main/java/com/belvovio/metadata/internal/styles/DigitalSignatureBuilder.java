/*
 * Produces the XML Object fragments that go into a package's XML-DSIG signature. buildParts
 * returns them in a fixed order: the manifest object first and the signature-info object second.
 * It adds a third, qualifying-properties object only when SignatureHelper reports algorithm type 2
 * for the signing certificate. Each private builder writes into its own fresh ByteStream through a
 * new XmlWriter, flushes, and hands back that stream, so the fragments share no writer state. All
 * values come from the DoubleIntPair arguments, and every SignatureProperty or
 * QualifyingProperties element written here targets #idPackageSignature.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ArrayUtil;
import com.belvovio.metadata.internal.styles.internal.ByteStream;
import com.belvovio.metadata.internal.styles.internal.CryptoUtil;
import com.belvovio.metadata.internal.styles.internal.DateTimeUtil;
import com.belvovio.metadata.internal.styles.internal.Guid;
import com.belvovio.metadata.internal.styles.internal.SignatureHelper;
import com.belvovio.metadata.internal.styles.internal.XmlWriter;
import com.belvovio.metadata.internal.styles.internal.XmlWriterSettings;

/**
 * XML-DSIG implementation.
 */
final class DigitalSignatureBuilder extends SignatureBuilderBase
{
    @Override
    final ByteStream build(ManifestPartCollection manifest, DoubleIntPair arguments) throws Exception {
        return buildSignature(manifest, arguments, true);
    }

    @Override
    protected final ByteStream[] buildParts(ManifestPartCollection manifest, DoubleIntPair arguments) throws Exception
    {
        byte algo = SignatureHelper.getAlgorithmType(arguments.getCertificate());
        // Sized for two fragments, or three when the certificate's algorithm type is 2, so index 0
        // is always the manifest object and index 1 the signature-info object.
        ByteStream[] result = new ByteStream[algo == 2 ? 3 : 2];

        result[0] = buildManifestObject(manifest, arguments);
        result[1] = buildSignatureInfoObject(arguments);

        if (algo == 2)
        {
            result[2] = buildQualifyingPropertiesObject(arguments);
        }

        return result;
    }

    private static ByteStream buildManifestObject(ManifestPartCollection manifest, final DoubleIntPair arguments)
            throws Exception
    {
        // Each fragment gets its own ByteStream and writer, so nothing written here mixes with the
        // other fragments; the same stream comes back at the end through getBaseStream.
        final XmlWriter writer = new XmlWriter(
                new ByteStream(),
                new XmlWriterSettings(false),
                false);

        /*
            <Object Id="idPackageObject" xmlns:mdssi="...">
              <Manifest>
                ... manifest parts ...
              </Manifest>
              <SignatureProperties>
                <SignatureProperty Id="idSignatureTime" Target="#idPackageSignature">
                  <mdssi:SignatureTime>
                    <mdssi:Format>YYYY-MM-DDThh:mm:ssTZD</mdssi:Format>
                    <mdssi:Value>...</mdssi:Value>
                  </mdssi:SignatureTime>
                </SignatureProperty>
              </SignatureProperties>
            </Object>
         */

        writer.writeStartElement("Object");
        writer.writeAttribute("Id", "idPackageObject");
        // The mdssi prefix is declared on the Object element so the mdssi:SignatureTime elements
        // written further down resolve against it.
        writer.writeAttribute("xmlns:mdssi", NamespaceRegistry.getNamespaceUri(12, false));

        {
            // Pasting initial manifest
            writer.writeStartElement("Manifest");
            // Read once from the certificate and passed to every manifest part, so all part
            // entries are written with the same hash length.
            int hashSize = SignatureHelper.getHashLength(arguments.getCertificate());
            for (ManifestPart part : manifest)
            {
                part.writeTo(writer, hashSize);
            }
            writer.writeEndElement("Manifest");
        }

        writer.writeStartElement("SignatureProperties");
        {
            writer.writeStartElement("SignatureProperty");
            writer.writeAttribute("Id", "idSignatureTime");
            writer.writeAttribute("Target", "#idPackageSignature");
            {
                writer.writeStartElement("mdssi:SignatureTime");
                writer.writeElement("mdssi:Format", "YYYY-MM-DDThh:mm:ssTZD");
                // Uses the same formatter as xd:SigningTime in the qualifying-properties object,
                // so both places write the same text for a given signing time.
                writer.writeElement("mdssi:Value", DateTimeUtil.formatIsoWithOffset(arguments.getSigningTime()));
                writer.writeEndElement("mdssi:SignatureTime");
            }
            writer.writeEndElement("SignatureProperty");
        }
        writer.writeEndElement("SignatureProperties");

        writer.writeEndElement("Object");

        // Flushing first makes sure buffered output reaches the ByteStream before it is returned;
        // the cast holds because the writer was built over a ByteStream.
        writer.flush();
        return (ByteStream) writer.getBaseStream();
    }

    private static ByteStream buildSignatureInfoObject(final DoubleIntPair arguments) throws Exception
    {
        final XmlWriter writer = new XmlWriter(
                new ByteStream(),
                new XmlWriterSettings(false),
                false);

        writer.writeStartElement("Object");
        writer.writeAttribute("Id", "idOfficeObject");

        writer.writeStartElement("SignatureProperties");
        {
            writer.writeStartElement("SignatureProperty");
            writer.writeAttribute("Id", "idOfficeV1Details");
            writer.writeAttribute("Target", "#idPackageSignature");

            writer.writeStartElement("SignatureInfoV1");
            // The default namespace is set on SignatureInfoV1 itself, so its unprefixed children
            // written below belong to that namespace.
            writer.writeAttribute("xmlns", NamespaceRegistry.getNamespaceUri(13, false));
            {
                // A setup id other than Guid.NONE decides three things at once: whether SetupID
                // has text, whether a signature image may be written, and whether SignatureType is
                // "2" or "1".
                boolean isWithSetup = !arguments.getSetupId().equals(Guid.NONE);
                if (isWithSetup) {
                    // Formatted with the "B" specifier and uppercased; SignatureProviderId further
                    // down uses the same formatting.
                    writer.writeElement("SetupID", arguments.getSetupId().formatGuid("B").toUpperCase());
                } else {
                    writer.writeEmptyElement("SetupID");
                }

                writer.writeEmptyElement("SignatureText");
                // The image is written as Base64 only when a setup id is present and the image has
                // content; with no setup id, an empty SignatureImage is written even if image
                // bytes were supplied.
                if (isWithSetup && ArrayUtil.hasContent(arguments.getSignatureImage()))
                {
                    writer.writeElement("SignatureImage", CryptoUtil.toBase64(arguments.getSignatureImage()));
                }
                else
                {
                    writer.writeEmptyElement("SignatureImage");
                }
                writer.writeElement("SignatureComments", arguments.getComments());
                // These environment fields are literal constants; none of them is taken from the
                // arguments or the running system.
                writer.writeElement("WindowsVersion", "6.1");
                writer.writeElement("OfficeVersion", "12.0");
                writer.writeElement("ApplicationVersion", "12.0");
                writer.writeElement("Monitors", "1");
                writer.writeElement("HorizontalResolution", "1920");
                writer.writeElement("VerticalResolution", "1200");
                writer.writeElement("ColorDepth", "32");
                // A provider id equal to Guid.NONE is written as the fixed literal below rather
                // than through formatGuid.
                writer.writeElement("SignatureProviderId", arguments.getProviderId().equals(Guid.NONE)
                        ? "{00000000-0000-0000-0000-000000000000}"
                        : arguments.getProviderId().formatGuid("B").toUpperCase());

                writer.writeEmptyElement("SignatureProviderUrl");
                writer.writeElement("SignatureProviderDetails", "9");
                writer.writeElement("ManifestHashAlgorithm", "http://www.w3.org/2000/09/xmldsig#sha1");
                writer.writeElement("SignatureType", isWithSetup ? "2" : "1");
            }
            writer.writeEndElement("SignatureInfoV1");

            writer.writeEndElement("SignatureProperty");
        }
        writer.writeEndElement("SignatureProperties");

        writer.writeEndElement("Object");

        writer.flush();
        return (ByteStream) writer.getBaseStream();
    }

    private static ByteStream buildQualifyingPropertiesObject(final DoubleIntPair arguments)
            throws Exception
    {
        final XmlWriter writer = new XmlWriter(
                new ByteStream(),
                new XmlWriterSettings(false),
                false);

        /*
            <Object>
              <xd:QualifyingProperties xmlns:xd="http://uri.etsi.org/01903/v1.3.2#" Target="#idPackageSignature">
                <xd:SignedProperties Id="idSignedProperties">
                  <xd:SignedSignatureProperties>
                    <xd:SigningTime>...</xd:SigningTime>
                    <xd:SigningCertificate>
                      <xd:Cert>
                        <xd:CertDigest>
                          <DigestMethod Algorithm="http://www.w3.org/2001/04/xmlenc#sha256" />
                          <DigestValue>...</DigestValue>
                        </xd:CertDigest>
                        <xd:IssuerSerial>
                          <X509IssuerName>...</X509IssuerName>
                          <X509SerialNumber>...</X509SerialNumber>
                        </xd:IssuerSerial>
                      </xd:Cert>
                    </xd:SigningCertificate>
                    <xd:SignaturePolicyIdentifier>
                      <xd:SignaturePolicyImplied />
                    </xd:SignaturePolicyIdentifier>
                  </xd:SignedSignatureProperties>
                </xd:SignedProperties>
              </xd:QualifyingProperties>
            </Object>
         */

        writer.writeStartElement("Object");

        writer.writeStartElement("xd:QualifyingProperties");
        // The xd prefix is declared here on QualifyingProperties, so every xd: element nested
        // below resolves against it.
        writer.writeAttribute("xmlns:xd", "http://uri.etsi.org/01903/v1.3.2#");
        writer.writeAttribute("Target", "#idPackageSignature");

        writer.writeStartElement("xd:SignedProperties");
        writer.writeAttribute("Id", "idSignedProperties");

        writer.writeStartElement("xd:SignedSignatureProperties");
        {
            writer.writeElement("xd:SigningTime", DateTimeUtil.formatIsoWithOffset(arguments.getSigningTime()));

            writer.writeStartElement("xd:SigningCertificate");
            {
                writer.writeStartElement("xd:Cert");
                {
                    writer.writeStartElement("xd:CertDigest");
                    {
                        writer.writeStartElement("DigestMethod");
                        writer.writeAttribute("Algorithm", "http://www.w3.org/2001/04/xmlenc#sha256");
                        writer.writeEndElement("DigestMethod");

                        // The digest is computed in three steps: a hash algorithm is picked from
                        // the certificate's hash length, the bytes getDigestBytes returns for the
                        // certificate are hashed with it, and the result is Base64-encoded.
                        writer.writeElement("DigestValue", CryptoUtil.toBase64(CryptoUtil.computeHash(
                                SignatureHelper.createHashAlgorithm(SignatureHelper.getHashLength(arguments.getCertificate())),
                                SignatureHelper.getDigestBytes(arguments.getCertificate()))));
                    }
                    writer.writeEndElement("xd:CertDigest");

                    writer.writeStartElement("xd:IssuerSerial");
                    {
                        // IssuerSerial identifies the certificate by its issuer's distinguished
                        // name and by the serial number as SignatureHelper formats it.
                        writer.writeElement("X509IssuerName", arguments.getCertificate().getIssuer().getDistinguishedName());
                        writer.writeElement("X509SerialNumber", SignatureHelper.getSerialNumber(arguments.getCertificate()));
                    }
                    writer.writeEndElement("xd:IssuerSerial");
                }
                writer.writeEndElement("xd:Cert");
            }
            writer.writeEndElement("xd:SigningCertificate");

            writer.writeStartElement("xd:SignaturePolicyIdentifier");
            {
                writer.writeEmptyElement("xd:SignaturePolicyImplied ");
            }
            writer.writeEndElement("xd:SignaturePolicyIdentifier");
        }
        writer.writeEndElement("xd:SignedSignatureProperties");

        writer.writeEndElement("xd:SignedProperties");

        writer.writeEndElement("xd:QualifyingProperties");

        writer.writeEndElement("Object");

        writer.flush();
        return (ByteStream) writer.getBaseStream();
    }
}
