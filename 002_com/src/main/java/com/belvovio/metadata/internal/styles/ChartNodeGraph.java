/*
 * Keeps document nodes split into one list per node type, a map of links between ordered items, a
 * list of roots, and a current node with the node info derived from it. addNode and containsNode
 * share one type switch, so a node goes into the list for its type and is never added twice; a
 * type outside the switch is accepted only from a SpecialNode. Each link is keyed by the item
 * passed as target, while the Link holds the other item and a required flag. getDependents,
 * hasFlag and getUniqueTargets read links back from the held item's side.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

final class ChartNodeGraph
{
	static final class Link
	{
		private OrderedItem target;
		private boolean required;

		Link(OrderedItem target, boolean required)
		{
			this.target = target;
			this.required = required;
		}

		final OrderedItem getTarget()
		{
			return target;
		}

		final boolean isRequired()
		{
			return required;
		}
	}

	/**
	 * Identical references compare equal; otherwise the order comes only from precedes, and an
	 * item that does not precede the other sorts after it. compare casts both arguments to
	 * OrderedItem.
	 */
	static final class NodeComparator implements Comparator
	{
		private NodeComparator()
		{
		}

		static void sortNodes(ArrayList<OrderedItem> items)
		{
			Collections.sort(items, new NodeComparator());
		}

		private static int compareNodes(OrderedItem item1, OrderedItem item2)
		{
			if (item1 == item2)
			{
				return 0;
			}

			if (item1.precedes(item2))
			{
				return -1;
			}

			return 1;
		}

		@Override
		public final int compare(Object item1, Object item2)
		{
			return compareNodes((OrderedItem) item1, (OrderedItem) item2);
		}
	}

	private ArrayList<DocumentNode> specialNodes = new ArrayList<DocumentNode>();
	private ArrayList<DocumentNode> blockNodes = new ArrayList<DocumentNode>();
	private ArrayList<DocumentNode> lineNodes = new ArrayList<DocumentNode>();
	private ArrayList<DocumentNode> curveNodes = new ArrayList<DocumentNode>();
	private ArrayList<DocumentNode> textNodes = new ArrayList<DocumentNode>();
	private ArrayList<DocumentNode> imageNodes = new ArrayList<DocumentNode>();
	private HashMap<OrderedItem, Link> links = new HashMap<OrderedItem, Link>();
	private ArrayList<OrderedItem> roots = new ArrayList<OrderedItem>();
	private ArrayList<GraphItem> items;
	private boolean changed;
	private boolean preserveOrder;
	private int depth;
	private DocumentNode currentNode;
	private NodeInfo currentInfo;

	ChartNodeGraph(ArrayList<GraphItem> items, boolean preserveOrder)
	{
		this.items = items;
		this.changed = false;
		this.preserveOrder = preserveOrder;
	}

	/**
	 * Shallow copy: the new graph gets its own lists and link map holding the same nodes, links
	 * and roots. It shares the items list and starts with changed false, depth 0 and no current
	 * node.
	 */
	final ChartNodeGraph copy()
	{
		ChartNodeGraph result = new ChartNodeGraph(this.items, this.preserveOrder);
		CollectionUtil.addAllFrom(result.specialNodes, this.specialNodes);
		CollectionUtil.addAllFrom(result.blockNodes, this.blockNodes);
		CollectionUtil.addAllFrom(result.curveNodes, this.curveNodes);
		CollectionUtil.addAllFrom(result.lineNodes, this.lineNodes);
		CollectionUtil.addAllFrom(result.textNodes, this.textNodes);
		CollectionUtil.addAllFrom(result.imageNodes, this.imageNodes);

		for (Map.Entry entry : this.links.entrySet())
		{
			TypeCaster.put(result.links, entry.getKey(), entry.getValue());
		}

		CollectionUtil.addAllFrom(result.roots, this.roots);
		return result;
	}

	/**
	 * Ignores a node that is already present; a type outside the listed codes must be a
	 * SpecialNode, or IllegalStateException is thrown.
	 */
	final void addNode(DocumentNode node)
	{
		if (this.containsNode(node))
		{
			return;
		}

		switch (node.getNodeType())
		{
			case 5:
			{
				CollectionUtil.addAndGetIndex(this.textNodes, node);
				return;
			}
			case 7:
			{
				CollectionUtil.addAndGetIndex(this.curveNodes, node);
				return;
			}
			case 6:
			{
				CollectionUtil.addAndGetIndex(this.lineNodes, node);
				return;
			}
			case 8:
			{
				CollectionUtil.addAndGetIndex(this.blockNodes, node);
				return;
			}
			case 28:
			{
				CollectionUtil.addAndGetIndex(this.imageNodes, node);
				return;
			}
			default:
			{
				if (node instanceof SpecialNode)
				{
					CollectionUtil.addAndGetIndex(this.specialNodes, node);
					return;
				}
				throw new IllegalStateException("Wrong node type.");
			}
		}

	}

	/**
	 * Must match addNode's switch so that each lookup searches the list the node was added to.
	 */
	final boolean containsNode(DocumentNode node)
	{
		switch (node.getNodeType())
		{
			case 5:
			{
				return this.textNodes.contains(node);
			}
			case 7:
			{
				return this.curveNodes.contains(node);
			}
			case 6:
			{
				return this.lineNodes.contains(node);
			}
			case 8:
			{
				return this.blockNodes.contains(node);
			}
			case 28:
			{
				return this.imageNodes.contains(node);
			}
			default:
			{
				if ((node instanceof SpecialNode) && this.specialNodes.contains(node))
				{
					return true;
				}

				return false;
			}
		}

	}

	/**
	 * The first link for a given target wins; later calls for that target are ignored, even with a
	 * different required flag.
	 */
	final void addLink(OrderedItem srcLabels, OrderedItem target, boolean required)
	{
		if (!this.links.containsKey(target))
		{
			TypeCaster.put(this.links, target, new Link(srcLabels, required));
		}
	}

	/**
	 * Returns the flag of a link whose held item is node, or false when none matches; with several
	 * matches, HashMap iteration order decides which flag is returned.
	 */
	final boolean hasFlag(OrderedItem node)
	{
		for (Link link : this.links.values())
		{
			if (link.getTarget() == node)
			{
				return link.isRequired();
			}
		}

		return false;
	}

	/**
	 * Collects keys whose link holds root, leaves out keys that are isSameAs root, and orders the
	 * result with NodeComparator.
	 */
	final ArrayList<OrderedItem> getDependents(OrderedItem root)
	{
		ArrayList<OrderedItem> list = new ArrayList<OrderedItem>();
		for (Map.Entry<OrderedItem, Link> entry : this.links.entrySet())
		{
			if (entry.getValue().getTarget() == root && !entry.getKey().isSameAs(root))
			{
				CollectionUtil.addAndGetIndex(list, entry.getKey());
			}
		}

		NodeComparator.sortNodes(list);
		return list;
	}

	/**
	 * A non-composite node gives false. Hidden children are skipped only when useCriteriaOne is
	 * true, so with false any ContentNode child not yet in the graph counts.
	 */
	final boolean hasPendingChild(DocumentNode labels, boolean useCriteriaOne)
	{
		if (!labels.isComposite())
		{
			return false;
		}

		for (DocumentNode child = ((CompositeNode) labels).getFirstChild(); child != null; child = child.nextSibling(labels))
		{
			if ((!NodeVisibility.isHidden(child) || !useCriteriaOne) && child instanceof ContentNode && !containsNode(child))
			{
				return true;
			}
		}

		return false;
	}

	final DocumentNode getCurrentNode()
	{
		return currentNode;
	}

	/**
	 * currentInfo is rebuilt on every set: it is created only when value is an InfoSource with at
	 * least one reference, passing whether the second reference exists, and is null otherwise.
	 */
	final void setCurrentNode(DocumentNode value)
	{
		this.currentNode = value;
		InfoSource source = TypeCaster.tryCast(value, InfoSource.class);
		this.currentInfo = source != null && (source.getFirstRef() != null || source.getSecondRef() != null)
				? NodeInfoFactory.createInfo(value, source.getSecondRef() != null) : null;
	}

	final NodeInfo getCurrentInfo()
	{
		return this.currentInfo;
	}

	final ArrayList<DocumentNode> getSpecialNodes()
	{
		return this.specialNodes;
	}

	final ArrayList<DocumentNode> getBlockNodes()
	{
		return this.blockNodes;
	}

	final ArrayList<DocumentNode> getLineNodes()
	{
		return this.lineNodes;
	}

	final ArrayList<DocumentNode> getCurveNodes()
	{
		return this.curveNodes;
	}

	final ArrayList<DocumentNode> getTextNodes()
	{
		return this.textNodes;
	}

	final ArrayList<DocumentNode> getImageNodes()
	{
		return this.imageNodes;
	}

	final ArrayList<OrderedItem> getRoots()
	{
		return this.roots;
	}

	/**
	 * Returns the distinct held items in HashMap iteration order; the contains check makes the
	 * cost grow with the square of the link count.
	 */
	final ArrayList<OrderedItem> getUniqueTargets()
	{
		ArrayList list = new ArrayList<OrderedItem>();
		for (Link link : this.links.values())
		{
			if (!list.contains(link.getTarget()))
			{
				CollectionUtil.addAndGetIndex(list, link.getTarget());
			}
		}

		return list;
	}

	final ArrayList<GraphItem> getItems()
	{
		return this.items;
	}

	final boolean isChanged()
	{
		return this.changed;
	}

	final boolean isPreserveOrder()
	{
		return this.preserveOrder;
	}

	final int getDepth()
	{
		return this.depth;
	}
}
