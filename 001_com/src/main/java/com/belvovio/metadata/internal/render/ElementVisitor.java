/*
 * Turns each parsed node this visitor meets into one call on its DocumentProcessor context, which
 * holds all the state; this class keeps none. Blobs add revisions, chunk references write ranges
 * of two or three values, and source records set the source. Both declaration kinds declare
 * objects, flagged or extended records begin a block, and block ends flush the current entry.
 */
package com.belvovio.metadata.internal.render;

import com.belvovio.metadata.internal.core.base.engine.internal.guids.KnownGuids;
import com.belvovio.metadata.internal.c.a.n.internal.k.RevisionInfo;
import com.belvovio.metadata.internal.core.base.engine.internal.onenote.BlockEnd;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ChunkReferenceNode;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ExtendedChunkReferenceNode;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ExtendedRecord;
import com.belvovio.metadata.internal.core.base.engine.internal.onenote.FlaggedRecord;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectBlobNode;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectDeclarationWithRefCount;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectDeclarationWithRefCount2;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.SourceOffsetRecord;
import com.belvovio.metadata.internal.visitor.DocumentProcessor;

public class ElementVisitor extends com.belvovio.metadata.internal.core.base.engine.internal.visitor.ElementVisitor {
	// Constructors
	public ElementVisitor(final DocumentProcessor context) {
		super(context);
	}

	// Methods

	@Override
	public void visitObjectBlob(final ObjectBlobNode objectBlobNode) {
		// The revision gets the blob's start, end and offset, and always KnownGuids.DEFAULT_ID as
		// its id rather than any id from the node.
		getContext().addRevision(new RevisionInfo(objectBlobNode.getStartBlob(), objectBlobNode.getEndBlob(), objectBlobNode.getOffset(),
				KnownGuids.DEFAULT_ID));
	}

	@Override
	public void visitBlockEnd(final BlockEnd blockEnd) {
		// A block end carries no data of its own; it only tells the context to flush its current
		// entry.
		getContext().flushCurrent();
	}

	@Override
	public void visitChunkReference(final ChunkReferenceNode chunkReferenceNode) {
		getContext().writeRange(chunkReferenceNode.getFirst(), chunkReferenceNode.getSecond());
	}

	@Override
	public void visitExtendedChunkReference(final ExtendedChunkReferenceNode extendedChunkReferenceNode) {
		getContext().writeTriple(extendedChunkReferenceNode.getFirst(), extendedChunkReferenceNode.getSecond(),
				extendedChunkReferenceNode.getThird());
	}

	@Override
	public void visitSourceOffset(final SourceOffsetRecord sourceOffsetRecord) {
		// Only the source field's wrapped value is passed, not the wrapper itself.
		getContext().setSource(sourceOffsetRecord.getSource().getValue());
	}

	@Override
	public void visitDeclaration(final ObjectDeclarationWithRefCount declaration) {
		getContext().declareObject(declaration.getBody().getKey(), declaration.getPropSet());
	}

	@Override
	public void visitDeclaration2(final ObjectDeclarationWithRefCount2 declarationWithRefCount2) {
		// Both declaration variants end in the same declareObject call, so the context cannot tell
		// them apart.
		getContext().declareObject(declarationWithRefCount2.getBody().getKey(), declarationWithRefCount2.getPropSet());
	}

	@Override
	public void visitFlaggedRecord(final FlaggedRecord flaggedRecord) {
		// The record's index is passed as the block's range, along with its header identity and
		// the sealed and hidden flags; visitExtendedRecord does the same for extended records.
		getContext().beginBlock(flaggedRecord.getHeader().getIdentity(), flaggedRecord.isSealed(), flaggedRecord.isHidden(), flaggedRecord.getIndex());
	}

	@Override
	public void visitExtendedRecord(final ExtendedRecord extendedRecord) {
		getContext().beginBlock(extendedRecord.getHeader().getIdentity(), extendedRecord.isSealed(), extendedRecord.isHidden(),
				extendedRecord.getIndex());
	}
}
