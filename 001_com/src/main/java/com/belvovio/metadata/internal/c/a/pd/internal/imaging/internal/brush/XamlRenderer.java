/*
 * Walks a tree of drawing elements as a ShapeVisitor and forwards what it meets to a
 * RenderContext. The context collects the output entries and shares the ResourceMap returned by
 * getResources. Most visits delegate straight to the context or to its visitor. Connectors set an
 * offset that endVisitConnector pops. Text shapes that need glyph paths are rebuilt as a canvas
 * and visited again. Five other element kinds are replaced by elements from
 * AnnotationAppearanceFactory, which are sent back through this renderer, but only while the
 * context's options are enabled.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.FontInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.Caption;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.IndexedLabel;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.NamedPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBox;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PenElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RasterImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.relationships.ResourceMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3.ShapeRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

public class XamlRenderer
    extends ShapeVisitor
{
	
	/**
	 * This single registry is passed to every renderWith call made from visitCurve, for as long as
	 * the renderer lives.
	 */
	private final ShapeRegistry shapeRegistry = new ShapeRegistry();
    private final RenderContext context;
    /**
     * This is the same map the context is built with, so resources the context adds are visible
     * through getResources.
     */
    private final ResourceMap resources = new ResourceMap();
    /**
     * Builds the replacement elements for the five appearance visits, using the same stroke style
     * given to the context.
     */
    private final AnnotationAppearanceFactory visitor;

    /**
     * The label is only stored and returned here; nothing else in this class reads it.
     */
    private String label;

    public XamlRenderer(FontInfo fontInfo, StrokeStyle strokeStyle)
    {
        context = new RenderContext(resources);
        context.setFontInfo(fontInfo);
        context.setStrokeStyle(strokeStyle);
        visitor = new AnnotationAppearanceFactory(strokeStyle);
    }

    /**
     * Double dispatch routes the element to the matching visit method of this renderer.
     */
    public void accept(DrawingElement element)
    {
        element.accept(this);
    }

    public void flush()
    {
        context.flush();
    }
    
    /**
     * The offset is set twice, first from the raw X and Y and then from the location rounded to an
     * integer point. endVisitConnector undoes it with a single context.pop().
     */
    @Override
    public void visitConnector(ApsPage connector)
    {
        context.setOffset(connector.getX(), connector.getY());
        context.setOffset(connector.getLocation().toRoundedIntPoint()); 		
    }

    @Override
    public void endVisitConnector(ApsPage connector)
    {
        context.pop();
    }

    /**
     * The clipping and effect visits forward start and end to the context's visitor; the end calls
     * pass no element.
     */
    @Override
    public void visitClipping(CanvasElement element)
    {
        context.getVisitor().visitClipping(element);
    }

    @Override
    public void endVisitClipping(CanvasElement element)
    {
        context.getVisitor().endVisitClipping();
    }

    /**
     * Shapes that fail the test below are passed to the context's visitor to be written as text.
     */
    @Override
    public void visitTextShape(TextShape shape)
    {
        // Dashed outlines, non-solid fills and outline-only text are drawn as glyph paths on a canvas
        if ((shape.getStroke() != null && shape.getStroke().getDashStyle() != null && shape.getStroke().getDashStyle().getCount() != 0) ||
            (shape.getFill() != null && shape.getFill().getType() != 0) ||
            (shape.getFill() == null || Color2.isEqualTo(shape.getBrush(), Color2.ARGB_00000000)) &&
            (shape.getStroke() != null && shape.getStroke().getDashStyle() != null && Color2.isNotEqualTo(shape.getOutlineBrush(), Color2.ARGB_00000000)))
        {
            // Builds a canvas with one child per glyph-path segment, carrying over the shape's
            // render effect, name and link.
            CanvasElement canvas = new CanvasElement();
            GraphicsPath path = GraphicsPath.createFromText(shape.getText(), shape.getFont(), shape.getFill(), shape.getStroke());

            canvas.setRenderTransform(shape.getEffect());

            // translate below changes the canvas matrix in place, so the copy or a new Matrix2
            // leaves the shape's own transform untouched.
            if (shape.getTransform() == null)
            {
                canvas.setTransform(new Matrix2());
            }
            else
            {
                canvas.setTransform(shape.getTransform().copy());
            }

            // Moves the glyphs to the anchor's x and to the origin's y less the font ascent. For
            // example, origin y 100 with ascent 12 puts the canvas at y 88.
            canvas.getTransform().translate(shape.getAnchor().getX(), shape.getOrigin().getY() - shape.getFont().getAscent(), 1);
            canvas.setName(shape.getName());
            canvas.setLink(shape.getLink());

            for (int i = 0; i < path.getSegmentCount(); i++)
            {
                canvas.addChild(path.getSegment(i));
            }

            // Visiting the canvas re-enters this renderer, so the canvas and its segments pass
            // through the same visit methods as any other element.
            canvas.accept(this);
        }
        else
        {
            context.getVisitor().visitTextShape(shape);
        }
    }

    @Override
    public void visitEffect(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath effect)
    {
        context.getVisitor().visitEffect(effect);
    }

    @Override
    public void endVisitEffect(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath effect)
    {
        context.getVisitor().endVisitEffect();
    }

    /**
     * renderWith receives this renderer, the registry and the state's shape visitor. A null result
     * means nothing is written for the image.
     */
    @Override
    public void visitCurve(RasterImage2 image)
    {
        RasterImage2 rendered = image.renderWith(this, shapeRegistry, false, context.getState().getShapeVisitor());
        if (rendered != null) 
        	context.getVisitor().visitCurve(rendered); 
    }

    @Override
    public void visitPolygon(NamedPoint path)
    {
        context.visitPolygon(path);
    }

    @Override
    public void visitLine(IndexedLabel line)
    {
        context.visitLine(line);
    }

    /**
     * When the options are disabled, the text box produces no output; otherwise the factory's text
     * appearance is visited in its place. The next four visits follow the same pattern with the
     * check, combo, radio and label appearances.
     */
    @Override
    public void visitArc(TextBox textBox)
    {
        if (!context.getState().getOptions().isEnabled())
        {
            return;
        }

        visitor.createTextAppearance(textBox).accept(this);
    }

    @Override
    public void visitEllipse(PenElement ellipse)
    {
        if (!context.getState().getOptions().isEnabled())
        {
            return;
        }

        visitor.createCheckAppearance(ellipse).accept(this);
    }

    @Override
    public void visitTextBlock(TextBlock textBlock)
    {
        if (!context.getState().getOptions().isEnabled())
        {
            return;
        }

        visitor.createComboAppearance(textBlock).accept(this);
    }

    @Override
    public void visitPath(Caption path)
    {
        if (!context.getState().getOptions().isEnabled())
        {
            return;
        }

        visitor.createRadioAppearance(path).accept(this);
    }

    @Override
    public void visitElementName(TextElement textElement)
    {
        if (!context.getState().getOptions().isEnabled())
        {
            return;
        }

        visitor.createLabelAppearance(textElement).accept(this);
    }

    public ResourceMap getResources()
    {
        return resources;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * These are the entries collected by the context; call flush first so that everything the
     * context holds has been handed on.
     */
    public ElementList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.RenderEntry> getEntries()
    {
        return context.getEntries();
    }
}
