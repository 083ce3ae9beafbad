/*
 * Models the root of a tagged PDF's logical structure tree, loading or creating its ID tree,
 * parent tree, parent-tree next key and role map from the root dictionary. The parent tree maps
 * integer keys to parent content. createParentEntry and getParentKey add entries to it and leave
 * the stored next key one past the key they used. flushStructure builds the in-memory element tree
 * once, recursing through the entry that processStructure reads from each structure's dictionary,
 * via LogicalStructureFactory. getDescendants then flattens that tree depth-first.
 */
package com.belvovio.metadata.internal.pdf.tagged.logicalstructure;

import com.belvovio.metadata.internal.c.a.pd.internal.trees.NameTree;
import com.belvovio.metadata.internal.c.a.pd.internal.trees.NumberTree;
import com.belvovio.metadata.internal.c.a.pd.internal.trees.NumberTreeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.BlankValue;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.treefactory.TreeFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import com.belvovio.metadata.internal.pdf.tagged.PdfTagger;
import com.belvovio.metadata.internal.pdf.tagged.LogicalStructureFactory;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureBase;

import java.util.Iterator;

public final class StructureTreeRoot extends StructureBase
{
	private NameTree idTree;

	public final NameTree getIdTree()

	{
		return this.idTree;
	}

	private NumberTree parentTree;
	/**
	 * When the key is created here, this same object is put into the root dictionary, so later
	 * setValue calls change the stored entry.
	 */
	private BlankValue parentTreeNextKey;

	final int getParentTreeNextKey()

	{
		// Converts the stored value to an int via CastHelper.
		return CastHelper.castTo(parentTreeNextKey.getValue(), 14);
	}

	final void setParentTreeNextKey(int value)

	{
		parentTreeNextKey.setValue(value);
	}



	private PdfDictionary3 roleMap;

	public final PdfDictionary3 getRoleMap()

	{
		return this.roleMap;
	}





	public StructureTreeRoot(PdfTagger tagger, PdfDictionary dictionary)
	{
		super(tagger, new PdfName("StructTreeRoot"), dictionary);
		// The parent tree must be created before the next key is computed, because
		// computeParentTreeNextKey reads it.
		PdfDictionary3 k = getContext().getDictionary();
		this.idTree = TreeFactory.createNameTree(k, "IDTree", getContext().getTagger().getDocumentCatalog());
		this.parentTree = TreeFactory.createNumberTree(k, "ParentTree", getContext().getTagger().getDocumentCatalog());

		// An existing ParentTreeNextKey is used as it is; otherwise it is derived from the parent
		// tree's entries and written back.
		if (k.containsKey("ParentTreeNextKey"))
		{
			this.parentTreeNextKey = k.get("ParentTreeNextKey").asNumber();
		}
		else
		{
			this.parentTreeNextKey = new PdfNumber(computeParentTreeNextKey());
			k.put("ParentTreeNextKey", parentTreeNextKey);
		}

		if (k.containsKey("RoleMap"))
		{
			this.roleMap = k.get("RoleMap").asDictionary();
		}
		else
		{
			// A missing role map is created empty and stored as an indirect object under the
			// document's next id with generation 0.
			this.roleMap = new PdfDictionary2(getContext().getTagger().getDocumentCatalog());
			k.put("RoleMap", PdfObjectFactory.createIndirect(getContext().getTagger().getDocumentCatalog(), getContext().getTagger().getDocumentCatalog().getDocument().getNextId(), 0, roleMap));
		}
	}

	@Override
	protected boolean acceptsChild(StructureBase structure)
	{
		// The root accepts any structure as a child.
		return true;
	}






	public final void saveIdTree()
	{
		flushIdTree();
	}


	public final void saveRoleMap()
	{
		flushRoleMap();
	}

	/**
	 Process all logical structure elements tree.
	 */
	public final void flushStructure()
	{
		// This guard makes building the tree a one-time step; a second pass would add every child
		// again.
		if (flushed)
		{
			return;
		}

		flushed = true;
		processStructure(getContext().getTagger(), this);
	}

	/**
	 * Scans only the first node's entries and returns the largest key plus one, or 0 when there
	 * are none; keys 0, 3 and 7 give 8.
	 */
	private int computeParentTreeNextKey()
	{
		int parentTreeNextKey = 0;
		if (parentTree != null && parentTree.getNodes()[0].getEntries().length > 0)
		{
			parentTreeNextKey = -1;
			for (NumberTreeEntry entry : parentTree.getNodes()[0].getEntries())
			{
				int key = entry.getKey().asNumber().getIntValue();
				if (key > parentTreeNextKey)
				{
					parentTreeNextKey = key;
				}
			}

			parentTreeNextKey++;
		}

		return parentTreeNextKey;
	}

	public final BlankValue createParentEntry()
	{
		// The key comes from the current tree contents, not from the stored next key; a new empty
		// indirect array is registered as its value.
		BlankValue cos = new PdfNumber(computeParentTreeNextKey());
		PdfArray k = new PdfArray(getContext().getTagger().getDocumentCatalog());
		PdfReference reference = PdfObjectFactory.createIndirect(getContext().getTagger().getDocumentCatalog(), getContext().getTagger().getDocumentCatalog().getDocument().getNextId(), 0, k);

		parentTree.getNodes()[0].add(cos, reference);
		// The stored next key is set one past the new entry: with keys 0 to 4 present, the entry
		// gets 5 and the stored key becomes 6.
		setParentTreeNextKey(CastHelper.castTo(cos.getValue(), 14) + 1);
		return cos;
	}
	/**
	 Finds content for a parent tree entry with <paramref name="key"/>.

	 @param key The parent tree entry key.

	 @return Returns content of a tree entry or <c>null</c> in case if nothing was found.
	 */
	public final PdfArrayBase findParentContent(BlankValue key)
	{
		PdfArrayBase parent = null;
		// There is no early exit, so when several entries share the key the last one wins; only
		// the first node is searched.
		for (NumberTreeEntry entry : parentTree.getNodes()[0].getEntries())
		{
			if (entry.getKey().asNumber().getIntValue() == key.getIntValue())
			{
				parent = entry.getValue().asArray();
			}
		}

		return parent;
	}

	/**
	 Gets collection of logical tree descendants.
	 Can use this collection to get info about all the descendants tree. Can not used to add or change anything within structure.

	 @return Collection of all root descendants.
	 */
	public final GenericList<StructureBase> getDescendants()
	{
		return collectDescendants(this);
	}

	/**
	 * Preorder, with each child before its own descendants: a root with children A (which has
	 * child A1) and B yields A, A1, B. A new list is built on each call.
	 */
	private GenericList<StructureBase> collectDescendants(StructureBase parent)
	{
		GenericList<StructureBase> descendantChildren = new GenericList<StructureBase>();

		for (Object fe : parent.getChildren())
		{
			StructureBase child = (StructureBase) fe;
			descendantChildren.addItem(child);
			descendantChildren.addRange(collectDescendants(child));
		}

		return descendantChildren;
	}

	/**
	 Gets the parent tree entry key of the given parent array object.
	 If no entry refers to the object, a new entry is added under the next free key.
	 */
	public final int getParentKey(PdfReference parentArrayObject)
	{
		Integer[] key = new Integer[1];
		// Matches on the object number of the referenced value; entries whose value is not a
		// reference are skipped.
		for (NumberTreeEntry entry : parentTree.getNodes()[0].getEntries())
		{
			PdfReference obj = entry.getValue().asReference();
			if (obj != null && obj.getObjectNumber() == parentArrayObject.getObjectNumber())
			{
				key = new Integer[]{entry.getKey().asNumber().getIntValue()};
				break;
			}
		}

		// If no entry is found, the stored next key is used, then advanced, and the reference is
		// registered under the used key.
		if (!hasKey(key[0]))
		{
			// Create a new one
			key = new Integer[]{getParentTreeNextKey()};
			setParentTreeNextKey(getParentTreeNextKey() + 1);
			parentTree.getNodes()[0].add(new PdfNumber(key[0].intValue()), parentArrayObject);
		}

		return hasKey(key[0]) ? key[0].intValue() : 0;
	}

	private boolean hasKey(Integer key)
	{
		return key != null;
	}

	private static void processStructure(PdfTagger tagger, StructureBase parent)
	{
		PdfDictionary3 structTreeRootDict = parent.getContext().getDictionary();
		// Only a dictionary that has this entry is processed; a missing dictionary or entry leaves
		// the structure without children.
		PdfDictionary k = structTreeRootDict != null && structTreeRootDict.containsKey("") ? structTreeRootDict.get("") : null;

		if (k != null)
		{
			// Dispatches by object kind: arrays are walked, dictionaries become elements and
			// numbers become leaves; other kinds are ignored.
			if (k.asArray() != null)
			{
				processStructureNode(tagger, parent, k);
			}
			else if (k.asDictionary() != null)
			{
				processElementNode(tagger, parent, k);
			}
			else if (k.asNumber() != null)
			{
				processLeafNode(tagger, parent, k);
			}
		}
	}

	private static void processStructureNode(PdfTagger tagger, StructureBase parent, PdfDictionary k)
	{
		Iterator<PdfDictionary> en = k.asArray().iterator();
		try
		{
			while (en.hasNext())
			{
				PdfDictionary ki = en.next();
				if (ki.asArray() != null)
				{
					// Nested arrays are flattened into the same parent.
					processStructureNode(tagger, parent, ki);
				}
				else if (ki.asDictionary() != null)
				{
					processElementNode(tagger, parent, ki);
				}
				else if (ki.asNumber() != null)
				{
					processLeafNode(tagger, parent, ki);
				}
			}
		}
		finally
		{
			// Releases the iterator when it is Disposable, even if processing throws.
			if (CastHelper.isInstance(en, Disposable.class))
			{
				((Disposable) en).dispose();
			}
		}
	}

	private static void processElementNode(PdfTagger tagger, StructureBase parent, PdfDictionary k)
	{
		StructureBase element = LogicalStructureFactory.createElement(tagger, k);
		// A dictionary the factory cannot turn into an element is skipped along with its whole
		// subtree.
		if (element != null)
		{
			element.setParent(parent);
			// The parent link is set before the child is added; the recursion then fills in the
			// new element's own children.
			parent.getChildren().addChild(element, false);
			processStructure(tagger, element);
		}
	}

	private static void processLeafNode(PdfTagger tagger, StructureBase parent, PdfDictionary k)
	{
		StructureBase leafNode = LogicalStructureFactory.createLeaf(tagger, k);
		// Unlike elements, leaves are not checked for null and are not recursed into.
		leafNode.setParent(parent);
		parent.getChildren().addChild(leafNode, false);
	}

	/**
	 * Set by flushStructure before processing starts.
	 */
	private boolean flushed = false;
}
