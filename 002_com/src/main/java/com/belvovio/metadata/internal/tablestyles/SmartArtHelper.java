/*
 * Loads a diagram graphic frame into a new shape, and saves such a shape back as a set of package
 * parts. Loading resolves the frame's relationship ids against the context's relationships and
 * reads the colors, data, layout and quick style parts, plus an optional drawing part, into the
 * shape's DiagramData. Saving creates those parts under freshly numbered names and records their
 * ids on the frame. In both directions the shape's own content is handled while the context's
 * relationships point at the data part's collection, and the previous collection is put back
 * afterwards.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.markup.DiagramRelIds;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ExtensionElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ExtensionFinder;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationGraphicFrame;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.DiagramColorsPartType;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.DiagramDataPartType;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.DiagramDrawingPartType;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.DiagramLayoutPartType;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.DiagramQuickStylePartType;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PresentationComponent;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.RelationshipCollection;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlElement;

class SmartArtHelper {
    public static OleObjectShape loadDiagram(ShapeContainer container, PresentationGraphicFrame graphicFrame, ApplyOptions jcLoadOptions) {
        if (graphicFrame == null) return null;
        // The new shape is held in a one-element array, and the anonymous effect provider further
        // down reads the shape through it.
        OleObjectShape[] refFrame = new OleObjectShape[]{((ShapeFactory) container).createShape()};
        DiagramData oleData = refFrame[0].getDiagramData();
        GraphicFrameWriter.writeGraphicFrame(refFrame[0], graphicFrame, jcLoadOptions);

        MathContext ctx = jcLoadOptions.getContext();
        DiagramRelIds offsets = graphicFrame.getGraphic().getGraphicData().getRelIds();
        // Each of these four ids is looked up and its target part is used without a null check, so
        // all four relationships and parts must exist. Despite the variable names, the ids are
        // read in the order colors, data, layout, quick style, each by the serializer of the
        // matching type.
        String spDoc = offsets.getColorsId();
        PresentationComponent sdrRel = ctx.getRelationships().getById(spDoc);
        PackagePart diagramDocPart = sdrRel.getTargetPart();
        DiagramColorsSerializer diagramParser = new DiagramColorsSerializer(diagramDocPart, ctx);
        diagramParser.read(oleData);
        String spLayout = offsets.getDataId();
        PresentationComponent spLayoutRel = ctx.getRelationships().getById(spLayout);
        PackagePart spLayoutPart = spLayoutRel.getTargetPart();
        DiagramDataSerializer diagramLayoutParser = new DiagramDataSerializer(spLayoutPart, ctx);
        diagramLayoutParser.read(oleData);
        // The data part's relationships are kept so that the background, line and content reading
        // below resolves relationships against the data part rather than the context's current
        // collection.
        RelationshipCollection layoutRels = spLayoutPart.getRelationships();
        String qsSpr = offsets.getLayoutId();
        PresentationComponent qsSprRel = ctx.getRelationships().getById(qsSpr);
        PackagePart qsSprPart = qsSprRel.getTargetPart();
        DiagramLayoutSerializer diagramQuickStyleParser = new DiagramLayoutSerializer(qsSprPart, ctx);
        diagramQuickStyleParser.read(oleData);
        String clSpr = offsets.getQuickStyleId();
        PresentationComponent clSprRel = ctx.getRelationships().getById(clSpr);
        PackagePart clSprPart = clSprRel.getTargetPart();
        DiagramQuickStyleSerializer diagramColorsParser = new DiagramQuickStyleSerializer(clSprPart, ctx);
        diagramColorsParser.read(oleData);
        XmlElement dataEvent = null;
        // The drawing part is optional. It is read only when the data model has an extension with
        // a dataModelExt child, that child's relId resolves, and the target part has the diagram
        // drawing part type.
        ExtensionElement ext = ExtensionFinder.findExtension(oleData.getDataModel().getExtList());
        if (ext != null) {
            dataEvent = (XmlElement) XmlLookup.findChild(ext.getAny().getNodes(), "dataModelExt", "http://schemas.microsoft.com/office/drawing/2008/diagram");
        }
        if (dataEvent != null) {
            // The data model extension points to the pre-rendered drawing part
            String dataSpr = dataEvent.getAttribute("relId");
            PresentationComponent dataSprRel = ctx.getRelationships().getById(dataSpr);
            if (dataSprRel != null) {
                PackagePart dataSprDocPart = dataSprRel.getTargetPart();
                if (dataSprDocPart != null && TypeConverter.isInstanceOf(dataSprDocPart.getPartType(), DiagramDrawingPartType.class)) {
                    DiagramDrawingSerializer diagramDataParser = new DiagramDrawingSerializer(dataSprDocPart, ctx);
                    diagramDataParser.read(oleData, jcLoadOptions);
                }
            }
            ((DrawingSurface) oleData.getDrawingOwner()).getShapeTree().setParentFrame(refFrame[0]);
        }
        // From here until setRelationships(saved), every lookup resolves against layoutRels. The
        // original collection comes back just before the shape is returned.
        RelationshipCollection saved = ctx.getRelationships();
        ctx.setRelationships(layoutRels);
        // The background fill and effect and the whole-diagram line are copied onto the frame only
        // when present. A missing background or whole element leaves the shape's formats as they
        // were.
        if (oleData.getDataModel().getBackground() != null) {
            if (oleData.getDataModel().getBackground().getFill() != null) {
                FillFormatReader.read(refFrame[0].getFillFormat(), oleData.getDataModel().getBackground().getFill(), ctx);
            }
            if (oleData.getDataModel().getBackground().getEffect() != null) {
                EffectFormatReader.read(new EffectFormatReader.Provider() {
                    @Override
                    public EffectFormat get() {
                        return refFrame[0].getEffectFormat();
                    }
                }, oleData.getDataModel().getBackground().getEffect(), ctx);
            }
        }
        if (oleData.getDataModel().getWhole() != null) {
            if (oleData.getDataModel().getWhole().getLine() != null) {
                LineFormatConverter.applyLineProperties(refFrame[0].getLineFormat(), oleData.getDataModel().getWhole().getLine());
            }
        }
        refFrame[0].readContent(ctx);
        ctx.setRelationships(saved);
        return refFrame[0];
    }

    /**
     * Parts are created in the order drawing, data, layout, quick style, colors. The relationship
     * for each part is added to the context's current collection right after that part is written.
     */
    public static void saveDiagram(OleObjectShape shape, PresentationGraphicFrame graphicFrame, SaveContext context) {
        DiagramData oleData = shape.getDiagramData();
        PptxMediaContext refContext = context.getMediaContext();
        new MathContext(shape.getGeometry(), CancelToken.getDefault()).attach(oleData.getContextData());
        GraphicFrameWriter.writeGraphicFrameWithLocks(shape, graphicFrame, refContext);

        String sdrPreArg0 = context.getMediaContext().isDrawingPackage() ? "drs" : "ppt";
        String spDoc;
        String spLayout;
        String qsSpr;
        String clSpr;
        String dataSpr;
        // Pick a counter value for which none of the diagram parts exist yet
        do {
            // All five names share one counter, and the loop draws a new counter until none of the
            // names is taken. With the ppt prefix, a counter N gives /ppt/diagrams/drawingN.xml
            // together with dataN.xml, layoutN.xml, quickStyleN.xml and colorsN.xml, where N is
            // the text IntegerFormatter produces.
            int counter = refContext.nextQxCounter();
            spDoc = StringHelper.concat("/", sdrPreArg0, "/diagrams/drawing", IntegerFormatter.format(counter), ".xml");
            dataSpr = StringHelper.concat("/", sdrPreArg0, "/diagrams/data", IntegerFormatter.format(counter), ".xml");
            spLayout = StringHelper.concat("/", sdrPreArg0, "/diagrams/layout", IntegerFormatter.format(counter), ".xml");
            qsSpr = StringHelper.concat("/", sdrPreArg0, "/diagrams/quickStyle", IntegerFormatter.format(counter), ".xml");
            clSpr = StringHelper.concat("/", sdrPreArg0, "/diagrams/colors", IntegerFormatter.format(counter), ".xml");
        } while (refContext.getPartFactory().getPart(spDoc) != null || refContext.getPartFactory().getPart(dataSpr) != null || refContext.getPartFactory().getPart(spLayout) != null || refContext.getPartFactory().getPart(qsSpr) != null || refContext.getPartFactory().getPart(clSpr) != null);
        PresentationComponent dataSprRel = null;
        // The drawing part is written only when there is a drawing. Its relationship is added
        // before the data part's relationship. That relationship, or null, is handed to the data
        // serializer rather than stored in the frame's rel ids.
        if (oleData.getDrawing() != null) {
            PackagePart diagramDataPart = refContext.getPartFactory().createPart(spDoc, null, new DiagramDrawingPartType());
            DiagramDrawingSerializer diagramDataParser = new DiagramDrawingSerializer(diagramDataPart, refContext);
            diagramDataParser.write(oleData, context);
            dataSprRel = refContext.getRelationships().add(diagramDataPart);
        }
        DiagramRelIds offsets = graphicFrame.getGraphic().getGraphicData().createRelIds();
        PackagePart diagramDocPart = refContext.getPartFactory().createPart(dataSpr, null, new DiagramDataPartType());
        RelationshipCollection saved = refContext.getRelationships();
        // While the shape's content is written, relationships added through the context go into
        // the data part's collection. This mirrors loadDiagram, which reads content against that
        // same collection.
        refContext.setRelationships(diagramDocPart.getRelationships());
        shape.writeContent(refContext);
        refContext.setRelationships(saved);
        DiagramDataSerializer diagramParser = new DiagramDataSerializer(diagramDocPart, refContext);
        diagramParser.write(oleData, dataSprRel);
        // The data part is linked only after the original collection is restored, so its id lands
        // in the frame-level relationships and not in the data part's own collection.
        offsets.setDataId(refContext.getRelationships().add(diagramDocPart).getId());
        PackagePart diagramLayoutPart = refContext.getPartFactory().createPart(spLayout, null, new DiagramLayoutPartType());
        DiagramLayoutSerializer diagramLayoutParser = new DiagramLayoutSerializer(diagramLayoutPart, refContext);
        diagramLayoutParser.write(oleData);
        offsets.setLayoutId(refContext.getRelationships().add(diagramLayoutPart).getId());
        PackagePart diagramQuickStylePart = refContext.getPartFactory().createPart(qsSpr, null, new DiagramQuickStylePartType());
        DiagramQuickStyleSerializer diagramQuickStyleParser = new DiagramQuickStyleSerializer(diagramQuickStylePart, refContext);
        diagramQuickStyleParser.write(oleData);
        offsets.setQuickStyleId(refContext.getRelationships().add(diagramQuickStylePart).getId());
        PackagePart diagramColorsPart = refContext.getPartFactory().createPart(clSpr, null, new DiagramColorsPartType());
        DiagramColorsSerializer diagramColorsParser = new DiagramColorsSerializer(diagramColorsPart, refContext);
        diagramColorsParser.write(oleData);
        offsets.setColorsId(refContext.getRelationships().add(diagramColorsPart).getId());
    }
}
