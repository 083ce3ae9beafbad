/*
 * Reads and writes the signature line attributes of a VML shape: integer flags, two GUIDs and
 * several free-text strings. The integers are parsed and formatted through ExtFormat or
 * BoolFlagConverter, the GUIDs through the Guid type, and the strings are kept as given.
 * initDefaults sets every integer to 0 and both GUIDs to copies of the empty GUID. write compares
 * each field with that default, or with null for strings, and emits only the attributes that
 * differ, so defaults come back out as absent attributes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 Signature line attributes of a VML shape.
 */
public class VmlSignatureLine extends ChartElementBase
{
	/**
	 * Zero means the attribute is absent. The same holds for each integer field below, and write
	 * skips any of them that stays zero.
	 */
	private int extVersion;

	private int signatureLine;

	/**
	 * initDefaults fills it through copyTo, but reading the id attribute replaces it with a new
	 * Guid instance.
	 */
	private Guid shapeId = new Guid();

	private Guid providerId = new Guid();

	private int signingInstructionsSet;

	private int allowComments;

	private int showSignDate;

	private String suggestedSigner;

	private String suggestedSigner2;

	private String suggestedSignerEmail;

	private String signingInstructions;

	private String addlXml;

	private String sigProvUrl;

	/**
	 * Sentinels used both to reset the two GUIDs and, in write, to tell whether either was ever
	 * set.
	 */
	public static final Guid emptyShapeId = Guid.EMPTY.copy();

	public static final Guid emptyProviderId = Guid.EMPTY.copy();

	/**
	 * The case numbers in the reading switch follow this order, so adding or reordering names
	 * means renumbering the cases.
	 */
	private static final AttributeNameTable signatureAttributeNames = new AttributeNameTable(
		"v:ext",
		"issignatureline",
		"id",
		"provid",
		"signinginstructionsset",
		"allowcomments",
		"showsigndate",
		"o:suggestedsigner",
		"o:suggestedsigner2",
		"o:suggestedsigneremail",
		"signinginstructions",
		"addlxml",
		"sigprovurl"
		);

	public VmlSignatureLine(XmlNodeReader reader)
	{
		// Runs first so that any attribute missing from the element keeps its default.
		initDefaults();

		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (signatureAttributeNames.indexOf(name))
				{
					case 0:
						extVersion = ExtFormat.parse(value);
						return true;

					case 1:
						signatureLine = BoolFlagConverter.parse(value);
						return true;

					case 2:
						shapeId = new Guid(value);
						return true;

					case 3:
						providerId = new Guid(value);
						return true;

					case 4:
						signingInstructionsSet = BoolFlagConverter.parse(value);
						return true;

					case 5:
						allowComments = BoolFlagConverter.parse(value);
						return true;

					case 6:
						showSignDate = BoolFlagConverter.parse(value);
						return true;

					case 7:
						suggestedSigner = value;
						return true;

					case 8:
						suggestedSigner2 = value;
						return true;

					case 9:
						suggestedSignerEmail = value;
						return true;

					case 10:
						signingInstructions = value;
						return true;

					case 11:
						addlXml = value;
						return true;

					case 12:
						sigProvUrl = value;
						return true;
				}

				return false;
			}
		});

		// After the attributes are read, the element is skipped past; only its attributes are
		// kept.
		skipElement(reader);
	}

	public VmlSignatureLine()
	{
		initDefaults();
	}

	/**
	 * Shared by both constructors, so a built instance and a read instance without attributes
	 * start out the same.
	 */
	private void initDefaults()
	{
		extVersion = 0;
		signatureLine = 0;
		emptyShapeId.copyTo(shapeId);
		emptyProviderId.copyTo(providerId);
		signingInstructionsSet = 0;
		allowComments = 0;
		showSignDate = 0;
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		if (extVersion != 0)
			writer.writeAttribute("v:ext", ExtFormat.format(extVersion));

		if (signatureLine != 0)
			writer.writeAttribute("issignatureline", BoolFlagConverter.format(signatureLine));

		// Each GUID is written uppercased and wrapped in braces.
		if (!Guid.isEqual(shapeId, emptyShapeId))
			writer.writeAttribute("id", StringHelper.concatAll(
				"{",
				StringHelper.toUpper(XmlBooleanParser.formatGuid(shapeId.copy())),
				"}"
			));

		if (!Guid.isEqual(providerId, emptyProviderId))
			writer.writeAttribute("provid", StringHelper.concatAll(
				"{",
				StringHelper.toUpper(XmlBooleanParser.formatGuid(providerId.copy())),
				"}"
			));

		if (signingInstructionsSet != 0)
			writer.writeAttribute("signinginstructionsset", BoolFlagConverter.format(signingInstructionsSet));

		if (allowComments != 0)
			writer.writeAttribute("allowcomments", BoolFlagConverter.format(allowComments));

		if (showSignDate != 0)
			writer.writeAttribute("showsigndate", BoolFlagConverter.format(showSignDate));

		// Strings are written whenever they are non-null, so an empty string still produces an
		// attribute.
		if (suggestedSigner != null)
			writer.writeAttribute("o:suggestedsigner", suggestedSigner);

		if (suggestedSigner2 != null)
			writer.writeAttribute("o:suggestedsigner2", suggestedSigner2);

		if (suggestedSignerEmail != null)
			writer.writeAttribute("o:suggestedsigneremail", suggestedSignerEmail);

		if (signingInstructions != null)
			writer.writeAttribute("signinginstructions", signingInstructions);

		if (addlXml != null)
			writer.writeAttribute("addlxml", addlXml);

		if (sigProvUrl != null)
			writer.writeAttribute("sigprovurl", sigProvUrl);

		writer.writeEndElement();
	}
}
