/*
 * Keeps a node only when its parent's node type is among the types given to the constructor. On
 * visitComplete it passes each kept node to processNode, in the order collected, and then calls
 * finish once.
 */
package com.belvovio.metadata.internal.rtf2;

import java.util.ArrayList;

abstract class FilteredNodeCollector implements NodeVisitor
{
	private ArrayList<Node> collectedNodes;
	private int[] nodeTypes;

	protected FilteredNodeCollector( int... nodeTypes )
	{
		this.nodeTypes = nodeTypes;
	}

	@Override
	public final void visitNode( Node parent, Node node )
	{
		if( com.belvovio.metadata.internal.rtf2.internal.ArrayUtil.indexOf( nodeTypes, parent.getNodeType(), 0, nodeTypes.length ) == -1 )
		{
			return;
		}
		collectNode( parent, node );
	}

	@Override
	public final void visitComplete( NodeContext parent, NodeContext node ) throws Exception
	{
		if( !hasNodes() )
		{
			return;
		}

		for( Node node2 : collectedNodes )
		{
			processNode( node2 );
		}
		finish();
	}

	protected abstract void processNode( Node node ) throws Exception;

	protected void collectNode( Node parent, Node node )
	{
		if( !hasNodes() )
		{
			// The list is created on the first kept node. A visit that keeps nothing leaves it
			// null, and visitComplete then calls neither processNode nor finish.
			collectedNodes = new ArrayList<Node>();
		}
		com.belvovio.metadata.internal.rtf2.internal.ListUtil.add( collectedNodes, node );
	}

	protected void finish() throws Exception
	{
	}

	private boolean hasNodes()
	{
		if( collectedNodes != null )
		{
			return true;
		}
		return false;
	}
}
