/*
 * Holds one page's image source, label and ordered item collection, and bumps a version counter on
 * every change. resolveImage turns the source into a cached image entry for a drawing context. It
 * builds keys from the source bytes, the item hash and the render settings, and consults a shared
 * registry on repeated requests. It then either reuses a full-size image prepared by fitToLimit,
 * or derives downscale factors with computeScale and produces a smaller raster. computeHash folds
 * the version, source checksum and item hash into 32 bits, and isEquivalent compares items, label
 * and source.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.css.ImageFormatUtils;
import com.belvovio.metadata.internal.tablestyles.internal.css.MatrixHelper;
import com.belvovio.metadata.internal.tablestyles.internal.css.ValueComparer;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;
import com.belvovio.metadata.internal.tablestyles.internal.metrics.ImageMetricsHelper;
import com.belvovio.metadata.internal.tablestyles.internal.cache.CacheEntry;
import com.belvovio.metadata.internal.tablestyles.internal.cache.CacheKey;
import com.belvovio.metadata.internal.tablestyles.internal.cache.ScaledKeyPart;
import com.belvovio.metadata.internal.tablestyles.internal.cache.SizeKeyPart;
import com.belvovio.metadata.internal.tablestyles.internal.cache.StringKeyPart;
import com.belvovio.metadata.internal.tablestyles.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.tablestyles.internal.metafile.MetafileInfo;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.EncoderParam;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.Encoder;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.ImageCodecInfo;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.Metafile;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.ParameterList;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.ParameterValue;
import com.belvovio.metadata.internal.tablestyles.internal.codecs.ContextFactory;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Paint2;

import java.util.Iterator;

// A cached slide page with drawing elements.
class CachedPage {
    /**
     * Owned by this page: reset, restore and copyFrom clear and refill it in place. Its hash feeds
     * both the cache keys and computeHash.
     */
    private final ItemCollection items;
    /**
     * Receives setDirty and setCurrent calls whenever the source changes.
     */
    private final CacheOwner owner;
    private String label;
    private PresentationImage source;
    /**
     * Incremented by touch on every mutation; it is also the seed value that computeHash starts
     * from.
     */
    private long version;
    /**
     * Static, so metafile rendering in resolveImage is serialized across every CachedPage
     * instance, not just per page.
     */
    private static final Object syncLock = new Object();

    /**
     * Only the label is set explicitly; source starts as null and version as 0 by Java field
     * defaults.
     */
    CachedPage(ItemCollection items,
               CacheOwner owner) {
        this.items = items;
        this.owner = owner;
        this.label = null;
    }

    public final PresentationImage getSource() {return this.source;}

    /**
     * Assigning the same reference returns early, so the version is not bumped and the owner is
     * not notified.
     */
    public final void setSource(PresentationImage value) {
        if (ObjectUtil.referenceEquals(this.source, value)) return;
        // When the source is cleared, the hash is computed before the assignment, so it still
        // includes the old source's checksum. That hash replaces the version, and touch then adds
        // one.
        if (value == null) {
            this.owner.setDirty(false);
            this.version = this.computeHash();
        }
        this.source = value;
        // Any new source, including null, clears the owner's current value.
        this.owner.setCurrent(null);
        this.touch();
    }

    public final String getLabel() {return this.label;}

    /**
     * Returns the same field as getLabel.
     */
    public final String getName5() {return this.label;}

    /**
     * An empty string is stored as null, so getLabel never returns "".
     */
    public final void setLabel(String value) {
        if (StringHelper.equals(value, this.label)) return;
        if (value != null && value.length() == 0)
            this.label = null;
        else
            this.label = value;
        this.touch();
    }

    /**
     * Clears label, source and items together but bumps the version only once.
     */
    final void reset() {
        this.label = null;
        this.source = null;
        this.items.clear();
        this.touch();
    }

    /**
     * Items are added exactly as the snapshot yields them and in the same order, with no wrapping;
     * compare copyFrom, which wraps each element.
     */
    final void restore(PageSnapshot snapshot) {
        this.label = snapshot.getLabel();
        this.source = TypeConverter.castTo(snapshot.getSource(), PresentationImage.class);
        this.items.clear();
        {
            Iterator item$Iterator = snapshot.getItems().iterator();
            try {
                while (item$Iterator.hasNext()) {
                    CacheItem item = (CacheItem) item$Iterator.next();
                    this.items.add(item);
                }
            }
            finally {
                // The finally block disposes the iterator if it is Disposable, even when an add
                // throws part way through.
                if (TypeConverter.isIterator(item$Iterator,Disposable.class)) ((Disposable)item$Iterator).dispose();
            }
        }
        this.touch();
    }

    /**
     * A null page is ignored entirely and the version stays unchanged. The direct cast throws
     * ClassCastException if the page source is not a PresentationImage.
     */
    final void copyFrom(PageData page) {
        if (page == null) return;
        this.label = page.getLabel();
        this.source = (PresentationImage)page.getSource();
        this.items.clear();
        {
            Iterator element$Iterator = page.getItems().iterator();
            try {
                while (element$Iterator.hasNext()) {
                    ElementRef element = (ElementRef) element$Iterator.next();
                    // Each ElementRef is wrapped through the shared ItemFactory instance before it
                    // goes into the collection.
                    this.items.add(ItemFactory.instance().wrap(element));
                }
            }
            finally {
                if (TypeConverter.isIterator(element$Iterator,Disposable.class)) ((Disposable)element$Iterator).dispose();
            }
        }
        this.touch();
    }

    /**
     * Precondition: source must be non-null, because its bytes are read first. Falls through three
     * outcomes: a registry hit, a full-size image when the scale is about 1, or a scaled raster
     * cached under a key that includes both factors. Every path that produces an entry registers
     * it once refCount exceeds 1.
     */
    final CacheEntry resolveImage(SegmentContext segment,
                                  SizeF slideSize,
                                  GraphicsContext context,
                                  Calendar2 calendar,
                                  boolean dirty,
                                  GroupParent pixels) {
        CacheKey baseKey = CacheKey.of(this.source.getRawBytes());
        // The modifier joins the comparer text and the item hash for this calendar with a colon,
        // for example "abc:42".
        String modifier = StringHelper.format("{0}:{1}", new Object[]{this.source.getComparer().toString(), this.items.hashFor(calendar, null)});
        // The modifier joins the base key only when the items change the image, so identical
        // sources with neutral items share base-level cache entries.
        if (!isBlank(this.items))
            baseKey = CacheKey.combine(baseKey, new StringKeyPart(modifier));
        String hashKey = buildCacheKey(segment, context, slideSize.toDescriptor(), dirty, null);
        // globalKey covers the source, the items and every render setting that buildCacheKey
        // encodes.
        CacheKey globalKey = CacheKey.combine(baseKey, new StringKeyPart(StringHelper.concat(modifier, hashKey)));
        // Without a calendar, refCount is fixed at 1, which skips every registry lookup and
        // registration below.
        int refCount = calendar != null ? ((Presentation2)calendar.getRegistry()).incrementRefCount(globalKey) : 1;
        CacheEntry[] cached = new CacheEntry[]{null};
        // The first request neither reads nor writes the registry, the second request registers
        // its result, and only the third and later requests look it up.
        boolean hasHit = refCount > 2 && ((Presentation2)calendar.getRegistry()).getPrimaryFontMap().tryGet(globalKey, cached);
        CacheEntry cachedEntry = cached[0];
        if (hasHit) return cachedEntry;
        CacheEntry outputEntry = GraphicsContext.createEntry(context, baseKey, this.source);
        // Without a context, with a NaN scale, or with a strict context and an empty document,
        // scaling is skipped and the image is fitted at its own dimensions.
        if (context == null || FloatChecks.isNaN(context.getScale()) || (context.isStrict() && ImageFormatUtils.isEmptyDocument(outputEntry.getImage()))) {
            cachedEntry = fitToLimit(context, outputEntry, calendar, outputEntry.getImage().getDimensions().clone());
            if (refCount > 1)
                ((Presentation2)calendar.getRegistry()).registerFont(CacheKey.of(cachedEntry.getData()), globalKey, cachedEntry);
            return cachedEntry;

        }
        double scaleX = 0.0;
        double scaleY = 0.0;
        double[] fontRef = new double[]{0.0};
        double[] sourceRef = new double[]{0.0};
        // computeScale writes its two factors through one-element arrays, which act as
        // out-parameters.
        computeScale(outputEntry, context.getScale(), slideSize.toDescriptor(), segment, fontRef, sourceRef);
        scaleX = fontRef[0];
        scaleY = sourceRef[0];
        BaseCanvas baseCanvas = segment.canvas;
        // Runs only when both diagonal entries of the canvas matrix are nonzero and both factors
        // exceed 1. The factors are then divided by the canvas's own scale; for example, a canvas
        // scale of 2 turns a factor of 4 into 2.
        if (baseCanvas != null && baseCanvas.getGraphics().getMatrix().getElements()[0] != 0.0F && baseCanvas.getGraphics().getMatrix().getElements()[3] != 0.0F && scaleX > 1.0 && scaleY > 1.0) {
            PointF[] points = (PointF[]) (PointF[])
                    SystemArray.asArray(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), 2));
            points[0] = new PointF(1.0F, 0.0F);
            points[1] = new PointF(0.0F, 1.0F);
            baseCanvas.getGraphics().getMatrix().transform(points);
            // Each length is that of a transformed unit vector, so rotation and shear in the
            // matrix are included in the measured scale.
            float currScale1 = (float) MathHelper.sqrt(points[0].getWidth() * points[0].getWidth() + points[0].getHeight() * points[0].getHeight());
            float currScale2 = (float) MathHelper.sqrt(points[1].getWidth() * points[1].getWidth() + points[1].getHeight() * points[1].getHeight());
            scaleX /= currScale1;
            scaleY /= currScale2;
            // Applies only to PageRenderer canvases with non-metafile data: the source DPI limits
            // how far the image is reduced.
            if (TypeConverter.isInstanceOf(baseCanvas, PageRenderer.class) && !ImageFormatUtils.isMetafile(outputEntry.getData()))
            {
                float maxDpiFactor = 2.5F;
                // For example, at 300 dpi the quotient 300/144 rounds to 2, so scaleX is halved;
                // at 432 dpi the quotient is 3, which is capped at 2.5. At or below 144 dpi, a
                // factor under 2.5 is reset to 1.
                if (outputEntry.getImage().getHorizontalDpi() > 144.0F) {
                    float resScale = (float) MathHelper.round(outputEntry.getImage().getHorizontalDpi() / 144.0F);
                    if (resScale > maxDpiFactor) resScale = maxDpiFactor;
                    scaleX /= resScale;

                } else if (scaleX < maxDpiFactor)
                    scaleX = 1.0;
                if (outputEntry.getImage().getVerticalDpi() > 144.0F)
                {
                    float resScale = (float) MathHelper.round(outputEntry.getImage().getVerticalDpi() / 144.0F);
                    if (resScale > maxDpiFactor) resScale = maxDpiFactor;
                    scaleY /= resScale;

                } else if (scaleY < maxDpiFactor)
                    scaleY = 1.0;
            }
        }
        // When both factors lie within 0.05 of 1, no scaled copy is made; for example, 1.04 and
        // 0.97 both qualify.
        if (MathHelper.abs(scaleX - 1.0) < 0.05 && MathHelper.abs(scaleY - 1.0) < 0.05) {
            CacheEntry[] fullRef = new CacheEntry[]{null};
            // On a miss under baseKey, the full-size entry is rebuilt by fitToLimit, which also
            // stores it in the cache.
            boolean full = !context.getCache().tryGet(baseKey, fullRef);
            CacheEntry fullEntry = fullRef[0];
            if (full) fullEntry = fitToLimit(context, outputEntry, calendar, outputEntry.getImage().getDimensions().clone());
            // A metafile that is dirty, or smaller in pixels than the slide, is rasterized at four
            // times the slide size. The result is cached under a key that also carries the slide
            // width and height.
            if (ImageFormatUtils.isMetafile(outputEntry.getData()) && (dirty || slideSize.getWidth() > outputEntry.getImage().getWidth10() || slideSize.getHeight() > outputEntry.getImage().getHeight8())) {
                CacheKey sizeKey = CacheKey.combine(baseKey, new SizeKeyPart(slideSize.getWidth(), slideSize.getHeight()));
                CacheEntry[] sizeRef = new CacheEntry[]{null};
                boolean isSizeMiss = !context.getCache().tryGet(sizeKey, sizeRef);
                CacheEntry sizeEntry = sizeRef[0];
                if (isSizeMiss) {
                    SizeF modifiedSize = new SizeF(slideSize.getWidth() * 4.0F, slideSize.getHeight() * 4.0F);
                    RectF boundary = pixels.getChild(TypeConverter.convertNumber(modifiedSize.getWidth(),13), TypeConverter.convertNumber(modifiedSize.getHeight(),13)).toRect();
                    AbstractImageWriter img = ImageFormatUtils.renderWithClip(outputEntry.getData(), modifiedSize.toDescriptor(), boundary.toRect());
                    // Items are applied to the raster only when isBlank reports that they change
                    // it.
                    if (!isBlank(this.items))
                        img = this.items.apply(calendar, (Bitmap)img);
                    sizeEntry = new CacheEntry(img, dirty);
                    context.getCache().put(sizeKey, sizeEntry);
                }
                if (refCount > 1)
                    ((Presentation2)calendar.getRegistry()).registerFont(sizeKey, globalKey, sizeEntry);
                return sizeEntry;
            }
            if (refCount > 1)
                ((Presentation2)calendar.getRegistry()).registerFont(CacheKey.of(fullEntry.getData()), globalKey, fullEntry);
            return fullEntry;
        }
        {
            ImageSize outSize;
            // The key holds the modifier and both factors, so each distinct factor pair gets its
            // own cache entry.
            CacheKey scaledKey = CacheKey.combine(baseKey, new ScaledKeyPart(new StringKeyPart(modifier), scaleX, scaleY));
            CacheEntry[] ref = new CacheEntry[]{null};
            boolean isMiss = !context.getCache().tryGet(scaledKey, ref);
            cachedEntry = ref[0];
            if (isMiss) {
                // The target size is the original size divided by each factor and rounded; for
                // example, 1000x800 with factors 2 and 2 gives 500x400.
                outSize = new ImageSize(TypeConverter.convertNumber(Double.valueOf(MathHelper.round((float) outputEntry.getImage().getWidth10() / (float) scaleX)),14), TypeConverter.convertNumber(Double.valueOf(MathHelper.round((float) outputEntry.getImage().getHeight8() / (float) scaleY)),14));
                // Guards against a zero-sized target by falling back to 1x1.
                if (outSize.isEmpty())
                    outSize = new ImageSize(1, 1);
                CacheEntry fit = fitToLimit(context, outputEntry, calendar, outSize.clone());
                AbstractImageWriter fitImg = fit.getImage();
                // If fitToLimit already produced exactly the target size, that entry is returned
                // without any further resampling.
                if (fitImg.getDimensions().equals(outSize.clone())) {
                    if (refCount > 1)
                        ((Presentation2)calendar.getRegistry()).registerFont(CacheKey.of(fit.getData()), globalKey, fit);
                    return fit;
                }
                // For metafiles, the image is re-rendered from the source's binary data at a size
                // chosen from the metafile header, rather than resampled from the fitted raster.
                if (ImageFormatUtils.isMetafile(fit.getData())) {
                    byte[] originalData = this.getSource().getBinaryData();
                    MetafileInfo metaInfo = new MetafileInfo(originalData);
                    // This flag is only true for header type 5 when the frame width differs from
                    // the pixel width, both frame heights are positive, and the frame width is
                    // under 2000.
                    boolean isInvalidFrame = metaInfo.getType() == 5 && metaInfo.getFrame().getWidth() != metaInfo.getPixelSize().getWidth() && metaInfo.getFrame().getHeight() > 0.0F && metaInfo.getFrame().getBoundsHeight() > 0.0F && metaInfo.getFrame().getWidth() < 2000.0F;
                    // With such a frame and a canvas with nonzero diagonal entries, the size is
                    // the slide size times the absolute matrix scale. If the frame flag is set but
                    // there is no such canvas, outSize is left unchanged.
                    if (baseCanvas != null && baseCanvas.getGraphics().getMatrix().getElements()[0] != 0.0F && baseCanvas.getGraphics().getMatrix().getElements()[3] != 0.0F && isInvalidFrame)
                        outSize = new ImageSize(TypeConverter.convertNumber(slideSize.getWidth() * MathHelper.abs(baseCanvas.getGraphics().getMatrix().getElements()[0]),13), TypeConverter.convertNumber(slideSize.getHeight() * MathHelper.abs(baseCanvas.getGraphics().getMatrix().getElements()[3]),13));
                    else if (!isInvalidFrame) {
                        if (metaInfo.getType() == 2)
                            outSize = new ImageSize(TypeConverter.convertNumber(metaInfo.getHeaderFrame().getBounds().getWidth() / metaInfo.getUnits() * 96.0F * 1.7F,13), TypeConverter.convertNumber(MathHelper.abs(metaInfo.getHeaderFrame().getBounds().getHeight() / metaInfo.getUnitsY() * 96.0F * 1.7F),13));
                        else if (metaInfo.getFrame().getWidth() * 96.0F / metaInfo.getUnits() / slideSize.getWidth() < 4.0F)
                            outSize = new ImageSize(TypeConverter.convertNumber(slideSize.getWidth() * 4.0F,13), TypeConverter.convertNumber(slideSize.getHeight() * 4.0F,13));
                        else
                            outSize = new ImageSize(TypeConverter.convertNumber(slideSize.getWidth() * 4.0F / 2.0F,13), TypeConverter.convertNumber(slideSize.getHeight() * 4.0F / 2.0F,13));
                    }
                    // For a PageRenderer canvas, the resolution factor is three quarters of the
                    // output-to-slide ratio; for example, output 400 on slide 100 gives 3. Any
                    // other canvas gets 1 by 1.
                    SizeF resSize = (TypeConverter.isInstanceOf(baseCanvas, PageRenderer.class) ? new SizeF(outSize.getWidth() / slideSize.getWidth() * 3.0F / 4.0F, outSize.getHeight() / slideSize.getHeight() * 3.0F / 4.0F) : new SizeF(1.0F, 1.0F)).toDescriptor();
                    byte[] array;
                    // Rendering and encoding run under the static lock, and the bitmap is disposed
                    // in the finally block even if saving throws.
                    synchronized (syncLock) {
                        // The canvas graphics are passed in only for header type 3 and only when a
                        // canvas exists.
                        Bitmap bitmap = ImageFormatUtils.renderImage(originalData, baseCanvas != null && metaInfo.getType() == 3 ? baseCanvas.getGraphics() : null, ImageSize.fromSize(outSize).toDescriptor(), resSize.toDescriptor());
                        try {
                            array = ImageFormatUtils.saveToBytes(bitmap);
                        }
                        finally {
                            if (bitmap != null) bitmap.dispose();
                        }
                    }
                    // The entry is rebuilt from the saved bytes and cached under a key derived
                    // from those bytes.
                    cachedEntry = new CacheEntry(ImageFormatUtils.loadDocument(array), array);
                    CacheKey cacheKey = CacheKey.of(cachedEntry.getData());
                    context.getCache().put(cacheKey, cachedEntry);
                }
                else {
                    // For non-metafiles, the fitted image is resampled into a new bitmap at
                    // outSize.
                    Bitmap bitmap2 = new Bitmap(fitImg, outSize.clone());
                    byte[] array2;
                    try {
                        boolean isRaw = Guid.equals(fitImg.getImageFormat().getGuid(), Encoder.getRawFormat().getGuid());
                        // The raw-format codec at quality 100 is used only when the fitted image
                        // is already in raw format and its DPI is not above the new bitmap's;
                        // anything else goes through the default save.
                        if (isRaw && fitImg.getHorizontalDpi() <= bitmap2.getHorizontalDpi()) {
                            MemoryStream2 stream = new MemoryStream2();
                            try {
                                ImageCodecInfo codec = ContextFactory.findCodec(Encoder.getRawFormat());
                                ParameterList paramList = new ParameterList();
                                paramList.getParams()[0] = new ParameterValue(EncoderParam.Quality, 100L);
                                bitmap2.saveWithCodec(stream, codec, paramList);
                                array2 = stream.toArray();
                            }
                            finally {
                                if (stream != null)
                                    stream.dispose();
                            }
                        }
                        else
                            array2 = ImageFormatUtils.saveToBytes(bitmap2);
                        cachedEntry = new CacheEntry(ImageFormatUtils.loadDocument(array2), array2);
                        CacheKey ck = CacheKey.of(cachedEntry.getData());
                        context.getCache().put(ck, cachedEntry);
                    }
                    finally {
                        if (bitmap2 != null) bitmap2.dispose();
                    }
                }
            }
            // This point is reached only from the metafile and resampled branches, both of which
            // set cachedEntry.
            if (refCount > 1)
                ((Presentation2)calendar.getRegistry()).registerFont(CacheKey.of(cachedEntry.getData()), globalKey, cachedEntry);
            return cachedEntry;
        }
    }

    /**
     * Returns the entry itself when requiresProcessing is false, after caching binary entries
     * under their content key. Otherwise it re-encodes the image, capping the pixel count of
     * metafiles and applying the items, and returns a new entry.
     */
    private CacheEntry fitToLimit(GraphicsContext context,
                                  CacheEntry entry,
                                  Calendar2 calendar,
                                  ImageSize size) {
        // The default limit is used only when no context is given.
        float pixelLimit = 3.0E6F;
        if (context != null) pixelLimit = context.getPixelLimit();
        if (requiresProcessing(context, entry.getImage(), entry.getData())) {
            AbstractImageWriter outImage = null;
            ImageSize safeSize = size.clone();
            boolean wasResized = false;
            // Only metafiles are shrunk. The ratio sqrt(limit / (w * h)) keeps the aspect ratio;
            // for example, 4000x3000 (12e6 pixels) with a limit of 3e6 gives a ratio of 0.5, so
            // 2000x1500. Each side is clamped to at least 1.
            if (ImageFormatUtils.isMetafile(entry.getData()) && (float) safeSize.getWidth() * safeSize.getHeight() > pixelLimit) {
                wasResized = true;
                float ratio = (float) MathHelper.sqrt(pixelLimit / safeSize.getWidth() / safeSize.getHeight());
                safeSize = new ImageSize(TypeConverter.convertNumber(MathHelper.round(safeSize.getWidth() * ratio),14), TypeConverter.convertNumber(MathHelper.round(safeSize.getHeight() * ratio),14));
                if (safeSize.getWidth() < 1) safeSize.setWidth(1);
                if (safeSize.getHeight() < 1) safeSize.setHeight(1);
            }
            Bitmap workImage;
            // Binary metafiles are re-rendered from their bytes at safeSize; anything else is
            // resampled into a new Bitmap.
            if (entry != null && entry.isBinary() && ImageFormatUtils.isMetafile(entry.getData())) {
                workImage = entry.isBinary() ? ImageFormatUtils.loadImage(entry.getData(), ImageSize.fromSize(safeSize).toDescriptor()) : ImageFormatUtils.loadFromStream((Metafile)entry.getImage(), ImageSize.fromSize(safeSize).toDescriptor());
            } else
                workImage = new Bitmap(entry.getImage(), safeSize.getWidth(), safeSize.getHeight());
            // After shrinking, the DPI is scaled in the same proportion; for example, 96 dpi at
            // width 4000 becomes 48 dpi at width 2000.
            if (wasResized)
                workImage.setResolution(ImageMetricsHelper.getDpiX(entry.getImage()) * workImage.getWidth10() / entry.getImage().getWidth10(), ImageMetricsHelper.getDpiY(entry.getImage()) * workImage.getHeight8() / entry.getImage().getHeight8());
            boolean filtered = false;
            outImage = workImage;
            if (!isBlank(this.items)) {
                filtered = true;
                outImage = this.items.apply(calendar, workImage);
            }
            byte[] outData;
            // An unfiltered binary JPEG is re-encoded with the raw-format codec at quality 100;
            // filtered or other images take the default save.
            if (entry.isBinary() && ImageFormatUtils.isJpeg(entry.getData()) && !filtered) {
                MemoryStream2 stream = new MemoryStream2();
                try {
                    ImageCodecInfo codec = ContextFactory.findCodec(Encoder.getRawFormat());
                    ParameterList paramList = new ParameterList();
                    paramList.getParams()[0] = new ParameterValue(EncoderParam.Quality, 100L);
                    outImage.saveWithCodec(stream, codec, paramList);
                    outData = stream.toArray();
                } finally {
                    if (stream != null) stream.dispose();
                }
            } else {
                outData = ImageFormatUtils.saveToBytes(outImage);
            }
            // The returned image is reloaded from the encoded bytes, so it matches the data stored
            // in the entry; the intermediate workImage is disposed afterwards.
            outImage = ImageFormatUtils.loadDocument(outData);
            workImage.dispose();
            CacheKey outKey = CacheKey.of(outData);
            CacheEntry outEntry = new CacheEntry(outImage, outData);
            // The new entry goes into the cache under its content key only when a context exists.
            if (context != null)
                context.getCache().put(outKey, outEntry);
            return outEntry;
        }
        // An unprocessed entry is cached only if it has binary data to key on.
        if (context != null && entry.isBinary()) {
            CacheKey key = CacheKey.of(entry.getData());
            context.getCache().put(key, entry);
        }
        return entry;
    }

    // True when the image has to be re-encoded before it is cached.
    private boolean requiresProcessing(GraphicsContext context,
                                       AbstractImageWriter img,
                                       byte[] data) {
        boolean shouldResize;
        shouldResize = false;
        if (context != null) {
            // A strict context with an empty document never asks for optimization, and metafiles
            // also need isCompress to be set.
            shouldResize = context.isOptimizeSize() && (!context.isStrict() || !ImageFormatUtils.isEmptyDocument(img));
            if (shouldResize && ImageFormatUtils.isMetafile(data))
                shouldResize &= context.isCompress();
        }
        // Items that change the image, or a special image format, force processing even without a
        // context.
        return !isBlank(this.items) || ImageFormatUtils.isSpecialFormat(img) || shouldResize;
    }

    // True when no item of the collection changes the image.
    static boolean isBlank(ElementCollection items) {
        // A null or empty collection always counts as blank.
        if (items == null || items.size() == 0)
            return true;
        int count = 0;
        {
            Iterator item$Iterator = items.iterator();
            try {
                while (item$Iterator.hasNext()) {
                    DrawingElement item = (DrawingElement) item$Iterator.next();
                    // Only a Watch with a value of exactly 100 or a ShapeOffset with both offsets
                    // at zero counts as neutral; every other element type changes the image.
                    if (TypeConverter.isInstanceOf(item, Watch.class)) {
                        if (TypeConverter.castTo(item, Watch.class).getValue() == 100.0F)
                            count++;
                    } else if (TypeConverter.isInstanceOf(item, ShapeOffset.class)) {
                        ShapeOffset offset = TypeConverter.castTo(item, ShapeOffset.class);
                        if (offset.getOffsetX() == 0.0F && offset.getOffsetY() == 0.0F)
                            count++;
                    }
                }
            }
            finally {
                if (TypeConverter.isIterator(item$Iterator,Disposable.class)) ((Disposable)item$Iterator).dispose();
            }
        }
        // For example, [Watch 100, ShapeOffset(0,0)] gives a count of 2 and is blank; adding any
        // third element of another type makes it not blank.
        return items.size() - count <= 0;
    }

    // Finds downscale factors, in steps of sqrt(2), that bring the image near the target size.
    private static void computeScale(CacheEntry entry,
                                     float scale,
                                     SizeF slideSize,
                                     SegmentContext segment,
                                     double[] fontScale,
                                     double[] sourceScale) {
        float mx = 1.0F;
        float my = 1.0F;
        // A non-empty paint transform's unit-vector lengths divide the requested scale, so a paint
        // scale of 2 halves the target size.
        Paint2 paint = segment.paint;
        if (paint != null && !paint.isEmpty()) {
            PointF[] points = (PointF[]) (PointF[])
                    SystemArray.asArray(SystemArray.createArray(TypeConverter.getTypeInfo(PointF.class), 2));
            points[0] = new PointF(1.0F, 0.0F);
            points[1] = new PointF(0.0F, 1.0F);
            MatrixHelper.transformPoints(paint, points);
            mx = (float) MathHelper.sqrt(points[0].getWidth() * points[0].getWidth() + points[0].getHeight() * points[0].getHeight());
            my = (float) MathHelper.sqrt(points[1].getWidth() * points[1].getWidth() + points[1].getHeight() * points[1].getHeight());
        }
        float scaleX = scale / mx;
        float scaleY = scale / my;
        ImageSize size = entry.getImage().getDimensions().clone();
        if (ImageFormatUtils.isMetafile(entry.getData()))
            ImageFormatUtils.getImageSize(entry.getData()).getMetrics().setSize(size);
        double two = MathHelper.sqrt(2.0);
        double reserve = 0.001f;
        // The target is the slide size times the scale, divided by 72 and multiplied by sqrt(2);
        // reserve lets a size that is equal within 0.001 stop the loop.
        double fontW = slideSize.getWidth() * scaleX / 72.0F * two;
        double fontH = slideSize.getHeight() * scaleY / 72.0F * two;
        fontScale[0] = 1.0;
        sourceScale[0] = 1.0;
        // The factor grows by sqrt(2) until size/factor is no longer above the target. For
        // example, width 1000 against a target of 300 runs through 1000, 707, 500 and 353.6, and
        // stops at factor 4, where the width is 250.
        while (fontW - reserve > 0.0 && size.getWidth() / fontScale[0] > fontW - reserve)
            fontScale[0] *= two;
        while (fontH - reserve > 0.0 && size.getHeight() / sourceScale[0] > fontH - reserve)
            sourceScale[0] *= two;
        // When the factors differ by exactly one sqrt(2) step, both take the smaller one, so the
        // image keeps its proportions.
        if (fontScale[0] == two * sourceScale[0])
            fontScale[0] = sourceScale[0];
        else if (sourceScale[0] == two * fontScale[0])
            sourceScale[0] = fontScale[0];
    }

    /**
     * Fields are joined with "|" and each one is appended only when present. Without a segment or
     * a context, the key is just "|" plus the size, "|", the dirty flag and "|". The color is
     * appended last and without a separator.
     */
    static String buildCacheKey(SegmentContext segment,
                                GraphicsContext context,
                                SizeF slideSize,
                                boolean dirty,
                                Paint2 color) {
        ByteStringBuilder builder = new ByteStringBuilder();
        builder.append("|");
        builder.append(slideSize.toString());
        builder.append("|");
        builder.append(BooleanHelper.toString(dirty));
        builder.append("|");
        if (segment != null) {
            builder.append(EnumHelper.nameOf(ObjectType.class, segment.kind));
            builder.append("|");
            if (segment.bounds != null) {
                builder.append(((RotatedBounds)segment.bounds).toRectangle().toString());
                builder.append("|");
            }
            if (segment.fillSource != null) {
                builder.append(segment.fillSource.getClass().getName());
                builder.append("|");
            }
            if (segment.canvas != null) {
                builder.append(IntegerFormatter.toString(segment.canvas.getPixelHeight()));
                builder.append("|");
                builder.append(IntegerFormatter.toString(segment.canvas.getPixelWidth()));
                builder.append("|");
            }
        }
        if (context != null) {
            builder.append(context.getSettings().toString());
            builder.append("|");
            builder.append(BooleanHelper.toString(context.isOptimizeSize()));
            builder.append("|");
            builder.append(BooleanHelper.toString(context.isHighQuality()));
            builder.append("|");
            builder.append(IntegerFormatter.toString(context.getDpi()));
            builder.append("|");
            builder.append(FloatChecks.toString(context.getPixelLimit()));
            builder.append("|");
            builder.append(IntegerFormatter.toString(context.getQuality()));
            builder.append("|");
            builder.append(FloatChecks.toString(context.getScale()));
            builder.append("|");
        }
        if (color != null)
            builder.append(color.toString());
        return builder.toString();
    }

    // Computes current known page hash.
    final long computeHash() {
        // Each step adds two values masked to 32 bits and wraps the sum; for example, a version of
        // 0xFFFFFFFF plus a checksum of 2 gives 1. A null source adds 0.
        long hash = this.version;
        long p$0 = hash;
        long p$1 = this.source != null ? this.source.getCompositeChecksum() : 0L;
        hash = (p$0 & 0xffffffffL) + (p$1 & 0xffffffffL) & 0xffffffffL;
        p$0 = hash;
        p$1 = this.items.getHash();
        hash = (p$0 & 0xffffffffL) + (p$1 & 0xffffffffL) & 0xffffffffL;
        return hash;
    }

    private void touch() {
        // Every mutator calls this exactly once, after it has updated the state.
        this.version++;
    }

    // Determines whether both pages are equivalent.
    public static boolean isEquivalent(CachedPage first, CachedPage second) {
        // Two nulls, or the same instance, are equivalent; exactly one null is not.
        if (ObjectUtil.referenceEquals(first, second)) return true;
        if (first == null || second == null) return false;
        // Items are compared by position, so the same items in a different order are not
        // equivalent; the version is never compared.
        if (first.items.size() != second.items.size()) return false;
        for (int i = 0; i < first.items.size(); i++)
            if (!ObjectUtil.equal(first.items.get(i), second.items.get(i)))
                return false;
        return ValueComparer.equal(first.getLabel(), second.getLabel()) && ValueComparer.equal(first.source, second.getSource());
    }
}
