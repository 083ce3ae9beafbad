/*
 * Chooses and prepares a PixelConverter that turns pixels in one ColorModel2 into another. A
 * static block fills a map, and each key packs a source kind and a destination kind into one long.
 * Each entry holds a bucket of ConversionRule objects kept in registration order. convert first
 * tries two special cases: an indexed converter when quantizer mode 2 comes with an index table,
 * and a plain copy when isDirectCopy accepts the pair. Otherwise it asks findConverter, which
 * returns the converter of the first rule in the bucket whose matches test passes. The chosen
 * converter is initialized with the caller's arguments before it is returned, and a pair with no
 * matching rule raises NotSupportedException.
 */
package com.belvovio.metadata.internal.imaging.internal.ttf;

import java.util.Iterator;

import com.belvovio.metadata.internal.imaging.engine.core.internal.collections.IntKeyMap;
import com.belvovio.metadata.internal.imaging.engine.core.internal.collections.PointList;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.ColorKey;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.IndexTable;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.Palette;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.PaletteLookup;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.array.StringUtils;

/**
 * A static registry that maps source/destination pixel formats to the correct
 * {@link PixelConverter} implementation.
 * <p>
 *
 * Obtain a converter via {@link #convert}.
 *
 */
public class PixelConverterRegistry
{
	
    /**
     * Base for the entries kept in each bucket: a rule decides from the two formats whether it
     * applies, and produces the converter it stands for. The bucket key already fixes both kinds,
     * so rules only test finer details.
     */
    private abstract static class ConversionRule
    {
        /**
         * Called by findConverter only for format pairs whose source and destination kinds equal
         * the bucket's key; subclasses are free to ignore the source.
         */
        public abstract boolean matches(com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 source, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 destination);

        /**
         * Called only after matches returned true for the same lookup.
         */
        public abstract PixelConverter create();
    }
    
    /**
     * Rule built by registerByKind: it accepts any destination of the given kind, whatever its bit
     * count or the source's.
     */
    private static class KindRule<T extends PixelConverter> extends ConversionRule
    {
        private Class<T> targetType;
        /**
         * Holds the destination kind, not a bit depth; registerByKind passes the same destination
         * kind that also selects the bucket.
         */
        private final int depth;

        public KindRule(Class<T> targetType, int depth)
		{
            this.targetType = targetType;
            this.depth = depth;
        }

        @Override
        public boolean matches(com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 source, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 destination)
		{
            // Inside its own bucket the destination kind already equals this value, so this test
            // passes for every pair looked up there, and any rule added after it to the same
            // bucket is never reached.
            return destination.getKind() == this.depth;
        }

        @Override
        public PixelConverter create()
		{
            // Only the class is stored; the converter object comes from
            // ObjectConverter.defaultValueOf each time a lookup selects this rule.
            return ObjectConverter.defaultValueOf(this.targetType);                        
        }
    }
       
    /**
     * Rule built by registerByBits: the bucket fixes both kinds, and this rule adds only a
     * destination bit count, so the source's bit count plays no part.
     */
    private static class BitsRule<T extends PixelConverter> extends ConversionRule
    {
        private Class<T> targetType;
        private final int bits;

        public BitsRule(Class<T> targetType, int bits)
        {
            this.targetType = targetType;
            this.bits = bits;
        }

        @Override
        public boolean matches(com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 source, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 destination)
        {
            // Example: the rule from registerByBits(CmykToRgb24Converter, 4, 1, 24) accepts a
            // kind-4 source going to a kind-1 destination only when that destination has 24 bits.
            return destination.getBitsCount() == this.bits;
        }

        @Override
        public PixelConverter create()
        {
            return ObjectConverter.defaultValueOf(this.targetType);                        
        }
    }
    
    /**
     * Rule built by registerByFormat: it matches a destination whose kind and bit count both equal
     * those of the stored format, for any source that reaches its bucket.
     */
    private static class FormatRule<T extends PixelConverter> extends ConversionRule
    {
        private Class<T> targetType;
        private final com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 format;

        public FormatRule(Class<T> targetType, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 format) 
        {
            this.targetType = targetType;
            this.format = format;
        }
        
        @Override
        public boolean matches(com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 source, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 destination)
        {
            // Kind and bit count are compared instead of the format objects, so any destination
            // sharing both values counts as this format.
            return destination.getKind() ==  this.format.getKind() && destination.getBitsCount() == this.format.getBitsCount();
        }

        @Override
        public PixelConverter create()
        {
            return ObjectConverter.defaultValueOf(this.targetType);
        }        
    }
    
    /**
     * Rule built by registerByFormatAndIndex: like FormatRule, but it also requires one exact
     * source bit count.
     */
    private static class FormatIndexRule<T extends PixelConverter> extends ConversionRule
    {
        private Class<T> targetType;
		private final com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 format;
        /**
         * The source bit count this rule is limited to, as passed in sourceBits by
         * registerByFormatAndIndex.
         */
        private final int index;

        public FormatIndexRule(Class<T> targetType, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 format, int index)
        {
            this.targetType = targetType;
            this.format = format;
            this.index = index;
        }

        @Override
        public boolean matches(com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 source, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 destination)
        {
            // Example: the rule from registerByFormatAndIndex(Gray16ToRgb24Converter, 0, 16,
            // rgb24()) accepts only a 16-bit kind-0 source going to a destination with rgb24's
            // kind and bit count. An 8-bit gray source skips it and is caught by the
            // GrayToColorConverter entry registered for 8 bits.
            return destination.getKind() == this.format.getKind() && destination.getBitsCount() == this.format.getBitsCount() && (this.index == source.getBitsCount());
        }

        @Override
        public PixelConverter create()
        {
            return ObjectConverter.defaultValueOf(this.targetType);	                            
        }
    }
    

    /**
     * Maps a key of (source kind << 32) | destination kind to that pair's rules in registration
     * order. It is written only during static initialization, through bucketFor, and read by
     * findConverter.
     */
    private static final IntKeyMap<Long, PointList<ConversionRule>> converterIndex;

	/**
	 * Runs once at class initialization. findConverter stops at the first matching rule in a
	 * bucket, so the order of these calls decides which converter wins when several accept the
	 * same formats. An entry that must take precedence has to be registered before the one it
	 * should shadow.
	 */
	static
    {
		
        // Must exist before the first register call, since every helper reaches the map through
        // bucketFor.
        converterIndex = new IntKeyMap<Long, PointList<ConversionRule>>();
        // Format-and-index rules toward bgr24(): a 12-bit kind-0 source, then 36-bit sources of
        // kind 3 and kind 2.
        registerByFormatAndIndex(GrayToColorConverter.class, 0, 12, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr24());
        registerByFormatAndIndex(YCbCrToBgr24Converter.class, 3, 36, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr24());
        registerByFormatAndIndex(PlanarToChunkyFilter.class, 2, 36, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr24());
        // A kind rule: every kind-0 source going to a kind-4 destination gets GrayToCmykConverter,
        // whatever the bit counts.
        registerByKind(GrayToCmykConverter.class, 0, 4);
        // A format rule with no source bit count, so it accepts a kind-0 source of any width going
        // to a destination with grayscale()'s kind and bit count.
        registerByFormat(GrayToGrayscaleConverter.class, 0, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.grayscale());
        registerByFormatAndIndex(Gray8ToYCbCrConverter.class, 0, 8, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.ycbcr());
        registerByFormatAndIndex(GrayToColorConverter.class, 0, 8, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb24());
        registerByFormatAndIndex(GrayToColorConverter.class, 0, 8, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr24());
        registerByFormatAndIndex(Gray8ToRgb32Converter.class, 0, 8, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb32());
        registerByFormatAndIndex(Gray8ToBgr32Converter.class, 0, 8, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr32());
        registerByFormatAndIndex(Gray16ToYCbCrConverter.class, 0, 16, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.ycbcr());
        registerByFormatAndIndex(Gray16ToRgb24Converter.class, 0, 16, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb24());
        registerByFormatAndIndex(Gray16ToRgb32Converter.class, 0, 16, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb32());
        registerByFormatAndIndex(Gray16ToRgb48Converter.class, 0, 16, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb48());
        registerByFormatAndIndex(Gray16ToBgr32Converter.class, 0, 16, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr32());
        registerByFormatAndIndex(Gray16ToBgr24Converter.class, 0, 16, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr24());
        registerByFormatAndIndex(Gray16ToRgb64Converter.class, 0, 16, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb64());
        // The same converter as the 36-bit entry above, but this format rule accepts a kind-3
        // source of any bit count. A kind-3 source going to bgr24() therefore always gets
        // YCbCrToBgr24Converter; the earlier entry matches first only for 36 bits.
        registerByFormat(YCbCrToBgr24Converter.class, 3, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr24());
        registerByFormat(PaletteToRgbaConverter.class, 3, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr32());
        registerByFormat(YCbCrToRgb24Converter.class, 3, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb24());
        registerByFormat(YCbCrToRgb48Converter.class, 3, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb48());
        registerByFormat(YCbCrToRgb32Converter.class, 3, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb32());
        registerByFormat(YCbCrToCmykConverter.class, 3, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.cmyk());
        registerByFormat(YCbCrToRgb64Converter.class, 3, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb64());
        registerByFormat(YCbCrToGrayscaleConverter.class, 3, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.grayscale());
        // Adds an 8-bit destination rule for a kind-3 source to each destination kind 0 through 5.
        // These come after the kind-3 format rules above, so in a bucket that already holds a
        // format rule for the same destination, that format rule is tried first.
        registerByBits(YCbCrTo8BitConverter.class, 3, 2, 8);
        registerByBits(YCbCrTo8BitConverter.class, 3, 1, 8);
        registerByBits(YCbCrTo8BitConverter.class, 3, 4, 8);
        registerByBits(YCbCrTo8BitConverter.class, 3, 0, 8);
        registerByBits(YCbCrTo8BitConverter.class, 3, 3, 8);
        registerByBits(YCbCrTo8BitConverter.class, 3, 5, 8);
        // Kind-4 sources: bits rules tell apart 24-, 16- and 32-bit kind-1 destinations, 32- and
        // 24-bit kind-2 destinations, and 16- and 8-bit kind-0 destinations.
        registerByBits(CmykToRgb24Converter.class, 4, 1, 24);
        registerByBits(CmykToRgb16Converter.class, 4, 1, 16);
        registerByBits(CmykToRgbaConverter.class, 4, 1, 32);
        registerByBits(CmykToBgr32Converter.class, 4, 2, 32);
        registerByBits(CmykToRgbConverter.class, 4, 2, 24);
        registerByBits(CmykToGray16Converter.class, 4, 0, 16);
        registerByBits(CmykToGray8Converter.class, 4, 0, 8);
        // Kind rules: any kind-4 source to any kind-3 destination, and any kind-5 source to any
        // kind-4 destination.
        registerByKind(CmykToYCbCrConverter.class, 4, 3);
        registerByKind(CmykaToCmykConverter.class, 5, 4);
        registerByFormatAndIndex(Bgr24ToRgb48Converter.class, 2, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb48());
        registerByFormatAndIndex(Rgb16ToBgr24Converter.class, 1, 16, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr24());
        registerByFormatAndIndex(Bgr24ToRgb24Converter.class, 2, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb24());
        registerByFormatAndIndex(Bgr24ToRgb32Converter.class, 2, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb32());
        registerByFormatAndIndex(Bgr24ToBgr32Converter.class, 2, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr32());
        registerByFormatAndIndex(Bgr24ToCmykConverter.class, 2, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.cmyk());
        registerByFormatAndIndex(Bgr24ToRgb64Converter.class, 2, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb64());
        registerByFormatAndIndex(Bgr24ToGrayscaleConverter.class, 2, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.grayscale());
        registerByFormatAndIndex(Bgr24ToYCbCrConverter.class, 2, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.ycbcr());
        registerByFormatAndIndex(Bgr32ToIndexed8Converter.class, 2, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed8());
        registerByFormatAndIndex(Bgr32ToRgb48Converter.class, 2, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb48());
        registerByFormatAndIndex(ChannelSwap32To24Converter.class, 2, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb24());
        registerByFormatAndIndex(ChannelSwap32Converter.class, 2, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb32());
        registerByFormatAndIndex(Bgr32ToBgr24Converter.class, 2, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr24());
        registerByFormatAndIndex(Bgr32ToCmykConverter.class, 2, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.cmyk());
        registerByFormatAndIndex(Bgr32ToRgb64Converter.class, 2, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb64());
        registerByFormatAndIndex(Bgr32ToGrayscaleConverter.class, 2, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.grayscale());
        registerByFormatAndIndex(Bgr32ToYCbCrConverter.class, 2, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.ycbcr());
        // One converter class serves four indexed destinations; it is registered once per
        // destination because each rule compares bit counts exactly.
        registerByFormatAndIndex(Rgb16ToIndexedConverter.class, 1, 16, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed1());
        registerByFormatAndIndex(Rgb16ToIndexedConverter.class, 1, 16, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed2());
        registerByFormatAndIndex(Rgb16ToIndexedConverter.class, 1, 16, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed4());
        registerByFormatAndIndex(Rgb16ToIndexedConverter.class, 1, 16, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed8());
        registerByFormatAndIndex(Rgb16ToRgb24Converter.class, 1, 16, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb24());
        registerByFormatAndIndex(Rgb16ToRgb32Converter.class, 1, 16, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb32());
        registerByFormatAndIndex(Rgb16ToCmykConverter.class, 1, 16, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.cmyk());
        registerByFormatAndIndex(Rgb24ToIndexedConverter.class, 1, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed1());
        registerByFormatAndIndex(Rgb24ToIndexedConverter.class, 1, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed2());
        registerByFormatAndIndex(Rgb24ToIndexedConverter.class, 1, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed4());
        registerByFormatAndIndex(Rgb24ToIndexedConverter.class, 1, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed8());
        registerByFormatAndIndex(Rgb24ToRgb48Converter.class, 1, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb48());
        registerByFormatAndIndex(Rgb24ToRgb32Converter.class, 1, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb32());
        registerByFormatAndIndex(ByteRasterWriter.class, 1, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.ycbcr());
        registerByFormatAndIndex(RgbToCmykConverter.class, 1, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.cmyk());
        registerByFormatAndIndex(Rgb24ToRgb64Converter.class, 1, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb64());
        registerByFormatAndIndex(Rgb24ToBgr24Converter.class, 1, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr24());
        registerByFormatAndIndex(Rgb24ToBgr32Converter.class, 1, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr32());
        registerByFormatAndIndex(BitPackingEncoder.class, 1, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed1());
        registerByFormatAndIndex(BitPackingEncoder.class, 1, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed2());
        registerByFormatAndIndex(BitPackingEncoder.class, 1, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed4());
        registerByFormatAndIndex(BitPackingEncoder.class, 1, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed8());
        registerByFormatAndIndex(Rgb32ToRgb48Converter.class, 1, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb48());
        registerByFormatAndIndex(Rgb32ToRgb24Converter.class, 1, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb24());
        registerByFormatAndIndex(Rgb32ToYCbCrConverter.class, 1, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.ycbcr());
        registerByFormatAndIndex(RgbToCmykConverter.class, 1, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.cmyk());
        registerByFormatAndIndex(Rgb32ToRgb64Converter.class, 1, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb64());
        registerByFormatAndIndex(ChannelSwap32To24Converter.class, 1, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr24());
        registerByFormatAndIndex(ChannelSwap32Converter.class, 1, 32, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr32());
        // These pair a kind-1 source with an indexed destination of the same bit count: 8 with
        // indexed8, 4 with indexed4, 2 with indexed2 and 1 with indexed1.
        registerByFormatAndIndex(IndexedRemapConverter.class, 1, 8, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed8());
        registerByFormatAndIndex(IndexedRemapConverter.class, 1, 4, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed4());
        registerByFormatAndIndex(IndexedRemapConverter.class, 1, 2, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed2());
        registerByFormatAndIndex(IndexedRemapConverter.class, 1, 1, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed1());
        // Source bit count above the destination's: 8 to 4, 2 or 1, then 4 to 2 or 1, then 2 to 1.
        registerByFormatAndIndex(IndexedNarrowingConverter.class, 1, 8, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed4());
        registerByFormatAndIndex(IndexedNarrowingConverter.class, 1, 8, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed2());
        registerByFormatAndIndex(IndexedNarrowingConverter.class, 1, 8, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed1());
        registerByFormatAndIndex(IndexedNarrowingConverter.class, 1, 4, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed2());
        registerByFormatAndIndex(IndexedNarrowingConverter.class, 1, 4, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed1());
        registerByFormatAndIndex(IndexedNarrowingConverter.class, 1, 2, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed1());
        // Source bit count below the destination's: 1 to 2, 4 or 8, then 2 to 4 or 8, then 4 to 8.
        registerByFormatAndIndex(IndexedConverter.class, 1, 1, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed2());
        registerByFormatAndIndex(IndexedConverter.class, 1, 1, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed4());
        registerByFormatAndIndex(IndexedConverter.class, 1, 1, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed8());
        registerByFormatAndIndex(IndexedConverter.class, 1, 2, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed4());
        registerByFormatAndIndex(IndexedConverter.class, 1, 2, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed8());
        registerByFormatAndIndex(IndexedConverter.class, 1, 4, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.indexed8());
        // Each converter from here on is registered once per source bit count 1, 2, 4 and 8, since
        // a format-and-index rule matches one exact source bit count.
        registerByFormatAndIndex(IndexedToGrayscaleConverter.class, 1, 1, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.grayscale());
        registerByFormatAndIndex(IndexedToGrayscaleConverter.class, 1, 2, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.grayscale());
        registerByFormatAndIndex(IndexedToGrayscaleConverter.class, 1, 4, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.grayscale());
        registerByFormatAndIndex(IndexedToGrayscaleConverter.class, 1, 8, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.grayscale());
        registerByFormatAndIndex(IndexedToRgb48Converter.class, 1, 1, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb48());
        registerByFormatAndIndex(IndexedToRgb48Converter.class, 1, 2, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb48());
        registerByFormatAndIndex(IndexedToRgb48Converter.class, 1, 4, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb48());
        registerByFormatAndIndex(IndexedToRgb48Converter.class, 1, 8, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb48());
        registerByFormatAndIndex(IndexedToRgb24Converter.class, 1, 1, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb24());
        registerByFormatAndIndex(IndexedToRgb24Converter.class, 1, 2, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb24());
        registerByFormatAndIndex(IndexedToRgb24Converter.class, 1, 4, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb24());
        registerByFormatAndIndex(IndexedToRgb24Converter.class, 1, 8, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb24());
        registerByFormatAndIndex(IndexedToBgr24Converter.class, 1, 1, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr24());
        registerByFormatAndIndex(IndexedToBgr24Converter.class, 1, 2, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr24());
        registerByFormatAndIndex(IndexedToBgr24Converter.class, 1, 4, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr24());
        registerByFormatAndIndex(IndexedToBgr24Converter.class, 1, 8, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr24());
        registerByFormatAndIndex(IndexedToRgb32Converter.class, 1, 1, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb32());
        registerByFormatAndIndex(IndexedToRgb32Converter.class, 1, 2, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb32());
        registerByFormatAndIndex(IndexedToRgb32Converter.class, 1, 4, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb32());
        registerByFormatAndIndex(IndexedToRgb32Converter.class, 1, 8, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb32());
        registerByFormatAndIndex(IndexedToBgr32Converter.class, 1, 1, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr32());
        registerByFormatAndIndex(IndexedToBgr32Converter.class, 1, 2, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr32());
        registerByFormatAndIndex(IndexedToBgr32Converter.class, 1, 4, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr32());
        registerByFormatAndIndex(IndexedToBgr32Converter.class, 1, 8, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.bgr32());
        registerByFormatAndIndex(PlanarToChunkyFilter.class, 2, 24, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2.rgb24());
    }

    /**
     * Picks a converter in a fixed order and initializes it. The order is: an indexed converter,
     * then a copy converter, then a registry lookup. It never returns null; when nothing fits it
     * throws NotSupportedException.
     */
    public static PixelConverter convert(int width, 
			int height, 
			int lineCount, 
			Palette sourcePalette, 
			com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 source, 
			IntRect sourceRect, 
			Palette destinationColorPalette, 
			com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 destination, 
			int transparentIndex, 
			int palleteQuantizerMode, 
			ColorKey transparentKey, 
			IndexTable indexTable, 
			int fallbackIndex, 
			Object options)
    {
        // bitsCount, the destination's bit count, also bounds fallbackIndex for kind-1 sources.
        // Outside quantizer mode 2, with a destination of 8 bits or fewer, fallbackIndex must be
        // below 2^bitsCount. For a 4-bit destination, 15 is accepted and 16 throws
        // ArgumentException.
        int sourceBitsCount = source.getBitsCount();
        int bitsCount = destination.getBitsCount();
        PixelConverter converter = null;
		// Quantizer mode 2 without an index table skips this branch, and isDirectCopy returns
		// false in mode 2, so such a request always goes to the registry lookup. isDirectCopy is
		// only evaluated once the kinds are equal, and in mode 1 it can throw
		// ArgumentNullException for a missing palette.
		if (palleteQuantizerMode == 2 && indexTable != null)
            converter = new PixelConverterIndexed();
		else if (source.getKind() == destination.getKind() && isDirectCopy(sourcePalette, destinationColorPalette, palleteQuantizerMode, sourceBitsCount, bitsCount))
            converter = new PixelConverterCopy();
		else if (source.getKind() == 1)
            if (destination.getKind() == 1 && isDirectCopy(sourcePalette, destinationColorPalette, palleteQuantizerMode, sourceBitsCount, bitsCount))
                converter = new PixelConverterCopy();
			else if (palleteQuantizerMode != 2 && bitsCount <= 8 && fallbackIndex >= ObjectConverter.toInt(MathUtil.pow(2.0, bitsCount), 14))
                throw new ArgumentException("fallbackIndex", StringUtils.concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ", destination, " format."}));

			// Reached with converter still null by any call that took neither the indexed nor the
			// copy path, including a kind-1 source that passed the fallback index check.
			if (converter == null)
                converter = findConverter(source, destination);

			// findConverter gives null when no bucket exists for the kind pair or when no rule in
			// it matches.
			if (converter == null)
                throw new NotSupportedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{source, destination}));

			// Every converter, whether a special case or one from the lookup, receives the same
			// arguments. The source rectangle is passed as the result of its copy() call instead
			// of the caller's object.
			converter.initialize(width, height, lineCount, sourcePalette, source, sourceRect.copy(), destinationColorPalette, destination, transparentIndex, palleteQuantizerMode, transparentKey, indexTable, fallbackIndex, options);
        return converter;
    }

    /**
     * Decides whether pixels can pass through unchanged. In quantizer mode 1 the palettes decide,
     * and a side of 8 bits or fewer must come with its palette. In other modes equal bit counts
     * suffice, except mode 2, which never copies. Example: 24-bit to 24-bit gives true in mode 0
     * and false in mode 2.
     */
    private static boolean isDirectCopy(Palette sourcePalette, Palette destinationColorPalette, int palleteQuantizerMode, int sourceBitsCount, int bitsCount)
    {
        boolean isDirectCopy;
		if (palleteQuantizerMode == 1)
        {
			// Checked before isIdenticalPalette, which reads the entries of both palettes whenever
			// the bit counts are equal and at most 8.
			if (sourceBitsCount <= 8 && sourcePalette == null)
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
			
			if (bitsCount <= 8 && destinationColorPalette == null)
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");

			isDirectCopy = isIdenticalPalette(sourcePalette, destinationColorPalette, sourceBitsCount, bitsCount);
        }
        else
        {
			isDirectCopy = sourceBitsCount == bitsCount && palleteQuantizerMode != 2;
        }
		return isDirectCopy;
    }

    /**
     * Equal bit counts are required. Above 8 bits that is all, while at 8 bits or fewer the
     * palettes must agree on every index the source can use. Reached only after isDirectCopy's
     * null checks, so both palettes exist whenever the entries are read.
     */
    private static boolean isIdenticalPalette(Palette sourcePalette, Palette destinationColorPalette, int sourceBitsCount, int bitsCount)
    {
        boolean isDirectCopy = sourceBitsCount == bitsCount;
		if (isDirectCopy && sourceBitsCount <= 8)
        {
			// Palettes judged equal by ObjectUtils.areEqual settle the case at once; otherwise the
			// entries are compared below.
			isDirectCopy = ObjectUtils.areEqual(sourcePalette, destinationColorPalette);
			if (!isDirectCopy)
            {
				isDirectCopy = true;
				int[] sourcePaletteEntries = sourcePalette.getEntries();
				int[] destinationPaletteEntries = destinationColorPalette.getEntries();
				// Each side can use at most 2^bits entries, and fewer if its palette is shorter.
				// For two 8-bit palettes holding 16 and 256 entries, the sizes become 16 and 256.
				int sourceMaxSize = ObjectConverter.toInt(MathUtil.pow(2.0, sourceBitsCount), 14);
				int destinationMaxSize = ObjectConverter.toInt(MathUtil.pow(2.0, bitsCount), 14);
				sourceMaxSize = MathUtil.min(sourcePaletteEntries.length, sourceMaxSize);
				destinationMaxSize = MathUtil.min(destinationPaletteEntries.length, destinationMaxSize);
				// A destination with fewer usable entries than the source cannot hold every source
				// index. With a 256-entry source and a 16-entry destination the result is false.
				isDirectCopy = destinationMaxSize >= sourceMaxSize;
				if (isDirectCopy)
                {
					// destinationMaxSize is at least sourceMaxSize here, so size equals
					// sourceMaxSize.
					int size = MathUtil.min(sourceMaxSize, destinationMaxSize);
					// Searches the destination palette for a color and returns its index, which
					// the loop compares with the source position.
					PaletteLookup pal = new PaletteLookup(destinationColorPalette);
					for (int i = 0; i < size; i++)
                    {
						// Each source color must be found at the same index in the destination. If
						// the color of source entry 1 is found at index 3, pixels would need
						// remapping, so the copy is refused at the first such entry.
						if (pal.findIndex(sourcePaletteEntries[i]) != i)
                            return false;

                    }

                }

            }

        }

        return isDirectCopy;
    }
	
    /**
     * Returns the rule list for a kind pair, creating and storing an empty one on first use, so
     * the register helpers can append without checking.
     */
    private static PointList<ConversionRule> bucketFor(int sourceKind, int destKind)
    {
		PointList<ConversionRule> result;
        // Source kind goes in the upper 32 bits and destination kind in the lower ones; kinds 1
        // and 2 give 0x100000002. findConverter builds its keys the same way, so the two must stay
        // in step.
        long matrixIndex = ((long) sourceKind << 32) | destKind;
		if (converterIndex.containsKey(matrixIndex))
        {
			result = converterIndex.get(matrixIndex);

        }
        else
        {
			result = new PointList<ConversionRule>();
            converterIndex.add(matrixIndex, result);
        }
        return result;
    }

    /**
     * Adds a rule that accepts every pair in the sourceKind/destinationKind bucket. The
     * destination kind is also the value the rule stores.
     */
    private static <T extends PixelConverter> void registerByKind(Class<T> converterType, int sourceKind, int destinationKind)
    {
		bucketFor(sourceKind, destinationKind).add(new KindRule(converterType, destinationKind));
    }

    /**
     * Adds a rule to the sourceKind/destinationKind bucket that checks only the destination bit
     * count.
     */
    private static <T extends PixelConverter> void registerByBits(Class<T> converterType, int sourceKind, int destinationKind, int destinationBits)
    {
		bucketFor(sourceKind, destinationKind).add(new BitsRule(converterType, destinationBits));
    }

    /**
     * The bucket's destination kind comes from destinationFormat, and sourceBits becomes the
     * rule's required source bit count.
     */
    private static <T extends PixelConverter> void registerByFormatAndIndex(Class<T> converterType, int sourceKind, int sourceBits, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 destinationFormat)
    {
		bucketFor(sourceKind, destinationFormat.getKind()).add(new FormatIndexRule(converterType, destinationFormat, sourceBits));
    }

    /**
     * Like registerByFormatAndIndex but without a source bit count, so the rule accepts any source
     * in its bucket.
     */
    private static <T extends PixelConverter> void registerByFormat(Class<T> converterType, int sourceKind, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 destinationFormat)
    {
		bucketFor(sourceKind, destinationFormat.getKind()).add(new FormatRule(converterType, destinationFormat));
    }

    /**
     * Finds the bucket for the two kinds and returns the converter of the first rule, in
     * registration order, whose matches accepts the formats. Returns null when the bucket is
     * absent or no rule matches.
     */
    private static PixelConverter findConverter(com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 sourceFormat, com.belvovio.metadata.internal.imaging.engine.core.internal.pixelformats.ColorModel2 destinationFormat)
    {
		PixelConverter result = null;
        // Must pack the kinds exactly as bucketFor does, or registered rules are never found.
        long matrixIndex = ((long) sourceFormat.getKind() << 32) | destinationFormat.getKind();
		if (converterIndex.containsKey(matrixIndex))
        {
			PointList<ConversionRule> potentialRules = converterIndex.get(matrixIndex);
            Iterator<ConversionRule> iterator = potentialRules.iterator();
			try {
					while (iterator.hasNext())
					{
						ConversionRule rule = iterator.next();
						if (rule.matches(sourceFormat, destinationFormat))
						{
							result = rule.create();                            
	
							break;

						}

					}

				}
			finally {
				// Runs in finally, so a CloseableIterator is closed after the break on a match,
				// after running out of rules, and when matches or create throws.
				if (ObjectConverter.isIteratorOf(iterator, CloseableIterator.class))
					((CloseableIterator) iterator).close();
				}
        }
		
        // A null result here becomes NotSupportedException in convert.
        return result;
    }
}
