/*
 * Keeps a source part's relationships in two keyed maps, one by id and one by target name, so new
 * links to a target already present reuse its id and generated ids never clash with ids already
 * held. Internal targets are stored relative to the base uri, external ones as absolute uris.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.opc;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Toggle;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.KeyedCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UriUtil;

public class RelationshipCollection implements ItemCollection<PackageRelationship>, Disposable {
    private final String baseUri;
    private final KeyedCollection<PackageRelationship> byId;
    private final KeyedCollection<PackageRelationship> byTarget;
    /**
     * Counter behind generated 'rId' ids; it only moves forward, including across replaceAll.
     */
    private int nextId = 1;


    public RelationshipCollection(String baseUri) {
        this.baseUri = baseUri;
        this.byId = new KeyedCollection<PackageRelationship>(true);
        this.byTarget = new KeyedCollection<PackageRelationship>(false);
    }

    public String addOrGetId(String type, String target, boolean external) {
        if (external) {
            if (!UriUtil.isAbsoluteUri(target)) {
                target = UriUtil.normalizeUri(StringHelper.concat5(new String[]{"file:///", target}));
            }
        } else {
            target = PackageUris.relativeUri(this.baseUri, target);
        }

        PackageRelationship[] value = new PackageRelationship[]{null};
        // An existing relationship to the same target wins and its id is returned, whatever its
        // type.
        if (this.byTarget.tryGetValue(target, value))
            return value[0].getId();

        String id;
        // Skips ids already taken: with rId1 and rId2 loaded and the counter at 1, rId1 and rId2
        // are tried and rId3 is used, leaving the counter at 4.
        do {
            id = StringHelper.format("rId{0}", new Object[]{Integer.valueOf(this.nextId)});
            this.nextId++;
        } while (this.byId.tryGetValue(id, value));
        this.addWithId(id, type, target, external);
        return id;
    }

    /**
     * Used both for generated ids and for relationships parsed from a rels part, where id and
     * target may be null.
     */
    public void addWithId(String id, String type, String target, boolean external) {
        PackageRelationship relationship = new PackageRelationship(id, type, target, external);
        this.byId.set_Item(id, relationship);
        this.byTarget.set_Item(target, relationship);
    }

    public void addRelationship(PackageRelationship relationship) {
        this.byId.addItem(relationship.getId(), relationship);
        this.byTarget.addItem(relationship.getTarget(), relationship);
    }

    public void replaceAll(RelationshipCollection collection) {
        this.byId.clear();
        this.byTarget.clear();
        for (PackageRelationship loopVar : collection) {
            this.byId.addItem(loopVar.getId(), loopVar);
            this.byTarget.addItem(loopVar.getTarget(), loopVar);
        }
    }

    public PackageRelationship getById(String id) {
        return this.byId.get_Item(id);
    }

    public PackageRelationship findByType(String type) {
        // Linear scan of the id map's values; the first match in that order is returned, and null
        // when none has the type, compared ordinally.
        for (PackageRelationship rel : this.byId.values()) {
            if (StringHelper.isEqualOrdinal(rel.getType(), type)) {
                return rel;
            }
        }
        return null;
    }

    @Toggle
    @Override
    public EnumerableSource<PackageRelationship> iterator() {
        return this.byId.values().iterator();
    }

    public int count() {
        return this.byId.size();
    }

    public String getBaseUri() {
        return this.baseUri;
    }

    public void dispose() {
        this.byId.clear();
        this.byTarget.clear();
    }
}
