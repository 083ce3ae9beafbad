/*
 * Decodes a fill or outline style record into the CdrGradientRecord passed in and stores it in the
 * document's object table under the id read first. After the id, a type code selects the layout:
 * type 1 holds a single start color, type 2 a gradient with flags, style, angle, center, steps,
 * edge offset and color stops, and types 7 to 11 build a CdrOutline, with 7 and 8 also reading
 * start and end colors. Any other type reads nothing more and keeps the defaults. Almost every
 * offset depends on the document version, with thresholds at 600, 900, 1300, 1400 and 1600, so
 * each skip must match the layout exactly or every later field is misread.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrGradientRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.types.CdrColor;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.types.CdrGradient;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.types.CdrGradientStop;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.types.CdrOutline;
import com.belvovio.metadata.internal.c.a.i.internal.bytes.ColorConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrreader.CdrDocumentReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrreader.CdrRecordReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class ShapeRecordHandler extends RecordHandler {
    @Override
    protected void readRecord(CdrRecordReader reader16, CdrDocumentReader cdrDocumentReader, CdrObject cdrObject, int size) {
        // A null cast result returns at once, so nothing is read and nothing is stored in the
        // document.
        CdrGradientRecord gradientRecord = ObjectConverter.castTo(cdrObject, CdrGradientRecord.class);
        if (gradientRecord == null) {
            return;
        }

        int gradientId = reader16.readInt();
        int idx = 0;
        Stream2 stream = reader16.getStream();
        int cdrVersion = cdrDocumentReader.getCdrVersion();
        // From version 1300, 8 bytes sit between the id and the type code.
        if (cdrVersion >= 1300) {
            stream.seek(8, 1);
        }
        short gradientType = reader16.readShort();
        CdrColor startColor = new CdrColor();
        CdrColor endColor = new CdrColor();
        // Defaults for branches that don't assign them: both colors are fresh CdrColor objects,
        // the gradient has no stops, and the outline stays null for types 1, 2 and any unlisted
        // type.
        CdrOutline outline = null;
        CdrGradient gradient = new CdrGradient();
        switch (gradientType) {
            case 1:
                // Type 1 holds only a start color, after 13 bytes from version 1300 or 2 bytes
                // before it; the end color keeps its default.
                stream.seek((cdrVersion >= 1300 ? 13 : 2), 1);
                startColor = reader16.readColor(cdrVersion);
                break;
            case 2:
                stream.seek((cdrVersion >= 1300 ? 8 : 2), 1);
                gradient.setFlags(reader16.readByte() & 255);
                // The flags byte follows an 8- or 2-byte gap; the style then widens to an int only
                // for versions 600 through 1299, and from 1300 it is a short again after a 17-byte
                // gap.
                if (cdrVersion >= 1300) {
                    stream.seek(17, 1);
                    gradient.setStyle(reader16.readShort());
                } else if (cdrVersion >= 600) {
                    stream.seek(19, 1);
                    gradient.setStyle(reader16.readInt());
                } else {
                    stream.seek(11, 1);
                    gradient.setStyle(reader16.readShort());
                }
                gradient.setAngle(reader16.readScale(cdrDocumentReader.getCellSize()));
                gradient.setCenterX(reader16.readLength(cdrDocumentReader.getCellSize()));
                gradient.setCenterY(reader16.readLength(cdrDocumentReader.getCellSize()));
                if (cdrVersion >= 600) {
                    stream.seek(2, 1);
                }
                // Steps keeps only the low byte of the value, so 300 becomes 44; the edge offset
                // is a byte in hundredths, so 50 becomes 0.5.
                gradient.setSteps((byte) (reader16.readValue(cdrDocumentReader.getCellSize()) & 255) & 255);
                gradient.setEdgeOffset(((double) (reader16.readByte() & 0xFF)) / 100d);
                stream.seek(1, 1);
                // The count is cut to 16 bits and stored in a short, so any value of 32768 or more
                // becomes negative and the loop below reads no stops.
                short colorCount = (short) (reader16.readValue(cdrDocumentReader.getCellSize()) & 65535);
                if (cdrVersion >= 1300) {
                    stream.seek(3, 1);
                }
                // Each stop is a color, then padding (26 bytes from version 1400, 5 from 1300),
                // then a position in hundredths, e.g. 5000 gives 50.0; from 1300 three more bytes
                // follow each stop.
                for (int i = 0; i < colorCount; i++) {
                    CdrGradientStop stop = new CdrGradientStop();
                    CdrColor color = reader16.readColor(cdrVersion);
                    stop.setColor(color);
                    // Stop colors get their ARGB value here from the document's color profiles,
                    // while the start and end colors are converted at the end of the method.
                    color.setRgb(ColorConverter.toArgbColor(color, cdrDocumentReader.getColorProfiles()));
                    if (cdrVersion >= 1400) {
                        stream.seek(26, 1);
                    } else if (cdrVersion >= 1300) {
                        stream.seek(5, 1);
                    }
                    stop.setPosition(((double) (reader16.readValue(cdrDocumentReader.getCellSize()) & 65535)) / 100d);
                    if (cdrVersion >= 1300) {
                        stream.seek(3, 1);
                    }
                    gradient.getStops().addItem(stop);
                }
                break;
            case 7:
            case 8:
                if (cdrVersion >= 1300) {
                    stream.seek(8, 1);
                } else {
                    stream.seek(2, 1);
                }
                // A switch has one scope, so the variables declared here are also used by cases 9
                // to 11, which assign them before reading; putting this case in its own braces
                // would break those cases.
                int style = reader16.readInt();
                int width = reader16.readLength(cdrDocumentReader.getCellSize());
                int height = reader16.readLength(cdrDocumentReader.getCellSize());
                double distance = 0d;
                double angle = 0d;
                // Distance and angle are stored in hundredths only before version 900; later files
                // have 4 bytes there, and both values stay 0.
                if (cdrVersion < 900) {
                    distance = ((double) reader16.readShort()) / 100d;
                    angle = ((double) reader16.readShort()) / 100d;
                } else {
                    stream.seek(4, 1);
                }
                double outlineWidth = ((double) reader16.readShort()) / 100d;
                byte flags = reader16.readByte();
                // Width and height become scales by dividing by 1000 before version 600 and by
                // 254000 after, e.g. 127000 at version 1300 gives 0.5.
                double widthScale = ((double) width) / (cdrVersion < 600 ? 1000d : 254000d);
                double heightScale = ((double) height) / (cdrVersion < 600 ? 1000d : 254000d);
                boolean isRelative = false;
                // Before version 900, flag bit 4 marks the size as relative and the divisor drops
                // to 100, so a width of 50 gives 0.5.
                if (((flags & 255) & 4) != 0 && cdrVersion < 900) {
                    isRelative = true;
                    widthScale = ((double) width) / 100d;
                    heightScale = ((double) height) / 100d;
                }
                // The start color follows a gap of 6 bytes from version 1300, or 1 byte before it.
                stream.seek(cdrVersion >= 1300 ? 6 : 1, 1);
                startColor = reader16.readColor(cdrVersion);
                // From version 1300 a 10-byte gap, or 31 bytes for the idx and version values
                // tested, separates the start color from the end color.
                if (cdrVersion >= 1300) {
                    if (idx == 148 || (cdrVersion >= 1600 && idx == 140)) {
                        stream.seek(31, 1);
                    } else {
                        stream.seek(10, 1);
                    }
                }
                endColor = reader16.readColor(cdrVersion);
                // Style here is the int read above and is not overwritten, unlike in types 9 to
                // 11.
                outline = new CdrOutline(style, widthScale, heightScale, isRelative, distance, angle, outlineWidth, flags);
                break;
            case 9:
                // Before version 600 the record is stored as type 10, but the bytes are still read
                // with the type 9 layout.
                if (cdrVersion < 600) {
                    gradientType = 10;
                }
                stream.seek(2, 1);
                // This first style value is kept only before version 600; later versions replace
                // it with the value read after the fixed gap.
                style = reader16.readValue(cdrDocumentReader.getCellSize());
                // Padding before the width: 26 bytes from version 1600, 2 bytes for 1300 through
                // 1599, none earlier.
                if (cdrVersion >= 1600) {
                    stream.seek(26, 1);
                } else if (cdrVersion >= 1300) {
                    stream.seek(2, 1);
                }
                // Unlike types 7 and 8, width and height here come from readValue rather than
                // readLength.
                width = reader16.readValue(cdrDocumentReader.getCellSize());
                height = reader16.readValue(cdrDocumentReader.getCellSize());
                distance = 0d;
                angle = 0d;
                if (cdrVersion < 900) {
                    distance = ((double) reader16.readShort()) / 100d;
                    angle = ((double) reader16.readShort()) / 100d;
                } else {
                    stream.seek(4, 1);
                }
                outlineWidth = ((double) reader16.readShort()) / 100d;
                flags = reader16.readByte();
                widthScale = ((double) width) / (cdrVersion < 600 ? 1000d : 254000d);
                heightScale = ((double) height) / (cdrVersion < 600 ? 1000d : 254000d);
                isRelative = false;
                if (((flags & 255) & 4) != 0 && cdrVersion < 900) {
                    isRelative = true;
                    widthScale = ((double) width) / 100d;
                    heightScale = ((double) height) / 100d;
                }
                // The final style value comes after a 17-byte gap from version 1300, or a 21-byte
                // gap before it.
                stream.seek(cdrVersion >= 1300 ? 17 : 21, 1);
                if (cdrVersion >= 600) {
                    style = reader16.readValue(cdrDocumentReader.getCellSize());
                }
                outline = new CdrOutline(style, widthScale, heightScale, isRelative, distance, angle, outlineWidth, flags);
                break;
            case 10:
                // From version 1300, skipRecords leaves the stream on the first tag it did not
                // skip, and the extra 4-byte rewind makes style start 4 bytes before that tag,
                // e.g. after one 1300 block, style starts at that block's last 4 bytes.
                if (cdrVersion >= 1300) {
                    ShapeRecordHandler.skipRecords(cdrDocumentReader, reader16);
                    stream.seek(-4, 1);
                } else {
                    stream.seek(2, 1);
                }
                style = reader16.readValue(cdrDocumentReader.getCellSize());
                width = reader16.readValue(cdrDocumentReader.getCellSize());
                height = reader16.readValue(cdrDocumentReader.getCellSize());
                distance = 0d;
                angle = 0d;
                if (cdrVersion < 900) {
                    distance = ((double) reader16.readShort()) / 100d;
                    angle = ((double) reader16.readShort()) / 100d;
                } else {
                    stream.seek(4, 1);
                }
                outlineWidth = ((double) reader16.readShort()) / 100d;
                flags = reader16.readByte();
                widthScale = ((double) width) / (cdrVersion < 600 ? 1000d : 254000d);
                heightScale = ((double) height) / (cdrVersion < 600 ? 1000d : 254000d);
                isRelative = false;
                if (((flags & 255) & 4) != 0 && cdrVersion < 900) {
                    isRelative = true;
                    widthScale = ((double) width) / 100d;
                    heightScale = ((double) height) / 100d;
                }
                // As in type 9: a 17-byte gap from version 1300, or 21 bytes before it, then the
                // style that replaces the first one from version 600.
                stream.seek(cdrVersion >= 1300 ? 17 : 21, 1);
                if (cdrVersion >= 600) {
                    style = reader16.readValue(cdrDocumentReader.getCellSize());
                }
                outline = new CdrOutline(style, widthScale, heightScale, isRelative, distance, angle, outlineWidth, flags);
                break;
            case 11:
                // Before version 600 type 11 is also stored as type 10 and only its int style is
                // read; the scales stay 1 and the outline is marked relative, with zero distance,
                // angle, width and flags.
                if (cdrVersion < 600) {
                    gradientType = 10;
                }
                if (cdrVersion >= 1300) {
                    // From version 1300 the gap before the style is 1 byte, or 36 bytes when idx
                    // is 398.
                    stream.seek((idx == 398 ? 36 : 1), 1);
                } else {
                    stream.seek(2, 1);
                }
                style = reader16.readInt();
                widthScale = 1d;
                heightScale = 1d;
                isRelative = true;
                distance = 0d;
                angle = 0d;
                outlineWidth = 0d;
                flags = 0;
                if (cdrVersion >= 600) {
                    width = reader16.readValue(cdrDocumentReader.getCellSize());
                    height = reader16.readValue(cdrDocumentReader.getCellSize());
                    if (cdrVersion < 900) {
                        distance = ((double) reader16.readShort()) / 100d;
                        angle = ((double) reader16.readShort()) / 100d;
                    } else {
                        stream.seek(4, 1);
                    }
                    outlineWidth = ((double) reader16.readShort()) / 100d;
                    flags = reader16.readByte();
                    // The divisor is 254000 here with no 1000 case, because this block only runs
                    // from version 600 on.
                    widthScale = ((double) width) / 254000d;
                    heightScale = ((double) height) / 254000d;
                    isRelative = false;
                    if (((flags & 255) & 4) != 0 && cdrVersion < 900) {
                        isRelative = true;
                        widthScale = ((double) width) / 100d;
                        heightScale = ((double) height) / 100d;
                    }
                    stream.seek(cdrVersion >= 1300 ? 17 : 21, 1);
                    // For version 600 and later, this value replaces the int style read above.
                    style = reader16.readValue(cdrDocumentReader.getCellSize());
                }
                outline = new CdrOutline(style, widthScale, heightScale, isRelative, distance, angle, outlineWidth, flags);
                break;
            default:
                break;
        }
        // Every type, including unlisted ones, ends here; the start and end colors get their ARGB
        // values from the document's color profiles even when they still hold defaults.
        gradientRecord.setId(gradientId);
        gradientRecord.setType(gradientType);
        gradientRecord.setStartColor(startColor);
        gradientRecord.getStartColor().setRgb(ColorConverter.toArgbColor(startColor, cdrDocumentReader.getColorProfiles()));
        gradientRecord.setEndColor(endColor);
        gradientRecord.getEndColor().setRgb(ColorConverter.toArgbColor(endColor, cdrDocumentReader.getColorProfiles()));
        gradientRecord.setGradient(gradient);
        gradientRecord.setOutline(outline);
        // The record is put into the document's object table under the id read at the start of the
        // record.
        cdrDocumentReader.getDocument().getObjects().put(gradientId, gradientRecord);
    }

    // Skips tagged blocks (1300: fixed 4 bytes, 1600: length-prefixed) and rewinds over the first other tag.
    private static void skipRecords(CdrDocumentReader cdrDocumentReader, CdrRecordReader reader) {
        // Versions before 1300 have no tagged blocks, so the stream is left where it is.
        if (cdrDocumentReader.getCdrVersion() < 1300) {
            return;
        }

        boolean stop = false;
        while (!stop) {
            int i = reader.readInt();
            switch (i) {
                // A 1300 tag is followed by exactly 4 bytes, so each such block covers 8 bytes in
                // total.
                case 1300:
                    reader.getStream().seek(4, 1);
                    break;
                case 1600:
                    // A 1600 tag carries a byte length, e.g. size 12 skips the next 12 bytes; a
                    // negative size ends the walk and rewinds both ints, so the stream sits on
                    // that tag again.
                    int bsize = reader.readInt();
                    if (bsize < 0) {
                        stop = true;
                        reader.getStream().seek(-8, 1);
                        break;
                    }
                    reader.getStream().seek(bsize, 1);
                    break;
                default:
                    // Any other tag ends the walk, with the stream moved back to that tag's first
                    // byte.
                    stop = true;
                    reader.getStream().seek(-4, 1);
                    break;
            }
        }
    }
}
