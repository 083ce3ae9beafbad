/*
 * Translates a visited element tree into PDF content through a PdfWriter. Page visits open and
 * close writer pages, and group, path, text and image visits forward drawing calls to the writer's
 * current PageContentWriter. Text is handled in one of two ways. If its fill or stroke brush has a
 * type other than 0, or it must be rendered as a path, it is drawn as a path followed by a
 * transparent copy of the text. Otherwise it is temporarily rebased to its origin, drawn and
 * restored. A rendering flag is set in visitPath and reset in endVisitPath, and it suppresses
 * sub-path, polyline and segment output for paths judged invisible. finish must be called after
 * the last page so the writer completes the document.
 */
package com.aspose.tasks.private_.pdfobjects;

import com.aspose.tasks.private_.drawing.Colors;
import com.aspose.tasks.private_.drawing.Matrix;
import com.aspose.tasks.private_.drawing.Pen;
import com.aspose.tasks.private_.drawing.SolidBrush;
import com.aspose.tasks.private_.drawing.TransformedBrush;
import com.aspose.tasks.private_.elements.ClipRegion;
import com.aspose.tasks.private_.elements.ContainerElement;
import com.aspose.tasks.private_.dmo.ElementVisitor;
import com.aspose.tasks.private_.dmo.GroupElement;
import com.aspose.tasks.private_.dmo.ImageElement;
import com.aspose.tasks.private_.dmo.PathSegment;
import com.aspose.tasks.private_.dmo.PathShape;
import com.aspose.tasks.private_.dmo.PolylineElement;
import com.aspose.tasks.private_.dmo.SubPath;
import com.aspose.tasks.private_.dmo.SvgPage;
import com.aspose.tasks.private_.dmo.TextRun;
import com.aspose.tasks.private_.elements.VisitAbortedException;
import com.aspose.tasks.private_.elements.VisitableElement;
import com.aspose.tasks.private_.font2.BitmapImageEncoder;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.geometry.PointF;
import com.aspose.tasks.private_.imaging.RasterImage;
import com.aspose.tasks.private_.io.ColorProfile;
import com.aspose.tasks.private_.rendering.RenderState;

public class PdfContentVisitor
	extends ElementVisitor
{
	/**
	 * Incremented before each page starts, so the first page is passed to the writer as 1.
	 */
	private int pageNumber = 0;
	private final PdfWriter writer;
	private final RenderState clipState = new RenderState();
	/**
	 * False while the current path has been judged invisible; the child visit methods check it and
	 * endVisitPath sets it back to true.
	 */
	private boolean rendering = true;

	public PdfContentVisitor(ColorProfile stream, PdfWriterOptions options)
	{
		this(new PdfWriter(stream, options));
	}

	public PdfContentVisitor(PdfWriter writer)
	{
		this.writer = writer;
	}

	/**
		Accepts the specified element.
		@param element The element.
	*/
	public void accept(VisitableElement element)
	{
		// A VisitAbortedException ends the traversal here without reaching the caller; pages
		// already written stay in the writer.
		try
		{
			element.accept(this);
		}
		catch (VisitAbortedException ex)
		{
		}
	}

	/**
	 * Must be called when all generating is done to complete the PDF document structure and write it to stream or file.
	 */
	public void finish()
	{
		writer.close();
	}

	@Override
	public void visitPage(SvgPage page)
	{
		writer.beginPageWithSize(page.getPageInfo().getSize(), ++pageNumber);
	}

	@Override
	public void endVisitPage(SvgPage page)
	{
		writer.endPage();
	}

	@Override
	public void visitNode(GroupElement element)
	{
		writer.getCurrentPage().beginGroup((ContainerElement)element);
	}

	@Override
	public void endVisitNode(GroupElement element)
	{
		writer.getCurrentPage().endGroup(element);
	}

	@Override
	public void visitTextRun(TextRun span)
	{
		// The path route is taken when the fill brush or the pen's brush has a type other than 0
		// (visitPath casts type 0 to SolidBrush), or when the run asks to be rendered as a path.
		if ((span.getBrush() != null
				&& span.getBrush().getBrushType() != 0)
			|| (span.getPen() != null
				&& span.getPen().getBrush() != null
				&& span.getPen().getBrush().getBrushType()
				!= 0)
			|| span.renderAsPath())
		{
			// The flag passed to toPath is true when the requested style has bit 2 or bit 1 set
			// and the resolved font info's style lacks it; e.g. requested style 3 with font info
			// style 1 gives true through bit 2.
			var p = span.toPath(
				(span.getFont().getStyle() & 2) == 2
					&& (span.getFont().getFontInfo().getStyle() & 2) != 2
					|| (span.getFont().getStyle() & 1) == 1
					&& (span.getFont().getFontInfo().getStyle() & 1) != 1
				);

			// The path gets the result of copy() rather than the span's clip path object, so the
			// in-place transform applied to the path's clip path below acts on that copy.
			p.setClipPath(span.getClipPath() == null ? null : span.getClipPath().copy());
			// A non-identity transform is baked into the path geometry, and the same matrix is
			// appended to the clip path and to any TransformedBrush fill or stroke, so clip and
			// patterns stay aligned with the transformed outline.
			if (span.getTransform() != null && !span.getTransform().isIdentity())
			{
				p.transform(span.getTransform());
				if (p.getClipPath() != null)
				{
					p.getClipPath().setTransform(
							p.getClipPath().getTransform() != null
								? p.getClipPath().getTransform()
								: new Matrix());
					(p.getClipPath().getTransform()).multiply(span.getTransform(), 1);
					// The combined matrix is applied to the clip geometry and then cleared,
					// leaving the transform only in the geometry.
					p.getClipPath().transform(p.getClipPath().getTransform());
					p.getClipPath().setTransform((Matrix)null);
				}

				// The brush matrix is changed in place, so the span's own fill brush object also
				// carries the extra transform afterwards.
				if (span.getBrush() instanceof TransformedBrush)
				{
					TransformedBrush fillPattern = (TransformedBrush)span.getBrush();
					fillPattern.setTransform(
							fillPattern.getTransform() != null
								? fillPattern.getTransform()
								: new Matrix());
					fillPattern.getTransform().multiply(span.getTransform(), 1);
				}

				if (span.getPen() != null
					&& span.getPen().getBrush() instanceof TransformedBrush)
				{
					TransformedBrush strokePattern = (TransformedBrush)span
						.getPen().getBrush();
					strokePattern.setTransform(
							strokePattern.getTransform() != null
								? strokePattern.getTransform()
								: new Matrix());
					strokePattern.getTransform().multiply(span.getTransform(), 1);
				}
			}

			p.setClipRegion(span.getClipRegion());
			p.setMetadata(span.getMetadata());
			p.accept(this);

			// After the path, a copy of the text with a transparent solid brush and no pen is
			// drawn at the same origin, with the same clip, metadata and language, so the glyphs
			// are emitted as text without visible paint.
			TextRun r = new TextRun(
				span.getFont(),
				new SolidBrush(Colors.TRANSPARENT),
				null,
				span.getOrigin(),
				span.getText(),
				span.getLayout(),
				span.getTextDirection());
			r.setLanguage(span.getLanguage());
			r.setClipPath(span.getClipPath() == null ? null : span.getClipPath().copy());
			r.setClipRegion(span.getClipRegion());
			r.setMetadata(span.getMetadata());
			// Without a span transform a fixed default matrix is used; otherwise a copy is used,
			// so r never shares the span's Matrix object.
			r.setTransform(
					span.getTransform() == null
						? new Matrix(1, 0, 0, 1, 0, 0.1f)
						: span.getTransform().copy());

			writer.getCurrentPage().drawText(r);
		}
		else
		{
			// The guard snapshots transform, clip-path transform, origin and clip region, because
			// the steps below modify the span in place and restore must put them back after
			// drawing.
			var guard = new GraphicsStateGuard(span);

			// The origin is moved into the transform, and the clip path and clip region are
			// shifted by the negative origin. Drawing at a zero origin therefore keeps the same
			// positions; e.g. origin (10, 20) with clip bounds at (30, 40) gives clip bounds at
			// (20, 20).
			span.setTransform(span.getTransform() != null ? span.getTransform() : new Matrix());
			(span.getTransform()).translate(span.getOrigin().getX(), span.getOrigin().getY(), 0);
			if (span.getClipPath() != null)
			{
				span.getClipPath().setTransform(
						span.getClipPath().getTransform() != null
							? span.getClipPath().getTransform()
							: new Matrix());
				(span.getClipPath().getTransform()).translate(-span.getOrigin().getX(), -span.getOrigin().getY(), 0);
			}
			if (span.getClipRegion() != null)
			{
				var region = span.getClipRegion();
				span.setClipRegion(
					new ClipRegion(
						region,
						new Bounds(region.getBounds().getX() - span.getOrigin().getX(), region.getBounds().getY() - span.getOrigin().getY(), region.getBounds().getWidth(), region.getBounds().getHeight())));
			}

			// The origin becomes a copy of PointF.EMPTY, since its offset now lives in the
			// transform.
			span.setOrigin(PointF.EMPTY.copy());

			writer.getCurrentPage().drawText(span);

			guard.restore();
		}
	}

	/**
	 * Holds a TextRun's state for one drawing call; restore assigns the saved values back,
	 * including null when there was no transform or clip-path transform.
	 */
	private class GraphicsStateGuard
	{
		private TextRun path;
		private Matrix savedMatrix;
		private Matrix savedClipMatrix;
		private PointF savedTransform;
		private ClipRegion savedClip;

		GraphicsStateGuard(TextRun path)
		{
			this.path = path;
			if (path.getTransform() != null)
			{
				this.savedMatrix = this.path.getTransform().copy();
			}
			if (path.getClipPath() != null
				&& this.path.getClipPath().getTransform() != null)
			{
				this.savedClipMatrix =
					this.path.getClipPath().getTransform().copy();
			}

			this.savedTransform = this.path.getOrigin().copy();
			this.savedClip = this.path.getClipRegion();
		}

		void restore()
		{
			this.path.setTransform(this.savedMatrix);
			if (this.path.getClipPath() != null)
			{
				this.path.getClipPath().setTransform(this.savedClipMatrix);
			}
			this.path.setOrigin(this.savedTransform);
			this.path.setClipRegion(this.savedClip);
		}
	}

	@Override
	public void visitPath(PathShape path)
	{
		// A path visited while rendering is already false is skipped, and rendering stays false
		// until endVisitPath.
		if (!rendering)
		{
			return;
		}

		rendering = shouldRender(path);
		if (rendering)
		{
			// With compression enabled, a zero-width pen or a solid pen whose colour has alpha 0
			// is removed before the path is rewritten, so only the fill is drawn; the switch still
			// reads the local pen after a zero-width removal.
			if (writer.getContext().isCompressionEnabled())
			{
				Object[] pen$ = new Object[] { path.getPen() };
				if (pen$[0] != null)
				{
					Object pen = pen$[0];
					if (((Pen)pen).getWidth() == 0)
					{
						path.setPen((Pen)null);
					}

					switch (((Pen)pen).getBrush().getBrushType())
					{
						case 0:
							if (((SolidBrush)(((Pen)pen)
								.getBrush())).getColor().getAlpha() == 0)
							{
								path.setPen((Pen)null);
							}
							break;
					}
				}

				// ContentRewriter.rewritePath runs on the path before it is passed to drawPath.
				new ContentRewriter().rewritePath(path);
			}

			writer.getCurrentPage().drawPath(path);
		}
	}

	/**
	 * Returns false only when compression is on, transparency handling has value 1, the path has a
	 * pen but no brush, and that pen has width 0 or is solid with alpha 0; every other path is
	 * drawn.
	 */
	private boolean shouldRender(PathShape path)
	{
		if (writer.getContext().isCompressionEnabled()
			&& writer.getContext().getOptions().getTransparencyHandling().getValue() == 1
			&& path.getPen() != null
			&& path.getBrush()
			== null)
		{
			Object[] pen$ = new Object[] { path.getPen() };
			Object pen = pen$[0];
			if (((Pen)pen).getWidth() == 0)
			{
				return false;
			}

			switch (((Pen)pen).getBrush().getBrushType())
			{
				case 0:
					if (((SolidBrush)(((Pen)pen)
						.getBrush())).getColor().getAlpha() == 0)
					{
						return false;
					}
					break;
			}
		}

		return true;
	}

	@Override
	public void endVisitPath(PathShape path)
	{
		if (rendering)
		{
			writer.getCurrentPage().endPath(path);
		}

		// Reset unconditionally, so a skipped path does not suppress the next one.
		rendering = true;
	}

	@Override
	public void visitPathGroup(SubPath segment)
	{
		if (rendering)
		{
			writer.getCurrentPage().beginSubPath(segment);
		}
	}

	@Override
	public void endVisitPathGroup(SubPath segment)
	{
		if (rendering)
		{
			writer.getCurrentPage().endSubPath(segment);
		}
	}

	@Override
	public void visitPolyline(PolylineElement polyline)
	{
		if (rendering)
		{
			writer.getCurrentPage().drawPolyline(polyline);
		}
	}

	@Override
	public void visitPathShape(PathSegment segment)
	{
		if (rendering)
		{
			writer.getCurrentPage().drawPathSegment(segment);
		}
	}

	@Override
	public void visitImage(ImageElement imageElement)
	{
		// With compression on, an image for which isRasterized is true is replaced by
		// ContentRewriter's rewritten element before output.
		if (writer.getContext().isCompressionEnabled()
			&& isRasterized(imageElement))
		{
			imageElement = new ContentRewriter().rewriteImage(imageElement);
		}

		// prepareForOutput receives this visitor, the shared clipState and the options' image
		// compression; a null result means nothing is drawn.
		ImageElement imageSerialized = imageElement.prepareForOutput(
			this,
			clipState,
			true, 
			getWriter().getContext().getOptions().getImageCompression());
		if (imageSerialized != null)
		{
			writer.getCurrentPage().drawImage(imageSerialized);
		}
	}

	/**
	 * True only when the image data's pixel format is premultiplied and its computed statistics
	 * report a uniform image; the finally block disposes the RasterImage whether or not the checks
	 * throw.
	 */
	private static boolean isRasterized(ImageElement imageElement)
	{
		var raster = new RasterImage(imageElement.getImageData());
		try
		{
			if (!BitmapImageEncoder.isPremultiplied(
				raster.getInfo().getPixelFormat()))
			{
				return false;
			}

			return
				raster.computeStatistics(
					false,
					false)
				.isUniform();
		}
		finally
		{
			if (raster != null)
			{
				raster.dispose();
			}
		}
	}

	public PdfWriter getWriter()
	{
		return writer;
	}
}
