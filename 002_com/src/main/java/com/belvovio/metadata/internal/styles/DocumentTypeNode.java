/*
 * A document-tree node of node type 10 that holds a name and an integer kind, and passes itself to
 * the visitor's visitDocumentType.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

public class DocumentTypeNode extends DocNode implements Indexable, Marker {
    private String name;
    private int kind;

    /**
     * The name starts empty and the kind starts at 2. The argument goes through
     * TypeCaster.checkNotNull before it replaces the default.
     */
    public DocumentTypeNode(ChartType chartType, String str) {
        super(chartType);
        this.name = "";
        this.kind = 2;
        TypeCaster.checkNotNull(str, "name");
        this.name = str;
    }

    /**
     * Leaves the name empty, so callers set it later through applyName or setName.
     */
    DocumentTypeNode(ChartType chartType) {
        super(chartType);
        this.name = "";
        this.kind = 2;
    }

    @Override
    public int getNodeType() {
        return 10;
    }

    final void applyName(String str) {
        TypeCaster.checkNotNull(str, "name");
        this.name = str;
    }

    final int getNodeKind() {
        return this.kind;
    }

    final void setNodeKind(int i) {
        this.kind = i;
    }

    /**
     * Reads the same field as getNodeKind, so the deprecated pair and the package-private pair are
     * interchangeable.
     */
    @Override
    @Deprecated
    public int getKind() {
        return this.kind;
    }

    @Override
    @Deprecated
    public void setKind(int i) {
        this.kind = i;
    }

    @Override
    public boolean accept(NodeVisitor2 visitor) throws Exception {
        return processVisitResult(visitor.visitDocumentType(this));
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Goes through applyName so the null check applies here as well.
     */
    @Override
    public void setName(String str) {
        applyName(str);
    }
}
