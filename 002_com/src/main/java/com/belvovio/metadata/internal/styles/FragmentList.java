/*
 * Walks a node tree in document order and groups consecutive nodes that share formatting into
 * TextFragment objects. Each fragment is kept in an ordered list and is also recorded in a map
 * from every contributing format object to that fragment. The constructor runs fixed passes in
 * sequence: span formats at level 1 then 0, regions opened by node type 13 or 15, chained runs for
 * node types 21, 8 and 2, and finally type-5 nodes. Each pass starts at firstLeaf of the root and
 * advances with nextNode, and every builder returns the node where the scan should resume.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

public final class FragmentList implements Iterable<TextFragment>
{
	/**
	 * Presence of each of these codes must match on both sides for sameFormat to succeed;
	 * equalityCodes lists the codes whose values are compared with equalsOn.
	 */
	private static int[] identityCodes = new int[] {810, 815, 820, 825, 830, 835, 840};
	private static int[] equalityCodes = new int[] {30, 40, 810, 815, 820, 825, 830, 835, 840, 1580};
	
	/**
	 * HashMap.put replaces an earlier entry, so when several passes record the same format object,
	 * the fragment built last wins.
	 */
	private HashMap<FormatBase, TextFragment> fragmentsByFormat = new HashMap<FormatBase, TextFragment>();
	
	private ArrayList<TextFragment> fragments = new ArrayList<TextFragment>();
	
	@Override
	public final Iterator<TextFragment> iterator() {
		return fragments.iterator();
	}
	
	public final TextFragment getFragment(int index) {
		return fragments.get(index);
	}
	
	public final int getFragmentCount() {
		return fragments.size();
	}
	
	/**
	 * Pass order fixes fragment order, because each builder appends to the list; reordering these
	 * calls changes iteration order, getFragment indices and which fragment a shared format maps
	 * to.
	 */
	FragmentList(chartSettings root)
	{
		buildFragments(root, 1);
		buildFragments(root, 0);
		buildRowFragments(root);
		buildChained(root, 21);
		buildChained(root, 8);
		buildChained(root, 2);
		buildTableFragments(root);
	}
	
	private void buildFragments(chartSettings root, int nodeType)
	{
		Node2 node = FragmentList.firstLeaf(root);
		while (node != null) {
			FormatHolder provider;
			if ((provider = TypeCaster.castTo(node, FormatHolder.class)) != null)
			{
				IndexedTextRun format;
				// When a format is found, buildGroup consumes the run starting here and returns
				// the node after it, so the scan resumes there rather than at this node's
				// successor.
				node = (format = resolveFormat(provider, nodeType)) != null ? buildGroup(node, format) : FragmentList.nextNode(node);
			}
			else
				node = FragmentList.nextNode(node);
		}
	}
	
	private void buildRowFragments(chartSettings root)
	{
		Node2 node = FragmentList.firstLeaf(root);
		while (node != null) {
			// buildRegionFragment returns the node after the matching closing marker, or the node
			// after the opener when no region was built.
			if (node.getNodeType() == 13 || node.getNodeType() == 15)
				node = buildRegionFragment((HeaderFooterNode)node);
			else
				node = FragmentList.nextNode(node);
		}
	}
	
	private void buildChained(chartSettings root, int nodeType)
	{
		Node2 node = FragmentList.firstLeaf(root);
		while (node != null) {
			AttributeSource format;
			// Only a format with loaded items starts a series; buildSeries then decides how far
			// the series extends by comparing later nodes with this format's storage.
			node = (format = getFormatOf(node, nodeType)) != null && format.hasLoadedItems() ? buildSeries(node, format.getStorage(), nodeType) : FragmentList.nextNode(node);
		}
	}
	
	private void buildTableFragments(chartSettings root)
	{
		// Each type-5 node anywhere under the root becomes a one-node fragment whose format is
		// copied from the first collected row or cell format; a node with no such formats produces
		// no fragment.
		for (Object obj : root.findAll(5, true))
		{
			ElementNode3 table = (ElementNode3)obj;
			ArrayList<FormatBase> formats;
			if ((formats = FragmentList.collectFormatNodes(table)).size() > 0)
			{
				ArrayList<Node2> nodes = new ArrayList<Node2>();
				CollectionUtil.addAndGetIndex(nodes, table);
				TextFragment frag = new TextFragment(nodes, (Section)formats.get(0));
				CollectionUtil.addAndGetIndex(fragments, frag);
				mapFragments(formats, frag);
			}
		}
	}
	
	private static ArrayList<FormatBase> collectFormatNodes(ElementNode3 table)
	{
		ArrayList<FormatBase> formats = new ArrayList<FormatBase>();
		for (Object obj : table.getCells())
		{
			TableRow row = (TableRow)obj;
			// A row's storage is added only when it holds at least one property, while a cell's
			// storage is added whenever it is present, even if empty.
			if (row.getProps().getStorage() != null && row.getProps().getStorage().getProperties().getCount() > 0)
				CollectionUtil.addAndGetIndex(formats, row.getProps().getStorage());
			for (Object rowCell : row.getCells())
			{
				AxisElement elem = (AxisElement)rowCell;
				if (elem.getProps().getStorage() != null)
					CollectionUtil.addAndGetIndex(formats, elem.getProps().getStorage());
			}
		}
		return formats;
	}
	
	/**
	 * Chooses the format compared in each pass: for 21 a shape's properties or a paragraph's
	 * default format, for 8 a paragraph's format, for 2 a cell's properties. Nodes of any other
	 * type yield null and are stepped over. Any other nodeType throws.
	 */
	private static AttributeSource getFormatOf(Node2 node, int nodeType)
	{
		switch (nodeType)
		{
			case 21:
			{
				Shape2 shape;
				if ((shape = TypeCaster.castTo(node, Shape2.class)) != null)
					return shape.getShapeProperties();
				if (node.getNodeType() == 8)
					return ((ParagraphNode)node).getDefaultFormat();
				return null;
			}
			case 2:
			{
				if (node.getNodeType() == 2)
					return ((CellNode)node).getCellProperties();
				return null;
			}
			case 8:
			{
				if (node.getNodeType() == 8)
					return ((ParagraphNode)node).getParagraphFormat();
				return null;
			}
		}
		throw new IllegalStateException();
	}
	
	private Node2 buildGroup(Node2 node, IndexedTextRun format)
	{
		ArrayList<Node2> nodes = new ArrayList<Node2>();
		boolean emptyLine = false;
		boolean allowEmpty = false;
		ArrayList<FormatBase> formats = new ArrayList<FormatBase>();
		while (node != null) {
			FormatHolder provider;
			if ((provider = TypeCaster.castTo(node, FormatHolder.class)) != null)
			{
				// Resolves at the starting format's level, not the pass type. The result is added
				// even when null or mismatching, so the node that breaks the group also maps to
				// this fragment; mapFragments drops the nulls.
				IndexedTextRun currentFormat = FragmentList.resolveFormat(provider, format.getLevel());
				CollectionUtil.addAndGetIndex(formats, currentFormat);
				boolean canBreak;
				// A node with a missing or different span ends the group unless allowEmpty is set.
				// Example: a type-6 node sets emptyLine; if the next matching holder is a Shape2,
				// allowEmpty becomes true and stays true until another type-6 node, so mismatching
				// nodes in between are still taken in.
				if ((canBreak = currentFormat == null || !FragmentList.sameSpan(currentFormat, format)) && !allowEmpty)
					break;
				if (node.getNodeType() == 6)
				{
					emptyLine = true;
					allowEmpty = false;
				}
				else if (emptyLine)
				{
					emptyLine = false;
					allowEmpty = node instanceof Shape2;
				}
				CollectionUtil.addAndGetIndex(nodes, node);
			}
			node = FragmentList.nextNode(node);
		}
		TextFragment frag = new TextFragment(nodes, format);
		CollectionUtil.addAndGetIndex(fragments, frag);
		mapFragments(formats, frag);
		return node;
	}
	
	private Node2 buildSeries(Node2 node, Section sample, int nodeType)
	{
		ArrayList<Node2> nodes = new ArrayList<Node2>();
		ArrayList<FormatBase> formats = new ArrayList<FormatBase>();
		while (node != null) {
			AttributeSource formatItem;
			if ((formatItem = FragmentList.getFormatOf(node, nodeType)) != null)
			{
				// Nodes with no format of this kind are stepped over without joining or ending the
				// series; the first one whose format is unloaded or differs from the sample under
				// sameFormat ends it.
				if (!formatItem.hasLoadedItems() || !FragmentList.sameFormat(sample, formatItem.getStorage()))
					break;
				CollectionUtil.addAndGetIndex(nodes, node);
				CollectionUtil.addAndGetIndex(formats, formatItem.getStorage());
			}
			Node2 prevNode = node;
			node = FragmentList.nextNode(node);
			// The series also ends when the walk moves from inside one type-6 ancestor into a node
			// under a type-6 ancestor with a different parent.
			if (FragmentList.isBoundary(prevNode, node))
				break;
		}
		// For paragraph series whose sample carries code 1120, the fragment's format is rebuilt
		// from the first paragraph's merged property sets.
		if (nodeType == 8 && sample.getProperties().containsIdentifier(1120))
		{
			ParagraphNode firstPara = (ParagraphNode)nodes.get(0);
			sample = new Section(FragmentList.mergeFont(firstPara), sample.getFamily(), sample.getVariant());
		}
		TextFragment frag = new TextFragment(nodes, sample);
		CollectionUtil.addAndGetIndex(fragments, frag);
		mapFragments(formats, frag);
		return node;
	}
	
	/**
	 * Returns true only when prevNode is, or lies under, a type-6 node, node is not itself type 6,
	 * and node lies under a type-6 ancestor whose parent differs from prevNode's. A null on either
	 * side never counts as a boundary.
	 */
	private static boolean isBoundary(Node2 prevNode, Node2 node)
	{
		Node2 prevTable , nextTable;
		if (prevNode == null || node == null)
			return false;
		if ((prevTable = prevNode.getNodeType() == 6 ? prevNode : prevNode.findAncestorOfType(6)) == null)
			return false;
		if (node.getNodeType() == 6)
			return false;
		if ((nextTable = node.findAncestorOfType(6)) == null || TypeCaster.sameParent(prevTable, nextTable))
			return false;
		return true;
	}
	
	private Node2 buildRegionFragment(HeaderFooterNode start)
	{
		ArrayList<Node2> nodes = new ArrayList<Node2>();
		Node2 node = nextNode(start);
		boolean variantMatches;
		// A type-13 opener is closed by type 14 and yields border kind 0; type 15 is closed by 16
		// and yields kind 1. The closing node must also carry the opener's reference id.
		int finishType = (variantMatches = start.getNodeType() == 13) ? 14 : 16;
		while (node != null && (node.getNodeType() != finishType || ((IdentifiedNode)node).getReferenceId() != start.getReferenceId()))
		{
			boolean acceptNode = false;
			if (node instanceof BorderHolder)
			{
				BorderHolder provider = TypeCaster.castTo(node, BorderHolder.class);
				// A border holder counts if it has either border format or is a paragraph; failing
				// that, a format holder counts if it has either span format.
				acceptNode = provider.getBorderFormatA() != null || provider.getBorderFormatB() != null || node instanceof ParagraphNode;
			}
			if (!acceptNode && node instanceof FormatHolder)
			{
				FormatHolder provider = TypeCaster.castTo(node, FormatHolder.class);
				acceptNode = provider.getSpanFormatB() != null || provider.getSpanFormatA() != null;
			}
			if (acceptNode)
				CollectionUtil.addAndGetIndex(nodes, node);
			node = nextNode(node);
		}
		// With no closing marker, or nothing accepted, no fragment is built and scanning resumes
		// just after the opener, so the enclosed nodes are visited again by the outer loop.
		if (node != null && nodes.size() > 0)
		{
			BorderFormat format = new BorderFormat(variantMatches ? 0 : 1, start.getFamily(), start.getVariant());
			CollectionUtil.addAndGetIndex(fragments, new TextFragment(nodes, format, start.getLabelText()));
			return nextNode(node);
		}
		return nextNode(start);
	}
	
	private static IndexedTextRun resolveFormat(FormatHolder source, int nodeType)
	{
		IndexedTextRun fmt;
		// Level 1 reads span format B and any other level reads span format A; a missing format on
		// an AxisElement is looked up on its base element, recursively.
		if ((fmt = nodeType == 1 ? source.getSpanFormatB() : source.getSpanFormatA()) == null && source instanceof AxisElement)
			fmt = FragmentList.resolveFormat(((AxisElement)source).getBaseElement(), nodeType);
		return fmt;
	}
	
	private static PropertySet mergeFont(ParagraphNode source)
	{
		// Set 0 is merged with 128, then set 18 takes 146 and that result; when the right indent
		// is zero, codes 1160 and 1170 are dropped if their spacing is zero.
		PropertySet result = source.getPropertySet(0);
		result.mergeFrom(source.getPropertySet(128));
		PropertySet pPr = source.getPropertySet(18);
		pPr.mergeFrom(source.getPropertySet(146));
		pPr.mergeFrom(result);
		if (pPr.isIndentRightZero())
		{
			if (pPr.getSpacingBefore() == 0)
				pPr.remove(1160);
			if (pPr.getSpacingAfter() == 0)
				pPr.remove(1170);
		}
		return pPr;
	}
	
	private static boolean sameFormat(Section left, Section right)
	{
		if (!StringUtils.stringEquals(left.getFamily(), right.getFamily()))
			return false;
		if (!left.getProperties().equalsOn(right.getProperties(), equalityCodes))
			return false;
		for (int code : identityCodes)
		{
			if (left.getProperties().containsIdentifier(code) != right.getProperties().containsIdentifier(code))
				return false;
		}
		return true;
	}
	
	private static boolean sameSpan(IndexedTextRun left, IndexedTextRun right)
	{
		// Spans match on level and family only; the variant is not compared.
		if (left.getLevel() != right.getLevel() || !StringUtils.stringEquals(left.getFamily(), right.getFamily()))
			return false;
		return true;
	}
	
	// next leaf in document order; climbs to the parent when no usable sibling is left
	private static Node2 nextNode(Node2 node)
	{
		// Returns the parent itself when no usable sibling remains, so a composite is revisited
		// after its children and the walk stops once a null parent is reached.
		Node2 nextNode = node.getNextSibling();
		while (nextNode != null && FragmentList.isSkippable(nextNode))
			nextNode = nextNode.getNextSibling();
		if (nextNode == null)
			return node.getParentNode();
		// A composite sibling is entered down to its first leaf.
		if (nextNode.isComposite())
			return FragmentList.firstLeaf(nextNode);
		return nextNode;
	}
	
	// node types passed over while walking siblings
	private static boolean isSkippable(Node2 node)
	{
		switch (node.getNodeType())
		{
			case 9:
			case 10:
			case 19:
			case 33:
			case 34:
				return true;
			default:
				return false;
		}
	}
	
	private static Node2 firstLeaf(Node2 node)
	{
		Node2 leaf = node;
		// Stops at a non-composite node or at a composite with no children, which is then returned
		// itself.
		while (leaf.isComposite() && ((Segment)leaf).hasChildNodes())
			leaf = ((Segment)leaf).getFirstChild();
		return leaf;
	}
	
	private void mapFragments(ArrayList<FormatBase> formats, TextFragment frag)
	{
		for (FormatBase obj : formats)
		{
			FormatBase item = obj;
			// Skips the null formats that buildGroup records for nodes without a span.
			if (item != null)
				fragmentsByFormat.put(item, frag);
		}
	}
}
