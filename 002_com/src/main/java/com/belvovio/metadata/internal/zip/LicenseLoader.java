/*
 * Reads a signed XML license and checks an RSA signature over a canonical text form of its data
 * element. It records edition, licensee, product names and dates. It then checks the licensee
 * against two bundled name lists and checks the product names, the build date and the current
 * date. loadFromStream is the entry point: it calls loadFromDocument, which sets
 * subscriptionMatched, and that flag later decides which key text the signature check uses and
 * whether the extended list applies. On success the loader marks itself Licensed, publishes
 * LicenseData to LicenseContext and becomes the static active instance.
 */
package com.belvovio.metadata.internal.zip;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.text.ParseException;
import java.util.Date;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.belvovio.metadata.internal.zip.exceptions.EnumerationChangedException;
import com.belvovio.metadata.internal.zip.private_.lang.Convert;
import com.belvovio.metadata.internal.zip.private_.lang.Strings;

class LicenseLoader
{
	private LicenseType licenseType = LicenseType.Evaluation;
	private ProductType productType;

	private String[] licenseNames;
	private String licensee;
	private java.util.Date expiration;
	private Date releaseDate;
	private boolean subscriptionMatched;

	/**
	 * Both lists are loaded on the first call to loadFromStream that reaches them, then reused by
	 * every later instance.
	 */
	private static HashedStringCache standardProducts = null;
	private static HashedStringCache extendedProducts = null;

	private static LicenseLoader activeInstance = null;
	private static byte[] expectedHash = new byte[]{};

	/**
	 * Hex texts become bytes, leading zero bytes are dropped, and the rest is read as unsigned
	 * (signum 1), so a set high bit cannot make the modulus negative.
	 */
	private static PublicKey createPublicKey(String modulusHexString, String exponentHexString) throws Exception
	{
		byte[] modulusBArray = Convert.toByteArray(modulusHexString);
		byte[] exponentBArray = Convert.toByteArray(exponentHexString);
		byte[] modulusBArray2 = stripLeadingZeros(modulusBArray);
		byte[] exponentBArray2 = stripLeadingZeros(exponentBArray);
		BigInteger modulus = new BigInteger(1, modulusBArray2);
		BigInteger exponent = new BigInteger(1, exponentBArray2);
		RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, exponent);
		KeyFactory keyFactory = KeyFactory.getInstance(LicenseConstants.KEY_ALGORITHM);
		return keyFactory.generatePublic(rsaPublicKeySpec);
	}

	/**
	 * After the two replacements, a result made only of spaces, including an empty one, is
	 * trimmed. Any other text keeps its spaces.
	 */
	private static String normalizeText(String input)
	{
		String output = input.replace(EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[0])).replace(EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[0]));
		boolean isWhiteSpace = true;
		for (char ch : output.toCharArray())
		{
			if (ch != ' ')
			{
				isWhiteSpace = false;
				break;
			}
		}

		if (isWhiteSpace)
		{
			output = output.trim();
		}

		return output;
	}

	/**
	 * If the text equals the default that getElementText returns for a missing element, a fixed
	 * far-future date is used, so a license without that date passes both the build-date and the
	 * expiry checks.
	 */
	private static Date parseDateElement(Element dataRoot, String elementName) throws ParseException
	{
		String dateText = getElementText(dataRoot, elementName);
		if (!EncodedStrings.decode(new byte[0]).equals(dateText))
		{
			return ManifestHeader.parseDate(LicenseConstants.DATE_FORMAT, dateText);
		}
		else
		{
			return new Date(253402300799999L);
		}
	}

	/**
	 * getElementsByTagName searches all descendants, not only direct children, so this returns the
	 * first match in document order, or null when there is none.
	 */
	private static Element findChildElement(Element parent, String tagName)
	{
		NodeList nodes = parent.getElementsByTagName(tagName);
		return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
	}

	/**
	 * Builds the text that is signed. Each element becomes start tag, content and end tag, with
	 * attributes omitted. An element whose only child is text contributes that text, normalized
	 * and escaped. An element whose only child is not text contributes nothing between its tags.
	 * Otherwise children are serialized recursively, and non-element children, such as whitespace
	 * between elements, add nothing.
	 */
	private static String serializeNode(Node node)
	{
		String output = EncodedStrings.decode(new byte[0]);

		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			output += LicenseConstants.TAG_START + node.getNodeName() + LicenseConstants.TAG_END;
			final NodeList children = node.getChildNodes();
			if (children.getLength() == 1)
			{
				if (children.item(0).getNodeType() == Node.TEXT_NODE)
				{
					String text = LicenseLoader.normalizeText(children.item(0).getNodeValue());
					text = text.replace(LicenseConstants.TEXT_TO_ESCAPE, LicenseConstants.ESCAPED_TEXT);
					text = text.replace(LicenseConstants.TAG_START, LicenseConstants.ESCAPED_TAG_START);
					text = text.replace(LicenseConstants.TAG_END, LicenseConstants.ESCAPED_TAG_END);
					output += text;
				}
			}
			else
			{
				for (int i = 0; i < children.getLength(); i++)
				{
					output += LicenseLoader.serializeNode(children.item(i));
				}
			}
			output += LicenseConstants.TAG_START + EncodedStrings.decode(new byte[]{}) + node.getNodeName() + LicenseConstants.TAG_END;
		}
		return output;
	}

	private static String getElementText(Element parent, String tagName)
	{
		// The found element must have a child node, since its first child's value is read
		// directly.
		Element child = findChildElement(parent, tagName);
		if (child != null)
		{
			return child.getFirstChild().getNodeValue();
		}
		else
		{
			return EncodedStrings.decode(new byte[0]);
		}
	}

	/**
	 * Returns true at the first name that equals the decoded literal or whose codec bytes equal
	 * expectedHash; an empty array gives false.
	 */
	static boolean checkLicenseNames(String[] licenseNames)
	{
		StringCodec codec = new StringCodec();
		for (int lnIdx = 0; lnIdx < licenseNames.length; lnIdx++)
		{
			if (Strings.areEqual(licenseNames[lnIdx], EncodedStrings.decode(new byte[]{})))
			{
				return true;
			}

			byte[] lnBytes = codec.toBytes(licenseNames[lnIdx]);
			if (ByteArrays.areEqual(lnBytes, expectedHash))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * The resource is looked up relative to DecodeResult's class. A missing resource throws, and
	 * the stream is closed in the finally block even when parsing or signature checking fails.
	 */
	private static HashedStringCache loadLicenseData(String resourceUri, boolean checkSignature) throws Exception
	{
		Class cl = DecodeResult.class;
		InputStream licenseStream = cl.getResourceAsStream(resourceUri);
		if (licenseStream == null)
		{
			throw new EnumerationChangedException(LicenseConstants.MISSING_RESOURCE_MESSAGE);
		}
		try
		{
			DocumentBuilderFactory xmlFactory = DocumentBuilderFactory.newInstance();
			xmlFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, Boolean.TRUE);
			DocumentBuilder dBuilder = xmlFactory.newDocumentBuilder();
			Document licenseDoc = dBuilder.parse(licenseStream);
			Element root = licenseDoc.getDocumentElement();
			Element dataRoot = findChildElement(root, LicenseConstants.DATA_ELEMENT);
			// The assert runs only with assertions enabled. Otherwise a null data element is
			// verified as empty text and, if that passes, an empty cache is returned.
			assert dataRoot != null;
			Element signatureRoot = findChildElement(root, LicenseConstants.SIGNATURE_ELEMENT);
			verifySignature(dataRoot, signatureRoot, checkSignature);
			HashedStringCache values = new HashedStringCache();
			if (dataRoot == null)
			{
				return values;
			}

			final NodeList nodes = dataRoot.getElementsByTagName(LicenseConstants.LIST_ITEM_ELEMENT);
			for (int i = 0; i < nodes.getLength(); i++)
			{
				// Each list item's first child text becomes one cache entry.
				values.store(new TextValue<>(nodes.item(i).getFirstChild().getNodeValue()));
			}

			return values;
		}
		finally
		{
			licenseStream.close();
		}
	}

	/**
	 * Returns false when the data, signature or products element is missing, and throws on a bad
	 * signature or an unknown edition. Fields are set as it proceeds, so a throw can leave
	 * licenseNames and subscriptionMatched already filled.
	 */
	boolean loadFromDocument(Document licenseDoc) throws Exception
	{
		Element root = licenseDoc.getDocumentElement();

		Element dataRoot = findChildElement(root, LicenseConstants.DATA_ELEMENT);
		if (dataRoot == null)
		{
			return false;
		}

		Element signatureRoot = findChildElement(root, LicenseConstants.SIGNATURE_ELEMENT);
		if (signatureRoot == null)
		{
			return false;
		}

		Element licensedProducts = findChildElement(dataRoot, LicenseConstants.PRODUCTS_ELEMENT);
		if (licensedProducts == null)
		{
			return false;
		}

		NodeList nodes = licensedProducts.getElementsByTagName(LicenseConstants.PRODUCT_ELEMENT);
		licenseNames = new String[nodes.getLength()];
		for (int i = 0; i < licenseNames.length; i++)
		{
			licenseNames[i] = nodes.item(i).getFirstChild().getNodeValue();
		}

		// This is computed before verification because it selects the key text that
		// verifySignature checks against.
		subscriptionMatched = checkLicenseNames(licenseNames);

		verifySignature(dataRoot, signatureRoot, subscriptionMatched);

		String productNameValue = getElementText(dataRoot, LicenseConstants.EDITION_ELEMENT);
		if (LicenseConstants.PROFESSIONAL_EDITION.equals(productNameValue))
		{
			productType = ProductType.Professional;
		}
		else if (LicenseConstants.ENTERPRISE_EDITION.equals(productNameValue))
		{
			productType = ProductType.Enterprise;
		}
		else
		{
			throw new EnumerationChangedException(LicenseConstants.INVALID_EDITION_MESSAGE);
		}

		licensee = getElementText(dataRoot, LicenseConstants.LICENSEE_ELEMENT);

		releaseDate = parseDateElement(dataRoot, LicenseConstants.RELEASE_DATE_ELEMENT);
		expiration = parseDateElement(dataRoot, LicenseConstants.EXPIRATION_ELEMENT);

		return true;
	}

	void loadFromStream(InputStream licenseStream) throws Exception
	{
		if (licenseStream == null)
		{
			throw new NullPointerException(LicenseConstants.NULL_STREAM_MESSAGE);
		}

		// Published data is reset first, so any failure below leaves the context with an empty,
		// unavailable record.
		LicenseContext.setLicenseData(new LicenseData<>(new byte[0], false));
		DocumentBuilderFactory xmlFactory = DocumentBuilderFactory.newInstance();
		xmlFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, Boolean.TRUE);
		DocumentBuilder dBuilder = xmlFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(licenseStream);
		if (!loadFromDocument(doc))
		{
			throw new EnumerationChangedException(LicenseConstants.INVALID_LICENSE_MESSAGE);
		}

		// Load standard names
		HashedStringCache standardProductNames = standardProducts;
		HashedStringCache extendedProductNames = extendedProducts;
		if (standardProductNames == null)
		{
			// The standard list is verified without the full check and the extended list with it.
			standardProductNames = loadLicenseData(DefaultSettings.standardListResource(), false);
			standardProducts = standardProductNames;
		}

		// Load extended names
		if (extendedProductNames == null)
		{
			extendedProductNames = loadLicenseData(DefaultSettings.extendedListResource(), true);
			extendedProducts = extendedProductNames;
		}

		// A licensee in the standard list is always blocked; the extended list is consulted only
		// when subscriptionMatched is set.
		if (standardProductNames.contains(licensee))
		{
			throw new EnumerationChangedException(LicenseConstants.BLOCKED_LICENSE_MESSAGE);
		}

		if (subscriptionMatched)
		{
			if (extendedProductNames.contains(licensee))
			{
				throw new EnumerationChangedException(LicenseConstants.BLOCKED_LICENSE_MESSAGE);
			}
		}

		boolean found = false;
		boolean availableProducts = false;
		byte[] licenseNameHash = null;

		// found is reassigned on every pass. A direct product match stops the loop with
		// availableProducts true and licenseNameHash null. A hash match sets found but the loop
		// continues, so a later name that matches neither resets found to false.
		for (String licenseName : licenseNames)
		{
			found = LicenseLoader.matchesProductName(licenseName);
			if (found)
			{
				availableProducts = true;
				break;
			}
			else if (!found)
			{
				byte[] lnBytes = new StringCodec().toBytes(licenseName);
				if (ByteArrays.areEqual(lnBytes, expectedHash))
				{
					found = true;
					licenseNameHash = lnBytes;
				}
			}
		}
		if (!found)
		{
			throw new EnumerationChangedException(LicenseConstants.NO_PRODUCT_MESSAGE);
		}

		// The product build must not be newer than the date given in the license
		final Date fakeInfo = ManifestHeader.parseDate(LicenseConstants.BUILD_DATE_FORMAT, ProductInfo.BUILD_DATE);
		if (fakeInfo.after(releaseDate))
		{
			throw new EnumerationChangedException(ManifestHeader.formatExpiryMessage(releaseDate, fakeInfo));
		}

		// Check expiration date
		if (new java.util.Date().after(expiration))
		{
			throw new EnumerationChangedException(LicenseConstants.EXPIRED_MESSAGE);
		}

		licenseType = LicenseType.Licensed;

		// The hash is null when a product name matched directly, otherwise it holds the bytes of
		// the matching name.
		LicenseContext.setLicenseData(new LicenseData<>(licenseNameHash, availableProducts));

		activeInstance = this;
	}

	/**
	 * Accepts the suite or family prefix plus the platform, the product id, the product name plus
	 * suffix, or either decoded literal. PLATFORM_PRODUCT and the bare product name match only
	 * when the platform equals DEFAULT_PLATFORM.
	 */
	static boolean matchesProductName(String licenseName)
	{
		final boolean ret;
		if (licenseName.equals(LicenseConstants.SUITE_PREFIX + ProductInfo.PLATFORM))
		{
			ret = true;
		}
		else if (licenseName.equals(LicenseConstants.FAMILY_PREFIX + ProductInfo.PLATFORM))
		{
			ret = true;
		}
		else if (LicenseConstants.PLATFORM_PRODUCT.equals(licenseName) && LicenseConstants.DEFAULT_PLATFORM.equals(ProductInfo.PLATFORM))
		{
			ret = true;
		}
		else if (licenseName.equals(EncodedStrings.decode(new byte[]{})) || licenseName.equals(EncodedStrings.decode(new byte[]{})))
		{
			ret = true;
		}
		else if (licenseName.equals(ProductInfo.PRODUCT_ID))
		{
			ret = true;
		}
		else if (licenseName.equals(ProductInfo.PRODUCT_NAME) && LicenseConstants.DEFAULT_PLATFORM.equals(ProductInfo.PLATFORM))
		{
			ret = true;
		}
		else if (licenseName.equals(ProductInfo.PRODUCT_NAME + LicenseConstants.PRODUCT_SUFFIX))
		{
			ret = true;
		}
		else
		{
			ret = false;
		}
		return ret;

	}

	/**
	 * e.g. {0,0,5,7} becomes {5,7}, and an all-zero array becomes empty; without leading zeros the
	 * same array instance is returned.
	 */
	private static byte[] stripLeadingZeros(byte[] data)
	{
		int i = -1;
		while (i + 1 < data.length && data[i + 1] == 0)
		{
			i++;
		}

		if (i + 1 > 0)
		{
			byte[] result = new byte[data.length - (i + 1)];
			System.arraycopy(data, i + 1, result, 0, result.length);
			return result;
		}
		else
		{
			return data;
		}
	}

	private static void verifySignature(Node nodeToVerify, Node signatureNode, boolean fullCheck) throws Exception
	{
		ProductType id;
		switch (ProductType.Professional)
		{
		case Professional:
			id = ProductType.Professional;
			break;
		case Enterprise:
			id = ProductType.Enterprise;
			break;
		default:
			throw new EnumerationChangedException(LicenseConstants.INVALID_EDITION_MESSAGE);
		}

		switch (id)
		{
		case Professional:
			break;
		case Enterprise:
			break;
		default:
			throw new EnumerationChangedException(LicenseConstants.INVALID_EDITION_MESSAGE);
		}

		// The signed bytes are the serializeNode text encoded in CHARSET, and a missing node gives
		// empty text.
		byte[] toVerifyBytes = (nodeToVerify != null ? serializeNode(nodeToVerify) : Strings.EMPTY).getBytes(LicenseConstants.CHARSET);

		// The signature text is hex. FormatSettings reads the algorithm and key texts from those
		// same bytes, and the flag picks the modulus returned by getKeyText.
		byte[] signatureBytes = Convert.toByteArray(signatureNode != null ? signatureNode.getFirstChild().getNodeValue() : EncodedStrings.decode(new byte[0]));

		FormatSettings settings = FormatSettings.fromBytes(signatureBytes);
		String signatureAlgorithm = settings.getAlgorithm();
		Signature sig = Signature.getInstance(signatureAlgorithm);
		RsaSettings.setKeySize(128);
		RsaSettings.setUseCbc(false);

		String modulus = settings.getKeyText(fullCheck);

		sig.initVerify(createPublicKey(modulus, LicenseConstants.PUBLIC_EXPONENT));
		sig.update(toVerifyBytes);

		// A failed verification throws with the invalid-license message.
		if (!sig.verify(signatureBytes))
		{
			throw new EnumerationChangedException(LicenseConstants.INVALID_LICENSE_MESSAGE);
		}
	}
}
