/*
 * Keeps a structure element's attributes as one array of attribute dictionaries, each with an
 * owner entry, and looks up the attribute object for a given owner. The constructor normalizes its
 * input. No input yields a new indirect array seeded with one default AttributeObject for the
 * element, an existing array is kept, and a lone dictionary is wrapped in a new indirect array.
 * Lookups scan that array and wrap the first dictionary whose owner text matches in an
 * AttributeObject bound to the same element.
 */
package com.belvovio.metadata.internal.pdf.tagged.logicalstructure;

import com.belvovio.metadata.internal.c.a.pd.exceptions.PdfException;
import com.belvovio.metadata.internal.c.a.pd.exceptions.ErrorMessage;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidTypeException;

import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureElement;

/**
 Represents structure attributes holder.
 */
public class AttributeHolder
{
	/**
	 * Element whose document owns any new objects; every returned AttributeObject is bound to it.
	 */
	private StructureElement element;
	/**
	 * Holds the attributes array, or the reference to a new indirect array built by the
	 * constructor.
	 */
	private PdfDictionary attributes;

	public final PdfDictionary getAttributes()
	{
		return this.attributes;
	}

	public AttributeHolder(PdfDictionary attributes, StructureElement element)
	{
		this.element = element;
		if (attributes == null)
		{
			// With no attributes, a fresh array is registered as an indirect object under the
			// document's next id with generation 0. It is seeded with one default dictionary whose
			// owner is the element's name.
			PdfArray attr = new PdfArray(element.getDocument());
			this.attributes = PdfObjectFactory.createIndirect(element.getDocument(), element.getDocument().getDocument().getNextId(), 0, attr);
			this.attributes.asArray().add(new AttributeObject(element).getDictionary());
		}
		else if (attributes.asArray() != null)
		{
			this.attributes = attributes;
		}
		else if (attributes.asDictionary() != null)
		{
			// A single attribute dictionary is wrapped in a new indirect array so that lookups can
			// iterate an array.
			PdfArray attr = new PdfArray(element.getDocument());
			this.attributes = PdfObjectFactory.createIndirect(element.getDocument(), element.getDocument().getDocument().getNextId(), 0, attr);
			attr.add(attributes);
		}
		else
		{
			// Any value that is neither an array nor a dictionary is rejected.
			throw new InvalidTypeException();
		}
	}

	/**
	 * Convenience form that starts with a new, seeded attributes array.
	 */
	public AttributeHolder(StructureElement element) {
		this(null, element);
	}

	/**
	 Gets the attribute object of the given owner, or null if there is none.

	 @param owner Attribute owner name.

	 @return Structure attribute object associated with owner. Can be null.
	 */
	public final AttributeObject findAttributes(AttributeOwner owner)
	{
		return findOrAddAttributes(owner, false);
	}

	/**
	 * Linear scan that returns the first dictionary whose owner text equals the owner's label, so
	 * a later duplicate is never reached. With add set and no match, it appends a dictionary
	 * holding only the owner name and returns it; with add false it returns null. It throws if the
	 * attributes value is not an array.
	 */
	private AttributeObject findOrAddAttributes(AttributeOwner owner, boolean add)
	{
		PdfArrayBase attributesArray = getAttributes().asArray();
		if (attributesArray == null)
		{
			throw new PdfException(ErrorMessage.ATTRIBUTES_MISSING);
		}

		for (PdfDictionary item : attributesArray)
		{
			PdfDictionary3 dict = item.asDictionary();
			// Items that are not dictionaries, and dictionaries without an owner entry, are
			// skipped rather than failing.
			if (dict == null || !dict.containsKey("") || !StringUtils.equals(PdfValueConverter.toText(dict.get("")), owner.getLabel()))
			{
				continue;
			}

			return new AttributeObject(dict, this.element);
		}

		if (add)
		{
			PdfDictionary3 dict = new PdfDictionary2(this.element.getDocument());
			dict.put("", new PdfName(owner.getLabel()));
			attributesArray.add(dict);
			return new AttributeObject(dict, this.element);
		}

		return null;
	}
}
