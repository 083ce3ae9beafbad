/*
 * Turns drawing data into DXF-style text. Each value gets a newline appended and is encoded as
 * ASCII before it goes to a ParagraphFormat writer. Static helpers turn typed data items and plain
 * numbers into strings, left-padded to fixed widths: 3 for group codes and doubles, 6 for shorts
 * and booleans, 9 for ints. writeGroupValue picks a text form for a raw byte buffer from the range
 * its group code falls in. writeBlocks wraps the extended-data groups of every holder in one
 * SECTION/ENDSEC pair through writeGroup. selectEntities compares block entities against this
 * writer's document.
 */
package com.belvovio.metadata.internal.imaging.db;

import com.belvovio.metadata.internal.core.formats.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.core.formats.imaging.internal.datavalues.ByteKey;
import com.belvovio.metadata.internal.core.formats.imaging.internal.datavalues.CharKey;
import com.belvovio.metadata.internal.core.formats.imaging.internal.datavalues.DwgDataItem;
import com.belvovio.metadata.internal.core.formats.imaging.internal.datavalues.DwgIntValue;
import com.belvovio.metadata.internal.core.formats.imaging.internal.datavalues.DwgLongValue;
import com.belvovio.metadata.internal.core.formats.imaging.internal.datavalues.DwgShortValue;
import com.belvovio.metadata.internal.core.formats.imaging.internal.datavalues.DwgStringValue;
import com.belvovio.metadata.internal.core.formats.imaging.internal.dwg.DwgBlock;
import com.belvovio.metadata.internal.core.formats.imaging.internal.dwg.DwgXDataHolder;
import com.belvovio.metadata.internal.core.formats.imaging.internal.dwg.DxfXDataApp;
import com.belvovio.metadata.internal.core.formats.imaging.internal.dwg.active;
import com.belvovio.metadata.internal.core.formats.imaging.internal.enums.DxfSectionKind;
import com.belvovio.metadata.internal.core.formats.imaging.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.core.formats.imaging.internal.helpers.ByteConverter;
import com.belvovio.metadata.internal.core.formats.imaging.internal.helpers.Cell;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.core.formats.imaging.internal.helpers.Int16Formatter;
import com.belvovio.metadata.internal.core.formats.imaging.internal.helpers.Int32Formatter;
import com.belvovio.metadata.internal.core.formats.imaging.internal.helpers.Int64Formatter;
import com.belvovio.metadata.internal.core.formats.imaging.internal.helpers.ObjectConverter;
import com.belvovio.metadata.internal.core.formats.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.formats.imaging.internal.helpers.SystemArray;
import com.belvovio.metadata.internal.core.formats.imaging.internal.regex.Regex;
import com.belvovio.metadata.internal.core.formats.imaging.internal.runtime.ObjectExt;
import com.belvovio.metadata.internal.core.formats.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.core.formats.imaging.internal.text.NumberStringBuilder;
import com.belvovio.metadata.internal.core.formats.imaging.internal.visitors.DwgObjectVisitor;
import com.belvovio.metadata.internal.core.formats.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.formats.imaging.system.TypeNameHelper;
import com.belvovio.metadata.internal.core.formats.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.formats.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

public class DxfObjectWriter
implements DwgObjectVisitor {
    /**
     * Drawing whose entity handles selectEntities uses as the exclusion list for layout blocks.
     */
    private final AxisElement document;
    /**
     * Encoding used whenever writeEncodedValue is called with the alternative flag false, which
     * writeValue always does.
     */
    private final Encoding defaultEncoding = Encoding.getAscii();
    /**
     * Not final, unlike the default, and starts out as ASCII too; only used when the alternative
     * flag is true.
     */
    private Encoding altEncoder = Encoding.getAscii();

    /**
     * Always takes the default-encoding path, so each call writes the value followed by one
     * newline.
     */
    protected final void writeValue(ParagraphFormat writer, String value) {
        this.writeEncodedValue(writer, value, false);
    }

    /**
     * The newline from Cell.getNewLine is joined to the value before encoding, so both are written
     * in a single write call with the same encoder.
     */
    private void writeEncodedValue(ParagraphFormat writer, String value, boolean useAlternativeEncoder) {
        if (!useAlternativeEncoder) {
            writer.write(this.defaultEncoding.getBytes(StringHelper.concatAll(new String[]{value, Cell.getNewLine()})));
        } else {
            writer.write(this.altEncoder.getBytes(StringHelper.concatAll(new String[]{value, Cell.getNewLine()})));
        }
    }

    /**
     * Renders the item's type code as a name through ScalingAwareElement and keeps the first run
     * of digits as the group code. For example, a name holding "70" gives 70, which padLeft turns
     * into " 70".
     */
    private static String formatValue(DwgDataItem item) {
        // The numeric part of the type name is the group code.
        String vTypeNumber = Regex.match(TypeNameHelper.toString(ScalingAwareElement.class, item.getTypeCode()), "\\d+").getValue();
        return DxfObjectWriter.padLeft(Int32Formatter.format(ObjectConverter.toInt32(vTypeNumber), CultureInfo2.getInvariantCulture()), 3);
    }

    /**
     * Null or empty input comes back unchanged, and strings already at or past the width are never
     * truncated. For example, "5" with width 3 becomes "  5", while "1234" stays "1234".
     */
    private static String padLeft(String s, int totalWidth) {
        if (StringHelper.isNullOrEmpty(s) || s.length() >= totalWidth) {
            return s;
        }
        String padding = StringHelper.repeatChar(' ', totalWidth - s.length());
        NumberStringBuilder sb = new NumberStringBuilder(totalWidth);
        sb.append(padding);
        sb.append(s);
        return sb.toString();
    }

    /**
     * Checks the item's type in a fixed order and returns the first match. Long values are not
     * padded, while int values are padded to width 9. An item of any other type yields an empty
     * string.
     */
    private static String formatTypedValue(DwgDataItem item) {
        if (ObjectExt.isInstanceOf(item, DwgStringValue.class)) {
            return ((DwgStringValue)item).getValue();
        }
        if (ObjectExt.isInstanceOf(item, DwgLongValue.class)) {
            return Int64Formatter.format(((DwgLongValue)item).getValue().longValue(), CultureInfo2.getInvariantCulture());
        }
        if (ObjectExt.isInstanceOf(item, DwgIntValue.class)) {
            return DxfObjectWriter.padLeft(Int32Formatter.format(((DwgIntValue)item).getValue().intValue(), CultureInfo2.getInvariantCulture()), 9);
        }
        if (ObjectExt.isInstanceOf(item, CharKey.class)) {
            return DxfObjectWriter.printDoubleValue((CharKey)item);
        }
        if (ObjectExt.isInstanceOf(item, ByteKey.class)) {
            return DxfObjectWriter.printBoolValue((ByteKey)item);
        }
        if (ObjectExt.isInstanceOf(item, DwgShortValue.class)) {
            return DxfObjectWriter.printShortValue((DwgShortValue)item);
        }
        return StringHelper.empty;
    }

    /**
     * Zero is written literally as "0.0", and since -0.0 == 0.0 is true, negative zero is too.
     * Width 3 only pads strings shorter than three characters, for example "5" becomes "  5".
     */
    private static String printDoubleValue(CharKey item) {
        String num = item.getValue().doubleValue() == 0.0 ? "0.0" : DxfObjectWriter.formatDoubleRoundTrip(item.getValue().doubleValue());
        return DxfObjectWriter.padLeft(num, 3);
    }

    /**
     * Same logic as printDoubleValue, but for a plain double instead of a data item.
     */
    private static String formatDouble(double value) {
        String num = value == 0.0 ? "0.0" : DxfObjectWriter.formatDoubleRoundTrip(value);
        return DxfObjectWriter.padLeft(num, 3);
    }

    /**
     * G17 gives up to 17 significant digits, so the text can be parsed back to the same double.
     * Commas are swapped for dots so a culture that uses a decimal comma still yields a dot.
     */
    private static String formatDoubleRoundTrip(double value) {
        String num = DoubleHelper.formatWithPattern(value, "G17");
        num = StringHelper.replaceChar(num, ',', '.');
        // Only negative exponents are rewritten; large values keep their "E+" form. The fixed
        // pattern allows at most 18 decimal places, so for example 1.5E-5 prints as "0.000015",
        // and any digits past the 18th place are lost.
        if (StringHelper.contains(num, "E-")) {
            // Avoid exponent notation for very small values.
            num = DoubleHelper.formatWithPattern(value, StringHelper.concatAll(new String[]{"0.", StringHelper.repeatChar('#', 18)}));
            num = StringHelper.replaceChar(num, ',', '.');
        }
        return num;
    }

    /**
     * true becomes "     1" and false becomes "     0" (width 6).
     */
    private static String printBoolValue(ByteKey item) {
        String bRet = item.getValue().booleanValue() ? "1" : "0";
        return DxfObjectWriter.padLeft(bRet, 6);
    }

    /**
     * For example, -12 becomes "   -12".
     */
    private static String printShortValue(DwgShortValue item) {
        String bRet = Int16Formatter.toString(item.getValue().shortValue());
        return DxfObjectWriter.padLeft(bRet, 6);
    }

    /**
     * Same output as printShortValue, for a plain short.
     */
    private static String formatShort(short value) {
        String bRet = Int16Formatter.toString(value);
        return DxfObjectWriter.padLeft(bRet, 6);
    }

    /**
     * Same output as printBoolValue, for a plain boolean.
     */
    private static String formatBoolean(boolean value) {
        String bRet = value ? "1" : "0";
        return DxfObjectWriter.padLeft(bRet, 6);
    }

    /**
     * For example, 42 becomes "       42" (width 9).
     */
    private static String formatInt(int value) {
        return DxfObjectWriter.padLeft(Int32Formatter.format(value, CultureInfo2.getInvariantCulture()), 9);
    }

    /**
     * The block-name match is a case-insensitive substring test, so any name containing
     * "*model_space" or "*paper_space" counts. Every other block returns all of its entities
     * unchanged.
     */
    private Enumerable<active> selectEntities(DwgBlock b) {
        // Layout blocks leave out the entities the document already holds.
        if (StringHelper.contains(StringHelper.toLower(b.getName()), "*paper_space") || StringHelper.contains(StringHelper.toLower(b.getName()), "*model_space")) {
            ObjectList<active> ents = new ObjectList<active>();
            // Each block entity is checked against every document entity by exact ordinal handle
            // comparison, so the cost grows with the product of the two counts. A block entity is
            // kept only when no document handle matches it.
            for (active e : b.getEntities()) {
                boolean found = false;
                for (active ent : this.document.getEntities()) {
                    if (!StringHelper.equalsOrdinal(e.getHandle(), ent.getHandle())) continue;
                    found = true;
                    break;
                }
                if (found) continue;
                ents.addItem(e);
            }
            return ents;
        }
        return SystemArray.asList(b.getEntities());
    }

    // Writes raw bytes in the format implied by the group code's value type.
    private void writeGroupValue(byte[] vBuffer, ParagraphFormat s, int groupCode) {
        try {
            // These codes hold 16-bit values. The buffer is read as a 32-bit int and then cast to
            // short, which keeps only the low 16 bits, and five spaces are put in front.
            if (groupCode >= 60 && groupCode <= 79 || groupCode >= 170 && groupCode <= 179 || groupCode >= 270 && groupCode <= 289 || groupCode >= 370 && groupCode <= 389 || groupCode >= 400 && groupCode <= 409 || groupCode >= 1060 && groupCode <= 1070) {
                this.writeGroup(s, Int32Formatter.toString(groupCode), StringHelper.concatAll(new String[]{"     ", Int16Formatter.toString((short)ByteConverter.toInt32(vBuffer, 0))}));
            } else if (groupCode >= 90 && groupCode <= 99 || groupCode >= 420 && groupCode <= 429 || groupCode >= 440 && groupCode <= 449 || groupCode >= 1071) {
                this.writeGroup(s, Int32Formatter.toString(groupCode), Int32Formatter.toString(ByteConverter.toInt32Unchecked(vBuffer, 0)));
            } else if (groupCode >= 160 && groupCode <= 169) {
                this.writeGroup(s, Int32Formatter.toString(groupCode), Int64Formatter.toString(ByteConverter.toInt64Alt(vBuffer, 0)));
            } else if (groupCode >= 10 && groupCode <= 59 || groupCode >= 110 && groupCode <= 149 || groupCode >= 210 && groupCode <= 239 || groupCode >= 460 && groupCode <= 469 || groupCode >= 1010 && groupCode <= 1059) {
                this.writeGroup(s, Int32Formatter.toString(groupCode), DoubleHelper.formatGeneral(ByteConverter.toDouble(vBuffer, 0)));
            } else {
                this.writeGroup(s, Int32Formatter.toString(groupCode), ByteConverter.toHexString(vBuffer, 0));
            }
        }
        catch (RuntimeException e) {
            // If a conversion throws, for example because the buffer is too short to read, the
            // group is still written with a placeholder value, so the output stays in code/value
            // pairs.
            this.writeGroup(s, Int32Formatter.toString(groupCode), "    0");
        }
    }

    /**
     * Reads holders from the dwg argument rather than the document field. A null or empty holder
     * list writes nothing at all, not even SECTION.
     */
    public final void writeBlocks(ParagraphFormat s, AxisElement dwg) {
        if (dwg.getXDataBlocks() == null || dwg.getXDataBlocks().size() <= 0) {
            return;
        }
        this.writeGroup(s, "0", "SECTION");
        boolean isFirst = true;
        for (DwgXDataHolder blk : (Iterable<DwgXDataHolder>) dwg.getXDataBlocks()) {
            // Only the first holder's kind goes out as the section name under code 2. Each later
            // holder's kind is written under code 0.
            if (isFirst) {
                this.writeGroup(s, "2", TypeNameHelper.toString(DxfSectionKind.class, blk.getKind()));
                isFirst = false;
            } else {
                this.writeGroup(s, "0", TypeNameHelper.toString(DxfSectionKind.class, blk.getKind()));
            }
            // A holder with no applications contributes only its kind line.
            if (blk.getXData().getApplications().size() <= 0) continue;
            Iterator appIterator = blk.getXData().getApplications().getEnumerator();
            // Both iterators are disposed in finally blocks when they are Disposable, so disposal
            // also happens if writing a group throws.
            try {
                while (appIterator.hasNext()) {
                    Iterator groupIterator = ((DxfXDataApp) appIterator.next()).getGroups().getEnumerator();
                    try {
                        while (groupIterator.hasNext()) {
                            DxfXDataGroup xgrp = (DxfXDataGroup) groupIterator.next();
                            if (xgrp.getGroupCode() == 310) {
                                // Binary chunk data is written in pieces of at most 254 characters.
                                String value = xgrp.getValue();
                                int taken = 0;
                                int maxSize = 254;
                                // The value's length is a loose upper bound on the loop count; the
                                // empty-part check is what ends it. For example, 600 characters
                                // produce parts of 254, 254 and 92, then an empty part breaks out.
                                // An empty value writes no 310 line at all.
                                for (int si = 0; si < value.length(); si++) {
                                    String part = StringHelper.substring(value, taken, Math.min(maxSize, value.length() - taken));
                                    if (part.length() == 0) {
                                        break;
                                    }
                                    this.writeGroup(s, Int32Formatter.toString(xgrp.getGroupCode()), part);
                                    taken += part.length();
                                }
                                continue;
                            }
                            // Values for every other code are written as a single line, whatever
                            // their length.
                            this.writeGroup(s, Int32Formatter.toString(xgrp.getGroupCode()), xgrp.getValue());
                        }
                    }
                    finally {
                        if (ObjectExt.isOfType(groupIterator, Disposable.class)) {
                            ((Disposable) groupIterator).dispose();
                        }
                    }
                }
            }
            finally {
                if (ObjectExt.isOfType(appIterator, Disposable.class)) {
                    ((Disposable) appIterator).dispose();
                }
            }
        }
        // Closes the one SECTION opened above, however many holders were written.
        this.writeGroup(s, "0", "ENDSEC");
    }
}
