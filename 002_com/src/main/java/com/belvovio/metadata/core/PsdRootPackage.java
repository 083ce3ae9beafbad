/*
 * Exposes the metadata of a PSD document as named packages, each registered with a delegate keyed
 * by its name. The constructor wraps the document stream in a PsdImageLoader, installs
 * format-specific accessors on the block collection, and registers one delegate per package name.
 * The getters read those names back through getPackageValue and cast the result, while the setters
 * write straight to the matching block. Image size, preview rendering and the PSD package all come
 * from the image held by the loader. copyTo copies layer data into the target before handing over
 * to the base class.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.PreviewOptions;

/// 
/// Represents a PSD format root package.
/// 
/// <seealso cref="T:BelvoVio.Metadata.Core.ImageRootPackage" />
/// <seealso cref="T:BelvoVio.Metadata.Core.IExif" />
/// <seealso cref="T:BelvoVio.Metadata.Core.IXmp" />
/// <seealso cref="T:BelvoVio.Metadata.Core.IIptc" />
public class PsdRootPackage extends ImageRootPackage implements IExif, IIptc, IXmp {
	@Override
	public final XmpPacketWrapper getXmpPackage() {
		// The key must match the name passed to registerPackage in the constructor; toClass
		// returns null if the stored value is not an XmpPacketWrapper.
		return getPackageValue("Xmp").toClass(XmpPacketWrapper.class);
	}

	@Override
	public final void setXmpPackage(XmpPacketWrapper value) {
		// The setter bypasses getPackageValue and writes to the same block that loadXmpPackage
		// reads from.
		getBlocks().getBlock(XmpPacketWrapper.class).setPackage(value);
	}

	@Override
	public final ExifPackage getExifPackage() {
		return getPackageValue("Exif").toClass(ExifPackage.class);
	}

	@Override
	public final void setExifPackage(ExifPackage value) {
		getBlocks().getBlock(ExifPackage.class).setPackage(value);
	}

	@Override
	public final IptcRecordSet getIptcPackage() {
		return getPackageValue("Iptc").toClass(IptcRecordSet.class);
	}

	@Override
	public final void setIptcPackage(IptcRecordSet value) {
		getBlocks().getBlock(IptcRecordSet.class).setPackage(value);
	}

	public final ImageResourcePackage getImageResourcePackage() {
		return getPackageValue("ImageResources").toClass(ImageResourcePackage.class);
	}

	public final PsdPackage getPsdPackage() {
		return getPackageValue("Psd").toClass(PsdPackage.class);
	}

	private PsdImageLoader privatePsdImage;

	final PsdImageLoader getPsdImage() {
		return privatePsdImage;
	}

	private void setPsdImage(PsdImageLoader value) {
		privatePsdImage = value;
	}

	PsdRootPackage(com.belvovio.metadata.internal.c.a.ms.e.g.p documentStream) {
		super(documentStream);

		// The loader keeps documentStream for the image-based members: getImageSize,
		// createPreviewRenderer, getSubPackages and loadPsdPackage.
		setPsdImage(new PsdImageLoader(documentStream));

		// Each accessor is built on the shared reader from the base class, and the private load
		// methods below later fetch packages from these blocks.
		getBlocks().setXmpAccessor(new PsdId3XmpAccessor(getReader()));
		getBlocks().setIptcDataSource(new PsdIptcDataSource(getReader()));
		getBlocks().setExifAccessor(new PsdExifAccessor(getReader()));
		getBlocks().setImageResourceHandler(new ImageResourceHandler(getReader()));

		// Each name is paired with a delegate whose invoke calls the matching private load method;
		// the final boolean is true only for the Psd package.
		registerPackage("Xmp", new LazyPackageDelegate() {
			@Override
			public String getDelegateId() {
				return "BelvoVio.Metadata.Formats.Image.PsdRootPackage.LoadXmp()";
			}

			public MetadataPackage invokeLoad() {
				return loadXmpPackage();
			}

			@Override
			public Object invoke() {
				return invokeLoad();
			}
		}, false);

		registerPackage("Exif", new LazyPackageDelegate() {
			@Override
			public String getDelegateId() {
				return "BelvoVio.Metadata.Formats.Image.PsdRootPackage.LoadExif()";
			}

			public MetadataPackage invokeLoad() {
				return loadExifPackage();
			}

			@Override
			public Object invoke() {
				return invokeLoad();
			}
		}, false);

		registerPackage("Iptc", new LazyPackageDelegate() {
			@Override
			public String getDelegateId() {
				return "BelvoVio.Metadata.Formats.Image.PsdRootPackage.LoadIptc()";
			}

			public MetadataPackage invokeLoad() {
				return loadIptcPackage();
			}

			@Override
			public Object invoke() {
				return invokeLoad();
			}
		}, false);

		registerPackage("ImageResources", new LazyPackageDelegate() {
			@Override
			public String getDelegateId() {
				return "BelvoVio.Metadata.Formats.Image.PsdRootPackage.LoadImageResources()";
			}

			public MetadataPackage invokeLoad() {
				return loadImageResourcePackage();
			}

			@Override
			public Object invoke() {
				return invokeLoad();
			}
		}, false);

		registerPackage("Psd", new LazyPackageDelegate() {
			@Override
			public String getDelegateId() {
				return "BelvoVio.Metadata.Formats.Image.PsdRootPackage.LoadPsdPackage()";
			}

			public MetadataPackage invokeLoad() {
				return loadPsdPackage();
			}

			@Override
			public Object invoke() {
				return invokeLoad();
			}
		}, true);
	}

	/*
	 * Virtual Methods
	 */

	@Override
	com.belvovio.metadata.internal.c.a.ms.System.Drawing.h getImageSize() {
		try {
			// The image is cast to N for width and height; an f exception keeps its message in the
			// rethrown error, while any other runtime failure is wrapped with a fixed message.
			return new com.belvovio.metadata.internal.c.a.ms.System.Drawing.h(
					((com.belvovio.metadata.internal.psd.core.N) getPsdImage().getImage()).getWidth(),
					((com.belvovio.metadata.internal.psd.core.N) getPsdImage().getImage()).getHeight());
		} catch (com.belvovio.metadata.internal.c.a.psd.coreexceptions.f cannotDetermineImageSize) {
			throw new BelvoVioMetadataException(cannotDetermineImageSize.getMessage());
		} catch (RuntimeException ex) {
			throw new BelvoVioMetadataException("Could not determine the drawing size. ", ex);
		}
	}

	@Override
	Preview createPreviewRenderer(PreviewOptions options) {
		// Reuses the image held by the loader, cast to N, together with the caller's options.
		return new Scene3dProvider(options, (com.belvovio.metadata.internal.psd.core.N) getPsdImage().getImage());
	}

	@Override
	FileFormat getFileFormat() {
		return FileFormat.Psd;
	}

	@Override
	String getMimeType() {
		return "image/vnd.adobe.photoshop";
	}

	@Override
	ByteOrder getByteOrder() {
		return ByteOrder.BigEndian;
	}

	@Override
	void loadImageResources(com.belvovio.metadata.internal.c.a.ms.e.g.p resourceStream) {
		// The resource stream goes to the ImageResourcePackage block, the same block
		// loadImageResourcePackage reads from.
		getBlocks().getBlock(ImageResourcePackage.class).load(resourceStream);
	}

	@Override
	Iterable<com.belvovio.metadata.internal.c.a.ms.e.R> getSubPackages() {
		// An anonymous subclass of l is filled by its instance initializer with the image reader
		// and the PSD loader.
		return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<com.belvovio.metadata.internal.c.a.ms.e.R>() {
			{
				add(getImageReader());
				add(getPsdImage());
			}
		};
	}

	/*
	 * Public Methods
	 */

	@Override
	public void copyTo(MetadataPackage pack) {
		// Source layers are copied field by field into new PsdLayer objects, so the target gets
		// its own instances; each getPsdPackage() call goes back through getPackageValue.
		PsdLayer[] psdLayers = new PsdLayer[getPsdPackage().getLayers().length];
		for (int i = 0; i < getPsdPackage().getLayers().length; i++) {
			PsdLayer psdLayer = new PsdLayer();
			psdLayer.setName(getPsdPackage().getLayers()[i].getName());
			psdLayer.setBitsPerPixel(getPsdPackage().getLayers()[i].getBitsPerPixel());
			psdLayer.setChannelCount(getPsdPackage().getLayers()[i].getChannelCount());
			psdLayer.setLength(getPsdPackage().getLayers()[i].getLength());
			psdLayer.setFlags(getPsdPackage().getLayers()[i].getFlags());
			psdLayer.setHeight(getPsdPackage().getLayers()[i].getHeight());
			psdLayer.setWidth(getPsdPackage().getLayers()[i].getWidth());
			psdLayer.setTop(getPsdPackage().getLayers()[i].getTop());
			psdLayer.setLeft(getPsdPackage().getLayers()[i].getLeft());
			psdLayer.setRight(getPsdPackage().getLayers()[i].getRight());
			psdLayer.setBottom(getPsdPackage().getLayers()[i].getBottom());
			psdLayer.setOpacity(getPsdPackage().getLayers()[i].getOpacity());

			psdLayers[i] = psdLayer;
		}
		// The target, passed through k as a PsdRootPackage, receives the copied layers before
		// super.copyTo runs.
		com.belvovio.metadata.internal.c.a.ms.lang.c.k(pack, PsdRootPackage.class).getPsdPackage().setLayers(psdLayers);

		super.copyTo(pack);
	}

	/*
	 * Private Methods
	 */

	private XmpPacketWrapper loadXmpPackage() {
		return getBlocks().getBlock(XmpPacketWrapper.class).get();
	}

	private ExifPackage loadExifPackage() {
		return getBlocks().getBlock(ExifPackage.class).get();
	}

	private IptcRecordSet loadIptcPackage() {
		return getBlocks().getBlock(IptcRecordSet.class).get();
	}

	private ImageResourcePackage loadImageResourcePackage() {
		return getBlocks().getBlock(ImageResourcePackage.class).get();
	}

	private PsdPackage loadPsdPackage() {
		// Rewinds the shared reader to position 0 before the image is read, since the accessors
		// set up in the constructor use the same reader.
		getReader().seek(0L, 0);
		try {
			com.belvovio.metadata.internal.psd.fileformats.psd.PsdImage psdImage = (com.belvovio.metadata.internal.psd.fileformats.psd.PsdImage) getPsdImage()
					.getImage();

			PsdPackage psdPackage = new PsdPackage();
			psdPackage.setHeight(psdImage.getHeight());
			psdPackage.setWidth(psdImage.getWidth());
			psdPackage.setChannelCount(psdImage.iHA());
			psdPackage.setBitsPerPixel(psdImage.iHy());
			// PsdCompressionMethod codes equal the constant ordinals 0 to 3, and PsdColorMode
			// accepts only its listed codes, so any other code leaves these properties null.
			psdPackage.setCompression(PsdCompressionMethod.getByRawValue(psdImage.iHx()));
			psdPackage.setColorMode(PsdColorMode.getByRawValue(psdImage.iHw()));
			psdPackage.setLayers(loadPsdLayers(psdImage));

			return psdPackage;
		} catch (RuntimeException ex) {
			// Any runtime failure, including one from loadPsdLayers, is replaced by
			// InvalidFormatException without the original cause.
			throw new InvalidFormatException("Could not read the PSD file");
		}
	}

	private PsdLayer[] loadPsdLayers(com.belvovio.metadata.internal.psd.fileformats.psd.PsdImage psdImage) {
		Throw.ifNull(psdImage, "psdImage");

		PsdLayerReader layerReader = new PsdLayerReader();
		try {
			// Layer parsing goes to a new PsdLayerReader working on the result of iHD; its runtime
			// failures become InvalidFormatException.
			return layerReader.readLayers(psdImage.iHD());
		} catch (RuntimeException ex) {
			throw new InvalidFormatException("Could not read the PSD layers");
		}
	}
}
