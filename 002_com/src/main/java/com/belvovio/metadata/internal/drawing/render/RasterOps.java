/*
 * Helpers that move between an SVG element tree and a page tree. One converts an element into a
 * page tree of a given size, and one draws a page tree into an image. Two more read or rewrite the
 * width and height of the first svg element under an element's owner; the rewrite also scales the
 * element's transform by the ratio of new size to old size.
 */
package com.belvovio.metadata.internal.drawing.render;

import com.belvovio.metadata.internal.common.api.imaging.FormatSettings;
import com.belvovio.metadata.internal.common.api.imaging.Size;
import com.belvovio.metadata.internal.common.api.imaging.imageoptions.RenderOptions;
import com.belvovio.metadata.internal.c.a.i.internal.hashtable.Hashtable2;
import com.belvovio.metadata.internal.common.api.imaging.internal.transforms.Matrix;
import com.belvovio.metadata.internal.common.api.imaging.internal.pages.PageNode;
import com.belvovio.metadata.internal.common.api.imaging.internal.conversion.SvgRenderer;
import com.belvovio.metadata.internal.common.api.imaging.internal.dom.ElementRef;
import com.belvovio.metadata.internal.common.api.imaging.internal.dom.SvgElement;
import com.belvovio.metadata.internal.common.api.imaging.internal.helpers.FloatHelper;
import com.belvovio.metadata.internal.common.api.imaging.internal.helpers.IntHelper;
import com.belvovio.metadata.internal.common.api.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.common.api.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.common.api.imaging.internal.geometry.IntSize;
import com.belvovio.metadata.internal.common.api.imaging.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.common.api.imaging.internal.utils.ObjectConverter;

public final class RasterOps
{
    public static PageNode rasterizePage( ElementRef svgElement, int width, int height )
    {
        SvgRenderer svgRenderer = new SvgRenderer();
        // The renderer is disposed in finally, after the converted tree has been obtained for
        // return.
        try
        {
            IntSize pageSize = new IntSize( width, height );
            return svgRenderer.convert( svgElement, pageSize );
        }
        finally
        {
            svgRenderer.dispose();
        }
    }

    public static void renderPage( PageNode treeRoot, FormatSettings image, RenderOptions imageOptions )
    {
        PageRenderer.drawPage( treeRoot, image, imageOptions );
    }

    public static Size getSvgSize( ElementRef svgElement )
    {
        // Both sizes default to 0, so a missing svg element or attribute gives a zero size on that
        // axis.
        float width = 0;
        float height = 0;
        String decimalSeparator = CultureInfo2.getCurrent().getNumberFormat().getNumberDecimalSeparator();

        // The search covers the owner's descendants, not the owner itself.
        SvgElement svgRoot = findElement( svgElement.getOwner(), "svg" );
        if( svgRoot != null )
        {
            Hashtable2 svgAttributes = svgRoot.getAttributes();
            // Values are parsed with the culture's decimal separator, so '.' is swapped for it first
            if( svgAttributes.containsKey( "width" ) )
            {
                String svgWidth = StringHelper.replaceValue( svgAttributes.getItem( "width" ).toString(), ".", decimalSeparator );
                // A "px" suffix is removed before parsing, so "300px" parses as 300.
                svgWidth = StringHelper.replaceValue( svgWidth, "px", "" );
                // The result of tryParse is read back from this array's single slot.
                float[] floatData = new float[] {width};
                FloatHelper.tryParse( svgWidth, 164, CultureInfo2.getCurrent(), floatData );
                width = floatData[0];
            }

            if( svgAttributes.containsKey( "height" ) )
            {
                String svgHeight = StringHelper.replaceValue( svgAttributes.getItem( "height" ).toString(), ".", decimalSeparator );
                svgHeight = StringHelper.replaceValue( svgHeight, "px", "" );
                float[] floatData = new float[] {height};
                FloatHelper.tryParse( svgHeight, 164, CultureInfo2.getCurrent(), floatData );
                height = floatData[0];
            }
        }

        // Both values are rounded and converted to int only at the end.
        return new Size( ObjectConverter.doubleToInt( MathHelper.round( width ) ), ObjectConverter.doubleToInt( MathHelper.round( height ) ) );
    }

    public static void resizeSvg( ElementRef svgElement, int width, int height, int oldWidth, int oldHeight )
    {
        SvgElement svgRoot = findElement( svgElement.getOwner(), "svg" );
        if( svgRoot != null )
        {
            // Existing attributes are overwritten and absent ones are added, so both end up as the
            // new size with a px unit; for example, 250 becomes "250px".
            if( svgRoot.getAttributes().containsKey( "width" ) )
            {
                svgRoot.getAttributes().setItem( "width", StringHelper.concatAll( new String[] {IntHelper.intToString( width ), "px"} ) );
            }
            else
            {
                svgRoot.getAttributes().addItem( "width", StringHelper.concatAll( new String[] {IntHelper.intToString( width ), "px"} ) );
            }

            if( svgRoot.getAttributes().containsKey( "height" ) )
            {
                svgRoot.getAttributes().setItem( "height", StringHelper.concatAll( new String[] {IntHelper.intToString( height ), "px"} ) );
            }
            else
            {
                svgRoot.getAttributes().addItem( "height", StringHelper.concatAll( new String[] {IntHelper.intToString( height ), "px"} ) );
            }
        }

        // The scale is new size over old size, so going from 200 to 100 gives 0.5. Because this is
        // float division, an old size of 0 yields infinity or NaN rather than an exception.
        float scaleX = (width * 1.0f) / (oldWidth);
        float scaleY = (height * 1.0f) / (oldHeight);

        // Scaling is applied on top of the element's current transform, so repeated calls multiply
        // together.
        Matrix transform = svgElement.getTransform();
        if( transform == null )
        {
            transform = new Matrix();
        }

        // The size attributes go on the svg root, while the scale goes onto the passed element's
        // transform.
        transform.scale( scaleX, scaleY, 1 );
        svgElement.setTransform( transform );
    }

    // Depth-first search for the first descendant whose tag matches, ignoring case
    private static SvgElement findElement( SvgElement node, String tagName )
    {
        // The target name is lowercased once, and each child tag is lowercased at every
        // comparison.
        tagName = StringHelper.toLower( tagName );
        for( int i = 0, childrenCount = node.children.size(); i < childrenCount; i++ )
        {
            SvgElement child = node.children.get( i );

            // Null child slots are skipped rather than failing the search.
            if( child == null )
            {
                continue;
            }

            // A child is tested before its subtree, so the first match in document order wins.
            if( StringHelper.equalsOrdinal( StringHelper.toLower( child.tagName ), tagName ) )
            {
                return child;
            }

            SvgElement invisibleElement = findElement( child, tagName );
            if( invisibleElement != null )
            {
                return invisibleElement;
            }
        }

        // When nothing below the node matches, null is returned, and callers then treat the svg
        // root as absent.
        return null;
    }
}
