/*
 * Implements the writing side of DocumentProcessor. Plain and extended chunk ranges go straight
 * into the base class's buffer. Beginning a block rebuilds an object from an entry already in the
 * store.
 */
package com.belvovio.metadata.internal.render;

import com.belvovio.metadata.internal.core.base.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.core.base.engine.internal.guids.Guid;
import com.belvovio.metadata.internal.core.base.engine.internal.guids.GuidSource;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectDeclaration;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectDeclaration2;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectIdentity;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.RevisionNode;
import com.belvovio.metadata.internal.visitor.DocumentProcessor;

public class RenderVisitor extends DocumentProcessor {
	// Constructors
	public RenderVisitor(final RenderContext context, final GuidSource guidProducer) {
		super(context, guidProducer);
	}

	// Methods

	@Override
	public void writeRange(final long firstByte, final long lastByte) {
		getBuffer().addRange(firstByte, lastByte);
	}

	@Override
	public void writeTriple(final long startOffset, final long size, final long continuation) {
		getBuffer().addExtendedRange(startOffset, size, continuation);
	}

	@Override
	public void beginBlock(final ObjectIdentity identity, final boolean isSealed, final boolean isHidden, final Extent range) {
		Guid externObjectId = getBuffer().lookupGuid(identity.getId());
		RevisionNode externObj = getStore().find(externObjectId);
		// An identity whose guid has no node in the store is skipped without notice, so no block
		// node is created for it.
		if (externObj != null) {
			// The new declaration reuses the found node's data but keeps the identity's own id and
			// the sealed and hidden flags passed in, before the owner builds a node under the
			// current parent.
			ObjectDeclaration2 raw = new ObjectDeclaration2(identity.getId(), new ObjectDeclaration(externObj.getData()), isSealed, isHidden);
			RevisionNode obj = getOwner().createNode(raw, range, getCurrent(), getBuffer());
			getStore().getNodes().add(obj);
		}
	}
}
