/*
 * Holds the operand stack of a formula parser as ParseNode entries in the inherited nodes list,
 * where pending text, signs, operators, percent and references are pushed and combined. Level-6
 * nodes at position 3 are open prefixes. Whenever an operand arrives through attachOperand,
 * attachName or flushBuilder, the run of open prefixes on top is folded around it, innermost
 * first, and the result replaces them. The append methods flush pending text first, then inspect
 * the node now on top to reject malformed input with FormulaException or to choose unary versus
 * binary operators.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.lang.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.compat.lang.collections.ListUtil;

class NodeStack
    extends FaceCollectionBase
{
    /**
     * Untyped access for the base collection, delegating to get_Item.
     */
    @Override
    public Object get( int index )
    {
        return get_Item( index );
    }

    public ParseNode get_Item( int index )
    {
        return nodes.get(index);
    }

    /**
     * Wraps the top operand in a level-6 '%' node; pending builder text is flushed first so it
     * becomes that operand, and an empty builder on an empty stack is rejected.
     */
    boolean appendPercent( StringBuilder builder )
    {
        if ( builder.length() != 0 )
            flushBuilder( builder );
        else
        if ( getCount() == 0 )
            throw new FormulaException( 5, "Invalid formula." );

        ParseNode operand = nodes.get( getCount() - 1 );
        // A level-2 node, or a level-6 node still open at position 3, on top is a prefix or
        // reference still waiting for an operand, so a trailing percent has nothing to apply to.
        if ( operand.getLevel() == 2 || ( operand.getLevel() == 6 && operand.position == 3 ) )
            throw new FormulaException( 5, "Invalid formula." );

        // The operand is popped before wrapping, so the depth is unchanged: [A] becomes [%(A)].
        nodes.remove( getCount() - 1 );

        ParseNode parseNode = new ParseNode();
        parseNode.setLevel(6);
        parseNode.setName("%");
        parseNode.setOperator( Operators.PERCENT );
        parseNode.addChild( operand );

        ListUtil.add( nodes, parseNode );

        return true;
    }

    /**
     * At the start of input, after a level-2 node or after an open prefix, a sign becomes an open
     * level-6 UNARY_PLUS or UNARY_MINUS; after any other top it stays level 2 with PLUS or MINUS.
     * In '--' the second '-' sees an open prefix and is unary too.
     */
    void appendPrefix( StringBuilder builder, String name, boolean isPlus )
    {
        ParseNode parseNode = new ParseNode();
        parseNode.setLevel( 2 );
        parseNode.setName( name );

        // Position 3 marks the node as still awaiting its operand; folding a level-6 node resets
        // it to 0.
        parseNode.position = 3;

        // When text is pending it is flushed as an operand, and this node is then pushed at level
        // 2 and position 3 with no operator set by this method.
        if ( builder.length() != 0 )
            flushBuilder( builder );
        else
        if ( getCount() == 0 )
        {
            parseNode.setLevel(6);
            if (isPlus )
                parseNode.setOperator( Operators.UNARY_PLUS );
            else
                parseNode.setOperator( Operators.UNARY_MINUS );
        }
        else
        {
            ParseNode temp = nodes.get(getCount() - 1);
            switch ( temp.getLevel() )
            {
                case 2:
                    parseNode.setLevel(6);
                    if (isPlus )
                        parseNode.setOperator( Operators.UNARY_PLUS );
                    else
                        parseNode.setOperator( Operators.UNARY_MINUS );

                    break;
                case 6:
                    if ( temp.position == 3 )
                    {
                        parseNode.setLevel(6);
                        if (isPlus )
                            parseNode.setOperator( Operators.UNARY_PLUS );
                        else
                            parseNode.setOperator( Operators.UNARY_MINUS );
                    }
                    else
                    {
                        if (isPlus )
                            parseNode.setOperator( Operators.PLUS );
                        else
                            parseNode.setOperator( Operators.MINUS );
                    }

                    break;
                default:
                    if (isPlus )
                    {
                        parseNode.setOperator( Operators.PLUS );
                        break;
                    }

                    parseNode.setOperator( Operators.MINUS );
            }
        }

        ListUtil.add( nodes, parseNode );
    }

    /**
     * Pushes a level-2 node carrying the name, raw bytes and the caller's position after flushing
     * pending text; it is refused on an empty stack with no text.
     */
    boolean appendReference( StringBuilder builder, String name, int position, byte[] rawBytes )
    {
        if ( builder.length() != 0 )
            flushBuilder( builder );
        else
        if ( getCount() == 0 )
            throw new FormulaException( 5, "Invalid formula." );

        ParseNode parseNode = nodes.get( getCount() - 1 );
        switch ( parseNode.getLevel() )
        {
            case 2:
                throw new FormulaException( 5, "Invalid formula." );
            case 6:
                if ( parseNode.position == 3 )
                    throw new FormulaException( 5, "Invalid formula." );

                break;
            default:
                break;
        }

        ParseNode parseNode2 = new ParseNode();
        parseNode2.setName( name );
        parseNode2.setRawBytes(rawBytes );
        parseNode2.setLevel( 2 );

        parseNode2.position = position;
        ListUtil.add( nodes, parseNode2 );

        return true;
    }

    /**
     * Same checks and node as appendReference, except that pending text arrives as a String and is
     * pushed through attachName.
     */
    boolean appendQualifiedReference( String text, String name, int position, byte[] rawBytes )
    {
        if ( text.length() != 0 )
            attachName( text );
        else
        if ( getCount() == 0 )
            throw new FormulaException( 5, "Invalid formula." );

        ParseNode parseNode = nodes.get( getCount() - 1 );
        switch ( parseNode.getLevel() )
        {
            case 2:
                throw new FormulaException( 5, "Invalid formula." );
            case 6:
                if ( parseNode.position == 3 )
                    throw new FormulaException( 5, "Invalid formula." );

                break;
            default:
                break;
        }

        ParseNode parseNode2 = new ParseNode();
        parseNode2.setName( name );
        parseNode2.setRawBytes( rawBytes );
        parseNode2.setLevel( 2 );

        parseNode2.position = position;
        ListUtil.add( nodes, parseNode2 );

        return true;
    }

    /**
     * Each open prefix takes the current operand as its child, is closed with position 0 and
     * removed, then serves as the operand for the next one below. With [x, -open, +open] and
     * operand 5, the stack ends as [x, -(+(5))].
     */
    void attachOperand( ParseNode operand )
    {
        if ( getCount() != 0 )
        {
            for ( int i = getCount() - 1; i >= 0; --i )
            {
                ParseNode parseNode = nodes.get( i );
                if ( parseNode.getLevel() != 6 || parseNode.position != 3 )
                    break;

                parseNode.addChild( operand );
                operand = parseNode;
                parseNode.position = 0;

                // The removed index is always the current top because the scan runs downward, so
                // the remaining indexes stay valid.
                removeAt( i );
            }
        }

        ListUtil.add( nodes, operand );
    }

    /**
     * Pushes the name as a level-1 leaf, folding open prefixes like attachOperand. If the
     * innermost open prefix is '-' and the name passes DoubleChecks.isDouble, that prefix itself
     * becomes the level-1 literal '-' plus the name, with its raw bytes cleared. For [-open,
     * -open] and "5" the result is -("-5").
     */
    void attachName( String name )
    {
        ParseNode parseNode = new ParseNode();
        parseNode.setName( name );
        parseNode.setLevel( 1 );

        if ( getCount() != 0 )
        {
            boolean flag = true;

            for ( int i = getCount() - 1; i >= 0; --i )
            {
                ParseNode temp = nodes.get( i );
                if ( temp.getLevel() != 6 || temp.position != 3 )
                    break;

                // The flag limits the literal merge to the innermost prefix; outer prefixes always
                // wrap what they receive.
                if ( flag )
                {
                    if ( "-".equals( temp.getName() ) && DoubleChecks.isDouble( parseNode.getName() ) )
                    {
                        temp.setLevel( 1 );
                        temp.setName( "-" + parseNode.getName() );
                        temp.setRawBytes( null );
                    }
                    else
                        temp.addChild( parseNode );

                    flag = false;
                }
                else
                    temp.addChild( parseNode );

                temp.position = 0;
                parseNode = temp;

                removeAt( i );
            }
        }

        ListUtil.add( nodes, parseNode );
    }

    /*
        Takes the text from the StringBuilder, clears it and pushes the text as a node. Arguably this function doubles some functionality of attachName().
     */
    void flushBuilder( StringBuilder builder ) {
        ParseNode node = new ParseNode();
        node.setName( StringBuilderUtil.toString( builder ) );
        // The builder is emptied so that callers' later length checks see no pending text.
        builder.delete( 0, 0 + builder.length() );
        node.setLevel( 1 );

        if (getCount() != 0) {
            boolean flag = true;
            for ( int i = getCount() - 1; i >= 0; --i ) {
                ParseNode parseNode = nodes.get( i );

                if (parseNode.getLevel() != 6 || parseNode.position != 3) {
                    break;
                }

                // Same innermost-only negative-literal merge as attachName.
                if (flag) {
                    if ("-".equals(parseNode.getName()) && DoubleChecks.isDouble(node.getName())) {
                        parseNode.setLevel( 1 );
                        parseNode.setName( "-" + node.getName() );
                        parseNode.setRawBytes( null );
                    }
                    else {
                        parseNode.addChild( node );
                    }

                    flag = false;
                }
                else {
                    parseNode.addChild( node );
                }

                parseNode.position = 0;
                node = parseNode;

                removeAt( i );
            }
        }

        ListUtil.add( nodes, node );
    }
}
