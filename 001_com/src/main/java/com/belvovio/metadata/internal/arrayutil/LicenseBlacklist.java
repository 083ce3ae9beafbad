/*
 * Answers whether a license serial number is on a blacklist that is loaded once per class and
 * cached in a static list. The first call reads a resource chosen from the products' shared
 * corporate entity and decrypts it with a stream cipher. It then parses the result as XML, checks
 * the Data element against its Signature, and collects the text of every SN element. Later calls
 * skip loading, because a non-null list marks a finished load. Missing inputs or resources throw,
 * while a missing or failed signature and any parsing failure return 5.
 */
package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.core.api.imaging.ResourceAnchor;
import com.belvovio.metadata.internal.core.api.imaging.internal.ApiMarker;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.OperationException;
import com.belvovio.metadata.internal.core.api.imaging.internal.crypto.StreamCipher;
import com.belvovio.metadata.internal.core.api.imaging.internal.lang.StringConcat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class LicenseBlacklist implements LicenseValidator {
  /**
   * The first KeyTable entry, used only to decrypt the resource.
   */
  static byte[] streamKey = KeyTable.keys[0];
  /**
   * Stays null until a load passes signature verification. Loading is synchronized, so only one
   * thread fills it.
   */
  static private ArrayList<String> serialNumbers = null;

  @Override
  public int isBlacklisted(LicenseData.ProductLicense license) {
    // Any nonzero load result is passed back unchanged, and the lookup below is skipped.
    int licenseState = loadBlacklist(license.products);
    if (licenseState != 0) {
      return licenseState;
    }

    // Returns 1 if the serial number is listed, otherwise 0.
    return serialNumbers.contains(license.serialNumber) ? 1 : 0;
  }

  static synchronized private int loadBlacklist(String[] products) {

    if (serialNumbers != null) {
      return 0;
    }

    if (products == null) {
      throw new OperationException("Product list is not ready");
    }

    String resourceName = buildResourcePath(products);
    InputStream stream = ResourceAnchor.class.getResourceAsStream(resourceName);
    if (stream == null) {
      throw new OperationException("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
    }

    stream = copyStream(stream);
    if (stream == null) {
      throw new OperationException("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
    }

    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // Turns off entity expansion and external DTD and schema access. The empty catches let
      // parsers that reject these attributes go on without them.
      dbf.setExpandEntityReferences(false);
      try {
        dbf.setAttribute(javax.xml.XMLConstants.ACCESS_EXTERNAL_DTD, "");
      } catch (IllegalArgumentException e) {
      }
      try {
        dbf.setAttribute(javax.xml.XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
      } catch (IllegalArgumentException e) {
      }

      DocumentBuilder db = dbf.newDocumentBuilder();
      Document document = db.parse(stream);
      Element doc = document.getDocumentElement();
      if (doc == null) {
        throw new OperationException("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
      }

      Element data = LicenseXml.findElement(doc, "Data");
      if (data == null) {
        throw new OperationException("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
      }

      Element signature = LicenseXml.findElement(doc, "Signature");
      if (signature == null) {
        return 5;
      }

      // The list is assigned only after this check passes, so a failed verification leaves it null
      // and the next call tries again.
      if (!LicenseXml.verifySignature(data, signature, products)) {
        return 5;
      }

      serialNumbers = new ArrayList<String>();

      NodeList nodes = data.getElementsByTagName("SN");
      if (nodes == null) {
        throw new OperationException("Cannot find black listed licenses resource. Please report this error to Examplesoft.");
      }

      int size = nodes.getLength();
      for (int i = 0; i < size; i++) {
        // Reads the text of the first child node of each SN element.
        String serialNumber = nodes.item(i).getFirstChild().getNodeValue();

        serialNumbers.add(serialNumber);
      }
    } catch (Exception e) {
      // Any failure during parsing or reading yields 5 instead of an exception. The stream is
      // still closed in the finally block.
      return 5;
    } finally {
      try {
        stream.close();
      } catch (IOException e) {
      }
    }

    return 0;
  }

  static private String buildResourcePath(String[] products) {
    // Starts from the ApiMarker package as a resource directory, for example "/a/b/" for package
    // a.b.
    String resourceName = "/" + ApiMarker.class.getPackage().getName().replace('.', '/') + "/";

    String corporateEntity = null;
    for (String product : products) {
      String productCorporateEntity = CorporateEntity.getEntity(product);
      // The current value is replaced while it is null or empty. After that, each product must map
      // to the same entity, or the method throws.
      if (StringConcat.isNullOrEmpty(corporateEntity) || StringConcat.areEqual(productCorporateEntity, corporateEntity)) {
        corporateEntity = productCorporateEntity;
        continue;
      }

      throw new OperationException("Unexpected corporate entity");
    }

    if (corporateEntity == null || corporateEntity.isEmpty()) {
      throw new OperationException("Unexpected corporate entity");
    }

    String codename = CorporateEntity.getCodename(corporateEntity);
    resourceName = StringConcat.concat(new String[]{resourceName, codename, ".dat"});
    return resourceName;
  }

  /**
   * Decrypts the whole resource into memory. Any failure returns null, which the caller reports as
   * a missing resource.
   */
  static private InputStream copyStream(InputStream stream) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();

    try {
      StreamCipher.decrypt(stream, output, streamKey);
    } catch (Exception e) {
      return null;
    }

    return new ByteArrayInputStream(output.toByteArray());
  }
}
