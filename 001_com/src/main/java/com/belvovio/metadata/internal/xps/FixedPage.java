/*
 * Represents one page of an XPS-style fixed document, holding its size, its language and a link to
 * the page state that owns it. readXml first registers the page namespace under the "fpage" prefix
 * in the owner's registry tree, then reads resources, attributes and child markup within one
 * nesting level. Child nodes are not kept on the page; addChild hands each one to the owning page
 * state. Copies, whether built by the copying constructor or by cloneElement, take the size, the
 * language and the resources, and keep the same owner.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public final class FixedPage extends XpsElement
{
    /**
     * Owning page state; children are registered here, and the namespace prefix is added to its
     * registry tree.
     */
    private final XpsPageState document;
    /**
     * Stays 0 until it is set by a constructor, by readXml or by setHeight.
     */
    private float height = 0;
    private float width = 0;
    private String language;

    /**
     * Calls the base constructor first, so the owner is bound before the size and language are
     * assigned.
     */
    FixedPage( XpsPageState owner, XpsContext context, float width, float height, String language )
    {
        this( owner, context );
        this.height = height;
        this.width = width;
        this.language = language;
    }

    FixedPage( XpsPageState owner, XpsContext context, float width, float height )
    {
        // The default language is "en-US", the same value readXml uses when xml:lang is missing or
        // empty.
        this( owner, context, width, height, "en-US" );
    }

    FixedPage( XpsPageState owner, XpsContext context, FixedPage source )
    {
        // Only the owner and context are bound here; size, language and resources all come from
        // the source page.
        this( owner, context );
        copyFrom( source );
        copyResourcesFrom( source );
    }

    FixedPage( XpsPageState owner, XpsContext context )
    {
        super( context, 1 );
        this.document = owner;
    }

    @Override
    void readXml( XamlElement xamlElement )
    {
        // The xmlns attribute is optional, so a missing node yields null rather than a
        // dereference.
        String xmlns = xamlElement.getAttributes().getNamedItem( "xmlns" ) != null ? xamlElement.getAttributes().getNamedItem( "xmlns" ).getTextContent() : null;
        // The prefix must be registered before the children are read, because child parsing (such
        // as PathGeometry's "fpage:PathFigure" query) resolves names through this tree; an empty
        // xmlns falls back to the built-in XPS schema URI.
        document.getRegistry().getTree().addNamespace( "fpage", !StringHelper.isNullOrEmpty( xmlns ) ? xmlns : "http://schemas.microsoft.com/xps/2005/06" );

        // Strict mode prints a timestamped start and end line with the current thread state's page
        // number.
        if ( context.strictMode )
            System.out.println( StringHelper.concat( ValueConverter.box( DateTime.now() ), " Start loading page ", IntFormatter.formatInt32Current( ( ( Integer ) context.getThreadStates().getPageNumber() ).intValue() ), " ..." ) );
        context.enterNesting();
        // Resources are loaded before the attributes and children, so anything read afterwards can
        // refer to them.
        context.loadResourceDictionary( this, xamlElement );
        // Height and Width default to 0 when absent.
        height = XpsGeometryParser.getFloatAttributeChecked( xamlElement, "Height", 0, true );
        width = XpsGeometryParser.getFloatAttributeChecked( xamlElement, "Width", 0, true );
        language = XpsGeometryParser.getStringAttributeChecked( xamlElement, "xml:lang", true );
        language = StringHelper.isNullOrEmpty( language ) ? "en-US" : language;
        super.readXml( xamlElement );
        // Children are read only after the page's own attributes are set, and the nesting level
        // entered above is left once they are done.
        readChildren( new XpsMarkupReader(), xamlElement );
        context.exitNesting();

        if ( context.strictMode )
            System.out.println( StringHelper.concat( ValueConverter.box( DateTime.now() ), " End loading page ", IntFormatter.formatInt32Current( ( ( Integer ) context.getThreadStates().getPageNumber() ).intValue() ), " ..." ) );
    }

    @Override
    void accept( XpsVisitor visitor )
    {
        // A visitor that returns false from beginFixedPage skips the whole page: neither the
        // children nor endFixedPage are visited.
        if ( !visitor.beginFixedPage( this ) )
        {
            return;
        }
        super.accept( visitor );
        visitor.endFixedPage( this );
    }

    XpsPageState getDocument()
    {
        return this.document;
    }

    public float getHeight()
    {
        return height;
    }

    public void setHeight( float value )
    {
        this.height = value;
    }

    public float getWidth()
    {
        return width;
    }

    public void setWidth( float value )
    {
        this.width = value;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage( String value )
    {
        this.language = value;
    }

    @Override
    void addChild( XpsNode child )
    {
        // The page keeps no child list of its own; each child goes straight to the owning page
        // state.
        document.register( child );
    }

    public FixedPage copyPage()
    {
        // Passes freeze true, the page's own context, no clone root and level -1, but cloneElement
        // ignores all of them except the context.
        return ( FixedPage ) cloneElement( true, context, null, -1 );
    }

    @Override
    XpsElement cloneElement( boolean freeze, XpsContext newContext, XpsElement cloneRoot, int level )
    {
        checkAborted();
        // The clone shares this page's owner and takes the new context.
        FixedPage fixedPage = new FixedPage( document, newContext );
        fixedPage.copyFrom( this );
        fixedPage.copyResourcesFrom( this );
        return fixedPage;
    }

    @Override
    void copyFrom( XpsStyleValue source )
    {
        // Copies only width, height and language; resources are copied separately by
        // copyResourcesFrom.
        FixedPage fixed = ( FixedPage ) source;
        this.height = fixed.height;
        this.width = fixed.width;
        this.language = fixed.language;
    }
}
