/*
 * Fills parsed drawing objects from a stream of coded tags. Each m1 override handles one target
 * type and acts on the current tag in m1, the subclass marker string in m2, or both. When a reader
 * needs more than the current tag, it advances the tag source m3 with m3.m3(). Many such readers
 * stop on the first tag they cannot use and store it in nextTag, which getNextTag exposes.
 * Repeated values are collected into lists as items obtained from p220.z8.m1 or from the
 * createStringValue and createIntValue helpers. A few readers walk SEQEND sequences or
 * 309-terminated blocks and call sibling overloads, and the alternate flag chooses which of two
 * setters receives each nested z6 item.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.z28;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.z40;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.z34;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z114;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z115;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z118;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z119;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z12;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z120;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z123;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z125;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z126;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z128;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z131;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z132;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z171;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z172;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z174;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z177;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z179;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z18;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z180;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z182;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z187;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z188;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z20;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z27;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z29;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z30;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z31;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z36;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z37;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z38;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z39;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z42;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z44;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z45;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z47;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z51;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z60;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z61;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z62;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z64;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z65;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z67;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z68;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z69;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z70;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z71;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z73;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z75;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z77;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z78;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z79;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z81;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z86;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z88;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z89;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z90;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.z93;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.z11;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.z13;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.z14;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.z15;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.z16;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.z17;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.z19;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.z21;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.z22;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.z23;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.z24;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.z25;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.z26;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.z10;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.z48;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.z82;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.le;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.lh;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.lj;

public class EntityReader extends z1 {
    public static final int DefaultDepth = 16;
    /**
     * Tag a reader stopped on after pulling extra tags from m3. Several readers clear it to null
     * on entry, while others assign it only when they advance. After a call that consumed nothing,
     * it can therefore still hold the value an earlier call left.
     */
    private z40 nextTag;
    /**
     * Chooses, for nested objects built from a z6 (embedded text, SEQEND entries, closing z120
     * items), whether the z6 is passed to the object's m2 setter (true) or its m1 setter (false).
     */
    private final boolean alternate;
    // Subclass markers; the index of a marker selects the target list in the switch-based readers below.
    public static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p826.z8 SUBCLASS_NAMES = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p826.z8(new String[]{"AcDbLinkedData", "AcDbLinkedTableData", "AcDbFormattedTableData", "AcDbTableContent", "AcDbBlockScaleAction", "AcDbProxyObject", "AcmDataEntry", "AcAmgFilterDat", "AcDbBlockParameter", "AcDbBlock1PtParameter", "AcDbBlockPointParameter", "AcDbBlockAlignmentGrip", "AcDbBlock2PtParameter", "AcDbBlockAlignmentParameter", "AcDbBlockRotationParameter", "AcDbBlockVisibilityParameter", "AcDbBlockLinearParameter", "AcDbShHistoryNode", "AcDbShPyramid"});

    /**
     * Delegates to the four-argument constructor with a depth of 0.
     */
    public EntityReader(z28 reader, z40 tag, boolean alternate) {
        this(reader, tag, alternate, 0);
    }

    /**
     * Sets the two fields every reader works on: the tag source m3 and the current tag m1. The
     * subclass marker m2 is not set here; it must be assigned through setSubclassName before the
     * marker-gated readers can match.
     */
    public EntityReader(z28 reader, z40 tag, boolean alternate, int depth) {
        this.m3 = reader;
        this.m1 = tag;
        this.alternate = alternate;
    }

    /**
     * Returns the tag left by the latest reader that advanced, or null after readers that clear
     * it. The next call may overwrite or clear it, so it reflects only the most recent call.
     */
    public final z40 getNextTag() {
        return this.nextTag;
    }

    public final String getSubclassName() {
        return this.m2;
    }

    /**
     * Many readers compare this value with a literal marker, or look up its position in
     * SUBCLASS_NAMES, so it decides which branch, if any, stores the current tag.
     */
    public final void setSubclassName(String value) {
        this.m2 = value;
    }

    /**
     * A code-1070 tag is stored as a short in m15 while m15().m6() is false, and in m16 once it
     * reports true, so two such tags can land in separate slots. A non-null code-310 tag is passed
     * with table.m10() to the inherited two-argument m1, and the result is stored with table.m1.
     * No subclass marker is checked and nextTag is left alone.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p222.z2 table) {
        if (this.m1.m10() == 1070) {
            if (!table.m15().m6()) {
                table.m15().m2(Short.valueOf(this.m1.m4()));
            } else {
                table.m16().m2(Short.valueOf(this.m1.m4()));
            }
        }
        if (this.m1.m10() == 310 && this.m1.m11() != null) {
            table.m1(m1(table.m10(), this.m1));
        }
    }

    /**
     * Keeps only code-90 tags, each wrapped by createIntValue as an int item of code 90 and
     * appended to m12; every other code, and the subclass marker, is ignored.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p157.z2 block) {
        if (this.m1.m9() == 90) {
            block.m12().addItem(createIntValue(90, this.m1.m5()));
        }
    }

    /**
     * Under the AcDbSortentsTable marker, code-5 and code-331 values go as string items into two
     * separate lists, m12 and m13, in arrival order. Positions in the two lists line up only when
     * the tags come in 5, 331 pairs.
     */
    @Override
    public void m1(z125 block) {
        if ("AcDbSortentsTable".equals(this.m2)) {
            switch (this.m1.m9()) {
                case 5:
                    block.m12().addItem(createStringValue(5, this.m1.m11()));
                    break;
                case 331:
                    block.m13().addItem(createStringValue(331, this.m1.m11()));
                    break;
            }
        }
    }

    /**
     * Under AcDbProxyEntity, codes 92, 93, 160, 161 and 162 each begin a binary run.
     * readBinaryData stores the current tag in the paired slot, merges the following 310 chunks
     * (311 for code 162) into the paired holder, and hands back the first other tag as nextTag.
     * Codes 92 and 160 share the m51 holder, and 93 and 161 share m50. Codes 330, 340, 350 and 360
     * are kept as string items, each code in its own list.
     */
    @Override
    public void m1(z180 block) {
        if ("AcDbProxyEntity".equals(this.m2)) {
            switch (this.m1.m9()) {
                case 92:
                    this.nextTag = readBinaryData(block.m45(), block.m51());
                    break;
                case 93:
                    this.nextTag = readBinaryData(block.m47(), block.m50());
                    break;
                case 160:
                    this.nextTag = readBinaryData(block.m46(), block.m51());
                    break;
                case 161:
                    this.nextTag = readBinaryData(block.m48(), block.m50());
                    break;
                case 162:
                    this.nextTag = readBinaryData(block.m49(), block.m52(), 311);
                    break;
                case 330:
                    block.m53().addItem(createStringValue(this.m1.m9(), this.m1.m11()));
                    break;
                case 340:
                    block.m54().addItem(createStringValue(this.m1.m9(), this.m1.m11()));
                    break;
                case 350:
                    block.m55().addItem(createStringValue(this.m1.m9(), this.m1.m11()));
                    break;
                case 360:
                    block.m56().addItem(createStringValue(this.m1.m9(), this.m1.m11()));
                    break;
            }
        }
    }

    /**
     * Under AcDbVbaProject, a non-null code-310 tag is passed with block.m12() to the inherited
     * two-argument m1, and the result is stored through block.m1.
     */
    @Override
    public void m1(z88 block) {
        if ("AcDbVbaProject".equals(this.m2) && this.m1.m9() == 310 && this.m1.m11() != null) {
            block.m1(m1(block.m12(), this.m1));
        }
    }

    /**
     * Under AcDbNavisworksModel, consumes a run of code-40 tags starting with the current one.
     * With 18 consecutive code-40 tags, the first 16 become z3 items in m39; the 17th is current
     * when the loop stops and goes to m45; the 18th is never read here. With five code-40 tags
     * followed by a code-10 tag, five items are stored and the code-10 tag is left current.
     * nextTag is not assigned.
     */
    @Override
    public void m1(z18 block) {
        if ("AcDbNavisworksModel".equals(this.m2) && this.m1.m9() == 40) {
            int count = 0;
            // The cap of 16 bounds the list; the loop also ends on the first tag whose code is not
            // 40, which stays current.
            while (count < 16 && this.m1.m9() == 40) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 item = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
                item.m1(this.m1);
                block.m39().addItem(item);
                count++;
                this.m1 = this.m3.m3();
            }
            // Reached with a code-40 tag only when the cap was hit and another such tag is
            // waiting; that tag fills the single m45 slot instead of the list.
            if (this.m1.m9() == 40) {
                block.m45().m1(this.m1);
            }
        }
    }

    /**
     * Under AcDbUnderlayReference, a code-11 tag starts a point from z27.m1(11, 21). Its x comes
     * from this tag and its y from the next tag, whatever that tag's code. One further tag is then
     * read into nextTag without becoming current, and the point is appended to m47 only after both
     * coordinates are set.
     */
    @Override
    public void m1(z86 block) {
        if ("AcDbUnderlayReference".equals(this.m2) && this.m1.m9() == 11) {
            z27 point = z27.m1(11, 21);
            point.m1(this.m1.m7());
            this.m1 = this.m3.m3();
            point.m2(this.m1.m7());
            this.nextTag = this.m3.m3();
            block.m47().addItem(point);
        }
    }

    /**
     * Appends the current tag object itself to one of four lists, chosen by the position of m2 in
     * SUBCLASS_NAMES: 0 (AcDbLinkedData) to m14, 1 (AcDbLinkedTableData) to m13, 2
     * (AcDbFormattedTableData) to m12, 3 (AcDbTableContent) to m11. Other markers drop the tag.
     * Unlike the readers that build items, this one does not filter out code-100 marker tags.
     */
    @Override
    public void m1(z132 block) {
        switch (SUBCLASS_NAMES.m1(this.m2)) {
            case 0:
                block.m14().addItem(this.m1);
                return;
            case 1:
                block.m13().addItem(this.m1);
                return;
            case 2:
                block.m12().addItem(this.m1);
                return;
            case 3:
                block.m11().addItem(this.m1);
                return;
            default:
                return;
        }
    }

    /**
     * Under AcDbTableGeometry, each tag other than a code-100 marker gets an item of its own code
     * from p220.z8.m1, filled from the tag and appended to m11. Excluding code 100 keeps subclass
     * marker tags out of the list.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p215.z1 block) {
        if ("AcDbTableGeometry".equals(this.m2) && this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m11().addItem(item);
        }
    }

    /**
     * Under AcDbSunStudy, code 73 is only a lead-in and its own value is not stored. The tags
     * after it are read while their code is 290, each kept as a p220.z2 item in m25, and the first
     * other tag becomes nextTag. Code 91 is not stored either: it builds one p214.z2 from the next
     * two tags regardless of their codes, reads a third tag as nextTag, and appends the entry to
     * m11.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p214.z1 block) {
        if ("AcDbSunStudy".equals(this.m2)) {
            switch (this.m1.m9()) {
                case 73:
                    // Advancing first skips the 73 tag, so a 73 followed directly by another code
                    // stores nothing and hands that tag on.
                    this.m1 = this.m3.m3();
                    while (this.m1.m9() == 290) {
                        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z2 item = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z2) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
                        item.m1(this.m1);
                        block.m25().addItem(item);
                        this.m1 = this.m3.m3();
                    }
                    this.nextTag = this.m1;
                    break;
                case 91:
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p214.z2 sd = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p214.z2();
                    this.m1 = this.m3.m3();
                    sd.m1().m1(this.m1);
                    this.m1 = this.m3.m3();
                    sd.m2().m1(this.m1);
                    this.nextTag = this.m3.m3();
                    block.m11().addItem(sd);
                    break;
            }
        }
    }

    /**
     * Under AcDbSectionManager, each code-330 tag gets its item from p220.z8.m1 and is appended to
     * m11. The cast means the object returned for code 330 must be a z10, or the call throws
     * ClassCastException.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p213.z2 block) {
        if ("AcDbSectionManager".equals(this.m2) && this.m1.m9() == 330) {
            z10 item = (z10) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m11().addItem(item);
        }
    }

    /**
     * Under AcDbSectionSettings, a code-91 tag is handed with the tag source to a new p213.z4. The
     * tag that its m1 returns becomes nextTag, and the item is attached with block.m1.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p213.z3 block) {
        if ("AcDbSectionSettings".equals(this.m2) && this.m1.m9() == 91) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p213.z4 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p213.z4();
            this.nextTag = item.m1(this.m1, this.m3);
            block.m1(item);
        }
    }

    /**
     * Action readers layer three marker checks: readEvalExpr stores under AcDbEvalExpr,
     * readBlockAction under AcDbBlockAction, and the final check under AcDbBlockMoveAction, into
     * m13. The markers differ, so any one tag is stored by at most one of them. The casts require
     * the block to also be a z20 and a p149.z3 at run time.
     */
    @Override
    public void m1(z16 block) {
        readEvalExpr((z20) block);
        readBlockAction((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p149.z3) block);
        if ("AcDbBlockMoveAction".equals(this.m2) && this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m13().addItem(item);
        }
    }

    /**
     * Same layering as the move action, with the last level keyed on AcDbBlockRotationAction and
     * storing into m18. Code-100 tags are skipped at every level.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p149.z18 block) {
        readEvalExpr((z20) block);
        readBlockAction((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p149.z3) block);
        if ("AcDbBlockRotationAction".equals(this.m2) && this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m18().addItem(item);
        }
    }

    /**
     * Stores a non-100 tag as an item of its own code in m12 only while m2 is AcDbBlockAction, so
     * the action readers can call it for every tag.
     */
    private void readBlockAction(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p149.z3 block) {
        if ("AcDbBlockAction".equals(this.m2) && this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m12().addItem(item);
        }
    }

    /**
     * Shared first step of the block parameter, grip and action readers. While m2 is AcDbEvalExpr,
     * each non-100 tag becomes an item of its own code in the block's m11; under any other marker
     * it does nothing.
     */
    private void readEvalExpr(z20 block) {
        if ("AcDbEvalExpr".equals(this.m2) && this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m11().addItem(item);
        }
    }

    /**
     * Position 4 in SUBCLASS_NAMES is AcDbBlockScaleAction, and only under that marker is the item
     * kept, in m18. The item is built for every non-100 tag before the position check, so under
     * other markers it is made and then discarded.
     */
    @Override
    public void m1(z21 block) {
        readEvalExpr((z20) block);
        readBlockAction((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p149.z3) block);
        if (this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            if (SUBCLASS_NAMES.m1(this.m2) == 4) {
                block.m18().addItem(item);
            }
        }
    }

    /**
     * Layered like the other action readers; the last level is keyed on AcDbBlockFlipAction and
     * stores into m13.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p149.z9 block) {
        readEvalExpr((z20) block);
        readBlockAction((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p149.z3) block);
        if ("AcDbBlockFlipAction".equals(this.m2) && this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m13().addItem(item);
        }
    }

    /**
     * Layered like the other action readers. Under AcDbBlockStretchAction only a code-331 tag is
     * used: it starts a z23 entry whose m1 receives the tag and the tag source and returns the tag
     * stored as nextTag. Each entry is appended to m13.
     */
    @Override
    public void m1(z22 block) {
        readEvalExpr((z20) block);
        readBlockAction((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p149.z3) block);
        if ("AcDbBlockStretchAction".equals(this.m2) && this.m1.m9() == 331) {
            z23 item = new z23();
            this.nextTag = item.m1(this.m1, this.m3);
            block.m13().addItem(item);
        }
    }

    /**
     * Three independent checks run in order, so one tag can trigger more than one. A code-280 tag
     * under AcDbAttributeDefinition fills m45, but only while m55().m6() is false. A tag whose
     * string matches the lj.lI value per z48.m5 starts embedded text read by readMText, which also
     * sets nextTag. Under AcDbXrecord, the tag goes to readXrecord with the block cast to p148.z3.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p148.z1 block) {
        if ("AcDbAttributeDefinition".equals(this.m2) && this.m1.m9() == 280 && !block.m55().m6()) {
            block.m45().m1(this.m1);
        }
        // readMText does not change the current tag in m1, so the AcDbXrecord check below still
        // sees the same tag.
        if (z48.m5(this.m1.m11(), lj.lI(z34.class, 26L))) {
            block.m1(readMText());
        }
        if ("AcDbXrecord".equals(this.m2)) {
            readXrecord((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p148.z3) block);
        }
    }

    /**
     * Mirrors the attribute-definition reader. Under AcDbAttribute, a code-280 tag fills m65 while
     * m48().m6() is false. A tag matching the lj.lI value per z48.m5 starts embedded text. Under
     * AcDbXrecord, the tag goes to readXrecord through a cast to p148.z3.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p148.z2 block) {
        if ("AcDbAttribute".equals(this.m2) && this.m1.m9() == 280 && !block.m48().m6()) {
            block.m65().m1(this.m1);
        }
        if (z48.m5(this.m1.m11(), lj.lI(z34.class, 26L))) {
            block.m1(readMText());
        }
        if ("AcDbXrecord".equals(this.m2)) {
            readXrecord((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p148.z3) block);
        }
    }

    /**
     * Under AcDbIdSet, each code-330 value becomes a string item of code 330 in m11; other codes
     * are ignored.
     */
    @Override
    public void m1(z61 block) {
        if ("AcDbIdSet".equals(this.m2) && this.m1.m9() == 330) {
            block.m11().addItem(createStringValue(330, this.m1.m11()));
        }
    }

    /**
     * Under AcDbSection, builds 3D points from split coordinates. Codes 11 and 12 each start a new
     * z171 with its x, in m53 or m55; codes 21/31 and 22/32 set y and z on the last point of the
     * matching list. The y and z cases use size() - 1, so they need an earlier 11 or 12 tag. For
     * example, tags 11, 21, 31, 11 leave the second point with only x set.
     */
    @Override
    public void m1(z118 block) {
        if ("AcDbSection".equals(this.m2)) {
            switch (this.m1.m9()) {
                case 11:
                    z171 point = new z171();
                    point.m1(this.m1.m7());
                    block.m53().addItem(point);
                    return;
                case 12:
                    z171 point2 = new z171();
                    point2.m1(this.m1.m7());
                    block.m55().addItem(point2);
                    return;
                case 21:
                    ((z171) block.m53().get_Item(block.m53().size() - 1)).m2(this.m1.m7());
                    return;
                case 22:
                    ((z171) block.m55().get_Item(block.m55().size() - 1)).m2(this.m1.m7());
                    return;
                case 31:
                    ((z171) block.m53().get_Item(block.m53().size() - 1)).m3(this.m1.m7());
                    return;
                case 32:
                    ((z171) block.m55().get_Item(block.m55().size() - 1)).m3(this.m1.m7());
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Under AcDbViewport, a code-90 tag only raises the flag with m6(true); its value is not read.
     * A code-331 tag becomes a new z10, filled from the tag and appended to m57.
     */
    @Override
    public void m1(z89 block) {
        if ("AcDbViewport".equals(this.m2)) {
            switch (this.m1.m9()) {
                case 90:
                    block.m6(true);
                    return;
                case 331:
                    z10 item = new z10();
                    item.m1(this.m1);
                    block.m57().addItem(item);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Fills two slots from code-290 tags, with no marker check. m12 takes the tag while m12().m6()
     * is false; once it reports true, later 290 tags go to m13.
     */
    @Override
    public void m1(z177 block) {
        if (this.m1.m9() == 290) {
            if (block.m12().m6()) {
                block.m13().m1(this.m1);
            } else {
                block.m12().m1(this.m1);
            }
        }
    }

    /**
     * Same two-slot pattern as the previous reader: the first code-290 tag goes to m12 and, once
     * m12().m6() reports true, later ones go to m15.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p159.z2 block) {
        if (this.m1.m9() == 290) {
            if (block.m12().m6()) {
                block.m15().m1(this.m1);
            } else {
                block.m12().m1(this.m1);
            }
        }
    }

    /**
     * Reads an ordered run of optional fields. Each check tests the current code, stores the tag
     * in the next slot, and advances only on a match, so a missing field leaves its slot
     * untouched. For example, under AcDbRenderSettings, tags 90, 290, 290, 1 fill m11, m13, m14
     * and m17, skipping m12, m15 and m16. The tag that ends a run is not stored and becomes
     * nextTag. The two marker branches exclude each other, since m2 can equal only one of them.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p159.z3 block) {
        if ("AcDbRenderSettings".equals(this.m2) && this.m1.m9() != 100) {
            if (this.m1.m9() == 90) {
                block.m11().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 1) {
                block.m12().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m13().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m14().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m15().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m16().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 1) {
                block.m17().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 1) {
                block.m18().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m19().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m20().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            this.nextTag = this.m1;
        }
        // The fields here are 90, 70, 90, 90, 70, 70, 40, 40, 290. For example, a run 90, 40 fills
        // m21 and then m27, the first code-40 slot, skipping the five checks between them.
        if ("AcDbRapidRTRenderSettings".equals(this.m2) && this.m1.m9() != 100) {
            if (this.m1.m9() == 90) {
                block.m21().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 70) {
                block.m22().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m23().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m24().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 70) {
                block.m25().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 70) {
                block.m26().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m27().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m28().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m13().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            this.nextTag = this.m1;
        }
    }

    /**
     * Under AcDbRenderGlobal, reads the ordered run 90, 90, 90, 290, 1, 90, 90, 290, 290 into m11
     * to m19, storing and advancing only on a match. For example, tags 90, 290, 1 fill m11, m14
     * and m15, leaving m12 and m13 untouched because a code-290 tag cannot satisfy the 90 checks.
     * The first tag that matches no remaining check becomes nextTag.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p159.z5 block) {
        if ("AcDbRenderGlobal".equals(this.m2) && this.m1.m9() != 100) {
            if (this.m1.m9() == 90) {
                block.m11().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m12().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m13().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m14().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 1) {
                block.m15().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m16().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m17().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m18().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m19().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            this.nextTag = this.m1;
        }
    }

    /**
     * Under AcDbRenderEnvironment, reads the ordered run 90, 290, 290, 280, 280, 280, 40, 40, 40,
     * 40, 290, 1 into m11 to m22, storing only on a match. For example, tags 90, 290, 280 fill
     * m11, m12 and m14; m13 is skipped because the 280 tag fails the second 290 check. The
     * stopping tag becomes nextTag.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p159.z4 block) {
        if ("AcDbRenderEnvironment".equals(this.m2) && this.m1.m9() != 100) {
            if (this.m1.m9() == 90) {
                block.m11().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m12().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m13().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 280) {
                block.m14().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 280) {
                block.m15().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 280) {
                block.m16().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m17().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m18().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m19().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m20().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m21().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 1) {
                block.m22().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            this.nextTag = this.m1;
        }
    }

    /**
     * Dispatches on the position of m2 in SUBCLASS_NAMES. At 5 (AcDbProxyObject), non-null 310 and
     * 311 tags are passed with the existing m17 or m12().m1() value to the inherited two-argument
     * m1, and the result is stored through block.m1 or block.m12().m1; codes 330, 340, 350 and 360
     * share one string list, m16. At 6 (AcmDataEntry), any tag just sets m1(true). At 7
     * (AcAmgFilterDat), each non-100 tag becomes an item of its own code in m13.
     */
    @Override
    public void m1(z182 block) {
        switch (SUBCLASS_NAMES.m1(this.m2)) {
            case 5:
                switch (this.m1.m9()) {
                    case 310:
                        if (this.m1.m11() != null) {
                            block.m1(m1(block.m17(), this.m1));
                            return;
                        }
                        return;
                    case 311:
                        if (this.m1.m11() != null) {
                            block.m12().m1(m1(block.m12().m1(), this.m1));
                            return;
                        }
                        return;
                    case 330:
                    case 340:
                    case 350:
                    case 360:
                        block.m16().addItem(createStringValue(this.m1.m9(), this.m1.m11()));
                        return;
                    default:
                        return;
                }
            case 6:
                block.m1(true);
                return;
            case 7:
                if (this.m1.m9() != 100) {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
                    item.m1(this.m1);
                    block.m13().addItem(item);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Same ordered-run technique as the other render readers. Under AcDbRenderSettings the run is
     * 90, 1, 290, 290, 290, 290, 1, 1, 90, but the slots are not filled in accessor order. The
     * four 290 fields go to m13, m16, m15 and m17; the two trailing 1 fields go to m19 then m18;
     * the last 90 goes to m14. The first tag matching no remaining check becomes nextTag.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p159.z1 block) {
        if ("AcDbRenderSettings".equals(this.m2) && this.m1.m9() != 100) {
            if (this.m1.m9() == 90) {
                block.m11().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 1) {
                block.m12().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m13().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m16().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m15().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m17().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 1) {
                block.m19().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 1) {
                block.m18().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m14().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            this.nextTag = this.m1;
        }
        // The mental ray run is long and repeats codes, so a tag lands in the first matching slot
        // still ahead of it. For example, after three 90s and a 70, up to six code-40 tags fill
        // m24 to m29. A seventh consecutive 40 fails the checks for m30 to m38 and fills m39, the
        // next code-40 slot.
        if ("AcDbMentalRayRenderSettings".equals(this.m2) && this.m1.m9() != 100) {
            if (this.m1.m9() == 90) {
                block.m20().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m21().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m22().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 70) {
                block.m23().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m24().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m25().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m26().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m27().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m28().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m29().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 70) {
                block.m30().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            // Here the order is m31, m33, then m32: the second code-290 field is kept in m33, and
            // the code-90 field after it in m32.
            if (this.m1.m9() == 290) {
                block.m31().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m33().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m32().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m34().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m35().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m36().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m37().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m38().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m39().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m45().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m46().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m47().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m48().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m49().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m50().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m51().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m52().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m53().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m54().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m55().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m56().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 70) {
                block.m57().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 70) {
                block.m58().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m59().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 70) {
                block.m60().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 70) {
                block.m61().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m62().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 1) {
                block.m63().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m64().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 70) {
                block.m65().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                block.m66().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                block.m67().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                block.m68().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            this.nextTag = this.m1;
        }
    }

    /**
     * Under AcDbDataTable, a code-92 tag starts a p150.z2 entry whose m1 receives the tag and the
     * tag source and returns the tag kept as nextTag; entries are appended to m11. Reference codes
     * 330, 331, 340, 350 and 360 each have their own string list (m20, m16, m19, m18, m17), so
     * tags are grouped by code rather than kept in stream order.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p150.z1 block) {
        if ("AcDbDataTable".equals(this.m2)) {
            switch (this.m1.m9()) {
                case 92:
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p150.z2 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p150.z2();
                    this.nextTag = item.m1(this.m1, this.m3);
                    block.m11().addItem(item);
                    return;
                case 330:
                    block.m20().addItem(createStringValue(330, this.m1.m11()));
                    return;
                case 331:
                    block.m16().addItem(createStringValue(331, this.m1.m11()));
                    return;
                case 340:
                    block.m19().addItem(createStringValue(340, this.m1.m11()));
                    return;
                case 350:
                    block.m18().addItem(createStringValue(350, this.m1.m11()));
                    return;
                case 360:
                    block.m17().addItem(createStringValue(360, this.m1.m11()));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Under AcDbSpatialFilter, a code-10 tag starts a z27.m1(10, 20) point. Its y comes from the
     * next tag regardless of that tag's code, and one more tag is then read as nextTag. A code-40
     * tag becomes a z3 of code 40 in m20. Code 72 acts only when its value is 1: the next tag,
     * whatever its code, is stored in m17, and the tag after it is read as nextTag.
     */
    @Override
    public void m1(z126 block) {
        if ("AcDbSpatialFilter".equals(this.m2)) {
            switch (this.m1.m9()) {
                case 10:
                    z27 point = z27.m1(10, 20);
                    point.m1(this.m1.m7());
                    this.m1 = this.m3.m3();
                    point.m2(this.m1.m7());
                    this.nextTag = this.m3.m3();
                    block.m13().addItem(point);
                    return;
                case 40:
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 item2 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(40);
                    item2.m2(Double.valueOf(this.m1.m7()));
                    block.m20().addItem(item2);
                    return;
                case 72:
                    if (this.m1.m4() == 1) {
                        this.m1 = this.m3.m3();
                        block.m17().m1(this.m1);
                        this.nextTag = this.m3.m3();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Under AcDbLightList, values are stored under codes other than the ones they arrive with.
     * Code-1 text becomes a string item of code 340 in m14, and code-5 text an item of code 330 in
     * m13. Code 90 fills m11 and may pull a second code-90 tag.
     */
    @Override
    public void m1(z75 block) {
        if ("AcDbLightList".equals(this.m2)) {
            switch (this.m1.m9()) {
                case 1:
                    block.m14().addItem(createStringValue(340, this.m1.m11()));
                    return;
                case 5:
                    block.m13().addItem(createStringValue(330, this.m1.m11()));
                    return;
                case 90:
                    block.m11().m1(this.m1);
                    this.m1 = this.m3.m3();
                    // A second code-90 tag, if present, fills the next field. The first tag not
                    // stored is handed on.
                    if (this.m1.m9() == 90) {
                        block.m12().m1(this.m1);
                        this.m1 = this.m3.m3();
                    }
                    this.nextTag = this.m1;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Under AcDbLayerFilter, each code-8 value becomes a string item of code 8 in m11.
     */
    @Override
    public void m1(z70 block) {
        if ("AcDbLayerFilter".equals(this.m2) && this.m1.m9() == 8) {
            block.m11().addItem(createStringValue(8, this.m1.m11()));
        }
    }

    /**
     * Under AcDbRasterImage, builds 2D points from code-14 and code-24 tags, but only for values
     * where z82.m1 of the value exceeds 4.9E-324, the smallest positive double. A passing 14
     * starts a z27 in m45, and a passing 24 sets y on the last point there, so a passing 24 needs
     * a point already in m45.
     */
    @Override
    public void m1(z51 block) {
        if ("AcDbRasterImage".equals(this.m2)) {
            switch (this.m1.m9()) {
                case 14:
                    if (z82.m1(this.m1.m7()) > 4.9E-324d) {
                        z27 point = new z27();
                        point.m1(this.m1.m7());
                        block.m45().addItem(point);
                        return;
                    }
                    // A failing 14 starts no point. If the next tag is its code-24 partner, that
                    // tag is skipped too and the tag after it becomes nextTag, so the y cannot be
                    // applied to an earlier point by the case below.
                    this.m1 = this.m3.m3();
                    this.nextTag = this.m1.m9() == 24 ? this.m3.m3() : this.m1;
                    return;
                case 24:
                    if (z82.m1(this.m1.m7()) > 4.9E-324d) {
                        ((z27) block.m45().get_Item(block.m45().size() - 1)).m2(this.m1.m7());
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Under AcDbEvalGraph, appends each non-100 tag object itself, rather than an item built from
     * it, to m11.
     */
    @Override
    public void m1(z179 block) {
        if ("AcDbEvalGraph".equals(this.m2) && this.m1.m9() != 100) {
            block.m11().addItem(this.m1);
        }
    }

    /**
     * Handles four codes with no marker check. Code 78 reads up to block.m63() entries, and code
     * 91 up to the count held in its own value; both stop early at a code-0 tag. Code 98 reads
     * point pairs. Code 463 reads one p154.z7 seed whose returned tag becomes nextTag.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p154.z3 block) {
        switch (this.m1.m9()) {
            case 78:
                // Each pass pulls one fresh tag, passes it with the tag source to a new p154.z5,
                // and records that same tag as nextTag. The loop bound is block.m63(), not the 78
                // tag's own value.
                for (int i = 0; i < block.m63() && this.m1.m9() != 0; i++) {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p154.z5 item3 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p154.z5();
                    this.m1 = this.m3.m3();
                    item3.m1(this.m1, this.m3);
                    block.m72().addItem(item3);
                    this.nextTag = this.m1;
                }
                return;
            case 91:
                // For example, a 91 tag of value 3 reads three p154.z4 entries, each m1 returning
                // the tag the next entry starts from. If a code-0 tag appears after the second,
                // the loop stops there with two entries and that tag becomes nextTag.
                int count = this.m1.m5();
                this.m1 = this.m3.m3();
                for (int i2 = 0; i2 < count && this.m1.m9() != 0; i2++) {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p154.z4 item2 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p154.z4();
                    this.m1 = item2.m1(this.m3, this.m1);
                    block.m49().addItem(item2);
                }
                this.nextTag = this.m1;
                return;
            case 98:
                // The 98 value is stored with block.m12, and the loop runs while i is below
                // block.m64(). Each pass reads two tags and appends a z27 even when the expected
                // 10 or 20 code is missing, leaving that coordinate as the new z27 had it. nextTag
                // is not set here.
                block.m12(this.m1.m5());
                for (int i3 = 0; i3 < block.m64() && this.m1.m9() != 0; i3++) {
                    z27 item = new z27();
                    this.m1 = this.m3.m3();
                    if (this.m1.m9() == 10) {
                        item.m1(this.m1.m7());
                    }
                    this.m1 = this.m3.m3();
                    if (this.m1.m9() == 20) {
                        item.m2(this.m1.m7());
                    }
                    block.m69().addItem(item);
                }
                return;
            case 463:
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p154.z7 seed = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p154.z7();
                this.nextTag = seed.m1(this.m1, this.m3);
                block.m39().addItem(seed);
                return;
            default:
                return;
        }
    }

    /**
     * Under AcDbField, maps the single-valued codes 1, 90, 91, 92, 94, 95, 96 and 300 each to its
     * own slot, and collects codes 331 and 360 as string items in m22 and m24. Codes 6 and 7 each
     * start a p153.z2 sub-entry whose m1 returns the tag kept as nextTag; sub-entries are appended
     * to m17.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p153.z1 block) {
        if ("AcDbField".equals(this.m2)) {
            switch (this.m1.m9()) {
                case 1:
                    block.m25().m1(this.m1);
                    return;
                case 6:
                case 7:
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p153.z2 subField = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p153.z2();
                    this.nextTag = subField.m1(this.m1, this.m3);
                    block.m17().addItem(subField);
                    return;
                case 90:
                    block.m28().m1(this.m1);
                    return;
                case 91:
                    block.m16().m1(this.m1);
                    return;
                case 92:
                    block.m15().m1(this.m1);
                    return;
                case 94:
                    block.m14().m1(this.m1);
                    return;
                case 95:
                    block.m13().m1(this.m1);
                    return;
                case 96:
                    block.m12().m1(this.m1);
                    return;
                case 300:
                    block.m11().m1(this.m1);
                    return;
                case 331:
                    block.m22().addItem(createStringValue(this.m1.m9(), this.m1.m11()));
                    return;
                case 360:
                    block.m24().addItem(createStringValue(this.m1.m9(), this.m1.m11()));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Under AcDbGeoData, codes 13 and 14 each build a point. Its x slot takes this tag and its y
     * slot the next tag, regardless of code. One more tag is then read and becomes both the
     * current tag and nextTag. Codes 97, 98 and 99 are kept as int items, each code in its own
     * list.
     */
    @Override
    public void m1(z62 block) {
        if ("AcDbGeoData".equals(this.m2)) {
            switch (this.m1.m9()) {
                case 13:
                    {
                        // Unlike the underlay and spatial-filter points, here the tag after y is
                        // also assigned to m1, so the current tag and nextTag match on return.
                        z27 point = z27.m1(13, 23);
                        point.m3().m1(this.m1);
                        this.m1 = this.m3.m3();
                        point.m4().m1(this.m1);
                        this.m1 = this.m3.m3();
                        block.m33().addItem(point);
                        this.nextTag = this.m1;
                        return;
                    }
                case 14:
                    {
                        z27 point = z27.m1(14, 24);
                        point.m3().m1(this.m1);
                        this.m1 = this.m3.m3();
                        point.m4().m1(this.m1);
                        this.m1 = this.m3.m3();
                        block.m34().addItem(point);
                        this.nextTag = this.m1;
                        return;
                    }
                case 97:
                    block.m36().addItem(createIntValue(97, this.m1.m5()));
                    return;
                case 98:
                    block.m37().addItem(createIntValue(98, this.m1.m5()));
                    return;
                case 99:
                    block.m38().addItem(createIntValue(99, this.m1.m5()));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Delegates to readDictionary, which needs the block to be a p151.z3 at run time.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p151.z4 block) {
        readDictionary((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p151.z3) block);
    }

    /**
     * Repeats readDictionary's logic directly on this type. Under AcDbDictionary, code-3 text
     * (read with m12) goes to m13, and codes 350 and 360 become z10 items in m14. The two lists
     * grow independently, so their positions line up only while 3 and 350/360 tags alternate.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p151.z2 block) {
        if ("AcDbDictionary".equals(this.m2) && this.m1.m9() != 100) {
            if (this.m1.m9() == 3) {
                block.m13().addItem(this.m1.m12());
            }
            if (this.m1.m9() == 350 || this.m1.m9() == 360) {
                z10 item = (z10) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
                item.m1(this.m1);
                block.m14().addItem(item);
            }
        }
    }

    /**
     * Delegates to readDictionary through a cast to p151.z3.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p151.z1 block) {
        readDictionary((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p151.z3) block);
    }

    /**
     * Works under any subclass marker. Code-8 and code-360 text become string items in m12 and
     * m13, and code-90 values become int items in m14.
     */
    @Override
    public void m1(z71 block) {
        switch (this.m1.m9()) {
            case 8:
                block.m12().addItem(createStringValue(8, this.m1.m11()));
                return;
            case 90:
                block.m14().addItem(createIntValue(90, this.m1.m5()));
                return;
            case 360:
                block.m13().addItem(createStringValue(360, this.m1.m11()));
                return;
            default:
                return;
        }
    }

    /**
     * Under AcDbIdBuffer, each code-330 value becomes a string item of code 330 in m11.
     */
    @Override
    public void m1(z68 block) {
        if (this.m1.m9() == 330 && "AcDbIdBuffer".equals(this.m2)) {
            block.m11().addItem(createStringValue(330, this.m1.m11()));
        }
    }

    /**
     * The switch runs before any marker test, so codes 2, 310 and 311 are handled the same way
     * under every marker. Code 2 builds a p146.z40 from the tag source, the current tag and the
     * marker; the tag it returns becomes both current and nextTag. Codes 310 and 311 pass the
     * existing value of m13 or m14 to the inherited two-argument m1 and store the result back.
     * Under AcDbXrecord only, any other tag except codes 280 and 100 is kept as a tag object in
     * m11.
     */
    @Override
    public void m1(z93 block) {
        switch (this.m1.m9()) {
            case 2:
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z40 dictionaryVariables = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z40();
                this.m1 = dictionaryVariables.m1(this.m3, this.m1, this.m2);
                block.D_().addItem(dictionaryVariables);
                this.nextTag = this.m1;
                return;
            case 310:
                block.m13().m1(m1(block.m13().m1(), this.m1));
                return;
            case 311:
                block.m14().m1(m1(block.m14().m1(), this.m1));
                return;
            default:
                if ("AcDbXrecord".equals(this.m2) && this.m1.m9() != 280 && this.m1.m9() != 100) {
                    block.m11().addItem(this.m1);
                    return;
                }
                return;
        }
    }

    /**
     * Under AcDbDimAssoc, a code-1 tag starts a p152.z2 entry. Its m1 receives the tag and the tag
     * source and returns the tag kept as nextTag, and the entry is appended to m11.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p152.z1 block) {
        if ("AcDbDimAssoc".equals(this.m2) && this.m1.m9() == 1) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p152.z2 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p152.z2();
            this.nextTag = item.m1(this.m1, this.m3);
            block.m11().addItem(item);
        }
    }

    /**
     * Runs on any tag once m2 is AcDbBreakPointRef, and never stores the current tag. It advances
     * first, then collects every following tag up to the next code 0 or 100 as items of their own
     * codes in one list, and appends that whole list as a single entry of m11. For example, with
     * current tag T followed by 90, 10, 100: T is dropped, the list holds the 90 and 10 items, and
     * the 100 tag becomes nextTag.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z10 block) {
        if ("AcDbBreakPointRef".equals(this.m2)) {
            this.m1 = this.m3.m3();
            lh list = new lh<>();
            while (this.m1.m9() != 0 && this.m1.m9() != 100) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
                item.m1(this.m1);
                list.addItem(item);
                this.m1 = this.m3.m3();
            }
            block.m11().addItem(list);
            this.nextTag = this.m1;
        }
    }

    /**
     * The cast to z10 requires p220.z8.m1 to return a z10 for the given code. The stored code need
     * not match the tag's own: the light-list reader passes 340 for code-1 text and 330 for code-5
     * text.
     */
    private static z10 createStringValue(int code, String value) {
        z10 item = (z10) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(code);
        item.m2(value);
        return item;
    }

    /**
     * Same pattern as createStringValue, for ints: the object returned for the code is cast to
     * p220.z4 and given the boxed value through m2.
     */
    private static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z4 createIntValue(int code, int value) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z4 item = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z4) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(code);
        item.m2(Integer.valueOf(value));
        return item;
    }

    /**
     * A code-1 tag starts a text run collected by readTextLines. The first tag after the run
     * becomes nextTag, while the current tag in m1 stays on the first chunk.
     */
    @Override
    public void m1(z172 alldef) {
        if (this.m1.m9() == 1) {
            this.nextTag = readTextLines(alldef, this.m1);
        }
    }

    /**
     * Independent if blocks run in sequence on the current tag, and several of them advance it, so
     * one call can process a chain of fields: after a run ends, the later checks test the new
     * current tag. For example, tags 93, 90, 90, 94, 90 in one call store the 93 in m50 and two
     * values in m46. The 94 check then sees the current 94, stores it in m53, and passes the last
     * 90 to m47.
     */
    @Override
    public void m1(z37 spline) {
        if (this.m1.m9() == 92) {
            // The first code-92 tag goes to m52. Only once m52().m6() reports true does a later 92
            // go to m39 and open a run of code-90 values, kept as int items in m38.
            if (spline.m52().m6()) {
                spline.m39().m1(this.m1);
                this.m1 = this.m3.m3();
                while (this.m1.m9() == 90) {
                    spline.m38().addItem(createIntValue(90, this.m1.m5()));
                    this.m1 = this.m3.m3();
                }
                this.nextTag = this.m1;
            } else {
                spline.m52().m1(this.m1);
            }
        }
        // Codes 10, 20 and 30 build points. A 10 appends a z171 with y and z at 0, and 20 and 30
        // overwrite y and z of the last point, so they need a preceding 10.
        if (this.m1.m9() == 10) {
            double x0 = this.m1.m7();
            spline.m45().addItem(new z171(x0, 0.0d, 0.0d));
        }
        if (this.m1.m9() == 20) {
            ((z171) spline.m45().get_Item(spline.m45().size() - 1)).m2(this.m1.m7());
        }
        if (this.m1.m9() == 30) {
            ((z171) spline.m45().get_Item(spline.m45().size() - 1)).m3(this.m1.m7());
        }
        // Codes 93 and 94 store their own tag, then pass each following code-90 value to m46 or
        // m47 through m5. The run ends at the first other code, which becomes nextTag.
        if (this.m1.m9() == 93) {
            spline.m50().m1(this.m1);
            this.m1 = this.m3.m3();
            while (this.m1.m9() == 90) {
                spline.m46().m5(this.m1.m5());
                this.m1 = this.m3.m3();
            }
            this.nextTag = this.m1;
        }
        if (this.m1.m9() == 94) {
            spline.m53().m1(this.m1);
            this.m1 = this.m3.m3();
            while (this.m1.m9() == 90) {
                spline.m47().m5(this.m1.m5());
                this.m1 = this.m3.m3();
            }
            this.nextTag = this.m1;
        }
        // Code 95 stores its tag in m54, then collects consecutive code-140 doubles as z3 items in
        // m55.
        if (this.m1.m9() == 95) {
            spline.m54().m1(this.m1);
            this.m1 = this.m3.m3();
            while (this.m1.m9() == 140) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 value = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(140);
                value.m1(this.m1);
                spline.m55().addItem(value);
                this.m1 = this.m3.m3();
            }
            this.nextTag = this.m1;
        }
        // A code-90 tag reaches this check only as the tag current on entry or after the 95 run,
        // because the other runs consume every code-90 tag they meet. It fills m56, then collects
        // code-91 ints in m57.
        if (this.m1.m9() == 90) {
            spline.m56().m1(this.m1);
            this.m1 = this.m3.m3();
            while (this.m1.m9() == 91) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z4 value = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z4(91);
                value.m1(this.m1);
                spline.m57().addItem(value);
                this.m1 = this.m3.m3();
            }
            this.nextTag = this.m1;
        }
    }

    /**
     * Acts on a code-100 tag whose own string is AcDbSpline, independent of m2. A z6 is built from
     * the tag source with that string and code 100 and stored through target.m48().m1; the tag
     * returned by the z6's m1 becomes nextTag.
     */
    @Override
    public void m1(z67 target) {
        if (this.m1.m10() == 100 && "AcDbSpline".equals(this.m1.m11())) {
            z6 treeItem = new z6(this.m3, this.m1.m11(), 100);
            target.m48().m1(treeItem);
            this.nextTag = treeItem.m1();
        }
    }

    /**
     * Under AcDbViewportTableRecord, code-331 and code-441 values become string items of their own
     * codes in m12 and m13.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p222.z10 block) {
        if ("AcDbViewportTableRecord".equals(this.m2)) {
            switch (this.m1.m9()) {
                case 331:
                    block.m12().addItem(createStringValue(331, this.m1.m11()));
                    return;
                case 441:
                    block.m13().addItem(createStringValue(441, this.m1.m11()));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * No marker is checked. Codes 9 and 340 become string items, 49 and 50 double items, and 74
     * and 75 short items, each code in its own list. Each 44, 45 or 46 value also records, through
     * m5 on m10, m9 or m11, the index of the newest entry in m16 (the list that code 74 fills).
     * After three code-74 tags the recorded index is 2; before any, it is -1.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p222.z5 block) {
        switch (this.m1.m9()) {
            case 9:
                {
                    z10 item = new z10(9);
                    item.m2(this.m1.m11());
                    block.m26().addItem(item);
                    break;
                }
            case 44:
                {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(44);
                    item.m2(Double.valueOf(this.m1.m7()));
                    block.m10().m5(block.m16().size() - 1);
                    block.m19().addItem(item);
                    break;
                }
            case 45:
                {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(45);
                    item.m2(Double.valueOf(this.m1.m7()));
                    block.m9().m5(block.m16().size() - 1);
                    block.m20().addItem(item);
                    break;
                }
            case 46:
                {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(46);
                    item.m2(Double.valueOf(this.m1.m7()));
                    block.m11().m5(block.m16().size() - 1);
                    block.m23().addItem(item);
                    break;
                }
            case 49:
                {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(49);
                    item.m2(Double.valueOf(this.m1.m7()));
                    block.m13().addItem(item);
                    break;
                }
            case 50:
                {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(50);
                    item.m2(Double.valueOf(this.m1.m7()));
                    block.m22().addItem(item);
                    break;
                }
            case 74:
                {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z9 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z9(74);
                    item.m2(Short.valueOf(this.m1.m4()));
                    block.m16().addItem(item);
                    break;
                }
            case 75:
                {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z9 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z9(75);
                    item.m2(Short.valueOf(this.m1.m4()));
                    block.m24().addItem(item);
                    break;
                }
            case 340:
                {
                    z10 item = new z10(340);
                    item.m2(this.m1.m11());
                    block.m25().addItem(item);
                    break;
                }
        }
        // Cleared on every exit, since no case reads past the current tag.
        this.nextTag = null;
    }

    /**
     * Builds vertex data keyed on m10(). Codes 10 and 20 add 2D points to m46; 38 and 43 set
     * single values; 40 and 41 append z3 items to m52 and m49; 42 replaces an entry of m50. Code
     * 66 walks the following tags until the sequence ends.
     */
    @Override
    public void m1(z78 vertex) {
        this.nextTag = null;
        switch (this.m1.m10()) {
            // Each new point also gets a placeholder z3 of code 42 in m50. This keeps m50 as long
            // as m46, so a later 42 can replace the entry at the same index: after points at x = 1
            // and x = 2, a 42 tag replaces m50 entry 1.
            case 10:
                vertex.m46().addItem(new z27(this.m1.m7(), 0.0d));
                vertex.m50().addItem(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(42));
                return;
            case 20:
                ((z27) vertex.m46().get_Item(vertex.m46().size() - 1)).m2(this.m1.m7());
                return;
            case 38:
                vertex.m2(this.m1.m7());
                return;
            case 40:
                {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(40);
                    item.m2(Double.valueOf(this.m1.m7()));
                    vertex.m52().addItem(item);
                    return;
                }
            case 41:
                {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(41);
                    item.m2(Double.valueOf(this.m1.m7()));
                    vertex.m49().addItem(item);
                    return;
                }
            case 42:
                {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(42);
                    item.m2(Double.valueOf(this.m1.m7()));
                    // Replaces the placeholder at the last point's index rather than appending, so
                    // it needs a code-10 point to have been read first.
                    vertex.m50().set_Item(vertex.m46().size() - 1, item);
                    return;
                }
            case 43:
                vertex.m3(this.m1.m7());
                return;
            // A 66 tag whose value is not 1 ends the walk at once and is itself handed on. Until
            // the first tag matching the lj.lI(z34.class, 46L) string, other tags are dispatched
            // back through this method as single tags, and code 70 goes to m4. After such a tag,
            // code 70 is ignored, code 10 appends a point without an m50 placeholder and sets m7
            // to m54() + 1, and code 20 sets that point's y.
            case 66:
                boolean bulgeAdded = false;
                // Walks the vertex sequence until a SEQEND marker or a code-0 tag that does not
                // start a marked sub-object ends it, so a missing SEQEND stops at such a tag.
                while (!"SEQEND".equals(this.m1.m11()) && (this.m1.m9() != 0 || z48.m5(this.m1.m11(), lj.lI(z34.class, 46L)))) {
                    if (this.m1.m10() == 0 && bulgeAdded) {
                        bulgeAdded = false;
                    }
                    // A 66 tag with value 1 passes and is only stepped over; any other 66 value
                    // breaks out.
                    if (this.m1.m10() != 66 || this.m1.m4() == 1) {
                        if (z48.m5(this.m1.m11(), lj.lI(z34.class, 46L))) {
                            bulgeAdded = true;
                        }
                        // Leaving code 66 out keeps the recursive call from starting a nested walk
                        // from inside this one.
                        if (!bulgeAdded && this.m1.m10() != 66) {
                            m1(vertex);
                        }
                        int parseCode = this.m1.m10();
                        if (parseCode == 70 && !bulgeAdded) {
                            vertex.m4(this.m1.m4());
                        }
                        if (parseCode == 10 && bulgeAdded) {
                            double x1 = this.m1.m7();
                            vertex.m7(vertex.m54() + 1);
                            vertex.m46().addItem(new z27(x1, 0.0d));
                        }
                        if (parseCode == 20 && bulgeAdded) {
                            ((z27) vertex.m46().get_Item(vertex.m46().size() - 1)).m2(this.m1.m7());
                        }
                        this.m1 = this.m3.m3();
                    } else {
                        break;
                    }
                }
                this.nextTag = this.m1;
                return;
            default:
                return;
        }
    }

    /**
     * Handles single values by code (30, 39, 40 and 41 as doubles; 70 to 75 as shorts). For code
     * 66, walks the nested sequence until a tag whose string is SEQEND, storing the 66 tag itself
     * in m39 first. In the walk, tags matching the lj.lI(z34.class, 46L) string start nested
     * objects, and codes 1000 to 1071 go to block.m3().m1, which returns the next current tag.
     * Anything else is dispatched back through this method before advancing.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p158.z5 block) {
        this.nextTag = null;
        switch (this.m1.m10()) {
            case 30:
                block.m2(this.m1.m7());
                return;
            case 39:
                block.m5(this.m1.m7());
                return;
            case 40:
                block.m4(this.m1.m7());
                return;
            case 41:
                block.m3(this.m1.m7());
                return;
            case 66:
                block.m39().m1(this.m1);
                // Tags handled by a nested z6 or by block.m3().m1 continue without an extra
                // advance, because those calls already return the next tag to work on.
                while (!"SEQEND".equals(this.m1.m11())) {
                    if (this.m1.m10() == 66) {
                        if (this.m1.m4() != 1) {
                            break;
                        }
                        this.m1 = this.m3.m3();
                    }
                    if (z48.m5(this.m1.m11(), lj.lI(z34.class, 46L))) {
                        z6 treeItem = new z6(this.m3, z48.m1, 0);
                        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p218.z5 prettyReferenceObject;
                        if (this.alternate) {
                            prettyReferenceObject = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p218.z2();
                            prettyReferenceObject.m2(treeItem);
                        } else {
                            prettyReferenceObject = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p218.z5();
                            prettyReferenceObject.m1(treeItem);
                        }
                        this.m1 = treeItem.m1();
                        // The string of the tag after the nested object picks a type through
                        // p144.z2.m3. When one is found, it receives the plain object through m1
                        // and then a second z6 named by that string; otherwise the plain object is
                        // stored as it is.
                        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z3 derivedObject = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p144.z2.m3(this.m1.m12());
                        if (derivedObject != null) {
                            derivedObject.m1(prettyReferenceObject);
                            z6 treeItem2 = new z6(this.m3, this.m1.m12(), 0);
                            derivedObject.m1(treeItem2);
                            this.m1 = treeItem2.m1();
                        } else {
                            derivedObject = prettyReferenceObject;
                        }
                        block.m12().addItem(derivedObject);
                        continue;
                    }
                    if (this.m1.m9() >= 1000 && this.m1.m9() <= 1071) {
                        this.m1 = block.m3().m1(this.m3, this.m1);
                        continue;
                    }
                    m1(block);
                    this.m1 = this.m3.m3();
                }
                // Runs however the walk ended, at SEQEND or at a 66 tag whose value is not 1. One
                // more z6 is read into a z120 and appended to m12, and the tag it returns becomes
                // current and nextTag.
                z6 treeItem3 = new z6(this.m3, z48.m1, 0);
                z120 queryObject = new z120();
                if (this.alternate) {
                    queryObject.m2(treeItem3);
                } else {
                    queryObject.m1(treeItem3);
                }
                this.m1 = treeItem3.m1();
                block.m12().addItem(queryObject);
                this.nextTag = this.m1;
                return;
            case 70:
                block.m4(this.m1.m4());
                return;
            case 71:
                block.m5(this.m1.m4());
                return;
            case 72:
                block.m6(this.m1.m4());
                return;
            case 73:
                block.m7(this.m1.m4());
                return;
            case 74:
                block.m8(this.m1.m4());
                return;
            case 75:
                block.m9(this.m1.m4());
                return;
            default:
                return;
        }
    }

    /**
     * Handles single values by code: 2 as text; 10, 20 and 30 into the m47 point; 210, 220 and 230
     * into the m38 point; 41 to 45 and 50 as doubles; 70 and 71 as shorts. For code 66, walks the
     * following tags until a SEQEND string. In the walk, tags matching the lj.lI(z34.class, 6L)
     * string start p148.z2 entries, codes 1000 to 1071 go to block.m3().m1, and other tags are
     * dispatched back through this method.
     */
    @Override
    public void m1(z69 block) {
        this.nextTag = null;
        switch (this.m1.m10()) {
            case 2:
                block.m11(this.m1.m11());
                return;
            case 10:
                block.m47().m1(this.m1.m7());
                return;
            case 20:
                block.m47().m2(this.m1.m7());
                return;
            case 30:
                block.m47().m3(this.m1.m7());
                return;
            case 41:
                block.m5(this.m1.m7());
                return;
            case 42:
                block.m6(this.m1.m7());
                return;
            case 43:
                block.m7(this.m1.m7());
                return;
            case 44:
                block.m2(this.m1.m7());
                return;
            case 45:
                block.m4(this.m1.m7());
                return;
            case 50:
                block.m3(this.m1.m7());
                return;
            case 66:
                // result holds the value of the last 66 tag met in the walk, and the closing read
                // below runs only if it is not 0. For example, a 66 tag of value 0 breaks at once,
                // nothing more is read, and nextTag stays null. A value of 2 also breaks but still
                // triggers the closing z120 read.
                short result = 0;
                while (!"SEQEND".equals(this.m1.m11())) {
                    if (this.m1.m10() == 66) {
                        result = this.m1.m4();
                        if (result != 1) {
                            break;
                        }
                        this.m1 = this.m3.m3();
                    }
                    if (z48.m5(this.m1.m11(), lj.lI(z34.class, 6L))) {
                        z6 treeItem = new z6(this.m3, z48.m1, 0);
                        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p148.z2 entryObject = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p148.z2();
                        if (this.alternate) {
                            entryObject.m2(treeItem);
                        } else {
                            entryObject.m1(treeItem);
                        }
                        this.m1 = treeItem.m1();
                        block.m12().addItem(entryObject);
                        continue;
                    }
                    if (this.m1.m9() >= 1000 && this.m1.m9() <= 1071) {
                        this.m1 = block.m3().m1(this.m3, this.m1);
                        continue;
                    }
                    m1(block);
                    this.m1 = this.m3.m3();
                }
                if (result != 0) {
                    z6 treeItem2 = new z6(this.m3, z48.m1, 0);
                    z120 queryObject2 = new z120();
                    if (this.alternate) {
                        queryObject2.m2(treeItem2);
                    } else {
                        queryObject2.m1(treeItem2);
                    }
                    this.m1 = treeItem2.m1();
                    block.m12().addItem(queryObject2);
                    this.nextTag = this.m1;
                    return;
                }
                return;
            case 70:
                block.m4(this.m1.m4());
                return;
            case 71:
                block.m6(this.m1.m4());
                return;
            case 210:
                block.m38().m1(this.m1.m7());
                return;
            case 220:
                block.m38().m2(this.m1.m7());
                return;
            case 230:
                block.m38().m3(this.m1.m7());
                return;
            default:
                return;
        }
    }

    /**
     * Under AcDbMText, a code-50 tag becomes a z3 double in m93. A code-3 tag starts a run in
     * which each chunk is passed with m65() to z48.m1, whose result is stored with m21, and is
     * also kept as a code-3 string item in m66. The first tag after the run becomes nextTag.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z34 mText) {
        if ("AcDbMText".equals(this.m2)) {
            if (this.m1.m9() == 50) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 value = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3();
                value.m2(Double.valueOf(this.m1.m7()));
                mText.m93().addItem(value);
            }
            if (this.m1.m9() == 3) {
                while (this.m1.m9() == 3) {
                    mText.m21(z48.m1(new String[]{mText.m65(), this.m1.m12()}));
                    mText.m66().addItem(createStringValue(this.m1.m9(), this.m1.m11()));
                    this.m1 = this.m3.m3();
                }
                this.nextTag = this.m1;
            }
        }
    }

    /**
     * No marker is checked. Codes 10, 20 and 30 set the m46 point. Code 11 appends a new z39 and
     * sets its m3 point; 12 and 13 set its m2 and m1 points; 21 to 23 and 31 to 33 set y and z
     * through m7(), m6() and m5(); 41, 42, 74 and 75 append values to lists of that z39. Every z39
     * case except 11 indexes size() - 1, so it needs an earlier 11. nextTag is cleared on every
     * path.
     */
    @Override
    public void m1(z38 spline) {
        switch (this.m1.m9()) {
            case 2:
                spline.m11(this.m1.m12());
                break;
            case 10:
                spline.m46().m1(this.m1.m7());
                break;
            case 11:
                spline.m45().addItem(new z39());
                ((z39) spline.m45().get_Item(spline.m45().size() - 1)).m3(new z171(this.m1.m7(), 0.0d, 0.0d));
                break;
            case 12:
                ((z39) spline.m45().get_Item(spline.m45().size() - 1)).m2(new z171(this.m1.m7(), 0.0d, 0.0d));
                break;
            case 13:
                ((z39) spline.m45().get_Item(spline.m45().size() - 1)).m1(new z171(this.m1.m7(), 0.0d, 0.0d));
                break;
            case 20:
                spline.m46().m2(this.m1.m7());
                break;
            case 21:
                ((z39) spline.m45().get_Item(spline.m45().size() - 1)).m7().m2(this.m1.m7());
                break;
            case 22:
                ((z39) spline.m45().get_Item(spline.m45().size() - 1)).m6().m2(this.m1.m7());
                break;
            case 23:
                ((z39) spline.m45().get_Item(spline.m45().size() - 1)).m5().m2(this.m1.m7());
                break;
            case 30:
                spline.m46().m3(this.m1.m7());
                break;
            case 31:
                ((z39) spline.m45().get_Item(spline.m45().size() - 1)).m7().m3(this.m1.m7());
                break;
            case 32:
                ((z39) spline.m45().get_Item(spline.m45().size() - 1)).m6().m3(this.m1.m7());
                break;
            case 33:
                ((z39) spline.m45().get_Item(spline.m45().size() - 1)).m5().m3(this.m1.m7());
                break;
            case 40:
                spline.m2(this.m1.m7());
                break;
            case 41:
                {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 value = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(41);
                    value.m1(Double.valueOf(this.m1.m7()));
                    ((z39) spline.m45().get_Item(spline.m45().size() - 1)).m3().addItem(value);
                    break;
                }
            case 42:
                {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 value = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(42);
                    value.m1(Double.valueOf(this.m1.m7()));
                    ((z39) spline.m45().get_Item(spline.m45().size() - 1)).m1().addItem(value);
                    break;
                }
            case 70:
                spline.m7(this.m1.m4());
                break;
            case 71:
                spline.m5(this.m1.m4());
                break;
            case 72:
                {
                    // The value goes into a z9 and straight back out through m9(), so m6 receives
                    // it as a short.
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z9 value = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z9();
                    value.m2(Short.valueOf(this.m1.m4()));
                    spline.m6(value.m9().shortValue());
                    break;
                }
            case 74:
                {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z9 value = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z9(74);
                    value.m1(Short.valueOf(this.m1.m4()));
                    ((z39) spline.m45().get_Item(spline.m45().size() - 1)).m4().addItem(value);
                    break;
                }
            case 75:
                {
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z9 value = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z9(75);
                    value.m1(Short.valueOf(this.m1.m4()));
                    ((z39) spline.m45().get_Item(spline.m45().size() - 1)).m2().addItem(value);
                    break;
                }
            case 340:
                spline.m12(this.m1.m12());
                break;
            default:
                this.nextTag = null;
                break;
        }
        this.nextTag = null;
    }

    /**
     * A code-1 tag starts a text run gathered by readTextLines; only the returned end tag, kept as
     * nextTag, reflects the advance.
     */
    @Override
    public void m1(z47 alldef) {
        if (this.m1.m9() == 1) {
            this.nextTag = readTextLines(alldef, this.m1);
        }
    }

    /**
     * Same text-run handling as the other text readers: code 1 opens the run and the first tag
     * after it becomes nextTag.
     */
    @Override
    public void m1(z114 alldef) {
        if (this.m1.m9() == 1) {
            this.nextTag = readTextLines(alldef, this.m1);
        }
    }

    /**
     * Collects a code-1/code-3 text run through readTextLines and hands the tag after it on as
     * nextTag.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z9 alldef) {
        if (this.m1.m9() == 1) {
            this.nextTag = readTextLines(alldef, this.m1);
        }
    }

    /**
     * Under AcDbOle2Frame, a non-null code-310 tag is passed with shd.m39() to the inherited
     * two-argument m1, and the result is stored through m2. The code is read with m10() here.
     */
    @Override
    public void m1(z44 shd) {
        if (this.m1.m10() == 310 && "AcDbOle2Frame".equals(this.m2) && this.m1.m11() != null) {
            shd.m2(m1(shd.m39(), this.m1));
        }
    }

    /**
     * Same as the Ole2 frame reader, but for AcDbOleFrame, using m39 and m2 of the z45.
     */
    @Override
    public void m1(z45 alldef) {
        if (this.m1.m10() == 310 && "AcDbOleFrame".equals(this.m2) && this.m1.m11() != null) {
            alldef.m2(m1(alldef.m39(), this.m1));
        }
    }

    /**
     * Two independent marker branches. Under AcDbRevolvedSurface: code 42 goes to m64 through m5;
     * the first code-90 tag goes to m59, and later ones to m52 once m59().m6() reports true;
     * code-310 chunks are merged into m55 via the inherited m1. Under AcDbModelerGeometry, a
     * code-1 tag starts a text run through readTextLines.
     */
    @Override
    public void m1(z115 surface) {
        if ("AcDbRevolvedSurface".equals(this.m2)) {
            switch (this.m1.m9()) {
                case 42:
                    surface.m64().m5(this.m1.m7());
                    break;
                case 90:
                    if (!surface.m59().m6()) {
                        surface.m59().m1(this.m1);
                        break;
                    } else {
                        surface.m52().m1(this.m1);
                        break;
                    }
                case 310:
                    surface.m55().m1(m1(surface.m55().m1(), this.m1));
                    break;
            }
        }
        if ("AcDbModelerGeometry".equals(this.m2) && this.m1.m9() == 1) {
            this.nextTag = readTextLines(surface, this.m1);
        }
    }

    /**
     * No marker is checked. A code-1 tag starts a readTextLines run whose end tag becomes nextTag,
     * and each code-40 tag becomes a z3 in m64.
     */
    @Override
    public void m1(z77 alldef) {
        switch (this.m1.m9()) {
            case 1:
                this.nextTag = readTextLines(alldef, this.m1);
                break;
            case 40:
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(40);
                item.m1(this.m1);
                alldef.m64().addItem(item);
                break;
        }
    }

    /**
     * Same layout as the revolved-surface reader, under AcDbExtrudedSurface. Codes 40, 46 and 47
     * go through m5 to m70, m71 and m72. Code 90 fills m63 and then, once that slot reports m6()
     * true, m62. Code-310 chunks merge into m61. The AcDbModelerGeometry text branch is checked
     * separately.
     */
    @Override
    public void m1(z60 surface) {
        if ("AcDbExtrudedSurface".equals(this.m2)) {
            switch (this.m1.m9()) {
                case 40:
                    surface.m70().m5(this.m1.m7());
                    break;
                case 46:
                    surface.m71().m5(this.m1.m7());
                    break;
                case 47:
                    surface.m72().m5(this.m1.m7());
                    break;
                case 90:
                    if (!surface.m63().m6()) {
                        surface.m63().m1(this.m1);
                        break;
                    } else {
                        surface.m62().m1(this.m1);
                        break;
                    }
                case 310:
                    surface.m61().m1(m1(surface.m61().m1(), this.m1));
                    break;
            }
        }
        if ("AcDbModelerGeometry".equals(this.m2) && this.m1.m9() == 1) {
            this.nextTag = readTextLines(surface, this.m1);
        }
    }

    /**
     * Clears nextTag first, then handles codes by m10(). Code 1 starts a text run; 40, 41, 46 and
     * 47 go through m5; 90 and 91 each read a fixed triple of tags.
     */
    @Override
    public void m1(z131 alldef) {
        this.nextTag = null;
        switch (this.m1.m10()) {
            case 1:
                this.nextTag = readTextLines(alldef, this.m1);
                return;
            case 40:
                alldef.m73().m5(this.m1.m7());
                return;
            case 41:
                alldef.m64().m5(this.m1.m7());
                return;
            case 46:
                alldef.m74().m5(this.m1.m7());
                return;
            case 47:
                alldef.m65().m5(this.m1.m7());
                return;
            // Reads three tags in fixed order regardless of their codes: the 90 into m60, the next
            // into m71, and the third merged into m70 through the inherited m1. A fourth tag is
            // read as nextTag, but m1 stays on the third.
            case 90:
                alldef.m60().m1(this.m1);
                this.m1 = this.m3.m3();
                alldef.m71().m1(this.m1);
                this.m1 = this.m3.m3();
                alldef.m70().m1(m1(alldef.m70().m1(), this.m1));
                this.nextTag = this.m3.m3();
                return;
            // Same triple as code 90, into m59, m62 and m61.
            case 91:
                alldef.m59().m1(this.m1);
                this.m1 = this.m3.m3();
                alldef.m62().m1(this.m1);
                this.m1 = this.m3.m3();
                alldef.m61().m1(m1(alldef.m61().m1(), this.m1));
                this.nextTag = this.m3.m3();
                return;
            default:
                return;
        }
    }

    /**
     * Under AcDbGroup, each code-340 value becomes a string item of code 340 in m14.
     */
    @Override
    public void m1(z65 alldef) {
        if ("AcDbGroup".equals(this.m2) && this.m1.m9() == 340) {
            alldef.m14().addItem(createStringValue(340, this.m1.m11()));
        }
    }

    /**
     * Reads points and values by m10(), throwing p183.z1 when a required tag is missing. Code 10
     * reads control points; code 11 reads one fit point that must be followed by 21 and then 31;
     * code 40 reads a run of values. lastTag is handed on as nextTag only when it is set and not
     * equal to the current tag. The fit-point case leaves it null, so nextTag keeps its earlier
     * value.
     */
    @Override
    public void m1(z128 nurbSurface) {
        z40 lastTag = null;
        switch (this.m1.m10()) {
            case 10:
                lastTag = this.m1;
                // Each point needs a code-20 tag right after its 10. After the y, the next tag
                // decides what happens. A 0 ends the run and becomes nextTag; a 10 starts another
                // point; a 30 sets z and may be followed by a code-41 value sent to m47 through
                // m5; any other code throws. For example, tags 10, 20, 30, 10, 20, 0 give two
                // points, the first with z, and return the 0 tag.
                while (lastTag.m10() == 10) {
                    double x = lastTag.m7();
                    z40 yTag = this.m3.m3();
                    if (yTag.m10() != 20) {
                        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p183.z1("Unable to parse control points");
                    }
                    double y = yTag.m7();
                    lastTag = this.m3.m3();
                    z171 item = z171.m1(10, 20, 30);
                    item.m1(x);
                    item.m2(y);
                    nurbSurface.m4().addItem(item);
                    switch (lastTag.m10()) {
                        case 0:
                            this.nextTag = lastTag;
                            return;
                        case 10:
                            continue;
                        case 30:
                            item.m3(lastTag.m7());
                            lastTag = this.m3.m3();
                            if (lastTag.m9() == 41) {
                                double w = lastTag.m7();
                                nurbSurface.m47().m5(w);
                            }
                            continue;
                        default:
                            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p183.z1("Unable to parse control points");
                    }
                }
                break;
            case 11:
                {
                    double x = this.m1.m7();
                    z40 yTag = this.m3.m3();
                    if (yTag.m10() != 21) {
                        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p183.z1("Unable to parse fit points");
                    }
                    double y = yTag.m7();
                    z40 zTag = this.m3.m3();
                    if (zTag.m10() != 31) {
                        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p183.z1("Unable to parse fit points");
                    }
                    double z = zTag.m7();
                    z171 item = z171.m1(11, 21, 31);
                    item.m1(x);
                    item.m2(y);
                    item.m3(z);
                    nurbSurface.J_().addItem(item);
                    lastTag = null;
                    break;
                }
            case 40:
                {
                    // A new p604.z2 built from m5() is installed with m1 before any value is
                    // added. The current value and each following code-40 value then go to m6()
                    // through m5, and the first other tag ends the run and becomes nextTag.
                    nurbSurface.m1(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p604.z2(nurbSurface.m5()));
                    z40 firstTag = this.m1;
                    nurbSurface.m6().m5(firstTag.m7());
                    do {
                        lastTag = this.m3.m3();
                        if (lastTag.m10() == 40) {
                            nurbSurface.m6().m5(lastTag.m7());
                        }
                    } while (lastTag.m9() == 40);
                    break;
                }
            default:
                break;
        }
        if (lastTag != null && !lastTag.equals(this.m1)) {
            this.nextTag = lastTag;
        }
    }

    /**
     * Clears nextTag, then acts only under AcDbTable. A run of code-7 tags fills m59, but only
     * while m59 is empty, so a later run is ignored. Codes 140, 141 and 142 become z3 items in
     * m39, m62 and m63. A run of code-171 tags is read as p147.z1 entries, each m1 returning the
     * tag the next entry starts from. The end tag of either run becomes nextTag.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p147.z2 block) {
        this.nextTag = null;
        int code = this.m1.m10();
        if ("AcDbTable".equals(this.m2)) {
            switch (code) {
                case 7:
                    if (block.m59().size() == 0) {
                        while (this.m1.m10() == 7) {
                            // Uses the two-argument factory form, which takes the tag itself, and
                            // casts the result to z10.
                            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m10(), this.m1);
                            block.m59().addItem((z10) item);
                            this.m1 = this.m3.m3();
                        }
                        this.nextTag = this.m1;
                    }
                    break;
                case 140:
                    {
                        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(140);
                        item.m1(this.m1);
                        block.m39().addItem(item);
                        break;
                    }
                case 141:
                    {
                        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(141);
                        item.m1(this.m1);
                        block.m62().addItem(item);
                        break;
                    }
                case 142:
                    {
                        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3(142);
                        item.m1(this.m1);
                        block.m63().addItem(item);
                        break;
                    }
                case 171:
                    while (this.m1.m9() == 171) {
                        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p147.z1 item = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p147.z1();
                        this.m1 = item.m1(this.m1, this.m3);
                        block.m38().addItem(item);
                    }
                    this.nextTag = this.m1;
                    break;
                default:
                    this.nextTag = null;
                    break;
            }
        }
    }

    /**
     * Clears nextTag. A code-14 tag installs a new z27.m1(14, 24) through m2 and sets its x via
     * m59().m3(). A code-24 tag, when m59() is non-null, sets y via m4() and appends m59() to m47,
     * so a point reaches m47 only when its 24 arrives.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p219.z2 block) {
        this.nextTag = null;
        switch (this.m1.m10()) {
            case 14:
                block.m2(z27.m1(14, 24));
                block.m59().m3().m1(Double.valueOf(this.m1.m7()));
                return;
            case 24:
                if (block.m59() != null) {
                    block.m59().m4().m1(Double.valueOf(this.m1.m7()));
                    block.m47().addItem(block.m59());
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Clears nextTag. Code 10 appends a new z171 with its x to m58, and 20 and 30 set y and z of
     * the last one, so they need an earlier 10. Codes 40 and 41 set single doubles through m2 and
     * m3.
     */
    @Override
    public void m1(z73 vertex) {
        this.nextTag = null;
        switch (this.m1.m10()) {
            case 10:
                z171 point = new z171();
                point.m1(this.m1.m7());
                vertex.m58().addItem(point);
                return;
            case 20:
                ((z171) vertex.m58().get_Item(vertex.m58().size() - 1)).m2(this.m1.m7());
                return;
            case 30:
                ((z171) vertex.m58().get_Item(vertex.m58().size() - 1)).m3(this.m1.m7());
                return;
            case 40:
                vertex.m2(this.m1.m7());
                return;
            case 41:
                vertex.m3(this.m1.m7());
                return;
            default:
                return;
        }
    }

    /**
     * On a code-302 tag, reads one z31 until a code-304 tag. The loop advances before dispatching,
     * so the 302 tag itself is never stored. Codes 10/20/30 fill m49, 11/21/31 fill m48, 12/22/32
     * fill m47 and 13/23/33 fill m46; codes 40, 90, 290 and 291 fill single values. The 304 tag
     * ends the loop, stays current, and becomes nextTag after the item is passed to
     * leaderContext.m1.
     */
    @Override
    public void m1(z29 leaderContext) {
        this.nextTag = null;
        if (this.m1.m10() == 302) {
            z31 item = new z31();
            while (this.m1.m10() != 304) {
                this.m1 = this.m3.m3();
                switch (this.m1.m10()) {
                    case 10:
                        item.m49().m1(this.m1.m7());
                        break;
                    case 11:
                        item.m48().m1(this.m1.m7());
                        break;
                    case 12:
                        item.m47().m1(this.m1.m7());
                        break;
                    case 13:
                        item.m46().m1(this.m1.m7());
                        break;
                    case 20:
                        item.m49().m2(this.m1.m7());
                        break;
                    case 21:
                        item.m48().m2(this.m1.m7());
                        break;
                    case 22:
                        item.m47().m2(this.m1.m7());
                        break;
                    case 23:
                        item.m46().m2(this.m1.m7());
                        break;
                    case 30:
                        item.m49().m3(this.m1.m7());
                        break;
                    case 31:
                        item.m48().m3(this.m1.m7());
                        break;
                    case 32:
                        item.m47().m3(this.m1.m7());
                        break;
                    case 33:
                        item.m46().m3(this.m1.m7());
                        break;
                    case 40:
                        item.m2(this.m1.m7());
                        break;
                    case 90:
                        item.m7(this.m1.m5());
                        break;
                    case 290:
                        item.m6(this.m1.m3());
                        break;
                    case 291:
                        item.m5(this.m1.m3());
                        break;
                }
            }
            leaderContext.m1(item);
            this.nextTag = this.m1;
        }
    }

    /**
     * On a code-300 tag, reads one z29 until a 302 or 301 tag, advancing before each dispatch so
     * the 300 tag is not stored. Codes 10 to 16, 20 to 26 and 30 to 36 fill seven points, chosen
     * by the code's last digit; the other codes fill single values or lists. The item goes to
     * leader.m1 before its context is read. Ending on 302 leads into the context and node blocks;
     * ending on 301 skips them.
     */
    @Override
    public void m1(z79 leader) {
        this.nextTag = null;
        if (this.m1.m10() == 300) {
            z29 item = new z29();
            while (this.m1.m10() != 302 && this.m1.m10() != 301) {
                this.m1 = this.m3.m3();
                switch (this.m1.m10()) {
                    case 10:
                        item.m83().m1(this.m1.m7());
                        break;
                    case 11:
                        item.m84().m1(this.m1.m7());
                        break;
                    case 12:
                        item.m85().m1(this.m1.m7());
                        break;
                    case 13:
                        item.m86().m1(this.m1.m7());
                        break;
                    case 14:
                        item.m46().m1(this.m1.m7());
                        break;
                    case 15:
                        item.m47().m1(this.m1.m7());
                        break;
                    case 16:
                        item.m48().m1(this.m1.m7());
                        break;
                    case 20:
                        item.m83().m2(this.m1.m7());
                        break;
                    case 21:
                        item.m84().m2(this.m1.m7());
                        break;
                    case 22:
                        item.m85().m2(this.m1.m7());
                        break;
                    case 23:
                        item.m86().m2(this.m1.m7());
                        break;
                    case 24:
                        item.m46().m2(this.m1.m7());
                        break;
                    case 25:
                        item.m47().m2(this.m1.m7());
                        break;
                    case 26:
                        item.m48().m2(this.m1.m7());
                        break;
                    case 30:
                        item.m83().m3(this.m1.m7());
                        break;
                    case 31:
                        item.m84().m3(this.m1.m7());
                        break;
                    case 32:
                        item.m85().m3(this.m1.m7());
                        break;
                    case 33:
                        item.m86().m3(this.m1.m7());
                        break;
                    case 34:
                        item.m46().m3(this.m1.m7());
                        break;
                    case 35:
                        item.m47().m3(this.m1.m7());
                        break;
                    case 36:
                        item.m48().m3(this.m1.m7());
                        break;
                    case 40:
                        item.m3(this.m1.m7());
                        break;
                    case 41:
                        item.m4(this.m1.m7());
                        break;
                    case 42:
                        item.m80().m2(Double.valueOf(this.m1.m7()));
                        break;
                    case 43:
                        item.m70().m2(Double.valueOf(this.m1.m7()));
                        break;
                    case 44:
                        item.m59().m2(Double.valueOf(this.m1.m7()));
                        break;
                    case 45:
                        item.m78().m2(Double.valueOf(this.m1.m7()));
                        break;
                    case 46:
                        item.m49().m1(this.m1);
                        break;
                    case 47:
                        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 value = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(47);
                        value.m1(this.m1);
                        item.m51().addItem(value);
                        break;
                    case 90:
                        item.m88().m2(Integer.valueOf(this.m1.m5()));
                        break;
                    case 91:
                        item.m89().m2(Integer.valueOf(this.m1.m5()));
                        break;
                    case 92:
                        item.m74().m2(Integer.valueOf(this.m1.m5()));
                        break;
                    case 93:
                        item.m50().m1(this.m1);
                        break;
                    case 110:
                        item.m55().m1(this.m1.m7());
                        break;
                    case 111:
                        item.m54().m1(this.m1.m7());
                        break;
                    case 112:
                        item.m53().m1(this.m1.m7());
                        break;
                    case 120:
                        item.m55().m2(this.m1.m7());
                        break;
                    case 121:
                        item.m54().m2(this.m1.m7());
                        break;
                    case 122:
                        item.m53().m2(this.m1.m7());
                        break;
                    case 130:
                        item.m55().m3(this.m1.m7());
                        break;
                    case 131:
                        item.m54().m3(this.m1.m7());
                        break;
                    case 132:
                        item.m53().m3(this.m1.m7());
                        break;
                    case 140:
                        item.m5(this.m1.m7());
                        break;
                    case 141:
                        item.m73().m2(Double.valueOf(this.m1.m7()));
                        break;
                    case 142:
                        item.m77().m2(Double.valueOf(this.m1.m7()));
                        break;
                    case 143:
                        item.m71().m2(Double.valueOf(this.m1.m7()));
                        break;
                    case 144:
                        item.m72().m1(this.m1);
                        break;
                    case 145:
                        item.m2(this.m1.m7());
                        break;
                    case 170:
                        item.m68().m2(Short.valueOf(this.m1.m4()));
                        break;
                    case 171:
                        item.m90().m2(Short.valueOf(this.m1.m4()));
                        break;
                    case 172:
                        item.m63().m2(Short.valueOf(this.m1.m4()));
                        break;
                    case 173:
                        item.m64().m2(Short.valueOf(this.m1.m4()));
                        break;
                    case 174:
                        item.m6(this.m1.m4());
                        break;
                    case 175:
                        item.m7(this.m1.m4());
                        break;
                    case 176:
                        item.m5(this.m1.m4());
                        break;
                    case 177:
                        item.m4(this.m1.m4());
                        break;
                    case 290:
                        item.m6(this.m1.m3());
                        break;
                    case 291:
                        item.m65().m2(Boolean.valueOf(this.m1.m3()));
                        break;
                    case 292:
                        item.m66().m2(Boolean.valueOf(this.m1.m3()));
                        break;
                    case 293:
                        item.m76().m2(Boolean.valueOf(this.m1.m3()));
                        break;
                    case 294:
                        item.m56().m2(Boolean.valueOf(this.m1.m3()));
                        break;
                    case 295:
                        item.m57().m2(Boolean.valueOf(this.m1.m3()));
                        break;
                    case 296:
                        item.m58().m1(this.m1);
                        break;
                    case 297:
                        item.m5(this.m1.m3());
                        break;
                    case 304:
                        item.m67().m2(this.m1.m11());
                        break;
                    case 340:
                        item.m69().m2(this.m1.m11());
                        break;
                    case 341:
                        item.m45().m1(this.m1);
                        break;
                }
            }
            leader.m1(item);
            // Reads the z31 context through the z29 reader, which loops until it leaves a 304 tag
            // current for the node block below.
            if (this.m1.m10() == 302) {
                m1(item);
                if (this.m1.m10() == 304) {
                    z30 leaderNodeBuilder = new z30();
                    // The node block runs until a 305 tag, advancing before each dispatch. Code 10
                    // starts a new point in m48, which 20 and 30 complete. Codes 11 and 12 each
                    // install a fresh z171 (via m2 and m1) before setting its x, completed by
                    // 21/31 and 22/32. Codes 90 and 91 become index items from the factory's
                    // two-argument form. Any other code except 305 is kept as a generic item in
                    // m38.
                    while (this.m1.m10() != 305) {
                        this.m1 = this.m3.m3();
                        switch (this.m1.m10()) {
                            case 10:
                                z171 point = new z171();
                                point.m1(this.m1.m7());
                                leaderNodeBuilder.m48().addItem(point);
                                break;
                            case 11:
                                leaderNodeBuilder.m2(new z171());
                                leaderNodeBuilder.m46().m1(this.m1.m7());
                                break;
                            case 12:
                                leaderNodeBuilder.m1(new z171());
                                leaderNodeBuilder.m39().m1(this.m1.m7());
                                break;
                            case 20:
                                ((z171) leaderNodeBuilder.m48().get_Item(leaderNodeBuilder.m48().size() - 1)).m2(this.m1.m7());
                                break;
                            case 21:
                                leaderNodeBuilder.m46().m2(this.m1.m7());
                                break;
                            case 22:
                                leaderNodeBuilder.m39().m2(this.m1.m7());
                                break;
                            case 30:
                                ((z171) leaderNodeBuilder.m48().get_Item(leaderNodeBuilder.m48().size() - 1)).m3(this.m1.m7());
                                break;
                            case 31:
                                leaderNodeBuilder.m46().m3(this.m1.m7());
                                break;
                            case 32:
                                leaderNodeBuilder.m39().m3(this.m1.m7());
                                break;
                            case 90:
                                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z4 branchIndex = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z4) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(90, 1);
                                branchIndex.m1(this.m1);
                                leaderNodeBuilder.m2(branchIndex);
                                break;
                            case 91:
                                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z4 lineIndex = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z4) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(91, 1);
                                lineIndex.m1(this.m1);
                                leaderNodeBuilder.m3(lineIndex);
                                break;
                            default:
                                if (this.m1.m10() != 305) {
                                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 other = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
                                    other.m1(this.m1);
                                    leaderNodeBuilder.m38().addItem(other);
                                    break;
                                } else {
                                    // For 305, the continue goes straight to the loop test, which
                                    // then ends the loop without storing the tag.
                                    continue;
                                }
                        }
                    }
                    // After the 305 tag, an optional 271 goes to leader.m75().m87().m38(). An
                    // optional 303 then opens a block read up to a 301 tag, in which 272 and 273
                    // fill m39 and m38 of leader.m75(). Only after that is the node builder
                    // attached with m87().m1.
                    this.m1 = this.m3.m3();
                    if (this.m1.m9() == 271) {
                        leader.m75().m87().m38().m1(this.m1);
                        this.m1 = this.m3.m3();
                    }
                    if (this.m1.m9() == 303) {
                        while (this.m1.m9() != 301) {
                            this.m1 = this.m3.m3();
                            switch (this.m1.m9()) {
                                case 272:
                                    leader.m75().m39().m1(this.m1);
                                    break;
                                case 273:
                                    leader.m75().m38().m1(this.m1);
                                    break;
                            }
                        }
                    }
                    leader.m75().m87().m1(leaderNodeBuilder);
                }
            }
        }
        // Checked after the 300 block, on whatever tag is current by then, so one call can read
        // both. Under AcDbMLeader, a code-330 tag starts a p146.z28 whose m1 returns the tag kept
        // as nextTag, and the context is appended to leader.m38.
        if ("AcDbMLeader".equals(this.m2) && this.m1.m9() == 330) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z28 contextData = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z28();
            this.nextTag = contextData.m1(this.m1, this.m3);
            leader.m38().addItem(contextData);
        }
    }

    /**
     * Under AcDbDetailViewStyle, each non-100 tag becomes an item of its own code, stored in m11
     * as an le pair with its code, so repeated codes stay in arrival order alongside their code.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z21 block) {
        if ("AcDbDetailViewStyle".equals(this.m2) && this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m11().addItem(new le<>(Integer.valueOf(this.m1.m9()), item));
        }
    }

    /**
     * After the shared readEvalExpr step, a non-100 tag is routed by the position of m2 in
     * SUBCLASS_NAMES: 8 (AcDbBlockParameter) to m12, 9 (AcDbBlock1PtParameter) to m13, 10
     * (AcDbBlockPointParameter) to m14. Any other position discards the item built.
     */
    @Override
    public void m1(z17 block) {
        readEvalExpr((z20) block);
        if (this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            switch (SUBCLASS_NAMES.m1(this.m2)) {
                case 8:
                    block.m12().addItem(item);
                    return;
                case 9:
                    block.m13().addItem(item);
                    return;
                case 10:
                    block.m14().addItem(item);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Routes non-100 tags after readEvalExpr; only position 11 (AcDbBlockAlignmentGrip) keeps the
     * item, in m12.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p149.z5 block) {
        readEvalExpr((z20) block);
        if (this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            switch (SUBCLASS_NAMES.m1(this.m2)) {
                case 11:
                    block.m12().addItem(item);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Routes non-100 tags after readEvalExpr: position 12 (AcDbBlock2PtParameter) to m14 and 13
     * (AcDbBlockAlignmentParameter) to m15.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p149.z6 block) {
        readEvalExpr((z20) block);
        if (this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            switch (SUBCLASS_NAMES.m1(this.m2)) {
                case 12:
                    block.m14().addItem(item);
                    return;
                case 13:
                    block.m15().addItem(item);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Routes non-100 tags after readEvalExpr: position 12 (AcDbBlock2PtParameter) to m14 and 14
     * (AcDbBlockRotationParameter) to m15. Under the rotation marker, items whose m8() is 305 or
     * 306 are left out.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p149.z20 block) {
        readEvalExpr((z20) block);
        if (this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            switch (SUBCLASS_NAMES.m1(this.m2)) {
                case 12:
                    block.m14().addItem(item);
                    return;
                case 14:
                    if (item.m8() != 305 && item.m8() != 306) {
                        block.m15().addItem(item);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Routes non-100 tags after readEvalExpr: position 8 (AcDbBlockParameter) to m12 and 9
     * (AcDbBlock1PtParameter) to m13.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p149.z7 block) {
        readEvalExpr((z20) block);
        if (this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            switch (SUBCLASS_NAMES.m1(this.m2)) {
                case 8:
                    block.m12().addItem(item);
                    return;
                case 9:
                    block.m13().addItem(item);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Routes non-100 tags after readEvalExpr: 8 (AcDbBlockParameter) to m12, 9
     * (AcDbBlock1PtParameter) to m13 and 15 (AcDbBlockVisibilityParameter) to m14.
     */
    @Override
    public void m1(z25 block) {
        readEvalExpr((z20) block);
        if (this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            switch (SUBCLASS_NAMES.m1(this.m2)) {
                case 8:
                    block.m12().addItem(item);
                    return;
                case 9:
                    block.m13().addItem(item);
                    return;
                case 15:
                    block.m14().addItem(item);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Under AcDbAnnotScaleObjectContextData, each non-100 tag becomes an item of its own code in
     * m11.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p156.z2 block) {
        if (this.m1.m9() != 100 && "AcDbAnnotScaleObjectContextData".equals(this.m2)) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m11().addItem(item);
        }
    }

    /**
     * Routes non-100 tags after readEvalExpr: 12 (AcDbBlock2PtParameter) to m14 and 16
     * (AcDbBlockLinearParameter) to m15.
     */
    @Override
    public void m1(z15 block) {
        readEvalExpr((z20) block);
        if (this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            switch (SUBCLASS_NAMES.m1(this.m2)) {
                case 12:
                    block.m14().addItem(item);
                    return;
                case 16:
                    block.m15().addItem(item);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Only the shared AcDbEvalExpr step applies to this type; tags under any other marker are not
     * stored.
     */
    @Override
    public void m1(z24 block) {
        readEvalExpr((z20) block);
    }

    /**
     * Stores nothing beyond what readEvalExpr keeps under AcDbEvalExpr.
     */
    @Override
    public void m1(z19 block) {
        readEvalExpr((z20) block);
    }

    /**
     * Like the other plain parameter types, only the AcDbEvalExpr step is applied.
     */
    @Override
    public void m1(z13 block) {
        readEvalExpr((z20) block);
    }

    /**
     * Delegates wholly to readEvalExpr; no marker of its own is checked.
     */
    @Override
    public void m1(z26 block) {
        readEvalExpr((z20) block);
    }

    /**
     * Only the shared readEvalExpr step runs for this type.
     */
    @Override
    public void m1(z14 block) {
        readEvalExpr((z20) block);
    }

    /**
     * Under AcDbShHistory, each non-100 tag becomes an item of its own code in m11.
     */
    @Override
    public void m1(z187 block) {
        if ("AcDbShHistory".equals(this.m2) && this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m11().addItem(item);
        }
    }

    /**
     * Under AcDbSkyBackground, each non-100 tag becomes an item of its own code in m11.
     */
    @Override
    public void m1(z123 block) {
        if ("AcDbSkyBackground".equals(this.m2) && this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m11().addItem(item);
        }
    }

    /**
     * After readEvalExpr, non-100 tags go by position: 17 (AcDbShHistoryNode) to m12 and 18
     * (AcDbShPyramid) to m13. The item is built inside each case, so other markers build nothing.
     */
    @Override
    public void m1(z188 block) {
        readEvalExpr((z20) block);
        if (this.m1.m9() != 100) {
            switch (SUBCLASS_NAMES.m1(this.m2)) {
                case 17:
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item2 = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
                    item2.m1(this.m1);
                    block.m12().addItem(item2);
                    return;
                case 18:
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
                    item.m1(this.m1);
                    block.m13().addItem(item);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * After readEvalExpr, compares m2 with the AcDbBlock2PtParameter literal directly, rather than
     * by position, and stores each non-100 tag as an item in m14.
     */
    @Override
    public void m1(z11 block) {
        readEvalExpr((z20) block);
        if (this.m1.m9() != 100 && "AcDbBlock2PtParameter".equals(this.m2)) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m14().addItem(item);
        }
    }

    /**
     * After readEvalExpr, stores non-100 tags under AcDbBlockFlipGrip as items in m12.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p149.z10 block) {
        readEvalExpr((z20) block);
        if ("AcDbBlockFlipGrip".equals(this.m2) && this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m12().addItem(item);
        }
    }

    /**
     * The two markers are tested in order with else, so a tag goes to m12 under AcDbAssocAction or
     * to m11 under AcDbAssocNetwork. Code-100 tags go to neither.
     */
    @Override
    public void m1(z174 block) {
        if ("AcDbAssocAction".equals(this.m2) && this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m12().addItem(item);
        } else if ("AcDbAssocNetwork".equals(this.m2) && this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m11().addItem(item);
        }
    }

    /**
     * Under AcDbMaterial, reads a long ordered run of optional fields. Each check stores and
     * advances only when the current code matches, and six codes (43, 47, 49, 142, 144, 147) are
     * read as repeating lists. Several codes reappear (270, 271, 272, 273, 3, 42, 43, 72 to 75),
     * so the slot a tag fills depends on which checks came before it. For example, tags 1, 43, 43,
     * 44 fill m11, add two items to m25, and fill m26. The stopping tag becomes nextTag.
     */
    @Override
    public void m1(z36 material) {
        if ("AcDbMaterial".equals(this.m2) && this.m1.m9() != 100) {
            if (this.m1.m9() == 1) {
                material.m11().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 2) {
                material.m12().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 70) {
                material.m13().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 40) {
                material.m14().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                material.m15().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 71) {
                material.m16().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 41) {
                material.m17().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 91) {
                material.m18().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 42) {
                material.m19().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 72) {
                material.m20().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 3) {
                material.m21().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 73) {
                material.m22().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 74) {
                material.m23().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 75) {
                material.m24().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            // This first 43 run takes every consecutive code-43 tag. A single 43 that reaches the
            // later check after the 75 field (m86) fills m87 instead.
            while (this.m1.m9() == 43) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 value = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
                value.m1(this.m1);
                material.m25().addItem(value);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 44) {
                material.m26().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 76) {
                material.m27().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 45) {
                material.m28().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 92) {
                material.m29().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 46) {
                material.m30().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 77) {
                material.m31().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 4) {
                material.m32().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 78) {
                material.m33().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 79) {
                material.m34().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 170) {
                material.m35().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            while (this.m1.m9() == 47) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 value = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
                value.m1(this.m1);
                material.m36().addItem(value);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 48) {
                material.m37().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 171) {
                material.m38().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 6) {
                material.m39().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 172) {
                material.m45().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 173) {
                material.m46().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 174) {
                material.m47().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            while (this.m1.m9() == 49) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 value = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
                value.m1(this.m1);
                material.m48().addItem(value);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 140) {
                material.m49().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 141) {
                material.m50().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 175) {
                material.m51().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 7) {
                material.m52().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 176) {
                material.m53().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 177) {
                material.m54().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 178) {
                material.m55().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            while (this.m1.m9() == 142) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 value = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
                value.m1(this.m1);
                material.m56().addItem(value);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 143) {
                material.m57().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 179) {
                material.m58().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 8) {
                material.m59().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            // The first of three code-270 slots; later 270 tags can reach only m78 and then m100.
            // For example, tags 8, 270, 464, 270 fill m59, m60, m77 and m78.
            if (this.m1.m9() == 270) {
                material.m60().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 271) {
                material.m61().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 272) {
                material.m62().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            while (this.m1.m9() == 144) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 value = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
                value.m1(this.m1);
                material.m63().addItem(value);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 145) {
                material.m64().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 146) {
                material.m65().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 273) {
                material.m66().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 9) {
                material.m67().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 274) {
                material.m68().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 275) {
                material.m69().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 276) {
                material.m70().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            while (this.m1.m9() == 147) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3 value = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z3) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
                value.m1(this.m1);
                material.m71().addItem(value);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 460) {
                material.m72().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 461) {
                material.m73().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 462) {
                material.m74().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 463) {
                material.m75().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 290) {
                material.m76().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 464) {
                material.m77().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 270) {
                material.m78().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 271) {
                material.m79().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 465) {
                material.m80().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 42) {
                material.m81().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 72) {
                material.m82().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 3) {
                material.m83().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 73) {
                material.m84().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 74) {
                material.m85().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 75) {
                material.m86().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 43) {
                material.m87().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 293) {
                material.m88().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 272) {
                material.m89().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 273) {
                material.m90().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 300) {
                material.m91().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 291) {
                material.m92().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 271) {
                material.m93().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 469) {
                material.m94().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 301) {
                material.m95().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 292) {
                material.m96().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 62) {
                material.m97().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 420) {
                material.m98().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 430) {
                material.m99().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 270) {
                material.m100().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 148) {
                material.m101().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 90) {
                material.m102().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 468) {
                material.m103().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 93) {
                material.m104().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 94) {
                material.m105().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            if (this.m1.m9() == 282) {
                material.m106().m1(this.m1);
                this.m1 = this.m3.m3();
            }
            this.nextTag = this.m1;
        }
    }

    /**
     * Under AcDbMlineStyle, only a code-71 tag starts reading, and its own value is not stored.
     * Each code-49 tag then opens a p155.z1 entry that takes an optional 62 and then an optional 6
     * tag, in that order. For example, tags 71, 49, 62, 49, 6, 49, 0 give three entries (49 with
     * 62, 49 with 6, 49 alone), and the 0 tag becomes nextTag. A 62 after a 6 ends the run and
     * becomes nextTag.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p155.z2 block) {
        if ("AcDbMlineStyle".equals(this.m2) && this.m1.m9() != 100 && this.m1.m9() == 71) {
            this.m1 = this.m3.m3();
            while (this.m1.m9() == 49) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p155.z1 data = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p155.z1();
                data.m3().m1(this.m1);
                this.m1 = this.m3.m3();
                if (this.m1.m9() == 62) {
                    data.m2().m1(this.m1);
                    this.m1 = this.m3.m3();
                }
                if (this.m1.m9() == 6) {
                    data.m1().m1(this.m1);
                    this.m1 = this.m3.m3();
                }
                block.m18().addItem(data);
            }
            this.nextTag = this.m1;
        }
    }

    /**
     * Under AcDbSectionViewStyle, each non-100 tag is stored in m11 as a pair of its code and an
     * item of that code, the same shape the detail view style reader uses.
     */
    @Override
    public void m1(z119 block) {
        if ("AcDbSectionViewStyle".equals(this.m2) && this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m11().addItem(new le<>(Integer.valueOf(this.m1.m9()), item));
        }
    }

    /**
     * Under AcDbTableStyle, a run of code-7 tags is read as p216.z2 entries, each m1 returning the
     * tag the next entry starts from, and the end tag becomes nextTag. A code-280 tag fills m12
     * only while m13().m6() is false; the gate is checked on m13, not on the slot written.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p216.z1 block) {
        if ("AcDbTableStyle".equals(this.m2) && this.m1.m9() != 100) {
            switch (this.m1.m9()) {
                case 7:
                    while (this.m1.m9() == 7) {
                        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p216.z2 data = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p216.z2();
                        this.m1 = data.m1(this.m1, this.m3);
                        block.m11().addItem(data);
                    }
                    this.nextTag = this.m1;
                    return;
                case 280:
                    if (!block.m13().m6()) {
                        block.m12().m1(this.m1);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Under AcDbVisualStyle, stores each non-100 tag in m11 paired with its code, like the section
     * and detail view style readers.
     */
    @Override
    public void m1(z90 block) {
        if ("AcDbVisualStyle".equals(this.m2) && this.m1.m9() != 100) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 item = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
            item.m1(this.m1);
            block.m11().addItem(new le<>(Integer.valueOf(this.m1.m9()), item));
        }
    }

    /**
     * A code-300 tag whose string matches the lj.lI(p143.z4.class, 92L) value per z48.m5 opens a
     * new z12. The 300 tag is stepped over, this reader is passed to the z12's m1, and the z12 is
     * appended to m11. nextTag is not set.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z13 block) {
        if (this.m1.m9() == 300 && z48.m5(this.m1.m11(), lj.lI(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p143.z4.class, 92L))) {
            z12 data = new z12();
            this.m1 = this.m3.m3();
            data.m1(this);
            block.m11().addItem(data);
        }
    }

    /**
     * Loops until a code-309 tag is current and leaves it current. A code-1 tag matching the
     * lj.lI(p143.z4.class, 87L) value per z48.m2 installs a new z81 and hands this reader to
     * block.m11().m1. Every other tag goes, with its code, to the inherited two-argument m1.
     */
    @Override
    public void m1(z12 block) {
        while (this.m1.m9() != 309) {
            if (this.m1.m9() == 1 && z48.m2(this.m1.m11(), lj.lI(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p143.z4.class, 87L))) {
                block.m1(new z81());
                this.m1 = this.m3.m3();
                block.m11().m1(this);
            } else {
                m1(block, this.m1.m9());
            }
            // The unconditional advance also steps over the tag a nested read stopped on, so a 309
            // that ended a nested block does not end this loop.
            this.m1 = this.m3.m3();
        }
    }

    /**
     * Resets m2 to z48.m1 before reading, so marker-gated readers reached from here compare
     * against that value. Loops to the next code-309 tag, skipping code-1 tags that match the
     * lj.lI 87 string. Codes 300, 301 and 302 with their own matching strings open, respectively,
     * a p146.z17 (through m11), a p146.z11 (through m12) or a z64 content item appended to m13;
     * each is read by passing this reader along.
     */
    @Override
    public void m1(z81 block) {
        this.m2 = z48.m1;
        while (this.m1.m9() != 309) {
            if (this.m1.m9() == 1 && z48.m2(this.m1.m11(), lj.lI(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p143.z4.class, 87L))) {
                // The skip advances and continues without the end-of-iteration advance, so the tag
                // after the skipped one is examined rather than stepped over.
                this.m1 = this.m3.m3();
                continue;
            }
            if (this.m1.m9() == 300 && z48.m2(this.m1.m11(), lj.lI(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p143.z4.class, 88L))) {
                block.m1(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z17());
                this.m1 = this.m3.m3();
                block.m11().m1(this);
            } else if (this.m1.m9() == 301 && z48.m2(this.m1.m11(), lj.lI(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p143.z4.class, 89L))) {
                block.m1(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z11());
                this.m1 = this.m3.m3();
                block.m12().m1(this);
            } else if (this.m1.m9() == 302 && z48.m2(this.m1.m11(), lj.lI(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p143.z4.class, 90L))) {
                z64 content = new z64();
                this.m1 = this.m3.m3();
                content.m1(this);
                block.m13().addItem(content);
            } else {
                m1(block, this.m1.m9());
            }
            this.m1 = this.m3.m3();
        }
    }

    /**
     * Loops to the next code-309 tag. A code-1 tag matching the lj.lI 88 string is skipped, and
     * every other tag is passed with its code to the inherited two-argument m1.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z17 block) {
        while (this.m1.m9() != 309) {
            if (this.m1.m9() == 1 && z48.m2(this.m1.m11(), lj.lI(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p143.z4.class, 88L))) {
                this.m1 = this.m3.m3();
                continue;
            }
            m1(block, this.m1.m9());
            this.m1 = this.m3.m3();
        }
    }

    /**
     * Loops to the next code-309 tag. A code-1 tag matching the lj.lI 91 string is skipped, only
     * code-40 tag objects are kept (in m11), and other codes are dropped.
     */
    @Override
    public void m1(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z11 block) {
        while (this.m1.m9() != 309) {
            if (this.m1.m9() == 1 && z48.m2(this.m1.m11(), lj.lI(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p143.z4.class, 91L))) {
                this.m1 = this.m3.m3();
                continue;
            }
            if (this.m1.m9() == 40) {
                block.m11().addItem(this.m1);
            }
            this.m1 = this.m3.m3();
        }
    }

    /**
     * Loops to the next code-309 tag. A code-1 tag matching the lj.lI 90 string is skipped, and
     * every other tag is passed with its code to the inherited m1.
     */
    @Override
    public void m1(z64 block) {
        while (this.m1.m9() != 309) {
            if (this.m1.m9() == 1 && z48.m2(this.m1.m11(), lj.lI(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p143.z4.class, 90L))) {
                this.m1 = this.m3.m3();
                continue;
            }
            m1(block, this.m1.m9());
            this.m1 = this.m3.m3();
        }
    }

    // Collects consecutive text chunks (codes 1 and 3) and returns the first tag after them.
    private z40 readTextLines(z42 constraint, z40 tag) {
        // Each chunk is stored through constraint.m3 as a string item of its own code. Only the
        // local tag variable advances, so this.m1 stays on the first chunk and callers learn where
        // the run ends only from the return value. A tag that is neither 1 nor 3 is returned
        // unchanged.
        while (tag.m9() == 1 || tag.m9() == 3) {
            constraint.m3(createStringValue(tag.m9(), tag.m11()));
            tag = this.m3.m3();
        }
        return tag;
    }

    /**
     * For code 70, up to three consecutive 70 tags fill m67, m68 and m69, advancing on each, and
     * the first other tag becomes nextTag. For example, tags 70, 70, 5 fill m67 and m68 and hand
     * on the 5. Code 340 becomes a string item in m70.
     */
    private void readXrecord(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p148.z3 block) {
        switch (this.m1.m9()) {
            case 70:
                block.m67().m1(this.m1);
                this.m1 = this.m3.m3();
                if (70 == this.m1.m9()) {
                    block.m68().m1(this.m1);
                    this.m1 = this.m3.m3();
                }
                if (70 == this.m1.m9()) {
                    block.m69().m1(this.m1);
                    this.m1 = this.m3.m3();
                }
                this.nextTag = this.m1;
                return;
            case 340:
                block.m70().addItem(createStringValue(340, this.m1.m11()));
                return;
            default:
                return;
        }
    }

    /**
     * Builds the embedded text object from a z6 over the tag source with z48.m1 and code 0,
     * passing the z6 through m2 or m1 as alternate selects. The tag the z6 returns is stored only
     * in nextTag, and this.m1 is left unchanged.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z34 readMText() {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z34 mText = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p146.z34();
        z6 treeItem = new z6(this.m3, z48.m1, 0);
        if (this.alternate) {
            mText.m2(treeItem);
        } else {
            mText.m1(treeItem);
        }
        this.nextTag = treeItem.m1();
        return mText;
    }

    /**
     * Under AcDbDictionary, code-3 text (read with m12) goes to m13, and codes 350 and 360 become
     * z10 items from the factory in m14; the cast requires the factory to return a z10 for both
     * codes. Code-100 tags and other codes are ignored.
     */
    private void readDictionary(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p151.z3 block) {
        if ("AcDbDictionary".equals(this.m2) && this.m1.m9() != 100) {
            if (this.m1.m9() == 3) {
                block.m13().addItem(this.m1.m12());
            }
            if (this.m1.m9() == 350 || this.m1.m9() == 360) {
                z10 item = (z10) com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z8.m1(this.m1.m9());
                item.m1(this.m1);
                block.m14().addItem(item);
            }
        }
    }

    /**
     * Uses 310 as the chunk code, which the proxy entity reader relies on for every binary code
     * except 162.
     */
    protected final z40 readBinaryData(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 gr, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z1 geometricData) {
        return readBinaryData(gr, geometricData, 310);
    }

    // Reads the current tag into gr, then appends following chunks with the given code to geometricData.
    public z40 readBinaryData(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z6 gr, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p220.z1 geometricData, int byteCode) {
        gr.m1(this.m1);
        // Advancing before the loop keeps the starting tag only in gr; it is never merged into
        // geometricData.
        this.m1 = this.m3.m3();
        while (this.m1.m9() == byteCode) {
            // Each chunk is passed with the current value of geometricData to the inherited
            // two-argument m1, and the result is stored back, in stream order.
            geometricData.m1(m1(geometricData.m1(), this.m1));
            this.m1 = this.m3.m3();
        }
        // The returned tag is also left current in m1, unlike in readTextLines.
        return this.m1;
    }
}
