/*
 * Maps a numeric function code read from a formula byte array to a new FieldBase object for that
 * function. Callers enter through createFunc or createOptArgs. The two differ only in the offset
 * from pos at which the int code is read, pos + 1 or pos + 5, and both pass the code, the array
 * and the unchanged pos to createByCode, whose switch picks one factory method. Most factory
 * methods live in this class, while some codes go to static methods on FunctionsFactory_12 and
 * FunctionsFactory_14. Some factories pass data and pos on to the new object's constructor and the
 * rest ignore them; a code with no case yields null rather than an exception.
 */
package com.belvovio.metadata.internal.digest;

import java.util.HashMap;

/**
 * Keeps no state between calls apart from the functions map, and no factory reads that map.
 * Results therefore depend only on the code, the bytes and pos. Every successful call builds a new
 * object, so two calls on the same bytes give two distinct instances.
 */
class FunctionsFactory {
    /**
     * Raw, untyped map created once for each factory instance. getFunctions hands out this same
     * object, so anything a caller stores in it is visible to later callers of getFunctions on the
     * same factory. No method in this class adds to it or reads from it.
     */
    private HashMap functions = new HashMap();

    /**
     * Takes no arguments; the only setup is the field initializer, which gives each instance its
     * own empty map.
     */
    public FunctionsFactory() {
    }

    /**
     * Returns the live map, not a copy. This class makes no writes to it, so it stays empty unless
     * a caller fills it.
     */
    public HashMap getFunctions() {
        return this.functions;
    }

    /**
     * Entry point for tokens whose function code sits five bytes past pos: the int that
     * ByteReader.readInt reads at pos + 5 selects the function, so pos = 20 reads at 25. pos
     * itself, not pos + 5, goes on to createByCode, so constructors that take (data, pos) see the
     * token start. Any exception from the read propagates because the method declares throws
     * Exception, and an unknown code returns null.
     */
    public FieldBase createOptArgs(byte[] data, int pos) throws Exception {
        return createByCode(ByteReader.readInt(data, pos + 5), data, pos);
    }

    /**
     * Same as createOptArgs except that the code is read one byte past pos, so pos = 20 reads at
     * 21. Calling the wrong entry point reads a different int, which either selects another
     * function or matches no case and gives null, so each caller must use the one that fits its
     * token layout.
     */
    public FieldBase createFunc(byte[] data, int pos) throws Exception {
        return createByCode(ByteReader.readInt(data, pos + 1), data, pos);
    }

    /**
     * Central dispatch shared by createFunc and createOptArgs. Each case passes data and pos on
     * untouched, so the code itself is never stored in the returned object, and any position
     * handling lives in the chosen factory or constructor. Factories that need no operand bytes
     * still receive them, which keeps every branch uniform. Returns null for any code without a
     * case, including values that lie inside the numbered range, so callers must test for null
     * before use.
     */
    private FieldBase createByCode(int code, byte[] data, int pos) throws Exception {
        // The catch rethrows the same exception object unchanged. Exceptions from a constructor or
        // from the FunctionsFactory_12 and FunctionsFactory_14 helpers therefore reach the caller
        // with their original type and stack trace.
        try {
            // Cases are listed in ascending numeric order and are matched exactly. A new function
            // needs its own case here plus a factory method, and any code left out falls through
            // to the null return below.
            switch (code) {
                // The first run, from 1073741832 to 1073741846, is contiguous: each of these
                // fifteen codes has a factory in this class.
                case 1073741832:
                    return createSUM(data, pos);
                case 1073741833:
                    return createMAX(data, pos);
                case 1073741834:
                    return createMIN(data, pos);
                case 1073741835:
                    return createPNT(data, pos);
                case 1073741836:
                    return createPNTX(data, pos);
                case 1073741837:
                    return createPNTY(data, pos);
                case 1073741838:
                    return createLOC(data, pos);
                case 1073741839:
                    return createABS(data, pos);
                case 1073741840:
                    return createPOW(data, pos);
                case 1073741841:
                    return createSQRT(data, pos);
                case 1073741842:
                    return createATAN2(data, pos);
                case 1073741843:
                    return createPI(data, pos);
                case 1073741844:
                    return createRAD(data, pos);
                case 1073741845:
                    return createDEG(data, pos);
                case 1073741846:
                    return createIF(data, pos);
                // Codes 1073741847 through 1073741852 have no case. For example, createFunc on a
                // token whose code reads 1073741850 returns null. The run resumes here at
                // 1073741853.
                case 1073741853:
                    return createAND(data, pos);
                case 1073741854:
                    return createOR(data, pos);
                case 1073741855:
                    return createNOT(data, pos);
                case 1073741856:
                    return createBITAND(data, pos);
                case 1073741857:
                    return createBITOR(data, pos);
                case 1073741858:
                    return createBITXOR(data, pos);
                case 1073741859:
                    return createBITNOT(data, pos);
                case 1073741860:
                    return createCOS(data, pos);
                case 1073741861:
                    return createCOSH(data, pos);
                case 1073741862:
                    return createSIN(data, pos);
                case 1073741863:
                    return createSINH(data, pos);
                case 1073741864:
                    return createTAN(data, pos);
                case 1073741865:
                    return createTANH(data, pos);
                case 1073741866:
                    return createLN(data, pos);
                case 1073741867:
                    return createLOG10(data, pos);
                case 1073741868:
                    return createRAND(data, pos);
                case 1073741869:
                    return createTEXTWIDTH(data, pos);
                case 1073741870:
                    return createTEXTHEIGHT(data, pos);
                // 1073741871 and 1073741872 are skipped, as are 1073741878, 1073741880 and
                // 1073741881 further down; each of them reaches the null return.
                case 1073741873:
                    return createREF(data, pos);
                case 1073741874:
                    return create_MARKER(data, pos);
                case 1073741875:
                    return createPAR(data, pos);
                case 1073741876:
                    return create_ELLIPSE_THETA(data, pos);
                case 1073741877:
                    return create_ELLIPSE_ECC(data, pos);
                case 1073741879:
                    return createEVALTEXT(data, pos);
                case 1073741882:
                    return createDATE(data, pos);
                case 1073741883:
                    return createTIME(data, pos);
                case 1073741884:
                    return createNOW(data, pos);
                case 1073741885:
                    return createINT(data, pos);
                case 1073741886:
                    return create_MOD(data, pos);
                case 1073741887:
                    return createROUND(data, pos);
                case 1073741888:
                    return createTRUNC(data, pos);
                case 1073741889:
                    return createGUARD(data, pos);
                case 1073741890:
                    return createMAGNITUDE(data, pos);
                // After 1073741890 the next handled code is 1073741898, so the seven codes
                // 1073741891 to 1073741897 give null.
                case 1073741898:
                    return createNA(data, pos);
                case 1073741899:
                    return createDEFAULTEVENT(data, pos);
                case 1073741900:
                    return createOPENTEXTWIN(data, pos);
                case 1073741901:
                    return createOPENGROUPWIN(data, pos);
                case 1073741902:
                    return createOPENSHEETWIN(data, pos);
                case 1073741903:
                    return createDOOLEVERB(data, pos);
                case 1073741904:
                    return createGOTOPAGE(data, pos);
                case 1073741905:
                    return createRUNADDON(data, pos);
                case 1073741906:
                    return createHELP(data, pos);
                case 1073741907:
                    return createISERROR(data, pos);
                case 1073741908:
                    return createISERR(data, pos);
                case 1073741909:
                    return createISERRNA(data, pos);
                case 1073741910:
                    return createISERRVALUE(data, pos);
                // 1073741911 has no case, so the sequence jumps from 1073741910 to 1073741912.
                case 1073741912:
                    return createACOS(data, pos);
                case 1073741913:
                    return createASIN(data, pos);
                case 1073741914:
                    return createATAN(data, pos);
                case 1073741915:
                    return createSIGN(data, pos);
                case 1073741916:
                    return createINTUP(data, pos);
                case 1073741917:
                    return createANG360(data, pos);
                case 1073741918:
                    return createFLOOR(data, pos);
                case 1073741919:
                    return createCEILING(data, pos);
                case 1073741920:
                    return createGRAVITY(data, pos);
                case 1073741921:
                    return createRECTSECT(data, pos);
                case 1073741922:
                    return createMODULUS(data, pos);
                // 1073741923 has no case. The run of create_UCON_ factories starts two codes
                // later, at 1073741925.
                case 1073741924:
                    return createUSERUI(data, pos);
                case 1073741925:
                    return create_UCON_C1(data, pos);
                case 1073741926:
                    return create_UCON_C2(data, pos);
                case 1073741927:
                    return create_UCON_D1(data, pos);
                case 1073741928:
                    return create_UCON_D2(data, pos);
                case 1073741929:
                    return create_UCON_X1(data, pos);
                case 1073741930:
                    return create_UCON_X2(data, pos);
                case 1073741931:
                    return create_UCON_Y1(data, pos);
                case 1073741932:
                    return create_UCON_Y2(data, pos);
                case 1073741933:
                    return create_UCON_SIMPLE(data, pos);
                case 1073741934:
                    return create_UCON_BEGTYP(data, pos);
                case 1073741935:
                    return create_UCON_ENDTYP(data, pos);
                case 1073741936:
                    return create_WALKGLUE(data, pos);
                // 1073741937 and 1073741938 return null. The UCON variants ending in 3 come after
                // 1073741939, not next to the 1 and 2 variants, so grouping by name does not
                // follow numeric order.
                case 1073741939:
                    return create_XFTRIGGER(data, pos);
                case 1073741940:
                    return create_UCON_C3(data, pos);
                case 1073741941:
                    return create_UCON_D3(data, pos);
                case 1073741942:
                    return create_UCON_X3(data, pos);
                case 1073741943:
                    return create_UCON_Y3(data, pos);
                case 1073741944:
                    return create_UCON_GEOTYP(data, pos);
                case 1073741945:
                    return createRUNADDONWARGS(data, pos);
                case 1073741946:
                    return createDEPENDSON(data, pos);
                case 1073741947:
                    return createOPENFILE(data, pos);
                case 1073741948:
                    return createFORMAT(data, pos);
                case 1073741949:
                    return createCHAR(data, pos);
                case 1073741950:
                    return createSETF(data, pos);
                case 1073741951:
                    return createLOOKUP(data, pos);
                case 1073741952:
                    return createINDEX(data, pos);
                case 1073741953:
                    return createPLAYSOUND(data, pos);
                case 1073741954:
                    return createDOCMD(data, pos);
                case 1073741955:
                    return createRGB(data, pos);
                case 1073741956:
                    return createHSL(data, pos);
                case 1073741957:
                    return createRED(data, pos);
                case 1073741958:
                    return createGREEN(data, pos);
                case 1073741959:
                    return createBLUE(data, pos);
                case 1073741960:
                    return createHUE(data, pos);
                case 1073741961:
                    return createSAT(data, pos);
                case 1073741962:
                    return createLUM(data, pos);
                case 1073741963:
                    return createUSE(data, pos);
                case 1073741964:
                    return createDATEVALUE(data, pos);
                case 1073741965:
                    return createTIMEVALUE(data, pos);
                case 1073741966:
                    return createDATETIME(data, pos);
                case 1073741967:
                    return createHOUR(data, pos);
                case 1073741968:
                    return createMINUTE(data, pos);
                case 1073741969:
                    return createSECOND(data, pos);
                case 1073741970:
                    return createYEAR(data, pos);
                case 1073741971:
                    return createMONTH(data, pos);
                case 1073741972:
                    return createDAY(data, pos);
                case 1073741973:
                    return createWEEKDAY(data, pos);
                case 1073741974:
                    return createDAYOFYEAR(data, pos);
                case 1073741975:
                    return createCY(data, pos);
                case 1073741976:
                    return createUPPER(data, pos);
                case 1073741977:
                    return createLOWER(data, pos);
                case 1073741978:
                    return createFORMATEX(data, pos);
                case 1073741979:
                    return createCALLTHIS(data, pos);
                case 1073741980:
                    return createHYPERLINK(data, pos);
                case 1073741981:
                    return createINTERSECTX(data, pos);
                case 1073741982:
                    return createINTERSECTY(data, pos);
                case 1073741983:
                    return createPOLYLINE(data, pos);
                // 1073741984 is skipped between POLYLINE and NURBS and returns null.
                case 1073741985:
                    return createNURBS(data, pos);
                case 1073741986:
                    return createLOCTOLOC(data, pos);
                case 1073741987:
                    return createLOCTOPAR(data, pos);
                case 1073741988:
                    return createANGLETOLOC(data, pos);
                case 1073741989:
                    return createANGLETOPAR(data, pos);
                case 1073741990:
                    return createDOCCREATION(data, pos);
                case 1073741991:
                    return createDOCLASTPRINT(data, pos);
                case 1073741992:
                    return createDOCLASTEDIT(data, pos);
                case 1073741993:
                    return createDOCLASTSAVE(data, pos);
                case 1073741994:
                    return createPAGECOUNT(data, pos);
                case 1073741995:
                    return createCREATOR(data, pos);
                case 1073741996:
                    return createDESCRIPTION(data, pos);
                case 1073741997:
                    return createDIRECTORY(data, pos);
                case 1073741998:
                    return createFILENAME(data, pos);
                case 1073741999:
                    return createKEYWORDS(data, pos);
                case 1073742000:
                    return createSUBJECT(data, pos);
                case 1073742001:
                    return createTITLE(data, pos);
                case 1073742002:
                    return createMANAGER(data, pos);
                case 1073742003:
                    return createCOMPANY(data, pos);
                case 1073742004:
                    return createCATEGORY(data, pos);
                case 1073742005:
                    return createHYPERLINKBASE(data, pos);
                case 1073742006:
                    return createBKGPAGENAME(data, pos);
                case 1073742007:
                    return createPAGENAME(data, pos);
                case 1073742008:
                    return createPAGENUMBER(data, pos);
                case 1073742009:
                    return createDATA1(data, pos);
                case 1073742010:
                    return createDATA2(data, pos);
                case 1073742011:
                    return createDATA3(data, pos);
                case 1073742012:
                    return createLISTSEP(data, pos);
                case 1073742013:
                    return createID(data, pos);
                case 1073742014:
                    return createTYPE(data, pos);
                case 1073742015:
                    return createTYPEDESC(data, pos);
                case 1073742016:
                    return createNAME(data, pos);
                case 1073742017:
                    return createMASTERNAME(data, pos);
                case 1073742018:
                    return createFIELDPICTURE(data, pos);
                case 1073742019:
                    return createSTRSAME(data, pos);
                case 1073742020:
                    return createSTRSAMEEX(data, pos);
                case 1073742021:
                    return createSHAPETEXT(data, pos);
                case 1073742022:
                    return createDECIMALSEP(data, pos);
                case 1073742023:
                    return createRUNMACRO(data, pos);
                case 1073742024:
                    return createFORMULAEXISTS(data, pos);
                case 1073742025:
                    return createLOCALFORMULAEXISTS(data, pos);
                case 1073742026:
                    return createFIND(data, pos);
                case 1073742027:
                    return createLEFT(data, pos);
                case 1073742028:
                    return createLEN(data, pos);
                case 1073742029:
                    return createMID(data, pos);
                case 1073742030:
                    return createREPLACE(data, pos);
                case 1073742031:
                    return createREPT(data, pos);
                case 1073742032:
                    return createRIGHT(data, pos);
                case 1073742033:
                    return createTRIM(data, pos);
                case 1073742034:
                    return createQUEUEMARKEREVENT(data, pos);
                case 1073742035:
                    return createBOUND(data, pos);
                case 1073742036:
                    return createSUBSTITUTE(data, pos);
                case 1073742037:
                    return createBLOB(data, pos);
                case 1073742038:
                    return createUNICHAR(data, pos);
                case 1073742039:
                    return createREWIDEN(data, pos);
                case 1073742040:
                    return createSETATREF(data, pos);
                case 1073742041:
                    return createSETATREFEXPR(data, pos);
                case 1073742042:
                    return createSETATREFEVAL(data, pos);
                // From here some codes go to static methods on FunctionsFactory_12, which do not
                // touch this instance. Ownership is interleaved: 1073742044 and 1073742045 stay in
                // this class while 1073742043 and 1073742046 go to FunctionsFactory_12. A lookup
                // must therefore check each case rather than assume one class per range.
                case 1073742043:
                    return FunctionsFactory_12.createTHEME(data, pos);
                case 1073742044:
                    return createTINT(data, pos);
                case 1073742045:
                    return createSHADE(data, pos);
                case 1073742046:
                    return FunctionsFactory_12.createTONE(data, pos);
                case 1073742047:
                    return FunctionsFactory_12.createLUMDIFF(data, pos);
                case 1073742048:
                    return FunctionsFactory_12.createSATDIFF(data, pos);
                case 1073742049:
                    return FunctionsFactory_12.createHUEDIFF(data, pos);
                case 1073742050:
                    return FunctionsFactory_12.createBLEND(data, pos);
                case 1073742051:
                    return FunctionsFactory_12.createTHEMEGUARD(data, pos);
                case 1073742052:
                    return FunctionsFactory_12.createCELLISTHEMED(data, pos);
                case 1073742053:
                    return FunctionsFactory_12.createTHEMERESTORE(data, pos);
                case 1073742054:
                    return FunctionsFactory_12.createEVALCELL(data, pos);
                case 1073742055:
                    return FunctionsFactory_12.createARG(data, pos);
                // 1073742056 comes back to a factory in this class between two delegated runs.
                case 1073742056:
                    return createFONTTOID(data, pos);
                // Codes from 1073742057 on mostly go to FunctionsFactory_14, though 1073742060 and
                // 1073742061 still go to FunctionsFactory_12.
                case 1073742057:
                    return FunctionsFactory_14.createSHEETREF(data, pos);
                case 1073742058:
                    return FunctionsFactory_14.createBOUNDINGBOXRECT(data, pos);
                case 1073742059:
                    return FunctionsFactory_14.createBOUNDINGBOXDIST(data, pos);
                case 1073742060:
                    return FunctionsFactory_12.createMSOTINT(data, pos);
                case 1073742061:
                    return FunctionsFactory_12.createMSOSHADE(data, pos);
                case 1073742062:
                    return FunctionsFactory_14.createPATHLENGTH(data, pos);
                case 1073742063:
                    return FunctionsFactory_14.createPOINTALONGPATH(data, pos);
                case 1073742064:
                    return FunctionsFactory_14.createANGLEALONGPATH(data, pos);
                case 1073742065:
                    return FunctionsFactory_14.createNEARESTPOINTONPATH(data, pos);
                case 1073742066:
                    return FunctionsFactory_14.createDISTTOPATH(data, pos);
                // 1073742067, 1073742072, 1073742074 and 1073742076 have no case and return null.
                case 1073742068:
                    return FunctionsFactory_14.createLISTMEMBERCOUNT(data, pos);
                case 1073742069:
                    return FunctionsFactory_14.createLISTORDER(data, pos);
                case 1073742070:
                    return FunctionsFactory_14.createCONTAINERCOUNT(data, pos);
                case 1073742071:
                    return FunctionsFactory_14.createCONTAINERMEMBERCOUNT(data, pos);
                case 1073742073:
                    return FunctionsFactory_14.createCALLOUTCOUNT(data, pos);
                case 1073742075:
                    return FunctionsFactory_14.createHASCATEGORY(data, pos);
                case 1073742077:
                    return FunctionsFactory_14.createIS1D(data, pos);
                // The twelve codes 1073742078 to 1073742089 have no case. The last three cases
                // start at 1073742090, and anything above 1073742092 returns null.
                case 1073742090:
                    return FunctionsFactory_14.createSEGMENTCOUNT(data, pos);
                case 1073742091:
                    return FunctionsFactory_14.createPATHSEGMENT(data, pos);
                case 1073742092:
                    return FunctionsFactory_14.createVERSION(data, pos);
            }
            // unknown function code
            return null;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Ignores data and pos and builds a fresh AbsFunction. The parameters exist only so that
     * createByCode can call every factory the same way. The same holds for every factory in this
     * class whose constructor call takes no arguments.
     */
    public FieldBase createABS(byte[] data, int pos) {
        AbsFunction ff = new AbsFunction();
        return ff;
    }

    public FieldBase createACOS(byte[] data, int pos) {
        AcosFunction ff = new AcosFunction();
        return ff;
    }

    /**
     * Unlike createNOT, passes data and pos to the AndFunction constructor. That constructor can
     * throw a checked Exception, which is why this factory, and every factory that passes (data,
     * pos) on, declares throws Exception.
     */
    public FieldBase createAND(byte[] data, int pos) throws Exception {
        AndFunction ff = new AndFunction(data, pos);
        return ff;
    }

    /**
     * Code 1073741917 builds Angle360Function. The class name differs from the factory suffix, so
     * trace this one by its code rather than by its name.
     */
    public FieldBase createANG360(byte[] data, int pos) {
        Angle360Function ff = new Angle360Function();
        return ff;
    }

    /**
     * AngleToLoc, AngleToPar, LocToLoc and LocToPar are all built without arguments, so none of
     * these four reads operands from data when it is created.
     */
    public FieldBase createANGLETOLOC(byte[] data, int pos) {
        AngleToLocFunction ff = new AngleToLocFunction();
        return ff;
    }

    public FieldBase createANGLETOPAR(byte[] data, int pos) {
        AngleToParFunction ff = new AngleToParFunction();
        return ff;
    }

    public FieldBase createASIN(byte[] data, int pos) {
        AsinFunction ff = new AsinFunction();
        return ff;
    }

    public FieldBase createATAN2(byte[] data, int pos) {
        Atan2Function ff = new Atan2Function();
        return ff;
    }

    public FieldBase createATAN(byte[] data, int pos) {
        AtanFunction ff = new AtanFunction();
        return ff;
    }

    /**
     * The four bit-operation factories, BITAND, BITOR, BITXOR and BITNOT, all build objects
     * without arguments, so nothing about their operands is taken from data here.
     */
    public FieldBase createBITAND(byte[] data, int pos) {
        BitAndFunction ff = new BitAndFunction();
        return ff;
    }

    public FieldBase createBITNOT(byte[] data, int pos) {
        BitNotFunction ff = new BitNotFunction();
        return ff;
    }

    public FieldBase createBITOR(byte[] data, int pos) {
        BitOrFunction ff = new BitOrFunction();
        return ff;
    }

    public FieldBase createBITXOR(byte[] data, int pos) {
        BitXorFunction ff = new BitXorFunction();
        return ff;
    }

    /**
     * Passes the bytes to its constructor, as createPAGENAME does. createPAGENUMBER and
     * createPAGECOUNT, by contrast, ignore the bytes.
     */
    public FieldBase createBKGPAGENAME(byte[] data, int pos) throws Exception {
        BkgPageNameFunction ff = new BkgPageNameFunction(data, pos);
        return ff;
    }

    public FieldBase createBLOB(byte[] data, int pos) {
        BlobFunction ff = new BlobFunction();
        return ff;
    }

    public FieldBase createBLUE(byte[] data, int pos) {
        BlueFunction ff = new BlueFunction();
        return ff;
    }

    /**
     * Passes data and pos on; any exception from BoundFunction goes through createByCode
     * unchanged.
     */
    public FieldBase createBOUND(byte[] data, int pos) throws Exception {
        BoundFunction ff = new BoundFunction(data, pos);
        return ff;
    }

    /**
     * Passes data and pos to CallThisFunction, so a failure while that constructor reads the array
     * reaches the caller of createFunc or createOptArgs.
     */
    public FieldBase createCALLTHIS(byte[] data, int pos) throws Exception {
        CallThisFunction ff = new CallThisFunction(data, pos);
        return ff;
    }

    public FieldBase createCATEGORY(byte[] data, int pos) {
        CategoryFunction ff = new CategoryFunction();
        return ff;
    }

    /**
     * CEILING and FLOOR pass data and pos on, while INT, INTUP, TRUNC and ROUND do not. Changing
     * one rounding factory does not imply the same signature for the others.
     */
    public FieldBase createCEILING(byte[] data, int pos) throws Exception {
        CeilingFunction ff = new CeilingFunction(data, pos);
        return ff;
    }

    public FieldBase createCHAR(byte[] data, int pos) {
        CharFunction ff = new CharFunction();
        return ff;
    }

    public FieldBase createCOMPANY(byte[] data, int pos) {
        CompanyFunction ff = new CompanyFunction();
        return ff;
    }

    public FieldBase createCOSH(byte[] data, int pos) {
        CoshFunction ff = new CoshFunction();
        return ff;
    }

    public FieldBase createCOS(byte[] data, int pos) {
        CosFunction ff = new CosFunction();
        return ff;
    }

    public FieldBase createCREATOR(byte[] data, int pos) {
        CreatorFunction ff = new CreatorFunction();
        return ff;
    }

    /**
     * Passes data and pos on; pos is the token start, not the offset where the code was read.
     */
    public FieldBase createCY(byte[] data, int pos) throws Exception {
        CyFunction ff = new CyFunction(data, pos);
        return ff;
    }

    /**
     * DATA1, DATA2 and DATA3 each pass on the same data and pos and differ only in the class they
     * build.
     */
    public FieldBase createDATA1(byte[] data, int pos) throws Exception {
        Data1Function ff = new Data1Function(data, pos);
        return ff;
    }

    public FieldBase createDATA2(byte[] data, int pos) throws Exception {
        Data2Function ff = new Data2Function(data, pos);
        return ff;
    }

    public FieldBase createDATA3(byte[] data, int pos) throws Exception {
        Data3Function ff = new Data3Function(data, pos);
        return ff;
    }

    /**
     * DATETIME, DATEVALUE and TIMEVALUE pass the bytes on, while DATE, TIME and NOW take none.
     */
    public FieldBase createDATETIME(byte[] data, int pos) throws Exception {
        DateTimeFunction ff = new DateTimeFunction(data, pos);
        return ff;
    }

    public FieldBase createDATEVALUE(byte[] data, int pos) throws Exception {
        DateValueFunction ff = new DateValueFunction(data, pos);
        return ff;
    }

    public FieldBase createDATE(byte[] data, int pos) {
        DateFunction ff = new DateFunction();
        return ff;
    }

    /**
     * Every date-part factory here, namely DAY, DAYOFYEAR, WEEKDAY, MONTH, YEAR, HOUR, MINUTE and
     * SECOND, passes data and pos on.
     */
    public FieldBase createDAYOFYEAR(byte[] data, int pos) throws Exception {
        DayOfYearFunction ff = new DayOfYearFunction(data, pos);
        return ff;
    }

    public FieldBase createDAY(byte[] data, int pos) throws Exception {
        DayFunction ff = new DayFunction(data, pos);
        return ff;
    }

    public FieldBase createDECIMALSEP(byte[] data, int pos) {
        DecimalSepFunction ff = new DecimalSepFunction();
        return ff;
    }

    public FieldBase createDEFAULTEVENT(byte[] data, int pos) {
        DefaultEventFunction ff = new DefaultEventFunction();
        return ff;
    }

    public FieldBase createDEG(byte[] data, int pos) {
        DegFunction ff = new DegFunction();
        return ff;
    }

    public FieldBase createDEPENDSON(byte[] data, int pos) throws Exception {
        DependsOnFunction ff = new DependsOnFunction(data, pos);
        return ff;
    }

    public FieldBase createDESCRIPTION(byte[] data, int pos) {
        DescriptionFunction ff = new DescriptionFunction();
        return ff;
    }

    public FieldBase createDIRECTORY(byte[] data, int pos) {
        DirectoryFunction ff = new DirectoryFunction();
        return ff;
    }

    public FieldBase createDOCCREATION(byte[] data, int pos) {
        DocCreationFunction ff = new DocCreationFunction();
        return ff;
    }

    public FieldBase createDOCLASTEDIT(byte[] data, int pos) {
        DocLastEditFunction ff = new DocLastEditFunction();
        return ff;
    }

    public FieldBase createDOCLASTPRINT(byte[] data, int pos) {
        DocLastPrintFunction ff = new DocLastPrintFunction();
        return ff;
    }

    public FieldBase createDOCLASTSAVE(byte[] data, int pos) {
        DocLastSaveFunction ff = new DocLastSaveFunction();
        return ff;
    }

    public FieldBase createDOCMD(byte[] data, int pos) {
        DocmdFunction ff = new DocmdFunction();
        return ff;
    }

    /**
     * Builds DoolEverbFunction for code 1073741903, using the class name as it stands.
     */
    public FieldBase createDOOLEVERB(byte[] data, int pos) {
        DoolEverbFunction ff = new DoolEverbFunction();
        return ff;
    }

    public FieldBase createEVALTEXT(byte[] data, int pos) {
        EvalTextFunction ff = new EvalTextFunction();
        return ff;
    }

    public FieldBase createFIELDPICTURE(byte[] data, int pos) {
        FieldPictureFunction ff = new FieldPictureFunction();
        return ff;
    }

    public FieldBase createFILENAME(byte[] data, int pos) {
        FileNameFunction ff = new FileNameFunction();
        return ff;
    }

    public FieldBase createFIND(byte[] data, int pos) throws Exception {
        FindFunction ff = new FindFunction(data, pos);
        return ff;
    }

    public FieldBase createFLOOR(byte[] data, int pos) throws Exception {
        FloorFunction ff = new FloorFunction(data, pos);
        return ff;
    }

    public FieldBase createFONTTOID(byte[] data, int pos) {
        FontToIdFunction ff = new FontToIdFunction();
        return ff;
    }

    /**
     * FORMATEX passes the bytes on while createFORMAT does not, so the two classes are constructed
     * differently.
     */
    public FieldBase createFORMATEX(byte[] data, int pos) throws Exception {
        FormatExFunction ff = new FormatExFunction(data, pos);
        return ff;
    }

    public FieldBase createFORMAT(byte[] data, int pos) {
        FormatFunction ff = new FormatFunction();
        return ff;
    }

    public FieldBase createFORMULAEXISTS(byte[] data, int pos) {
        FormulaExistsFunction ff = new FormulaExistsFunction();
        return ff;
    }

    public FieldBase createGOTOPAGE(byte[] data, int pos) {
        GotoPageFunction ff = new GotoPageFunction();
        return ff;
    }

    public FieldBase createGRAVITY(byte[] data, int pos) throws Exception {
        GravityFunction ff = new GravityFunction(data, pos);
        return ff;
    }

    public FieldBase createGREEN(byte[] data, int pos) {
        GreenFunction ff = new GreenFunction();
        return ff;
    }

    public FieldBase createGUARD(byte[] data, int pos) {
        GuardFunction ff = new GuardFunction();
        return ff;
    }

    public FieldBase createHELP(byte[] data, int pos) {
        HelpFunction ff = new HelpFunction();
        return ff;
    }

    public FieldBase createHOUR(byte[] data, int pos) throws Exception {
        HourFunction ff = new HourFunction(data, pos);
        return ff;
    }

    public FieldBase createHSL(byte[] data, int pos) {
        HslFunction ff = new HslFunction();
        return ff;
    }

    public FieldBase createHUE(byte[] data, int pos) {
        HueFunction ff = new HueFunction();
        return ff;
    }

    public FieldBase createHYPERLINKBASE(byte[] data, int pos) {
        HyperlinkBaseFunction ff = new HyperlinkBaseFunction();
        return ff;
    }

    public FieldBase createHYPERLINK(byte[] data, int pos) throws Exception {
        HyperlinkFunction ff = new HyperlinkFunction(data, pos);
        return ff;
    }

    /**
     * The branch depends on the byte at pos itself, not on the function code. data[pos] & 255
     * turns the signed byte into a value from 0 to 255, so a stored byte of -127 reads as 129 and
     * takes the ReferenceIdFunction branch; without the mask it could never equal 129. Any other
     * value, for example 122, yields a PlainIdFunction that gets no bytes. Because data[pos] is
     * read directly, pos must lie inside the array.
     */
    public FieldBase createID(byte[] data, int pos) throws Exception {
        // only tokens 123 and 129 are followed by data of their own
        if (((data[pos] & 255) == 123) || ((data[pos] & 255) == 129)) {
            ReferenceIdFunction f = new ReferenceIdFunction(data, pos);
            return f;
        }
        PlainIdFunction ff = new PlainIdFunction();
        return ff;
    }

    public FieldBase createIF(byte[] data, int pos) {
        IfFunction ff = new IfFunction();
        return ff;
    }

    /**
     * INDEX and LOOKUP both pass data and pos to their constructors.
     */
    public FieldBase createINDEX(byte[] data, int pos) throws Exception {
        IndexFunction ff = new IndexFunction(data, pos);
        return ff;
    }

    public FieldBase createINTERSECTX(byte[] data, int pos) {
        IntersectXFunction ff = new IntersectXFunction();
        return ff;
    }

    public FieldBase createINTERSECTY(byte[] data, int pos) {
        IntersectYFunction ff = new IntersectYFunction();
        return ff;
    }

    public FieldBase createINTUP(byte[] data, int pos) {
        IntUpFunction ff = new IntUpFunction();
        return ff;
    }

    public FieldBase createINT(byte[] data, int pos) {
        IntFunction ff = new IntFunction();
        return ff;
    }

    public FieldBase createISERRNA(byte[] data, int pos) {
        IsErrNaFunction ff = new IsErrNaFunction();
        return ff;
    }

    public FieldBase createISERROR(byte[] data, int pos) {
        IsErrorFunction ff = new IsErrorFunction();
        return ff;
    }

    public FieldBase createISERRVALUE(byte[] data, int pos) {
        IsErrValueFunction ff = new IsErrValueFunction();
        return ff;
    }

    public FieldBase createISERR(byte[] data, int pos) {
        IsErrFunction ff = new IsErrFunction();
        return ff;
    }

    public FieldBase createKEYWORDS(byte[] data, int pos) {
        KeywordsFunction ff = new KeywordsFunction();
        return ff;
    }

    /**
     * LEFT, RIGHT and FIND pass data and pos on, while MID and LEN do not.
     */
    public FieldBase createLEFT(byte[] data, int pos) throws Exception {
        LeftFunction ff = new LeftFunction(data, pos);
        return ff;
    }

    public FieldBase createLEN(byte[] data, int pos) {
        LenFunction ff = new LenFunction();
        return ff;
    }

    public FieldBase createLISTSEP(byte[] data, int pos) {
        ListSepFunction ff = new ListSepFunction();
        return ff;
    }

    public FieldBase createLN(byte[] data, int pos) {
        LnFunction ff = new LnFunction();
        return ff;
    }

    public FieldBase createLOCALFORMULAEXISTS(byte[] data, int pos) {
        LocalFormulaExistsFunction ff = new LocalFormulaExistsFunction();
        return ff;
    }

    public FieldBase createLOCTOLOC(byte[] data, int pos) {
        LocToLocFunction ff = new LocToLocFunction();
        return ff;
    }

    public FieldBase createLOCTOPAR(byte[] data, int pos) {
        LocToParFunction ff = new LocToParFunction();
        return ff;
    }

    public FieldBase createLOC(byte[] data, int pos) {
        LocFunction ff = new LocFunction();
        return ff;
    }

    public FieldBase createLOG10(byte[] data, int pos) {
        Log10Function ff = new Log10Function();
        return ff;
    }

    public FieldBase createLOOKUP(byte[] data, int pos) throws Exception {
        LookupFunction ff = new LookupFunction(data, pos);
        return ff;
    }

    public FieldBase createLOWER(byte[] data, int pos) {
        LowerFunction ff = new LowerFunction();
        return ff;
    }

    public FieldBase createLUM(byte[] data, int pos) {
        LumFunction ff = new LumFunction();
        return ff;
    }

    public FieldBase createMAGNITUDE(byte[] data, int pos) {
        MagnitudeFunction ff = new MagnitudeFunction();
        return ff;
    }

    public FieldBase createMANAGER(byte[] data, int pos) {
        ManagerFunction ff = new ManagerFunction();
        return ff;
    }

    /**
     * NAME, MASTERNAME, TYPE and TYPEDESC pass the bytes on; createID does so only for the two
     * token values it checks.
     */
    public FieldBase createMASTERNAME(byte[] data, int pos) throws Exception {
        MasterNameFunction ff = new MasterNameFunction(data, pos);
        return ff;
    }

    /**
     * SUM, MAX and MIN are the three aggregates, and each passes the bytes on.
     */
    public FieldBase createMAX(byte[] data, int pos) throws Exception {
        MaxFunction ff = new MaxFunction(data, pos);
        return ff;
    }

    public FieldBase createMID(byte[] data, int pos) {
        MidFunction ff = new MidFunction();
        return ff;
    }

    public FieldBase createMINUTE(byte[] data, int pos) throws Exception {
        MinuteFunction ff = new MinuteFunction(data, pos);
        return ff;
    }

    public FieldBase createMIN(byte[] data, int pos) throws Exception {
        MinFunction ff = new MinFunction(data, pos);
        return ff;
    }

    /**
     * Code 1073741922 builds ModulusFunction. Code 1073741886 goes to create_MOD and builds
     * ModFunction, so these are separate codes and separate classes.
     */
    public FieldBase createMODULUS(byte[] data, int pos) {
        ModulusFunction ff = new ModulusFunction();
        return ff;
    }

    public FieldBase createMONTH(byte[] data, int pos) throws Exception {
        MonthFunction ff = new MonthFunction(data, pos);
        return ff;
    }

    public FieldBase createNAME(byte[] data, int pos) throws Exception {
        NameFunction ff = new NameFunction(data, pos);
        return ff;
    }

    public FieldBase createNA(byte[] data, int pos) {
        NaFunction ff = new NaFunction();
        return ff;
    }

    public FieldBase createNOT(byte[] data, int pos) {
        NotFunction ff = new NotFunction();
        return ff;
    }

    public FieldBase createNOW(byte[] data, int pos) {
        NowFunction ff = new NowFunction();
        return ff;
    }

    /**
     * NURBS and POLYLINE both pass data and pos on and may throw from their constructors.
     */
    public FieldBase createNURBS(byte[] data, int pos) throws Exception {
        NurbsFunction ff = new NurbsFunction(data, pos);
        return ff;
    }

    public FieldBase createOPENFILE(byte[] data, int pos) {
        OpenFileFunction ff = new OpenFileFunction();
        return ff;
    }

    public FieldBase createOPENGROUPWIN(byte[] data, int pos) {
        OpenGroupWinFunction ff = new OpenGroupWinFunction();
        return ff;
    }

    public FieldBase createOPENSHEETWIN(byte[] data, int pos) {
        OpenSheetWinFunction ff = new OpenSheetWinFunction();
        return ff;
    }

    public FieldBase createOPENTEXTWIN(byte[] data, int pos) {
        OpenTextWinFunction ff = new OpenTextWinFunction();
        return ff;
    }

    /**
     * Passes data and pos on, matching createAND; createNOT in this pair takes no bytes.
     */
    public FieldBase createOR(byte[] data, int pos) throws Exception {
        OrFunction ff = new OrFunction(data, pos);
        return ff;
    }

    public FieldBase createPAGECOUNT(byte[] data, int pos) {
        PageCountFunction ff = new PageCountFunction();
        return ff;
    }

    public FieldBase createPAGENAME(byte[] data, int pos) throws Exception {
        PageNameFunction ff = new PageNameFunction(data, pos);
        return ff;
    }

    public FieldBase createPAGENUMBER(byte[] data, int pos) {
        PageNumberFunction ff = new PageNumberFunction();
        return ff;
    }

    public FieldBase createPAR(byte[] data, int pos) {
        ParFunction ff = new ParFunction();
        return ff;
    }

    public FieldBase createPI(byte[] data, int pos) {
        PiFunction ff = new PiFunction();
        return ff;
    }

    /**
     * Passes data and pos on; exceptions from PlaySoundFunction propagate unchanged.
     */
    public FieldBase createPLAYSOUND(byte[] data, int pos) throws Exception {
        PlaySoundFunction ff = new PlaySoundFunction(data, pos);
        return ff;
    }

    public FieldBase createPNTX(byte[] data, int pos) {
        PntXFunction ff = new PntXFunction();
        return ff;
    }

    public FieldBase createPNTY(byte[] data, int pos) {
        PntYFunction ff = new PntYFunction();
        return ff;
    }

    public FieldBase createPNT(byte[] data, int pos) {
        PntFunction ff = new PntFunction();
        return ff;
    }

    public FieldBase createPOLYLINE(byte[] data, int pos) throws Exception {
        PolylineFunction ff = new PolylineFunction(data, pos);
        return ff;
    }

    public FieldBase createPOW(byte[] data, int pos) {
        PowFunction ff = new PowFunction();
        return ff;
    }

    public FieldBase createQUEUEMARKEREVENT(byte[] data, int pos) {
        QueueMarkerEventFunction ff = new QueueMarkerEventFunction();
        return ff;
    }

    public FieldBase createRAD(byte[] data, int pos) {
        RadFunction ff = new RadFunction();
        return ff;
    }

    public FieldBase createRAND(byte[] data, int pos) {
        RandFunction ff = new RandFunction();
        return ff;
    }

    public FieldBase createRECTSECT(byte[] data, int pos) {
        RectSectFunction ff = new RectSectFunction();
        return ff;
    }

    public FieldBase createRED(byte[] data, int pos) {
        RedFunction ff = new RedFunction();
        return ff;
    }

    public FieldBase createREF(byte[] data, int pos) {
        RefFunction ff = new RefFunction();
        return ff;
    }

    public FieldBase createREPLACE(byte[] data, int pos) {
        ReplaceFunction ff = new ReplaceFunction();
        return ff;
    }

    public FieldBase createREPT(byte[] data, int pos) {
        ReptFunction ff = new ReptFunction();
        return ff;
    }

    public FieldBase createREWIDEN(byte[] data, int pos) {
        RewidenFunction ff = new RewidenFunction();
        return ff;
    }

    public FieldBase createRGB(byte[] data, int pos) {
        RgbFunction ff = new RgbFunction();
        return ff;
    }

    public FieldBase createRIGHT(byte[] data, int pos) throws Exception {
        RightFunction ff = new RightFunction(data, pos);
        return ff;
    }

    public FieldBase createROUND(byte[] data, int pos) {
        RoundFunction ff = new RoundFunction();
        return ff;
    }

    /**
     * Neither RUNADDONWARGS nor RUNADDON reads any bytes here, while createRUNMACRO passes data
     * and pos on.
     */
    public FieldBase createRUNADDONWARGS(byte[] data, int pos) {
        RunAddonWithArgsFunction ff = new RunAddonWithArgsFunction();
        return ff;
    }

    public FieldBase createRUNADDON(byte[] data, int pos) {
        RunAddonFunction ff = new RunAddonFunction();
        return ff;
    }

    public FieldBase createRUNMACRO(byte[] data, int pos) throws Exception {
        RunMacroFunction ff = new RunMacroFunction(data, pos);
        return ff;
    }

    public FieldBase createSAT(byte[] data, int pos) {
        SatFunction ff = new SatFunction();
        return ff;
    }

    public FieldBase createSECOND(byte[] data, int pos) throws Exception {
        SecondFunction ff = new SecondFunction(data, pos);
        return ff;
    }

    /**
     * Of the three SETATREF factories, only this one ignores the bytes; SETATREF and SETATREFEXPR
     * pass them on.
     */
    public FieldBase createSETATREFEVAL(byte[] data, int pos) {
        SetAtRefEvalFunction ff = new SetAtRefEvalFunction();
        return ff;
    }

    public FieldBase createSETATREFEXPR(byte[] data, int pos) throws Exception {
        SetAtRefExprFunction ff = new SetAtRefExprFunction(data, pos);
        return ff;
    }

    public FieldBase createSETATREF(byte[] data, int pos) throws Exception {
        SetAtRefFunction ff = new SetAtRefFunction(data, pos);
        return ff;
    }

    public FieldBase createSETF(byte[] data, int pos) {
        SetFFunction ff = new SetFFunction();
        return ff;
    }

    public FieldBase createSHADE(byte[] data, int pos) {
        ShadeFunction ff = new ShadeFunction();
        return ff;
    }

    /**
     * Passes data and pos to ShapeTextFunction.
     */
    public FieldBase createSHAPETEXT(byte[] data, int pos) throws Exception {
        ShapeTextFunction ff = new ShapeTextFunction(data, pos);
        return ff;
    }

    /**
     * SIGN passes the bytes on, although ABS, SQRT and the trigonometric factories do not.
     */
    public FieldBase createSIGN(byte[] data, int pos) throws Exception {
        SignFunction ff = new SignFunction(data, pos);
        return ff;
    }

    public FieldBase createSINH(byte[] data, int pos) {
        SinhFunction ff = new SinhFunction();
        return ff;
    }

    public FieldBase createSIN(byte[] data, int pos) {
        SinFunction ff = new SinFunction();
        return ff;
    }

    public FieldBase createSQRT(byte[] data, int pos) {
        SqrtFunction ff = new SqrtFunction();
        return ff;
    }

    /**
     * STRSAME passes the bytes on and STRSAMEEX does not.
     */
    public FieldBase createSTRSAMEEX(byte[] data, int pos) {
        StrSameExFunction ff = new StrSameExFunction();
        return ff;
    }

    public FieldBase createSTRSAME(byte[] data, int pos) throws Exception {
        StrSameFunction ff = new StrSameFunction(data, pos);
        return ff;
    }

    public FieldBase createSUBJECT(byte[] data, int pos) {
        SubjectFunction ff = new SubjectFunction();
        return ff;
    }

    /**
     * Passes data and pos on; REPLACE and REPT, in contrast, ignore them.
     */
    public FieldBase createSUBSTITUTE(byte[] data, int pos) throws Exception {
        SubstituteFunction ff = new SubstituteFunction(data, pos);
        return ff;
    }

    public FieldBase createSUM(byte[] data, int pos) throws Exception {
        SumFunction ff = new SumFunction(data, pos);
        return ff;
    }

    public FieldBase createTANH(byte[] data, int pos) {
        TanhFunction ff = new TanhFunction();
        return ff;
    }

    public FieldBase createTAN(byte[] data, int pos) {
        TanFunction ff = new TanFunction();
        return ff;
    }

    /**
     * TEXTWIDTH passes the bytes on and TEXTHEIGHT does not.
     */
    public FieldBase createTEXTHEIGHT(byte[] data, int pos) {
        TextHeightFunction ff = new TextHeightFunction();
        return ff;
    }

    public FieldBase createTEXTWIDTH(byte[] data, int pos) throws Exception {
        TextWidthFunction ff = new TextWidthFunction(data, pos);
        return ff;
    }

    public FieldBase createTIMEVALUE(byte[] data, int pos) throws Exception {
        TimeValueFunction ff = new TimeValueFunction(data, pos);
        return ff;
    }

    public FieldBase createTIME(byte[] data, int pos) {
        TimeFunction ff = new TimeFunction();
        return ff;
    }

    public FieldBase createTINT(byte[] data, int pos) {
        TintFunction ff = new TintFunction();
        return ff;
    }

    public FieldBase createTITLE(byte[] data, int pos) {
        TitleFunction ff = new TitleFunction();
        return ff;
    }

    public FieldBase createTRIM(byte[] data, int pos) {
        TrimFunction ff = new TrimFunction();
        return ff;
    }

    public FieldBase createTRUNC(byte[] data, int pos) {
        TruncFunction ff = new TruncFunction();
        return ff;
    }

    public FieldBase createTYPEDESC(byte[] data, int pos) throws Exception {
        TypeDescFunction ff = new TypeDescFunction(data, pos);
        return ff;
    }

    public FieldBase createTYPE(byte[] data, int pos) throws Exception {
        TypeFunction ff = new TypeFunction(data, pos);
        return ff;
    }

    public FieldBase createUNICHAR(byte[] data, int pos) {
        UniCharFunction ff = new UniCharFunction();
        return ff;
    }

    public FieldBase createUPPER(byte[] data, int pos) {
        UpperFunction ff = new UpperFunction();
        return ff;
    }

    public FieldBase createUSERUI(byte[] data, int pos) {
        UserUiFunction ff = new UserUiFunction();
        return ff;
    }

    /**
     * Passes data and pos on to UseFunction.
     */
    public FieldBase createUSE(byte[] data, int pos) throws Exception {
        UseFunction ff = new UseFunction(data, pos);
        return ff;
    }

    public FieldBase createWEEKDAY(byte[] data, int pos) throws Exception {
        WeekdayFunction ff = new WeekdayFunction(data, pos);
        return ff;
    }

    public FieldBase createYEAR(byte[] data, int pos) throws Exception {
        YearFunction ff = new YearFunction(data, pos);
        return ff;
    }

    /**
     * The leading underscore in the method name plays no part in dispatch, which goes only by the
     * case value in createByCode.
     */
    public FieldBase create_XFTRIGGER(byte[] data, int pos) {
        XfTriggerFunction ff = new XfTriggerFunction();
        return ff;
    }

    public FieldBase create_WALKGLUE(byte[] data, int pos) {
        WalkGlueFunction ff = new WalkGlueFunction();
        return ff;
    }

    public FieldBase create_MOD(byte[] data, int pos) {
        ModFunction ff = new ModFunction();
        return ff;
    }

    public FieldBase create_MARKER(byte[] data, int pos) {
        MarkerFunction ff = new MarkerFunction();
        return ff;
    }

    public FieldBase create_ELLIPSE_THETA(byte[] data, int pos) {
        EllipseThetaFunction ff = new EllipseThetaFunction();
        return ff;
    }

    public FieldBase create_ELLIPSE_ECC(byte[] data, int pos) {
        EllipseEccFunction ff = new EllipseEccFunction();
        return ff;
    }

    /**
     * The sixteen create_UCON_ factories all ignore the bytes and return objects built without
     * arguments. The X, Y, C and D variants numbered 1, 2 and 3 each have their own code in
     * createByCode.
     */
    public FieldBase create_UCON_BEGTYP(byte[] data, int pos) {
        UconBegTypFunction ff = new UconBegTypFunction();
        return ff;
    }

    public FieldBase create_UCON_ENDTYP(byte[] data, int pos) {
        UconEndTypFunction ff = new UconEndTypFunction();
        return ff;
    }

    public FieldBase create_UCON_GEOTYP(byte[] data, int pos) {
        UconGeoTypFunction ff = new UconGeoTypFunction();
        return ff;
    }

    public FieldBase create_UCON_SIMPLE(byte[] data, int pos) {
        UconSimpleFunction ff = new UconSimpleFunction();
        return ff;
    }

    public FieldBase create_UCON_X1(byte[] data, int pos) {
        UconX1Function ff = new UconX1Function();
        return ff;
    }

    public FieldBase create_UCON_Y1(byte[] data, int pos) {
        UconY1Function ff = new UconY1Function();
        return ff;
    }

    public FieldBase create_UCON_C1(byte[] data, int pos) {
        UconC1Function ff = new UconC1Function();
        return ff;
    }

    public FieldBase create_UCON_D1(byte[] data, int pos) {
        UconD1Function ff = new UconD1Function();
        return ff;
    }

    public FieldBase create_UCON_X2(byte[] data, int pos) {
        UconX2Function ff = new UconX2Function();
        return ff;
    }

    public FieldBase create_UCON_Y2(byte[] data, int pos) {
        UconY2Function ff = new UconY2Function();
        return ff;
    }

    public FieldBase create_UCON_C2(byte[] data, int pos) {
        UconC2Function ff = new UconC2Function();
        return ff;
    }

    public FieldBase create_UCON_D2(byte[] data, int pos) {
        UconD2Function ff = new UconD2Function();
        return ff;
    }

    public FieldBase create_UCON_X3(byte[] data, int pos) {
        UconX3Function ff = new UconX3Function();
        return ff;
    }

    public FieldBase create_UCON_Y3(byte[] data, int pos) {
        UconY3Function ff = new UconY3Function();
        return ff;
    }

    public FieldBase create_UCON_C3(byte[] data, int pos) {
        UconC3Function ff = new UconC3Function();
        return ff;
    }

    /**
     * Last factory. Adding a code means adding both a case in createByCode and a method like this
     * one, since nothing else in this class registers factories.
     */
    public FieldBase create_UCON_D3(byte[] data, int pos) {
        UconD3Function ff = new UconD3Function();
        return ff;
    }
}
