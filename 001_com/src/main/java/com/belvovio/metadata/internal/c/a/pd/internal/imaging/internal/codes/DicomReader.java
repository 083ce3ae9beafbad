/*
 * Walks a DICOM byte stream element by element. Each recognised tag becomes a "name: value" text
 * line in the metadata object's entry list, and selected values are also copied into that object's
 * fields. readElements drives the loop: readTag decodes the tag, the VR code and the length into
 * shared fields (currentTag, vr, valueLength, pendingValue). The switch then sends known tags to a
 * per-tag reader, and every other tag goes through addEntry and formatValue, which read or skip
 * its value bytes. open runs that loop and only then builds the page handler from the filled
 * metadata and attaches the same stream. The stopped flag, set whenever a value would run past the
 * stream end, makes the loop return false; reaching the pixel data tag ends it with true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom.PageSourceBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.endian.BigEndianReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.endian.EndianReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.endian.LittleEndianReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom2.DicomTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.TagDefinition;
import com.belvovio.metadata.internal.c.a.pd.internal.dicom.DicomMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class DicomReader {

    private final DataStream source;
    private final DicomMetadata dataSet;

    private int currentTag;
    private int valueLength;
    private int bytesRead;
    /**
     * Set by readTransferSyntax; readTag acts on it only when a group number reads as 0x0800.
     */
    private boolean bigEndian = false;

    /**
     * Set once any element header ends at an odd stream position and never cleared; while it is
     * false, readTag shrinks a length of 13 to 10.
     */
    private boolean oddLength;
    /**
     * Raised by an undefined length on any tag other than 0x7FE00010 and cleared by the two
     * delimiter tags in formatValue; while it is set, readElements bypasses its switch.
     */
    private boolean pendingValue;
    /**
     * Set when a value would run past the end of the stream or has a negative length; readElements
     * returns false as soon as it sees it.
     */
    private boolean stopped;
    private EndianReader reader;

    /**
     * Holds the two VR bytes packed big-endian, or 0x2D2D when the VR was not read from the stream
     * and must come from the tag dictionary.
     */
    private int vr;

    private PageSourceBase handler;

    /**
     * Always starts with a little-endian reader; readTag is the only place that switches to
     * big-endian.
     */
    public DicomReader( DataStream source, DicomMetadata dataSet ) {
        this.source = source;
        this.dataSet = dataSet;
        bigEndian = false;
        initReader( true );
    }

    public final PageSourceBase getHandler() {
        return handler;
    }

    /**
     * getHandler returns null until this has run, because the handler is built only after
     * readElements has filled the metadata.
     */
    public final boolean open() {
        boolean success = readElements();
        handler = PageSourceBase.create( dataSet );
        handler.attach( source );
        return success;
    }

    public final boolean readElements() {
        // Resets the current tag and seeds count and data on the metadata before any element is
        // read; the per-tag readers overwrite these when their tags appear.
        currentTag = - 1;
        dataSet.count( 1 );
        dataSet.data( StringHelper.empty );
        boolean success = true;
        // Skip the 128-byte preamble (origin 0 seeks from the start of the stream)
        source.seek( 128L, 0 );

        // If the four bytes after the preamble are not the marker, the stream is rewound and
        // parsed from byte 0 as bare elements.
        if ( !"DICM".equals( reader.readString( 4 ) ) )
            source.seek( 0L, 0 );

        while ( success ) {
            // The return value of readTag is ignored; the loop ends only through the end-of-stream
            // check, the stopped flag or the pixel data case.
            readTag();

            // Reaching the exact end right after a header returns false, so a stream that has no
            // 0x7FE00010 element reports failure even when every entry was read.
            if ( source.getPosition() == source.getLength() )
                return false;

            if ( ( source.getPosition() & 1 ) != 0 )
                oddLength = true;

            // While an undefined-length value is open, each tag goes through formatValue, which
            // reads or skips its value by VR, until a delimiter tag clears the flag.
            if ( pendingValue ) {
                addEntry( currentTag, null );
                if ( stopped )
                    return false;
                continue;
            }

            // The next iteration reads a header from wherever the chosen handler leaves the
            // stream, so each handler's reads decide where parsing continues.
            switch ( currentTag ) {
                case 0x00020010:
                    if ( !readTransferSyntax() )
                        return false;
                    break;

                case 0x00080060:
                    readStringEntry();
                    break;

                case 0x00180050:
                case 0x00180088:
                    readTextEntry();
                    break;

                case 0x00280002:
                    readUnsignedShortEntry();
                    break;

                case 0x00280004:
                    readUnsignedIntEntry();
                    break;

                case 0x00280006:
                    readSignedShortEntry();
                    break;

                case 0x00280008:
                    readDecimalEntry();
                    break;

                case 0x00280010:
                    readSignedIntEntry();
                    break;

                case 0x00280011:
                    readFloatEntry();
                    break;

                case 0x00280030:
                    readDoubleEntry();
                    break;

                case 0x00280100:
                    readRateEntry();
                    break;

                case 0x00280103:
                    readOffsetEntry();
                    break;

                case 0x00281050:
                    readSplitDataEntry();
                    break;

                case 0x00281051:
                    readSplitCountEntry();
                    break;

                case 0x00281052:
                    readRateTextEntry();
                    break;

                case 0x00281053:
                    readPrecisionTextEntry();
                    break;

                case 0x00281201:
                    readCountArrayEntry();
                    break;

                case 0x00281202:
                    readRateArrayEntry();
                    break;

                case 0x00281203:
                    readPrecisionArrayEntry();
                    break;

                case 0x7FE00010:
                    // readPixelData always returns false, so the loop ends here and readElements
                    // returns true unless stopped was set.
                    success = readPixelData();
                    break;

                default:
                    addEntry( currentTag, null );
                    if ( stopped )
                        return false;
                    break;
            }

            // Catches a stopped flag set inside one of the per-tag readers above.
            if ( stopped )
                return false;
        }

        return true;
    }

    /**
     * Reads a tag at the current stream position. If that tag is 0x00080000 with a value length of
     * 4 the answer is true; otherwise the stream is moved to byte 128 and the next four bytes are
     * compared with the marker.
     */
    public final boolean isDicomFile() {
        boolean flag = false;
        readTag();
        if ( currentTag == 0x00080000 && valueLength == 4 )
            flag = true;
        else {
            source.seek( 128L, 0 );
            flag = "DICM".equals( reader.readString( 4 ) );
        }
        return flag;
    }

    /**
     * Returns the empty string so that formatValue can mark truncation and produce its result in
     * one step.
     */
    private String markTruncated() {
        stopped = true;
        return StringHelper.empty;
    }

    /**
     * Example: position 100, value length 150, stream length 200 gives 250 > 200, so stopped is
     * set and false is returned.
     */
    private boolean hasValueBytes() {
        if ( valueLength < 0 || source.getPosition() + valueLength > source.getLength() ) {
            stopped = true;
            return false;
        }
        return true;
    }

    private void initReader( boolean littleEndian ) {
        if ( littleEndian )
            this.reader = new LittleEndianReader( source );
        else
            this.reader = new BigEndianReader( source );
    }

    /**
     * The first two of the four bytes read are packed big-endian into vr whatever the reader's
     * byte order; for example, bytes 0x12,0x34 give 0x1234.
     */
    private int readTagLength() {
        byte[] buffer = new byte[ 4 ];
        int vrCode= 0 ;

        source.read( buffer, 0, 4 );

        vr = ( buffer[ 0 ] & 0xFF ) << 8;
        vr += buffer[ 1 ] & 0xFF;

        switch ( vr ) {
            case 0x3F3F:
            case 0x4145:
            case 0x4153:
            case 0x4154:
            case 0x4353:
            case 0x4441:
            case 0x4453:
            case 0x4454:
            case 0x4644:
            case 0x464C:
            case 0x4953:
            case 0x4C4F:
            case 0x4C54:
            case 0x504E:
            case 0x5254:
            case 0x5348:
            case 0x534C:
            case 0x5353:
            case 0x5354:
            case 0x544D:
            case 0x5549:
            case 0x554C:
            case 0x5553:
                // For this group of VR codes, the length is decoded from the two buffered bytes at
                // offset 2, and nothing more is read from the stream.
                vrCode= reader.decodeInt( buffer, 2 );
                break;

            case 0x4F42:
            case 0x4F57:
            case 0x5351:
            case 0x554E:
            case 0x5554:
                // If byte 2 or 3 is zero, the length is a further 32-bit read from the stream;
                // otherwise the four bytes are treated as an implicit-VR length and vr is set to
                // the marker.
                if ( ( buffer[ 2 ] & 0xFF ) == 0 || ( buffer[ 3 ] & 0xFF ) == 0 ) {
                    vrCode= reader.readInt32();
                } else {
                    vr = 0x2D2D;
                    vrCode= reader.decodeInt( buffer, 4 );
                }
                break;

            default:
                // Implicit value representation, resolved later from the tag dictionary
                vr = 0x2D2D;
                vrCode= reader.decodeInt( buffer, 4 );
                break;
        }

        return vrCode;
    }

    private boolean readTag() {
        boolean success = false;

        // The group is read with the current byte order; for example, bytes 00 08 read
        // little-endian give 0x0800, which switches the reader when bigEndian is set.
        int group = reader.readUInt16();
        if ( group == 0x00000800 && bigEndian )
            initReader( false );

        int element = reader.readUInt16();
        // Example: group 0x0028 and element 0x0010 combine to 0x00280010.
        currentTag = ( group << 16 ) | element;
        valueLength = readTagLength();

        switch ( valueLength ) {
            // A length of -1 marks an undefined length: no value bytes are taken, and pendingValue
            // is raised for any tag except 0x7FE00010, for which it is cleared instead.
            case - 1:
                valueLength = 0;
                pendingValue = currentTag != 0x7FE00010; // Pixel data
                break;

            case 13:
                if ( !oddLength ) {
                    valueLength = 10;
                }
                break;
        }

        // Only a tag whose group and element are both 0xFFFF gives -1 and fails.
        if ( currentTag != - 1 )
            success = true;
        return success;
    }

    /**
     * Builds the entry text for a tag; returns empty whenever nothing should be recorded. It reads
     * the value bytes itself only when the caller passes a null value.
     */
    private String formatValue( int tag, String value ) {
        if ( valueLength < 0 ) {
            stopped = true;
            return StringHelper.empty;
        }

        if ( source.getPosition() + valueLength > source.getLength() ) {
            stopped = true;
            return StringHelper.empty;
        }

        // The two delimiter tags close the open undefined-length value and produce no entry, and
        // no bytes are read.
        if ( tag == 0xFFFEE00D || tag == 0xFFFEE0DD ) {
            pendingValue = false;
            return StringHelper.empty;
        }

        TagDefinition tagDef = DicomTags.findTag( tag );
        // The dictionary VR replaces vr only when it still holds the implicit marker.
        if ( tagDef != null && tagDef.vr != null && vr == 0x2D2D )
            vr = tagDef.vr.code;

        // A value supplied by the caller has already been read, so it is formatted at once; for
        // example, an unknown tag with value "512" gives ": 512".
        if ( value != null )
            return StringHelper.format( "{0}: {1}", new Object[]{ ( tagDef != null ? tagDef.name : StringHelper.empty ), value } );

        // Otherwise the value bytes are taken from the stream by VR: string-type codes and the
        // unresolved marker are read as text.
        switch ( vr ) {
            case 0x2D2D:
            case 0x4145:
            case 0x4153:
            case 0x4154:
            case 0x4353:
            case 0x4441:
            case 0x4453:
            case 0x4454:
            case 0x4953:
            case 0x4C4F:
            case 0x4C54:
            case 0x504E:
            case 0x5348:
            case 0x5354:
            case 0x544D:
            case 0x5549:
                if ( source.getPosition() + valueLength > source.getLength() )
                    return markTruncated();
                value = reader.readString( valueLength );
                break;

            // These two codes skip their bytes one at a time and leave value null, so no entry is
            // produced.
            case 0x4644:
                for ( int index = 0; index < valueLength; index++ ) {
                    if ( source.getPosition() + 1 > source.getLength() )
                        return markTruncated();
                    reader.readByte();
                }
                break;

            case 0x464C:
                for ( int index = 0; index < valueLength; index++ ) {
                    if ( source.getPosition() + 1 > source.getLength() )
                        return markTruncated();
                    reader.readByte();
                }
                break;

            case 0x5351:
                value = StringHelper.empty;
                // For this code, bytes are skipped only for tag 0x00880200 or an odd group number
                // (tag >> 16 & 1); otherwise nothing is consumed and the following tags are read
                // from inside the value.
                if ( tag == 0x00880200 || ( tag >> 16 & 1 ) != 0 ) {
                    String[] holder = {null};
                    boolean completed = readValueBytes( holder );
                    value = holder[ 0 ];
                    if ( !completed ) {
                        return value;
                    }
                }
                break;

            case 0x5553:
                // Example: a length of 6 gives three 16-bit numbers, each followed by a space; an
                // odd length leaves its last byte unread.
                if ( valueLength == 2 ) {
                    if ( source.getPosition() + 2 > source.getLength() )
                        return markTruncated();
                    value = TypeConverter.toStr( reader.readUInt16() );
                } else {
                    value = StringHelper.empty;
                    for ( int index = 0; index < valueLength / 2; index++ ) {
                        if ( source.getPosition() + 2 > source.getLength() )
                            return markTruncated();
                        value = StringHelper.concat2( value, StringHelper.concatAll( new String[]{ TypeConverter.toStr( reader.readUInt16() ), " " } ) );
                    }
                }
                break;
            // Every other VR skips its bytes and records an empty value, which produces no entry.
            default:
                String[] holder = {null};
                boolean completed = readValueBytes( holder );
                value = holder[ 0 ];
                if ( !completed ) {
                    return value;
                }
        }

        // Tags missing from the dictionary and empty values both give empty text, which addEntry
        // drops.
        if ( tagDef == null || StringHelper.isNullOrEmpty( value ) ) {
            return StringHelper.empty;
        }

        String text = StringHelper.format( "{0}: {1}", new Object[]{ tagDef.name, value } );
        return text;
    }

    /**
     * The one-element array serves as an out parameter. It returns false with empty text, and sets
     * stopped, when the stream ends before valueLength bytes are skipped.
     */
    private boolean readValueBytes( String[] value ) {
        for ( int index = 0; index < valueLength; index++ ) {
            if ( source.getPosition() + 1 > source.getLength() ) {
                value[ 0 ] = markTruncated();
                return false;
            }
            reader.readByte();
        }
        value[ 0 ] = StringHelper.empty;
        return true;
    }

    /**
     * Only non-empty text is added, so dropped or truncated tags leave no entry.
     */
    private void addEntry( int tag, String value ) {
        String text = formatValue( tag, value );
        if ( !StringHelper.equalsNullSafe( text, StringHelper.empty ) )
            dataSet.entries().addItem( text );
    }

    private void addIntEntry( int tag, int value ) {
        String stringValue = TypeConverter.toStr( value );
        addEntry( tag, stringValue );
    }

    /**
     * Concatenates onto any existing data; for example, 10 stored bytes plus 5 new bytes give a
     * new 15-byte array, old bytes first.
     */
    private void appendData( byte[] data ) {
        if ( dataSet.data() == null )
            dataSet.data( data );
        else {
            byte[] oldBuffer = dataSet.data();
            dataSet.data( new byte[ oldBuffer.length + data.length ] );
            System.arraycopy( oldBuffer, 0, dataSet.data(), 0, oldBuffer.length );
            System.arraycopy( data, 0, dataSet.data(), oldBuffer.length, data.length );
        }
    }

    private boolean readTransferSyntax() {
        boolean success = true;
        if ( !hasValueBytes() )
            return false;
        String value = reader.readString( valueLength );
        addEntry( currentTag, value );
        // The reader switches byte order only later, in readTag.
        if ( StringHelper.indexOf( value, "1.2.840.10008.1.2.2" ) >= 0 )
            bigEndian = true;
        // Replaces the empty data seeded at the start with this string's bytes; readPixelData
        // later appends to them.
        dataSet.data( StringBytes.toBytes( value ) );
        return success;
    }

    private void readStringEntry() {
        if ( !hasValueBytes() )
            return;
        String value = reader.readString( valueLength );
        addEntry( currentTag, value );
    }

    private void readDecimalEntry() {
        if ( !hasValueBytes() )
            return;
        String value = reader.readString( valueLength );
        addEntry( currentTag, value );
        // The value is parsed with en-US number rules; scale changes only for values above 1,
        // converted to an int, so "2.5" sets 2.
        double doubleValue = TypeConverter.toDouble( value, new CultureInfo( "en-US" ) );
        if ( doubleValue > 1 )
            dataSet.scale( TypeCast.doubleToInt( doubleValue ) );
    }

    private void readUnsignedShortEntry() {
        // Reads exactly two bytes whatever valueLength says. The entry shows what dataSet.size()
        // returns after the write, not the raw number read; the handlers below follow the same
        // read-then-report pattern.
        dataSet.count( reader.readUInt16() );
        addIntEntry( currentTag, dataSet.size() );
    }

    private void readUnsignedIntEntry() {
        if ( !hasValueBytes() )
            return;
        dataSet.data( StringHelper.trim( reader.readString( valueLength ) ) );
        addEntry( currentTag, dataSet.text() );
    }

    private void readSignedShortEntry() {
        dataSet.data( reader.readUInt16() );
        addIntEntry( currentTag, dataSet.count() );
    }

    private void readSignedIntEntry() {
        dataSet.entries( reader.readUInt16() );
        addIntEntry( currentTag, dataSet.tally() );
    }

    private void readFloatEntry() {
        dataSet.precision( reader.readUInt16() );
        addIntEntry( currentTag, dataSet.limit() );
    }

    private void readDoubleEntry() {
        if ( !hasValueBytes() )
            return;
        String value = reader.readString( valueLength );
        addEntry( currentTag, value );
    }

    private void readTextEntry() {
        if ( !hasValueBytes() )
            return;
        String value = reader.readString( valueLength );
        addEntry( currentTag, value );
    }

    private void readRateEntry() {
        dataSet.rate( reader.readUInt16() );
        addIntEntry( currentTag, dataSet.scale() );
    }

    private void readOffsetEntry() {
        dataSet.size( reader.readUInt16() );
        addIntEntry( currentTag, dataSet.offset() );
    }

    private void readSplitDataEntry() {
        if ( !hasValueBytes() )
            return;
        String value = reader.readString( valueLength );
        // Keeps only the text after the first backslash; for example, "40\80" becomes "80" before
        // it is parsed and recorded.
        int index = StringHelper.indexOfChar( value, '\\' );
        if ( index != - 1 )
            value = StringHelper.substringFrom( value, index + 1 );
        dataSet.data( TypeConverter.toDouble( value, new CultureInfo( "en-US" ) ) );
        addEntry( currentTag, value );
    }

    private void readSplitCountEntry() {
        if ( !hasValueBytes() )
            return;
        String value = reader.readString( valueLength );
        if ( value == null )
            value = StringHelper.empty;
        int index = StringHelper.indexOfChar( value, '\\' );
        if ( index != - 1 && value.length() >= ( index + 1 ) )
            value = StringHelper.substringFrom( value, index + 1 );
        dataSet.count( TypeConverter.toDouble( value, new CultureInfo( "en-US" ) ) );
        addEntry( currentTag, value );
    }

    private void readRateTextEntry() {
        if ( !hasValueBytes() )
            return;
        String value = reader.readString( valueLength );
        dataSet.rate( TypeConverter.toDouble( value, new CultureInfo( "en-US" ) ) );
        addEntry( currentTag, value );
    }

    private void readPrecisionTextEntry() {
        if ( !hasValueBytes() )
            return;
        String value = reader.readString( valueLength );
        dataSet.precision( TypeConverter.toDouble( value, new CultureInfo( "en-US" ) ) );
        addEntry( currentTag, value );
    }

    private void readCountArrayEntry() {
        if ( !hasValueBytes() )
            return;
        // Stores the raw bytes and records the count of 16-bit values; for example, 512 bytes give
        // 256.
        dataSet.count( reader.readBytes( valueLength ) );
        addIntEntry( currentTag, valueLength / 2 );
    }

    private void readRateArrayEntry() {
        if ( !hasValueBytes() )
            return;
        dataSet.rate( reader.readBytes( valueLength ) );
        addIntEntry( currentTag, valueLength / 2 );
    }

    private void readPrecisionArrayEntry() {
        if ( !hasValueBytes() )
            return;
        dataSet.precision( reader.readBytes( valueLength ) );
        addIntEntry( currentTag, valueLength / 2 );
    }

    private boolean readPixelData() {
        boolean success = false;
        // The buffer covers every byte before the pixel data value, because the position is just
        // past this element's header.
        byte[] buffer = new byte[ (int) source.getPosition() ];
        bytesRead = (int) source.getPosition();
        dataSet.text( (int) source.getPosition() );
        addIntEntry( currentTag, (int) source.getPosition() );
        // Rewinds to byte 0 and reads those header bytes again, which leaves the stream where it
        // was before the rewind.
        source.setPosition( 0L );
        source.read( buffer, 0, bytesRead );
        appendData( buffer );
        // Always false, which ends the readElements loop.
        return success;
    }
}
