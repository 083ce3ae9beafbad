/*
 * DeviceN colour space that wraps a four- or five-entry array and reads its entries lazily,
 * caching each one: the names at index 1, the alternate space at 2, the tint transform at 3 and
 * the optional attributes at 4. toRgb evaluates the tint transform, converts the result through
 * the alternate space and caches the RGB triple for each input. The names array also sets the
 * component count, which sizes the cache and the initial colour.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorspace;

import com.belvovio.metadata.internal.c.a.pd.exceptions.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.cache.ColorCache;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DeviceNColor;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.types.NumberParser;

public class DeviceNColorSpace extends ItemDictionary implements environment
{
	private PdfArray model;
	private String[] names;
	private ColorSpace2 alternateSpace;
	private DeviceNAttributes attributes;
	private PdfFunction tintTransform;
	private int componentCount = Integer.MIN_VALUE;
	private ColorCache cache = null;

	public DeviceNColorSpace(PdfArray model)
	{
		if (model == null)
		{
			throw new ArgumentNullException3("model");
		}

		if (model.size() != 4 && model.size() != 5)
		{
			throw new ArgumentException2();
		}

		// The first entry must be the name NumberParser gives for code 2048, the same code getType
		// returns.
		if (!model.get(0).isName() ||
			!StringHelper.areEqual(model.get(0).getName().getValue(), NumberParser.getColorSpaceName(2048)))
		{
			throw new ArgumentException2();
		}

		this.model = model;
	}

	public DeviceNColorSpace(PdfArray model, PdfName name)
	{
		this(model);
		this.colorSpace = name;
	}

	public String[] getNames()
	{
		if (names == null)
		{
			GenericList<String> list = new GenericList<String>();
			for (EngineObject item : this.model.get(1).getArray())
			{
				// Non-name entries at index 1 are skipped, so they do not count toward the
				// component count.
				if (item.isName())
				{
					list.addItem(item.getName().getValue());
				}
			}
			names = list.toArray(new String[0]);
		}
		return names;
	}

	@Override
	public ColorSpace2 getAlternateSpace()
	{
		if (alternateSpace == null)
		{
			EngineObject o = this.model.get(2);
			// A reference is resolved first. A name then becomes a device colour space and an
			// array becomes a full colour space; any other type leaves the field null, so the
			// lookup runs again on the next call.
			if (o.isReference())
			{
				o = o.resolve().getTarget();
			}

			if (o.isName())
			{
				int cs = NumberParser.getColorSpaceType(o.getName());
				if (cs == 4096)
				{
					throw new InvalidOperationException2("Name of alternate color unknown.");
				}

				alternateSpace = PdfObjectFactory.createDeviceColorSpace(cs);
			}
			else if (o.isArray())
			{
				alternateSpace = PdfObjectFactory.createColorSpace(o.getArray(), (PdfName) null);
			}
		}
		return alternateSpace;
	}

	public PdfFunction getTintTransform()
	{
		if (tintTransform == null)
		{
			tintTransform = PdfObjectFactory.createFunction(model.get(3).resolve());
		}
		return tintTransform;
	}

	public DeviceNAttributes getAttributes()
	{
		if (attributes == null)
		{
			if (model.size() == 5)
			{
				attributes = new DeviceNAttributes(this, model.get(4).getDictionary());
			}
			else
			{
				attributes = new DeviceNAttributes(this, model);
			}
		}
		return attributes;
	}

	@Override
	public void toRgb(double[] c, double[] rgb)
	{
		// The cache is created on first use with the component count as the input width and three
		// outputs; a cache hit fills rgb without evaluating the tint transform.
		if (cache == null)
		{
			cache = new ColorCache(getComponentCount(), 3);
		}

		// Tint transform maps into the alternate space, which then converts to RGB.
		if (!cache.tryGet(c, rgb))
		{
			double[] values = getTintTransform().evaluate(c);
			getAlternateSpace().toRgb(values, rgb);

			cache.put(c, rgb);
		}
	}

	@Override
	public void toRgbBytes(int[] x, byte[] y)
	{
		throw new RasterImage2();
	}

	@Override
	public int getTypeMask()
	{
		return 3840;
	}

	@Override
	public int getType()
	{
		return 2048;
	}

	@Override
	public int getComponentCount()
	{
		// Integer.MIN_VALUE marks the count as not yet computed, because a real count taken from
		// an array length is never negative.
		if (componentCount == Integer.MIN_VALUE)
		{
			componentCount = getNames().length;
		}
		return componentCount;
	}

	@Override
	public Color2 getInitialColor()
	{
		double[] value = new double[getComponentCount()];
		// Every component starts at 1, so three names give an initial colour of {1, 1, 1}.
		for (int i = 0; i < value.length; ++i)
		{
			value[i] = 1;
		}

		return new DeviceNColor(value, this);
	}

	@Override
	public EngineObject toPdfObject()
	{
		// Returns the stored array itself, so changes made through it, such as the attributes
		// inserting themselves, show up in this colour space.
		return model;
	}
}
