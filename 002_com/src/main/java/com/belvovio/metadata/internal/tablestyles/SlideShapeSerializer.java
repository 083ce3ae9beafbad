/*
 * Reads a presentation shape tree from its XML element model into live shape objects, and writes
 * those objects back into XML elements. Loading starts at loadGroup, which copies the group-level
 * formatting and then hands each child element to loadElement. loadElement picks a shape kind from
 * the element name or the graphic data URI, appends a new shape to the container's list and
 * delegates to a reader, recursing into loadGroup for nested groups. Saving mirrors this:
 * saveGroup writes the group formatting and passes each child to saveElement, which picks the XML
 * element from the shape's runtime type and recurses through saveGroup. Each group's
 * ShapeTreeWriter carries the extension lists from load to save, and the graphic info of generic
 * frames carries the graphic and 3D model data between loadGraphicFrame and saveModel3d.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.ModelBuffer;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageRelationship;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PartNaming;
import com.belvovio.metadata.internal.tablestyles.internal.util.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * Holds only static load and save routines; apart from the constant name table, all state travels
 * in the arguments passed down the recursion.
 */
class SlideShapeSerializer {

    /**
     * One lookup table shared by three switches in loadElement. Indices 0 to 6 are child element
     * names, 7 to 18 are graphic data URIs and 19 to 23 are media element names. The case labels
     * depend on these positions, so inserting or reordering an entry shifts every later index and
     * misroutes elements; a new name belongs at the end, with a matching case.
     */
    private static final com.belvovio.metadata.internal.tablestyles.internal.util.AttributeNameTable elementNames =
            new com.belvovio.metadata.internal.tablestyles.internal.util.AttributeNameTable(
                    "AlternateContent",
                    "sp",
                    "grpSp",
                    "graphicFrame",
                    "cxnSp",
                    "pic",
                    "contentPart",
                    "http://schemas.microsoft.com/office/powerpoint/2016/slidezoom",
                    "http://schemas.microsoft.com/office/powerpoint/2016/summaryzoom",
                    "http://schemas.microsoft.com/office/powerpoint/2016/sectionzoom",
                    "http://schemas.openxmlformats.org/drawingml/2006/table",
                    "http://schemas.openxmlformats.org/presentationml/2006/ole",
                    "http://schemas.openxmlformats.org/drawingml/2006/chart",
                    "http://schemas.microsoft.com/office/drawing/2014/chartex",
                    "http://schemas.microsoft.com/office/drawing/2015/9/8/chartex",
                    "http://schemas.microsoft.com/office/drawing/2015/10/21/chartex",
                    "http://schemas.microsoft.com/office/drawing/2016/5/10/chartex",
                    "http://schemas.openxmlformats.org/drawingml/2006/diagram",
                    "http://schemas.openxmlformats.org/drawingml/2006/compatibility",
                    "audioCd",
                    "wavAudioFile",
                    "audioFile",
                    "videoFile",
                    "quickTimeFile"
            );

    /**
     * Fills an existing group from its XML element in this order: group properties, non-visual
     * properties and locks, the children in document order, then text insets. A null shape leaves
     * the group untouched. Otherwise content must be a DrawingSurface and presentation must be
     * non-null, since both are cast or dereferenced without checks.
     */
    public static void loadGroup(GroupContainer content, com.belvovio.metadata.internal.tablestyles.internal.xml.GroupShapeBase shape, PresentationRef presentation) {
        if (shape == null) {
            return;
        }

        // Runs once per group. Because loadElement recurses back into this method for nested
        // groups, every level checks again, so an interrupt can stop a deep tree between groups.
        presentation.getContext().getInterruptMonitor().checkInterrupted();

        // The tree writer is where extension lists are parked until saveGroup copies them back
        // into the XML.
        ShapeTreeWriter treeWriter = ((DrawingSurface) content).getShapeTreeWriter();
        com.belvovio.metadata.internal.tablestyles.internal.xml.GroupShapeProps2 container = shape.getGroupShapeProperties();
        FillWriter.read(content.getFillFormat(), container.getFillProperties(), presentation.getContext());
        // The effect reader and the 3D applier reach the target through small callback objects,
        // each returning the group's own format object.
        EffectWriter.read(new EffectWriter.EffectSource() {
            @Override
            public ShadingAttributesBase getEffectFormat() {
                return content.getEffectFormat();
            }
        }, container.getEffectProperties(), presentation.getContext());
        Shape3DApplier.applyWithProvider(new Shape3DApplier.ElementProvider() {
            @Override
            public Shape3DTarget getShape() {
                return content.getThreeDFormat();
            }
        }, container.getScene3d(), null, null);
        com.belvovio.metadata.internal.tablestyles.internal.xml.NonVisualPropsBase nonVisualProperties = shape.getNonVisualProperties();
        // Application and drawing non-visual properties are read in turn onto the same group.
        EffectApplier.read(content, nonVisualProperties.getApplicationNonVisualProperties(), presentation);
        EffectApplier.read(content, nonVisualProperties.getDrawingNonVisualProperties(), presentation);
        com.belvovio.metadata.internal.tablestyles.internal.xml.GroupShapeProps props = nonVisualProperties.getGroupDrawingProperties();
        LocksWriter.read(content.getGroupLock(), props.getGroupLocks());
        // The extension lists are not interpreted here; they are stored as they are so that saving
        // can emit them again.
        treeWriter.setNonVisualExtensionList(props.getNonVisualExtensionList());
        treeWriter.setExtensionList(shape.getExtensionList());
        ((ShapeList2) content.getShapes()).clear();
        // loadElement appends through the group's shape list, which is cleared just before this,
        // so loading into a group that already had shapes does not keep the old shapes alongside
        // the new ones.
        Iterator iterator = shape.getChildren().getEnumerator();
        try {
            for (; iterator.hasNext(); ) {
                loadElement((com.belvovio.metadata.internal.tablestyles.internal.xml.VmlChild) iterator.next(), content, presentation);
            }
        } finally {
            // Disposal sits in finally, so an exception from any child's reader still releases the
            // iterator.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        ShapeFrameUpdater.applyTextInsets((DrawingSurface) content, shape);
    }

    /**
     * Creates the shape for one child element of a shape tree and returns it. Most branches ask
     * the container's list to add a shape of the matching kind and let a type-specific reader fill
     * it. The AlternateContent, table, chart, diagram and compatibility branches instead pass the
     * list or container to a reader that returns the shape itself.
     */
    static SlideShape loadElement(com.belvovio.metadata.internal.tablestyles.internal.xml.VmlChild element, GroupContainer container, PresentationRef presentation) {
        ShapeList2 shapes = (ShapeList2) container.getShapes();
        // Only table indices 0 to 6 have cases here. A name at a later index, or one missing from
        // the table, falls to the default branch and throws, with the element name in the message.
        switch (elementNames.indexOf(element.getName())) {
            case 0:
                return ConnectorWriter.read((com.belvovio.metadata.internal.tablestyles.internal.xml.AlternateContent) element.getData(), container, presentation);
            case 1:
                com.belvovio.metadata.internal.tablestyles.internal.xml.ShapeNode shape = (com.belvovio.metadata.internal.tablestyles.internal.xml.ShapeNode) element.getData();
                PlaceholderShape autoShape = shapes.addAutoShape();
                ShapeWriter.read(autoShape, shape, presentation);
                return autoShape;
            case 2:
                com.belvovio.metadata.internal.tablestyles.internal.xml.GroupShapeBase groupShape = (com.belvovio.metadata.internal.tablestyles.internal.xml.GroupShapeBase) element.getData();
                DrawingSurface groupShape2 = shapes.addGroupShape();
                // Recursion point: a nested group is added empty and then filled by loadGroup,
                // which calls back here for its own children.
                loadGroup(groupShape2, groupShape, presentation);
                return groupShape2;
            case 3:
                com.belvovio.metadata.internal.tablestyles.internal.xml.PresentationGraphicFrame graphicFrame = (com.belvovio.metadata.internal.tablestyles.internal.xml.PresentationGraphicFrame) element.getData();
                // the graphic data URI decides which kind of frame is created
                switch (elementNames.indexOf(presentation.getReader().getNamespaceResolver().resolve(graphicFrame.getGraphic().getGraphicData().getUri()))) {
                    case 7:
                        ChartShape2 graphicFrame3 = shapes.addSlideZoom();
                        SlideZoomWriter.writeGraphicFrame(graphicFrame3, graphicFrame, presentation);
                        return graphicFrame3;
                    case 8:
                        GraphicShape graphicFrame4 = shapes.addSummaryZoom();
                        SummaryZoomWriter.read(graphicFrame4, graphicFrame, presentation);
                        return graphicFrame4;
                    case 9:
                        TextBoxShape graphicFrame5 = shapes.addSectionZoom();
                        PlaceholderWriter.read(graphicFrame5, graphicFrame, presentation);
                        return graphicFrame5;
                    case 10:
                        return TableWriter.read(shapes, graphicFrame, presentation);
                    case 11:
                        GroupShape3 groupShape3 = shapes.addOleObjectFrame();
                        OleWriter.read(groupShape3, graphicFrame, presentation);
                        return groupShape3;
                    case 12:
                        // The final argument is false only for the plain chart URI; the four URIs
                        // at indices 13 to 16 share the path with true.
                        return ChartWriter.read(shapes, graphicFrame, presentation, false);
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        return ChartWriter.read(shapes, graphicFrame, presentation, true);
                    case 17:
                        return SmartArtHelper.loadDiagram(shapes, graphicFrame, presentation);
                    case 18:
                        return CompatibilityWriter.read(shapes, graphicFrame, presentation);
                    default:{
                    	// Any other URI keeps the raw graphic on a generic frame, so that it can
                    	// be written back later.
                    	return loadGraphicFrame(graphicFrame, container, presentation);
                    }
                }
            case 4:
                com.belvovio.metadata.internal.tablestyles.internal.xml.ConnectorShapeElement connectorShape = (com.belvovio.metadata.internal.tablestyles.internal.xml.ConnectorShapeElement) element.getData();
                ConnectorShape connector = shapes.addConnector();
                ConnectorReader.read(connector, connectorShape, presentation);
                return connector;
            case 5:
                // A pic element's data is either a wrapper holding the picture element or the
                // picture element itself; both forms are accepted.
                com.belvovio.metadata.internal.tablestyles.internal.xml.PictureElement pictureElement;
                if (TypeConverter.isInstanceOf(element.getData(), com.belvovio.metadata.internal.tablestyles.internal.xml.Picture.class)) {
                	pictureElement = ((com.belvovio.metadata.internal.tablestyles.internal.xml.Picture) element.getData()).getPictureElement();
                } else {
                	pictureElement = (com.belvovio.metadata.internal.tablestyles.internal.xml.PictureElement) element.getData();
                }

                RenderContext4 imageHolder = null;
                // Media is inspected only when both the application non-visual properties and
                // their media child exist; otherwise the element becomes a plain picture frame.
                if (pictureElement.getNonVisualPictureProperties().getApplicationNonVisualProperties() != null && pictureElement.getNonVisualPictureProperties().getApplicationNonVisualProperties().getMedia() != null) {
                    // Media names map to table indices 19 to 23. Any other media name throws
                    // ArgumentException2 before any picture properties are read.
                    switch (elementNames.indexOf(pictureElement.getNonVisualPictureProperties().getApplicationNonVisualProperties().getMedia().getName())) {
                        case 19:
                            imageHolder = PictureReader.readAudioCd(container, (com.belvovio.metadata.internal.tablestyles.internal.xml.ImageReferenceElement) pictureElement.getNonVisualPictureProperties().getApplicationNonVisualProperties().getMedia().getData());
                            break;
                        case 20:
                            imageHolder = PictureReader.readWavAudioFile(container, (com.belvovio.metadata.internal.tablestyles.internal.xml.ChartReferenceElement) pictureElement.getNonVisualPictureProperties().getApplicationNonVisualProperties().getMedia().getData(), presentation.getContext());
                            break;
                        case 21:
                            imageHolder = PictureReader.readAudioFile(container, pictureElement, (com.belvovio.metadata.internal.tablestyles.internal.xml.SmartArtReferenceElement) pictureElement.getNonVisualPictureProperties().getApplicationNonVisualProperties().getMedia().getData(), presentation.getContext());
                            break;
                        case 22:
                            com.belvovio.metadata.internal.tablestyles.internal.xml.ModelReferenceElement model = (com.belvovio.metadata.internal.tablestyles.internal.xml.ModelReferenceElement) pictureElement.getNonVisualPictureProperties().getApplicationNonVisualProperties().getMedia().getData();
                            // The audio readers receive the container, but the video reader
                            // receives the container's shape list.
                            imageHolder = PictureReaderAlt.readVideoFile(((ShapeList2) container.getShapes()), pictureElement, model, presentation.getContext());
                            break;
                        case 23:
                            com.belvovio.metadata.internal.tablestyles.internal.xml.QuickTimeMediaElement quickTime = (com.belvovio.metadata.internal.tablestyles.internal.xml.QuickTimeMediaElement) pictureElement.getNonVisualPictureProperties().getApplicationNonVisualProperties().getMedia().getData();
                            imageHolder = shapes.addPictureFrame();
                            imageHolder.getPictureFormat().getPicture().setImage(((RelationshipLookup) presentation.getContext().getPresentation().getImages()).getDefaultImage());
                            presentation.getContext().addWarning("Loading of the quickTimeFile media type is not implemented yet.", 1);
                            break;
                        default:
                            throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2();
                    }
                } else {
                    imageHolder = shapes.addPictureFrame();
                }

                // Common picture properties are read after the media branch, so they apply on top
                // of whichever frame was made. If a media reader gives back null, this step is
                // skipped and null is returned.
                if (imageHolder != null) {
                    PictureWriter.read(imageHolder, pictureElement, presentation);
                }

                return imageHolder;
            case 6:
                com.belvovio.metadata.internal.tablestyles.internal.xml.ContentPart contentPart = (com.belvovio.metadata.internal.tablestyles.internal.xml.ContentPart) element.getData();
                ChartShape chartShape = shapes.addContentPart();
                ContentPartWriter.read(chartShape, contentPart, presentation);
                return chartShape;
            default:
                // Unknown element names are rejected rather than skipped, so a load fails at the
                // first one.
                throw new com.belvovio.metadata.internal.tablestyles.exceptions.DuplicateElementException(StringHelper.concatAll("Unknown element \"", element.getName(), "\""));
        }
    }

    /**
     * Handles graphic frames whose URI is not recognised. It adds a generic frame, writes the
     * frame properties and keeps the whole graphic object in the frame's graphic info, so that
     * saveModel3d can write the same URI and children back.
     */
    private static SlideShape loadGraphicFrame(com.belvovio.metadata.internal.tablestyles.internal.xml.PresentationGraphicFrame frame,
			GroupContainer container, PresentationRef presentation) {
		ShapeList2 shapes = (ShapeList2) container.getShapes();
		
		ShapeGroupItem shape = shapes.addGraphicFrame();
		GraphicFrameWriter.writeGraphicFrame(shape, frame, presentation);
        shape.getGraphicInfo().setGraphic(frame.getGraphic());

        // Without graphic data or model properties, the frame keeps only the graphic; the early
        // return below yields the same shape as the normal end.
        if (frame.getGraphic().getGraphicData() != null) {
        	com.belvovio.metadata.internal.tablestyles.internal.xml.ModelPropertiesElement modelWeak = frame.getGraphic().getGraphicData().getModelProperties();
            if (modelWeak == null) {
            	return shape;
            }

            // A null or empty relationship id, an id with no relationship, or a relationship
            // without a target part all leave the model data unset.
            String assignedRelation = modelWeak.getRelationshipId();
            if (!StringHelper.isNullOrEmpty(assignedRelation)) {
                PackageRelationship packageRelationship = presentation.getContext().getRelationships().getById(assignedRelation);
                if (packageRelationship != null && packageRelationship.getTargetPart() != null) {
                	// The target part's bytes are stored in the frame's graphic info and the part
                	// is flagged as loaded; saveModel3d later writes these bytes into a newly
                	// created part.
                	shape.getGraphicInfo().setModelData(packageRelationship.getTargetPart().getData());
                    packageRelationship.getTargetPart().setLoaded(true);
                }
            }
        }

        return shape;
	}

	/**
	 * Writes a group's formatting and all of its children into an XML group element. A null group
	 * writes nothing. Otherwise shape must be non-null and group must be a DrawingSurface. The
	 * formatting writers receive callbacks that add the child XML element on demand, rather than
	 * an element made in advance.
	 */
	public static void saveGroup(GroupContainer group, com.belvovio.metadata.internal.tablestyles.internal.xml.GroupShapeBase shape, LayoutSource container, ChartSpaceOptions options) {
        if (group == null) {
            return;
        }

        container.getContext().getPartContainer().checkInterrupted();

        com.belvovio.metadata.internal.tablestyles.internal.xml.GroupShapeProps2 groupProps = shape.getGroupShapeProperties();
        ShapeTreeWriter treeWriter = ((DrawingSurface) group).getShapeTreeWriter();
        PptxMediaContext ctx = container.getContext();
        // Extension lists stored by loadGroup are copied back only for these two element kinds;
        // other group element kinds do not receive them.
        if (TypeConverter.isInstanceOf(shape, com.belvovio.metadata.internal.tablestyles.internal.xml.OpenXmlGroupShape.class)) {
            shape.setExtensionList(treeWriter.getExtensionList());
        } else if (TypeConverter.isInstanceOf(shape, com.belvovio.metadata.internal.tablestyles.internal.xml.NoFillElement.class)) {
            shape.setExtensionList(treeWriter.getExtensionList());
        } else if (TypeConverter.isInstanceOf(shape, com.belvovio.metadata.internal.tablestyles.internal.xml.EmptyFillElement.class)) {
        }

        // Each callback's delegate id joins the identity hash of groupProps with a fixed signature
        // string, which ties the id to this particular properties object. The add method creates
        // the named fill or effect element inside groupProps.
        FillWriter.write(group.getFillFormat(), new com.belvovio.metadata.internal.tablestyles.internal.xml.VmlChild.NamedObjectFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(groupProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GroupShapePropertiesElementData.AddFillProperties(System.String)";
            }

            @Override
            public com.belvovio.metadata.internal.tablestyles.internal.xml.VmlChild addElement(String name) {
                return groupProps.addFillProperties(name);
            }
        }, ctx);
        EffectWriter.write(group.getEffectFormat(), new com.belvovio.metadata.internal.tablestyles.internal.xml.VmlChild.NamedObjectFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(groupProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GroupShapePropertiesElementData.AddEffectProperties(System.String)";
            }

            @Override
            public com.belvovio.metadata.internal.tablestyles.internal.xml.VmlChild addElement(String name) {
                return groupProps.addEffectProperties(name);
            }
        }, ctx);
        Shape3DApplier.apply(group.getThreeDFormat(), new DelegateCall() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(groupProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GroupShapePropertiesElementData.AddScene3d()";
            }

            public com.belvovio.metadata.internal.tablestyles.internal.xml.Scene3dElement addScene3d() {
                return groupProps.addScene3d();
            }

            @Override
            public Object invoke() {
                return addScene3d();
            }
        }, null, null);

        // Frame bounds go into an xfrm element. Unlike the other callbacks, this one reads
        // shape.getGroupShapeProperties() again on each call instead of using the captured
        // groupProps.
        ShapeFrameUpdater.applyFrameBounds((DrawingSurface) group, new DelegateCall() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(shape.getGroupShapeProperties()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_GroupShapePropertiesElementData.AddXfrm()";
            }

            public com.belvovio.metadata.internal.tablestyles.internal.xml.TransformElement addXfrm() {
                return shape.getGroupShapeProperties().addXfrm();
            }

            @Override
            public Object invoke() {
                return addXfrm();
            }
        });

        com.belvovio.metadata.internal.tablestyles.internal.xml.NonVisualPropsBase nonVisual = shape.getNonVisualProperties();
        EffectApplier.write(group, nonVisual.getApplicationNonVisualProperties(), ctx);
        EffectApplier.write(group, nonVisual.getDrawingNonVisualProperties(), ctx);
        com.belvovio.metadata.internal.tablestyles.internal.xml.GroupShapeProps nonVisualGroupProps = nonVisual.getGroupDrawingProperties();
        nonVisualGroupProps.setNonVisualExtensionList(treeWriter.getNonVisualExtensionList());
        // Group locks are written only when the group has a lock object, and the cast requires
        // that object to be a ColorMapSettings.
        if (group.getGroupLock() != null) {
            GroupLocksWriter.write((ColorMapSettings) group.getGroupLock(), new DelegateCall() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(nonVisualGroupProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualGroupDrawingShapePropsElementData.AddGrpSpLocks()";
                }

                public com.belvovio.metadata.internal.tablestyles.internal.xml.GroupLocksElement addGrpSpLocks() {
                    return nonVisualGroupProps.addGrpSpLocks();
                }

                @Override
                public Object invoke() {
                    return addGrpSpLocks();
                }
            });
        }

        // Collects the fallback shapes substituted in the loop so they can be removed after it;
        // removing them inside the index-based loop would shift later indices and skip shapes.
        ItemList internalShapeList = new ItemList<>();

        // The size is read on every pass, so the loop follows the list as it stands while children
        // are written.
        for (int i = 0; i < group.getShapes().size(); i++) {
            container.getContext().getPartContainer().checkInterrupted();
            SlideShape shape2 = group.getShapes().get(i);
            // Shapes flagged as cloned are skipped. This includes fallback shapes already written
            // in place of their owner, should the loop meet them in the list.
            if (((ShapeElement) shape2).isCloned()) {
                continue;
            }
            // compatibility shapes are written through their fallback shape, which is removed again afterwards
            if (container.getContext().getPartFactory().getMode() != 0 && TypeConverter.isInstanceOf(shape2, FreeformShape.class)) {
                shape2 = TypeConverter.castTo(group.getShapes().get(i), FreeformShape.class).getFallbackShape();
                internalShapeList.addItem(shape2);
                ((ShapeElement) shape2).setCloned(true);
            }
            // Recursion point: a nested group passes through saveElement back into saveGroup with
            // its new grpSp element.
            saveElement(shape2, shape, container, options);
        }

        // Each recorded fallback is taken out of the group's shape list, and the iterator is
        // disposed even if a removal throws.
        Iterator iterator2 = internalShapeList.getEnumerator();
        try {
            while (iterator2.hasNext()) {
                SlideShape shape2 = (SlideShape) iterator2.next();
                group.getShapes().remove(shape2);
            }
        } finally {
            if (TypeConverter.isIterator(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
    }

    /**
     * Writes one shape as a new child of the given XML group by testing its runtime type in a
     * fixed order. The first matching test adds the element by name, sets the graphic data URI
     * where loadElement switches on it, and delegates to the type's writer. A shape that matches
     * none of the tests adds nothing.
     */
    static void saveElement(SlideShape element, com.belvovio.metadata.internal.tablestyles.internal.xml.GroupShapeBase shape, LayoutSource container, ChartSpaceOptions options) {
        PptxMediaContext ctx = container.getContext();
        if (TypeConverter.isInstanceOf(element, PlaceholderShape.class)) {
            PlaceholderShape autoShape = (PlaceholderShape) element;
            // Autoshapes that carry alternate content are written back as AlternateContent; all
            // others are written as a plain sp element.
            if (autoShape.hasAlternateContent()) {
              ConnectorWriter.write(autoShape, (com.belvovio.metadata.internal.tablestyles.internal.xml.AlternateContent) shape.addElement("AlternateContent").getData(),container, options);
            } else {
                ShapeWriter.write(autoShape, (com.belvovio.metadata.internal.tablestyles.internal.xml.ShapeNode) shape.addElement("sp").getData(),container, options);
            }
        }else if (TypeConverter.isInstanceOf(element, ConnectorShape.class)) {
        	com.belvovio.metadata.internal.tablestyles.internal.xml.ConnectorShapeElement connectorShape = (com.belvovio.metadata.internal.tablestyles.internal.xml.ConnectorShapeElement) shape.addElement("cxnSp").getData();
            ConnectorReader.write((ConnectorShape) element, connectorShape, ctx);
        } else if (TypeConverter.isInstanceOf(element, AudioFrameShape.class)) {
        	com.belvovio.metadata.internal.tablestyles.internal.xml.PictureShape pictureShape = ((com.belvovio.metadata.internal.tablestyles.internal.xml.Picture) shape.addElement("pic").getData()).getPictureShape();
            PictureReader.write((AudioFrameShape) element, pictureShape, ctx);
        } else if (TypeConverter.isInstanceOf(element, PictureShape.class)) {
        	com.belvovio.metadata.internal.tablestyles.internal.xml.PictureShape pictureShape = ((com.belvovio.metadata.internal.tablestyles.internal.xml.Picture) shape.addElement("pic").getData()).getPictureShape();
            PictureReaderAlt.write((PictureShape) element, pictureShape, ctx);
        } else if (TypeConverter.isInstanceOf(element, ElementOwner.class)) {
            saveChart(element, shape, container, options);
        } else if (TypeConverter.isInstanceOf(element, OleObjectShape.class)) {
        	// Each graphic frame gets the URI that loadElement maps back to the same shape kind.
        	// OleObjectShape goes under the diagram URI, GroupShape3 under the ole URI, TableShape
        	// under the table URI and FreeformShape under the compatibility URI.
        	com.belvovio.metadata.internal.tablestyles.internal.xml.PresentationGraphicFrame graphicFrame = (com.belvovio.metadata.internal.tablestyles.internal.xml.PresentationGraphicFrame) shape.addElement("graphicFrame").getData();
            graphicFrame.getGraphic().getGraphicData().setUri("http://schemas.openxmlformats.org/drawingml/2006/diagram");
            SmartArtHelper.saveDiagram((OleObjectShape) element, graphicFrame, container);
        } else if (TypeConverter.isInstanceOf(element, GroupShape3.class)) {
        	com.belvovio.metadata.internal.tablestyles.internal.xml.PresentationGraphicFrame graphicFrame = (com.belvovio.metadata.internal.tablestyles.internal.xml.PresentationGraphicFrame) shape.addElement("graphicFrame").getData();
            graphicFrame.getGraphic().getGraphicData().setUri("http://schemas.openxmlformats.org/presentationml/2006/ole");
            OleWriter.write((GroupShape3) element, graphicFrame, container);
        } else if (TypeConverter.isInstanceOf(element, TableShape.class)) {
        	com.belvovio.metadata.internal.tablestyles.internal.xml.PresentationGraphicFrame graphicFrame = (com.belvovio.metadata.internal.tablestyles.internal.xml.PresentationGraphicFrame) shape.addElement("graphicFrame").getData();
            graphicFrame.getGraphic().getGraphicData().setUri("http://schemas.openxmlformats.org/drawingml/2006/table");
            TableWriter.write((TableShape) element, graphicFrame,ctx);
        } else if (TypeConverter.isInstanceOf(element, DrawingSurface.class)) {
        	com.belvovio.metadata.internal.tablestyles.internal.xml.GroupShapeBase groupShape = (com.belvovio.metadata.internal.tablestyles.internal.xml.GroupShapeBase) shape.addElement("grpSp").getData();
            saveGroup((GroupContainer) element, groupShape, container, options);
        } else if (TypeConverter.isInstanceOf(element, PictureShapeBase.class)) {
        	com.belvovio.metadata.internal.tablestyles.internal.xml.ElementData element2 = shape.addElement("pic").getData();
        	com.belvovio.metadata.internal.tablestyles.internal.xml.PictureElement pictureElement;
        	// The new pic element's data may be a wrapper; if so, its inner picture shape is used,
        	// mirroring how loadElement unwraps pic data.
        	if (TypeConverter.isInstanceOf(element2, com.belvovio.metadata.internal.tablestyles.internal.xml.Picture.class)) {
            	pictureElement = ((com.belvovio.metadata.internal.tablestyles.internal.xml.Picture) element2).getPictureShape();
            } else {
            	pictureElement = (com.belvovio.metadata.internal.tablestyles.internal.xml.PictureElement) element2;
            }
        	
            PictureWriter.write((PictureShapeBase) element, pictureElement, ctx);
        } else if (TypeConverter.isInstanceOf(element, FreeformShape.class)) {
        	com.belvovio.metadata.internal.tablestyles.internal.xml.DrawingBase drawing = (com.belvovio.metadata.internal.tablestyles.internal.xml.DrawingBase) shape.addElement("graphicFrame").getData();
            drawing.getGraphic().getGraphicData().setUri("http://schemas.openxmlformats.org/drawingml/2006/compatibility");
            CompatibilityWriter.write((FreeformShape) element, drawing, container);
        } else if (TypeConverter.isInstanceOf(element, ChartShape.class)) {
        	com.belvovio.metadata.internal.tablestyles.internal.xml.ContentPart contentPart = (com.belvovio.metadata.internal.tablestyles.internal.xml.ContentPart) shape.addElement("contentPart").getData();
            ContentPartWriter.write((ChartShape) element, contentPart, ctx);
        } else if (TypeConverter.isInstanceOf(element, GraphicShape.class)) {
            // The three zoom writers take the XML group itself and add their own elements; when
            // the context phase is 2, these kinds write nothing at all.
            if (container.getContext().getPhase() != 2) {
                SummaryZoomWriter.write((GraphicShape) element, shape, container);
            }
        } else if (TypeConverter.isInstanceOf(element, TextBoxShape.class)) {
            if (container.getContext().getPhase() != 2) {
                PlaceholderWriter.write((TextBoxShape) element, shape, container);
            }
        } else if (TypeConverter.isInstanceOf(element, ChartShape2.class)) {
            if (container.getContext().getPhase() != 2) {
                SlideZoomWriter.writeAlternateContent((ChartShape2) element, shape, container);
            }
        } else if (TypeConverter.isInstanceOf(element, ShapeGroupItem.class)) {
            // Any other generic frame goes to saveModel3d, which handles both 3D models and other
            // kept graphics.
            saveModel3d((ShapeGroupItem) element, shape, container);
        }
    }

    /**
     * Writes a chart frame and chooses its graphic data URI from the series: a single series with
     * an extended chart type is enough to switch to the chartex URI. A type 81 chart with a
     * fallback picture is wrapped in AlternateContent. In phase 2, the internal data cache of a
     * type 81 chart is filled for the write and cleared after it.
     */
    private static void saveChart(SlideShape element, com.belvovio.metadata.internal.tablestyles.internal.xml.GroupShapeBase shape, LayoutSource container, ChartSpaceOptions options) {
        ChartSeriesSource chart2 = (ChartSeriesSource) element;
        boolean chart2Ex = false;
        // The scan stops at the first extended series. An empty series collection leaves chart2Ex
        // false and gives the plain chart URI.
        Iterator iterator = chart2.getChartData().getSeriesCollection().getShapeEnumerator();

        try {
            while (iterator.hasNext()) {
                DataCell cell = (DataCell) iterator.next();
                if (ChartTypes.isExtendedChart(cell.getType())) {
                    chart2Ex = true;
                    break;
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        boolean isChartEx = false;
        com.belvovio.metadata.internal.tablestyles.internal.xml.PresentationGraphicFrame graphicFrame2 = null;
        if (chart2.getType() == 81) {
            // written as AlternateContent with a picture fallback
            if (chart2.getFallbackPicture() != null) {
            	// The Choice branch requires the cx4 prefix declared on the AlternateContent and
            	// holds the chart frame; the Fallback branch holds the picture.
            	com.belvovio.metadata.internal.tablestyles.internal.xml.AlternateContent alternateContent = (com.belvovio.metadata.internal.tablestyles.internal.xml.AlternateContent) shape.addElement("AlternateContent").getData();
                alternateContent.addNamespace("cx4", "http://schemas.microsoft.com/office/drawing/2016/5/10/chartex");
                com.belvovio.metadata.internal.tablestyles.internal.xml.AlternateContentChoiceElement choice = alternateContent.getChoice();
                choice.setRequires("cx4");
                graphicFrame2 = (com.belvovio.metadata.internal.tablestyles.internal.xml.PresentationGraphicFrame) choice.addElement("graphicFrame").getData();
                com.belvovio.metadata.internal.tablestyles.internal.xml.PictureShape picture = (com.belvovio.metadata.internal.tablestyles.internal.xml.PictureShape) alternateContent.getFallback().addElement("pic").getData();
                PictureShapeBase autoShape = (PictureShapeBase) chart2.getFallbackPicture();
                // The chart's preview image is lent to the fallback picture only while the picture
                // is written, then reset to null so the picture does not keep it.
                autoShape.setPreviewImage(chart2.getPreviewImage());
                PictureWriter.write(autoShape, picture, container.getContext());
                autoShape.setPreviewImage(null);
            }

            // This runs whether or not a fallback picture exists: a type 81 chart whose data
            // source is not external gets its cache filled and updated in phase 2. The flag set
            // here makes the cache be cleared once ChartWriter is done.
            if (container.getContext().getPhase() == 2 && !chart2.getDataSource().isExternal()) {
                chart2.getDataSource().getCache().fill();
                chart2.getDataSource().getCache().update();
                isChartEx = true;
            }
        }

        // Without the AlternateContent wrapper the frame is a direct graphicFrame child. This
        // covers a type 81 chart with no fallback picture and every chart of another type.
        if (graphicFrame2 == null) {
            graphicFrame2 = (com.belvovio.metadata.internal.tablestyles.internal.xml.PresentationGraphicFrame) shape.addElement("graphicFrame").getData();
        }

        if (chart2Ex) {
            graphicFrame2.getGraphic().getGraphicData().setUri("http://schemas.microsoft.com/office/drawing/2014/chartex");
        } else {
            graphicFrame2.getGraphic().getGraphicData().setUri("http://schemas.openxmlformats.org/drawingml/2006/chart");
        }

        ChartWriter.write(chart2, graphicFrame2, container);
        if (isChartEx) {
            chart2.getDataSource().getCache().clear();
        }
    }

    /**
     * Writes a generic graphic frame. When the stored graphic is a 3D model and a fallback picture
     * exists, it emits AlternateContent with the model frame in Choice and the picture in
     * Fallback, rescales the model and writes the model bytes to a new package part. Otherwise it
     * writes a plain frame carrying the stored URI and child elements.
     */
    private static void saveModel3d(ShapeGroupItem model, com.belvovio.metadata.internal.tablestyles.internal.xml.GroupShapeBase shape, LayoutSource container) {
        com.belvovio.metadata.internal.tablestyles.internal.xml.GraphicData graphicData = model.getGraphicInfo().getGraphic();
        // All three conditions are needed. A 3D model without a fallback picture takes the plain
        // frame path below, keeping its original URI and children.
        if (graphicData != null && model.getFallbackPicture() != null && StringHelper.stringEquals("http://schemas.microsoft.com/office/drawing/2017/model3d", graphicData.getGraphicData().getUri())) {
        	com.belvovio.metadata.internal.tablestyles.internal.xml.AlternateContent alternateContent = (com.belvovio.metadata.internal.tablestyles.internal.xml.AlternateContent) shape.addElement("AlternateContent").getData();
            alternateContent.addNamespace("am3d", "http://schemas.microsoft.com/office/drawing/2017/model3d");
            com.belvovio.metadata.internal.tablestyles.internal.xml.AlternateContentChoiceElement choice = alternateContent.getChoice();
            choice.setRequires("am3d");
            com.belvovio.metadata.internal.tablestyles.internal.xml.PresentationGraphicFrame graphicFrame = (com.belvovio.metadata.internal.tablestyles.internal.xml.PresentationGraphicFrame) choice.addElement("graphicFrame").getData();
            GraphicFrameWriter.writeGraphicFrameWithLocks(model, graphicFrame, container.getContext());
            graphicFrame.getGraphic().getGraphicData().setUri("http://schemas.microsoft.com/office/drawing/2017/model3d");
            // The model properties object from load is reused rather than rebuilt, and its model
            // transform is then set to the new frame's transform.
            graphicFrame.getGraphic().getGraphicData().setModelProperties(graphicData.getGraphicData().getModelProperties());
            com.belvovio.metadata.internal.tablestyles.internal.xml.ModelPropertiesElement modelProperties = graphicFrame.getGraphic().getGraphicData().getModelProperties();
            modelProperties.getModelTransform().setTransform(graphicFrame.getTransform());
            com.belvovio.metadata.internal.tablestyles.internal.xml.ModelScaleElement modelScaleElement = TypeConverter.castTo(modelProperties.getScaleElement().getItem(), com.belvovio.metadata.internal.tablestyles.internal.xml.ModelScaleElement.class);
            // Without a scale element, the stored scale stays as loaded.
            if (modelScaleElement != null) {
                double scaleFactor = 1.0;
                // scale by the smaller side of the frame relative to the fallback picture
                if (model.getWidth() < model.getHeight()) {
                    // For example, a 400 by 200 frame over a 200 by 100 fallback picture: the
                    // width is not less than the height, so the factor is 200 / 100 = 2, and a
                    // stored scale of 1.0 becomes 2.0. Equal sides also take the height branch.
                    scaleFactor = model.getWidth() / model.getFallbackPicture().getWidth();
                } else {
                    scaleFactor = model.getHeight() / model.getFallbackPicture().getHeight();
                }

                modelScaleElement.setScale(modelScaleElement.getScale() * scaleFactor);
            }

            com.belvovio.metadata.internal.tablestyles.internal.xml.PictureShape picture = (com.belvovio.metadata.internal.tablestyles.internal.xml.PictureShape) alternateContent.getFallback().addElement("pic").getData();
            PictureShapeBase autoShape = (PictureShapeBase) model.getFallbackPicture();
            // The preview image and style are set on the fallback so it is written with the
            // model's look; the preview is cleared again afterwards.
            autoShape.setPreviewImage(model.getPreviewImage());
            autoShape.setStyle(model.getStyle());
            PictureWriter.write(autoShape, picture, container.getContext());
            autoShape.setPreviewImage(null);
            byte[] modelData = model.getGraphicInfo().getModelData();
            // Model bytes exist only if loadGraphicFrame found a target part. Without them, no
            // part or relationship is created, and the relationship id kept from load stays as it
            // was.
            if (modelData != null) {
                ModelBuffer modelBuffer = new ModelBuffer();
                // createPart names the part from the pattern, using the next number from the
                // context's image counter, and fills modelBuffer; the buffer's value supplies the
                // name passed when the relationship is added.
                PackagePart modelPart = container.getContext().getPartFactory().createPart("/ppt/media/model3d{0}.glb", new PartNaming.ImageNumberProvider() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(container.getContext()) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextImageFileNumber()";
                    }

                    @Override
                    public int getNextNumber() {
                        return container.getContext().nextImageNumber();
                    }
                }, modelBuffer);

                modelPart.setData(modelData);
                com.belvovio.metadata.internal.tablestyles.internal.xml.ModelLinkElement modelLink = modelProperties.getLink();
                // The link takes the fallback picture's blip only when that blip has a non-empty
                // embed id, so the model and its fallback point at the same image.
                if (modelLink != null && picture.getBlipFill().getBlip() != null && !StringHelper.isNullOrEmpty(picture.getBlipFill().getBlip().getEmbedId())) {
                    modelLink.setBlip(picture.getBlipFill().getBlip());
                }

                // The new relationship's id replaces the loaded one, linking the model properties
                // to the part just written.
                modelProperties.setRelationshipId(container.getContext().getRelationships().add(modelBuffer.getValue().getName(), modelPart.getUri()).getId());
            }
        } else {
            // Plain path: the frame gets its properties and locks. When a graphic was kept on
            // load, its URI and child elements are handed over to the new frame, which is how
            // unrecognised graphic frames come through a load and save.
            com.belvovio.metadata.internal.tablestyles.internal.xml.DrawingBase autoShape = (com.belvovio.metadata.internal.tablestyles.internal.xml.DrawingBase) shape.addElement("graphicFrame").getData();
            GraphicFrameWriter.writeGraphicFrameWithLocks(model, autoShape, container.getContext());
            if (graphicData != null) {
                autoShape.getGraphic().getGraphicData().setUri(graphicData.getGraphicData().getUri());
                autoShape.getGraphic().getGraphicData().setChildElements(graphicData.getGraphicData().getChildElements());
            }
        }
    }
}
