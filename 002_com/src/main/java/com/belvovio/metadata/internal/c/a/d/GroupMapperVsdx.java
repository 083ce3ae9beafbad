/*
 * Copies the group-behaviour cells of a group section into its Group object. Four keys go straight
 * into a cell. The select and display modes also keep an integer taken from the V attribute of the
 * same element.
 */
package com.belvovio.metadata.internal.c.a.d;

class GroupMapperVsdx extends AbstractVsdxMapper {
    private Group group;

    public GroupMapperVsdx(Group group, VsdxMapperContext context) throws Exception {
        super(group.getGroupNode(), context);
        this.group = group;
        registerKeys();
    }

    @Override
    protected void registerKeys() throws Exception {
        getKeyFunc().add("SelectMode", new MethodBinding[]{new MethodBinding(this, "LoadSelectMode")});
        getKeyFunc().add("DisplayMode", new MethodBinding[]{new MethodBinding(this, "LoadDisplayMode")});
        getKeyFunc().add("IsDropTarget", new MethodBinding[]{new MethodBinding(this, "LoadIsDropTarget")});
        getKeyFunc().add("IsSnapTarget", new MethodBinding[]{new MethodBinding(this, "LoadIsSnapTarget")});
        getKeyFunc().add("IsTextEditTarget", new MethodBinding[]{new MethodBinding(this, "LoadIsTextEditTarget")});
        getKeyFunc().add("DontMoveChildren", new MethodBinding[]{new MethodBinding(this, "LoadDontMoveChildren")});
    }

    public void loadSelectMode() {
        loadCell(this.group.getSelectMode().getCell());
        // The integer is read from the V attribute after the cell itself is loaded. A missing V
        // stores Integer.MIN_VALUE rather than keeping the old value.
        this.group.getSelectMode().setValue(getXmlHelperR().getIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadDisplayMode() {
        loadCell(this.group.getDisplayMode().getCell());
        // As with the select mode, a missing V attribute leaves Integer.MIN_VALUE as the display
        // mode value.
        this.group.getDisplayMode().setValue(getXmlHelperR().getIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadIsDropTarget() {
        loadCell(this.group.getIsDropTarget());
    }

    public void loadIsSnapTarget() {
        loadCell(this.group.getIsSnapTarget());
    }

    public void loadIsTextEditTarget() {
        loadCell(this.group.getIsTextEditTarget());
    }

    public void loadDontMoveChildren() {
        loadCell(this.group.getDontMoveChildren());
    }
}
