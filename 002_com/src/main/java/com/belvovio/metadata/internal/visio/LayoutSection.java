/*
 * Loads and saves a Layout section on top of SectionSerializerBase. The layout's rotationZ cell is
 * loaded by loadRelationships and written under the name "Relationships", and its bounds cell is
 * handled the same way through DisplayLevel. save does nothing when the section info marks the
 * section as skipped. Otherwise, after the base save, it adds one extra element holding both
 * cells, but only when at least one of them differs from its default.
 */
package com.belvovio.metadata.internal.visio;

class LayoutSection extends SectionSerializerBase {

    public LayoutSection(Layout layout, ElementContext context) throws Exception {
        super(layout, context);
        this.layout = layout;
    }

    @Override
    public void load() throws Exception {
        super.load();
    }
    @Override
    public void save() throws Exception {
        if (getSectionInfo().isSkipped())
            return;
        super.save();
        // If either cell differs from its default, both are written. For example, a default
        // rotation with changed bounds still emits the Relationships cell.
        if (!layout.getRotationZ().isDefault() || !layout.getBounds().isDefault())
        {
            getOutput().beginElement(getSectionInfo().getElementName(), 2);
            this.writeRelationships("Relationships"); //$NON-NLS-1$
            this.writeDisplayLevel("DisplayLevel"); //$NON-NLS-1$
            getOutput().finishElement();
        }
    }
    @Override
    public void loadRelationships() throws Exception {
        loadSectionCell(layout.getRotationZ());
    }
    @Override
    public void loadDisplayLevel() throws Exception {
        loadSectionCell(layout.getBounds());
    }
    // write:
    public void writeRelationships(String name) throws Exception
    {
        saveSectionCell(name, layout.getRotationZ(), 2);
    }
    public void writeDisplayLevel(String name) throws Exception
    {
        saveSectionCell(name, layout.getBounds(), 2);
    }


    private Layout layout;
}
