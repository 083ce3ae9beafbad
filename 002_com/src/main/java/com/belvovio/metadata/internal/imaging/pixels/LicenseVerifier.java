/*
 * Reads an XML license from a stream, checks its signature with RSA public keys chosen from the
 * listed products, and records the result in a shared static field and on the Image2 singleton.
 * readLicense parses the DOM. parseLicense pulls out the Data, Signature and Products elements and
 * tries verifyProductSignature first, then verifySignature with a key from getPublicKey. The
 * validator's result then selects the license type. getType later combines that stored type, the
 * expiry date and the static current field to report Evaluation or Licensed. Any failure while
 * reading clears current and makes readLicense return 5.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.imaging.api.core.coreexceptions.LicenseException;
import com.belvovio.metadata.internal.imaging.api.core.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.api.core.internal.environment.RuntimeMode;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.api.core.internal.licensing.AccessGuard;
import com.belvovio.metadata.internal.imaging.api.core.internal.licensing.ProductRegistry;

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
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class LicenseVerifier extends LicenseBase
{
    private final LicenseValidator validator = new LicenseValidator();

    /**
     * Shared by all instances; set to the reading instance during readLicense, and reset to null
     * on failure or when the product compatibility is nonzero. getType treats null as Evaluation.
     */
    private static LicenseBase current = null;

    // Sign of the value: -1, 0 or 1
    static int signum(int value)
    {
        // Used to turn the validator's result into an index: for example, -7 gives -1, which
        // becomes index 0 after the +1 in readLicense.
        if (value < 0) return -1;
        if (value == 0) return 0;
        return 1;
    }

    @Override
    public int readLicense(InputStream stream)
    {
        int result;
        try
        {
            LicenseData license;

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            // These attributes may not be supported by every parser implementation; the
            // IllegalArgumentException is swallowed and parsing goes on without that setting.
            try { factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, ""); } catch (IllegalArgumentException ex) {}
            try { factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, ""); } catch (IllegalArgumentException ex) {}
            // Using factory get an instance of document builder
            DocumentBuilder db = factory.newDocumentBuilder();
            // parse using builder to get DOM representation of the XML file
            Document doc = db.parse(stream);
            license = parseLicense(doc);

            // Assigned before validation runs; the compatibility check below may clear it again.
            current = this;

            result = this.validator.validate(license);

            // Negative, zero and positive results map to indexes 0, 1 and 2 of resultTypes.
            Image2.getInstance().licenseType = Component.resultTypes[signum(result) + 1];

            // A nonzero compatibility value leaves current null, so getType reports Evaluation;
            // AccessGuard is enabled only on the zero path.
            if (license.productCompatibility != 0)
                current = null;
            else
                AccessGuard.setEnabled(true);

            Image2.getInstance().licenseExpiry = license.licenseExpiry;

            LicenseCallbacks.notifyChanged();
        }
        catch (Throwable ex)
        {
            // Catches every Throwable, including errors from parsing, signature checks and
            // validation; none of them is rethrown, and each ends with current cleared, the guard
            // enabled and the result 5.
            current = null;
            AccessGuard.setEnabled(true);
            result = 5;
        }

        return result;
    }

    /// For internal use only.
    @Override
    public Component getType()
    {
        // Evaluation is chosen when no license is current, the stored type is Evaluation, or the
        // expiry date is already past; runtime mode 1 then overrides this and yields Licensed.
        boolean hasLicense = current == null || Image2.getInstance().licenseType == Component.Evaluation || Image2.getInstance().licenseExpiry.before(new Date());
        if (RuntimeMode.getMode() == 1)
            hasLicense = false;

        return hasLicense ? Component.Evaluation : Component.Licensed;
    }

    /**
     * Each required element is the first descendant with that tag name at any depth, and a missing
     * one throws LicenseException through requireElement.
     */
    private static LicenseData parseLicense(Document document) throws Exception
    {
        Element root = document.getDocumentElement();
        requireElement(root);

        Element dataElement = findElement(root, "Data"); //NON-NLS
        requireElement(dataElement);
        Element signatureElement = findElement(root, "Signature"); //NON-NLS
        requireElement(signatureElement);

        Element productsElement = findElement(dataElement, "Products"); //NON-NLS
        requireElement(productsElement);

        NodeList productList = productsElement.getElementsByTagName("Product"); //NON-NLS
        String[] products = new String[productList.getLength()];
        for (int i = 0; i < products.length; i++)
        {
            // An empty Product element has no first child, so this throws NullPointerException,
            // which readLicense's catch turns into result 5.
            products[i] = productList.item(i).getFirstChild().getNodeValue();
        }

        int[] productCompatibilityWithPublicKey = new int[1];
        // The product-key check runs first; only if it returns false does the fallback signature
        // check run, and failing both throws LicenseException.
        if (verifyProductSignature(dataElement, signatureElement, products, productCompatibilityWithPublicKey))
        {
            // OK
        }
        else if (!verifySignature(dataElement, signatureElement, products))
        {
            throw new LicenseException("Invalid license signature. Please make sure the license file was not modified."); //NON-NLS
        }

        String editionType = getElementText(dataElement, "EditionType"); //NON-NLS
        // The text must match one of the two names exactly; a missing EditionType element yields
        // "" and is rejected.
        if (!("Professional".equals(editionType) || "Enterprise".equals(editionType)))
        {
            throw new LicenseException("Invalid edition type."); //NON-NLS
        }

        LicenseData result = new LicenseData();
        result.serialNumber = getElementText(dataElement, "SerialNumber"); //NON-NLS
        result.subscriptionExpiry = getElementDate(dataElement, "SubscriptionExpiry");
        result.licenseExpiry = getElementDate(dataElement, "LicenseExpiry");
        result.products = products;
        // Holds whatever verifyProductSignature wrote, which is set even when that check returned
        // false and the fallback verified the signature instead.
        result.productCompatibility = productCompatibilityWithPublicKey[0];
        return result;
    }

    private static void requireElement(Element element)
    {
        if (element == null)
            throw new LicenseException("Invalid license."); //NON-NLS
    }

    static boolean verifySignature(Node data, Node signature, String[] products) throws Exception
    {
        EditionType editionType = EditionType.Professional;
        switch (editionType)
        {
            case Professional: editionType = EditionType.Professional; break;
            case Enterprise: editionType = EditionType.Enterprise; break;
            default: throw new ArgumentException3("Invalid edition type."); //NON-NLS
        }

        String editionTypeStr;
        switch (editionType)
        {
            case Professional: editionTypeStr = "Professional"; break;
            case Enterprise: editionTypeStr = "Enterprise"; break;
            default: throw new ArgumentException3("Invalid edition type."); //NON-NLS
        }

        // The bytes checked are the UTF-16LE form of serializeNode's rebuilt text, so whitespace
        // and attributes in the file don't affect the result.
        byte[] input = (data != null ? serializeNode(data) : "").getBytes("UTF-16LE");
        byte[] sign = Bitstream.decodeBase64(signature != null ? signature.getFirstChild().getNodeValue() : "");

        // The decoded signature's byte length stands in for the RSA modulus size: 128 selects
        // SHA1withRSA and 256 selects SHA256withRSA, and the same length picks the key.
        Signature verifier = getSignatureAlgorithm(sign.length);
        verifier.initVerify(getPublicKey(products, sign.length));
        verifier.update(input);
        return verifier.verify(sign);
    }

    /**
     * Walks the products in order and stops at the first one the registry doesn't know; each known
     * product sets the embedded modulus and overwrites the compatibility value. If the first
     * product is unknown, modulus stays null and the method returns false without checking the
     * signature.
     */
    private static boolean verifyProductSignature(Node data, Node signature, String[] products, int[] productCompatibilityWithPublicKey) throws Exception
    {
        // Reset first, so callers see 0 whenever no product is known.
        productCompatibilityWithPublicKey[0] = 0;
        String modulus = null;
        String exponent = "AQAB";
        for (String s : products)
        {
            if ( !ProductRegistry.isKnown(s))
                break;
            modulus = "ygKHksuO1T0qPomvHldHM/99ctgLrCTTouuIX7+awFgCTD6BTNrsl7ecUcvXK1fZt79d/qKGSSL+GX1YcTjmE00aLsFcVWhTSxqP94NHq6Y+64Vuscjf1zrTRlDjx2PlOk7qMIX0y/rr2vsdGhtETPb4DrMB25r58O66WBJxoC49wdfHjUee8r44nPtYIEElwtMOYRkoIzOsKnf7HKJYDOG6Jyd4zHoKLdQ2KXyDH1MFP2B58tqAtmcj6Bkc0EMhdELRVfnj6GmCJ5bs4Gkayc5q2S8n66PLEXP3dVSqeVPNez692xHC0LBmAeP1jLbE+SVSUUWh2PQlM+inu0v12Q==";
            productCompatibilityWithPublicKey[0] = ProductRegistry.getCompatibility(s);
        }
        if (modulus == null) return false;

        byte[] input = (data != null ? serializeNode(data) : "").getBytes("UTF-16LE");
        byte[] sign = Bitstream.decodeBase64(signature != null ? signature.getFirstChild().getNodeValue() : "");

        Signature verifier = getSignatureAlgorithm(sign.length);

        verifier.initVerify(createPublicKey(modulus, exponent));
        verifier.update(input);
        return verifier.verify(sign);
    }

    private static Signature getSignatureAlgorithm(int modulusLength) throws NoSuchAlgorithmException
    {
        Signature verifier;
        if (modulusLength == 128)
        {
            verifier = Signature.getInstance("SHA1withRSA"); //NON-NLS
        }
        else if (modulusLength == 256)
        {
            verifier = Signature.getInstance("SHA256withRSA"); //NON-NLS
        }
        else
        {
            // Any other length throws here, which readLicense turns into result 5.
            throw new ArgumentException3(StringHelper.format("Unexpected public key modulus length: {0}", new Object[] { modulusLength }));
        }
        return verifier;
    }

    static PublicKey getPublicKey(String[] products, int modulusLength) throws Exception
    {
        // Keys are encoded product names; each maps to one or two base64 moduli.
        Map<String, List<String>> knownCACs = new HashMap<String, List<String>>();

        knownCACs.put("esoasp", Arrays.asList(new String[] { "0nRuwNEddXwLfXB7pw66G71MS93gW8mNzJ7vuh3Sf4VAEOBfpxtHLCotymv1PoeukxYe31K441Ivq0Pkvx1yZZG4O1KCv3Omdbs7uqzUB4xXHlOub4VsTODzDJ5MWHqlRCB1HHcGjlyT2sVGiovLt0Grvqw5+QXBuinoBY0suX0=", "3ki45T6C4lt12J5MbKfrADBCZcE8OTefdngc9IDKg+lzCGYLuxJFDt16awhJFnA23sX+kQ4/eZQ5pNAYjc+ZJ0+pWwvQR4h8GJ3eWvecdFs7KSWwNmFXZCSN+sbrxwEjzzns1kIHuLNf5r+Zaggns+8rqXR19RSJBOcuFqVipIHv56lF53Hc+hx+y9URIaadO1W8dkTqgwExyfjnbDOaCBEH0CqUL1YIICS/wIUTEKhM0ZlwEcIcHl8XTHLVx96DMX4bbVajj78L4KzevQc442DX28KGDJTveEB1pSKWsr0d4FTx7wKS36RBnWv5lwsRErtTZb5ciVIG1iIJrp87VQ==" }));
        knownCACs.put("etadlconho", Arrays.asList(new String[] { "qKFqqhFovZvEYCHeD3N8Oy+AuxrOA8cVvIl4u4qIBMQlzejGyXkiTUjoryuzlhlS2bG80FGmFsH+wUKbYiEkW/4zseZCV/Ej/usbu6yHACQKO/SCy3pYw68Pcv901pvywUnoaYCI2ccCG29+XM+FwpFQuiPb2H7YbI/++SQs6Hk=", "x4AOFKpnBWg6cQTctH3H9zUAX0e6ywkSj9dDMKdPMotMl2AnBhkGBd1M2v3f9fl7xglsCp+KdCHBRAPxDqXy0WCbPfSbrv+whO8ZFsT0AVleXEMJ5GmyzObaQPH7offEIxxSwjXsmV9H4xVAZUCiGamd8fEWsd+6KbmMbXDanOoNOAl7HKJziWxylg+PicQF8X29dZrG4Rq9H6Ew8bg7frbqcMh/+8Kozz5xZgctEiQNYgvY6cc9NQai4pzhf34ONal/DT7vobEON+HHOt6jzVMHlzsQ3UdciwziFD9m7QdVhhbbSgKb57V/M7ZV0KbL168nanic34VgeuNg6giuEw==" }));

        String modulus = null;
        String exponent = "AQAB";
        for (String s : products)
        {
            String productHash = Bitstream.toKeyString(Bitstream.encode(s));
            // The walk ends at the first product whose encoded name is not a key, so later
            // products are ignored.
            if ( !knownCACs.containsKey(productHash))
                break;
            List<String> keys = knownCACs.get(productHash);
            // A later product mapping to a list that contains the modulus already chosen throws
            // instead of picking again.
            if (!StringHelper.isNullOrEmpty(modulus) && keys.contains(modulus)) throw new ArgumentException3("Unexpected corporate entity");
            // With two moduli, a 256-byte signature takes the second entry and a 128-byte one
            // takes the first; a single-entry list always gives its only modulus.
            modulus = modulusLength != 128 && keys.size() == 2 ? keys.get(1) : keys.get(0);
        }
        if (modulus == null) throw new ArgumentException3("Unknown corporate entity");

        return createPublicKey(modulus, exponent);
    }

    private static String getElementText(Element element, String elementName)
    {
        Element tmp = findElement(element, elementName);
        // A missing element gives ""; an element present but empty has no first child and throws
        // NullPointerException.
        return tmp != null ? tmp.getFirstChild().getNodeValue() : "";
    }

    private static Date getElementDate(Element element, String elementName) throws ParseException
    {
        String maybeDate = getElementText(element, elementName);
        // Dates are parsed as yyyyMMdd; an absent element falls back to a far-future constant so
        // that getType never counts it as past.
        return !"".equals(maybeDate) ? new SimpleDateFormat("yyyyMMdd").parse(maybeDate) : new Date(253402300799999L); // 9999-12-31
    }

    static Element findElement(Element container, String elementName)
    {
        NodeList elements = container.getElementsByTagName(elementName);
        // The search covers all descendants in document order, not just direct children.
        return elements.getLength() > 0 ? (Element) elements.item(0) : null;
    }

    /**
     * Rebuilds element tags without attributes. A sole text child is escaped for &, < and >; every
     * other child is serialized recursively, and non-element nodes give "". For example, <A>
     * holding <B>x&y</B> plus whitespace becomes "<A><B>x&amp;y</B></A>".
     */
    private static String serializeNode(Node node)
    {
        StringBuilder result = new StringBuilder(1024);
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
            result.append("<").append(node.getNodeName()).append(">"); //NON-NLS
            NodeList children = node.getChildNodes();
            if (children.getLength() == 1)
            {
                Node child = children.item(0);
                if (child.getNodeType() == Node.TEXT_NODE)
                {
                    String value = child.getNodeValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //NON-NLS
                    result.append(value);
                }
                else if (child.getNodeType() == Node.ELEMENT_NODE)
                {
                    result.append(serializeNode(child));
                }
            }
            else
            {
                for (int i = 0; i < children.getLength(); i++)
                {
                    result.append(serializeNode(children.item(i)));
                }
            }
            result.append("</").append(node.getNodeName()).append(">"); //NON-NLS
        }
        return result.toString();
    }

    private static PublicKey createPublicKey(String modulus, String exponent) throws Exception
    {
        byte[] mod = Bitstream.decodeBase64(modulus);
        byte[] exp = Bitstream.decodeBase64(exponent);

        // Leading zero bytes are removed before the bytes are read as unsigned numbers.
        mod = stripLeadingZeros(mod);
        exp = stripLeadingZeros(exp);

        // Signum 1 makes both values positive even when the top byte has its high bit set.
        BigInteger bigModulus = new BigInteger(1, mod);
        BigInteger bigExponent = new BigInteger(1, exp);

        RSAPublicKeySpec spec = new RSAPublicKeySpec(bigModulus, bigExponent);
        KeyFactory factory = KeyFactory.getInstance("RSA"); //NON-NLS
        return factory.generatePublic(spec);
    }

    private static byte[] stripLeadingZeros(byte[] input)
    {
        // Tracks the index of the last zero in the leading run; the increment below turns it into
        // the first nonzero index. For {0,0,5} this gives 1, then 2, and the output is {5}; an
        // all-zero input gives an empty array.
        int firstSignificantIndex = -1;
        for (int i = 0; i < input.length; i++)
        {
            if (input[i] == 0)
                firstSignificantIndex = i;
            else
                break;
        }
        ++firstSignificantIndex;
        
        byte[] output;
        if (firstSignificantIndex > 0)
        {
            output = new byte[input.length - firstSignificantIndex];
            System.arraycopy(input, firstSignificantIndex, output, 0, output.length);
        }
        else
        {
            // With no leading zero, the input array itself is returned, not a copy.
            output = input;
        }
        return output;
    }
}
