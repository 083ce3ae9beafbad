/*
 * Loads a signed XML license and records the outcome in the shared License2 instance and the
 * static current field. resolveId finds the file and readVersion parses it, verifies the RSA
 * signature of the Data element with a public key picked from the Product entries, checks the
 * edition and passes the extracted LicenseData to the loader. StateFlusher.flush is called after
 * current is set, and after reset or an empty path clears it. getStatus combines current, the
 * stored status and expiry, and the global license mode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensecheck.LicenseModeProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensemode.LicenseMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.ResourceStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidDataException2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * current is static and so shared across instances; getStatus only tests it for null, while the
 * loader belongs to each instance.
 */
class LicenseVerifier extends MetadataProvider {
    private final LicenseLoader loader = new LicenseLoader();
    private static MetadataProvider current = null;
    /**
     * Stands in for a missing or empty date element in getElementDate.
     */
    private static final long NEVER_EXPIRES_MILLIS = 253402300799999L;

    @Override
    public void reset() {
        LicenseVerifier.current = null;
        // Set flag indicating there is no valid license applied
        License2.getInstance().setStatus(LicenseState.Evaluation);

        // Flush static state
        StateFlusher.flush();
    }

    /**
     * Returns 0 only when a license was read and the loader returned 0, and only then is the
     * status set to Licensed; an empty path also leaves result at 0 but voidLicense forces
     * Evaluation. Exceptions from finding or closing the file are rethrown as
     * InvalidDataException2 carrying only the message.
     */
    @Override
    public int resolveId(String filePath, Class<?> referencedType) {
        int result = 0;
        boolean voidLicense = false;
        try {
            // A null path throws NullPointerException here, which the catch below turns into
            // InvalidDataException2.
            if (!filePath.isEmpty()) {
                InputStream inputStream = findLicenseStream(filePath, referencedType);
                try {
                    result = readVersion(inputStream);
                } finally {
                    inputStream.close();
                }
            } else {
                LicenseVerifier.current = null;
                voidLicense = true;
                // Flush static state
                StateFlusher.flush();
            }
        } catch (Throwable ex) {
            throw new InvalidDataException2(ex.getMessage());
        }
        if (result != 0 || voidLicense) {
            // Set flag indicating there is no valid license applied
            License2.getInstance().setStatus(LicenseState.Evaluation);
        } else {
            // Set flag indicating there is valid license applied
            License2.getInstance().setStatus(LicenseState.Licensed);
        }
        return result;
    }

    /**
     * Maps any int to -1, 0 or 1, so that signum(result) + 1 in readVersion is 0, 1 or 2.
     */
    static int signum(int i) {
        return i < 0 ? -1 : (i == 0 ? 0 : 1);
    }

    /**
     * current is set before the loader runs. The status comes from the sign of the loader's
     * result: -3 gives index 0, 0 gives 1 and 7 gives 2. Any throwable from parsing, signature
     * checking or loading clears current and returns 5 without changing the stored status; the
     * caller closes the stream.
     */
    @Override
    public int readVersion(InputStream inputStream) {
        try {
            MetadataProvider.LicenseData values = parseLicense(ResourceStreams.getDocumentBuilder().parse(inputStream));
            LicenseVerifier.current = this;
            int result = loader.load(values);
            StateFlusher.flush();
            License2.getInstance().status = LicenseState.byResult[signum(result) + 1];
            License2.getInstance().expiry = values.expires;
            return result;
        } catch (Throwable ex) {
            LicenseVerifier.current = null;
            return 5;
        }
    }

    /**
     * Marks this verifier as current and licensed without reading any file, with an expiry one
     * year after the present time.
     */
    void init() {
        LicenseVerifier.current = this;
        StateFlusher.flush();
        License2.getInstance().status = LicenseState.Licensed;
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.add(java.util.Calendar.YEAR, 1);
        License2.getInstance().expiry = calendar.getTime();
    }


    /**
     * && binds tighter than ||, so any mode other than EVALUATION gives Licensed on its own.
     * Otherwise a verifier must be current, the status must not be Evaluation and the expiry must
     * not be before now.
     */
    @Override
    public LicenseState getStatus() {
        return LicenseVerifier.current != null && License2.getInstance().status != LicenseState.Evaluation &&
                !(License2.getInstance().expiry.before(new java.util.Date()))
                ||
                LicenseModeProvider.getMode() != LicenseMode.EVALUATION
                ? LicenseState.Licensed
                : LicenseState.Evaluation;
    }

    /**
     * findElement searches all descendants, so Data, Signature and Products need not be direct
     * children. The Product texts are collected first because they choose the key for the
     * signature check. SubscriptionExpiry fills issued and LicenseExpiry fills expires.
     */
    private static MetadataProvider.LicenseData parseLicense(Document document) throws Exception {
        Element rootElement = document.getDocumentElement();
        requireElement(rootElement);
        Element data = findElement(rootElement, "Data");
        requireElement(data);
        Element signature = findElement(rootElement, "Signature");
        requireElement(signature);
        Element productsElement = findElement(data, "Products");
        requireElement(productsElement);

        NodeList products = productsElement.getElementsByTagName("Product");
        String[] productValues = new String[products.getLength()];
        for (int i = 0; i < productValues.length; i++) {
            // A Product with no child node makes getFirstChild return null, and the resulting
            // NullPointerException fails the whole parse.
            productValues[i] = products.item(i).getFirstChild().getNodeValue();
        }

        if (!verifySignature(data, signature, productValues)) {
            throw new SimpleList("Invalid license signature. Please make sure the license file was not modified.");
        }

        // Check edition type
        String editionType = getElementText(data, "EditionType");
        // Only these two exact strings pass; a missing EditionType yields an empty string and is
        // rejected.
        if (!"Professional".equals(editionType) && !"Enterprise".equals(editionType)) {
            throw new SimpleList("Invalid edition type.");
        }
        MetadataProvider.LicenseData licenseData = new MetadataProvider.LicenseData();
        licenseData.text = getElementText(data, "SerialNumber");
        licenseData.issued = getElementDate(data, "SubscriptionExpiry");
        licenseData.expires = getElementDate(data, "LicenseExpiry");
        licenseData.values = productValues;
        return licenseData;
    }

    private static void requireElement(Element element) {
        if (element == null) {
            throw new SimpleList("Invalid license.");
        }
    }


    static boolean verifySignature(Node data, Node signature, String[] products) throws Exception {
        // Edition verification
        LicenseEdition edition = LicenseEdition.Professional;
        EditionType editingType = EditionType.Professional;
        String digestHashAlgorithm;
        switch (editingType) {
            case Professional:
                digestHashAlgorithm = "Professional";
                break;
            case Enterprise:
                digestHashAlgorithm = "Enterprise";
                break;
            default:
                throw new IllegalStateException("Invalid edition type.");
        }

        EditionType editionType = EditionType.Professional;
        String signatureTypeName;
        switch (editionType) {
            case Professional:
                signatureTypeName = "Professional";
                break;
            case Enterprise:
                signatureTypeName = "Enterprise";
                break;
            default:
                throw new IllegalStateException("Invalid edition type.");
        }

        // The signed bytes are the UTF-16LE encoding of the text rebuilt by serializeNode, not the
        // raw bytes of the file.
        byte[] dataBytes = (data != null ? serializeNode(data) : "").getBytes("UTF-16LE");
        // The decoded signature length selects both the hash algorithm and which entry of a
        // product's key list is used.
        byte[] signatureBytes = IoUtils.toBytes(signature != null ? signature.getFirstChild().getNodeValue() : "");
        Signature algorithm = getSignatureAlgorithm(signatureBytes.length);
        algorithm.initVerify(getPublicKey(products, signatureBytes.length));
        algorithm.update(dataBytes);
        return algorithm.verify(signatureBytes);
    }

    /**
     * A 128-byte signature means SHA1withRSA and 256 means SHA256withRSA; any other length throws,
     * and readVersion treats that as a failure.
     */
    private static Signature getSignatureAlgorithm(int signatureLength) throws NoSuchAlgorithmException {
        if (signatureLength == 128) {
            return Signature.getInstance("SHA1withRSA");
        } else if (signatureLength == 256) {
            return Signature.getInstance("SHA256withRSA");
        }
        throw new InvalidOperationException(StringHelper.format("Unexpected public key modulus length: {0}",
                new Object[]{signatureLength}));
    }

    /**
     * Each product name is reduced with firstSegment and swapHalves and then looked up in the
     * table. The first product with no entry stops the loop and keeps whatever earlier products
     * chose. A later product whose list holds the modulus already chosen throws, and if no product
     * matches it throws as well.
     */
    static PublicKey getPublicKey(String[] products, int signatureLength) throws Exception {
        Map<String, List<String>> validSerialNumbers = new HashMap<>();
        validSerialNumbers.put("esoasp", Arrays.asList("0nRuwNEddXwLfXB7pw66G71MS93gW8mNzJ7vuh3Sf4VAEOBfpxtHLCotymv1PoeukxYe31K441Ivq0Pkvx1yZZG4O1KCv3Omdbs7uqzUB4xXHlOub4VsTODzDJ5MWHqlRCB1HHcGjlyT2sVGiovLt0Grvqw5+QXBuinoBY0suX0=",
                "3ki45T6C4lt12J5MbKfrADBCZcE8OTefdngc9IDKg+lzCGYLuxJFDt16awhJFnA23sX+kQ4/eZQ5pNAYjc+ZJ0+pWwvQR4h8GJ3eWvecdFs7KSWwNmFXZCSN+sbrxwEjzzns1kIHuLNf5r+Zaggns+8rqXR19RSJBOcuFqVipIHv56lF53Hc+hx+y9URIaadO1W8dkTqgwExyfjnbDOaCBEH0CqUL1YIICS/wIUTEKhM0ZlwEcIcHl8XTHLVx96DMX4bbVajj78L4KzevQc442DX28KGDJTveEB1pSKWsr0d4FTx7wKS36RBnWv5lwsRErtTZb5ciVIG1iIJrp87VQ=="));

        validSerialNumbers.put("etadlconho", Arrays.asList("qKFqqhFovZvEYCHeD3N8Oy+AuxrOA8cVvIl4u4qIBMQlzejGyXkiTUjoryuzlhlS2bG80FGmFsH+wUKbYiEkW/4zseZCV/Ej/usbu6yHACQKO/SCy3pYw68Pcv901pvywUnoaYCI2ccCG29+XM+FwpFQuiPb2H7YbI/++SQs6Hk=",
                "x4AOFKpnBWg6cQTctH3H9zUAX0e6ywkSj9dDMKdPMotMl2AnBhkGBd1M2v3f9fl7xglsCp+KdCHBRAPxDqXy0WCbPfSbrv+whO8ZFsT0AVleXEMJ5GmyzObaQPH7offEIxxSwjXsmV9H4xVAZUCiGamd8fEWsd+6KbmMbXDanOoNOAl7HKJziWxylg+PicQF8X29dZrG4Rq9H6Ew8bg7frbqcMh/+8Kozz5xZgctEiQNYgvY6cc9NQai4pzhf34ONal/DT7vobEON+HHOt6jzVMHlzsQ3UdciwziFD9m7QdVhhbbSgKb57V/M7ZV0KbL168nanic34VgeuNg6giuEw=="));

        String serialNumber = null;
        String exponent = "AQAB";
        for (String product : products) {
            String serialIndex = IoUtils.swapHalves(IoUtils.firstSegment(product));

            if (!validSerialNumbers.containsKey(serialIndex)) {
                break;
            }

            List<String> productSerialNumbers = validSerialNumbers.get(serialIndex);
            if (!StringHelper.isNullOrEmpty(serialNumber) && productSerialNumbers.contains(serialNumber)) {
                throw new InvalidOperationException("Unexpected corporate entity");
            }

            // With a two-entry list, a 256-byte signature picks index 1 and a 128-byte one picks
            // index 0; a one-entry list always gives index 0, and each later match overwrites the
            // choice.
            serialNumber = productSerialNumbers.size() == 2 && signatureLength != 128
                    ? productSerialNumbers.get(1) : productSerialNumbers.get(0);
        }

        if (serialNumber == null) {
            throw new InvalidOperationException("Unknown corporate entity");
        }
        return buildPublicKey(serialNumber, exponent);
    }

    /**
     * Tries the name as given, then under the path IoUtils.getPackagePath returns for this class,
     * then under the one for referencedType; the first existing file is opened.
     */
    private InputStream findLicenseStream(String name, Class<?> referencedType) throws FileNotFoundException {
        File licenseFile = new File(name);
        if (licenseFile.exists()) {
            return IoUtils.openBuffered(licenseFile);
        }

        String thisPath = IoUtils.getPackagePath(this.getClass());
        licenseFile = new File(thisPath, name);
        if (licenseFile.exists()) {
            return IoUtils.openBuffered(licenseFile);
        }

        if (referencedType != null) {
            String compiledPath = IoUtils.getPackagePath(referencedType);
            licenseFile = new File(compiledPath, name);
            if (licenseFile.exists()) {
                return IoUtils.openBuffered(licenseFile);
            }
        }

        throw new InvalidOperationException("Cannot find license '" + name + "'.");
    }

    /**
     * A missing element gives an empty string; an element with no child node throws
     * NullPointerException.
     */
    private static String getElementText(Element parent, String tag) {
        Element element = findElement(parent, tag);
        return element != null ? element.getFirstChild().getNodeValue() : "";
    }

    /**
     * Parses yyyyMMdd text such as 20301231 in the default time zone. SimpleDateFormat is lenient
     * by default, so out-of-range fields roll over instead of failing.
     */
    private static Date getElementDate(Element parent, String tag) throws ParseException {
        String dateStr = getElementText(parent, tag);
        return !"".equals(dateStr)
                ? new SimpleDateFormat("yyyyMMdd").parse(dateStr)
                : new Date(NEVER_EXPIRES_MILLIS);
    }

    /**
     * Returns the first match in document order among all descendants, not just among direct
     * children.
     */
    static Element findElement(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    /**
     * Rebuilds an element as an opening and closing tag with no attributes. With several children,
     * each is serialized in turn, and whitespace text or comments add nothing: <A> <B/> </A>
     * becomes <A><B></B></A>. A lone text child is escaped, so x&y becomes x&amp;y.
     */
    private static String serializeNode(Node node) {
        StringBuilder result = new StringBuilder(1024);

        if (node.getNodeType() == Node.ELEMENT_NODE) {
            result.append("<").append(node.getNodeName()).append(">");
            NodeList children = node.getChildNodes();

            if (children.getLength() == 1) {
                Node firstChild = children.item(0);
                if (firstChild.getNodeType() == Node.TEXT_NODE) {
                    // & is replaced first so the ampersands added for &lt; and &gt; are not
                    // escaped a second time.
                    result.append(firstChild.getNodeValue()
                            .replace("&", "&amp;")
                            .replace("<", "&lt;")
                            .replace(">", "&gt;"));
                } else if (firstChild.getNodeType() == Node.ELEMENT_NODE) {
                    result.append(serializeNode(firstChild));
                }
            } else {
                for (int i = 0; i < children.getLength(); i++) {
                    result.append(serializeNode(children.item(i)));
                }
            }

            result.append("</").append(node.getNodeName()).append(">");
        }

        return result.toString();
    }

    private static PublicKey buildPublicKey(String serialNumber, String exponentBase64) throws Exception {
        // Convert encoded strings to byte arrays
        byte[] serialNumberBytes = IoUtils.toBytes(serialNumber);
        byte[] exponentBytes = IoUtils.toBytes(exponentBase64);

        // RSAPublicKeySpec() constructor expects unsigned, nonnegative integers
        // This conversion strips the leading zeros byte, if any
        byte[] strippedSerialNumberBytes = stripLeadingZeros(serialNumberBytes);
        byte[] strippedExponentBytes = stripLeadingZeros(exponentBytes);
        BigInteger serialNumberValue = new BigInteger(1, strippedSerialNumberBytes);
        BigInteger exponentValue = new BigInteger(1, strippedExponentBytes);

        // The chosen table entry becomes the RSA modulus and exponentBase64 the public exponent.
        RSAPublicKeySpec rsaKeySpec = new RSAPublicKeySpec(serialNumberValue, exponentValue);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(rsaKeySpec);
    }

    /**
     * leadingZeroIndex ends at the last zero of the leading run, or at -1 when the first byte is
     * nonzero: {0,0,5} gives 1 and returns {5}. An all-zero array returns an empty array, and when
     * nothing is stripped the input array itself is returned.
     */
    private static byte[] stripLeadingZeros(byte[] bytes) {
        int leadingZeroIndex = -1;
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] != 0) {
                break;
            }
            leadingZeroIndex = i;
        }

        byte[] strippedBytes = bytes;
        if (leadingZeroIndex + 1 > 0) {
            strippedBytes = new byte[bytes.length - (leadingZeroIndex + 1)];
            System.arraycopy(bytes, leadingZeroIndex + 1, strippedBytes, 0, strippedBytes.length);
        }
        return strippedBytes;
    }
}
