/*
 * Holds encryption data made of two checksum attributes and three children: algorithm, an optional
 * start-key-generation, and key-derivation. The reading constructor takes the attributes through
 * the name table's first two entries and the children through the last three. The no-argument
 * constructor creates the algorithm and key-derivation children up front, while
 * start-key-generation is added later through createStartKeyGeneration. write emits the attributes
 * first, then the children in the fixed order algorithm, start-key-generation, key-derivation, all
 * under the manifest prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class EncryptionDataElement extends ChartElementBase
{
	private String checksumType;

	private String checksum;

	private AlgorithmElement algorithmElement;

	private StartKeyGenerationElement startKeyGeneration;

	private KeyDerivationElement keyDerivationElement;

	/**
	 * One table covers both the attribute names (indices 0 and 1) and the child element names (2
	 * to 4). The switch cases in both handlers depend on this order.
	 */
	private static final AttributeNameTable encryptionAttributeNames = new AttributeNameTable(
		"manifest:checksum-type",
		"manifest:checksum",
		"algorithm",
		"start-key-generation",
		"key-derivation"
		);

	public EncryptionDataElement(XmlNodeReader reader)
	{
		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (encryptionAttributeNames.indexOf(name))
				{
					case 0:
						checksumType = value;
						return true;

					case 1:
						checksum = value;
						return true;
				}

				return false;
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader child)
			{
				// A child whose name repeats replaces the one read earlier, so only the last of
				// each kind is kept.
				switch (encryptionAttributeNames.indexOf(reader.getLocalName()))
				{
					case 2:
						algorithmElement = new AlgorithmElement(reader);
						break;

					case 3:
						startKeyGeneration = new StartKeyGenerationElement(reader);
						break;

					case 4:
						keyDerivationElement = new KeyDerivationElement(reader);
						break;

					default:
						return false;
				}

				return true;
			}
		});
	}

	public EncryptionDataElement()
	{
		algorithmElement = new AlgorithmElement();
		keyDerivationElement = new KeyDerivationElement();
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		writer.writeAttribute("manifest:checksum-type", checksumType);
		writer.writeAttribute("manifest:checksum", checksum);

		algorithmElement.write("manifest", writer, "algorithm");

		// This is the only child that write checks for presence before writing.
		if (startKeyGeneration != null)
			startKeyGeneration.write("manifest", writer, "start-key-generation");

		keyDerivationElement.write("manifest", writer, "key-derivation");

		writer.writeEndElement();
	}

	/**
	 * Allows a single start-key-generation child. A second call throws DuplicateElementException
	 * instead of replacing the first.
	 */
	public final StartKeyGenerationElement createStartKeyGeneration()
	{
		if (startKeyGeneration != null)
			throw new DuplicateElementException("Only one <start_key_generation> element can be added.");
		
		startKeyGeneration = new StartKeyGenerationElement();
		return startKeyGeneration;
	}

	public final String getChecksumType()
	{
		return checksumType;
	}
	public final void setChecksumType(String checksumType)
	{
		this.checksumType = checksumType;
	}

	public final String getChecksum()
	{
		return checksum;
	}
	public final void setChecksum(String checksum)
	{
		this.checksum = checksum;
	}

	public final AlgorithmElement getAlgorithmElement()
	{
		return algorithmElement;
	}

	public final StartKeyGenerationElement getStartKeyGeneration()
	{
		return startKeyGeneration;
	}

	public final KeyDerivationElement getKeyDerivationElement()
	{
		return keyDerivationElement;
	}
}
