/*
 * Defines a named enumeration that maps 323 header names to the consecutive numbers 0 through 322,
 * from NONE and ACADVER through to DIMMZS. BlobFunction holds no data of its own. A nested
 * descriptor fills the name-to-value table in its constructor. A static initializer builds that
 * descriptor when the JVM initializes BlobFunction and passes it to NamedEnum.register, so
 * registration happens only once something first triggers class initialization. Turning names into
 * numbers and back is left to the inherited NamedEnum machinery rather than done here.
 */
package com.belvovio.metadata.internal.cad.engine.runtime.internal.dwgheader;

import com.belvovio.metadata.internal.cad.engine.runtime.system.NamedEnum;

/**
 * Names of the DWG header variables and their numeric values.
 */
public final class BlobFunction extends NamedEnum {
    static {
        // Runs once per class loader during class initialization, before any static member of
        // BlobFunction can be used. The Registrar constructor has finished adding every member
        // before register receives the object.
        NamedEnum.register(new Registrar());
    }

    /**
     * Private and empty, so code outside this class cannot create instances. No code in this class
     * creates one either, so BlobFunction serves as a class token for its descriptor rather than
     * as an object holder.
     */
    private BlobFunction() {
    }

    /**
     * Being static, this nested descriptor needs no BlobFunction instance, which matters because
     * none is created in this class.
     */
    private static final class Registrar extends NamedEnum.Descriptor {
        /**
         * Builds the whole table eagerly. By the time the static initializer hands the object
         * over, every member from NONE to DIMMZS has already been added in call order.
         */
        public Registrar() {
            // The first argument ties this descriptor to BlobFunction and the second declares
            // Integer as the value type. Each value below is written as a long literal, but the
            // largest, 322, fits well inside the int range, so no member falls outside Integer.
            super(BlobFunction.class, Integer.class);

            // Values start at 0 and rise by exactly 1 per call, with no gaps or repeats, so a
            // member's value equals its position in call order. For example, NONE is 0, ACADVER is
            // 1, and the 43rd call, DIMSCALE, gets 42. The numbers are written out rather than
            // computed, so adding a name means choosing a literal. Appending with 323 keeps the
            // run unbroken, while inserting in the middle means renumbering every later literal by
            // hand. Changing an existing literal changes the number that name maps to.
            addMember("NONE", 0L);
            addMember("ACADVER", 1L);
            addMember("ACADMAINTVER", 2L);
            addMember("AUTHOR", 3L);
            addMember("KEYWORDS", 4L);
            addMember("DWGCODEPAGE", 5L);
            addMember("TITLE", 6L);
            addMember("SUBJECT", 7L);
            addMember("DRAGMODE", 8L);
            addMember("DRAGVS", 9L);
            addMember("OSMODE", 10L);
            addMember("BLIPMODE", 11L);
            addMember("COORDS", 12L);
            addMember("ATTDIA", 13L);
            addMember("ATTREQ", 14L);
            addMember("HANDLING", 15L);
            addMember("LASTSAVEDBY", 16L);
            addMember("CUSTOMPROPERTYTAG", 17L);
            addMember("CUSTOMPROPERTY", 18L);
            addMember("INSBASE", 19L);
            addMember("REQUIREDVERSIONS", 20L);
            addMember("EXTMIN", 21L);
            addMember("EXTMAX", 22L);
            addMember("LIMMIN", 23L);
            addMember("LIMMAX", 24L);
            addMember("ORTHOMODE", 25L);
            addMember("REGENMODE", 26L);
            addMember("FILLMODE", 27L);
            addMember("QTEXTMODE", 28L);
            addMember("MIRRTEXT", 29L);
            addMember("LTSCALE", 30L);
            addMember("ATTMODE", 31L);
            addMember("TEXTSIZE", 32L);
            addMember("TRACEWID", 33L);
            addMember("TEXTSTYLE", 34L);
            addMember("CLAYER", 35L);
            addMember("CELTYPE", 36L);
            addMember("CECOLOR", 37L);
            addMember("CELTSCALE", 38L);
            addMember("COMMENTS", 39L);
            addMember("DELOBJ", 40L);
            addMember("DISPSILH", 41L);
            // Names beginning with DIM run without interruption from DIMSCALE at 42 to
            // DIMTXTDIRECTION at 120. DIMASSOC at 242, DIMUNIT at 277, DIMSTYLE_CONTROL_OBJECT at
            // 301 and the four at 319 to 322 sit outside that run.
            addMember("DIMSCALE", 42L);
            addMember("DIMASZ", 43L);
            addMember("DIMEXO", 44L);
            addMember("DIMDLI", 45L);
            addMember("DIMRND", 46L);
            addMember("DIMDLE", 47L);
            addMember("DIMEXE", 48L);
            addMember("DIMTP", 49L);
            addMember("DIMTM", 50L);
            addMember("DIMTXT", 51L);
            addMember("DIMCEN", 52L);
            addMember("DIMTSZ", 53L);
            addMember("DIMTOL", 54L);
            addMember("DIMLIM", 55L);
            addMember("DIMTIH", 56L);
            addMember("DIMTOH", 57L);
            addMember("DIMSE1", 58L);
            addMember("DIMSE2", 59L);
            addMember("DIMTAD", 60L);
            addMember("DIMZIN", 61L);
            addMember("DIMBLK", 62L);
            addMember("DIMASO", 63L);
            addMember("DIMSHO", 64L);
            addMember("DIMPOST", 65L);
            addMember("DIMAPOST", 66L);
            addMember("DIMALT", 67L);
            addMember("DIMALTD", 68L);
            addMember("DIMALTF", 69L);
            addMember("DIMLFAC", 70L);
            addMember("DIMTOFL", 71L);
            addMember("DIMTVP", 72L);
            addMember("DIMTIX", 73L);
            addMember("DIMSOXD", 74L);
            addMember("DIMSAH", 75L);
            addMember("DIMBLK1", 76L);
            addMember("DIMBLK2", 77L);
            addMember("DIMSTYLE", 78L);
            addMember("DIMCLRD", 79L);
            addMember("DIMCLRE", 80L);
            addMember("DIMCLRT", 81L);
            addMember("DIMTFAC", 82L);
            addMember("DIMGAP", 83L);
            addMember("DIMJUST", 84L);
            addMember("DIMSD1", 85L);
            addMember("DIMSD2", 86L);
            addMember("DIMTOLJ", 87L);
            addMember("DIMTZIN", 88L);
            addMember("DIMALTZ", 89L);
            addMember("DIMALTTZ", 90L);
            addMember("DIMFIT", 91L);
            addMember("DIMUPT", 92L);
            addMember("DIMDEC", 93L);
            addMember("DIMTDEC", 94L);
            addMember("DIMALTU", 95L);
            addMember("DIMALTTD", 96L);
            addMember("DIMTXSTY", 97L);
            addMember("DIMAUNIT", 98L);
            addMember("DIMADEC", 99L);
            addMember("DIMALTRND", 100L);
            addMember("DIMAZIN", 101L);
            addMember("DIMDSEP", 102L);
            addMember("DIMATFIT", 103L);
            addMember("DIMFRAC", 104L);
            addMember("DIMFAC", 105L);
            addMember("DIMLDRBLK", 106L);
            addMember("DIMLUNIT", 107L);
            addMember("DIMLWD", 108L);
            addMember("DIMLWE", 109L);
            addMember("DIMTMOVE", 110L);
            addMember("DIMFXL", 111L);
            addMember("DIMFXLON", 112L);
            addMember("DIMJOGANG", 113L);
            addMember("DIMTFILL", 114L);
            addMember("DIMTFILLCLR", 115L);
            addMember("DIMARCSYM", 116L);
            addMember("DIMLTYPE", 117L);
            addMember("DIMLTEX1", 118L);
            addMember("DIMLTEX2", 119L);
            addMember("DIMTXTDIRECTION", 120L);
            // Numbering continues directly from DIMTXTDIRECTION at 120 to LUNITS at 121. The DIM
            // run therefore cannot gain a member in place without shifting every literal after it.
            addMember("LUNITS", 121L);
            addMember("LUPREC", 122L);
            addMember("SKETCHINC", 123L);
            addMember("FILLETRAD", 124L);
            addMember("AUNITS", 125L);
            addMember("AUPREC", 126L);
            addMember("MENU", 127L);
            addMember("ELEVATION", 128L);
            addMember("PELEVATION", 129L);
            addMember("THICKNESS", 130L);
            addMember("LIMCHECK", 131L);
            addMember("CHAMFERA", 132L);
            addMember("CHAMFERB", 133L);
            addMember("CHAMFERC", 134L);
            addMember("CHAMFERD", 135L);
            addMember("SKPOLY", 136L);
            addMember("TDCREATE", 137L);
            addMember("TDUCREATE", 138L);
            addMember("TDUPDATE", 139L);
            addMember("TDUUPDATE", 140L);
            addMember("TDINDWG", 141L);
            addMember("TDUSRTIMER", 142L);
            addMember("USRTIMER", 143L);
            addMember("ANGBASE", 144L);
            addMember("ANGDIR", 145L);
            addMember("PDMODE", 146L);
            addMember("PDSIZE", 147L);
            addMember("PLINEWID", 148L);
            addMember("SPLFRAME", 149L);
            addMember("SPLINETYPE", 150L);
            addMember("SPLINESEGS", 151L);
            addMember("HANDSEED", 152L);
            addMember("SURFTAB1", 153L);
            addMember("SURFTAB2", 154L);
            addMember("SURFTYPE", 155L);
            addMember("SURFU", 156L);
            addMember("SURFV", 157L);
            // The UCS names at 158 to 170 and the P-prefixed names at 171 to 183 appear in the
            // same order, so each P-name sits exactly 13 above its counterpart. For example,
            // UCSORG is 160 and PUCSORG is 173, and UCSORGBACK is 170 while PUCSORGBACK is 183.
            addMember("UCSBASE", 158L);
            addMember("UCSNAME", 159L);
            addMember("UCSORG", 160L);
            addMember("UCSXDIR", 161L);
            addMember("UCSYDIR", 162L);
            addMember("UCSORTHOREF", 163L);
            addMember("UCSORTHOVIEW", 164L);
            addMember("UCSORGTOP", 165L);
            addMember("UCSORGBOTTOM", 166L);
            addMember("UCSORGLEFT", 167L);
            addMember("UCSORGRIGHT", 168L);
            addMember("UCSORGFRONT", 169L);
            addMember("UCSORGBACK", 170L);
            addMember("PUCSBASE", 171L);
            addMember("PUCSNAME", 172L);
            addMember("PUCSORG", 173L);
            addMember("PUCSXDIR", 174L);
            addMember("PUCSYDIR", 175L);
            addMember("PUCSORTHOREF", 176L);
            addMember("PUCSORTHOVIEW", 177L);
            addMember("PUCSORGTOP", 178L);
            addMember("PUCSORGBOTTOM", 179L);
            addMember("PUCSORGLEFT", 180L);
            addMember("PUCSORGRIGHT", 181L);
            addMember("PUCSORGFRONT", 182L);
            addMember("PUCSORGBACK", 183L);
            // USERI1 to USERI5 take 184 to 188, and USERR1 to USERR5 take 189 to 193. Within each
            // group the digit in the name is one more than its offset from the group start, so
            // USERR3 is 189 + 2 = 191.
            addMember("USERI1", 184L);
            addMember("USERI2", 185L);
            addMember("USERI3", 186L);
            addMember("USERI4", 187L);
            addMember("USERI5", 188L);
            addMember("USERR1", 189L);
            addMember("USERR2", 190L);
            addMember("USERR3", 191L);
            addMember("USERR4", 192L);
            addMember("USERR5", 193L);
            addMember("WORLDVIEW", 194L);
            addMember("SAVEIMAGES", 195L);
            addMember("SHADEDGE", 196L);
            addMember("SHADEDIF", 197L);
            addMember("TILEMODE", 198L);
            addMember("MAXACTVP", 199L);
            addMember("PICKSTYLE", 200L);
            addMember("PINSBASE", 201L);
            addMember("PLIMCHECK", 202L);
            addMember("PEXTMIN", 203L);
            addMember("PEXTMAX", 204L);
            addMember("PLIMMIN", 205L);
            addMember("PLIMMAX", 206L);
            addMember("UNITMODE", 207L);
            addMember("VISRETAIN", 208L);
            addMember("PLINEGEN", 209L);
            addMember("PSLTSCALE", 210L);
            addMember("TREEDEPTH", 211L);
            addMember("CMLSTYLE", 212L);
            addMember("CMLJUST", 213L);
            addMember("CMLSCALE", 214L);
            addMember("PROXYGRAPHICS", 215L);
            addMember("MEASUREMENT", 216L);
            addMember("CELWEIGHT", 217L);
            addMember("CEPSNID", 218L);
            addMember("ENDCAPS", 219L);
            addMember("JOINSTYLE", 220L);
            addMember("LWDISPLAY", 221L);
            addMember("INSUNITS", 222L);
            addMember("HYPERLINKBASE", 223L);
            addMember("STYLESHEET", 224L);
            addMember("XEDIT", 225L);
            addMember("CEPSNTYPE", 226L);
            addMember("PSTYLEMODE", 227L);
            addMember("FINGERPRINTGUID", 228L);
            addMember("VERSIONGUID", 229L);
            addMember("EXTNAMES", 230L);
            addMember("PSVPSCALE", 231L);
            addMember("OLESTARTUP", 232L);
            addMember("SORTENTS", 233L);
            addMember("INDEXCTL", 234L);
            addMember("HIDETEXT", 235L);
            addMember("XCLIPFRAME", 236L);
            addMember("HALOGAP", 237L);
            addMember("OBSCOLOR", 238L);
            addMember("OBSLTYPE", 239L);
            addMember("INTERSECTIONDISPLAY", 240L);
            addMember("INTERSECTIONCOLOR", 241L);
            addMember("DIMASSOC", 242L);
            addMember("PROJECTNAME", 243L);
            addMember("CAMERADISPLAY", 244L);
            addMember("LENSLENGTH", 245L);
            addMember("CAMERAHEIGHT", 246L);
            addMember("STEPSPERSEC", 247L);
            addMember("STEPSIZE", 248L);
            addMember("_3DDWFPREC", 249L);
            addMember("PSOLWIDTH", 250L);
            addMember("PSOLHEIGHT", 251L);
            addMember("LOFTANG1", 252L);
            addMember("LOFTANG2", 253L);
            addMember("LOFTMAG1", 254L);
            addMember("LOFTMAG2", 255L);
            addMember("LOFTPARAM", 256L);
            addMember("LOFTNORMALS", 257L);
            addMember("LATITUDE", 258L);
            addMember("LONGITUDE", 259L);
            addMember("NORTHDIRECTION", 260L);
            addMember("TIMEZONE", 261L);
            addMember("LIGHTGLYPHDISPLAY", 262L);
            addMember("TILEMODELIGHTSYNCH", 263L);
            addMember("CMATERIAL", 264L);
            addMember("SOLIDHIST", 265L);
            addMember("SHOWHIST", 266L);
            addMember("DWFFRAME", 267L);
            addMember("DGNFRAME", 268L);
            addMember("REALWORLDSCALE", 269L);
            addMember("INTERFERECOLOR", 270L);
            addMember("INTERFEREOBJVS", 271L);
            addMember("INTERFEREVPVS", 272L);
            addMember("CSHADOW", 273L);
            addMember("SHADOWPLANELOCATION", 274L);
            addMember("WFPREC3DD", 275L);
            addMember("FPREC3DD", 276L);
            addMember("DIMUNIT", 277L);
            addMember("VIEWCTR", 278L);
            addMember("VIEWSIZE", 279L);
            addMember("REVISIONNUMBER", 280L);
            addMember("ISOLINES", 281L);
            addMember("TEXTQLTY", 282L);
            addMember("FACETRES", 283L);
            addMember("PELLIPSE", 284L);
            // From 285 onward several names use underscores and the CONTROL_OBJECT suffix. They
            // are added in the same string-and-long form as every other member, and the numbering
            // carries on unchanged from PELLIPSE at 284.
            addMember("BLOCK_CONTROL_OBJECT", 285L);
            addMember("LAYER_CONTROL_OBJECT", 286L);
            addMember("STYLE_CONTROL_OBJECT", 287L);
            addMember("LINETYPE_CONTROL_OBJECT", 288L);
            addMember("VIEW_CONTROL_OBJECT", 289L);
            addMember("UCS_CONTROL_OBJECT", 290L);
            addMember("VPORT_CONTROL_OBJECT", 291L);
            addMember("APPID_CONTROL_OBJECT", 292L);
            addMember("SNAPMODE", 293L);
            addMember("SNAPUNIT", 294L);
            addMember("SNAPBASE", 295L);
            addMember("SNAPANG", 296L);
            addMember("SNAPSTYL", 297L);
            addMember("SNAPISOPAIR", 298L);
            addMember("GRIDMODE", 299L);
            addMember("GRIDUNIT", 300L);
            addMember("DIMSTYLE_CONTROL_OBJECT", 301L);
            addMember("ACAD_GROUP", 302L);
            addMember("ACAD_MLINESTYLE", 303L);
            addMember("NAMED_OBJECTS", 304L);
            // The five LTYPE_ names occupy 305 to 309 in a row, between NAMED_OBJECTS at 304 and
            // MENUNAME at 310.
            addMember("LTYPE_BLOCK_RECORD_PAPER_SPACE", 305L);
            addMember("LTYPE_BLOCK_RECORD_MODEL_SPACE", 306L);
            addMember("LTYPE_BYLAYER", 307L);
            addMember("LTYPE_BYBLOCK", 308L);
            addMember("LTYPE_CONTINUOUS", 309L);
            addMember("MENUNAME", 310L);
            addMember("DICTIONARY_LAYOUTS", 311L);
            addMember("DICTIONARY_PLOTSETTINGS", 312L);
            addMember("DICTIONARY_PLOTSTYLES", 313L);
            addMember("DICTIONARY_MATERIALS", 314L);
            addMember("DICTIONARY_COLORS", 315L);
            addMember("DICTIONARY_VISUALSTYLE", 316L);
            addMember("CURRENT_VIEWPORT", 317L);
            addMember("VIEWPORT_ENTITY_HEADER_CONTROL_OBJECT", 318L);
            // The last four entries take 319 to 322, so DIMMZS holds the highest value. Counting
            // NONE at 0, the table holds 323 members, and the next appended member would take 323.
            addMember("DIMALTMZF", 319L);
            addMember("DIMALTMZS", 320L);
            addMember("DIMMZF", 321L);
            addMember("DIMMZS", 322L);
        }
    }
}
