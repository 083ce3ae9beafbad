/*
 * Validates a signed XML license and reports whether one is active. loadLicense parses the license
 * through parseLicense, which checks an RSA signature over the data element's text and reads the
 * products, subject and two dates. It then rejects the license if its subject is on either of two
 * signed resource lists, if none of its products match, or if either date check fails. On success
 * it marks the instance licensed and publishes it in currentInstance, which getStatus reads
 * together with a per-process table and LicenseManager's status code.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver;
import com.belvovio.metadata.internal.mime.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.mime.internal.helpers.ValueConverter;
import com.belvovio.metadata.internal.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.mime.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.mime.internal.xml.XmlElement;
import com.belvovio.metadata.internal.mime.internal.xml.XmlNode;
import com.belvovio.metadata.internal.mime.internal.xml.XmlNodeList;
import com.belvovio.metadata.internal.mime.system.DateTime;
import com.belvovio.metadata.internal.mime.system.collections.generic.Dictionary2;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.exceptions.DecodeException;
import com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.security.java.KeyHelper;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.text.ParseException;
import java.text.SimpleDateFormat;

class License {
    // Static Members
    private static List2<String> blockedSubjects;
    /**
     * Second lazily filled rejection list, loaded the same way but verified only against
     * publicKeyShortAlt.
     */
    private static List2<String> revokedSubjects;
    private static final java.lang.Object syncRoot = new java.lang.Object();

    private String[] licensedProducts;
    private String subjectName;
    /**
     * Filled in place by parseLicense via copyTo; loadLicense requires it to be no earlier than
     * the product release date.
     */
    private DateTime expiryDate = new DateTime();
    /**
     * Filled in place by parseLicense; loadLicense and getStatus both require the current time not
     * to be past it.
     */
    private DateTime licenseExpiryDate = new DateTime();
    /**
     * Set to 1 only at the very end of loadLicense, after every check has passed; getStatus treats
     * any non-zero value as licensed.
     */
    private int licensed = 0;

    /**
     * Licenses keyed by process id; getStatus prefers the entry for the current process over
     * currentInstance.
     */
    private final static Dictionary2<Integer, License> instances = new Dictionary2<Integer, License>();
    private static License currentInstance;
    private static final List2<String> pendingSubjects = new List2<String>();
    private static final java.lang.Object cacheLock = new java.lang.Object();

    private static final String headerName = StringDecoder.decode(new byte[]{});
    private static final NameMapping[] nameMappings;

    static {
        // Pairs of names that mapName checks in array order, so an earlier pair whose source
        // matches wins over any later pair.
        nameMappings = new NameMapping[]{
                new NameMapping(StringHelper.concatStrings(new String[]{headerName, StringDecoder.decode(new byte[]{})}), StringHelper.concatStrings(new String[]{})),
                new NameMapping(StringHelper.concatStrings(new String[]{}), StringHelper.concatStrings(new String[]{})),
                new NameMapping(StringHelper.concatStrings(new String[]{}), StringHelper.concatStrings(new String[]{headerName, StringDecoder.decode(new byte[]{})})),
                new NameMapping(StringHelper.concatStrings(new String[]{}), StringHelper.concatStrings(new String[]{})),
                new NameMapping(StringHelper.concatStrings(new String[]{}), StringHelper.concatStrings(new String[]{}))
        };
    }

    /**
     * The four key strings are chosen by verifySignedData: the short ones for 128-byte signatures,
     * the long ones otherwise, and the Alt pair when hasMatchingEntry finds its marker in the
     * payload.
     */
    private static final String publicKeyShort = StringDecoder.decode(new byte[]{});
    private static final String publicKeyShortAlt = StringDecoder.decode(new byte[]{});
    private static final String publicKeyLong = StringDecoder.decode(new byte[]{});
    private static final String publicKeyLongAlt = StringDecoder.decode(new byte[]{});
    /**
     * indexOf returns an element name's position in this table: parseLicense and loadResourceSet
     * use 0 and 1 for the root's data and signature children, and parseLicense also reads 2, 4, 5
     * and 6 inside the data element.
     */
    private static final KindResolver tagTable = new KindResolver(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

    /**
     * Every failed check throws, so licensed and currentInstance change only when all checks pass;
     * the order runs signature, Guard count, both subject lists, product match, release date, then
     * expiry date.
     */
    final void loadLicense(ByteStream licenseStream) {
        if (licenseStream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        // parseLicense has already filled the fields even when it returns false, but the exception
        // stops the method before any of them is used.
        if (!parseLicense(licenseStream)) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }

        // Reading into locals first means the checks below use one fixed list even if the static
        // field is reassigned meanwhile.
        List2<String> tempBlocked = blockedSubjects;
        if (tempBlocked == null) {
            tempBlocked = loadResourceSet(StringDecoder.decode(new byte[]{}), null);
            blockedSubjects = tempBlocked;
        }
        List2<String> tempRevoked = revokedSubjects;
        if (tempRevoked == null) {
            tempRevoked = loadResourceSet(StringDecoder.decode(new byte[]{}), publicKeyShortAlt);
            revokedSubjects = tempRevoked;
        }

        if (Guard.getCount() > 0) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }
        // Membership is tested with the subject name exactly as parsed, so a license without a
        // subject element checks a null name.
        if (tempBlocked.containsItem(this.subjectName)) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }
        if (tempRevoked.containsItem(this.subjectName)) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }

        boolean licensedByProduct = false;
        // Each product name was already passed through mapName, so comparisons here see the mapped
        // name; both branches accept, and the first accepted product ends the loop.
        for (String product : this.licensedProducts) {
            if (StringHelper.equalsOrdinal(product, StringDecoder.decode(new byte[]{}))
                    || StringHelper.equalsOrdinal(product, StringDecoder.decode(new byte[]{}))
                    || StringHelper.equalsOrdinal(product, StringDecoder.decode(new byte[]{}))
                    || StringHelper.equalsOrdinal(product, StringDecoder.decode(new byte[]{}))
                    || StringHelper.equalsOrdinal(product, StringHelper.concat(LicenseConstants.vendorName, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{})))
                    || StringHelper.equalsOrdinal(product, StringHelper.concat(LicenseConstants.vendorName, LicenseConstants.productName, StringDecoder.decode(new byte[]{})))) {
                licensedByProduct = true;
                break;
            } else if (StringHelper.equalsOrdinal(product, StringDecoder.decode(new byte[]{}))
                    || StringHelper.equalsOrdinal(product, StringDecoder.decode(new byte[]{}))
                    || StringHelper.equalsOrdinal(product, LicenseConstants.productName)
                    || StringHelper.equalsOrdinal(product, LicenseConstants.vendorName)
                    || StringHelper.equalsOrdinal(product, StringDecoder.decode(new byte[]{}))) {
                licensedByProduct = true;
                break;
            }
        }
        if (!licensedByProduct) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }
        DateTime tempReleaseDate = null;
        try {
            // The constant release date is parsed with a fixed pattern; a parse failure is
            // reported as an InvalidOperationException instead of a ParseException.
            tempReleaseDate = DateTime.fromDate(new SimpleDateFormat(StringDecoder.decode(new byte[]{})).parse(LicenseConstants.getReleaseDate));
        } catch (ParseException e) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }
        // Rejects a license whose expiryDate is earlier than the release date; for example, an
        // expiry a month before release throws, and the message formats both dates with the
        // invariant culture.
        if (DateTime.isLater(tempReleaseDate, expiryDate)) {
            throw new InvalidOperationException(StringHelper.format(StringHelper.concatStrings(new String[]{}), new Object[]{this.expiryDate.toString(StringDecoder.decode(new byte[]{}), CultureInfo.getInvariantCulture()), tempReleaseDate.toString(StringDecoder.decode(new byte[]{}), CultureInfo.getInvariantCulture())}));
        }
        if (DateTime.isLater(DateTime.getNow(), this.licenseExpiryDate)) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }

        this.licensed = 1;
        // Published only after licensed is set, so getStatus, reading currentInstance, finds a
        // licensed instance.
        currentInstance = this;
    }

    /**
     * Returns only the signature result; the product, subject and date fields are filled whether
     * or not the signature is valid, and a missing data or signature element is passed to verify
     * as an empty string.
     */
    private boolean parseLicense(ByteStream source) {
        XmlDocument doc = new XmlDocument();
        doc.load(source);
        XmlElement root = doc.getRoot();

        XmlElement dataElem = null;
        XmlElement sigElem = null;

        // Only direct children of the root are examined; if a tag occurs twice, the last one seen
        // wins.
        for (XmlNode node = root.firstChild(); node != null; node = node.nextSibling()) {
            switch (tagTable.indexOf(node.getName())) {
                case 0:
                    dataElem = (XmlElement) node;
                    break;
                case 1:
                    sigElem = (XmlElement) node;
                    break;
            }
        }

        boolean signatureValid = verify(
                dataElem != null ? dataElem.getText() : "",
                sigElem != null ? sigElem.getValue() : ""
        );

        String expiryVal = null;
        String licenseExpiryVal = null;

        if (dataElem != null) {
            for (XmlNode child = dataElem.firstChild(); child != null; child = child.nextSibling()) {
                switch (tagTable.indexOf(child.getName())) {
                    case 2:
                        XmlNodeList products = ((XmlElement) child).getElements(StringDecoder.decode(new byte[]{}));
                        // Array length equals the number of matching child elements, and each
                        // value is stored after mapName, in document order.
                        licensedProducts = new String[products.getCount()];
                        for (int i = 0; i < products.getCount(); i++) {
                            licensedProducts[i] = mapName(products.get(i).getValue());
                        }
                        break;
                    case 4:
                        subjectName = child.getValue();
                        break;
                    case 5:
                        expiryVal = child.getValue();
                        break;
                    case 6:
                        licenseExpiryVal = child.getValue();
                        break;
                }
            }
        }

        (StringHelper.isNullOrEmpty(expiryVal) ? DateTime.empty :
                DateTime.parse(expiryVal, StringDecoder.decode(new byte[]{}), CultureInfo.getInvariantCulture()))
                .copyTo(expiryDate);

        (StringHelper.isNullOrEmpty(licenseExpiryVal) ? DateTime.empty :
                DateTime.parse(licenseExpiryVal, StringDecoder.decode(new byte[]{}), CultureInfo.getInvariantCulture()))
                .copyTo(licenseExpiryDate);

        return signatureValid;
    }

    /**
     * A null key makes verifySignedData choose the key itself.
     */
    private static boolean verify(String data, String signatureBase64) {
        return verifySignedData(data, signatureBase64, null);
    }

    private static boolean verifySignedData(String payload, String sigBase64, String keyBase64) {
        // The payload is signed as bytes in the Unicode encoding, so the same text in another
        // encoding would not verify.
        byte[] msgBytes = Encoding.getUnicode().getBytes(payload);
        byte[] sigBytes;
        try {
            sigBytes = ValueConverter.base64ToBytes(sigBase64);
        } catch (DecodeException ex) {
            // A signature that is not valid Base64 becomes an empty array, which cannot verify, so
            // the method returns false instead of throwing.
            sigBytes = new byte[0];
        }
        if (keyBase64 == null) {
            // Worked choice: a 256-byte signature over a payload with no marker picks
            // publicKeyLong; a 128-byte one with the marker picks publicKeyShortAlt.
            if (hasMatchingEntry(payload)) {
                keyBase64 = sigBytes.length == 128 ? publicKeyShortAlt : publicKeyLongAlt;
            } else {
                keyBase64 = sigBytes.length == 128 ? publicKeyShort : publicKeyLong;
            }
        }
        return verifyRsaSignature(msgBytes, sigBytes, keyBase64);
    }

    /**
     * The algorithm name comes from the decoded key length, 128 or 256 bytes; any exception raised
     * while loading the key or verifying yields false.
     */
    private static boolean verifyRsaSignature(byte[] message, byte[] signature, String publicKeyBase64) {
        String algorithm = StringDecoder.decode(new byte[]{});
        byte[] keyBytes = ValueConverter.base64ToBytes(publicKeyBase64);
        try {
            Signature sig;
            if (keyBytes.length == 128) {
                sig = Signature.getInstance(StringDecoder.decode(new byte[]{}));
            } else if (keyBytes.length == 256) {
                sig = Signature.getInstance(StringDecoder.decode(new byte[]{}));
            } else {
                throw new InvalidOperationException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(keyBytes.length)}));
            }
            PublicKey key = KeyHelper.loadPublicKey(publicKeyBase64, algorithm);
            sig.initVerify(key);
            sig.update(message);
            return sig.verify(signature);
        } catch (java.lang.Exception ex) {
            return false;
        }
    }

    /**
     * Returns true if any selected element has a non-empty value containing the marker string; an
     * empty payload, for which parseXml returns null, gives false.
     */
    private static boolean hasMatchingEntry(String xmlData) {
        Iterable elements = parseXml(xmlData);
        if (elements == null) {
            return false;
        }
        for (XmlNode element : (Iterable<XmlNode>) elements) {
            String val = element.getValue();
            if (!StringHelper.isNullOrEmpty(val) && StringHelper.containsString(val, StringDecoder.decode(new byte[]{}))) {
                return true;
            }
        }
        return false;
    }

    private static XmlNodeList parseXml(String xml) {
        if (StringHelper.isNullOrEmpty(xml)) {
            return null;
        }
        XmlDocument doc = new XmlDocument();
        doc.parse(xml);
        return doc.selectElements(StringDecoder.decode(new byte[]{}));
    }

    // Returns 1 when a valid license is active, otherwise 0.
    static int getStatus() {
        switch (0) {
            case 0:
                {
                    StringDecoder.decode(new byte[]{});
                    break;
                }
            case 1:
                {
                    StringDecoder.decode(new byte[]{});
                    break;
                }
            default:
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }
        String text;
        switch (0) {
            case 0:
                text = StringDecoder.decode(new byte[]{});
                break;
            case 1:
                text = StringDecoder.decode(new byte[]{});
                break;
            default:
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }

        License instance = currentInstance;
        int procId = ProcessInfo.getProcessId();

        synchronized (instances) {
            if (instances.containsKey(procId)) {
                instance = instances.get_Item(procId);
            }
        }

        // instance decides the licensed flag, but the expiry date is read from currentInstance.
        boolean localStatus = instance != null && instance.licensed != 0
                && !DateTime.isEarlier(currentInstance.licenseExpiryDate, DateTime.getNow());

        // Trace: a valid local license gives status 0 and a return of 1; no local license and a
        // status code of 0 give status 1 and a return of 0.
        int status = localStatus || LicenseManager.getStatusCode() != 0 ? 0 : 1;
        String textCopy = text;
        return status != 0 ? 0 : 1;
    }

    /**
     * The comparison is ordinal and exact; a name that matches no source is returned unchanged.
     */
    private static String mapName(String originalName) {
        for (int i = 0; i < nameMappings.length; i++) {
            if (StringHelper.equalsOrdinal(originalName, nameMappings[i].source)) {
                return nameMappings[i].target;
            }
        }
        return originalName;
    }

    /**
     * Each child of the signed data element contributes its value in document order, and
     * duplicates are kept. A missing resource or a bad signature throws instead of returning an
     * empty list. A null verificationKey lets verifySignedData choose the key.
     */
    static List2<String> loadResourceSet(String resourceName, String verificationKey) {
        // Looked up relative to LicenseResources' class, so the resource must sit beside that
        // class unless the name is absolute.
        InputStream resourceStream = LicenseResources.class.getResourceAsStream(resourceName);

        if (resourceStream == null) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }

        ByteStream stream = ByteStream.fromInputStream(resourceStream);
        try {
            XmlDocument doc = new XmlDocument();
            doc.load(stream);
            XmlElement root = doc.getRoot();

            XmlElement dataElem = null;
            XmlNode sigElem = null;

            for (XmlNode node = root.firstChild(); node != null; node = node.nextSibling()) {
                switch (tagTable.indexOf(node.getName())) {
                    case 0:
                        dataElem = (XmlElement) node;
                        break;
                    case 1:
                        sigElem = (XmlElement) node;
                        break;
                }
            }

            // With no data element the empty payload is checked; the outcome then depends only on
            // whether the signature verifies over empty text.
            boolean valid = verifySignedData(
                    dataElem != null ? dataElem.getText() : "",
                    sigElem != null ? sigElem.getValue() : "",
                    verificationKey
            );

            if (!valid) {
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
            }

            List2<String> results = new List2<String>();
            if (dataElem != null) {
                for (XmlNode child = dataElem.firstChild(); child != null; child = child.nextSibling()) {
                    results.addItem(child.getValue());
                }
            }
            return results;
        } finally {
            // Closes the stream on both the normal and the throwing path, including the signature
            // failure above.
            stream.close();
        }
    }
}
