/*
 * Recognises a gradient-fill block by its header and decodes its descriptor into a photoshop
 * GradientSettings. After the 8-byte header come a 4-byte length and a 4-byte descriptor version,
 * which must be 16. readDescriptors then walks a counted list of keyed items and maps each known
 * key onto a setter. Unrecognised items are kept as extra items. Once decoding is done,
 * createResource seeks to the end of the block, so the stream is left on the block boundary
 * whatever the descriptor consumed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.OpacityStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.EffectRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.OffsetSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.GradientSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;

public class GdFlResourceReader implements ImageOpener {
    /**
     * Order matters: each key's position in this table is the case number used in the switch in
     * readDescriptors, so reordering or inserting keys changes which setter receives which item.
     * Keys are 4 characters wide, which is why the scale key carries a trailing space.
     */
    public static final KeywordTable descriptorKeys = new KeywordTable("Rvrs", "Dthr", "Algn", "Ofst", "Angl", "Type", "Scl ", "Grad");

    @Override
    public final boolean isMatch(DataStream stream, int contentId) {
        boolean result = false;
        byte[] header = new byte[8];
        // A header shorter than 8 bytes never matches.
        if (stream.read(header) == 8) {
            int signature = BigEndianConverter.readInt32(header, 0);
            int version = BigEndianConverter.readInt32(header, 4);
            result = signature == 0x3842494D && 1197753964 == version;
        }

        return result;
    }

    @Override
    public final ResourceBlock createResource(DataStream stream, int contentId) {
        stream.seek(8, 0); // skip the 8-byte header
        // Both the block length and the descriptor version are read in one 8-byte chunk at offsets
        // 8 to 15.
        byte[] sizeArr = StreamStringHelper.readBytes(stream, 8);

        int size = BigEndianConverter.readInt32(sizeArr, 0);
        int version;
        // Any version other than 16 aborts before any descriptor data is read.
        if ((version = BigEndianConverter.readInt32(sizeArr, 4)) != 16) {
            throw new ImageFormatException("Wrong descriptor version specified for GdFlResource");
        }

        GradientSettings gradientSettings = new GradientSettings();
        readDescriptors(stream, gradientSettings);

        // move to the end of the block
        stream.seek(8 + 4L + size, 0);
        return gradientSettings;
    }


    /**
     * Fills gradientSettings in place from the descriptor at the current stream position. The
     * leading name string and class information are read only to advance the stream; their values
     * are discarded.
     */
    private static void readDescriptors(DataStream stream, GradientSettings gradientSettings) {
        // Unicode string
        StreamStringHelper.readLengthPrefixedUtf16(stream);
        // Class information
        StreamStringHelper.readLengthPrefixedBytes(stream);

        byte[] itemsArr = StreamStringHelper.readBytes(stream, 4);
        // Each of the itemCount entries begins with a key read from the stream. A count of zero
        // leaves every setting at its default.
        int itemCount = BigEndianConverter.readInt32(itemsArr, 0);

        for (int i = 0; i < itemCount; i++) {
            // DescriptorFactory picks the item type from the key. Every case below casts to the
            // type it expects, so an item of another type under a known key raises a
            // ClassCastException.
            DescriptorItem item = DescriptorFactory.create(stream.readKey());
            switch (descriptorKeys.indexOf(item.getKey().getName())) {
                case 0:
                    gradientSettings.setReverse(((BooleanBlock) item).getFlag());
                    break;

                case 1:
                    gradientSettings.setDither(((BooleanBlock) item).getFlag());
                    break;

                case 2:
                    gradientSettings.setAlign(((BooleanBlock) item).getFlag());
                    break;

                case 3:
                    // The offset object is converted into a transform through OffsetSettings.
                    gradientSettings.setTransform(OffsetSettings.fromShape((ObjectBlock) item));
                    break;

                case 4:
                    gradientSettings.setAngle(((IntDoubleBlock) item).getDoubleValue());
                    break;

                case 5:
                    // The enumerated type is converted into a gradient type through
                    // EffectRenderer.
                    gradientSettings.setGradientType(EffectRenderer.fromEnumDescriptor((EnumDescriptor) item));
                    break;

                case 6:
                    // The scale is stored as a double but applied as an int through
                    // ValueConverter.doubleToInt.
                    gradientSettings.setScale(ValueConverter.doubleToInt(((IntDoubleBlock) item).getDoubleValue()));
                    break;

                case 7: {
                    // The nested gradient object is decoded by the effects2 GradientSettings. Its
                    // stops are copied into fresh arrays. Because the arrays are passed to the
                    // setters before they are filled, gradientSettings ends up holding the filled
                    // arrays. The intensity value is passed to setGradientInterval.
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.GradientSettings gs = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.GradientSettings.fromShading((ObjectBlock) item);
                    ColorStop[] stops = new ColorStop[gs.getColorStops().size()];
                    gradientSettings.setColorStops(stops);
                    OpacityStop[] opacityStops = new OpacityStop[gs.getOpacityStops().size()];
                    gradientSettings.setOpacityStops(opacityStops);
                    for (int j = 0; j < stops.length; j++) {
                        ColorStop fstop = (ColorStop) gs.getColorStops().get_Item(j);
                        stops[j] = fstop;
                    }
                    for (int j = 0; j < opacityStops.length; j++) {
                        OpacityStop fopac = (OpacityStop) gs.getOpacityStops().get_Item(j);
                        opacityStops[j] = fopac;
                    }
                    gradientSettings.setGradientName(gs.getName());
                    gradientSettings.setGradientInterval(gs.getIntensity());
                    break;
                }
                default:
                    // Any key outside the table's eight entries is kept intact as an extra item
                    // instead of being dropped.
                    gradientSettings.addExtraItem(item);
                    break;
            }
        }
    }
}
