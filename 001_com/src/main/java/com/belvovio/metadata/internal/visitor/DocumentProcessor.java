/*
 * Holds the shared state a visitor writes into while walking a document. An ElementState gathers
 * revisions and nodes, and a MetafileRecord buffer resolves object identities and stores
 * registered revisions and chunks. Alongside them sit a map from revision id to the Guids that
 * revision depends on, and a current Guid set from the document. createReader packages the sink,
 * the dependency lists, state, source and writer into an AbsFunction; format-specific writes throw
 * UnsupportedOperationException until a subclass overrides them.
 */
package com.belvovio.metadata.internal.visitor;

import com.belvovio.metadata.internal.common.engine.document.internal.arrays2.ColorPalette;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.LazyDictionary;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.Payload;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.RevisionNode;
import com.belvovio.metadata.internal.common.engine.document.internal.pipeline.AbsFunction;
import com.belvovio.metadata.internal.common.engine.document.internal.pipeline.BlobFunction;
import com.belvovio.metadata.internal.common.engine.document.internal.pipeline.ElementState;
import com.belvovio.metadata.internal.common.engine.document.internal.pipeline.MetafileRecord;
import com.belvovio.metadata.internal.common.engine.document.internal.pipeline.ProcessorBase;
import com.belvovio.metadata.internal.common.engine.document.internal.pipeline.RevisionFactory;
import com.belvovio.metadata.internal.common.engine.document.internal.model.Guid;
import com.belvovio.metadata.internal.common.engine.document.internal.model.KnownGuids;
import com.belvovio.metadata.internal.common.engine.document.internal.model.OutputSink;
import com.belvovio.metadata.internal.c.a.n.internal.k.RevisionInfo;
import com.belvovio.metadata.internal.c.a.n.internal.k.RevisionStore;
import com.belvovio.metadata.internal.common.engine.document.internal.fileDataStore.BytesRecord;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectDeclaration2;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectIdentity;
import com.belvovio.metadata.internal.common.engine.document.internal.fileDataStore.ObjectKey;

import java.util.Collection;
import java.util.HashSet;

public abstract class DocumentProcessor extends ProcessorBase<ElementState> {
    private final RevisionFactory owner;
    private final OutputSink sink;
    private final MetafileRecord buffer;
    /**
     * Keyed by revision id; the factory given in the constructor supplies a fresh empty set for an
     * id.
     */
    private final LazyDictionary<Guid, HashSet<Guid>> dependencies;
    /**
     * Null until setCurrent runs; submitRequest, enqueueOperation and emitCurrent read it as is.
     */
    private Guid current;

    protected DocumentProcessor(RevisionFactory revisionFactory, OutputSink outputSink) {
        super(new RevisionStore(KnownGuids.DEFAULT), new ElementState());
        this.owner = revisionFactory;
        this.sink = outputSink;
        this.buffer = new MetafileRecord();
        this.dependencies = new LazyDictionary<Guid, HashSet<Guid>>(new EnumerableHelper.UnaryFunction<Guid, HashSet<Guid>>() {
            @Override
            public HashSet<Guid> invoke(Guid guid) {
                return new HashSet<Guid>();
            }
        });
    }

    protected final RevisionFactory getOwner() {
        return this.owner;
    }

    protected final OutputSink getSink() {
        return this.sink;
    }

    protected final MetafileRecord getBuffer() {
        return this.buffer;
    }

    protected final Guid getCurrent() {
        return this.current;
    }

    private void storeCurrent(Guid value) {
        this.current = value;
    }

    protected final LazyDictionary<Guid, HashSet<Guid>> getDependencies() {
        return this.dependencies;
    }

    public final BlobFunction createReader() {
        // The dependency lists are gathered through getChildren at the moment this is called,
        // together with the sink, state, source and writer.
        return new AbsFunction(getSink(), getChildren(), this.getState(), this.getSource(), this.getWriter());
    }

    public void addDependency(Guid guid) {
        // Files the Guid under the id of the state's current revision, so a revision must be
        // current first; adding the same Guid twice leaves one entry, since the sets are HashSets.
        this.getDependencies().get_Item(this.getState().getCurrentRevision().getRevisionId()).add(guid);
    }

    public void addChild(ObjectIdentity objectIdentity) {
        // Resolves the identity's id through the buffer first, then records the resulting Guid as
        // addDependency does.
        this.addDependency(this.getBuffer().resolve(objectIdentity.getId()));
    }

    public void flushCurrent() {
        Guid revisionId = this.getState().getCurrentRevision().getRevisionId();
        // The id is read once and used both as the buffer key and as the argument to
        // createRevision, so the stored revision matches its key.
        this.getBuffer().register(revisionId, this.getState().createRevision(revisionId));
    }

    public void writeChunk(long offset, ColorPalette chunk) {
        this.getBuffer().putChunk(offset, chunk);
    }

    public void emitCurrent() {
        this.emit(getCurrent());
    }

    public void submitRequest(RevisionInfo revisionInfo) {
        // The state keeps the result of withGosId with the current Guid, so a request made before
        // setCurrent carries null.
        this.getState().addRevision(revisionInfo.withGosId(getCurrent()));
    }

    public void linkNodes(Guid guid, Guid guid2, int offset) {
        // Both calls key on the first Guid: the second Guid becomes its context and the int, named
        // offset here, is recorded as its role.
        this.getState().setRevisionContext(guid, guid2);
        this.getState().setRevisionRole(guid, offset);
    }

    public void enqueueOperation(ObjectDeclaration2 declaration, Extent scope) {
        // The factory receives the current Guid and the shared buffer along with the declaration
        // and extent, and the resulting node is queued in the state.
        RevisionNode node = this.getOwner().create(declaration, scope, this.getCurrent(), this.getBuffer());
        this.getState().addNode(node);
    }

    /**
     * The base versions of the format-specific writes throw; IfndefProcessor overrides the two
     * entry writes.
     */
    public void writeEntry(ObjectIdentity oid, String ext, String jcid, long reference) {
        throw new UnsupportedOperationException();
    }

    public void writeEntryWithData(ObjectIdentity oid, String ext, String jcid, long reference, Payload fileData) {
        throw new UnsupportedOperationException();
    }

    public void onStart() {
    }

    public void writeBytes(ColorPalette key, byte[] bytes) {
        this.getWriter().write(new BytesRecord(new ObjectKey(key), bytes));
    }

    public void setCurrent(Guid value) {
        this.storeCurrent(value);
    }

    public void writeRange(long key, long reference) {
        throw new UnsupportedOperationException();
    }

    public void writeTriple(long firstRef, long secondRef, long thirdRev) {
        throw new UnsupportedOperationException();
    }

    public void beginBlock(ObjectIdentity oid, boolean firstFlag, boolean secondFlag, Extent scope) {
        throw new UnsupportedOperationException();
    }

    protected final Collection<Guid> getChildren() {
        final LazyDictionary<Guid, HashSet<Guid>> dependencies = this.getDependencies();
        // Each Guid that collect supplies is mapped to its set through the same lazy dictionary,
        // so a Guid with nothing recorded yields the factory's empty set.
        return this.collect(new EnumerableHelper.UnaryFunction<Guid, Collection<Guid>>() {
            @Override
            public Collection<Guid> invoke(Guid guid) {
                HashSet<Guid> newer = dependencies.get_Item(guid);
                return (Collection<Guid>) newer;
            }
        });
    }
}
