/*
 * Builds lookup tables from PostScript operator names to Runnable actions, one table for each
 * group of operators. Each static method takes one operator-group object, calls the methods that
 * return each action once while filling a new Dictionary2, and returns that table. The device-info
 * table is the one exception: its action defers its call until it is run. Names such as length,
 * get, put, copy, forall and token appear in more than one table. The tables stay separate, and
 * nothing here decides which entry wins. The class keeps no state and cannot be instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.CacheOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.FontOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.PatternOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.ImageOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.ColorOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.DictionaryOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.SystemParamOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.ArithmeticOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.StackOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.MatrixCommands;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.StringSequenceOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.TypeOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.ResourceOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.StackCommands;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.GlobalOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.ObjectDispatchOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.StringOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.ColorDictionaryInit;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.CreatorFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.commands.EmptyProcedureOperators;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

/**
 * Final and holding only static builders, so with the private constructor it is neither subclassed
 * nor instantiated.
 */
public final class OperatorTables {
    /**
     * Fills 13 entries for the comparison, logical, boolean-constant and bitshift names. Each
     * operator method is invoked here, at build time, so the stored Runnable is whatever that
     * method returned then. A null operators argument throws NullPointerException while the first
     * entry is evaluated, before anything is added.
     */
    public static Dictionary2<String, Runnable> getStackOperators(StackOperators operators) {
        // Starts empty on every call; two calls share nothing except the operator object passed
        // in.
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("gt", operators.greaterThan());
        table.addItem("ge", operators.greaterOrEqual());
        table.addItem("lt", operators.lessThan());
        table.addItem("le", operators.lessOrEqual());
        table.addItem("eq", operators.equal());
        table.addItem("ne", operators.notEqual());
        table.addItem("and", operators.and());
        table.addItem("or", operators.or());
        table.addItem("xor", operators.xor());
        table.addItem("not", operators.not());
        table.addItem("true", operators.pushTrue());
        table.addItem("false", operators.pushFalse());
        table.addItem("bitshift", operators.shift());
        // Returned as is, so a caller holding it can add further entries through addItem.
        return table;
    }

    /**
     * Binds 13 names for type queries, conversions and access changes, all taken from one
     * TypeOperators object. Every entry's action therefore shares whatever state that object
     * keeps.
     */
    public static Dictionary2<String, Runnable> getTypeOperators(TypeOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("type", operators.typeOf());
        table.addItem("cvlit", operators.convertLiteral());
        table.addItem("cvx", operators.convertExecutable());
        table.addItem("cvr", operators.convertReal());
        table.addItem("cvs", operators.convertString());
        table.addItem("cvi", operators.convertInteger());
        table.addItem("cvn", operators.convertName());
        table.addItem("xcheck", operators.checkExecutable());
        table.addItem("rcheck", operators.checkRead());
        table.addItem("wcheck", operators.checkWrite());
        table.addItem("executeonly", operators.setExecuteOnly());
        table.addItem("readonly", operators.setReadOnly());
        table.addItem("noaccess", operators.setNoAccess());
        return table;
    }

    /**
     * Binds 13 control-flow names, from exec, the conditionals and the loops through exit, stop,
     * stopped, the execution-stack queries, quit and start. All actions come from one
     * ObjectDispatchOperators instance.
     */
    public static Dictionary2<String, Runnable> getObjectDispatchOperators(ObjectDispatchOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("exec", operators.dispatchOperand());
        table.addItem("if", operators.emitIfTrue());
        table.addItem("ifelse", operators.emitConditional());
        table.addItem("for", operators.deferredEmit());
        table.addItem("repeat", operators.deferredDispatch());
        table.addItem("loop", operators.deferredFlagEmit());
        table.addItem("exit", operators.exit());
        table.addItem("stop", operators.stop());
        table.addItem("stopped", operators.emitAndQueryFlag());
        table.addItem("countexecstack", operators.countExecStack());
        table.addItem("execstack", operators.execStack());
        table.addItem("quit", operators.quit());
        table.addItem("start", operators.start());

        return table;
    }

    /**
     * Binds 22 names: the << and >> dictionary brackets, dictionary creation and the
     * dictionary-stack names. It also binds the general names length, get, put, copy and forall.
     * These names are also keys in the string-sequence and array tables, and copy is a key in the
     * stack-command table too.
     */
    public static Dictionary2<String, Runnable> getDictionaryOperators(DictionaryOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("<<", operators.openDictionary());
        table.addItem(">>", operators.closeDictionary());
        table.addItem("dict", operators.createDictionary());
        table.addItem("length", operators.length());
        table.addItem("maxlength", operators.maxLength());
        table.addItem("begin", operators.begin());
        table.addItem("end", operators.end());
        table.addItem("def", operators.define());
        table.addItem("undef", operators.undefine());
        table.addItem("load", operators.load());
        table.addItem("store", operators.store());
        table.addItem("get", operators.get());
        table.addItem("put", operators.put());
        table.addItem("known", operators.known());
        table.addItem("where", operators.where());
        table.addItem("copy", operators.copy());
        table.addItem("forall", operators.forall());
        table.addItem("currentdict", operators.currentDict());
        table.addItem("statusdict", operators.statusDict());
        table.addItem("internaldict", operators.internalDict());
        table.addItem("countdictstack", operators.countDictStack());
        table.addItem("dictstack", operators.dictStack());
        return table;
    }

    /**
     * Builds the largest table, 43 graphics-state names taken from one ColorOperators object. It
     * covers save and restore, gsave and grestore, clipsave and cliprestore, line, dash,
     * color-space, transfer, color, screen and halftone settings and their current readers.
     * Because every action comes from the same instance, a value set through one key is visible
     * only through state held inside that object.
     */
    public static Dictionary2<String, Runnable> getGraphicsStateOperators(ColorOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("save", operators.readColorSpace());
        table.addItem("restore", operators.writeColorSpace());
        table.addItem("gsave", operators.saveGraphicsState());
        table.addItem("grestore", operators.restoreGraphicsState());
        table.addItem("grestoreall", operators.restoreAllStates());
        table.addItem("clipsave", operators.pushDeviceState());
        table.addItem("cliprestore", operators.popDeviceState());
        table.addItem("setlinecap", operators.setLineCap());
        table.addItem("currentlinecap", operators.getLineCap());
        table.addItem("setlinejoin", operators.setRenderingIntent());
        table.addItem("currentlinejoin", operators.getRenderingIntent());
        table.addItem("setmiterlimit", operators.setLineWidth());
        table.addItem("setstrokeadjust", operators.setOverprintStroke());
        table.addItem("currentstrokeadjust", operators.getOverprintStroke());
        table.addItem("currentmiterlimit", operators.getLineWidth());
        table.addItem("setdash", operators.setDashPattern());
        table.addItem("currentdash", operators.getDashPattern());
        table.addItem("setcolorspace", operators.setColorSpaces());
        table.addItem("currentcolorspace", operators.pushColorSpaceName());
        table.addItem("settransfer", operators.setColorSpaceName());
        table.addItem("currenttransfer", operators.pushColorValues());
        table.addItem("setcolortransfer", operators.setColorSpaceRef());
        table.addItem("currentcolortransfer", operators.pushAlphaValue());
        table.addItem("setblackgeneration", operators.setFloatValue());
        table.addItem("currentblackgeneration", operators.pushDoubleValue());
        table.addItem("setundercolorremoval", operators.setStrokeFlag());
        table.addItem("currentundercolorremoval", operators.pushFlag());
        table.addItem("setflat", operators.applyColorFill());
        table.addItem("currentflat", operators.applyColorStroke());
        table.addItem("setoverprint", operators.setGrayLevel());
        table.addItem("currentoverprint", operators.pushGrayLevel());
        table.addItem("setcolor", operators.setRgbValue());
        table.addItem("currentcolor", operators.pushRgbValues());
        table.addItem("setgray", operators.setCmykValue());
        table.addItem("currentgray", operators.pushCmykValues());
        table.addItem("setrgbcolor", operators.getNoOpAction());
        table.addItem("currentrgbcolor", operators.pushZeroValues());
        table.addItem("setcmykcolor", operators.popOperand());
        table.addItem("currentcmykcolor", operators.pushNewObject());
        table.addItem("setscreen", operators.setColorSpaceValue());
        table.addItem("currentscreen", operators.pushDefaultColor());
        table.addItem("sethalftone", operators.storeColorValues());
        table.addItem("currenthalftone", operators.applyPattern());
        return table;
    }

    /**
     * Binds 33 names from a CreatorFunction: path building (moveto, lineto, arc, curveto),
     * painting (fill, eofill, shfill, stroke), the image and show variants, and the clipping and
     * bounding-box names. setlinewidth is bound here, not in the graphics-state table.
     */
    public static Dictionary2<String, Runnable> getPathOperators(CreatorFunction operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("currentpoint", operators.currentPoint());
        table.addItem("moveto", operators.moveTo());
        table.addItem("rmoveto", operators.relativeMoveTo());
        table.addItem("lineto", operators.lineTo());
        table.addItem("rlineto", operators.relativeLineTo());
        table.addItem("arc", operators.arc());
        table.addItem("curveto", operators.curveTo());
        table.addItem("fill", operators.fill());
        table.addItem("eofill", operators.evenOddFill());
        table.addItem("shfill", operators.shadingFill());
        table.addItem("stroke", operators.stroke());
        table.addItem("setlinewidth", operators.setLineWidth());
        table.addItem("newpath", operators.newPath());
        table.addItem("closepath", operators.closePath());
        table.addItem("charpath", operators.charPath());
        table.addItem("image", operators.image());
        table.addItem("colorimage", operators.colorImage());
        table.addItem("imagemask", operators.imageMask());
        table.addItem("show", operators.show());
        table.addItem("ashow", operators.adjustedShow());
        table.addItem("widthshow", operators.widthShow());
        table.addItem("awidthshow", operators.adjustedWidthShow());
        table.addItem("xshow", operators.xShow());
        table.addItem("yshow", operators.yShow());
        table.addItem("xyshow", operators.xyShow());
        table.addItem("cshow", operators.charShow());
        table.addItem("clippath", operators.clipPath());
        table.addItem("initclip", operators.initClip());
        table.addItem("clip", operators.clip());
        table.addItem("setbbox", operators.setBoundingBox());
        table.addItem("pathbbox", operators.pathBoundingBox());
        table.addItem("eoclip", operators.evenOddClip());
        table.addItem("rectclip", operators.rectClip());
        return table;
    }

    /**
     * Binds 9 file and stream names such as filter, read, readstring, readline, token and
     * readhexstring. The StringSequenceOperators overload further down also has a token key. Java
     * chooses between the two overloads by the declared type of the argument.
     */
    public static Dictionary2<String, Runnable> getStringOperators(StringOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("filter", operators.concatOperator());
        table.addItem("read", operators.readCharOperator());
        table.addItem("readstring", operators.substringOperator());
        table.addItem("flushfile", operators.closeStreamOperator());
        table.addItem("currentfile", operators.pushSelfString());
        table.addItem("readline", operators.trimStartOperator());
        table.addItem("token", operators.searchOperator());
        table.addItem("status", operators.discardOperator());
        table.addItem("readhexstring", operators.scanBytesOperator());
        return table;
    }

    /**
     * Binds the 6 font names, definefont through selectfont, all from one FontOperators object.
     */
    public static Dictionary2<String, Runnable> getFontOperators(FontOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("definefont", operators.defineFont());
        table.addItem("findfont", operators.findFont());
        table.addItem("scalefont", operators.scaleFont());
        table.addItem("makefont", operators.makeFont());
        table.addItem("setfont", operators.setFont());
        table.addItem("selectfont", operators.selectFont());
        return table;
    }

    /**
     * Holds a single entry, cachestatus, yet returns the same Dictionary2 type as the larger
     * tables.
     */
    public static Dictionary2<String, Runnable> getCacheOperators(CacheOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("cachestatus", operators.cacheStatus());
        return table;
    }

    /**
     * Two entries, setglobal and currentglobal, from one GlobalOperators object, so the setter and
     * the reader share that object's state.
     */
    public static Dictionary2<String, Runnable> getGlobalOperators(GlobalOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("setglobal", operators.setGlobal());
        table.addItem("currentglobal", operators.currentGlobal());
        return table;
    }

    /**
     * Two entries, makepattern and setpattern, both from the same PatternOperators instance.
     */
    public static Dictionary2<String, Runnable> getPatternOperators(PatternOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("makepattern", operators.makePattern());
        table.addItem("setpattern", operators.setPattern());
        return table;
    }

    /**
     * Four entries: set and current forms for system parameters and for user parameters.
     */
    public static Dictionary2<String, Runnable> getSystemParamOperators(SystemParamOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("setsystemparams", operators.setSystemParams());
        table.addItem("currentsystemparams", operators.currentSystemParams());
        table.addItem("setuserparams", operators.setUserParams());
        table.addItem("currentuserparams", operators.currentUserParams());
        return table;
    }

    /**
     * Binds the 5 resource names, defineresource through resourceforall, from one
     * ResourceOperators object.
     */
    public static Dictionary2<String, Runnable> getResourceOperators(ResourceOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("defineresource", operators.defineResource());
        table.addItem("undefineresource", operators.undefineResource());
        table.addItem("findresource", operators.findResource());
        table.addItem("resourcestatus", operators.resourceStatus());
        table.addItem("resourceforall", operators.resourceForAll());
        return table;
    }

    /**
     * Binds 5 page-device names: showpage, copypage, setpagedevice, currentpagedevice and
     * nulldevice. Their actions come from an EmptyProcedureOperators object.
     */
    public static Dictionary2<String, Runnable> getDeviceOperators(EmptyProcedureOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("showpage", operators.noOpProcedure());
        table.addItem("copypage", operators.getDictionaryProcedure());
        table.addItem("setpagedevice", operators.popOperandProcedure());
        table.addItem("currentpagedevice", operators.pushNewDictionary());
        table.addItem("nulldevice", operators.cachedDictionaryProcedure());
        return table;
    }

    /**
     * Unlike the other builders, this one fetches no action up front. It wraps colorDictionary in
     * an anonymous Runnable, so initColorDictionary runs again each time deviceinfo is executed. A
     * null colorDictionary is not noticed here; it throws NullPointerException only when the
     * action runs.
     */
    public static Dictionary2<String, Runnable> getDeviceInfoOperators(final ColorDictionaryInit colorDictionary) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();

        // colorDictionary is declared final so this anonymous class can capture it. The captured
        // reference is kept for as long as the table holds the Runnable.
        table.addItem("deviceinfo", new Runnable() {
            @Override
            public void run() {
                // No operands are passed in from here, so whatever the call works on comes from
                // colorDictionary itself.
                colorDictionary.initColorDictionary();
            }
        });
        // A new wrapper is created on every call, so two calls give two distinct Runnable objects
        // for deviceinfo.
        return table;
    }

    /**
     * Four entries, bind, version, product and null, all from one ImageOperators object.
     */
    public static Dictionary2<String, Runnable> getImageOperators(ImageOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("bind", operators.runImageArray());
        table.addItem("version", operators.pushStringOne());
        table.addItem("product", operators.pushInterpreterName());
        table.addItem("null", operators.pushNull());
        return table;
    }

    /**
     * Binds 22 numeric names. Traced by group: add, sub, mul, div, idiv and mod are 6. neg, abs,
     * ceiling, floor, round and truncate are 6. sqrt, atan, cos, sin, exp, ln and log are 7. rand,
     * srand and rrand are 3. That gives 6 + 6 + 7 + 3 = 22.
     */
    public static Dictionary2<String, Runnable> getArithmeticOperators(ArithmeticOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("add", operators.add());
        table.addItem("sub", operators.sub());
        table.addItem("mul", operators.mul());
        table.addItem("div", operators.div());
        table.addItem("idiv", operators.idiv());
        table.addItem("mod", operators.mod());
        table.addItem("neg", operators.neg());
        table.addItem("abs", operators.abs());
        table.addItem("ceiling", operators.ceiling());
        table.addItem("floor", operators.floor());
        table.addItem("round", operators.round());
        table.addItem("truncate", operators.truncate());
        table.addItem("sqrt", operators.sqrt());
        table.addItem("atan", operators.atan());
        table.addItem("cos", operators.cos());
        table.addItem("sin", operators.sin());
        table.addItem("exp", operators.exp());
        table.addItem("ln", operators.ln());
        table.addItem("log", operators.log());
        table.addItem("rand", operators.rand());
        table.addItem("srand", operators.srand());
        table.addItem("rrand", operators.rrand());
        return table;
    }

    /**
     * Overloads getStackOperators. Java picks by the argument's declared type, so a StackCommands
     * argument gets these 11 stack names (pop, exch, dup, copy, index, roll, clear, count, mark,
     * cleartomark, counttomark). A StackOperators argument gets the 13 comparison names instead.
     */
    public static Dictionary2<String, Runnable> getStackOperators(StackCommands operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("pop", operators.popStack());
        table.addItem("exch", operators.swapTopTwo());
        table.addItem("dup", operators.pushOne());
        table.addItem("copy", operators.duplicateTop());
        table.addItem("index", operators.duplicateTopBelow());
        table.addItem("roll", operators.buildArrayFromStack());
        table.addItem("clear", operators.clearStack());
        table.addItem("count", operators.pushStackSize());
        table.addItem("mark", operators.pushNewObject());
        table.addItem("cleartomark", operators.flushStack());
        table.addItem("counttomark", operators.pushIndexOfMarker());
        return table;
    }

    /**
     * Overloads getStringOperators. A StringSequenceOperators argument selects these 11
     * string-object names instead of the 9 stream names. Its length, get, put, copy and forall
     * keys repeat keys of the dictionary and array tables.
     */
    public static Dictionary2<String, Runnable> getStringOperators(StringSequenceOperators operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("string", operators.string());
        table.addItem("length", operators.length());
        table.addItem("get", operators.get());
        table.addItem("put", operators.put());
        table.addItem("getinterval", operators.getInterval());
        table.addItem("putinterval", operators.putInterval());
        table.addItem("copy", operators.copy());
        table.addItem("forall", operators.forall());
        table.addItem("anchorsearch", operators.anchorSearch());
        table.addItem("search", operators.search());
        table.addItem("token", operators.token());
        return table;
    }

    /**
     * Binds 15 array names from one Descriptor object: the [ and ] brackets, array creation,
     * element and interval access, aload and astore, copy, forall, packedarray and the packing
     * controls.
     */
    public static Dictionary2<String, Runnable> getArrayOperators(Descriptor operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("[", operators.arrayStart());
        table.addItem("]", operators.arrayEnd());
        table.addItem("array", operators.createArray());
        table.addItem("length", operators.length());
        table.addItem("get", operators.get());
        table.addItem("put", operators.put());
        table.addItem("getinterval", operators.getInterval());
        table.addItem("putinterval", operators.putInterval());
        table.addItem("aload", operators.aload());
        table.addItem("astore", operators.astore());
        table.addItem("copy", operators.copy());
        table.addItem("forall", operators.forall());
        table.addItem("packedarray", operators.packedArray());
        table.addItem("setpacking", operators.setPacking());
        table.addItem("currentpacking", operators.currentPacking());
        return table;
    }

    /**
     * Binds 16 matrix and coordinate names from one MatrixCommands instance. They run from matrix
     * and initmatrix through translate, scale, rotate, concat and concatmatrix, the four transform
     * variants, and invertmatrix.
     */
    public static Dictionary2<String, Runnable> getMatrixOperators(MatrixCommands operators) {
        Dictionary2<String, Runnable> table = new Dictionary2<String, Runnable>();
        table.addItem("matrix", operators.pushIdentityTransform());
        table.addItem("initmatrix", operators.pushPathTransform());
        table.addItem("identmatrix", operators.transformTop());
        table.addItem("defaultmatrix", operators.transformTopCopy());
        table.addItem("currentmatrix", operators.multiplyTopByPath());
        table.addItem("setmatrix", operators.applyTopTransform());
        table.addItem("translate", operators.scaleTopByFloats());
        table.addItem("scale", operators.shearTopByFloats());
        table.addItem("rotate", operators.rotateTopByFloat());
        table.addItem("concat", operators.pushInverseTransform());
        table.addItem("concatmatrix", operators.combineInverseTransforms());
        table.addItem("transform", operators.runNewPathOperation());
        table.addItem("dtransform", operators.runNewPathOperationCopy());
        table.addItem("itransform", operators.runPathOperationWithFlag());
        table.addItem("idtransform", operators.runPathOperationWithFlagCopy());
        table.addItem("invertmatrix", operators.combineTopWithInverse());
        return table;
    }

    /**
     * Private, and nothing here calls it, so the class is used only through its static builders.
     */
    private OperatorTables() {
        // Prevent instantiation
    }
}
