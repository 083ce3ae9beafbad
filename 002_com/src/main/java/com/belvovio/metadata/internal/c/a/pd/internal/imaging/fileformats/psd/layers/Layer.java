/*
 * Models one layer of a PSD image as a cached raster image whose geometry comes from four edge
 * coordinates and whose pixels sit in per-channel byte arrays described by ChannelInformation
 * records. Extra properties such as fill opacity, creation time, colour highlight, lock state,
 * display name and effects are read from and written to the layer's resource array. Those
 * resources are found by key or by resource type, and adding or removing one rebuilds the array
 * through setResources, which also refreshes the blending options. getLength and getExtraLength
 * compute the byte sizes that writeLayerRecord emits, so the size arithmetic and the write order
 * have to change together. Merging, blending and drawing build chains of pixel loaders that
 * TransformLoader runs over a rectangle, and most accessors synchronize on the inherited syncLock.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Graphics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IRasterImageArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.PsdImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layereffects.BlendingOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.FxrpResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.IopaResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.LayerSectionResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.LclrResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.Lfx2Resource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.LspfResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.LuniResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.PattResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ShmdResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.PsdOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ArgbCopyLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.TransformLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ILayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.PsdStringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelBlender;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layering.LayerHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.PointOffsetLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.LoaderChain;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.LayerSetup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.ClipLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.BlendLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.events.ResourceEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.grouping.LayerGroupResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.PsdFileHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.DateParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ResourceChange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ResourceListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ResourceType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.NumberUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layerloading.LayerLoaders;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.interop.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.interop.SuppressedMember;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.util.Date;

/**
 * This class represents Photoshop (PSD) format layer.
 **/
public class Layer extends RasterCachedImage implements ILayer
{
	//
	// The length of Layer header data
	//
	public static final int LAYER_HEADER_SIZE = 34;
	//
	// The signature of blending mode
	//
	public static final int BLEND_SIGNATURE = 943868237;
	//
	// Channel information
	//
	private ChannelInformation[] channelInfos;
	//
	// Layer resource information
	//
	private LayerResource[] resources;
	//
	// Layer mask
	//
	private LayerMaskData layerMask;
	//
	// Layer blending ranges
	//
	private LayerBlendingRangesData blendingRanges;
	//
	// Border value from top side
	//
	private int top;
	//
	// Border value from left side
	//
	private int left;
	//
	// Border value from bottom side
	//
	private int bottom;
	//
	// Border value from right side
	//
	private int right;
	//
	// Bit of the flags that marks the layer as hidden
	//
	private int visibilityBit = 1;
	//
	// Blending mode
	//
	private long blendModeKey = 1852797549L;
	//
	// Opacity
	//
	private byte opacity;
	//
	// Clipping
	//
	private byte clipping;
	//
	// Flags
	//
	private byte flags;
	//
	// Filler
	//
	private byte filler;
	/**
	 * Cached size as last passed to setCachedSize; getWidth and getHeight do not read these but
	 * derive the size from the edges.
	 */
	private int height;
	private int width;
	/**
	 * Read by getBitsPerPixel and saveData, shared by reference with shallow copies, and disposed
	 * in disposeManaged.
	 */
	private PsdOptions layerOptions;
	/**
	 * Its version decides the size of each channel header and resource header, and its maximum
	 * width and height cap how far drawImage can grow the layer.
	 */
	private PsdFileHeader fileHeader;
	private IColorPalette palette;
	/**
	 * Fallback returned by getLockObject when the layer has no data stream container; it is a
	 * different monitor from the syncLock the accessors use.
	 */
	private final Object lockObject = new Object();
	/**
	 * Built lazily by getBlendingOptions and refreshed by setResources whenever the new resource
	 * array holds a resource of the Lfx2 type.
	 */
	private BlendingOptions blendingOptions;

	/**
	 * Initializes a new instance of the {@link Layer} class.
	 **/
	public Layer()
	{
		// Starts from a version-3 header and no palette; all four edges stay 0, so width and
		// height are 0 until bounds are set.
		this(Layer.createDefaultHeader(), null);
	}

	/**
	 * Initializes a new instance of the {@link Layer} class.
	 * 
	 * @param image Image to get pixels from.
	 **/
	public Layer(RasterImage image)
	{
		// The palette is taken from the source image before any of its pixels are read.
		this(Layer.createDefaultHeader(), image.getPalette());
		// Called with an empty name and the source bounds before the copy, so the layer has those
		// bounds when the pixels arrive.
		LayerHelper.initialize(this, "", image.getBounds());
		ArgbCopyLoader copyLoader = new ArgbCopyLoader(image, new ImageLoader(this));
		// Copies every ARGB pixel inside the source bounds from the image into this layer, using
		// an ImageLoader on this layer as the target.
		TransformLoader.run(image.getBounds().Clone(), copyLoader);
	}

	/**
	 * Initializes a new instance of the {@link Layer} class.
	 * 
	 * @param bounds Layer size.
	 * @param r Channel red data.
	 * @param g Channel green data.
	 * @param b Channel blue data.
	 * @param name Layer name.
	 **/
	public Layer(Rectangle bounds, byte[] r, byte[] g, byte[] b, String name)
	{
		this(Layer.createDefaultHeader(), null);
		// A null array is rejected before any size is compared.
		if (r == null || g == null || b == null)
		{
			throw new PsdImageException("Byte arrays can not be empty");
		}

		// Each array must hold exactly width times height bytes; for 10 x 4 bounds each of r, g
		// and b must be 40 bytes long.
		if (bounds.getWidth() * bounds.getHeight() != r.length || bounds.getWidth() * bounds.getHeight() != g.length || bounds.getWidth() * bounds.getHeight() != b.length)
		{
			throw new PsdImageException("Byte arrays length must equal bounds dimentions (bounds.Width * bounds.Height)");
		}

		// Storing the edges directly makes getWidth and getHeight reproduce the bounds' width and
		// height.
		this.top = bounds.getTop();
		this.bottom = bounds.getBottom();
		this.left = bounds.getLeft();
		this.right = bounds.getRight();
		// Three colour channels plus one alpha channel.
		ChannelInformation[] channelInfos = new ChannelInformation[] { new ChannelInformation(),
		new ChannelInformation(), new ChannelInformation(), new ChannelInformation() };

		// RGB
		channelInfos[0].setData(r);
		channelInfos[1].setData(g);
		channelInfos[2].setData(b);
		// Gives IDs 0, 1 and 2 to red, green and blue; the fourth entry also receives 3 here,
		// which the alpha assignment below overwrites with -1.
		for (int i = 0; i < channelInfos.length; i++)
		{
			((ChannelInformation)channelInfos[i]).setChannelID((short)i);
		}

		// For alpha channels
		((ChannelInformation)channelInfos[3]).setChannelID((short)-1);
		// The alpha plane is as long as the red plane and is filled with 255, so every pixel
		// starts fully opaque.
		byte[] a = new byte[r.length];
		channelInfos[3].setData(a);
		for (int i = 0; i < a.length; i++)
		{
			a[i] = ((byte)255);
		}

		// The channel setter also marks the layer dirty.
		this.setChannelInformation(channelInfos);
		this.setClipping((byte)0);
		this.setName(name);
		this.setOpacity(((byte)255));
		// Must follow setChannelInformation, because it walks the channel array and copies each
		// channel's data into its extra data.
		this.refreshChannelData();
	}

	/**
	 * Every constructor except the copy constructor ends here; this is the only place the
	 * LayerSetup data loader is installed with the given palette and header.
	 */
	private Layer(PsdFileHeader psdFileHeader, IColorPalette palette)
	{
		this.fileHeader = psdFileHeader;
		this.palette = palette;
		this.setDataLoader(new LayerSetup(this, palette, psdFileHeader));
	}

	/**
	 * Get one of type of the {@link LayerResource}.
	 * 
	 * @param key Key of needed resource.
	 * @return {@link LayerResource} for key, if exists; null otherwise.
	 **/
	public LayerResource getResourceByKey(int key)
	{
		// Linear scan that returns the first resource with a matching key, so with duplicate keys
		// the earliest wins; null when the array is null or nothing matches.
		if (this.resources != null)
		{
			for(LayerResource resouces : this.resources)
			{
				if (resouces.getKey() == key)
				{
					return resouces;
				}
			}
		}
		return null;
	}

	/**
	 * Makes a shallow copy.
	 * 
	 * @return Copied layer.
	 **/
	public Layer shallowCopy()
	{
		// cachePixels builds the layer through the copy constructor, which shares the channel
		// array, resource array, mask and options with this layer, so changes made through either
		// layer show up in both.
		return (Layer)this.cachePixels();
	}

	/**
	 * Supplemental information for the layer {@link LayerResource}.
	 **/
	public LayerResource[] getResources()
	{
		// Returns the field itself, not a copy; editing the returned array changes the layer
		// without going through setResources.
		synchronized (this.syncLock)
		{
			return this.resources;
		}
	}

	/**
	 * Width and height come from the edges, so for left 10 and right 30 the rectangle is 20 wide.
	 */
	public final Rectangle getRectangle()
	{
		return new Rectangle(this.getLeft(), this.getTop(), this.getWidth(), this.getHeight());
	}

	/**
	 * Writes the edge fields directly, so unlike setTop and setLeft it neither marks the layer
	 * dirty nor moves the Fxrp position.
	 */
	public final void setRectangle(Rectangle value)
	{
		this.left = value.getLeft();
		this.top = value.getTop();
		this.right = value.getRight();
		this.bottom = value.getBottom();
	}

	/**
	 * Replaces the array, runs the onResourcesUpdated hook, then pushes any Lfx2 resource and the
	 * container's global pattern into the blending options; without an Lfx2 resource the existing
	 * blending options are left as they are.
	 */
	public void setResources(LayerResource[] value)
	{
		synchronized (this.syncLock)
		{
			this.resources = value;
			this.onResourcesUpdated();
			Lfx2Resource fx2Resource = this.findLfx2Resource();
			if (fx2Resource == null)
			{
				return;
			}

			this.getBlendingOptions().update(fx2Resource, this.findGlobalPattern());
		}
	}

	/**
	 * Starts at StringUtils.DEFAULT_NAME; setRawName and the copy constructor are the only writers
	 * that skip validation.
	 */
	private String name = StringUtils.DEFAULT_NAME;

	/**
	 * Gets name of the layer.
	 **/
	public String getName()
	{
		synchronized (this.syncLock)
		{
			return this.name;
		}
	}

	public void setName(String value)
	{
		synchronized (this.syncLock)
		{
			// A null name is rejected first, and only names that pass PsdStringUtils.validateName
			// are stored.
			if (value == null)
			{
				throw new ArgumentNullException("value");
			}

			PsdStringUtils.validateName(value);
			this.name = value;
		}
	}

	/**
	 * Gets or sets psd layer blending options.
	 **/
	public final BlendingOptions getBlendingOptions()
	{
		// On first use a missing Lfx2 resource is created with default values, flagged as modified
		// so it counts as changed, and added to the resources before the options are built from
		// it.
		if (this.blendingOptions == null)
		{
			Lfx2Resource fx2 = this.findLfx2Resource();
			if (fx2 == null)
			{
				fx2 = Lfx2Resource.createDefault();
				fx2.setModified(true);
				this.addResource(fx2);
			}

			this.blendingOptions = BlendingOptions.create(fx2, this.findGlobalPattern());
			// Both added and changed events go to registerPattern, so any pattern change in the
			// blending options replaces the container's global pattern.
			this.blendingOptions.patternChanged.add(new ResourceListener()
		{
			public void onAdded(Object source, ResourceEvent arg)
			{
				Layer.this.registerPattern(source, arg);
			}

			@Override
			public void onChanged(Object source, ResourceChange arg)
			{
				onAdded(source, (ResourceEvent)arg);
			}
		});
		}

		return this.blendingOptions;
	}

	private void registerPattern(Object source, ResourceChange arg)
	{
		// Assumes the layer's container is a PsdImage; the global resource list is copied, changed
		// and written back as a new array.
		PsdImage container = (PsdImage)this.getContainer();
		List<LayerResource> layerResources = new List<LayerResource>(container.getGlobalLayerResources());
		for(LayerResource d : container.getGlobalLayerResources())
		{
			if (TypeHelper.isInstanceOf(d, PattResource.class))
			{
				// The old global pattern is taken out of the global list before the new pattern
				// is appended.
				layerResources.removeItem(d);
				break;
			}
		}

		// The new pattern is appended at the end, so after the replacement it follows every other
		// global resource.
		layerResources.addItem((PattResource)source);
		container.setGlobalLayerResources(layerResources.toArray(new LayerResource[]{}));
	}

	/**
	 * Gets name of the layer, with support of longer unicode name.
	 **/
	public String getDisplayName()
	{
		// Without an Lfx2-style unicode name resource of the Luni type, the plain name field is
		// returned unchanged.
		synchronized (this.syncLock)
		{
			LuniResource luniResource = this.findLuniResource();
			if (luniResource == null)
			{
				return this.name;
			}

			// A layer with zero width and height is treated as a group entry for naming purposes.
			boolean isGroup = this.getWidth() == 0 && this.getHeight() == 0;
			String displayName = luniResource.getName();
			if (isGroup)
			{
				LayerSectionResource lsct = this.findLayerSectionResource();
				// A section resource of type 3 yields the fixed end-of-group label; any other
				// group gets the unicode name prefixed with "Layer group: ".
				if (lsct != null && lsct.getSectionType() == 3)
				{
					displayName = "<End of layer group> (Service psd layer)";
				}
				else
				{
					displayName = StringUtils.concat(new String[] { "Layer group: ", luniResource.getName() });
				}
			}

			// Drops one trailing NUL character from names longer than two characters.
			if (displayName.length() > 2 && StringUtils.equals(StringUtils.substring(displayName, displayName.length() - 1, 1), "\0"))
			{
				displayName = StringUtils.substring(displayName, 0, displayName.length() - 1);
			}

			return displayName;
		}
	}

	/**
	 * Gets LayerView Channels Opacity value (Fill opacity) in range from 0 to 100
	 **/
	public final int getFillOpacity()
	{
		// No resource means full fill, reported as 100.
		IopaResource iopa = this.findIopaResource();
		if (iopa == null)
		{
			return 100;
		}

		// Scales the stored byte from 0..255 to 0..100; a stored 128 gives 128 / 255 * 100, about
		// 50.2, which NumberUtils.toInt converts to an int.
		return NumberUtils.toInt(((iopa.getFillOpacity() & 255) / 255.0 * 100.0));
	}

	/**
	 * Sets LayerView Channels Opacity value (Fill opacity) in range from 0 to 100
	 **/
	public final void setFillOpacity(int value)
	{
		// Values outside 0..100 are rejected before any resource is touched.
		if (value < 0 || value > 100)
		{
			throw new PsdImageArgumentException("Fill opacity can be only in the range from 0 to 100");
		}

		IopaResource iopa = this.findIopaResource();
		if (iopa == null)
		{
			// Full fill needs no resource, so setting 100 on a layer without one changes nothing.
			if (value == 100)
			{
				return;
			}

			iopa = new IopaResource();
			this.addResource(iopa);
		}

		// Scales 0..100 back to a byte; 50 gives 127.5 before TypeHelper.toByte converts it.
		iopa.setFillOpacity(TypeHelper.toByte((value / 100.0) * 255));
		// A stored 255 means full fill, which is represented by the resource's absence, so the
		// resource is removed to match the getter's default.
		if ((iopa.getFillOpacity() & 255) == 255)
		{
			this.removeResource(iopa);
		}
	}

	/**
	 * Gets layer creation date time
	 **/
	public final Date getLayerCreationDateTime()
	{
		// Converts the resource timestamp, or the fallback below, into a Date.
		return DateParser.toDate(this.getCreationTime());
	}

	/**
	 * Gets layer creation time
	 **/
	public final DateParser getCreationTime()
	{
		ShmdResource md = this.findShmdResource();
		if (md != null)
		{
			return md.getCreatedTimestamp();
		}

		// Fallback value when the layer has no Shmd resource; nothing is added to the resources by
		// reading it.
		return new DateParser(1970, 1, 1, 0, 0, 0, 1L);
	}

	/**
	 * Sets layer creation date time
	 **/
	public final void setLayerCreationDateTime(Date value)
	{
		this.setCreationTime(DateParser.fromDate(value));
	}

	/**
	 * Sets layer creation time
	 **/
	public final void setCreationTime(DateParser value)
	{
		// A layer whose resource array is null ignores the call, so no creation time is stored for
		// it.
		if (this.resources == null)
		{
			return;
		}

		ShmdResource md = this.findShmdResource();
		if (md == null)
		{
			md = new ShmdResource();
			md.setCreatedTimestamp(value.toTimestamp());
			this.addResource(md);
		}

		md.setCreatedTimestamp(value.toTimestamp());
	}

	/**
	 * Gets layer color highlight
	 **/
	public final short getSheetColorHighlight()
	{
		// Returns 0 when the layer has no Lclr resource.
		LclrResource resource = this.findColorResource();
		if (resource != null)
		{
			return resource.getColor();
		}

		return 0;
	}

	/**
	 * Sets layer color highlight
	 **/
	public final void setSheetColorHighlight(short value)
	{
		// As with the creation time, the call does nothing while the resource array is null.
		if (this.resources == null)
		{
			return;
		}

		LclrResource resource = this.findColorResource();
		if (resource == null)
		{
			resource = new LclrResource();
			this.addResource(resource);
		}

		resource.setColor(value);
	}

	/**
	 * Gets border value from top side
	 **/
	public int getTop()
	{
		synchronized (this.syncLock)
		{
			return this.top;
		}
	}

	/**
	 * Besides storing the edge, marks the layer dirty and moves any Fxrp resource to the new left
	 * and top.
	 */
	public void setTop(int value)
	{
		synchronized (this.syncLock)
		{
			this.top = value;
			this.setDirty(true);
			this.updateFxrpPosition();
		}
	}

	/**
	 * Gets border value from left side
	 **/
	public int getLeft()
	{
		synchronized (this.syncLock)
		{
			return this.left;
		}
	}

	/**
	 * Same as setTop: marks the layer dirty and keeps the Fxrp position in step.
	 */
	public void setLeft(int value)
	{
		synchronized (this.syncLock)
		{
			this.left = value;
			this.setDirty(true);
			this.updateFxrpPosition();
		}
	}

	/**
	 * Gets border value from bottom side
	 **/
	public int getBottom()
	{
		synchronized (this.syncLock)
		{
			return this.bottom;
		}
	}

	/**
	 * Only top and left feed the Fxrp position, so the bottom and right setters just mark the
	 * layer dirty.
	 */
	public void setBottom(int value)
	{
		synchronized (this.syncLock)
		{
			this.bottom = value;
			this.setDirty(true);
		}
	}

	/**
	 * Gets border value from right side
	 **/
	public int getRight()
	{
		synchronized (this.syncLock)
		{
			return this.right;
		}
	}

	public void setRight(int value)
	{
		synchronized (this.syncLock)
		{
			this.right = value;
			this.setDirty(true);
		}
	}

	/**
	 * Gets number of channels in layer
	 **/
	public int getChannelsCount()
	{
		// Returns 0 when no channel array has been set.
		synchronized (this.syncLock)
		{
			int channelsCount = 0;
			ChannelInformation[] channels = this.getChannelInformation();
			if (channels != null)
			{
				channelsCount = channels.length;
			}

			return channelsCount;
		}
	}

	/**
	 * Gets information about channel count and IDs accompanied with channel
	 * length
	 **/
	public ChannelInformation[] getChannelInformation()
	{
		synchronized (this.syncLock)
		{
			return this.channelInfos;
		}
	}

	/**
	 * Replacing the channels marks the layer dirty.
	 */
	public void setChannelInformation(ChannelInformation[] value)
	{
		synchronized (this.syncLock)
		{
			this.channelInfos = value;
			this.setDirty(true);
		}
	}

	/**
	 * Gets signature of blending mode
	 **/
	public int getBlendModeSignature()
	{
		// Always the same constant, whatever the layer's state.
		synchronized (this.syncLock)
		{
			return Layer.BLEND_SIGNATURE;
		}
	}

	/**
	 * Gets key of blending mode
	 **/
	public long getBlendModeKey()
	{
		synchronized (this.syncLock)
		{
			return this.blendModeKey;
		}
	}

	/**
	 * Unlike the edge and channel setters, this does not mark the layer dirty.
	 */
	public void setBlendModeKey(long value)
	{
		synchronized (this.syncLock)
		{
			this.blendModeKey = value;
		}
	}

	/**
	 * Gets the opacity
	 **/
	public byte getOpacity()
	{
		synchronized (this.syncLock)
		{
			return this.opacity;
		}
	}

	public void setOpacity(byte value)
	{
		synchronized (this.syncLock)
		{
			this.opacity = value;
		}
	}

	/**
	 * Gets the clipping
	 * for grouping layers
	 **/
	public byte getClipping()
	{
		synchronized (this.syncLock)
		{
			return this.clipping;
		}
	}

	public void setClipping(byte value)
	{
		synchronized (this.syncLock)
		{
			this.clipping = value;
		}
	}

	/**
	 * Gets the flags
	 **/
	public byte getFlags()
	{
		synchronized (this.syncLock)
		{
			return this.flags;
		}
	}

	public void setFlags(byte value)
	{
		synchronized (this.syncLock)
		{
			this.flags = value;
		}
	}

	public byte getFiller()
	{
		synchronized (this.syncLock)
		{
			return this.filler;
		}
	}

	public void setFiller(byte value)
	{
		synchronized (this.syncLock)
		{
			this.filler = value;
		}
	}

	/**
	 * Gets the length of Layer data.
	 **/
	public int getLength()
	{
		// Sums the fixed 34-byte header, 6 bytes plus the data length for each channel (4 more per
		// channel when the header version is 2), and the extra length. Four channels of 100 bytes
		// with version 1 give 34 + 4 * 106 = 458 plus the extra length.
		synchronized (this.syncLock)
		{
			int channelData = 0;
			if (this.getChannelsCount() > 0)
			{
				for(ChannelInformation channel : this.channelInfos)
				{
					channelData += (int)(6 + channel.getLength());
					if (this.fileHeader.getVersion() == 2)
					{
						channelData += 4;
					}
				}
			}

			// Calls swapResolution on the Lfx2 resource, if any, before the extra length is
			// computed, so querying the length acts on that resource.
			this.swapResolution();
			return Layer.LAYER_HEADER_SIZE + channelData + this.getExtraLength();
		}
	}

	/**
	 * Gets the length of Extra Layer Data within Layer data.
	 **/
	public int getExtraLength()
	{
		synchronized (this.syncLock)
		{
			// Starts from a base of 9 bytes and adds the optional parts in the same order
			// writeLayerRecord writes them.
			int length = 9;
			if (this.getLayerMaskData() != null)
			{
				length += this.getLayerMaskData().getDataSize();
			}

			if (this.getLayerBlendingRangesData() != null)
			{
				length += this.getLayerBlendingRangesData().getLength();
			}

			if (this.getName() != null)
			{
				int nameLength = EncodingFactory.getDefault().getByteCount(this.getName());
				// Pads the name so that its byte count plus one is a multiple of 4; a 6-byte name
				// gives (6 + 1) % 4 = 3, so 1 is added and 7 is counted.
				if ((nameLength + 1) % 4 != 0)
				{
					nameLength += 4 - ((nameLength + 1) % 4);
				}

				length += nameLength;
			}

			if (this.getResources() != null)
			{
				for(LayerResource res : this.getResources())
				{
					// Each resource adds its body, its version-dependent header, and padding that
					// brings the body to a multiple of 4; a 10-byte body adds 2 padding bytes.
					length += res.getLength() + res.getHeaderLength(this.fileHeader.getVersion());
					if (res.getLength() % 4 != 0)
					{
						length += 4 - (res.getLength() % 4);
					}
				}
			}

			return length;
		}
	}

	/**
	 * Gets contains the mask data adjustment layer raster mask
	 **/
	public LayerMaskData getLayerMaskData()
	{
		synchronized (this.syncLock)
		{
			return this.layerMask;
		}
	}

	/**
	 * When the mask is cleared, channel entries with ID -2 or -3 are dropped too, so no mask
	 * channel is left without its mask data.
	 */
	public void setLayerMaskData(LayerMaskData value_Renamed)
	{
		synchronized (this.syncLock)
		{
			this.layerMask = value_Renamed;
			if (this.layerMask == null && this.channelInfos != null)
			{
				int[] removalList = new int[] { -1, 1 };
				int removalListLength = 0;
				int channelsLength = this.channelInfos.length;
				// Collects the indices of mask channels; only the first removalListLength entries
				// of removalList are used afterwards.
				for(int i = 0; i < channelsLength; i++)
				{
					if (this.channelInfos[i].getChannelID() == -2 || this.channelInfos[i].getChannelID() == -3)
					{
						removalList[removalListLength++] = i;
					}
				}

				List<ChannelInformation> newChanArr = new List<ChannelInformation>();
				newChanArr.addRange(ArrayHelper.toList(this.channelInfos));
				// Remove from the end so that earlier indices stay valid
				for(int i = removalListLength - 1; i >= 0; i--)
				{
					// Removing from the end keeps the earlier indices valid.
					newChanArr.removeAt(removalList[i]);
				}

				this.channelInfos = newChanArr.toArray(new ChannelInformation[]{});
			}

		}
	}

	/**
	 * Gets contains the layer blending ranges
	 **/
	public LayerBlendingRangesData getLayerBlendingRangesData()
	{
		synchronized (this.syncLock)
		{
			return this.blendingRanges;
		}
	}

	public void setLayerBlendingRangesData(LayerBlendingRangesData value_Renamed)
	{
		synchronized (this.syncLock)
		{
			this.blendingRanges = value_Renamed;
		}
	}

	/**
	 * Gets a value indicating how many bits per pixel image consists of.
	 **/
	@Override
	public int getBitsPerPixel()
	{
		// Fails on a disposed layer; otherwise the value comes from the layer options' channel bit
		// count.
		synchronized (this.syncLock)
		{
			this.checkNotDisposed();
			return (int)(this.getLayerOptions().getChannelBitsCount());
		}
	}

	/**
	 * PSD layer height. Calculated from bottom and top values.
	 **/
	@Override
	public int getHeight()
	{
		// Not clamped, so it is negative whenever bottom is less than top.
		synchronized (this.syncLock)
		{
			return this.bottom - this.top;
		}
	}

	/**
	 * PSD layer width. Calculated from right and left values.
	 **/
	@Override
	public int getWidth()
	{
		synchronized (this.syncLock)
		{
			return this.right - this.left;
		}
	}

	/**
	 * Gets layer options.
	 **/
	public PsdOptions getLayerOptions()
	{
		synchronized (this.syncLock)
		{
			return this.layerOptions;
		}
	}

	/**
	 * Gets a value indicating whether visible.
	 **/
	public boolean isVisible()
	{
		synchronized (this.syncLock)
		{
			// The visibility bit set means hidden; with visibilityBit 1 the mask is 2, so flags
			// 0x0A give 0x0A & 2 = 2 and the layer is not visible.
			return (this.flags & 255 & (1 << this.visibilityBit)) == 0;
		}
	}

	public void setVisible(boolean value)
	{
		synchronized (this.syncLock)
		{
			// Sets the bit to hide and clears it to show, keeping every other flag bit as it was.
			byte flagValue = (byte)(1 << this.visibilityBit);
			if (!value)
			{
				this.flags = (byte)((this.flags & 255) | (flagValue & 255));
			}
			else
			{
				this.flags = (byte)((this.flags & 255) & (~(flagValue & 255) & 255));
			}
		}
	}

	/**
	 * Gets or sets information about visibility in group
	 **/
	public boolean isVisibleInGroup()
	{
		// Kept apart from the flags byte and not written by writeLayerRecord.
		return visibleInGroup;
	}

	public void setVisibleInGroup(boolean value)
	{
		visibleInGroup = value;
	}

	private boolean visibleInGroup;

	public int getLayerLock()
	{
		// Looks the resource up by a fixed key and reads it as an LspfResource; a layer without it
		// reports lock type 0.
		LayerResource res = this.getResourceByKey(1819504742);
		if (res != null)
		{
			return ((LspfResource)res).getLockType();
		}

		return 0;
	}

	public void setLayerLock(int lockType)
	{
		// Only acts when the resource already exists; nothing is created for an unlocked layer.
		LayerResource res = this.getResourceByKey(1819504742);
		if (res != null)
		{
			((LspfResource)res).setLockType(lockType);
			int flags_Renamed = this.getFlags() & 255;
			if (lockType == 0)
			{
				// Lock type 0 clears bits 8 and 1; any other type sets 8 and clears 1, so flags
				// 0x0B with lock type 5 become (0x0B | 8) & ~1 = 0x0A.
				this.setFlags((byte)(flags_Renamed & ~8 & ~1));
			}
			else
			{
				this.setFlags((byte)((flags_Renamed | 8) & ~1));
			}
		}
	}

	/**
	 * Gets PSD file header
	 **/
	public PsdFileHeader getFileHeader()
	{
		synchronized (this.syncLock)
		{
			return this.fileHeader;
		}
	}

	public void setFileHeader(PsdFileHeader value_Renamed)
	{
		synchronized (this.syncLock)
		{
			this.fileHeader = value_Renamed;
		}
	}

	/**
	 * Gets the effective layer opacity. Also take into account layer FillOpacity.
	 **/
	public final byte getEffectiveOpacity()
	{
		synchronized (this.syncLock)
		{
			// Multiplies the layer opacity by the fill fraction; opacity 200 with fill 50 gives
			// 200 / 255 * 0.5 * 255 = 100.
			return TypeHelper.toByte((this.getOpacity() & 255) / 255.0 * (this.getFillOpacity() / 100.0) * 255);
		}
	}

	/**
	 * Gets the color palette.
	 **/
	public IColorPalette getColorPalette()
	{
		synchronized (this.syncLock)
		{
			return this.palette;
		}
	}

	public void setColorPalette(IColorPalette value)
	{
		synchronized (this.syncLock)
		{
			this.palette = value;
		}
	}

	/**
	 * Gets the lock object.
	 **/
	public Object getLockObject()
	{
		// Uses the data stream container's sync root when there is one, otherwise the layer's own
		// lockObject.
		return this.getDataStreamContainer() != null ? this.getDataStreamContainer().getSyncRoot() : this.lockObject;
	}

	@Override
	public boolean hasAlpha()
	{
		synchronized (this.syncLock)
		{
			// True only when some channel has ID -1, the ID the RGB constructor gives to alpha.
			if (this.channelInfos == null)
			{
				return false;
			}

			for (int i = 0; i < this.channelInfos.length; i++)
			{
				if (this.channelInfos[i].getChannelID() == -1)
				{
					return true;
				}
			}

			return false;
		}
	}

	/**
	 * Goes through the private constructor, so the layer gets the LayerSetup data loader for the
	 * given header and palette.
	 */
	public static Layer create(PsdFileHeader fileHeader, IColorPalette palette)
	{
		return new Layer(fileHeader, palette);
	}

	/**
	 * Saves the specified file name.
	 * 
	 * @param filePath Name of the file.
	 * @param options The options.
	 **/
	@Override
	public void save(String filePath, ImageOptionsBase options)
	{
		// Every save overload calls checkExportable first, so group entries and empty layers are
		// rejected before anything is written.
		this.checkExportable();
		super.save(filePath, options);
	}

	/**
	 * Saves the image to the specified file.
	 * 
	 * @param filePath Name of the file.
	 * @param overWrite Whether to overwrite the file.
	 **/
	@Override
	public void save(String filePath, boolean overWrite)
	{
		this.checkExportable();
		super.save(filePath, overWrite);
	}

	/**
	 * Saves the image to the specified stream.
	 * 
	 * @param stream The stream where the image will be saved.
	 * @param options The options.
	 * @param rect The region rectangle.
	 **/
	public void save(Stream stream, ImageOptionsBase options, Rectangle rect)
	{
		this.checkExportable();
		// This overload delegates to saveToStream on the base class.
		super.saveToStream(stream, options, rect);
	}

	/**
	 * Saves the raster image to the specified file.
	 * 
	 * @param filePath Name of the file.
	 * @param options The options.
	 * @param rect The region rectangle.
	 **/
	@Override
	public void save(String filePath, ImageOptionsBase options, Rectangle rect)
	{
		this.checkExportable();
		// Passes a clone, so the base save cannot change the caller's rectangle.
		super.save(filePath, options, rect.Clone());
	}

	/**
	 * Compares the class, the channel and resource counts (with matching nullness), the bounds and
	 * the display name; channel data and resource contents are not compared.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}

		if (this.getClass() != obj.getClass())
		{
			return false;
		}

		if (this == obj)
		{
			return true;
		}

		Layer layerObj = (Layer)obj;
		// Length is compared only when both arrays exist; the next check rejects the case where
		// exactly one is null.
		if (layerObj.channelInfos != null && this.channelInfos != null && layerObj.channelInfos.length != this.channelInfos.length)
		{
			return false;
		}

		if (layerObj.channelInfos == null && this.channelInfos != null || layerObj.channelInfos != null && this.channelInfos == null)
		{
			return false;
		}

		if (layerObj.resources != null && this.resources != null && layerObj.resources.length != this.resources.length)
		{
			return false;
		}

		if (layerObj.resources == null && this.resources != null || layerObj.resources != null && this.resources == null)
		{
			return false;
		}

		if (!layerObj.getBounds().equals(this.getBounds()) || !StringUtils.equals(layerObj.getDisplayName(), this.getDisplayName()))
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		// A disposed layer hashes to 0; otherwise the hash XORs the same parts that equals
		// compares, so equal layers get equal hashes.
		if (this.getDisposed())
		{
			return 0;
		}

		Rectangle bounds = this.getBounds();
		int hashCode = bounds.hashCode() ^ this.getDisplayName().hashCode();
		if (this.channelInfos != null)
		{
			hashCode ^= this.channelInfos.length;
		}

		if (this.resources != null)
		{
			hashCode ^= this.resources.length;
		}

		return hashCode;
	}

	/**
	 * Adds / overrides layer mask. Limited to short LayerMaskData.
	 * 
	 * @param layerMaskData The layer mask data.
	 **/
	public void addLayerMask(LayerMaskData layerMaskData)
	{
		// Only the short mask form is accepted; the checks that follow require image data,
		// non-inverted edges and a data length equal to the mask area.
		if (!TypeHelper.isInstanceOf(layerMaskData, LayerMaskDataShort.class))
		{
			throw new PsdImageException("Full layer mask is not supported for setting yet, please use LayerMaskDataShort");
		}

		if (layerMaskData.getImageData() == null)
		{
			throw new PsdImageException("Invalid layer mask parameter (ImageData). Value must be filled.");
		}

		if (layerMaskData.getRight() < layerMaskData.getLeft())
		{
			throw new PsdImageException("Invalid layer mask parameter (right, left) bounds");
		}

		if (layerMaskData.getBottom() < layerMaskData.getTop())
		{
			throw new PsdImageException("Invalid layer mask parameter (bottom, top) bounds");
		}

		// A mask spanning 0..20 horizontally and 0..10 vertically needs exactly 200 bytes.
		if ((layerMaskData.getBottom() - layerMaskData.getTop()) * (layerMaskData.getRight() - layerMaskData.getLeft()) != layerMaskData.getImageData().length)
		{
			throw new PsdImageException("Invalid layer mask parameter (ImageData). Bytes must equal mask data width*height parameters.");
		}

		// Assigns the field directly rather than through setLayerMaskData, so the channel removal
		// there does not run.
		this.layerMask = layerMaskData;
		boolean userLayerMaskExists = false;
		ChannelInformation userLayerMaskInfo = null;
		// Looks for an existing user mask channel with ID -2; there is no break, so with several
		// such entries the last one is used.
		for(ChannelInformation channelInformation : this.channelInfos)
		{
			if (channelInformation.getChannelID() == -2)
			{
				userLayerMaskExists = true;
				userLayerMaskInfo = channelInformation;
			}
		}

		// Without one, a new -2 channel is appended after the existing channels; this requires the
		// channel array to be non-null.
		if (!userLayerMaskExists)
		{
			userLayerMaskInfo = new ChannelInformation();
			userLayerMaskInfo.setChannelID((short)-2);
			ChannelInformation[] newChanArr = new ChannelInformation[this.channelInfos.length + 1];
			System.arraycopy(this.channelInfos, 0, newChanArr, 0, newChanArr.length - 1);
			newChanArr[newChanArr.length - 1] = userLayerMaskInfo;
			this.channelInfos = newChanArr;
		}

		// The same mask bytes go into both the data and the extra data of the mask channel.
		userLayerMaskInfo.setData(layerMaskData.getImageData());
		userLayerMaskInfo.setExtraData(layerMaskData.getImageData());
		this.setDirty(true);
	}

	/**
	 * Merges the layer to target layer.
	 * 
	 * @param layer Layer to merge current layer to.
	 **/
	public void mergeLayerTo(Layer layer)
	{
		// Snapshots the target's pixels, grows the target to the union of both rectangles, puts
		// the snapshot back at its old offset, then blends this layer over it.
		Rectangle a = this.getRectangle();
		Rectangle b = layer.getRectangle();
		Rectangle c = Rectangle.union(a, b);
		// The snapshot is needed because resizeToRectangle replaces the target's channel data with
		// zeroed arrays.
		PixelBuffer buffer = new PixelBuffer(b.getWidth(), b.getHeight());
		ArgbCopyLoader copyLoader = new ArgbCopyLoader(layer, new ImageLoader(buffer));
		TransformLoader.run(buffer.getBounds(), copyLoader);
		layer.resizeToRectangle(c);

		// Offset of the target's old origin inside the union; a target at (10, 10) and a union
		// starting at (0, 5) give (10, 5).
		Point destRectangleLocation = new Point(BitUtils.normalize(b.getLeft() - c.getLeft()),
		BitUtils.normalize(b.getTop() - c.getTop()));
		ArgbCopyLoader copyLoader2 = new ArgbCopyLoader(buffer, new ImageLoader(layer, destRectangleLocation));
		TransformLoader.run(buffer.getBounds(), copyLoader2);

		// This layer's rectangle expressed relative to the union's origin.
		Rectangle layerRectangle = new Rectangle(this.getLeft() - c.getLeft(), this.getTop() - c.getTop(), this.getWidth(), this.getHeight());
		ImageLoader dest = new ImageLoader(layer);
		List<IPartialArgb32PixelLoader> partialArgb32PixelLoaders = new List<IPartialArgb32PixelLoader>();
		// The source chain reads this layer's pixels, clips them to the target when clipping is 1,
		// and shifts them by this layer's offset.
		partialArgb32PixelLoaders.addItem(new LayerLoaders.LayerLoader(this));
		if (this.clipping == 1)
		{
			partialArgb32PixelLoaders.addItem(new ClipLoader(layer, layer.getBounds()));
		}

		partialArgb32PixelLoaders.addItem(new PointOffsetLoader(new Point(layerRectangle.getLeft(), layerRectangle.getTop())));
		LoaderChain chain = new LoaderChain(partialArgb32PixelLoaders.toArray(new IPartialArgb32PixelLoader[]{}));
		// Blends with this layer's blend key and effective opacity, so fill opacity also affects
		// the merge.
		BlendLoader blend = new BlendLoader(chain, layerRectangle, this.getBlendModeKey(), this.getEffectiveOpacity());
		ArgbCopyLoader copyLoader3 = new ArgbCopyLoader(layer, new LoaderChain(new IPartialArgb32PixelLoader[] { blend, dest }));
		// Runs over the whole grown target, writing the blended result through the ImageLoader on
		// the target.
		TransformLoader.run(layer.getBounds(), copyLoader3);
	}

	/**
	 * Draw the image to the layer with specified position.
	 * 
	 * @param location Draw position.
	 * @param image Image to draw.
	 **/
	public void drawImage(Point location, RasterImage image)
	{
		// Negative coordinates are rejected before any size is computed.
		if (location.getX() < 0 || location.getY() < 0)
		{
			throw new PsdImageException("Location must be non-negative");
		}

		int newWidth = this.getWidth();
		int newHeight = this.getHeight();
		// Grows to fit the image, capped at the header maximum; a 100-wide layer drawing a 50-wide
		// image at x = 80 needs 130, unless the header allows less.
		if (location.getX() + image.getWidth() > newWidth)
		{
			newWidth = location.getX() + image.getWidth() > this.fileHeader.getMaxWidth() ? this.fileHeader.getMaxWidth() : location.getX() + image.getWidth();
		}

		if (location.getY() + image.getHeight() > newHeight)
		{
			newHeight = location.getY() + image.getHeight() > this.fileHeader.getMaxHeight() ? this.fileHeader.getMaxHeight() : location.getY() + image.getHeight();
		}

		// An empty 0 x 0 layer gets its bounds set at the origin and its RGB channels filled
		// straight from the image by ArgbChannelLoader.
		boolean newBounds = this.getWidth() == 0 && this.getHeight() == 0;
		if (newBounds)
		{
			this.setTop(0);
			this.setLeft(0);
			this.setBottom(newHeight);
			this.setRight(newWidth);
			ArgbChannelLoader loader = new ArgbChannelLoader(this);
			image.loadPartialArgb32Pixels(new Rectangle(this.left, this.top, newWidth, newHeight), loader);
			this.setClipping((byte)0);
			this.setOpacity(((byte)255));
			this.refreshChannelData();
		}

		// A non-empty layer is resized only when it must grow, and then the image is drawn into
		// the area from the location to the new right and bottom edges.
		if (!newBounds)
		{
			if (newHeight > this.getHeight() || newWidth > this.getWidth())
			{
				this.resize(newWidth, newHeight);
			}

			new Graphics(this).drawImage(image,
			new Rectangle(location, new Size(newWidth - location.getX(), newHeight - location
			.getY())));
			// Afterwards the edges are set to the origin with the new size, so the layer ends up
			// anchored at (0, 0) whatever its earlier top and left were.
			this.setTop(0);
			this.setLeft(0);
			this.setBottom(newHeight);
			this.setRight(newWidth);
			this.setDirty(true);
		}
	}

	/**
	 * Gets bytes count per row without alignment in the current layer.
	 * 
	 * @param bpp BitsPerPixel of layer.
	 * @return Row's byte count without alignment.
	 **/
	public static int getRowBytes(int bpp, int width)
	{
		// Bytes per row for a bit depth: 1 and 8 give one byte per pixel, 16, 24 and 32 give 2, 3
		// and 4 bytes, and any other value gives 0; 24 bpp at width 10 gives 30.
		int bytesPerRow = 0;
		switch (bpp)
		{
			case 1:
			{
				bytesPerRow = width;
				break;
			}
			case 8:
			{
				bytesPerRow = width;
				break;
			}
			case 16:
			{
				bytesPerRow = width * 2;
				break;
			}
			case 24:
			{
				bytesPerRow = width * 3;
				break;
			}
			case 32:
			{
				bytesPerRow = width * 4;
				break;
			}
		}

		return bytesPerRow;
	}

	/**
	 * Empty here; setResources calls it right after assigning the array and before the blending
	 * options are refreshed.
	 */
	public void onResourcesUpdated()
	{
	}

	public void checkExportable()
	{
		// A layer with a zero bottom or right edge, or a name matching "<Layer group>", is treated
		// as a group entry and cannot be exported.
		if (this.getBottom() == 0 || this.getRight() == 0 || StringUtils.matches(this.name, "<Layer group>"))
		{
			throw new PsdImageException("Current layer can not be exported to raster format. This could be caused the reason: it is grouping layer.");
		}
	}

	public void setRawName(String name)
	{
		// Skips the null check, name validation and lock that setName applies.
		this.name = name;
	}

	public int getMaskRowBytes(int bpp)
	{
		// Requires a mask to be set; the width is the mask's right minus its left.
		return getRowBytes(bpp, (this.layerMask.getRight() - this.layerMask.getLeft()));
	}

	public int getFullMaskRowBytes(int bpp)
	{
		// Requires the mask to be the full form; the width uses its enclosing edges.
		return getRowBytes(bpp, ((LayerMaskDataFull)this.layerMask).getEnclosingRight() - ((LayerMaskDataFull)this.layerMask).getEnclosingLeft());
	}

	public int getLayerRowBytes(int bpp)
	{
		return getRowBytes(bpp, this.getWidth());
	}

	/**
	 * Combines earlier pixels at oldRect with this layer's current pixels on a canvas covering
	 * both rectangles, grows the layer to that canvas and saves the result.
	 */
	public void blendPixels(int[] oldPixels, Rectangle oldRect, long blendMode, byte opacity)
	{
		Rectangle newRect = new Rectangle(this.getLeft(), this.getTop(), this.getWidth(), this.getHeight());
		int[] newPixels = this.loadArgb32Pixels(this.getBounds());
		Rectangle sumRect = Rectangle.union(newRect, oldRect);
		// A new Java int array is zero-filled, so canvas pixels outside both rectangles stay 0.
		int[] newSumPixels = new int[sumRect.getWidth() * sumRect.getHeight()];
		if ((opacity & 255) == 255)
		{
			// At full opacity the old then the new pixels are copied in, and the old pixels,
			// cropped to their overlap with the canvas, are blended once more with the given mode.
			PixelBlender.copy(newSumPixels, sumRect, oldPixels, oldRect);
			PixelBlender.copy(newSumPixels, sumRect, newPixels, newRect);
			Rectangle mixingRect = Rectangle.intersect(sumRect, oldRect);
			PixelBlender.blend(newSumPixels, sumRect, PixelBlender.crop(oldPixels, oldRect, mixingRect), mixingRect, blendMode, opacity);
		}
		else
		{
			// Otherwise both sets are blended onto the empty canvas, the new pixels with the
			// layer's opacity and the old ones with the given opacity.
			PixelBlender.blend(newSumPixels, sumRect, newPixels, newRect, blendMode, this.opacity);
			PixelBlender.blend(newSumPixels, sumRect, oldPixels, oldRect, blendMode, opacity);
		}

		Rectangle oldBounds = this.getBounds();
		this.setTop(sumRect.getTop());
		this.setLeft(sumRect.getLeft());
		this.setBottom(sumRect.getBottom());
		this.setRight(sumRect.getRight());
		// When the bounds change, each channel gets a zeroed array of the new size and the cache
		// is cleared, so data of the old size is not used.
		if (Rectangle.op_Inequality(this.getBounds(), oldBounds))
		{
			ChannelInformation[] channelInfos = this.getChannelInformation();
			for (int i = 0; i < channelInfos.length; i++)
			{
				byte[] newChannelData = new byte[this.getWidth() * this.getHeight()];
				channelInfos[i].setExtraData(newChannelData);
			}
			this.setCache((IRasterImageArgb32PixelLoader)null);
		}

		// The rectangle is relative to the layer, so it starts at (0, 0) and covers the whole new
		// size.
		this.saveArgb32Pixels(new Rectangle(0, 0, this.getWidth(), this.getHeight()), newSumPixels);
	}

	/**
	 * Existing pixel data is dropped whenever the bounds change; callers that need it, like
	 * mergeLayerTo, must read it first.
	 */
	public void resizeToRectangle(Rectangle rect)
	{
		Rectangle oldBounds = this.getBounds();
		this.setTop(rect.getTop());
		this.setLeft(rect.getLeft());
		this.setBottom(rect.getBottom());
		this.setRight(rect.getRight());
		if (Rectangle.op_Inequality(this.getBounds(), oldBounds))
		{
			ChannelInformation[] channelInfos = this.getChannelInformation();
			for (ChannelInformation channelinfo : channelInfos)
			{
				channelinfo.setExtraData(new byte[this.getWidth() * this.getHeight()]);
			}
			this.setCache((IRasterImageArgb32PixelLoader)null);
		}
	}

	/**
	 * Row size for the layer width at the bit depth from the layer options.
	 */
	public int getRowDataSize()
	{
		return getLayerRowBytes(this.getBitsPerPixel());
	}

	/**
	 * Copies each channel's data into its extra data; requires a non-null channel array.
	 */
	public void refreshChannelData()
	{
		for(ChannelInformation channel : this.channelInfos)
		{
			channel.setExtraData(channel.getData());
		}
	}

	/**
	 * Writes, in order, the four edges, the channel count and headers, the blend signature and
	 * key, the four single-byte fields, the extra length and then the extra data whose size
	 * getExtraLength computed.
	 */
	public void writeLayerRecord(StreamContainer streamContainer, int version, int bitsPerChannel)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException("streamContainer is empty");
		}

		streamContainer.write(ByteConverter.int32Bytes(this.top));
		streamContainer.write(ByteConverter.int32Bytes(this.left));
		streamContainer.write(ByteConverter.int32Bytes(this.bottom));
		streamContainer.write(ByteConverter.int32Bytes(this.right));
		// The channel count is written as 16 bits, so counts above that range cannot be
		// represented.
		streamContainer.write(ByteConverter.int16Bytes(this.getChannelsCount()));
		// Channel headers are written for every channel, matching the count and length above.
		if (TypeHelper.compare(this.getChannelsCount(), 0) > 0)
		{
			for(ChannelInformation channel : this.getChannelInformation())
			{
				// Channel headers use the header's version, while resources below use the version
				// argument.
				channel.writeHeader(streamContainer, this.fileHeader.getVersion());
			}
		}

		streamContainer.write(ByteConverter.int32Bytes(this.getBlendModeSignature()));
		// The long key is narrowed to int, so only its low 32 bits are written.
		streamContainer.write(ByteConverter.int32Bytes((int)this.getBlendModeKey()));
		streamContainer.writeByte(this.getOpacity());
		streamContainer.writeByte(this.getClipping());
		streamContainer.writeByte(this.getFlags());
		streamContainer.writeByte(this.getFiller());
		// This length prefix must equal the bytes written below, so any change here must also be
		// made in getExtraLength.
		streamContainer.write(ByteConverter.int32Bytes(this.getExtraLength()));
		if (this.getLayerMaskData() != null)
		{
			this.getLayerMaskData().writeData(streamContainer);
		}
		else
		{
			// A missing mask or blending-range block is written as four zero bytes.
			streamContainer.write(new byte[4]);
		}

		if (this.getLayerBlendingRangesData() != null)
		{
			this.getLayerBlendingRangesData().save(streamContainer);
		}
		else
		{
			streamContainer.write(new byte[4]);
		}

		// The returned byte count decides the padding; 7 bytes need 1 zero byte to reach 8.
		int nameLenght = PsdStringUtils.writePascalString(streamContainer, this.name);
		if (nameLenght % 4 != 0)
		{
			streamContainer.write(new byte[4 - (nameLenght % 4)]);
		}

		if (this.getResources() != null)
		{
			for(LayerResource res : this.getResources())
			{
				// Padding is computed from the length before saving, the same way getExtraLength
				// counts it.
				int nameBytesCount = res.getLength() % 4;
				res.save(streamContainer, version);
				if (nameBytesCount != 0)
				{
					streamContainer.write(new byte[4 - nameBytesCount]);
				}
			}
		}
	}

	@Override
	@SuppressedMember
	public Rectangle getLayerBounds()
	{
		// Same rectangle as getRectangle: left and top with the size derived from the edges.
		return new Rectangle(this.getLeft(), this.getTop(), this.getWidth(), this.getHeight());
	}

	@Override
	protected void setCachedSize(int width, int height)
	{
		// Keeps top and left fixed and moves bottom and right; top 5 with height 20 gives bottom
		// 25. The layer is not marked dirty.
		this.width = width;
		this.height = height;
		this.bottom = this.top + this.height;
		this.right = this.left + this.width;
	}

	@Override
	protected void saveData(Stream stream)
	{
		// Writes only the layer record to the stream; the container is closed in the finally block
		// even when the write fails.
		this.checkNotDisposed();
		StreamContainer container = new StreamContainer(stream);
		try
		{
			PsdOptions opt = this.getLayerOptions();
			this.writeLayerRecord(container, opt.getVersion(), opt.getChannelBitsCount());
		}
		finally
		{
			container.close();
		}
	}

	@Override
	protected void disposeManaged()
	{
		// Disposes the options, then every nested layer held by group resources, skipping null or
		// already disposed ones, before dropping the arrays and running the base disposal.
		if (this.layerOptions != null)
		{
			this.layerOptions.dispose();
		}

		this.layerOptions = null;
		if (this.resources != null)
		{
			for(LayerResource lr : this.resources)
			{
				LayerGroupResource layerGroupResource = TypeHelper.cast(lr, LayerGroupResource.class);
				if (layerGroupResource != null && layerGroupResource.getLayers() != null)
				{
					for(Layer l : layerGroupResource.getLayers())
					{
						if (l != null && !l.getDisposed())
						{
							l.dispose();
						}
					}
				}
			}
		}

		this.resources = null;
		this.channelInfos = null;
		super.disposeManaged();
	}

	public final PattResource findGlobalPattern()
	{
		// Returns the first pattern resource in the container's global list, or null when there is
		// no container or list.
		PsdImage container = (PsdImage)this.getContainer();
		if (container == null || container.getGlobalLayerResources() == null)
		{
			return null;
		}

		for(LayerResource d : container.getGlobalLayerResources())
		{
			if (TypeHelper.isInstanceOf(d, PattResource.class))
			{
				return (PattResource)d;
			}
		}

		return null;
	}

	private void addResource(LayerResource resource)
	{
		// Rebuilds the array with the resource at the end and routes it through setResources, so
		// the hook and the blending options refresh run as well.
		final List<LayerResource> resources = new List<LayerResource>(this.getResources());
		resources.addItem(resource);
		this.setResources(resources.toArray(new LayerResource[]{}));
	}

	private void removeResource(LayerResource resource)
	{
		// Removes the first equal entry, then goes through setResources like addResource.
		final List<LayerResource> resources = new List<LayerResource>(this.getResources());
		resources.removeItem(resource);
		this.setResources(resources.toArray(new LayerResource[]{}));
	}

	private void swapResolution()
	{
		Lfx2Resource fx2 = this.findLfx2Resource();
		if (fx2 != null)
		{
			fx2.swapResolution();
		}
	}

	private void updateFxrpPosition()
	{
		// Updates only the first Fxrp resource with the current left and top.
		if (this.getResources() == null)
		{
			return;
		}

		for(LayerResource l : this.resources)
		{
			if (TypeHelper.isInstanceOf(l, FxrpResource.class))
			{
				((FxrpResource)l).setX(this.left);
				((FxrpResource)l).setY(this.top);
				return;
			}
		}
	}

	private LclrResource findColorResource()
	{
		return (LclrResource)this.findResourceByType(TypeHelper.resourceTypeOf(LclrResource.class));
	}

	private ShmdResource findShmdResource()
	{
		return (ShmdResource)this.findResourceByType(TypeHelper.resourceTypeOf(ShmdResource.class));
	}

	private IopaResource findIopaResource()
	{
		return (IopaResource)this.findResourceByType(TypeHelper.resourceTypeOf(IopaResource.class));
	}

	private LuniResource findLuniResource()
	{
		return (LuniResource)this.findResourceByType(TypeHelper.resourceTypeOf(LuniResource.class));
	}

	private Lfx2Resource findLfx2Resource()
	{
		return (Lfx2Resource)this.findResourceByType(TypeHelper.resourceTypeOf(Lfx2Resource.class));
	}

	private LayerSectionResource findLayerSectionResource()
	{
		return (LayerSectionResource)this.findResourceByType(TypeHelper.resourceTypeOf(LayerSectionResource.class));
	}

	/**
	 * Returns the first non-null resource whose resource type equals the requested one, or null.
	 */
	private LayerResource findResourceByType(ResourceType type)
	{
		if (this.resources != null)
		{
			for(LayerResource layerResource : this.resources)
			{
				if (layerResource != null && ObjectHelper.getResourceType(layerResource) == type)
				{
					return (LayerResource)layerResource;
				}
			}
		}

		return null;
	}

	private static PsdFileHeader createDefaultHeader()
	{
		// Version 3 is not 2, so getLength does not add the extra 4 bytes per channel for layers
		// built with this header.
		PsdFileHeader psdFileHeader = new PsdFileHeader();
		psdFileHeader.setVersion((short)3);
		return psdFileHeader;
	}

	protected Object cachePixels()
	{
		// The copy made here shares its arrays and resources with this layer.
		return new Layer(this);
	}

	/**
	 * Copies references field by field, so the channel array, resources, mask, options, header and
	 * blending options are shared with the source; no data loader is installed here.
	 */
	protected Layer(Layer cloneObject)
	{
		this.blendingRanges = cloneObject.blendingRanges;
		this.layerMask = cloneObject.layerMask;
		this.layerOptions = cloneObject.layerOptions;
		this.left = cloneObject.left;
		this.name = cloneObject.name;
		this.opacity = cloneObject.opacity;
		this.palette = cloneObject.palette;
		this.resources = cloneObject.resources;
		this.right = cloneObject.right;
		this.top = cloneObject.top;
		this.width = cloneObject.width;
		this.visibilityBit = cloneObject.visibilityBit;
		this.height = cloneObject.height;
		this.flags = cloneObject.flags;
		this.blendModeKey = cloneObject.blendModeKey;
		this.channelInfos = cloneObject.channelInfos;
		this.clipping = cloneObject.clipping;
		this.filler = cloneObject.filler;
		this.fileHeader = cloneObject.fileHeader;
		this.bottom = cloneObject.bottom;
		this.blendingOptions = cloneObject.blendingOptions;
	}

	/**
	 * Splits ARGB pixels into separate red, green and blue byte planes and installs them as the
	 * layer's channels with IDs 0, 1 and 2; alpha is dropped.
	 */
	static class ArgbChannelLoader implements IPartialArgb32PixelLoader
	{
		private Layer layer;
		public ArgbChannelLoader(Layer layer)
		{
			this.layer = layer;
		}

		@Override
		public void process(Rectangle rectangle, int[] pixels, Point desktopSize, Point pointToScreen)
		{
			if (this.layer != null)
			{
				ChannelInformation[] channels = new ChannelInformation[] { new ChannelInformation(), new ChannelInformation(), new ChannelInformation() };
				// Uses the rectangle's area as the pixel count, so the pixel array must hold at
				// least width times height entries.
				int length = rectangle.getWidth() * rectangle.getHeight();
				byte[] rChannelBuffer = new byte[length];
				byte[] gChannelBuffer = new byte[length];
				byte[] bChannelBuffer = new byte[length];
				for (int i = 0; i < length; i++)
				{
					// For the pixel 0x80FF4020 this yields red 0xFF, green 0x40 and blue 0x20.
					rChannelBuffer[i] = (byte)((pixels[i] >> 16) & 255);
					gChannelBuffer[i] = (byte)((pixels[i] >> 8) & 255);
					bChannelBuffer[i] = (byte)(pixels[i] & 255);
				}

				// RGB
				channels[0].setData(rChannelBuffer);
				channels[1].setData(gChannelBuffer);
				channels[2].setData(bChannelBuffer);
				for (int i = 0; i < channels.length; i++)
				{
					((ChannelInformation)channels[i]).setChannelID((short)i);
				}

				// Each call replaces the whole channel array with the three planes built here.
				this.layer.setChannelInformation(channels);
			}
		}
	}
}
