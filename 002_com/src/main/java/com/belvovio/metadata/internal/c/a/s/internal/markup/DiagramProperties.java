/*
 * Models a diagram-properties element with nine optional child settings. The reader constructor
 * hands each child to readChildren's handler, which picks a field by local name; write then emits
 * every non-null field under the "dgm" prefix in a fixed order that does not depend on the input
 * order. A child repeated in the input keeps only its last occurrence. The no-arg constructor
 * leaves every field null, and afterwards only direction and hierBranch can be added, through
 * their create methods; the other settings come only from parsed markup.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.office.documents.slides.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.office.documents.slides.ms.System.Xml.XmlNodeReader;

public class DiagramProperties extends ChartElementBase {
    private OrgChartElement orgChart;
    private MaxChildrenElement maxChildren;
    private PreferredChildrenElement preferredChildren;
    private BulletEnabledElement bulletEnabled;
    private DirectionElement direction;
    private HierarchyBranchElement hierarchyBranch;
    private AnimateOneElement animateOne;
    private AnimateLevelElement animateLevel;
    private ResizeHandlesElement resizeHandles;

    /**
     * Index positions are the case labels in the handler, so this order and the switch must change
     * together; the output order is set separately in write.
     */
    private static final AttributeNameTable CHILD_NAMES = new AttributeNameTable(
                    "orgChart",                     // 0
                    "chMax",                        // 1
                    "chPref",                       // 2
                    "bulletEnabled",                // 3
                    "dir",                          // 4
                    "hierBranch",                   // 5
                    "animOne",                      // 6
                    "animLvl",                      // 7
                    "resizeHandles"                 // 8
    );


    public DiagramProperties(XmlNodeReader reader) {
        readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlNodeReader reader1) {
                // Matching uses the local name, so a child is recognised whatever namespace prefix
                // the input gives it.
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        // Assigning rather than checking means a second <orgChart> replaces the
                        // first.
                        DiagramProperties.this.orgChart = new OrgChartElement(reader);
                        break;

                    case 1:
                        DiagramProperties.this.maxChildren = new MaxChildrenElement(reader);
                        break;

                    case 2:
                        DiagramProperties.this.preferredChildren = new PreferredChildrenElement(reader);
                        break;

                    case 3:
                        DiagramProperties.this.bulletEnabled = new BulletEnabledElement(reader);
                        break;

                    case 4:
                        DiagramProperties.this.direction = new DirectionElement(reader);
                        break;
                    
                    case 5:
                        DiagramProperties.this.hierarchyBranch = new HierarchyBranchElement(reader);
                        break;

                    case 6:
                        DiagramProperties.this.animateOne = new AnimateOneElement(reader);
                        break;

                    case 7:
                        DiagramProperties.this.animateLevel = new AnimateLevelElement(reader);
                        break;

                    case 8:
                        DiagramProperties.this.resizeHandles = new ResizeHandlesElement(reader);
                        break;

                    default:
                        // false tells readChildren the child was not consumed here, so no field
                        // changes for an unknown name.
                        return false;
                }

                // true marks the child as handled by the constructor just called.
                return true;
            }
        });
    }


    /**
     * An instance made this way writes an empty element until children are added through the
     * creators.
     */
    public DiagramProperties() {}


    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        //-- Start Tag --//
        writer.writeStartElement(prefix, localName, null/*namespaceUri*/);
        
        //-- Attributes --//
        // Do nothing.


        //-- Child Elements --//
        if (orgChart != null) {
            // Children always get the "dgm" prefix, even when the element itself is written with
            // another prefix.
            orgChart.write("dgm", writer, "orgChart");
        }

        if (maxChildren != null) {
            maxChildren.write("dgm", writer, "chMax");
        }

        if (preferredChildren != null) {
            preferredChildren.write("dgm", writer, "chPref");
        }

        if (bulletEnabled != null) {
            bulletEnabled.write("dgm", writer, "bulletEnabled");
        }

        if (direction != null) {
            direction.write("dgm", writer, "dir");
        }

        if (hierarchyBranch != null) {
            hierarchyBranch.write("dgm", writer, "hierBranch");
        }

        if (animateOne != null) {
            animateOne.write("dgm", writer, "animOne");
        }

        if (animateLevel != null) {
            animateLevel.write("dgm", writer, "animLvl");
        }

        if (resizeHandles != null) {
            resizeHandles.write("dgm", writer, "resizeHandles");
        }


        //-- End Tag --//
        writer.writeEndElement();        
    }


    //-- Creators --//
    public final DirectionElement createDirection() {
        // At most one <dir>; use getDirection to reach an existing child, including one read from
        // markup, instead of creating another.
        if (direction != null) {
            throw new DuplicateElementException("Only one <dir> element can be added.");
        }

        direction = new DirectionElement();
        return direction;
    }

    public final HierarchyBranchElement createHierarchyBranch() {
        // Same rule for <hierBranch>: a child already read from markup also makes this throw.
        if (hierarchyBranch != null) {
            throw new DuplicateElementException("Only one <hierBranch> element can be added.");
        }

        hierarchyBranch = new HierarchyBranchElement();
        return hierarchyBranch;
    }


    //-- Properties --//
    public final OrgChartElement getOrgChart() {
        // Each getter returns null when its child was neither read nor created.
        return this.orgChart;
    }

    public final MaxChildrenElement getMaxChildren() {
        return this.maxChildren;
    }

    public final PreferredChildrenElement getPreferredChildren() {
        return this.preferredChildren;
    }

    public final BulletEnabledElement getBulletEnabled() {
        return this.bulletEnabled;
    }

    public final DirectionElement getDirection() {
        return this.direction;
    }

    public final HierarchyBranchElement getHierarchyBranch() {
        return this.hierarchyBranch;
    }

    public final AnimateOneElement getAnimateOne() {
        return this.animateOne;
    }

    public final AnimateLevelElement getAnimateLevel() {
        return this.animateLevel;
    }

    public final ResizeHandlesElement getResizeHandles() {
        return this.resizeHandles;
    }
}
