/*
 * Loads a shape's paragraph section into a ParaList. readSections walks the elements inside the
 * section, and each Row element selects or creates the Para that the following property loaders
 * write into. Property elements are matched by their position in PROPERTY_NAMES. Most of them copy
 * one cell with loadCell, enumerated ones also take the integer V attribute of the shape state,
 * and the bullet font is resolved against the diagram's font list.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.office.drawing.visio.port.system.IntegerParser;
import com.belvovio.metadata.internal.office.drawing.visio.port.util.strings.KeywordIndex;

/**
 * Paragraph section handler.
 * 
 */
class ParagraphSectionHandler extends SectionLoader
{
    /**
     * The caller's list, looked up by row index and appended to when a new row appears.
     */
    private ParaList paraList;
    /**
     * The row currently being filled. Every property loader writes to it, so a Row element must
     * come before the properties it owns.
     */
    private Para para;
    /**
     * Supplies the font list used to turn a bullet font name into a font id.
     */
    private Diagram diagram;

    /**
     * Index 0 is Row, which starts a paragraph, and indices 1 to 14 are the property cases in
     * readSections; for example, BulletFont is 10 and reaches loadBulletFont.
     */
    private static final KeywordIndex PROPERTY_NAMES = new KeywordIndex( "Row", "IndFirst", "IndLeft", "IndRight",
            "SpLine", "SpBefore", "SpAfter", "HorzAlign", "Bullet", "BulletStr", "BulletFont", "LocalizeBulletFont",
            "BulletFontSize", "TextPosAfterBullet", "Flags" );

    /**
     * The scope is taken as given, not from the list, and passed to SectionLoader with the load
     * context.
     */
    public ParagraphSectionHandler(NamedScope scope, ParaList paragraphList, Diagram diagram, LoadContext loadContext )
    {
        super( scope, loadContext );
        this.paraList = paragraphList;
        this.diagram = diagram;
    }

    @Override
    protected void readSections() throws Exception
    {
        ElementCursor cursor = new ElementCursor();

        cursor.setName( "" );

        // Runs until nextInSection reports no further element in the enclosing Section; names that
        // match no case are skipped.
        while ( reader.nextInSection( cursor, "Section" ) )
        {
            switch ( PROPERTY_NAMES.indexOf( cursor.getName() ) )
            {
                case 0 :
                    newPara();
                    break;
                case 1 :
                    loadIndFirst();
                    break;
                case 2 :
                    loadIndLeft();
                    break;
                case 3 :
                    loadIndRight();
                    break;
                case 4 :
                    loadSpLine();
                    break;
                case 5 :
                    loadSpBefore();
                    break;
                case 6 :
                    loadSpAfter();
                    break;
                case 7 :
                    loadHorzAlign();
                    break;
                case 8 :
                    loadBullet();
                    break;
                case 9 :
                    loadBulletStr();
                    break;
                case 10 :
                    loadBulletFont();
                    break;
                case 11 :
                    loadLocalizeBulletFont();
                    break;
                case 12 :
                    loadBulletFontSize();
                    break;
                case 13 :
                    loadTextPosAfterBullet();
                    break;
                case 14 :
                    loadFlags();
                    break;
            }
        }
    }

    @Override
    protected void registerLoaders() throws Exception
    {
        // Row registers NewPara rather than a Load handler, matching case 0 of readSections.
        getAttributes().register( "Row", new ElementHandler[] { new ElementHandler( this, "NewPara" ) } );
        getAttributes().register( "IndFirst", new ElementHandler[] { new ElementHandler( this, "LoadIndFirst" ) } );
        getAttributes().register( "IndLeft", new ElementHandler[] { new ElementHandler( this, "LoadIndLeft" ) } );
        getAttributes().register( "IndRight", new ElementHandler[] { new ElementHandler( this, "LoadIndRight" ) } );
        getAttributes().register( "SpLine", new ElementHandler[] { new ElementHandler( this, "LoadSpLine" ) } );
        getAttributes().register( "SpBefore", new ElementHandler[] { new ElementHandler( this, "LoadSpBefore" ) } );
        getAttributes().register( "SpAfter", new ElementHandler[] { new ElementHandler( this, "LoadSpAfter" ) } );
        getAttributes().register( "HorzAlign", new ElementHandler[] { new ElementHandler( this, "LoadHorzAlign" ) } );
        getAttributes().register( "Bullet", new ElementHandler[] { new ElementHandler( this, "LoadBullet" ) } );
        getAttributes().register( "BulletStr", new ElementHandler[] { new ElementHandler( this, "LoadBulletStr" ) } );
        getAttributes().register( "BulletFont", new ElementHandler[] { new ElementHandler( this, "LoadBulletFont" ) } );
        getAttributes().register( "LocalizeBulletFont", new ElementHandler[] { new ElementHandler( this, "LoadLocalizeBulletFont" ) } );
        getAttributes().register( "BulletFontSize", new ElementHandler[] { new ElementHandler( this, "LoadBulletFontSize" ) } );
        getAttributes().register( "TextPosAfterBullet", new ElementHandler[] { new ElementHandler( this, "LoadTextPosAfterBullet" ) } );
        getAttributes().register( "Flags", new ElementHandler[] { new ElementHandler( this, "LoadFlags" ) } );
    }

    //////////////////////////////////////////////////////////
    // Read Methods
    //////////////////////////////////////////////////////////

    /**
     * Creates a new paragraph.
     */
    public void newPara()
    {
        // The row index comes from the IX attribute, with Integer.MIN_VALUE as the default handed
        // to getInt.
        int index = getShapeState().getInt( "IX", Integer.MIN_VALUE );

        // A second Row with the same IX reuses the Para that paraList already holds for that
        // index, so later properties update it instead of creating a duplicate.
        if ( paraList.isExist( index ) )
            para = paraList.getParaAt( index );
        else
        {
            // Otherwise a new Para owned by this handler's owner takes the index and is appended
            // to the list.
            para = new Para( getOwner() );
            para.setIndex( index );
            paraList.add( para );
        }
    }

    /**
     * Reads an 'IndFirst' value.
     */
    public void loadIndFirst()
    {
        loadCell( para.getIndFirst() );
    }

    /**
     * Reads an 'IndLeft' value.
     */
    public void loadIndLeft()
    {
        loadCell( para.getIndLeft() );
    }

    /**
     * Reads an 'IndRight' value.
     */
    public void loadIndRight()
    {
        loadCell( para.getIndRight() );
    }

    /**
     * Reads an 'SpLine' value.
     */
    public void loadSpLine()
    {
        loadCell( para.getSpLine() );
    }

    /**
     * Reads an 'SpBefore' value.
     */
    public void loadSpBefore()
    {
        loadCell( para.getSpBefore() );
    }

    /**
     * Reads an 'SpAfter' value.
     */
    public void loadSpAfter()
    {
        loadCell( para.getSpAfter() );
    }

    /**
     * Reads a 'HorzAlign' value.
     */
    public void loadHorzAlign()
    {
        // Enumerated cell: the cell is loaded first, then the value is set from the integer V
        // attribute.
        loadCell( para.getHorzAlign().getCell() );
        para.getHorzAlign().setValue( getShapeState().getInt( "V", Integer.MIN_VALUE ) );
    }

    /**
     * Reads a 'Bullet' value.
     */
    public void loadBullet()
    {
        loadCell( para.getBullet().getCell() );
        para.getBullet().setValue( getShapeState().getInt( "V", Integer.MIN_VALUE ) );
    }

    /**
     * Reads an 'BulletStr' value.
     */
    public void loadBulletStr()
    {
        loadCell( para.getBulletStr() );
    }

    /**
     * Reads an 'BulletFont' value.
     */
    public void loadBulletFont()
    {
        // The bullet font cell is loaded first. A second loadCell then fills a temporary
        // StringValue, and its text decides the stored font id.
        loadCell( para.getBulletFont().getCell() );
        StringValue str = new StringValue( "" );
        // Text "3" stores 3 directly. A name found in the diagram's fonts stores that font's id.
        // Empty text or an unknown name keeps the current value.
        loadCell( str );

        // a numeric value is a font id, anything else is a font name
        if ( ValueUtil.isDigits( str.getValue() ) )
            para.getBulletFont().setValue( IntegerParser.parse( str.getValue() ) );
        else
        {
            Font font = null;

            // Empty text skips the lookup and leaves font null.
            if ( str.getValue().length() > 0 )
                font = diagram.getFonts().getByName( str.getValue() );

            // When no font matches, the previous value is written back instead of being cleared.
            para.getBulletFont().setValue( font != null ? font.getId() : para.getBulletFont().getValue() );
        }
    }

    /**
     * Reads an 'LocalizeBulletFont' value.
     */
    public void loadLocalizeBulletFont()
    {
        // Enumerated like HorzAlign and Bullet: the cell first, then V as an integer.
        loadCell( para.getLocalizeBulletFont().getCell() );
        para.getLocalizeBulletFont().setValue( getShapeState().getInt( "V", Integer.MIN_VALUE ) );
    }

    /**
     * Reads an 'BulletFontSize' value.
     */
    public void loadBulletFontSize()
    {
        loadCell( para.getBulletFontSize() );
    }

    /**
     * Reads an 'TextPosAfterBullet' value.
     */
    public void loadTextPosAfterBullet()
    {
        loadCell( para.getTextPosAfterBullet() );
    }

    /**
     * Reads an 'Flags' value.
     */
    public void loadFlags()
    {
        loadCell( para.getFlags() );
    }

}
