package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.external.diagram.visio.compat.system.StringHelper;
import com.belvovio.metadata.internal.external.diagram.visio.compat.system.collections.CollectionUtil;

import java.util.ArrayList;

/*
Represents the StyleSheets
*/
public class StyleSheetCollection extends ObjectCollection {
    private ShapeNode2 node;

    /*
    Creates the StyleSheetCollection
    */
    StyleSheetCollection(ShapeNode2 parent) {
        node = new StyleSheetCollectionNode(this, parent);
    }

    ShapeNode2 getNode() {
        return node;
    }

    String getTypeName() {
        return "StyleSheets";
    }

    /*
    Adds a new StyleSheet to the collection.
    */
    public int add(StyleSheet sheet) {
        // The sheet's node is re-parented under this collection before it is stored, so tree
        // lookups from the sheet lead here.
        sheet.getNode().setParent(getNode());
        return CollectionUtil.add(getList(), sheet);
    }

    /*
    StyleSheet class indexer property.
    */
    public StyleSheet getAt(int index) {
        return (StyleSheet) getList().get(index);
    }

    /*
    Finds StyleSheet in a collection by its identifier.
    */
    public StyleSheet findById(int id) {
        StyleSheet sheet = null;
        // -1 is the "no reference" index, so it returns null without scanning. With duplicate ids
        // the first sheet in list order wins. A missing id also gives null.
        if (id != -1) {
            for (StyleSheet candidate : (ArrayList<StyleSheet>) getList()) {
                if (candidate.getId() == id) {
                    sheet = candidate;
                    break;
                }
            }
        }

        return sheet;
    }

    /*
    Checks the containing StyleSheet in a collection.
    */
    boolean contains(StyleSheet sheet) {
        return getList().contains(sheet);
    }

    /*
    Checks the containing StyleSheet in a collection by its identifier.
    */
    boolean containsId(int id) {
        // Unlike findById, there is no -1 shortcut here; every id is compared.
        boolean result = false;
        for (StyleSheet sheet : (ArrayList<StyleSheet>) getList()) {
            if (sheet.getId() == id) {
                result = true;
                break;
            }
        }

        return result;
    }

    /*
    Checks the containing StyleSheet in a collection by its name.
    */
    boolean containsName(String name) {
        boolean result = false;
        // A null or empty name always gives false, even if a sheet has an empty name.
        if (name != null && !StringHelper.equalsNullSafe(name, "")) {
            for (StyleSheet sheet : (ArrayList<StyleSheet>) getList()) {
                if (StringHelper.equalsNullSafe(sheet.getName(), name)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /*
    Checks the containing StyleSheet in a collection by its description.
    */
    boolean containsDescription(String description) {
        boolean result = false;
        if (description != null && !StringHelper.equalsNullSafe(description, "")) {
            for (StyleSheet sheet : (ArrayList<StyleSheet>) getList()) {
                if (StringHelper.equalsNullSafe(sheet.getDescription(), description)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /*
    Gets the identifier of the StyleSheet in a collection that matches the specified one
    by identifier, name and description, or -1.
    */
    int indexOfSheet(StyleSheet sheet) {
        // Returns the matching sheet's id, not its list position. A match needs id, name and
        // description all equal, and a null argument gives -1.
        int index = -1;
        if (sheet != null) {
            for (StyleSheet candidate : (ArrayList<StyleSheet>) getList()) {
                if (candidate.getId() == sheet.getId() && StringHelper.equalsNullSafe(candidate.getName(), sheet.getName())
                        && StringHelper.equalsNullSafe(candidate.getDescription(), sheet.getDescription())) {
                    index = candidate.getId();
                    break;
                }
            }
        }

        return index;
    }

    /*
    Resolves the names referenced by the characters of each StyleSheet.
    */
    void resolveNames() {
        // Does nothing when there is no diagram. The value of each character's margin is used as a
        // font id. Characters whose id has no font keep their current label.
        Diagram diagram = getDiagram();
        if (diagram != null) {
            for (StyleSheet sheet : (ArrayList<StyleSheet>) getList()) {
                for (Char chr : (Iterable<Char>) sheet.getCharacters()) {
                    if (diagram.getFonts().findById(chr.getMargin().getValue()) != null) {
                        chr.getLabel().setValue(diagram.getFonts().findById(chr.getMargin().getValue())
                                .getName());
                    }
                }
            }
        }
    }

    private Diagram getDiagram() {
        // Requires this collection's parent node to be a Diagram.DiagramNode; any other parent
        // fails the cast.
        return ((Diagram.DiagramNode) getNode().getParent()).getDiagram();
    }

    /*
    Resolves the parents of StyleSheet in a collection.
    */
    void resolveParents() {
        // Run only after every sheet is added, since a sheet may reference a later one. Existing
        // references are overwritten, and an index of -1 or an unknown id becomes null.
        for (StyleSheet sheet : (ArrayList<StyleSheet>) getList()) {
            sheet.setNext(findById(sheet.getNextIndex()));
            sheet.setBasedOn(findById(sheet.getBasedOnIndex()));
            sheet.setLinked(findById(sheet.getLinkedIndex()));
        }
    }

    class StyleSheetCollectionNode extends ShapeNode2 {
        private StyleSheetCollection owner;

        StyleSheetCollectionNode(StyleSheetCollection owner, ShapeNode2 parent) {
            super(owner.getTypeName(), parent);
            this.owner = owner;
        }

        @Override
        boolean isDefault() {
            return owner.isDefault();
        }
    }
}
