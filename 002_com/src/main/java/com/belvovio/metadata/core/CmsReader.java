/*
 * Parses CMS signed-data bytes into a Cms object. parse finds the signed-data content by its OID
 * and reads the version, digest algorithms, encapsulated content, certificates and signer infos
 * from set positions of the inner sequence. Each part goes to a private reader, which resolves
 * OIDs to names through the OidNames tables and returns the accepted items as an array. Several
 * readers skip items of an unexpected type instead of failing. Once the Cms is filled,
 * buildSignerSummary derives a summary text from the signers' X.500 attributes, and any runtime
 * exception is caught inside parse.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

/// <summary>
/// Reads CMS objects.
/// </summary>
class CmsReader {
    /// <summary>
    /// Parses CMS object from the specified byte array.
    /// </summary>
    /// <param name="cmsBytes">The CMS bytes.</param>
    /// <returns>
    /// The CMS object or null if failed to parse the specified byte array.
    /// </returns>
    public static Cms parse(byte[] cmsBytes) {
        // result stays null until all four readers have finished, so a runtime exception before
        // that point makes parse return null.
        Cms result = null;
        try {
            Asn1Object[] objectList = new MailMessage(cmsBytes).readObjects();
            // Exactly one top-level ASN.1 object is accepted; zero or several give null.
            if (objectList.length != 1) {
                return null;
            }

            // signed data content
            Asn1Object rootContent = objectList[0].findByOid("1.2.840.113549.1.7.2", false);
            if (rootContent == null) {
                return null;
            }

            Cms cms = new Cms();

            // The signed-data content must be a MailAddressList, and its first child must be a
            // sequence holding the SignedData fields; either mismatch gives null.
            Asn1Tagged signedData = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(rootContent, MailAddressList.class);
            if (signedData == null) {
                return null;
            }

            Asn1Tagged signedDataSeq = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(signedData.getFirst(), Asn1Sequence.class);
            if (signedDataSeq == null) {
                return null;
            }

            // Positions 0 to 3 are fixed, while the signer infos come from the last item, so any
            // items between position 3 and the last are never read.
            NamedItem cmsVersion = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(signedDataSeq.getItem(0), NamedItem.class);
            Asn1Set digestAlgorithmsCollection = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(signedDataSeq.getItem(1), Asn1Set.class);
            Asn1Sequence encapsulatedContentInfo = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(signedDataSeq.getItem(2), Asn1Sequence.class);
            MailAddressList certificateCollection = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(signedDataSeq.getItem(3), MailAddressList.class);
            Asn1Set signerInfoCollection = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(signedDataSeq.getLast(), Asn1Set.class);
            // A missing version, or one outside 0 to 5 inclusive, rejects the input; for example,
            // version 6 gives null.
            if (cmsVersion == null || cmsVersion.getLongValue() < 0L || 5L < cmsVersion.getLongValue()) {
                return null;
            }

            // If any cast above returned null, the matching reader throws when it uses it, and the
            // catch turns that into a null result.
            cms.setDigestAlgorithms(readDigestAlgorithms(digestAlgorithmsCollection));
            cms.setEncapsulatedContent(readEncapsulatedContent(encapsulatedContentInfo));
            cms.setCertificates(readCertificates(certificateCollection));
            cms.setSigners(readSigners(signerInfoCollection));
            // result is assigned before buildSignerSummary runs, so an exception while building
            // the summary still returns the parsed Cms, only without a summary.
            result = cms;
            buildSignerSummary(cms);
        } catch (RuntimeException e) {
            // failed to parse CMS
        }
        return result;
    }

    /**
     * valueHolder is the output slot for tryGetValue and starts as null, so an OID missing from
     * dictionary still gives an Oid, with a null value.
     */
    private static Oid resolveOid(String oid, com.belvovio.metadata.internal.c.a.ms.e.a.a.b<String, String> dictionary) {
        String[] valueHolder = {null};
        dictionary.tryGetValue(oid, valueHolder);
        String value = valueHolder[0];
        return new Oid(oid, value);
    }

    private static Oid readSignerOid(Asn1Object obj, com.belvovio.metadata.internal.c.a.ms.e.a.a.b<String, String> dictionary) {
        Asn1Sequence seq = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(obj, Asn1Sequence.class);
        // Only a two-item sequence whose second item is an Asn1Null is accepted; an identifier
        // that omits its parameters or carries other parameters gives null.
        if (seq == null || seq.getItems().length != 2 || !com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.isType(seq.getLast(), Asn1Null.class)) {
            return null;
        }

        MailAddress asn1ObjectId = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(seq.getFirst(), MailAddress.class);
        if (asn1ObjectId == null) {
            return null;
        }

        return resolveOid(asn1ObjectId.getId(), dictionary);
    }

    /**
     * Entries that readSignerOid rejects are dropped, so the array can be shorter than the set,
     * and an empty set gives an empty array.
     */
    private static Oid[] readDigestAlgorithms(Asn1Set digestAlgorithmCollection) {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<Oid> digestAlgorithms = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<Oid>();
        for (Asn1Object obj : digestAlgorithmCollection.getItems()) {
            Oid digestAlgorithm = readSignerOid(obj, OidNames.digestAlgorithmNames);
            if (digestAlgorithm != null) {
                digestAlgorithms.addItem(digestAlgorithm);
            }

        }
        return (Oid[]) digestAlgorithms.toArray(new Oid[0]);
    }

    private static CmsEncapsulatedContent readEncapsulatedContent(Asn1Sequence asn1EncapsulatedContent) {
        CmsEncapsulatedContent encapsulatedContent = new CmsEncapsulatedContent();
        // The raw bytes are kept even when the content type gets no name.
        encapsulatedContent.setRawData(asn1EncapsulatedContent.getRawData());
        MailAddress asn1ContentType = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(asn1EncapsulatedContent.getItem(0), MailAddress.class);
        // Only content types under the 1.3.6.1.4.1 private-enterprise arc are named; for any other
        // OID the content type stays unset.
        if (asn1ContentType != null && com.belvovio.metadata.internal.dotnet.port.ms.System.StringHelper.startsWith(asn1ContentType.getId(), "1.3.6.1.4.1")) {
            Iterator iterator = OidNames.enterpriseOidNames.getEntryIterator();
            try {
                while (iterator.hasNext()) {
                    com.belvovio.metadata.internal.c.a.ms.e.a.a.k knownOid = (com.belvovio.metadata.internal.c.a.ms.e.a.a.k) iterator.next();
                    // Matching is by prefix and stops at the first hit, so when two keys both
                    // prefix the OID, the iteration order of enterpriseOidNames decides the name.
                    if (com.belvovio.metadata.internal.dotnet.port.ms.System.StringHelper.startsWith(asn1ContentType.getId(), (String) knownOid.getKey())) {
                        encapsulatedContent.setContentType(new Oid(asn1ContentType.getId(), (String) knownOid.getValue()));
                        break;
                    }
                }
            } finally {
                if (com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.isType(iterator, com.belvovio.metadata.internal.dotnet.port.ms.System.IDisposable.class)) {
                    ((com.belvovio.metadata.internal.dotnet.port.ms.System.IDisposable) iterator).dispose();
                }
            }
        }

        return encapsulatedContent;
    }

    private static CmsCertificate[] readCertificates(MailAddressList certificateCollection) {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<CmsCertificate> certificates = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<CmsCertificate>();
        for (Asn1Object cert : certificateCollection.getItems()) {
            // Only sequence items become certificates; other item types in the collection are
            // skipped.
            if (com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.isType(cert, Asn1Sequence.class)) {
                CmsCertificate certificate = new CmsCertificate();
                certificate.setRawData(cert.getRawData());
                // A certificate whose dates cannot be read is still added, with its raw bytes and
                // without dates.
                fillCertificateInfo(certificate);
                certificates.addItem(certificate);
            }

        }
        return (CmsCertificate[]) certificates.toArray(new CmsCertificate[0]);
    }

    /**
     * Returns the text of a string item, and unwraps a tagged item with exactly one child
     * recursively: a tag around a tag around a string yields that string. Anything else, including
     * tagged items with zero or several children, gives null.
     */
    private static String readAttributeValue(Asn1Object obj) {
        Asn1String asn1StringOrData = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(obj, Asn1String.class);
        if (asn1StringOrData != null) {
            return asn1StringOrData.getStringValue();
        }

        Asn1Tagged taggedData = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(obj, Asn1Tagged.class);
        if (taggedData != null && taggedData.getItems().length == 1) {
            return readAttributeValue(taggedData.getFirst());
        }

        return null;
    }

    private static void readAttribute(Asn1Sequence attributeSequence, com.belvovio.metadata.internal.c.a.ms.e.a.a.l<CmsAttribute> attributes) {
        // try X500 then try PKCS9
        Asn1Object attributeData = attributeSequence.findByOid("2.5.4", true);
        // The names table follows whichever lookup found data, so the attribute OID is resolved
        // against X.500 names or PKCS#9 names accordingly.
        com.belvovio.metadata.internal.c.a.ms.e.a.a.b<String, String> attributeNames = OidNames.x500AttributeNames;
        if (attributeData == null) {
            attributeData = attributeSequence.findByOid("1.2.840.113549.1.9", true);
            attributeNames = OidNames.pkcs9AttributeNames;
        }

        if (attributeData != null) {
            // The first item must be a MailAddress; any other type makes this cast throw, and
            // parse then returns null.
            MailAddress asn1AttributeId = (MailAddress) attributeSequence.getFirst();
            CmsAttribute attribute = new CmsAttribute();
            attribute.setOid(resolveOid(asn1AttributeId.getId(), attributeNames));
            // A value that is neither a string nor a single-child tagged item is stored as null.
            attribute.setValue(readAttributeValue(attributeData));
            attributes.addItem(attribute);
        }

    }

    /**
     * Walks the items depth-first, passing the same attributes object down so that every level
     * adds to one result in document order.
     */
    private static void readAttributes(Asn1Object[] rawAttributes, com.belvovio.metadata.internal.c.a.ms.e.a.a.l<CmsAttribute> attributes) {
        for (Asn1Object obj : rawAttributes) {
            Asn1Sequence attributeSequence = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(obj, Asn1Sequence.class);
            if (attributeSequence != null) {
                readAttribute(attributeSequence, attributes);
            }

            // The two checks are independent. The signedDataSeq declaration in parse shows that
            // Asn1Sequence is assignable to Asn1Tagged, so a sequence is both read as an attribute
            // and searched through its own items.
            Asn1Tagged taggedData = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(obj, Asn1Tagged.class);
            if (taggedData != null) {
                readAttributes(taggedData.getItems(), attributes);
            }

        }
    }

    private static CmsAttribute[] readAuthenticatedAttributes(MailAddressList asn1SingerAuthAttributeCollection) {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<CmsAttribute> attributes = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<CmsAttribute>();
        readAttributes(asn1SingerAuthAttributeCollection.getItems(), attributes);
        return (CmsAttribute[]) attributes.toArray(new CmsAttribute[0]);
    }

    /**
     * Signer entries that are not sequences are skipped.
     */
    private static CmsSigner[] readSigners(Asn1Set asn1SignerCollection) {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<CmsSigner> signers = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<CmsSigner>();
        for (Asn1Object obj : asn1SignerCollection.getItems()) {
            Asn1Sequence asn1Signer = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(obj, Asn1Sequence.class);
            if (asn1Signer != null) {
                CmsSigner signer = new CmsSigner();

                // Ignore version
                int index = 1;
                // The version at item 0 is skipped. Item 1 is kept as raw bytes under the serial
                // number, and item 2 is the digest algorithm.
                signer.setSerialNumber(asn1Signer.getItem(index++).getRawData());
                signer.setDigestAlgorithm(readSignerOid(asn1Signer.getItem(index++), OidNames.digestAlgorithmNames));

                // The signer's authenticated and unauthenticated attributes are optional.
                MailAddressList signerAuthAttributeCollection = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(asn1Signer.getItem(index), MailAddressList.class);
                // index moves past the signed attributes only when they are present, so later
                // positions shift: with them, the signature algorithm is item 4; without them, it
                // is item 3.
                if (signerAuthAttributeCollection != null) {
                    signer.setSignedAttributes(readAuthenticatedAttributes(signerAuthAttributeCollection));
                    index++;
                }

                // The signature algorithm is resolved against the PKCS#1 names, not the digest
                // names.
                signer.setSignatureAlgorithm(readSignerOid(asn1Signer.getItem(index++), OidNames.pkcs1AlgorithmNames));

                // The item after the signature algorithm gives the signing-time text only if it is
                // an Asn1String; otherwise the signing time is null.
                Asn1String asn1SigningTime = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(asn1Signer.getItem(index++), Asn1String.class);
                signer.setSigningTime(asn1SigningTime != null ? asn1SigningTime.getStringValue() : null);

                // If the item at this position is not a MailAddressList, the unsigned attributes
                // stay unset.
                MailAddressList unauthAttributeCollection = com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.asType(asn1Signer.getItem(index), MailAddressList.class);
                if (unauthAttributeCollection != null) {
                    signer.setUnsignedAttributes(readAuthenticatedAttributes(unauthAttributeCollection));
                }

                signers.addItem(signer);
            }

        }
        return (CmsSigner[]) signers.toArray(new CmsSigner[0]);
    }

    private static void fillCertificateInfo(CmsCertificate certificate) {
        try {
            com.belvovio.metadata.internal.dotnet.port.ms.System.Security.Cryptography.X509Certificates.X509CertificateReader certificateReader = new com.belvovio.metadata.internal.dotnet.port.ms.System.Security.Cryptography.X509Certificates.X509CertificateReader(certificate.getRawData());
            // notAfter is set before notBefore, so if reading notBefore throws, the certificate
            // keeps only notAfter.
            certificate.setNotAfter(certificateReader.getNotAfter().getDateTime().getValue());
            certificate.setNotBefore(certificateReader.getNotBefore().getDateTime().getValue());
        } catch (RuntimeException e) {
            // certificate may be invalid or corrupted
        }
    }

    /**
     * Stores a summary built from each signer's attributes, keeping only those whose Oid value is
     * a key of x500ShortNames; a kept attribute with short name S and value V contributes "S=V".
     */
    private static void buildSignerSummary(Cms cms) {
        com.belvovio.metadata.internal.c.a.ms.e.m.y signerSummary = new com.belvovio.metadata.internal.c.a.ms.e.m.y();
        for (CmsSigner signer : cms.getSigners()) {
            // The "; " between signers is passed to rw only when signerSummary already has length,
            // so nothing precedes the first signer that contributed text.
            if (signerSummary.getLength() > 0) {
                signerSummary.rw("; ");
            }

            // Signed attributes come first and unsigned ones second, which sets the order of
            // entries within a signer's part.
            com.belvovio.metadata.internal.c.a.ms.e.a.a.l<CmsAttribute> allAttributes = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<CmsAttribute>(com.belvovio.metadata.internal.dotnet.port.ms.System.ArrayBase.asGenericList(signer.getSignedAttributes()));
            allAttributes.addRangeEnumerable(com.belvovio.metadata.internal.dotnet.port.ms.System.ArrayBase.asGenericList(signer.getUnsignedAttributes()));

            Iterator iterator = allAttributes.getItemIterator();
            try {
                while (iterator.hasNext()) {
                    CmsAttribute attribute = (CmsAttribute) iterator.next();
                    // Attributes whose Oid value is not a key of x500ShortNames are left out of
                    // the summary.
                    if (OidNames.x500ShortNames.containsKey(attribute.getOid().getValue())) {
                        if (signerSummary.getLength() > 0) {
                            signerSummary.rw(", ");
                        }

                        signerSummary.rw(com.belvovio.metadata.internal.dotnet.port.ms.System.StringHelper.concatStrings(OidNames.x500ShortNames.get_Item(attribute.getOid().getValue()), "=", attribute.getValue()));
                    }
                }
            } finally {
                if (com.belvovio.metadata.internal.dotnet.port.ms.lang.ValueConverter.isType(iterator, com.belvovio.metadata.internal.dotnet.port.ms.System.IDisposable.class)) {
                    ((com.belvovio.metadata.internal.dotnet.port.ms.System.IDisposable) iterator).dispose();
                }
            }
        }

        cms.setSignatureSummary(signerSummary.toString());
    }
}
