/*
 * Holds nine signed color-balance adjustments, three each for shadows, midtones and highlights,
 * plus a preserve-luminosity flag, as a fixed 20-byte block. The byte-array constructor decodes
 * the block as big-endian 16-bit values at even offsets 0 to 16, with the flag at offset 18.
 * writeData emits the same layout after whatever the inherited write produces, so a decoded
 * instance writes back in the same order. Setters keep each adjustment within -100..100 and throw
 * otherwise, while values decoded from bytes are stored as read. The message constants serve as
 * the exception texts for those setters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 * Color balance settings. 
     */
public class ColorBalanceData extends  Descriptor  {  
        /**
         * The type of this descriptor.
         */
        public static final int RESOURCE_TYPE = 0x626C6E63;  
        /**
         * The length (in bytes) of the data section of this resource.
         */
public static final int DATA_LENGTH = 20;  
        /**
         * Shared tail appended to each axis name, so every range-error message ends the same way.
         */
        private static final String BALANCE_SUFFIX = " Balance must be in range from -100 to +100";
        /**
         * Thrown by setShadowsCyanRed for an argument outside -100..100; the eight constants below
         * follow the same pattern for their own setters.
         */
        public static final String SHADOWS_CYAN_RED = StringHelper.concatAll(new String[] {"Shadows Cyan Red", BALANCE_SUFFIX});
        public static final String SHADOWS_MAGENTA_GREEN = StringHelper.concatAll(new String[] {"Shadows Magenta Green", BALANCE_SUFFIX});
        public static final String SHADOWS_YELLOW_BLUE = StringHelper.concatAll(new String[] {"Shadows Yellow Blue", BALANCE_SUFFIX});
        public static final String MIDTONES_CYAN_RED = StringHelper.concatAll(new String[] {"Midtones Cyan Red", BALANCE_SUFFIX});
        public static final String MIDTONES_MAGENTA_GREEN = StringHelper.concatAll(new String[] {"Midtones Magenta Green", BALANCE_SUFFIX});
        public static final String MIDTONES_YELLOW_BLUE = StringHelper.concatAll(new String[] {"Midtones Yellow Blue", BALANCE_SUFFIX});
        public static final String HIGHLIGHTS_CYAN_RED = StringHelper.concatAll(new String[] {"Highlights Cyan Red", BALANCE_SUFFIX});
        public static final String HIGHLIGHTS_MAGENTA_GREEN = StringHelper.concatAll(new String[] {"Highlights Magenta Green", BALANCE_SUFFIX});
        public static final String HIGHLIGHTS_YELLOW_BLUE = StringHelper.concatAll(new String[] {"Highlights Yellow Blue", BALANCE_SUFFIX});
/**
 * Kept in block order: the i-th field here sits at byte offset 2*i, so _MidtonesCyanRed, the
 * fourth, lives at offset 6.
 */
private short _ShadowsCyanRed, _ShadowsMagentaGreen, _ShadowsYellowBlue, _MidtonesCyanRed, _MidtonesMagentaGreen, _MidtonesYellowBlue, _HighlightsCyanRed, _HighlightsMagentaGreen, _HighlightsYellowBlue;

/**
 * Decoded from, and encoded to, the single byte at offset 18.
 */
private boolean _PreserveLuminosity;

        /**
         * Starts with a zeroed 20-byte data buffer; all nine adjustments are 0 and the flag is
         * false until set.
         */
        public ColorBalanceData() {
            setData(new byte[DATA_LENGTH]);
        }
        public ColorBalanceData( byte[] iSetData) {
            // A null array returns at once, leaving no data buffer set and every field at its
            // default, instead of throwing.
            if (iSetData == null) return; 
            // Any length other than DATA_LENGTH is rejected before anything is stored, so a
            // partial block never reaches the fields.
            if (iSetData.length != DATA_LENGTH){
                  throw new ImagingException("Wrong data length");  
            }
            // The raw bytes are kept as the descriptor data; the fields below are decoded from
            // them, and later setter calls update only the fields.
            setData(iSetData);
            // Each adjustment is a signed big-endian 16-bit value, e.g. bytes FF 9C decode to -100
            // and 00 64 decode to 100.
            _ShadowsCyanRed = BigEndianConverter.readInt16(iSetData, 0);
            _ShadowsMagentaGreen = BigEndianConverter.readInt16(iSetData, 2);
            _ShadowsYellowBlue = BigEndianConverter.readInt16(iSetData, 4);


            // Midtones occupy offsets 6, 8 and 10, directly after the three shadow values.
            _MidtonesCyanRed = BigEndianConverter.readInt16(iSetData, 6);
            _MidtonesMagentaGreen = BigEndianConverter.readInt16(iSetData, 8);
            _MidtonesYellowBlue = BigEndianConverter.readInt16(iSetData, 10);


            // Highlights occupy offsets 12, 14 and 16; byte 19 is never read.
            _HighlightsCyanRed = BigEndianConverter.readInt16(iSetData, 12);
            _HighlightsMagentaGreen = BigEndianConverter.readInt16(iSetData, 14);
            _HighlightsYellowBlue = BigEndianConverter.readInt16(iSetData, 16);


            // the flag byte follows the nine 16-bit values, as written by writeData
            _PreserveLuminosity = TypeConverter.toBoolean(Byte.valueOf(iSetData[18]));
        }

        /**
         * Gets or sets a value indicating whether [preserve luminosity].
         */
public final boolean isPreserveLuminosity() {
            return _PreserveLuminosity; }
public final void setPreserveLuminosity(boolean value) {
            _PreserveLuminosity = value; }

        /**
         * Gets or sets the shadows cyan red.
         */
public final short getShadowsCyanRed() {
            return _ShadowsCyanRed; }
/**
 * Accepts only -100..100 inclusive; 101 or -101 throws ArgumentOutOfRangeException with
 * SHADOWS_CYAN_RED and keeps the previous value. The eight setters below use the same check with
 * their own message.
 */
public final void setShadowsCyanRed(short value) {
            if (value >= -100 && value <= 100){
                _ShadowsCyanRed = value;
            }
 else {
                  throw new ArgumentOutOfRangeException(SHADOWS_CYAN_RED);  }
        }
        /**
         * Gets or sets the shadows magenta green.
         */
public final short getShadowsMagentaGreen() {
            return _ShadowsMagentaGreen; }
public final void setShadowsMagentaGreen(short value) {
            if (value >= -100 && value <= 100){
                _ShadowsMagentaGreen = value;
            }
 else {
                  throw new ArgumentOutOfRangeException(SHADOWS_MAGENTA_GREEN);  }
        }
        /**
         * Gets or sets the shadows yellow blue.
         */
public final short getShadowsYellowBlue() {
            return _ShadowsYellowBlue; }
public final void setShadowsYellowBlue(short value) {
            if (value >= -100 && value <= 100){
                _ShadowsYellowBlue = value;
            }
 else {
                  throw new ArgumentOutOfRangeException(SHADOWS_YELLOW_BLUE);  }
        }
        /**
         * Gets or sets the midtones cyan red.
         */
public final short getMidtonesCyanRed() {
            return _MidtonesCyanRed; }
public final void setMidtonesCyanRed(short value) {
            if (value >= -100 && value <= 100){
                _MidtonesCyanRed = value;
            }
 else {
                  throw new ArgumentOutOfRangeException(MIDTONES_CYAN_RED);  }
        }
        /**
         * Gets or sets the midtones magenta green.
         */
public final short getMidtonesMagentaGreen() {
            return _MidtonesMagentaGreen; }
public final void setMidtonesMagentaGreen(short value) {
            if (value >= -100 && value <= 100){
                _MidtonesMagentaGreen = value;
            }
 else {
                  throw new ArgumentOutOfRangeException(MIDTONES_MAGENTA_GREEN);  }
        }
        /**
         * Gets or sets the midtones yellow blue.
         */
public final short getMidtonesYellowBlue() {
            return _MidtonesYellowBlue; }
public final void setMidtonesYellowBlue(short value) {
            if (value >= -100 && value <= 100){
                _MidtonesYellowBlue = value;
            }
 else {
                  throw new ArgumentOutOfRangeException(MIDTONES_YELLOW_BLUE);  }
        }
        /**
         * Gets or sets the highlights cyan red.
         */
public final short getHighlightsCyanRed() {
            return _HighlightsCyanRed; }
public final void setHighlightsCyanRed(short value) {
            if (value >= -100 && value <= 100){
                _HighlightsCyanRed = value;
            }
 else {
                  throw new ArgumentOutOfRangeException(HIGHLIGHTS_CYAN_RED);  }
        }
        /**
         * Gets or sets the highlights magenta green.
         */
public final short getHighlightsMagentaGreen() {
            return _HighlightsMagentaGreen; }
public final void setHighlightsMagentaGreen(short value) {
            if (value >= -100 && value <= 100){
                _HighlightsMagentaGreen = value;
            }
 else {
                  throw new ArgumentOutOfRangeException(HIGHLIGHTS_MAGENTA_GREEN);  }
        }
        /**
         * Gets or sets the highlights yellow blue.
         */
public final short getHighlightsYellowBlue() {
            return _HighlightsYellowBlue; }
public final void setHighlightsYellowBlue(short value) {
            if (value >= -100 && value <= 100){
                _HighlightsYellowBlue = value;
            }
 else {
                  throw new ArgumentOutOfRangeException(HIGHLIGHTS_YELLOW_BLUE);  }
        }
@Override
 public int getId() {
            // Reports RESOURCE_TYPE as this descriptor's identifier.
            return RESOURCE_TYPE; }
       /**
        * Gets required length of data in bytes.
                   */
@Override
 public int getLength() { return DATA_LENGTH; }
       @Override
  public int getDataSize() { return 1; }  
       @Override
       public void writeData(DataStream container, int padding)  
       {  write(container);
           // The nine values go out in the same order the constructor reads them, two big-endian
           // bytes each.
           container.write(BigEndianConverter.getBytes(this._ShadowsCyanRed));
           container.write(BigEndianConverter.getBytes(this._ShadowsMagentaGreen));
           container.write(BigEndianConverter.getBytes(this._ShadowsYellowBlue));


           container.write(BigEndianConverter.getBytes(this._MidtonesCyanRed));
           container.write(BigEndianConverter.getBytes(this._MidtonesMagentaGreen));
           container.write(BigEndianConverter.getBytes(this._MidtonesYellowBlue));


           container.write(BigEndianConverter.getBytes(this._HighlightsCyanRed));
           container.write(BigEndianConverter.getBytes(this._HighlightsMagentaGreen));
           container.write(BigEndianConverter.getBytes(this._HighlightsYellowBlue));


           // The flag takes one byte and a zero byte follows, bringing the payload to 9*2 + 1 + 1
           // = 20 bytes, which matches DATA_LENGTH and getLength.
           container.writeByte(TypeConverter.toByte(Boolean.valueOf(this._PreserveLuminosity)));
           container.writeByte((byte)0);
       }
}
