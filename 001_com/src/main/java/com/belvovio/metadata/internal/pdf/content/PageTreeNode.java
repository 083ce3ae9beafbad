/*
 * Writes a /Pages dictionary listing kid references and a count, with the shared
 * ResourceDictionary written inline under /Resources. Any separate objects belonging to the
 * resources are written after this object is closed.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.layout.render.doc.system.core.collections.ListSearch;

public class PageTreeNode extends PdfObject {

    private final ResourceDictionary resources;
    private final PdfArray kids;

    public PageTreeNode(PdfDocument document) {
        super(document);
        this.kids = new PdfArray();
        this.resources = new ResourceDictionary(document);
    }

    public void addKid(String kid) {
        ListSearch.add(this.kids, kid);
    }

    public String getKid(int index) {
        return (String) this.kids.get(index);
    }

    @Override
    public void writeTo(PdfWriter v) throws Exception {
        v.beginObject(this);
        v.beginDictionary();
        v.writeEntry("/Type", "/Pages");
        // /Count is simply the number of kids added, so it matches the /Kids array.
        v.writeEntry("/Count", this.kids.size());

        v.writeKey("/Kids");
        this.kids.writeTo(v);

        v.writeKey("/Resources");
        v.beginDictionary();
        this.resources.writeTo(v);
        v.endDictionary();

        v.endDictionary();
        v.endObject();

        // Written after endObject so the resource objects are not nested inside this page-tree
        // object.
        this.resources.writeObjects(v);
    }

    public int getKidCount() {
        return this.kids.size();
    }

    public ResourceDictionary getResources() {
        return this.resources;
    }
}
