/*
 * Models one drawing object of a sheet or chart. Its properties live in an MM record (gXN), its
 * kind in a vN record (gXO), and it belongs to the fn collection gXM. The kind code from cUg()
 * drives default properties, default names, equality and how a linked cell refreshes the shape.
 * Position lives in the anchor from cTY().dvG(), in one of three placement modes that j(int)
 * converts between; several geometry readers switch mode, read, and switch back. Group children
 * measure against the parent group's child frame, and chart-hosted shapes against a 0 to 4000 grid
 * over the plot area.
 */
package com.belvovio.metadata.internal.c.a.c;

import com.belvovio.metadata.internal.c.a.c.b.a.b.d_2;

import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base class for every kind. Methods downcast this to cd, dK, al, fg, cR, ab and others according
 * to the kind code, so in those paths a shape whose subclass does not match its kind fails with
 * ClassCastException.
 */
public class fm {
    String m;
    /**
     * Copied from a source shape only when the copy options report c() or q equals 1; otherwise a
     * copy keeps what it had.
     */
    ahq gXJ;
    /**
     * Name holder: setName mirrors a new name into b, and copying a control writes a marker built
     * from the control name into c.
     */
    ajo gXK = null;
    pN gXL = null;
    /**
     * Owning collection; z(), naming and all anchor math go through it, so the constructor sets it
     * first.
     */
    fn gXM;
    /**
     * Property record holding the shape id, the type and the anchor; cTY() returns it.
     */
    MM gXN;
    /**
     * Kind record. When it is null, cUg() reports 8, isLocked() and cUf() report true, and their
     * setters do nothing.
     */
    vN gXO;
    xN gXP;
    /**
     * Shape id, zero after construction; h(int) sets it, and so does a copy that rebuilds control
     * data.
     */
    int u;
    /**
     * Parent object; when it is a fm of kind 0, this shape counts as a group child (cUb()).
     */
    Object v;
    /**
     * The kind defaults create it only when format objects are in use and IE.a(kind) is false;
     * copies rebuild it or clear it.
     */
    akC gXQ;
    /**
     * Only getTitle and setTitle use it.
     */
    private String a;
    /**
     * Fill and line formats, created lazily by cTE(); several checks treat null as no explicit
     * formatting.
     */
    Iw gXR;
    /**
     * The defaults set it for kind 24, and copies take it from the source. When it is set, J(), B
     * and C produce default fill and line, and aq() and cU() build the format before reading it.
     */
    boolean y;
    /**
     * Lazily created by cTL(); aq() reports formatting when its a() holds.
     */
    de gXS;
    /**
     * Returned unchanged by cUi().
     */
    int A = 0;
    boolean B_2;
    /**
     * Cached result of LJ.y or LK.y; it is valid only while C is true.
     */
    private com.belvovio.metadata.internal.c.a.c.b.a.b.r gXT;
    /**
     * Cache flag for gXT. cTT() clears it whenever it moves an anchor edge into the next cell,
     * which forces cUN() to recompute.
     */
    boolean C = false;
    boolean D = false;
    /**
     * Passed to afC.a when a two-cell anchor is resized vertically.
     */
    boolean E = false;
    /**
     * Link formula in parsed form; lZ(), cUP(), vU() and b(Object) read or write it.
     */
    byte[] F;
    /**
     * Second parsed formula, resolved by cUQ().
     */
    byte[] G;
    /**
     * Text body, created on demand by cUT(); getText() returns null while it is absent.
     */
    bM gXU;
    /**
     * setText clears it every time.
     */
    bM gXV;
    /**
     * Range formula. For pictures, cUR() renders it into the image, and au() prints it after an
     * equals sign. Its presence makes qC() and cUZ() true for kind 8.
     */
    byte[] J = null;
    /**
     * Control data. When it is present, D() builds a Forms name, setName writes its a field, and
     * cUY() builds a control from it.
     */
    ajh gXW = null;
    /**
     * Geometry; cVb() creates it lazily and picks aG or Cm from apx().
     */
    bU gXX;
    /**
     * Two flag bits: bit 0 is read by bQl() and bit 1 by bQm().
     */
    private short c_3;
    String M;
    com.belvovio.metadata.internal.c.a.c.b.a.c_2 gXY = com.belvovio.metadata.internal.c.a.c.b.a.c_2.cDW();

    /**
     * Returns null when the kind record holds no formula in b; otherwise it prints that formula.
     * The formatter comes from the workbook factory when haw.c(2097153) is true, else a default lk
     * is built. a(6, this) binds the formatter to this shape before gXO formats with it.
     */
    public String cTx() {
        if (gXO.b == null) {
            return null;
        }
        lk formulaFormatter;
        if (gXM.cVj().dbU().haw.c(2097153)) {
            formulaFormatter = gXM.cVj().dbU().haw.nX(false);
        } else {
            formulaFormatter = new lk(gXM.cVj(), 0, false);
        }
        formulaFormatter.a(6, this);
        return gXO.a(formulaFormatter);
    }

    public void xB(String formula) {
        // Blank input clears the formula instead of parsing an empty string.
        if (com.belvovio.metadata.internal.c.a.c.b.a.b_2.b(formula)) {
            gXO.b = null;
            return;
        }
        mp formulaParser;
        // The parser is chosen the same way as the formatter in cTx: the factory's when available,
        // else a fresh mp, bound to this shape through a(6, this).
        if (gXM.cVj().dbU().haw.c(4194305)) {
            formulaParser = gXM.cVj().dbU().haw.nY(false);
        } else {
            formulaParser = new mp(gXM.cVj(), 0, false);
        }
        formulaParser.a(6, this);
        gXO.a(formulaParser, formula);
    }

    public boolean cTy() {
        // True only when the text body has exactly two entries and the second has type 2; a
        // missing body gives false.
        if (gXU != null && gXU.getCount() == 2) {
            return gXU.Tk(1).getType() == 2;
        }
        return false;
    }

    public boolean cTz() {
        return cUg() == 33;
    }

    /**
     * The base returns null. cTB() casts kind-33 shapes to fG, calls this, and falls back to the
     * shape itself on null.
     */
    public cd cTA() throws Exception {
        return null;
    }

    /**
     * Resolves the object that stands for this shape: the group from cTA() for kind 33, the result
     * of cCw() on the hh or aM subclass for kinds 32 and 34, and this shape otherwise.
     */
    fm cTB() throws Exception {
        if (cUg() == 33) {
            cd group = ((fG) this).cTA();
            if (group == null) {
                return this;
            }
            return group;
        }
        if (cUg() == 32) {
            return ((hh) this).cCw();
        }
        if (cUg() == 34) {
            return ((aM) this).cCw();
        }
        return this;
    }

    int y() {
        // Shape id read from the property record, not the u field that getId() returns.
        return gXN.dvH().c();
    }

    fm(fn owner, int kind, Object parent) {
        // 4095 means no auto shape type; with it, the four-argument constructor keeps kind as
        // given.
        this(owner, kind, 4095, parent);
    }

    fm(fn owner, int kind, int autoShapeType, Object parent) {
        this.gXM = owner;
        // Kinds 29 and 30 with a real auto shape type are remapped through fn.a, so the stored
        // kind can differ from the argument.
        if ((kind == 29 || kind == 30) && autoShapeType != 4095) {
            kind = fn.a(autoShapeType);
        }
        // The kind record must exist before the defaults run, because a(int) reads cUg() and the
        // property record.
        gXO = new vN(kind);
        gXN = new MM(this, this.gXM.cVg());
        this.v = parent;
        // The id starts at zero; a(int) then writes the defaults for the final kind.
        u = 0;
        a(autoShapeType);
    }

    public int cTC() {
        return z();
    }

    /**
     * Moves the shape to newIndex in the owner's order. Example: a top-level shape at 2 moving to
     * 5 targets 4, because removing index 2 shifts later entries down; the shape then lands just
     * before the old entry 5. An index at or past the count is used unchanged after the removal.
     */
    public void VN(int newIndex) {
        int currentIndex = z();
        // Same index: nothing is removed or inserted.
        if (currentIndex == newIndex) {
            return;
        }
        fm shape = gXM.VV(currentIndex);
        int targetIndex = newIndex;
        if (targetIndex < gXM.getCount()) {
            fm target;
            // walk up from a group child to its top-level group
            for (target = gXM.VV(targetIndex); target.cUb(); target = target.cUJ()) {}
            // The target becomes the index of its top-level group, so a shape is never inserted
            // among another group's children.
            targetIndex = target.z();
            if (currentIndex < targetIndex) {
                targetIndex--;
            }
        }
        // Removal comes before insertion; the index adjustment above depends on this order.
        gXM.d(currentIndex);
        gXM.a(targetIndex, shape);
    }

    /**
     * Linear identity search of the owner. It returns 0 without an owner and -1 when this shape is
     * not in the collection. The cost grows with the collection size, and VN and cTC call it.
     */
    int z() {
        if (gXM == null) {
            return 0;
        }
        for (int index = 0; index < gXM.getCount(); index++) {
            if (gXM.VV(index) == this) {
                return index;
            }
        }
        return -1;
    }

    // Applies the default properties of the shape kind.
    private void a(int autoShapeType) {
        // True when the workbook uses format objects. Some kinds then get their fill and line
        // through cTI() and cTE() instead of raw property values.
        boolean useFormats = cTX().ddl().i();
        // Each case sets the shape type through dvH().a(short) and writes raw properties with
        // dvC().a(id, 0, value), storing the numbers as given. Unlisted kinds get type 201.
        switch (cUg()) {
            case 0:
                cTY().dvH().a((short) 0);
                cTY().dvH().a(true);
                cTY().dvC().a(127, 0, 262148);
                break;
            case 1:
                cTY().dvH().a((short) 20);
                cTY().dvC().a(191, 0, 524296);
                cTY().dvC().a(324, 0, 4);
                cTY().dvC().a(383, 0, 65536);
                cTY().dvC().a(447, 0, 1048576);
                cTY().dvC().a(448, 0, 134217792);
                cTY().dvC().a(511, 0, 1048592);
                break;
            case 2:
                cTY().dvH().a((short) 1);
                cTY().dvC().a(191, 0, 524296);
                cTY().dvC().a(385, 0, 134217793);
                cTY().dvC().a(448, 0, 134217792);
                break;
            case 3:
                cTY().dvH().a((short) 3);
                cTY().dvC().a(191, 0, 524296);
                cTY().dvC().a(385, 0, 134217793);
                cTY().dvC().a(448, 0, 134217792);
                break;
            case 4:
                cTY().dvH().a((short) 19);
                cTY().dvC().a(191, 0, 524296);
                cTY().dvC().a(385, 0, 134217793);
                cTY().dvC().a(447, 0, 1048576);
                cTY().dvC().a(448, 0, 134217792);
                break;
            case 5:
                cTY().dvC().a(127, 0, 17039620);
                cTY().dvC().a(191, 0, 524296);
                cTY().dvC().a(385, 0, 134217806);
                cTY().dvC().a(387, 0, 134217805);
                cTY().dvC().a(447, 0, 1048592);
                cTY().dvC().a(448, 0, 134217805);
                cTY().dvC().a(511, 0, 524296);
                cTY().dvC().a(575, 0, 131072);
                cTY().dvH().a((short) 201);
                break;
            case 6:
                cTY().dvH().a((short) 202);
                cTY().dvC().a(128, 0, 30019360);
                cTY().dvC().a(139, 0, 2);
                cTY().dvC().a(191, 0, 524296);
                // With format objects, the fill becomes solid with af.cBC() and the line solid
                // with weight 0.75; otherwise one raw property is written instead.
                if (useFormats) {
                    cTI().Ta(2);
                    cTI().cFb().b(af.cBC());
                    cTE().dul().Ta(2);
                    cTE().dul().bj(0.75);
                } else {
                    cTY().dvC().a(385, 0, 134217793);
                }
                cTY().dvC().a(448, 0, 134217792);
                break;
            case 7:
                cTY().dvH().a((short) 201);
                cTY().dvC().a(127, 0, 16777472);
                cTY().dvC().a(128, 0, 30019308);
                cTY().dvC().a(133, 0, 1);
                cTY().dvC().a(139, 0, 2);
                cTY().dvC().a(191, 0, 1703944);
                cTY().dvC().a(385, 0, 134217793);
                cTY().dvC().a(447, 0, 1048576);
                cTY().dvC().a(448, 0, 134217792);
                cTY().dvC().a(511, 0, 524288);
                break;
            case 8:
                cTY().dvH().a((short) 75);
                cTY().dvC().a(511, 0, 1572864);
                break;
            case 11:
                cTY().dvH().a((short) 201);
                cTY().dvC().a(127, 0, 16777472);
                cTY().dvC().a(128, 0, 30019320);
                cTY().dvC().a(133, 0, 1);
                cTY().dvC().a(139, 0, 2);
                cTY().dvC().a(191, 0, 1703944);
                cTY().dvC().a(383, 0, 2687017);
                if (useFormats) {
                    cTI().Ta(1);
                } else {
                    cTY().dvC().a(385, 0, 134217793);
                    cTY().dvC().a(447, 0, 1048576);
                }
                cTY().dvC().a(448, 0, 134217792);
                cTY().dvC().a(511, 0, 524288);
                // Kinds 11, 12 and 14 clear both flags c and d on the kind record. Kind 19 clears
                // only c, and kinds 18 and 20 clear only d.
                cTZ().c(false);
                cTZ().d(false);
                break;
            case 12:
                cTY().dvH().a((short) 201);
                cTZ().c(false);
                cTZ().d(false);
                cTY().dvC().a(127, 0, 16777472);
                cTY().dvC().a(128, 0, 30019260);
                cTY().dvC().a(133, 0, 1);
                cTY().dvC().a(139, 0, 2);
                cTY().dvC().a(191, 0, 1703944);
                cTY().dvC().a(383, 0, 2687017);
                if (useFormats) {
                    cTI().Ta(1);
                } else {
                    cTY().dvC().a(385, 0, 134217793);
                    cTY().dvC().a(447, 0, 1048576);
                }
                cTY().dvC().a(448, 0, 134217792);
                cTY().dvC().a(511, 0, 524416);
                break;
            case 14:
                cTY().dvH().a((short) 201);
                cTY().dvC().a(127, 0, 16777472);
                cTY().dvC().a(128, 0, 30019656);
                cTY().dvC().a(133, 0, 1);
                cTY().dvC().a(139, 0, 2);
                cTY().dvC().a(191, 0, 1703944);
                if (useFormats) {
                    cTI().Ta(1);
                } else {
                    cTY().dvC().a(385, 0, 134217795);
                    cTY().dvC().a(387, 0, 134217795);
                    cTY().dvC().a(447, 0, 1114129);
                }
                cTY().dvC().a(448, 0, 134217792);
                cTZ().c(false);
                cTZ().d(false);
                break;
            case 16:
            case 17:
                cTY().dvH().a((short) 201);
                cTY().dvC().a(127, 0, 17039620);
                cTY().dvC().a(191, 0, 524296);
                cTY().dvC().a(448, 0, 134217792);
                break;
            case 18:
            case 20:
                cTY().dvH().a((short) 201);
                cTZ().d(false);
                cTY().dvC().a(127, 0, 17039620);
                cTY().dvC().a(191, 0, 524296);
                cTY().dvC().a(448, 0, 134217792);
                cTY().dvC().a(511, 0, 524416);
                break;
            case 19:
                cTY().dvH().a((short) 201);
                cTY().dvC().a(127, 0, 16777472);
                cTY().dvC().a(128, 0, 30019476);
                cTY().dvC().a(133, 0, 1);
                cTY().dvC().a(139, 0, 2);
                cTY().dvC().a(191, 0, 1703944);
                if (useFormats) {
                    cTI().Ta(1);
                } else {
                    cTY().dvC().a(447, 0, 1048576);
                }
                cTY().dvC().a(448, 0, 134217792);
                cTY().dvC().a(511, 0, 524416);
                cTZ().c(false);
                break;
            case 24:
                cTY().dvC().a(191, 0, 524296);
                cTY().dvC().a(385, 0, 134217793);
                cTY().dvC().a(387, 0, 134217793);
                cTY().dvC().a(447, 0, 1048592);
                cTY().dvC().a(448, 0, 134217792);
                cTY().dvC().a(511, 0, 524296);
                cTY().dvC().a(575, 0, 131072);
                // Kind 24 is the only case that sets y, which later routes fill and line through
                // J(), B and C.
                y = true;
                cTY().dvH().c(true);
                cTY().dvH().a((short) 75);
                break;
            case 25:
                cTY().dvH().a((short) 202);
                cTY().dvC().a(128, 0, 30347012);
                cTY().dvC().a(139, 0, 2);
                cTY().dvC().a(191, 0, 524296);
                cTY().dvC().a(344, 0, 0);
                if (useFormats) {
                    cTI().Ta(2);
                    cTI().cFb().b(af.cBC());
                    cTE().dul().Ta(2);
                    cTE().dul().bj(0.75);
                } else {
                    cTY().dvC().a(385, 0, 134217808);
                    cTY().dvC().a(387, 0, 134217808);
                    cTY().dvC().a(447, 0, 1048592);
                    cTY().dvC().a(575, 0, 196611);
                }
                cTY().dvC().a(513, 0, 0);
                cTY().dvC().a(959, 0, 131074);
                break;
            case 30:
                // Auto shapes take their type straight from the constructor argument. Property 771
                // is then set according to groups of auto shape types.
                cTY().dvH().a((short) autoShapeType);
                cTY().dvC().a(191, 0, 524296);
                cTY().dvC().a(385, 0, 134217793);
                cTY().dvC().a(448, 0, 134217792);
                switch (autoShapeType) {
                    case 32:
                        cTY().dvH().d(true);
                        cTY().dvC().a(771, 0, 0);
                        break;
                    case 33:
                    case 35:
                    case 36:
                        cTY().dvC().a(771, 0, 1);
                        break;
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        cTY().dvC().a(771, 0, 2);
                        break;
                    default:
                        break;
                }
                break;
            case 36:
                cTY().dvH().a((short) 2107);
                cTY().dvC().a(191, 0, 524296);
                break;
            default:
                cTY().dvH().a((short) 201);
                break;
        }
        // akC is created after the kind defaults, and only when format objects are used and IE.a
        // does not exclude the kind.
        if (useFormats && !IE.a(cUg())) {
            gXQ = new akC(this);
        }
    }

    akC cTD() {
        return gXQ;
    }

    boolean C() {
        // True when the name property is blank; a() uses this to find charts that need a generated
        // name.
        return com.belvovio.metadata.internal.c.a.c.b.a.b_2.b(cTY().dvC().e(50048));
    }

    /**
     * Writes the name property directly, without the mirroring that setName does.
     */
    void d(String name) {
        cTY().dvC().a(50048, 2, name);
    }

    /**
     * Builds a control name of the form Forms.<type>.<number>. The number comes from
     * zM.Al(getName()). When that is negative, the distance between this shape's id and the
     * collection base h() is used, made positive. Positive numbers are reduced modulo 1024: id
     * 2051 with base 1024 gives 1027 and then 3.
     */
    String D() throws Exception {
        // cUY() is only called when control data exists; without it the result is null.
        g control = gXW == null ? null : cUY();
        if (control == null) {
            return null;
        }
        int number = zM.Al(getName());
        if (number < 0) {
            number = cTY().dvH().c() - cTW().cVg().h();
            if (number < 0) {
                number = -number;
            }
        }
        String prefix = "Forms." + hK.b(control.getType()) + ".";
        if (number > 0) {
            number %= 1024;
        }
        return prefix + number;
    }

    /**
     * A stored name wins. Charts without a name first get names for the whole collection from a().
     * Other kinds derive a name from id minus the collection base, modulo 1024: id 1027 with base
     * 1024 gives AutoShape 3 for kind 30. If the id is not above the base, the raw id is used, as
     * in Shape 1000.
     */
    public String getName() {
        String name = cTY().dvC().e(50048);
        if (!com.belvovio.metadata.internal.c.a.c.b.a.b_2.b(name)) {
            return name;
        }
        if (cUg() == 5) {
            a();
            return cTY().dvC().e(50048);
        }
        int offset = cTY().dvH().c() - cTW().cVg().h();
        if (offset > 0) {
            int number = offset % 1024;
            switch (cUg()) {
                case 24:
                    return "Object " + number;
                case 30:
                    return "AutoShape " + number;
                default:
                    // Other kinds use the prefix that alf.d(kind) returns.
                    return alf.d(cUg()) + number;
            }
        }
        return "Shape " + cTY().dvH().c();
    }

    /**
     * Writes the name property, then copies it into the data objects of the Mn and SR subclasses.
     * A blank value stops there, so the control and name-holder fields keep their old text.
     */
    public void setName(String value) {
        cTY().dvC().a(50048, 2, value);
        if (this instanceof Mn) {
            ((Mn) this).dvr().b = value;
        }
        if (this instanceof SR) {
            ((SR) this).dwg().b = value;
        }
        if (!com.belvovio.metadata.internal.c.a.c.b.a.b_2.b(value)) {
            // With control data, both the control's a and gXK.b take the new name.
            if (gXW != null) {
                gXW.a = value;
                if (gXK != null) {
                    gXK.b = value;
                }
            } else if (gXK != null) {
                // Without control data, only kind 11 updates gXK. If c already holds text, only b
                // changes. Otherwise a b that starts with the NUL character is moved into c before
                // b is replaced.
                switch (cUg()) {
                    case 11:
                        if (!com.belvovio.metadata.internal.c.a.c.b.a.b_2.b(gXK.c)) {
                            gXK.b = value;
                            break;
                        }
                        if (!com.belvovio.metadata.internal.c.a.c.b.a.b_2.b(gXK.b)) {
                            if (gXK.b.charAt(0) == '\0') {
                                gXK.c = gXK.b;
                            }
                            gXK.b = value;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Gives every unnamed chart of the collection a free "Chart N" name.
    private void a() {
        // The first pass collects every stored chart name; the second gives unnamed charts Chart
        // 1, Chart 2 and so on, skipping taken names. The counter keeps rising across shapes, so
        // new names never collide with each other even though they are not added to the map.
        // Example: with Chart 1 and Chart 3 taken and two unnamed charts, those get Chart 2 and
        // Chart 4.
        HashMap<String, String> usedNames = new HashMap<>();
        boolean hasUnnamed = false;
        for (fm shape : (Iterable<fm>) cTW()) {
            if (shape.cUg() == 5) {
                String name = shape.cTY().dvC().e(50048);
                if (!com.belvovio.metadata.internal.c.a.c.b.a.b_2.b(name)) {
                    usedNames.put(name, name);
                    continue;
                }
                hasUnnamed = true;
            }
        }
        // Without an unnamed chart the second pass is skipped.
        if (hasUnnamed) {
            int number = 0;
            for (fm shape : (Iterable<fm>) cTW()) {
                if (shape.cUg() == 5 && shape.C()) {
                    String name;
                    do {
                        number++;
                        name = "Chart " + number;
                    } while (usedNames.get(name) != null);
                    shape.d(name);
                }
            }
        }
    }

    /**
     * Default control name: the control type name plus a number. The number is id minus the
     * collection base, modulo 1024, when that difference is positive; otherwise it is the raw id.
     * Unknown types use "control". gXW must be set, because its iSG is read.
     */
    String E() {
        int offset = cTY().dvH().c() - cTW().cVg().h();
        int number;
        if (offset > 0) {
            number = offset % 1024;
        } else {
            number = cTY().dvH().c();
        }
        String name = "control";
        switch (gXW.iSG.getType()) {
            case 0:
                name = "CommandButton";
                break;
            case 1:
                name = "ComboBox";
                break;
            case 2:
                name = "CheckBox";
                break;
            case 3:
                name = "ListBox";
                break;
            case 4:
                name = "TextBox";
                break;
            case 5:
                name = "SpinButton";
                break;
            case 6:
                name = "OptionButton";
                break;
            case 7:
                name = "Label";
                break;
            case 8:
                name = "Image";
                break;
            case 9:
                name = "ToggleButton";
                break;
            case 10:
                name = "ScrollBar";
                break;
            default:
                break;
        }
        return name + number;
    }

    String F() {
        return cTY().dvC().e(50049);
    }

    /**
     * Returns the stored description. Only kind 25 with a blank description gets a generated "Text
     * Box: " prefix followed by the current text.
     */
    public String cKO() {
        String description = cTY().dvC().e(50049);
        if (com.belvovio.metadata.internal.c.a.c.b.a.b_2.b(description)) {
            switch (cUg()) {
                case 25:
                    return "Text Box: " + getText();
                default:
                    break;
            }
        }
        return description;
    }

    public void wV(String description) {
        cTY().dvC().a(50049, 2, description);
    }

    public String getTitle() {
        return a;
    }

    public void setTitle(String value) {
        a = value;
    }

    /**
     * Creates the format object on first use; later calls return the same instance.
     */
    Iw cTE() {
        if (gXR == null) {
            gXR = new Iw(cTX().ddl(), this);
        }
        return gXR;
    }

    /**
     * Same lazy creation as cTE(); both return the single gXR.
     */
    Iw cTF() {
        if (gXR == null) {
            gXR = new Iw(cTX().ddl(), this);
        }
        return gXR;
    }

    /**
     * True only for top-level shapes outside charts whose property record has a non-null b();
     * rendering uses it to pick LK over LJ.
     */
    boolean I() {
        if (cUb()) {
            return false;
        }
        if (ab()) {
            return false;
        }
        return cTY().b() != null;
    }

    /**
     * Applies default formats at most once. The guard needs gXR to be null, and cTE() below
     * creates it, so a second call returns at once. Types 1, 2, 20 and 85 get a solid fill and
     * line wherever the type is still 0. Types 2 and 85 also get geometry built from adjustments
     * when none exists.
     */
    void J() {
        if (gXR == null && y) {
            bF fill = cTE().duk();
            cP line = cTE().dul();
            switch (cUh()) {
                case 1:
                case 2:
                case 20:
                case 85:
                    if (fill.cEY() == 0) {
                        fill.Ta(2);
                        fill.cFb().c(af.cBC());
                    }
                    if (line.cEY() == 0) {
                        line.Ta(2);
                        line.cFb().c(af.cBk());
                    }
                    break;
                default:
                    break;
            }
            switch (cUh()) {
                case 2:
                case 85:
                    if (cVa() == null) {
                        Cm geometry = new Cm();
                        cVc();
                        a(geometry, this);
                        a(geometry);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // Copies the adjustment values of the source shape into the geometry guides.
    void a(bU geometry, fm shape) {
        nN adjustments = shape.cVc();
        int count = adjustments == null ? 0 : adjustments.b();
        switch (shape.cUh()) {
            // Type 13 always writes adj1 and adj2. adj1 defaults to 50000; a first value of 5400
            // gives (1 - 5400/21600*2) * 100000 = 50000. adj2 defaults to 63462 and otherwise
            // scales by the width to height ratio.
            case 13: {
                int first = adjustments.a(328);
                int firstValue;
                if (first == 0) {
                    firstValue = 50000;
                } else {
                    firstValue = (int) ((1.0 - first / 21600.0 * 2.0) * 100000.0);
                }
                geometry.cGo().a(new fo("adj1", "val " + firstValue));
                int second = adjustments.a(327);
                int secondValue;
                if (second == 0) {
                    secondValue = 63462;
                } else {
                    secondValue = (int) ((1.0 - second / 21600.0) * (100000 * shape.getWidth() / shape.getHeight()));
                }
                geometry.cGo().a(new fo("adj2", "val " + secondValue));
                break;
            }
            default:
                if (count > 0 && adjustments != null) {
                    int guideNumber = 1;
                    // Only ids 327 through 336 are visited, in order, and only those that d(id)
                    // reports present; guide numbers count present ids only.
                    for (int id = 327; id <= 336; id++) {
                        if (adjustments.d(id)) {
                            int value = adjustments.a(id);
                            String name = count > 1 ? "adj" + guideNumber : "adj";
                            geometry.cGo().a(new fo(name, "val " + (int) (value / 21600.0 * 100000.0)));
                            guideNumber++;
                        }
                    }
                    break;
                }
                // Without stored adjustments, type 85 gets adj 35000 and other types get no guide.
                switch (shape.cUh()) {
                    case 85:
                        geometry.cGo().a(new fo("adj", "val 35000"));
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Returns the existing fill if there is one. Mode 0 always creates it. Mode 1 creates it when
     * defaultOnly and y differ and returns null when they match. Mode 2 builds a separate bF
     * filled by IE.a, without storing it. Any other mode returns null.
     */
    bF B(int mode, boolean defaultOnly) {
        bF fill = gXR == null ? null : gXR.ijj;
        if (fill == null) {
            switch (mode) {
                case 0:
                    return cTE().duk();
                case 1:
                    if (defaultOnly) {
                        if (y) {
                            return null;
                        }
                    } else if (!y) {
                        return null;
                    }
                    return cTE().duk();
                case 2:
                    fill = new bF(cTE());
                    IE.a(this, fill);
                    break;
                default:
                    break;
            }
        }
        return fill;
    }

    /**
     * Same rules as B, but for the line. In mode 2 with y set, the new line is stored in gXR and
     * made solid with af.cBk() when its type is 0. gXR is non-null there, because cTE() was called
     * to build the line.
     */
    cP C(int mode, boolean defaultOnly) {
        cP line = gXR == null ? null : gXR.ijk;
        if (line == null) {
            switch (mode) {
                case 0:
                    return cTE().dul();
                case 1:
                    if (defaultOnly) {
                        if (y) {
                            return null;
                        }
                    } else if (!y) {
                        return null;
                    }
                    return cTE().dul();
                case 2:
                    line = new cP(cTE());
                    IE.a(this, line);
                    if (y) {
                        gXR.ijk = line;
                        if (line.cEY() == 0) {
                            line.Ta(2);
                            line.cFb().c(af.cBk());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return line;
    }

    /**
     * Chart-hosted shapes use the chart's style; other shapes, or a chart without a style, use the
     * workbook default.
     */
    ajL cTG() {
        ajL style = null;
        if (ab()) {
            style = ((Q) cTW().i()).czZ();
        }
        if (style == null) {
            style = cTX().ddl().daZ();
        }
        return style;
    }

    public cP cTH() {
        return cTE().dul();
    }

    public bF cTI() {
        return cTE().duk();
    }

    public fl cTJ() throws Exception {
        return cTE().dun();
    }

    /**
     * Returns null unless ijl is already set, so this never creates it.
     */
    gw cTK() throws Exception {
        if (cTE().ijl != null) {
            return cTE().cVB();
        }
        return null;
    }

    public de cTL() {
        if (gXS == null) {
            gXS = new de(this);
        }
        return gXS;
    }

    /**
     * Reports whether the kind carries text. Kinds 6, 7, 11, 12, 14, 15, 19 and 25 always do;
     * kinds 2, 3, 4 and 30 only once a text body exists.
     */
    boolean M() {
        switch (cUg()) {
            case 2:
                return gXU != null;
            case 3:
                return gXU != null;
            case 4:
                return gXU != null;
            case 6:
            case 7:
            case 11:
            case 12:
            case 14:
            case 15:
            case 19:
            case 25:
                return true;
            case 30:
                return gXU != null;
            default:
                return false;
        }
    }

    /**
     * Bit 1 of property 959; false when the property is absent.
     */
    public boolean isHidden() {
        return cTY().dvC().d(959, 1, false);
    }

    public void ib(boolean hidden) {
        cTY().dvC().b(959, 1, hidden);
    }

    /**
     * Bit 7 of property 127. When it is not stored, kinds 8 and 24 read as true and others as
     * false.
     */
    public boolean cTM() {
        boolean defaultValue = false;
        switch (cUg()) {
            case 8:
            case 24:
                defaultValue = true;
                break;
            default:
                break;
        }
        return cTY().dvC().d(127, 7, defaultValue);
    }

    public void lO(boolean value) {
        cTY().dvC().b(127, 7, value);
    }

    /**
     * Generic read of a bit of property 127. Only bit 7 has a kind-dependent default, matching
     * cTM().
     */
    public boolean VO(int bit) {
        boolean defaultValue = false;
        switch (bit) {
            case 7:
                switch (cUg()) {
                    case 8:
                    case 24:
                        defaultValue = true;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return cTY().dvC().d(127, bit, defaultValue);
    }

    public void D(int bit, boolean value) {
        cTY().dvC().b(127, bit, value);
    }

    /**
     * Kinds 8 and 24 always report true; other kinds check whether any of the low 16 bits of
     * property 127 are set.
     */
    boolean N() {
        switch (cUg()) {
            case 8:
            case 24:
                return true;
            default:
                return (cTY().dvC().c(127, 0) & 0xffff) != 0;
        }
    }

    /**
     * Rotation from property 4, 0 when absent.
     */
    public double cTN() {
        return cTY().dvC().a(4, 0.0F);
    }

    /**
     * Sets the rotation while keeping the visual box. The box for the old angle is written first,
     * then the box for the new angle, and only then is the angle stored, because the box helpers
     * read the current size and position. An unchanged angle returns early.
     */
    public void bF(double angle) {
        double currentAngle = cTN();
        if (currentAngle == angle) {
            return;
        }
        // In a chart the boxes are converted to the 0 to 4000 grid: a left of 100 on a plot 400
        // wide becomes 1000. The anchor is switched to mode 2 for the writes and restored
        // afterwards.
        if (ab()) {
            int placement = aj();
            j(2);
            Q chart = (Q) cTW().i();
            double chartWidth = chart.cyK().getWidth();
            double chartHeight = chart.cyK().getHeight();
            float[] oldBounds = bM(currentAngle);
            int oldLeft = (int) (oldBounds[0] * 4000.0F / chartWidth + 0.5);
            int oldWidth = (int) (oldBounds[2] * 4000.0F / chartWidth + 0.5);
            a(2, oldLeft, (int) (oldBounds[1] * 4000.0F / chartHeight + 0.5), oldWidth, (int) (oldBounds[3] * 4000.0F / chartHeight + 0.5));
            float[] newBounds = bN(angle);
            int newLeft = (int) (newBounds[0] * 4000.0F / chartWidth + 0.5);
            int newWidth = (int) (newBounds[2] * 4000.0F / chartWidth + 0.5);
            a(2, newLeft, (int) (newBounds[1] * 4000.0F / chartHeight + 0.5), newWidth, (int) (newBounds[3] * 4000.0F / chartHeight + 0.5));
            j(placement);
        } else if (!cUb()) {
            // Sheet shapes write the old box in absolute mode, then the new box, converting to the
            // saved mode at the end. Group children only get the angle.
            int placement = aj();
            j(0);
            float[] oldBounds = bK(currentAngle);
            a(0, false, oldBounds[0], oldBounds[1], oldBounds[2], oldBounds[3]);
            int[] newBounds = bL(angle);
            a(placement, true, newBounds[0], newBounds[1], newBounds[2], newBounds[3]);
            j(placement);
        }
        a(angle);
    }

    /**
     * Normalises the angle into the range from 0 up to 360: -90 becomes 270.
     */
    double cTO() {
        double angle = cTN() % 360.0;
        if (angle < 0.0) {
            angle += 360.0;
        }
        return angle;
    }

    /**
     * True when the shape is turned sideways: 100 degrees gives true and 200 gives false; exactly
     * 45 gives true and exactly 135 gives false.
     */
    boolean P() {
        double angle = cTO();
        if (angle >= 45.0 && angle < 135.0 || angle >= 225.0 && angle < 315.0) {
            return true;
        }
        return false;
    }

    void a(double angle) {
        cTY().dvC().b(4, (float) angle);
    }

    /**
     * Builds a one-entry list from the text, stores its first entry in property 50050, sets bit 3
     * of property 959 and returns that entry.
     */
    public cl xC(String text) {
        cm list = new cm(null);
        list.a(0, 0, 1, 1, text, false, 0);
        cTY().dvC().a(50050, 3, list.Ty(0));
        cTY().dvC().b(959, 3, true);
        return list.Ty(0);
    }

    public cl cTP() {
        return cTY().dvC().drY();
    }

    Object cTQ() {
        return v;
    }

    void a(Object parent) {
        this.v = parent;
    }

    /**
     * Copies the source's state into this shape. Byte formulas go through lQ.d and the property
     * record through cTY().a. Helpers that exist on the source are rebuilt; formats, the kind
     * record and akC are cleared here when the source lacks them.
     */
    void a(fm source, aB options) throws Exception {
        B_2 = source.B_2;
        // The name holder is rebuilt; its fields b, c, f, g and i are copied only when options.c()
        // is true, and the rest goes through ajo.a with a same-workbook flag.
        if (source.gXK != null) {
            gXK = new ajo();
            if (options.c()) {
                gXK.b = source.gXK.b;
                gXK.c = source.gXK.c;
                gXK.f = source.gXK.f;
                gXK.g = source.gXK.g;
                gXK.i = source.gXK.i;
            }
            gXK.a(source.gXK, options, cTX() == source.cTX());
        }
        F = lQ.d(source.F, 0, options);
        G = lQ.d(source.G, 0, options);
        J = lQ.d(source.J, 0, options);
        cTY().a(source.cTY(), options);
        if (source.gXS != null) {
            cTL().a(source.gXS, options);
        }
        // For y sources whose dd result is 1, 2 or 3, the source fill is forced into existence.
        // This creates gXR on the source, so the branch below copies the formats.
        if (source.y) {
            switch (new dd(source, source.gXN.dvC(), source.cxw().gUE.ddl()).b()) {
                case 1:
                case 2:
                case 3:
                    // makes sure the source's fill exists before the formats are copied
                    source.cTE().duk();
                    break;
                default:
                    break;
            }
        }
        // A source without formats clears ours instead of keeping the old ones.
        if (source.gXR != null) {
            cTE().b(source.cTE(), options);
        } else {
            gXR = null;
        }
        if (source.gXO != null) {
            gXO.a(source.gXO, options);
        } else {
            gXO = null;
        }
        if (source.gXW != null) {
            // With options.c() the control data is shared by reference. Otherwise it is
            // deep-copied, rebound when the workbooks differ (iSG rebuilt and c cleared), and
            // named after this shape's id.
            if (options.c()) {
                this.gXW = source.gXW;
            } else {
                ajh sourceControl = source.gXW;
                ajh control = new ajh(sourceControl.g);
                control.a(this, sourceControl, options);
                if (cTX() != source.cTX()) {
                    control.iSG = control.a(this, source.cTX().ddl());
                    control.c = null;
                }
                this.gXW = control;
                control.b = zM.b(cTY().dvH().c());
                if (gXK != null) {
                    // When a name holder exists, its c becomes NUL, then s, then the control name,
                    // and the id field takes the property record id.
                    gXK.c = "\0s" + control.b;
                    u = cTY().dvH().c();
                }
            }
        }
        if (source.gXU != null) {
            gXU = new bM(cTX(), this);
            gXU.a(source.gXU, options);
        }
        if (source.gXQ != null) {
            gXQ = new akC(this);
            gXQ.a(source.gXQ, options);
        } else {
            gXQ = null;
        }
        if (source.gXX != null) {
            // A geometry copy keeps the source's class choice: aG when its a() is true, else Cm.
            if (source.gXX.a()) {
                gXX = new aG(this);
            } else {
                gXX = new Cm();
            }
            gXX.a(source.gXX);
        } else if (options.l() == 0 && options.m() == 1) {
            gXX = new Cm();
            a(gXX, source);
        }
        if (source.gXJ != null && (options.c() || options.q == 1)) {
            gXJ = new ahq();
            gXJ.a(source.gXJ);
        }
        y = source.y;
    }

    /**
     * Places the shape on a two-cell anchor spanning the given cells with zero offsets. The fields
     * are written raw. If the previous mode was not 2, the anchor is relabelled 2 and converted
     * back, so the previous mode is kept with recomputed sizes.
     */
    public void N(int upperRow, int upperColumn, int lowerRow, int lowerColumn) {
        int placement = aj();
        cTY().dvG().d(upperColumn);
        cTY().dvG().e(0);
        cTY().dvG().b(upperRow);
        cTY().dvG().c(0);
        cTY().dvG().h(lowerColumn);
        cTY().dvG().i(0);
        cTY().dvG().f(lowerRow);
        cTY().dvG().g(0);
        if (placement != 2) {
            cTY().dvG().a(2);
            j(placement);
        }
    }

    /**
     * Places the shape on the chart grid; mode 0 is treated as 2. Mode 2 stores right and bottom
     * as edges: left 1000 and width 500 give a right edge of 1500. Other modes store width and
     * height converted from grid units to plot-area sizes through TD.q.
     */
    void a(int placement, int left, int top, int width, int height) {
        int type = placement == 0 ? 2 : placement;
        cTY().dvG().a(type);
        cTY().dvG().e(left);
        cTY().dvG().c(top);
        if (type == 2) {
            cTY().dvG().i(width + left);
            cTY().dvG().g(height + top);
        } else {
            Q chart = (Q) cTW().i();
            double chartWidth = chart.cyK().getWidth();
            double chartHeight = chart.cyK().getHeight();
            int absoluteWidth = (int) (chartWidth * TD.q(width) + 0.5);
            cTY().dvG().i(absoluteWidth);
            int absoluteHeight = (int) (chartHeight * TD.q(height) + 0.5);
            cTY().dvG().g(absoluteHeight);
        }
    }

    /**
     * Writes absolute top, left, width and height while the anchor is labelled mode 0. It then
     * converts to placement with j when convert is true and placement is not 0, and otherwise only
     * relabels with i, leaving the absolute numbers in place.
     */
    void a(int placement, boolean convert, double left, double top, double width, double height) {
        i(0);
        cTY().dvG().a(top);
        cTY().dvG().b(left);
        cTY().dvG().d(width);
        cTY().dvG().c(height);
        if (convert && placement != 0) {
            j(placement);
        } else {
            i(placement);
        }
    }

    afA cTR() {
        return cTY().dvG();
    }

    /**
     * Returns left, top, right and bottom from the anchor's integer fields. In mode 1, where right
     * and bottom hold sizes, they are turned into grid edges relative to the chart size.
     */
    double[] cTS() {
        double left = cTY().dvG().k();
        double top = cTY().dvG().h();
        double right = cTY().dvG().q();
        double bottom = cTY().dvG().n();
        if (aj() == 1) {
            Q chart = (Q) cTW().i();
            double chartWidth = chart.cyK().getWidth();
            double chartHeight = chart.cyK().getHeight();
            right = left + TD.p(right / chartWidth);
            bottom = top + TD.p(bottom / chartHeight);
        }
        return new double[]{left, top, right, bottom};
    }

    /**
     * Returns the anchor's four double fields. With absolute true and a mode other than 0, it
     * converts to mode 0 for the read and back afterwards, so the values are absolute left, top,
     * width and height.
     */
    double[] lP(boolean absolute) {
        int placement = aj();
        if (absolute && placement != 0) {
            j(0);
        }
        double[] bounds = new double[4];
        bounds[0] = cTY().dvG().l();
        bounds[1] = cTY().dvG().i();
        bounds[2] = cTY().dvG().r();
        bounds[3] = cTY().dvG().o();
        if (absolute && placement != 0) {
            j(placement);
        }
        return bounds;
    }

    /**
     * Sets mode 1 and writes the top-left cell, its offsets and the size. On a chart sheet of type
     * 2 the offsets are zero. In other charts the cell position becomes a grid position over the
     * plot area. Elsewhere a negative width or height keeps the stored value.
     */
    void a(int row, int rowOffset, int column, int columnOffset, int height, int width) {
        cTY().dvG().a(1);
        if (ac()) {
            cTY().dvG().e(0);
            cTY().dvG().c(0);
            cTY().dvG().i(width);
            cTY().dvG().g(height);
            return;
        }
        if (ab()) {
            Z plotArea = ((Q) cTW().i()).cyK();
            int plotX = plotArea.cUE();
            int plotY = plotArea.cUD();
            int plotWidth = plotArea.getWidth();
            int plotHeight = plotArea.getHeight();
            int x = afC.c(this, 0, 0, column, 0) + columnOffset;
            int y = afC.b(this, 0, 0, row, 0) + rowOffset;
            // Positions left of the plot give 0, and positions past its end give 4000.
            int left = (int) (TD.p((double) (x - plotX) / plotWidth) + 0.5);
            if (left < 0) {
                left = 0;
            } else if (left > 4000.0F) {
                left = 4000;
            }
            int top = (int) (TD.p((double) (y - plotY) / plotHeight) + 0.5);
            if (top < 0) {
                top = 0;
            } else if (top > 4000.0F) {
                top = 4000;
            }
            cTY().dvG().i(width);
            cTY().dvG().g(height);
            cTY().dvG().e(left);
            cTY().dvG().c(top);
        } else {
            if (width >= 0) {
                cTY().dvG().i(width);
            }
            if (height >= 0) {
                cTY().dvG().g(height);
            }
            cTY().dvG().d(column);
            cTY().dvG().e(columnOffset);
            cTY().dvG().b(row);
            cTY().dvG().c(rowOffset);
        }
    }

    /**
     * Returns ten values: left column and offset, top row and offset, right column and offset,
     * bottom row and offset, then the values of cUw() and cUz(). The offsets are converted through
     * TD.b at the current dpi. Sheet shapes are read in mode 2, and the mode is restored at the
     * end.
     */
    double[] cTT() {
        int dpi = TD.a();
        int leftColumn;
        double leftOffset;
        int topRow;
        double topOffset;
        int rightColumn;
        double rightOffset;
        int bottomRow;
        double bottomOffset;
        if (!ab() && !cUb()) {
            int placement = aj();
            j(2);
            leftColumn = cTY().dvG().j();
            // A left column past 16383 returns at once, after restoring the mode, with that column
            // as both left and right column and zeros elsewhere.
            if (leftColumn > 16383) {
                j(placement);
                return new double[]{leftColumn, 0.0, 0.0, 0.0, leftColumn, 0.0, 0.0, 0.0, 0.0, 0.0};
            }
            rightColumn = cTY().dvG().p();
            boolean adjustColumns = true;
            // Type 34 shapes that sit within a single column keep their column offsets even when
            // these exceed the cell.
            if (getType() == 34 && leftColumn == rightColumn) {
                adjustColumns = false;
            }
            // offsets past the end of a cell move on to the next row or column
            double left = cTY().dvG().l();
            // Example: a left offset larger than the width that Ry gives for its column moves the
            // edge to the next column at offset 0. The anchor is rewritten and C is cleared, so
            // the cached result from cUN() is rebuilt.
            if (adjustColumns && left > cxw().dbV().Ry(leftColumn)) {
                leftColumn++;
                left = 0.0;
                cTY().dvG().d(leftColumn);
                cTY().dvG().b(left);
                C = false;
            }
            leftOffset = TD.b(left, (double) dpi);
            topRow = cTY().dvG().g();
            double top = cTY().dvG().i();
            // A negative top row is read as row 0 at offset 0, without writing this back.
            if (topRow < 0) {
                topRow = 0;
                top = 0.0;
            }
            if (top > cxw().dbV().Rx(topRow)) {
                topRow++;
                top = 0.0;
                cTY().dvG().a(top);
                cTY().dvG().b(topRow);
                C = false;
            }
            topOffset = TD.b(top, (double) dpi);
            double right = cTY().dvG().r();
            // Right and bottom edges move only while within the column limit 16383 or the row
            // limit 1048575.
            if (adjustColumns && rightColumn <= 16383 && right > cxw().dbV().Ry(rightColumn)) {
                rightColumn++;
                right = 0.0;
                cTY().dvG().h(rightColumn);
                cTY().dvG().d(right);
                C = false;
            }
            rightOffset = TD.b(right, (double) dpi);
            bottomRow = cTY().dvG().m();
            double bottom = cTY().dvG().o();
            if (bottomRow <= 1048575 && bottom > cxw().dbV().Rx(bottomRow)) {
                bottomRow++;
                bottom = 0.0;
                cTY().dvG().f(bottomRow);
                cTY().dvG().c(bottom);
                C = false;
            }
            bottomOffset = TD.b(bottom, (double) dpi);
            j(placement);
        } else {
            // Chart shapes and group children use the derived getters instead of the raw anchor.
            leftColumn = cUp();
            leftOffset = TD.b((double) getLeft(), (double) dpi);
            topRow = cUn();
            topOffset = TD.b((double) getTop(), (double) dpi);
            rightColumn = cUt();
            rightOffset = TD.b((double) getRight(), (double) dpi);
            bottomRow = cUr();
            bottomOffset = TD.b((double) getBottom(), (double) dpi);
        }
        return new double[]{leftColumn, leftOffset, topRow, topOffset, rightColumn, rightOffset, bottomRow, bottomOffset, cUw(), cUz()};
    }

    /**
     * Integer counterpart of cTT(), without edge normalisation or size values; offsets go through
     * TD.F at the current dpi.
     */
    int[] cTU() {
        int dpi = TD.a();
        int leftColumn;
        int leftOffset;
        int topRow;
        int topOffset;
        int rightColumn;
        int rightOffset;
        int bottomRow;
        int bottomOffset;
        if (!ab() && !cUb()) {
            int placement = aj();
            j(2);
            leftColumn = cTY().dvG().j();
            leftOffset = TD.F(cTY().dvG().l(), dpi);
            topRow = cTY().dvG().g();
            topOffset = TD.F(cTY().dvG().i(), dpi);
            rightColumn = cTY().dvG().p();
            rightOffset = TD.F(cTY().dvG().r(), dpi);
            bottomRow = cTY().dvG().m();
            bottomOffset = TD.F(cTY().dvG().o(), dpi);
            j(placement);
        } else {
            leftColumn = cUp();
            leftOffset = TD.F(getLeft(), dpi);
            topRow = cUn();
            topOffset = TD.F(getTop(), dpi);
            rightColumn = cUt();
            rightOffset = TD.F(getRight(), dpi);
            bottomRow = cUr();
            bottomOffset = TD.F(getBottom(), dpi);
        }
        return new int[]{leftColumn, leftOffset, topRow, topOffset, rightColumn, rightOffset, bottomRow, bottomOffset};
    }

    /**
     * Toggles between the raw and stored anchor forms. When no afB is stored, it writes a mode 2
     * anchor from the given cells, turning each integer offset into a double through afC, and
     * stores the raw values in a new afB. Otherwise it recomputes the double offsets from the
     * stored afB and then clears it.
     */
    void a(int anchorType, int upperRow, int upperRowOffset, int upperColumn, int upperColumnOffset, int lowerRow, int lowerRowOffset, int lowerColumn, int lowerColumnOffset) {
        if (cTY().dvG().dAE() == null) {
            cTY().dvG().a(2);
            cTY().dvG().d(upperColumn);
            cTY().dvG().b(afC.a(this, upperColumn, upperColumnOffset));
            cTY().dvG().b(upperRow);
            cTY().dvG().a(afC.b(this, upperRow, upperRowOffset));
            cTY().dvG().h(lowerColumn);
            cTY().dvG().d(afC.a(this, lowerColumn, lowerColumnOffset));
            cTY().dvG().f(lowerRow);
            cTY().dvG().c(afC.b(this, lowerRow, lowerRowOffset));
            afB anchor = new afB();
            anchor.a = anchorType;
            anchor.f = upperColumn;
            anchor.h = upperRow;
            anchor.g = lowerColumn;
            anchor.i = lowerRow;
            anchor.b = upperColumnOffset;
            anchor.c = upperRowOffset;
            // d holds the lower row offset and e the lower column offset; the else branch reads
            // them back in the same roles.
            anchor.d = lowerRowOffset;
            anchor.e = lowerColumnOffset;
            cTY().dvG().a(anchor);
        } else {
            afB anchor = cTY().dvG().dAE();
            cTY().dvG().a(2);
            cTY().dvG().b(afC.a(this, anchor.f, anchor.b));
            cTY().dvG().a(afC.b(this, anchor.h, anchor.c));
            cTY().dvG().d(afC.a(this, anchor.g, anchor.e));
            cTY().dvG().c(afC.b(this, anchor.i, anchor.d));
            cTY().dvG().a((afB) null);
        }
    }

    /**
     * Writes a two-cell anchor from doubles. The right edge takes the greater of the two column
     * positions, so a lower column before the upper one yields a right edge equal to the left. The
     * bottom is written as given. The anchor is labelled mode 2, then converted to placement when
     * that differs.
     */
    void a(int placement, int upperRow, double upperRowOffset, int upperColumn, double upperColumnOffset, int lowerRow, double lowerRowOffset, int lowerColumn, double lowerColumnOffset) {
        cTY().dvG().d(upperColumn);
        cTY().dvG().b(upperColumnOffset);
        cTY().dvG().b(upperRow);
        cTY().dvG().a(upperRowOffset);
        if (upperColumn > lowerColumn || upperColumn == lowerColumn && upperColumnOffset > lowerColumnOffset) {
            cTY().dvG().h(upperColumn);
            cTY().dvG().d(upperColumnOffset);
        } else {
            cTY().dvG().h(lowerColumn);
            cTY().dvG().d(lowerColumnOffset);
        }
        cTY().dvG().f(lowerRow);
        cTY().dvG().c(lowerRowOffset);
        i(2);
        if (placement != 2) {
            j(placement);
        }
    }

    /**
     * Returns a new afA on the same record, built from the current anchor with afA.a.
     */
    afA cTV() {
        afA copy = new afA(cTY());
        copy.a(cTY().dvG());
        return copy;
    }

    void a(afA bounds) {
        cTY().a(bounds);
    }

    fn cTW() {
        return gXM;
    }

    public int getId() {
        return u;
    }

    int qi() {
        return u;
    }

    /**
     * Sets only the id field; names use the property record id instead.
     */
    void h(int id) {
        this.u = id;
    }

    hp cTX() {
        return gXM.cVi();
    }

    public ho cxw() {
        return gXM.cVj();
    }

    MM cTY() {
        return gXN;
    }

    vN cTZ() {
        return gXO;
    }

    void a(vN record) {
        this.gXO = record;
    }

    public boolean cUa() {
        if (cTZ() == null) {
            return false;
        }
        return cUg() == 0;
    }

    /**
     * True when the owner collection is hosted in a chart.
     */
    boolean ab() {
        return gXM.g();
    }

    /**
     * True for a chart host on a sheet whose type is 2.
     */
    boolean ac() {
        return gXM.g() && cxw().getType() == 2;
    }

    boolean ad() {
        return gXM.h();
    }

    /**
     * Group child test: the parent must be a fm that is itself a group (kind 0).
     */
    public boolean cUb() {
        if (v instanceof fm) {
            return ((fm) v).cUa();
        }
        return false;
    }

    /**
     * Returns 90 when af() holds; otherwise the record's k() plus 8, with 8 more for groups.
     */
    int ae() {
        if (af()) {
            return 90;
        }
        int size = cTY().k() + 8;
        if (cUa()) {
            size += 8;
        }
        return size;
    }

    /**
     * True only for kind 20 when the anchor's c() is set and the al subclass returns a non-null
     * a().
     */
    boolean af() {
        if (cUg() == 20 && cTY().dvG().c()) {
            return ((al) this).a() != null;
        }
        return false;
    }

    boolean ag() {
        switch (cUg()) {
            case 24:
                return true;
            default:
                return false;
        }
    }

    /**
     * True when the text body's cFG().a() holds or property 49344 is non-blank.
     */
    public boolean cUc() {
        if (gXU != null && gXU.cFG().a()) {
            return true;
        }
        return !com.belvovio.metadata.internal.c.a.c.b.a.b_2.b(cTY().dvC().e(49344));
    }

    public gk cUd() {
        return new gk(this);
    }

    vU cUe() {
        return new vU(this);
    }

    /**
     * Without a kind record the shape reads as locked, and setting the lock is ignored.
     */
    public boolean isLocked() {
        if (cTZ() == null) {
            return true;
        }
        return cTZ().a();
    }

    public void lB(boolean locked) {
        if (cTZ() == null) {
            return;
        }
        cTZ().a(locked);
    }

    public boolean cUf() {
        if (cTZ() == null) {
            return true;
        }
        return cTZ().b();
    }

    public void lQ(boolean value) {
        if (cTZ() == null) {
            return;
        }
        cTZ().b(value);
    }

    /**
     * Kind code. It is 8 when no kind record exists, which also makes the kind-8 branches apply.
     */
    public int cUg() {
        if (cTZ() == null) {
            return 8;
        }
        return cTZ().f();
    }

    /**
     * Type from the property record, distinct from the kind code of cUg().
     */
    public int cUh() {
        return cTY().dvH().a();
    }

    public void VP(int type) {
        cTY().dvH().a((short) type);
    }

    public int cUi() {
        return A;
    }

    /**
     * ai() and aj() both read the current placement mode.
     */
    int ai() {
        return cTY().dvG().f();
    }

    /**
     * Relabels the mode without converting any values; use j(int) to convert.
     */
    void i(int placement) {
        cTY().dvG().a(placement);
    }

    int aj() {
        return cTY().dvG().f();
    }

    // Converts the stored anchor to the given placement type.
    void j(int target) {
        if (d()) {
            return;
        }
        if (cUb()) {
            return;
        }
        if (cTY().dvG().f() == target) {
            return;
        }
        // Chart shapes only convert between modes 1 and 2; a request for mode 0 is ignored.
        if (ab()) {
            if (target == 0) {
                return;
            }
            Q chart = (Q) cTW().i();
            double chartWidth = chart.cyK().getWidth();
            double chartHeight = chart.cyK().getHeight();
            if (cTY().dvG().f() == 2) {
                // From mode 2 to mode 1 the right and bottom edges become plot-area sizes: the
                // grid span goes through TD.q and is multiplied by the plot size.
                int width = (int) (chartWidth * TD.q(cTY().dvG().q() - cTY().dvG().k()) + 0.5);
                cTY().dvG().i(width);
                int height = (int) (chartHeight * TD.q(cTY().dvG().n() - cTY().dvG().h()) + 0.5);
                cTY().dvG().g(height);
            } else {
                // From mode 1 to mode 2 the size becomes a grid edge: width 200 on a plot 800 wide
                // with left 1000 gives 200*4000/800 + 1000 = 2000.
                cTY().dvG().i((int) (cTY().dvG().q() * 4000.0F / chartWidth + 0.5) + cTY().dvG().k());
                cTY().dvG().g((int) (cTY().dvG().n() * 4000.0F / chartHeight + 0.5) + cTY().dvG().h());
            }
            cTY().dvG().a(target);
            return;
        }
        int topRow = cTY().dvG().g();
        double topOffset = cTY().dvG().i();
        int leftColumn = cTY().dvG().j();
        double leftOffset = cTY().dvG().l();
        int bottomRow = cTY().dvG().m();
        double bottomOffset = cTY().dvG().o();
        int rightColumn = cTY().dvG().p();
        double rightOffset = cTY().dvG().r();
        // For groups whose child frame flag e is set, the offsets are first rescaled against the
        // child frame, before any conversion.
        if (cUa()) {
            cd group = (cd) this;
            if (group.cGV().e) {
                double childTop = group.cGV().c;
                double childLeft = group.cGV().a;
                double childWidth = group.cGV().b;
                double childHeight = group.cGV().d;
                if (childWidth > 0.0) {
                    leftOffset = (childLeft - leftOffset) / childWidth;
                    rightOffset /= childWidth;
                }
                if (childHeight > 0.0) {
                    topOffset = (childTop - topOffset) / childHeight;
                    bottomOffset /= childHeight;
                }
            }
        }
        // From mode 2, width and height are measured across the cells with afC and replace the
        // right and bottom fields. A move to mode 0 also stores absolute left and top. The corner
        // cells are not changed.
        if (cTY().dvG().f() == 2) {
            if (target == 0) {
                double left = afC.b(this, 0, 0.0, leftColumn, leftOffset);
                double top = afC.a(this, 0, 0.0, topRow, topOffset);
                cTY().dvG().a(top);
                cTY().dvG().b(left);
            }
            double width = afC.b(this, leftColumn, leftOffset, rightColumn, rightOffset);
            double height = afC.a(this, topRow, topOffset, bottomRow, bottomOffset);
            cTY().dvG().d(width);
            cTY().dvG().c(height);
            cTY().dvG().a(target);
            return;
        }
        // From mode 1, a move to 2 finds the far corner by walking width and height from the
        // top-left cell; a move to 0 turns the top-left cell into absolute left and top.
        if (cTY().dvG().f() == 1) {
            if (target == 2) {
                double width = rightOffset;
                double height = bottomOffset;
                double[] rightEdge = afC.b(this, leftColumn, leftOffset, width);
                cTY().dvG().h((int) rightEdge[0]);
                cTY().dvG().d(rightEdge[1]);
                double[] bottomEdge = afC.a(this, topRow, topOffset, height);
                cTY().dvG().f((int) bottomEdge[0]);
                cTY().dvG().c(bottomEdge[1]);
            } else if (target == 0) {
                double left = afC.b(this, 0, 0.0, leftColumn, leftOffset);
                cTY().dvG().b(left);
                double top = afC.a(this, 0, 0.0, topRow, topOffset);
                cTY().dvG().a(top);
            }
            cTY().dvG().a(target);
            return;
        }
        // From mode 0, absolute top and left are turned into a cell plus offset for the top-left
        // corner. For mode 2 the far corner is then found by walking the stored width and height
        // from that cell.
        if (cTY().dvG().f() == 0) {
            double left = leftOffset;
            double[] topEdge = afC.a(this, 0, 0.0, topOffset);
            cTY().dvG().b((int) topEdge[0]);
            cTY().dvG().a(topEdge[1]);
            int row = (int) topEdge[0];
            double rowOffset = topEdge[1];
            double[] leftEdge = afC.b(this, 0, 0.0, left);
            cTY().dvG().d((int) leftEdge[0]);
            cTY().dvG().b(leftEdge[1]);
            int column = (int) leftEdge[0];
            double columnOffset = leftEdge[1];
            if (target == 2) {
                double width = rightOffset;
                double[] bottomEdge = afC.a(this, row, rowOffset, bottomOffset);
                cTY().dvG().f((int) bottomEdge[0]);
                cTY().dvG().c(bottomEdge[1]);
                double[] rightEdge = afC.b(this, column, columnOffset, width);
                cTY().dvG().h((int) rightEdge[0]);
                cTY().dvG().d(rightEdge[1]);
            }
            cTY().dvG().a(target);
        }
    }

    /**
     * Left edge as {column, offset}. The d() shape and chart shapes use column 0 and the plot
     * width times TD.q of the grid left. Group children add their offset to the group's left edge.
     * Mode 0 turns the absolute left into a cell position; modes 1 and 2 return the stored cell
     * and offset.
     */
    double[] cUj() {
        if (d()) {
            Q chart = cxw().dcu().RL(0);
            return new double[]{0.0, chart.cyK().getWidth() * TD.q(cTY().dvG().k())};
        }
        if (cUb()) {
            cd group = (cd) this.v;
            double offset = lS(true);
            double[] groupLeft = group.cUj();
            return afC.b(this, (int) groupLeft[0], groupLeft[1], offset);
        }
        if (ab()) {
            Q chart = (Q) cTW().i();
            return new double[]{0.0, chart.cyK().getWidth() * TD.q(cTY().dvG().k())};
        }
        if (aj() != 1 && aj() != 2) {
            return afC.b(this, 0, 0.0, cTY().dvG().l());
        }
        return new double[]{cTY().dvG().j(), cTY().dvG().l()};
    }

    /**
     * Sets the left edge; a negative column or offset keeps the stored value. Chart shapes take
     * only the offset, converted to the grid and capped at 4000: left 100 on a plot 400 wide gives
     * 1000. Sheet shapes are written in mode 1 and converted back.
     */
    void a(double[] position) {
        if (d()) {
            return;
        }
        if (cUb()) {
            return;
        }
        int column = (int) position[0];
        double offset = position[1];
        if (ab()) {
            if (offset >= 0.0) {
                int left = (int) (offset * 4000.0 / ((Q) cTW().i()).cyK().getWidth() + 0.5);
                int clamped = left > 4000 ? 4000 : left;
                cTY().dvG().e(clamped);
            }
            return;
        }
        int placement = aj();
        j(1);
        if (column >= 0) {
            cTY().dvG().d(column);
        }
        if (offset >= 0.0) {
            cTY().dvG().b(offset);
        }
        j(placement);
    }

    /**
     * Top edge, mirroring cUj().
     */
    double[] cUk() {
        if (d()) {
            Q chart = cxw().dcu().RL(0);
            return new double[]{0.0, chart.cyK().getHeight() * TD.q(cTY().dvG().h())};
        }
        if (cUb()) {
            cd group = (cd) this.v;
            double offset = lS(false);
            double[] groupTop = group.cUk();
            return afC.a(this, (int) groupTop[0], groupTop[1], offset);
        }
        if (ab()) {
            Q chart = (Q) cTW().i();
            return new double[]{0.0, chart.cyK().getHeight() * TD.q(cTY().dvG().h())};
        }
        if (aj() != 1 && aj() != 2) {
            return afC.a(this, 0, 0.0, cTY().dvG().i());
        }
        return new double[]{cTY().dvG().g(), cTY().dvG().i()};
    }

    /**
     * Mirror of a(double[]) for the top edge; it skips chart sheets of type 2 (ac()) instead of
     * the d() shape.
     */
    void b(double[] position) {
        if (ac()) {
            return;
        }
        if (cUb()) {
            return;
        }
        int row = (int) position[0];
        double offset = position[1];
        if (ab()) {
            if (offset >= 0.0) {
                int top = (int) (offset * 4000.0 / ((Q) cTW().i()).cyK().getHeight() + 0.5);
                int clamped = top > 4000 ? 4000 : top;
                cTY().dvG().c(clamped);
            }
            return;
        }
        int placement = aj();
        j(1);
        if (row >= 0) {
            cTY().dvG().b(row);
        }
        if (offset >= 0.0) {
            cTY().dvG().a(offset);
        }
        j(placement);
    }

    /**
     * Right edge as {column, offset}. Chart shapes and the d() shape return aht.iOL. A group child
     * of zero width returns the group's left edge; other children walk from that edge by their
     * offset plus width. Mode 2 returns the stored corner, mode 1 walks the width from the
     * top-left cell, and mode 0 walks left plus width from column 0.
     */
    double[] cUl() {
        if (d()) {
            return aht.iOL;
        }
        if (cUb()) {
            cd group = (cd) this.v;
            int width = h(true);
            if (width == 0) {
                return group.cUj();
            }
            double right = lS(true) + width;
            double[] groupLeft = group.cUj();
            return afC.b(this, (int) groupLeft[0], groupLeft[1], right);
        }
        if (ab()) {
            return aht.iOL;
        }
        if (aj() == 2) {
            return new double[]{cTY().dvG().p(), cTY().dvG().r()};
        }
        int column = 0;
        double offset = 0.0;
        double distance = getWidth();
        if (aj() == 1) {
            column = cUp();
            offset = cTY().dvG().l();
        } else {
            distance += cTY().dvG().l();
        }
        return afC.b(this, column, offset, distance);
    }

    /**
     * Bottom edge, mirroring cUl(), except that the group case has no zero-size shortcut and mode
     * 0 adds cUD() to the height.
     */
    double[] cUm() {
        if (d()) {
            return aht.iOL;
        }
        if (ab()) {
            return aht.iOL;
        }
        if (cUb()) {
            cd group = (cd) this.v;
            double bottom = lS(false) + h(false);
            double[] groupTop = group.cUk();
            return afC.a(this, (int) groupTop[0], groupTop[1], bottom);
        }
        if (aj() == 2) {
            return new double[]{cTY().dvG().m(), cTY().dvG().o()};
        }
        int height = getHeight();
        int row = 0;
        double offset = 0.0;
        if (aj() == 1) {
            row = cUn();
            offset = cTY().dvG().i();
        } else {
            height = cUD() + height;
        }
        return afC.a(this, row, offset, height);
    }

    public int cUn() {
        return (int) cUk()[0];
    }

    /**
     * An offset of -1 keeps the stored offset and changes only the row.
     */
    public void VQ(int row) {
        b(new double[]{row, -1.0});
    }

    /**
     * Top edge converted by afC.b from its row and offset.
     */
    public int cUo() {
        double[] position = cUk();
        return afC.b(this, (int) position[0], position[1]);
    }

    public int cUp() {
        return (int) cUj()[0];
    }

    public void VR(int column) {
        a(new double[]{column, -1.0});
    }

    public int cUq() {
        double[] position = cUj();
        return afC.a(this, (int) position[0], position[1]);
    }

    public int cUr() {
        return (int) cUm()[0];
    }

    public int cUs() {
        double[] position = cUm();
        return afC.b(this, (int) position[0], position[1]);
    }

    public int cUt() {
        return (int) cUl()[0];
    }

    public int cUu() {
        double[] position = cUl();
        return afC.a(this, (int) position[0], position[1]);
    }

    /**
     * The offset is rounded half up to a whole unit.
     */
    public int getRight() {
        return (int) (cUl()[1] + 0.5);
    }

    public int getBottom() {
        return (int) (cUm()[1] + 0.5);
    }

    public int getWidth() {
        return h(true);
    }

    public void setWidth(int value) {
        a(true, value);
    }

    /**
     * Sets the width (horizontal) or the height. For a group child the size is turned into
     * child-frame units: group width 200, frame width 1000 and size 50 give 250. If offset plus
     * size exceeds the group, the group grows to that total, every child's left and right are
     * scaled to keep their places, and the group's own size is then set recursively.
     */
    void a(boolean horizontal, int size) {
        if (cUb()) {
            cd group = (cd) this.v;
            if (horizontal) {
                int groupWidth = group.getWidth();
                double offset = lS(horizontal);
                if (offset + size > groupWidth) {
                    // the child no longer fits: grow the group and rescale its children
                    double childWidth = group.cGV().b;
                    int oldWidth = groupWidth;
                    double newWidth = offset + size;
                    int newChildWidth = TD.j(newWidth);
                    // This scale keeps the children in place: old group size over new group size,
                    // times new frame size over old frame size.
                    double scale = oldWidth / newWidth * (newChildWidth / childWidth);
                    for (fm child : (ArrayList<fm>) group.cGW()) {
                        child.cTY().dvG().b(child.cTY().dvG().l() * scale);
                        child.cTY().dvG().d(child.cTY().dvG().r() * scale);
                    }
                    cTY().dvG().d(size / newWidth * newChildWidth);
                    group.cGV().b = newChildWidth;
                    group.a(true, (int) (newWidth + 0.5));
                } else {
                    cTY().dvG().d((double) size / groupWidth * group.cGV().b);
                }
            } else {
                int groupHeight = group.getHeight();
                double offset = lS(horizontal);
                if (offset + size > groupHeight) {
                    double childHeight = group.cGV().d;
                    int oldHeight = groupHeight;
                    double newHeight = offset + size;
                    int newChildHeight = TD.j(newHeight);
                    double scale = oldHeight / newHeight * (newChildHeight / childHeight);
                    for (fm child : (ArrayList<fm>) group.cGW()) {
                        child.cTY().dvG().a(child.cTY().dvG().i() * scale);
                        child.cTY().dvG().c(child.cTY().dvG().o() * scale);
                    }
                    cTY().dvG().c(size / newHeight * newChildHeight);
                    group.cGV().d = newChildHeight;
                    group.a(horizontal, (int) (newHeight + 0.5));
                } else {
                    cTY().dvG().c((double) size / groupHeight * group.cGV().d);
                }
            }
            return;
        }
        // Chart shapes: mode 1 stores the size as is; mode 2 converts it to grid units added to
        // the left or top, capped at 4000; mode 0 is ignored.
        if (ab()) {
            switch (aj()) {
                case 1:
                    if (horizontal) {
                        cTY().dvG().i(size);
                        break;
                    }
                    cTY().dvG().g(size);
                    break;
                case 2: {
                    Z plotArea = ((Q) cTW().i()).cyK();
                    if (horizontal) {
                        int right = TD.p((double) size / plotArea.getWidth()) + cTY().dvG().k();
                        cTY().dvG().i(right > 4000 ? 4000 : right);
                        break;
                    }
                    int bottom = TD.p((double) size / plotArea.getHeight()) + cTY().dvG().h();
                    cTY().dvG().g(bottom > 4000 ? 4000 : bottom);
                    break;
                }
                default:
                    break;
            }
            return;
        }
        // Mode 2 sheet shapes find the cell where the far edge lands; the vertical walk also
        // passes E.
        if (aj() != 1 && aj() != 0) {
            if (horizontal) {
                int leftColumn = cTY().dvG().j();
                int left = cTY().dvG().k();
                int[] rightEdge = afC.c(cxw(), leftColumn, left, size);
                cTY().dvG().h(rightEdge[0]);
                cTY().dvG().i(rightEdge[1]);
            } else {
                int topRow = cTY().dvG().g();
                int top = cTY().dvG().h();
                int[] bottomEdge = afC.a(cxw(), topRow, top, size, E);
                cTY().dvG().f(bottomEdge[0]);
                cTY().dvG().g(bottomEdge[1]);
            }
            return;
        }
        // Modes 0 and 1 keep the size directly in the right or bottom field.
        if (horizontal) {
            cTY().dvG().i(size);
        } else {
            cTY().dvG().g(size);
        }
    }

    /**
     * Position as a fraction. For group children it is the offset from the frame origin over the
     * frame size, or 0 when the frame is empty. Chart shapes use TD.q of the grid offset, and
     * other shapes get 1.0.
     */
    double lR(boolean horizontal) {
        P();
        if (cUb()) {
            cd group = (cd) this.v;
            double left = cTY().dvG().k();
            double top = cTY().dvG().h();
            if (horizontal) {
                if (group.cGV().b == 0.0) {
                    return 0.0;
                }
                return (left - group.cGV().a) / group.cGV().b;
            }
            if (group.cGV().d == 0.0) {
                return 0.0;
            }
            return (top - group.cGV().c) / group.cGV().d;
        }
        if (ab()) {
            if (horizontal) {
                return TD.q(cTY().dvG().k());
            }
            return TD.q(cTY().dvG().h());
        }
        return 1.0;
    }

    /**
     * Sets the absolute x (horizontal) or y of a sheet shape, truncated to an integer, through a
     * temporary switch to mode 0. Chart shapes and group children are not changed.
     */
    void a(boolean horizontal, double offset) {
        if (!ab() && !cUb()) {
            int placement = aj();
            j(0);
            if (horizontal) {
                cTY().dvG().e((int) offset);
            } else {
                cTY().dvG().c((int) offset);
            }
            j(placement);
        }
    }

    /**
     * Offset from the parent's origin. For a group child it is (left - frame origin) / frame width
     * * group width: origin 0, frame 1000, left 250 and group width 200 give 50. An out-of-range
     * horizontal offset becomes 0 when the group is at most 1 high, and a vertical ratio above
     * 127000 counts as 1. Chart shapes turn grid units into plot sizes: 1000 on a plot 400 wide
     * gives 100.
     */
    double lS(boolean horizontal) {
        P();
        if (cUb()) {
            boolean swapped = false;
            cd group = (cd) this.v;
            double childWidth = group.cGV().b;
            double childHeight = group.cGV().d;
            double left = cTY().dvG().l();
            double top = cTY().dvG().i();
            if (swapped) {
                horizontal = !horizontal;
            }
            if (horizontal) {
                if (childWidth == 0.0) {
                    return 0.0;
                }
                double groupWidth = group.h(true);
                double offset = (left - group.cGV().a) / childWidth * groupWidth;
                if ((offset > groupWidth || offset < 0.0) && group.h(false) <= 1.0) {
                    offset = 0.0;
                }
                return offset;
            }
            if (childHeight == 0.0) {
                return 0.0;
            }
            double ratio = (top - group.cGV().c) / childHeight;
            if (ratio > 127000.0) {
                ratio = 1.0;
            }
            return ratio * group.h(false);
        }
        if (ab()) {
            Z plotArea = ((Q) ((fn) cTQ()).i()).cyK();
            if (horizontal) {
                return cTY().dvG().k() / 4000.0F * plotArea.getWidth();
            }
            return cTY().dvG().h() / 4000.0F * plotArea.getHeight();
        }
        // Sheet shapes return the absolute offset directly in mode 0; otherwise they measure from
        // row or column 0 to the anchored cell position.
        if (horizontal) {
            if (aj() == 0) {
                return cTY().dvG().k();
            }
            double[] position = cUj();
            return afC.b(this, 0, 0.0, (int) position[0], position[1]);
        }
        if (aj() == 0) {
            return cTY().dvG().h();
        }
        double[] position = cUk();
        return afC.a(this, 0, 0.0, (int) position[0], position[1]);
    }

    /**
     * Size as a ratio. Group children divide by the frame size. Chart shapes divide by the plot in
     * mode 1, use TD.q of the grid span in mode 2, and give 0 in mode 0. Sheet shapes always give
     * 100.
     */
    double lT(boolean horizontal) {
        P();
        if (cUb()) {
            cd group = (cd) this.v;
            double width = cTY().dvG().q();
            double height = cTY().dvG().n();
            if (horizontal) {
                return width / group.cGV().b;
            }
            return height / group.cGV().d;
        }
        if (ab()) {
            Q chart = (Q) cTW().i();
            if (horizontal) {
                switch (aj()) {
                    case 1:
                        return (double) cTY().dvG().q() / chart.cyK().getWidth();
                    case 2:
                        return TD.q(cTY().dvG().q() - cTY().dvG().k());
                    default:
                        return 0.0;
                }
            }
            switch (aj()) {
                case 1:
                    return (double) cTY().dvG().n() / chart.cyK().getHeight();
                case 2:
                    return TD.q(cTY().dvG().n() - cTY().dvG().h());
                default:
                    return 0.0;
            }
        }
        return 100.0;
    }

    /**
     * The size from lU is rounded half up.
     */
    int h(boolean horizontal) {
        return (int) (lU(horizontal) + 0.5);
    }

    /**
     * For group children, the frame ratio is scaled by the group's size: a child 500 wide in a
     * frame 1000 wide, in a group 200 wide, gives 100. When the group is sideways (P()), the
     * group's width and height swap roles. A child that is itself a group (kind 0) also swaps
     * according to its own rotation.
     */
    double lU(boolean horizontal) {
        boolean sideways = P();
        if (cUb()) {
            boolean swapped = false;
            cd group = (cd) this.v;
            double childWidth = group.cGV().b;
            double childHeight = group.cGV().d;
            if (swapped) {
                double temp = childWidth;
                childWidth = childHeight;
                childHeight = temp;
            }
            double widthRatio = 0.0;
            if (childWidth != 0.0) {
                widthRatio = cTY().dvG().q() / childWidth;
            }
            double heightRatio = 0.0;
            if (childHeight != 0.0) {
                heightRatio = cTY().dvG().n() / childHeight;
            }
            if (horizontal) {
                if (group.P()) {
                    if (cUg() == 0) {
                        return sideways ? heightRatio * group.getWidth() : widthRatio * group.getHeight();
                    }
                    return widthRatio * group.getHeight();
                }
                if (cUg() == 0) {
                    return sideways ? heightRatio * group.getHeight() : widthRatio * group.getWidth();
                }
                return swapped ? widthRatio * group.getHeight() : widthRatio * group.getWidth();
            }
            if (group.P()) {
                if (cUg() == 0) {
                    return sideways ? widthRatio * group.getHeight() : heightRatio * group.getWidth();
                }
                return heightRatio * group.getWidth();
            }
            if (cUg() == 0) {
                return sideways ? widthRatio * group.getWidth() : heightRatio * group.getHeight();
            }
            double height = swapped ? widthRatio * group.getWidth() : heightRatio * group.getHeight();
            // A kind 8 child of a zero-height group inside another group takes its height from the
            // outer group's height plus the vertical fraction, minus the outer group's line
            // weight.
            if (group.getHeight() == 0 && group.v instanceof cd && cUg() == 8) {
                height = (int) (((cd) group.v).getHeight() + lR(false) - ((cd) group.v).cTE().dul().getWeight() - 0.5);
            }
            int max = Math.max(group.getWidth(), group.getHeight());
            // Type 32 heights are capped at the larger of the group's two dimensions.
            if (height > max && getType() == 32) {
                height = max;
            }
            return height;
        }
        double width = cTY().dvG().q();
        double height = cTY().dvG().n();
        if (horizontal) {
            if (ab()) {
                switch (aj()) {
                    case 1:
                        return cTY().dvG().q();
                    case 2: {
                        int chartWidth = ((Q) cTW().i()).cyK().getWidth();
                        int span = cTY().dvG().q() - cTY().dvG().k();
                        // In mode 2, chart spans between -1000 and 0 count as 0.
                        if (span < 0 && span > -1000) {
                            span = 0;
                        }
                        return chartWidth * TD.q(span);
                    }
                    default:
                        return 0.0;
                }
            }
            // Mode 2 sheet shapes measure across the cells; modes 0 and 1 return the stored size.
            if (aj() != 1 && aj() != 0) {
                int leftColumn = cTY().dvG().j();
                int rightColumn = cTY().dvG().p();
                return afC.b(this, leftColumn, cTY().dvG().l(), rightColumn, cTY().dvG().r());
            }
            return width;
        }
        if (ab()) {
            switch (aj()) {
                case 1:
                    return cTY().dvG().n();
                case 2:
                    return (int) (((Q) cTW().i()).cyK().getHeight() * (cTY().dvG().n() - cTY().dvG().h()) / 4000.0F
                            + 0.5);
                default:
                    return 0.0;
            }
        }
        if (aj() != 1 && aj() != 0) {
            int topRow = cTY().dvG().g();
            int bottomRow = cTY().dvG().m();
            return afC.a(this, topRow, cTY().dvG().i(), bottomRow, cTY().dvG().o());
        }
        return height;
    }

    /**
     * Width through TD.b; cUx() uses the integer overload of TD.b.
     */
    public double cUv() {
        return TD.b((double) getWidth());
    }

    public void bG(double value) {
        setWidth(TD.a(value));
    }

    /**
     * Unrounded width scaled by 72 over TD.a(): a width of 128 at 96 gives 96.
     */
    public double cUw() {
        return lU(true) * 72.0 / TD.a();
    }

    public double cUx() {
        return TD.b(getWidth());
    }

    public void bH(double value) {
        setWidth(TD.c(value));
    }

    public int getHeight() {
        return h(false);
    }

    public void setHeight(int value) {
        a(false, value);
    }

    public double cUy() {
        return TD.b((double) getHeight());
    }

    public void bI(double value) {
        setHeight(TD.a(value));
    }

    public double cUz() {
        return lU(false) * 72.0 / TD.a();
    }

    public double cUA() {
        return TD.b(getHeight());
    }

    public void bJ(double value) {
        setHeight(TD.c(value));
    }

    public int getLeft() {
        return (int) (cUj()[1] + 0.5);
    }

    public void setLeft(int value) {
        a(new double[]{-1.0, value});
    }

    public double cUB() {
        return TD.b(getLeft());
    }

    public int getTop() {
        return (int) (cUk()[1] + 0.5);
    }

    public void setTop(int value) {
        b(new double[]{-1.0, value});
    }

    public double cUC() {
        return TD.b(getTop());
    }

    /**
     * Absolute y. Group children add their offset to the group's own absolute y, recursively;
     * chart shapes add the plot area's y; sheet shapes use the offset as it is.
     */
    public int cUD() {
        int offset = (int) (lS(false) + 0.5);
        if (cUb()) {
            return cUJ().cUD() + offset;
        }
        if (ab()) {
            return offset + ((Q) ((fn) cTQ()).i()).cyK().cUD();
        }
        return offset;
    }

    /**
     * Sets y through a(false, double), so it affects only sheet shapes.
     */
    public void VS(int value) {
        a(false, (double) value);
    }

    public int cUE() {
        int offset = (int) (lS(true) + 0.5);
        if (cUb()) {
            return cUJ().cUE() + offset;
        }
        if (ab()) {
            return offset + ((Q) ((fn) cTQ()).i()).cyK().cUE();
        }
        return offset;
    }

    public void VT(int value) {
        a(true, (double) value);
    }

    public int getX() {
        return cUE();
    }

    public int getY() {
        return cUD();
    }

    /**
     * cUF and cUG give TD.p of the vertical and horizontal fractions from lR; cUH and cUI do the
     * same for lT.
     */
    public int cUF() {
        return TD.p(lR(false));
    }

    public int cUG() {
        return TD.p(lR(true));
    }

    public int cUH() {
        return TD.p(lT(true));
    }

    public int cUI() {
        return TD.p(lT(false));
    }

    public cd cUJ() {
        if (cUb()) {
            return (cd) v;
        }
        return null;
    }

    public int getType() {
        return cUh();
    }

    public boolean cUK() {
        return ap();
    }

    /**
     * Line visibility. With y set and no explicit line, dg decides; otherwise any line type except
     * 1 counts as visible, including type 0.
     */
    boolean ap() {
        if (y && (gXR == null || gXR.ijk == null)) {
            return new dg(this).isVisible();
        }
        return cTE().dul().cEY() != 1;
    }

    /**
     * Showing the line switches to type 2 only while it is hidden, so other visible types stay;
     * hiding always sets type 1.
     */
    void j(boolean visible) {
        if (visible) {
            if (!ap()) {
                cTE().dul().Ta(2);
            }
        } else {
            cTE().dul().Ta(1);
        }
    }

    /**
     * Kinds 8 and 24 with fill type 0 read as unfilled, while for other kinds type 0 counts as
     * filled. Type 1 is never filled.
     */
    public boolean isFilled() {
        if (cTI().cEY() == 0) {
            switch (cUg()) {
                case 8:
                case 24:
                    return false;
                default:
                    break;
            }
        }
        return cTI().cEY() != 1;
    }

    /**
     * Turning the fill on only resets type 1 to 0 and leaves any other type; turning it off sets
     * type 1.
     */
    public void lV(boolean filled) {
        if (filled) {
            if (cTI().cEY() == 1) {
                cTI().Ta(0);
            }
        } else {
            cTI().Ta(1);
        }
    }

    public boolean cUL() {
        return cTY().dvH().f();
    }

    public void lW(boolean value) {
        cTY().dvH().f(value);
    }

    public boolean cUM() {
        return cTY().dvH().e();
    }

    public void lX(boolean value) {
        cTY().dvH().e(value);
    }

    /**
     * Computes the rotated box at the shape's absolute position and size from cUw() and cUz().
     */
    float[] bK(double angle) {
        return a(angle, getX(), getY(), cUw(), cUz());
    }

    /**
     * Returns six values: left, top, width and height of the rotated box, then TM.cu of the two
     * size arguments, which also seed the width and height. For sideways angles, width and height
     * swap and the origin moves by half their difference so the centre stays: x 10, y 20, width
     * 100, height 40 at 90 degrees give left 40, top -10, width 40, height 100.
     */
    float[] a(double angle, int x, int y, double widthPoints, double heightPoints) {
        float[] bounds = new float[6];
        bounds[4] = TM.cu(widthPoints);
        bounds[5] = TM.cu(heightPoints);
        float width = bounds[4];
        float height = bounds[5];
        double normalized = angle % 360.0;
        if (normalized < 0.0) {
            normalized += 360.0;
        }
        int extraWidth = 0;
        int extraHeight = 0;
        if (ab()) {
            switch (aj()) {
                case 1:
                    width = cTY().dvG().q();
                    height = cTY().dvG().n();
                    break;
                // Chart mode 2 sizes come from the grid span times the plot size enlarged by the
                // chart border weight. A visible border counts at least 0.25, and 0.75 when k() is
                // false and cJT() is 0.
                case 2: {
                    Q chart = (Q) cTW().i();
                    double borderWeight = 0.0;
                    if (chart.czh().cAn().isVisible()) {
                        borderWeight = chart.czh().cAn().cJR();
                        if (!chart.czh().cAn().k() && chart.czh().cAn().cJT() == 0) {
                            borderWeight = 0.75;
                        } else if (borderWeight < 0.25) {
                            borderWeight = 0.25;
                        }
                    }
                    int chartWidth = (int) Math.ceil(chart.cyK().getWidth() + TM.cu(borderWeight));
                    int chartHeight = (int) Math.ceil(chart.cyK().getHeight() + TM.cu(borderWeight));
                    width = (int) (chartWidth * (cTY().dvG().q() - cTY().dvG().k()) / 4000.0F + 0.5);
                    height = (int) (chartHeight * (cTY().dvG().n() - cTY().dvG().h()) / 4000.0F + 0.5);
                    break;
                }
                default:
                    break;
            }
        }
        float difference = Math.abs(width - height);
        if (width > height) {
            if (normalized >= 45.0 && normalized < 135.0 || normalized >= 225.0 && normalized < 315.0) {
                bounds[0] = x + difference / 2.0F;
                bounds[1] = y - difference / 2.0F;
                bounds[2] = height + extraHeight;
                bounds[3] = width + extraWidth;
            } else {
                bounds[0] = x;
                bounds[1] = y;
                bounds[2] = width + extraWidth;
                bounds[3] = height + extraHeight;
            }
        } else if (normalized >= 45.0 && normalized < 135.0 || normalized >= 225.0 && normalized < 315.0) {
            bounds[0] = x - difference / 2.0F;
            bounds[1] = y + difference / 2.0F;
            bounds[2] = height + extraHeight;
            bounds[3] = width + extraWidth;
        } else {
            bounds[0] = x;
            bounds[1] = y;
            bounds[2] = width + extraWidth;
            bounds[3] = height + extraHeight;
        }
        return bounds;
    }

    /**
     * Integer box from the rounded getters. Halving uses integer division, so a difference of 61
     * shifts by 30. When width is at least height, the sideways case clamps a negative left or top
     * to 0.
     */
    int[] bL(double angle) {
        int[] bounds = new int[4];
        double normalized = angle % 360.0;
        if (normalized < 0.0) {
            normalized += 360.0;
        }
        int difference = Math.abs(getWidth() - getHeight());
        if (getWidth() < getHeight()) {
            if (normalized >= 45.0 && normalized < 135.0 || normalized >= 225.0 && normalized < 315.0) {
                bounds[0] = getX() - difference / 2;
                bounds[1] = getY() + difference / 2;
                bounds[2] = getHeight();
                bounds[3] = getWidth();
            } else {
                bounds[0] = getX();
                bounds[1] = getY();
                bounds[2] = getWidth();
                bounds[3] = getHeight();
            }
        } else if (normalized >= 45.0 && normalized < 135.0 || normalized >= 225.0 && normalized < 315.0) {
            bounds[0] = getX() + difference / 2;
            if (bounds[0] < 0) {
                bounds[0] = 0;
            }
            bounds[1] = getY() - difference / 2;
            if (bounds[1] < 0) {
                bounds[1] = 0;
            }
            bounds[2] = getHeight();
            bounds[3] = getWidth();
        } else {
            bounds[0] = getX();
            bounds[1] = getY();
            bounds[2] = getWidth();
            bounds[3] = getHeight();
        }
        return bounds;
    }

    /**
     * Float box that starts from getLeft and getTop, the offset parts of cUj() and cUk(); chart
     * sizes follow the same rules as a(double, ...).
     */
    float[] bM(double angle) {
        float[] bounds = new float[4];
        double normalized = angle % 360.0;
        if (normalized < 0.0) {
            normalized += 360.0;
        }
        float left = getLeft();
        float top = getTop();
        float width = getWidth();
        float height = getHeight();
        if (ab()) {
            switch (aj()) {
                case 1:
                    width = cTY().dvG().q();
                    height = cTY().dvG().n();
                    break;
                case 2: {
                    Q chart = (Q) cTW().i();
                    double borderWeight = 0.0;
                    if (chart.czh().cAn().isVisible()) {
                        borderWeight = chart.czh().cAn().cJR();
                        if (!chart.czh().cAn().k() && chart.czh().cAn().cJT() == 0) {
                            borderWeight = 0.75;
                        } else if (borderWeight < 0.25) {
                            borderWeight = 0.25;
                        }
                    }
                    int chartWidth = (int) Math.ceil(chart.cyK().getWidth() + TM.cu(borderWeight));
                    int chartHeight = (int) Math.ceil(chart.cyK().getHeight() + TM.cu(borderWeight));
                    width = (int) (chartWidth * (cTY().dvG().q() - cTY().dvG().k()) / 4000.0F + 0.5);
                    height = (int) (chartHeight * (cTY().dvG().n() - cTY().dvG().h()) / 4000.0F + 0.5);
                    break;
                }
                default:
                    break;
            }
        }
        float difference = Math.abs(width - height);
        if (width > height) {
            if (normalized >= 45.0 && normalized < 135.0 || normalized >= 225.0 && normalized < 315.0) {
                bounds[0] = left + difference / 2.0F;
                bounds[1] = top - difference / 2.0F;
                bounds[2] = height;
                bounds[3] = width;
            } else {
                bounds[0] = left;
                bounds[1] = top;
                bounds[2] = width;
                bounds[3] = height;
            }
        } else if (normalized >= 45.0 && normalized < 135.0 || normalized >= 225.0 && normalized < 315.0) {
            bounds[0] = left - difference / 2.0F;
            bounds[1] = top + difference / 2.0F;
            bounds[2] = height;
            bounds[3] = width;
        } else {
            bounds[0] = left;
            bounds[1] = top;
            bounds[2] = width;
            bounds[3] = height;
        }
        return bounds;
    }

    /**
     * Like bM, but the branch compares the rounded getWidth() and getHeight() even when chart
     * sizes replaced width and height. Only the sideways case where width is at least height
     * clamps the origin to 0.
     */
    float[] bN(double angle) {
        float[] bounds = new float[4];
        double normalized = angle % 360.0;
        if (normalized < 0.0) {
            normalized += 360.0;
        }
        float left = getLeft();
        float top = getTop();
        float width = getWidth();
        float height = getHeight();
        if (ab()) {
            switch (aj()) {
                case 1:
                    width = cTY().dvG().q();
                    height = cTY().dvG().n();
                    break;
                case 2: {
                    Q chart = (Q) cTW().i();
                    double borderWeight = 0.0;
                    if (chart.czh().cAn().isVisible()) {
                        borderWeight = chart.czh().cAn().cJR();
                        if (!chart.czh().cAn().k() && chart.czh().cAn().cJT() == 0) {
                            borderWeight = 0.75;
                        } else if (borderWeight < 0.25) {
                            borderWeight = 0.25;
                        }
                    }
                    int chartWidth = (int) Math.ceil(chart.cyK().getWidth() + TM.cu(borderWeight));
                    int chartHeight = (int) Math.ceil(chart.cyK().getHeight() + TM.cu(borderWeight));
                    width = (int) (chartWidth * (cTY().dvG().q() - cTY().dvG().k()) / 4000.0F + 0.5);
                    height = (int) (chartHeight * (cTY().dvG().n() - cTY().dvG().h()) / 4000.0F + 0.5);
                    break;
                }
                default:
                    break;
            }
        }
        float difference = Math.abs(width - height);
        if (getWidth() < getHeight()) {
            if (normalized >= 45.0 && normalized < 135.0 || normalized >= 225.0 && normalized < 315.0) {
                bounds[0] = left - difference / 2.0F;
                bounds[1] = top + difference / 2.0F;
                bounds[2] = height;
                bounds[3] = width;
            } else {
                bounds[0] = left;
                bounds[1] = top;
                bounds[2] = width;
                bounds[3] = height;
            }
        } else if (normalized >= 45.0 && normalized < 135.0 || normalized >= 225.0 && normalized < 315.0) {
            bounds[0] = left + difference / 2.0F;
            if (bounds[0] < 0.0F) {
                bounds[0] = 0.0F;
            }
            bounds[1] = top - difference / 2.0F;
            if (bounds[1] < 0.0F) {
                bounds[1] = 0.0F;
            }
            bounds[2] = height;
            bounds[3] = width;
        } else {
            bounds[0] = left;
            bounds[1] = top;
            bounds[2] = width;
            bounds[3] = height;
        }
        return bounds;
    }

    /**
     * True only for a kind 5 shape that is the plot object cyK() of the sheet's first chart, on a
     * sheet of type 2; the anchor editors skip this shape.
     */
    private boolean d() {
        return cUg() == 5 && this == cxw().dcu().RL(0).cyK() && cxw().getType() == 2;
    }

    // Finds the group box that encloses this shape.
    ca cRs() {
        int placement = aj();
        j(2);
        int topRow = cUn();
        int top = getTop();
        int leftColumn = cUp();
        int left = getLeft();
        int bottomRow = cUr();
        int bottom = getBottom();
        int rightColumn = cUt();
        int right = getRight();
        j(placement);
        int edgeTop = -1;
        int edgeLeft = -1;
        int edgeRight = -1;
        int edgeBottom = -1;
        for (fm shape : (Iterable<fm>) cTW()) {
            if (shape.cUg() == 19) {
                switch (shape.aj()) {
                    case 0: {
                        // Absolute frames are compared with this shape's absolute box, which is
                        // computed at the first such frame; -1 marks it as not yet computed.
                        if (edgeTop == -1) {
                            edgeTop = cUD();
                            edgeLeft = cUE();
                            edgeRight = edgeLeft + getWidth();
                            edgeBottom = edgeTop + getHeight();
                        }
                        int frameTop = shape.cUD();
                        int frameLeft = shape.cUE();
                        int frameRight = frameLeft + shape.getWidth();
                        int frameBottom = frameTop + shape.getHeight();
                        if (edgeTop >= frameTop && edgeBottom <= frameBottom && edgeLeft >= frameLeft && edgeRight <= frameRight) {
                            return (ca) shape;
                        }
                        continue;
                    }
                    case 1:
                    case 2: {
                        // Cell-anchored frames are skipped if this shape starts above or left of
                        // the frame, comparing row or column first and the offset on a tie. The
                        // frame's far corner is then read in mode 2, and the frame is skipped if
                        // this shape ends below or right of it.
                        int frameTopRow = shape.cUn();
                        edgeTop = shape.getTop();
                        int frameLeftColumn = shape.cUp();
                        edgeLeft = shape.getLeft();
                        if (topRow <= frameTopRow && (topRow != frameTopRow || top < edgeTop) || leftColumn <= frameLeftColumn && (leftColumn != frameLeftColumn || left < edgeLeft)) {
                            continue;
                        }
                        int framePlacement = shape.aj();
                        shape.j(2);
                        int frameBottomRow = shape.cUr();
                        edgeBottom = shape.getBottom();
                        int frameRightColumn = shape.cUt();
                        edgeRight = shape.getRight();
                        shape.j(framePlacement);
                        if (bottomRow >= frameBottomRow && (bottomRow != frameBottomRow || bottom > edgeBottom)
                                || rightColumn >= frameRightColumn && (rightColumn != frameRightColumn || right > edgeRight)) {
                            continue;
                        }
                        return (ca) shape;
                    }
                    default:
                        continue;
                }
            }
        }
        return null;
    }

    /**
     * Reports explicit formatting: gXS whose a() holds, or a format whose d() or b() lies outside
     * 0 and 1, or whose l(), k() or n() holds. For y shapes the format is built first; for others
     * a null gXR gives false unless gXS reports formatting.
     */
    boolean aq() {
        if (gXS != null && gXS.a()) {
            return true;
        }
        Iw format = this.gXR;
        if (y) {
            format = cTE();
        }
        if (format != null) {
            switch (format.d()) {
                case 0:
                case 1:
                    switch (format.b()) {
                        case 0:
                        case 1:
                            if (!format.l() && !format.k() && !format.n()) {
                                break;
                            }
                            return true;
                        default:
                            return true;
                    }
                    break;
                default:
                    return true;
            }
        }
        return false;
    }

    /**
     * Renders with the given image type and default options otherwise.
     */
    void a(com.belvovio.metadata.internal.c.a.c.b.a.d.i stream, int imageType) throws Exception {
        cx options = new cx();
        options.TE(imageType);
        a(stream, options);
    }

    void a(com.belvovio.metadata.internal.c.a.c.b.a.d.i stream, cx options) throws Exception {
        if (options == null) {
            options = new cx();
        }
        // Image type 68 or save format 20 renders through a drawing from a(boolean, cs), sized by
        // cUN() rounded up; other outputs go to LJ or LK.
        if (options.cIL() != 68 && options.getSaveFormat() != 20) {
            // LK handles workbooks that use format objects and shapes for which I() holds; LJ
            // handles the rest. a(boolean, cs) and cUN() use the same split.
            if (!cTX().ddl().i() && !I()) {
                LJ.a(stream, options, this);
            } else {
                LK.a(stream, options, this);
            }
        } else {
            com.belvovio.metadata.internal.c.a.c.a.b.dL drawing = a(options.d(), options.cIT());
            d_2 size = cUN().diY();
            TM.a(stream, drawing, options, (int) Math.ceil(size.b()), (int) Math.ceil(size.c()), getId());
        }
    }

    com.belvovio.metadata.internal.c.a.c.a.b.dL a(boolean flag, cs settings) throws Exception {
        if (!cTX().ddl().i() && !I()) {
            return LJ.a(this, flag, settings);
        }
        return LK.a(this, flag, settings);
    }

    /**
     * Computed once and reused until C is cleared.
     */
    com.belvovio.metadata.internal.c.a.c.b.a.b.r cUN() throws Exception {
        if (!C) {
            if (!cTX().ddl().i() && !I()) {
                gXT = LJ.y(this);
            } else {
                gXT = LK.y(this);
            }
            C = true;
        }
        return gXT;
    }

    public boolean cUO() {
        return cTY().dvC().d(831, 4, true);
    }

    public void lY(boolean value) {
        cTY().dvC().b(831, 4, value);
    }

    byte[] b() {
        return F;
    }

    void a(byte[] formula) {
        F = formula;
    }

    /**
     * Cell linked by F. With create true, bN is asked for the cell; with false, cb is used. No
     * formula or no range gives null.
     */
    E lZ(boolean create) {
        return b(create, F);
    }

    E b(boolean create, byte[] formula) {
        if (formula != null) {
            eB range = ef(formula);
            if (range != null) {
                if (create) {
                    return range.bN(0, 0);
                }
                return range.cb(0, 0);
            }
        }
        return null;
    }

    /**
     * Parses the whole array (end index length - 1) in context 6 against this shape's workbook and
     * sheet index; the array must not be null.
     */
    eB ef(byte[] formula) {
        return mr.b(6, this, true, formula, 0, formula.length - 1, 0, 0, cTX(), cxw().getIndex());
    }

    /**
     * Returns null when there is no link formula.
     */
    public String cUP() {
        byte[] formula = b();
        if (formula == null) {
            return null;
        }
        return b(formula, 0, formula.length, false, false);
    }

    /**
     * A blank formula clears the link; otherwise the parsed bytes replace F.
     */
    public void vU(String formula) {
        a(a(formula));
    }

    private byte[] a(String formula) {
        if (com.belvovio.metadata.internal.c.a.c.b.a.b_2.b(formula)) {
            return null;
        }
        return j(formula, false, false);
    }

    eB cUQ() {
        return ef(G);
    }

    /**
     * Uses the factory parser when haw.c(4194305) holds and a new mp otherwise; shared is passed
     * through.
     */
    private byte[] j(String formula, boolean flag, boolean shared) {
        mp formulaParser;
        if (gXM.cVj().dbU().haw.c(4194305)) {
            formulaParser = gXM.cVj().dbU().haw.nY(shared);
        } else {
            formulaParser = new mp(gXM.cVj(), 0, shared);
        }
        formulaParser.a(6, this);
        return formulaParser.J(formula, true);
    }

    /**
     * Prints length bytes from offset into a builder whose capacity is the array length. Returns
     * null when the result has at most one character.
     */
    private String b(byte[] data, int offset, int length, boolean flag, boolean shared) {
        StringBuilder builder = new StringBuilder(data.length);
        lk formulaFormatter;
        if (gXM.cVj().dbU().haw.c(2097153)) {
            formulaFormatter = gXM.cVj().dbU().haw.nX(shared);
        } else {
            formulaFormatter = new lk(gXM.cVj(), 0, shared);
        }
        formulaFormatter.a(6, this);
        formulaFormatter.a(data, offset, length, builder);
        // drop the leading character written by the formatter
        if (builder.length() > 1) {
            return builder.substring(1, 1 + (builder.length() - 1));
        }
        return null;
    }

    // Refreshes the shape from its linked cell or range.
    public void cUR() throws Exception {
        // Kind 8 shapes are pictures. With J they re-render the source range into the image; with
        // a control they push the cell value into it. Other kinds read the cell linked by F and
        // set their state from it.
        if (cUg() == 8) {
            if (J != null) {
                eB range = ef(J);
                if (range != null) {
                    dK picture = (dK) this;
                    int imageType = picture.l();
                    picture.b((byte[]) null);
                    // Saves the active sheet index, the sheet state and the czV area string so
                    // they can be restored after rendering.
                    int savedIndex = cTX().ddn();
                    ho worksheet = range.cxw();
                    int savedState = worksheet.dcr();
                    worksheet.Xk(0);
                    String savedArea = worksheet.czV().cNc();
                    F area = range.gNp;
                    // Grows the range to cover every merged area it intersects, so a partly
                    // covered merge is drawn whole: rows 2 to 4 meeting a merge over rows 4 to 6
                    // become rows 2 to 6.
                    for (F merged : (Iterable<F>) worksheet.dbV().gOy) {
                        if (Ed.f(merged, area) != null) {
                            if (merged.gOl < area.gOl) {
                                area.gOl = merged.gOl;
                            }
                            if (merged.gOn < area.gOn) {
                                area.gOn = merged.gOn;
                            }
                            if (merged.gOm > area.gOm) {
                                area.gOm = merged.gOm;
                            }
                            if (merged.gOo > area.gOo) {
                                area.gOo = merged.gOo;
                            }
                        }
                    }
                    range.gNp = area;
                    worksheet.czV().xe(range.c());
                    // Renders at the current dpi, in the picture's own image type, with text
                    // antialiasing on.
                    cx options = new cx();
                    int dpi = TD.a();
                    options.TB(dpi);
                    options.TC(dpi);
                    options.iU(true);
                    options.iS(true);
                    options.iV(true);
                    options.TE(imageType);
                    options.b = true;
                    options.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    fy renderer = new fy(worksheet, options);
                    com.belvovio.metadata.internal.c.a.c.b.a.d.l output = new com.belvovio.metadata.internal.c.a.c.b.a.d.l();
                    renderer.a(0, output);
                    // Only a non-empty result replaces the image and sets the picture's a flag.
                    if (output.g() > 0L) {
                        picture.a = true;
                        picture.b(output.b());
                    }
                    output.close();
                    // Restores the area and the state, and switches the active sheet back only if
                    // rendering changed it.
                    range.cxw().czV().xe(savedArea);
                    worksheet.Xk(savedState);
                    if (savedIndex != cTX().ddn()) {
                        cTX().Xt(savedIndex);
                    }
                }
            } else {
                g control = cUY();
                if (control != null) {
                    E cell = lZ(false);
                    if (cell == null) {
                        return;
                    }
                    String text = cell.j();
                    // Types 1, 3 and 4 receive the cell text; types 2, 6 and 9 receive IE.o of the
                    // cell. Other types are left alone.
                    switch (control.getType()) {
                        case 1:
                            ((am) control).a(text);
                            break;
                        case 2:
                            ((ac) control).d(IE.o(cell));
                            break;
                        case 3:
                            ((cS) control).a(text);
                            break;
                        case 4:
                            ((gi) control).a(text);
                            break;
                        case 6:
                        case 9:
                            ((gD) control).d(IE.o(cell));
                            break;
                        default:
                            break;
                    }
                    // When IE.c(control) holds, the picture is re-rendered in its own image type.
                    if (IE.c(control)) {
                        dK picture = (dK) this;
                        int imageType = picture.l();
                        cx options = new cx();
                        options.TE(imageType);
                        options.b = true;
                        com.belvovio.metadata.internal.c.a.c.b.a.d.l output = new com.belvovio.metadata.internal.c.a.c.b.a.d.l();
                        picture.a(output, options);
                        if (output.g() > 0L) {
                            picture.b(output.b());
                        }
                        output.close();
                    }
                }
            }
            return;
        }
        E cell = lZ(false);
        if (cell == null) {
            return;
        }
        // Numbers are floored and negatives clamped to 0, so 2.7 becomes 2 and -1 becomes 0.
        // Booleans give 1 or 0, and other cell types give 0.
        double number = 0.0;
        String text = cell.j();
        switch (cell.getType()) {
            case 2:
            case 4:
                number = Math.floor(cell.getDoubleValue());
                if (number < 0.0) {
                    number = 0.0;
                }
                break;
            case 16:
                number = cell.getBoolValue() ? 1.0 : 0.0;
                break;
            default:
                break;
        }
        switch (cUg()) {
            case 2:
            case 3:
            case 4:
            case 6:
                cUT().setText(text);
                break;
            case 11:
                // Kind 11: any non-zero value after rounding up gives state 1, so 0.2 gives 1. A
                // boolean gives 1 or 0, and #N/A text gives 2. Other cell types leave the state as
                // it is.
                switch (cell.getType()) {
                    case 2:
                    case 4: {
                        double ceil = Math.ceil(cell.getDoubleValue());
                        ((ab) this).a(ceil != 0.0 ? 1 : 0);
                        return;
                    }
                    case 16: {
                        boolean checked = cell.getBoolValue();
                        ((ab) this).a(checked ? 1 : 0);
                        return;
                    }
                    case 32:
                        if ("#N/A".equals(cell.j())) {
                            ((ab) this).a(2);
                        }
                        return;
                    default:
                        return;
                }
            // Kind 12: selected is the number minus 1. Within the enclosing kind 19 frame, the
            // selected-th kind 12 member is set and the rest cleared, so 2 selects the second.
            // Without a frame, the same runs over the ungrouped kind 12 shapes of the collection.
            // 0 gives -1 and clears all of them.
            case 12: {
                int selected = (int) (number - 1.0);
                ca frame = cRs();
                int position = 0;
                if (frame != null) {
                    ArrayList members = frame.a();
                    for (int index = 0; index < members.size(); index++) {
                        if (((fm) members.get(index)).cUg() == 12) {
                            if (position == selected) {
                                ((ez) members.get(index)).a = true;
                            } else {
                                ((ez) members.get(index)).a = false;
                            }
                            position++;
                        }
                    }
                    break;
                }
                for (int index = 0; index < gXM.getCount(); index++) {
                    if (gXM.VV(index).cUg() == 12 && gXM.VV(index).cRs() == null) {
                        if (position == selected) {
                            ((ez) gXM.VV(index)).a = true;
                        } else {
                            ((ez) gXM.VV(index)).a = false;
                        }
                        position++;
                    }
                }
                break;
            }
            case 16:
                ((fT) this).a((int) number);
                break;
            // The value is clamped between cRY() and cRZ() before it is stored.
            case 17: {
                fg spinner = (fg) this;
                int value = (int) number;
                if (value > spinner.cRZ()) {
                    value = spinner.cRZ();
                } else if (value < spinner.cRY()) {
                    value = spinner.cRY();
                }
                ((fg) this).a(value);
                break;
            }
            // The index is the number minus 1, capped at count - 1, and it may be negative.
            case 18: {
                int count = ((cR) this).cKb();
                int selected = (int) (number - 1.0);
                if (selected >= count) {
                    selected = count - 1;
                }
                ((cR) this).a(selected);
                break;
            }
            // Same cap, but a negative index is not stored.
            case 20: {
                al list = (al) this;
                int count = list.c();
                int selected = (int) (number - 1.0);
                if (selected >= count) {
                    selected = count - 1;
                }
                if (selected >= 0) {
                    list.a(selected);
                }
                break;
            }
            // Kind 30 also writes the text through gk when cUc() holds, and always through the
            // text body.
            case 30:
                if (cUc()) {
                    cUd().setText(text);
                }
                cUT().setText(text);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 202 when any link in the chain to gYl is missing.
     */
    public int cUS() {
        if (gXU != null && gXU.gSg != null && gXU.gSg.gYl != null) {
            return gXU.gSg.gYl.b();
        }
        return 202;
    }

    public bM cUT() {
        if (gXU == null) {
            gXU = new bM(cTX(), this);
        }
        return gXU;
    }

    public bJ cvt() {
        return cUT().cFI();
    }

    public gl cFB() {
        return cUT().cFJ();
    }

    public String getText() {
        if (gXU == null) {
            return null;
        }
        return cUT().getText();
    }

    /**
     * Kinds 2 and 6 also write the value to the linked cell; gXV is cleared for every kind.
     */
    public void setText(String value) {
        cUT().setText(value);
        switch (cUg()) {
            case 2:
            case 6:
                b(value);
                break;
            default:
                break;
        }
        gXV = null;
    }

    fx cUU() {
        return cUT().cFG();
    }

    public int cUV() {
        return cUU().cUV();
    }

    public int cUW() {
        return cUU().cUW();
    }

    public void VU(int value) {
        cUU().VU(value);
    }

    public boolean cBd() {
        return cUU().cBd();
    }

    public void ma(boolean value) {
        cUU().ma(value);
    }

    public int cUX() {
        return cUU().o();
    }

    /**
     * Applies the value to the body and to each paragraph: type 1 paragraphs through gm.e, others
     * through their v field.
     */
    public void RT(int value) {
        cUT().a(value);
        for (bL paragraph : (Iterable<bL>) cUT()) {
            if (paragraph.getType() == 1) {
                ((gm) paragraph).e(value);
                continue;
            }
            paragraph.v = value;
        }
    }

    public void RU(int value) {
        cUU().g(value);
    }

    public int cBb() {
        return cUU().p();
    }

    public void RV(int value) {
        cUU().i(value);
    }

    /**
     * Link range as text after an equals sign; null without J.
     */
    String au() {
        if (J == null) {
            return null;
        }
        return "=" + b(J, 0, J.length, false, false);
    }

    /**
     * Builds the control from gXW and the workbook; null without control data.
     */
    public g cUY() throws Exception {
        if (gXW != null) {
            return gXW.a(this, cTX().ddl());
        }
        return null;
    }

    /**
     * True when qC() holds or cUZ() does not.
     */
    boolean qA() {
        return qC() || !cUZ();
    }

    /**
     * True for kind 24 always and for kind 8 with J; otherwise only shapes with control data.
     */
    boolean qC() {
        switch (cUg()) {
            case 8:
                if (J != null) {
                    return true;
                }
                break;
            case 24:
                return true;
            default:
                break;
        }
        return gXW != null;
    }

    /**
     * Gives control-kind shapes default control data, but only when they have neither a name in
     * gXK.b nor control data already.
     */
    void ax() {
        if (gXK != null && gXK.b != null) {
            return;
        }
        if (gXW != null) {
            return;
        }
        switch (cUg()) {
            case 7:
            case 11:
            case 12:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
                gXW = new ajh(true);
                gXW.a(true);
                break;
            default:
                break;
        }
    }

    /**
     * True when gXK.b exists. A group is true only if none of its children reports qA(). Kinds 7,
     * 11, 12, 14, 16 through 20, 24 and 25 are always true; kind 8 only with J, with dK data gVf,
     * or with control data.
     */
    boolean cUZ() {
        if (gXK != null && gXK.b != null) {
            return true;
        }
        switch (cUg()) {
            case 0: {
                Iterator iterator = ((cd) this).cGW().iterator();
                while (iterator.hasNext()) {
                    if (((fm) iterator.next()).qA()) {
                        return false;
                    }
                }
                return true;
            }
            case 7:
            case 11:
            case 12:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 24:
            case 25:
                return true;
            case 8:
                if (J != null) {
                    return true;
                }
                if (((dK) this).gVf != null) {
                    return true;
                }
                return gXW != null;
            case 20:
                return true;
            default:
                return false;
        }
    }

    bU cVa() {
        return gXX;
    }

    void a(bU geometry) {
        this.gXX = geometry;
    }

    /**
     * Without geometry: true for type 0 or when the property record's l() holds.
     */
    boolean apx() {
        if (gXX != null) {
            return gXX.a();
        }
        return cUh() == 0 || gXN.l();
    }

    /**
     * Creates geometry lazily; apx() at first use picks the class.
     */
    public bU cVb() {
        if (gXX == null) {
            if (apx()) {
                gXX = new aG(this);
            } else {
                gXX = new Cm();
            }
        }
        return gXX;
    }

    /**
     * Returns a new adjustment view on each call.
     */
    nN cVc() {
        return new nN(this, cTY().dvC());
    }

    // Checks that shifting rows by the given count keeps the shape on the sheet.
    void a(F range, int shift) {
        // Absolute shapes are never checked. If the range does not span every column, only shapes
        // whose columns lie inside it are checked: the first column at most left and the last
        // column beyond right. A shape whose top row is at or after the range's first row must
        // keep its top and bottom within the range's last row after shifting. A two-cell shape
        // above it must keep its bottom within 1048575 or 65535, as dbU().i() chooses.
        int placement = aj();
        if (placement == 0) {
            return;
        }
        if (range.gOn > 0 || range.gOo < gXM.cVj().dbU().l()) {
            int leftColumn = cUp();
            if (range.gOn > leftColumn) {
                return;
            }
            int rightColumn = cUt();
            if (range.gOo <= rightColumn) {
                return;
            }
        }
        int topRow = cUn();
        if (range.gOl <= topRow) {
            if (topRow + shift > range.gOm) {
                throw new M(10, "Can not shift object off the sheet.");
            }
            if (cUr() + shift > range.gOm) {
                throw new M(10, "Can not shift object off the sheet.");
            }
        } else if (placement == 2 && cUr() + shift > (gXM.cVj().dbU().i() ? 1048575 : 65535)) {
            throw new M(10, "Can not shift object off the sheet.");
        }
    }

    // Checks that shifting columns by the given count keeps the shape on the sheet.
    void b(F range, int shift) {
        int placement = aj();
        if (placement == 0) {
            return;
        }
        if (range.gOl > 0 || range.gOm < gXM.cVj().dbU().k()) {
            int topRow = cUn();
            if (range.gOl > topRow) {
                return;
            }
            int bottomRow = cUr();
            if (range.gOm <= bottomRow) {
                return;
            }
        }
        int leftColumn = cUp();
        if (range.gOn <= leftColumn) {
            if (leftColumn + shift > range.gOo) {
                throw new M(10, "Can not shift object off the sheet.");
            }
            if (cUt() + shift > range.gOo) {
                throw new M(10, "Can not shift object off the sheet.");
            }
        } else if (placement == 2 && cUt() + shift > (gXM.cVj().dbU().i() ? 16383 : 255)) {
            throw new M(10, "Can not shift object off the sheet.");
        }
    }

    // Moves the anchor rows after rows were inserted or deleted; returns true if the shape was removed.
    boolean a(int startRow, int shift, int firstColumn, int lastColumn) {
        if (cTY().dvG().f() != 0 && !cUb() && !ab()) {
            if (firstColumn > -1) {
                if (firstColumn > cTY().dvG().j()) {
                    return false;
                }
                int rightColumn = cUt();
                if (--rightColumn > lastColumn) {
                    return false;
                }
            }
            int topRow = cTY().dvG().g();
            int bottomRow = -1;
            int bottomEdge = -1;
            if (startRow <= topRow) {
                int newTopRow = topRow + shift;
                // If a deletion would move the top above the deletion start, the top is pinned to
                // that row at offset 0 through setTop(0).
                if (shift < 0) {
                    bottomRow = cUr();
                    bottomEdge = getBottom();
                    if (startRow - shift > (bottomEdge == 0 ? bottomRow - 1 : bottomRow)) {
                        return true;
                    }
                    if (startRow > newTopRow) {
                        setTop(0);
                        newTopRow = startRow;
                    }
                }
                cTY().dvG().b(newTopRow);
            }
            // Mode 1 shapes have no bottom cell, so only the top moves.
            if (cTY().dvG().f() == 1) {
                return false;
            }
            if (bottomRow < 0) {
                bottomRow = cTY().dvG().m();
                bottomEdge = cTY().dvG().n();
            }
            if (bottomEdge == 0) {
                bottomRow--;
            }
            if (startRow > bottomRow) {
                return false;
            }
            // On insertion the bottom moves by the shift: inserting 3 rows at row 2 moves top 5 to
            // 8 and bottom 8 to 11.
            if (shift > 0) {
                if (bottomEdge == 0) {
                    bottomRow++;
                }
                cTY().dvG().f(bottomRow + shift);
                return false;
            }
            // On deletion, a bottom that would land above the deletion start is pinned to that row
            // at offset 0. Otherwise it moves up by the shift, restoring the row that was dropped
            // for a zero offset.
            int newBottomRow = bottomRow + shift;
            if (startRow > newBottomRow) {
                cTY().dvG().f(startRow);
                cTY().dvG().g(0);
            } else {
                if (bottomEdge == 0) {
                    newBottomRow++;
                }
                cTY().dvG().f(newBottomRow);
            }
            return false;
        }
        return false;
    }

    // Moves the anchor columns after columns were inserted or deleted; returns true if the shape was removed.
    boolean b(int startColumn, int shift, int firstRow, int lastRow) {
        if (cTY().dvG().f() != 0 && !cUb() && !ab()) {
            if (firstRow > -1) {
                if (firstRow > cTY().dvG().g()) {
                    return false;
                }
                if (cUr() >= lastRow) {
                    return false;
                }
            }
            int leftColumn = cTY().dvG().j();
            int rightColumn = -1;
            int rightEdge = -1;
            if (startColumn <= leftColumn) {
                int newLeftColumn = leftColumn + shift;
                if (shift < 0) {
                    rightColumn = cUt();
                    rightEdge = getRight();
                    if (startColumn - shift > (rightEdge == 0 ? rightColumn - 1 : rightColumn)) {
                        return true;
                    }
                    if (startColumn > newLeftColumn) {
                        setLeft(0);
                        newLeftColumn = startColumn;
                    }
                }
                cTY().dvG().d(newLeftColumn);
            }
            if (cTY().dvG().f() == 1) {
                return false;
            }
            if (rightColumn < 0) {
                rightColumn = cTY().dvG().p();
                rightEdge = cTY().dvG().q();
            }
            if (rightEdge == 0) {
                rightColumn--;
            }
            if (startColumn > rightColumn) {
                return false;
            }
            if (shift > 0) {
                if (rightEdge == 0) {
                    rightColumn++;
                }
                cTY().dvG().h(rightColumn + shift);
                return false;
            }
            int newRightColumn = rightColumn + shift;
            if (startColumn > newRightColumn) {
                cTY().dvG().h(startColumn);
                cTY().dvG().i(0);
            } else {
                if (rightEdge == 0) {
                    newRightColumn++;
                }
                cTY().dvG().h(newRightColumn);
            }
            return false;
        }
        return false;
    }

    /**
     * Writes value into the cell linked by F, creating the cell if needed, unless cxD() holds on
     * that cell.
     */
    void b(Object value) {
        if (F != null) {
            E cell = lZ(true);
            if (cell != null && !cell.cxD()) {
                cell.cQ(value);
            }
        }
    }

    /**
     * For kind 31, pushes the current size into the data object before building the result;
     * returns null for other kinds or without data.
     */
    Mo cVd() {
        if (cUg() == 31) {
            fB data = ((Mn) this).dvr();
            if (data == null) {
                return null;
            }
            data.Wf(getWidth());
            data.Wg(getHeight());
            return data.cVV();
        }
        return null;
    }

    SS cVe() {
        if (cUg() == 35) {
            gA data = ((SR) this).dwg();
            if (data == null) {
                return null;
            }
            data.Wf(getWidth());
            data.Wg(getHeight());
            return data.cZz();
        }
        return null;
    }

    boolean bQl() {
        return (c_3 & 1) != 0;
    }

    /**
     * Clears the bit, then sets it when value is true; other bits are kept.
     */
    void l(boolean value) {
        c_3 &= ~1;
        if (value) {
            c_3 |= 1;
        }
    }

    boolean bQm() {
        return (c_3 & 2) != 0;
    }

    void m(boolean value) {
        c_3 &= ~2;
        if (value) {
            c_3 |= 2;
        }
    }

    /**
     * Reads and writes through a new vU each time.
     */
    boolean cVf() {
        return cUe().s();
    }

    void n(boolean value) {
        cUe().a(value);
    }

    /**
     * True when there is no text body or no gSg; otherwise gSg decides.
     */
    boolean bQo() {
        if (gXU == null) {
            return true;
        }
        if (gXU.gSg == null) {
            return true;
        }
        return gXU.gSg.cVH();
    }

    /**
     * Returns null without a name holder.
     */
    String aI() {
        if (gXK == null) {
            return null;
        }
        return gXK.h;
    }

    /**
     * Value comparison. When a_2.a yields no fm, the result is false. Kinds must match, and charts
     * (kind 5) only equal themselves. Two shapes for which aq() is false count as equal whatever
     * their size; otherwise sizes, y, formats and text bodies must all match.
     */
    public boolean cU(Object obj) {
        fm other = com.belvovio.metadata.internal.c.a.c.b.a.a_2.a(obj, fm.class);
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        if (cUg() != other.cUg()) {
            return false;
        }
        if (cUg() == 5) {
            return false;
        }
        if (!aq()) {
            return !other.aq();
        }
        if (!other.aq()) {
            return false;
        }
        if (getWidth() == other.getWidth() && getHeight() == other.getHeight()) {
            if (y != other.y) {
                return false;
            }
            Iw format = this.gXR;
            if (y) {
                format = cTE();
            }
            Iw otherFormat = other.gXR;
            if (other.y) {
                otherFormat = other.cTE();
            }
            if ((format == null) ^ (otherFormat == null)) {
                return false;
            }
            if (format != null) {
                if (!format.equals(otherFormat)) {
                    return false;
                }
            } else if (otherFormat != null) {
                return false;
            }
            // cUT() creates a text body on either shape that lacks one, so comparing has that side
            // effect.
            if (!cUT().equals(other.cUT())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Requires equal anchors through afA.b, then cU().
     */
    boolean c(fm other) {
        if (!cTR().b(other.cTR())) {
            return false;
        }
        return cU(other);
    }
}
