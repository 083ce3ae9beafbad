/*
 * Rejects licenses whose serial number appears in a signed, encrypted list shipped as a class-path
 * resource. On first use, loadBlacklist picks the resource by the products' shared corporation,
 * decrypts it with the first key material and parses it as XML. It then checks the Data element's
 * signature through LicenseVerifier and caches the SN values in a static list shared by every
 * instance. validate returns the load's error code, 1 for a listed serial, or 0.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.belvovio.metadata.internal.psd.core.ResourceAnchor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.core.psd.internal.LibraryMarker;
import com.belvovio.metadata.internal.imaging.core.psd.internal.streams.StreamUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;

class BlacklistChecker implements LicenseCheck {

    /**
     * Stays null until a load reaches its parsing stage, so a failed signature check leaves it
     * null and the next call tries again.
     */
    private static ArrayList<String> blacklist = null;
    static byte[] keyBytes = KeyMaterial.KEYS[0];

    @Override
    public int validate(LicenseChecker.LicenseInfo license) {
        int result = loadBlacklist(license.products);

        if (result != 0) {
            return result;
        }

        // loadBlacklist returns 0 only with the list set, so it is non-null here.
        boolean inBlacklist = blacklist.contains(license.serialNumber);

        // Boolean.compare yields 1 for a listed serial and 0 otherwise.
        result = Boolean.compare(inBlacklist, false);

        return result;
    }

    /**
     * Synchronized so concurrent first calls load only once. Returns 0 when cached or loaded and 5
     * on a signature or parse failure. It throws ArgumentException3 when the products or the
     * resource are missing.
     */
    private static synchronized int loadBlacklist(String[] productList) {
        if (blacklist != null) {
            return 0;
        }
        if (productList == null) {
            throw new ArgumentException3("Product list is not ready");
        }

        String resourcePath = getResourcePath(productList);

        InputStream rscStream = ResourceAnchor.class.getResourceAsStream(resourcePath);

        if (rscStream == null) {
            throw new ArgumentException3("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
        }

        // Decrypts the whole resource into memory; null means decryption threw.
        InputStream licenseStream = readAllBytes(rscStream);
        if (licenseStream == null) {
            throw new ArgumentException3("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
        }

        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Entity expansion and external DTD or schema access are turned off; parsers that
            // reject these attributes are tolerated by the empty catches.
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
            Element blackListEl= dBuilder.parse(licenseStream).getDocumentElement();
            if (blackListEl == null) {
                throw new ArgumentException3("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
            }

            Element dataEl = LicenseVerifier.findElement(blackListEl, "Data");
            if (dataEl == null) {
                throw new ArgumentException3("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
            }

            Element signatureEl = LicenseVerifier.findElement(blackListEl, "Signature");
            // The signature key is chosen from the license's own products, so the list must be
            // signed for that same corporation.
            if (signatureEl == null || !LicenseVerifier.verifySignature(dataEl, signatureEl, productList)) {
                return 5;
            }
            blacklist = new ArrayList<String>();
            NodeList snEls = dataEl.getElementsByTagName("SN");
            if (snEls == null) {
                throw new ArgumentException3("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
            }
            for (int i = 0, n = snEls.getLength(); i < n; i++) {
                // Each SN element's first child text node is taken as one serial number.
                blacklist.add(snEls.item(i).getFirstChild().getNodeValue());
            }
        } catch (Exception e) {
            // Any exception, including one thrown during signature verification, gives the same
            // code 5 as a bad signature.
            return 5;
        } finally {
            try {
                licenseStream.close();
            } catch (IOException ex) {
            }
        }

        return 0;
    }

    /**
     * Builds "/" + LibraryMarker's package path + "/" + encoded corporation name + ".dat".
     */
    private static String getResourcePath(String[] products) {
        String corp = null;
        java.lang.Package pkg = LibraryMarker.class.getPackage();
        String pkgPath = pkg.getName().replace('.', '/');

        String resourcePrefix = "/" + pkgPath + "/";

        for (String product : products) {
            String productCorp = StringCodec.corporationOf(product);
            // The first product sets the corporation; every later product must name the same one
            // or the call throws.
            if (!StringFormatter.isNullOrEmpty(corp) && !StringFormatter.areEqual(productCorp, corp)) {
                throw new ArgumentException3("Unexpected corporate entity");
            }

            corp = productCorp;
        }

        // An empty product array leaves corp null and throws here.
        if (corp == null || corp.isEmpty()) {
            throw new ArgumentException3("Unexpected corporate entity");
        }

        String corpFileName = StringCodec.encodeName(corp);
        return StringFormatter.concat(new String[]{resourcePrefix, corpFileName, ".dat"});
    }

    private static InputStream readAllBytes(InputStream resourceStream) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            StreamUtil.decrypt(resourceStream, output, keyBytes);
        } catch (Exception ex) {
            return null;
        }

        InputStream result = new ByteArrayInputStream(output.toByteArray());

        return result;
    }
}
