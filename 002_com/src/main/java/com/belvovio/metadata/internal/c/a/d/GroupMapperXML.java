/*
 * Reads and writes a Group in the XML form. Each key is bound to a load handler and a save handler
 * that handle the same cells. The Del flag travels as an attribute through loadExtra and saveExtra
 * rather than as a key.
 */
package com.belvovio.metadata.internal.c.a.d;

class GroupMapperXML extends AbstractParaXmlMapper {
    private Group group;

    public GroupMapperXML(Group group, XmlMapperContext context) throws Exception {
        super(group.getGroupNode(), context);
        this.group = group;
    }

    @Override
    protected void registerKeys() throws Exception {
        // Each array lists the load handler first and the save handler second, in the same order
        // for all six keys.
        getKeyFuncMap().add("SelectMode", new MethodBinding[]{new MethodBinding(this, "LoadSelectMode"), new MethodBinding(this, "SaveSelectMode")});
        getKeyFuncMap().add("DisplayMode", new MethodBinding[]{new MethodBinding(this, "LoadDisplayMode"), new MethodBinding(this, "SaveDisplayMode")});
        getKeyFuncMap().add("IsDropTarget", new MethodBinding[]{new MethodBinding(this, "LoadIsDropTarget"), new MethodBinding(this, "SaveIsDropTarget")});
        getKeyFuncMap().add("IsSnapTarget", new MethodBinding[]{new MethodBinding(this, "LoadIsSnapTarget"), new MethodBinding(this, "SaveIsSnapTarget")});
        getKeyFuncMap().add("IsTextEditTarget", new MethodBinding[]{new MethodBinding(this, "LoadIsTextEditTarget"), new MethodBinding(this, "SaveIsTextEditTarget")});
        getKeyFuncMap().add("DontMoveChildren", new MethodBinding[]{new MethodBinding(this, "LoadDontMoveChildren"), new MethodBinding(this, "SaveDontMoveChildren")});
    }

    @Override
    protected void loadExtra() {
        // The current Del value is the default, so a missing attribute leaves the flag as it was.
        group.setDel(getXmlHelperR().getBoolAttribute("Del", group.getDel()));
    }

    @Override
    protected void saveExtra() throws Exception {
        getXmlHelperW().writeBoolAttribute("Del", group.getDel());
    }

    public void loadSelectMode() throws Exception {
        readCell(group.getSelectMode().getCell());
        // The cell content is read before the integer value. saveSelectMode writes both together
        // through writeCellValue.
        group.getSelectMode().setValue(getXmlHelperR().readInt());
    }

    public void loadDisplayMode() throws Exception {
        readCell(group.getDisplayMode().getCell());
        // This uses the same two-step read as the select mode: the cell first, then the integer
        // value.
        group.getDisplayMode().setValue(getXmlHelperR().readInt());
    }

    public void loadIsDropTarget() throws Exception {
        readCell(group.getIsDropTarget());
    }

    public void loadIsSnapTarget() throws Exception {
        readCell(group.getIsSnapTarget());
    }

    public void loadIsTextEditTarget() throws Exception {
        readCell(group.getIsTextEditTarget());
    }

    public void loadDontMoveChildren() throws Exception {
        readCell(group.getDontMoveChildren());
    }

    public void saveSelectMode(String name) throws Exception {
        // Writes an element under the name handed in by the binding. It carries both the cell and
        // its integer value, matching the two reads in loadSelectMode.
        writeCellValue(name, group.getSelectMode().getCell(), group.getSelectMode().getValue());
    }

    public void saveDisplayMode(String name) throws Exception {
        writeCellValue(name, group.getDisplayMode().getCell(), group.getDisplayMode().getValue());
    }

    public void saveIsDropTarget(String name) throws Exception {
        // The plain target and children cells are written whole with writeCell, matching the
        // readCell calls in their load handlers.
        writeCell(name, group.getIsDropTarget());
    }

    public void saveIsSnapTarget(String name) throws Exception {
        writeCell(name, group.getIsSnapTarget());
    }

    public void saveIsTextEditTarget(String name) throws Exception {
        writeCell(name, group.getIsTextEditTarget());
    }

    public void saveDontMoveChildren(String name) throws Exception {
        writeCell(name, group.getDontMoveChildren());
    }
}
