/*
 * Wraps an image stream dictionary and exposes its entries as typed values. Most getters return
 * null when their entry is absent. The color space, decode arrays, image-mask flag, matte and mask
 * filter are worked out lazily and cached in per-instance fields. Several values depend on each
 * other: the color space and bits per component check isImageMask first, and the default decode
 * array is built from both. renderImage and renderPreview render through DoOperator inside a
 * memory-policy enter/leave pair and retry on failures the policy calls retryable. DecodeMapper
 * precomputes a linear scale and offset per component from the decode array, so samples can be
 * mapped without reading the dictionary again.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xobjects;

import com.belvovio.metadata.internal.pdf.action2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspaces.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspaces.textQuoteTrie;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Image2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.painting.DoOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.resolving.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.streamdata.IntegerCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryPolicy;
import com.belvovio.metadata.internal.c.a.pd.internal.presenters.PresenterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.rasters.PdfImage;
import com.belvovio.metadata.internal.c.a.pd.internal.inlineimages.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.decoding.ImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.ThreadSafeReusables;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.mathQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Brushes;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineStreamRef;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfInteger;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public abstract class ImageXObject extends com.belvovio.metadata.internal.c.a.pd.internal.objects.spaceMode implements DxfHeaderKey {
    /**
     * Set at most once, by getMaskFilter; maskResolved records that this ran, so a null mask after
     * resolution means no usable mask and it is never recomputed.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.masks.LineLinker mask = null;
    /**
     * Together with imageMask, caches the first result of isImageMask so the ImageMask entry is
     * read only once.
     */
    private boolean imageMaskResolved = false;
    private boolean imageMask = false;
    private boolean maskResolved = false;
    private ColorSpace2 colorSpace;
    /**
     * Lazy caches: matte and decode are filled on first successful lookup, and bitsPerComponent
     * only holds a depth derived from JPX data, never the dictionary entry.
     */
    private PdfArray matte = null;
    private PdfArray decode;
    private PdfArray defaultDecode;
    private PdfNumber bitsPerComponent;

    ImageXObject(DictionaryEntry2 stream) {
        super(stream);

        // Runs after the super constructor, so a stream without Subtype, or whose type value is
        // not "Image", is rejected with ArgumentException2 before any getter can be used.
        if (hasEntry("Subtype") == false || "Image".equals(getTypeRef().getValue()) == false) {
            throw new ArgumentException2("Invalid type of XObject");
        }
    }

    /**
     * Builds from a context alone and does no Subtype check.
     */
    ImageXObject(EngineContext context) {
        super(context);
    }

    @Override
    public boolean isInlineStream() {
        // True only when the stream data's core object is an ItemDictionary and the color space
        // reports type 2; calling this resolves and caches the color space as a side effect.
        return ((IntegerCollection) getStreamObject().getStreamData()).getCoreObject() instanceof ItemDictionary
                && getColorSpace().getType() == 2;
    }

    @Override
    public BitmapImage2 getImageStream() {
        // Each call builds a new BitmapImage2 from the stream data bytes, so callers get separate
        // instances.
        BitmapImage2 result = new BitmapImage2(getStreamObject().getStreamData().getBytes());
        // the returned height is not used
        result.getHeight();

        return result;
    }

    @Override
    public PdfNumber getWidth() {
        return getEntry("Width").asNumber();
    }

    @Override
    public PdfNumber getHeight() {
        return getEntry("Height").asNumber();
    }

    @Override
    public ColorSpace2 getColorSpace() {
        // Resolved once and cached. An image mask always gets deviceColorSpace(1) and ignores any
        // ColorSpace entry; otherwise the entry is parsed by ColorSpaceFactory, or
        // deviceColorSpace(2) is used when it is missing.
        if (colorSpace == null) {
            if (isImageMask()) {
                colorSpace = ObjectResolver.deviceColorSpace(1);
            } else {
                if (hasEntry("ColorSpace")) {
                    // get data of color space
                    EngineObject item = getEntry("ColorSpace");
                    colorSpace = com.belvovio.metadata.internal.c.a.pd.internal.colorparsing.ColorSpaceFactory.createColorSpace(getContext(), item);
                } else {
                    colorSpace = ObjectResolver.deviceColorSpace(2);
                }
            }
        }

        return colorSpace;
    }

    @Override
    public PdfNumber getBitsPerComponent() {
        // Precedence: an explicit entry wins, then the image-mask default, then a depth measured
        // from JPX data; any other image without the entry yields null.
        EngineObject result = getEntry("BitsPerComponent");
        if (result != null) {
            return result.asNumber();
        } else if (isImageMask()) {
            return ObjectResolver.defaultBitsPerComponent(1);
        } else if (hasFilter("JPXDecode")) {
            if (bitsPerComponent == null) {
                // Decodes the JPX data only to read its pixel format, and caches the result so
                // this happens once. For example, 32 bits per pixel over 4 channels gives 8 bits
                // per component. The finally block disposes the image even if the division throws.
                PdfImage jpxImage = (PdfImage) Image2.load(getStreamData().getBytes().toInputStream());
                try {
                    int bits = jpxImage.getBitsPerPixel() / jpxImage.getRawDataFormat().getChannelsCount();
                    bitsPerComponent = new PdfInteger(bits);
                } finally {
                    if (jpxImage != null) {
                        jpxImage.dispose();
                    }
                }
            }

            return bitsPerComponent;
        }
        return null;
    }

    @Override
    public PdfName getRenderingIntent() {
        if (hasEntry("Intent")) {
            return getEntry("Intent").asName();
        }
        return null;
    }

    @Override
    public Disposable getImageMask() {
        if (hasEntry("ImageMask")) {
            return getEntry("ImageMask").asBoolean();
        }
        return null;
    }

    @Override
    public EngineObject getMask() {
        if (hasEntry("Mask")) {
            return getEntry("Mask");
        }

        return null;
    }

    /**
     * Each call builds a new mapper, whose constructor resolves the color space, bits per
     * component and decode array right away.
     */
    public DecodeMapper createDecodeMapper() {
        return new DecodeMapper(this);
    }

    @Override
    public PdfArray getDecode() {
        if (decode != null) {
            return decode;
        }
        // A Decode entry is used as given; otherwise a default is built from bits per component
        // and color space. When the color space is null, decode stays null and later calls try
        // again.
        if (hasEntry("Decode") != false) {
            decode = getEntry("Decode").asArray();
        } else {
            if (getColorSpace() != null) {
                decode = ObjectResolver.createDecodeFunction(this, getBitsPerComponent(), getColorSpace());
            }
        }

        return decode;
    }

    /**
     * Builds the same default as getDecode but never reads the Decode entry, so it gives the
     * unmodified default even when Decode overrides it; it is cached separately from decode.
     */
    public PdfArray getDefaultDecode() {
        if (defaultDecode != null) {
            return defaultDecode;
        }
        if (getColorSpace() != null) {
            defaultDecode = ObjectResolver.createDecodeFunction(this, getBitsPerComponent(), getColorSpace());
        }
        return defaultDecode;
    }

    @Override
    public Disposable getInterpolate() {
        if (hasEntry("Interpolate")) {
            return getEntry("Interpolate").asBoolean();
        }

        return null;
    }


    @Override
    public PdfArray getAlternates() {
        if (hasEntry("Alternates")) {
            return getEntry("Alternates").asArray();
        }

        return null;
    }

    @Override
    public DictionaryEntry2 getSMask() {
        if (hasEntry("SMask")) {
            return getEntry("SMask").asStream();
        }

        return null;
    }

    @Override
    public PdfArray getMatte() {
        // Cached only once found, so a missing Matte is looked up again on each call; a reference
        // is resolved to its target array first.
        if (matte == null && hasEntry("Matte")) {
            EngineObject item = getEntry("Matte");
            if (item.isReference()) {
                matte = item.asReference().resolve().asArray();
            } else {
                matte = item.asArray();
            }
        }

        return matte;
    }

    @Override
    public PdfNumber getSMaskInData() {
        if (hasEntry("SMaskInData")) {
            return getEntry("SMaskInData").asNumber();
        }

        return null;
    }

    @Override
    public PdfName getName() {
        if (hasEntry("Name")) {
            return getEntry("Name").asName();
        }

        return null;
    }

    @Override
    public PdfNumber getStructParent() {
        if (hasEntry("StructParent")) {
            return getEntry("StructParent").asNumber();
        }

        return null;
    }

    @Override
    public EngineStreamRef getID() {
        if (hasEntry("ID")) {
            return getEntry("ID").asStreamRef();
        }
        return null;
    }

    @Override
    public PdfDictionary getOPI() {
        if (hasEntry("OPI")) {
            return getEntry("OPI").asDictionary();
        }
        return null;
    }

    @Override
    public PdfDictionary getOC() {
        if (hasEntry("OC")) {
            return getEntry("OC").asDictionary();
        }
        return null;
    }

    @Override
    public boolean isImageMask() {
        if (imageMaskResolved == false) {
            // getImageMask returns null when the entry is missing, so an absent ImageMask counts
            // as false.
            imageMask = getImageMask() != null && getImageMask().getValue();
            imageMaskResolved = true;
        }

        return imageMask;
    }

    public final int getComponentCount() {
        // Resolves the color space through getColorSpace. SMaskInData 1
        // or 2 means the JPX data carries an extra alpha channel, so DeviceRGB counts 4 components
        // instead of 3.
        if (hasFilter("JPXDecode") && getSMaskInData() != null && (getSMaskInData().getDoubleValue() == 1 || getSMaskInData().getDoubleValue() == 2)) {
            return getColorSpace().getComponentCount() + 1;
        } else {
            return getColorSpace().getComponentCount();
        }
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.masks.LineLinker getMaskFilter() {
        // SMask takes precedence over Mask. Only the first call does any work, and later calls
        // return the cached mask even when it is null.
        if (maskResolved == false) {
            DxfHeaderKey maskImage;
            EngineObject smaskObject;

            if (getSMask() != null) {
                smaskObject = getSMask();
                // The reference is resolved before the stream check; a non-stream SMask leaves
                // maskImage null, and that null is passed into the commands mask.
                if (getSMask().isReference()) {
                    smaskObject = getSMask().asReference().resolve();
                }
                maskImage = null;
                if (smaskObject.isStream()) {
                    maskImage = ObjectResolver.resolveImage(smaskObject.asStream());
                }
                mask = new com.belvovio.metadata.internal.c.a.pd.internal.masks.commands(maskImage);

            } else if (getMask() != null) {
                smaskObject = getMask();
                if (getMask().isReference()) {
                    smaskObject = getMask().asReference().resolve();
                }

                if (smaskObject.isStream()) {
                    maskImage = ObjectResolver.resolveImage(smaskObject.asStream());
                    // A mask image without BitsPerComponent is treated as 1 bit and becomes a
                    // StencilMask; any other depth uses the commands mask.
                    int bitsPerComponent = 1;

                    if (maskImage.getBitsPerComponent() != null) {
                        bitsPerComponent = maskImage.getBitsPerComponent().getIntValue();
                    }
                    if (bitsPerComponent == 1) {
                        mask = new com.belvovio.metadata.internal.c.a.pd.internal.masks.StencilMask(maskImage);
                    } else {
                        mask = new com.belvovio.metadata.internal.c.a.pd.internal.masks.commands(maskImage);
                    }
                } else if (smaskObject.isArray()) {
                    // Only PdfNumber items are collected, truncated to int by getIntValue; other
                    // items are skipped, which lowers the count checked below.
                    GenericList<Integer> ranges = new GenericList<Integer>();
                    for (EngineObject item : smaskObject.asArray()) {
                        if (item instanceof PdfNumber) {
                            ranges.addItem(item.asNumber().getIntValue());
                        }
                    }

                    // Needs exactly two values per component. For example, a 3-component color
                    // space needs 6 numbers; any other count leaves mask null, and that result is
                    // kept because maskResolved is still set.
                    if (getColorSpace() != null && ranges.size() == getColorSpace().getComponentCount() * 2) {
                        int[] rangeList = new int[ranges.size()];
                        for (int i = 0; i < ranges.size(); i++) {
                            rangeList[i] = ranges.get_Item(i);
                        }
                        mask = new com.belvovio.metadata.internal.c.a.pd.internal.masks.ColorKeyMask(rangeList);
                    }
                }
            }

            // Set on every path, including when no mask was built, so failed resolution is not
            // repeated.
            maskResolved = true;
        }

        return mask;
    }

    /**
     * Gets the filter entry.
     */
    @Override
    public final EngineObject getFilter() {
        // Returns null when there is no dictionary or no Filter entry, which hasFilter treats as
        // unfiltered.
        PdfDictionary streamDictionary = getDictionary();
        return streamDictionary != null ? streamDictionary.get("Filter") : null;
    }

    @Override
    public BitmapImage2 renderImage(RenderContext2 renderContext, int resolution, boolean flag) {
        BitmapImage2 result = null;
        // enter is paired with leave in the finally block, so the policy is released whether
        // rendering returns, gives up or throws.
        MemoryPolicy memoryPolicy = MemoryPolicy.of(getContext());
        memoryPolicy.enter();
        try {
            // retried while the memory policy asks for it: 1 rethrows, 2 stops
            int action;
            do {
                // Reset on each attempt, so a pass that does not throw exits the loop. Only
                // retryable RuntimeExceptions reach nextAction; 1 rethrows, 2 ends the loop with
                // result still null, and any other value runs the render again.
                action = 2;
                try {
                    ImageInfo imageInfo = new ImageInfo();
                    // One-element array used as an out parameter: renderImageAtResolution stores
                    // the scale it chose, and the presenter then applies it.
                    double[] imageScale = new double[1];
                    BitmapImage2 bmp = DoOperator.renderImageAtResolution(0, getContext(), imageInfo, new ThreadSafeReusables((byte) 0, (byte) 0, (byte) 0), 1f, this, resolution, flag, false, false, false, imageScale, null);
                    // The presenter is cast to mathQuoteMap and only its bitmap is kept.
                    result = ((mathQuoteMap) PresenterFactory.createPresenterRendererDefaultScaled(0, bmp, false, imageScale[0])).getBitmap();
                } catch (RuntimeException ex) {
                    if (!MemoryPolicy.isRetryable(ex))
                        throw ex;
                    action = memoryPolicy.nextAction();
                    if (action == 1)
                        throw ex;
                }
            } while (action != 2);
        } finally {
            memoryPolicy.leave();
        }
        return result;
    }

    @Override
    public BitmapImage2 renderPreview(RenderContext2 renderContext, int resolution) {
        BitmapImage2 bitmapImage2 = null;
        MemoryPolicy memoryPolicy = MemoryPolicy.of(getContext());
        memoryPolicy.enter();
        try {
            // retried while the memory policy asks for it: 1 rethrows, 2 stops
            int action;
            do {
                action = 2;
                try {
                    double[] imageScale = new double[1];
                    // Always passes true where renderImage forwards the caller's flag, and also
                    // ignores renderContext.
                    BitmapImage2 bmp = DoOperator.renderImageAtResolution(0, getContext(), new ImageInfo(), new ThreadSafeReusables((byte) 0, (byte) 0, (byte) 0), 1f, this, resolution, true, false, false, false, imageScale, null);
                    mathQuoteMap renderer = (mathQuoteMap) PresenterFactory.createPresenterRenderer(0, bmp, new textQuoteTrie(), true);
                    renderer.setScale(imageScale[0]);

                    float maxWidth = renderer.getBitmap().getWidth();
                    float maxHeight = renderer.getBitmap().getHeight();

                    // The preview gets the rendered bitmap's size, with each float dimension
                    // converted by ValueConverter.toIntClamped.
                    BitmapImage2 preview = MemoryPolicy.createBitmap(ValueConverter.toIntClamped(maxWidth, 13), ValueConverter.toIntClamped(maxHeight, 13), 139273);
                    GraphicsContext g = GraphicsContext.create(preview);

                    // The background is filled over the full area before drawing, so transparent
                    // parts of the rendered bitmap show the fill brush.
                    g.fillRectFloat(Brushes.getFillBrush(), 0.0f, 0.0f, maxWidth, maxHeight);
                    g.setSmoothingMode(2);
                    g.setInterpolationMode(3);

                    // The rendered bitmap is drawn stretched to the preview's integer pixel size,
                    // using the smoothing and interpolation modes just set.
                    g.fillRect(renderer.getBitmap(), 0, 0, preview.getWidth(), preview.getHeight());
                    bitmapImage2 = preview;
                } catch (RuntimeException ex) {
                    if (!MemoryPolicy.isRetryable(ex))
                        throw ex;

                    action = memoryPolicy.nextAction();
                    if (action == 1)
                        throw ex;
                }
            } while (action != 2);
        } finally {
            memoryPolicy.leave();
        }
        return bitmapImage2;
    }

    @Override
    public final boolean hasFilter(String filterName) {
        // Filter may be a single name or an array of names. Names are compared ordinally, so case
        // matters; non-name array items are skipped, and any other Filter type gives false.
        EngineObject filter = getFilter();
        if (filter == null) {
            return false;
        }
        if (filter.isName()) {
            return StringHelper.isEqualOrdinal(filter.asName().getValue(), filterName);
        }
        if (filter.isArray()) {
            for (EngineObject item : filter.asArray()) {
                if (item.isName() && StringHelper.isEqualOrdinal(item.asName().getValue(), filterName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps raw integer samples linearly into each component's decode range. All values are fixed
     * when the mapper is constructed and are not refreshed if the image changes later.
     */
    public static class DecodeMapper {
        private ImageXObject image;
        /**
         * minSample and maxSample are package-visible and always 0 and 2^bits - 1 after
         * initialization.
         */
        double maxSample;
        double minSample;
        private double sampleRange;

        private double[] decodeValues;
        private double[] scales;
        private double[] offsets;

        /**
         * Double-checked guard: lockAtA is volatile, so a reader that sees true outside the lock
         * also sees the arrays written before it was set.
         */
        private final Object lockA = new Object();
        private volatile boolean lockAtA = false;

        private int componentCount;
        private int bitsPerComponent;

        private boolean identityDecode;

        public DecodeMapper(ImageXObject image) {
            // initialize parameters
            this.image = image;
            this.initialize();

            // Reflects only whether the Decode entry is absent; scales and offsets are still
            // computed from the default decode array in that case.
            if (image.hasEntry("Decode") == false) {
                identityDecode = true;
            }
        }

        public final boolean isIdentityDecode() {
            return identityDecode;
        }

        public double mapSample(double encodedSample, int colorComponent) {
            // Worked example: 8 bits gives maxSample 255, and Decode [1 0] gives offset 1 and
            // scale -1/255, so sample 0 maps to 1.0 and sample 255 maps to 0.0.
            return offsets[colorComponent] + encodedSample * scales[colorComponent];
        }

        // skip initialization in case when already initialized
        private void initialize() {
            if (lockAtA == false) {
                synchronized (lockA) {
                    if (lockAtA == false) {
                        componentCount = image.getColorSpace().getComponentCount();
                        bitsPerComponent = image.getBitsPerComponent().getIntValue();

                        // 2^bits sample levels; for example, 4 bits gives 16 levels and maxSample
                        // 15.
                        sampleRange = Math.pow(2, bitsPerComponent);
                        minSample = 0;
                        maxSample = sampleRange - 1;

                        if (image.getDecode() != null) {
                            // The arrays are allocated only when a decode array exists, and only
                            // its first 2 × componentCount entries are read; any further entries
                            // are ignored.
                            this.decodeValues = new double[componentCount * 2];
                            this.scales = new double[componentCount];
                            this.offsets = new double[componentCount];

                            for (int i = 0; i < componentCount; i++) {
                                decodeValues[2 * i] = image.getDecode().getItem(2 * i).asNumber().toDouble();
                                decodeValues[2 * i + 1] = image.getDecode().getItem(2 * i + 1).asNumber().toDouble();

                                double Dmin = decodeValues[2 * i];
                                double Dmax = decodeValues[2 * i + 1];

                                offsets[i] = Dmin;
                                scales[i] = (Dmax - Dmin) / (maxSample - minSample);
                            }
                        }

                        // Set last, still inside the lock, so no other thread skips initialization
                        // before all fields are written.
                        lockAtA = true;
                    }
                }
            }
        }
    }
}
