/*
 * Models a path geometry as a list of path figures, plus a fill rule and an optional transform
 * held through the resource scope. Figures come from a path-data string, from PathFigure child
 * elements, or from a "Figures" string that is stored as pending and parsed later, in finish.
 * Segment methods always work on the last figure and create one at the origin when the list is
 * empty. Clones copy the fill rule, the pending figure string and the items, and either deep-copy
 * or reuse the transform, depending on freeze.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XamlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.geom.Point2D;
import java.util.List;

public final class PathGeometry extends XpsCollectionElement<XpsPathFigure> implements SourceStream
{
    /**
     * EvenOdd until a parser result or a FillRule attribute replaces it.
     */
    private XpsFillRule fillRule = XpsFillRule.EvenOdd;
    /**
     * Holder returned by the resource scope; it may be null when no transform is set.
     */
    private ResourceHolder<MatrixTransform> transform;

    PathGeometry( XpsContext context )
    {
        super( context );
    }

    PathGeometry( XpsContext context, List<XpsPathFigure> items )
    {
        super( context );
        for ( XpsPathFigure item : items )
        {
            getItems().add( item );
        }
    }

    PathGeometry( XpsContext context, String pathData )
    {
        this( context );
        // The string is parsed at once, and the fill rule comes from the parsed data.
        fillRule = XpsGeometryParser.parsePathData( context, pathData, getItems() );
    }

    PathGeometry( XmlElement element, XpsContext context )
    {
        this( context );
        // An attribute node carries raw figure text, so parsing waits until finish; any other
        // element must wrap exactly one PathGeometry child.
        if ( element instanceof XmlAttributeNode )
        {
            setPendingTransform( element.getTextContent() );
            return;
        }
        parseGeometry( element, context, getItems() );
    }

    PathGeometry( XamlElement xamlElement, XpsContext context )
    {
        this( context );
        // A "Figures" attribute is stored as pending text; otherwise figures are parsed now, and
        // readXml then reads FillRule and Transform.
        if ( xamlElement.hasAttribute( "Figures" ) )
            setPendingTransform( xamlElement.getAttributes().getNamedItem( "Figures" ).getTextContent() );
        else
            fillRule = parseFigures( xamlElement, context, getItems() );
        readXml( xamlElement );
    }

    @Override
    void readXml( XamlElement xamlElement )
    {
        String fillRule = XpsGeometryParser.getStringAttribute( xamlElement, "FillRule" );
        // A missing or empty FillRule keeps the current rule.
        if ( !StringHelper.isNullOrEmpty( fillRule ) )
            this.fillRule = XpsFillRule.valueOf( fillRule );

        // The one-element array acts as an out parameter, so loadResource can replace the holder;
        // the result is copied back afterwards.
        @SuppressWarnings( { "unchecked", "rawtypes" } )
        ResourceHolder<MatrixTransform>[] transform = new ResourceHolder[] { this.transform };
        //noinspection unchecked
        context.resourceScope.loadResource( this, xamlElement, transform, "Transform" );
        this.transform = transform[0];
    }

    @Override
    void finish()
    {
        // Only geometries that still hold unparsed figure text do any work here.
        if ( getPendingTransform() == null )
            return;
        context.enterNesting();
        // The pending text is parsed in its own nesting level and then cleared, so a second call
        // does nothing; the fill rule becomes whatever the parser returns.
        fillRule = XpsGeometryParser.parsePathData( context, getPendingTransform(), getItems() );
        context.exitNesting();
        setPendingTransform( null );
    }

    @Override
    void accept( XpsVisitor visitor )
    {
        // Order: begin, then the transform and the figures, then the base-class visit, then end.
        visitor.beginPathGeometry( this );
        acceptChildren( visitor );
        super.accept( visitor );
        visitor.endPathGeometry( this );
    }

    @Override
    void acceptChildren( XpsVisitor visitor )
    {
        // The transform is visited before the figures.
        if ( transform != null )
        {
            transform.accept( visitor );
        }
        super.acceptChildren( visitor );
    }

    private XpsFillRule parseFigures( XamlElement e, XpsContext context, List<XpsPathFigure> pathFigures )
    {
        // The "fpage" prefix resolves through the current page state's registry tree, which
        // FixedPage.readXml fills in.
        XmlNodeList nodes = e.selectNodes( "fpage:PathFigure", ( ( XpsPageState ) context.getThreadStates().current() ).getRegistry().getTree() );
        if ( nodes.getLength() > 0 )
        {
            for ( XmlElement node : ( Iterable<XmlElement> ) nodes )
            {
                // Each figure is built with this geometry as its parent; that branch always
                // reports EvenOdd.
                new XpsPathFigure( ( XamlElement ) node, this );
            }
            return XpsFillRule.EvenOdd;
        }
        // With neither PathFigure children nor a Figures attribute, the geometry gets a single
        // figure starting at (0,0).
        if ( !e.hasAttribute( "Figures" ) )
        {
            XpsPathFigure pathFigure = new XpsPathFigure( context, new Point2D.Float( 0, 0 ) );
            pathFigures.add( pathFigure );
            return XpsFillRule.EvenOdd;
        }
        XmlAttributeNode node = e.getAttributes().getNamedItem( "Figures" );

        // A Figures attribute that is present but empty is rejected.
        if ( StringHelper.isNullOrEmpty( node.getTextContent() ) )
        {
            throw new IllegalArgumentException( StringHelper.format( "Property {0} undefined: {1}", new Object[] { "PathGeometry", e.getQualifiedName().getName() } ) );
        }
        return XpsGeometryParser.parsePathAttribute( context, node, pathFigures );
    }

    private XpsFillRule parseGeometry( XmlElement element, XpsContext context, List<XpsPathFigure> pathFigures )
    {
        // Non-element input is treated as an attribute node and parsed as path data.
        if ( !ValueConverter.isInstanceOf( element, XamlElement.class ) )
        {
            return XpsGeometryParser.parsePathAttribute( context, ( XmlAttributeNode ) element, pathFigures );
        }
        if ( !element.hasChildNodes() )
        {
            throw new IllegalArgumentException( StringHelper.format( "Property {0} undefined: {1}", new Object[] { "PathGeometry", element.getQualifiedName().getName() } ) );
        }

        XmlNodeList pathGeometryNodes = ( ( XamlElement ) element ).selectNodes( "fpage:PathGeometry", ( ( XpsPageState ) context.getThreadStates().current() ).getRegistry().getTree() );
        // Exactly one PathGeometry child is expected; none or several is reported as undefined.
        if ( pathGeometryNodes.getLength() == 0 || pathGeometryNodes.getLength() > 1 )
        {
            throw new IllegalArgumentException( StringHelper.format( "Property {0} undefined: {1}", new Object[] { "PathGeometry", element.getQualifiedName().getName() } ) );
        }
        // The fill rule comes from the figures, and readXml then applies this child's FillRule and
        // Transform.
        XamlElement pathGeometryElement = ( XamlElement ) pathGeometryNodes.item( 0 );
        XpsFillRule fr = parseFigures( pathGeometryElement, context, pathFigures );
        readXml( pathGeometryElement );
        return fr;
    }

    public XpsFillRule getFillRule()
    {
        return fillRule;
    }

    public void setFillRule( XpsFillRule value )
    {
        this.fillRule = value;
    }

    @Override
    public MatrixTransform getTransform()
    {
        // The holder is resolved through the resource scope, which handles a null holder as well.
        return context.resourceScope.resolveTransform( transform );
    }

    @Override
    public void setTransform( MatrixTransform value )
    {
        @SuppressWarnings( { "unchecked", "rawtypes" } )
        ResourceHolder<MatrixTransform>[] transform = new ResourceHolder[] { this.transform };
        //noinspection unchecked
        context.resourceScope.storeTransform( this, transform, "Transform", value );
        this.transform = transform[0];
    }

    public List<XpsPathFigure> getFigures()
    {
        // Gives direct access to the live item list, not a copy.
        checkAborted();
        return getItems();
    }

    public XpsPathSegment addSegment( XpsPathSegment segment )
    {
        return getLastFigure().appendSegment( segment );
    }

    public XpsPathSegment insertSegment( int index, XpsPathSegment segment )
    {
        return getLastFigure().insertSegment( index, segment );
    }

    public XpsPathSegment appendSegment( XpsPathSegment segment )
    {
        return getLastFigure().addSegment( segment );
    }

    public XpsPathSegment getSegment( int index )
    {
        return getLastFigure().getSegment( index );
    }

    /**
     * Always returns a figure: with an empty list it appends a new figure at (0,0) first, so the
     * segment methods never act on nothing.
     */
    private XpsPathFigure getLastFigure()
    {
        checkAborted();
        int count = getItems().size();
        if ( count > 0 )
        {
            return getItems().get( count - 1 );
        }
        XpsPathFigure pathFigure = new XpsPathFigure( context, new Point2D.Float() );
        getItems().add( pathFigure );
        return pathFigure;
    }

    public PathGeometry clonePath()
    {
        return ( PathGeometry ) cloneWith( true, context );
    }

    @Override
    XpsStyleValue cloneWith( boolean freeze, XpsContext newContext )
    {
        checkAborted();
        PathGeometry geometry = new PathGeometry( newContext );
        // With freeze, the clone gets its own copy of the transform through cloneTransform;
        // without it, the clone is given the same MatrixTransform value.
        if ( freeze )
            geometry.copyTransformFrom( this );
        else
            geometry.copyTransform( this );
        // Copies the fill rule and any unparsed figure text, so a clone made before finish can
        // still parse it.
        geometry.copyFrom( ( XpsStyleValue ) this );
        geometry.copyItemsFrom( this );
        return geometry;
    }

    @Override
    void copyTransform( XpsStyleValue source )
    {
        PathGeometry from = ( PathGeometry ) source;
        setTransform( from.transform == null ? null : from.transform.getValue() );
    }

    @Override
    void copyTransformFrom( XpsStyleValue source )
    {
        PathGeometry from = ( PathGeometry ) source;
        // With no transform, or a holder without a value, the clone's transform stays null.
        if ( from.transform != null && from.transform.getValue() != null )
            setTransform( from.transform.getValue().cloneTransform() );
    }

    @Override
    void copyFrom( XpsStyleValue source )
    {
        fillRule = ( ( PathGeometry ) source ).fillRule;
        setPendingTransform( source.getPendingTransform() );
    }

    @Override
    void dispose()
    {
        // The transform holder is released before the base class frees the rest.
        if ( transform != null )
            transform.release();
        super.dispose();
    }
}
