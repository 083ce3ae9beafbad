/*
 * Places the markers of an SVG marker definition along a shape's path. renderMarkers reads the
 * attribute named by getMarkerName and resolves its url reference in the style applier's
 * definitions. It reads the marker's size, orient, markerUnits and refX/refY, and creates one
 * marker element. prepareMarkers may add more markers, and layoutMarker sets each transform from
 * the path points. Each marker is then passed to renderOptions.renderMarker.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.generic.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsers.MarkerUnitsParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.RenderNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording.PathRenderer;

abstract class MarkerRenderer
{
    /**
     * Called only when the walked path has more than one point; dx and dy arrive already negated
     * from refX and refY, and fx is the uniform scale.
     */
    protected abstract void layoutMarker(FloatPoint[] midPoints, float dx, float dy, SimpleList<Matrix2> transforms, float markerWidth, float markerHeight, float orientAngle, boolean autoOrient, float fx);


    /**
     * Attribute name on the shape node, such as marker-start, whose value holds the url reference.
     */
    protected abstract String getMarkerName();


    /**
     * Hook run before layoutMarker to append extra markers; the lists come in one-element arrays
     * so a subclass could also replace them. The base adds none.
     */
    protected void prepareMarkers(CanvasElement element, FloatPoint[] midPoints, SimpleList<CanvasElement>[] markers, SimpleList<Matrix2>[] transforms)
    {
    }


    void renderMarkers(RenderNode node, GraphicsPath path, CanvasElement element, SizeF2 imageSize, SvgNodeRenderer renderer, LengthResolver lengthConverter, RenderOptions renderOptions)
    {
        String markerName = getMarkerName();

        Object markerObj = node.getAttributes().get(markerName);
        // A missing attribute, a non-url value or an unknown id each end the method with nothing
        // added to element.
        if (markerObj == null)
        {
            return;
        }

        String marker = (String) markerObj;
        if (!SvgNodeRenderer.isUrlReference(marker))
        {
            return;
        }

        String markerId = SvgNodeRenderer.extractUrlId(marker);
        if (!renderer.getStyleApplier().getDefinitions().containsKey(markerId))
        {
            return;
        }

        RenderNode markerNode = (RenderNode) renderer.getStyleApplier().getDefinitions().get_Item(markerId);

        // Width and height default to 3 when the marker node lacks them, and are parsed with the
        // invariant culture.
        float markerWidth = 3.0f;
        CultureInfo culture = CultureInfo.getInvariantCulture();
        if (markerNode.getAttributes().containsKey("markerWidth"))
        {
            markerWidth = TypeConverter.toSingle((String) markerNode.getAttributes().get("markerWidth"), culture);
        }

        float markerHeight = 3.0f;
        if (markerNode.getAttributes().containsKey("markerHeight"))
        {
            markerHeight = TypeConverter.toSingle((String) markerNode.getAttributes().get("markerHeight"), culture);
        }

        // Stays 0 when markerUnits is absent, and 0 selects the stroke width as the scale in the
        // layoutMarker call below.
        int units = 0;

        float strokeWidth = 1.0f;
        if (node.getAttributes().containsKey("stroke-width"))
        {
            Object strokeWidthObj = node.getAttributes().get("stroke-width");
            String zstring = StringHelper.trim(strokeWidthObj.toString());
            strokeWidth = lengthConverter.resolveLength(zstring, "xy", node);
        }

        // One-element array used as an out-parameter for tryParseAngle. When orient is not an
        // angle, auto orient is on only for a trimmed value of exactly "auto"; other text leaves
        // the angle at 0.
        float[] angle = {0.0f};
        boolean autoOrient = false;
        if (markerNode.getAttributes().containsKey("orient"))
        {
            String orient = (String) markerNode.getAttributes().get("orient");
            if (AngleParser.tryParseAngle(orient, angle) == false)
            {
                autoOrient = "auto".equals(StringHelper.trim(orient));
            }
        }

        if (markerNode.getAttributes().containsKey("markerUnits"))
        {
            int[] coordUnits = {0};
            MarkerUnitsParser.parse((String) markerNode.getAttributes().get("markerUnits"), coordUnits);
            units = coordUnits[0];
        }

        SimpleList<CanvasElement> markers = new SimpleList<CanvasElement>();
        SimpleList<Matrix2> transforms = new SimpleList<Matrix2>();

        // The first marker is created and attached before the path is examined, so it exists even
        // when the path has no segments or fewer than two points.
        CanvasElement marker2 = new CanvasElement();
        marker2.setTransform(new Matrix2());
        markers.addItem(marker2);
        transforms.addItem(marker2.getTransform());
        element.addChild(marker2);
        if (path.getSegmentCount() > 0)
        {
            PathRenderer pathRenderer = new PathRenderer();
            path.accept(pathRenderer);

            if (pathRenderer.getCanvas().getPoints().length > 1)
            {
                FloatPoint[] midPoints = pathRenderer.getCanvas().getPoints();
                SimpleList<CanvasElement>[] markersArr = new SimpleList[]{markers};
                SimpleList<Matrix2>[] transformsArr = new SimpleList[]{transforms};
                prepareMarkers(element, midPoints, markersArr, transformsArr);
                markers = markersArr[0];
                transforms = transformsArr[0];
                float dx = 0;
                float dy = 0;


                // refX and refY are resolved with the renderer's length converter against the
                // marker node, not the shape node, and default to 0.
                if (markerNode.getAttributes().containsKey("refX"))
                {
                    String zstring = markerNode.getAttributes().get("refX").toString();
                    dx = renderer.getLengthConverter().resolveLength(zstring, "x", markerNode);
                }

                if (markerNode.getAttributes().containsKey("refY"))
                {
                    String zstring = markerNode.getAttributes().get("refY").toString();
                    dy = renderer.getLengthConverter().resolveLength(zstring, "y", markerNode);
                }

                // The ref offsets are negated, so refX resolving to 5 gives dx -5. With units 0
                // and a stroke-width resolving to 2, the scale is 2; any other units value gives
                // 1.
                layoutMarker(midPoints, -dx, -dy, transforms, markerWidth, markerHeight, angle[0], autoOrient, units == 0 ? strokeWidth : 1);
            }
        }

        // Rendering is skipped when renderOptions is null, but the marker elements stay attached
        // to element.
        if (renderOptions != null)
        {
            int markersCount = markers.size();
            // imageSizes carries imageSize into renderMarker, and the result is copied back into
            // the caller's imageSize after each marker, so later markers see the updated size.
            SizeF2[] imageSizes = {imageSize};
            for (int i = 0; i < markersCount; i++)
            {
                renderOptions.renderMarker(markerNode, markers.get_Item(i), SizeI.EMPTY, imageSizes);

                imageSizes[0].copyTo(imageSize);
            }
        }
    }
}
