/*
 * Loads the event cells of a shape or style sheet from a binary record and then resolves their
 * formulas against an inherited event. onBeforeLoad reads each cell's formula at its slot.
 * onAfterLoad reads a formula mask and passes each cell along with the matching cell from the
 * nearest set event up the sheet chain, or null when none is found.
 */
package com.belvovio.metadata.internal.formats.diagram.visio;

class EventLoader extends BaseShapeLoader {

    private Event event;
    private byte[] bytes;

    public EventLoader(SerialContext context, Event sectionStyle, FormatRecord format) {
        super(context, format.getBytes(), sectionStyle.getNode(), 17);
        this.event = sectionStyle;
        this.bytes = format.getBytes();
    }

    @Override
    protected void onAfterLoad() throws Exception {
        // Records shorter than 17 bytes get no formula pass, since the 4-byte int mask is read at
        // offset 13.
        if (bytes.length < 17) {
            return;
        }

        // Each cell is paired with a slot and a mask bit: slots 0 to 4 use bits 1 to 16, while the
        // local event uses slot 8 with bit 32. For example, a mask of 10 holds the bits passed for
        // multi-drop and double-click.
        final int formulaMask = TabMath.readInt(bytes, 13);
        final Event parentEvent = findEvent();

        readCellFormula(event.getEventDrop().getCell(), parentEvent == null ? null : parentEvent.getEventDrop().getCell(), 0, formulaMask, 1);
        readCellFormula(event.getEventMultiDrop().getCell(), parentEvent == null ? null : parentEvent.getEventMultiDrop().getCell(), 1, formulaMask, 2);
        readCellFormula(event.getEventXFMod().getCell(), parentEvent == null ? null : parentEvent.getEventXFMod().getCell(), 2, formulaMask, 4);
        readCellFormula(event.getEventDblClick().getCell(), parentEvent == null ? null : parentEvent.getEventDblClick().getCell(), 3, formulaMask, 8);
        readCellFormula(event.getEventCtx().getCell(), parentEvent == null ? null : parentEvent.getEventCtx().getCell(), 4, formulaMask, 16);
        readCellFormula(event.getEventLocal().getCell(), parentEvent == null ? null : parentEvent.getEventLocal().getCell(), 8, formulaMask, 32);
    }

    @Override
    protected void onBeforeLoad() {
        loadEventDrop();
        loadEventMultiDrop();
        loadEventXFMod();
        loadEventDblClick();
        loadEventCtx();
        loadEventLocal();
    }

    /**
     * A shape uses its own event when that is set, and otherwise searches from its parent sheet.
     * Without a shape, the master style's parent is searched first, then the doc style's; the
     * result is null when neither style exists.
     */
    private Event findEvent() {
        Event res = null;
        if (getShape() != null) {
            if (getShape().getEvent().isDefault()) {
                res = findEvent(getShape().getParentSheet());
            } else {
                res = getShape().getEvent();
            }
        } else {
            if (getSheetContext().getMasterStyle() != null) {
                res = findEvent(getSheetContext().getMasterStyle().getParentSheet());
            } else if (getSheetContext().getDocStyle() != null) {
                res = findEvent(getSheetContext().getDocStyle().getParentSheet());
            }
        }
        return res;
    }

    // walks up the parent sheets until one has an event section that is set
    private Event findEvent(StyleSheet style) {
        // If every sheet's event is default, the last sheet's default event is returned rather
        // than null; null comes only from a null starting sheet.
        Event res = null;
        while (style != null) {
            res = style.getEvent();
            if (!res.isDefault()) {
                break;
            }
            style = style.getParentSheet();
        }
        return res;
    }

    private void loadEventDrop() {
        readCellFormulaAt(event.getEventDrop(), 0);
    }

    private void loadEventMultiDrop() {
        readCellFormulaAt(event.getEventMultiDrop(), 1);
    }

    private void loadEventXFMod() {
        readCellFormulaAt(event.getEventXFMod(), 2);
    }

    private void loadEventDblClick() {
        readCellFormulaAt(event.getEventDblClick(), 3);
    }

    private void loadEventCtx() {
        readCellFormulaAt(event.getEventCtx(), 4);
    }

    private void loadEventLocal() {
        readCellFormulaAt(event.getEventLocal(), 8);
    }
}
