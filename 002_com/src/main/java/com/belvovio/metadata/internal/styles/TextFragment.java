/*
 * Pairs a run of nodes with one format (a span, a font section or a border) rebuilt from the
 * source at construction, and turns the run into display text. Typed accessors cast the stored
 * format, returning null for the other kinds. collectNodes caches the nodes that contribute text,
 * and computeFlags summarizes a font section's property codes as a bit mask.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

public class TextFragment
{
	private String label;
	private FormatBase format;
	private ArrayList<Node2> nodes;
	
	private ArrayList<Node2> collectedNodes;
	
	private static int[] sizeCodes = new int[] {230, 270, 235, 240};
	
	TextFragment(ArrayList<Node2> nodes, IndexedTextRun spanFormat)
	{
		this.format = new IndexedTextRun(spanFormat.getLevel(), spanFormat.getFamily(), spanFormat.getVariant());
		this.nodes = nodes;
	}
	
	TextFragment(ArrayList<Node2> nodes, Section fontFormat)
	{
		this.format = new Section((AttributeSource)fontFormat.getProperties().duplicate(), fontFormat.getFamily(), fontFormat.getVariant());
		this.nodes = nodes;
	}
	
	TextFragment(ArrayList<Node2> nodes, BorderFormat borderFormat, String label)
	{
		this.format = new BorderFormat(borderFormat.getKind(), borderFormat.getFamily(), borderFormat.getVariant());
		this.nodes = nodes;
		this.label = label;
	}
	
	public String getText() {
		// A lone type-5 node yields the fixed text "Table"; a font-section fragment is described
		// from its style, and any other fragment concatenates its nodes' text.
		if (nodes.size() == 1 && nodes.get(0).getNodeType() == 5)
			return "Table";
		if (getFontFormat() != null)
			return FormatDescriber.describeStyle(getFontFormat(), getFirstNode().getDocument());
		else
			return buildText();
	}
	
	final Node2 getFirstNode() {
		return nodes.get(0);
	}
	
	final ArrayList<Node2> collectNodes()
	{
		// The list is built once and cached, so nodes added afterwards are not reflected.
		if (collectedNodes == null)
		{
			collectedNodes = new ArrayList<Node2>();
			for (Node2 obj : nodes)
			{
				Node2 node = obj;
				ParagraphNode para;
				// A type-8 node that is a section end stops collection and is kept only when it is
				// the first node; type-28 nodes are always left out.
				if (node.getNodeType() == 8 && (para = (ParagraphNode)node).isSectionEnd())
				{
					if (nodes.get(0) == node)
						CollectionUtil.addAndGetIndex(collectedNodes, node);
					break;
				}
				if (node.getNodeType() != 28)
				{
					CollectionUtil.addAndGetIndex(collectedNodes, node);
				}
			}
		}
		return collectedNodes;
	}
	
	private String buildText()
	{
		StringBuilder sb = new StringBuilder();
		for (Node2 node : collectNodes())
			TypeCaster.appendTo(sb, node.isComposite() ? ((Segment)node).getNodeText() : node.getText());
		return sb.toString();
	}
	
	final IndexedTextRun getSpanFormat() {
		return TypeCaster.castTo(format, IndexedTextRun.class);
	}
	
	final BorderFormat getBorderFormat() {
		return TypeCaster.castTo(format, BorderFormat.class);
	}
	
	final Section getFontFormat() {
		return TypeCaster.castTo(format, Section.class);
	}
	
	final String getLabel() {
		return label;
	}
	
	final boolean hasSizeCode()
	{
		if (getFontFormat() != null && getFontFormat().getProperties().hasAnyOf(sizeCodes))
			return true;
		return false;
	}
	
	final int computeFlags()
	{
		int flags = 0;
		if (getFontFormat() != null)
		{
			// one bit for each thousand-range of property codes present
			for (int code : getFontFormat().getProperties().getPropertyCodes())
			{
				// Stops once all five bits are set (31), since later codes cannot add any; codes
				// of 5000 or more set no bit. Example: codes 230 and 4290 give 1 | 16 = 17.
				if (flags == 31)
					break;
				if (code < 1000)
					flags |= 1;
				else if (code < 2000)
					flags |= 2;
				else if (code < 3000)
					flags |= 4;
				else if (code < 4000)
					flags |= 8;
				else if (code < 5000)
					flags |= 0x10;
			}
		}
		return flags;
	}
}
