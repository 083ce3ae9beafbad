/*
 * Abstract base for XMP nodes that hold an ordered list of DxfHeaderKey items and expose it
 * through LineLinker. The list is created on first access through getItems, so a node that is
 * never read or filled holds no list. The add, remove and removeAt methods lock on the sync root
 * inherited from XmpNode, while size, get, the array copy and the iterators read without the lock.
 * Subclasses restrict which items get in by overriding accepts, which add consults.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmpnodes;

import com.belvovio.metadata.internal.pdf.action2.XmpProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;

public abstract class ItemListNode extends XmpNode implements LineLinker {
	/**
	 * May be null until first use, so every member reads it through getItems.
	 */
	private GenericList<DxfHeaderKey> items;

	private GenericList<DxfHeaderKey> getItems() {
		if (this.items == null) {
			this.items = new GenericList<DxfHeaderKey>();
		}
		return this.items;
	}

	protected ItemListNode(XmpProperty property, IntegerCollection rdfTypes, textQuoteMap textManager, boolean isolated) {
		super(property, rdfTypes, textManager, isolated);
	}

	protected ItemListNode(XmpProperty property, IntegerCollection rdfTypes, textQuoteMap textManager) {
		this(property, rdfTypes, textManager, false);
	}

	protected ItemListNode(IntegerCollection rdfTypes, textQuoteMap textManager, boolean isolated) {
		super(rdfTypes, textManager, isolated);
	}

	protected ItemListNode(IntegerCollection rdfTypes, textQuoteMap textManager) {
		this(rdfTypes, textManager, false);
	}

	protected ItemListNode(XmlElement element, IntegerCollection rdfTypes, textQuoteMap textManager, boolean isolated) {
		super(element, rdfTypes, textManager, isolated);
	}

	protected ItemListNode(XmlElement element, IntegerCollection rdfTypes, textQuoteMap textManager) {
		this(element, rdfTypes, textManager, false);
	}

	@Override
	public int size10() {
		return this.getItems().size();
	}

	@Override
	public DxfHeaderKey get(int index) {
		return this.getItems().get_Item(index);
	}

	@Override
	public DxfHeaderKey[] toArray4() {
		return this.getItems().toArray(new DxfHeaderKey[0]);
	}

	@Override
	public void add(DxfHeaderKey item) {
		// Holding the lock across both the accepts check and the insert means another locked
		// mutator cannot change the list between the two steps.
		synchronized (super.getSyncRoot()) {
			// A rejected item is dropped without an exception; in this class only null is
			// rejected.
			if (this.accepts(item)) {
				this.getItems().addItem(item);
			}
		}
	}

	@Override
	public void remove(DxfHeaderKey item) {
		synchronized (super.getSyncRoot()) {
			this.getItems().removeItem(item);
		}
	}

	@Override
	public void removeAt(int index) {
		synchronized (super.getSyncRoot()) {
			this.getItems().removeAt(index);
		}
	}

	/**
	 * add calls this while holding the sync-root lock.
	 */
	protected boolean accepts(DxfHeaderKey item) {
		return item != null;
	}

	/**
	 * Returns the same list iterator as iterator(), typed as EnumerableSource.
	 */
	public EnumerableSource getItemIterator() {
		return this.getItems().iterator();
	}

	@Override
	public IEnumerator2<DxfHeaderKey> iterator() {
		return this.getItems().iterator();
	}
}
