/*
 * Keeps a process-wide list of license entries and answers whether a feature may be used.
 * loadLicense parses an XML license from a stream and checks its signature. It then rejects names
 * found in two name sets that are read once from resources, and rejects licenses that are expired
 * or whose clock was rolled back, before adding the license to the shared list. Watchers for
 * WATCHED products join the same list through addWatcher and leave through removeWatcher.
 * evaluateState folds every entry into GRANTED, PARTIAL or DENIED, and isLicensed turns that into
 * a boolean, asking each entry about the feature only for PARTIAL.
 */
package com.belvovio.metadata.internal.styles;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.belvovio.metadata.internal.core.engine.styles.internal.CultureTags;
import com.belvovio.metadata.internal.core.engine.styles.internal.LicenseDate;
import com.belvovio.metadata.internal.core.engine.styles.internal.NameSet;
import com.belvovio.metadata.internal.core.engine.styles.internal.Platform;
import com.belvovio.metadata.internal.core.engine.styles.internal.StringSource;
import com.belvovio.metadata.internal.core.engine.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.core.engine.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.core.engine.styles.internal.XmlFactories;

class LicenseLoader
{
	/**
	 * Holds both loaded LicenseInfo objects and ProductWatcher entries; every read and write of it
	 * happens while holding itemsLock.
	 */
	private static ArrayList<LicenseBase> licenseItems = new ArrayList<LicenseBase>();
	/**
	 * Null until the first validateLicense call fills it, together with evalSet, while holding
	 * initLock.
	 */
	private static NameSet<String> trialSet;
	private static NameSet<String> evalSet;
	/**
	 * A separate lock from itemsLock, so parsing the name-set resources never holds the lock that
	 * evaluateState and isLicensed need.
	 */
	private static Object initLock = new Object();
	private static Object itemsLock = new Object();

	private static final String keyText = StringSource.getInstance().decode(new byte[] {});

	/**
	 * Zero until the first evaluateState call, which sets it to seedMask by XOR.
	 */
	static long cacheKey = 0L;
	private static long seedMask = 7133812862090241280L;

	/**
	 * The order of checks matters: parseLicense already rejects a bad structure, a zero status or
	 * a failed signature, so the date checks run only on a license that passed them. The entry is
	 * added only after every check passes, and it is skipped if indexOf already finds an equal
	 * one, so loading the same license twice leaves one entry.
	 */
	static void loadLicense(InputStream stream) throws Exception
	{
		if (stream == null)
		{
			throw new NullPointerException(StringSource.getInstance().decode(new byte[] {}));
		}
		LicenseInfo licenseInfo = LicenseLoader.parseLicense(stream);
		LicenseLoader.validateLicense(licenseInfo);
		// The message is formatted with two dates: the license's expiry date and
		// LicenseInfo.defaultDate().
		if (licenseInfo.isExpired())
		{
			throw new IllegalStateException(StringUtils2.format(
					ShadingSprmWriter.lookup(PropertyHelper.expiredMessage()),
					licenseInfo.getExpiryDate().format(StringSource.getInstance().decode(new byte[] {}),
							Platform.current()),
					LicenseInfo.defaultDate().format(StringSource.getInstance().decode(new byte[] {}),
							Platform.current())));
		}
		if (licenseInfo.isClockRolledBack())
		{
			throw new IllegalStateException(ShadingSprmWriter.lookup(PropertyHelper.clockMessage()));
		}
		synchronized (LicenseLoader.itemsLock)
		{
			if (LicenseLoader.licenseItems.indexOf(licenseInfo) == -1)
			{
				LicenseLoader.licenseItems.add(licenseInfo);
			}
		}
	}

	/**
	 * The condition reads the static ProductInfo.getKind(), not the argument, so for other kinds
	 * the call does nothing. Unlike loadLicense there is no duplicate check, so two calls add two
	 * watchers.
	 */
	static void addWatcher(ProductInfo productInfo)
	{
		if (ProductInfo.getKind() == ProductKind.WATCHED)
		{
			synchronized (LicenseLoader.itemsLock)
			{
				LicenseLoader.licenseItems.add(new ProductWatcher(productInfo));
			}
		}
	}

	static void removeWatcher(ProductInfo productInfo)
	{
		synchronized (LicenseLoader.itemsLock)
		{
			int i = 0;
			// The index advances only when nothing is removed, because remove(i) shifts the next
			// item into slot i. Every watcher holding this exact ProductInfo instance is removed,
			// matched by identity.
			while (i < LicenseLoader.licenseItems.size())
			{
				// The list also holds loaded licenses, so only watchers are matched here.
				LicenseBase item = LicenseLoader.licenseItems.get(i);
				ProductWatcher watcher = (item instanceof ProductWatcher) ? (ProductWatcher) item : null;
				if (watcher != null && watcher.getProductInfo() == productInfo)
				{
					LicenseLoader.licenseItems.remove(i);
				}
				else
				{
					i++;
				}
			}
		}
	}

	/**
	 * Fills the two name sets on first use, with mode 0 for the first and mode 1 for the second,
	 * which picks the key family in verifySignature. It throws if RuntimeInfo.tamperCount() is
	 * positive or if the license name is in either set, and returns normally otherwise.
	 */
	private static void validateLicense(LicenseInfo licenseInfo) throws Exception
	{
		synchronized (LicenseLoader.initLock)
		{
			if (LicenseLoader.trialSet == null)
			{
				LicenseLoader.trialSet = LicenseLoader.readNameSet(ShadingSprmWriter.lookup(PropertyHelper.trialResource()), 0);
			}
			if (LicenseLoader.evalSet == null)
			{
				LicenseLoader.evalSet = LicenseLoader.readNameSet(ShadingSprmWriter.lookup(PropertyHelper.evalResource()), 1);
			}
		}
		if (RuntimeInfo.tamperCount() > 0)
		{
			throw new IllegalStateException(ShadingSprmWriter.lookup(PropertyHelper.invalidMessage()));
		}
		if (!LicenseLoader.trialSet.contains(licenseInfo.getLicenseName())
				&& !LicenseLoader.evalSet.contains(licenseInfo.getLicenseName()))
		{
			return;
		}
		throw new IllegalStateException(ShadingSprmWriter.lookup(PropertyHelper.blockedMessage()));
	}

	/**
	 * Walks every entry once. A licensed non-trial entry sets flag unless RuntimeInfo.mode() is
	 * 4096, a licensed trial entry sets flag2, and a metered entry sets flag3. Precedence is flag,
	 * then flag2 (only for WATCHED products), then flag3 giving PARTIAL, and otherwise DENIED. For
	 * example, one licensed trial entry plus one metered entry with a non-WATCHED kind yields
	 * PARTIAL.
	 */
	static byte[] evaluateState()
	{
		boolean flag = false;
		boolean flag2 = false;
		boolean flag3 = false;
		synchronized (LicenseLoader.itemsLock)
		{
			for (LicenseBase licenseBase : LicenseLoader.licenseItems)
			{
				if (licenseBase.isLicensed())
				{
					if (licenseBase.isTrial())
					{
						flag2 = true;
					}
					else if (RuntimeInfo.mode() != 4096)
					{
						flag = true;
					}
				}
				if (licenseBase.isMetered())
				{
					flag3 = true;
				}
			}
		}
		if (LicenseLoader.cacheKey == 0L)
		{
			LicenseLoader.cacheKey ^= LicenseLoader.seedMask;
		}
		if (flag)
		{
			return CheckResult.GRANTED;
		}
		if (flag2 && ProductInfo.getKind() == ProductKind.WATCHED)
		{
			return CheckResult.GRANTED;
		}
		if (flag3)
		{
			return CheckResult.PARTIAL;
		}
		return CheckResult.DENIED;
	}

	static boolean isLicensed(int feature)
	{
		// Results are compared by reference against the CheckResult constants, so evaluateState
		// must return those exact arrays.
		byte[] array = LicenseLoader.evaluateState();
		if (array == CheckResult.DENIED)
		{
			return false;
		}
		if (array == CheckResult.GRANTED)
		{
			return true;
		}
		if (array != CheckResult.PARTIAL)
		{
			throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: "
					+ StringSource.getInstance().decode(new byte[] {}));
		}
		// For PARTIAL, the feature is allowed as soon as any entry in the list reports
		// supportsFeature for it.
		synchronized (LicenseLoader.itemsLock)
		{
			for (LicenseBase licenseBase : LicenseLoader.licenseItems)
			{
				if (licenseBase.supportsFeature(feature))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The two child elements are looked up anywhere under the root, and both must exist. A zero
	 * status is rejected before the signature is checked against the product name, version and
	 * validated value.
	 */
	private static LicenseInfo parseLicense(InputStream stream) throws Exception
	{
		DocumentBuilder documentBuilder = XmlFactories.documentBuilderFactory().newDocumentBuilder();
		Document document = documentBuilder.parse(stream);
		Element documentElement = document.getDocumentElement();
		Element element = LicenseLoader.findChild(documentElement,
				StringSource.getInstance().decode(new byte[] {}));
		Element element2 = LicenseLoader.findChild(documentElement,
				StringSource.getInstance().decode(new byte[] {}));
		if (element == null || element2 == null)
		{
			throw new IllegalStateException(
					ShadingSprmWriter.lookup(PropertyHelper.missingMessage()));
		}
		LicenseInfo licenseInfo = LicenseLoader.buildLicense(element, element2);
		if (licenseInfo.getStatus() == 0)
		{
			throw new IllegalStateException(ShadingSprmWriter.lookup(PropertyHelper.statusMessage()));
		}
		if (!LicenseLoader.verifySignature(licenseInfo.getProductName(), licenseInfo.getProductVersion(),
				licenseInfo.getValidated()))
		{
			throw new IllegalStateException(ShadingSprmWriter.lookup(PropertyHelper.invalidMessage()));
		}
		return licenseInfo;
	}

	/**
	 * The constructor gets the serialized first element and the text of the second. Every text of
	 * the nested name elements is passed to applyName, then the name, the dates and an optional
	 * tag are read from child elements of the first element.
	 */
	private static LicenseInfo buildLicense(Element element, Element element1) throws Exception
	{
		LicenseInfo licenseInfo = new LicenseInfo(LicenseLoader.serializeNode(element),
				LicenseLoader.getNodeText(element1));
		NodeList elementsByTagName = LicenseLoader
				.findChild(element, StringSource.getInstance().decode(new byte[] {}))
				.getElementsByTagName(StringSource.getInstance().decode(new byte[] {}));
		for (int i = 0; i < elementsByTagName.getLength(); i++)
		{
			licenseInfo
					.applyName(LicenseLoader.identity(LicenseLoader.getNodeText(elementsByTagName.item(i))));
		}
		licenseInfo.setLicenseName(
				LicenseLoader.getChildText(element, StringSource.getInstance().decode(new byte[] {})));
		String childText = LicenseLoader.getChildText(element,
				StringSource.getInstance().decode(new byte[] {}));
		String childText2 = LicenseLoader.getChildText(element,
				StringSource.getInstance().decode(new byte[] {}));
		String childText3 = LicenseLoader.getChildText(element,
				StringSource.getInstance().decode(new byte[] {}));
		// getChildText yields "" for a missing element, so an absent or empty date becomes
		// LicenseDate.EMPTY instead of a parse failure.
		licenseInfo.setExpiryDate(StringUtils2.isNullOrEmpty(childText) ? LicenseDate.EMPTY
				: LicenseDate.parse(childText, LicenseLoader.keyText, Platform.current()));
		licenseInfo.setLastCheckDate(StringUtils2.isNullOrEmpty(childText2) ? LicenseDate.EMPTY
				: LicenseDate.parse(childText2, LicenseLoader.keyText, Platform.current()));
		if (childText3 != null)
		{
			LicenseLoader.applyTag(childText3, licenseInfo);
		}
		return licenseInfo;
	}

	private static void applyTag(String tag, LicenseInfo licenseInfo)
	{
	}

	private static String identity(String value)
	{
		return value;
	}

	/**
	 * The data is productName encoded as UTF-16LE, and the signature is productVersion read as
	 * hex. Non-hex text becomes an empty signature instead of an exception. validated 0 or 1 picks
	 * a key family, and within it a 128-byte signature selects one key and any other length the
	 * other. Any other validated value throws.
	 */
	private static boolean verifySignature(String productName, String productVersion, int validated) throws Exception
	{
		byte[] bytes = productName.getBytes("UTF-16LE");
		byte[] array;
		try
		{
			array = TypeCaster.hexToBytes(productVersion);
		}
		catch (NumberFormatException e)
		{
			array = new byte[0];
		}
		String text;
		switch (validated)
		{
		case 0:
			text = ((array.length == 128)
					? ShadingSprmWriter.lookup(PropertyHelper.trialKeyMatch())
					: ShadingSprmWriter.lookup(PropertyHelper.trialKeyMismatch()));
			break;
		case 1:
			text = ((array.length == 128)
					? ShadingSprmWriter.lookup(PropertyHelper.evalKeyMatch())
					: ShadingSprmWriter.lookup(PropertyHelper.evalKeyMismatch()));
			break;
		default:
			throw new IllegalStateException();
		}
		return LicenseLoader.verifyBytes(bytes, array, text);
	}

	/**
	 * Only the exponent varies with keyName; the modulus comes from a fixed hex string.
	 * PropertyHelper.verify takes the exponent first, then the modulus.
	 */
	private static boolean verifyBytes(byte[] data, byte[] signature, String keyName) throws Exception
	{
		byte[] modulus = TypeCaster.hexToBytes(StringSource.getInstance().decode(new byte[] {}));
		byte[] exponent = TypeCaster.hexToBytes(keyName);
		return PropertyHelper.verify(exponent, modulus, data, signature);
	}

	/**
	 * A fixed suffix is appended to the name, and the resource is resolved relative to
	 * TextEscaper.
	 */
	private static InputStream openResource(String resourceName)
	{
		return CultureTags
				.getResourceStream(resourceName + StringSource.getInstance().decodeRaw(new byte[] {}),
						TextEscaper.class);
	}

	/**
	 * Synchronized on the class on top of initLock, which its caller already holds. A missing
	 * resource throws before parsing starts. The finally block closes the stream even when parsing
	 * or the signature check throws. Each matching element's text becomes one set entry, and
	 * repeated texts collapse if NameSet behaves as a set.
	 */
	private static synchronized NameSet<String> readNameSet(String resourceName, int mode) throws Exception
	{
		InputStream inputStream = LicenseLoader.openResource(resourceName);
		if (inputStream == null)
		{
			throw new IllegalStateException(
					StringSource.getInstance().decode(new byte[] {}));
		}
		NameSet<String> result;
		try
		{
			DocumentBuilder documentBuilder = XmlFactories.documentBuilderFactory().newDocumentBuilder();
			Document document = documentBuilder.parse(inputStream);
			Element documentElement = document.getDocumentElement();
			Element element = LicenseLoader.findChild(documentElement,
					StringSource.getInstance().decode(new byte[] {}));
			Element element2 = LicenseLoader.findChild(documentElement,
					StringSource.getInstance().decode(new byte[] {}));
			if (element == null || element2 == null)
			{
				throw new IllegalStateException(StringSource.getInstance()
						.decode(new byte[] {}));
			}
			if (
					!LicenseLoader.verifySignature(LicenseLoader.serializeNode(element),
							LicenseLoader.getNodeText(element2), mode))
			{
				TypeCaster.require(false,
						StringSource.getInstance().decode(new byte[] {}));
			}
			NameSet<String> nameSet = new NameSet<String>();
			NodeList elementsByTagName = element
					.getElementsByTagName(StringSource.getInstance().decodeRaw(new byte[] {}));
			for (int i = 0; i < elementsByTagName.getLength(); i++)
			{
				nameSet.add(LicenseLoader.getNodeText(elementsByTagName.item(i)));
			}
			result = nameSet;
		}
		finally
		{
			inputStream.close();
		}
		return result;
	}

	private static String getChildText(Element element, String tagName)
	{
		Element element2 = LicenseLoader.findChild(element, tagName);
		return LicenseLoader.getNodeText(element2);
	}

	/**
	 * Returns "" for a missing node, so absent tags read as empty text. A present node is read
	 * from its first child only.
	 */
	private static String getNodeText(Node node)
	{
		return (node != null) ? node.getFirstChild().getNodeValue() : "";
	}

	/**
	 * getElementsByTagName searches all descendants, not only direct children, so this returns the
	 * first match in document order, or null.
	 */
	private static Element findChild(Element element, String tagName)
	{
		NodeList elementsByTagName = element.getElementsByTagName(tagName);
		return (elementsByTagName.getLength() > 0) ? ((Element) elementsByTagName.item(0)) : null;
	}

	// Builds the text form of an element that the signature is checked against.
	private static String serializeNode(Node node)
	{
		StringBuilder stringBuilder = new StringBuilder();
		LicenseLoader.appendNode(stringBuilder, node);
		// An empty Data element is returned in its self-closing form "<Data />"; any other result
		// is returned as built.
		if ("<Data></Data>".equals(stringBuilder.toString()))
		{
			return "<Data />";
		}
		return stringBuilder.toString();
	}

	/**
	 * Writes only element nodes (type 1), with no attributes. Other node types are dropped unless
	 * they are an element's single text child. That text has &, < and > removed, so "A&B" becomes
	 * "AB". Elements with several children recurse, which drops whitespace text between them.
	 */
	private static void appendNode(StringBuilder builder, Node node)
	{
		if (node.getNodeType() == 1)
		{
			builder.append('<');
			builder.append(node.getNodeName());
			builder.append('>');
			NodeList childNodes = node.getChildNodes();
			if (LicenseLoader.isSingleText(childNodes))
			{
				builder.append(childNodes.item(0).getNodeValue().replace("&", "").replace("<", "")
						.replace(">", ""));
			}
			else
			{
				for (int i = 0; i < childNodes.getLength(); i++)
				{
					LicenseLoader.appendNode(builder, childNodes.item(i));
				}
			}
			builder.append('<');
			builder.append('/');
			builder.append(node.getNodeName());
			builder.append('>');
		}
	}

	/**
	 * True only when there is exactly one child and it is a text node (type 3); a CDATA child
	 * (type 4) does not count.
	 */
	private static boolean isSingleText(NodeList nodes)
	{
		Node item;
		return nodes != null && nodes.getLength() == 1 && (item = nodes.item(0)) != null
				&& item.getNodeType() == 3;
	}
}
