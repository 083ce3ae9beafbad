/*
 * Picks the rendering object for an ODF node by the node's type. A static table pairs node class
 * descriptors with converter class descriptors; it is filled once at class initialisation and only
 * read afterwards by the code shown. getConverter takes the descriptor ObjectUtils reports for the
 * node, looks it up, and has Instantiator build the matching converter with no arguments,
 * returning it as a RenderOperation. Node types without an entry give null. Most keys are the
 * classes OdfDrawElementFactory builds from tag names, so its nodes can be passed here;
 * OdfEquation is the one class from that factory with no entry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.odf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Instantiator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.PageNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.ClipOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.ConnectorNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.CustomShapeNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nodeconverters.EllipseSegmentNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.EnhancedGeometryNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.FrameNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.GroupNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.ImageShapeNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.LineShapeNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.ListItemNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.ListNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.MeasureLineNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.MeasureNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.MoveTextOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.ParagraphNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.PathNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nodeconverters.PolyShapeNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.PolygonNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.PolylineNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.RectNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.SectionNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.ShapeCollectionNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.ShapeContainerNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.TextBlockNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.TextDrawOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.TextFieldNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.TransformOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.TransformOperationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.TextPathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.TextBoxNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render2.TextMeasureNodeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.OdfNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ArcSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ClipElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ClosePathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EllipseSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LineToSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MoveToSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MoveTextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfCircle;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfConnector;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfCustomShape;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfEnhancedGeometry;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfImage;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfLine;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfList;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfListItem;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfMeasure;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfMeasureLine;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfParagraph;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfPath;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfPolyShape;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfPolygon;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfPolyline;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfRect;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfSection;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfShapeCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfTextBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfTextBox;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfTextMeasure;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfTextPath;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

/**
 * Maps ODF node types to the converters that render them.
 */
public final class OdfNodeConverterFactory {

    /**
     * Keys are node class descriptors and values are converter class descriptors. Lookup is a
     * single key match with no walk up the type hierarchy here, so a match depends entirely on the
     * descriptor ObjectUtils returns being equal to a listed key.
     */
    private static final Dictionary2<TypeDescriptor, TypeDescriptor> converterMap;

    static {
        // There are 33 entries. LineToSegment, MoveToSegment, BezierSegment, ClosePathSegment,
        // EllipseSegment, ClipElement, OdfTextBlock, OdfTextPath, OdfMeasureLine and OdfSection
        // appear only in this table. Neither OdfDrawElementFactory's tag table nor
        // OdfNodeHandlerFactory's map contains them.
        converterMap = new Dictionary2<TypeDescriptor, TypeDescriptor>();
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfPage.class), ValueConverter.getTypeDescriptor(PageNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfCustomShape.class), ValueConverter.getTypeDescriptor(CustomShapeNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfPath.class), ValueConverter.getTypeDescriptor(PathNodeConverter.class));
        // Values are not always classes named as node converters: this key maps to
        // TransformOperationBase, and MoveToSegment, ClosePathSegment and ClipElement map to
        // operation classes. Each must still be buildable with no arguments and must be a
        // RenderOperation, or the cast in getConverter throws ClassCastException.
        converterMap.addItem(ValueConverter.getTypeDescriptor(LineToSegment.class), ValueConverter.getTypeDescriptor(TransformOperationBase.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(MoveToSegment.class), ValueConverter.getTypeDescriptor(MoveTextOperation.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfTextBlock.class), ValueConverter.getTypeDescriptor(TextBlockNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfTextPath.class), ValueConverter.getTypeDescriptor(TextPathConverter.class));
        // ArcSegment and OdfCircle share TransformOperation, so "draw:ellipse" and "draw:circle"
        // elements built by OdfDrawElementFactory get the same converter class.
        converterMap.addItem(ValueConverter.getTypeDescriptor(ArcSegment.class), ValueConverter.getTypeDescriptor(TransformOperation.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfMeasureLine.class), ValueConverter.getTypeDescriptor(MeasureLineNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfCircle.class), ValueConverter.getTypeDescriptor(TransformOperation.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(BezierSegment.class), ValueConverter.getTypeDescriptor(ShapeContainerNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(ClipElement.class), ValueConverter.getTypeDescriptor(ClipOperation.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(ClosePathSegment.class), ValueConverter.getTypeDescriptor(TextDrawOperation.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(EllipseSegment.class), ValueConverter.getTypeDescriptor(EllipseSegmentNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfEnhancedGeometry.class), ValueConverter.getTypeDescriptor(EnhancedGeometryNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfSection.class), ValueConverter.getTypeDescriptor(SectionNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfLine.class), ValueConverter.getTypeDescriptor(LineShapeNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfFrame.class), ValueConverter.getTypeDescriptor(FrameNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfImage.class), ValueConverter.getTypeDescriptor(ImageShapeNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfTextBox.class), ValueConverter.getTypeDescriptor(TextBoxNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfParagraph.class), ValueConverter.getTypeDescriptor(ParagraphNodeConverter.class));
        // MoveTextElement is the class OdfDrawElementFactory uses for "text:span", "text:s" and
        // "text:a", so all three get a TextFieldNodeConverter.
        converterMap.addItem(ValueConverter.getTypeDescriptor(MoveTextElement.class), ValueConverter.getTypeDescriptor(TextFieldNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfConnector.class), ValueConverter.getTypeDescriptor(ConnectorNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfShapeCollection.class), ValueConverter.getTypeDescriptor(ShapeCollectionNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfRect.class), ValueConverter.getTypeDescriptor(RectNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfGroup.class), ValueConverter.getTypeDescriptor(GroupNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfList.class), ValueConverter.getTypeDescriptor(ListNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfListItem.class), ValueConverter.getTypeDescriptor(ListItemNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfMeasure.class), ValueConverter.getTypeDescriptor(MeasureNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfTextMeasure.class), ValueConverter.getTypeDescriptor(TextMeasureNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfPolygon.class), ValueConverter.getTypeDescriptor(PolygonNodeConverter.class));
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfPolyline.class), ValueConverter.getTypeDescriptor(PolylineNodeConverter.class));
        // OdfShapeCollection and OdfPolyShape appear here and in OdfNodeHandlerFactory but not in
        // OdfDrawElementFactory's tag table.
        converterMap.addItem(ValueConverter.getTypeDescriptor(OdfPolyShape.class), ValueConverter.getTypeDescriptor(PolyShapeNodeConverter.class));
    }

    /**
     * Example: a node whose reported descriptor is OdfRect's yields a RectNodeConverter built by
     * Instantiator, while an OdfEquation node yields null because that class has no key. The node
     * is used only to find its type and is not handed to the converter here.
     */
    public static RenderOperation getConverter(OdfNode node) {
        // The descriptor is computed here for the check and again for the fetch. The check keeps
        // unlisted types from reaching get_Item and turns them into a null result.
        if (!converterMap.containsKey(ObjectUtils.getTypeDescriptor(node))) {
            return null;
        }

        // The empty argument array asks Instantiator to construct without arguments, so every
        // listed converter class must allow that. The result is cast to RenderOperation, so a
        // listed class that is not one throws ClassCastException here.
        return (RenderOperation) Instantiator.createInstance(converterMap.get_Item(ObjectUtils.getTypeDescriptor(node)), new Object[0]);
    }

    /**
     * Private so the class serves only as a holder for the static table and getConverter.
     */
    private OdfNodeConverterFactory() {
    }
}
