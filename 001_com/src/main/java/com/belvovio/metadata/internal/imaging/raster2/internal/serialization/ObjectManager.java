package com.belvovio.metadata.internal.imaging.raster2.internal.serialization;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.collections.KeyValueMap;
import com.belvovio.metadata.internal.imaging.raster2.internal.collections.ObjectList;
import com.belvovio.metadata.internal.imaging.raster2.internal.reflection.MemberInfo;

/**
 * Tracks objects during deserialization, resolves their fixups and runs
 * their deserialization callbacks.
 */
public class ObjectManager {
    private ObjectEntry firstFixup = null;
    private ObjectEntry lastFixup = null;
    private ObjectList deserializationCallbacks = new ObjectList();
    private ObjectList serializationCallbacks = new ObjectList();
    private KeyValueMap idTable = new KeyValueMap();
    private boolean resolving = false;
    private ValueResolver context;
    private ContextProvider contextProvider = new ContextProvider();
    private int pendingCount = 0;

    /**
     * Initializes a new instance of the {@link ObjectManager} class.
     *
     * @param context
     *            The resolver used when objects are registered; may be null.
     * @param contextProvider
     *            The provider to which this manager's context provider is
     *            attached.
     */
    public ObjectManager(ValueResolver context, ContextProvider contextProvider) {
        // context may be null, which skips the resolver step in registerObject. contextProvider
        // must be non-null, and this manager's own provider is attached to it.
        this.context = context;
        contextProvider.attach(this.contextProvider);
    }

    /**
     * Resolves the registered objects, collecting those that need
     * deserialization callbacks.
     *
     * @throws SerializationException One or more objects could not be
     *             resolved or were not registered.
     */
    public void doFixups() {
        // While resolving, getObjectEntry refuses IDs that are unknown or unregistered. The
        // finally block turns this off even if a fixup fails.
        this.resolving = true;
        try {
            // idTable also holds entries created only because a fixup referred to them, while
            // pendingCount rises once per registered entry. A smaller count therefore means some
            // referenced ID was never registered.
            if (this.pendingCount < this.idTable.size()) {
                throw new SerializationException("There are some fixups that refer to objects that have not been registered");
            }

            // Last entry of the list before the first pass ends
            ObjectEntry fl = this.lastFixup;
            // True until the entry fl has been handled; after it the second pass begins
            boolean loop = true;
            ObjectEntry nextEntry;
            // On the first pass, entries up to fl are tried in order, skipping any with pending
            // fixups, and skipped or failed entries go to the tail. After fl, every entry is tried
            // regardless of pending fixups.
            for (ObjectEntry handlingFixupEntry = this.firstFixup; handlingFixupEntry != null; handlingFixupEntry = nextEntry) {
                // On the first pass entries with pending fixups are skipped
                boolean fixedAFixup = !handlingFixupEntry.hasPendingFixups() || !loop;
                if (fixedAFixup) {
                    fixedAFixup = handlingFixupEntry.tryResolve(true, this, true);
                }
                // The second resolution step runs only after the first succeeds.
                if (fixedAFixup) {
                    fixedAFixup = handlingFixupEntry.tryResolve(this, this.context, this.contextProvider.getContext());
                }

                // Resolved entries are collected in resolution order; runDeserializationCallbacks
                // walks these lists backwards.
                if (fixedAFixup) {
                    if (handlingFixupEntry.realObject instanceof DeserializationCallback) {
                        this.deserializationCallbacks.add(handlingFixupEntry);
                    }

                    if (SerializationCallbacks.lookup(ObjectTypes.typeOf(handlingFixupEntry.realObject)).isSerializable()) {
                        this.serializationCallbacks.add(handlingFixupEntry);
                    }
                    nextEntry = handlingFixupEntry.next;
                } else {
                    // On the second pass an unresolved placeholder gets one more try: the first
                    // failure marks state 2, and the next one throws.
                    if (handlingFixupEntry.object instanceof UnresolvedPlaceholder && !loop) {
                        if (handlingFixupEntry.state == 2) {
                            throw new SerializationException(StringConcat.concat(new Object[]{"The object with ID ",
                                    Long.valueOf(handlingFixupEntry.id), " could not be resolved"}));
                        }
                        handlingFixupEntry.state = 2;
                    }

                    // Move the unresolved entry to the end of the list
                    if (handlingFixupEntry != this.lastFixup) {
                        // nextEntry is saved before next is cleared, and clearing it before
                        // appending keeps the list from looping back on itself.
                        nextEntry = handlingFixupEntry.next;
                        handlingFixupEntry.next = null;
                        this.lastFixup.next = handlingFixupEntry;
                        this.lastFixup = handlingFixupEntry;
                    } else {
                        // The tail entry is retried at once because nothing follows it.
                        nextEntry = handlingFixupEntry;
                    }
                }

                // This is checked after any move, so fl still ends the first pass even when it was
                // moved to the tail.
                if (handlingFixupEntry == fl) {
                    loop = false;
                }
            }
        } finally {
            this.resolving = false;
        }
    }

    /**
     * Returns the {@link ObjectEntry ObjectEntry} for the
     * specified object identifier.
     *
     * @param objectID
     *            The object identifier of the object to return.
     * @return The {@link ObjectEntry ObjectEntry} corresponding
     *         to the specified objectID.
     */
    ObjectEntry getObjectEntry(long objectID) {
        ObjectEntry eID;

        // Outside resolving, an unknown ID gets a fresh unregistered entry so fixups can refer to
        // objects not yet registered. During resolving, unknown and unregistered IDs both throw.
        eID = (ObjectEntry) this.idTable.get(Long.valueOf(objectID));
        if (eID == null) {
            if (this.resolving) {
                throw new SerializationException(StringConcat.concat(new Object[]{"The object with Id ",
                        Long.valueOf(objectID), " has not been registered"}));
            }
            eID = new ObjectEntry();
            eID.id = objectID;
            this.idTable.add(Long.valueOf(objectID), eID);
        }
        if (!eID.isRegistered() && this.resolving) {
            throw new SerializationException(StringConcat.concat(new Object[]{"The object with Id ",
                    Long.valueOf(objectID), " has not been registered"}));
        }
        return eID;
    }

    /**
     * Returns the object that is associated with the specified identifier.
     *
     * @param objectID
     *            The identifier used to identify the object.
     * @return The object associated with the specified ID, if the object is
     *         already registered with the {@link ObjectManager
     *         ObjectManager}; otherwise, <b>null</b>.
     */
    public Object getObject(long objectID) {
        // Only positive IDs are valid. An unknown or still unregistered ID yields null, not an
        // exception.
        if ((objectID) <= 0) {
            throw new ArgumentException("objectID", "The objectID parameter is less than or equal to zero");
        }

        Object obj = null;

        ObjectEntry eID = (ObjectEntry) this.idTable.get(Long.valueOf(objectID));

        if (eID != null && eID.isRegistered()) {
            obj = eID.object;
        }

        return obj;
    }

    /**
     * Runs the collected deserialization callbacks in reverse order of
     * resolution.
     */
    public void runDeserializationCallbacks() {
        // All onDeserialized callbacks run before any onDeserialization call, with each list
        // walked newest-resolved first. Both lists are filled by doFixups, so it must run first.
        for (int i = serializationCallbacks.size() - 1; i >= 0; i--) {
            ObjectEntry oe = (ObjectEntry) serializationCallbacks.get(i);
            onDeserialized(oe.realObject);
        }

        for (int i = deserializationCallbacks.size() - 1; i >= 0; i--) {
            ObjectEntry oe = (ObjectEntry) deserializationCallbacks.get(i);
            DeserializationCallback deserializationCallback = oe.realObject instanceof DeserializationCallback
                    ? (DeserializationCallback) oe.realObject : null;
            if (deserializationCallback != null) {
                deserializationCallback.onDeserialization(this);
            }
        }
    }

    public void onDeserializing(Object obj) {
        SerializationCallbacks.lookup(ObjectTypes.typeOf(obj)).onDeserializing(obj, this.contextProvider.getContext());
    }

    private void onDeserialized(Object obj) {
        SerializationCallbacks.lookup(ObjectTypes.typeOf(obj)).onDeserialized(obj, this.contextProvider.getContext());
    }

    /**
     * Attaches the fixup to both entries, with true on the target and false on the required entry.
     */
    private void unlinkFixup(Fixup fixup) {
        fixup.target.linkFixup(fixup, true);
        fixup.required.linkFixup(fixup, false);
    }

    /**
     * Adds a fixup for a single element of an array.
     *
     * @param objectID
     *            The identifier of the array to be fixed.
     * @param index
     *            The index of the element to be fixed.
     * @param objectToBeReferencedID
     *            The identifier of the object assigned to the element.
     */
    public void addFixup(long objectID, int index, long objectToBeReferencedID) {
        // Both IDs must be positive; index is not checked here. Entries are looked up or created,
        // so either object may be registered later, but not once doFixups has begun.
        if (objectID <= 0) {
            throw new ArgumentException("arrayToBeFixed", "The arrayToBeFixed parameter is less than or equal to zero");
        }
        if (objectToBeReferencedID <= 0) {
            throw new ArgumentException("objectRequired", "The objectRequired parameter is less than or equal to zero");
        }

        ObjectEntry oeToBeFixed = this.getObjectEntry(objectID);
        ObjectEntry requiredOE = this.getObjectEntry(objectToBeReferencedID);
        ArrayElementFixup fixup = new ArrayElementFixup(oeToBeFixed, index, requiredOE);
        this.unlinkFixup(fixup);
    }

    /**
     * Adds a fixup for an element of an array addressed by its indices.
     *
     * @param objectID
     *            The identifier of the array to be fixed.
     * @param idxArray
     *            The subscripts of the element for all dimensions.
     * @param objectToBeReferencedID
     *            The identifier of the object assigned to the element.
     */
    public void addFixup(long objectID, int[] idxArray, long objectToBeReferencedID) {
        if (objectID <= 0) {
            throw new ArgumentException("arrayToBeFixed", "The arrayToBeFixed parameter is less than or equal to zero");
        }
        if ((objectToBeReferencedID) <= 0) {
            throw new ArgumentException("objectRequired", "The objectRequired parameter is less than or equal to zero");
        }
        // The indices array is passed on without copying.
        if (idxArray == null) {
            throw new ArgumentNullException("indices");
        }

        ObjectEntry oeToBeFixed = this.getObjectEntry(objectID);
        ObjectEntry requiredOE = this.getObjectEntry(objectToBeReferencedID);
        ArrayFixup fixup = new ArrayFixup(oeToBeFixed, idxArray, requiredOE);
        this.unlinkFixup(fixup);
    }

    /**
     * Adds a fixup for the member with the specified name.
     *
     * @param objectID
     *            The identifier of the object to be fixed.
     * @param memberName
     *            The name of the member to be set.
     * @param objectToBeReferencedID
     *            The identifier of the object assigned to the member.
     */
    public void addFixup(long objectID, String memberName, long objectToBeReferencedID) {
        if (objectID <= 0) {
            throw new ArgumentException("objectToBeFixed", "The objectToBeFixed parameter is less than or equal to zero");
        }
        if (objectToBeReferencedID <= 0) {
            throw new ArgumentException("objectRequired", "The objectRequired parameter is less than or equal to zero");
        }
        if (memberName == null) {
            throw new ArgumentNullException("memberName");
        }

        ObjectEntry oeToBeFixed = this.getObjectEntry(objectID);
        ObjectEntry requiredOE = this.getObjectEntry(objectToBeReferencedID);
        DateValueFunction fixup = new DateValueFunction(oeToBeFixed, memberName, requiredOE);
        this.unlinkFixup(fixup);
    }

    /**
     * Adds a fixup for the specified member.
     *
     * @param objectID
     *            The identifier of the object to be fixed.
     * @param member
     *            The member of the object to be set.
     * @param objectToBeReferencedID
     *            The identifier of the object assigned to the member.
     */
    public void addFixup(long objectID, MemberInfo member, long objectToBeReferencedID) {
        if (objectID <= 0) {
            throw new ArgumentException("objectToBeFixed", "The objectToBeFixed parameter is less than or equal to zero");
        }
        if (objectToBeReferencedID <= 0) {
            throw new ArgumentException("objectRequired", "The objectRequired parameter is less than or equal to zero");
        }
        if (member == null) {
            throw new ArgumentNullException("member");
        }

        ObjectEntry oeToBeFixed = this.getObjectEntry(objectID);
        ObjectEntry requiredOE = this.getObjectEntry(objectToBeReferencedID);
        Atan2Function fixup = new Atan2Function(oeToBeFixed, member, requiredOE);
        this.unlinkFixup(fixup);
    }

    /**
     * Registering the same object again under its ID does nothing and leaves pendingCount
     * unchanged. A different object under a registered ID throws.
     */
    private void registerObject(Object obj, ObjectEntry oe) {
        if (obj == null) {
            throw new ArgumentNullException("obj");
        }

        if (oe.isRegistered()) {
            if (oe.realObject != obj) {
                throw new SerializationException(StringConcat.concat(new Object[]{"An object with Id ",
                        Long.valueOf(oe.id), " has already been registered"}));
            }

            return;
        }

        oe.object = obj;
        oe.realObject = obj;

        // state starts at 1 for placeholders and 3 otherwise; a non-null object from the resolver
        // also sets it to 1.
        if (obj instanceof UnresolvedPlaceholder) {
            oe.state = 1;
        } else {
            oe.state = 3;
        }

        if (this.context != null) {
            // retRes passes the entry's current resolver in and receives the one to keep.
            ValueResolver[] retRes = new ValueResolver[1];
            retRes[0] = oe.resolver;
            oe.resolvedObject = this.context.resolve(ObjectTypes.typeOf(obj),
                    this.contextProvider.getContext(), retRes);
            oe.resolver = retRes[0];
            if (oe.resolvedObject != null) {
                oe.state = 1;
            }
        }
        // Both resolution attempts run before the entry joins the list, so doFixups only sees
        // entries already tried here.
        oe.tryResolve(true, this, false);
        oe.tryResolve(false, this, false);

        pendingCount++;

        // Append the new entry to the list
        if (this.firstFixup == null) {
            // Appending keeps the first pass of doFixups in registration order.
            this.firstFixup = oe;
            this.lastFixup = oe;
        } else {
            this.lastFixup.next = oe;
            this.lastFixup = oe;
        }
    }

    /**
     * Records that the specified object is associated with the specified object
     * identifier.
     *
     * @param obj
     *            The object that is associated with the specified object
     *            identifier.
     * @param objectID
     *            The object identifier.
     * @param blobFunction
     *            The value stored in the object's entry.
     * @param position
     *            The position stored in the object's entry.
     * @param member
     *            The member stored in the object's entry.
     * @param idxArray
     *            The indices stored in the object's entry.
     */
    public void setObjectInfo(Object obj, long objectID, BlobFunction blobFunction, long position, MemberInfo member, int[] idxArray) {
        if (obj == null) {
            throw new ArgumentNullException("obj", "The obj parameter is null.");
        }
        if (objectID <= 0) {
            throw new ArgumentException("objectID", "The objectID parameter is less than or equal to zero");
        }

        // The entry is fetched or created and its fields are set before registration.
        // registerObject then checks obj against any earlier registration.
        ObjectEntry oe = this.getObjectEntry(objectID);
        oe.blobFunction = blobFunction;
        oe.position = position;
        oe.member = member;
        oe.indices = idxArray;

        this.registerObject(obj, oe);
    }
}
