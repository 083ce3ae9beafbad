package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.MetafilesException;

import java.io.IOException;

/**
 * Base class for EMF records
 *
 */
public abstract class EmfRecord
{
    /**
     * Reads (parses) record data from the underlying data stream object
     *
     * @param data Input data buffer.
     * @param offset Position where record data starts.
     * @param size Size of the record data in bytes.
     * @throws MetafilesException Occurs when method fails to parse corrupted record data.
     * @throws IOException Occurs when method fails to read data from underlying stream.
     */
    public abstract void read(byte[] data, int offset, int size) throws MetafilesException, IOException;

    /**
     * Gets record identifier.
     *
     * @return the id
     */
    public abstract int getId();

    /**
     * Gets data size in bytes.
     *
     * @return the data size.
     */
    protected abstract int getDataSize();

    /**
     * Gets size of this record in bytes.
     *
     * @return The size.
     */
    public int getSize()
    {
        // The total adds the fixed HEADER_SIZE to the bytes a subclass reports, so getDataSize
        // must leave the header out. For example, a record with 12 data bytes has a size of 20.
        return getDataSize() + HEADER_SIZE;
    }

    /**
     * Writes this record to output buffer.
     *
     * @param data Output data buffer.
     * @param offset Position where data output should start.
     * @return Length of the data written.
     */
    public abstract int write(byte[] data, int offset);

    /**
     * Does nothing by default. A record type that needs the playback context, the owning image or
     * its own position in the record sequence overrides this; other records stay as they were
     * read.
     */
    void readWithImage(EmfPlaybackContext ctx, EmfMetafileImage metaImage, int recordIndex) throws MetafilesException
    {
    }

    /**
     * Does nothing by default, so a record that stores no object index is unchanged by a
     * remapping. A record that does store indexes can override this and pass each one through
     * mapObjectIndex.
     */
    public void replaceObjectIndex(int[] mappedIndex)
    {
    }

    /**
     * Translates oldIndex through a table where mappedIndex[old] is the new index. Only indexes
     * inside the table are translated; negative or too-large values come back as they are. With
     * mappedIndex {0, 3, 1}: 1 becomes 3, 5 stays 5, and -1 stays -1. mappedIndex must not be
     * null, or reading its length throws NullPointerException.
     */
    int mapObjectIndex(int[] mappedIndex, int oldIndex)
    {
        // This bounds check stops out-of-range values from throwing
        // ArrayIndexOutOfBoundsException, so indexes outside the table pass through the remapping
        // untouched.
        if (oldIndex >= 0 && oldIndex < mappedIndex.length)
        {
            return mappedIndex[oldIndex];
        }
        else
        {
            return oldIndex;
        }
    }

    /**
     * -1 marks a record that refers to no object. mapObjectIndex never changes it, because
     * negative values fall outside every table.
     */
    int getObjectIndex()
    {
        return -1;
    }

    /**
     * Size in bytes of the header in front of each record's data: the record type and the record
     * size, each as a 32-bit value. getSize counts it; getDataSize does not.
     */
    final static int HEADER_SIZE = 8;
    /**
     * The Constant EMF_REC_HEADER.
     */
    public final static int EMF_REC_HEADER = 1;
    /**
     * The Constant EMF_REC_POLYBEZIER.
     */
    public final static int EMF_REC_POLYBEZIER = 2;
    /**
     * The Constant EMF_REC_POLYGON.
     */
    public final static int EMF_REC_POLYGON = 3;
    /**
     * The Constant EMF_REC_POLYLINE.
     */
    public final static int EMF_REC_POLYLINE = 4;
    /**
     * The Constant EMF_REC_POLYBEZIERTO.
     */
    public final static int EMF_REC_POLYBEZIERTO = 5;
    /**
     * The Constant EMF_REC_POLYLINETO.
     */
    public final static int EMF_REC_POLYLINETO = 6;
    /**
     * The Constant EMF_REC_POLYPOLYLINE.
     */
    public final static int EMF_REC_POLYPOLYLINE = 7;
    /**
     * The Constant EMF_REC_POLYPOLYGON.
     */
    public final static int EMF_REC_POLYPOLYGON = 8;
    /**
     * The Constant EMF_REC_SETWINDOWEXTEX.
     */
    public final static int EMF_REC_SETWINDOWEXTEX = 9;
    /**
     * The Constant EMF_REC_SETWINDOWORGEX.
     */
    public final static int EMF_REC_SETWINDOWORGEX = 10;
    /**
     * The Constant EMF_REC_SETVIEWPORTEXTEX.
     */
    public final static int EMF_REC_SETVIEWPORTEXTEX = 11;
    /**
     * The Constant EMF_REC_SETVIEWPORTORGEX.
     */
    public final static int EMF_REC_SETVIEWPORTORGEX = 12;
    /**
     * The Constant EMF_REC_SETBRUSHORGEX.
     */
    public final static int EMF_REC_SETBRUSHORGEX = 13;
    /**
     * The Constant EMF_REC_EOF.
     */
    public final static int EMF_REC_EOF = 14;
    /**
     * The Constant EMF_REC_SETPIXELV.
     */
    public final static int EMF_REC_SETPIXELV = 15;
    /**
     * The Constant EMF_REC_SETMAPPERFLAGS.
     */
    public final static int EMF_REC_SETMAPPERFLAGS = 16;
    /**
     * The Constant EMF_REC_SETMAPMODE.
     */
    public final static int EMF_REC_SETMAPMODE = 17;
    /**
     * The Constant EMF_REC_SETBKMODE.
     */
    public final static int EMF_REC_SETBKMODE = 18;
    /**
     * The Constant EMF_REC_SETPOLYFILLMODE.
     */
    public final static int EMF_REC_SETPOLYFILLMODE = 19;
    /**
     * The Constant EMF_REC_SETROP2.
     */
    public final static int EMF_REC_SETROP2 = 20;
    /**
     * The Constant EMF_REC_SETSTRETCHBLTMODE.
     */
    public final static int EMF_REC_SETSTRETCHBLTMODE = 21;
    /**
     * The Constant EMF_REC_SETTEXTALIGN.
     */
    public final static int EMF_REC_SETTEXTALIGN = 22;
    /**
     * The Constant EMF_REC_SETCOLORADJUSTMENT.
     */
    public final static int EMF_REC_SETCOLORADJUSTMENT = 23;
    /**
     * The Constant EMF_REC_SETTEXTCOLOR.
     */
    public final static int EMF_REC_SETTEXTCOLOR = 24;
    /**
     * The Constant EMF_REC_SETBKCOLOR.
     */
    public final static int EMF_REC_SETBKCOLOR = 25;
    /**
     * The Constant EMF_REC_OFFSETCLIPRGN.
     */
    public final static int EMF_REC_OFFSETCLIPRGN = 26;
    /**
     * The Constant EMF_REC_MOVETOEX.
     */
    public final static int EMF_REC_MOVETOEX = 27;
    /**
     * The Constant EMF_REC_SETMETARGN.
     */
    public final static int EMF_REC_SETMETARGN = 28;
    /**
     * The Constant EMF_REC_EXCLUDECLIPRECT.
     */
    public final static int EMF_REC_EXCLUDECLIPRECT = 29;
    /**
     * The Constant EMF_REC_INTERSECTCLIPRECT.
     */
    public final static int EMF_REC_INTERSECTCLIPRECT = 30;
    /**
     * The Constant EMF_REC_SCALEVIEWPORTEXTEX.
     */
    public final static int EMF_REC_SCALEVIEWPORTEXTEX = 31;
    /**
     * The Constant EMF_REC_SCALEWINDOWEXTEX.
     */
    public final static int EMF_REC_SCALEWINDOWEXTEX = 32;
    /**
     * The Constant EMF_REC_SAVEDC.
     */
    public final static int EMF_REC_SAVEDC = 33;
    /**
     * The Constant EMF_REC_RESTOREDC.
     */
    public final static int EMF_REC_RESTOREDC = 34;
    /**
     * The Constant EMF_REC_SETWORLDTRANSFORM.
     */
    public final static int EMF_REC_SETWORLDTRANSFORM = 35;
    /**
     * The Constant EMF_REC_MODIFYWORLDTRANSFORM.
     */
    public final static int EMF_REC_MODIFYWORLDTRANSFORM = 36;
    /**
     * The Constant EMF_REC_SELECTOBJECT.
     */
    public final static int EMF_REC_SELECTOBJECT = 37;
    /**
     * The Constant EMF_REC_CREATEPEN.
     */
    public final static int EMF_REC_CREATEPEN = 38;
    /**
     * The Constant EMF_REC_CREATEBRUSHINDIRECT.
     */
    public final static int EMF_REC_CREATEBRUSHINDIRECT = 39;
    /**
     * The Constant EMF_REC_DELETEOBJECT.
     */
    public final static int EMF_REC_DELETEOBJECT = 40;
    /**
     * The Constant EMF_REC_ANGLEARC.
     */
    public final static int EMF_REC_ANGLEARC = 41;
    /**
     * The Constant EMF_REC_ELLIPSE.
     */
    public final static int EMF_REC_ELLIPSE = 42;
    /**
     * The Constant EMF_REC_RECTANGLE.
     */
    public final static int EMF_REC_RECTANGLE = 43;
    /**
     * The Constant EMF_REC_ROUNDRECT.
     */
    public final static int EMF_REC_ROUNDRECT = 44;
    /**
     * The Constant EMF_REC_ARC.
     */
    public final static int EMF_REC_ARC = 45;
    /**
     * The Constant EMF_REC_CHORD.
     */
    public final static int EMF_REC_CHORD = 46;
    /**
     * The Constant EMF_REC_PIE.
     */
    public final static int EMF_REC_PIE = 47;
    /**
     * The Constant EMF_REC_SELECTPALETTE.
     */
    public final static int EMF_REC_SELECTPALETTE = 48;
    /**
     * The Constant EMF_REC_CREATEPALETTE.
     */
    public final static int EMF_REC_CREATEPALETTE = 49;
    /**
     * The Constant EMF_REC_SETPALETTEENTRIES.
     */
    public final static int EMF_REC_SETPALETTEENTRIES = 50;
    /**
     * The Constant EMF_REC_RESIZEPALETTE.
     */
    public final static int EMF_REC_RESIZEPALETTE = 51;
    /**
     * The Constant EMF_REC_REALIZEPALETTE.
     */
    public final static int EMF_REC_REALIZEPALETTE = 52;
    /**
     * The Constant EMF_REC_EXTFLOODFILL.
     */
    public final static int EMF_REC_EXTFLOODFILL = 53;
    /**
     * The Constant EMF_REC_LINETO.
     */
    public final static int EMF_REC_LINETO = 54;
    /**
     * The Constant EMF_REC_ARCTO.
     */
    public final static int EMF_REC_ARCTO = 55;
    /**
     * The Constant EMF_REC_POLYDRAW.
     */
    public final static int EMF_REC_POLYDRAW = 56;
    /**
     * The Constant EMF_REC_SETARCDIRECTION.
     */
    public final static int EMF_REC_SETARCDIRECTION = 57;
    /**
     * The Constant EMF_REC_SETMITERLIMIT.
     */
    public final static int EMF_REC_SETMITERLIMIT = 58;
    /**
     * The Constant EMF_REC_BEGINPATH.
     */
    public final static int EMF_REC_BEGINPATH = 59;
    /**
     * The Constant EMF_REC_ENDPATH.
     */
    public final static int EMF_REC_ENDPATH = 60;
    /**
     * The Constant EMF_REC_CLOSEFIGURE.
     */
    public final static int EMF_REC_CLOSEFIGURE = 61;
    /**
     * The Constant EMF_REC_FILLPATH.
     */
    public final static int EMF_REC_FILLPATH = 62;
    /**
     * The Constant EMF_REC_STROKEANDFILLPATH.
     */
    public final static int EMF_REC_STROKEANDFILLPATH = 63;
    /**
     * The Constant EMF_REC_STROKEPATH.
     */
    public final static int EMF_REC_STROKEPATH = 64;
    /**
     * The Constant EMF_REC_FLATTENPATH.
     */
    public final static int EMF_REC_FLATTENPATH = 65;
    /**
     * The Constant EMF_REC_WIDENPATH.
     */
    public final static int EMF_REC_WIDENPATH = 66;
    /**
     * The Constant EMF_REC_SELECTCLIPPATH.
     */
    public final static int EMF_REC_SELECTCLIPPATH = 67;
    /**
     * The Constant EMF_REC_ABORTPATH.
     */
    public final static int EMF_REC_ABORTPATH = 68;
    /**
     * The Constant EMF_REC_GDICOMMENT.
     */
    public final static int EMF_REC_GDICOMMENT = 70;
    /**
     * The Constant EMF_REC_FILLRGN.
     */
    public final static int EMF_REC_FILLRGN = 71;
    /**
     * The Constant EMF_REC_FRAMERGN.
     */
    public final static int EMF_REC_FRAMERGN = 72;
    /**
     * The Constant EMF_REC_INVERTRGN.
     */
    public final static int EMF_REC_INVERTRGN = 73;
    /**
     * The Constant EMF_REC_PAINTRGN.
     */
    public final static int EMF_REC_PAINTRGN = 74;
    /**
     * The Constant EMF_REC_EXTSELECTCLIPRGN.
     */
    public final static int EMF_REC_EXTSELECTCLIPRGN = 75;
    /**
     * The Constant EMF_REC_BITBLT.
     */
    public final static int EMF_REC_BITBLT = 76;
    /**
     * The Constant EMF_REC_STRETCHBLT.
     */
    public final static int EMF_REC_STRETCHBLT = 77;
    /**
     * The Constant EMF_REC_MASKBLT.
     */
    public final static int EMF_REC_MASKBLT = 78;
    /**
     * The Constant EMF_REC_PLGBLT.
     */
    public final static int EMF_REC_PLGBLT = 79;
    /**
     * The Constant EMF_REC_SETDIBITSTODEVICE.
     */
    public final static int EMF_REC_SETDIBITSTODEVICE = 80;
    /**
     * The Constant EMF_REC_STRETCHDIBITS.
     */
    public final static int EMF_REC_STRETCHDIBITS = 81;
    /**
     * The Constant EMF_REC_EXTCREATEFONTINDIRECTW.
     */
    public final static int EMF_REC_EXTCREATEFONTINDIRECTW = 82;
    /**
     * The Constant EMF_REC_EXTTEXTOUTA.
     */
    public final static int EMF_REC_EXTTEXTOUTA = 83;
    /**
     * The Constant EMF_REC_EXTTEXTOUTW.
     */
    public final static int EMF_REC_EXTTEXTOUTW = 84;
    /**
     * The Constant EMF_REC_POLYBEZIER16.
     */
    public final static int EMF_REC_POLYBEZIER16 = 85;
    /**
     * The Constant EMF_REC_POLYGON16.
     */
    public final static int EMF_REC_POLYGON16 = 86;
    /**
     * The Constant EMF_REC_POLYLINE16.
     */
    public final static int EMF_REC_POLYLINE16 = 87;
    /**
     * The Constant EMF_REC_POLYBEZIERTO16.
     */
    public final static int EMF_REC_POLYBEZIERTO16 = 88;
    /**
     * The Constant EMF_REC_POLYLINETO16.
     */
    public final static int EMF_REC_POLYLINETO16 = 89;
    /**
     * The Constant EMF_REC_POLYPOLYLINE16.
     */
    public final static int EMF_REC_POLYPOLYLINE16 = 90;
    /**
     * The Constant EMF_REC_POLYPOLYGON16.
     */
    public final static int EMF_REC_POLYPOLYGON16 = 91;
    /**
     * The Constant EMF_REC_POLYDRAW16.
     */
    public final static int EMF_REC_POLYDRAW16 = 92;
    /**
     * The Constant EMF_REC_CREATEMONOBRUSH.
     */
    public final static int EMF_REC_CREATEMONOBRUSH = 93;
    /**
     * The Constant EMF_REC_CREATEDIBPATTERNBRUSHPT.
     */
    public final static int EMF_REC_CREATEDIBPATTERNBRUSHPT = 94;
    /**
     * The Constant EMF_REC_EXTCREATEPEN.
     */
    public final static int EMF_REC_EXTCREATEPEN = 95;
    /**
     * The Constant EMF_REC_POLYTEXTOUTA.
     */
    public final static int EMF_REC_POLYTEXTOUTA = 96;
    /**
     * The Constant EMF_REC_POLYTEXTOUTW.
     */
    public final static int EMF_REC_POLYTEXTOUTW = 97;
    /**
     * The Constant EMF_REC_SETICMMODE.
     */
    public final static int EMF_REC_SETICMMODE = 98;
    /**
     * The Constant EMF_REC_CREATECOLORSPACE.
     */
    public final static int EMF_REC_CREATECOLORSPACE = 99;
    /**
     * The Constant EMF_REC_SETCOLORSPACE.
     */
    public final static int EMF_REC_SETCOLORSPACE = 100;
    /**
     * The Constant EMF_REC_DELETECOLORSPACE.
     */
    public final static int EMF_REC_DELETECOLORSPACE = 101;
    /**
     * The Constant EMF_REC_GLSRECORD.
     */
    public final static int EMF_REC_GLSRECORD = 102;
    /**
     * The Constant EMF_REC_GLSBOUNDEDRECORD.
     */
    public final static int EMF_REC_GLSBOUNDEDRECORD = 103;
    /**
     * The Constant EMF_REC_PIXELFORMAT.
     */
    public final static int EMF_REC_PIXELFORMAT = 104;
    /**
     * The Constant EMF_REC_RESERVED_105.
     */
    public final static int EMF_REC_RESERVED_105 = 105;
    /**
     * The Constant EMF_REC_RESERVED_106.
     */
    public final static int EMF_REC_RESERVED_106 = 106;
    /**
     * The Constant EMF_REC_RESERVED_107.
     */
    public final static int EMF_REC_RESERVED_107 = 107;
    /**
     * The Constant EMF_REC_RESERVED_108.
     */
    public final static int EMF_REC_RESERVED_108 = 108;
    /**
     * The Constant EMF_REC_RESERVED_109.
     */
    public final static int EMF_REC_RESERVED_109 = 109;
    /**
     * The Constant EMF_REC_RESERVED_110.
     */
    public final static int EMF_REC_RESERVED_110 = 110;
    /**
     * The Constant EMF_REC_COLORCORRECTPALETTE.
     */
    public final static int EMF_REC_COLORCORRECTPALETTE = 111;
    /**
     * The Constant EMF_REC_SETICMPROFILEA.
     */
    public final static int EMF_REC_SETICMPROFILEA = 112;
    /**
     * The Constant EMF_REC_SETICMPROFILEW.
     */
    public final static int EMF_REC_SETICMPROFILEW = 113;
    /**
     * The Constant EMF_REC_ALPHABLEND.
     */
    public final static int EMF_REC_ALPHABLEND = 114;
    /**
     * The Constant EMF_REC_SETLAYOUT.
     */
    public final static int EMF_REC_SETLAYOUT = 115;
    /**
     * The Constant EMF_REC_TRANSPARENTBLT.
     */
    public final static int EMF_REC_TRANSPARENTBLT = 116;
    /**
     * The Constant EMF_REC_RESERVED_117.
     */
    public final static int EMF_REC_RESERVED_117 = 117;
    /**
     * The Constant EMF_REC_GRADIENTFILL.
     */
    public final static int EMF_REC_GRADIENTFILL = 118;
    /**
     * The Constant EMF_REC_RESERVED_119.
     */
    public final static int EMF_REC_RESERVED_119 = 119;
    /**
     * The Constant EMF_REC_RESERVED_120.
     */
    public final static int EMF_REC_RESERVED_120 = 120;
    /**
     * The Constant EMF_REC_COLORMATCHTOTARGETW.
     */
    public final static int EMF_REC_COLORMATCHTOTARGETW = 121;
    /**
     * The Constant EMF_REC_CREATECOLORSPACEW.
     */
    public final static int EMF_REC_CREATECOLORSPACEW = 122;
}
