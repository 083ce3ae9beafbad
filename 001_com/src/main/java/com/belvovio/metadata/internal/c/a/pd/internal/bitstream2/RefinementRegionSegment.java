/*
 * Decodes a refinement bitmap, whose pixels are predicted from neighbours already decoded in the
 * new bitmap and from a reference bitmap, and then read bit by bit from the arithmetic decoder.
 * readHeader must run first. It takes the template and the typical-prediction flag from the flags,
 * reads the two adaptive pixel offsets for template 0, and picks the reference bitmap. That
 * reference comes from the single referred region segment or, when there is none, from a crop of
 * the page bitmap. buildCodeList then passes these fields to the static decodeBitmap, which walks
 * the output row by row and pixel by pixel, using readContext to load reference bits for the
 * typical-prediction test.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bitstream2;

import com.belvovio.metadata.internal.c.a.pd.internal.bitstream2.BitMap.BitCursor;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;

/// <summary>
/// Represents a JBIG2 refinement region segment
/// </summary>
class RefinementRegionSegment extends RegionSegment
{
    /// <summary>
    /// For refinements the template can only be 0 or 1.
    /// </summary>
    private int grTemplate;


    /**
     * Typical prediction flag; when set, decodeBitmap decodes a toggle bit for each row and may
     * copy uniform reference areas without decoding them.
     */
    private boolean tpgrOn;


    /**
     * Adaptive pixel x offsets, filled only when grTemplate is 0; element 0 is applied to the
     * output bitmap and element 1 to the reference.
     */
    private byte[] atX;



    /**
     * Matching adaptive pixel y offsets, paired with atX by index.
     */
    private byte[] atY;


    /**
     * Bitmap the refinement is predicted from; it is set only by readHeader.
     */
    private BitMap referenceBitmap;
    private int flags2;

    /// <summary>
    /// Instantiates a new instance of the Refinement Region Segment class.
    /// </summary>
    /// <param name="header">The segment header.</param>
    RefinementRegionSegment(SegmentHeader header)
    {
        super(header);
    }

    /// <summary>
    /// Reads the segment header.
    /// </summary>
    @Override
    protected void readHeader()
    {
        super.readHeader();

        // read region flags - 1 byte

        flags2 = reader.readBits(1);

        // Bit 0 selects the template and bit 1 turns typical prediction on; for example, flags2 =
        // 2 gives template 0 with prediction on.
        grTemplate = flags2 & 1;
        tpgrOn = ((flags2 >> 1) & 1) != 0;

        // read optional fields - 4 bytes
        if ( grTemplate  == 0)
        {
            // The four bytes are interleaved pairs: bytes 0 and 1 become atX[0] and atY[0], and
            // bytes 2 and 3 become atX[1] and atY[1]. Only template 0 reads them, so with template
            // 1 atX and atY stay null, and decodeBitmap reads them only under template 0.
            byte[] bytes = reader.readBytes(4);

            atX = new byte[2];
            atY = new byte[2];

            int index = 0;

            for (int i = 0; i < 2; i++)
            {
                atX[i] = (byte)(bytes[index++] & 0xff);
                atY[i] = (byte)(bytes[index++]&0xff);
            }
        }
        // At most one referred segment is accepted; two or more end reading with an exception
        // before any reference is chosen.
        if (getReferredSegments().length > 1)
        {
            throw new EndOfDataException("More then one referred segment in refinement region");
        }

        if (getReferredSegments().length == 1) // follows another region segment, use its output as reference segment
        {
            Segment segment = reader.getSegment(getReferredSegments()[0]);

            // The referred segment is looked up by number through the reader and must be a region
            // segment, because its decoded table becomes the reference.
            if (!(segment instanceof RegionSegment))
                throw new InvalidDataException2("Segment does not refere to region segment");

            referenceBitmap = ValueConverter.castTo(segment, RegionSegment.class).getTable();
        }
        else if (getReferredSegments() == null ||  getReferredSegments().length == 0)
        {
            // no referred segment, use content of current page as reference segment
            referenceBitmap = reader.getPageBitmap().crop(this.getOffset(), getStride(), getRowCount(), getColCount());
        }
    }

    /// <summary>
    /// Builds the segment code list.
    /// </summary>
    /// <returns>Returns the built codelist.</returns>
    @Override
    protected BitMap buildCodeList()
    {


        // Both offsets are zero, so reference pixels and output pixels line up one to one.
        return decodeBitmap(reader, getRowCount(), getColCount(), grTemplate, referenceBitmap, 0, 0, tpgrOn, atX, atY);
    }

    /// <summary>
    /// Places a cursor at (@param x, @param y) into @param data[0]
    /// and the value of the three bits read from it into @param context[0].
    /// </summary>
    /// <param name="table">The bitmap.</param>
    /// <param name="x">The x coord of base pixel.</param>
    /// <param name="y">The y coord of base pixel.</param>
    /// <param name="data">The data to be used later.</param>
    /// <param name="context">The context to be used later.</param>
    private static void readContext(BitMap table, int x, int y, BitMap.BitCursor[] data, int[] context)
    {
        // Packs three consecutive bits starting at (x, y), first bit highest; for example, bits 1,
        // 0, 1 give 5. The single-element arrays act as output parameters, and the cursor is
        // handed back so the caller can keep advancing along the same row.
        data[0] = table.cursorAt(x, y);
        context[0] = table.readAndAdvance(data[0]);
        context[0] = (context[0] << 1) | table.readAndAdvance(data[0]);
        context[0] = (context[0] << 1) | table.readAndAdvance(data[0]);
    }

    /// <summary>
    /// Decodes a refinement bitmap.
    /// </summary>
    /// <param name="reader">The JBIG2 segment reader.</param>
    /// <param name="cols">The columns.</param>
    /// <param name="rows">The rows.</param>
    /// <param name="template">The bitmap encoding template.</param>
    /// <param name="referenceTable">The refernce table.</param>
    /// <param name="offsetX">The X offset.</param>
    /// <param name="offsetY">The Y offset.</param>
    /// <param name="tpOn">Whether typical prediction is on.</param>
    /// <param name="adx">The A<sub>x</sub></param>
    /// <param name="ady">The A<sub>y</sub></param>
    /// <returns>The decoded bitmap.</returns>
    static BitMap decodeBitmap(
            Jbig2SegmentReader reader,
            int cols, int rows,
            int template,
            BitMap referenceTable,
            int offsetX,
            int offsetY,
            boolean tpOn,
            byte[] adx,
            byte[] ady)
    {
        // Cursors and 3-bit windows for the typical-prediction test over reference rows y-1, y and
        // y+1. They live outside the row loop and are reloaded by readContext at the start of each
        // row when tpOn is set.
        BitCursor Cursor0= null;
        BitCursor Cursor1= null;
        BitCursor Cursor2= null;

        int Context0= 0;
        int Context1= 0;
        int Context2= 0;
        // New output bitmap; pixels are only set explicitly, so any pixel never set keeps the
        // value the BitMap constructor gives it.
        BitMap table = new BitMap(cols, rows);

        // Typical-prediction state; it carries over between rows and flips whenever the per-row
        // toggle bit decodes as nonzero.
        boolean ltp = false;
        // Fixed context index used to decode that toggle bit; it differs by template.
        long prevFrame = (template ==0 ) ? 0x10L :
                0x08L ;

        BitCursor data;
        for (int y = 0; y < rows; y++)
        {
            int context;

            if (template != 0)
            {
                // Template 1 path. The window on the output row above is primed with the pixel at
                // column 0, so after the first read in the pixel loop it ends at x + 1.
                data = table.cursorAt(0, y - 1);
                context = table.readAndAdvance(data);

                // Cursor on the pixel left of x in the current output row; it is read once for
                // each decoded pixel.
                BitCursor left = table.cursorAt(-1, y);

                // Reference cursors are shifted by the offsets: data1 tracks the row above, data2
                // the same row primed with two bits from column -1, and data3 the row below primed
                // with one bit.
                BitCursor data1 = referenceTable.cursorAt(-offsetX,  y - 1 - offsetY);

                BitCursor data2 = referenceTable.cursorAt(-1 - offsetX,  y - offsetY);
                int context2 = referenceTable.readAndAdvance(data2);
                context2 = (context2 << 1) | referenceTable.readAndAdvance(data2);

                BitCursor data3 = referenceTable.cursorAt(-offsetX,  y + 1 - offsetY);
                int context3 = referenceTable.readAndAdvance(data3);

                if (tpOn)
                {
                    // One toggle bit is decoded per row, before any pixel of that row.
                    if (reader.getArithmeticDecoder().decodeBit(prevFrame, reader.heightTable)!=0)
                    {
                        ltp = !ltp;
                    }

                    BitCursor[] cursors0 = {Cursor0};
                    int[] contexts0 = {Context0};
                    readContext(referenceTable, -1 - offsetX, y - offsetY - 1, cursors0, contexts0);
                    Cursor0 = cursors0[0];
                    Context0 = contexts0[0];

                    BitCursor[] cursors1 = {Cursor1};
                    int[] contexts1 = {Context1};
                    readContext(referenceTable, -1 - offsetX, y - offsetY, cursors1, contexts1);
                    Cursor1 = cursors1[0];
                    Context1 = contexts1[0];

                    BitCursor[] cursors2 = {Cursor2};
                    int[] contexts2 = {Context2};
                    readContext(referenceTable, -1 - offsetX, y - offsetY + 1, cursors2, contexts2);
                    Cursor2 = cursors2[0];
                    Context2 = contexts2[0];
                }

                for (int x = 0; x < cols; x++)
                {
                    // Each shift adds the next pixel and the mask keeps the window width: three
                    // bits for the output row above and for the reference row, and two for the
                    // reference row below.
                    context = ((context << 1) | table.readAndAdvance(data)) & 0x07;
                    context2 = ((context2 << 1) |referenceTable.readAndAdvance(data2)) & 0x07;
                    context3 = ((context3 << 1) | referenceTable.readAndAdvance(data3)) & 0x03;

                    // TPGRON decoding
                    if (tpOn)
                    {
                        Context0 = ((Context0 << 1) | referenceTable.readAndAdvance(Cursor0)) & 0x7;
                        Context1 = ((Context1 << 1) | referenceTable.readAndAdvance(Cursor1)) & 0x7;
                        Context2 = ((Context2 << 1) | referenceTable.readAndAdvance(Cursor2)) & 0x7;

                        // While prediction is active, a pixel whose 3x3 reference neighbourhood is
                        // all off or all on takes that value and no bit is decoded for it.
                        if (ltp && Context0 == 0 && Context1 == 0 && Context2 == 0)
                        {
                            table.setPixelOff(x, y);
                            continue;
                        }
                        else if (ltp && Context0 == 7 && Context1 == 7 && Context2 == 7)
                        {
                            table.setPixelOn(x, y);

                            continue;
                        }
                    }


                    // Ten-bit context: bits 9-7 are the row above, bit 6 the left pixel, bit 5 the
                    // reference above, bits 4-2 the reference row and bits 1-0 the reference
                    // below. For example, context 5, left 1, data1 0, context2 3 and context3 2
                    // give 640 + 64 + 12 + 2 = 718.
                    long index = (context << 7) | (table.readAndAdvance(left)<<6)|(referenceTable.readAndAdvance(data1) << 5) | (context2<<2) | context3;


                    if ( reader.getArithmeticDecoder().decodeBit(index, reader.heightTable)!=0)
                        table.setPixelOn(x, y);
                }
            }
            else
            {
                // Template 0 path: the same scheme with wider reference windows and two adaptive
                // pixels, so adx and ady must be non-null here.
                data = table.cursorAt(0, y - 1) ;
                context = table.readAndAdvance(data);



                BitCursor left = table.cursorAt(-1, y);

                BitCursor data1 = referenceTable.cursorAt(-offsetX, y - 1 - offsetY);
                int context1 = referenceTable.readAndAdvance(data1);

                BitCursor data2 = referenceTable.cursorAt(-1 - offsetX, y- offsetY);
                int context2 = referenceTable.readAndAdvance(data2);
                context2 = (context2 << 1) | referenceTable.readAndAdvance(data2);

                BitCursor data3 = referenceTable.cursorAt(-1 - offsetX, y + 1 - offsetY);
                int context3 = referenceTable.readAndAdvance(data3);
                context3 = (context3 << 1) | referenceTable.readAndAdvance(data3);


                // Adaptive pixels: data4 reads the output bitmap at (adx[0], y + ady[0]), and
                // data5 reads the reference at the second offset pair, shifted by the offsets.
                BitCursor data4 = table.cursorAt(adx[0], y + ady[0]);


                BitCursor data5 = referenceTable.cursorAt(adx[1] - offsetX, y + ady[1] - offsetY);

                if (tpOn)
                {
                    if (reader.getArithmeticDecoder().decodeBit(prevFrame, reader.heightTable)!=0)
                    {
                        ltp = !ltp;
                    }

                    BitCursor[] cursors0 = {Cursor0};
                    int[] contexts0 = {Context0};
                    readContext(referenceTable, -1 - offsetX, y - offsetY - 1, cursors0, contexts0);
                    Cursor0 = cursors0[0];
                    Context0 = contexts0[0];

                    BitCursor[] cursors1 = {Cursor1};
                    int[] contexts1 = {Context1};
                    readContext(referenceTable, -1 - offsetX, y - offsetY, cursors1, contexts1);
                    Cursor1 = cursors1[0];
                    Context1 = contexts1[0];

                    BitCursor[] cursors2 = {Cursor2};
                    int[] contexts2 = {Context2};
                    readContext(referenceTable, -1 - offsetX, y - offsetY + 1, cursors2, contexts2);
                    Cursor2 = cursors2[0];
                    Context2 = contexts2[0];
                }

                for (int x = 0; x < cols; x++)
                {
                    // Window widths here are two bits for the output row above and the reference
                    // row above, and three bits for the reference row and the reference row below.
                    context = ((context << 1) | table.readAndAdvance(data)) & 0x03;

                    context1 = ((context1 << 1) | referenceTable.readAndAdvance(data1)) & 0x03;
                    context2 = ((context2 << 1) | referenceTable.readAndAdvance(data2)) & 0x07;
                    context3 = ((context3 << 1) | referenceTable.readAndAdvance(data3)) & 0x07;

                    // TPGRON decoding
                    if (tpOn)
                    {
                        Context0 = ((Context0 << 1) | referenceTable.readAndAdvance(Cursor0)) & 0x7;
                        Context1 = ((Context1 << 1) | referenceTable.readAndAdvance(Cursor1)) & 0x7;
                        Context2 = ((Context2 << 1) | referenceTable.readAndAdvance(Cursor2)) & 0x7;

                        if (ltp && Context0 == 0 && Context1 == 0 && Context2 == 0)
                        {
                            table.setPixelOff(x, y);
                            continue;
                        }
                        else if (ltp && Context0 == 7 && Context1 == 7 && Context2 == 7)
                        {
                            table.setPixelOn(x, y);

                            continue;
                        }
                    }


                    // Thirteen-bit context: bits 12-11 are the row above, bit 10 the left pixel,
                    // bits 9-8, 7-5 and 4-2 the three reference rows, bit 1 the output adaptive
                    // pixel and bit 0 the reference adaptive pixel. For example, context 3, left
                    // 0, context1 1, context2 0, context3 4, data4 1 and data5 0 give 6144 + 256 +
                    // 16 + 2 = 6418.
                    int val1 =  reader.getArithmeticDecoder().decodeBit(
                            (context << 11) | (table.readAndAdvance(left)<<10) |
                                    (context1<<8)|
                                    (context2 << 5) |
                                    (context3 <<2) |
                                    (table.readAndAdvance(data4) << 1) |
                                    referenceTable.readAndAdvance(data5)
                            ,reader.heightTable) ;

                    if (val1!=0)
                        table.setPixelOn(x, y);
                }
            }
        }

        return table;
    }
}
