/*
 * Moves section-zoom objects between a PlaceholderShape and its presentation markup in both
 * directions. writeGraphicFrame reads a parsed graphic frame into the shape. writeAlternateContent
 * writes the shape as a markup-compatibility AlternateContent element: a choice that requires the
 * section-zoom namespace and holds a graphic frame built by writeGraphicFrameProperties. A
 * fallback follows, and writePicture fills it only when the media context's compatibility mode is
 * 0. Both directions share the image fill, the zoom and section ids, and the shape properties.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.AlternateContent;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.AlternateContentChoiceElement;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.FallbackData;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.FillRectData;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.GroupShapeBase;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.HyperlinkProps;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.PictureLocksData;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.PictureNonVisualData;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.PicturePropertiesData;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.PictureShape;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.PresentationGraphicFrame;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.PresetGeometry;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.SectionZoomData;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.SectionZoomObjectData;
import com.belvovio.metadata.internal.c.a.s.internal.openxml.StretchData;
import com.belvovio.metadata.internal.c.a.s.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerExtensions;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

class PlaceholderWriter {
    /**
     * Reads into the shape, not out of it; a null frame leaves the shape unchanged. The zoom and
     * section ids are copied rather than shared with the parsed markup.
     */
    public static void writeGraphicFrame(PlaceholderShape placeholderShape, PresentationGraphicFrame graphicFrame, ApplyOptions options) {
        if (graphicFrame == null)
            return;

        SectionZoomData sectionZoom = graphicFrame.getGraphic().getGraphicData().getSectionZoom();
        FillPropertiesWriter.readShapeProperties(placeholderShape, sectionZoom.getSectionZoomObject().getZoomProperties().getShapeProperties(), options.getReadContext());
        GraphicFrameWriter.writeNonVisualProperties(placeholderShape, graphicFrame, options);
        placeholderShape.setZoomId(sectionZoom.getSectionZoomObject().getZoomProperties().getId().copy());
        placeholderShape.setSectionId(sectionZoom.getSectionZoomObject().getSectionId().copy());
        placeholderShape.setImageType(sectionZoom.getSectionZoomObject().getZoomProperties().getImageType());
        placeholderShape.setReturnToParent(sectionZoom.getSectionZoomObject().getZoomProperties().getReturnToParent());
        placeholderShape.setShowBackground(sectionZoom.getSectionZoomObject().getZoomProperties().getShowBackground());
        placeholderShape.setTransitionDuration(ValueMapper.parseDuration(sectionZoom.getSectionZoomObject().getZoomProperties().getTransitionDuration()));
        LineApplier2.readBlipFill(placeholderShape.getImageFill(), sectionZoom.getSectionZoomObject().getZoomProperties().getBlipFill(), options.getReadContext());
    }

    public static void writeAlternateContent(PlaceholderShape placeholderShape, GroupShapeBase groupShape, LayoutSource source) {
        AlternateContent alternate = (AlternateContent) groupShape.addShapeElement("AlternateContent").getData();

        // Declaring the prefix and marking the choice with requires "psez" lets readers that do
        // not know the namespace skip the choice and use the fallback.
        alternate.addNamespace("psez", "http://schemas.microsoft.com/office/powerpoint/2016/sectionzoom");
        alternate.addNamespace("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");

        AlternateContentChoiceElement choice = alternate.addChoice();
        choice.setRequires("psez");

        PresentationGraphicFrame graphicFrame = (PresentationGraphicFrame) choice.addChoiceElement("graphicFrame").getData();

        graphicFrame.getGraphic().getGraphicData().setUri("http://schemas.microsoft.com/office/powerpoint/2016/sectionzoom");
        writeGraphicFrameProperties(placeholderShape, graphicFrame, source);

        // The fallback element is always added, but its picture content is written only in
        // compatibility mode 0; otherwise it stays empty.
        FallbackData fallback = alternate.addFallback();
        if (source.getMediaContext().getCompatibilityMode() == 0)
            writePicture(placeholderShape, fallback, source);
    }

    /**
     * Builds the section-zoom object inside the choice's graphic frame: ids, flags, transition
     * duration, image type, the embedded image relationship, the stretch fill, shape properties,
     * preset geometry and locks.
     */
    private static void writeGraphicFrameProperties(PlaceholderShape placeholderShape, PresentationGraphicFrame graphicFrame, LayoutSource source) {
        PptxMediaContext context = source.getMediaContext();
        SectionZoomObjectData zoomObject = graphicFrame.getGraphic().getGraphicData().addSectionZoom().getSectionZoomObject();
        zoomObject.setSectionId(placeholderShape.getSectionId().copy());

        zoomObject.getZoomProperties().setId(placeholderShape.getZoomId().copy());

        zoomObject.getZoomProperties().setReturnToParent(placeholderShape.getReturnToParent());
        zoomObject.getZoomProperties().setShowBackground(placeholderShape.getShowBackground());

        // A NaN duration is replaced on the shape itself with 1.0, so writing changes the shape's
        // stored value.
        if (FloatChecks.isNaN(placeholderShape.getTransitionDuration()))
            placeholderShape.setTransitionDuration(1.0f);

        zoomObject.getZoomProperties().setTransitionDuration(ValueMapper.formatDuration(placeholderShape.getTransitionDuration()));

        zoomObject.getZoomProperties().setImageType(placeholderShape.getImageType());

        // Gets the image's package part and embeds it by the id of a new part relationship from
        // the current relationships.
        PackagePart p = context.getImagePart(placeholderShape.getImageFill().getPicture().getImage());
        zoomObject.getZoomProperties().getBlipFill().getBlip().setEmbed(context.getRelationships().addPartRelationship(p).getId());
        // a resolution of 96 dpi is written as the unset value
        zoomObject.getZoomProperties().getBlipFill().setDpi(placeholderShape.getImageFill().getDpi() == 96 ? 0xFFFFFFFFL : placeholderShape.getImageFill().getDpi() & 0xFFFFFFFFL);

        final StretchData stretch = (StretchData) zoomObject.getZoomProperties().getBlipFill().addFillModeElement("stretch").getData();

        // The delegate's invoke adds a fillRect to this stretch element. Its id joins the
        // element's identity hash with a fixed text, so two stretch elements give two different
        // ids.
        DelegateRunner.applyFillRect(placeholderShape.getImageFill().getFillSettings().getStretchSettings().getFillRect(), new DelegateCall() {
            @Override
            public Object invoke() {
                return fillRect();
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(stretch) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StretchInfoPropertiesElementData.AddFillRect()";
            }

            public FillRectData fillRect() {
                return stretch.addFillRect();
            }

        });

        FillPropertiesWriter.writeShapeProperties(placeholderShape, zoomObject.getZoomProperties().getShapeProperties(), context);

        // Uses preset code 5 with an empty adjust list, the same geometry the fallback picture
        // writes.
        PresetGeometry geometry = (PresetGeometry) zoomObject.getZoomProperties().getShapeProperties().addGeometryElement("prstGeom").getData();
        geometry.setPreset(5);
        geometry.addAvList();

        GraphicFrameWriter.writeGraphicFrameWithLocks(placeholderShape, graphicFrame, context);
    }

    /**
     * Writes the fallback as a picture element: application and drawing properties, an optional
     * slide-jump click, full picture locks, shape properties, preset geometry and the blip fill.
     */
    private static void writePicture(PlaceholderShape placeholderShape, FallbackData fallback, LayoutSource source) {
        PptxMediaContext context = source.getMediaContext();
        PictureShape picture = (PictureShape) fallback.addFallbackElement("pic").getData();
        PictureNonVisualData picShape = picture.getNonVisualProperties();

        FillPropertiesWriter.writeApplicationProperties(placeholderShape, picShape.getApplicationProperties(), context);
        FillPropertiesWriter.writeDrawingProperties(placeholderShape, picShape.getDrawingProperties(), context);

        // The hyperlink points to the target slide's part, named through the media name map. The
        // action number is 1-based: collection index 0 gives num=1. The target must be a
        // SlideShape or the cast throws.
        if (placeholderShape.getTarget() != null) {
            HyperlinkProps hyperlink = picShape.getDrawingProperties().addHyperlinkClick();

            hyperlink.setRelationshipId(context.getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", (String) context.getMediaNameMap().get_Item(placeholderShape.getTarget()), (byte) 0).getId());
            hyperlink.setAction(StringHelper.concatAll("ppaction://hlinksldjump?num=", IntegerExtensions.format(((SlideShape) placeholderShape.getTarget()).getCollectionIndex() + 1)));
        }

        // All ten locks are set to true, so the fallback picture cannot be moved, resized,
        // cropped, rotated, selected, grouped or edited.
        PictureLockProperties picLock = new PictureLockProperties();
        picLock.setNoChangeArrowheads(true);
        picLock.setNoCrop(true);
        picLock.setNoResize(true);
        picLock.setNoAdjustHandles(true);
        picLock.setNoGrouping(true);
        picLock.setNoMove(true);
        picLock.setNoRotate(true);
        picLock.setNoSelect(true);
        picLock.setNoTextEdit(true);
        picLock.setNoEditPoints(true);

        final PicturePropertiesData picLocks = picShape.getPictureProperties();
        // As with the fill rect, the delegate adds picLocks to this picture's non-visual
        // properties, keyed by that element's identity hash.
        LockApplier.applyLocks(picLock, new DelegateCall() {
            @Override
            public Object invoke() {
                return picLocksValue();
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(picLocks) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualPicturePropertiesElementData.AddPicLocks()";
            }

            public PictureLocksData picLocksValue() {
                return picLocks.addPicLocks();
            }

        });

        FillPropertiesWriter.writeShapeProperties(placeholderShape, picture.getShapeProperties(), context);
        PresetGeometry geometry = (PresetGeometry) picture.getShapeProperties().addGeometryElement("prstGeom").getData();
        geometry.setPreset(5);
        geometry.addAvList();

        LineApplier2.writeBlipFill(placeholderShape.getImageFill(), picture.getBlipFill(), context);
    }
}
