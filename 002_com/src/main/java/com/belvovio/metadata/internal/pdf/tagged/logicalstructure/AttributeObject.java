/*
 * Wraps one attribute dictionary of a structure element; its owner entry decides which attributes
 * may be read or written through it. The constructor ensures an owner entry exists, defaulting to
 * the element's name, and getOwnerType parses that entry back into an AttributeOwner.
 * containsAttribute and setAttribute first check that the attribute belongs to this owner and
 * throw on a mismatch. setAttribute then turns the entry's value into a PDF object and stores it
 * under the attribute's label.
 */
package com.belvovio.metadata.internal.pdf.tagged.logicalstructure;

import com.belvovio.metadata.internal.c.a.pd.exceptions.PdfException;
import com.belvovio.metadata.internal.c.a.pd.exceptions.ErrorMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNullObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.AppearanceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfValue;

import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureElement;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.AttributeEntry;

/**
 Attribute object.
 */
public class AttributeObject
{
	private StructureElement element;
	private PdfDictionary3 dictionary;

	public final PdfDictionary3 getDictionary()
	{
		return this.dictionary;
	}

	public final AttributeOwner getOwnerType()
	{
		// Parses the owner entry's text on every call, so edits to the dictionary show up at once.
		return AttributeOwner.parse(PdfValueConverter.toText(this.dictionary.get("")));
	}


	/**
	 * A given dictionary is used as is, with only a missing owner entry added. With null, a new
	 * dictionary is created in the element's document.
	 */
	AttributeObject(PdfDictionary3 dictionary, StructureElement element)
	{
		this.element = element;
		if (dictionary != null)
		{
			this.dictionary = dictionary;

			// if owner tag isn't set, add it
			if (!this.dictionary.containsKey(""))
			{
				this.dictionary.put("", new PdfName(this.element.getName().toString()));
			}
		}
		else
		{
			this.dictionary = new PdfDictionary2(this.element.getDocument());
			this.dictionary.put("", new PdfName(this.element.getName().toString()));
		}
	}

	/**
	 * Default form, used by AttributeHolder to seed a new attributes array.
	 */
	AttributeObject(StructureElement element) {
		this(null, element);
	}

	/**
	 Checks if the attributes object contains specified attribute key.

	 @param attribute Specific structure attribute enum value.

	 @return <c>true</c> if <paramref name="attribute"/> was found; otherwise <c>false</c>.
	 */
	public final boolean containsAttribute(StructureAttribute attribute)
	{
		// The owner check compares AttributeOwner values by reference; a mismatch throws with both
		// labels.
		if (attribute.getOwner() != getOwnerType())
		{
			throw new PdfException(ErrorMessage.OWNER_MISMATCH,  attribute.getOwner().getLabel(), getOwnerType().getLabel());
		}

		return this.dictionary.containsKey(attribute.getLabel());
	}

	public final void setAttribute(AttributeEntry entry)
	{
		if (entry.getAttribute().getOwner() != getOwnerType())
		{
			throw new PdfException(ErrorMessage.OWNER_MISMATCH,  entry.getAttribute().getOwner().getLabel(),  getOwnerType().getLabel());
		}

		// An entry that was never given a value cannot be written.
		if (!entry.isSet())
		{
			throw new PdfException(ErrorMessage.VALUE_NOT_SET);
		}

		PdfValue cos;
		StructureAttributeValue structureValue;
		String string;
		Double[] number = new Double[1];
		// Value kinds are tried in a fixed order and the first present one wins: structure value
		// as a name, string as an AppearanceStream object, single number, array of structure
		// values, then array of numbers. If none is present, a null object is stored.
		if ((structureValue = entry.getStructureValue()) != null)
		{
			cos = new PdfName(structureValue.getValue());
		}
		else if ((string = entry.getStringValue()) != null)
		{
			cos = new AppearanceStream(this.element.getDocument(), string);
		}
		else if (entry.getNumberValue()[0] != null)
		{
			number[0] = entry.getNumberValue()[0];
			cos = new PdfNumber(number[0].doubleValue());
		}
		else
		{
			StructureAttributeValue[] structureValueArray;
			if ((structureValueArray = entry.getValueArray()) != null)
			{
				PdfArray array = new PdfArray(this.element.getDocument());
				for (StructureAttributeValue value : structureValueArray)
				{
					if (value != null)
					{
						// Null items become null objects so positions stay aligned; values A and
						// null give the array [A, null object].
						array.add((PdfDictionary) new PdfName(value.getValue()));
					}
					else
					{
						array.add((PdfDictionary) new PdfNullObject());
					}
				}

				cos = array;
			}
			else if (entry.getNumberArray() != null)
			{
				Double[][] numberArray = entry.getNumberArray();
				PdfArray array = new PdfArray(this.element.getDocument());
				for (Double values[] : numberArray)
				{
					// Only the first slot of each inner array is used; {{1.5},{null}} yields [1.5,
					// null object].
					if (values[0]!= null)
					{
						array.add((PdfDictionary) new PdfNumber(values[0].doubleValue()));
					}
					else
					{
						array.add((PdfDictionary) new PdfNullObject());
					}
				}

				cos = array;
			}
			else
			{
				// no value given: store a null object
				cos = new PdfNullObject();
			}
		}

		// Stored under the attribute's label, replacing any earlier value for that key.
		this.dictionary.put(entry.getAttribute().getLabel(), cos);
	}
}
