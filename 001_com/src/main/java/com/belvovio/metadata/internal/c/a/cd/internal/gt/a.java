/*
 * Keeps five static registries that map CAD type identifiers (entity type enums, object type
 * enums, Acds type enums and subclass name strings) to registered objects, and hands back the
 * CadEntityBase, CadBaseObject or CadBaseAcds value that the matching object's a() returns. The
 * class initializer calls b(), which runs c(), d(), e(), f() and g() in turn. Each of these fills
 * one registry, and only after that is the alias table f assigned. Every lookup checks
 * containsKey, fetches the stored value, casts it to ce, cf or cd and calls a(), giving null when
 * the key is absent. String entry points convert names to enum constants and turn any
 * RuntimeException into null. A few lookups call a fill method when they find a registry empty.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gt;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadAcdsTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseAcds;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.O.k;
import com.belvovio.metadata.internal.conversion2.h;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.A;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.B;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.C;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.D;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.E;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.F;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.G;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.H;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.I;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.J;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.K;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.L;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.M;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.N;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.O;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.P;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.Q;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.R;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.S;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.T;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.U;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.V;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.W;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.X;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.Y;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.Z;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aA;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aB;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aC;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aD;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aE;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aF;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aG;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aH;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aI;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aJ;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aK;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aL;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aM;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aN;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aO;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aP;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aQ;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aR;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aS;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aT;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aU;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aV;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aW;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aY;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aZ;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aa;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ab;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ac;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ad;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ae;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.af;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ag;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ah;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ai;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aj;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ak;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.al;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.am;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.an;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ao;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ap;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aq;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ar;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.as;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.at;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.au;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.av;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.aw;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ax;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ay;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.az;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bA;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bB;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bC;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bD;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bE;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bF;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bG;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bH;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bI;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bJ;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bK;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bL;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bM;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bN;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bO;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bP;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bR;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bT;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bU;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bV;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bW;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bX;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bY;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bZ;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ba;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bb;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bc;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bd;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.be;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bf;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bg;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bh;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bi;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bj;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bk;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bl;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bm;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bn;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bo;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bp;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bq;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.br;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bs;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bt;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bu;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bv;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bw;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bx;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.by;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.bz;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.c;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ca;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.cb;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.cc;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.cd;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.ce;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.cf;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.e;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.i;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.j;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.l;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.m;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.n;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.o;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.p;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.q;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.r;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.s;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.t;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.u;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.v;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.w;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.x;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.y;
import com.belvovio.metadata.internal.c.a.cd.internal.gu.z;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentityreader.g;

/**
 * All members are static, so every caller in the process shares the same five registries, which
 * are first filled during class initialization.
 */
public class a {
   /**
    * Entity registry filled by c() and keyed mostly by CadEntityTypeName. Its values are cast to
    * ce on lookup, and a(CadEntityTypeName, String) also queries it with string keys.
    */
   private static k a = new k();
   /**
    * Object registry filled by e() and keyed by CadObjectTypeName; its values are cast to cf on
    * lookup.
    */
   private static k b = new k();
   /**
    * Keyed by AcDb subclass name strings and filled by d(). Its values are cast to ce, and
    * c(String) and e(String) read it.
    */
   private static k c = new k();
   /**
    * Filled by f() with two string keys and two CadObjectTypeName keys. Its values are cast to cf,
    * and d(String) and e(String) read it.
    */
   private static k d = new k();
   /**
    * Keyed by CadAcdsTypeName and filled by g(); its values are cast to cd.
    */
   private static k e = new k();
   /**
    * Assigned in the second static block, after the first block has already filled the registries.
    * Only a(String) reads it, and that method can't run before class initialization ends.
    */
   private static final h f;

   /**
    * Returns null for any entity type that c() does not register. No fill is attempted here, even
    * if the registry is empty.
    */
   public static CadEntityBase a(CadEntityTypeName typeName) {
      return a.containsKey(typeName) ? ((ce)a.a(typeName)).a() : null;
   }

   /**
    * Asks g.a first and returns its result when that is non-null. Only a null result falls back to
    * the registry lookup, so a type that both cover gets g's result.
    */
   public static CadEntityBase b(CadEntityTypeName typeName) {
      CadEntityBase entity = g.a(typeName);
      return entity != null ? entity : a(typeName);
   }

   /**
    * Returns null for any object type that e() did not register.
    */
   public static CadBaseObject a(CadObjectTypeName typeName) {
      return b.containsKey(typeName) ? ((cf)b.a(typeName)).a() : null;
   }

   /**
    * g() registers only ACDSDATA, ACDSSCHEMA and ACDSRECORD, so every other Acds type yields null.
    */
   public static CadBaseAcds a(CadAcdsTypeName typeName) {
      return e.containsKey(typeName) ? ((cd)e.a(typeName)).a() : null;
   }

   /**
    * Takes a name instead of an enum. The alias is passed to f.a, and the three strings given to f
    * follow the same order as case labels 0, 1 and 2. Those cases replace alias with the string of
    * SOLID3D, FACE3D or MULTILEADER, and any other result leaves alias unchanged.
    */
   public static CadEntityBase a(String alias) {
      try {
         // names that are not valid enum constants are mapped to their enum names
         switch(f.a(alias)) {
         case 0:
            alias = CadEntityTypeName.SOLID3D.toString();
            break;
         case 1:
            alias = CadEntityTypeName.FACE3D.toString();
            break;
         case 2:
            alias = CadEntityTypeName.MULTILEADER.toString();
         }

         // Enum.valueOf throws IllegalArgumentException for an unknown name and
         // NullPointerException for a null one. Both, like any RuntimeException from f.a or from
         // the registry lookup, end in the catch below, which returns null.
         return a(CadEntityTypeName.valueOf(alias));
      } catch (RuntimeException ex) {
         return null;
      }
   }

   /**
    * Names are not rewritten here. The name must match a CadObjectTypeName constant exactly,
    * otherwise valueOf throws and the method returns null.
    */
   public static CadBaseObject b(String name) {
      try {
         return a(CadObjectTypeName.valueOf(name));
      } catch (RuntimeException ex) {
         return null;
      }
   }

   /**
    * An empty entity registry is refilled by c() before the lookup. Only registry a is cleared and
    * reloaded; the other four are left as they are.
    */
   public static CadEntityBase a(CadEntityTypeName entityName, String subclass) {
      if (a.size() == 0) {
         c();
      }

      // The key is the string that aX.a builds from the type's string form and the subclass, so
      // this looks up string keys in a, not the enum keys that c() stores. A missing key gives
      // null.
      String fullName = aX.a(new String[]{entityName.toString(), subclass});
      return a.containsKey(fullName) ? ((ce)a.a(fullName)).a() : null;
   }

   public static CadHeader a() {
      // If the entity registry is empty, b() rebuilds all five registries, not just a.
      if (a.size() == 0) {
         b();
      }

      // c() always registers SOLID3D, so after a rebuild this check passes and a new CadHeader is
      // returned. Null comes back only when SOLID3D is missing from a.
      if (a.containsKey(CadEntityTypeName.SOLID3D)) {
         return new CadHeader();
      } else {
         return null;
      }
   }

   public static CadEntityBase c(String className) {
      if (c.size() == 0) {
         c();
      }

      // Looks up subclass names such as "AcDb2dPolyline" that d() registers; an unregistered name
      // returns null.
      return c.containsKey(className) ? ((ce)c.a(className)).a() : null;
   }

   /**
    * Makes no emptiness check, so it relies on f() having run during class initialization. The
    * string keys that f() registers are "AcDbPlotSettings" and "AcDbLayout".
    */
   public static CadBaseObject d(String className) {
      return d.containsKey(className) ? ((cf)d.a(className)).a() : null;
   }

   /**
    * Reports whether a class name has a non-null value stored, without calling a() on it. Registry
    * c is checked first, so a name in both c and d is judged only by its c entry, and a name in
    * neither gives false.
    */
   public static boolean e(String className) {
      boolean success = false;
      if (c.containsKey(className)) {
         success = c.a(className) != null;
      } else if (d.containsKey(className)) {
         success = d.a(className) != null;
      }

      return success;
   }

   /**
    * Rebuilds all five registries in turn: c() fills a, d() fills c, e() fills b, f() fills d and
    * g() fills e. Each method starts by calling clear() on its own registry and then registers
    * newly constructed objects.
    */
   private static void b() {
      c();
      d();
      e();
      f();
      g();
   }

   /**
    * Each run constructs a fresh object for every entity type, so values never carry over from an
    * earlier fill.
    */
   private static void c() {
      a.clear();
      a.b(CadEntityTypeName.LINE, new aJ());
      a.b(CadEntityTypeName.CIRCLE, new ad());
      a.b(CadEntityTypeName.ARC, new C());
      a.b(CadEntityTypeName.BODY, new aa());
      a.b(CadEntityTypeName.ACAD_PROXY_ENTITY, new r());
      a.b(CadEntityTypeName.REGION, new bn());
      // MLEADERSTYLE is also registered by e() under CadObjectTypeName with a different class, aO.
      // The two registries use different enum types, so the keys never meet.
      a.b(CadEntityTypeName.MLEADERSTYLE, new aN());
      // bP receives the type it is registered under. One class thus serves the DGN, DWF and PDF
      // underlay keys, with a separate instance for each.
      a.b(CadEntityTypeName.DGNUNDERLAY, new bP(CadEntityTypeName.DGNUNDERLAY));
      a.b(CadEntityTypeName.DWFUNDERLAY, new bP(CadEntityTypeName.DWFUNDERLAY));
      a.b(CadEntityTypeName.PDFUNDERLAY, new bP(CadEntityTypeName.PDFUNDERLAY));
      a.b(CadEntityTypeName.WIPEOUT, new bX());
      // SUN also appears in the object registry, where e() registers it with bF.
      a.b(CadEntityTypeName.SUN, new bE());
      a.b(CadEntityTypeName.POLYLINE, new F());
      a.b(CadEntityTypeName.VERTEX, new G());
      a.b(CadEntityTypeName.ELLIPSE, new as());
      a.b(CadEntityTypeName.TEXT, new bM());
      a.b(CadEntityTypeName.MTEXT, new aQ());
      a.b(CadEntityTypeName.RAY, new bm());
      a.b(CadEntityTypeName.SECTION, new bt());
      a.b(CadEntityTypeName.POINT, new ba());
      a.b(CadEntityTypeName.OLE2FRAME, new aW());
      a.b(CadEntityTypeName.XLINE, new cb());
      a.b(CadEntityTypeName.SEQEND, new bx());
      a.b(CadEntityTypeName.LWPOLYLINE, new aL());
      a.b(CadEntityTypeName.LIGHT, new aH());
      a.b(CadEntityTypeName.HELIX, new aA());
      a.b(CadEntityTypeName.SPLINE, new bD());
      a.b(CadEntityTypeName.SOLID3D, new com.belvovio.metadata.internal.c.a.cd.internal.gu.d());
      a.b(CadEntityTypeName.COORDINATIONMODEL, new ae());
      a.b(CadEntityTypeName.MESH, new aT());
      a.b(CadEntityTypeName.DIMENSION, new ao());
      a.b(CadEntityTypeName.HATCH, new az());
      a.b(CadEntityTypeName.INSERT, new aC());
      a.b(CadEntityTypeName.MLINE, new aU());
      a.b(CadEntityTypeName.ATTDEF, new D());
      // The simple name aX already refers to the imported N.aX, so the gu class of that name has
      // to be written out in full.
      a.b(CadEntityTypeName.OLEFRAME, new com.belvovio.metadata.internal.c.a.cd.internal.gu.aX());
      a.b(CadEntityTypeName.ATTRIB, new E());
      a.b(CadEntityTypeName.ACAD_TABLE, new bJ());
      a.b(CadEntityTypeName.VIEWPORT, new bV());
      a.b(CadEntityTypeName.FACE3D, new c());
      a.b(CadEntityTypeName.LEADER, new aG());
      a.b(CadEntityTypeName.MULTILEADER, new aM());
      a.b(CadEntityTypeName.PLANESURFACE, new aY());
      a.b(CadEntityTypeName.REVOLVEDSURFACE, new bq());
      a.b(CadEntityTypeName.EXTRUDEDSURFACE, new at());
      a.b(CadEntityTypeName.LOFTEDSURFACE, new aK());
      a.b(CadEntityTypeName.SWEPTSURFACE, new bH());
      a.b(CadEntityTypeName.IMAGE, new bi());
      a.b(CadEntityTypeName.SOLID, new bz());
      a.b(CadEntityTypeName.TRACE, new bO());
      a.b(CadEntityTypeName.TOLERANCE, new bN());
      a.b(CadEntityTypeName.ACIDBLOCKREFERENCE, new w());
   }

   /**
    * Fills registry c with AcDb subclass names for dimension, vertex, polyline, mesh, wipeout and
    * raster image variants. Both c(String) and e(String) read these entries.
    */
   private static void d() {
      c.clear();
      c.b("AcDb2LineAngularDimension", new am());
      c.b("AcDbAlignedDimension", new an());
      c.b("AcDbRotatedDimension", new br());
      c.b("AcDbRadialDimension", new ap());
      c.b("AcDbDiametricDimension", new aq());
      c.b("AcDbOrdinateDimension", new ar());
      c.b("AcDb3PointAngularDimension", new B());
      a.b("AcDbVertex", new G());
      c.b("AcDb2dVertex", new com.belvovio.metadata.internal.c.a.cd.internal.gu.b());
      c.b("AcDb3dPolylineVertex", new e());
      c.b("AcDbPolyFaceMeshVertex", new bU());
      c.b("AcDbFaceRecord", new au());
      c.b("AcDbPolygonMeshVertex", new bd());
      c.b("AcDb2dPolyline", new bf());
      c.b("AcDb3dPolyline", new be());
      c.b("AcDbPolyFaceMesh", new bb());
      c.b("AcDbPolygonMesh", new bc());
      c.b("AcDbWipeout", new bY());
      c.b("AcDbRasterImage", new bZ());
   }

   /**
    * Object type registrations. aZ serves LAYOUT and PLOTSETTINGS, and bR serves four definition
    * types, each constructed with the key it is stored under.
    */
   private static void e() {
      b.clear();
      b.b(CadObjectTypeName.LAYOUT, new aZ(CadObjectTypeName.LAYOUT));
      b.b(CadObjectTypeName.PLOTSETTINGS, new aZ(CadObjectTypeName.PLOTSETTINGS));
      b.b(CadObjectTypeName.MLEADERSTYLE, new aO());
      b.b(CadObjectTypeName.IMAGEDEF, new bj());
      b.b(CadObjectTypeName.IMAGEDEF_REACTOR, new bk());
      b.b(CadObjectTypeName.DICTIONARYVAR, new aj());
      b.b(CadObjectTypeName.DICTIONARY, new ai());
      b.b(CadObjectTypeName.ACMDATADICTIONARY, new x());
      b.b(CadObjectTypeName.SORTENTSTABLE, new bA());
      b.b(CadObjectTypeName.RASTERVARIABLES, new bl());
      b.b(CadObjectTypeName.XRECORD, new cc());
      b.b(CadObjectTypeName.ACDBDICTIONARYWDFLT, new ak());
      b.b(CadObjectTypeName.ACDBDETAILVIEWSTYLE, new ah());
      b.b(CadObjectTypeName.MATERIAL, new aR());
      b.b(CadObjectTypeName.ACDBNAVISWORKSMODELDEF, new o());
      b.b(CadObjectTypeName.RAPIDRTRENDERENVIRONMENT, new bg());
      b.b(CadObjectTypeName.MLINESTYLE, new aP());
      b.b(CadObjectTypeName.ACDBPLACEHOLDER, new com.belvovio.metadata.internal.c.a.cd.internal.gu.f());
      b.b(CadObjectTypeName.SCALE, new bs());
      b.b(CadObjectTypeName.ACDBSECTIONVIEWSTYLE, new bw());
      b.b(CadObjectTypeName.TABLESTYLE, new bL());
      b.b(CadObjectTypeName.VISUALSTYLE, new bW());
      b.b(CadObjectTypeName.CELLSTYLEMAP, new ac());
      b.b(CadObjectTypeName.ACAD_PROXY_OBJECT, new s());
      b.b(CadObjectTypeName.DATATABLE, new af());
      b.b(CadObjectTypeName.RAPIDRTRENDERSETTINGS, new bh());
      b.b(CadObjectTypeName.RENDERGLOBAL, new bp());
      b.b(CadObjectTypeName.RENDERENVIRONMENT, new bo());
      b.b(CadObjectTypeName.MENTALRAYRENDERSETTINGS, new aS());
      b.b(CadObjectTypeName.TABLEGEOMETRY, new bK());
      b.b(CadObjectTypeName.TABLECONTENT, new bI());
      b.b(CadObjectTypeName.SUN, new bF());
      b.b(CadObjectTypeName.ACMDATAENTRYBLOCK, new y());
      b.b(CadObjectTypeName.SPATIAL_FILTER, new bB());
      b.b(CadObjectTypeName.GEODATA, new ax());
      b.b(CadObjectTypeName.SECTIONSETTINGS, new bv());
      b.b(CadObjectTypeName.SECTIONMANAGER, new bu());
      b.b(CadObjectTypeName.SUNSTUDY, new bG());
      b.b(CadObjectTypeName.VBA_PROJECT, new bT());
      // All four definition keys share class bR, each instance built with its own
      // CadObjectTypeName.
      b.b(CadObjectTypeName.UNDERLAYDEFINITION, new bR(CadObjectTypeName.UNDERLAYDEFINITION));
      b.b(CadObjectTypeName.DGNDEFINITION, new bR(CadObjectTypeName.DGNDEFINITION));
      b.b(CadObjectTypeName.DWFDEFINITION, new bR(CadObjectTypeName.DWFDEFINITION));
      b.b(CadObjectTypeName.PDFDEFINITION, new bR(CadObjectTypeName.PDFDEFINITION));
      b.b(CadObjectTypeName.WIPEOUTVARIABLES, new ca());
      // The simple name g is taken by the imported cadentityreader.g, so this gu class is fully
      // qualified.
      b.b(CadObjectTypeName.ACDB_ALDIMOBJECTCONTEXTDATA_CLASS, new com.belvovio.metadata.internal.c.a.cd.internal.gu.g());
      b.b(CadObjectTypeName.ACSH_HISTORY_CLASS, new z());
      b.b(CadObjectTypeName.ACSH_PYRAMID_CLASS, new A());
      b.b(CadObjectTypeName.SKYLIGHT_BACKGROUND, new by());
      b.b(CadObjectTypeName.ACDB_MTEXTOBJECTCONTEXTDATA_CLASS, new n());
      b.b(CadObjectTypeName.ACDB_MLEADEROBJECTCONTEXTDATA_CLASS, new m());
      b.b(CadObjectTypeName.FIELD, new av());
      b.b(CadObjectTypeName.BLOCKSTRETCHACTION, new W());
      b.b(CadObjectTypeName.BLOCKMOVEACTION, new Q());
      b.b(CadObjectTypeName.BLOCKLINEARGRIP, new O());
      b.b(CadObjectTypeName.BLOCKFLIPPARAMETER, new M());
      b.b(CadObjectTypeName.BLOCKLINEARPARAMETER, new P());
      b.b(CadObjectTypeName.BLOCKPOINTPARAMETER, new R());
      b.b(CadObjectTypeName.BLOCKALIGNMENTPARAMETER, new I());
      b.b(CadObjectTypeName.BLOCKROTATIONPARAMETER, new U());
      b.b(CadObjectTypeName.BLOCKROTATIONGRIP, new T());
      b.b(CadObjectTypeName.BLOCKFLIPACTION, new K());
      b.b(CadObjectTypeName.SPATIAL_INDEX, new bC());
      b.b(CadObjectTypeName.OBJECT_PTR, new aV());
      b.b(CadObjectTypeName.LIGHTLIST, new aI());
      b.b(CadObjectTypeName.LAYER_FILTER, new aD());
      b.b(CadObjectTypeName.GROUP, new ay());
      // The simple name k is taken by the imported O.k, which is the registry type, so this gu
      // class is fully qualified.
      b.b(CadObjectTypeName.ACDB_BLOCKREPRESENTATION_DATA, new com.belvovio.metadata.internal.c.a.cd.internal.gu.k());
      b.b(CadObjectTypeName.BLOCKGRIPLOCATIONCOMPONENT, new N());
      b.b(CadObjectTypeName.BLOCKXYGRIP, new Z());
      b.b(CadObjectTypeName.BLOCKFLIPGRIP, new L());
      b.b(CadObjectTypeName.BLOCKBASEPOINTPARAMETER, new J());
      b.b(CadObjectTypeName.BLOCKSCALEACTION, new V());
      b.b(CadObjectTypeName.BLOCKROTATEACTION, new S());
      b.b(CadObjectTypeName.BLOCKVISIBILITYPARAMETER, new Y());
      b.b(CadObjectTypeName.BLOCKVISIBILITYGRIP, new X());
      b.b(CadObjectTypeName.BLOCKALIGNMENTGRIP, new H());
      b.b(CadObjectTypeName.DIMASSOC, new al());
      b.b(CadObjectTypeName.BREAKDATA, new ab());
      b.b(CadObjectTypeName.ACAD_EVALUATION_GRAPH, new q());
      // The simple name h is taken by the imported conversion2.h, which is the type of f, so this
      // gu class is fully qualified.
      b.b(CadObjectTypeName.ACDBASSOCNETWORK, new com.belvovio.metadata.internal.c.a.cd.internal.gu.h());
      b.b(CadObjectTypeName.ACAMGFILTERDAT, new p());
      b.b(CadObjectTypeName.ACDBASSOCPERSSUBENTMANAGER, new i());
      // Inside this class the simple name a refers to the class itself, so the gu class of the
      // same name must be fully qualified.
      b.b(CadObjectTypeName.ACDBPERSSUBENTMANAGER, new com.belvovio.metadata.internal.c.a.cd.internal.gu.a());
      b.b(CadObjectTypeName.DBCOLOR, new ag());
      b.b(CadObjectTypeName.ACDB_DYNAMICBLOCKPURGEPREVENTER_VERSION, new l());
      b.b(CadObjectTypeName.FIELDLIST, new aw());
      b.b(CadObjectTypeName.LAYER_INDEX, new aE());
      b.b(CadObjectTypeName.IDBUFFER, new aB());
      b.b(CadObjectTypeName.ACDBASSOCVARIABLE, new j());
   }

   /**
    * Registry d mixes two string keys with two CadObjectTypeName keys. Here aZ is built with no
    * argument, unlike the two aZ entries in e(), which receive their type name.
    */
   private static void f() {
      d.clear();
      d.b("AcDbPlotSettings", new aZ());
      d.b("AcDbLayout", new aF());
      d.b(CadObjectTypeName.DICTIONARYVAR, new aj());
      d.b(CadObjectTypeName.DICTIONARY, new ai());
   }

   /**
    * Registers only three Acds types, which are all that a(CadAcdsTypeName) can ever return
    * non-null for.
    */
   private static void g() {
      e.clear();
      e.b(CadAcdsTypeName.ACDSDATA, new t());
      e.b(CadAcdsTypeName.ACDSSCHEMA, new v());
      e.b(CadAcdsTypeName.ACDSRECORD, new u());
   }

   static {
      // Runs during class initialization, before the next static block assigns f, so none of the
      // fill methods may read f.
      b();
   }

   static {
      // The three strings are kept in the same order as cases 0, 1 and 2 in a(String), which map
      // to SOLID3D, FACE3D and MULTILEADER respectively.
      f = new h("3DSOLID", "3DFACE", "MLEADER");
   }
}
