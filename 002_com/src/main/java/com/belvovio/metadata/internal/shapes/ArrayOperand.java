/*
 * Represents an inline array constant as rows of emitter tokens and carries it through the token
 * pipeline. addChild builds the rows from a parsed item or chain, and accept/onAccepted let a
 * visitor replace items. measure reserves buffer space, write emits the bytes, evaluate builds a
 * runtime array value, and parse/appendText render it back as text. measure and write must stay
 * byte-for-byte in step: both advance buffer.sizeOffset for the fixed token part and
 * buffer.dataOffset for the element data, in one of two layouts chosen by reporter.isExtended.
 * Nonzero flags are emitted or rendered ahead of the array.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.lang.collections.ListUtil;
import com.belvovio.metadata.internal.security.streams.ByteWriter;
import java.util.ArrayList;

class ArrayOperand
    extends SimpleFormatOperand
{
    /**
     * Rows of the array, outer index being the row; column counts are always taken from row 0, and
     * evaluate picks its result shape from these two lengths.
     */
    private Emitter[][] values;
    /**
     * Flag bits merged by addFlags through FlagOps.combine; zero means no flag prefix is measured,
     * written or rendered.
     */
    private int flags = 0;

    /**
     * Leaves values null, so isLeaf reports false until addChild fills it.
     */
    public ArrayOperand() {

    }

    public ArrayOperand( Emitter[][] values ) {
        this.values = values;
    }

    public Emitter[][] getValues() {
        return values;
    }

    @Override
    public byte kind()
    {
        return 32;
    }

    @Override
    public boolean isLeaf()
    {
        return values != null;
    }

    @Override
    public int width()
    {
        return 96;
    }

    /**
     * Replaces, rather than appends to, the rows with a single row: a kind-16 child is an
     * ArrayChain flattened by collectItems, and any other child becomes a one-cell row. A null
     * child is reported and rejected with false.
     */
    @Override
    public boolean addChild( Emitter child, ErrorReporter reporter )
    {
        if ( child == null )
        {
            reporter.report( "Array cannot be empty" );
            return false;
        }

        if ( child.kind() == 16 )
            values = new Emitter[][] { collectItems((ArrayChain)child) };
        else
        {
            Emitter[] temp = { child };
            values = new Emitter[][] { temp };
        }

        return true;
    }

    // Flattens a chain of array items into a single row.
    static Emitter[] collectItems( ArrayChain chain )
    {
        // Walks the chain through getNext: each link contributes its item, and the first next
        // value that is not kind 16 closes the row as its last element. For a chain a→(b→c) the
        // result is [a, b, c].
        ArrayChain current = chain;
        ArrayList list = new ArrayList<>();
        while ( true )
        {
            ListUtil.add( list, current.getItem() );
            Emitter item = current.getNext();
            if ( item.kind() != 16 )
            {
                ListUtil.add( list, item );

                // The list is raw, so each element is cast back while copying into the typed
                // array.
                Emitter[] result = new Emitter[list.size()];
                for ( int i = 0; i < result.length; ++i )
                    result[i] = ( Emitter )list.get( i );

                return result;
            }

            current = ( ArrayChain )item;
        }
    }

    @Override
    public Emitter accept( ContextVisitor visitor )
    {
        // Only visitor mode 0 dispatches to the visitor; in any other mode the operand returns
        // itself unchanged and its items are not visited.
        if ( visitor.mode == 0 )
            return visitor.visit( this );

        return this;
    }

    @Override
    public void onAccepted( ContextVisitor visitor )
    {
        // Each item is replaced in place by whatever its accept returns, so a visitor can swap
        // tokens inside the rows.
        for ( Emitter[] item : values )
        {
            for ( int j = 0; j < item.length; ++j )
                item[j] = item[j].accept( visitor );
        }
    }

    /**
     * Advances the buffer offsets by the space write will use, without writing bytes; it returns
     * null after reporting an item it cannot size, leaving the offsets already advanced.
     */
    @Override
    public Emitter measure( char[] formula, ErrorReporter reporter, OutputBuffer buffer )
    {
        // The flag prefix is sized first, in the same order write emits it.
        if ( flags != 0 )
            FlagOps.measure( flags, buffer );

        if ( reporter.isExtended )
        {
            // Extended layout: 8 bytes for the token, and 3 data bytes for the header write emits
            // (one byte of column count minus one and a 16-bit row count minus one).
            buffer.sizeOffset += 8;
            buffer.dataOffset += 3;

            for ( Emitter[] item : values )
            {
                for ( int k = 0; k < item.length; k++ )
                {
                    // Every item that is not a kind-23 string gets a fixed 9-byte slot here,
                    // without being resolved or checked.
                    if ( item[k].kind() != 23 )
                    {
                        buffer.dataOffset += 9;
                        continue;
                    }

                    // The nested measure grows sizeOffset; that growth plus one tag byte is moved
                    // to dataOffset and sizeOffset is restored, so the string counts as element
                    // data. A nested measure adding 6 adds 7 to dataOffset.
                    int savedOffset = buffer.sizeOffset;
                    item[k] = item[k].measure( formula, reporter, buffer );
                    buffer.dataOffset += 1 + buffer.sizeOffset - savedOffset;
                    buffer.sizeOffset = savedOffset;
                }
            }
        }
        else
        {
            // Compact layout: 15 bytes for the token, and 8 data bytes for the two 32-bit counts
            // write emits.
            buffer.sizeOffset += 15;
            buffer.dataOffset += 8;

            for ( Emitter[] item : values )
            {
                for ( int j = 0; j < item.length; j++ )
                {
                    switch ( item[j].kind() )
                    {
                        case -1:
                        {
                            // Kind -1 items are resolved and stored back into the row, so later
                            // passes meet kind 29 or 28 directly; any other resolved kind breaks
                            // out to the unsupported-token error.
                            Emitter resolved = item[j].resolve( formula, reporter );
                            if ( resolved == null )
                                return null;

                            item[j] = resolved;
                            if ( item[j].kind() == 29 )
                            {
                                buffer.dataOffset += 2;
                                continue;
                            }

                            if ( item[j].kind() == 28 )
                            {
                                buffer.dataOffset += 5;
                                continue;
                            }

                            break;
                        }
                        case 23:
                        {
                            // Same transfer of the string's size into data as in the extended
                            // branch, but without the extra tag byte.
                            int savedOffset = buffer.sizeOffset;
                            item[j] = item[j].measure( formula, reporter, buffer );
                            buffer.dataOffset += buffer.sizeOffset - savedOffset;
                            buffer.sizeOffset = savedOffset;
                            continue;
                        }
                        // Compact data sizes are 5 for kind 28, 2 for kind 29 and 9 for kinds 30
                        // and 31, matching what write emits in this layout.
                        case 28:
                            buffer.dataOffset += 5;
                            continue;
                        case 29:
                            buffer.dataOffset += 2;
                            continue;
                        case 30:
                        case 31:
                            buffer.dataOffset += 9;
                            continue;
                        default:
                            break;
                    }

                    // Reached only through a break: the offending item renders itself into the
                    // message, and null tells the caller that measuring failed.
                    StringBuilder message = new StringBuilder();
                    message.append( "Unsupported token for Array: " );
                    item[j].parse( formula, reporter, message );
                    reporter.reportError( message );
                    return null;
                }
            }
        }

        return this;
    }

    /**
     * Emits the token at buffer.sizeOffset and the element data at buffer.dataOffset, relying on
     * measure having reserved the space; it returns null after reporting an item it cannot encode.
     */
    @Override
    public Emitter write( char[] formula, ErrorReporter reporter, OutputBuffer buffer )
    {
        if ( flags != 0 )
            FlagOps.write( flags, buffer, 0 );

        // The token's first byte holds the class bits. With refType set, only its 0x60 bits are
        // kept, so 0x7F gives 0x60. Otherwise it is 64 when valueClass is 64 and not forced, else
        // 96.
        if ( reporter.refType != -1 )
            buffer.buffer[buffer.sizeOffset] = (byte)( reporter.refType & 0xFF & 0x60 );
        else
        if ( !reporter.forceValueClass && reporter.valueClass == 64 )
            buffer.buffer[buffer.sizeOffset] = 64;
        else
            buffer.buffer[buffer.sizeOffset] = 96;

        if ( reporter.isExtended )
        {
            buffer.sizeOffset += 8;
            // Header: column count of row 0 minus one as a byte, then rows minus one as a 16-bit
            // value; a 3-row, 2-column array writes 1 and then 2.
            buffer.buffer[buffer.dataOffset++] = (byte)( values[0].length - 1 );
            buffer.dataOffset += ByteWriter.writeShort( buffer.buffer, buffer.dataOffset, (short)(values.length - 1));
            for ( Emitter[] item : values )
            {
                for ( int j = 0; j < item.length; j++ )
                {
                    switch ( item[j].kind() )
                    {
                        // Extended slots are 9 bytes for booleans and errors: a tag, a value byte
                        // and 7 bytes skipped without being written.
                        case -1:
                        {
                            Emitter resolved = item[j].resolve( formula, reporter );
                            if ( resolved == null )
                                return null;

                            item[j] = resolved;
                            if ( item[j].kind() == 29 )
                            {
                                buffer.buffer[buffer.dataOffset++] = 4;
                                // Only the TRUE_VALUE instance counts as true, because the test is
                                // by identity.
                                if ( item[j] == BooleanValue.TRUE_VALUE )
                                    buffer.buffer[buffer.dataOffset++] = 1;
                                else
                                    buffer.buffer[buffer.dataOffset++] = 0;

                                buffer.dataOffset += 7;
                                continue;
                            }

                            if ( item[j].kind() == 28 )
                            {
                                buffer.buffer[buffer.dataOffset++] = 16;
                                buffer.buffer[buffer.dataOffset++] = ((ErrorValues)item[j]).getCode();
                                buffer.dataOffset += 7;
                                continue;
                            }

                            break;
                        }
                        case 23:
                        {
                            // After tag 2, sizeOffset is pointed at dataOffset so the string token
                            // writes right after the tag; the sizeOffset it leaves behind becomes
                            // the next dataOffset once the saved token offset is restored.
                            buffer.buffer[buffer.dataOffset++] = 2;
                            int savedOffset = buffer.sizeOffset;

                            buffer.sizeOffset = buffer.dataOffset;
                            item[j] = item[j].write( formula, reporter, buffer );
                            // The string length is stored as a 16-bit value directly after the tag
                            // byte.
                            ByteWriter.writeShort( buffer.buffer, buffer.dataOffset, (short)((StringToken)item[j]).getLength());

                            buffer.dataOffset = buffer.sizeOffset;
                            buffer.sizeOffset = savedOffset;
                            continue;
                        }
                        case 28:
                            buffer.buffer[buffer.dataOffset++] = 16;
                            buffer.buffer[buffer.dataOffset++] = ((ErrorValues)item[j]).getCode();
                            buffer.dataOffset += 7;
                            continue;
                        case 29:
                            buffer.buffer[buffer.dataOffset++] = 4;
                            if ( item[j] == BooleanValue.TRUE_VALUE )
                                buffer.buffer[buffer.dataOffset++] = 1;
                            else
                                buffer.buffer[buffer.dataOffset++] = 0;

                            buffer.dataOffset += 7;
                            continue;
                        case 30:
                        case 31:
                            // Tag 1, then the double from getLength; dataOffset moves by the byte
                            // count writeDouble returns.
                            buffer.buffer[buffer.dataOffset++] = 1;
                            buffer.dataOffset += ByteWriter.writeDouble( buffer.buffer, buffer.dataOffset, ((TextParagraph)item[j]).getLength());
                            continue;
                        default:
                            break;
                    }

                    StringBuilder message = new StringBuilder();
                    message.append( "Unsupported token for Array: " );
                    item[j].parse( formula, reporter, message );
                    reporter.reportError( message );
                    return null;
                }
            }
        }
        else
        {
            // Compact layout header: rows, then columns, as 32-bit values; with no rows the column
            // count is written as 0 instead of reading row 0.
            buffer.sizeOffset += 15;

            buffer.dataOffset += ByteWriter.writeInt( buffer.buffer, buffer.dataOffset, values.length );
            buffer.dataOffset += ByteWriter.writeInt( buffer.buffer, buffer.dataOffset, values.length > 0 ? values[0].length : 0 );

            for ( Emitter[] item : values )
            {
                for ( int j = 0; j < item.length; j++ )
                {
                    switch ( item[j].kind() )
                    {
                        case -1:
                        {
                            Emitter resolved = item[j].resolve( formula, reporter );
                            if ( resolved == null )
                                return null;

                            item[j] = resolved;
                            if ( item[j].kind() == 29 )
                            {
                                // Compact slots vary in size: tag 2 plus one byte for booleans,
                                // tag 4 plus the code plus 3 skipped bytes for errors, and tag 0
                                // plus a double for numbers.
                                buffer.buffer[buffer.dataOffset++] = 2;
                                if ( item[j] == BooleanValue.TRUE_VALUE )
                                    buffer.buffer[buffer.dataOffset++] = 1;
                                else
                                    buffer.buffer[buffer.dataOffset++] = 0;

                                continue;
                            }

                            if ( item[j].kind() == 28 )
                            {
                                buffer.buffer[buffer.dataOffset++] = 4;
                                buffer.buffer[buffer.dataOffset++] = ((ErrorValues)item[j]).getCode();
                                buffer.dataOffset += 3;
                                continue;
                            }

                            break;
                        }
                        case 23:
                        {
                            // Unlike the extended layout, no tag byte precedes the string; tag 1
                            // is stored at dataOffset after the token has written, and the token's
                            // advanced sizeOffset becomes the next dataOffset.
                            int savedOffset = buffer.sizeOffset;

                            buffer.sizeOffset = buffer.dataOffset;
                            item[j] = item[j].write( formula, reporter, buffer );
                            buffer.buffer[buffer.dataOffset] = 1;
                            buffer.dataOffset = buffer.sizeOffset;
                            buffer.sizeOffset = savedOffset;
                            continue;
                        }
                        case 28:
                            buffer.buffer[buffer.dataOffset++] = 4;
                            buffer.buffer[buffer.dataOffset++] = ((ErrorValues)item[j]).getCode();
                            buffer.dataOffset += 3;
                            continue;
                        case 29:
                            buffer.buffer[buffer.dataOffset++] = 2;
                            if ( item[j] != BooleanValue.TRUE_VALUE )
                                buffer.buffer[buffer.dataOffset++] = 0;
                            else
                                buffer.buffer[buffer.dataOffset++] = 1;
                            continue;
                        case 30:
                        case 31:
                            buffer.buffer[buffer.dataOffset++] = 0;
                            buffer.dataOffset += ByteWriter.writeDouble( buffer.buffer, buffer.dataOffset, ((TextParagraph)item[j]).getLength());
                            continue;
                        default:
                            break;
                    }

                    // Bytes already written for earlier items stay in the buffer when this error
                    // path returns null.
                    StringBuilder message = new StringBuilder();
                    message.append( "Unsupported token for Array: " );
                    item[j].parse( formula, reporter, message );
                    reporter.reportError( message );
                    return null;
                }
            }
        }

        return this;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public Emitter addFlags( int value ) {
        // A zero value leaves the existing flags untouched.
        if ( value != 0 )
            flags = FlagOps.combine( flags, value );

        return this;
    }

    @Override
    public Emitter clearFlags() {
        flags = 0;

        return this;
    }

    @Override
    public Value evaluate( char[] formula, ErrorReporter reporter ) {
        // A single row, including a 1x1 array, becomes an ArrayValue built from one row with its
        // boolean argument false; {1,2,3} takes this path.
        if ( values.length == 1 ) {
            Emitter[] item = values[0];
            Value[] temp = new Value[item.length];

            for ( int i = 0; i < temp.length; ++i )
                temp[i] = item[i].evaluate( formula, reporter );

            return new ArrayValue(ValueResolver.createRow( temp, 0, temp.length, BlankValue.INSTANCE), false, 0, temp.length, 0, 1, BlankValue.INSTANCE );
        }

        // A single column becomes an ArrayValue from the first item of each row with the boolean
        // true; {1;2;3} takes this path.
        if ( values[0].length == 1 ) {
            Value[] temp = new Value[values.length];

            for ( int i = 0; i < temp.length; ++i )
                temp[i] = values[i][0].evaluate( formula, reporter );

            return new ArrayValue( ValueResolver.createRow( temp, 0, temp.length, BlankValue.INSTANCE ), true, 0, temp.length, 0, 1, BlankValue.INSTANCE );
        }

        // Case where multiple rows and columns:
        ValueRow[] temp2 = new ValueRow[values.length];

        // Each row is evaluated and turned into its own ValueRow, so row lengths are kept as they
        // are.
        for ( int i = 0; i < temp2.length; ++i  ) {
            Emitter[] item = values[i];
            Value[] temp = new Value[item.length];

            for ( int j = 0; j < item.length; ++j ) {
                temp[j] = item[j].evaluate( formula, reporter );
            }

            temp2[i] = ValueResolver.createRow( temp, 0, temp.length, BlankValue.INSTANCE );
        }

        return new NestedArrayValue( new NestedArrayModel( temp2 ) );
    }

    /**
     * Renders formula syntax after any flag prefix. Each item is followed by ',', a row's last ','
     * is overwritten with ';' and the final ';' with '}', so rows [[1,2],[3]] give {1,2;3}.
     */
    @Override
    public void parse( char[] formula, ErrorReporter reporter, StringBuilder builder ) {
        if ( flags != 0 )
            FlagOps.append( flags, builder );

        // Without the early return, zero rows would have the opening '{' itself overwritten by
        // '}'.
        if ( ( values == null ) || ( values.length < 1 ) ) {
            builder.append( "{}" );

            return;
        }

        builder.append( '{' );
        for ( Emitter[] item : values ) {
            for ( Emitter temp : item ) {
                temp.parse( formula, reporter, builder );

                builder.append( ',' );
            }

            builder.setCharAt( builder.length() - 1, ';' );
        }

        builder.setCharAt( builder.length() - 1, '}' );
    }

    /**
     * Same layout as parse, but each token is appended through its toString, so no formula or
     * reporter is needed.
     */
    @Override
    public void appendText( StringBuilder builder ) {
        if ( flags != 0 )
            FlagOps.append( flags, builder );

        if ( ( values == null ) || ( values.length < 1 ) ) {
            builder.append( "{}" );

            return;
        }

        builder.append('{');
        for ( Emitter[] item : values ) {
            for (Emitter token : item) {
                builder.append(token);
                builder.append(',');
            }

            builder.setCharAt(builder.length() - 1, ';');
        }

        builder.setCharAt(builder.length() - 1, '}');
    }
}
