package com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources.strokeresources;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.RandomAccessStream;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.Color2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.fillsettings.BaseFillSettings;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.fillsettings.ColorFillSettings;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.fillsettings.GradientFillSettings;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.fillsettings.IFillSettings;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.fillsettings.PatternFillSettings;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layereffects.LineAlignmentConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.DescriptorKey;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.BoolItem;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.Descriptor;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorColorComponentItem;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorDoubleItem;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorEnumItem;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.IntItem;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.ListDescriptorValue;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.runtime.StringFormatter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.lang.EnumMapper;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.bytes.ArrayWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.codecs.ByteUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.blending.BlendModeConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.strokes.DashSetConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.strokes.LineCapTypeConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.strokes.LineJoinTypeConverter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.resourceutils.ResourceUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.filldescriptors.FillSettingsDescriptors;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class StrokeStyleResource extends LayerResource
{

	private DescriptorKey descriptor = new DescriptorKey("null");
	private Dictionary2<String, DescriptorItem> resources = new Dictionary2();	
	private int version = 0x02;

	private boolean strokeEnabled = true;
	private boolean fillEnabled = true;
	private int lineDashOffset = 0;
	private double miterLimit = 100.0;
	private short lineCapType = 2;
	private double lineCapWidth = 0.0;
	private short lineJoinType = 2;
	private short lineAlignment = 1;
	private double lineWidth = 7.41;
	private boolean scaleLock = false;
	private boolean strokeAdjust = false;
	private long blendMode = 0x6E6F726DL;
	private int opacity = 100;
	private double resolution = 300.0;
	private IFillSettings fillSettings;
	private Descriptor content;
	private boolean solidColorMode;
	private byte[] rawContent;

	private static final EnumMapper keyIndex = new EnumMapper(new String[] { "strokeStyleVersion", "strokeEnabled", "fillEnabled", "strokeStyleLineDashOffset", "strokeStyleMiterLimit", "strokeStyleLineCapType", "strokeStyleLineCapWidth", "strokeStyleLineJoinType", "strokeStyleLineAlignment", "strokeStyleLineWidth", "strokeStyleScaleLock", "strokeStyleStrokeAdjust", "strokeStyleLineDashSet", "strokeStyleBlendMode", "strokeStyleOpacity", "strokeStyleResolution", "strokeStyleContent", "solidColorLayer", "gradientLayer", "patternLayer" });
	private String name;
	private double[] dashArray;

	public StrokeStyleResource()
	{
		version = 2;
		resources.addItem("strokeStyleVersion", IntItem.create(new DescriptorKey("strokeStyleVersion"), version));
		strokeEnabled = true;
		setFlag("strokeEnabled", strokeEnabled);
		fillEnabled = true;
		setFlag("fillEnabled", fillEnabled);
		lineDashOffset = 0;
		setDoubleWithId("strokeStyleLineDashOffset", lineDashOffset, 0x23506E74);
		miterLimit = 100.0;
		setDouble("strokeStyleMiterLimit", miterLimit);
		lineCapType = 2;
		setStringProperty("strokeStyleLineCapType", LineCapTypeConverter.toKey(lineCapType));
		lineCapWidth = 0.0;
		setDoubleWithId("strokeStyleLineCapWidth", lineCapWidth, 0x2350786C);
		lineWidth = 7.41;
		setDoubleWithId("strokeStyleLineWidth", lineWidth, 0x2350786C);
		lineJoinType = 2;
		setStringProperty("strokeStyleLineJoinType", LineJoinTypeConverter.toKey(lineJoinType));
		lineAlignment = 1;
		setStringProperty("strokeStyleLineAlignment", LineAlignmentConverter.toKey((short)lineAlignment));
		scaleLock = false;
		setFlag("strokeStyleScaleLock", scaleLock);
		strokeAdjust = false;
		setFlag("strokeStyleStrokeAdjust", strokeAdjust);
		blendMode = 0x6E6F726DL;
		setStringWithKey("strokeStyleBlendMode", BlendModeConverter.toKey(blendMode), "BlnM");
		opacity = 100;
		setDoubleWithId("strokeStyleOpacity", opacity, 0x23507263);
		resolution = 300.0;
		setDouble("strokeStyleResolution", resolution);
		ColorFillSettings colorSettings = new ColorFillSettings();
		colorSettings.setColor(Color2.getDefaultColor());
		setFillSettings(colorSettings);
		setDashArray(null);
		setDescriptor(new DescriptorKey("null"));
	}

	@Override
	public int getSignature()
	{
		return 0x3842494D;
	}

	@Override
	public int getResourceType()
	{
		return 0x7673746B;
	}

	@Override
	public int getLength()
	{
		int length = 4 + ByteUtils.unicodeStringLength(getName()) + getDescriptor().getSerializedLength() + 4;
		Iterator iterator = resources.entryIterator();
		try
		{
			while (iterator.hasNext())
			{
				DescriptorItem desc = (DescriptorItem)((KeyValuePair)iterator.next()).getValue();
				length += desc.getLength();
			}
		}
		finally
		{
			if (TypeUtils.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		return ResourceUtils.alignLength(length);
	}

	public final boolean isStrokeEnabled()
	{
		return strokeEnabled;
	}

	public final short getLineCapType()
	{
		return lineCapType;
	}

	public final double getLineWidth()
	{
		return lineWidth;
	}

	public final short getLineJoinType()
	{
		return lineJoinType;
	}

	public final short getLineAlignment()
	{
		return lineAlignment;
	}

	public final IFillSettings getFillSettings()
	{
		return fillSettings;
	}

	public final void setFillSettings(IFillSettings value)
	{
		fillSettings = value;
		Descriptor contentDescriptor = createFillDescriptor(value);
		setContent("strokeStyleContent", contentDescriptor);
		content = contentDescriptor;
	}

	public final Double[] getDashArray()
	{
		return computeDashArray();
	}

	public final DescriptorKey getDescriptor()
	{
		return descriptor;
	}

	public final void setDescriptor(DescriptorKey value)
	{
		descriptor = value;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String value)
	{
		name = value;
	}

	@Override
	public void write(RandomAccessStream stream, int options)
	{
		// Flag the resource as modified when the content no longer matches the bytes it was loaded from
		if (!ResourceUtils.bytesEqual(ResourceUtils.serialize(new DescriptorItem[] { this.content }), rawContent))
		{
			ResourceUtils.markModified(modificationTracker, this);
		}
		writeHeader(stream);
		long startPosition = stream.getPosition();
		stream.write(ArrayWriter.toBytes(16));
		ByteUtils.writeUnicodeString(stream, getName());
		getDescriptor().save(stream);
		stream.write(ArrayWriter.toBytes(resources.size()));
		
		setContent("strokeStyleContent", createFillDescriptor(fillSettings));
		Iterator iterator = resources.entryIterator();
		try
		{
			while (iterator.hasNext())
			{
				DescriptorItem desc = (DescriptorItem)((KeyValuePair)iterator.next()).getValue();
				desc.save(stream);
			}
		}
		finally
		{
			if (TypeUtils.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
		ResourceUtils.writeLength(stream, startPosition);
	}

	public final void setResources(GenericList<DescriptorItem> value)
	{
		if (value != null)
		{
			resources.clear();
			Iterator iterator = value.itemIterator();
			try
			{
				while (iterator.hasNext())
				{
					DescriptorItem res = (DescriptorItem)iterator.next();
					applyResource(res);
					resources.addItem(res.getKey().getName(), res);
				}
			}
			finally
			{
				if (TypeUtils.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}
		}
	}

	protected final void setDashArray(double[] value)
	{
		updateDashArray(value, true);
	}

	private void updateDashArray(double[] value, boolean updateResources)
	{
		if (value != null)
		{
			int validLength = value.length;
			if (validLength % 2 != 0)
			{
				--validLength;
			}
			if (validLength >= 2 && validLength <= 6)
			{
				dashArray = new double[validLength];
				System.arraycopy(value, 0, dashArray, 0, validLength);
				if (updateResources)
				{
					DescriptorItem line = findResource("strokeStyleLineDashSet");
					GenericList<DescriptorItem> list = new GenericList();
					for (double dash : value)
					{
						list.addItem(DescriptorDoubleItem.create(new DescriptorKey("strokeStyleLineWidth"), dash, 0x234E6E65));
					}
					ListDescriptorValue dashSet = ListDescriptorValue.create(new DescriptorKey("strokeStyleLineDashSet"), SystemArray.asList(list.toArray(new DescriptorItem[0])));
					if (line != null)
					{
						resources.set_Item("strokeStyleLineDashSet", dashSet);
					}
					else
					{
						resources.addItem("strokeStyleLineDashSet", dashSet);
					}
				}
			}
		}
		else
		{
			dashArray = null;
			if (updateResources)
			{
				DescriptorItem line = findResource("strokeStyleLineDashSet");
				ListDescriptorValue dashSet = ListDescriptorValue.create(new DescriptorKey("strokeStyleLineDashSet"), new GenericList<DescriptorItem>());
				if (line != null)
				{
					resources.set_Item("strokeStyleLineDashSet", dashSet);
				}
				else
				{
					resources.addItem("strokeStyleLineDashSet", dashSet);
				}
			}
		}
	}

	private Double[] computeDashArray()
	{
		Double[] modifiedDashArray = null;
		if (dashArray != null)
		{
			GenericList<Double> modifiedDashArrayList = new GenericList(SystemArray.toEnumerable(SystemArray.box(dashArray)));
			modifiedDashArray = modifiedDashArrayList.toArray(new Double[0]);
		}
		return modifiedDashArray;
	}

	private DescriptorItem findResource(String key)
	{
		if (resources.containsKey(key))
		{
			return resources.get_Item(key);
		}
		return null;
	}

	private void setFlag(String key, boolean enable)
	{
		DescriptorItem resource = findResource(key);
		if (resource != null)
		{
			((BoolItem)resource).setValue(enable);
		}
		else
		{
			resources.addItem(key, BoolItem.create(new DescriptorKey(key), enable));
		}
	}

	private void setDoubleWithId(String key, double value, int typeId)
	{
		DescriptorItem line = findResource(key);
		if (line != null)
		{
			((DescriptorDoubleItem)line).setValue(value);
		}
		else
		{
			resources.addItem(key, DescriptorDoubleItem.create(new DescriptorKey(key), value, typeId));
		}
	}

	private void setDouble(String key, double value)
	{
		DescriptorItem metersItem = findResource(key);
		if (metersItem != null)
		{
			((DescriptorColorComponentItem)metersItem).setValue(value);
		}
		else
		{
			resources.addItem(key, DescriptorColorComponentItem.create(new DescriptorKey(key), value));
		}
	}

	private void setContent(String key, Descriptor value)
	{
		if (value == null)
		{
			return;
		}
		DescriptorItem item = findResource(key);
		if (item != null)
		{
			resources.set_Item(key, value);
		}
		else
		{
			resources.addItem(key, value);
		}
	}

	protected final void setStringProperty(String key, String value)
	{
		setStringWithKey(key, value, "");
	}

	private void setStringWithKey(String key, String value, String stringKey)
	{
		DescriptorItem metersItem = findResource(key);
		// An empty type key falls back to the item key
		String itemKey = StringFormatter.areEqual(stringKey, StringFormatter.EMPTY) ? key : stringKey;
		DescriptorEnumItem desc = new DescriptorEnumItem(new DescriptorKey(key), new DescriptorKey(itemKey), new DescriptorKey(value));
		if (metersItem != null)
		{
			resources.set_Item(key, desc);
		}
		else
		{
			resources.addItem(key, desc);
		}
	}

	private void applyResource(DescriptorItem res)
	{
		switch (keyIndex.indexOf(res.getKey().getName()))
		{
			case 0:
				version = ((IntItem)res).getValue();
				break;
			case 1:
				strokeEnabled = ((BoolItem)res).getValue();
				break;
			case 2:
				fillEnabled = ((BoolItem)res).getValue();
				break;
			case 3:
				lineDashOffset = TypeUtils.toInt(((DescriptorDoubleItem)res).getValue());
				break;
			case 4:
				miterLimit = ((DescriptorColorComponentItem)res).getValue();
				break;
			case 5:
				lineCapType = LineCapTypeConverter.fromKey(((DescriptorEnumItem)res).getEnumValue().getName());
				break;
			case 6:
				lineCapWidth = (double)((DescriptorDoubleItem)res).getValue();
				break;
			case 7:
				lineJoinType = LineJoinTypeConverter.fromKey(((DescriptorEnumItem)res).getEnumValue().getName());
				break;
			case 8:
				lineAlignment = LineAlignmentConverter.fromKey(((DescriptorEnumItem)res).getEnumValue().getName());
				break;
			case 9:
				lineWidth = ((DescriptorDoubleItem)res).getValue();
				break;
			case 10:
				scaleLock = ((BoolItem)res).getValue();
				break;
			case 11:
				strokeAdjust = ((BoolItem)res).getValue();
				break;
			case 12:
				updateDashArray(DashSetConverter.toDashArray((ListDescriptorValue)res), false);
				break;
			case 13:
				blendMode = BlendModeConverter.fromKey(((DescriptorEnumItem)res).getEnumValue().getName());
				break;
			case 14:
				opacity = (int)TypeUtils.toInt((double)((DescriptorDoubleItem)res).getValue());
				break;
			case 15:
				resolution = (double)((DescriptorColorComponentItem)res).getValue();
				break;
			case 16:
				content = (Descriptor)res;
				fillSettings = createFillSettings(content);
				rawContent = ResourceUtils.serialize(new DescriptorItem[] { content });
				break;
		}
	}

	private IFillSettings createFillSettings(Descriptor descriptor)
	{
		BaseFillSettings fillSettings = null;
		switch (keyIndex.indexOf(descriptor.getClassKey().getName()))
		{
			case 17:
				fillSettings = new ColorFillSettings();
				FillSettingsDescriptors.readColorItems((ColorFillSettings)fillSettings, (DescriptorItem)descriptor);
				solidColorMode = FillSettingsDescriptors.hasFloatColorKeys((Descriptor)descriptor.getItems()[0]);
				break;
			case 18:
				fillSettings = new GradientFillSettings();
				FillSettingsDescriptors.readGradientItems((GradientFillSettings)fillSettings, (DescriptorItem)descriptor);
				break;
			case 19:
				fillSettings = new PatternFillSettings();
				FillSettingsDescriptors.readPatternItems((PatternFillSettings)fillSettings, (DescriptorItem)descriptor);
				break;
		}
		return fillSettings;
	}

	private Descriptor createFillDescriptor(IFillSettings fillSettings)
	{
		Descriptor fillDescriptor = null;
		if (fillSettings == null)
		{
			return null;
		}
		GenericList<DescriptorItem> descriptorItems = new GenericList();
		DescriptorKey descriptorKey = null;
		if (TypeUtils.isOfType(fillSettings, ColorFillSettings.class))
		{
			if (solidColorMode)
			{
				FillSettingsDescriptors.buildFloatColorItems((ColorFillSettings)fillSettings, descriptorItems);
			}
			else
			{
				FillSettingsDescriptors.buildColorItems((ColorFillSettings)fillSettings, descriptorItems);
			}
			descriptorKey = new DescriptorKey("solidColorLayer");
		}
		else if (TypeUtils.isOfType(fillSettings, GradientFillSettings.class))
		{
			FillSettingsDescriptors.buildGradientItems((GradientFillSettings)fillSettings, descriptorItems);
			descriptorKey = new DescriptorKey("gradientLayer");
		}
		else if (TypeUtils.isOfType(fillSettings, PatternFillSettings.class))
		{
			FillSettingsDescriptors.buildPatternItems((PatternFillSettings)fillSettings, descriptorItems);
			descriptorKey = new DescriptorKey("patternLayer");
		}
		fillDescriptor = new Descriptor(new DescriptorKey("strokeStyleContent"), descriptorKey, "\u0000", descriptorItems.toArray(new DescriptorItem[0]));
		return fillDescriptor;
	}
}
