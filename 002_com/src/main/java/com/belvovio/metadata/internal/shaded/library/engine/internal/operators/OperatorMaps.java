/*
 * Turns each operator-group object into a lookup table from PostScript operator names to the
 * Runnable actions that group supplies. Every toMap overload creates a fresh ItemMap, asks the
 * group once for each action, stores it under its literal name with addItem, and returns the map;
 * nothing is cached between calls. Actions are only obtained here, never run, so running one
 * happens later through whatever looks a name up. Names such as get, put, length, copy, forall and
 * token occur in more than one group's map, so a caller that merges or searches several maps
 * decides which entry wins.
 */
package com.belvovio.metadata.internal.shaded.library.engine.internal.operators;

import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.ArithmeticOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.ArrayOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.DeviceOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.DictionaryOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.CacheOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.FileOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.ComparisonOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.ControlOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.FontOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.GlobalOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.GraphicsStateOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.DeviceInfoOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.MatrixOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.ObjectOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.ParamOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.PathOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.PatternOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.ResourceOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.StackOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.StringOperators;
import com.belvovio.metadata.internal.shaded.library.engine.internal.operatorgroups.SystemInfoOperators;

/**
 * Builds maps from PostScript operator names to their actions, one map per operator group.
 */
public final class OperatorMaps {
    /**
     * Builds the 13-entry comparison and logic table. A null group throws NullPointerException at
     * the first getter call, after the empty map exists but before anything is returned, so no
     * partly filled map escapes this method.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(ComparisonOperators value) {
        // Each call makes a new ItemMap that is never reused, so changing one returned table
        // leaves the tables from other calls untouched.
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        // Each getter runs once, here, and only the Runnable it returns is kept. Nothing is
        // executed while the table is built, and whatever the getter returns, null included, goes
        // to addItem as is.
        operatorMap.addItem("gt", value.greaterThan());
        operatorMap.addItem("ge", value.greaterOrEqual());
        operatorMap.addItem("lt", value.lessThan());
        operatorMap.addItem("le", value.lessOrEqual());
        operatorMap.addItem("eq", value.equal());
        operatorMap.addItem("ne", value.notEqual());
        operatorMap.addItem("and", value.logicalAnd());
        operatorMap.addItem("or", value.logicalOr());
        operatorMap.addItem("xor", value.logicalXor());
        operatorMap.addItem("not", value.logicalNot());
        // true and false are entered as ordinary keys, so looking them up yields a Runnable from
        // the group rather than a boolean value.
        operatorMap.addItem("true", value.pushTrue());
        operatorMap.addItem("false", value.pushFalse());
        // bitshift is registered in this comparison table, not in the arithmetic table further
        // down, so a lookup for it must reach this map.
        operatorMap.addItem("bitshift", value.bitShift());

        return operatorMap;
    }

    /**
     * Builds the 13-entry table for type queries, conversions and access attributes from the given
     * ObjectOperators, under the same build-once rules as the comparison table.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(ObjectOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("type", value.typeOf());
        operatorMap.addItem("cvlit", value.convertToLiteral());
        operatorMap.addItem("cvx", value.convertToExecutable());
        operatorMap.addItem("cvr", value.convertToReal());
        operatorMap.addItem("cvs", value.convertToString());
        operatorMap.addItem("cvi", value.convertToInteger());
        operatorMap.addItem("cvn", value.convertToName());
        // The three check names map to query actions, while executeonly, readonly and noaccess
        // just below map to the setExecuteOnly, setReadOnly and setNoAccess actions.
        operatorMap.addItem("xcheck", value.isExecutable());
        operatorMap.addItem("rcheck", value.isReadable());
        operatorMap.addItem("wcheck", value.isWritable());
        operatorMap.addItem("executeonly", value.setExecuteOnly());
        operatorMap.addItem("readonly", value.setReadOnly());
        operatorMap.addItem("noaccess", value.setNoAccess());

        return operatorMap;
    }

    /**
     * Builds the 13-entry control-flow table from the given ControlOperators: conditionals, loops,
     * exec, stop and stopped, execution-stack queries, quit and start.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(ControlOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("exec", value.exec());
        operatorMap.addItem("if", value.ifCondition());
        operatorMap.addItem("ifelse", value.ifElse());
        operatorMap.addItem("for", value.forLoop());
        operatorMap.addItem("repeat", value.repeat());
        operatorMap.addItem("loop", value.loop());
        // exit, stop and quit are only stored here. How they unwind loops or end execution lies in
        // the Runnables the group returns, not in this table.
        operatorMap.addItem("exit", value.exit());
        operatorMap.addItem("stop", value.stop());
        operatorMap.addItem("stopped", value.stopped());
        operatorMap.addItem("countexecstack", value.countExecStack());
        operatorMap.addItem("execstack", value.execStack());
        operatorMap.addItem("quit", value.quit());
        operatorMap.addItem("start", value.start());

        return operatorMap;
    }

    /**
     * Builds the 22-entry dictionary table. Its get, put, length, copy and forall keys also appear
     * in the string and array tables, and this method does nothing to resolve that overlap.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(DictionaryOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        // The dictionary delimiters are keys made of the characters themselves, so a lookup must
        // use exactly the two-character strings << and >>.
        operatorMap.addItem("<<", value.openDict());
        operatorMap.addItem(">>", value.closeDict());
        operatorMap.addItem("dict", value.createDict());
        operatorMap.addItem("length", value.length());
        operatorMap.addItem("maxlength", value.maxLength());
        operatorMap.addItem("begin", value.begin());
        operatorMap.addItem("end", value.end());
        operatorMap.addItem("def", value.define());
        operatorMap.addItem("undef", value.undefine());
        operatorMap.addItem("load", value.load());
        operatorMap.addItem("store", value.store());
        operatorMap.addItem("get", value.get());
        operatorMap.addItem("put", value.put());
        operatorMap.addItem("known", value.known());
        operatorMap.addItem("where", value.where());
        operatorMap.addItem("copy", value.copy());
        operatorMap.addItem("forall", value.forAll());
        operatorMap.addItem("currentdict", value.currentDict());
        operatorMap.addItem("statusdict", value.statusDict());
        operatorMap.addItem("internaldict", value.internalDict());
        // countdictstack and dictstack query the dictionary stack here; countexecstack and
        // execstack, which query the execution stack, are in the control table instead.
        operatorMap.addItem("countdictstack", value.countDictStack());
        operatorMap.addItem("dictstack", value.dictStack());

        return operatorMap;
    }

    /**
     * Builds the largest table, 46 entries, most of them set/current pairs for a single
     * graphics-state parameter, such as setlinecap with currentlinecap. A few pairs are
     * interleaved, for example currentmiterlimit comes after the stroke-adjust pair.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(GraphicsStateOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        // save and restore sit here with gsave and grestore rather than in a separate table, so
        // all four are found through the graphics-state map.
        operatorMap.addItem("save", value.save());
        operatorMap.addItem("restore", value.restore());
        operatorMap.addItem("gsave", value.gsave());
        operatorMap.addItem("gcheck", value.gCheck());
        operatorMap.addItem("grestore", value.grestore());
        operatorMap.addItem("grestoreall", value.grestoreAll());
        operatorMap.addItem("clipsave", value.clipSave());
        operatorMap.addItem("cliprestore", value.clipRestore());
        operatorMap.addItem("setlinecap", value.setLineCap());
        operatorMap.addItem("currentlinecap", value.currentLineCap());
        operatorMap.addItem("setlinejoin", value.setLineJoin());
        operatorMap.addItem("currentlinejoin", value.currentLineJoin());
        operatorMap.addItem("setmiterlimit", value.setMiterLimit());
        operatorMap.addItem("setstrokeadjust", value.setStrokeAdjust());
        operatorMap.addItem("currentstrokeadjust", value.currentStrokeAdjust());
        operatorMap.addItem("currentmiterlimit", value.currentMiterLimit());
        operatorMap.addItem("setdash", value.setDash());
        operatorMap.addItem("currentdash", value.currentDash());
        operatorMap.addItem("setcolorspace", value.setColorSpace());
        operatorMap.addItem("currentcolorspace", value.currentColorSpace());
        operatorMap.addItem("settransfer", value.setTransfer());
        operatorMap.addItem("currenttransfer", value.currentTransfer());
        operatorMap.addItem("setcolortransfer", value.setColorTransfer());
        operatorMap.addItem("currentcolortransfer", value.currentColorTransfer());
        operatorMap.addItem("setblackgeneration", value.setBlackGeneration());
        operatorMap.addItem("currentblackgeneration", value.currentBlackGeneration());
        operatorMap.addItem("setundercolorremoval", value.setUndercolorRemoval());
        operatorMap.addItem("currentundercolorremoval", value.currentUndercolorRemoval());
        operatorMap.addItem("setflat", value.setFlat());
        operatorMap.addItem("currentflat", value.currentFlat());
        operatorMap.addItem("setoverprint", value.setOverprint());
        operatorMap.addItem("currentoverprint", value.currentOverprint());
        operatorMap.addItem("setcolor", value.setColor());
        operatorMap.addItem("sethsbcolor", value.setHsbColor());
        operatorMap.addItem("currentcolor", value.currentColor());
        operatorMap.addItem("currenthsbcolor", value.currentHsbColor());
        // Gray, RGB and CMYK setters and readers each get their own key, and each calls its own
        // getter once; none is routed through the setcolor entry.
        operatorMap.addItem("setgray", value.setGray());
        operatorMap.addItem("currentgray", value.currentGray());
        operatorMap.addItem("setrgbcolor", value.setRgbColor());
        operatorMap.addItem("currentrgbcolor", value.currentRgbColor());
        operatorMap.addItem("setcmykcolor", value.setCmykColor());
        operatorMap.addItem("currentcmykcolor", value.currentCmykColor());
        operatorMap.addItem("setscreen", value.setScreen());
        operatorMap.addItem("currentscreen", value.currentScreen());
        operatorMap.addItem("sethalftone", value.setHalftone());
        operatorMap.addItem("currenthalftone", value.currentHalftone());

        return operatorMap;
    }

    /**
     * Builds the 38-entry table from the given PathOperators. Besides path construction and
     * painting it holds clipping, the image operators and the whole show family, so a lookup of
     * show or image must go to this map, not the font table.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(PathOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("currentpoint", value.currentPoint());
        operatorMap.addItem("moveto", value.moveTo());
        operatorMap.addItem("rmoveto", value.rMoveTo());
        operatorMap.addItem("lineto", value.lineTo());
        operatorMap.addItem("rlineto", value.rLineTo());
        operatorMap.addItem("arc", value.arc());
        operatorMap.addItem("curveto", value.curveTo());
        // relativeCurveTo is read as a field, not called as a getter. The map keeps the reference
        // the field holds when toMap runs, so a later reassignment of that field is not seen
        // through this map.
        operatorMap.addItem("rcurveto", value.relativeCurveTo);
        operatorMap.addItem("fill", value.fill());
        operatorMap.addItem("rectfill", value.rectFill());
        operatorMap.addItem("rectstroke", value.rectStroke());
        operatorMap.addItem("eofill", value.eoFill());
        operatorMap.addItem("shfill", value.shFill());
        operatorMap.addItem("stroke", value.stroke());
        operatorMap.addItem("setlinewidth", value.setLineWidth());
        operatorMap.addItem("currentlinewidth", value.currentLineWidth());
        operatorMap.addItem("newpath", value.newPath());
        operatorMap.addItem("closepath", value.closePath());
        operatorMap.addItem("charpath", value.charPath());
        // image, colorimage and imagemask are registered in the path table alongside painting, not
        // in a table of their own.
        operatorMap.addItem("image", value.image());
        operatorMap.addItem("colorimage", value.colorImage());
        operatorMap.addItem("imagemask", value.imageMask());
        operatorMap.addItem("show", value.show());
        operatorMap.addItem("ashow", value.aShow());
        operatorMap.addItem("widthshow", value.widthShow());
        operatorMap.addItem("awidthshow", value.aWidthShow());
        operatorMap.addItem("xshow", value.xShow());
        operatorMap.addItem("yshow", value.yShow());
        operatorMap.addItem("xyshow", value.xyShow());
        operatorMap.addItem("cshow", value.cShow());
        operatorMap.addItem("clippath", value.clipPath());
        operatorMap.addItem("initclip", value.initClip());
        operatorMap.addItem("clip", value.clip());
        operatorMap.addItem("setbbox", value.setBBox());
        operatorMap.addItem("pathbbox", value.pathBBox());
        // pathForAll is also a field read, captured at build time in the same way as
        // relativeCurveTo above.
        operatorMap.addItem("pathforall", value.pathForAll);
        operatorMap.addItem("eoclip", value.eoClip());
        operatorMap.addItem("rectclip", value.rectClip());

        return operatorMap;
    }

    /**
     * Builds the 9-entry file table. token is also a key in the string table, so the two maps can
     * answer that name with different actions.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(FileOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("filter", value.filter());
        operatorMap.addItem("read", value.read());
        operatorMap.addItem("readstring", value.readString());
        operatorMap.addItem("flushfile", value.flushFile());
        operatorMap.addItem("currentfile", value.currentFile());
        operatorMap.addItem("readline", value.readLine());
        operatorMap.addItem("token", value.token());
        operatorMap.addItem("status", value.status());
        operatorMap.addItem("readhexstring", value.readHexString());

        return operatorMap;
    }

    /**
     * Builds the 8-entry font table. stringwidth is here, but painting text with show and its
     * variants is in the path table.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(FontOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("stringwidth", value.stringWidth());
        operatorMap.addItem("definefont", value.defineFont());
        operatorMap.addItem("findfont", value.findFont());
        operatorMap.addItem("scalefont", value.scaleFont());
        operatorMap.addItem("makefont", value.makeFont());
        operatorMap.addItem("setfont", value.setFont());
        operatorMap.addItem("selectfont", value.selectFont());
        // currentFont is read as a field, so this entry holds whatever Runnable that field
        // references at the moment the table is built.
        operatorMap.addItem("currentfont", value.currentFont);

        return operatorMap;
    }

    /**
     * Builds a table with a single entry; it still gets its own fresh map, so callers can treat it
     * like the larger tables.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(CacheOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("cachestatus", value.cacheStatus());

        return operatorMap;
    }

    /**
     * Builds the two-entry table for setglobal and currentglobal from the given GlobalOperators.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(GlobalOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("setglobal", value.setGlobal());
        operatorMap.addItem("currentglobal", value.currentGlobal());

        return operatorMap;
    }

    /**
     * Builds the two-entry pattern table, in which makepattern and setpattern each call their own
     * getter once.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(PatternOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("makepattern", value.makePattern());
        operatorMap.addItem("setpattern", value.setPattern());

        return operatorMap;
    }

    /**
     * Builds the four-entry parameter table: a set/current pair for system parameters and another
     * for user parameters.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(ParamOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("setsystemparams", value.setSystemParams());
        operatorMap.addItem("currentsystemparams", value.currentSystemParams());
        operatorMap.addItem("setuserparams", value.setUserParams());
        operatorMap.addItem("currentuserparams", value.currentUserParams());

        return operatorMap;
    }

    /**
     * Builds the five-entry resource table, covering defining, undefining, finding, status and
     * enumeration of resources.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(ResourceOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("defineresource", value.defineResource());
        operatorMap.addItem("undefineresource", value.undefineResource());
        operatorMap.addItem("findresource", value.findResource());
        operatorMap.addItem("resourcestatus", value.resourceStatus());
        operatorMap.addItem("resourceforall", value.resourceForAll());

        return operatorMap;
    }

    /**
     * Builds the five-entry page-device table. showpage and copypage are kept here, apart from the
     * painting operators in the path table.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(DeviceOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("showpage", value.showPage());
        operatorMap.addItem("copypage", value.copyPage());
        operatorMap.addItem("setpagedevice", value.setPageDevice());
        operatorMap.addItem("currentpagedevice", value.currentPageDevice());
        operatorMap.addItem("nulldevice", value.nullDevice());

        return operatorMap;
    }

    /**
     * Builds the two-entry table, deviceinfo and pdfmark, from the given DeviceInfoOperators.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(DeviceInfoOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("deviceinfo", value.deviceInfo());
        operatorMap.addItem("pdfmark", value.pdfMark());

        return operatorMap;
    }

    /**
     * Builds the four-entry system-info table of bind, version, product and null.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(SystemInfoOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("bind", value.bind());
        operatorMap.addItem("version", value.version());
        operatorMap.addItem("product", value.product());
        // null is an ordinary string key, like true and false in the comparison table. It maps to
        // whatever nullValue returns; the key is the four-letter string, not the Java null.
        operatorMap.addItem("null", value.nullValue());

        return operatorMap;
    }

    /**
     * Builds the 22-entry arithmetic table. bitshift is absent because the comparison table holds
     * it, and the list ends with the random-number entries rand, srand and rrand.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(ArithmeticOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("add", value.add());
        operatorMap.addItem("sub", value.sub());
        operatorMap.addItem("mul", value.mul());
        operatorMap.addItem("div", value.div());
        operatorMap.addItem("idiv", value.idiv());
        operatorMap.addItem("mod", value.mod());
        operatorMap.addItem("neg", value.neg());
        operatorMap.addItem("abs", value.abs());
        operatorMap.addItem("ceiling", value.ceiling());
        operatorMap.addItem("floor", value.floor());
        operatorMap.addItem("round", value.round());
        operatorMap.addItem("truncate", value.truncate());
        operatorMap.addItem("sqrt", value.sqrt());
        operatorMap.addItem("atan", value.atan());
        operatorMap.addItem("cos", value.cos());
        operatorMap.addItem("sin", value.sin());
        operatorMap.addItem("exp", value.exp());
        operatorMap.addItem("ln", value.ln());
        operatorMap.addItem("log", value.log());
        operatorMap.addItem("rand", value.rand());
        operatorMap.addItem("srand", value.srand());
        operatorMap.addItem("rrand", value.rrand());

        return operatorMap;
    }

    /**
     * Builds the 11-entry operand-stack table. Its copy key also appears in the dictionary, string
     * and array tables, so which copy action runs depends on the map the caller consults.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(StackOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("pop", value.pop());
        operatorMap.addItem("exch", value.exch());
        operatorMap.addItem("dup", value.dup());
        operatorMap.addItem("copy", value.copy());
        operatorMap.addItem("index", value.index());
        operatorMap.addItem("roll", value.roll());
        operatorMap.addItem("clear", value.clear());
        operatorMap.addItem("count", value.count());
        // mark, cleartomark and counttomark are separate keys. Nothing in this table ties them
        // together beyond the getters that supply them.
        operatorMap.addItem("mark", value.mark());
        operatorMap.addItem("cleartomark", value.clearToMark());
        operatorMap.addItem("counttomark", value.countToMark());

        return operatorMap;
    }

    /**
     * Builds the 11-entry string table. It shares length, get, put, getinterval, putinterval, copy
     * and forall with the array table, and token with the file table.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(StringOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("string", value.string());
        operatorMap.addItem("length", value.length());
        operatorMap.addItem("get", value.get());
        operatorMap.addItem("put", value.put());
        operatorMap.addItem("getinterval", value.getInterval());
        operatorMap.addItem("putinterval", value.putInterval());
        operatorMap.addItem("copy", value.copy());
        operatorMap.addItem("forall", value.forAll());
        operatorMap.addItem("anchorsearch", value.anchorSearch());
        operatorMap.addItem("search", value.search());
        operatorMap.addItem("token", value.token());

        return operatorMap;
    }

    /**
     * Builds the 15-entry array table, including packing control through packedarray, setpacking
     * and currentpacking.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(ArrayOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        // The brackets are single-character keys, matched only by the exact strings [ and ].
        operatorMap.addItem("[", value.openArray());
        operatorMap.addItem("]", value.closeArray());
        operatorMap.addItem("array", value.array());
        operatorMap.addItem("length", value.length());
        operatorMap.addItem("get", value.get());
        operatorMap.addItem("put", value.put());
        operatorMap.addItem("getinterval", value.getInterval());
        operatorMap.addItem("putinterval", value.putInterval());
        operatorMap.addItem("aload", value.aload());
        operatorMap.addItem("astore", value.astore());
        operatorMap.addItem("copy", value.copy());
        operatorMap.addItem("forall", value.forAll());
        operatorMap.addItem("packedarray", value.packedArray());
        operatorMap.addItem("setpacking", value.setPacking());
        operatorMap.addItem("currentpacking", value.currentPacking());

        return operatorMap;
    }

    /**
     * Builds the 16-entry matrix table with the same create, fill and return steps as every other
     * overload.
     */
    public static com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> toMap(MatrixOperators value) {
        com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable> operatorMap = new com.belvovio.metadata.internal.shaded.library.engine.system.collections.Generic.ItemMap<String, Runnable>();

        operatorMap.addItem("matrix", value.matrix());
        operatorMap.addItem("initmatrix", value.initMatrix());
        operatorMap.addItem("identmatrix", value.identMatrix());
        operatorMap.addItem("defaultmatrix", value.defaultMatrix());
        operatorMap.addItem("currentmatrix", value.currentMatrix());
        operatorMap.addItem("setmatrix", value.setMatrix());
        operatorMap.addItem("translate", value.translate());
        operatorMap.addItem("scale", value.scale());
        operatorMap.addItem("rotate", value.rotate());
        operatorMap.addItem("concat", value.concat());
        operatorMap.addItem("concatmatrix", value.concatMatrix());
        // transform, dtransform, itransform and idtransform are four distinct keys, each bound to
        // its own getter's result.
        operatorMap.addItem("transform", value.transform());
        operatorMap.addItem("dtransform", value.dTransform());
        operatorMap.addItem("itransform", value.iTransform());
        operatorMap.addItem("idtransform", value.idTransform());
        operatorMap.addItem("invertmatrix", value.invertMatrix());

        return operatorMap;
    }
}
