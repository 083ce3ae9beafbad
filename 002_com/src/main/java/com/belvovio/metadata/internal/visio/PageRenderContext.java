/*
 * Turns a diagram's pages, or a single shape, into a PageSize tree of GraphicsGroup items.
 * renderPageAt checks the page index and hands the page to drawPage. drawPage sets the page field
 * and the inherited scale field, sizes the page or tile, and calls drawPageContents.
 * drawPageContents draws any background page first, then each selected shape through drawShape,
 * which recurses into child shapes and adds geometry, image, text and hyperlinks in an order
 * picked from the shape's theme index. drawHeaderFooter and drawPageWithOffset read the page and
 * scale fields, so they depend on drawPage or renderShape having run first.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.emf.context.DrColor2;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.rendering.graphics.FontDescriptor;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.rendering.graphics.FontFactory;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.rendering.graphics.Geometry;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.rendering.graphics.GraphicsGroup;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.rendering.graphics.HyperlinkArea;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.rendering.graphics.ImageFormatDetector;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.rendering.graphics.Matrix2D;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.rendering.graphics.NumberFormatter;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.rendering.graphics.PageSize;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.rendering.graphics.RasterImage;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.rendering.graphics.SolidColor;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.rendering.graphics.TextShape;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.system.runtime.IntUtil;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.system.runtime.TypeCast;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.system.runtime.drawing.Matrix;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.system.runtime.drawing.PathPoint;
import com.belvovio.metadata.internal.thirdparty.visio.diagram.system.runtime.drawing.Size;

/**
 * Holds the render options captured once by the constructor, plus the page and scale state that
 * drawPage, renderShape and drawPageContents change during a render.
 */
class PageRenderContext extends TextLayoutBase
{
    /**
     * Supplies the page list, the overlay text, the header and footer, and the interruption checks
     * made throughout rendering.
     */
    private Diagram diagram;
    /**
     * Taken from the shape data and passed unchanged to the text, header/footer and annotation
     * renderers.
     */
    private String label;
    /**
     * Current page, set by drawPage and renderShape; drawPageContents does not change it while
     * recursing into a background page, so background shapes are given the foreground page.
     */
    private Page page;
    /**
     * Output size override; stays null unless the options give a page size with non-zero width and
     * height, and when set the final size is replaced and the page group is scaled to fit it.
     */
    private ItemBase size;
    /**
     * Explicit shape list from the options; when it is null or empty, drawPageContents uses the
     * clip-area filter or the page's own shapes instead.
     */
    private ShapeCollection shapes;
    /**
     * Only kept when the options' clip area is not empty, so a null value means no area filtering.
     */
    private Matrix clipArea;
    /**
     * When false, shapes whose type is 2 are skipped both in the page loop and in addShapeLayer.
     */
    private boolean showAllShapes;
    /**
     * When true, drawPageContents writes the page annotations at offset (0, 0) after adding the
     * page group.
     */
    private boolean useOffsetOrigin;
    /**
     * Compared with 12 in isRenderable to choose the last argument passed to isShapeHidden.
     */
    private int renderMode;
    /**
     * Passed to every ShapeRenderer that drawText creates.
     */
    private MailMessage textContext;

    /**
     * Returns true only when the shape's flag value is not 2 and VisioStyleConverter.isShapeHidden
     * returns true for it; both drawPageContents and drawShape use this as their gate before
     * drawing.
     */
    public boolean isRenderable(Shape shape, Page page)
    {
        return !(shape.getFlags() == 2) && VisioStyleConverter.isShapeHidden(shape, page, getRenderMode() == 12);
    }

    int getRenderMode()
    {
        return renderMode;
    }

    /**
     * Passes the shape data's resolution and a factor of 1.0 to the base class; options are read
     * only when the shape data casts to PageImageOptions, otherwise every option field keeps its
     * default.
     */
    public PageRenderContext(Diagram diagram, ShapeData shapeData)
    {
        super(shapeData.getResolution(), 1.0);
        this.diagram = diagram;
        this.label = shapeData.getLabel();
        PageImageOptions options = TypeCast.as(shapeData, PageImageOptions.class);
        // A size with a zero width or a zero height is ignored, so for example a 0 x 600 size
        // leaves the natural page or shape size in effect.
        if (options != null && options.getPageSize() != null && options.getPageSize().getWidth() != 0.0F && options.getPageSize().getHeight() !=
            0.0F)
            this.size = options.getPageSize();

        if (options != null)
        {
            this.shapes = options.getShapes();
            // An empty clip area leaves clipArea null, so drawPageContents does no area filtering.
            if (!options.getClipArea().isEmpty())
                this.clipArea = options.getClipArea();

            this.showAllShapes = options.isShowAllShapes();
            this.useOffsetOrigin = options.isUseOffsetOrigin();
        }

        // The text context is read from every shape data, whether or not it carries image options.
        this.textContext = shapeData.getTextContext();
    }

    /**
     * Only the upper bound is checked here: an index equal to or above the page count raises the
     * formatted out-of-range error before any page is touched.
     */
    public PageSize renderPageAt(int pageNumber) throws Exception {
        if (pageNumber >= this.diagram.getPages().getCount())
            ErrorThrower.raise(ResourceStrings.format("pageoutofrangeerr", IntUtil.toText(pageNumber)));

        // drawPage sets the page and scale fields that the later header, footer and annotation
        // calls rely on.
        return drawPage(this.diagram.getPages().getPage(pageNumber));
    }

    /**
     * Sizes an output around one shape instead of a page; the variable imageHeight carries the
     * horizontal extent, heightTwo the output height, imageWidth the horizontal origin shift and
     * imageDepth the vertical origin.
     */
    public PageSize renderShape(Shape shape) throws Exception {
        double width = shape.getPlacement().getWidth().getValue();
        double height = shape.getPlacement().getHeight().getValue();
        float shiftX = 0.0F;
        float imageWidth = 0.0F;
        // Setting the page here lets drawShape and the header/footer methods work against the
        // shape's own page.
        this.page = shape.getPage();

        ShapeFormatting formatting = new ShapeFormatting(shape, shape.getPage(), false);
        Matrix2D pageTransform = formatting.getLocalTransform();
        // Padding is the shape's padding times 72; the whole amount is added to each output
        // dimension and half of it to each origin coordinate, so a padding of 0.5 gives 36,
        // widening the output by 36 and moving the origin by 18.
        double padding = shape.getPadding() * 72.0D;
        // Minimum height is only applied when a minimum width is set; it comes from the shape, or
        // from the master shape when the shape's own minimum height is unset.
        if (!shape.getSizeLimits().getMinWidth().isUnset())
        {
            width = Math.max(shape.getPlacement().getWidth().getValue(), shape.getSizeLimits().getMinWidth().getValue());
            if (!shape.getSizeLimits().getMinHeight().isUnset())
                height = Math.max(height, shape.getSizeLimits().getMinHeight().getValue());
            else if (shape.getMasterShape() != null && !shape.getMasterShape().getSizeLimits().getMinHeight().isUnset())
                height = Math.max(height, shape.getMasterShape().getSizeLimits().getMinHeight().getValue());

        }

        // convertLength brings the width and height into output units before the transform
        // offsets, which are in those units, are added.
        float imageHeight = convertLength(width);
        float imageDepth = convertLength(height);
        float shiftY = 0.0F;

        float heightTwo = imageDepth;
        // A negative vertical offset pushes the shape below the origin, so the origin grows by the
        // offset and the output height by twice it plus one; for example a height of 100 with
        // offset -20 gives origin 120 and output height 141.
        if (pageTransform.getOffsetY() < 0.0F)
        {
            imageDepth = imageDepth - pageTransform.getOffsetY();
            heightTwo = imageDepth - pageTransform.getOffsetY() + 1.0F;
        }

        // A negative M21 other than -1 makes offsetX both the horizontal origin shift and an
        // addition to the width; otherwise, for a shape with an angle, the width is raised to at
        // least offsetX.
        if (pageTransform.getM21() < 0.0F && pageTransform.getM21() != -1.0F)
        {
            imageWidth = pageTransform.getOffsetX();
            imageHeight += pageTransform.getOffsetX();
        }
        else if (!shape.getPlacement().getAngle().isUnset())
        {
            imageHeight = Math.max(imageHeight, pageTransform.getOffsetX());
        }

        // A negative M12 other than -1 takes offsetX back off the width, adds offsetY to the
        // output height and moves the vertical origin to that new height.
        if (pageTransform.getM12() < 0.0F && pageTransform.getM12() != -1.0F)
        {
            imageHeight -= pageTransform.getOffsetX();
            heightTwo += pageTransform.getOffsetY();
            imageDepth = heightTwo;
        }

        // With M22 exactly 1, a positive horizontal offset widens the output by that offset.
        if (pageTransform.getM22() == 1.0F && pageTransform.getOffsetX() > 0.0F)
            imageHeight += pageTransform.getOffsetX();

        // Sub-shapes of type 2 are skipped; each other sub-shape's page transform can enlarge the
        // output so that sub-shapes lying left of or above the shape's origin still fit.
        for (Shape groups : (Iterable<Shape>) shape.getShapes())
        {
            if (groups.getType() == 2)
                continue;

            Matrix2D pageTran = new ShapeFormatting(groups, groups.getPage(), false).getPageTransform();
            if (pageTran.getOffsetX() < 0.0F)
            {
                // The running maximum of left overhangs is added to the width for every such
                // sub-shape, so offsets of -10 and then -5 set the shift to 10 and widen the
                // output by 20.
                imageWidth = Math.max(Math.abs(pageTran.getOffsetX()), imageWidth);
                imageHeight += imageWidth;
            }

            // A positive vertical offset raises the origin to the largest offset seen and resets
            // the output height to that value plus 0.5, discarding earlier additions; a negative
            // one adds the running maximum of its magnitude to the output height.
            if (pageTran.getOffsetY() > 0.0F)
            {
                imageDepth = Math.max(Math.abs(pageTran.getOffsetY()), imageDepth);
                heightTwo = imageDepth + 0.5F;
            }
            else if (pageTran.getOffsetY() < 0.0F)
            {
                shiftY = Math.max(Math.abs(pageTran.getOffsetY()), shiftY);
                heightTwo += shiftY;
            }
        }

        // A zero shape height falls back to the page height: the origin is put at one fifth of it
        // and the output height at half of it plus one, so a page height converting to 1000 gives
        // origin 200 and height 500.5.
        if (height == 0.0D && shape.getPage() != null)
        {
            double pageSheet = shape.getPage().getPageSheet().getPageProps().getPageHeight().getValue();
            imageDepth = convertLength(pageSheet) / 5.0F;
            heightTwo = (convertLength(pageSheet) + 1.0F) / 2.0F;
        }

        // When the first geometry starts at a negative X, the width is recomputed to cover that
        // distance on both sides plus one, and the origin is moved right by the distance so the
        // start point lands inside the output.
        if (shape.getGeometries().getCount() > 0 && shape.getGeometries().get(0).getPaths().getMoveTos().getCount() > 0)
        {
            MoveTo mt = shape.getGeometries().get(0).getPaths().getMoveTos().get(0);
            if (!mt.getX().isUnset() && mt.getX().getValue() < 0.0D)
            {
                imageHeight = convertLength(Math.abs(mt.getX().getValue()) * 2.0D) + 1.0F;
                imageWidth = convertLength((float) Math.abs(mt.getX().getValue()));
            }
        }

        // Math.abs keeps both dimensions non-negative even when the offset adjustments above drove
        // them below zero.
        PageSize pageSize1 = new PageSize(Math.abs(imageHeight + (float) padding), Math.abs(heightTwo + (float) padding));
        GraphicsGroup pageGroup = new GraphicsGroup();
        float originX = imageWidth + (float) padding / 2.0F;
        float originY = imageDepth + (float) padding / 2.0F;
        // The matrix flips the Y axis and moves the origin to (originX, originY), so shape
        // coordinates with Y up are drawn into an output with Y down.
        pageGroup.setTransform(new Matrix2D(1.0F, 0.0F, 0.0F, -1.0F, originX, originY));
        if (this.size != null)
            pageSize1.setSize(new Size(size.getWidth(), this.size.getHeight()));

        // A shape with flag value 2 adds no drawing, but the sized output, including any overlay
        // text, is still returned.
        if (shape.getFlags() != 2)
        {
            GraphicsGroup origin = new GraphicsGroup();
            origin.setSourceShape(formatting.getShape());
            // The shadow copy is added to the group before the shape itself, with its own shadow
            // formatting and the shadow offset as its transform.
            if (formatting.hasShadow())
            {
                GraphicsGroup angle = new GraphicsGroup();
                ShapeFormatting originForm = new ShapeFormatting(shape, shape.getPage(), true);
                drawShape(angle, originForm, true);
                angle.setTransform(originForm.getShadowOffset());
                origin.add(angle);
            }

            // Passing true makes drawShape use the shape's local transform instead of its page
            // transform when the formatting is not a shadow one, because pageGroup already places
            // the origin.
            drawShape(origin, formatting, true);
            pageGroup.add(origin);
        }

        double scaleX = 1.0D;
        float scaleY = (float) scale;
        float centerPointX = 1.0F;
        float centerPointY = 1.0F;
        // With an override size, the fit factors are override over computed size and the group is
        // moved by the height difference; a computed 200 x 100 with an override of 400 x 50 gives
        // factors 2 and 0.5 and a shift of 50.
        if (this.size != null)
        {
            centerPointX = size.getWidth() / pageSize1.getWidth();
            centerPointY = size.getHeight() / pageSize1.getHeight();
            pageGroup.getTransform().translate(0.0F, pageSize1.getHeight() - size.getHeight());
        }

        // The final scale combines the scale field, the fit factor and the resolution over the
        // default resolution, so a resolution twice the default doubles every coordinate.
        pageGroup.getTransform().scale(scaleY * centerPointX * getResolution() / ImageFormatDetector.getDefaultResolution(),
                          scaleY * centerPointY * getResolution() / ImageFormatDetector.getDefaultResolution());
        pageSize1.add(pageGroup);
        // The overlay text has a font height of heightTwo over 2880, but at least 0.25, and is
        // placed where (extent - measured * 72) / 144, half the gap between extent / 72 and the
        // measured size, centres it on each axis.
        if (this.diagram.hasOverlayText())
        {
            GraphicsGroup centerPointText = new GraphicsGroup();
            // The text group is a sibling of pageGroup in the output, so the page group's flip and
            // scale do not apply to it.
            pageSize1.add(centerPointText);
            String dfText = this.diagram.getOverlayText();
            float textScale = Math.max(0.25F, heightTwo / 2880.0F);
            FontFactory typeface1 = FontFactory.getInstance();
            FontDescriptor font = typeface1.createFont("Arial", textScale, 0);
            Size sz = font.measureString(dfText);
            TextShape textItem = new TextShape(font, DrColor2.PRIMARY, DrColor2.SECONDARY, new PathPoint(
                (imageHeight - sz.getWidth() * 72.0F) / 144.0F, (heightTwo - sz.getHeight() * 72.0F) / 144.0F), dfText, sz,
                                                                            0.0F);
            centerPointText.add(textItem);
        }

        return pageSize1;
    }

    public PageSize drawPage(Page page) throws Exception {
        // The interruption check runs before any state changes, so an interrupted render leaves
        // the page and scale fields as they were.
        this.diagram.checkInterrupted();
        this.page = page;
        // Scale is the drawing scale divided by the page scale; a page scale of 2 and a drawing
        // scale of 4 give 2.
        scale = 1.0D / page.getPageSheet().getPageProps().getPageScale().getValue() * page.getPageSheet().getPageProps().getDrawingScale().getValue();
        // Tiled pages with a set horizontal print scale multiply that into the page scale.
        if (page.isTiled() && !page.getPageSheet().getPrintProps().getScaleX().isUnset())
            scale = scale * page.getPageSheet().getPrintProps().getScaleX().getValue();

        // A page scale of 0 makes the division above infinite in double arithmetic; that result,
        // or paper kind 136 with a scale above 0.1, resets the scale to 1.
        if (!NumberFormatter.isFinite(scale) ||
            page.getPageSheet().getPrintProps().getPaperKind().getValue() == 136 && scale > 0.1D)
            scale = 1.0D;

        float pageWidth = convertLength(page.getPageSheet().getPageProps().getPageWidth().getValue());
        float pageHeight = convertLength(page.getPageSheet().getPageProps().getPageHeight().getValue());
        // For a tiled page each dimension is divided by the tile count on that axis, so a width of
        // 1000 across 4 pages gives tiles 250 wide.
        if (page.isTiled())
        {
            if (page.getPageSheet().getPrintProps().getPagesX().getValue() > 1)
            {
                pageWidth /= (float) page.getPageSheet().getPrintProps().getPagesX().getValue();
            }

            if (page.getPageSheet().getPrintProps().getPagesY().getValue() > 1)
            {
                pageHeight /= (float) page.getPageSheet().getPrintProps().getPagesY().getValue();
            }

            // With a print scale above 1 and more than one tile, the size is divided again by
            // tileCount / scale / tileScale; 4 tiles, scale 2 and tile scale 1 give a divisor of
            // 2.
            if (page.getPageSheet().getPrintProps().getScaleX().getValue() > 1d && page.getTileCount() > 1)
            {
                pageWidth /= ((float) page.getTileCount() / (float) page.getPageSheet().getPrintProps().getScaleX().getValue()) / page.getTileScaleX();
            }

            if (page.getPageSheet().getPrintProps().getScaleY().getValue() > 1 && page.getTileCount() > 1)
            {
                pageHeight /= ((float) page.getTileCount() / (float) page.getPageSheet().getPrintProps().getScaleY().getValue()) / page.getTileScaleY();
            }
        }

        PageSize pageSize = new PageSize(pageWidth, pageHeight);
        // The overlay label is drawn by appending a label shape to the page's own shape
        // collection, which is changed in place; when an explicit shape list was given,
        // drawPageContents iterates that list instead, so the label is not among the shapes drawn.
        if (this.diagram.hasOverlayText())
        {
            GraphicsGroup centerPointText = new GraphicsGroup();
            pageSize.add(centerPointText);
            String labelText = this.diagram.getOverlayText();
            float textHeight = Math.max(0.25F, (float) pageHeight / 2880.0F);
            FontFactory typeface = FontFactory.getInstance();
            FontDescriptor fd = typeface.createFont("Arial", textHeight, 0);
            Shape labelShape = LabelShapeBuilder.build(page, this.diagram);
            page.getShapes().add(labelShape);
        }

        // Contents are drawn against the computed page size first, since drawPageContents takes
        // its fit factors from it, and only then is the override size applied.
        drawPageContents(page, pageSize, pageWidth, pageHeight);
        if (this.size != null)
            pageSize.setSize(new Size(this.size.getWidth(), this.size.getHeight()));

        return pageSize;
    }

    /**
     * Reads the page and scale fields, so it reflects whichever page or shape was rendered last.
     */
    public void drawHeaderFooter(PageSize printer) throws Exception {
        new HeaderFooterRenderer(page, getResolution(), scale, this.diagram.getHeaderFooter(), this.label).render(printer);
    }

    /**
     * Annotations come from the current page's sheet and are written with the given offset;
     * drawPageContents calls this when useOffsetOrigin is set.
     */
    public void drawPageWithOffset(PageSize printer, PathPoint offsetPoint) throws Exception {
        new AnnotationTextWriter(page, page.getPageSheet().getAnnotations(), getResolution(), scale, this.label, offsetPoint).writeAnnotations(printer);
    }

    /**
     * Draws one page into the output, reached recursively for background pages, so each
     * background's group is added before the group of the page it sits behind.
     */
    private void drawPageContents(Page page, PageSize printer, float pageWidth, float pageHeight) throws Exception {
        ShapeCollection groups = this.shapes;
        if (page.getBackgroundPage() != null)
        {
            // The background page's own scale is used while it is drawn, with a drawing scale of 0
            // treated as scale 1; tiling still follows the foreground page's print settings.
            scale = page.getBackgroundPage().getPageSheet().getPageProps().getDrawingScale().getValue() == 0.0D
                    ? 1.0D
                    : 1.0D / page.getBackgroundPage().getPageSheet().getPageProps().getPageScale().getValue() * page.getBackgroundPage().getPageSheet().getPageProps().getDrawingScale().getValue();
            if (page.isTiled() && !page.getPageSheet().getPrintProps().getScaleX().isUnset())
                scale = scale * page.getPageSheet().getPrintProps().getScaleX().getValue();

            // The recursion follows the background chain until getBackgroundPage returns null,
            // drawing the deepest background first.
            drawPageContents(page.getBackgroundPage(), printer, pageWidth, pageHeight);
            // The foreground page's scale is rebuilt from its sheet after the background is drawn,
            // because the recursive call left the background's value in the field.
            scale = 1.0D / page.getPageSheet().getPageProps().getPageScale().getValue() * page.getPageSheet().getPageProps().getDrawingScale().getValue();
            if (page.isTiled() && !page.getPageSheet().getPrintProps().getScaleX().isUnset())
                scale = scale * page.getPageSheet().getPrintProps().getScaleX().getValue();

        }

        GraphicsGroup pageGroup = new GraphicsGroup();
        // Flips Y with the origin at the output's bottom edge, then applies the page sheet's own
        // transform.
        pageGroup.setTransform(new Matrix2D(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, printer.getHeight()));
        pageGroup.getTransform().multiply(ShapeTransformBuilder.transformFromSheet(page.getPageSheet()));
        // Each tile's group is shifted back by its column or row times the tile size and clipped
        // to that tile; column 2 with tiles 250 wide shifts by -500 and clips from x 500. A column
        // or row of -1 skips the shift.
        if (page.isTiled())
        {
            if (page.getPageSheet().getPrintProps().getPagesX().getValue() > 1 && page.getTileColumn() != -1)
            {
                pageGroup.getTransform().translate(-pageWidth * page.getTileColumn(), 0.0F);
                pageGroup.setClip(new Geometry(new Matrix(pageWidth * page.getTileColumn(), 0.0F, pageWidth, pageHeight)));
            }

            if (page.getPageSheet().getPrintProps().getPagesY().getValue() > 1 && page.getTileRow() != -1)
            {
                pageGroup.getTransform().translate(0.0F, -pageHeight * page.getTileRow());
                pageGroup.setClip(new Geometry(new Matrix(0.0F, pageHeight * page.getTileRow(), pageWidth, pageHeight)));
            }

            if (page.getPageSheet().getPrintProps().getScaleX().getValue() > 1.0D && page.getTileCount() > 1)
            {
                int pageIndex = page.getTileIndex();
                // Tile grid width is tileCount / ScaleX / tileScaleX, truncated to int. For
                // example, 4 tiles, ScaleX 2 and tileScaleX 1 give countX 2. Index 3 then shifts
                // by column 1 and row 0, and index 0 by column 0 and row 1. A quotient below 1
                // truncates to 0, and then no shift is applied.
                int countX = (int) (page.getTileCount() / page.getPageSheet().getPrintProps().getScaleX().getValue() / page.getTileScaleX());
                if (countX > 0)
                    pageGroup.getTransform().translate(-pageWidth * (float) (pageIndex % countX),
                                       -pageHeight * (float) (countX - 1 - pageIndex / countX));
            }
        }

        // The explicit shape list wins; otherwise the page's shapes are used, filtered by the clip
        // area when one was kept.
        if (groups == null || groups.getCount() == 0)
            groups = this.clipArea != null && !this.clipArea.isEmpty()
                    ? this.filterShapesInArea(this.clipArea, page.getShapes())
                    : page.getShapes();

        for (Shape shape : (Iterable<Shape>) groups)
        {
            // Interruption is checked once per shape, before any drawing of it.
            this.diagram.checkInterrupted();
            if (!this.showAllShapes && shape.getType() == 2)
                continue;

            // Every drawn shape is given the foreground page, even while a background page is
            // being drawn.
            shape.setPage(this.page);
            // The visibility test uses the page being drawn, which during recursion is the
            // background page.
            if (this.isRenderable(shape, page))
            {
                GraphicsGroup shapeGroup = new GraphicsGroup();
                ShapeFormatting formatting = new ShapeFormatting(shape, this.page, false);
                // Layering inside each shape group: shadow first, then, for a filled shadow, the
                // geometry again with dupOfMainShape set so its fill is kept, then the shape
                // itself.
                if (formatting.hasShadow())
                {
                    GraphicsGroup shadowGroup = new GraphicsGroup();
                    ShapeFormatting formattingShadow = new ShapeFormatting(shape, this.page, true);
                    drawShape(shadowGroup, formattingShadow, false);
                    shadowGroup.setTransform(formattingShadow.getShadowOffset());
                    shapeGroup.add(shadowGroup);
                    if (formatting.isShadowFilled())
                        drawShapeGeometry(shapeGroup, formatting, true);
                }

                // Passing false makes drawShape use the shape's page transform, placing it in page
                // coordinates.
                drawShape(shapeGroup, formatting, false);
                pageGroup.add(shapeGroup);
            }
        }

        double scaleX = 1.0D;
        float scaleY = (float) (scale);
        float centerPointX = 1.0F;
        float centerPointY = 1.0F;
        // The same fit logic as renderShape, using the computed page size as the denominator.
        if (this.size != null)
        {
            centerPointX = this.size.getWidth() / printer.getWidth();
            centerPointY = this.size.getHeight() / printer.getHeight();
            pageGroup.getTransform().translate(0.0F, printer.getHeight() - this.size.getHeight());
        }

        pageGroup.getTransform().scale(scaleY * centerPointX * getResolution() / ImageFormatDetector.getDefaultResolution(),
                          scaleY * centerPointY * this.getResolution() / ImageFormatDetector.getDefaultResolution());
        printer.add(pageGroup);
        PathPoint offsetPoint = new PathPoint(0.0F, 0.0F);
        if (this.useOffsetOrigin)
            drawPageWithOffset(printer, offsetPoint);
    }

    /**
     * Draws a child shape into its own group and adds it to the parent only when the group has
     * items or a transform.
     */
    private void addShapeLayer(GraphicsGroup pgrItem, ShapeFormatting shapeForm, boolean textContent) throws Exception {
        if (!this.showAllShapes && shapeForm.getShape().getType() == 2)
            return;

        GraphicsGroup shGroup = new GraphicsGroup();
        drawShape(shGroup, shapeForm, textContent);
        // The group transform is combined into the child's transform only when both exist; the 1
        // is passed as the order argument to multiply.
        if (shGroup.getTransform() != null && shapeForm.getGroupTransform() != null)
            shGroup.getTransform().multiply(shapeForm.getGroupTransform(), 1);

        if (shGroup.getItems() == null && shGroup.getTransform() == null)
            return;

        pgrItem.add(shGroup);
    }

    /**
     * Finds a theme index in this order: the shape's own value, its style sheet chain, the master
     * shape's value, then the master's style sheet chain; Integer.MIN_VALUE marks unset and is
     * returned when none is found.
     */
    private int resolveStyleIndex(Shape shape)
    {
        int shTheme = Integer.MIN_VALUE;
        if (shape.getThemeProps().getThemeIndex().getValue() != Integer.MIN_VALUE)
        {
            shTheme = shape.getThemeProps().getThemeIndex().getValue();
        }
        else if (shape.getStyleSheet() != null)
        {
            // Walks parent style sheets until one has a set index; for example an unset sheet
            // whose parent holds 2 yields 2.
            for (StyleSheet tcache = shape.getStyleSheet(); tcache != null; tcache = tcache.getStyleSheet())
            {
                if (tcache.getThemeProps().getThemeIndex().getValue() != Integer.MIN_VALUE)
                {
                    shTheme = tcache.getThemeProps().getThemeIndex().getValue();
                    break;
                }
            }
        }

        // The master shape is only consulted when nothing on the shape or its style sheets was
        // set.
        if (shTheme == Integer.MIN_VALUE && shape.getMasterShape() != null)
        {
            if (shape.getMasterShape().getThemeProps().getThemeIndex().getValue() != Integer.MIN_VALUE)
            {
                shTheme = shape.getMasterShape().getThemeProps().getThemeIndex().getValue();
            }
            else if (shape.getMasterShape().getStyleSheet() != null)
            {
                for (StyleSheet masterSheet = shape.getMasterShape().getStyleSheet(); masterSheet != null; masterSheet = masterSheet.getStyleSheet())
                {
                    if (masterSheet.getThemeProps().getThemeIndex().getValue() != Integer.MIN_VALUE)
                    {
                        shTheme = masterSheet.getThemeProps().getThemeIndex().getValue();
                        break;
                    }
                }
            }
        }

        return shTheme;
    }

    /**
     * Draws one shape, its sub-shapes, image, text and hyperlinks into shapeItem; the shadow
     * argument selects the local transform used by renderShape.
     */
    private void drawShape(GraphicsGroup shapeItem, ShapeFormatting formatting, boolean shadow) throws Exception {
        if (formatting.getShape().getFlags() == 2 ||
            formatting.getShape().getPlacement().isDegenerate())
            return;

        // A nested shape whose master is not object type 102, that has a shadow and a positive
        // shadow pattern on itself or its master, gets a shadow copy drawn first from a formatting
        // built with true, unless this formatting is already a shadow one.
        if (formatting.getShape().getParentShape() != null &&
            (formatting.getShape().getMasterShape() == null ||
                formatting.getShape().getMasterShape().getMiscProps().getObjectType().getValue() != 102) && formatting.hasShadow() && (
                formatting.getShape().getFillProps().getShadowPattern().getValue() > 0 ||
                    formatting.getShape().getMasterShape() != null &&
                        formatting.getShape().getMasterShape().getFillProps().getShadowPattern().getValue() > 0) && !formatting.isShadow())
        {
            GraphicsGroup shadowGroup = new GraphicsGroup();
            ShapeFormatting shadowForm = new ShapeFormatting(formatting.getShape(), this.page, true);
            drawShape(shadowGroup, shadowForm, shadow);
            shadowGroup.setTransform(shadowForm.getShadowOffset());
            shapeItem.add(shadowGroup);
        }

        // Skips shapes that are not renderable, that have zero width, zero height and no geometry,
        // or whose position lies beyond 1000 page widths or heights divided by scale; a page 8.5
        // wide at scale 0.5 rejects an X beyond 17000.
        if (!this.isRenderable(formatting.getShape(), formatting.getPage()) || !(
            formatting.getShape().getPlacement().getWidth().getValue() != 0.0D ||
                formatting.getShape().getPlacement().getHeight().getValue() != 0.0D ||
                formatting.getGeometries().getCount() != 0) ||
            !formatting.getShape().getPlacement().getPositionX().isUnset() && formatting.getPage() != null &&
                Math.abs(formatting.getShape().getPlacement().getPositionX().getValue()) > formatting.getPage().getPageSheet().getPageProps().getPageWidth().getValue() * 1000d / scale ||
            !formatting.getShape().getPlacement().getPositionY().isUnset() && formatting.getPage() != null &&
                Math.abs(formatting.getShape().getPlacement().getPositionY().getValue()) > formatting.getPage().getPageSheet().getPageProps().getPageHeight().getValue() * 1000d / scale)
            return;

        // The source shape is recorded before the transform check, so a group without a transform
        // still carries it.
        shapeItem.setSourceShape(formatting.getShape());
        // Normal drawing uses the page transform and stops if there is none; shapes with a
        // negative ID are scaled by the child scale on both axes.
        if (!formatting.isShadow() && !shadow)
        {
            shapeItem.setTransform(formatting.getPageTransform());
            if (shapeItem.getTransform() == null)
                return;

            if (formatting.getShape().getID() < 0L)
                shapeItem.getTransform().scale(formatting.getChildScale(), formatting.getChildScale());
        }

        if (!formatting.isShadow() && shadow)
            shapeItem.setTransform(formatting.getLocalTransform());

        // Preparing and rendering styled shapes
        int shTheme = resolveStyleIndex(formatting.getShape());
        // Theme index 1 draws geometry and image first and sub-shapes over them; index 2 or an
        // unset index draws sub-shapes first and geometry and image over them.
        if (shTheme == 1)
        {
            drawShapeGeometry(shapeItem, formatting, false);
            drawImage(shapeItem, formatting);
            drawChildShapes(shapeItem, formatting);
            // Children with negative IDs are left out by drawChildShapes and added here, after the
            // shape's own geometry and image.
            for (ShapeFormatting shapeForm : (Iterable<ShapeFormatting>) formatting.getChildren())
            {
                if (shapeForm.getShape().getID() < 0L)
                    addShapeLayer(shapeItem, shapeForm, false);
            }

            // Text is skipped for hidden text and for shadow formattings, so shadows show only
            // geometry.
            if (!formatting.isTextHidden() && !formatting.isShadow())
            {
                this.diagram.checkInterrupted();
                drawText(formatting, shapeItem);
            }
        }
        else if (shTheme == 2 || shTheme == -2147483648)
        {
            drawChildShapes(shapeItem, formatting);
            drawShapeGeometry(shapeItem, formatting, false);
            drawImage(shapeItem, formatting);
            for (ShapeFormatting shape : (Iterable<ShapeFormatting>) formatting.getChildren())
            {
                if (shape.getShape().getID() < 0L)
                    addShapeLayer(shapeItem, shape, false);
            }

            if (!formatting.isTextHidden() && !formatting.isShadow())
            {
                this.diagram.checkInterrupted();
                drawText(formatting, shapeItem);
            }
        }
        else if (shTheme == 0)
        {
            drawChildShapes(shapeItem, formatting);
        }

        // Hyperlinks are attached once the early checks pass, whatever the theme index.
        addHyperlinks(shapeItem, formatting);
    }

    /**
     * Only children with non-negative IDs are drawn here; each is given the parent formatting's
     * page first.
     */
    private void drawChildShapes(GraphicsGroup shapeItem, ShapeFormatting formatting) throws Exception {
        for (ShapeFormatting f : (Iterable<ShapeFormatting>) formatting.getChildren())
            if (f.getShape().getID() >= 0L)
            {
                this.diagram.checkInterrupted();
                f.getShape().setPage(formatting.getPage());
                addShapeLayer(shapeItem, f, false);
            }
    }

    /**
     * Adds the shape's image, if any, with its image transform, optionally clipped to the shape's
     * first geometry.
     */
    private void drawImage(GraphicsGroup imageItem, ShapeFormatting formatting) throws Exception {
        RasterImage rastImage = formatting.getImage();
        if (rastImage != null)
        {
            this.diagram.checkInterrupted();
            GraphicsGroup imgItem = new GraphicsGroup();
            imgItem.setTransform(formatting.getImageTransform());
            imgItem.add(rastImage);
            // The clip applies when the shape names Geometry1.Path as its clip path, or names none
            // and its master names Geometry1.Path, and a first geometry exists.
            if (("Geometry1.Path".equals(formatting.getShape().getClipPathName()) ||
                "".equals(formatting.getShape().getClipPathName()) &&
                    formatting.getShape().getMasterShape() != null &&
                    "Geometry1.Path".equals(formatting.getShape().getMasterShape().getClipPathName())) &&
                formatting.getGeometries().get(0) != null)
            {
                // The image group keeps the image transform and is nested in a new group that
                // carries the clip, so the clip and the image transform sit on different groups.
                GraphicsGroup imgItems = imgItem;
                imgItem = new GraphicsGroup();
                imgItem.add(imgItems);
                PathConverter vg = new PathConverter(formatting, this.getResolution(), scale, formatting.getPathSettings(), imageItem);
                Geometry geom = new Geometry();
                vg.convertGeometry(formatting.getGeometries().get(0), geom);
                imgItem.setClip(geom);
            }

            imageItem.add(imgItem);
        }
    }

    /**
     * Uses the shape's own hyperlinks, or else those of its master shape's parent; every link gets
     * the shape's bounding rectangle as its area.
     */
    private static void addHyperlinks(GraphicsGroup valueItem, ShapeFormatting formatting) throws Exception {
        MailAddressList links = null;
        if (formatting.getShape().getHyperlinks().getCount() > 0)
        {
            links = formatting.getShape().getHyperlinks();
        }
        else if (formatting.getShape().getMasterShape() != null &&
            formatting.getShape().getMasterShape().getParentShape() != null &&
            formatting.getShape().getMasterShape().getParentShape().getHyperlinks().getCount() > 0)
        {
            links = formatting.getShape().getMasterShape().getParentShape().getHyperlinks();
        }

        if (links != null && links.getCount() > 0)
        {
            for (Hyperlink link : (Iterable<Hyperlink>) links)
            {
                String urlValue = link.getDisplay().getValue();
                // A non-empty anchor is joined with ? and a non-empty frame with #, so display a,
                // anchor b and frame c give a?b#c, and with no anchor a#c.
                if (link.getAnchor().getValue() != null && link.getAnchor().getValue().length() > 0)
                    urlValue = link.getDisplay().getValue() + "?" + link.getAnchor().getValue();

                if (link.getFrame().getValue() != null && link.getFrame().getValue().length() > 0)
                    urlValue = urlValue + "#" + link.getFrame().getValue();

                formatting.getShape();
                valueItem.addHyperlink(new HyperlinkArea(formatting.getShape().getBoundingRect(), urlValue, link));
            }
        }
    }

    /**
     * Converts the shape's geometry sections into filled and stroked Geometry items;
     * dupOfMainShape keeps the fill when the main shape is drawn again over a filled shadow.
     */
    private void drawShapeGeometry(GraphicsGroup shapeItem, ShapeFormatting formatting, boolean dupOfMainShape) throws Exception {
        this.diagram.checkInterrupted();
        Shape shape = formatting.getShape();

        // A top-level shape of type 0 with a master draws no geometry when one of its sub-shapes
        // has the same master ID and the same group ID.
        if (shape.getParentShape() == null && shape.getType() == 0 && shape.getMasterShape() != null)
        {
            long baseId = shape.getMasterShape().getID();
            for (Shape siblingShape : (Iterable<Shape>) shape.getShapes())
                if (siblingShape.getMasterShape() != null &&
                    siblingShape.getMasterShape().getID() == baseId &&
                    siblingShape.getGroupInfo() != null &&
                    shape.getGroupInfo() != null &&
                    siblingShape.getGroupInfo().getGroupId() == shape.getGroupInfo().getGroupId())
                    return;
        }

        // One Geometry is shared across sections until a section starts a new one, so consecutive
        // sections can end up in the same path.
        Geometry geom = new Geometry();
        formatting.getChildren();
        PathConverter vg = new PathConverter(formatting, getResolution(), scale, formatting.getPathSettings(), shapeItem);
        formatting.getChildren();
        boolean firstMoveSplit = false;
        int geomCount = 0;
        GeomCollection geomColl = formatting.getGeometries();
        // Fill mode 1 is set only on this first Geometry; later ones created in the loops keep
        // their default.
        if (endsAtOrigin(geomColl))
            geom.setFillMode(1);

        if (geomColl.getCount() <= 1)
            geomCount = 0;

        // The uniformity test and geometry type are taken from the collection before it is
        // reordered.
        boolean incPath = hasUniformLayers(geomColl);
        int shapeType = geomColl.getGeometryType();
        // correcting layers ordering
        geomColl = reorderGeometry(geomColl);

        // Sections with RangeX other than 2, or with RangeY of 2, are drawn in this first loop;
        // the second loop takes the rest, so sections with RangeX 2 and RangeY other than 2 always
        // come last.
        for (int k = 0; k < geomColl.getCount(); k++)
        {
            Geom geomShape = geomColl.get(k);
            // a broken reference formula marks the section as hidden
            if (geomShape.getRangeZ().getFormula().isValid() == false &&
                "NOT(REF())".equals(geomShape.getRangeZ().getFormula().getText()) &&
                "#REF!".equals(geomShape.getRangeZ().getFormula().getResult()))
            {
                geomShape.getRangeZ().setValue(2);
            }

            if (geomShape.getFlags() != 2 &&
                geomShape.getRangeZ().getValue() != 2 && (geomShape.getRangeX().getValue() != 2 ||
                geomShape.getRangeY().getValue() == 2))
            {
                // A new Geometry starts when OffsetA is 2, or when the layers are not uniform and
                // the geometry type is 2 to 4 or the shape has geometries.
                if (geomShape.getOffsetA().getValue() == 2 ||
                    !incPath && (shapeType >= 2 && shapeType <= 4 || formatting.getShape().getGeometries().getCount() != 0))
                {
                    // Once set, firstMoveSplit stays true for the rest of both loops, so every
                    // later section keeps adding to the current Geometry.
                    if (formatting.getShape().getGeometries().getCount() > 4 &&
                        k < formatting.getGeometries().getCount() - 1 && formatting.getGeometries().get(k + 1).getRangeY().getValue() !=
                        geomShape.getRangeY().getValue())
                        firstMoveSplit = true;

                    if (!firstMoveSplit)
                    {
                        geom = new Geometry();
                    }
                }

                // A filled shadow suppresses the fill on the main shape unless this is the
                // duplicate drawing.
                if (geomShape.getRangeX().getValue() != 2 && (!formatting.isShadowFilled() || dupOfMainShape))
                    geom.setFill(formatting.getFill());

                // With exactly six sections, a section whose index is below its position k has a
                // solid black fill changed to white.
                if (geomColl.getCount() == 6 && geomShape.getIndex() < k &&
                    geom.getFill() instanceof SolidColor)
                {
                    SolidColor fillBrush = (SolidColor) geom.getFill();
                    if (fillBrush.getColor().getRed() == 0 && fillBrush.getColor().getGreen() == 0 &&
                        fillBrush.getColor().getBlue() == 0)
                    {
                        fillBrush.setColor(new DrColor2(255, 255, 255));
                        geom.setFill(fillBrush);
                    }
                }

                // A shadow formatting that already has a fill gets no stroke.
                if (geomShape.getRangeY().getValue() != 2 && (!formatting.isShadow() || geom.getFill() == null))
                    geom.setStroke(formatting.getStroke());

                // Paths are converted only when there is something to paint and the section has
                // paths.
                if ((geom.getFill() != null || geom.getStroke() != null) && geomShape.getPaths().getCount() > 0)
                    vg.convertGeometry(geomShape, geom);
            }
        }

        for (int k = 0; k < geomColl.getCount(); k++)
        {
            // Takes the sections left by the first loop, using the same new-geometry and stroke
            // rules.
            Geom geomShape = geomColl.get(k);
            // a broken reference formula marks the section as hidden
            if (geomShape.getRangeZ().getFormula().isValid() == false &&
                "NOT(REF())".equals(geomShape.getRangeZ().getFormula().getText()) &&
                "#REF!".equals(geomShape.getRangeZ().getFormula().getResult()))
            {
                geomShape.getRangeZ().setValue(2);
            }

            if (geomShape.getFlags() != 2 && geomShape.getRangeZ().getValue() != 2 &&
                geomShape.getRangeX().getValue() == 2 && geomShape.getRangeY().getValue() != 2)
            {
                if (geomShape.getOffsetA().getValue() == 2 || !incPath &&
                    (shapeType >= 2 && shapeType <= 4 || formatting.getShape().getGeometries().getCount() != 0))
                {
                    if (formatting.getShape().getGeometries().getCount() > 4 && k < formatting.getGeometries().getCount() - 1 && formatting.getGeometries()
                                                                                                              .get(k +
                                                                                                                       1)
                                                                                                              .getRangeY()
                                                                                                              .getValue() !=
                        geomShape.getRangeY().getValue())
                        firstMoveSplit = true;

                    if (!firstMoveSplit)
                    {
                        geom = new Geometry();
                    }
                }

                if (geomShape.getRangeX().getValue() != 2 && (!formatting.isShadowFilled() || dupOfMainShape))
                {
                    geom.setFill(formatting.getFill());
                }

                if (geomShape.getRangeY().getValue() != 2)
                    if (!formatting.isShadow() || geom.getFill() == null)
                    {
                        geom.setStroke(formatting.getStroke());
                    }

                if ((geom.getFill() != null || geom.getStroke() != null) && geomShape.getPaths().getCount() > 0)
                    vg.convertGeometry(geomShape, geom);
            }
        }
    }

    /**
     * Reorders sections only for three exact layouts of 2, 4 and 6 sections and returns the input
     * collection in every other case.
     */
    private GeomCollection reorderGeometry(GeomCollection geomColl) {
        GeomCollection geomCollLink;
        if (geomColl.getCount() == 2)
        {
            // Two sections, the first with RangeX 2 and one line and the second with RangeX 1 and
            // four lines whose checked lines are both zero, are swapped.
            if (geomColl.get(0).getRangeX().getValue() == 2 &&
                geomColl.get(1).getRangeX().getValue() == 1 &&
                geomColl.get(0).getPaths().getLineTos().getCount() == 1 &&
                geomColl.get(1).getPaths().getLineTos().getCount() == 4)
            {
                LineTo selectedLine = geomColl.get(0).getPaths().getLineTos().get(0);
                LineTo baseLine = geomColl.get(1).getPaths().getLineTos().get(3);
                if (selectedLine.getBeginPoint().getValue() == 0.0D &&
                    selectedLine.getEndPoint().getValue() == 0.0D &&
                    baseLine.getBeginPoint().getValue() == 0.0D &&
                    baseLine.getEndPoint().getValue() == 0.0D)
                {
                    geomCollLink = new GeomCollection(null);
                    geomCollLink.add(geomColl.get(1));
                    geomCollLink.add(geomColl.get(0));
                    geomColl = geomCollLink;
                }
            }
        }
        else if (geomColl.getCount() == 6)
        {
            // In six sections, positions 2 and 3 are swapped when they hold 4 and 9 lines.
            if (geomColl.get(2).getPaths().getLineTos().getCount() == 4 && geomColl.get(3).getPaths().getLineTos().getCount() == 9)
            {
                geomCollLink = new GeomCollection(null);
                geomCollLink.add(geomColl.get(0));
                geomCollLink.add(geomColl.get(1));
                geomCollLink.add(geomColl.get(3));
                geomCollLink.add(geomColl.get(2));
                geomCollLink.add(geomColl.get(4));
                geomCollLink.add(geomColl.get(5));
                geomColl = geomCollLink;
            }
        }
        else if (geomColl.getCount() == 4)
        {
            // In four sections, the section at position 2 is moved to the front when it has
            // several curves and section 1 has one line.
            if (geomColl.get(0).getRangeX().getValue() == 2 &&
                geomColl.get(1).getRangeX().getValue() == 2 && geomColl.get(2).getRangeX().getValue() == 1)
            {
                if (geomColl.get(2).getPaths().getCurves().getCount() > 1 &&
                    geomColl.get(1).getPaths().getLineTos().getCount() == 1)
                {
                    geomCollLink = new GeomCollection(null);
                    geomCollLink.add(geomColl.get(2));
                    geomCollLink.add(geomColl.get(0));
                    geomCollLink.add(geomColl.get(1));
                    geomCollLink.add(geomColl.get(3));
                    geomColl = geomCollLink;
                }
            }
            else if (geomColl.get(0).getRangeX().getValue() == 2 &&
                geomColl.get(1).getRangeX().getValue() == 1 &&
                geomColl.get(2).getRangeZ().getValue() == 2 &&
                geomColl.get(3).getRangeZ().getValue() == 2 &&
                geomColl.get(1).getPaths().getLineTos().getCount() == 4 &&
                geomColl.get(1).getPaths().getLineTos().get(1).getBeginPoint().getValue() ==
                geomColl.get(1).getPaths().getLineTos().get(1).getEndPoint().getValue())
            {
                // In this layout only sections 1 and 0 are kept, in that order; the dropped
                // sections have RangeZ 2, which both drawing loops skip anyway.
                geomCollLink = new GeomCollection(null);
                geomCollLink.add(geomColl.get(1));
                geomCollLink.add(geomColl.get(0));
                geomColl = geomCollLink;
            }
        }
        return geomColl;
    }

    /**
     * True only for more than two sections whose last section has at least two path items,
     * beginning with a MoveTo at (0, 0) and ending with a LineTo whose begin and end values are 0.
     */
    private boolean endsAtOrigin(GeomCollection geomColl)
    {
        if (geomColl.getCount() > 2)
        {
            Geom geomFirst = geomColl.get(geomColl.getCount() - 1);
            int count = geomFirst.getPaths().getCount();
            if (count > 1)
            {
                MarkerHandler mt1 = geomFirst.getPaths().get(0);
                MarkerHandler lt1 = geomFirst.getPaths().get(count - 1);
                return (mt1 instanceof MoveTo) && (lt1 instanceof LineTo) &&
                    ((MoveTo) mt1).getX().getValue() == 0.0 && ((MoveTo) mt1).getY().getValue() == 0.0 &&
                    ((LineTo) lt1).getBeginPoint().getValue() == 0.0 && ((LineTo) lt1).getEndPoint().getValue() == 0.0;
            }
        }
        return false;
    }

    /**
     * Compares each neighbouring pair of sections; one or no section counts as uniform.
     */
    private boolean hasUniformLayers(GeomCollection geomColl)
    {
        if (geomColl.getCount() <= 1)
            return true;

        for (int k = 1; k < geomColl.getCount(); k++)
        {
            Geom geomFirst = geomColl.get(k - 1);
            Geom geomPrev = geomColl.get(k);
            // A pair that differs in both RangeZ and RangeX fails at once.
            if (geomPrev.getRangeZ().getValue() != geomFirst.getRangeZ().getValue() &&
                geomPrev.getRangeX().getValue() != geomFirst.getRangeX().getValue())
                return false;

            // RangeY must match; RangeX may differ only in the last pair of three or more
            // sections, so X values 1, 1, 2 with equal Y pass, while two sections with X 1 and 2
            // fail.
            boolean segmentCheck = geomPrev.getRangeY().getValue() == geomFirst.getRangeY().getValue() &&
                (geomPrev.getRangeX().getValue() == geomFirst.getRangeX().getValue() ||
                    geomColl.getCount() > 2 &&
                        k == geomColl.getCount() - 1);
            if (!segmentCheck)
                return false;

        }
        return true;
    }

    /**
     * Draws the shape's text, or, when it has none, its field values for a shape with a master
     * that sits exactly one level below a top-level shape.
     */
    private void drawText(ShapeFormatting formatting, GraphicsGroup shapeItem) throws Exception {
        Text rootTextData = formatting.getText();
        if (rootTextData != null && rootTextData.getContent().getText().length() > 0)
        {
            // A null text group from the renderer ends text drawing for this shape.
            GraphicsGroup textGroup = new ShapeRenderer(formatting, getResolution(), scale, this.label, textContext).buildTextItems(rootTextData);
            if (textGroup == null)
                return;

            shapeItem.add(textGroup);
            applyTextColor(formatting, textGroup);
        }
        else if (formatting.getShape().getFields().getCount() > 0 &&
            formatting.getShape().getMasterShape() != null &&
            formatting.getShape().getParentShape() != null &&
            formatting.getShape().getParentShape().getParentShape() == null)
        {
            ShapeRenderer tVGraphFactory = new ShapeRenderer(formatting, getResolution(), scale, this.label, textContext);
            // Each non-empty field value is added to the renderer's line builder and its items are
            // gathered into a group with the shape's text transform.
            for (int i = 0; i < formatting.getShape().getFields().getCount(); i++)
            {
                Field shpField = formatting.getShape().getFields().get(i);
                if (!shpField.getFieldValue().isEmpty() && shpField.getFieldValue().getVal().length() != 0)
                {
                    tVGraphFactory.lineBuilder.addText(shpField.getFieldValue().getVal());
                    GraphicsGroup fieldGroup = new GraphicsGroup();
                    for (TextShape shapeText : (Iterable<TextShape>) tVGraphFactory.lineBuilder.getItems())
                    {
                        // With a text background, each text item gets a filled rectangle from its
                        // bounds, added before the text so it lies underneath.
                        if (formatting.hasTextBackground())
                        {
                            Geometry textGeom = Geometry.fromBounds(shapeText.getBounds());
                            textGeom.setTransform(shapeText.getTransform());
                            if (formatting.getTextBackgroundColor() != Image2.getEmpty())
                            {
                                SolidColor textBrush = new SolidColor(DrColor2.fromSystemColor(formatting.getTextBackgroundColor()));
                                textGeom.setFill(textBrush);
                                fieldGroup.add(textGeom);
                            }
                        }

                        fieldGroup.add(shapeText);
                    }

                    fieldGroup.setTransform(formatting.getTextTransform());

                    if (fieldGroup == null)
                        return;

                    shapeItem.add(fieldGroup);
                    applyTextColor(formatting, fieldGroup);
                }
            }
        }
    }

    /**
     * Colours the group's direct TextShape children: an explicit text colour wins, otherwise a
     * shadow formatting uses its shadow colour, and with neither the text keeps its own colour.
     */
    private void applyTextColor(ShapeFormatting formatting, GraphicsGroup textItem) throws Exception {
        DrColor2 textColor = null;
        if (formatting.getTextColor() != null)
            textColor = formatting.getTextColor();

        if (textColor == null && formatting.isShadow())
            textColor = DrColor2.fromSystemColor(formatting.getShadowStyle().getColor());

        if (textColor != null)
            for (int i = 0; i < textItem.getCount(); i++)
            {
                // Items that are not TextShape, such as background rectangles or nested groups,
                // are left unchanged.
                TextShape shTextItem = TypeCast.as(textItem.get(i), TextShape.class);
                if (shTextItem != null)
                    shTextItem.setColor(textColor);
            }

    }

    /**
     * Keeps shapes whose position lies within the area, with X bounds inclusive and Y bounds
     * exclusive; for an area from 0 to 10 on both axes, (10, 5) is kept while (5, 10) and (5, 0)
     * are not.
     */
    private ShapeCollection filterShapesInArea(Matrix clipArea, ShapeCollection shapes) {
        ShapeCollection selectedShapes = new ShapeCollection(null);
        for (Shape shape : (Iterable<Shape>) shapes)
        {
            if (shape.getPlacement().getPositionX().getValue() >= clipArea.getX() &&
                shape.getPlacement().getPositionX().getValue() <= clipArea.getX() + clipArea.getWidth() &&
                shape.getPlacement().getPositionY().getValue() > clipArea.getY() &&
                shape.getPlacement().getPositionY().getValue() < clipArea.getY() + clipArea.getHeight())
            {
                selectedShapes.add(shape);
            }
        }

        return selectedShapes;
    }
}
