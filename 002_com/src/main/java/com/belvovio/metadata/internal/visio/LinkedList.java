package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.lang.HashUtil;

/**
 * Doubly linked list with head, tail and a running count. count must match the chain, because
 * insert and remove branch on count rather than on null links.
 */
class LinkedList 
{
	/// <summary>
	/// Default constructor
	/// </summary>
	public LinkedList()
	{
		super();
	}

	/// <summary>
	/// Reference to the head node. 
	/// </summary>
	protected Node head = null;

	/// <summary>
	/// Reference to the tail node.
	/// </summary>
	protected Node tail = null;

	/// <summary>
	/// Number of elements in the list.
	/// </summary>
	protected int count = 0;

	/// <summary>
	/// Creates a new node from an object.
	/// </summary>
	/// <param name="value">An object.</param>
	/// <returns>A node.</returns>
	protected Node createNode(Object value)
	{
		return new Node(this,value);
	}

	/// <summary>
	/// Inserts an item in front of a node. 
	/// </summary>
	/// <param name="node">A node.</param>
	/// <param name="value">An item.</param>
	protected void insertAfter(Node node,Object value)
	{
		// The new node goes in front of node, between node.previous and node; addFirst relies on
		// this by passing head. node must belong to this list, except on an empty list where it is
		// ignored.
		Node n = createNode(value);
		
		// If the list is empty, insert as the first node
		if (count==0) 
		{
			head=n;
			tail=n;		
		}
		else if (node==head) // Insert at head.
		{
			n.next=head;
			head.previous=n;
			head=n;
		}
		else 
		{
			// node is not head here, so node.previous is non-null and all four link updates keep
			// both directions consistent.
			node.previous.next=n;
			n.previous=node.previous;
			node.previous=n;
			n.next=node;
		}
		++count;
	}

	/// <summary>
	/// Inserts an item behind a node.
	/// </summary>
	/// <param name="node">A node.</param>
	/// <param name="value">An item.</param>
	protected void insertBefore(Node node, Object value)
	{
		// The new node goes behind node; addLast passes tail. node must belong to this list,
		// except on an empty list where it is ignored.
		Node n = createNode(value);
		
		// If the list is empty, insert as the first node.
		if(count==0) 
		{
			head=n;
			tail=n;
		}
		else if (node==tail) // Insert at tail.
		{
			n.previous=tail;
			tail.next=n;
			tail=n;
		}
		else 
		{
			// node is not tail here, so node.next is non-null.
			node.next.previous=n;
			n.next=node.next;
			node.next=n;
			n.previous=node;
		}
		++count;
	}

	/**
	 * Unlinks node and returns its value. On an empty list it returns null without touching node,
	 * so removeFirst and removeLast return null rather than throw when empty.
	 */
	protected Object removeNode(Node node)
	{
		if (count==0)
			return null;
		Object value = node.getUserObject();

		if (node==head) // Remove from head.
		{
			head=head.next;
			// A null head means the removed node was the only one, so tail is cleared as well.
			if (head==null) // Handle the single node.
				tail=null;
			else
				head.previous=null;	
		}
		else if (node==tail) // Remove from tail.
		{
			// count is at least 2 and node is not head, so tail.previous is non-null.
			tail=tail.previous;
			tail.next=null;		
		}
		else // Remove from middle.
		{
			node.previous.next=node.next;
			node.next.previous=node.previous;
		}
		// Clears the owner reference so the node no longer points at this list.
		node.list=null;
		--count;
		return value;
	}

	/// <summary>
	/// Inserts an item at the front of the list.
	/// </summary>
	/// <param name="value">An item.</param>
	public void addFirst(Object value)
	{
		insertAfter(head,value);
	}

	/// <summary>
	/// Inserts an item at the end of the list.
	/// </summary>
	/// <param name="value">An item.</param>
	public void addLast(Object value)
	{
		insertBefore(tail,value);
	}

	/// <summary>
	/// Removes an item from the front of the list.
	/// </summary>
	/// <returns>An item.</returns>
	public Object removeFirst()
	{
		return removeNode(head);
	}

	/// <summary>
	/// Removes an item from the end of the list.
	/// </summary>
	/// <returns>An item.</returns>
	public Object removeLast()
	{
		return removeNode(tail);
	}

	/// <summary>
	/// The number of elements in the list.
	/// </summary>
	public int size()
	{
		return count;
	}

	/// <summary>
	/// Indicates whether the list is empty.
	/// </summary>
	public boolean isEmpty()
	{
		return count == 0;
	}

	/// <summary>
	/// Returns a string representation of the list.
	/// </summary>
	/// <returns>The string.</returns>
	@Override
	public String toString()
	{
		// Initial capacity allows six characters per element, e.g. 18 for three; the builder grows
		// when that is short. A null value prints as "null".
		StringBuilder builder = new StringBuilder(6*count);
		builder.append("[");
		for (Node n = head; n!=null; n=n.next) 
		{
			builder.append(n.value);
			if (n.next!=null)
				builder.append(", ");
		}
		return HashUtil.toStringValue(builder.append("]"));
	}

	/// <summary>
	/// Represents a bi-directional linked list node.
	/// </summary>
	public class Node 
	{
		/// <summary>
		/// The list that contains the node.
		/// </summary>
		LinkedList list = null;

		/// <summary>
		/// Reference to the next node in the list.
		/// </summary>
		Node next = null;

		/// <summary>
		/// Reference to the previous node in the list. 
		/// </summary>
		Node previous = null;

		/// <summary>
		/// The value of a node.
		/// </summary>
		Object value = null;

		/// <summary>
		/// Constructor
		/// </summary>
		/// <param name="list">The list that contains the new node.</param>
		/// <param name="value">The object to wrap in a list node.</param>
		public Node(LinkedList list, Object value)
		{
			this.list=list;
			this.value=value;
		}

		public Object getUserObject(){
			return value;
		}
	}
}
