/*
 * Checks a license entry against a list of blocked serial numbers shipped as an encrypted
 * resource. On first use, LoadBlacklist picks the resource by the entry's product family and
 * decrypts it with StreamCipher. It then parses the XML, verifies the signature over its Data
 * element and caches the SN values in a static list. check passes on a nonzero load status,
 * otherwise returns 1 for a listed serial and 0 for any other.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.streams2.License2;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.core.api.imaging.internal.Marker;
import com.belvovio.metadata.internal.core.api.imaging.internal.crypto.StreamCipher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class LicenseBlacklist implements LicenseCheck
{
	/**
	 * Assigned only after the signature is verified. While it stays null, every check call
	 * attempts the load again.
	 */
	private static ArrayList<String> blacklist = null;
	static byte[] key = DecodeResult.KEYS[0];

	@Override
    public int check(LicenseData.Entry entity)
	{
		// A nonzero status such as 5 is returned as is, so callers can tell an unavailable list
		// from a result of 0 or 1.
		int result = LoadBlacklist(entity.products);
		if (result != 0)
		{
			return result;
		}

		return blacklist.contains(entity.serialNumber) ? 1 : 0;
	}

	// Returns 0 once the blacklist is loaded, 5 when it cannot be read or verified.
	private static synchronized int LoadBlacklist(String[] productList)
	{
		// The method is synchronized, so concurrent first calls do not load twice, and later calls
		// return at once.
		if (blacklist != null)
		{
			return 0;
		}

		// A missing product list, missing resource or failed decryption throws instead of
		// returning 5, because these steps run before the try block.
		if (productList == null)
		{
			throw new ArgumentException3("Product list is not ready");
		}

		InputStream inputStream = null;
		String resourcePath = resourcePath(productList);
		inputStream = License2.class.getResourceAsStream(resourcePath);
		if (inputStream == null)
		{
			throw new ArgumentException3("Cannot find black listed licenses resource. Please report this error to ExampleCorp.");
		}

		inputStream = decryptStream(inputStream);
		if (inputStream == null)
		{
			throw new ArgumentException3("Cannot find black listed licenses resource. Please report this error to ExampleCorp.");
		}

		try
		{
			// Entity reference expansion is switched off, and external DTD and schema access get
			// an empty list of allowed protocols. A parser that rejects either attribute throws
			// IllegalArgumentException, which is ignored.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			try {
				dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			}
			catch (IllegalArgumentException ex) {}


			try {
				dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			}
			catch (IllegalArgumentException ex) {}

			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inputStream);

			Element documentNode = doc.getDocumentElement();
			if (documentNode == null)
			{
				throw new ArgumentException3("Cannot find black listed licenses resource. Please report this error to ExampleCorp.");
			}
			Element dataElement = LicenseVerifier.findElement(documentNode, "Data");
			if (dataElement == null)
			{
				throw new ArgumentException3("Cannot find black listed licenses resource. Please report this error to ExampleCorp.");
			}

			Element signatureNode = LicenseVerifier.findElement(documentNode, "Signature");
			// A missing or failing signature returns 5 before the list is assigned, so an
			// unverified list is never cached.
			if ((signatureNode == null) || (!LicenseVerifier.verifySignature(dataElement, signatureNode, productList)))
			{
				return 5;
			}

			blacklist = new ArrayList<String>();
			NodeList snNodes = dataElement.getElementsByTagName("SN");
			if (snNodes == null)
				throw new ArgumentException3("Cannot find black listed licenses resource. Please report this error to ExampleCorp.");

			int childCount = snNodes.getLength();
			for (int i = 0; i < childCount; i++)
			{
				// Each SN element's first child supplies the serial text, so <SN>123</SN> adds
				// "123".
				String sn = snNodes.item(i).getFirstChild().getNodeValue();
				blacklist.add(sn);
			}

			return 0;
		}
		catch (Exception exception) {
		} finally {
			try {
				inputStream.close();
			} catch (IOException ex) {}
		}

		// Reached only when the try block threw. Any exception there, including the
		// ArgumentException3 raised inside it, becomes status 5.
		return 5;
	}

	/**
	 * Builds the path from the resource name of the product family. For a resource name X, this
	 * gives "/com/belvovio/metadata/internal/core/api/imaging/internal/X.dat".
	 */
	private static String resourcePath(String[] productList)
	{

		String productFamily = null;
		// All products must belong to the same product family.
		for (String product : productList)
		{
			String productFamilyStr = Bitstream.getProductFamily(product);
			// The first non-empty family is kept, and each later product must match it ordinally.
			// An empty product list leaves the family null and is rejected below.
			if ((!StringHelper.isNullOrEmpty(productFamily)) && (!StringHelper.equalsOrdinal(productFamilyStr, productFamily)))
			{
				throw new ArgumentException3("Unexpected corporate entity");
			}
			productFamily = productFamilyStr;
		}
		if ((productFamily == null) || (productFamily.isEmpty()))
		{
			throw new ArgumentException3("Unexpected corporate entity");
		}

		String productFamilyOU = Bitstream.getFamilyResourceName(productFamily);

		String baseDir = "/"+Marker.class.getPackage().getName().replace('.', '/')+"/";
		return StringHelper.concatAll(new String[]{baseDir, productFamilyOU, ".dat"});
	}

	/**
	 * Decrypts the whole resource into memory with the class key. Any failure returns null, which
	 * LoadBlacklist turns into an exception.
	 */
	private static InputStream decryptStream(InputStream source)
	{
		ByteArrayOutputStream destination = new ByteArrayOutputStream();
		try {
			StreamCipher.decrypt(source, destination, key);
		}
		catch (Exception exception) {
			return null;
		}

		return new ByteArrayInputStream(destination.toByteArray());
	}
}
