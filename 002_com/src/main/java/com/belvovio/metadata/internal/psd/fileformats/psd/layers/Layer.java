/*
 * Represents one PSD layer as a raster image. It holds the layer's edges, channel pixel data,
 * blend bytes, name, mask, extra data and a LayerResourceSet, with nearly every accessor locked on
 * the inherited syncLock. Every constructor ends in the private one, which installs a
 * LayerRasterizer as the data loader and a LayerTransformer as the cache loader. Loading from a
 * stream briefly registers codec detectors, decodes an Element2 and renders it into this layer's
 * channels. writeLayer serialises the record using sizes from getExtraDataSize. Blending options
 * are built lazily from the blending resource, and their change events are written back into the
 * layer's or the document's resource lists.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers;

import com.belvovio.metadata.internal.shaded.imaging.psd.Canvas;
import com.belvovio.metadata.internal.shaded.imaging.psd.ChangeSource;
import com.belvovio.metadata.internal.shaded.imaging.psd.ColorPalette;
import com.belvovio.metadata.internal.shaded.imaging.psd.Element2;
import com.belvovio.metadata.internal.shaded.imaging.psd.ImageFormatDetector;
import com.belvovio.metadata.internal.psd.core.ImageOptionsBase;
import com.belvovio.metadata.internal.shaded.imaging.psd.LoaderRegistry;
import com.belvovio.metadata.internal.shaded.imaging.psd.RandomAccessStream;
import com.belvovio.metadata.internal.shaded.imaging.psd.RasterImage;
import com.belvovio.metadata.internal.shaded.imaging.psd.Rectangle2;
import com.belvovio.metadata.internal.shaded.imaging.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.psd.fileformats.psd.PsdImage;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.animation.AnimationLayer;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layereffects.BlendingOptions;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.BlendingResource;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.LayerNameResource;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.OpacityResource;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.layerresources.PatternsResource;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.SectionResource;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.TransformResource;
import com.belvovio.metadata.internal.shaded.imaging.psd.fileformats.psd.layers.layerresources.TransparencyResource;
import com.belvovio.metadata.internal.shaded.imaging.psd.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.codecs.ByteUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.codecs.PackBitsCodec;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.codecs.PrefixCodec;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.codecs.RawCodec;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.codecs.RleCodec;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.codecs.TiffFormatDetector;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.codecs.ZipCodec;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.common.ArrayWriter;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.common.LayerCompositor;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.common.SourceWrapper;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.effects.LayerEffects;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.effects.ResourceChangedArgs;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.format.PsdHeader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.layergroups.LayerGroupResource;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.numeric.ChangeArgs;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.numeric.ChangeListener;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.numeric.Convert;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.numeric.Descriptor;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.numeric.SystemType;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.setup.LayerInitializer;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.text.Encodings;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.transform.LayerCache;
import com.belvovio.metadata.internal.psd.internal.transform.LayerRasterizer;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.transform.LayerResourceSet;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.transform.LayerTransformer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

import java.io.InputStream;
import java.util.Iterator;

public class Layer extends RasterImage implements Cloneable
{
	/**
	 * Lock object returned by getSyncRoot only when there is no animation layer. The accessors in
	 * this class lock syncLock, not this object.
	 */
	private final Object syncRoot = new Object();
	/**
	 * A fresh identifier for each constructed instance. getGroupMembers matches on it to find
	 * where this layer sits in the container's layer list.
	 */
	private final String uniqueId = Descriptor.newId().toString();

	public final Object getSyncRoot()
	{
		return getAnimationLayer() != null ? getAnimationLayer().getSyncRoot() : syncRoot;
	}

	public final String getUniqueId()
	{
		return uniqueId;
	}

	private final int version = 1;
	/**
	 * Set by markDirty and cleared by getBlendingOptions once the cached options have been rebuilt
	 * or refreshed from the current blending resource.
	 */
	private boolean blendingDirty = false;

	public final LayerResource[] getResourceBlocks()
	{
		synchronized (syncLock)
		{
			return resources.getResources();
		}
	}

	/**
	 * Replaces the whole resource list and then calls the notifyChanged hook. When the layer
	 * belongs to a container, it also pushes the document's patterns resource into the blending
	 * options again. setExportInfo does nothing if there is no blending resource.
	 */
	public final void setResourceBlocks(LayerResource[] value)
	{
		synchronized (syncLock)
		{
			resources.setResources(value);
			notifyChanged();
			if (getContainer() == null)
			{
				return;
			}
			setExportInfo(getExportInfo());
		}
	}

	/**
	 * Empty hook that runs after the resource blocks are replaced. Subclasses can override it to
	 * react to the change.
	 */
	protected void notifyChanged()
	{
	}

	/**
	 * A channel with id -1 is the transparency channel; createChannels gives the alpha channel
	 * that id. This reads the field directly, so no channel resize happens here.
	 */
	@Override
	public boolean hasAlpha()
	{
		synchronized (syncLock)
		{
			if (this.channels == null)
			{
				return false;
			}

			for (int i = 0; i < this.channels.length; i++)
			{
				if (this.channels[i].getChannelId() == -1)
				{
					return true;
				}
			}
			return false;
		}
	}

	private String layerName = StringFormatter.EMPTY;

	public final String getLayerName()
	{
		synchronized (syncLock)
		{
			return layerName;
		}
	}

	/**
	 * Null is rejected. The value must also pass ByteUtils.checkPascalLength before it is stored,
	 * because writeLayer writes the name as a Pascal string. setLayerNameRaw skips both checks and
	 * the lock.
	 */
	public final void setLayerName(String value)
	{
		synchronized (syncLock)
		{
			if (value == null)
			{
				throw new ArgumentNullException("value");
			}

			ByteUtils.checkPascalLength(value);
			this.layerName = value;
		}
	}

	/**
	 * Builds an empty layer: full opacity, a 0×0 canvas, and four zero-length channels from
	 * createChannels.
	 */
	public Layer()
	{
		this(createDefaultHeader(), null, null);
		this.setOpacity((byte) 0xff);
		this.setChannels(createChannels(0, 0, new byte[0], new byte[0], new byte[0]));
		this.canvas = new Canvas();
	}

	public Layer(Element2 source)
	{
		this(source, false);
	}

	/**
	 * Copies the source's pixels into this layer. The layer gets an empty name and the source's
	 * bounds, then RegionRenderer draws the source through a compositor that writes into this
	 * layer. When autoDispose is true, the source is disposed in the finally block, even if
	 * rendering throws.
	 */
	public Layer(Element2 source, boolean autoDispose)
	{
		this(createHeaderForLoad(), source.getSourceOptions(), null);
		try
		{
			LayerInitializer.initialize(this, StringFormatter.EMPTY, source.getImageBounds());
			this.canvas = source.getImageBounds().toCanvas();
			SourceWrapper wrapper = new SourceWrapper(this);
			LayerCompositor compositor = new LayerCompositor(source, wrapper);
			RegionRenderer.render(source.getImageBounds(), compositor);
		}
		finally
		{
			if (autoDispose)
			{
				source.dispose();
			}
		}
	}

	public Layer(InputStream stream)
	{
		this(Stream2.fromStream(stream));
	}

	/**
	 * Decodes the stream with loadPsd and passes autoDispose=true, so the temporary Element2 is
	 * released once its pixels are copied.
	 */
	Layer(Stream2 source)
	{
		this(loadPsd(source), true);
	}

	Layer(PsdHeader header, ColorPalette options)
	{
		this(header, options, null);
	}

	/**
	 * Header and load options are assigned first because the LayerRasterizer is built from them.
	 * The cache loader is installed next, and the resource set is created last from the same
	 * header.
	 */
	private Layer(PsdHeader header, ColorPalette options, LayerCache cache)
	{
		this.header = header;
		this.loadOptions = options;
		setDataLoader(new LayerRasterizer(this, options, header));
		this.initialize(cache);
		this.resources = new LayerResourceSet(header);
	}

	/**
	 * Goes through getChannels, so the count is taken after any pending resize. The 0xffff mask
	 * keeps the value inside the unsigned 16-bit count that writeLayer writes.
	 */
	public final int getChannelCount()
	{
		synchronized (syncLock)
		{
			return (getChannels() != null ? getChannels().length & 0xffff : 0);
		}
	}

	private ChannelData[] channels;

	/**
	 * Resizes the channel buffers to the current canvas before returning them. Callers always get
	 * data sized for getCanvas().
	 */
	public final ChannelData[] getChannels()
	{
		synchronized (syncLock)
		{
			resizeChannels();
			return channels;
		}
	}

	/**
	 * The canvas size that the channel buffers currently match. resizeChannels compares it with
	 * getCanvas() to decide whether the buffers need to be reallocated.
	 */
	private Canvas canvas = new Canvas();
	private int top;
	private int left;
	private int bottom;
	private int right;
	private BlendingOptions blendingOptions;

	public final int getTop()
	{
		synchronized (syncLock)
		{
			return this.top;
		}
	}

	/**
	 * The old origin is captured before the assignment, so the resources receive both the old and
	 * the new (left, top) through notifyBoundsChanged.
	 */
	public final void setTop(int value)
	{
		synchronized (syncLock)
		{
			ChangeSource source = new ChangeSource(left, this.top);
			this.top = value;
			setChanged(true);
			notifyBoundsChanged(source);
		}
	}

	public final int getLeft()
	{
		synchronized (syncLock)
		{
			return this.left;
		}
	}

	/**
	 * Same pattern as setTop: the previous origin is recorded first so the resources can work out
	 * the horizontal shift.
	 */
	public final void setLeft(int value)
	{
		synchronized (syncLock)
		{
			ChangeSource source = new ChangeSource(this.left, top);
			this.left = value;
			setChanged(true);
			notifyBoundsChanged(source);
		}
	}

	public final int getBottom()
	{
		synchronized (syncLock)
		{
			return this.bottom;
		}
	}

	/**
	 * Moving only the bottom edge changes the height but not the origin, so no bounds notification
	 * is sent. setRight behaves the same way.
	 */
	public final void setBottom(int value)
	{
		synchronized (syncLock)
		{
			this.bottom = value;
			setChanged(true);
		}
	}

	public final int getRight()
	{
		synchronized (syncLock)
		{
			return this.right;
		}
	}

	public final void setRight(int value)
	{
		synchronized (syncLock)
		{
			this.right = value;
			setChanged(true);
		}
	}

	/**
	 * Stores the given array as is and marks the image changed. Its size is reconciled with the
	 * canvas on the next getChannels call.
	 */
	public final void setChannels(ChannelData[] value)
	{
		synchronized (syncLock)
		{
			this.channels = value;
			setChanged(true);
		}
	}

	// "8BIM"
	public final int getSignature()
	{
		synchronized (syncLock)
		{
			return 943868237;
		}
	}

	// defaults to "norm"
	private long extraKey = 1852797549L;

	/**
	 * Blend mode key. writeLayer writes it as an unsigned 32-bit value by masking with
	 * 0xffffffffL.
	 */
	public long getExtraKey()
	{
		synchronized (syncLock)
		{
			return this.extraKey;
		}
	}

	public void setExtraKey(long value)
	{
		synchronized (syncLock)
		{
			this.extraKey = value;
		}
	}

	/**
	 Opacity. 0 = transparent ... 255 = opaque
	 */
	private byte opacity;

	public final byte getOpacity()
	{
		synchronized (syncLock)
		{
			return this.opacity;
		}
	}

	public final void setOpacity(byte value)
	{
		synchronized (syncLock)
		{
			this.opacity = value;
		}
	}

	private byte clipping;

	public final byte getClipping()
	{
		synchronized (syncLock)
		{
			return this.clipping;
		}
	}

	public final void setClipping(byte value)
	{
		synchronized (syncLock)
		{
			this.clipping = value;
		}
	}

	private byte flags;

	public final byte getFlags()
	{
		synchronized (syncLock)
		{
			return this.flags;
		}
	}

	public final void setFlags(byte value)
	{
		synchronized (syncLock)
		{
			this.flags = value;
		}
	}

	private byte blendFlags;

	public final byte getBlendFlags()
	{
		synchronized (syncLock)
		{
			return this.blendFlags;
		}
	}

	public final void setBlendFlags(byte value)
	{
		synchronized (syncLock)
		{
			this.blendFlags = value;
		}
	}


	/**
	 Size of the layer record including channel data sizes and extra data.
	 */
	public final int getTotalSize()
	{
		synchronized (syncLock)
		{
			int result = 0;
			if (getChannelCount() > 0)
			{
				for (ChannelData channel : this.channels)
				{
					result += 2 + 4 + channel.getLength();
					if (header.getVersion() == 2)
					{
						result += 4;
					}
				}
			}

			resources.refresh();

			result = 34 + result + getExtraDataSize();

			return result;
		}
	}

	/**
	 * Adds up a base of 9, the mask and extra-data lengths, the ASCII byte count of the name, and
	 * the resource set length. The name is padded so that (name bytes + 1) is a multiple of 4. For
	 * example, "Layer 1" (7 bytes) gives 8, so no padding; "Bg" (2 bytes) gives 3, so 1 pad byte
	 * and 3 in total.
	 */
	public final int getExtraDataSize()
	{
		synchronized (syncLock)
		{
			int extraLayerSize = 9;

			if (getLayerMask() != null)
			{
				extraLayerSize += getLayerMask().getLength();
			}

			if (getExtraData() != null)
			{
				extraLayerSize += getExtraData().getLength();
			}

			// including pad bytes
			if (getLayerName() != null)
			{
				int actualSize = Encodings.getEncoding("us-ascii").getByteCount(getLayerName());
				int paddingSize = 0;
				if ((actualSize + 1) % 4 != 0)
				{
					paddingSize = 4 - ((actualSize + 1) % 4);
				}

				extraLayerSize += actualSize + paddingSize;
			}

			extraLayerSize += resources.getLength();
			return extraLayerSize;
		}
	}

	/**
	 Gets or sets the layer's mask.
	 */
	private LayerEffect layerMask;

	public final LayerEffect getLayerMask()
	{
		synchronized (syncLock)
		{
			return this.layerMask;
		}
	}

	public final void setLayerMask(LayerEffect value)
	{
		synchronized (syncLock)
		{
			this.layerMask = value;
		}
	}

	/**
	 Gets or sets the extra layer data.
	 */
	private ExtraLayerData extraData;

	public final ExtraLayerData getExtraData()
	{
		synchronized (syncLock)
		{
			return this.extraData;
		}
	}

	public final void setExtraData(ExtraLayerData value)
	{
		synchronized (syncLock)
		{
			this.extraData = value;
		}
	}

	@Override
	public int getBitsPerPixel()
	{
		// Throws if the layer has been disposed. Otherwise it reports the bits per pixel from the
		// image options, not from the channels.
		synchronized (syncLock)
		{
			this.verifyNotDisposed();
			return getImageOptions().getBitsPerPixel();
		}
	}

	/**
	 * Height and width come from the edges, not from the channel data: bottom - top and right -
	 * left.
	 */
	@Override
	public int getHeight()
	{
		synchronized (syncLock)
		{
			return bottom - top;
		}
	}

	@Override
	public int getWidth()
	{
		synchronized (syncLock)
		{
			return right - left;
		}
	}

	private ImageOptions imageOptions;

	public final ImageOptions getImageOptions()
	{
		synchronized (syncLock)
		{
			return this.imageOptions;
		}
	}

	/**
	 * Flag bit 1 (mask 0x02) set means hidden. For example, flags 0x02 is not visible and 0x08 is
	 * visible.
	 */
	public final boolean isVisible()
	{
		synchronized (syncLock)
		{
			return (this.getFlags() & 0xff & (byte) (1 << 1)) == 0;
		}
	}

	/**
	 * Hiding sets bit 0x02 and showing clears it; all other flag bits are kept. For example, flags
	 * 0x0A after setVisible(true) becomes 0x08.
	 */
	public final void setVisible(boolean value)
	{
		synchronized (syncLock)
		{
			byte flag = (byte) (1 << 1);
			if (!value)
			{
				this.setFlags((byte) (this.getFlags() & 0xff | flag & 0xff));
			}
			else
			{
				this.setFlags((byte) (this.getFlags() & 0xff & (~flag & 0xff)));
			}
		}
	}

	/**
	 * True only if every layer returned by getGroupMembers is visible, and true when that list is
	 * empty. The iterator is disposed afterwards when it implements Disposable.
	 */
	public boolean isGroupVisible()
	{
		Iterator iterator = getGroupMembers().getIterator();
		try
		{
			while (iterator.hasNext())
			{
				if (!((Layer) iterator.next()).isVisible())
				{
					return false;
				}
			}

			return true;
		}
		finally
		{
			if (TypeUtils.as(iterator, Disposable.class) != null)
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	public final Rectangle2 getBounds()
	{
		synchronized (syncLock)
		{
			return new Rectangle2(getLeft(), getTop(), getWidth(), getHeight());
		}
	}

	/**
	 * All four edges are written straight to the fields, so only one bounds notification is sent,
	 * carrying the origin from before the change.
	 */
	public final void setBounds(Rectangle2 value)
	{
		synchronized (syncLock)
		{
			ChangeSource source = new ChangeSource(left, top);
			left = value.getLeft();
			top = value.getTop();
			right = value.getRight();
			bottom = value.getBottom();
			setChanged(true);

			notifyBoundsChanged(source);
		}
	}

	private PsdHeader header;

	public final PsdHeader getHeader()
	{
		synchronized (syncLock)
		{
			return this.header;
		}
	}

	/**
	 * Returns early when the same instance is passed, before the null check. A new header is
	 * passed on to the resource set and, when the data loader is a LayerRasterizer, to that
	 * rasterizer too.
	 */
	public final void setHeader(PsdHeader value)
	{
		if (this.header == value)
		{
			return;
		}

		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		synchronized (syncLock)
		{
			this.header = value;
			resources.setHeader(this.getHeader());
			LayerRasterizer layerRasterizer = TypeUtils.as(getDataLoader(), LayerRasterizer.class);
			if (layerRasterizer != null)
			{
				layerRasterizer.setHeader(value);
			}
		}
	}

	private ColorPalette loadOptions;

	public final ColorPalette getLoadOptions()
	{
		synchronized (syncLock)
		{
			return this.loadOptions;
		}
	}

	// Fill opacity of any objects in the layer, in percent
	public final int getFillOpacity()
	{
		synchronized (syncLock)
		{
			OpacityResource opacityResource = resources.getOpacityResource();
			if (opacityResource == null)
			{
				return 100;
			}

			return Convert.toInt32(Double.valueOf((opacityResource.getValue() & 0xff) / 255.0 * 100.0));
		}
	}

	/**
	 Gets the fill alpha. Layer + Fill opacity
	 @return the value of the fill alpha.
	 */
	public final byte getFillAlpha()
	{
		synchronized (syncLock)
		{
			return TypeUtils.toUnsignedByte((getOpacity() & 0xff) / 255.0 * (getFillOpacity() / 100.0) * 255.0);
		}
	}

	/**
	 Gets the resources.
	 */
	public LayerResourceSet resources;


	/**
	 * The first call builds the options from the blending resource's effects (or an empty
	 * LayerEffects) plus the document patterns. It then subscribes onResourceChanged so that edits
	 * flow back into the resource lists. Later calls keep that same object and, only after
	 * markDirty, refresh it in place, so the subscription is kept.
	 */
	public final BlendingOptions getBlendingOptions()
	{
		if (blendingOptions == null)
		{
			BlendingResource blendingResource = resources.getBlendingResource();
			blendingOptions = BlendingOptions.create(blendingResource != null ? blendingResource.getLayerEffects() : new LayerEffects(), getExportInfo());

			// Subscribe on changes

			blendingOptions.resourceChanged.add(new ChangeListener<ResourceChangedArgs>()
			{
				@Override
				public void invoke(Object sender, ResourceChangedArgs e)
				{
					Layer.this.onResourceChanged(sender, e);
				}

				@Override
				public String getDelegateId()
				{
					// Combines this listener's identity hash with a fixed signature string, giving
					// each listener instance its own id.
					return System.identityHashCode(this) + "Aspose.PSD.FileFormats.Psd.Layers.Layer.BlendingOptions_ResourceChanged(System.Object,System.EventArgs)";
				}
			});
			blendingDirty = false;
		}
		else if (blendingDirty)
		{
			BlendingResource tmp = resources.getBlendingResource();
			LayerEffects newLayerEffects = tmp != null ? tmp.getLayerEffects() : new LayerEffects();

			blendingOptions.update(newLayerEffects, getExportInfo());
			blendingDirty = false;
		}
		return blendingOptions;

	}

	/**
	 * Returns the first PatternsResource among the container's image resources. Returns null when
	 * there is no container, the container has no resources, or none of them matches. A non-null
	 * container must be a PsdImage for the cast to succeed.
	 */
	public final PatternsResource getExportInfo()
	{
		PsdImage psdImage = (PsdImage) getContainer();
		if (psdImage != null && psdImage.getImageResources() != null)
		{
			for (LayerResource item : psdImage.getImageResources())
			{
				if (TypeUtils.isOfType(item, PatternsResource.class))
				{
					return (PatternsResource) item;
				}
			}
		}
		return null;
	}

	/**
	 * Without a layer name resource, the raw layerName is returned. With one, group layers get a
	 * "Layer group: " prefix, or the fixed end-of-group text when the section type is 3.
	 */
	public final String getDisplayName()
	{
		synchronized (syncLock)
		{
			LayerNameResource tdyResource = null;
			if (resources != null)
			{
				tdyResource = resources.getLayerNameResource();
			}
			if (tdyResource == null)
			{
				return layerName;
			}
			boolean isGroup = TypeUtils.isOfType(this, GroupLayer.class);
			String displayString = tdyResource.getName();
			if (isGroup)
			{
				SectionResource sectionDividerResource = resources.getSectionResource();
				if (sectionDividerResource != null && sectionDividerResource.getSectionType() == 3)
				{
					displayString = "<End of layer group> (Service psd layer)";
				}
				else
				{
					displayString = StringFormatter.concat(new String[]{"Layer group: ", tdyResource.getName()});
				}
			}

			if (displayString.length() > 2 && StringFormatter.areEqual(StringFormatter.substring(displayString, displayString.length() - 2, 2), "\0"))
			{
				displayString = StringFormatter.substring(displayString, 0, displayString.length() - 1);
			}
			return displayString;
		}
	}

	/**
	 * Reports false when there is no transparency resource; otherwise it returns that resource's
	 * enabled flag.
	 */
	public final boolean hasTransparencyMask()
	{
		synchronized (syncLock)
		{
			TransparencyResource transparencyPsdResource = resources.getTransparencyResource();
			if (transparencyPsdResource == null)
			{
				return false;
			}
			return transparencyPsdResource.isEnabled();
		}
	}

	/**
	 * Starts from cloneObject and then gives the copy its own deep-cloned resource set, so
	 * resource edits on the copy do not reach this layer's set.
	 */
	public final Layer deepClone()
	{
		Layer cloneResult = (Layer) this.cloneObject();
		cloneResult.resources = (LayerResourceSet) resources.deepClone();
		return cloneResult;
	}

	/**
	 * Runs validateExportable before the base class writes anything, so layers it rejects fail
	 * before any bytes are produced.
	 */
	@Override
	public void saveRaster(Stream2 stream, ImageOptionsBase imageOptions, Rectangle2 rectangle)
	{
		validateExportable();
		super.saveRaster(stream, imageOptions, rectangle);
	}

	/**
	 * Layer implements Cloneable, so the checked exception is only rethrown as
	 * IllegalStateException to keep the signature unchecked.
	 */
	protected Object cloneObject()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Equal means: same runtime type, the same number of channels (or both null), the same number
	 * of resource blocks (or both null), equal image bounds, and the same display name. Pixel
	 * contents are not compared.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}

		if (ObjectUtils.getTypeOf(this) != ObjectUtils.getTypeOf(obj))
		{
			return false;
		}

		Layer layer = (Layer) obj;
		if (layer.channels != null && channels != null && channels.length != layer.channels.length)
		{
			return false;
		}
		if ((layer.channels == null && channels != null) || (layer.channels != null && channels == null))
		{
			return false;
		}

		if (layer.resources != null && resources != null && resources.getResources().length != layer.resources.getResources().length)
		{
			return false;
		}
		if ((layer.resources == null && resources != null) || (layer.resources != null && resources == null))
		{
			return false;
		}

		return layer.getImageBounds().equals(this.getImageBounds()) && StringFormatter.areEqual(layer.getDisplayName(), this.getDisplayName());

	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * A null mask passes the checks and is stored. A non-null mask needs image data, non-inverted
	 * edges and a data length equal to its area; a 10×20 mask needs 200 bytes. A UserMaskData gets
	 * the same checks on its user rectangle. After storing, the channel data is rebuilt through
	 * LayerTransformer.
	 */
	public final void validateAndSetLayerMask(LayerEffect value)
	{
		if (value != null)
		{

			if (value.getImageData() == null)
			{
				throw new PsdException("Invalid layer mask parameter (ImageData). Value must be filled.");
			}

			if (value.getRight() < value.getLeft())
			{
				throw new PsdException("Invalid layer mask parameter (right, left) bounds");
			}

			if (value.getBottom() < value.getTop())
			{
				throw new PsdException("Invalid layer mask parameter (bottom, top) bounds");
			}

			if ((value.getBottom() - value.getTop()) * (value.getRight() - value.getLeft()) != value.getImageData().length)
			{
				throw new PsdException("Invalid layer mask parameter (ImageData). Mask data bytes length should be equal MaskRectangle.Width * MaskRectangle.Height properties.");
			}
		}

		UserMaskData userMaskData = TypeUtils.as(value, UserMaskData.class);
		if (userMaskData != null)
		{
			if (userMaskData.getUserMaskData() == null)
			{
				throw new PsdException("Invalid layer mask parameter (UserMaskData). Value must be filled.");
			}

			if (userMaskData.getEnclosingRight() < userMaskData.getEnclosingLeft())
			{
				throw new PsdException("Invalid layer mask parameter (EnclosingRight, EnclosingLeft) bounds");
			}

			if (userMaskData.getEnclosingBottom() < userMaskData.getEnclosingTop())
			{
				throw new PsdException("Invalid layer mask parameter (EnclosingBottom, EnclosingTop) bounds");
			}

			if (userMaskData.getUserMaskRectangle().getHeight() * userMaskData.getUserMaskRectangle().getWidth() != userMaskData.getUserMaskData().length)
			{
				throw new PsdException("Invalid layer mask parameter (UserMaskData). Mask data bytes length should be equal UserMaskRectangle.Width * UserMaskRectangle.Height properties.");
			}
		}

		this.setLayerMask(value);
		LayerTransformer.updateLayerChannelData(this);
	}

	public final LayerResource getResource(SystemType type)
	{
		return resources.getResource(type);
	}

	/**
	 * result works as an output parameter: result[0] receives the first block that is an instance
	 * of systemType, or stays null. The return value says whether one was found.
	 */
	public final <T extends LayerResource> boolean tryGetResource(Class<T> systemType, T[] result)
	{
		result[0] = null;
		if (getResourceBlocks() != null)
		{
			synchronized (syncLock)
			{
				LayerResource[] resourceBlocks = getResourceBlocks();
				for (LayerResource valueResourceBlocks : resourceBlocks)
				{
					result[0] = (T) TypeUtils.as(valueResourceBlocks, systemType);
					if (result[0] != null)
					{
						break;
					}
				}
			}
		}

		return result[0] != null;
	}

	/**
	 * Factory that exposes the private constructor, so a caller can supply a LayerCache.
	 */
	public static Layer create(PsdHeader header, ColorPalette options, LayerCache cache)
	{
		return new Layer(header, options, cache);
	}

	/**
	 * Installs a LayerTransformer bound to this layer and the given cache as the cache loader. The
	 * private constructor calls it before the resource set exists.
	 */
	void initialize(LayerCache cache)
	{
		setCacheLoader(new LayerTransformer(this, cache));
	}

	/**
	 * Does nothing without a blending resource. Otherwise it may first create the blending options
	 * through getBlendingOptions, then updates them with that resource's effects and the given
	 * patterns.
	 */
	public final void setExportInfo(PatternsResource value)
	{
		BlendingResource blendingResource = resources.getBlendingResource();

		if (blendingResource == null)
		{
			return;
		}

		getBlendingOptions().update(blendingResource.getLayerEffects(), value);
	}

	/**
	 * Returns an empty list when there is no container or no layers info. Otherwise it walks the
	 * container's layers from the last index down to this layer, matched by uniqueId. Section
	 * types 1 or 2 push the layer and type 3 pops the latest push. For example, scanning A(1),
	 * B(2), B's end marker(3) and then this layer leaves [A]. If this layer is itself a divider,
	 * it is handled before the loop stops.
	 */
	public final GenericList<Layer> getGroupMembers()
	{
		GenericList<Layer> result = new GenericList<Layer>();

		if (this.getContainer() == null || ((PsdImage) this.getContainer()).getLayersInfo() == null)
		{
			return result;
		}

		synchronized (syncLock)
		{
			Layer[] layers = ((PsdImage) this.getContainer()).getLayersInfo().getLayers();
			for (int i = layers.length - 1; i >= 0; i--)
			{
				Layer layer = layers[i];
				SectionResource[] sectionDividerOut = {null};
				boolean result1 = layer.tryGetResource(SectionResource.class, sectionDividerOut);

				boolean isSectionDivider =
						result1 && (sectionDividerOut[0].getSectionType() == 3 ||
								sectionDividerOut[0].getSectionType() == 1 ||
								sectionDividerOut[0].getSectionType() == 2);

				SectionResource sectionDivider = sectionDividerOut[0];

				if (isSectionDivider)
				{
					boolean condition = sectionDivider.getSectionType() == 1 || sectionDivider.getSectionType() == 2;

					if (condition)
					{
						result.addItem(layer);
					}
					else if (result.size() > 0)
					{
						result.removeAt(result.size() - 1);
					}
				}

				if (StringFormatter.areEqual(layer.getUniqueId(), this.getUniqueId()))
				{
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Skipped for null or empty channels and for group and special layers. Only a change in pixel
	 * count (width × height) between the stored canvas and getCanvas() triggers a copy.
	 */
	private void resizeChannels()
	{
		if (this.channels == null || this.channels.length == 0
				|| TypeUtils.isOfType(this, GroupLayer.class) || TypeUtils.isOfType(this, SpecialLayer.class))
		{
			return;
		}

		Canvas oldsize = this.canvas;
		Canvas newsize = this.getCanvas();

		int oldsizeD = oldsize.getWidth() * oldsize.getHeight();
		int newsizeD = newsize.getWidth() * newsize.getHeight();

		if (oldsizeD == newsizeD)
		{
			return;
		}

		synchronized (syncLock)
		{
			for (int i = 0; i < this.channels.length; i++)
			{
				ChannelData channel = this.channels[i];
				if (channel == null)
				{
					continue;
				}
				// If a channel's data does not match the old area, the new canvas is adopted and
				// resizing stops there. Channels already handled stay resized, and that channel
				// and the ones after it are left untouched.
				if (channel.getImageData() != null && (oldsize.getWidth() * oldsize.getHeight()) != channel.getImageData().length)
				{
					this.canvas = newsize; // image data belongs to another rectangle, the channel is left unchanged
					return;
				}
				byte[] cdata = channel.getImageData();
				byte[] img = new byte[newsizeD];

				if (cdata != null)
				{
					// Copies the overlapping top-left region into a zero-filled buffer using the
					// new row width. For example, going from 4×3 to 2×5 gives dx = 2 and dy = 3,
					// and pixel (1,2) moves from index 2×4+1 = 9 to 2×2+1 = 5.
					int dx = oldsize.getWidth() < newsize.getWidth() ? oldsize.getWidth() : newsize.getWidth();
					int dy = oldsize.getHeight() < newsize.getHeight() ? oldsize.getHeight() : newsize.getHeight();

					for (int xi = 0; xi < dx; xi++)
					{
						for (int yi = 0; yi < dy; yi++)
						{
							int oldIndex = yi * oldsize.getWidth() + xi;
							if (oldIndex < cdata.length)
							{
								img[yi * newsize.getWidth() + xi] = cdata[oldIndex];
							}
						}
					}
				}

				channel.setImageData(img, newsize.getWidth(), newsize.getHeight());
			}

			this.canvas = newsize;
		}
	}

	/**
	 * Ignores events that are not ResourceChangedArgs or that have a key of 0 or less. Three keys
	 * target the container's image resources and one key targets this layer's blocks; any other
	 * key is ignored.
	 */
	private void onResourceChanged(Object sender, ChangeArgs e)
	{
		ResourceChangedArgs resourceChangedArgs = TypeUtils.as(e, ResourceChangedArgs.class);
		if (resourceChangedArgs == null || resourceChangedArgs.getKey() <= 0)
		{
			return;
		}

		// "Patt", "Pat2", "Pat3" are document resources, "lfx2" is a layer resource
		boolean isDocumentResource = (resourceChangedArgs.getKey() == 1348564084 || resourceChangedArgs.getKey() == 1348564018 || resourceChangedArgs.getKey() == 1348564019);
		boolean isLayerResource = (resourceChangedArgs.getKey() == 1818654770);

		GenericList<LayerResource> blocks = null;
		if (isDocumentResource)
		{
			// Document resources need the container to be a non-null PsdImage. A missing resource
			// array is replaced by an empty one so it can be copied into a list.
			PsdImage psdImage = (PsdImage) this.getContainer();
			// Create an empty resource list if there is none yet
			if (psdImage.getImageResources() == null)
			{
				psdImage.setImageResources(new LayerResource[]{});
			}

			blocks = new GenericList<LayerResource>(SystemArray.toList(psdImage.getImageResources()));
		}
		else if (isLayerResource)
		{
			blocks = new GenericList<LayerResource>(SystemArray.toList(getResourceBlocks()));
		}
		else
		{
			return;
		}

		// Only the first block with the same key is removed. A removal without an add therefore
		// deletes that resource when the list is written back.
		for (int i = 0; i < blocks.size(); i++)
		{
			if (((LayerResource) blocks.get_Item(i)).getKey() == resourceChangedArgs.getKey())
			{
				blocks.removeAt(i);
				break;
			}
		}

		// When a resource is added without a value, a default one is created for the key. Any
		// added resource is stamped with this layer's header and appended at the end of the list.
		if (resourceChangedArgs.isAdded())
		{
			if (resourceChangedArgs.getResource() == null)
			{
				LayerResource[] newResources = {null};

				switch (resourceChangedArgs.getKey())
				{
					case 1348564018:
					case 1348564019:
					case 1348564084:
						newResources[0] = PatternsResource.create(getHeader().getFormatVersion());
						break;
					case 1818654770:
						newResources[0] = BlendingResource.createDefault();
						break;
					default:
						return;
				}

				resourceChangedArgs.setResource(newResources[0]);
			}

			resourceChangedArgs.getResource().setHeader(this.getHeader());
			blocks.addItem(resourceChangedArgs.getResource());
		}

		// The edited list is written back as an array. For layer resources this goes through
		// setResourceBlocks, which also calls notifyChanged and refreshes the export info.
		if (isDocumentResource)
		{
			((PsdImage) this.getContainer()).setImageResources((LayerResource[]) blocks.toArray(new LayerResource[0]));
		}
		else if (isLayerResource)
		{
			this.setResourceBlocks((LayerResource[]) blocks.toArray(new LayerResource[0]));
		}
	}

	public final LayerResource getResourceByKey(int key)
	{
		return resources.getResourceByKey(key);
	}

	/**
	 * Rejects bounds whose bottom or right edge is 0, and any name containing "<Layer group>",
	 * throwing PsdException.
	 */
	final void validateExportable()
	{
		Rectangle2 bounds = getImageBounds();
		if (bounds.getBottom() == 0 || bounds.getRight() == 0 || StringFormatter.contains(layerName, "<Layer group>"))
		{
			throw new PsdException("Current layer can not be exported to raster format. This could be caused the reason: it is grouping layer.");
		}
	}

	/**
	 * Needs the resource with the given key to be present, since its value becomes the animation
	 * id. Opacity is turned into a percent (255 gives 100.0), and the blending effects are copied
	 * when they exist.
	 */
	public final AnimationLayer getAnimationOptions()
	{
		AnimationLayer animation = new AnimationLayer();
		animation.setId(((TransformResource) getResourceByKey(1819896164)).getValue());
		animation.setVisible(isVisible());
		animation.setOffset(ChangeSource.empty());
		animation.setExtraKey(getExtraKey());
		animation.setOpacity((getOpacity() & 0xff) / 255.0 * 100.0);
		animation.setFillOpacity(getFillOpacity());

		BlendingResource bd = resources.getBlendingResource();
		if (bd != null)
		{
			if (bd.getLayerEffects() != null)
			{
				animation.getAnimationEffects().setEffects(bd.getLayerEffects().getEffects());
				animation.getAnimationEffects().getLayerEffects().update();
			}
		}

		return animation;
	}

	public boolean isLayer()
	{
		return true;
	}

	/**
	 * Stores the name without the null check, the Pascal length check or the lock used by
	 * setLayerName.
	 */
	public final void setLayerNameRaw(String name)
	{
		this.layerName = name;
	}

	/**
	 * Writes, in order: the four edges as int32, the channel count as uint16, each channel record,
	 * the signature and blend key, four single bytes, the extra data size, the mask and the extra
	 * data (each replaced by 4 zero bytes when absent), the padded name, and the resources. The
	 * size written must match what follows, so getExtraDataSize must change with any change here.
	 */
	public final void writeLayer(RandomAccessStream stream, int imageVersion, int bitDepth)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("streamContainer is empty");
		}

		stream.write(ArrayWriter.toInt32Bytes(top));
		stream.write(ArrayWriter.toInt32Bytes(left));
		stream.write(ArrayWriter.toInt32Bytes(bottom));
		stream.write(ArrayWriter.toInt32Bytes(right));

		stream.write(ArrayWriter.toUInt16Bytes(getChannelCount()));
		if (getChannelCount() > 0)
		{
			for (ChannelData channel : getChannels())
			{
				channel.write(stream, imageVersion);
			}
		}

		stream.write(ArrayWriter.toInt32Bytes(getSignature()));
		stream.write(ArrayWriter.toUInt32Bytes(getExtraKey() & 0xffffffffL));
		stream.writeByte(getOpacity());
		stream.writeByte(getClipping());
		stream.writeByte(getFlags());
		stream.writeByte(getBlendFlags());

		stream.write(ArrayWriter.toInt32Bytes(getExtraDataSize()));
		if (getLayerMask() != null)
		{
			getLayerMask().write(stream);
		}
		else
		{
			// empty layer mask block
			stream.write(new byte[4]);
		}
		if (getExtraData() != null)
		{
			getExtraData().write(stream);
		}
		else
		{
			// empty extra layer data block
			stream.write(new byte[4]);
		}
		// Pads the Pascal string to a multiple of 4 bytes. For example, nameSize 5 adds 3 zero
		// bytes and nameSize 8 adds none.
		int nameSize = ByteUtils.writePascalString(stream, this.layerName);
		if (nameSize % 4 != 0)
		{
			stream.write(new byte[4 - nameSize % 4]);
		}
		resources.write(stream);
	}

	/**
	 * Only sets the flag; the cached blending options are refreshed on the next getBlendingOptions
	 * call.
	 */
	@Override
	public void markDirty()
	{
		this.blendingDirty = true;
	}

	/**
	 * Gives the resource set the new origin and the origin from before the change, so it can react
	 * to the move.
	 */
	void notifyBoundsChanged(ChangeSource src)
	{
		resources.onBoundsChanged(new ChangeSource(left, top), src);
	}

	/**
	 * Keeps the top-left corner and moves the far edges. For example, top 10, left 5, width 100,
	 * height 50 gives bottom 60 and right 105.
	 */
	@Override
	protected void updateDimensions(int width, int height)
	{
		this.bottom = this.top + height;
		this.right = this.left + width;
	}

	/**
	 * Needs image options, whose version and bits per pixel are passed to writeLayer. The wrapper
	 * stream is disposed in the finally block, even when writing fails.
	 */
	@Override
	protected void saveToStream(Stream2 stream)
	{
		verifyNotDisposed();
		RandomAccessStream streamContainer = new RandomAccessStream(stream);
		try
		{
			writeLayer(streamContainer, this.getImageOptions().getVersion(), this.getImageOptions().getBitsPerPixel());
		}
		finally
		{
			if (streamContainer != null)
			{
				streamContainer.dispose();
			}
		}
	}

	/**
	 * Disposes the image options and any not-yet-disposed layers held by LayerGroupResource
	 * blocks, drops the channel data, and then lets the base class release its own resources.
	 */
	@Override
	protected void releaseManagedResources()
	{
		if (imageOptions != null)
		{
			imageOptions.dispose();
		}

		imageOptions = null;

		if (getResourceBlocks() != null)
		{
			for (LayerResource resourceBlock : getResourceBlocks())
			{
				LayerGroupResource smartObjectResource = TypeUtils.as(resourceBlock, LayerGroupResource.class);
				if (smartObjectResource != null && smartObjectResource.getLayers() != null)
				{
					for (Layer smartObjectLayer : smartObjectResource.getLayers())
					{
						if (smartObjectLayer == null || smartObjectLayer.isDisposed())
						{
							continue;
						}
						smartObjectLayer.dispose();
					}
				}
			}
		}

		this.channels = null;
		super.releaseManagedResources();
	}

	/**
	 * Shared lock that serialises loadPsd, so concurrent loads do not interleave registering and
	 * unregistering on the global LoaderRegistry.
	 */
	private static final Object handlersLock = new Object();

	/**
	 * A handler is skipped when a loader of the same class is already registered.
	 */
	private static void registerHandlers(ImageFormatDetector[] handlers)
	{
		for (ImageFormatDetector handler : handlers)
		{
			boolean alreadyExist = false;

			for (ImageFormatDetector loader : LoaderRegistry.getLoaders())
			{
				if (loader.getClass() == handler.getClass())
				{
					alreadyExist = true;
					break;
				}
			}

			if (!alreadyExist)
			{
				LoaderRegistry.registerLoader(handler);
			}
		}
	}

	/**
	 * Removes loaders by identity only. A pre-existing loader that caused registerHandlers to skip
	 * a handler of the same class stays registered.
	 */
	private static void unregisterHandlers(ImageFormatDetector[] handlers)
	{
		for (ImageFormatDetector handler : handlers)
		{
			for (ImageFormatDetector loader : LoaderRegistry.getLoaders())
			{
				if (loader == handler)
				{
					LoaderRegistry.unregisterLoader(loader);
					break;
				}
			}
		}
	}

	/**
	 * Builds fresh handler instances on every call. They are registered only for the duration of
	 * loadImage and unregistered in the finally block, even when decoding throws.
	 */
	private static Element2 loadPsd(Stream2 source)
	{
		ImageFormatDetector[] handlers = new ImageFormatDetector[]{
				new RawCodec(),
				new ZipCodec(),
				new RleCodec(),
				new PrefixCodec(),
				new TiffFormatDetector(),
				new PackBitsCodec()
		};

		synchronized (handlersLock)
		{
			try
			{
				// Register compatible image handlers
				registerHandlers(handlers);
				return (Element2) loadImage(source);
			}
			finally
			{
				unregisterHandlers(handlers);
			}
		}
	}

	/**
	 * Header with color mode 3 and 8 bits per channel, used by the no-argument constructor.
	 */
	private static PsdHeader createDefaultHeader()
	{
		PsdHeader header = new PsdHeader();
		header.setColorMode((short) 3);
		header.setBitsPerChannel((short) 8);
		return header;
	}

	/**
	 * Builds the same header as createDefaultHeader (color mode 3, 8 bits per channel), used by
	 * the constructors that load from a source.
	 */
	private static PsdHeader createHeaderForLoad()
	{
		PsdHeader header = new PsdHeader();
		header.setColorMode((short) 3);
		header.setBitsPerChannel((short) 8);
		return header;
	}

	/**
	 * Creates four channels: ids 0, 1 and 2 hold r, g and b, and id -1 holds an alpha buffer as
	 * long as r, filled with 0xff.
	 */
	private static ChannelData[] createChannels(int width, int height, byte[] r, byte[] g, byte[] b)
	{
		ChannelData[] chls = new ChannelData[]{
				new ChannelData((short) 0, 8, 1),
				new ChannelData((short) 0, 8, 1),
				new ChannelData((short) 0, 8, 1),
				new ChannelData((short) 0, 8, 1)
		};

		chls[0].setImageData(r, width, height);
		chls[1].setImageData(g, width, height);
		chls[2].setImageData(b, width, height);
		for (int i = 0; i < chls.length; i++)
		{
			chls[i].setChannelId((short) i);
		}
		// alpha channel, fully opaque
		ChannelData channel = chls[3];
		channel.setChannelId((short) -1);
		channel.setImageData(new byte[r.length], width, height);
		for (int i = 0; i < channel.getImageData().length; i++)
		{
			channel.getImageData()[i] = (byte) 0xff;
		}
		return chls;
	}
}
