/*
 * Node editor for field nodes. Removal copies the field root onto a frame or field node before the
 * current node is removed. finish reattaches each marker writer's attachment to the current node
 * and installs the markers as its children.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;

final class FieldNodeEditor extends NodeEditor
{
	@Override
	protected final void removeNode() throws Exception
	{
		// If the node is not deleted, the field root is copied onto the first child frame, or onto
		// the last one when there is no first, and the copy is added to the nodes. The node is
		// removed in every case.
		if (!current().isDeleted())
		{
			FrameItem frame = (FrameItem)current().getChildren().getFirstChild();
			if (frame == null)
				frame = (FrameItem)current().getChildren().getLastChild();
			
			EditNode copy = ((AuxNode)current().getFieldRoot()).copyFor(frame, true);
			current().getNodes().add(copy);
			current().isDeleted();
		}
		current().remove();
	}
	
	@Override
	protected final boolean removeField() throws Exception
	{
		if (current().isDeleted())
			return false;
		
		FrameItem fieldNode = findFieldNode((FrameItem)current().getHost());
		if (fieldNode == null)
			return false;
		
		ArrayList<EndMarker> nodeList = this.getNodeList();
		// Walks the node list from the end; for each marker whose getOwnerAt(2) is the found field
		// node, a copy of its writer's field root is attached to that writer's attachment.
		for (int i = nodeList.size() - 1; i >= 0; i--)
		{
			if (((EndMarker)nodeList.get(i)).getOwnerAt(2) == fieldNode)
			{
				NamedItemWriter writer = (NamedItemWriter)((EndMarker)nodeList.get(i)).getWriter();
				EditNode copy = ((AuxNode)writer.getFieldRoot()).copyFor(fieldNode, true);
				((Attachment)writer.getAttachment()).attach(copy, true);
			}
		}
		
		if (!current().isDeleted())
			return false;
		
		current().remove();
		return true;
	}
	
	@Override
	protected final void finish() throws Exception
	{
		if (this.hasNoChildren())
			return;
		
		ArrayList<EndMarker> nodeList = ((FrameItem)current().getHost()).getMarkers();
		for (EndMarker current : nodeList)
		{
			NamedItemWriter writer = (NamedItemWriter)current.getWriter();
			// A writer whose attachment differs from its attachment owner is marked dirty, and the
			// attachment is moved onto the current node when it is hosted elsewhere.
			if ((Attachment)writer.getAttachment() != (Attachment)writer.getAttachmentOwner())
				writer.markDirty(true);
			
			if (((Attachment)writer.getAttachment()).getHost() != current())
				((Attachment)writer.getAttachment()).attach(current(), false);
			
			writer.getAttachment();
			writer.getAttachmentOwner();
			((Attachment)writer.getAttachment()).getHost();
			current();
		}
		((EditableNode)current()).setChildren(nodeList);
	}
	
	private static FrameItem findFieldNode(FrameItem item) throws Exception
	{
		item.getParentNode().isDeleted();
		
		if (item.isDeleted() || (item.getContent() instanceof SpecialContent))
			return item.getFallback();
		
		TextLine content = (TextLine)item.getContent();
		
		// Scans character runs backward from the trailing run. Codes 21788 or 10528 select the
		// alternate, codes 0 and 21537 are passed over, and any other code stops the scan so the
		// fallback is returned.
		for (CharRun itr = content.findTrailingRun(true, true); itr != null; itr = (CharRun)itr.getPrevInChain())
		{
			if (itr.getCharCode() == 21788 || itr.getCharCode() == 10528)
				return item.getAlternate(false);
			
			if (itr.getCharCode() != 0 && itr.getCharCode() != 21537)
				break;
		}
		return item.getFallback();
	}
}
