/*
 * Holds a layered raster image as five section objects (header, color data, image resources, layer
 * and mask info, image data) and supports editing, rendering and saving it. The public constructor
 * builds empty sections from a size, color mode and palette. The create factory adopts parsed
 * sections, attaches their layers, picks ICC profiles and XMP data, and decides where pixels are
 * loaded from. Layer additions go through prepareLayerList, which first turns a flat image into a
 * Background layer; initializeLayer then fixes ids, names and bit depth. writeTo either copies an
 * untouched source stream or rewrites every section and composites the layers into a pixel writer.
 */
package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.core.graphics.imaging.ColorMap;
import com.belvovio.metadata.internal.core.graphics.imaging.ImageHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.InputSource2;
import com.belvovio.metadata.internal.core.graphics.imaging.LoadOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.PixelDataFormat;
import com.belvovio.metadata.internal.streams2.RasterImage;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle;
import com.belvovio.metadata.internal.core.graphics.imaging.StreamContainer;
import com.belvovio.metadata.internal.core.graphics.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.core.vectorpaths.VectorPath;
import com.belvovio.metadata.internal.core.graphics.imaging.imageoptions.PsdExportOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.common.ColorPalette;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.common.IccProfileHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.common.StreamCopier;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.common.StreamProvider;
import com.belvovio.metadata.internal.core.imaging.psd.internal.fillformat.ShapeFill;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.fonts.FontCache;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.NumberFormatter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.imageresources.ColorProfileResource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.imageresources.DisplayInfo;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.imageresources.LayerInfoResource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.imageresources.ResolutionInfo;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.imageresources.ResolutionValue;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.imageresources.XmpResource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.layerfactory.PixelLayerFactory;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.layerfactory.TextLayerFactory;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.layerresources.HeaderResource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.layerresources.LayerIdResource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.layerresources.NamedResource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.layerresources.Txt2Resource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.loading.LoadConfig;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.palette.ColorPaletteUtil;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.platform.PlatformInfo;
import com.belvovio.metadata.internal.imaging.internal.raster.FontResources;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.reflection.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.composition.LayerCompositor;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.composition.RenderSource;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.AccessGuard;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.runtime.FieldCopier;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.sections.ColorData;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.sections.ImageDataSection;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.sections.ImageHeader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.sections.ImageResources;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.sections.PsdLayerWriter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.LayerGroup;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.LayerMaskData;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.LayerRenderer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.PsdLayer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ResourceBlockBase;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.RotateFlipTransform;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.TextLayer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.VectorPathTransform;
import com.belvovio.metadata.internal.core.graphics.imaging.sources.ImageSource;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.graphics.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;
import com.belvovio.metadata.internal.core.graphics.imaging.xmp.XmpMetadata;

/**
 * Most accessors lock the inherited syncRoot, applyOffset also holds operationLock for the whole
 * pass, and writeTo and initialize lock getLockObject instead.
 */
public final class PsdImage extends RasterImage {
   /**
    * Held by applyOffset around its full layer loop, so the per-layer syncRoot sections taken
    * inside it belong to one offset pass.
    */
   public final Object operationLock = new Object();
   /**
    * Fallback monitor returned by getLockObject when there is no data source stream to borrow a
    * lock from.
    */
   private final Object localSyncRoot = new Object();
   /**
    * Taken from LoadConfig in setup; together with the multipage flag it decides whether the image
    * data section's own load result is kept.
    */
   private boolean preserveLayers;
   /**
    * Built at the end of setup from the layer descriptors of the layer and mask section.
    */
   private LayerRenderer layerRenderer;
   private PsdDocumentContext documentContext;
   private ImageHeader header;
   private ColorData colorData;
   private ImageResources imageResources;
   /**
    * Owns the layer array; every layer read and write in this class goes through it. It is nulled
    * on release, after which getLayerList yields an empty array.
    */
   private PsdLayerWriter layerAndMaskInfo;
   private ImageDataSection imageData;
   /**
    * Passed on when image resources are written and when palette resources are merged.
    */
   private int photoshopVersion;
   /**
    * Compact flag of the palette most recently applied by applyColorMap; writeTo reapplies the
    * color map when the current map's flag differs.
    */
   private boolean compactPalette;
   /**
    * Only assigned through setActiveLayer, which rejects layers owned by another image.
    */
   private PsdLayer activeLayer;
   /**
    * The three profiles are chosen in setup from an embedded ICC resource and stay null otherwise;
    * the CMYK and RGB ones are passed to imageData.resolveSource.
    */
   private ImageSource rgbColorProfile;
   private ImageSource cmykColorProfile;
   private ImageSource grayColorProfile;
   /**
    * Computed once per instance, when fields are initialized, by resolvePlatformName.
    */
   private String platformName = resolvePlatformName();

   /**
    * Builds a blank image; the palette is applied by initialize through setColorMap rather than
    * being handed to the superclass.
    */
   public PsdImage(int width, int height, ColorMap colorMap, short colorMode, short bitsPerChannel, short channelCount, int photoshopVersion, short compressionMethod) {
      this.initialize(width, height, colorMap, colorMode, bitsPerChannel, channelCount, photoshopVersion, compressionMethod);
   }

   /**
    * Reached only through create; setup throws if any of the five sections is null.
    */
   private PsdImage(ImageHeader psdHeader, ColorData colorData, ImageResources imageResources, PsdLayerWriter layerAndMaskInfo, ImageDataSection imageData, ColorMap colorMap, int photoshopVersion, LoadOptions creatorOptions, boolean isMultipageFile) {
      super(colorMap);
      this.setup(psdHeader, colorData, imageResources, layerAndMaskInfo, imageData, photoshopVersion, creatorOptions, isMultipageFile);
   }

   @Override
   public XmpMetadata getXmpData() {
      XmpMetadata value;
      synchronized(this.syncRoot) {
         value = this.metadata;
      }
      return value;
   }

   @Override
   public void setXmpData(XmpMetadata value) {
      synchronized(this.syncRoot) {
         this.metadata = value;
      }
   }

   @Override
   public long getFileFormat() {
      return 64L;
   }

   @Override
   public boolean hasAlpha() {
      PsdLayer[] layers = this.getLayerList();
      if (layers.length > 0) {
         for (PsdLayer layer : layers) {
            if (layer.hasAlpha()) {
               return true;
            }
         }

         return false;
      }

      short colorMode = this.header.getColorMode();
      short channelsCount = this.header.getChannelsCount();
      if (colorMode == 3 && channelsCount > 3) {
         return true;
      }
      if (colorMode == 4 && channelsCount > 4) {
         return true;
      }
      return colorMode == 1 && channelsCount > 1;
   }

   @Override
   public double getVerticalResolution() {
      synchronized(this.syncRoot) {
         // tryGetResource reports whether the resource exists and fills slot 0 of this one-element
         // array, which acts as an out parameter.
         ResolutionInfo[] found = {null};
         boolean hasResolution = this.imageResources.tryGetResource(ResolutionInfo.class, found);
         ResolutionInfo resolutionInfo = found[0];
         if (hasResolution) {
            return resolutionInfo.getVertical().getValue();
         }
         // Default resolution when no ResolutionInfo resource is present
         return 72.0D;
      }
   }

   @Override
   public void setVerticalResolution(double value) {
      synchronized(this.syncRoot) {
         ResolutionInfo[] found = {null};
         boolean missing = !this.imageResources.tryGetResource(ResolutionInfo.class, found);
         ResolutionInfo resolutionInfo = found[0];
         if (missing) {
            throw new ImageFormatException("ResolutionInfo resource not found and can not set proper resolution");
         }

         resolutionInfo.setVertical(new ResolutionValue(value));
      }
   }

   @Override
   public double getHorizontalResolution() {
      synchronized(this.syncRoot) {
         ResolutionInfo[] found = {null};
         boolean hasResolution = this.imageResources.tryGetResource(ResolutionInfo.class, found);
         ResolutionInfo resolutionInfo = found[0];
         if (hasResolution) {
            return resolutionInfo.getHorizontal().getValue();
         }
         // Default resolution when no ResolutionInfo resource is present
         return 72.0D;
      }
   }

   @Override
   public void setHorizontalResolution(double value) {
      synchronized(this.syncRoot) {
         ResolutionInfo[] found = {null};
         boolean missing = !this.imageResources.tryGetResource(ResolutionInfo.class, found);
         ResolutionInfo resolutionInfo = found[0];
         if (missing) {
            throw new ImageFormatException("ResolutionInfo resource not found and can not set proper resolution");
         }

         resolutionInfo.setHorizontal(new ResolutionValue(value));
      }
   }

   public ImageSource getRgbColorProfile() {
      ImageSource value;
      synchronized(this.syncRoot) {
         value = this.rgbColorProfile;
      }
      return value;
   }

   public ImageSource getCmykColorProfile() {
      ImageSource value;
      synchronized(this.syncRoot) {
         value = this.cmykColorProfile;
      }
      return value;
   }

   public ImageSource getGrayColorProfile() {
      ImageSource value;
      synchronized(this.syncRoot) {
         value = this.grayColorProfile;
      }
      return value;
   }

   public short getColorMode() {
      short value;
      synchronized(this.syncRoot) {
         value = this.header.getColorMode();
      }
      return value;
   }

   public short getCompressionMethod() {
      short value;
      synchronized(this.syncRoot) {
         value = this.imageData.getCompression();
      }
      return value;
   }

   public ResourceBlock[] getResources() {
      ResourceBlock[] value;
      synchronized(this.syncRoot) {
         value = this.imageResources.getResources();
      }
      return value;
   }

   public void setResources(ResourceBlock[] value) {
      synchronized(this.syncRoot) {
         this.imageResources.setResources(value);
      }
   }

   @Override
   public int getWidth() {
      return this.header.getWidth();
   }

   @Override
   public int getHeight() {
      return this.header.getHeight();
   }

   @Override
   public int getBitsPerPixel() {
      int value;
      synchronized(this.syncRoot) {
         ImageHeader imageHeader = this.header;
         value = MathHelper.min(imageHeader.getChannelsCount() * imageHeader.getBitsPerChannel(), 32);
      }
      return value;
   }

   public PsdLayer[] getLayers() {
      PsdLayer[] value;
      synchronized(this.syncRoot) {
         value = this.getLayerList();
      }
      return value;
   }

   /**
    * Besides storing the layers, a non-empty array re-sets the header to its current size through
    * updateSize, which invalidates the render source so the composite is rebuilt. Null or empty
    * arrays skip that step.
    */
   public void setLayers(PsdLayer[] value) {
      synchronized(this.syncRoot) {
         this.applyLayers(value);
         if (value != null && value.length > 0) {
            this.updateSize(this.getWidth(), this.getHeight());
         }
      }
   }

   public ResourceBlockBase[] getAdditionalInfo() {
      ResourceBlockBase[] value;
      synchronized(this.syncRoot) {
         value = this.layerAndMaskInfo.getAdditionalInfo();
      }
      return value;
   }

   public void setAdditionalInfo(ResourceBlockBase[] value) {
      synchronized(this.syncRoot) {
         this.layerAndMaskInfo.setAdditionalInfo(value);
      }
   }

   /**
    * Null clears the active layer; a non-null layer must report this image as its owner.
    */
   public void setActiveLayer(PsdLayer value) {
      synchronized(this.syncRoot) {
         this.verifyNotDisposed();
         if (value != null && value.getOwner() != this) {
            throw new ImageFormatException("The active layer cannot be set as it belongs to another image.");
         }
         this.activeLayer = value;
      }
   }

   @Override
   public PixelDataFormat getPixelData() {
      return this.header.getPixelData();
   }

   /**
    * Returns the DisplayInfo resource value when present, otherwise 90.
    */
   public int getDefaultRatio() {
      DisplayInfo[] found = {null};
      boolean hasResource = this.imageResources.tryGetResource(DisplayInfo.class, found);
      DisplayInfo resource = found[0];
      if (hasResource) {
         return resource.getValue();
      }
      return 90;
   }

   public PsdDocumentContext getLayerHelper() {
      return this.documentContext;
   }

   /**
    * Takes no lock, unlike getLayers, and returns an empty array after the layer section has been
    * released.
    */
   public PsdLayer[] getLayerList() {
      return this.layerAndMaskInfo != null ? this.layerAndMaskInfo.getLayers() : new PsdLayer[0];
   }

   /**
    * Clearing the layers with null also makes the image data section resolve its pixel source
    * again, using the current CMYK and RGB profiles and no load options, so the flat image data
    * becomes the load result.
    */
   public void applyLayers(PsdLayer[] layers) {
      if (this.layerAndMaskInfo != null) {
         this.layerAndMaskInfo.setLayers(layers);
      }

      if (layers == null && this.imageData != null) {
         this.setLoadResult(this.imageData.resolveSource(this.cmykColorProfile, this.rgbColorProfile, null));
      }
   }

   @Override
   public boolean hasSelectedLayer() {
      PsdLayer[] layers = this.getLayers();
      for (PsdLayer layer : layers) {
         if (layer.isSelected()) {
            return true;
         }
      }

      return false;
   }

   public PsdLayerWriter getLayerAndMaskInfo() {
      PsdLayerWriter value;
      synchronized(this.syncRoot) {
         value = this.layerAndMaskInfo;
      }
      return value;
   }

   public String getPlatformName() {
      String value;
      synchronized(this.getLockObject()) {
         value = this.platformName;
      }
      return value;
   }

   public ImageHeader getHeader() {
      return this.header;
   }

   /**
    * Shares the data source stream's monitor when one exists, so writing this image and using its
    * source stream serialize on the same lock.
    */
   public Object getLockObject() {
      return this.getDataSource() != null ? this.getDataSource().getSyncRoot() : this.localSyncRoot;
   }

   public void addLayer(PsdLayer layer) {
      this.appendLayer(layer);
   }

   public PsdLayer createLayer() {
      // The new layer spans the full image and is named after its id. With no layers yet,
      // nextLayerId gives 2, because prepareLayerList first adds a Background layer with id 1;
      // with a highest existing id of 5, the new layer becomes "Layer 6".
      int layerId = this.nextLayerId();
      PsdLayer layer = newLayer(layerId, StringHelper.concatAll(new String[]{"Layer ", NumberFormatter.toText(layerId)}), this.getWidth(), this.getHeight());
      this.appendLayer(layer);
      return layer;
   }

   /**
    * The name is set after appending, so the text replaces any default name that initializeLayer
    * may have filled in.
    */
   public TextLayer addTextLayer(String text, Rectangle bounds) {
      TextLayer textLayer = TextLayerFactory.create(this.nextLayerId(), this.layerAndMaskInfo, text, bounds);
      this.appendLayer(textLayer);
      textLayer.setName(text);
      return textLayer;
   }

   @Override
   public void applyOffset(Rectangle bounds) {
      this.verifyNotDisposed();
      synchronized(this.operationLock) {
         PsdLayer[] layers = this.getLayerList();
         if (layers.length > 0) {
            for (PsdLayer layer : layers) {
               synchronized(this.syncRoot) {
                  try {
                     this.enterOperation(true);
                     // Empty layers and layer groups are not moved
                     if (layer.getBounds().isEmpty() || ObjectConverter.isInstanceOf(layer, LayerGroup.class)) {
                        continue;
                     }
                     layer.setTop(layer.getTop() - bounds.getY());
                     layer.setBottom(layer.getBottom() - bounds.getY());
                     layer.setRight(layer.getRight() - bounds.getX());
                     layer.setLeft(layer.getLeft() - bounds.getX());
                     this.offsetLayerMask(layer, bounds);
                     this.offsetLayerVectorPaths(layer, bounds);
                     this.offsetTextLayer(layer, bounds);
                     RasterTransformer.updateResolution(layer, bounds.toPoint());
                  } finally {
                     this.exitOperation(true);
                  }
               }
            }

            // Runs before updateSize, so the image-level vector path transforms still see the old
            // width and height, as the per-layer ones did.
            this.offsetImageVectorPaths(bounds);
            this.updateSize(bounds.getWidth(), bounds.getHeight());
         }
      }
   }

   @Override
   public void resize(int newWidth, int newHeight, int resizeMode) {
      try {
         synchronized(this.syncRoot) {
            try {
               if (this.getHandler() != null) {
                  this.getHandler().resizeTo(newWidth, newHeight, resizeMode);
               } else {
                  this.applyResize(newWidth, newHeight, resizeMode);
                  this.applyResizeFilter(AccessGuard.current());
               }
               this.setBusy(true);
            } finally {
               this.setBusy(true);
            }
         }
      } finally {
         this.exitOperation(true);
      }
   }

   /**
    * The color map is copied before the header check. The file type becomes 1 when the header
    * version is 1 and 2 for any other version; compression and resources come from the live
    * sections.
    */
   public PsdExportOptions createExportOptions() {
      PsdExportOptions exportOptions = new PsdExportOptions();
      exportOptions.setColorMap(this.getColorMap());
      if (this.header == null) {
         throw new InvalidDataException("Can not get correct options, as header is not initialized");
      }
      exportOptions.setChannelBitsCount(this.header.getBitsPerChannel());
      exportOptions.setChannelsCount(this.header.getChannelsCount());
      exportOptions.setColorMode(this.header.getColorMode());
      exportOptions.setVersion(this.header.getVersion());
      exportOptions.setCompressionMethod(this.getCompressionMethod());
      exportOptions.setResources(this.getResources());
      exportOptions.setFileType(this.header.getVersion() == 1 ? (byte) 1 : (byte) 2);
      return exportOptions;
   }

   public static PsdImage create(ImageHeader psdHeader, ColorData colorData, ImageResources imageResources, PsdLayerWriter layerAndMaskInfo, ImageDataSection imageData, ColorMap colorMap, int photoshopVersion, LoadOptions creatorOptions, boolean isMultipageFile) {
      return new PsdImage(psdHeader, colorData, imageResources, layerAndMaskInfo, imageData, colorMap, photoshopVersion, creatorOptions, isMultipageFile);
   }

   /**
    * With replaceExisting, every existing block whose tag equals the new block's tag is dropped
    * and the new block is appended last; otherwise the new block is simply appended. For example,
    * tags [A, B, A] with a new A block give [B, new A].
    */
   public static ResourceBlock[] replaceResource(ResourceBlock[] resources, ResourceBlock resource, boolean replaceExisting) {
      if (resources == null) {
         throw new ArgumentNullException("resources");
      }
      ObjectList<ResourceBlock> result = new ObjectList<ResourceBlock>();
      if (resource != null) {
         for (ResourceBlock existing : resources) {
            if (!replaceExisting || resource.getTag() != existing.getTag()) {
               result.addItem(existing);
            }
         }

         result.addItem(resource);
      }

      return result.toArray(new ResourceBlock[0]);
   }

   @Override
   public Bitmap resolveLayer(InputSource2 layer) {
      PsdLayer[] layers = this.getLayers();
      if (layers.length > 0) {
         return layers[0];
      }
      return this;
   }

   /**
    * Looks for the Txt2Resource with the highest index in the additional info and rebuilds the
    * array without that single entry.
    */
   public void removeIgnoredInfo() {
      ResourceBlockBase[] resources = this.getAdditionalInfo();
      if (resources != null) {
         int removeIndex = -1;
         for (int i = 0; i < resources.length; ++i) {
            if (ObjectConverter.isInstanceOf(resources[i], Txt2Resource.class)) {
               removeIndex = i;
            }
         }

         if (removeIndex != -1) {
            // One slot shorter, because exactly one entry (removeIndex) is skipped in the copy.
            ResourceBlockBase[] result = new ResourceBlockBase[resources.length - 1];
            int target = 0;
            for (int i = 0; i < resources.length; ++i) {
               if (i != removeIndex) {
                  result[target++] = resources[i];
               }
            }

            this.setAdditionalInfo(result);
         }
      }
   }

   @Override
   public void setUserData(Object value) {
      PsdLayer[] layers = this.getLayers();
      for (PsdLayer layer : layers) {
         layer.setUserData(value);
      }

      super.setUserData(value);
   }

   @Override
   public boolean copyFields(FieldCopier handler) {
      if (!super.copyFields(handler)) {
         return false;
      }
      PsdLayer[] layers = this.getLayers();
      if (layers.length == 0) {
         return true;
      }
      for (PsdLayer layer : layers) {
         layer.copyFields(handler);
      }

      return true;
   }

   /**
    * The index goes straight to insertItem, unlike insertLayerAt, which appends when the index is
    * out of range. If a Background layer was just created, it sits at position 0 and counts toward
    * the index.
    */
   public void insertLayer(int index, PsdLayer layer) {
      ObjectList<PsdLayer> layers = this.prepareLayerList(layer);
      layers.insertItem(index, layer);
      this.layerAndMaskInfo.setLayers(layers.toArray(new PsdLayer[0]));
   }

   @Override
   protected Bitmap resolveSource(InputSource2 layer, Rectangle bounds, ImageHandler handler) {
      return this;
   }

   @Override
   protected void releaseManagedResources() {
      PsdLayer[] layers = this.getLayerList();
      for (PsdLayer layer : layers) {
         layer.close();
      }

      this.imageData = null;
      this.applyLayers((PsdLayer[]) null);
      this.colorData = null;
      this.header = null;
      this.imageResources = null;
      this.layerAndMaskInfo = null;
      this.endExclusive();
      super.releaseManagedResources();
   }

   @Override
   protected void writeTo(Stream2 stream) {
      synchronized(this.getLockObject()) {
         this.updateMetadata();
         StreamContainer outputStream = new StreamContainer(stream);

         try {
            synchronized(outputStream.getSyncRoot()) {
               // An untouched image is copied from its source as is
               if (this.header.isUnmodified()) {
                  StreamContainer originalStream = this.getDataSource();
                  if (originalStream != null) {
                     originalStream.setPosition(0L);
                     StreamCopier.copy(originalStream, outputStream);
                     return;
                  }
               }

               ColorMap colorMap = this.getColorMap();
               // The palette resources and color data are rebuilt only when the compact flag
               // changed since the last applyColorMap.
               if (colorMap != null && this.compactPalette != colorMap.isCompactPalette()) {
                  this.applyColorMap(colorMap);
               }

               // Any XMP data replaces every existing resource with the same tag, so the file
               // carries one XMP block.
               if (this.metadata != null) {
                  XmpResource resource = new XmpResource();
                  resource.setXmpData(this.metadata);
                  this.setResources(replaceResource(this.getResources(), resource, true));
               }

               // A LayerInfoResource is added only when layer descriptors exist and none was
               // loaded. An existing or new one is updated before the resources are written.
               LayerInfoResource[] found = {null};
               this.imageResources.tryGetResource(LayerInfoResource.class, found);
               LayerInfoResource layerInfo = found[0];
               if (this.layerAndMaskInfo.getLayerDescriptors().getCount() > 0 && layerInfo == null) {
                  layerInfo = new LayerInfoResource();
                  layerInfo.setLayerAndMaskInfo(this.layerAndMaskInfo);
                  this.imageResources.addResource(layerInfo);
               }

               if (layerInfo != null) {
                  layerInfo.update();
               }

               // Sections are written in a fixed order: header, color data, resources, layers,
               // image data header, then the composited pixels.
               this.header.writeTo(outputStream);
               this.colorData.writeTo(outputStream);
               this.imageResources.writeTo(outputStream, this.photoshopVersion);
               this.layerAndMaskInfo.writeLayers(outputStream, this.header.getBitsPerChannel(), colorMap, this.header, -1);
               this.imageData.writeTo(outputStream);
               // The pixel writer is chosen by the color mode, compression and bits per channel,
               // and starts at the stream's current position, right after the image data header.
               LoadedImage imageWriter = PixelFormatRegistry.createWriter(new PixelFormatKey(this.header.getColorMode(), this.imageData.getCompression(), this.header.getBitsPerChannel()), outputStream, outputStream.getPosition(), this.header, this.getColorMap());

               try {
                  LayerCompositor compositor = new LayerCompositor(this.getLayers(), this.getBounds(), this.header, imageWriter, this);

                  try {
                     compositor.setSource(this.getSourceData(), this.saveOptions);
                     this.render(this.getBounds(), compositor);
                     // The stream length is set to the length the writer reports, which drops any
                     // bytes beyond the pixels just written.
                     outputStream.setLength(imageWriter.getLength());
                  } finally {
                     compositor.dispose();
                  }
               } finally {
                  if (imageWriter != null) {
                     imageWriter.dispose();
                  }
               }
            }
         } finally {
            outputStream.close();
         }
      }
   }

   @Override
   protected void updateDimensions(int newWidth, int newHeight) {
      this.header.setWidth(newWidth);
      this.header.setHeight(newHeight);
   }

   @Override
   protected void applyPalette(ColorMap currentColorMap, ColorMap newColorMap) {
      this.applyColorMap(newColorMap);
      super.applyPalette(currentColorMap, newColorMap);
   }

   /**
    * A nonzero platform id from FontResources selects the font cache's name; otherwise the general
    * platform info name is used.
    */
   private static String resolvePlatformName() {
      if (FontResources.getPlatformId() != 0) {
         return FontCache.getInstance().getName();
      }
      return PlatformInfo.getInstance().getName();
   }

   private void appendLayer(PsdLayer layer) {
      this.insertLayerAt(layer, -1);
   }

   /**
    * Any index outside 0..size, such as the -1 that appendLayer passes, appends the layer. The
    * size already includes a Background layer that prepareLayerList may have just added.
    */
   private void insertLayerAt(PsdLayer layer, int index) {
      ObjectList<PsdLayer> layers = this.prepareLayerList(layer);
      if (index >= 0 && index <= layers.size()) {
         layers.insertItem(index, layer);
      } else {
         layers.addItem(layer);
      }

      this.layerAndMaskInfo.setLayers(layers.toArray(new PsdLayer[0]));
   }

   /**
    * Shifts the mask rectangle by minus the bounds' left and top, and writes the shifted copy back
    * through setBounds.
    */
   private void offsetLayerMask(PsdLayer layer, Rectangle bounds) {
      synchronized(this.syncRoot) {
         try {
            this.enterOperation(true);
            LayerMaskData mask = layer.getLayerMask();
            if (mask != null) {
               Rectangle box = mask.getBounds();
               box.offset(-bounds.getLeft(), -bounds.getTop());
               mask.setBounds(box);
            }
         } finally {
            this.exitOperation(true);
         }
      }
   }

   private void offsetLayerVectorPaths(PsdLayer layer, Rectangle bounds) {
      synchronized(this.syncRoot) {
         try {
            this.enterOperation(true);
            // Iterates a cloned array of the layer's resources while each VectorPath is
            // transformed against the image's current width and height.
            for (ResourceBlockBase resource : layer.getResources().clone()) {
               if (ObjectConverter.isInstanceOf(resource, VectorPath.class)) {
                  new VectorPathTransform((VectorPath) resource, this.getWidth(), this.getHeight()).applyTo(bounds);
               }
            }
         } finally {
            this.exitOperation(true);
         }
      }
   }

   private void offsetImageVectorPaths(Rectangle bounds) {
      synchronized(this.syncRoot) {
         try {
            this.enterOperation(true);
            for (ResourceBlock resource : this.getResources()) {
               if (ObjectConverter.isInstanceOf(resource, VectorPath.class)) {
                  new VectorPathTransform((VectorPath) resource, this.getWidth(), this.getHeight()).applyTo(bounds);
               }
            }
         } finally {
            this.exitOperation(true);
         }
      }
   }

   /**
    * Non-text layers return early, and the finally block still exits the operation. The transform
    * pivots on the integer image center (101×50 gives 50, 25), works on a copy of the text matrix
    * and stores its result back on the layer.
    */
   private void offsetTextLayer(PsdLayer layer, Rectangle bounds) {
      synchronized(this.syncRoot) {
         try {
            this.enterOperation(true);
            TextLayer textLayer = ObjectConverter.tryCast(layer, TextLayer.class);
            if (textLayer == null) {
               return;
            }
            RotateFlipTransform transform = new RotateFlipTransform(this.getWidth() / 2, this.getHeight() / 2);
            transform.setMatrix(textLayer.getMatrix().clone());
            transform.applyTo(bounds);
            textLayer.setMatrix(transform.getResultMatrix());
         } finally {
            this.exitOperation(true);
         }
      }
   }

   /**
    * One more than the highest LayerIdResource id when layers exist, otherwise 2. For example,
    * layers whose highest id is 7 give 8.
    */
   private int nextLayerId() {
      int lastLayerId;
      if (this.getLayers().length > 0) {
         lastLayerId = this.getMaxLayerId();
      } else {
         lastLayerId = 1;
      }

      return lastLayerId + 1;
   }

   /**
    * Returns a copy of the current layer list without the new layer; callers insert it and store
    * the array. An empty list first gains a Background layer with id 1, filled with the image's
    * current pixels and owned by this image, and the render source is invalidated.
    */
   private ObjectList<PsdLayer> prepareLayerList(PsdLayer layer) {
      ObjectList<PsdLayer> result = new ObjectList<PsdLayer>(this.layerAndMaskInfo.getLayers());
      if (result.isEmpty()) {
         // A flat image gets a background layer holding its current pixels
         PsdLayer backgroundLayer = this.createBackgroundLayer();
         Rectangle bounds = this.getBounds();
         backgroundLayer.setPixels(bounds, this.createPixels(bounds));
         backgroundLayer.setContainer(this);
         result.addItem(backgroundLayer);
         this.invalidate(new RenderSource(this));
      }

      layer.setContainer(this);
      this.initializeLayer(layer);
      return result;
   }

   private PsdLayer createBackgroundLayer() {
      return this.createBackgroundLayer(1);
   }

   private PsdLayer createBackgroundLayer(int layerId) {
      return newLayer(layerId, "Background", this.getWidth(), this.getHeight(), false);
   }

   private static PsdLayer newLayer(int layerId, String layerName, int width, int height) {
      return newLayer(layerId, layerName, width, height, false);
   }

   private static PsdLayer newLayer(int layerId, String layerName, int width, int height, boolean isMask) {
      return PixelLayerFactory.create(layerId, layerName, new Rectangle(0, 0, width, height), isMask);
   }

   /**
    * Takes the first LayerIdResource of each layer and keeps the largest id; layers without one do
    * not count, so the result is 0 if no layer has one. Returns 2 when there are no layers.
    */
   private int getMaxLayerId() {
      if (this.layerAndMaskInfo != null && this.layerAndMaskInfo.getLayers().length != 0) {
         int maxLayerId = 0;
         for (PsdLayer layer : this.layerAndMaskInfo.getLayers()) {
            if (layer.getResources() != null) {
               for (ResourceBlockBase resource : layer.getResources()) {
                  if (ObjectConverter.isInstanceOf(resource, LayerIdResource.class)) {
                     maxLayerId = MathHelper.max(maxLayerId, ((LayerIdResource) resource).getLayerId());
                     break;
                  }
               }
            }
         }

         return maxLayerId;
      }
      return 2;
   }

   /**
    * Writes the new size into the header and invalidates the render source, inside an operation
    * bracket under syncRoot.
    */
   private void updateSize(int width, int height) {
      synchronized(this.syncRoot) {
         try {
            this.enterOperation(true);
            this.header.setWidth(width);
            this.header.setHeight(height);
            this.invalidate(new RenderSource(this));
         } finally {
            this.exitOperation(true);
         }
      }
   }

   /**
    * Validates all five sections, wires them in, installs the transformer handler and document
    * context, attaches every loaded layer to this image and activates the first one. It then picks
    * ICC profiles and XMP data, resolves the pixel source and finally builds the layer renderer.
    */
   private void setup(ImageHeader psdHeader, ColorData colorData, ImageResources imageResources, PsdLayerWriter layerAndMaskInfo, ImageDataSection imageData, int photoshopVersion, LoadOptions creatorOptions, boolean isMultipageFile) {
      if (psdHeader == null) {
         throw new ArgumentNullException("psdHeader");
      }
      if (colorData == null) {
         throw new ArgumentNullException("colorData");
      }
      if (imageResources == null) {
         throw new ArgumentNullException("imageResources");
      }
      if (layerAndMaskInfo == null) {
         throw new ArgumentNullException("layerAndMaskInfo");
      }
      if (imageData == null) {
         throw new ArgumentNullException("imageData");
      }
      this.header = psdHeader;
      this.colorData = colorData;
      this.imageResources = imageResources;
      this.layerAndMaskInfo = layerAndMaskInfo;
      this.layerAndMaskInfo.setLoadOptions(creatorOptions);
      this.imageData = imageData;
      this.photoshopVersion = photoshopVersion;
      this.setHandler(new RasterTransformer(this));
      this.setUseRawData(false);
      this.documentContext = PsdDocumentContext.create(this);
      if (this.layerAndMaskInfo.getLayers().length > 0) {
         for (int i = 0; i < this.layerAndMaskInfo.getLayers().length; ++i) {
            this.layerAndMaskInfo.getLayers()[i].setContainer(this);
         }

         this.setActiveLayer(this.layerAndMaskInfo.getLayers()[0]);
      }

      if (this.imageResources != null && this.imageResources.getResources() != null) {
         ColorProfileResource[] profiles = {null};
         boolean hasProfile = this.imageResources.tryGetResource(ColorProfileResource.class, profiles);
         ColorProfileResource iccResource = profiles[0];
         // The profile is used only when its color space matches the header mode, as checked by
         // IccProfileHelper; a mismatched profile leaves all three profile fields null.
         if (hasProfile && iccResource != null) {
            ByteStream profileStream = new ByteStream(iccResource.getProfileData());
            short colorMode = this.header.getColorMode();
            // The embedded profile is used for its own color space, the other one falls back to a default
            if (colorMode == 4 && IccProfileHelper.isCmyk(profileStream)) {
               this.cmykColorProfile = new ImageSource(profileStream);
               this.rgbColorProfile = StreamProvider.createRgbProvider();
            } else if (colorMode == 3 && IccProfileHelper.isRgb(profileStream)) {
               this.rgbColorProfile = new ImageSource(profileStream);
               this.cmykColorProfile = StreamProvider.createCmykProvider();
            } else if (colorMode == 1 && IccProfileHelper.isGray(profileStream)) {
               this.grayColorProfile = new ImageSource(profileStream);
               this.rgbColorProfile = StreamProvider.createRgbProvider();
            }
         }

         XmpResource[] xmpResources = {null};
         boolean hasXmp = this.imageResources.tryGetResource(XmpResource.class, xmpResources);
         XmpResource xmpResource = xmpResources[0];
         // Loaded XMP data becomes the image metadata that getXmpData returns and writeTo writes
         // back.
         if (hasXmp) {
            this.metadata = xmpResource.getXmpData();
         }
      }

      // For a single-page image without preserveLayers, a RenderSource over this image replaces
      // the section's result, so pixels come from rendering the image itself. Otherwise the
      // section's own result is kept. A null result sets nothing either way.
      LoadResult loadResult = this.imageData.resolveSource(this.cmykColorProfile, this.rgbColorProfile, creatorOptions);
      this.preserveLayers = false;
      if (creatorOptions != null && ObjectConverter.isInstanceOf(creatorOptions, LoadConfig.class)) {
         this.preserveLayers = ((LoadConfig) creatorOptions).isPreserveLayers();
      }

      if (!isMultipageFile && !this.preserveLayers) {
         if (loadResult != null) {
            this.setLoadResult(new RenderSource(this));
         }
      } else if (loadResult != null) {
         this.setLoadResult(loadResult);
      }

      this.layerRenderer = new LayerRenderer(this, this.getLayerAndMaskInfo().getLayerDescriptors());
   }

   /**
    * Modes 2 and 8 require a palette. For them, the palette bytes go into the color data and the
    * converted ColorPalette replaces the given map. The header is normalized only after all of its
    * fields are set, and the palette is merged into the fresh resource list.
    */
   private void initialize(int width, int height, ColorMap colorMap, short colorMode, short bitsPerChannel, short channelCount, int photoshopVersion, short compressionMethod) {
      synchronized(this.getLockObject()) {
         if ((colorMode == 2 || colorMode == 8) && colorMap == null) {
            throw new ImageFormatException("Cannot create a new indexed or duotone PSD image while palette is not specified.");
         }
         ColorMap palette = colorMap;
         ImageHeader newHeader = new ImageHeader();
         this.header = newHeader;
         newHeader.setBitsPerChannel(bitsPerChannel);
         newHeader.setChannelsCount(channelCount);
         newHeader.setColorMode(colorMode);
         newHeader.setHeight(height);
         newHeader.setWidth(width);
         newHeader.normalize();
         this.setHandler(new RasterTransformer(this));
         this.colorData = new ColorData();
         if (colorMode == 2 || colorMode == 8) {
            ColorPalette colorPalette = ColorPaletteUtil.toPalette(colorMap);
            this.colorData.setData(colorPalette.getData());
            palette = colorPalette;
         }

         this.imageResources = new ImageResources();
         this.imageResources.setResources(ColorPaletteUtil.mergeResources(this.imageResources.getResources(), palette, photoshopVersion).toArray(new ResourceBlock[0]));
         this.layerAndMaskInfo = new PsdLayerWriter();
         this.imageData = new ImageDataSection();
         this.imageData.setCompression(compressionMethod);
         this.photoshopVersion = photoshopVersion;
         this.setColorMap(palette);
      }
   }

   /**
    * A null map empties the color data and removes the palette from the merged resources, but
    * leaves compactPalette at its previous value.
    */
   private void applyColorMap(ColorMap colorMap) {
      ColorPalette palette = null;
      if (colorMap != null) {
         palette = ColorPaletteUtil.toPalette(colorMap);
         this.compactPalette = colorMap.isCompactPalette();
      }

      ObjectList<ResourceBlock> mergedBlocks = ColorPaletteUtil.mergeResources(this.imageResources.getResources(), palette, this.photoshopVersion);
      byte[] colorPaletteData = palette == null ? new byte[0] : palette.getData();
      this.imageResources.setResources(mergedBlocks.toArray(new ResourceBlock[0]));
      this.colorData.setData(colorPaletteData);
   }

   /**
    * A LayerIdResource id of zero or less is replaced by nextLayerId; an empty NamedResource gets
    * "Layer N", or "New layer" when the layer has no positive id. For example, id 0 with highest
    * id 7 becomes 8 and is named "Layer 8". A bits-per-channel of 0 inherits the image header's
    * value.
    */
   private void initializeLayer(PsdLayer layer) {
      int layerId = -1;
      LayerIdResource[] idResources = {null};
      boolean hasId = layer.tryGetResource(LayerIdResource.class, idResources);
      LayerIdResource idResource = idResources[0];
      if (hasId) {
         layerId = idResource.getLayerId();
         if (layerId <= 0) {
            int newId = this.nextLayerId();
            layerId = newId;
            idResource.setLayerId(newId);
         }
      }

      NamedResource[] namedResources = {null};
      boolean needToAddName = layer.tryGetResource(NamedResource.class, namedResources) && StringHelper.isNullOrEmpty(namedResources[0].getName());
      NamedResource namedResource = namedResources[0];
      if (needToAddName) {
         String layerName;
         if (layerId <= 0) {
            layerName = "New layer";
         } else {
            layerName = StringHelper.concatAll(new String[]{"Layer ", NumberFormatter.toText(layerId)});
         }

         namedResource.setName(layerName);
      }

      ShapeFill shapeFill = ObjectConverter.tryCast(layer, ShapeFill.class);
      if (shapeFill != null) {
         this.ensureHeaderResource();
         shapeFill.refreshFill();
      }

      ImageHeader layerHeader = layer.getHeader();
      if (layerHeader.getBitsPerChannel() == 0) {
         layerHeader.setBitsPerChannel(this.header.getBitsPerChannel());
      }
   }

   /**
    * Appends exactly one HeaderResource that points at this image's header, unless the additional
    * info already holds one. Null additional info is treated as empty.
    */
   private void ensureHeaderResource() {
      synchronized(this.syncRoot) {
         ResourceBlockBase[] additionalInfo = this.getAdditionalInfo();
         if (additionalInfo == null) {
            additionalInfo = new ResourceBlockBase[0];
         }

         for (ResourceBlockBase info : additionalInfo) {
            if (info instanceof HeaderResource) {
               return;
            }
         }

         HeaderResource headerResource = new HeaderResource();
         headerResource.setHeader(this.header);
         ResourceBlockBase[] updatedInfo = new ResourceBlockBase[additionalInfo.length + 1];

         // Copies the existing entries in order and places the new header resource in the extra
         // last slot.
         for (int i = 0; i < updatedInfo.length; ++i) {
            if (i < additionalInfo.length) {
               updatedInfo[i] = additionalInfo[i];
            } else {
               updatedInfo[i] = headerResource;
            }
         }

         this.setAdditionalInfo(updatedInfo);
      }
   }
}
