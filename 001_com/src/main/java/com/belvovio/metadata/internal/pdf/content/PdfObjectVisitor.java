/*
 * Base visitor over the content object tree in which every hook has an empty body, so a subclass
 * overrides only the callbacks it needs. Resources, forms, paints and rectangles get paired visit
 * and leave calls. Images, paths, text, shadings and annotations get a visit call only.
 */
package com.belvovio.metadata.internal.pdf.content;

public class PdfObjectVisitor
	{
		public void visitResource(OffsetAnchor resource) throws Exception
		{
		}
		
		public void leaveResource(OffsetAnchor resource) throws Exception
		{

		}
		
		public void visitForm(ShapeElement form) throws Exception
		{
		}
		
		public void leaveForm(ShapeElement form) throws Exception
		{

		}
		
		public void visitImage(TextRun shape) throws Exception
		{
		}
		
		public void visitPaint(FillStyle shape) throws Exception
		{
		}
		
		public void leavePaint(FillStyle shape) throws Exception
		{

		}
		
		public void visitRectangle(TextFormat shape) throws Exception
		{
		}
		
		public void leaveRectangle(TextFormat shape) throws Exception
		{

		}
		
		public void visitPath(PolyPath shape) throws Exception
		{
		}
		
		public void visitText(BezierPath shape) throws Exception
		{
		}
		
		public void visitShading(GraphicsObject shape) throws Exception
		{
		}
		
		public void visitAnnotation(OutlineStyle shape) throws Exception
		{
		}
}
