package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RandomSource;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.ContourFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.EffectSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.RasterRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.colors.BlendModeReader;
import com.belvovio.metadata.internal.serialization.records.ArrayItem;
import com.belvovio.metadata.internal.serialization.records.BoolResource;
import com.belvovio.metadata.internal.serialization.records.CompositeItem;
import com.belvovio.metadata.internal.serialization.records.DescriptorEntry;
import com.belvovio.metadata.internal.serialization.records.DoubleItem;
import com.belvovio.metadata.internal.serialization.records.DoubleValueRecord;
import com.belvovio.metadata.internal.serialization.records.IntItem;
import com.belvovio.metadata.internal.serialization.records.StringRecord;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.rle.PsdImage;
import com.belvovio.metadata.internal.rle.PsdIoHelper;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 Represents layer effects resource. This class cannot be inherited.
 */
public final class LayerEffects extends ImageResource
{
	/** Signature of the layer effects resource. */
	public static final int signature = 0x6c667832; // 'lfx2'

	private static final int capacity = 10;

	private static final String nullName = "\u0000";
	private static final String presentKey = "present";
	private static final String showInDialogKey = "showInDialog";
	private static final String enabledKey = "enab";
	private static final String angleKey = "lagl";

	private final ResourceName classId = new ResourceName("null");
	private byte[] data;
	private long length;
	private final Color color = new Color();
	private double opacity;
	private List<EffectSettings> effectList = new List<EffectSettings>();
	private final long[] longValues = new long[capacity];
	private final byte[] byteValues = new byte[capacity];
	private final int[] values = new int[capacity];
	private final int[] indices = new int[capacity];
	private final int[] counts = new int[capacity];
	private final int[] weights = new int[capacity];
	private final int[] starts = new int[capacity];
	private final int[] ends = new int[capacity];
	private final int[][] rows = new int[capacity][];
	private byte[] randomBytes;
	private PsdLayer raster;
	private int[] pixels;
	private List<DescriptorItem> descriptors = new List<DescriptorItem>();
	private boolean enabled;

	/**
	 Gets the type code of the resource.

	 @return The type code.
	 */
	@Override
	public int getTypeCode()
	{
		return 0x3842494d; // '8BIM'
	}

	/**
	 Gets the signature of the resource (4 bytes).

	 @return The resource signature.
	 */
	@Override
	public int getSignature()
	{
		return signature;
	}

	private static int getHeaderSize()
	{
		return 4 * 4;
	}

	/**
	 Gets the data size of the resource.

	 @return The data size.
	 */
	@Override
	public int getDataSize()
	{
		int size;

		size = 4;
		size += 4;
		size += PsdIoHelper.utf16StringSize(nullName);
		size += this.classId.getSize();
		size += 4; // descriptor count

		if (this.descriptors != null)
		{
			for (final DescriptorItem item : this.descriptors)
			{
				if (item != null)
					size += item.getSize();
			}
		}

		return PaddingHelper.pad(size);
	}

	/**
	 Gets the padding of the resource data.

	 @return The padding of the resource data.
	 */
	@Override
	public int getPadding()
	{
		return 6;
	}

	/**
	 Gets or sets data.

	 @return Data.
	 */
	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] value)
	{
		data = value;
	}

	/**
	 Gets or sets length.

	 @return Length.
	 */
	public long getLength()
	{
		return length;
	}

	public void setLength(long value)
	{
		length = value;
	}

	/**
	 Gets or sets color.

	 @return Color.
	 */
	public Color getColor()
	{
		return color;
	}

	public void setColor(Color value)
	{
		value.CloneTo(color);
	}

	/**
	 Gets or sets opacity.

	 @return Opacity.
	 */
	public double getOpacity()
	{
		return opacity;
	}

	public void setOpacity(double value)
	{
		opacity = value;
	}

	/**
	 Gets or sets effects.

	 @return Effects.
	 */
	public List<EffectSettings> getEffects()
	{
		return effectList;
	}

	public void setEffects(List<EffectSettings> value)
	{
		effectList = value;
	}

	/**
	 Gets or sets a value indicating whether this resource is enabled.

	 @return <b>True</b> if enabled; otherwise, <b>False</b>.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean value)
	{
		enabled = value;
	}

	/**
	 Gets the long values.
	 */
	public long[] getLongValues()
	{
		return longValues;
	}

	/**
	 Gets the byte values.
	 */
	public byte[] getByteValues()
	{
		return byteValues;
	}

	/**
	 Gets the int values.
	 */
	public int[] getValues()
	{
		return values;
	}

	/**
	 Gets the indices.
	 */
	public int[] getIndices()
	{
		return indices;
	}

	/**
	 Gets the counts.
	 */
	public int[] getCounts()
	{
		return counts;
	}

	/**
	 Gets the weights.
	 */
	public int[] getWeights()
	{
		return weights;
	}

	/**
	 Gets the starts.
	 */
	public int[] getStarts()
	{
		return starts;
	}

	/**
	 Gets the ends.
	 */
	public int[] getEnds()
	{
		return ends;
	}

	/**
	 Gets the attached raster layer.
	 */
	public PsdLayer getRaster()
	{
		return raster;
	}

	/**
	 Gets the random bytes.
	 */
	public byte[] getRandomBytes()
	{
		return randomBytes;
	}

	/**
	 Gets the rows.
	 */
	public int[][] getRows()
	{
		return rows;
	}

	@Override
	public void writeTo(final StreamContainer sc, int padding)
	{
		for (final EffectSettings effect : this.effectList)
		{
			effect.syncResources();
		}

		writeHeader(sc);

		long startPosition = sc.getPosition();

		sc.write(ByteConverter.toBytes(0));

		sc.write(ByteConverter.toBytes(getHeaderSize()));

		PsdIoHelper.writeUtf16String(sc, nullName);

		this.classId.writeTo(sc);

		// Descriptors count
		sc.write(ByteConverter.toBytes(this.descriptors.size()));

		// Descriptors
		for (final DescriptorItem item : this.descriptors)
		{
			item.writeTo(sc);
		}

		PaddingHelper.writePadding(sc, startPosition);
	}

	private static CompositeItem createColorStop(int location, int midpoint)
	{
		return new CompositeItem(new ResourceName("VlLs"), new ResourceName("Clrt"), nullName, new DescriptorItem[] {
				BlendModeReader.create((byte)0x00, (byte)0x00, (byte)0x00),
				new DescriptorEntry(new ResourceName("Type"), new ResourceName("Clry"), new ResourceName("UsrS")),
				IntItem.create(new ResourceName("Lctn"), location),
				IntItem.create(new ResourceName("Mdpn"), midpoint) });
	}

	private static CompositeItem createTransparencyStop(int location, int midpoint)
	{
		return new CompositeItem(new ResourceName("VlLs"), new ResourceName("TrnS"), nullName, new DescriptorItem[] {
				DoubleValueRecord.create(new ResourceName("Opct"), 0x23507263, 100d),
				IntItem.create(new ResourceName("Lctn"), location),
				IntItem.create(new ResourceName("Mdpn"), midpoint) });
	}

	private static DescriptorItem createDefaultGradient()
	{
		return new CompositeItem(new ResourceName("Grad"), new ResourceName("Grdn"), "Gradient\u0000",
				new DescriptorItem[] {
						StringRecord.create(new ResourceName("Nm  "), "$$$/DefaultGradient/BlueRedYellow=Blue, Red, Yellow\u0000"),

						new DescriptorEntry(new ResourceName("GrdF"), new ResourceName("GrdF"), new ResourceName("CstS")),

						DoubleItem.create(new ResourceName("Intr"), 4096d),

						ArrayItem.create(new ResourceName("Clrs"), new DescriptorItem[] {
								createColorStop(0, 50),
								createColorStop(2048, 50),
								createColorStop(4096, 50)
						}),
						ArrayItem.create(new ResourceName("Trns"), new DescriptorItem[] {
								createTransparencyStop(0, 50),
								createTransparencyStop(4096, 50)
						})
				});
	}

	private static DescriptorItem createGradientFill()
	{
		List<DescriptorItem> descriptors = createBaseDescriptors();

		descriptors.addItem(createDefaultGradient());
		descriptors.add(DoubleValueRecord.create(new ResourceName("Angl"), 0x23416e67, 41d));
		descriptors.add(new DescriptorEntry(new ResourceName("Type"), new ResourceName("GrdT"), new ResourceName("Lnr ")));
		descriptors.add(BoolResource.create(new ResourceName("Rvrs"), false));
		descriptors.add(BoolResource.create(new ResourceName("Dthr"), false));
		descriptors.add(BoolResource.create(new ResourceName("Algn"), true));
		descriptors.add(DoubleValueRecord.create(new ResourceName("Scl "), 0x23507263, 100d));

		descriptors.add(new CompositeItem(new ResourceName("Ofst"), new ResourceName("Pnt "), nullName, new DescriptorItem[] {
				DoubleValueRecord.create(new ResourceName("Hrzn"), 0x23507263, 129d),
				DoubleValueRecord.create(new ResourceName("Vrtc"), 0x23507263, 156d)
		}));

		return new CompositeItem(new ResourceName("VlLs"), new ResourceName("GrFl"), nullName,
				descriptors.toArray(new DescriptorItem[0]));
	}

	static List<DescriptorItem> createBaseDescriptors()
	{
		List<DescriptorItem> result = new List<DescriptorItem>();
		result.addItem(BoolResource.create(new ResourceName(enabledKey), false));
		result.addItem(BoolResource.create(new ResourceName(presentKey), false));
		result.addItem(BoolResource.create(new ResourceName(showInDialogKey), true));
		result.addItem(new DescriptorEntry(new ResourceName("Md  "), new ResourceName("BlnM"), new ResourceName("Nrml")));
		result.addItem(DoubleValueRecord.create(new ResourceName("Opct"), 0x23507263, 100d));
		return result;
	}

	static CompositeItem createShadowDescriptor(String key)
	{
		List<DescriptorItem> descriptors = new List<DescriptorItem>();

		descriptors.addItem(BoolResource.create(new ResourceName(enabledKey), false));
		descriptors.addItem(BoolResource.create(new ResourceName(presentKey), false));
		descriptors.addItem(BoolResource.create(new ResourceName(showInDialogKey), true));
		descriptors.addItem(new DescriptorEntry(new ResourceName("Md  "), new ResourceName("BlnM"), new ResourceName("Nrml")));
		descriptors.addItem(BlendModeReader.create((byte)0x00, (byte)0x00, (byte)0x00));
		descriptors.addItem(DoubleValueRecord.create(new ResourceName("Opct"), 0x23507263, 100d));
		descriptors.addItem(BoolResource.create(new ResourceName("uglg"), true));
		descriptors.addItem(DoubleValueRecord.create(new ResourceName(angleKey), 0x23416e67, 90d));
		descriptors.addItem(DoubleValueRecord.create(new ResourceName("Dstn"), 0x2350786c, 3d));

		descriptors.addItem(DoubleValueRecord.create(new ResourceName("Ckmt"), 0x2350786c, 0d));

		descriptors.addItem(DoubleValueRecord.create(new ResourceName("blur"), 0x2350786c, 7d));

		descriptors.addItem(DoubleValueRecord.create(new ResourceName("Nose"), 0x23507263, 0d));

		descriptors.addItem(BoolResource.create(new ResourceName("AntA"), false));

		descriptors.addItem(ContourFactory.createContour( "TrnS"));

		switch (effectTypeLookup.indexOf(key))
		{
			case 1: // IrSh

				break;

			case 0: // DrSh
				descriptors.addItem(BoolResource.create(new ResourceName("layerConceals"), true));
				break;
			default:
				throw new PsdImageException(StringHelper.concat(new String[] {"Unknown shadow-like descriptor ", key}));
		}

		return new CompositeItem(new ResourceName(key), new ResourceName(key), nullName,
				descriptors.toArray(new DescriptorItem[0]));
	}

	private static final KeywordTable effectTypeLookup = new KeywordTable(
			"DrSh",
			"IrSh",

			"IrGl",
			"OrGl");

	static CompositeItem createGlowDescriptor(String key)
	{
		List<DescriptorItem> descriptors = new List<DescriptorItem>();

		descriptors.addItem(BoolResource.create(new ResourceName(enabledKey), false));
		descriptors.addItem(BoolResource.create(new ResourceName(presentKey), false));
		descriptors.addItem(BoolResource.create(new ResourceName(showInDialogKey), true));
		descriptors.addItem(new DescriptorEntry(new ResourceName("Md  "), new ResourceName("BlnM"), new ResourceName("Nrml")));
		descriptors.addItem(BlendModeReader.create((byte)0x00, (byte)0x00, (byte)0x00));
		descriptors.addItem(DoubleValueRecord.create(new ResourceName("Opct"), 0x23507263, 100d));
		descriptors.addItem(new DescriptorEntry(new ResourceName("GlwT"), new ResourceName("BETE"), new ResourceName("SfBL")));
		descriptors.addItem(DoubleValueRecord.create(new ResourceName("Ckmt"), 0x2350786c, 0d));
		descriptors.addItem(DoubleValueRecord.create(new ResourceName("blur"), 0x2350786c, 7d));
		descriptors.addItem(DoubleValueRecord.create(new ResourceName("Nose"), 0x23507263, 0d));
		descriptors.addItem(DoubleValueRecord.create(new ResourceName("ShdN"), 0x23507263, 0d));
		descriptors.addItem(BoolResource.create(new ResourceName("AntA"), false));

		descriptors.addItem( ContourFactory.createContour ( "TrnS" ) );

		descriptors.addItem(DoubleValueRecord.create(new ResourceName("Inpr"), 0x23507263, 50d));

		switch (effectTypeLookup.indexOf(key))
		{
			case 3: // OrGl
				break;


			case 2: // IrGl
				descriptors.addItem(new DescriptorEntry(new ResourceName("glwS"), new ResourceName("IGSr"), new ResourceName("SrcE")));
				break;

			default:
				throw new PsdImageException(StringHelper.concat(new String[] {"Unknown glow-like descriptor ", key}));
		}

		return new CompositeItem(new ResourceName(key), new ResourceName(key), nullName,
				descriptors.toArray(new DescriptorItem[0]));
	}

	static ArrayItem createDropShadowMulti()
	{
		ArrayItem dropShadowMulti = new ArrayItem(new ResourceName("dropShadowMulti"));

		dropShadowMulti.addElements(new DescriptorItem[] {
				createShadowDescriptor("DrSh")
		});
		return dropShadowMulti;
	}

	static DescriptorItem createOuterGlow()
	{
		return createGlowDescriptor("OrGl");
	}

	static ArrayItem createInnerShadowMulti()
	{
		ArrayItem innerShadowMulti = new ArrayItem(new ResourceName("innerShadowMulti"));
		innerShadowMulti.addElements(new DescriptorItem[] {
				createShadowDescriptor("IrSh")
		});
		return innerShadowMulti;
	}

	static ArrayItem createGradientFillMulti()
	{
		ArrayItem result = new ArrayItem(new ResourceName("gradientFillMulti"));

		result.addElements(new DescriptorItem[] {
				createGradientFill()
		});

		return result;
	}

	/**
	 Creates the default layer effects resource.

	 @return The layer effects resource.
	 */
	public static LayerEffects createDefault()
	{
		LayerEffects result = new LayerEffects();

		DoubleValueRecord scale = DoubleValueRecord.create(new ResourceName("Scl "), 0x23507263, 100d);
		BoolResource enabled = BoolResource.create(new ResourceName("masterFXSwitch"), true);

		List<DescriptorItem> descriptors = new List<DescriptorItem>();
		descriptors.addItem(scale);
		descriptors.addItem(enabled);
		descriptors.addItem(createDropShadowMulti());
		descriptors.addItem(createInnerShadowMulti());
		descriptors.addItem(createOuterGlow());

		descriptors.addItem(createGradientFillMulti());

		descriptors.addItem(createFrameFxMulti());
		descriptors.addItem(createInnerGlow());
		descriptors.addItem(createBevelEmboss());
		descriptors.addItem(createChromeFx());

		result.descriptors = descriptors;

		return result;
	}

	private static DescriptorItem createChromeFx()
	{
		List<DescriptorItem> descriptors = createBaseDescriptors();

		descriptors.addRange(SystemArray.asGenericList(new DescriptorItem[] {
				BlendModeReader.create((byte)0x00, (byte)0x00, (byte)0x00),
				BoolResource.create(new ResourceName("AntA"), true),
				BoolResource.create(new ResourceName("Invr"), true),
				DoubleValueRecord.create(new ResourceName("lagl"), 0x23416e67, 90d),
				DoubleValueRecord.create(new ResourceName("Dstn"), 0x2350786c, 50d),
				DoubleValueRecord.create(new ResourceName("blur"), 0x2350786c, 80d),
				ContourFactory.createContour( "MpgS")
		}));

		return new CompositeItem(new ResourceName("ChFX"), new ResourceName("ChFX"), nullName, descriptors.toArray(new DescriptorItem[0]));
	}

	private static CompositeItem createBevelEmboss()
	{
		return new CompositeItem(
				new ResourceName("ebbl"),
				new ResourceName("ebbl"),
				nullName,
				new DescriptorItem[] {
						BoolResource.create(new ResourceName(enabledKey), false),
						BoolResource.create(new ResourceName(presentKey), false),
						BoolResource.create(new ResourceName(showInDialogKey), true),
						new DescriptorEntry(new ResourceName("hglM"), new ResourceName("BlnM"), new ResourceName("Scrn")),
						new CompositeItem(new ResourceName("hglC"), new ResourceName("RGBC"), nullName,
								new DescriptorItem[] {
										DoubleItem.create(new ResourceName("Rd  "), 255d),
										DoubleItem.create(new ResourceName("Grn "), 255d),
										DoubleItem.create(new ResourceName("Bl  "), 255d)
								}
						),
						DoubleValueRecord.create(new ResourceName("hglO"), 0x23507263, 50d),
						new DescriptorEntry(new ResourceName("sdwM"), new ResourceName("BlnM"), new ResourceName("Mltp")),
						new CompositeItem(
								new ResourceName("sdwC"),
								new ResourceName("RGBC"),
								nullName,
								new DescriptorItem[] {
										DoubleItem.create(new ResourceName("Rd  "), 0d),
										DoubleItem.create(new ResourceName("Grn "), 0d),
										DoubleItem.create(new ResourceName("Bl  "), 0d)
								}
						),
						DoubleValueRecord.create(new ResourceName("sdwO"), 0x23507263, 50d),
						new DescriptorEntry(new ResourceName("bvlT"), new ResourceName("bvlT"), new ResourceName("SfBL")),
						new DescriptorEntry(new ResourceName("bvlS"), new ResourceName("BESl"), new ResourceName("InrB")),
						BoolResource.create(new ResourceName("uglg"), true),
						DoubleValueRecord.create(new ResourceName(angleKey), 0x23416e67, 90d),
						DoubleValueRecord.create(new ResourceName("Lald"), 0x23416e67, 30d),
						DoubleValueRecord.create(new ResourceName("srgR"), 0x23507263, 100d),
						DoubleValueRecord.create(new ResourceName("blur"), 0x2350786c, 7d),
						new DescriptorEntry(new ResourceName("bvlD"), new ResourceName("BESs"), new ResourceName("In  ")),
						ContourFactory.createContour( "TrnS"),
						BoolResource.create(new ResourceName("antialiasGloss"), false),
						DoubleValueRecord.create(new ResourceName("Sftn"), 0x2350786c, 0d),
						BoolResource.create(new ResourceName("useShape"), false),
						BoolResource.create(new ResourceName("useTexture"), false)
				});
	}

	private static DescriptorItem createInnerGlow()
	{
		return createGlowDescriptor("IrGl");
	}

	private static ArrayItem createFrameFxMulti()
	{
		List<DescriptorItem> descriptors = createBaseDescriptors();

		List<DescriptorItem> items = new List<DescriptorItem>();
		items.addItem(new DescriptorEntry(new ResourceName("Styl"), new ResourceName("FStl"), new ResourceName("InsF")));
		items.addItem(new DescriptorEntry(new ResourceName("PntT"), new ResourceName("FrFl"), new ResourceName("SClr")));
		items.addItem(DoubleValueRecord.create(new ResourceName("Sz  "), 0x2350786c, 1d));
		items.addItem(BlendModeReader.create((byte)0x00, (byte)0x00, (byte)0x00));
		items.addItem(BoolResource.create(new ResourceName("overprint"), false));

		descriptors.addRange(items);

		CompositeItem frFX = new CompositeItem(new ResourceName("VlLs"), new ResourceName("FrFX"), nullName,
				descriptors.toArray(new DescriptorItem[0]));

		ArrayItem frameFXMulti = new ArrayItem(new ResourceName("frameFXMulti"));
		frameFXMulti.addElements(new DescriptorItem[] {
				frFX
		});

		return frameFXMulti;
	}

	/** Refreshes effects. */
	public void refreshEffects()
	{
		for (final EffectSettings effect : this.effectList)
		{
			effect.syncResources();
		}
	}

	/**
	 Blends the overlay pixels into the pixel buffer of the layer effects.

	 @param overlay Layer overlay.
	 */
	public void blend(RasterRegion overlay)
	{
		PsdImage image = (PsdImage) this.raster.getImage();

		int right = overlay.getWidth();
		int bottom = overlay.getHeight();
		int left = overlay.getLeft();
		int top = overlay.getTop();
		int opacity = overlay.getOpacity() & 0xff;

		int leftOffset = top;
		int topOffset = left;
		int startX = Math.max(-left, 0);
		int endX = Math.min(right, image.getWidth() - left);
		int startY = Math.max(-top, 0);
		int endY = Math.min(bottom, image.getHeight() - top);

		int[] data = this.pixels;
		int[] overlayData = overlay.getPixels();

		if (opacity == 255)
		{
			for (int y = startY; y < endY; y++)
			{
				int offset = (y + leftOffset) * image.getWidth() + topOffset + startX;
				int offset2 = y * overlay.getWidth() + startX;

				for (int x = startX; x < endX; x++, offset++, offset2++)
				{
					int color = overlayData[offset2];
					int srcAlpha = (int) (((long) color & 0xFF000000L) >> 24 & 0xFFFFFFFF);

					if (srcAlpha == 0)
					{
						// Ignore
					}
					else if (srcAlpha == 255)
					{
						data[offset] = color;
					}
					else
					{
						int dstColor = data[offset];

						int dstAlpha = (int) (((long) dstColor & 0xFF000000L) >> 24 & 0xFFFFFFFF);
						int dstRed = (dstColor & 0xff0000) >> 16;
						int dstGreen = (dstColor & 0xff00) >> 8;
						int dstBlue = dstColor & 0xff;

						switch (dstAlpha)
						{
							case 0:
								data[offset] = color;
								break;

							case 255:
							{
								int red = (dstRed << 8) + (((color & 0xff0000) >> 16) - dstRed) * srcAlpha >> 8;
								int green = (dstGreen << 8) + (((color & 0xff00) >> 8) - dstGreen) * srcAlpha >> 8;
								int blue = (dstBlue << 8) + ((color & 0xff) - dstBlue) * srcAlpha >> 8;

								data[offset] = (0xFF << 24) | (red << 16) | (green << 8) | blue;
							}
							break;

							default:
							{
								int finalAlpha = srcAlpha + ((256 - srcAlpha) * dstAlpha >> 8);
								int a1 = (srcAlpha << 8) / finalAlpha;

								int destRed = dstRed + (((((color & 0xff0000) >> 16) - dstRed) * a1) >> 8);
								int destGreen = dstGreen + (((((color & 0xff00) >> 8) - dstGreen) * a1) >> 8);
								int destBlue = dstBlue + ((((color & 0xff) - dstBlue) * a1) >> 8);

								data[offset] = (dstAlpha + ((256 - dstAlpha) * srcAlpha >> 8) << 24) |
										(destRed << 16) |
										(destGreen << 8) |
										destBlue;
							}
							break;
						}
					}
				}
			}
		}
		else
		{
			for (int y = startY; y < endY; y++)
			{
				int offset = (y + leftOffset) * image.getWidth() + topOffset + startX;
				int offset2 = y * overlay.getWidth() + startX;

				for (int x = startX; x < endX; x++, offset++, offset2++)
				{
					int color = overlayData[offset2];

					int srcAlpha = (int) (((long) color & 0xFF000000L) >> 24 & 0xFFFFFFFF);

					if (srcAlpha == 0)
					{
						// Ignore
					}
					else
					{
						srcAlpha = (srcAlpha * opacity) >> 8;

						int dstColor = data[offset];

						int dstAlpha = (int) (((long) dstColor & 0xFF000000L) >> 24 & 0xFFFFFFFF);
						int dstRed = (dstColor & 0xff0000) >> 16;
						int dstGreen = (dstColor & 0xff00) >> 8;
						int dstBlue = dstColor & 0xff;

						switch (dstAlpha)
						{
							case 0:
								data[offset] = (int) ((long) (long)((long)(long) (srcAlpha << 24) | (((long) color & 0xffffffL) & 0xffffffffL)) & 0xffffffffL);
								break;

							case 255:
							{
								int red = (dstRed << 8) + (((color & 0xff0000) >> 16) - dstRed) * srcAlpha >> 8;
								int green = (dstGreen << 8) + (((color & 0xff00) >> 8) - dstGreen) * srcAlpha >> 8;
								int blue = (dstBlue << 8) + ((color & 0xff) - dstBlue) * srcAlpha >> 8;

								data[offset] = (0xFF << 24) | (red << 16) | (green << 8) | blue;
							}
							break;

							default:
							{
								int finalAlpha = srcAlpha + ((256 - srcAlpha) * dstAlpha >> 8);
								int a1 = (srcAlpha << 8) / finalAlpha;

								int destRed = dstRed + (((((color & 0xff0000) >> 16) - dstRed) * a1) >> 8);
								int destGreen = dstGreen + (((((color & 0xff00) >> 8) - dstGreen) * a1) >> 8);
								int destBlue = dstBlue + ((((color & 0xff) - dstBlue) * a1) >> 8);

								data[offset] = (dstAlpha + ((256 - dstAlpha) * srcAlpha >> 8) << 24) |
										(destRed << 16) |
										(destGreen << 8) |
										destBlue;
							}
							break;
						}
					}
				}
			}
		}
	}

	/**
	 Attach this layer effects resource to the specified raster layer.

	 @param layer The raster layer.
	 */
	public void attachRaster(PsdLayer layer)
	{
		this.raster = layer;

		PsdImage image = (PsdImage) layer.getImage();

		// Ensure random data
		int count = image.getWidth() * image.getHeight();

		if (this.randomBytes == null)
		{
			this.randomBytes = new byte[count];

			for (int i = 0; i < count; i++)
				this.randomBytes[i] = (byte)((byte) RandomSource.getInstance().nextByte() & 0xff);
		}

		if (this.pixels == null)
		{
			this.pixels = new int[image.getWidth() * image.getHeight()];

			for (int i = 0; i < count; i++)
				this.pixels[i] = 0x00FFFFFF;
		}
	}

	/**
	 Adds a descriptor to the layer effects.

	 @param item Descriptor item.
	 */
	public void addDescriptor(DescriptorItem item)
	{
		this.descriptors.addItem(item);
	}

	/**
	 Removes a descriptor from the layer effects.

	 @param key Key of the descriptor to remove.
	 */
	public void removeDescriptor(String key)
	{
		int count = this.descriptors.size();

		for (int i = 0; i < count; i++)
		{
			DescriptorItem descriptor = this.descriptors.get_Item(i);
			String key2 = descriptor.getKey().getValue();

			if (StringHelper.areEqual(key2, key))
			{
				this.descriptors.removeAt(i);
				break;
			}
		}
	}

	/**
	 Finds a descriptor in the layer effects by the specified key.

	 @param key The descriptor key.
	 @return The descriptor.
	 */
	public DescriptorItem findDescriptor(String key)
	{
		int count = this.descriptors.size();

		for (int i = 0; i < count; i++)
		{
			DescriptorItem descriptor = this.descriptors.get_Item(i);
			String key2 = descriptor.getKey().getValue();

			if (StringHelper.areEqual(key2, key))
			{
				return descriptor;
			}
		}

		return null;
	}

	public EffectSettings findEffectById(int id)
	{
		int count = effectList.size();

		for (int i = 0; i < count; i++)
		{
			EffectSettings effect = effectList.get_Item(i);

			if (effect.getEffectType() == id)
				return effect;
		}

		return null;
	}

}
