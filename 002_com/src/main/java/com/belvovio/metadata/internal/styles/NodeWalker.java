package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.documents.words.internal.ArrayUtils;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import java.util.ArrayList;

/**
 * Collects nodes of the specified type(s) and then iterates through them.
 *
 */
abstract class NodeWalker implements SectionWriter 
{
	private ArrayList<Node2> collectedNodes;
	private int[] acceptedTypes;	
	
	/**
	 * Initializes a new instance of the {@link NodeWalker} class.
	 *
	 * @param acceptedTypes The accepted node types.
	 */
	protected NodeWalker( int... acceptedTypes)
	{		
		this.acceptedTypes = acceptedTypes;
	}

	/**
	 * Occurs when any node is found.
	 *
	 * @param sender The sender.
	 * @param node The node.
	 */
	@Override
	public final void onNode(Node2 sender, Node2 node)
	{
		// The filter tests the type of the node that is collected, the second argument.
		// An empty type list collects nothing.
		if (ArrayUtils.indexOf(acceptedTypes, node.getNodeType(), 0, acceptedTypes.length) == -1)
			return;

		addNode(sender, node);
	}

	/**
	 * Called when the walk is completed; visits the collected nodes.
	 *
	 * @param sender The sender.
	 * @param node The node.
	 */
	@Override
	public final void onEnd(DocumentPart sender, DocumentPart node) throws Exception
	{
		// The list stays null until the first accepted node arrives. With no nodes, neither
		// visitNode nor finish runs.
		if (!hasNodes())
			return;
		// Nothing here clears the list, so a repeated onEnd visits every collected node again.
		for (Node2 x : this.collectedNodes)
			visitNode(x);
		finish();
	}

	/**
	 * Visits a node.
	 *
	 * @param node The node.
	 */
	protected abstract void visitNode(Node2 node) throws Exception;

	/**
	 * Adds a collected node.
	 *
	 * @param sender The sender.
	 * @param node The node.
	 */
	protected void addNode(Node2 sender, Node2 node)
	{
		if (!hasNodes())
			this.collectedNodes = new ArrayList<Node2>();
		CollectionUtil.addAndGetIndex(this.collectedNodes, node);
	}

	/**
	 * Finishes iteration.
	 *
	 */
	protected void finish() throws Exception
	{


	}

	/**
	 * Determines whether any nodes have been collected.
	 *
	 * @return True if there is at least one node.
	 */
	private boolean hasNodes()
	{
		if (this.collectedNodes != null)
			return true;
		else
			return false;
	}		

	
}
