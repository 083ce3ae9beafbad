/*
 * Keeps a table of rich-value entries and two reference lists. Each reference list item is a list
 * of cell references, and each cell reference points at an entry by its 1-based position and at an
 * item inside that entry by 0-based column. Binary data enters through addData, which stores the
 * bytes in the workbook's blob store, wraps the blob id in a reference target and passes the
 * target's index to addValueRef. addValueRef records it under the XLRICHVALUE entry and returns a
 * 1-based secondary reference number. resolveEntry, getBytes and getValueIndex walk that path
 * backwards from a 0-based secondary index, and resolveRefIndex copies values from another
 * workbook's table into this one.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.collections.lookup.AttributeLookup;
import com.belvovio.metadata.internal.shapes.common.util.StringHelper;
import com.belvovio.metadata.internal.shapes.common.util.TypeCast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

class RichValueTable
{

	ArrayList entries = new ArrayList();
	ArrayList extraEntries;
	RefList primaryRefs;
	RefList secondaryRefs;
	String label;
	
	/**
	 * -1 means not yet counted; the first getRefCount call sets it to 0 or more, and later calls
	 * reuse that value.
	 */
	private int refCount = -1;
	/**
	 * Holds positions 1 to refCount-1 that getRefCount added in increasing order; null when fewer
	 * than two type-2 items were found.
	 */
	private int[] sortedRefs;
	
	private static final AttributeLookup richValueKey = new AttributeLookup("XLRICHVALUE");
	
	boolean hasReferences()
	{
		// An empty table reports no references even if the reference lists hold items.
		if (this.entries.size() <= 0)
		{
			return false;
		}
		
		int count = 0;
		if (this.primaryRefs != null)
		{
			count = primaryRefs.items.size() + count;
		}
		if (this.secondaryRefs != null)
		{
			count = secondaryRefs.items.size() + count;
		}
		return count > 0;
	}
	
	RichEntry findEntry(String name)
	{
		for (RichEntry entry : (ArrayList<RichEntry>)entries)
		{
			if (StringHelper.isEqual(entry.key.getName(), name))
			{
				return entry;
			}
		}
		return null;
	}
	
	/**
	 * Returns the 1-based position of the first entry whose key name matches, so 0 means not
	 * found. When create is set and the lookup maps the name to 0, a node with a cleared key is
	 * appended and its 1-based position returned; any other lookup result gives 0.
	 */
	int indexOfName(String name, boolean create)
	{
		int pos = 0;
		for (RichEntry entry : (ArrayList<RichEntry>)entries)
		{
			pos++;
			
			if (StringHelper.isEqual(entry.key.getName(), name))
			{
				return pos;
			}
		}
		
		if (create)
		{
			switch (this.richValueKey.lookup(name))
			{
				case 0:
					RichEntryNode node = new RichEntryNode();
					node.key.clear();
					entries.add(node);
					return entries.size();
					
				default:
					break;
			}
		}
		
		return 0;
	}
	
	// Counts the type-2 items of all kind-2 entries once, remembering every position after the first;
	// when none exist and create is set, a root entry is added and the count becomes 1.
	int getRefCount(boolean create)
	{
		if (this.refCount > 0)
		{
			return this.refCount;
		}
		// Counting runs only while the sentinel is -1; a counted 0 is kept, so later calls skip
		// the scan and go straight to the create step.
		if (this.refCount == -1)
		{
			this.refCount = 0;
			PointIndexList indexList = new PointIndexList();
			for (RichEntry entry : (ArrayList<RichEntry>)entries)
			{
				if (entry.getKind() == 2)
				{
					RichEntryNode node = TypeCast.cast(entry, RichEntryNode.class);
					for (NodeItem item : (ArrayList<NodeItem>)node.items)
					{
						if (item.getType() == 2)
						{
							this.refCount++;
							// Example: three type-2 items give refCount 3 and positions 1 and 2 in
							// the index list; the final count itself is not stored there.
							if (this.refCount > 1)
							{
								indexList.add(this.refCount - 1);
							}
						}
					}
				}
			}
			if (indexList.size() > 0)
			{
				this.sortedRefs = indexList.toArray(false);
			}
		}
		
		if (this.refCount > 0)
		{
			return this.refCount;
		}
		
        if (create)
        {
        	this.addRootEntry();
	        this.refCount = 1;
        }
        
        return this.refCount;
	}
	
	/**
	 * True when index equals the total count or is one of the earlier positions in sortedRefs;
	 * with a count of 3 and sortedRefs [1, 2], indexes 1, 2 and 3 match and 0 does not. The call
	 * may run the first count but never adds a root entry.
	 */
	boolean containsRef(int index)
	{
		if (this.getRefCount(false) == index)
		{
			return true;
		}
		
		if (this.refCount >= 1 && this.sortedRefs != null)
		{
			if (this.sortedRefs.length == 1)
			{
				return this.sortedRefs[0] == index;
			}
			else
			{
				// binarySearch needs sortedRefs in ascending order, which holds because positions
				// were added in increasing order.
				return Arrays.binarySearch(this.sortedRefs, index) > -1;
			}
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Appends an enabled, undeleted node and points a new primary reference at it: the row is
	 * entries.size() after the add, which is the new node's 1-based position, and the column is 0.
	 */
	private void addRootEntry()
	{
		RichEntryNode node = new RichEntryNode();
		node.key.init();
		
		NodeFlags flags = new NodeFlags();
		flags.enabled = true;
		flags.deleted = false;
		
		node.setFlags(flags);
		entries.add(node);
		
		CellRef cell = new CellRef(entries.size(), 0);
		
		ArrayList refs = new ArrayList();
		refs.add(cell);
		getPrimaryRefs().items.add(refs);
	}
	
	RefList getPrimaryRefs()
	{
		if (primaryRefs == null)
		{
			primaryRefs = new RefList();
		}
		return primaryRefs;
	}
	
	RefList getSecondaryRefs()
	{
		if (secondaryRefs == null)
		{
			secondaryRefs = new RefList();
		}
		return secondaryRefs;
	}
	
	/**
	 * Returns the 1-based secondary reference number from addValueRef. A null or empty name stores
	 * a plain ByteRef; otherwise name and mimeType travel with a ResourceRef.
	 */
	int addData(byte[] bytes, String name, String mimeType, Workbook workbook)
	{
        int blobId = workbook.getStore().add(bytes, null);
        RefTarget target = null;
        if (StringHelper.isNullOrEmpty(name))
        {
            target = new ByteRef(blobId);
        }
        else
        {
            target = new ResourceRef(blobId, name, mimeType);
        }
        return addValueRef(workbook.getRefs().add(target), workbook);
	}
	
	/**
	 * 0-based position of the first type-1 item carrying the given value index, or -1.
	 */
	private int indexOfValue(int index, RichEntryNode node)
	{
		int idx = -1;
		for (NodeItem item : (ArrayList<NodeItem>)node.items)
		{
			idx++;
			if (item.getType() != 1 || ((ValueNode)item).index != index)
			{
				continue;
			}
			return idx;
		}
		return -1;
	}
	
	/**
	 * Reuses an existing secondary reference when the value index is already under the XLRICHVALUE
	 * entry and a reference to that cell exists, returning it as 1-based. Otherwise the value is
	 * appended to that entry and a new single-cell reference added; with 4 references already
	 * present, the new one is returned as 5.
	 */
	int addValueRef(int index, Workbook workbook)
	{
		int nameIndex = indexOfName("XLRICHVALUE", true);
		// nameIndex is 1-based, hence the -1.
		RichEntryNode node = TypeCast.cast(entries.get(nameIndex - 1), RichEntryNode.class);
		
		int pos = indexOfValue(index, node);
		if (this.secondaryRefs != null && pos != -1)
		{
			int valueIndex = getSecondaryRefs().indexOf(nameIndex, pos);
			if (valueIndex != -1)
			{
				return valueIndex + 1;
			}
		}
		
	    ValueNode valueNode = new ValueNode(index);
	    node.items.add(valueNode);
	    pos = node.items.size() - 1;
	    
	    CellRef cell = new CellRef(nameIndex, pos);
	    ArrayList refs = new ArrayList();
	    refs.add(cell);
	    getSecondaryRefs().items.add(refs);
	    return getSecondaryRefs().items.size();
	}
	
	/**
	 * Both target types read the blob bytes through their id; a negative id, an unresolved target
	 * or any other type yields null.
	 */
	byte[] getBytes(int index, Workbook workbook)
	{
		RefTarget target = this.resolveEntry(index, workbook);
		if (target == null)
		{
			return null;
		}
		
		switch (target.getType())
		{
			case 0:
				ByteRef byteRef = TypeCast.cast(target, ByteRef.class);
				if (byteRef.id > -1)
				{
					return workbook.getStore().getBlobs().get(byteRef.id).toBytes();
				}
				break;
			case 1:
				ResourceRef resource = TypeCast.cast(target, ResourceRef.class);
				if (resource.id > -1)
				{
					return workbook.getStore().getBlobs().get(resource.id).toBytes();
				}
				break;
			default:
				break;
		}
		return null;
	}
	
	/**
	 * Same lookup as getBytes, but returns the blob id instead of its bytes, or -1.
	 */
	int getValueIndex(int index, Workbook workbook)
	{
		RefTarget target = this.resolveEntry(index, workbook);
		if (target == null)
			return -1;
		
		switch (target.getType())
		{
		case 0:
			ByteRef byteRef = TypeCast.cast(target, ByteRef.class);
			if (byteRef.id > -1)
				return byteRef.id;
			break;
		case 1:
			ResourceRef resource = TypeCast.cast(target, ResourceRef.class);
			if (resource.id > -1)
				return resource.id;
			break;
		default:
			break;
		}
		
		return -1;
	}
	
	/**
	 * Takes a 0-based index into secondaryRefs, one less than the numbers addValueRef returns, and
	 * expects secondaryRefs to exist. Only the first cell of the reference is used, and it must
	 * land on a type-0 entry and a type-1 item to yield the workbook's reference target.
	 */
	RefTarget resolveEntry(int index, Workbook workbook)
	{
		if (index >= this.secondaryRefs.items.size())
		{
			return null;
		}
		
		CellRef cell = (CellRef)((ArrayList)this.secondaryRefs.items.get(index)).get(0);
		RichEntry entry = (RichEntry)this.entries.get(cell.row - 1);
		
		if (entry.getType() == 0)
		{
			NodeItem item = (NodeItem)((RichEntryNode)entry).items.get(cell.col);
			if (item.getType() == 1)
			{
				ValueNode valueNode = TypeCast.cast(item, ValueNode.class);
				return workbook.getRefs().get(valueNode.index);
			}
		}
		return null;
	}
	
	// Copies the value behind a 1-based reference of the owner workbook into this table
	// for the context workbook; results are cached per reference in the slot.
	int resolveRefIndex(int index, CacheSlot slot)
	{
		int result = 0;
        Workbook workbook = slot.owner.getWorkbook();
        RichValueTable richValues = workbook.richValues;
        // index is 1-based here, so index - 1 is checked against the owner's secondary reference
        // count.
        if (richValues != null && richValues.secondaryRefs != null && index - 1 < richValues.secondaryRefs.items.size())
        {
            if (slot.cache == null)
            {
                slot.cache = new HashMap();
            }
            // Each 1-based index is copied at most once per slot; repeated calls get the cached
            // number.
            if (slot.cache.containsKey(index))
            {
                return (int)slot.cache.get(index);
            }
            
            CellRef cell = (CellRef)((ArrayList)richValues.secondaryRefs.items.get(index - 1)).get(0);
            RichEntry entry = (RichEntry)richValues.entries.get(cell.row - 1);
            if (entry.getType() == 0)
            {
            	RichEntryNode node = (RichEntryNode)entry;
            	NodeItem item = (NodeItem)node.items.get(cell.col);
                if (item.getType() == 1)
                {
                	ValueNode valueNode = TypeCast.cast(item, ValueNode.class);
                    RefTarget target = workbook.getRefs().get(valueNode.index);
                    if (target != null)
                    {
                        switch (target.getType())
                        {
	                        case 0:
	                        	ByteRef byteRef = TypeCast.cast(target, ByteRef.class);
	                            if (byteRef.id > -1)
	                            {
	                                // Bytes are copied from the owner's blob store into the
	                                // context workbook, so the result is a secondary reference
	                                // number of this table.
	                                result = this.addData(workbook.getStore().getBlobs().get(byteRef.id).toBytes(), null, null, slot.context.getWorkbook());
	                            }
	                            break;
	                            
	                        case 1:
	                        	ResourceRef resource = TypeCast.cast(target, ResourceRef.class);
	                            if (resource.id > -1)
	                            {
	                                result = this.addData(workbook.getStore().getBlobs().get(resource.id).toBytes(), resource.name, resource.mimeType, slot.context.getWorkbook());
	                            }
	                            break;
	                            
                            default:
                            	break;
                        }
                    }
                    // When no blob was copied (null target, other type or negative id), the
                    // owner's value index is resolved into the context workbook's references and
                    // recorded instead.
                    if (result == 0)
                    {
                        result = this.addValueRef(slot.context.getWorkbook().getRefs().resolve(valueNode.index, workbook.getRefs(), workbook, slot), slot.context.getWorkbook());
                    }
                }
            }
            // A result of 0 is cached too, when the entry or item type did not match, so such
            // indexes are not walked again.
            slot.cache.put(index, result);
            return result;
        }
        return 0;
	}
}
