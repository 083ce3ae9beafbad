/*
 * Lays out copies of a paragraph's runs in a newly appended section and returns the ShapeItem of
 * each text line that layout produces. collect creates a fresh collector for each call because
 * shapeItems is instance state. visitNode fills that list while the first canvas child is
 * traversed.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.styles.internal.ShapeItem;

import java.util.ArrayList;

final class ShapeCollector extends NodeVisitor
{
	private ArrayList<ShapeItem> shapeItems;

	static ArrayList<ShapeItem> collect(ParagraphNode paragraph, GradientSource source, int[] skipAttrs) throws Exception
	{
		ShapeCollector collector = new ShapeCollector();
		return collector.collectItems(paragraph, source, skipAttrs);
	}

	/**
	 * Cloned runs keep copied attributes minus every id in skipAttrs, which must not be null. Runs
	 * flagged AUTO get an explicit color: from source when one is given, otherwise from attributes
	 * built from the paragraph and the document's default style.
	 */
	private ArrayList<ShapeItem> collectItems(ParagraphNode paragraph, GradientSource source, int[] skipAttrs) throws Exception
	{
		DocumentContext document = paragraph.getParentDocument().appendSection(true);
		ParagraphNode target = document.getPageLayout().getPageSize().getTargetParagraph();
		document.getPageLayout().getMargins().setWidth(1584.0);
		for (TextRun run : paragraph.getRuns())
		{
			TextRun clone = new TextRun(document, run.getText(), (RunAttributes) run.getAttributes().copyAttributes());
			for (int i = 0; i < skipAttrs.length; ++i)
			{
				clone.getAttributes().remove(skipAttrs[i]);
			}

			if (ColorValue.hasFlag(run.getAttributes().getFlags(), ColorValue.AUTO))
			{
				if (source != null)
				{
					clone.getAttributes().apply(ColorStack.computeColor(source));
				}
				else
				{
					clone.getAttributes().apply(ShapeUtils.createAttributes(paragraph, document.getDefaultStyle()));
				}
			}

			target.addRun(clone);
		}

		// Must be created before the traversal below, since visitNode appends to it.
		this.shapeItems = new ArrayList<ShapeItem>();
		LayoutCanvas canvas = document.getCanvas(true);
		canvas.getChild(0).accept(this);
		return this.shapeItems;
	}

	/**
	 * Casts each visited node to TextLine, so only text lines may reach this visitor.
	 */
	@Override
	final void visitNode(VisitContext context) throws Exception
	{
		CollectionUtil.addAndGetIndex(this.shapeItems, ((TextLine) context.node).getShapeItem());
	}
}
