package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.Operation;
import com.belvovio.metadata.internal.engine.render.shapes.graphics.pen.Units;
import com.belvovio.metadata.internal.engine.render.shapes.graphics.pen.EmfRenderer;
import com.belvovio.metadata.internal.engine.render.shapes.graphics.pen.metafile.Canvas;
import com.belvovio.metadata.internal.engine.render.shapes.graphics.pen.metafile.GraphicsContext;
import com.belvovio.metadata.internal.engine.render.shapes.graphics.pen.metafile.RenderContext;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Static helper that hosts the metafile-canvas rendering entry points.
 */
class NodeRenderer {
    /**
     * Renders the supplied {@link Node} tree via the given {@link Painter} onto a metafile
     * canvas and writes the result to {@code stream}.  Scale is computed from {@code options.width}
     * / {@code options.height} relative to the node's natural dimensions, with optional
     * aspect-preserving clamping via {@code options.keepAspect}.
     *
     * @param node    the root rendering node to render; must not be null
     * @param stream  the seekable output stream that receives the rendered bytes
     * @param painter the painter that walks {@code node}'s subtree and emits drawing calls
     * @param options the render options carrying dimensions, rendering hints, and transparency flag
     * @throws Exception if {@code node} is null
     */
    public static void renderImage(Node node, SeekableStream stream, Painter painter, DrawOptions options) throws Exception {
        // Checked before any canvas is created, so a null node leaves the stream untouched.
        if (node == null) throw new Exception("ArgumentNull node");
		float dx, dy;

		dx = options.getDefaultScaleX();
		dy = options.getDefaultScaleY();

		// Explicit size overrides the default scale only when both width and height are positive;
		// a zero node width or height then yields an infinite scale.
		if (options.width > 0 && options.height > 0)
		{
			dx = (float)(options.width / node.width);
			dy = (float)(options.height / node.height);

			// Uses the smaller factor on both axes so content fits inside the requested box
			// without distortion. Example: 2.0 and 1.5 both become 1.5.
			if (options.keepAspect)
				dy = dx = Math.min(dx, dy);
		}

		// Rounded up so a fractional scaled size never clips the last pixel row or column.
		int wmf_width = (int)Math.ceil(node.width * dx);
		int wmf_height = (int)Math.ceil(node.height * dy);
		
        Dimension baseDim = new Dimension(271, 203);
        Dimension physicalDim = new Dimension(
                (int)Math.round(baseDim.width / 25.4 * dx),
                (int)Math.round(baseDim.height / 25.4 * dy));

        Rectangle bounds = new Rectangle(0, 0, wmf_width, wmf_height);
        Canvas wmfCanvas = new Canvas(bounds, physicalDim, baseDim, new RenderContext());

        wmfCanvas.setBitDepth(24);
        wmfCanvas.setFormat(1);
        wmfCanvas.setType(13);
        wmfCanvas.setLayout(1);
        wmfCanvas.setEncoding(3);

        GraphicsContext grws = wmfCanvas.getGraphics();
        grws.setRenderingHints(options.renderingHints);
        
        // Filled before scale() so the rectangle is in canvas pixels and covers the full output.
        if (!options.isTransparent())
	    {
	        // fill the background with white
	        grws.setPaint(Color.WHITE);
	        grws.fillRect(0, 0, wmf_width, wmf_height);
	    }
        // Dividing by the units factor lets the painter draw in its own units while the canvas
        // receives scaled device units.
        grws.scale(dx / Units.getFactor(), dy / Units.getFactor());
        
		painter.paint(node, grws);
        // Flushed before output so all buffered drawing calls reach the canvas.
        painter.flush();
        
	    // Output is written to the stream's buffer and then rewound, so callers read from the
	    // start.
	    wmfCanvas.setOutput(stream.getBuffer());
	    stream.seek(0);
    }
    
    /**
     * Renders the supplied {@link Operation} through an {@link EmfRenderer} onto a metafile
     * canvas sized from {@code width} and {@code height}, and writes the result to {@code stream}.
     *
     * @param operation the operation to render; must not be null
     * @param stream    the seekable output stream that receives the rendered bytes
     * @param options   the render options supplying the default scale and rendering hints
     * @param width     the width of the content before scaling
     * @param height    the height of the content before scaling
     * @throws Exception if {@code operation} is null
     */
    @SuppressWarnings({ "rawtypes", "unused" })
	public static void renderToEmf(Operation operation, SeekableStream stream, DrawOptions options, int width, int height) throws Exception{
        Dimension canvasSize = new Dimension(1024, 768);
        Dimension canvasSize2 = new Dimension(271, 203);

        // Pixels per millimetre-derived unit of the 1024 by 768 reference canvas against the 271
        // by 203 millimetre size.
        float renderSizeFactorWidth = (float)(canvasSize.width / ((float)canvasSize2.width / 25.4f));
        float renderSizeFactorHeight = (float)(canvasSize.height / ((float)canvasSize2.height / 25.4f));

        float displayUnitFactorWidth = renderSizeFactorWidth / options.getDefaultScaleX();
        float displayUnitFactorHeight = renderSizeFactorHeight / options.getDefaultScaleY();

        // Adding 0.5 before the int cast rounds to nearest for these non-negative sizes.
        canvasSize.width = (int)((float)canvasSize.width / displayUnitFactorWidth + 0.5f);
        canvasSize.height = (int)(canvasSize.height / displayUnitFactorHeight + 0.5f);
        
        float dx = options.getDefaultScaleX() / Units.getFactor();
        float dy = options.getDefaultScaleY() / Units.getFactor();
        
        // The minus one makes the bounds an inclusive last-pixel extent rather than a size.
        Rectangle wmfBounds = new Rectangle(0, 0, (int)((float)width * dx + 0.5F) - 1, (int)((float)height * dy + 0.5F) - 1);
        
        Canvas wmfCanvas = new Canvas(wmfBounds, canvasSize, canvasSize2, new RenderContext());

        wmfCanvas.setBitDepth(24);
        wmfCanvas.setFormat(1);
        wmfCanvas.setType(13);
        wmfCanvas.setLayout(1);
        wmfCanvas.setEncoding(3);

        GraphicsContext grws = wmfCanvas.getGraphics();
        grws.setRenderingHints(options.renderingHints);

        // Unlike renderImage, the null check runs after the canvas is set up.
        if (operation == null)
            throw new Exception("ArgumentNull node in saveApsToEmfStream ");

        grws.scale(dx, dy);

        PageSettings pageSettings = new PageSettings();
        EmfRenderer renderer = new EmfRenderer(pageSettings);

        renderer.render(operation, grws);
        renderer.finish();

        wmfCanvas.setOutput(stream.getBuffer());
        stream.seek(0);

        // Disposed only after the output has been written to the stream.
        grws.dispose();
    }
}
