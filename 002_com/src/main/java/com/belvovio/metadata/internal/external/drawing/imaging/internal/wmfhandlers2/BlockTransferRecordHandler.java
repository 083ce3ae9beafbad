/*
 * Reads and writes a block-transfer record whose layout depends on whether a bitmap block is
 * attached. The reader decides this from the record size in the context, and the writer decides it
 * from whether the record already holds a block. Both sides use the same field order, with either
 * a reserved word or a trailing block but never both.
 */
package com.belvovio.metadata.internal.external.drawing.imaging.internal.wmfhandlers2;

import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.BlockTransferRecord;
import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.RecordBlock;
import com.belvovio.metadata.internal.external.drawing.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.external.drawing.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;

/**
 * Each method first casts the generic WmfRecord to BlockTransferRecord. When the cast gives null,
 * it throws ArgumentException naming this handler's class and the record's class.
 */
public class BlockTransferRecordHandler extends RecordHandler
{
    @Override
    public void readRecord( WmfRecord record, DataReader reader, ReadContext context )
    {
        BlockTransferRecord rec = ObjectConverter.castTo( record, BlockTransferRecord.class );
        if ( rec == null )
        {
            throw new ArgumentException( StringHelper.concat( new String[] { AnnotationTypeMatcher.typeOf( this ).getName(), " don't read object ", AnnotationTypeMatcher.typeOf( record ).getName() } ) );
        }
        // a block follows when the record size differs from the one given by the function's high byte
        boolean dibSupplied = context.getSize() != 3 + ( context.getRecordFunction() >> 8 );
        // The low word is read first and the high word second, then they are combined into one
        // int. For example, words 0x1234 then 0x0056 give 0x00561234.
        rec.setRasterOperation( reader.readUnsignedShort() | ( reader.readUnsignedShort() << 16 ) );
        rec.setSourceHeight( reader.readShort() );
        rec.setSourceWidth( reader.readShort() );
        rec.setSourcePoint( reader.readPoint() );
        // Without a block, a reserved word sits between the source point and the destination
        // height. Without this read, every later field would shift by one word.
        if ( !dibSupplied )
        {
            rec.setReserved( reader.readShort() );
        }
        rec.setDestinationHeight( reader.readShort() );
        rec.setDestinationWidth( reader.readShort() );
        rec.setDestinationPoint( reader.readPoint() );
        if ( dibSupplied )
        {
            // The block follows the destination point. A fresh RecordBlock is attached before
            // Segment.read fills it from the reader.
            rec.setBlock( new RecordBlock() );
            Segment.read( rec.getBlock(), reader, false );
        }
    }

    @Override
    public void writeRecord( WmfRecord record, DataWriter writer )
    {
        BlockTransferRecord rec = ObjectConverter.castTo( record, BlockTransferRecord.class );
        if ( rec == null )
        {
            throw new ArgumentException( StringHelper.concat( new String[] { AnnotationTypeMatcher.typeOf( this ).getName(), " don't write object ", AnnotationTypeMatcher.typeOf( record ).getName() } ) );
        }
        writer.write( rec.getRasterOperation() );
        writer.write( rec.getSourceHeight() );
        writer.write( rec.getSourceWidth() );
        writer.writePoint( rec.getSourcePoint() );
        if ( rec.getBlock() == null )
        {
            writer.write( rec.getReserved() );
        }
        writer.write( rec.getDestinationHeight() );
        writer.write( rec.getDestinationWidth() );
        writer.writePoint( rec.getDestinationPoint() );
        if ( rec.getBlock() != null )
        {
            Segment.write( rec.getBlock(), writer );
        }
    }
}
