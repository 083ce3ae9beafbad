/*
 * Builds a table that pairs character codes with glyph names for small capitals, old-style
 * figures, superior and inferior figures and letters, fractions and ligatures. Each constructor
 * call first hands the symbol flag to the Encoding base class. It then registers every pair
 * through the inherited addEntry method, so an instance is fully populated once construction
 * returns. Codes are written as three-digit strings using only the digits 0 to 7, the octal
 * notation of the standard Expert encoding table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap2;

/**
 * Declares no fields of its own; what becomes of the entries is up to how the Encoding base class
 * handles addEntry calls.
 */
public class ExpertEncoding extends Encoding {

    /**
     * Default form, the same as passing false for the symbol flag.
     */
    public ExpertEncoding() {
        this(false);
    }

    /**
     * The symbol flag is not read here; it is only passed on to the base constructor, before any
     * entry is added.
     */
    public ExpertEncoding(boolean symbol) {
        // Java requires this to be the first statement, so the base class is set up before
        // addEntry is called on it.
        super(symbol);
        // Entries are listed by glyph name rather than by code. Read as octal, "276" is 2·64 + 7·8
        // + 6 = 190.
        addEntry("276", "AEsmall");
        addEntry("207", "Aacutesmall");
        addEntry("211", "Acircumflexsmall");
        addEntry("047", "Acutesmall");
        addEntry("212", "Adieresissmall");
        addEntry("210", "Agravesmall");
        addEntry("214", "Aringsmall");
        // Small capital letters sit at the codes of the lowercase ASCII letters, from Asmall at
        // "141" (octal for 97, ASCII a) to Zsmall at "172" (122, ASCII z).
        addEntry("141", "Asmall");
        addEntry("213", "Atildesmall");
        addEntry("363", "Brevesmall");
        addEntry("142", "Bsmall");
        addEntry("256", "Caronsmall");
        addEntry("215", "Ccedillasmall");
        addEntry("311", "Cedillasmall");
        addEntry("136", "Circumflexsmall");
        addEntry("143", "Csmall");
        addEntry("254", "Dieresissmall");
        addEntry("372", "Dotaccentsmall");
        addEntry("144", "Dsmall");
        addEntry("216", "Eacutesmall");
        addEntry("220", "Ecircumflexsmall");
        addEntry("221", "Edieresissmall");
        addEntry("217", "Egravesmall");
        addEntry("145", "Esmall");
        addEntry("104", "Ethsmall");
        addEntry("146", "Fsmall");
        addEntry("140", "Gravesmall");
        addEntry("147", "Gsmall");
        addEntry("150", "Hsmall");
        addEntry("042", "Hungarumlautsmall");
        addEntry("222", "Iacutesmall");
        addEntry("224", "Icircumflexsmall");
        addEntry("225", "Idieresissmall");
        addEntry("223", "Igravesmall");
        addEntry("151", "Ismall");
        addEntry("152", "Jsmall");
        addEntry("153", "Ksmall");
        addEntry("302", "Lslashsmall");
        addEntry("154", "Lsmall");
        addEntry("364", "Macronsmall");
        addEntry("155", "Msmall");
        addEntry("156", "Nsmall");
        addEntry("226", "Ntildesmall");
        addEntry("317", "OEsmall");
        addEntry("227", "Oacutesmall");
        addEntry("231", "Ocircumflexsmall");
        addEntry("232", "Odieresissmall");
        addEntry("362", "Ogoneksmall");
        addEntry("230", "Ogravesmall");
        addEntry("277", "Oslashsmall");
        addEntry("157", "Osmall");
        addEntry("233", "Otildesmall");
        addEntry("160", "Psmall");
        addEntry("161", "Qsmall");
        addEntry("373", "Ringsmall");
        addEntry("162", "Rsmall");
        addEntry("247", "Scaronsmall");
        addEntry("163", "Ssmall");
        addEntry("271", "Thornsmall");
        addEntry("176", "Tildesmall");
        addEntry("164", "Tsmall");
        addEntry("234", "Uacutesmall");
        addEntry("236", "Ucircumflexsmall");
        addEntry("237", "Udieresissmall");
        addEntry("235", "Ugravesmall");
        addEntry("165", "Usmall");
        addEntry("166", "Vsmall");
        addEntry("167", "Wsmall");
        addEntry("170", "Xsmall");
        addEntry("264", "Yacutesmall");
        addEntry("330", "Ydieresissmall");
        addEntry("171", "Ysmall");
        addEntry("275", "Zcaronsmall");
        addEntry("172", "Zsmall");
        // From here the glyph names begin with lowercase letters, continuing the same name
        // ordering.
        addEntry("046", "ampersandsmall");
        addEntry("201", "asuperior");
        addEntry("365", "bsuperior");
        addEntry("251", "centinferior");
        addEntry("043", "centoldstyle");
        addEntry("202", "centsuperior");
        // Colon, comma, hyphen, period, semicolon and space keep their ASCII positions; for
        // example "072" is 7·8 + 2 = 58, the ASCII colon, and "040" for space is 32.
        addEntry("072", "colon");
        addEntry("173", "colonmonetary");
        addEntry("054", "comma");
        addEntry("262", "commainferior");
        addEntry("370", "commasuperior");
        addEntry("266", "dollarinferior");
        addEntry("044", "dollaroldstyle");
        addEntry("045", "dollarsuperior");
        addEntry("353", "dsuperior");
        addEntry("245", "eightinferior");
        addEntry("070", "eightoldstyle");
        addEntry("241", "eightsuperior");
        addEntry("344", "esuperior");
        addEntry("326", "exclamdownsmall");
        addEntry("041", "exclamsmall");
        // The ligatures ff, fi, fl, ffi and ffl take the consecutive codes "126" to "132", which
        // as octal are 86 to 90.
        addEntry("126", "ff");
        addEntry("131", "ffi");
        addEntry("132", "ffl");
        addEntry("127", "fi");
        addEntry("320", "figuredash");
        addEntry("114", "fiveeighths");
        addEntry("260", "fiveinferior");
        addEntry("065", "fiveoldstyle");
        addEntry("336", "fivesuperior");
        addEntry("130", "fl");
        addEntry("242", "fourinferior");
        addEntry("064", "fouroldstyle");
        addEntry("335", "foursuperior");
        addEntry("057", "fraction");
        addEntry("055", "hyphen");
        addEntry("137", "hypheninferior");
        addEntry("321", "hyphensuperior");
        addEntry("351", "isuperior");
        addEntry("361", "lsuperior");
        addEntry("367", "msuperior");
        addEntry("273", "nineinferior");
        addEntry("071", "nineoldstyle");
        addEntry("341", "ninesuperior");
        addEntry("366", "nsuperior");
        addEntry("053", "onedotenleader");
        addEntry("112", "oneeighth");
        addEntry("174", "onefitted");
        addEntry("110", "onehalf");
        addEntry("301", "oneinferior");
        addEntry("061", "oneoldstyle");
        addEntry("107", "onequarter");
        addEntry("332", "onesuperior");
        addEntry("116", "onethird");
        addEntry("257", "osuperior");
        addEntry("133", "parenleftinferior");
        addEntry("050", "parenleftsuperior");
        addEntry("135", "parenrightinferior");
        addEntry("051", "parenrightsuperior");
        addEntry("056", "period");
        addEntry("263", "periodinferior");
        addEntry("371", "periodsuperior");
        addEntry("300", "questiondownsmall");
        addEntry("077", "questionsmall");
        addEntry("345", "rsuperior");
        addEntry("175", "rupiah");
        addEntry("073", "semicolon");
        addEntry("115", "seveneighths");
        addEntry("246", "seveninferior");
        addEntry("067", "sevenoldstyle");
        addEntry("340", "sevensuperior");
        addEntry("244", "sixinferior");
        addEntry("066", "sixoldstyle");
        addEntry("337", "sixsuperior");
        addEntry("040", "space");
        addEntry("352", "ssuperior");
        addEntry("113", "threeeighths");
        addEntry("243", "threeinferior");
        addEntry("063", "threeoldstyle");
        addEntry("111", "threequarters");
        addEntry("075", "threequartersemdash");
        addEntry("334", "threesuperior");
        addEntry("346", "tsuperior");
        addEntry("052", "twodotenleader");
        addEntry("252", "twoinferior");
        addEntry("062", "twooldstyle");
        addEntry("333", "twosuperior");
        addEntry("117", "twothirds");
        addEntry("274", "zeroinferior");
        // Old-style figures occupy the ASCII digit positions, from zerooldstyle at "060" (48,
        // ASCII 0) to nineoldstyle at "071" (57, ASCII 9).
        addEntry("060", "zerooldstyle");
        addEntry("342", "zerosuperior");
    }
}
