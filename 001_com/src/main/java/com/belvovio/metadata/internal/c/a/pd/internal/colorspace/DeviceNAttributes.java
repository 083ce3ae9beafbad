/*
 * Attributes dictionary of a DeviceN colour space, extending mathMode and implementing
 * sourceStream, that places itself in the owning colour space's array when constructed. The
 * getters return the Colorants, Process and MixingHints sub-dictionaries, or null when absent.
 * Each setter first creates a missing sub-dictionary as a new indirect object, numbered from the
 * context, and then writes into it. setSolidities and setPrintingOrder check against the owning
 * space's component names, and setSolidities also fills in a default PrintingOrder.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorspace;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.types.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.mathMode;

final class DeviceNAttributes extends mathMode implements sourceStream
{
	private DeviceNColorSpace colorSpace;

	public DeviceNAttributes(DeviceNColorSpace colorSpace, PdfDictionary dictionary)
	{
		super(dictionary);
		if (colorSpace == null)
		{
			throw new ArgumentNullException3("colorSpace");
		}

		this.colorSpace = colorSpace;
		// The owning array gets this object appended when it has fewer than five entries;
		// otherwise a slot is opened at index 4 and this object is placed there.
		PdfArray array = this.colorSpace.toPdfObject().getArray();
		if (array.size() < 5)
		{
			array.add(this);
		}
		else
		{
			array.insert(4);
			array.add(this, 4);
		}
	}

	/**
	 * The context constructor targets index 4 like the dictionary constructor, inserting there when
	 * the array already has 5 or more entries.
	 */
	DeviceNAttributes(DeviceNColorSpace colorSpace, EngineContext context)
	{
		super(context);
		if (colorSpace == null)
		{
			throw new ArgumentNullException3("colorSpace");
		}

		this.colorSpace = colorSpace;
		PdfArray array = this.colorSpace.toPdfObject().getArray();
		if (array.size() < 5)
		{
			array.add(this);
		}
		else
		{
			array.insert(4);
			array.add(this, 4);
		}
	}

	DeviceNAttributes(DeviceNColorSpace colorSpace, EngineContext context, int subtype)
	{
		this(colorSpace, context);
		// Subtype is stored as the name NumberParser gives for the code, after the delegated
		// constructor has registered this object in the array.
		this.setItem("Subtype", PdfObjectFactory.createName(NumberParser.getSubtypeName(subtype)));
	}

	@Override
	public PdfName getSubtype()
	{
		// Reading Subtype has a side effect: when the entry is absent, the name for code 0 is
		// written into the dictionary and then returned.
		if (!this.containsKey("Subtype"))
		{
			this.setItem("Subtype", PdfObjectFactory.createName(NumberParser.getSubtypeName(0)));
		}
		return this.getEntry("Subtype").getName();
	}

	@Override
	public PdfDictionary getColorants()
	{
		return this.containsKey("Colorants") ? this.getEntry("Colorants").getDictionary() : null;
	}

	@Override
	public PdfDictionary getProcess()
	{
		return this.containsKey("Process") ? this.getEntry("Process").getDictionary() : null;
	}

	@Override
	public PdfDictionary getMixingHints()
	{
		return this.containsKey("MixingHints") ? this.getEntry("MixingHints").getDictionary() : null;
	}

	@Override
	public void setColorant(PdfName name, fontManager manager)
	{
		if (name != manager.getColorantName())
		{
			throw new ArgumentException2("Invalid colorSpace");
		}

		// Colorants is created on demand as an indirect object that takes the context's next
		// object number, so the second check can then store the colorant under name.
		if (getColorants() == null)
		{
			PdfDictionary dictionary = PdfObjectFactory.createDictionary(this);
			setItem("Colorants", PdfObjectFactory.createIndirectObject(this, getContext().getNextObjectNumber(), 0, dictionary));
		}

		if (getColorants() != null)
		{
			getColorants().setItem(name, manager.toPdfObject());
		}
	}

	@Override
	public void setProcess(PdfArray slotNames, ColorSpace2 slotColorSpace)
	{
		// The number of slot names must match the process colour space's component count, for
		// example four names for a four-component space.
		if (slotNames.size() != slotColorSpace.getComponentCount())
		{
			throw new ArgumentException2("Invalid component counts");
		}

		if (getProcess() == null)
		{
			PdfDictionary dictionary = PdfObjectFactory.createDictionary(this);
			setItem("Process", PdfObjectFactory.createIndirectObject(this, getContext().getNextObjectNumber(), 0, dictionary));
		}

		if (getProcess() != null)
		{
			getProcess().setItem("ColorSpace", slotColorSpace.toPdfObject());
			getProcess().setItem("Components", slotNames);
		}
	}

	@Override
	public void setSolidities(PdfArray names, double[] solidities)
	{
		if (names.size() != solidities.length)
		{
			throw new ArgumentException2("Invalid items count.");
		}

		// Values are clamped to [0, 1] in place.
		for (int i = 0; i < solidities.length; i++)
		{
			// Each name is checked before its own value is clamped, so a bad entry after good ones
			// leaves the earlier values already clamped in the caller's array.
			if (!(names.get(i).isName()))
			{
				throw new ArgumentException2("names should contains only IPdfName items.");
			}

			if (solidities[i] > 1)
			{
				solidities[i] = 1;
			}
			if (solidities[i] < 0)
			{
				solidities[i] = 0;
			}
		}

		ensureMixingHints();

		if (getMixingHints() != null)
		{
			// A fresh Solidities dictionary replaces any previous one and maps each name to its
			// clamped value.
			PdfDictionary dictionary = PdfObjectFactory.createDictionary(this);
			for (int i = 0; i < solidities.length; ++i)
			{
				dictionary.setItem(names.get(i).getName(), PdfObjectFactory.createNumber(solidities[i]));
			}
			if (getMixingHints().containsKey("Solidities"))
			{
				getMixingHints().removeItem("Solidities");
			}
			getMixingHints().setItem("Solidities", dictionary);

			// Default the printing order to the colour space's component names.
			if (!getMixingHints().containsKey("PrintingOrder"))
			{
				setPrintingOrder(colorSpace.getNames());
			}
		}
	}

	@Override
	public void setPrintingOrder(String[] order)
	{
		// Every component name of the colour space must appear in order, compared with
		// StringHelper.areEqual. Extra names in order are allowed and are written as well.
		for (int i = 0; i < colorSpace.getNames().length; i++)
		{
			boolean found = false;
			for (String orderItem : order)
			{
				if (StringHelper.areEqual(colorSpace.getNames()[i], orderItem))
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				throw new ArgumentException2("Each component in the names array of the DeviceN colour space shall appear in the names array");
			}
		}

		ensureMixingHints();

		if (getMixingHints() != null)
		{
			if (getMixingHints().containsKey("PrintingOrder"))
			{
				getMixingHints().removeItem("PrintingOrder");
			}

			// PrintingOrder is rebuilt in the caller's order, so an order of {"Cyan", "Spot"}
			// gives an array of exactly those two names.
			PdfArray names = PdfObjectFactory.createArray(this);
			for (String s : order)
			{
				names.add(PdfObjectFactory.createName(s));
			}
			getMixingHints().setItem("PrintingOrder", names);
		}
	}

	@Override
	public void setDotGain(PdfArray colorants, PdfFunction[] transforms)
	{
		// Every colorant must be a name before the counts are compared, so a non-name entry is
		// reported ahead of a length mismatch.
		for (int i = 0; i < colorants.size(); i++)
		{
			if (!(colorants.get(i).isName()))
			{
				throw new ArgumentException2("names should contains only IPdfName items.");
			}
		}

		if (colorants.size() != transforms.length)
		{
			throw new ArgumentException2("Invalid items count");
		}

		ensureMixingHints();

		if (getMixingHints() != null)
		{
			if (getMixingHints().containsKey("DotGain"))
			{
				getMixingHints().removeItem("DotGain");
			}

			// DotGain is rebuilt from scratch, pairing each colorant name with the function at the
			// same index.
			PdfDictionary dictionary = PdfObjectFactory.createDictionary(this);
			for (int i = 0; i < transforms.length; ++i)
			{
				dictionary.setItem(colorants.get(i).getName(), transforms[i]);
			}
			getMixingHints().setItem("DotGain", dictionary);
		}
	}

	private void ensureMixingHints()
	{
		// Shared by the MixingHints setters, this creates the dictionary as a new indirect object
		// only when it is absent, so repeated calls reuse the first one.
		if (getMixingHints() == null)
		{
			PdfDictionary dict = PdfObjectFactory.createDictionary(this);
			setItem("MixingHints", PdfObjectFactory.createIndirectObject(this, getContext().getNextObjectNumber(), 0, dict));
		}
	}
}
