/*
 * Fills a new drawing held in a DxfImage with default content: header variables, class entries,
 * symbol tables, named dictionaries, the model and paper space blocks, and their layouts. a() is
 * the entry point; for AC1009 it writes only two header variables, and for any other version d()
 * runs the full sequence. e() creates the table group-code objects and stores them in fields of
 * the document. The table builders then read those fields for their soft-owner handles. The
 * dictionary builders fill slots of a_4.v, which t() appends to the document's object list, so the
 * calls in d() have to keep their order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gm;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadAppIdDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadBlockDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadBlockRecordList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadClassList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadDimensionDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadLayersList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadLineTypesDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadStylesList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadUcsList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadViewList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadVportList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.DxfImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadLayoutUcsOrthographicType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadPlotPaperUnits;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadPlotRotation;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadPlotStandardScaleType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadPlotType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadShadePlotMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadShadePlotResolutionLevel;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadClassEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSize;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadSymbolTableGroupCodes;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Fills a new drawing with the default header variables, symbol tables and dictionaries.
 */
public class F {
   /**
    * Target drawing; every builder method reads and writes this object, and nothing else is kept
    * between calls.
    */
   private final DxfImage a_4;

   public F(DxfImage document) {
      this.a_4 = document;
   }

   /**
    * Checks only for AC1009; every other CadAcadVersion value, including AC1032, takes the full
    * path in d().
    */
   public final void a() {
      if (a_4.n == CadAcadVersion.AC1009) {
         c();
      } else {
         d();
      }
   }

   /**
    * Minimal header for AC1009: ACADVER and HANDSEED only, with no tables, dictionaries or blocks.
    */
   private void c() {
      a(CadHeaderAttribute.ACADVER, 1, CadAcadVersion.AC1009.toString());
      a(CadHeaderAttribute.HANDSEED, 5, "1");
   }

   /**
    * Order matters here. f() and g() run first. e() must come before h(), j(), k(), i(), o(), n(),
    * p() and q(), because those read a_4.o, p, q, r, s, t and u for owner handles. r() must come
    * before s(), t(), u(), v(), w(), x() and y(), which use a_4.v[0]. z() must come before A(),
    * which uses a_4.v[8]. p() and q() must come before t(), which appends a_4.v, including slots
    * 10 and 11, to the object list.
    */
   private void d() {
      f();
      g();
      e();
      h();
      l();
      m();
      r();
      z();
      x();
      y();
      u();
      v();
      w();
      s();
      A();
      o();
      j();
      i();
      k();
      this.a_4.s();
      this.a_4.s();
      this.a_4.s();
      p();
      q();
      t();
      n();
   }

   /**
    * Creates seven group-code objects through the helpers below. Each is registered with the
    * document and kept in a field: o for viewports, p for app ids, q for layers and the
    * layer-state dictionary, r for styles, s for line types, t for dimension styles, u for block
    * records.
    */
   private void e() {
      a_4.o = b();
      // The 5 ends up in setMaxTableEntriesCount through a(short) and a(short, String); the other
      // tables get 0.
      a_4.p = a((short) 5);
      a_4.q = b();
      a_4.s = b();
      a_4.r = b();
      // The only table given a non-empty subclass string; the dimension style table in o() reads
      // its owner handle from this object.
      a_4.t = a((short) 1, "AcDbDimStyleTable");
      a_4.u = b();
   }

   /**
    * Writes the header variables for the full path, one header entry per attribute. The boxed type
    * of each stored value follows its literal: (short) 0 stores a Short, 0.0 a Double and true a
    * Boolean. Changing a cast therefore changes the type later code finds in the header.
    */
   private void f() {
      // The ACADVER string comes from CadAcadVersion.AC1032, even when a_4.n holds some other
      // non-AC1009 version.
      a(CadHeaderAttribute.ACADVER, (short) 1, (Object)CadAcadVersion.AC1032.toString());
      a(CadHeaderAttribute.DWGCODEPAGE, (short) 3, "ANSI_1252");
      a(CadHeaderAttribute.LASTSAVEDBY, (short) 1, (Object)"Aspose.CAD");
      a(CadHeaderAttribute.HANDSEED, (short) 5, "1");
      a(CadHeaderAttribute.ANGBASE, (short) 50, 0.0);
      a(CadHeaderAttribute.ANGDIR, (short) 70, (short) 0);
      a(CadHeaderAttribute.ATTMODE, (short) 70, (short) 1);
      a(CadHeaderAttribute.AUNITS, (short) 70, (short) 0);
      a(CadHeaderAttribute.AUPREC, (short) 70, (short) 0);
      a(CadHeaderAttribute.CECOLOR, (short) 62, (short) 256);
      a(CadHeaderAttribute.CELTSCALE, (short) 40, 1.0);
      // "ByLayer" must stay equal to a line type name created in i(); CLAYER "0" below likewise
      // names the layer created in j().
      a(CadHeaderAttribute.CELTYPE, (short) 6, (Object)"ByLayer");
      a(CadHeaderAttribute.CELWEIGHT, (short) 370, (short) -1);
      a(CadHeaderAttribute.CLAYER, (short) 8, (Object)"0");
      a(CadHeaderAttribute.CMLJUST, (short) 70, (short) 0);
      a(CadHeaderAttribute.CMLSCALE, (short) 40, 20.0);
      // The three "Standard" names here match the text style in k(), the dimension style in o()
      // and the multiline style entry in x().
      a(CadHeaderAttribute.CMLSTYLE, (short) 2, (Object)"Standard");
      a(CadHeaderAttribute.DIMSTYLE, (short) 2, (Object)"Standard");
      a(CadHeaderAttribute.TEXTSIZE, (short) 40, 2.5);
      a(CadHeaderAttribute.TEXTSTYLE, (short) 7, (Object)"Standard");
      a(CadHeaderAttribute.LUNITS, (short) 70, (short) 2);
      a(CadHeaderAttribute.LUPREC, (short) 70, (short) 4);
      a(CadHeaderAttribute.MIRRTEXT, (short) 70, (short) 0);
      a(CadHeaderAttribute.EXTNAMES, (short) 290, true);
      // Point values are built as a dictionary keyed by the DXF coordinate group codes 10, 20 and
      // 30 (X, Y, Z), so one header entry carries three items.
      Dictionary<Integer, Object> dict = new Dictionary<Integer, Object>();
      dict.addItem(Integer.valueOf(10), 0.0);
      dict.addItem(Integer.valueOf(20), 0.0);
      dict.addItem(Integer.valueOf(30), 0.0);
      a(CadHeaderAttribute.INSBASE, dict);
      a(CadHeaderAttribute.INSUNITS, (short) 70, (short) 0);
      a(CadHeaderAttribute.LTSCALE, (short) 40, 1.0);
      a(CadHeaderAttribute.LWDISPLAY, (short) 290, false);
      a(CadHeaderAttribute.PDMODE, (short) 70, (short) 0);
      a(CadHeaderAttribute.PDSIZE, (short) 40, 0.0);
      a(CadHeaderAttribute.PLINEGEN, (short) 70, (short) 0);
      a(CadHeaderAttribute.PSLTSCALE, (short) 70, (short) 1);
      a(CadHeaderAttribute.SPLINESEGS, (short) 70, (short) 8);
      a(CadHeaderAttribute.SURFU, (short) 70, (short) 6);
      a(CadHeaderAttribute.SURFV, (short) 70, (short) 6);
      a(CadHeaderAttribute.TDCREATE, (short) 40, 2.45999056797197E06);
      a(CadHeaderAttribute.TDUCREATE, (short) 40, 2.45999048463868E06);
      a(CadHeaderAttribute.TDUPDATE, (short) 40, 2.45999056797201E06);
      a(CadHeaderAttribute.TDUUPDATE, (short) 40, 2.45999048463868E06);
      a(CadHeaderAttribute.TDINDWG, (short) 40, 0.0);
      Dictionary<Integer, Object> ucs = new Dictionary<Integer, Object>();
      ucs.addItem(Integer.valueOf(10), 0.0);
      ucs.addItem(Integer.valueOf(20), 0.0);
      ucs.addItem(Integer.valueOf(30), 0.0);
      a(CadHeaderAttribute.UCSORG, ucs);
      // UCSORG is the origin, while UCSXDIR (1, 0, 0) and UCSYDIR (0, 1, 0) are the unit X and Y
      // axes.
      Dictionary<Integer, Object> ucs2 = new Dictionary<Integer, Object>();
      ucs2.addItem(Integer.valueOf(10), 1.0);
      ucs2.addItem(Integer.valueOf(20), 0.0);
      ucs2.addItem(Integer.valueOf(30), 0.0);
      a(CadHeaderAttribute.UCSXDIR, ucs2);
      Dictionary<Integer, Object> ucs3 = new Dictionary<Integer, Object>();
      ucs3.addItem(Integer.valueOf(10), 0.0);
      ucs3.addItem(Integer.valueOf(20), 1.0);
      ucs3.addItem(Integer.valueOf(30), 0.0);
      a(CadHeaderAttribute.UCSYDIR, ucs3);
      // Many DIM* values from here on repeat what o() sets on the "Standard" dimension style, e.g.
      // DIMALTF 25.4, DIMASZ 0.18, DIMEXO 0.0625. Change both places together, or the header and
      // the style will disagree.
      a(CadHeaderAttribute.DIMADEC, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMALT, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMALTD, (short) 70, (short) 2);
      a(CadHeaderAttribute.DIMALTF, (short) 40, 25.4);
      a(CadHeaderAttribute.DIMALTRND, (short) 40, 0.0);
      a(CadHeaderAttribute.DIMALTTD, (short) 70, (short) 2);
      a(CadHeaderAttribute.DIMALTTZ, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMALTU, (short) 70, (short) 2);
      a(CadHeaderAttribute.DIMALTZ, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMAPOST, (short) 1, (Object)"[]");
      a(CadHeaderAttribute.DIMATFIT, (short) 70, (short) 3);
      a(CadHeaderAttribute.DIMAUNIT, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMASZ, (short) 40, 0.18);
      a(CadHeaderAttribute.DIMAZIN, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMSAH, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMBLK, (short) 1, (Object)"");
      a(CadHeaderAttribute.DIMLDRBLK, (short) 1, (Object)"");
      a(CadHeaderAttribute.DIMCEN, (short) 40, 0.09);
      a(CadHeaderAttribute.DIMCLRD, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMCLRE, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMCLRT, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMDEC, (short) 70, (short) 4);
      a(CadHeaderAttribute.DIMDLE, (short) 40, 0.0);
      a(CadHeaderAttribute.DIMDLI, (short) 40, 0.38);
      a(CadHeaderAttribute.DIMDSEP, (short) 70, (short) 46);
      a(CadHeaderAttribute.DIMEXE, (short) 40, 0.18);
      a(CadHeaderAttribute.DIMEXO, (short) 40, 0.0625);
      a(CadHeaderAttribute.DIMFXLON, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMFXL, (short) 40, 1.0);
      a(CadHeaderAttribute.DIMGAP, (short) 40, 0.09);
      a(CadHeaderAttribute.DIMJUST, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMLFAC, (short) 40, 1.0);
      a(CadHeaderAttribute.DIMLUNIT, (short) 70, (short) 2);
      a(CadHeaderAttribute.DIMLWD, (short) 70, (short) -2);
      a(CadHeaderAttribute.DIMLWE, (short) 70, (short) -2);
      a(CadHeaderAttribute.DIMPOST, (short) 1, (Object)"<>");
      a(CadHeaderAttribute.DIMRND, (short) 40, 0.0);
      a(CadHeaderAttribute.DIMSCALE, (short) 40, 1.0);
      a(CadHeaderAttribute.DIMSD1, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMSD2, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMSE1, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMSE2, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMSOXD, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMTAD, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMTDEC, (short) 70, (short) 4);
      a(CadHeaderAttribute.DIMTFAC, (short) 40, 1.0);
      a(CadHeaderAttribute.DIMTIH, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMTIX, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMTM, (short) 40, 0.0);
      a(CadHeaderAttribute.DIMTMOVE, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMTOFL, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMTOH, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMTOL, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMLIM, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMTOLJ, (short) 70, (short) 1);
      a(CadHeaderAttribute.DIMTP, (short) 40, 0.0);
      a(CadHeaderAttribute.DIMTXT, (short) 40, 0.18);
      a(CadHeaderAttribute.DIMTXTDIRECTION, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMTZIN, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMZIN, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMFRAC, (short) 70, (short) 0);
      a(CadHeaderAttribute.DIMLTYPE, (short) 6, (Object)"ByBlock");
      a(CadHeaderAttribute.DIMLTEX1, (short) 6, (Object)"ByBlock");
      a(CadHeaderAttribute.DIMLTEX2, (short) 6, (Object)"ByBlock");
   }

   /**
    * Replaces the document's class entities with a new list holding one RASTERVARIABLES class
    * whose count is 1.
    */
   private void g() {
      CadClassList classes = new CadClassList();
      CadClassEntity classEntity = new CadClassEntity();
      classEntity.setApplicationName("Aspose.Cad");
      classEntity.setCountForCustomClass(1);
      classEntity.setCppName("AcDbRasterVariables");
      classEntity.setName(CadObjectTypeName.RASTERVARIABLES.toString());
      classes.addItem(classEntity);
      a_4.setClassEntities(classes);
   }

   /**
    * Builds the single "*Active" viewport in a new list, which replaces any viewport list the
    * document had. Its owner handle is taken from a_4.o, set in e().
    */
   private void h() {
      List<CadVportTableObject> viewports = new List<CadVportTableObject>();
      CadVportTableObject vport = new CadVportTableObject();
      vport.setGridOnOff((short) 1);
      vport.setGridSpacing(new Cad2DPoint(10.0, 10.0));
      vport.setName("*Active");
      vport.setSnapSpacing(new Cad2DPoint(0.5, 0.5));
      vport.setSoftOwner(a_4.o.getObjectHandle());
      vport.setUpperRight(new Cad2DPoint(1.0, 1.0));
      vport.setViewAspectRatio(1.0);
      vport.setViewDirection(new Cad3DPoint(0.0, 0.0, 1.0));
      vport.setViewHeight(10.0);
      viewports.addItem(vport);
      a_4.setViewPorts(new CadVportList());
      a_4.getViewPorts().addRange(viewports.toArray(new CadVportTableObject[0]));
      // The list's group codes are the same object the viewport takes its owner handle from, so
      // table and entry stay linked.
      a_4.getViewPorts().setCadSymbolTableGroupCodes(a_4.o);

      // Each entry is passed to a_4.a after being placed in the list. The finally block disposes
      // the iterator only when the d.a check on it passes. The same loop shape recurs in the
      // methods below.
      Iterator iterator = viewports.iterator();
      try {
         while (iterator.hasNext()) {
            CadVportTableObject vport1 = (CadVportTableObject) iterator.next();
            a_4.a(vport1);
         }
      } finally {
         if (d.a(iterator, aq.class)) {
            ((aq) iterator).dispose();
         }
      }
   }

   /**
    * Creates three line types by name through a(String). Each is registered and owned by the a_4.s
    * group codes, then keyed by its name in a new dictionary that replaces the document's line
    * types.
    */
   private void i() {
      CadLineTypesDictionary lineTypes = new CadLineTypesDictionary();
      lineTypes.setCadSymbolTableGroupCodes(a_4.s);
      List<String> lineTypeList = new List<String>();
      lineTypeList.addItem("Continuous");
      lineTypeList.addItem("ByLayer");
      // Other code refers to these names as plain strings: CELTYPE "ByLayer", DIMLTYPE "ByBlock"
      // and layer "0" using "Continuous". Renaming one here leaves those references dangling.
      lineTypeList.addItem("ByBlock");

      Iterator iterator = lineTypeList.iterator();
      try {
         while (iterator.hasNext()) {
            String lType = (String) iterator.next();
            lineTypes.add(lType, a(lType));
         }
      } finally {
         if (d.a(iterator, aq.class)) {
            ((aq) iterator).dispose();
         }
      }

      a_4.setLineTypes(lineTypes);
   }

   /**
    * Adds layer "0" to the document's existing layer list rather than a new one. It sets the group
    * codes to a_4.q, registers the layer and stores the same list back.
    */
   private void j() {
      List<CadLayerTable> layers = new List<CadLayerTable>();
      CadLayerTable layer0 = new CadLayerTable();
      layer0.setColorId((short) 7);
      layer0.setLineTypeName("Continuous");
      layer0.setLineWeight((short) -3);
      // Name "0" is what CLAYER in f() and the layer names of both block entities in p() and q()
      // point to.
      layer0.setName("0");
      layer0.setPlotStyleHandle("0");
      layer0.setSoftOwner(a_4.q.getObjectHandle());
      layers.addItem(layer0);
      CadLayersList layersList = a_4.getLayers();
      layersList.addRange(layers.toArray(new CadLayerTable[0]));
      layersList.setCadSymbolTableGroupCodes(a_4.q);

      Iterator iterator = layers.iterator();
      try {
         while (iterator.hasNext()) {
            CadLayerTable layer = (CadLayerTable) iterator.next();
            a_4.a(layer);
         }
      } finally {
         if (d.a(iterator, aq.class)) {
            ((aq) iterator).dispose();
         }
      }

      a_4.setLayers(layersList);
   }

   /**
    * Adds the "Standard" text style, owned by a_4.r, to the existing style list. Unlike j(), the
    * group codes are set only after the registration loop, then the list is stored back.
    */
   private void k() {
      List<CadStyleTableObject> styles = new List<CadStyleTableObject>();
      CadStyleTableObject style = new CadStyleTableObject();
      style.setSoftOwner(a_4.r.getObjectHandle());
      style.setPrimaryFontName("simplex.shx");
      style.setStyleName("Standard");
      style.setWidthFactor(1.0);
      styles.addItem(style);
      CadStylesList stylesList = a_4.getStyles();
      stylesList.addRange(styles.toArray(new CadStyleTableObject[0]));

      Iterator iterator = styles.iterator();
      try {
         while (iterator.hasNext()) {
            CadStyleTableObject style1 = (CadStyleTableObject) iterator.next();
            a_4.a(style1);
         }
      } finally {
         if (d.a(iterator, aq.class)) {
            ((aq) iterator).dispose();
         }
      }

      stylesList.setCadSymbolTableGroupCodes(a_4.r);
      a_4.setStyles(stylesList);
   }

   /**
    * Views get a fresh empty list whose group codes come from a new b() call, so they are not kept
    * in any field.
    */
   private void l() {
      a_4.setViews(new CadViewList());
      a_4.getViews().setCadSymbolTableGroupCodes(b());
   }

   /**
    * Same as l(), for the UCS list.
    */
   private void m() {
      a_4.setUCSs(new CadUcsList());
      a_4.getUCSs().setCadSymbolTableGroupCodes(b());
   }

   /**
    * Runs last in d(). Creates one app id per name, each owned by a_4.p, registers it and keys it
    * by name in a new dictionary that replaces the document's app ids.
    */
   private void n() {
      List<String> apps = new List<String>();
      apps.addItem("ACAD");
      apps.addItem("AcCmTransparency");
      apps.addItem("AcAecLayerStandard");
      apps.addItem("GradientColor1ACI");
      apps.addItem("GradientColor2ACI");
      CadAppIdDictionary dict = new CadAppIdDictionary();
      dict.setCadSymbolTableGroupCodes(a_4.p);

      Iterator iterator = apps.iterator();
      try {
         while (iterator.hasNext()) {
            String appName = (String) iterator.next();
            CadAppIdTableObject app = new CadAppIdTableObject();
            app.setAppName(appName);
            app.setSoftOwner(a_4.p.getObjectHandle());
            // Registration comes before dict.add, so the entry has already gone through a_4.a when
            // it enters the dictionary.
            a_4.a(app);
            dict.add(appName, app);
         }
      } finally {
         if (d.a(iterator, aq.class)) {
            ((aq) iterator).dispose();
         }
      }

      a_4.setAppIdTables(dict);
   }

   /**
    * Builds the single "Standard" dimension style, owned by a_4.t, in a new dictionary that
    * replaces the document's dimension styles. Its values mirror the DIM* header variables written
    * in f().
    */
   private void o() {
      CadDimensionDictionary dimStyles = new CadDimensionDictionary();
      CadDimensionStyleTable dimStyle = new CadDimensionStyleTable();
      dimStyle.setDimaltd((short) 2);
      dimStyle.setDimaltf(25.4);
      dimStyle.setDimalttd((short) 2);
      dimStyle.setDimaltu((short) 2);
      dimStyle.setDimasz(0.18);
      dimStyle.setDimatfit((short) 3);
      dimStyle.setDimcen(0.09);
      dimStyle.setDimdec((short) 4);
      dimStyle.setDimdli(0.38);
      dimStyle.setDimdsep((short) 46);
      dimStyle.setDimexe(0.18);
      dimStyle.setDimexo(0.0625);
      dimStyle.setDimfxl(1.0);
      dimStyle.setDimgap(0.09);
      dimStyle.setDimlfac(1.0);
      dimStyle.setDimlunit((short) 2);
      dimStyle.setDimlwd((short) -2);
      dimStyle.setDimlwe((short) -2);
      dimStyle.setDimpost("<>");
      dimStyle.setDimscale(1.0);
      dimStyle.setDimtdec((short) 4);
      dimStyle.setDimtfac(1.0);
      dimStyle.setDimtolj((short) 1);
      dimStyle.setDimtxsty("18");
      dimStyle.setDimtxt(0.18);
      dimStyle.setHandleDimstyle("1A");
      dimStyle.setSoftOwner(a_4.t.getObjectHandle());
      dimStyle.setStyleName("Standard");
      dimStyles.add("Standard", dimStyle);
      dimStyles.setCadSymbolTableGroupCodes(a_4.t);
      a_4.setDimensionStyles(dimStyles);
   }

   /**
    * Sets up model space: a block table record, a block entity, and the "Model" layout in
    * a_4.v[10]. The block record is added to the existing block dictionary and record list, which
    * are then stored back.
    */
   private void p() {
      CadBlockTableObject block = new CadBlockTableObject();
      block.setBlockName("*Model_Space");
      // "1F" is the same literal that t() lists for the "Model" layout entry; the two must change
      // together.
      block.setHardPointerToLayout("1F");
      block.setSoftOwner(a_4.u.getObjectHandle());
      a_4.a(block);
      CadBlockEntity blockEntity = new CadBlockEntity();
      blockEntity.setCadBlockTableObject(block);
      blockEntity.setDescription(aX.a);
      blockEntity.setEndBlockLayerName("0");
      blockEntity.setLayerName("0");
      blockEntity.setName("*Model_Space");
      // The entity's soft owner is the block record's handle, read after a_4.a(block) has been
      // called on it.
      blockEntity.setSoftOwner(block.getObjectHandle());
      blockEntity.setEndBlockHandle(this.a_4.s());
      blockEntity.setBlockHandle(this.a_4.s());
      CadBlockDictionary blockEntities = a_4.getBlockEntities();
      blockEntities.add("*Model_Space", blockEntity);
      a_4.setBlockEntities(blockEntities);
      CadBlockRecordList blockRecords = a_4.getBlocksTables();
      blockRecords.addItem(block);
      blockRecords.setCadSymbolTableGroupCodes(a_4.u);
      a_4.setBlocksTables(blockRecords);
      CadLayout layout = new CadLayout();
      // Reads the entity back by name and takes its soft owner, i.e. the handle of the block
      // record above, so the layout points at that record.
      layout.setBlockTableRecordHandle(this.a_4.getBlockEntities().get_Item("*Model_Space").getSoftOwner());
      layout.setBottomSize(20.0);
      layout.setCurrentStyleSheet(aX.a);
      layout.setCustomPrintScaleDenominator(1.0);
      layout.setCustomPrintScaleNumerator(1.0);
      layout.setLayoutName("Model");
      layout.setLeftSideSize(7.5);
      layout.setMaxExtents(new Cad3DPoint(231.3, 175.5, 0.0));
      // Limits run from -20 to 277 in X (297 wide) and from -7.5 to 202.5 in Y (210 high). That is
      // the 210 x 297 paper laid out 297 x 210, with the 20 and 7.5 margins set below as
      // top/bottom and left/right sizes.
      layout.setMaxLimits(new Cad2DPoint(277.0, 202.5));
      layout.setMinExtents(new Cad3DPoint(25.7, 19.5, 0.0));
      layout.setMinLimits(new Cad2DPoint(-20.0, -7.5));
      layout.setPageSetupName(aX.a);
      layout.setPaperSize("ISO_A4_(210.00_x_297.00_MM)");
      layout.setPlotLayoutFlag((short)11440);
      layout.setPlotPaperSize(new CadSize(210.0, 297.0));
      layout.setPlotPaperUnits(CadPlotPaperUnits.PlotInMillimeters);
      layout.setPlotRotation(CadPlotRotation.Counterclockwise90Degrees);
      layout.setPlotType(CadPlotType.Extents);
      layout.setPlotViewName(aX.a);
      layout.setPrinterOrConfigurationFileName("none_device");
      layout.setRightSideSize(7.5);
      layout.setShadePlotCustomDpi((short) 300);
      layout.setShadePlotMode(CadShadePlotMode.AsDisplayed);
      layout.setShadePlotResolutionLevel(CadShadePlotResolutionLevel.Normal);
      layout.setSoftOwner("25");
      layout.setStandardScaleType(CadPlotStandardScaleType.ScaledToFit);
      layout.setStandardScaleTypeFactor(1.0);
      layout.setTopSize(20.0);
      layout.setUcsOrthographicType(CadLayoutUcsOrthographicType.IsNotOrthographic);
      layout.setUcsXAxis(new Cad3DPoint(1.0, 0.0, 0.0));
      layout.setUcsYAxis(new Cad3DPoint(0.0, 1.0, 0.0));
      a_4.a((CadObjectBase) layout);
      // Slot 10 is appended to the object list by t(), so p() must run before it.
      a_4.v[10] = layout;
   }

   /**
    * Same as p() for "*Paper_Space". It differs in its name, hard pointer "25", layout name
    * "Layout1", layout flag 688 and soft owner "24", and it stores the layout in slot 11.
    */
   private void q() {
      CadBlockTableObject block = new CadBlockTableObject();
      block.setBlockName("*Paper_Space");
      // "25" matches the handle t() lists for "Layout1".
      block.setHardPointerToLayout("25");
      block.setSoftOwner(a_4.u.getObjectHandle());
      a_4.a(block);
      CadBlockEntity blockEntity = new CadBlockEntity();
      blockEntity.setCadBlockTableObject(block);
      blockEntity.setDescription(aX.a);
      blockEntity.setEndBlockLayerName("0");
      blockEntity.setLayerName("0");
      blockEntity.setName("*Paper_Space");
      blockEntity.setSoftOwner(block.getObjectHandle());
      blockEntity.setEndBlockHandle(a_4.s());
      blockEntity.setBlockHandle(a_4.s());
      CadBlockDictionary blockEntities = a_4.getBlockEntities();
      blockEntities.add("*Paper_Space", blockEntity);
      a_4.setBlockEntities(blockEntities);
      CadBlockRecordList blockRecords = a_4.getBlocksTables();
      blockRecords.addItem(block);
      blockRecords.setCadSymbolTableGroupCodes(a_4.u);
      a_4.setBlocksTables(blockRecords);
      CadLayout layout = new CadLayout();
      layout.setBlockTableRecordHandle(a_4.getBlockEntities().get_Item("*Paper_Space").getSoftOwner());
      layout.setBottomSize(20.0);
      layout.setCurrentStyleSheet(aX.a);
      layout.setCustomPrintScaleDenominator(1.0);
      layout.setCustomPrintScaleNumerator(1.0);
      layout.setLayoutName("Layout1");
      layout.setLeftSideSize(7.5);
      layout.setMaxExtents(new Cad3DPoint(231.3, 175.5, 0.0));
      layout.setMaxLimits(new Cad2DPoint(277.0, 202.5));
      layout.setMinExtents(new Cad3DPoint(25.7, 19.5, 0.0));
      layout.setMinLimits(new Cad2DPoint(-20.0, -7.5));
      layout.setPageSetupName(aX.a);
      layout.setPaperSize("ISO_A4_(210.00_x_297.00_MM)");
      layout.setPlotLayoutFlag((short) 688);
      layout.setPlotPaperSize(new CadSize(210.0, 297.0));
      layout.setPlotPaperUnits(CadPlotPaperUnits.PlotInMillimeters);
      layout.setPlotRotation(CadPlotRotation.Counterclockwise90Degrees);
      layout.setPlotType(CadPlotType.Extents);
      layout.setPlotViewName(aX.a);
      layout.setPrinterOrConfigurationFileName("none_device");
      layout.setRightSideSize(7.5);
      layout.setShadePlotCustomDpi((short) 300);
      layout.setShadePlotMode(CadShadePlotMode.AsDisplayed);
      layout.setShadePlotResolutionLevel(CadShadePlotResolutionLevel.Normal);
      layout.setSoftOwner("24");
      layout.setStandardScaleType(CadPlotStandardScaleType.ScaledToFit);
      layout.setStandardScaleTypeFactor(1.0);
      layout.setTopSize(20.0);
      layout.setUcsOrthographicType(CadLayoutUcsOrthographicType.IsNotOrthographic);
      layout.setUcsXAxis(new Cad3DPoint(1.0, 0.0, 0.0));
      layout.setUcsYAxis(new Cad3DPoint(0.0, 1.0, 0.0));
      a_4.a((CadObjectBase) layout);
      a_4.v[11] = layout;
   }

   /**
    * Creates the root dictionary in a_4.v[0], with soft owner "0". Its eight names cover the
    * group, layout and other named dictionaries, and it starts with one 350 item, "20".
    */
   private void r() {
      List<String> entries = new List<String>();
      entries.addItem("ACAD_GROUP");
      entries.addItem("ACAD_LAYOUT");
      entries.addItem("ACAD_DGNDEFINITIONS");
      entries.addItem("ACAD_DWFDEFINITIONS");
      entries.addItem("ACAD_PDFDEFINITIONS");
      entries.addItem("ACAD_MLINESTYLE");
      entries.addItem("ACAD_IMAGE_DICT");
      entries.addItem("ACAD_IMAGE_VARS");
      List<KeyValuePair<Integer, String>> items = new List<KeyValuePair<Integer, String>>();
      items.addItem(new KeyValuePair<Integer, String>(350, "20"));
      CadDictionary dict = new CadDictionary();
      dict.setCloningFlag((short) 1);
      dict.a(entries);
      dict.b(items);
      dict.setHardOwnerFlag((short) 1);
      dict.setSoftOwner("0");
      a_4.a((CadObjectBase) dict);
      // The root's own handle is then inserted at index 1 of the list returned by c() on v[0],
      // which here is the same object. Later builders insert at fixed indexes too, so the
      // resulting order depends on the call order in d().
      a_4.v[0] = dict;
      ((CadDictionary) a_4.v[0]).c().insertItem(1, new KeyValuePair<Integer, String>(350, dict.getObjectHandle()));
   }

   /**
    * Empty dictionary owned by the root, kept in slot 1. Its handle goes to index 0 of the root's
    * c() list; it runs after u(), v() and w(), so it ends up ahead of their entries.
    */
   private void s() {
      CadDictionary groupDict = new CadDictionary();
      groupDict.setCloningFlag((short) 1);
      groupDict.setHardOwnerFlag((short) 1);
      groupDict.setSoftOwner(a_4.v[0].getObjectHandle());
      a_4.a((CadObjectBase) groupDict);
      a_4.v[1] = groupDict;
      ((CadDictionary) a_4.v[0]).c().insertItem(0, new KeyValuePair<Integer, String>(350, groupDict.getObjectHandle()));
   }

   /**
    * Layout dictionary in slot 2, owned by the root. It names "Model" and "Layout1" with handles
    * "1F" and "25", the same literals p() and q() use as hard pointers.
    */
   private void t() {
      List<String> entries = new List<String>();
      entries.addItem("Model");
      entries.addItem("Layout1");
      List<KeyValuePair<Integer, String>> items = new List<KeyValuePair<Integer, String>>();
      items.addItem(new KeyValuePair<Integer, String>(350, "1F"));
      items.addItem(new KeyValuePair<Integer, String>(350, "25"));
      CadDictionary dict = new CadDictionary();
      dict.setCloningFlag((short) 1);
      dict.a(entries);
      dict.b(items);
      dict.setHardOwnerFlag((short) 1);
      dict.setSoftOwner(a_4.v[0].getObjectHandle());
      a_4.a((CadObjectBase) dict);
      // Its handle is inserted at index 1 of the root's c() list, after the other builders that
      // insert have already run.
      a_4.v[2] = dict;
      ((CadDictionary) a_4.v[0]).c().insertItem(1, new KeyValuePair<Integer, String>(350, dict.getObjectHandle()));
      // Append the reserved dictionaries and layouts to the document's object list
      List objects = new List<>(com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(a_4.getObjects()));
      // By now d() has filled slots 0 to 9 with dictionaries and 10 and 11 with the two layouts;
      // the whole a_4.v array is appended after the existing objects.
      objects.addRange(com.belvovio.metadata.internal.c.a.cd.internal.N.g.a(a_4.v));
      a_4.setObjects((CadBaseObject[]) objects.toArray(new CadBaseObject[0]));
   }

   /**
    * Empty root-owned dictionary in slot 3; its handle goes to index 0 of the root's c() list,
    * ahead of the entry later placed there by s().
    */
   private void u() {
      CadDictionary plotDict = new CadDictionary();
      plotDict.setCloningFlag((short) 1);
      plotDict.setHardOwnerFlag((short) 1);
      plotDict.setSoftOwner(a_4.v[0].getObjectHandle());
      a_4.a((CadObjectBase) plotDict);
      a_4.v[3] = plotDict;
      ((CadDictionary) a_4.v[0]).c().insertItem(0, new KeyValuePair<Integer, String>(350, plotDict.getObjectHandle()));
   }

   /**
    * Empty root-owned dictionary in slot 4; its handle is inserted at index 2 of the root's c()
    * list.
    */
   private void v() {
      CadDictionary matDict = new CadDictionary();
      matDict.setCloningFlag((short) 1);
      matDict.setHardOwnerFlag((short) 1);
      matDict.setSoftOwner(a_4.v[0].getObjectHandle());
      a_4.a((CadObjectBase) matDict);
      a_4.v[4] = matDict;
      ((CadDictionary) a_4.v[0]).c().insertItem(2, new KeyValuePair<Integer, String>(350, matDict.getObjectHandle()));
   }

   /**
    * Empty root-owned dictionary in slot 5; its handle is inserted at index 3, after v() has
    * already inserted at 2.
    */
   private void w() {
      CadDictionary colorDict = new CadDictionary();
      colorDict.setCloningFlag((short) 1);
      colorDict.setHardOwnerFlag((short) 1);
      colorDict.setSoftOwner(a_4.v[0].getObjectHandle());
      a_4.a((CadObjectBase) colorDict);
      a_4.v[5] = colorDict;
      ((CadDictionary) a_4.v[0]).c().insertItem(3, new KeyValuePair<Integer, String>(350, colorDict.getObjectHandle()));
   }

   /**
    * Dictionary with one "Standard" entry pointing at "1B", in slot 6. It is owned by the root
    * but, unlike the others, its handle is not inserted into the root's c() list.
    */
   private void x() {
      List<String> items = new List<String>();
      items.addItem("Standard");
      List<KeyValuePair<Integer, String>> points = new List<KeyValuePair<Integer, String>>();
      points.addItem(new KeyValuePair<Integer, String>(350, "1B"));
      CadDictionary dict = new CadDictionary();
      dict.setCloningFlag((short) 1);
      dict.a(items);
      dict.b(points);
      dict.setHardOwnerFlag((short) 1);
      dict.setSoftOwner(a_4.v[0].getObjectHandle());
      a_4.a((CadObjectBase) dict);
      a_4.v[6] = dict;
   }

   /**
    * Empty root-owned dictionary in slot 7; it is the first to insert at index 2, since it runs
    * before u(), v() and w().
    */
   private void y() {
      CadDictionary vsDict = new CadDictionary();
      vsDict.setCloningFlag((short) 1);
      vsDict.setHardOwnerFlag((short) 1);
      vsDict.setSoftOwner(a_4.v[0].getObjectHandle());
      a_4.a((CadObjectBase) vsDict);
      a_4.v[7] = vsDict;
      ((CadDictionary) a_4.v[0]).c().insertItem(2, new KeyValuePair<Integer, String>(350, vsDict.getObjectHandle()));
   }

   /**
    * Dictionary with entry "ACAD_LAYERSTATES" under group code 360, in slot 8. It is owned by the
    * layer table's group codes a_4.q rather than the root, so e() must have run.
    */
   private void z() {
      List<String> items = new List<String>();
      items.addItem("ACAD_LAYERSTATES");
      List<KeyValuePair<Integer, String>> points = new List<KeyValuePair<Integer, String>>();
      points.addItem(new KeyValuePair<Integer, String>(360, "2C"));
      CadDictionary layerStateDict = new CadDictionary();
      layerStateDict.setCloningFlag((short) 1);
      layerStateDict.a(items);
      layerStateDict.b(points);
      layerStateDict.setHardOwnerFlag((short) 1);
      layerStateDict.setSoftOwner(a_4.q.getObjectHandle());
      a_4.a((CadObjectBase) layerStateDict);
      a_4.v[8] = layerStateDict;
   }

   /**
    * Empty dictionary in slot 9, owned by the slot 8 dictionary, which z() must create first.
    */
   private void A() {
      CadDictionary sectionDict = new CadDictionary();
      sectionDict.setCloningFlag((short) 1);
      sectionDict.setHardOwnerFlag((short) 1);
      sectionDict.setSoftOwner(a_4.v[8].getObjectHandle());
      a_4.a((CadObjectBase) sectionDict);
      a_4.v[9] = sectionDict;
   }

   /**
    * Wraps one group code and value in a dictionary and hands it to the overload below. The int
    * parameter accepts both the short casts in f() and the plain ints in c().
    */
   private void a(CadHeaderAttribute entry, int code, Object value) {
      Dictionary<Integer, Object> dict = new Dictionary<Integer, Object>();
      dict.addItem(Integer.valueOf(code), value);
      a(entry, dict);
   }

   /**
    * Converts each code/value pair through gy.a.a, in the dictionary's iteration order, into one
    * list. The list is stored in the header properties under the given attribute.
    */
   private void a(CadHeaderAttribute header, Dictionary<Integer, Object> items) {
      List headerItems = new List<>();

      Iterator iterator = items.iterator();
      try {
         while (iterator.hasNext()) {
            KeyValuePair kvp = (KeyValuePair) iterator.next();
            headerItems.addItem(com.belvovio.metadata.internal.c.a.cd.internal.gy.a.a(((Integer) kvp.getKey()).intValue(),
                    kvp.getValue()));
         }
      } finally {
         if (d.a(iterator, aq.class)) {
            ((aq) iterator).dispose();
         }
      }

      a_4.getHeader().getHeaderProperties().put(header, headerItems);
   }

   /**
    * Builds a line type with the given name, alignment code 65 and an aX.a description, owned by
    * a_4.s. It is registered with the document before being returned, which is why i() needs e()
    * to have run.
    */
   private CadLineTypeTableObject a(String typeName) {
      CadLineTypeTableObject lineType = new CadLineTypeTableObject();
      lineType.setAlignmentCode((short) 65);
      lineType.setDescription(aX.a);
      lineType.setName(typeName);
      lineType.setSoftOwner(a_4.s.getObjectHandle());
      a_4.a(lineType);
      return lineType;
   }

   /**
    * Group codes with a max entry count of 0 and an empty subclass.
    */
   protected final CadSymbolTableGroupCodes b() {
      return a((short) 0, "");
   }

   /**
    * Same, but with the given value as the max entry count; e() uses 5 for a_4.p.
    */
   protected final CadSymbolTableGroupCodes a(short flags) {
      return a(flags, "");
   }

   /**
    * Every call creates a new object with soft owner "0" and registers it with the document before
    * calling init(). Callers that discard the result, such as l() and m(), still leave it
    * registered.
    */
   private CadSymbolTableGroupCodes a(short flags, String subClass) {
      CadSymbolTableGroupCodes tableCodes = new CadSymbolTableGroupCodes();
      tableCodes.setSoftOwner("0");
      tableCodes.setMaxTableEntriesCount(flags);
      tableCodes.setSubClass(subClass);
      a_4.a(tableCodes);
      tableCodes.init();
      return tableCodes;
   }
}
