/*
 * Loads a license XML document, verifies its RSA signature over the Data element, and records the
 * resulting mode and expiry in the shared LicenseState. load parses the stream, and parseLicense
 * reads products, serial number and dates only after verifySignature succeeds; LicenseValidator
 * then runs its checks, and the sign of its result selects the mode. verifySignature rebuilds the
 * Data element as fixed-form text encoded as UTF-16LE. It checks that text against a public key
 * picked from built-in moduli by the products' corporation and the signature length.
 * BlacklistChecker reuses findElement and verifySignature.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.coreexceptions.LicenseException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.core.psd.internal.licensing.LicenseManager;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;

class LicenseVerifier extends LicenseChecker {

    private final LicenseValidator validator = new LicenseValidator();
    /**
     * The last verifier whose license parsed and passed its signature check; any failure in load
     * clears it, and getMode treats null as unlicensed.
     */
    private static LicenseChecker current = null;

    /**
     * Folds a validator result into -1, 0 or 1, so adding 1 gives an index from 0 to 2 into
     * LicenseMode.BY_RESULT.
     */
    static int signum(int value) {
        if (value < 0) {
            return -1;
        } else if (value == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int load(InputStream licenseStream) {
        int result = 0;

        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setExpandEntityReferences(false);

            try {
                dbFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            } catch (IllegalArgumentException ex) {
            }
            try {
                dbFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
            } catch (IllegalArgumentException ex) {
            }
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(licenseStream);
            LicenseInfo license = parseLicense(doc);

            // Set before validation, so a nonzero validator result still leaves it set; the mode
            // then comes from BY_RESULT instead.
            current = this;
            result = validator.validate(license);
            // Result 0 gives signum 0 and index 1; result 5 gives signum 1 and index 2.
            LicenseState.getInstance().mode = LicenseMode.BY_RESULT[signum(result) + 1];
            LicenseState.getInstance().licenseExpiry = license.licenseExpiry;
            // Runs only after the new mode and expiry are stored.
            BindingRegistry.rebindAll();
        } catch (Throwable t) {
            current = null;
            result = 5;
        }

        return result;
    }

    @Override
    public LicenseMode getMode() {
        // Evaluation requires both that this verifier has no state, is in evaluation or has passed
        // its expiry, and that LicenseManager also reports evaluation; if either side is licensed
        // the result is Licensed.
        boolean isEvaluationMode = (current == null || LicenseState.getInstance().mode == LicenseMode.Evaluation ||
                LicenseState.getInstance().licenseExpiry.before(new Date())) &&
                (com.belvovio.metadata.internal.imaging.core.psd.internal.licensemode.LicenseMode.Evaluation == LicenseManager.getLicenseMode());

        return (isEvaluationMode ? LicenseMode.Evaluation : LicenseMode.Licensed);
    }

    /**
     * Requires root, Data, Signature and Products in that order. Products are read before
     * verification because they choose the key, and no other field is read until the signature
     * holds. The edition must then be Professional or Enterprise.
     */
    private static LicenseInfo parseLicense(Document doc)
            throws Exception {

        Element licenseEl = doc.getDocumentElement();

        requireElement(licenseEl);

        Element dataEl = findElement(licenseEl, "Data");

        requireElement(dataEl);

        Element signatureEl = findElement(licenseEl, "Signature");

        requireElement(signatureEl);

        Element productsListEl = findElement(dataEl, "Products");

        requireElement(productsListEl);

        NodeList productEls = productsListEl.getElementsByTagName("Product");

        String[] productList = new String[productEls.getLength()];

        for (int i = 0; i < productList.length; i++) {
            productList[i] = productEls.item(i).getFirstChild().getNodeValue();
        }

        if (!verifySignature(dataEl, signatureEl, productList))
            throw new LicenseException("Invalid license signature. Please make sure the license file was not modified.");

        String editionType = getElementText(dataEl, "EditionType");

        if (!"Professional".equals(editionType) && !"Enterprise".equals(editionType))
            throw new LicenseException("Invalid edition type.");

        LicenseInfo result = new LicenseInfo();

        // A missing SerialNumber element yields an empty string, not an error.
        result.serialNumber = getElementText(dataEl, "SerialNumber");
        result.subscriptionExpiry = getElementDate(dataEl, "SubscriptionExpiry");
        result.licenseExpiry = getElementDate(dataEl, "LicenseExpiry");
        result.products = productList;

        return result;
    }

    private static void requireElement(Element el) {
        if (el == null) {
            throw new LicenseException("Invalid license.");
        }
    }

    static boolean verifySignature(Node dataEl, Node signatureEl, String[] productList)
            throws Exception {

        switch (Edition.Professional) {
            case Professional:
                break;

            case Enterprise:
                break;

            default:
                throw new ArgumentException3("Invalid edition type.");
        }

        switch (Edition.Professional) {
            case Professional:
                break;

            case Enterprise:
                break;

            default:
                throw new ArgumentException3("Invalid edition type.");
        }

        // A null data node signs the empty string.
        String licenseData = dataEl != null ? serializeNode(dataEl) : "";
        // The signature covers the UTF-16LE bytes of the rebuilt text, so any change in
        // serializeNode's output breaks every existing license.
        byte[] licenseDataB = licenseData.getBytes("UTF-16LE");
        String licenseSignature = (signatureEl != null) ? signatureEl.getFirstChild().getNodeValue() : "";
        byte[] signature = StringCodec.fromBase64(licenseSignature);

        // The decoded signature's byte length selects both the digest algorithm and the modulus.
        Signature sign = signatureAlgorithm(signature.length);

        PublicKey publicKey = publicKeyFor(productList, signature.length);

        sign.initVerify(publicKey);

        sign.update(licenseDataB);

        return sign.verify(signature);
    }

    /**
     * A 128-byte signature uses SHA1withRSA and a 256-byte one SHA256withRSA; any other length
     * throws.
     */
    private static Signature signatureAlgorithm(int publicKeyLength)
                    throws NoSuchAlgorithmException {

        if (publicKeyLength == 128) {
            return Signature.getInstance("SHA1withRSA");
        } else if (publicKeyLength == 256) {
            return Signature.getInstance("SHA256withRSA");
        } else {
            throw new ArgumentException3(StringFormatter.format("Unexpected public key modulus length: {0}",
                    new Object[]{Integer.valueOf(publicKeyLength)}));
        }
    }

    /**
     * Moduli are keyed by encoded corporation name, each with two Base64 moduli. The products are
     * walked in order, and the first unknown corporation stops the walk, keeping whatever key was
     * already chosen. A later product whose list holds the key already chosen throws; otherwise
     * its choice replaces the key.
     */
    static PublicKey publicKeyFor(String[] productList, int publicKeyLength) throws Exception {

        HashMap<String, List<String>> moduli = new HashMap<String, List<String>>();

        moduli.put("esoasp", Arrays.asList(
                new String[] { "0nRuwNEddXwLfXB7pw66G71MS93gW8mNzJ7vuh3Sf4VAEOBfpxtHLCotymv1PoeukxYe31K441Ivq0Pkvx1yZZG4O1KCv3Omdbs7uqzUB4xXHlOub4VsTODzDJ5MWHqlRCB1HHcGjlyT2sVGiovLt0Grvqw5+QXBuinoBY0suX0=",
                               "3ki45T6C4lt12J5MbKfrADBCZcE8OTefdngc9IDKg+lzCGYLuxJFDt16awhJFnA23sX+kQ4/eZQ5pNAYjc+ZJ0+pWwvQR4h8GJ3eWvecdFs7KSWwNmFXZCSN+sbrxwEjzzns1kIHuLNf5r+Zaggns+8rqXR19RSJBOcuFqVipIHv56lF53Hc+hx+y9URIaadO1W8dkTqgwExyfjnbDOaCBEH0CqUL1YIICS/wIUTEKhM0ZlwEcIcHl8XTHLVx96DMX4bbVajj78L4KzevQc442DX28KGDJTveEB1pSKWsr0d4FTx7wKS36RBnWv5lwsRErtTZb5ciVIG1iIJrp87VQ==" }));

        moduli.put("etadlconho", Arrays.asList(
                new String[]{"qKFqqhFovZvEYCHeD3N8Oy+AuxrOA8cVvIl4u4qIBMQlzejGyXkiTUjoryuzlhlS2bG80FGmFsH+wUKbYiEkW/4zseZCV/Ej/usbu6yHACQKO/SCy3pYw68Pcv901pvywUnoaYCI2ccCG29+XM+FwpFQuiPb2H7YbI/++SQs6Hk=",
                             "x4AOFKpnBWg6cQTctH3H9zUAX0e6ywkSj9dDMKdPMotMl2AnBhkGBd1M2v3f9fl7xglsCp+KdCHBRAPxDqXy0WCbPfSbrv+whO8ZFsT0AVleXEMJ5GmyzObaQPH7offEIxxSwjXsmV9H4xVAZUCiGamd8fEWsd+6KbmMbXDanOoNOAl7HKJziWxylg+PicQF8X29dZrG4Rq9H6Ew8bg7frbqcMh/+8Kozz5xZgctEiQNYgvY6cc9NQai4pzhf34ONal/DT7vobEON+HHOt6jzVMHlzsQ3UdciwziFD9m7QdVhhbbSgKb57V/M7ZV0KbL168nanic34VgeuNg6giuEw==" }));

        String keyId = null;
        // One Base64 exponent shared by every modulus.
        String expNon64 = "AQAB";

        for (String product : productList) {
            String productId = StringCodec.encodeName(StringCodec.corporationOf(product));
            if (!moduli.containsKey(productId)) {
                break;
            }

            List<String> corpModuli = moduli.get(productId);

            if (!StringFormatter.isNullOrEmpty(keyId) && corpModuli.contains(keyId)) {
                throw new ArgumentException3("Unexpected corporate entity");
            } else {
                // 0x80 is 128 bytes: with two moduli, a 128-byte signature takes the first and any
                // other length the second.
                keyId = (corpModuli.size() == 2 && publicKeyLength != 0x80)
                        ? corpModuli.get(1)
                        : corpModuli.get(0);
            }
        }

        // Reached when the first product's corporation is unknown or the list is empty.
        if (keyId == null) {
            throw new ArgumentException3("Unknown corporate entity");
        }

        return buildPublicKey(keyId, expNon64);
    }

    private static String getElementText(Element parent, String name) {
        Element el = findElement(parent, name);
        // A missing element yields "", which callers treat as absent.
        String text = el != null ? el.getFirstChild().getNodeValue() : "";

        return text;
    }

    private static Date getElementDate(Element parent, String name) throws ParseException {
        String dateText = getElementText(parent, name);
        Date result;

        // Dates are parsed as yyyyMMdd; an empty value falls back to the fixed timestamp below
        // rather than failing.
        if (!"".equals(dateText)) {
            result = new SimpleDateFormat("yyyyMMdd").parse(dateText);
        } else {
            result = new Date(4097939199000L);
        }

        return result;
    }

    /**
     * Searches all descendants, not only direct children, and returns the first match in document
     * order.
     */
    static Element findElement(Element parent, String name) {
        NodeList els = parent.getElementsByTagName(name);
        return (els.getLength() > 0) ? (Element) els.item(0) : null;
    }

    /**
     * Writes element tags without attributes. A lone text child is written with &, < and >
     * escaped, while with several children only element children are written, so text between
     * them, whitespace included, is dropped. For example, <Data><A>x&y</A></Data> gives
     * "<Data><A>x&amp;y</A></Data>".
     */
    private static String serializeNode(Node node) {
        StringBuilder sb = new StringBuilder(1024);

        if (node.getNodeType() != Node.ELEMENT_NODE) return sb.toString();

        sb.append("<").append(node.getNodeName()).append(">");

        NodeList nodeList = node.getChildNodes();

        if (nodeList.getLength() == 1) {
            Node n = nodeList.item(0);
            if (n.getNodeType() == Node.TEXT_NODE) {
                String text = n.getNodeValue();
                // '&' is escaped first so the entities added next are not escaped again.
                text = text.replace("&", "&amp;");
                text = text.replace("<", "&lt;");
                text = text.replace(">", "&gt;");
                sb.append(text);
            } else if (n.getNodeType() == Node.ELEMENT_NODE) {
                sb.append(serializeNode(n));
            }
        } else {
            for (int i=0; i < nodeList.getLength(); i++)
                sb.append(serializeNode(nodeList.item(i)));
        }

        sb.append("</").append(node.getNodeName()).append(">");

        return sb.toString();
    }

    private static PublicKey buildPublicKey(String base64ModulusBigEndian, String base64ExpBigEndian)
            throws Exception {

        byte[] expRawBigEndian = StringCodec.fromBase64(base64ExpBigEndian);
        byte[] moduliRawBigEndian = StringCodec.fromBase64(base64ModulusBigEndian);

        // Expecting big endian convention as input, but normalize both EXP and Modulus in the same manner.
        moduliRawBigEndian = removeLeadingMsBytesEqualTo0(moduliRawBigEndian);
        expRawBigEndian = removeLeadingMsBytesEqualTo0(expRawBigEndian);

        // Signum 1 reads the bytes as an unsigned magnitude, so a high first byte does not make
        // the value negative.
        BigInteger moduli = new BigInteger(1, moduliRawBigEndian);
        BigInteger exp = new BigInteger(1, expRawBigEndian);

        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(moduli, exp);
        KeyFactory fact = KeyFactory.getInstance("RSA");
        return fact.generatePublic(keySpec);
    }

    /**
     * Strips leading zero bytes: {0,0,5} moves i to 1, ++i gives 2, and the result is {5}; an
     * all-zero array becomes empty.
     */
    private static byte[] removeLeadingMsBytesEqualTo0(byte[] expRawBigEndian) {
        int i = -1;

        // Remove MS bytes with value 0x00
        while (i < (expRawBigEndian.length - 1)  && expRawBigEndian[i + 1] == 0)
            i++;

        byte[] expBigEndianTrimmed;

        if (++i > 0) {
            expBigEndianTrimmed = new byte[expRawBigEndian.length - i];
            System.arraycopy(expRawBigEndian, i, expBigEndianTrimmed, 0, expBigEndianTrimmed.length);
        } else {
            // With no leading zeros the input array itself is returned.
            expBigEndianTrimmed = expRawBigEndian;
        }

        return expBigEndianTrimmed;
    }
}
