package com.belvovio.metadata.internal.c.a.n.internal.k;

import com.belvovio.metadata.internal.c.a.n.internal.de.Guid;

/**
 * Immutable description of a revision; values are not checked here, RevisionEntry validates them
 * when the revision is stored.
 */
public class RevisionInfo {

    private Guid gosId;
    private Guid revisionId;
    private Guid revisionDependentId;
    private int role;
    private Guid context;

    /**
     * Initializes a new instance of the {@link RevisionInfo} class.
     *
     * @param gosId The object space id.
     * @param revisionId The revision id.
     * @param revisionDependentId The dependent revision id.
     * @param role The revision role.
     * @param context The revision context ID.
     */
    public RevisionInfo(Guid gosId, Guid revisionId, Guid revisionDependentId, int role, Guid context) {
        setGosId(gosId);
        setRevisionId(revisionId);
        setRevisionDependentId(revisionDependentId);
        setRole(role);
        setContext(context);
    }

    /**
     * Defaults the role to 1, the only role RevisionStore registers as a latest revision.
     */
    public RevisionInfo(Guid gosId, Guid revisionId, Guid revisionDependentId, Guid context) {
        this(gosId, revisionId, revisionDependentId, 1, context);
    }

    /**
     * Uses Guid.EMPTY as the object space id, which RevisionEntry rejects, so such an info must
     * get a real id through withGosId before it is stored.
     */
    public RevisionInfo(Guid revisionId, Guid revisionDependentId, int role, Guid context) {
        this(Guid.EMPTY, revisionId, revisionDependentId, role, context);
    }

    public RevisionInfo(Guid gosId, Guid revisionId, Guid revisionDependentId) {
        // Guid.EMPTY context matches neither context RevisionStore registers, unless the store's
        // default context is itself Guid.EMPTY.
        this(gosId, revisionId, revisionDependentId, Guid.EMPTY);
    }

    /**
     * Gets the object space id.
     *
     * @return The object space id.
     */
    public final Guid getGosId() {
        return gosId;
    }

    private void setGosId(Guid value) {
        gosId = value;
    }

    /**
     * Gets the revision id.
     *
     * @return The revision id.
     */
    public final Guid getRevisionId() {
        return revisionId;
    }

    private void setRevisionId(Guid value) {
        revisionId = value;
    }

    /**
     * Gets the dependent revision id.
     *
     * @return The dependent revision id.
     */
    public final Guid getRevisionDependentId() {
        return revisionDependentId;
    }

    private void setRevisionDependentId(Guid value) {
        revisionDependentId = value;
    }

    /**
     * Gets the revision role.
     *
     * @return The revision role.
     */
    public final int getRole() {
        return role;
    }

    private void setRole(int value) {
        role = value;
    }

    /**
     * Gets the revision context ID.
     *
     * @return The revision context ID.
     */
    public final Guid getContext() {
        return context;
    }

    private void setContext(Guid value) {
        context = value;
    }

    /**
    * Returns a copy of this {@link RevisionInfo} with gosId replaced with the specified value.
    *
    * @param gosId The object space id.
    *
    * @return
    *         A new instance of the {@link RevisionInfo}.
    */
    public final RevisionInfo withGosId(Guid gosId) {
        // Returns a new object; the original stays unchanged, keeping instances immutable.
        return new RevisionInfo(gosId, getRevisionId(), getRevisionDependentId(), getRole(), getContext());
    }
}
