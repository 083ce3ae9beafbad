/*
 * Converts presentation shapes into drawing elements for export. convertShape picks the element
 * kind from the shape's runtime type and, for auto shapes, its shape type, creates the element
 * through the supplied factory and hands it to one write method. Most write methods follow the
 * same order: create a "gr" style in the render context, put its name on the element, bind the
 * shape to the element, find or create that style's "graphic-properties" object, apply text, line
 * and effect settings to it, then add text and geometry. Group-like containers call back into
 * convertShape with a factory that adds children to the group element. The render context carries
 * the style table and exporter that the writers share.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.slides.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.core.office.slides.internal.drawing2d.Paint2;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.core.office.slides.internal.helpers.ErrorLogger;
import com.belvovio.metadata.internal.core.office.slides.internal.helpers.MatrixFactory;
import com.belvovio.metadata.internal.core.office.slides.internal.imaging.ImageData;
import com.belvovio.metadata.internal.core.office.slides.internal.imaging.ImageInfo;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ConnectorShape;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingObject;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingShapeStyle;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingStyleProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.EllipseShape;
import com.belvovio.metadata.internal.core.office.slides.internal.odf.FrameElement;
import com.belvovio.metadata.internal.core.office.slides.internal.odf.ImageElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.LineShape;
import com.belvovio.metadata.internal.c.a.s.internal.markup.OdfGroupShape;
import com.belvovio.metadata.internal.c.a.s.internal.markup.RectElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.StyleElement;
import com.belvovio.metadata.internal.core.office.slides.internal.odf.TableElement;
import com.belvovio.metadata.internal.core.office.slides.internal.odf.TextBoxElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild.NamedObjectFactory;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.slides.ms.System.FloatHelper;
import com.belvovio.metadata.internal.core.office.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.office.slides.ms.System.Uri;
import com.belvovio.metadata.internal.core.office.slides.ms.System.ValueConverter;
import com.belvovio.metadata.internal.core.office.slides.ms.System.Xml.XmlBooleanParser;

import java.util.Iterator;

/**
 * Holds no state of its own: every member is static and shared state travels through the
 * RenderContext2 argument.
 */
class ShapeSerializer {
    /**
     * The first matching branch wins. A runtime type that matches no branch writes nothing, and an
     * auto shape that reaches writeCustomGeometry may also write nothing.
     */
    public static void convertShape(Rectangle2 shape, NamedObjectFactory shapes, RenderContext2 context) {
        // Null when the shape is not a Paragraph4. The PlaceholderShape test below then admits the
        // other kind of auto shape.
        AutoShape autoShape = TypeConverter.tryCast(shape, Paragraph4.class);

        if (TypeConverter.isInstanceOf(shape, PlaceholderShape.class) || autoShape != null) {
            // When autoShape is null the shape has passed the PlaceholderShape test, so the cast
            // to AutoShape holds.
            AutoShape target = autoShape != null ? autoShape : (AutoShape) shape;
            // A plain rectangle is used whenever shape type 5 has no text frame.
            // Otherwise the shape goes on to the text-frame test below.
            if (target.getShapeType() == 5 && getTextFrame(target) == null) {
                writeRectangle(target, shapes.create("rect").build(), context);
            } else if (target.getShapeType() == 35) {
                writeEllipse(target, shapes.create("ellipse").build(), context);
            } else if (hasTextContent(target) && (shape.getHyperlink() != null || target.getFillFormat().getKind() != 2)) {
                writeTextFrame(target, shapes.create("frame").build(), context);
            } else if (target.getShapeType() == 1) {
                writeLine(target, shapes.create("line").build(), context);
            } else if (target.getShapeType() == 0) {
                writeCustomShape(target, shapes.create("custom-shape").build(), context);
            } else {
                writeCustomGeometry(target, shapes, context);
            }
        } else if (TypeConverter.isInstanceOf(shape, DateValue.class)) {
            writeConnector((DateValue) shape, shapes.create("connector").build(), context);
        } else if (TypeConverter.isInstanceOf(shape, RenderContext4.class)) {
            // Media and picture frames use the fixed style name "standard" and not a generated
            // "gr" style.
            final FrameElement frame = shapes.create("frame").build();
            frame.setStyleName("standard");

            // Audio is tested before video. Any other RenderContext4 is cast to PictureShape, and
            // that cast throws if the shape is not one.
            ShapeNameRecord audioShape = TypeConverter.tryCast(shape, ShapeNameRecord.class);
            if (audioShape != null) {
                MediaFrameWriter.writeAudioFrame(audioShape, frame, context.getExporter());
            } else {
                VideoShape videoShape = TypeConverter.tryCast(shape, VideoShape.class);
                if (videoShape != null) {
                    MediaFrameWriter.writeVideoFrame(videoShape, frame, context.getExporter());
                } else {
                    writePicture((PictureShape) shape, frame, context);
                }
            }
        } else if (TypeConverter.isInstanceOf(shape, TableShape.class)) {
            final FrameElement frame = shapes.create("frame").build();
            // The frame is styled and bound before the table child is created, so TableWriter
            // fills a child of a fully set-up frame.
            frame.setStyleName(context.createStyle("gr", 0x9).getStyleName());

            ShapeBinder.bind(shape, frame);
            writeTable((TableShape) shape, frame.getChild("table").build(), context);
        } else if (TypeConverter.isInstanceOf(shape, GroupShape3.class)) {
            final FrameElement frame = shapes.create("frame").build();
            final StyleElement anonymousVariable16 = context.createStyle("gr", 0x9);
            frame.setStyleName(anonymousVariable16.getStyleName());

            ShapeBinder.bind(shape, frame);
            // The delegate id joins the style object's identity hash to a fixed text, and create
            // adds a property of the given name to that same style, so the properties land inside
            // this frame's style.
            final DrawingStyleProperties s = ValueParser.findOrCreate(DrawingStyleProperties.class, "graphic-properties", anonymousVariable16.getProperties(), new NamedObjectFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(anonymousVariable16) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
                }

                @Override
                public VmlChild create(String name) {
                    return anonymousVariable16.createProperty(name);
                }
            });

            frame.setStyleName(anonymousVariable16.getStyleName());
            // Group styles are applied to the frame before its children are written into it.
            applyShapeStyles((GroupShape3) shape, s, context);
            GroupShapeWriter.writeGroupChildren((GroupShape3) shape, frame, context.getExporter());
        } else if (TypeConverter.isInstanceOf(shape, ChartSeriesSource.class) || TypeConverter.isInstanceOf(shape, ChartShape.class)) {
            // The key comes from the shape and is used to fetch the matching image from the
            // slide's shape tree.
            String shapeName = ConnectorShapeNode.keyOf((ShapeElement)shape);
            ShapeKeyName keyName = new ShapeKeyName(shapeName);

            // The shape is written as a temporary picture frame holding its stored image.
            PresentationImage shapeImage = (PresentationImage)shape.getSlide().getShapeTree().getImage(keyName);
            try {
                // A temporary PictureShape is created in the parent's shape collection, so this
                // shape is written through the ordinary picture path.
                PictureShape pictureShape = new PictureShape((LabelOwner)shape.getParentNode().getShapes());
                pictureShape.getFrameHost().setLayoutMode(1);
                pictureShape.getGeometryInfo().setPriority(5);
                // The copy takes the shape's x, y, width and height, with both byte arguments and
                // the float argument set to zero.
                pictureShape.setBounds((IShape) new RotatedBounds(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight(), (byte) 0, (byte) 0, 0.f));
                pictureShape.getFrameHost().getLayout().setImage(shapeImage);

                writePicture(pictureShape, shapes.create("frame").build(), context);

                ((ImageStore)shape.getSlide().getShapeTree()).remove(shapeImage);
            } finally {
                if (shapeImage != null) shapeImage.dispose();
            }
        } else if (TypeConverter.isInstanceOf(shape, DrawingSurface.class) || TypeConverter.isInstanceOf(shape, OleObjectShape.class)) {
            OleObjectShape oleObjectShape = TypeConverter.tryCast(shape, OleObjectShape.class);
            // For an OLE object the container is the parent of its fill source; otherwise the
            // shape itself is the container. Both are cast to DrawingSurface below, so the OLE
            // parent must be one too.
            ShapeContainer groupContainer = oleObjectShape != null ? oleObjectShape.getFillSource().getParent() : (DrawingSurface)shape;

            // A container whose shape collection is null produces no "g" element at all.
            if (groupContainer.getShapes() != null) {
                writeGroup((DrawingSurface) groupContainer, shapes.create("g").build(), context);
            }
        }
    }

    /**
     * All three helpers write into the same properties object, in this order. Every writer in this
     * class calls this method after its element is set up.
     */
    public static void applyShapeStyles(ShapeElement element, final DrawingStyleProperties graphicStyle, RenderContext2 context) {
        applyTextStyle(element, graphicStyle, context);
        applyEffectStyle(element, graphicStyle, context);
        applyOutlineStyle(element, graphicStyle, context);
    }

    private static void applyTextStyle(ShapeElement element, DrawingStyleProperties graphicStyle, RenderContext2 context) {
        // The text style chosen by findTextStyle is applied through a StyleHolder that wraps the
        // graphic properties.
        FillSourceAlt.apply(findTextStyle(element), new StyleHolder(graphicStyle), context.getExporter());
    }

    /**
     * A placeholder with its placeholder flag set and fill kind -1 takes the master text styles of
     * its slide's layout source. Every other case, including a placeholder whose parent is not a
     * SlideShape, falls back to the fill format's default style.
     */
    private static ExportOptions findTextStyle(ShapeElement element) {
        ExportOptions textStyle = null;

        PlaceholderShape placeholderShape = TypeConverter.tryCast(element, PlaceholderShape.class);
        if (placeholderShape != null && placeholderShape.isPlaceholderSet() && placeholderShape.getFillFormat().getKind() == -1) {
            SlideShape slideImpl = TypeConverter.tryCast(placeholderShape.getParentNode(), SlideShape.class);
            textStyle = slideImpl != null ? ((Report)slideImpl.getLayoutSource()).getMaster().getTextStyles() : null;
        }

        if (textStyle == null) {
            // The fill format must be a BorderFormat2 here, or the cast throws.
            textStyle = ((BorderFormat2)element.getFillFormat()).getDefaultStyle();
        }

        return textStyle;
    }

    private static void applyEffectStyle(ShapeElement element, DrawingStyleProperties graphicStyle, RenderContext2 context) {
        // Receives the border of the line format and the whole render context.
        OutlineWriter.apply(element.getLineFormat().getBorder(), graphicStyle, context);
    }

    private static void applyOutlineStyle(ShapeElement element, DrawingStyleProperties graphicStyle, RenderContext2 context) {
        // Receives the effect list and only the exporter from the context.
        EffectWriter.apply(element.getEffectFormat().getEffects(), graphicStyle, context.getExporter());
    }

    /**
     * Text is added only when getTextFrame finds a frame. The text elements go into the
     * rectangle's own text body and use the rectangle's text style name.
     */
    public static void writeRectangle(final AutoShape shape, final RectElement rectElement, RenderContext2 context) {
        final StyleElement anonymousVariable17 = context.createStyle("gr", 0x9);
        rectElement.setStyleName(anonymousVariable17.getStyleName());

        ShapeBinder.bind(shape, rectElement);
        // The shape's styles land in the graphic properties of the new "gr" style, which the
        // rectangle references by name.
        applyShapeStyles(shape, ValueParser.findOrCreate(DrawingStyleProperties.class, "graphic-properties", anonymousVariable17.getProperties(), new NamedObjectFactory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(anonymousVariable17) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
                    }

                    @Override
                    public VmlChild create(String name) {
                        return anonymousVariable17.createProperty(name);
                    }

                }), context);

        TextFrame textFrame = getTextFrame(shape);
        if (textFrame != null) {
            TextElementWriter.addStyledTextElements(textFrame, new NamedObjectFactory() {
                @Override
                public String getDelegateId() {
                    // This factory, unlike the style one, is tied to the element's identity and
                    // creates text bodies on the element itself.
                    return System.identityHashCode(rectElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_RectElementData.AddTextElements(System.String)";
                }

                @Override
                public VmlChild create(String name) {
                    return rectElement.createTextBody(name);
                }

            }, rectElement.getTextStyleName(), context);
        }
    }

    public static void writeTable(TableShape table, TableElement tableElement, RenderContext2 context) {
        TableWriter.write(table, tableElement, context);
    }

    public static void writeEllipse(final AutoShape shape, final EllipseShape ellipseElement, RenderContext2 context) {
        // 9 and 0x9 are the same value, so ellipses get the same kind of style as rectangles.
        final StyleElement anonymousVariable17 = context.createStyle("gr", 9);
        ellipseElement.setStyleName(anonymousVariable17.getStyleName());

        ShapeBinder.bind(shape, ellipseElement);
        applyShapeStyles(shape, ValueParser.findOrCreate(DrawingStyleProperties.class, "graphic-properties", anonymousVariable17.getProperties(), new NamedObjectFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(anonymousVariable17) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
            }

            @Override
            public VmlChild create(String name) {
                return anonymousVariable17.createProperty(name);
            }

        }), context);

        TextFrame textFrame = getTextFrame(shape);
        if (textFrame != null) {
            TextElementWriter.addStyledTextElements(textFrame, new NamedObjectFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(ellipseElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_EllipseElementData.AddTextElements(System.String)";
                }

                @Override
                public VmlChild create(String name) {
                    return ellipseElement.createTextBody(name);
                }

            }, ellipseElement.getTextStyleName(), context);
        }

    }

    /**
     * Precondition: the shape must have a text frame. Without one, this throws
     * InvalidOperationException. An empty text still creates
     * the text-box, but no content is added to it.
     */
    public static void writeTextFrame(final AutoShape shape, final FrameElement frame, RenderContext2 context) {
        // The "gr" style is set first. A text style is attached later by applyFrameStyle, and the
        // shape styles go into that text style.
        frame.setStyleName(context.createStyle("gr", 0x9).getStyleName());

        ShapeBinder.bind(shape, frame);
        TextFrame textFrame = getTextFrame(shape);
        // The text-box child is created before the null check, so it already exists when the
        // exception below is thrown.
        final TextBoxElement textBox = frame.getChild("text-box").build();
        if (textFrame != null) {
            // Null or empty text leaves the text-box empty.
            if (!StringHelper.isNullOrEmpty(textFrame.getText())) {
                TextElementWriter.addFrameElement(textFrame, textBox, frame, context);
            }
        } else {
            throw new InvalidOperationException("TextFrame can't be null here.");
        }

        // This creates or reuses the frame's text style and applies the shape styles to it.
        applyFrameStyle(shape, frame, context);

        // With no style reference the hyperlink placement, font and auto-grow settings below are
        // all skipped.
        if (frame.getStyleRef() == null) {
            return;
        }

        // The referenced style is looked up in the context's style table, and its graphic
        // properties are fetched or created just as for a new style.
        StyleElement styleImpl = (StyleElement)context.getStyles().get_Item(frame.getStyleRef());
        final DrawingStyleProperties s = ValueParser.findOrCreate(DrawingStyleProperties.class, "graphic-properties", styleImpl.getProperties(), new NamedObjectFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(styleImpl) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
            }

            @Override
            public VmlChild create(String name) {
                return styleImpl.createProperty(name);
            }
        });

        // Frames with a hyperlink get mode values 0 and 1 only when their parent is a SlideShape.
        // In every case their font id comes from FontIndexMap by the hyperlink's index.
        if (shape.getHyperlink() != null) {
            if (TypeConverter.isInstanceOf(shape.getParentNode(), SlideShape.class)) {
                frame.setHorizontalMode((byte)0);
                frame.setVerticalMode((byte)1);
            }

            frame.setFontId(FontIndexMap.FONTS.get_Item(shape.getHyperlink().getIndex()).intValue());
        } else if (s != null) {
            s.setStrokeType(1);
            s.setFill(1);
        }

        // Auto-grow is turned off in both directions whenever the properties exist, whether or not
        // there is a hyperlink.
        if (s != null) {
            s.setAutoGrowHeight((byte) 0);
            s.setAutoGrowWidth((byte) 0);
        }
    }

    private static void applyFrameStyle(AutoShape shape, FrameElement frame, RenderContext2 context) {
        // If the frame already names a text style, that style is reused from the context.
        // Otherwise a new "pr" style with argument 10 is created and named on the frame.
        final StyleElement textStyle = ValueParser.hasValue(frame.getTextStyleRef()) ?
                (StyleElement)context.getStyles().get_Item(frame.getTextStyleRef()) : context.createStyle("pr", 10);
        if (!ValueParser.hasValue(frame.getTextStyleRef())) {
            frame.setTextStyleName(textStyle.getStyleName());
        }

        // The shape's text, line and effect settings go into the graphic properties of this text
        // style.
        applyShapeStyles(shape, ValueParser.findOrCreate(DrawingStyleProperties.class, "graphic-properties", textStyle.getProperties(), new NamedObjectFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(textStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
            }

            @Override
            public VmlChild create(String name) {
                return textStyle.createProperty(name);
            }

        }), context);
    }

    /**
     * No ShapeBinder.bind call is made here. The line's position comes only from the endpoints set
     * below.
     */
    public static void writeLine(final AutoShape shape, final LineShape lineElement, RenderContext2 context) {
        final StyleElement anonymousVariable17 = context.createStyle("gr", 0x9);
        lineElement.setStyleName(anonymousVariable17.getStyleName());
        // The endpoints are the top-left and bottom-right corners of the bounds. Example: x=2,
        // y=3, width=4, height=1 give (2, 3) to (6, 4) before they are formatted as centimeters.
        lineElement.setX1(ValueParser.formatCentimeters(shape.getX()));
        lineElement.setY1(ValueParser.formatCentimeters(shape.getY()));
        lineElement.setX2(ValueParser.formatCentimeters(shape.getX() + shape.getWidth()));
        lineElement.setY2(ValueParser.formatCentimeters(shape.getY() + shape.getHeight()));
        applyShapeStyles(shape, ValueParser.findOrCreate(DrawingStyleProperties.class, "graphic-properties", anonymousVariable17.getProperties(), new NamedObjectFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(anonymousVariable17) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
            }

            @Override
            public VmlChild create(String name) {
                return anonymousVariable17.createProperty(name);
            }

        }), context);
        TextFrame textFrame = getTextFrame(shape);
        if (textFrame != null) {
            TextElementWriter.addStyledTextElements(textFrame, new NamedObjectFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(lineElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_LineElementData.AddTextElements(System.String)";
                }

                @Override
                public VmlChild create(String name) {
                    return lineElement.createTextBody(name);
                }

            }, lineElement.getTextStyleName(), context);
        }
    }

    /**
     * Three cases are tried in order: a stored template for the shape type, then custom paths,
     * then a path index other than -1. A shape that matches none of them writes no element.
     */
    public static void writeCustomGeometry(AutoShape shape, NamedObjectFactory shapes, RenderContext2 context) {
        DrawingShapeStyle templateShape = ShapeTemplates.findTemplate(shape.getShapeType());

        if (templateShape != null) {
            final DrawingObject drawingObject = shapes.create("custom-shape").build();
            final StyleElement graphicStyle = context.createStyle("gr", 9);
            drawingObject.setStyleName(graphicStyle.getStyleName());

            ShapeBinder.bind(shape, drawingObject);
            final DrawingStyleProperties s = ValueParser.findOrCreate(DrawingStyleProperties.class, "graphic-properties", graphicStyle.getProperties(), new NamedObjectFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(graphicStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
                }

                @Override
                public VmlChild create(String name) {
                    return graphicStyle.createProperty(name);
                }
            });

            applyShapeStyles(shape, s, context);

            final TextFrame textFrame = getTextFrame(shape);
            if (textFrame != null) {
                TextElementWriter.addStyledTextElements(textFrame, new NamedObjectFactory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(drawingObject) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_CustomShapeElementData.AddTextElements(System.String)";
                    }

                    @Override
                    public VmlChild create(String name) {
                        return drawingObject.createTextBody(name);
                    }

                }, drawingObject.getTextStyleName(), context);
            }

            // Each colour index is formatted as a percent integer and added with a space
            // separator. The result is trimmed, and an empty result becomes null, so no empty
            // modifier text is stored on the template.
            String modifiers = StringHelper.EMPTY;
            if (shape.getGeometryInfo().getColorSource() != null) {
                for (int colorIndex : ColorFactory.computeColorIndices(shape.getGeometryInfo().getColorSource(), shape.getShapeType(), shape.getLayoutBounds().getWidth(), shape.getLayoutBounds().getHeight())) {
                    modifiers = StringHelper.concat(modifiers,
                            StringHelper.withSeparator(" ", XmlBooleanParser.formatPercentInt(colorIndex)));
                }
            }

            modifiers = StringHelper.trim(modifiers);
            templateShape.setModifiers(StringHelper.isNullOrEmpty(modifiers) ? null : modifiers);
            // Auto-grow height is turned off only after the graphic properties have been filled by
            // applyShapeStyles.
            s.setAutoGrowHeight((byte)0);
            // The template returned by ShapeTemplates, with its new modifiers, becomes the
            // element's enhanced geometry.
            drawingObject.setEnhancedGeometry(templateShape);
        } else if (shape.getGeometryInfo().getCustomPaths() != null && shape.getGeometryInfo().getCustomPaths().length > 0){
            writeCustomShape(shape, shapes.create("custom-shape").build(), context);
        } else if (shape.getGeometryInfo().getPathIndex() != -1) {
            // The path index is saved here and set back after writeCustomShape, so it holds the
            // same value on return. The converted paths stay on the shape.
            int idx = shape.getGeometryInfo().getPathIndex();
            DrawingPath[] paths = shape.getPaths();
            // Paths containing segments of type 3 are rebuilt through a graphics path before writing.
            for (int i = 0; i < paths.length; i++) {
                DrawingPath path = paths[i];
                for (PathSegment2 segment : path.getSegments()) {
                    // The inner loop does not stop after a match, so a path with several type 3
                    // segments is rebuilt once for each of them, each time from the original path.
                    if (segment.getType() == 3) {
                        paths[i] = GraphicsPathConverter.fromGraphicsPath(GraphicsPathConverter.toGraphicsPath(path));
                    }
                }
            }
            // The rebuilt paths are stored on the shape before writing, so writeCustomShape reads
            // the converted geometry.
            shape.setPaths(paths);
            writeCustomShape(shape, shapes.create("custom-shape").build(), context);
            shape.getGeometryInfo().setPathIndex(idx);
        }
    }

    /**
     * The image source is chosen in three ways: processed bytes when the layout has children that
     * need rendering, inline base64 when the exporter embeds, or a linked reference otherwise. The
     * crop is applied last in every case.
     */
    public static void writePicture(final PictureShape pictureShape, final FrameElement frame, RenderContext2 context) {
        final StyleElement graphicStyle = context.createStyle("gr", 9);
        frame.setStyleName(graphicStyle.getStyleName());

        ShapeBinder.bind(pictureShape, frame);
        final DrawingStyleProperties s = ValueParser.findOrCreate(DrawingStyleProperties.class, "graphic-properties", graphicStyle.getProperties(), new NamedObjectFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(graphicStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
            }

            @Override
            public VmlChild create(String name) {
                return graphicStyle.createProperty(name);
            }
        });

        applyShapeStyles(pictureShape, s, context);

        ImageFrameLayout layout = pictureShape.getFrameHost().getLayout();
        ImageElement elem = frame.getChild("image").build();
        PresentationImage image = (PresentationImage)layout.getImage();
        // The layout's slide shape tree must be an ImageStore. It supplies keyed images and the
        // default image.
        ImageStore imageStore = (ImageStore)layout.getSlide().getShapeTree();

        // This loads the image into the layout by its key, and the local image variable takes the
        // loaded value.
        if (!StringHelper.isNullOrEmpty(layout.getKey()) && image == null) {
            layout.setImage(imageStore.loadImage(layout.getKey(), null));
            image = (PresentationImage)layout.getImage();
        }

        // Example: a layout whose only child is a Watch skips rendering here. That watermark is
        // written instead as image opacity by applyPictureCrop.
        if (image != null && !CollectionChecks.isBlank(layout.getChildren()) &&
                (layout.getChildren().size() > 1 || !TypeConverter.isInstanceOf(layout.getChildren().get(0), Watch.class))) {
            final BorderFormat2 border = new BorderFormat2(pictureShape);
            // A BorderFormat2 of kind 4 copies the frame host into its target. Its cached image is
            // then rendered or loaded into raw bytes, and the info array receives an output value.
            border.setKind((byte)4);

            ((GroupParent)border.getTarget()).assignFrom((GroupParent)pictureShape.getFrameHost());
            ImageRef shapeImage = border.getCacheHolder().getRef();
            ImageInfo[] imageinfo = {null};
            ImageData bitmapData = ((CachedImage)shapeImage.getCache()).renderOrLoad((ImageRenderOptions) null, imageinfo);
            ImageInfo info = imageinfo[0];
            byte[] buffer = bitmapData.getBytes();

            // When not embedding, the bytes are registered with the exporter under their hash and
            // the format detected from the bytes, and the element points to that source.
            if (!context.getExporter().isEmbedded()) {
                elem.setFrameType(1);
                elem.setFrameFlags(1);
                elem.setSource(context.getExporter().addImage(PresentationImage.computeHash(buffer),
                        PresentationImage.createFormatFromBytes(buffer).getFormatName(), buffer, null));
            } else {
                elem.setEmbeddedData(ValueConverter.toBase64String(buffer));
            }
        } else if (context.getExporter().isEmbedded()) {
            // The layout image is loaded here, but the local image variable keeps its earlier
            // value.
            if (!StringHelper.isNullOrEmpty(layout.getKey()) && layout.getImage() == null) {
                layout.setImage(imageStore.loadImage(layout.getKey(), null));
            }

            if (image != null) {
                elem.setEmbeddedData(ValueConverter.toBase64String(image.getBinaryData()));
            } else {
                // If there is no image, the store's default image is embedded, so the element
                // always gets data.
                elem.setEmbeddedData(ValueConverter.toBase64String(imageStore.getDefaultImage().getBinaryData()));
            }
        } else {
            elem.setFrameType(1);
            elem.setFrameFlags(1);
            if (image != null) {
                elem.setSource(context.getExporter().referenceImage(image));
            } else if (!StringHelper.isNullOrEmpty(layout.getKey())) {
                String src = layout.getKey();
                try {
                    // The key is made into an absolute URI. If parsing throws, the error is logged
                    // and the raw key is used.
                    src = new Uri(src).getAbsolute();
                } catch (RuntimeException e) {
                    ErrorLogger.log(e);
                }

                elem.setSource(src);
            } else {
                elem.setSource(context.getExporter().referenceImage((PresentationImage)imageStore.getDefaultImage()));
            }
        }

        applyPictureCrop(s, pictureShape);
    }

    public static void applyPictureCrop(DrawingStyleProperties s, PictureShape shape) {
        GroupParent host = (GroupParent)shape.getFrameHost();
        PresentationImage image = (PresentationImage)host.getLayout().getImage();
        // Page-setup units are scaled by 100 and turned into margins, and a clip is written only
        // when these equal Margins.CENTIMETERS.
        Margins units = Margins.fromScaled(host.getPageSetup().getUnitsValue(), 100.).toMargins();

        if (image != null && Margins.equals(units, Margins.CENTIMETERS)) {
            // Pixel size divided by resolution and multiplied by 2.54 gives centimeters. Example:
            // 300 pixels at 150 gives 2 × 2.54 = 5.08 cm.
            float width = image.getWidth() / image.getResolution().getX() * 2.54f;
            double height = image.getHeight() / image.getResolution().getY() * 2.54f;

            // Clip values run top, right, bottom, left. Top and bottom scale the image height and
            // right and left scale the width. The invariant culture keeps the decimal separator a
            // dot.
            s.setClip(StringHelper.format(CultureProvider.getInvariant(), "rect({0}cm, {1}cm, {2}cm, {3}cm)",
                    height * units.top, width * units.right, height * units.bottom, width * units.left));
        }

        Watch watermark = null;
        // Only the first Watch child is used. The iterator is disposed in finally when it is
        // Disposable, even if a cast throws.
        Iterator iterator = host.getLayout().getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                DrawingElement child = (DrawingElement) iterator.next();
                if (TypeConverter.isInstanceOf(child, Watch.class)) {
                    watermark = (Watch) child;
                    break;
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        if (watermark != null) {
            float percentage = watermark.getPercentage();
            // Opacity is the watermark's percentage followed by a percent sign.
            s.setImageOpacity(StringHelper.format("{0}%", Float.valueOf(percentage)));
        }

        String mirrorMode = "";
        // Flag A adds "horizontal" and flag B adds "vertical" after a separator. With both set the
        // trimmed value holds both words; with neither set no mirror is written.
        if (shape.getTransform().getFlagA() == 1) {
            mirrorMode = StringHelper.concat(mirrorMode, "horizontal");
        }
        if (shape.getTransform().getFlagB() == 1) {
            mirrorMode = StringHelper.concat(mirrorMode, StringHelper.withSeparator(" ", "vertical"));
        }

        if (!StringHelper.isNullOrEmpty(mirrorMode)) {
            s.setMirror(StringHelper.trim(mirrorMode));
        }
    }

    /**
     * Text and styles are written for every shape, but enhanced geometry only when custom paths
     * exist. Auto-grow height is always turned off at the end.
     */
    public static void writeCustomShape(AutoShape shape, DrawingObject drawingObject, RenderContext2 context) {
        final StyleElement graphicStyle = context.createStyle("gr", 0x9);
        drawingObject.setStyleName(graphicStyle.getStyleName());

        ShapeBinder.bind(shape, drawingObject);
        final DrawingStyleProperties s = ValueParser.findOrCreate(DrawingStyleProperties.class, "graphic-properties", graphicStyle.getProperties(), new NamedObjectFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(graphicStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
            }

            @Override
            public VmlChild create(String name) {
                return graphicStyle.createProperty(name);
            }
        });

        applyShapeStyles(shape, s, context);
        final TextFrame textFrame = getTextFrame(shape);
        if (textFrame != null) {
            TextElementWriter.addStyledTextElements(textFrame, new NamedObjectFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(drawingObject) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_CustomShapeElementData.AddTextElements(System.String)";
                }

                @Override
                public VmlChild create(String name) {
                    return drawingObject.createTextBody(name);
                }

            }, drawingObject.getTextStyleName(), context);
        }

        if (shape.getGeometryInfo().getCustomPaths() != null && shape.getGeometryInfo().getCustomPaths().length > 0){
            ShapeTemplates.writeEnhancedGeometry(shape, drawingObject.createEnhancedGeometry(), context);
        }

        s.setAutoGrowHeight((byte) 0);
    }

    /**
     * Unlike the other writers, this one never calls ShapeBinder.bind. Position comes only from
     * the transformed endpoints.
     */
    public static void writeConnector(DateValue shape, ConnectorShape connectorShape, RenderContext2 context) {
        final StyleElement graphicStyle = context.createStyle("gr", 9);
        connectorShape.setStyleName(graphicStyle.getStyleName());

        final DrawingStyleProperties s = ValueParser.findOrCreate(DrawingStyleProperties.class, "graphic-properties", graphicStyle.getProperties(), new NamedObjectFactory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(graphicStyle) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
            }

            @Override
            public VmlChild create(String name) {
                return graphicStyle.createProperty(name);
            }
        });

        // Shape types outside the listed groups leave the connector type unset.
        switch (shape.getShapeType()) {
            case 1:
            case 96:
                connectorShape.setConnectorType(3);
                break;
            case 97:
            case 98:
            case 99:
            case 100:
                connectorShape.setConnectorType(1);
                break;
            case 101:
            case 102:
            case 103:
            case 104:
                connectorShape.setConnectorType(4);
                break;
            default: break;
        }

        IShape transform = shape.getTransform();
        // A flip scales the axis by -1 and shifts it by twice the centre, mapping x to 2·cx − x.
        // Example: cx=5, x=2 gives 8, a mirror about the centre.
        Paint2 matrix = new Paint2(
                transform.getFlagA() == (short)1? -1 : 1, 0, 0, transform.getFlagB() == (short)1? -1 : 1,
                transform.getFlagA() == (short)1? transform.getCenterX() * 2 : 0, transform.getFlagB() == (short)1? transform.getCenterY() * 2 : 0
        );

        if (!FloatHelper.isZero(transform.getRotation())) {
            float foo = transform.getRotation();
            // Rotation is about the shape's centre. The angle is negated when exactly one axis is
            // flipped (XOR), because one mirror reverses the direction of rotation.
            matrix.rotateAt(
                    (transform.getFlagA() == (short)1) ^ (transform.getFlagB() == (short)1) ? -foo : foo,
                    new PointF(transform.getCenterX(), transform.getCenterY()), 0);
        }


        Matrix A = MatrixFactory.create(matrix);
        // The top-left and bottom-right corners of the bounds become the connector's start and end
        // after the flip and rotation.
        PointF[] points = {new PointF(shape.getX(), shape.getY()), new PointF(shape.getX() + shape.getWidth(), shape.getY() + shape.getHeight())};
        A.transformPoints(points);
        connectorShape.setX1(ValueParser.formatCentimeters(points[0].getX()));
        connectorShape.setY1(ValueParser.formatCentimeters(points[0].getY()));
        connectorShape.setX2(ValueParser.formatCentimeters(points[1].getX()));
        connectorShape.setY2(ValueParser.formatCentimeters(points[1].getY()));

        // Styles are applied after the geometry is set, into the same graphic properties found
        // above.
        applyShapeStyles(shape, s, context);
    }

    /**
     * Each child is converted with a factory that adds elements to the group, so nested containers
     * recurse through convertShape. Every child must be a Rectangle2, and the iterator is disposed
     * in finally.
     */
    public static void writeGroup(DrawingSurface group, final OdfGroupShape odfGroup, RenderContext2 context) {
        Iterator iterator = group.getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 shape = (Rectangle2) iterator.next();

                convertShape(shape, new NamedObjectFactory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(odfGroup) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_GElementData.AddShape(System.String)";
                    }

                    @Override
                    public VmlChild create(String name) {
                        return odfGroup.createChild(name);
                    }

                }, context);
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    private static boolean hasTextContent(AutoShape autoShape) {
        // True for type 5 shapes with a hyperlink or a text frame, or for negative shape types
        // with text.
        return isTextRectangle(autoShape) || hasTextBody(autoShape);
    }

    private static boolean isTextRectangle(AutoShape autoShape) {
        return autoShape.getShapeType() == 5 && (autoShape.getHyperlink() != null || getTextFrame(autoShape) != null);
    }

    private static boolean hasTextBody(AutoShape autoShape) {
        // Any shape type of 0 or more returns false here. Only negative types are checked for
        // text.
        if (autoShape.getShapeType() > -1) {
            return false;
        }

        TextFrame textFrame = getTextFrame(autoShape);
        // Only an exactly empty string counts as no text. A frame whose text is null still returns
        // true.
        return textFrame != null && !"".equals(textFrame.getText());
    }

    private static TextFrame getTextFrame(AutoShape autoShape) {
        // The placeholder check comes first. Any auto shape that is neither a placeholder nor a
        // Paragraph4 has no text frame.
        PlaceholderShape placeholder = TypeConverter.tryCast(autoShape, PlaceholderShape.class);
        if (placeholder != null) {
            return placeholder.getTextFrame();
        }

        Paragraph4 paragraph = TypeConverter.tryCast(autoShape, Paragraph4.class);
        if (paragraph != null) {
            return (TextFrame)paragraph.getTextFrame();
        }

        return null;
    }
}
