/*
 * Writes a CAD image's header settings to a stream by overriding the section hooks of
 * CadHeaderWriter. Each override looks up attributes in image.getHeader().getHeaderProperties()
 * and takes the first parameter stored under each one, or the whole list for point lists. It
 * passes that value to a typed write helper inherited from the base class, so the call order
 * inside each method fixes the order of values in the output. writeNamedObjects is the one method
 * that computes a value instead of copying one: it packs eight settings into a single int, using
 * getLineWeightIndex to turn the current lineweight into a five-bit code. The constructor hands
 * the stream, image and context to the base class.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadheader;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadBoolParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.metadata.internal.c.a.cd.internal.typeutils.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.context.CadContext;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Every method shown here writes values through inherited helpers; none of them reads from the
 * stream.
 */
public class CadHeaderReader extends CadHeaderWriter {
    /**
     * Passes all three collaborators straight to CadHeaderWriter; this class adds no fields of its
     * own.
     */
    public CadHeaderReader(Stream stream, CadImage image, CadContext context) {
        super(stream,image,context);
    }

    /**
     * This section consists of the single double PSVPSCALE.
     */
    @Override
    protected void writeUnitsSettings() {
        writeDoubleParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PSVPSCALE).get(0));
    }

    /**
     * Writes the paper-space UCS block. The orthographic reference and base go out as named
     * parameters and the ortho view as a short. Six origin point lists follow in the order top,
     * bottom, left, right, front, back. writePointList receives the full list for each attribute
     * rather than its first element, so every point stored under the key is written.
     */
    @Override
    protected void writeUcsSettingsStart() {
        writeNamedParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORTHOREF)).get(0),CadHeaderAttribute.PUCSORTHOREF);
        writeShortParameter(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORTHOVIEW).get(0));
        writeNamedParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSBASE)).get(0), CadHeaderAttribute.PUCSBASE);
        writePointList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORGTOP));
        writePointList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORGBOTTOM));
        writePointList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORGLEFT));
        writePointList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORGRIGHT));
        writePointList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORGFRONT));
        writePointList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORGBACK));
    }

    /**
     * Mirrors writeUcsSettingsStart for the model-space UCS attributes, keeping the same field
     * order, then appends the DIMPOST and DIMAPOST strings.
     */
    @Override
    protected void writeUcsSettings() {
        writeNamedParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORTHOREF)).get(0), CadHeaderAttribute.UCSORTHOREF);
        writeShortParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORTHOVIEW)).get(0));
        writeNamedParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSBASE)).get(0), CadHeaderAttribute.UCSBASE);
        writePointList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORGTOP));
        writePointList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORGBOTTOM));
        writePointList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORGLEFT));
        writePointList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORGRIGHT));
        writePointList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORGFRONT));
        writePointList(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORGBACK));
        writeStringParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMPOST)).get(0));
        writeStringParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMAPOST)).get(0));
    }

    /**
     * Emits six boolean dimension flags followed by three shorts; each position takes the value
     * type its helper writes, so reordering these calls changes what appears where in the output.
     */
    @Override
    protected void writeDimensionSettings() {
        writeBoolParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTOL)).get(0));
        writeBoolParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMLIM)).get(0));
        writeBoolParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTIH)).get(0));
        writeBoolParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTOH)).get(0));
        writeBoolParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSE1)).get(0));
        writeBoolParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSE2)).get(0));
        writeShortParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTAD)).get(0));
        writeShortParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMZIN)).get(0));
        writeShortParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMAZIN)).get(0));
    }

    /**
     * Starts with the DIMALTRND double, then mixes in the bools and the DIMALTD short in a fixed
     * order.
     */
    @Override
    protected void writeDimColorSettings() {
        writeDoubleParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTRND)).get(0));
        writeBoolParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALT)).get(0));
        writeShortParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTD)).get(0));
        writeBoolParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTOFL)).get(0));
        writeBoolParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSAH)).get(0));
        writeBoolParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTIX)).get(0));
        writeBoolParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSOXD)).get(0));
    }

    /**
     * Writes eleven decimal and unit shorts, then the DIMSD1 and DIMSD2 bools, then four tolerance
     * and zero-suppression shorts, and ends with DIMUPT as a bool and DIMATFIT as a short.
     */
    @Override
    protected void writeLayerSettings(){
        writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMADEC)).get(0));
        writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMDEC)).get(0));
        writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTDEC)).get(0));
        writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTU)).get(0));
        writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTTD)).get(0));
        writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMAUNIT)).get(0));
        writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMFRAC)).get(0));
        writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMLUNIT)).get(0));
        writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMDSEP)).get(0));
        writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTMOVE)).get(0));
        writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMJUST)).get(0));

        writeBoolParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSD1)).get(0));
        writeBoolParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSD2)).get(0));

        writeShortParameter( image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTOLJ).get(0));
        writeShortParameter( image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTZIN).get(0));
        writeShortParameter( image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTZ).get(0));
        writeShortParameter( image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTTZ).get(0));

        writeBoolParameter((image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMUPT)).get(0));
        writeShortParameter( image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMATFIT).get(0));
    }

    /**
     * Writes five dimension references through writeNamedParameter, which, unlike the short and
     * bool helpers, also receives the attribute key.
     */
    @Override
    protected void writeObjectTables(){
        writeNamedParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTXSTY)).get(0),CadHeaderAttribute.DIMTXSTY);
        writeNamedParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMLDRBLK)).get(0),CadHeaderAttribute.DIMLDRBLK);
        writeNamedParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMBLK)).get(0),CadHeaderAttribute.DIMBLK);
        writeNamedParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMBLK1)).get(0),CadHeaderAttribute.DIMBLK1);
        writeNamedParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMBLK2)).get(0), CadHeaderAttribute.DIMBLK2);
    }

    /**
     * DIMLWD and then DIMLWE, both written as shorts.
     */
    @Override
    protected void writeBlockSettings(){
        writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMLWD)).get(0));
        writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMLWE)).get(0));
    }

    /**
     * Two text-stacking shorts followed by two string parameters.
     */
    @Override
    protected void writeGroupObjects(){
        writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TSTACKALIGN)).get(0));
        writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TSTACKSIZE)).get(0));
        writeStringParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.HYPERLINKBASE)).get(0));
        writeStringParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.STYLESHEET)).get(0));
    }

    /**
     * Builds the flags int bit by bit and writes it, then writes the insertion units, CEPSNTYPE
     * and the two GUID strings. If a parameter's stored type differs from the one checked for, it
     * is skipped and its bits stay zero, so the flags value is still written.
     */
    @Override
    protected void writeNamedObjects(){
      // Several header settings are packed into one flags value
      int flags=0;
      // All eight settings are fetched before any bit is set, and each one is the first entry
      // under its attribute.
      CadParameter celWeight = (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CELWEIGHT)).get(0);
      CadParameter endCaps = (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ENDCAPS)).get(0);
      CadParameter joinStyle = (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.JOINSTYLE)).get(0);
      CadParameter lwDisplay = (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LWDISPLAY)).get(0);
      CadParameter xEdit = (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.XEDIT)).get(0);
      CadParameter extNames = (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.EXTNAMES)).get(0);
      CadParameter pStyleMode = (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PSTYLEMODE)).get(0);
      CadParameter oleStartup = (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.OLESTARTUP)).get(0);

      // The lineweight index fills bits 0 to 4, because the codes run from 0 to 31; a CELWEIGHT of
      // 25 gives index 7.
      if (TypeConverter.isInstanceOf(celWeight, CadShortParameter.class)) {
        flags |= getLineWeightIndex(TypeConverter.cast(celWeight, CadShortParameter.class).getValue());
      }
      // ENDCAPS starts at bit 5 and JOINSTYLE at bit 7, which leaves ENDCAPS two bits before its
      // field reaches JOINSTYLE's. Values are ORed in without masking.
      if (TypeConverter.isInstanceOf(endCaps, CadShortParameter.class)) {
        flags |= TypeConverter.cast(endCaps, CadShortParameter.class).getValue() << 5;
      }
      if (TypeConverter.isInstanceOf(joinStyle, CadShortParameter.class)) {
        flags |= TypeConverter.cast(joinStyle, CadShortParameter.class).getValue() << 7;
      }
      // These two bits are set when the setting is false, the opposite of the three flags below,
      // so a true LWDISPLAY or XEDIT leaves bit 9 or bit 10 clear.
      if (TypeConverter.isInstanceOf(lwDisplay, CadBoolParameter.class) && !TypeConverter.cast(lwDisplay, CadBoolParameter.class).getValue()) {
        flags |= 0x200;
      }
      if (TypeConverter.isInstanceOf(xEdit, CadBoolParameter.class) && !TypeConverter.cast(xEdit, CadBoolParameter.class).getValue()) {
        flags |= 0x400;
      }
      // EXTNAMES sets bit 11, PSTYLEMODE bit 13 and OLESTARTUP bit 14, each only when true;
      // nothing in this method sets bit 12.
      if (TypeConverter.isInstanceOf(extNames, CadBoolParameter.class) && TypeConverter.cast(extNames, CadBoolParameter.class).getValue()) {
        flags |= 0x800;
      }
      if (TypeConverter.isInstanceOf(pStyleMode, CadBoolParameter.class) && TypeConverter.cast(pStyleMode, CadBoolParameter.class).getValue()) {
        flags |= 0x2000;
      }
      if (TypeConverter.isInstanceOf(oleStartup, CadBoolParameter.class) && TypeConverter.cast(oleStartup, CadBoolParameter.class).getValue()) {
        flags |= 0x4000;
      }

      // Worked example: CELWEIGHT 25, ENDCAPS 1, JOINSTYLE 2, LWDISPLAY false, XEDIT true and the
      // last three false give 7 | 0x20 | 0x100 | 0x200 = 0x327, or 807.
      this.writeInt(flags);
      writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.INSUNITS)).get(0));
      writeShortParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CEPSNTYPE)).get(0));
      writeStringParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.FINGERPRINTGUID)).get(0));
      writeStringParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.VERSIONGUID)).get(0));
    }

    /**
     * Writes the layouts, plot settings and plot styles dictionary entries as named parameters,
     * each passed with its own attribute key.
     */
    @Override
    protected void writeDictionaryHandles() {
      writeNamedParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DICTIONARY_LAYOUTS)).get(0),CadHeaderAttribute.DICTIONARY_LAYOUTS);
      writeNamedParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DICTIONARY_PLOTSETTINGS)).get(0),CadHeaderAttribute.DICTIONARY_PLOTSETTINGS);
      writeNamedParameter( (image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DICTIONARY_PLOTSTYLES)).get(0),CadHeaderAttribute.DICTIONARY_PLOTSTYLES);
    }

    /**
     * Sends the viewport entity header control object to writeMenuName, the only place this class
     * uses that helper.
     */
    @Override
    protected void writeControlObjects(){
      writeMenuName(image.getHeader().getHeaderProperties().get(CadHeaderAttribute.VIEWPORT_ENTITY_HEADER_CONTROL_OBJECT).get(0));
    }

  // Maps a lineweight value to its packed index; unknown values map to 0
  private int getLineWeightIndex(int value) {
    // Starting at 0 means the explicit 0 case and any value missing from the table return the same
    // result, so callers cannot tell them apart.
    int index = 0;
    switch (value) {
      // The three negative values take the top codes 29 to 31, which leaves 24 to 28 unused.
      // Positive values map in ascending order, from 5 giving 1 up to 211 giving 23. For example,
      // 106 gives 18, while 107 falls through to the default and gives 0.
      case -3:
        index = 31;
        break;
      case -2:
        index = 30;
        break;
      case -1:
        index = 29;
        break;
      case 0:
        index = 0;
        break;
      case 5:
        index = 1;
        break;
      case 9:
        index = 2;
        break;
      case 13:
        index = 3;
        break;
      case 15:
        index = 4;
        break;
      case 18:
        index = 5;
        break;
      case 20:
        index = 6;
        break;
      case 25:
        index = 7;
        break;
      case 30:
        index = 8;
        break;
      case 35:
        index = 9;
        break;
      case 40:
        index = 10;
        break;
      case 50:
        index = 11;
        break;
      case 53:
        index = 12;
        break;
      case 60:
        index = 13;
        break;
      case 70:
        index = 14;
        break;
      case 80:
        index = 15;
        break;
      case 90:
        index = 16;
        break;
      case 100:
        index = 17;
        break;
      case 106:
        index = 18;
        break;
      case 120:
        index = 19;
        break;
      case 140:
        index = 20;
        break;
      case 158:
        index = 21;
        break;
      case 200:
        index = 22;
        break;
      case 211:
        index = 23;
        break;
      default:
        break;
    }

    // The result always lies in 0..23 or 29..31, so it fits the five low bits of the flags word
    // without reaching the ENDCAPS field at bit 5.
    return index;
  }
}
