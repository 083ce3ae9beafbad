package com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel;

import com.belvovio.metadata.internal.arrays.EntityFilter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Named node of the FBX tree with its own properties and an ordered child list that starts empty.
 */
public class FbxNode {
    /**
     * Name.
     */
    public final String name;
    /**
     * Properties.
     */
    public final PropertyCollection properties;
    /**
     * Children nodes.
     */
    public final List<FbxNode> children;

    /**
     * Initializes a new instance of the {@link FbxNode} class.
     *
     * @param name       The name.
     * @param properties The properties.
     */
    public FbxNode(String name, PropertyCollection properties) {
        this.name = name;
        this.properties = properties;
        this.children = new List<FbxNode>();
    }

    /**
     * Determines whether the node has a child node with the specified name.
     *
     * @param name The name.
     * @return {@code true} if the node has a child node with the specified name; otherwise, {@code false}.
     */
    public final boolean hasChild(String name) {
        return this.findChild(name) != null;
    }

    /**
     * Finds the child node with the specified name.
     *
     * @param name The name.
     * @return The child node - if found, {@code null} otherwise.
     */
    public final FbxNode findChild(final String name) {
        // Returns the first child in list order whose name matches; later duplicates are ignored.
        return this.children.find(new EntityFilter<FbxNode>() {
            @Override
            public boolean matches(FbxNode r) {
                return StringHelper.areEqual(r.name, name);
            }
        });
    }

    /**
     * Finds the child nodes with the specified name.
     *
     * @param name The name.
     * @return The child nodes.
     */
    public final List<FbxNode> findChildren(final String name) {
        // Returns every matching child, so duplicate names are kept.
        return this.children.findAll(new EntityFilter<FbxNode>() {
            @Override
            public boolean matches(FbxNode r) {
                return StringHelper.areEqual(r.name, name);
            }
        });
    }
}
