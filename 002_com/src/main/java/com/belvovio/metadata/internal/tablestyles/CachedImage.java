/*
 * Holds one picture of a presentation, with its key and effect list, and produces the cache
 * entries used to draw it. renderScaled builds a cache key from the image bytes, the effect
 * signature and the page state, then asks renderOrLoad for the full-size entry. renderOrLoad
 * decodes the image, rasterizes metafiles, applies effects and re-encodes as needed. renderScaled
 * then shrinks the result in sqrt(2) steps to the size the target resolution needs, storing
 * entries in the context cache and, when a presentation is attached, registering repeated uses
 * with it. copyFrom, readFrom and load fill the state, reset clears it, and sameAs compares image,
 * effects and key.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.internal.cache.CacheEntry;
import com.belvovio.metadata.internal.tablestyles.internal.cache.CacheKey;
import com.belvovio.metadata.internal.tablestyles.internal.cache.ScaleKeyPart;
import com.belvovio.metadata.internal.tablestyles.internal.cache.StringKeyPart;
import com.belvovio.metadata.internal.tablestyles.internal.codecs.Encoder;
import com.belvovio.metadata.internal.tablestyles.internal.codecs.EncoderParam;
import com.belvovio.metadata.internal.tablestyles.internal.codecs.ImageCodecInfo;
import com.belvovio.metadata.internal.tablestyles.internal.codecs.ParameterList;
import com.belvovio.metadata.internal.tablestyles.internal.codecs.ParameterValue;
import com.belvovio.metadata.internal.tablestyles.internal.context.ContextFactory;
import com.belvovio.metadata.internal.tablestyles.internal.detection.ImageTypeDetector;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.Paint2;
import com.belvovio.metadata.internal.c.a.s.internal.css.ImageFormatUtils;
import com.belvovio.metadata.internal.tablestyles.internal.imageutils.PointTransforms;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream;
import com.belvovio.metadata.internal.tablestyles.internal.metrics.ImageMetrics;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

final class CachedImage extends com.belvovio.metadata.internal.tablestyles.ComparableBase<LoadContext, CachedImage>
        implements ImageEntry {

    /**
     * Package-private and read directly by sameAs on another instance; reset sets it to null and
     * copyFrom or readFrom sets it.
     */
    String key = null;
    PresentationImage image;
    /**
     * copyFrom and readFrom replace this with a new list rather than clearing it, so a list handed
     * out earlier by getEffects keeps its old contents; reset clears it in place.
     */
    private EffectList effects = new EffectList();
    /**
     * Set only by readFrom and left untouched by reset. While it is null, renderScaled treats
     * every image as used once and skips the shared reuse map.
     */
    private Presentation2 presentation;

    final void reset() {
        effects.clear();
        key = null;
        image = null;
    }

    @Override
    public final ImageSource getImage() {
        return image;
    }

    @Override
    public final String getKey() {
        return key;
    }

    @Override
    public final EffectCollection getEffects() {
        return effects;
    }

    /**
     * Returns the entry to draw for a clip of clipSize points under transform. It tries the
     * presentation's reuse map first, from the third use of the same full key on. Next it gets the
     * unscaled entry from renderOrLoad. Last, it takes a scaled copy from the context cache or
     * makes a new one.
     */
    final CacheEntry renderScaled(Paint2 transform, SizeF clipSize, GraphicsContext options) {
        CacheKey cacheKey = CacheKey.fromBytes(image.getRawBytes());
        String prefix = StringHelper.format("{0}:{1}PVI",
                new Object[] { image.getComparer().toString(), effects.getSignature() });
        // The prefix joins the comparer text and the effect signature. It goes into the base key
        // only when the effects change pixels, so an image whose effects are all no-ops shares its
        // base key with the plain image.
        if (!isTrivial(effects)) {
            cacheKey = CacheKey.append(cacheKey, new StringKeyPart(prefix));
        }
        String pageKey = CachedPage.buildCacheKey(null, options, clipSize.getSize(), false, transform);
        // The full key always carries the prefix plus the page key, so the same image drawn at
        // different sizes, transforms or options gets distinct keys.
        CacheKey fullKey = CacheKey.append(cacheKey, new StringKeyPart(StringHelper.concat(prefix, pageKey)));
        // Counts uses of this full key. With no presentation the count stays at 1, which also
        // keeps both presentation calls below from running.
        int reuseCount = (presentation != null) ? presentation.incrementRefCount(fullKey) : 1;
        int hit = 0;
        CacheEntry shared = null;
        // The presentation's map is consulted only from the third use on, and a hit there skips
        // all rendering.
        if (reuseCount > 2) {
            CacheEntry[] tmp = new CacheEntry[] { null };
            hit = presentation.getPrimaryFontMap().tryGet(fullKey, tmp) ? 1 : 0;
            shared = tmp[0];
        }
        if (hit != 0) return shared;
        CacheKey[] keys = new CacheKey[] { cacheKey };
        CacheEntry entry = renderOrLoad(options, keys);
        // renderOrLoad may replace the key with one built from re-encoded bytes, so the updated
        // key is the one cached below.
        cacheKey = keys[0];
        // renderOrLoad can return an entry holding only bytes; they are decoded here so the size
        // checks below have an image.
        if (!entry.hasImage()) {
            AbstractImageWriter bitmap = ImageFormatUtils.loadImage(entry.getBytes());
            entry = new CacheEntry(bitmap, entry.getBytes());
        }
        // Without options, or with a non-finite resolution, there is no target size, so the
        // full-size entry is returned uncached.
        if (options == null || FloatChecks.isNonFinite(options.getResolution())) return entry;
        options.getCache().put(cacheKey, entry);
        // From the second use on, the entry is registered with the presentation under both keys,
        // which is what the third-use lookup above finds.
        if (reuseCount > 1) {
            presentation.registerFont(cacheKey, fullKey, entry);
        }
        // Thumbnails in a format that isSpecialFormat flags are returned at full size.
        if (options.isThumbnail() && ImageFormatUtils.isSpecialFormat(entry.getImage())) {
            return entry;
        }
        float dpiX = Float.POSITIVE_INFINITY;
        float dpiY = Float.POSITIVE_INFINITY;
        // Effective DPI per axis is the resolution divided by the length of the transformed unit
        // vector. For example, resolution 144 with the x unit vector mapped to length 2 gives dpiX
        // 72.
        if (transform != null) {
            PointF[] arr = new PointF[2];
            arr[0] = new PointF(1.0F, 0.0F);
            arr[1] = new PointF(0.0F, 1.0F);
            PointTransforms.transformPoints(transform, arr);
            dpiX = (float) ((double) (float) options.getResolution() / MathHelper.sqrt(
                    (double) ((float) arr[0].getX() * (float) arr[0].getX()
                            + (float) arr[0].getY() * (float) arr[0].getY())));
            dpiY = (float) ((double) (float) options.getResolution() / MathHelper.sqrt(
                    (double) ((float) arr[1].getX() * (float) arr[1].getX()
                            + (float) arr[1].getY() * (float) arr[1].getY())));
        } else {
            dpiX = dpiY = options.getResolution();
        }
        double sqrtTwo = MathHelper.sqrt(2.0D);
        double borderX = 1.0D;
        double borderY = 1.0D;
        // Target pixels are clip points times DPI over 72, widened by sqrt(2), and a zero or
        // negative clip side counts as 1 point. For example, a 72-point-wide clip at 96 DPI gives
        // 72*96/72*1.414, about 135.8 pixels.
        double reducedWidth = ((clipSize.getWidth() > 0.0F) ? clipSize.getWidth() : 1.0F) * dpiX / 72.0F * sqrtTwo;
        double reducedHeight = ((clipSize.getHeight() > 0.0F) ? clipSize.getHeight() : 1.0F) * dpiY / 72.0F * sqrtTwo;
        // Grow the reduction factors in steps of sqrt(2) until the image fits the size needed at the target resolution
        for (; (float) entry.getImage().getWidth10() / (float) borderX > reducedWidth; borderX *= sqrtTwo);
        for (; (float) entry.getImage().getHeight8() / (float) borderY > reducedHeight; borderY *= sqrtTwo);
        // When the two factors end exactly one sqrt(2) step apart, both take the smaller one,
        // which keeps the aspect ratio; larger gaps are left as they are.
        if (borderX == borderY * sqrtTwo) {
            borderX = borderY;
        } else if (borderY == borderX * sqrtTwo) {
            borderY = borderX;
        }
        // If both factors are within 0.05 of 1, no reduction is made and the full-size entry is
        // returned.
        if (MathHelper.abs(borderX - 1.0D) >= 0.05D || MathHelper.abs(borderY - 1.0D) >= 0.05D) {
            // The scaled key extends the base key with both factors, so each reduction level is
            // cached separately.
            CacheKey scaledKey = CacheKey.append(cacheKey, new ScaleKeyPart(borderX, borderY));
            CacheEntry[] reduced = new CacheEntry[] { null };
            int missing = !options.getCache().tryGet(scaledKey, reduced) ? 1 : 0;
            CacheEntry scaled = reduced[0];
            if (missing != 0) {
                AbstractImageWriter source = entry.getImage();
                // Each side is the source side divided by its factor, rounded and held at a
                // minimum of 1 pixel; the 600-pixel example gives 106.
                ImageSize borderSize = new ImageSize(TypeConverter.toInt32(Double.valueOf(MathHelper.round((float) source.getWidth10() / (float) borderX)), 14), TypeConverter.toInt32(Double.valueOf(MathHelper.round((float) source.getHeight8() / (float) borderY)), 14));
                if (borderSize.getWidth() < 1) {
                    borderSize.setWidth(1);
                }
                if (borderSize.getHeight() < 1) {
                    borderSize.setHeight(1);
                }
                // Bitmap entries whose bytes are a metafile are re-rendered from the bytes at the
                // new size; anything else is resampled from the decoded image.
                Bitmap bitmap = (!entry.isBitmap() || !ImageFormatUtils.isMetafile(entry.getBytes())) ?
                        new Bitmap(source, borderSize.copy()) :
                        ImageFormatUtils.renderImage(entry.getBytes(), borderSize.getWidth(), borderSize.getHeight());
                scaled = new CacheEntry(bitmap);
                options.getCache().put(scaledKey, scaled);
            }
            // Repeated uses register the scaled entry as well, under the same full key, so the
            // reuse map hands back the reduced image.
            if (reuseCount > 1) {
                presentation.registerFont(scaledKey, fullKey, scaled);
            }
            entry = scaled;
        }
        return entry;
    }

    /**
     * Returns the unscaled entry for the current effects. inOutKey is a one-slot in/out key: it is
     * read for the cache lookup and, when the image is rebuilt with options present, replaced by a
     * key made from the new bytes.
     */
    final CacheEntry renderOrLoad(GraphicsContext options, CacheKey[] inOutKey) {
        // Pixel budget for rasterizing metafiles; options override it.
        float maxPixels = 3000000.0F;
        CacheEntry entry = null;
        if (options != null) {
            maxPixels = options.getMaxPixels();
            CacheEntry[] found = new CacheEntry[] { entry };
            boolean hit = options.getCache().tryGet(inOutKey[0], found);
            entry = found[0];
            if (hit) {
                return entry;
            }
        }
        if (entry != null) {
            return entry;
        }
        // On a cache miss the entry starts with only the raw bytes and no decoded image.
        entry = new CacheEntry(this.image.getRawBytes());
        boolean fullLoad = false;
        if (options != null) {
            // A full load is needed only when image info is wanted outside thumbnail mode and the
            // image is not in the special format. Metafiles also need allowsReuse.
            if (options.needsImageInfo() && !options.isThumbnail()) {
                entry.setImage(((PresentationImage) getImage()).loadImageInfo());
                if (!ImageFormatUtils.isSpecialFormat(entry.getImage())) {
                    fullLoad = true;
                }
            }
            if (fullLoad && ImageFormatUtils.isMetafile(entry.getBytes())) {
                fullLoad &= options.allowsReuse();
            }
        }
        // With no effects and no full load, the bytes-only entry is returned as is and nothing is
        // cached.
        if (this.effects.size() == 0 && !fullLoad) {
            return entry;
        }
        if (!entry.hasImage()) {
            entry.setImage(((PresentationImage) getImage()).loadImageInfo());
        }
        AbstractImageWriter result = null;
        ImageSize size = entry.getImage().getDimensions().copy();
        boolean downscaled = false;
        boolean needsRerender = false;
        if (ImageFormatUtils.isMetafile(entry.getBytes())) {
            // Keep rasterized metafiles within the pixel budget
            if ((float) size.getWidth() * size.getHeight() > maxPixels) {
                downscaled = true;
                float scale = (float) MathHelper.sqrt(maxPixels / size.getWidth() / size.getHeight());
                size = new ImageSize(TypeConverter.toInt32(Double.valueOf(MathHelper.round(size.getWidth() * scale)), 14), TypeConverter.toInt32(Double.valueOf(MathHelper.round(size.getHeight() * scale)), 14));
                if (size.getWidth() < 1) {
                    size.setWidth(1);
                }
                if (size.getHeight() < 1) {
                    size.setHeight(1);
                }
            }
            Bitmap bitmap = new Bitmap(size.getWidth(), size.getHeight(), 2498570);
            // When the bitmap is shrunk, DPI is scaled by the same ratio as the pixels, so the
            // physical size is unchanged: 96 DPI at half width becomes 48.
            if (downscaled) {
                bitmap.setResolution(ImageMetrics.getDpiX(entry.getImage()) * bitmap.getWidth10() / entry.getImage().getWidth10(), ImageMetrics.getDpiY(entry.getImage()) * bitmap.getHeight8() / entry.getImage().getHeight8());
            } else {
                bitmap.setResolution(ImageMetrics.getDpiX(entry.getImage()), ImageMetrics.getDpiY(entry.getImage()));
            }
            Canvas canvas = Canvas.fromImage(bitmap);
            // The canvas is disposed even if drawing fails.
            try {
                canvas.drawImage(entry.getImage(), 0, 0);
            } finally {
                if (canvas != null) {
                    canvas.dispose();
                }
            }
            result = bitmap;
            needsRerender = true;
        }
        boolean effectsApplied = false;
        // Effects work on the rasterized bitmap if there is one, and otherwise on a deep clone, so
        // they never act on the decoded image the entry holds.
        if (!isTrivial(this.effects)) {
            effectsApplied = true;
            AbstractImageWriter source = result;
            if (source == null) {
                source = (AbstractImageWriter) entry.getImage().deepClone();
            }
            result = this.effects.applyEffects(TypeConverter.castTo(source, Bitmap.class), fullLoad);
        } else if (result == null) {
            result = TypeConverter.castTo(entry.getImage(), Bitmap.class);
        }
        Object obj = null;
        // When GraphicsContext.lookup finds an entry, its bytes are used for the format check in
        // place of the raw image bytes.
        CacheEntry cached = GraphicsContext.lookup(options, inOutKey[0], this.image);
        byte[] sourceBytes;
        if (cached != null) {
            sourceBytes = cached.getBytes();
        } else {
            sourceBytes = this.image.getRawBytes();
        }
        boolean needsReencode = false;
        byte[] encodedBytes;
        // When the detector reports format code 4 and no effects ran, the result is saved through
        // the encoder at quality 100 and reloaded from those bytes. Otherwise an untouched image
        // keeps its own bytes and a changed one is converted with toBytes.
        if (sourceBytes != null && ImageTypeDetector.detectFormatCode(sourceBytes) == 4 && !effectsApplied) {
            MemoryStream memoryStream = new MemoryStream();
            try {
                ImageCodecInfo imageCodecInfo = ContextFactory.create(Encoder.getEncoder());
                ParameterList parameterList = new ParameterList();
                parameterList.getValues()[0] = new ParameterValue(EncoderParam.QUALITY, 100L);
                result.saveToStream(memoryStream, imageCodecInfo, parameterList);
                encodedBytes = memoryStream.toArray();
                result = ImageFormatUtils.loadImage(encodedBytes);
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
            needsReencode = true;
        } else if (!effectsApplied && !needsRerender) {
            encodedBytes = entry.getBytes();
        } else {
            encodedBytes = ImageFormatUtils.toBytes(result);
        }
        // The old decoded image is disposed and a new entry built only when pixels or bytes
        // changed. With options present, that entry is cached under a key made from the new bytes,
        // and the caller gets this key through inOutKey.
        if (effectsApplied || needsRerender || needsReencode) {
            if (entry.getImage() != null) {
                entry.getImage().dispose();
            }
            CacheEntry res = new CacheEntry(result, encodedBytes);
            if (options != null) {
                inOutKey[0] = CacheKey.fromBytes(encodedBytes);
                options.getCache().put(inOutKey[0], res);
            }
            entry = res;
        }
        return entry;
    }

    /**
     * True when the list is null or empty, or holds only no-op effects: opacity at 100, or
     * brightness-contrast with both values at 0. Any other effect, including an unrecognised type,
     * makes the list non-trivial. For example, [opacity 100, brightness-contrast 0/0] is trivial,
     * but adding opacity 50 leaves 2 of 3 counted and returns false.
     */
    static boolean isTrivial(EffectList effectList) {
        if (effectList == null || effectList.size() == 0) {
            return true;
        }
        int count = 0;
        Iterator iterator = effectList.iterator();
        try {
            while (iterator.hasNext()) {
                Effect effect = (Effect) iterator.next();
                if (TypeConverter.isInstanceOf(effect, OpacityEffect.class)) {
                    if (TypeConverter.castTo(effect, OpacityEffect.class).getOpacity() == 100.0F)
                        count++;
                    continue;
                }
                if (TypeConverter.isInstanceOf(effect, BrightnessContrastEffect.class)) {
                    BrightnessContrastEffect effect2 = TypeConverter.castTo(effect, BrightnessContrastEffect.class);
                    if (effect2.getBrightness() == 0.0F && effect2.getContrast() == 0.0F)
                        count++;
                }
            }
        } finally {
            // A Disposable iterator is released whether or not the loop finishes; each loop below
            // follows the same pattern.
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return (effectList.size() - count <= 0);
    }

    /**
     * Takes the key and image reference from another CachedImage and fills a new list with the
     * same effect objects, so the two instances share effects but not lists. The cast fails if
     * snap is not a CachedImage.
     */
    final void copyFrom(Snapshot snap) {
        CachedImage other = (CachedImage) snap;
        this.key = other.getKey();
        this.image = (PresentationImage) other.getImage();
        this.effects = new EffectList();
        Iterator iterator = other.getEffects().iterator();
        try {
            while (iterator.hasNext()) {
                Effect effect = (Effect) iterator.next();
                this.effects.add(effect);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    @Override
    void load(Snapshot snapshot, LoadContext loadContext) {
        // readFrom then overwrites key, image and effects from the context and also sets
        // presentation, which copyFrom leaves alone.
        copyFrom(snapshot);
        readFrom(loadContext);
    }

    /**
     * Presentation, key and image come straight from the context, and the effect definitions are
     * added in the order given.
     */
    final void readFrom(LoadContext context) {
        this.presentation = (Presentation2) context.getPresentationView();
        this.key = context.getKey();
        this.image = (PresentationImage) context.getImage();
        this.effects = new EffectList();

        Iterator iterator = context.getEffectDefinitions().iterator();
        try {
            while (iterator.hasNext()) {
                EffectDefinition effectDefinition = (EffectDefinition) iterator.next();
                this.effects.add(effectDefinition);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    @Override
    void apply(Calendar2 source, RenderState model) {
        // Only effects that are EffectApplier act on the model, and they act in list order; all
        // other effects are skipped.
        Iterator iterator = this.effects.iterator();
        try {
            while (iterator.hasNext()) {
                Effect effect = (Effect) iterator.next();
                if (TypeConverter.isInstanceOf(effect, EffectApplier.class))
                    ((EffectApplier) effect).apply(source, model);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    @Override
    boolean sameAs(CachedImage other) {
        // Two null images pass the image check, but a null image here against a non-null one
        // fails. Effects are compared with EffectList.sameAs and keys with StringHelper.equals.
        if (other == null)
            return false;
        if (this.image == null && other.getImage() != null)
            return false;
        if (this.image != null && !this.image.equals(other.getImage()))
            return false;
        if (!this.effects.sameAs(other.effects))
            return false;
        if (!StringHelper.equals(this.key, other.key))
            return false;
        return true;
    }
}
