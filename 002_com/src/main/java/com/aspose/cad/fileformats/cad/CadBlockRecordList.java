/*
 * Keeps b block records in M's list, reached through the blocks alias, together with a g of symbol
 * table group codes. deepClone copies the records and clones the group codes.
 * getBlockByLayoutHandle scans the records for one that matches a layout handle.
 */
package com.aspose.cad.fileformats.cad;

import com.aspose.cad.internal.Exceptions.ArgumentNullException;
import com.aspose.cad.internal.F.aW;
import com.aspose.cad.internal.F.an;
import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.eL.d;
import com.belvovio.metadata.internal.c.a.cd.M;
import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.b;
import com.belvovio.metadata.internal.c.a.cd.ff.c.ct.g;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

public class CadBlockRecordList extends M implements an {
	// the base class's backing list
	private final i<b> blocks = list;

	private g cadSymbolTableGroupCodes = new g();

	public final g getCadSymbolTableGroupCodes() {
		return this.cadSymbolTableGroupCodes;
	}

	public final void setCadSymbolTableGroupCodes(g value) {
		this.cadSymbolTableGroupCodes = value;
	}

	public CadBlockRecordList() {
		super(new i<b>());
	}

	@Override
	public Object deepClone() {
		CadBlockRecordList dest = new CadBlockRecordList();
		// The copy receives the same b references through addRange, in their current order.
		dest.addRange(blocks.toArray(new b[0]));
		dest.setCadSymbolTableGroupCodes((g) this.cadSymbolTableGroupCodes.deepClone());

		return dest;
	}

	public void addRange(b[] value) {
		this.blocks.addRange(com.aspose.cad.internal.F.g.a(value));
	}

	public final b getBlockByLayoutHandle(String layoutHandle) {
		if (layoutHandle == null) {
			throw new ArgumentNullException("layoutHandle");
		}
		Iterator iterator = this.blocks.iterator();
		try {
			while (iterator.hasNext()) {
				b block = (b) iterator.next();
				// Returns the first record, in list order, whose bDy() value passes aW.e against
				// layoutHandle. An empty list or no match falls through to the null return.
				if (aW.e(block.bDy().getValue(), layoutHandle)) {
					return block;
				}
			}
		} finally {
			if (d.a(iterator, aq.class)) {
				((aq) iterator).dispose();
			}
		}

		return null;
	}
}
