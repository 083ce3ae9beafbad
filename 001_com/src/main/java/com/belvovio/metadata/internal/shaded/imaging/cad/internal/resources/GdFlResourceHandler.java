/*
 * Recognises a gradient fill descriptor block by two fixed 32-bit values, checks its version and
 * maps the descriptor's items onto typed GdFlResource properties. read validates the header and
 * hands the stream to readFields. readFields reads each tagged item and uses the position of the
 * item's key in KEYWORDS to choose a setter. After parsing, read seeks to the block end computed
 * from the length field, so the caller resumes after the block however many bytes the items took.
 */
package com.belvovio.metadata.internal.shaded.imaging.cad.internal.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.shaded.imaging.cad.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.ContourFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.GradientFill2;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.gradient.OffsetFactory;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.psd.GdFlResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.TaggedBlockReader;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.stops.ColorStop;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.stops.Configurable;
import com.belvovio.metadata.internal.serialization.records.BoolResource;
import com.belvovio.metadata.internal.serialization.records.CompositeItem;
import com.belvovio.metadata.internal.serialization.records.DescriptorEntry;
import com.belvovio.metadata.internal.serialization.records.DoubleValueRecord;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public class GdFlResourceHandler implements ResourceHandler {
    /**
     * Order matters here: each key's index is the case number in the readFields switch, so
     * inserting or reordering entries changes which setter an item reaches.
     */
    private static final KeywordTable KEYWORDS =
            new KeywordTable(
                    "Rvrs"
                    , "Dthr"
                    , "Algn"
                    , "Ofst"
                    , "Angl"
                    , "Type"
                    , "Scl "
                    , "Grad");

    @Override
    public final boolean canRead(StreamContainer container, int resourceId) {
        boolean canRead = false;
        byte[] buffer = new byte[8];
        if (container.read(buffer) == 8) {
            int sig = ByteConverter.readInt32(buffer, 0);
            int id = ByteConverter.readInt32(buffer, 4);
            canRead = (sig == 943868237) && (1197753964 == id);
        }
        return canRead;
    }

    @Override
    public final ImageResource read(StreamContainer container, int resourceId) {
        container.seek(8, 0);
        byte[] buffer = PsdIoHelper.readBytes(container, 8);
        int nameLength = ByteConverter.readInt32(buffer, 0);
        // The version is the first four bytes counted by the length, so the descriptor fields
        // start at offset 16.
        int version = ByteConverter.readInt32(buffer, 4);
        if (version != 16) {
            throw new PsdImageException("Wrong descriptor version specified for GdFlResource");
        }

        GdFlResource resource = new GdFlResource();
        readFields(container, resource);
        // This is the absolute block end: 8 header bytes, 4 length bytes, then the counted body. A
        // length of 200 ends at 212.
        container.seek(8 + 4 + nameLength, 0);
        return resource;
    }

    private static void readFields(StreamContainer container, GdFlResource resource) {
        // The descriptor name and class id are read only to move the stream forward; their values
        // are discarded.
        PsdIoHelper.readUtf16BlockSwapped(container);
        new ResourceName(PsdIoHelper.readLengthPrefixedBlock(container));
        int count = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        for (int i = 0; i < count; i++) {
            // Each item is read through a limiter created at the current position, and then
            // matched by its key.
            DescriptorItem item = TaggedBlockReader.read(container.createLimiter());
            // Any index outside 0 to 7 reaches the default case, which stores the item unchanged.
            // Each named case casts to the type its key is expected to carry, so a key holding a
            // different record type throws ClassCastException.
            switch (KEYWORDS.indexOf(item.getName().getValue())) {
                case 0: {
                    resource.setReverse(((BoolResource) item).getValue());

                    break;
                }
                case 1: {
                    resource.setDither(((BoolResource) item).getValue());

                    break;
                }
                case 2: {
                    resource.setAlign(((BoolResource) item).getValue());

                    break;
                }
                case 3: {
                    resource.setOffset(OffsetFactory.fromComposite((CompositeItem) item));
                    break;
                }
                case 4: {
                    resource.setAngle(((DoubleValueRecord) item).getValue());
                    break;
                }
                case 5: {
                    resource.setType(ContourFactory.fromEntry((DescriptorEntry) item));

                    break;
                }
                case 6: {
                    // The scale arrives as a double and is narrowed to an int through
                    // TypeConverter before it is stored.
                    int scale = TypeConverter.toInt32(((DoubleValueRecord) item).getValue());
                    resource.setScale(scale);

                    break;
                }
                case 7: {
                    // The gradient descriptor supplies separate color and transparency stop lists,
                    // plus the name and interpolation copied below.
                    GradientFill2 fill = GradientFill2.fromDescriptor((CompositeItem) item);
                    // The arrays are sized from the stop counts, so an empty stop list gives an
                    // empty array and not null.
                    ColorStop[] colors = new ColorStop[fill.getColorStops().size()];
                    resource.setColors(colors);
                    Configurable[] transparencess = new Configurable[fill.getTransparencyStops().size()];
                    resource.setTransparencies(transparencess);
                    // Stops are copied one at a time by index with get_Item.
                    for (int i1 = 0; i1 < colors.length; i1++) {
                        colors[i1] = fill.getColorStops().get_Item(i1);
                    }

                    for (int i1 = 0; i1 < transparencess.length; i1++) {
                        transparencess[i1] = fill.getTransparencyStops().get_Item(i1);
                    }

                    resource.setName(fill.getName());
                    resource.setInterpolation(fill.getInterpolation());
                    break;
                }
                default: {
                    resource.add(item);
                    break;
                }
            }
        }
    }

}
