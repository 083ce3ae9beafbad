/*
 * Holds the shared state of one presentation load. It keeps caches keyed by package part for
 * images, links, media, embeddings and drawings, lookup tables for items, ranges and named styles,
 * and a few flags and a buffer. Each load method checks its cache first. On a miss it builds the
 * object through the presentation's collections, stores it and marks the part loaded, so a part
 * that loaded successfully is built once. reportError forwards warnings only when the load options
 * carry a callback. applyResolvedValues reads the range tables, so it has effect only after they
 * are filled and pageIndex is set to 0 to 3.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.office.presentation.slides.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.office.presentation.slides.Collections.Generic.DictionaryMap;
import com.belvovio.metadata.internal.office.presentation.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.office.presentation.slides.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.office.presentation.slides.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.office.presentation.slides.internal.imaging.ImageCorruptedException;
import com.belvovio.metadata.internal.office.presentation.slides.internal.imaging.ImageLoadException;
import com.belvovio.metadata.internal.office.presentation.slides.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.office.presentation.slides.internal.packaging.ContextBase;
import com.belvovio.metadata.internal.office.presentation.slides.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.office.presentation.slides.internal.support.ExceptionLogger;
import com.belvovio.metadata.internal.office.presentation.slides.internal.support.ImageFormatUtils;
import com.belvovio.metadata.internal.office.presentation.slides.internal.support.WarningInfo;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.Guid;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.StringHelper;
import java.util.Iterator;

class XmlContext
  extends ContextBase
{
  private final CancelToken owner;
  /**
   * Lookup table handed to findImage by loadImageByName.
   */
  private final Dictionary<String, ImageSource> imagesByName;
  private final Dictionary<PackagePart, ImageSource> imageCache;
  private final Dictionary<PackagePart, Layout> links;
  private final Dictionary<PackagePart, AudioItem> mediaCache;
  private final Dictionary<PackagePart, ShapeFormatData> drawings;
  private final Dictionary<PackagePart, EmbeddedObjectData> embeddings;
  /**
   * Annotation items waiting for a blip, grouped by name. applyResolvedValues resolves each name
   * and sets the result on every item in its list.
   */
  private final Dictionary<String, ItemList<AnnotationItem>> namedRanges;
  /**
   * Annotation items grouped by shape index. applyResolvedValues skips an index not below the
   * shape count.
   */
  private final Dictionary<Integer, ItemList<AnnotationItem>> indexedRanges;
  /**
   * Filled by indexItems with each section keyed by the long value of its identifier.
   */
  private final Dictionary<Long, ContainerItem> itemsByKey;
  private final Dictionary<Guid, ContainerItem> itemsByRef;
  private final Dictionary<String, NamedRangeEntry> namedStyles;
  private final DictionaryMap<String, DictionaryMap<String, PackagePart>> nestedIndex;
  private PresentationImpl context;
  private final ItemList<SlideShape> pendingItems = new ItemList();
  private boolean ready;
  private boolean paused;
  /**
   * Chooses the blip source in applyResolvedValues. Values 1 and 2 use BlipResolver, 0 and 3 use
   * namedStyles, and any other value throws.
   */
  private int pageIndex = 0;
  private byte[] buffer;
  
  public XmlContext(Presentation presentation, CancelToken owner)
  {
    // The cast means only a PresentationImpl is accepted; any other Presentation fails here with
    // ClassCastException.
    this.context = ((PresentationImpl)presentation);
    this.owner = owner;
    this.imagesByName = new Dictionary();
    this.imageCache = new Dictionary();
    this.links = new Dictionary();
    this.mediaCache = new Dictionary();
    this.drawings = new Dictionary();
    this.embeddings = new Dictionary();
    this.namedRanges = new Dictionary();
    this.indexedRanges = new Dictionary();
    this.itemsByKey = new Dictionary();
    this.itemsByRef = new Dictionary();
    this.namedStyles = new Dictionary();
    this.nestedIndex = new DictionaryMap();
  }
  
  public XmlContext(Presentation presentation, CancelToken owner, boolean paused)
  {
    this(presentation, owner);
    setPaused(paused);
  }
  
  final void indexItems()
  {
    // Walks the presentation's sections. Call this before looking items up by key, because the key
    // table starts empty.
    Iterator iterator = getContext().getSections().enumerate();
    try
    {
      while (iterator.hasNext())
      {
        ContainerItem item = (ContainerItem)iterator.next();
        getItemsByKey().addItem(Long.valueOf(((ContainerItemImpl)item).getIdentifier().toLong()), item);
      }
    }
    finally
    {
      // The finally block disposes the iterator when it is Disposable, even if adding an item
      // throws.
      if (TypeConverter.isIterator(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }
    }
  }
  
  final ImageSource loadImageByName(String name)
  {
    return ((RelationshipLookup)getContext().getPictures()).findImage(name, this.imagesByName);
  }
  
  final ImageSource loadImage(PackagePart part)
  {
    // A null part is reported with code 1 and gets the shared empty image instead of null.
    if (part == null)
    {
      reportError("Empty image part.", 1);
      return ((RelationshipLookup)getContext().getPictures()).getEmptyImage();
    }
    // SVG parts return null without a warning and without touching the cache, unlike the
    // unsupported formats below.
    if (StringHelper.endsWith(StringHelper.toLower(part.getName()), ".svg")) {
      return null;
    }
    // PDF parts the image loader cannot read, WebP and PICT are reported as unsupported
    if (((StringHelper.endsWith(StringHelper.toLower(part.getName()), ".pdf")) && (!ImageFormatUtils.isSupportedImage(part.getStream()))) || (StringHelper.endsWith(StringHelper.toLower(part.getName()), ".webp")) || (StringHelper.endsWith(StringHelper.toLower(part.getName()), ".pict")))
    {
      ((RelationshipLookup)getContext().getPictures()).reportUnsupportedImage(part.getName());
      return null;
    }
    // On a cache hit the same ImageSource is returned without decoding again.
    if (!getImageCache().containsKey(part)) {
      return decodeImage(part);
    }
    return getImageCache().get_Item(part);
  }
  
  private ImageSource decodeImage(PackagePart part)
  {
    // In-memory part data is used when present, otherwise the part's stream. On every failure path
    // the image is not cached and null is returned, so a later call tries to decode again.
    ImageSource image;
    try
    {
      if (part.getData() == null) {
        image = getContext().getPictures().addImage(part.getStream());
      } else {
        image = ((RelationshipLookup)getContext().getPictures()).addImageFromData(part.getData());
      }
    }
    catch (ImageCorruptedException corruptedException)
    {
      // A corrupted image still marks the part loaded, even though nothing goes into the cache.
      part.setLoaded(true);
      reportError(StringHelper.format("Embedded image is corrupted: {0}", part.getName()), 1);
      return null;
    }
    catch (ImageLoadException loadException)
    {
      reportError(StringHelper.format("Error occured loading image: {0}", loadException.getMessage()), 1);
      return null;
    }
    catch (Exception exception)
    {
      // Any other exception is logged and reported as a broken image under the part name.
      ExceptionLogger.log(exception);
      ((RelationshipLookup)getContext().getPictures()).reportBrokenImage(part.getName());
      return null;
    }
    // The cache entry is added before the part is marked loaded, so a loaded part can be found in
    // the cache.
    getImageCache().addItem(part, image);
    part.setLoaded(true);
    return image;
  }
  
  final Dictionary<PackagePart, ImageSource> getImageCache()
  {
    return this.imageCache;
  }
  
  final Layout loadLink(PackagePart part)
  {
    // One-slot array used as the out parameter of tryGetValue. A hit returns the existing Layout.
    Layout[] layoutHolder = { null };
    boolean found = getLinks().tryGetValue(part, layoutHolder);
    Layout layout = layoutHolder[0];
    if (found) {
      return layout;
    }
    RowGrid rowGrid = (RowGrid)getContext().getMasterSlides();
    AudioItem[] mediaHolder = { null };
    // If loadMedia already read this part, its cached binary data is reused instead of reading the
    // part again.
    boolean mediaFound = this.mediaCache.tryGetValue(part, mediaHolder);
    AudioItem media = mediaHolder[0];
    BitStream stream;
    if (mediaFound) {
      stream = (BitStream)rowGrid.addFromData(((AudioItemImpl)media).getBinaryData());
    } else if (part.getData() == null) {
      stream = (BitStream)rowGrid.addFromStream(part.getStream());
    } else {
      stream = (BitStream)rowGrid.addFromData(part.getData());
    }
    stream.setContentType(part.getContentType().getMediaType());
    // The extension is the text after the last dot. "/ppt/media/image1.png" gives "png", and a
    // name with no dot gives null.
    int dotIndex = StringHelper.lastIndexOfChar(part.getName(), '.');
    stream.setExtension(dotIndex >= 0 ? StringHelper.substringFromIndex(part.getName(), dotIndex + 1) : null);
    // Strips the media folder from the file name, so "/ppt/media/image1.png" becomes "image1.png".
    // Names in other folders keep their full path.
    stream.getProperties().setFileName(StringHelper.replaceString(part.getName(), "/ppt/media/", ""));
    // Cached under the part, so later calls for this part return the same stream object.
    getLinks().addItem(part, stream);
    part.setLoaded(true);
    return stream;
  }
  
  final Dictionary<PackagePart, Layout> getLinks()
  {
    return this.links;
  }
  
  final AudioItem loadMedia(PackagePart part)
  {
    // Same cache-then-build pattern as loadImage, but with no error handling: a failure in
    // addFromStream or addFromData propagates to the caller.
    if (!getMediaCache().containsKey(part))
    {
      AudioItemImpl media;
      if (part.getData() == null) {
        media = ((AudioItemCollection)getContext().getLayouts()).addFromStream(part.getStream(), null, null);
      } else {
        media = ((AudioItemCollection)getContext().getLayouts()).addFromData(part.getData(), null, null);
      }
      getMediaCache().addItem(part, media);
      part.setLoaded(true);
      return media;
    }
    return getMediaCache().get_Item(part);
  }
  
  final Dictionary<PackagePart, AudioItem> getMediaCache()
  {
    return this.mediaCache;
  }
  
  final EmbeddedObjectData loadEmbedding(PackagePart part)
  {
    if (!this.embeddings.containsKey(part))
    {
      // Each new embedding gets a freshly generated GUID string, so two parts never receive the
      // same one.
      EmbeddedObjectDataImpl embedding = new EmbeddedObjectDataImpl(getContext(), part.getStream(), Guid.newGuid().toGuidString(), new String[0]);
      this.embeddings.addItem(part, embedding);
      part.setLoaded(true);
      return embedding;
    }
    return this.embeddings.get_Item(part);
  }
  
  final int getPageIndex()
  {
    return this.pageIndex;
  }
  
  final void setPageIndex(int pageIndex)
  {
    this.pageIndex = pageIndex;
  }
  
  final Dictionary<String, ItemList<AnnotationItem>> getNamedRanges()
  {
    return this.namedRanges;
  }
  
  final Dictionary<Integer, ItemList<AnnotationItem>> getIndexedRanges()
  {
    return this.indexedRanges;
  }
  
  final Dictionary<Long, ContainerItem> getItemsByKey()
  {
    return this.itemsByKey;
  }
  
  final Dictionary<Guid, ContainerItem> getItemsByRef()
  {
    return this.itemsByRef;
  }
  
  final Dictionary<String, NamedRangeEntry> getNamedStyles()
  {
    return this.namedStyles;
  }
  
  final ItemList<SlideShape> getPendingItems()
  {
    return this.pendingItems;
  }
  
  final DictionaryMap<String, DictionaryMap<String, PackagePart>> getNestedIndex()
  {
    return this.nestedIndex;
  }
  
  final Dictionary<PackagePart, ShapeFormatData> getDrawings()
  {
    return this.drawings;
  }
  
  final PresentationImpl getContext()
  {
    return this.context;
  }
  
  final CancelToken getOwner()
  {
    return this.owner;
  }
  
  final byte[] getBuffer()
  {
    return this.buffer;
  }
  
  final void setBuffer(byte[] buffer)
  {
    this.buffer = buffer;
  }
  
  public final boolean isReady()
  {
    return this.ready;
  }
  
  public final void setReady(boolean ready)
  {
    this.ready = ready;
  }
  
  final boolean isPaused()
  {
    return this.paused;
  }
  
  final void setPaused(boolean paused)
  {
    this.paused = paused;
  }
  
  final void reportError(String message, int code)
  {
    // Without load options or without a callback, the warning is dropped with no trace.
    if ((getContext().getLoadOptions() != null) && (getContext().getLoadOptions().getWarningCallback() != null)) {
      new WarningInfo(message, code).sendTo(getContext().getLoadOptions().getWarningCallback());
    }
  }
  
  final void applyResolvedValues()
  {
    // First pass: for each named range, resolve one blip and set it on every item in the list.
    Iterator entryIterator = getNamedRanges().getEntryIterator();
    try
    {
      while (entryIterator.hasNext())
      {
        KeyValuePair entry = (KeyValuePair)entryIterator.next();
        String key = (String)entry.getKey();
        BlipData blip = null;
        switch (getPageIndex())
        {
        case 1: 
        case 2: 
          blip = BlipResolver.resolve(key, this);
          break;
        case 0: 
        case 3: 
          // For pages 0 and 3 a name missing from namedStyles leaves blip null, and null is then
          // set on the items.
          if (getNamedStyles().containsKey(key)) {
            blip = (BlipData)getNamedStyles().get_Item(key);
          }
          break;
        default: 
          // An unexpected page index throws after earlier entries were already updated, so those
          // changes stay applied.
          throw new InvalidOperationException();
        }
        Iterator itemIterator = ((ItemList)entry.getValue()).getEnumerator();
        try
        {
          while (itemIterator.hasNext())
          {
            Object item = itemIterator.next();
            ((AnnotationItemImpl)item).getFillFormat().setBlip(blip);
          }
        }
        finally
        {
          if (TypeConverter.isIterator(itemIterator, Disposable.class)) {
        	  ((Disposable)itemIterator).dispose();
          }
        }
      }
    }
    finally
    {
      if (TypeConverter.isIterator(entryIterator, Disposable.class)) {
    	  ((Disposable)entryIterator).dispose();
      }
    }
    entryIterator = getIndexedRanges().getEntryIterator();
    try
    {
      while (entryIterator.hasNext())
      {
        KeyValuePair entry = (KeyValuePair)entryIterator.next();
        // Only indexes below the current shape count are looked up. With 3 shapes, entries keyed 0
        // to 2 are applied and key 3 is skipped, leaving those items' blips unchanged.
        if (((Integer)entry.getKey()).intValue() < this.context.getShapes().size())
        {
          BlipData blip = this.context.getShapes().getBlip((Integer)entry.getKey());
          Iterator itemIterator = ((ItemList)entry.getValue()).getEnumerator();
          try
          {
            while (itemIterator.hasNext())
            {
              AnnotationItemImpl item = (AnnotationItemImpl)itemIterator.next();
              item.getFillFormat().setBlip(blip);
            }
          }
          finally
          {
            if (TypeConverter.isIterator(itemIterator, Disposable.class)) {
            	((Disposable)itemIterator).dispose();
            }
          }
        }
      }
    }
    finally
    {
      if (TypeConverter.isIterator(entryIterator, Disposable.class)) {
    	  ((Disposable)entryIterator).dispose();
      }
    }
    // Third pass: removes the container of every reference whose item has kind 8 and a null
    // target.
    Iterator referenceIterator = this.context.getPictureFormats().getReferences().enumerate();
    try
    {
      while (referenceIterator.hasNext())
      {
        AnnotationEntry reference = (AnnotationEntry)referenceIterator.next();
        AnnotationItem annotation = reference.getItem();
        if ((annotation.getKind() == 8) && (annotation.getTarget() == null)) {
          reference.getContainer().remove();
        }
      }
    }
    finally
    {
      if (TypeConverter.isIterator(referenceIterator, Disposable.class)) {
    	  ((Disposable)referenceIterator).dispose();
      }
    }
  }
}
