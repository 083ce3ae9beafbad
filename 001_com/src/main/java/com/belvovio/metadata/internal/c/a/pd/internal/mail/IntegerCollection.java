/*
 * Holds a readable stream together with a content type that describes its bytes, as an abstract
 * base that subclasses build through one of six constructors. Callers either pass an already open
 * Stream, optionally with a ContentType or a media-type string, or pass a file path; the path is
 * opened for reading and, when no type is given, typed from its extension through the nested
 * MimeTypeLookup table. A string that may not be set to null and an integer starting at 1 are
 * carried alongside but never read here. Disposing closes the held stream, so the instance takes
 * charge of closing it from construction on.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.mail;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.SchemeTable;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.mime.ContentType;
import com.belvovio.metadata.internal.c.a.pd.internal.mime.MediaTypeNames;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontFamilies;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Follows the dispose()/dispose(boolean) pattern: the public method always passes true, and
 * subclasses that override dispose(boolean) must call this version to keep the stream being
 * closed.
 */
public abstract class IntegerCollection implements Disposable {
    /**
     * Starts as null and stays null until setFormulaParser is called, because no constructor
     * assigns it.
     */
    private String formulaParser;
    /**
     * Starts as an empty ContentType so that constructors which only set the media type or charset
     * have an object to modify. The constructors that take a ContentType, and the plain path
     * constructor, replace it outright.
     */
    private ContentType externalStream = new ContentType();
    /**
     * The stream this object reads from. Every constructor assigns it, either from the caller or
     * from FileHelper.openRead, and dispose(true) closes it.
     */
    private Stream lineLinker;
    /**
     * Defaults to 1, not 0, for every constructor, since none of them assigns it. The setter
     * accepts any int with no range check.
     */
    private int lineSource = 1;

    /**
     * Used when the caller has bytes but no type information. The content type falls back to a
     * generic binary media type with no charset.
     */
    protected IntegerCollection(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException3();
        }

        this.lineLinker = stream;
        // The type is marked as generic binary because nothing about the stream's contents is
        // known at this point.
        this.externalStream.setMediaType(MediaTypeNames.Application.OCTET);
        // Clears any charset explicitly, so the content type carries only the binary media type.
        this.externalStream.setCharSet(null);
    }

    /**
     * Both arguments are required here, so the stored content type is never null right after
     * construction. The caller's object is kept as is, not copied, so later changes the caller
     * makes to it show up through getExternalStream.
     */
    protected IntegerCollection(Stream stream, ContentType externalStream) {
        if (stream == null || externalStream == null) {
            throw new ArgumentNullException3();
        }

        this.lineLinker = stream;
        // Replaces the default ContentType created by the field initializer.
        this.externalStream = externalStream;
    }

    /**
     * Only the stream is null-checked. The text is handed straight to setMediaType on the default
     * ContentType, so whether it is checked or parsed depends on ContentType.
     */
    protected IntegerCollection(Stream stream, String text) {
        if (stream == null) {
            throw new ArgumentNullException3();
        }

        this.lineLinker = stream;
        // Only the media type is set. Unlike the single-argument stream constructor, the charset
        // is left as the default ContentType holds it.
        this.externalStream.setMediaType(text);
    }

    /**
     * Opens the file first and then derives the type from the path's extension. If openRead
     * throws, no lookup takes place. For example, "report.pdf" gives a ContentType built from
     * "application/pdf", and "README" gives "application/octet-stream".
     */
    protected IntegerCollection(String path) {
        if (path == null) {
            throw new ArgumentNullException3();
        }

        // The stream is opened here and belongs to this object, so it is closed later through
        // dispose.
        this.lineLinker = FileHelper.openRead(path);
        // This is the only place in the class that triggers the MimeTypeLookup table. Its static
        // block runs when getMimeType is first called, so the table is built on the first use of
        // this constructor rather than when the class loads.
        this.externalStream = new ContentType(MimeTypeLookup.getMimeType(path));
    }

    /**
     * Only the path is null-checked. The given ContentType is stored as passed, even if it is
     * null, which is unlike the stream overload that rejects a null type.
     */
    protected IntegerCollection(String path, ContentType externalStream) {
        if (path == null) {
            throw new ArgumentNullException3();
        }

        // The file is opened before the type is stored. If opening fails, the object is never
        // created, and the caller's ContentType is left untouched.
        this.lineLinker = FileHelper.openRead(path);
        // The explicit type takes precedence: no extension lookup happens in this overload.
        this.externalStream = externalStream;
    }

    /**
     * Opens the file like the other path constructors, but uses the caller's media-type string
     * instead of the file extension.
     */
    protected IntegerCollection(String path, String text) {
        if (path == null) {
            throw new ArgumentNullException3();
        }

        this.lineLinker = FileHelper.openRead(path);
        // This modifies the default ContentType from the field initializer. The extension table is
        // never consulted, so a path such as "data.xml" with text "text/plain" ends up as
        // "text/plain".
        this.externalStream.setMediaType(text);
    }

    /**
     * Returns null if the setter has never been called, because the field has no initializer.
     */
    public String getFormulaParser() {
        return formulaParser;
    }

    /**
     * Rejects null, so once this has been set the getter never returns null again.
     */
    public void setFormulaParser(String value) {
        if (value == null) {
            throw new ArgumentNullException3();
        }

        this.formulaParser = value;
    }

    /**
     * Exposes the owned stream itself rather than a copy. Reading from it moves the shared
     * position, and using it after dispose means using a closed stream.
     */
    public Stream getLineLinker() {
        return lineLinker;
    }

    /**
     * May return null if setExternalStream(null) was called, or if the path-and-ContentType
     * constructor was given null.
     */
    public ContentType getExternalStream() {
        return externalStream;
    }

    /**
     * Accepts any value, including null, with no check. This is unlike the constructors that take
     * a ContentType from a stream.
     */
    public void setExternalStream(ContentType value) {
        this.externalStream = value;
    }

    /**
     * Returns 1 unless setLineSource has changed it.
     */
    public int getLineSource() {
        return lineSource;
    }

    /**
     * No range check, so zero and negative values are stored as given.
     */
    public void setLineSource(int value) {
        lineSource = value;
    }

    @Override
    public void dispose() {
        dispose(true);
    }

    /**
     * Only the true branch does any work. A call with false leaves the stream open, so the close
     * happens only through the public dispose() or an explicit true.
     */
    protected void dispose(boolean disposing) {
        if (disposing) {
            // Closes the stream whether it came from the caller or from FileHelper.openRead. A
            // caller-supplied stream is therefore closed here as well.
            lineLinker.close();
        }
    }

    /**
     * Maps a file extension, without its dot, to a media-type string for the path constructor that
     * has no explicit type. The table is static and shared by all instances, and is filled once
     * when the nested class initializes.
     */
    private static class MimeTypeLookup {
        /**
         * Keys are compared with FontFamilies.getComparer() instead of default string equality, so
         * whether case matters depends on that comparer.
         */
        static SchemeTable mimeTypes = new SchemeTable(FontFamilies.getComparer());

        // static constructor
        static {
            // Keys are bare extensions without the leading dot, because getMimeType passes only
            // the text after the dot. Several extensions often share one type, as "3dm" and "3dmf"
            // do here.
            mimeTypes.add("3dm", "x-world/x-3dmf");
            mimeTypes.add("3dmf", "x-world/x-3dmf");
            mimeTypes.add("aab", "application/x-authorware-bin");
            mimeTypes.add("aam", "application/x-authorware-map");
            mimeTypes.add("aas", "application/x-authorware-seg");
            mimeTypes.add("abc", "text/vnd.abc");
            mimeTypes.add("acgi", "text/html");
            mimeTypes.add("afl", "video/animaflex");
            mimeTypes.add("ai", "application/postscript");
            mimeTypes.add("aif", "audio/aiff");
            mimeTypes.add("aifc", "audio/aiff");
            mimeTypes.add("aiff", "audio/aiff");
            mimeTypes.add("aim", "application/x-aim");
            mimeTypes.add("aip", "text/x-audiosoft-intra");
            mimeTypes.add("ani", "application/x-navi-animation");
            mimeTypes.add("aos", "application/x-nokia-9000-communicator-add-on-software");
            mimeTypes.add("aps", "application/mime");
            mimeTypes.add("art", "image/x-jg");
            mimeTypes.add("asf", "video/x-ms-asf");
            mimeTypes.add("asm", "text/x-asm");
            mimeTypes.add("asp", "text/asp");
            mimeTypes.add("asx", "application/x-mplayer2");
            mimeTypes.add("au", "audio/x-au");
            mimeTypes.add("avi", "video/avi");
            mimeTypes.add("avs", "video/avs-video");
            mimeTypes.add("bcpio", "application/x-bcpio");
            mimeTypes.add("bm", "image/bmp");
            mimeTypes.add("bmp", "image/bmp");
            mimeTypes.add("boo", "application/book");
            mimeTypes.add("book", "application/book");
            mimeTypes.add("boz", "application/x-bzip2");
            mimeTypes.add("bsh", "application/x-bsh");
            mimeTypes.add("bz", "application/x-bzip");
            mimeTypes.add("bz2", "application/x-bzip2");
            // Single-letter keys such as "c" are valid. A name like "main.c" yields the key "c",
            // because everything after the dot is used.
            mimeTypes.add("c", "text/plain");
            // A key may contain punctuation. "lib.c++" yields the key "c++" and matches this
            // entry, since the extension is taken as literal text after the dot.
            mimeTypes.add("c++", "text/plain");
            mimeTypes.add("cat", "application/vnd.ms-pki.seccat");
            mimeTypes.add("cc", "text/plain");
            mimeTypes.add("ccad", "application/clariscad");
            mimeTypes.add("cco", "application/x-cocoa");
            mimeTypes.add("cdf", "application/cdf");
            mimeTypes.add("cer", "application/pkix-cert");
            mimeTypes.add("cha", "application/x-chat");
            mimeTypes.add("chat", "application/x-chat");
            mimeTypes.add("class", "application/java");
            mimeTypes.add("conf", "text/plain");
            mimeTypes.add("cpio", "application/x-cpio");
            mimeTypes.add("cpp", "text/plain");
            mimeTypes.add("cpt", "application/x-cpt");
            mimeTypes.add("crl", "application/pkix-crl");
            mimeTypes.add("crt", "application/pkix-cert");
            mimeTypes.add("csh", "application/x-csh");
            mimeTypes.add("css", "text/css");
            mimeTypes.add("cxx", "text/plain");
            mimeTypes.add("dcr", "application/x-director");
            mimeTypes.add("deepv", "application/x-deepv");
            mimeTypes.add("def", "text/plain");
            mimeTypes.add("der", "application/x-x509-ca-cert");
            mimeTypes.add("dif", "video/x-dv");
            mimeTypes.add("dir", "application/x-director");
            mimeTypes.add("dl", "video/dl");
            mimeTypes.add("doc", "application/msword");
            mimeTypes.add("dot", "application/msword");
            mimeTypes.add("dp", "application/commonground");
            mimeTypes.add("drw", "application/drafting");
            mimeTypes.add("dv", "video/x-dv");
            mimeTypes.add("dvi", "application/x-dvi");
            mimeTypes.add("dwf", "drawing/x-dwf (old)");
            mimeTypes.add("dwg", "application/acad");
            mimeTypes.add("dxf", "application/dxf");
            mimeTypes.add("dxr", "application/x-director");
            mimeTypes.add("el", "text/x-script.elisp");
            mimeTypes.add("elc", "application/x-elc");
            mimeTypes.add("eps", "application/postscript");
            mimeTypes.add("es", "application/x-esrehber");
            mimeTypes.add("etx", "text/x-setext");
            mimeTypes.add("evy", "application/envoy");
            mimeTypes.add("f", "text/plain");
            mimeTypes.add("f77", "text/plain");
            mimeTypes.add("f90", "text/plain");
            mimeTypes.add("fdf", "application/vnd.fdf");
            mimeTypes.add("fif", "image/fif");
            mimeTypes.add("fli", "video/fli");
            mimeTypes.add("flo", "image/florian");
            mimeTypes.add("flx", "text/vnd.fmi.flexstor");
            mimeTypes.add("fmf", "video/x-atomic3d-feature");
            mimeTypes.add("for", "text/plain");
            mimeTypes.add("fpx", "image/vnd.fpx");
            mimeTypes.add("frl", "application/freeloader");
            mimeTypes.add("funk", "audio/make");
            mimeTypes.add("g", "text/plain");
            mimeTypes.add("g3", "image/g3fax");
            mimeTypes.add("gif", "image/gif");
            mimeTypes.add("gl", "video/gl");
            mimeTypes.add("gsd", "audio/x-gsm");
            mimeTypes.add("gsm", "audio/x-gsm");
            mimeTypes.add("gsp", "application/x-gsp");
            mimeTypes.add("gss", "application/x-gss");
            mimeTypes.add("gtar", "application/x-gtar");
            mimeTypes.add("gz", "application/x-gzip");
            mimeTypes.add("gzip", "application/x-gzip");
            mimeTypes.add("h", "text/plain");
            mimeTypes.add("hdf", "application/x-hdf");
            mimeTypes.add("help", "application/x-helpfile");
            mimeTypes.add("hgl", "application/vnd.hp-HPGL");
            mimeTypes.add("hh", "text/plain");
            mimeTypes.add("hlb", "text/x-script");
            mimeTypes.add("hlp", "application/x-helpfile");
            mimeTypes.add("hpg", "application/vnd.hp-HPGL");
            mimeTypes.add("hpgl", "application/vnd.hp-HPGL");
            mimeTypes.add("hqx", "application/binhex");
            mimeTypes.add("hta", "application/hta");
            mimeTypes.add("htc", "text/x-component");
            mimeTypes.add("htm", "text/html");
            mimeTypes.add("html", "text/html");
            mimeTypes.add("htmls", "text/html");
            mimeTypes.add("htt", "text/webviewhtml");
            mimeTypes.add("htx", "text/html");
            mimeTypes.add("ice", "x-conference/x-cooltalk");
            mimeTypes.add("ico", "image/x-icon");
            mimeTypes.add("idc", "text/plain");
            mimeTypes.add("ief", "image/ief");
            mimeTypes.add("iefs", "image/ief");
            mimeTypes.add("iges", "application/iges");
            mimeTypes.add("igs", "application/iges");
            mimeTypes.add("ima", "application/x-ima");
            mimeTypes.add("imap", "application/x-httpd-imap");
            mimeTypes.add("inf", "application/inf");
            mimeTypes.add("ins", "application/x-internett-signup");
            mimeTypes.add("ip", "application/x-ip2");
            mimeTypes.add("isu", "video/x-isvideo");
            mimeTypes.add("it", "audio/it");
            mimeTypes.add("iv", "application/x-inventor");
            mimeTypes.add("ivr", "i-world/i-vrml");
            mimeTypes.add("ivy", "application/x-livescreen");
            mimeTypes.add("jam", "audio/x-jam");
            mimeTypes.add("jav", "text/plain");
            mimeTypes.add("java", "text/plain");
            mimeTypes.add("jcm", "application/x-java-commerce");
            mimeTypes.add("jfif", "image/jpeg");
            // A hyphenated key like this one is matched only when the full suffix after the last
            // dot, hyphen included, equals it.
            mimeTypes.add("jfif-tbnl", "image/jpeg");
            mimeTypes.add("jpe", "image/jpeg");
            mimeTypes.add("jpeg", "image/jpeg");
            mimeTypes.add("jpg", "image/jpeg");
            mimeTypes.add("jps", "image/x-jps");
            mimeTypes.add("js", "application/x-javascript");
            mimeTypes.add("jut", "image/jutvision");
            mimeTypes.add("kar", "audio/midi");
            mimeTypes.add("ksh", "text/x-script.ksh");
            mimeTypes.add("la", "audio/nspaudio");
            mimeTypes.add("lam", "audio/x-liveaudio");
            mimeTypes.add("latex", "application/x-latex");
            mimeTypes.add("list", "text/plain");
            mimeTypes.add("lma", "audio/nspaudio");
            mimeTypes.add("log", "text/plain");
            mimeTypes.add("lsp", "application/x-lisp");
            mimeTypes.add("lst", "text/plain");
            mimeTypes.add("lsx", "text/x-la-asf");
            mimeTypes.add("ltx", "application/x-latex");
            mimeTypes.add("m", "text/plain");
            mimeTypes.add("m1v", "video/mpeg");
            mimeTypes.add("m2a", "audio/mpeg");
            mimeTypes.add("m2v", "video/mpeg");
            mimeTypes.add("m3u", "audio/x-mpequrl");
            mimeTypes.add("man", "application/x-troff-man");
            mimeTypes.add("map", "application/x-navimap");
            mimeTypes.add("mar", "text/plain");
            mimeTypes.add("mbd", "application/mbedlet");
            // The "$" is plain text in the key. Nothing here treats it as a pattern character, so
            // it matches a literal "mc$" suffix.
            mimeTypes.add("mc$", "application/x-magic-cap-package-1.0");
            mimeTypes.add("mcd", "application/mcad");
            mimeTypes.add("mcf", "image/vasa");
            mimeTypes.add("mcp", "application/netmc");
            mimeTypes.add("me", "application/x-troff-me");
            mimeTypes.add("mht", "message/rfc822");
            mimeTypes.add("mhtml", "message/rfc822");
            mimeTypes.add("mid", "audio/midi");
            mimeTypes.add("midi", "audio/midi");
            mimeTypes.add("mif", "application/x-mif");
            mimeTypes.add("mime", "message/rfc822");
            mimeTypes.add("mjf", "audio/x-vnd.AudioExplosion.MjuiceMediaFile");
            mimeTypes.add("mjpg", "video/x-motion-jpeg");
            mimeTypes.add("mm", "application/base64");
            mimeTypes.add("mme", "application/base64");
            mimeTypes.add("mod", "audio/mod");
            mimeTypes.add("moov", "video/quicktime");
            mimeTypes.add("mov", "video/quicktime");
            mimeTypes.add("movie", "video/x-sgi-movie");
            mimeTypes.add("mp2", "video/mpeg");
            mimeTypes.add("mp3", "audio/mpeg3");
            mimeTypes.add("mpa", "audio/mpeg");
            mimeTypes.add("mpc", "application/x-project");
            mimeTypes.add("mpe", "video/mpeg");
            mimeTypes.add("mpeg", "video/mpeg");
            mimeTypes.add("mpg", "video/mpeg");
            mimeTypes.add("mpga", "audio/mpeg");
            mimeTypes.add("mpp", "application/vnd.ms-project");
            mimeTypes.add("mpt", "application/x-project");
            mimeTypes.add("mpv", "application/x-project");
            mimeTypes.add("mpx", "application/x-project");
            mimeTypes.add("mrc", "application/marc");
            mimeTypes.add("ms", "application/x-troff-ms");
            mimeTypes.add("mv", "video/x-sgi-movie");
            mimeTypes.add("my", "audio/make");
            mimeTypes.add("mzz", "application/x-vnd.AudioExplosion.mzz");
            mimeTypes.add("nap", "image/naplps");
            mimeTypes.add("naplps", "image/naplps");
            mimeTypes.add("nc", "application/x-netcdf");
            mimeTypes.add("ncm", "application/vnd.nokia.configuration-message");
            mimeTypes.add("nif", "image/x-niff");
            mimeTypes.add("niff", "image/x-niff");
            mimeTypes.add("nix", "application/x-mix-transfer");
            mimeTypes.add("nsc", "application/x-conference");
            mimeTypes.add("nvd", "application/x-navidoc");
            mimeTypes.add("oda", "application/oda");
            mimeTypes.add("omc", "application/x-omc");
            mimeTypes.add("omcd", "application/x-omcdatamaker");
            mimeTypes.add("omcr", "application/x-omcregerator");
            mimeTypes.add("p", "text/x-pascal");
            mimeTypes.add("p10", "application/pkcs10");
            mimeTypes.add("p12", "application/pkcs-12");
            mimeTypes.add("p7a", "application/x-pkcs7-signature");
            mimeTypes.add("p7c", "application/pkcs7-mime");
            mimeTypes.add("p7m", "application/pkcs7-mime");
            mimeTypes.add("p7r", "application/x-pkcs7-certreqresp");
            mimeTypes.add("p7s", "application/pkcs7-signature");
            mimeTypes.add("part", "application/pro_eng");
            mimeTypes.add("pas", "text/pascal");
            mimeTypes.add("pbm", "image/x-portable-bitmap");
            mimeTypes.add("pcl", "application/x-pcl");
            mimeTypes.add("pct", "image/x-pict");
            mimeTypes.add("pcx", "image/x-pcx");
            mimeTypes.add("pdb", "chemical/x-pdb");
            mimeTypes.add("pdf", "application/pdf");
            mimeTypes.add("pfunk", "audio/make");
            mimeTypes.add("pgm", "image/x-portable-graymap");
            mimeTypes.add("pic", "image/pict");
            mimeTypes.add("pict", "image/pict");
            mimeTypes.add("pkg", "application/x-newton-compatible-pkg");
            mimeTypes.add("pko", "application/vnd.ms-pki.pko");
            mimeTypes.add("pl", "text/plain");
            mimeTypes.add("plx", "application/x-PiXCLscript");
            mimeTypes.add("pm", "image/x-xpixmap");
            mimeTypes.add("pm4", "application/x-pagemaker");
            mimeTypes.add("pm5", "application/x-pagemaker");
            mimeTypes.add("png", "image/png");
            mimeTypes.add("pnm", "application/x-portable-anymap");
            mimeTypes.add("pot", "application/mspowerpoint");
            mimeTypes.add("pov", "model/x-pov");
            mimeTypes.add("ppa", "application/vnd.ms-powerpoint");
            mimeTypes.add("ppm", "image/x-portable-pixmap");
            mimeTypes.add("pps", "application/mspowerpoint");
            mimeTypes.add("ppt", "application/mspowerpoint");
            mimeTypes.add("ppz", "application/mspowerpoint");
            mimeTypes.add("pre", "application/x-freelance");
            mimeTypes.add("prt", "application/pro_eng");
            mimeTypes.add("ps", "application/postscript");
            mimeTypes.add("pvu", "paleovu/x-pv");
            mimeTypes.add("pwz", "application/vnd.ms-powerpoint");
            mimeTypes.add("py", "text/x-script.phyton");
            mimeTypes.add("pyc", "applicaiton/x-bytecode.python");
            mimeTypes.add("qcp", "audio/vnd.qcelp");
            mimeTypes.add("qd3", "x-world/x-3dmf");
            mimeTypes.add("qd3d", "x-world/x-3dmf");
            mimeTypes.add("qif", "image/x-quicktime");
            mimeTypes.add("qt", "video/quicktime");
            mimeTypes.add("qtc", "video/x-qtc");
            mimeTypes.add("qti", "image/x-quicktime");
            mimeTypes.add("qtif", "image/x-quicktime");
            mimeTypes.add("ra", "audio/x-pn-realaudio");
            mimeTypes.add("ram", "audio/x-pn-realaudio");
            mimeTypes.add("ras", "application/x-cmu-raster");
            mimeTypes.add("rast", "image/cmu-raster");
            mimeTypes.add("rexx", "text/x-script.rexx");
            mimeTypes.add("rf", "image/vnd.rn-realflash");
            mimeTypes.add("rgb", "image/x-rgb");
            mimeTypes.add("rm", "application/vnd.rn-realmedia");
            mimeTypes.add("rmi", "audio/mid");
            mimeTypes.add("rmm", "audio/x-pn-realaudio");
            mimeTypes.add("rmp", "audio/x-pn-realaudio");
            mimeTypes.add("rng", "application/ringing-tones");
            mimeTypes.add("rnx", "application/vnd.rn-realplayer");
            mimeTypes.add("roff", "application/x-troff");
            mimeTypes.add("rp", "image/vnd.rn-realpix");
            mimeTypes.add("rpm", "audio/x-pn-realaudio-plugin");
            mimeTypes.add("rss", "text/xml");
            mimeTypes.add("rt", "text/richtext");
            mimeTypes.add("rtf", "text/richtext");
            mimeTypes.add("rtx", "text/richtext");
            mimeTypes.add("rv", "video/vnd.rn-realvideo");
            mimeTypes.add("s", "text/x-asm");
            mimeTypes.add("s3m", "audio/s3m");
            mimeTypes.add("sbk", "application/x-tbook");
            mimeTypes.add("scm", "application/x-lotusscreencam");
            mimeTypes.add("sdml", "text/plain");
            mimeTypes.add("sdp", "application/sdp");
            mimeTypes.add("sdr", "application/sounder");
            mimeTypes.add("sea", "application/sea");
            mimeTypes.add("set", "application/set");
            mimeTypes.add("sgm", "text/sgml");
            mimeTypes.add("sgml", "text/sgml");
            mimeTypes.add("sh", "text/x-script.sh");
            mimeTypes.add("shar", "application/x-bsh");
            mimeTypes.add("shtml", "text/html");
            mimeTypes.add("sid", "audio/x-psid");
            mimeTypes.add("sit", "application/x-sit");
            mimeTypes.add("skd", "application/x-koan");
            mimeTypes.add("skm", "application/x-koan");
            mimeTypes.add("skp", "application/x-koan");
            mimeTypes.add("skt", "application/x-koan");
            mimeTypes.add("sl", "application/x-seelogo");
            mimeTypes.add("smi", "application/smil");
            mimeTypes.add("smil", "application/smil");
            mimeTypes.add("snd", "audio/basic");
            mimeTypes.add("sol", "application/solids");
            mimeTypes.add("spc", "application/x-pkcs7-certificates");
            mimeTypes.add("spl", "application/futuresplash");
            mimeTypes.add("spr", "application/x-sprite");
            mimeTypes.add("sprite", "application/x-sprite");
            mimeTypes.add("src", "application/x-wais-source");
            mimeTypes.add("ssi", "text/x-server-parsed-html");
            mimeTypes.add("ssm", "application/streamingmedia");
            mimeTypes.add("sst", "application/vnd.ms-pki.certstore");
            mimeTypes.add("step", "application/step");
            mimeTypes.add("stl", "application/sla");
            mimeTypes.add("stp", "application/step");
            mimeTypes.add("sv4cpio", "application/x-sv4cpio");
            mimeTypes.add("sv4crc", "application/x-sv4crc");
            mimeTypes.add("svf", "image/x-dwg");
            mimeTypes.add("svr", "application/x-world");
            mimeTypes.add("swf", "application/x-shockwave-flash");
            mimeTypes.add("t", "application/x-troff");
            mimeTypes.add("talk", "text/x-speech");
            mimeTypes.add("tar", "application/x-tar");
            mimeTypes.add("tbk", "application/toolbook");
            mimeTypes.add("tcl", "text/x-script.tcl");
            mimeTypes.add("tcsh", "text/x-script.tcsh");
            mimeTypes.add("tex", "application/x-tex");
            mimeTypes.add("texi", "application/x-texinfo");
            mimeTypes.add("texinfo", "application/x-texinfo");
            mimeTypes.add("text", "text/plain");
            mimeTypes.add("tgz", "application/x-compressed");
            mimeTypes.add("tif", "image/tiff");
            mimeTypes.add("tiff", "image/tiff");
            mimeTypes.add("tr", "application/x-troff");
            mimeTypes.add("tsi", "audio/tsp-audio");
            mimeTypes.add("tsp", "audio/tsplayer");
            mimeTypes.add("tsv", "text/tab-separated-values");
            mimeTypes.add("turbot", "image/florian");
            mimeTypes.add("txt", "text/plain");
            mimeTypes.add("uil", "text/x-uil");
            mimeTypes.add("uni", "text/uri-list");
            mimeTypes.add("unis", "text/uri-list");
            mimeTypes.add("unv", "application/i-deas");
            mimeTypes.add("uri", "text/uri-list");
            mimeTypes.add("uris", "text/uri-list");
            mimeTypes.add("ustar", "multipart/x-ustar");
            mimeTypes.add("uu", "text/x-uuencode");
            mimeTypes.add("uue", "text/x-uuencode");
            mimeTypes.add("vcd", "application/x-cdlink");
            mimeTypes.add("vcs", "text/x-vCalendar");
            mimeTypes.add("vda", "application/vda");
            mimeTypes.add("vdo", "video/vdo");
            mimeTypes.add("vew", "application/groupwise");
            mimeTypes.add("viv", "video/vivo");
            mimeTypes.add("vivo", "video/vivo");
            mimeTypes.add("vmd", "application/vocaltec-media-desc");
            mimeTypes.add("vmf", "application/vocaltec-media-file");
            mimeTypes.add("voc", "audio/voc");
            mimeTypes.add("vos", "video/vosaic");
            mimeTypes.add("vox", "audio/voxware");
            mimeTypes.add("vqe", "audio/x-twinvq-plugin");
            mimeTypes.add("vqf", "audio/x-twinvq");
            mimeTypes.add("vql", "audio/x-twinvq-plugin");
            mimeTypes.add("vrml", "application/x-vrml");
            mimeTypes.add("vrt", "x-world/x-vrt");
            mimeTypes.add("vsd", "application/x-visio");
            mimeTypes.add("vst", "application/x-visio");
            mimeTypes.add("vsw", "application/x-visio");
            mimeTypes.add("w60", "application/wordperfect6.0");
            mimeTypes.add("w61", "application/wordperfect6.1");
            mimeTypes.add("w6w", "application/msword");
            mimeTypes.add("wav", "audio/wav");
            mimeTypes.add("wb1", "application/x-qpro");
            mimeTypes.add("wbmp", "image/vnd.wap.wbmp");
            mimeTypes.add("web", "application/vnd.xara");
            mimeTypes.add("wiz", "application/msword");
            mimeTypes.add("wk1", "application/x-123");
            mimeTypes.add("wmf", "windows/metafile");
            mimeTypes.add("wml", "text/vnd.wap.wml");
            mimeTypes.add("wmlc", "application/vnd.wap.wmlc");
            mimeTypes.add("wmls", "text/vnd.wap.wmlscript");
            mimeTypes.add("wmlsc", "application/vnd.wap.wmlscriptc");
            mimeTypes.add("word", "application/msword");
            mimeTypes.add("wp", "application/wordperfect");
            mimeTypes.add("wp5", "application/wordperfect");
            mimeTypes.add("wp6", "application/wordperfect");
            mimeTypes.add("wpd", "application/wordperfect");
            mimeTypes.add("wq1", "application/x-lotus");
            mimeTypes.add("wri", "application/mswrite");
            mimeTypes.add("wrl", "application/x-world");
            mimeTypes.add("wrz", "model/vrml");
            mimeTypes.add("wsc", "text/scriplet");
            mimeTypes.add("wsrc", "application/x-wais-source");
            mimeTypes.add("wtk", "application/x-wintalk");
            mimeTypes.add("xbm", "image/x-xbitmap");
            mimeTypes.add("xdr", "video/x-amt-demorun");
            mimeTypes.add("xgz", "xgl/drawing");
            mimeTypes.add("xif", "image/vnd.xiff");
            mimeTypes.add("xl", "application/excel");
            mimeTypes.add("xla", "application/excel");
            mimeTypes.add("xlb", "application/excel");
            mimeTypes.add("xlc", "application/excel");
            mimeTypes.add("xld", "application/excel");
            mimeTypes.add("xlk", "application/excel");
            mimeTypes.add("xll", "application/excel");
            mimeTypes.add("xlm", "application/excel");
            mimeTypes.add("xls", "application/excel");
            mimeTypes.add("xlt", "application/excel");
            mimeTypes.add("xlv", "application/excel");
            mimeTypes.add("xlw", "application/excel");
            mimeTypes.add("xm", "audio/xm");
            mimeTypes.add("xml", "text/xml");
            mimeTypes.add("xmz", "xgl/movie");
            mimeTypes.add("xpix", "application/x-vnd.ls-xpix");
            mimeTypes.add("xpm", "image/xpm");
            // A file named "icon.x-png" yields the key "x-png" and maps to the same type as "png".
            mimeTypes.add("x-png", "image/png");
            mimeTypes.add("xsr", "video/x-amt-showrun");
            mimeTypes.add("xwd", "image/x-xwd");
            mimeTypes.add("xyz", "chemical/x-pdb");
            mimeTypes.add("z", "application/x-compressed");
            mimeTypes.add("zip", "application/zip");
            // Last entry. After this block, the table is only read, through getMimeType.
            mimeTypes.add("zsh", "text/x-script.zsh");
        }

        /**
         * Returns a media type for the file name's extension, or "application/octet-stream" when
         * none can be found. It never returns null. A null filename is not checked here, but the
         * only caller in this class has already rejected a null path.
         */
        public static String getMimeType(String filename) {
            String mimeType = null;

            // Finds the position of the dot that splits off the extension. With -1 treated as "no
            // dot", the lookup is skipped entirely.
            int ext = StringHelper.lastIndexOf3(filename, '.');
            // Needs at least one character after the dot. For "archive." the dot is at 7 and the
            // length is 8, so 8 > 8 fails and the fallback is used. For "report.pdf" the dot is at
            // 6 and the length is 10, so 10 > 7 holds and the key is "pdf".
            if (ext != -1 && filename.length() > ext + 1) {
                // Takes the substring after the dot as the key and casts the stored value to
                // String. The values are added as strings in the static block, so the cast matches
                // what is stored.
                mimeType = ValueConverter.castTo(mimeTypes.get(StringHelper.substring(filename, ext + 1)), String.class);
            }

            // One fallback covers every failure: no dot, an empty extension, or an extension the
            // table does not return a value for.
            if (mimeType == null) {
                // The literal string is used here, while the stream constructor sets its generic
                // type through MediaTypeNames.Application.OCTET.
                mimeType = "application/octet-stream";
            }

            // The result is a bare media-type string with no parameters. The caller wraps it in a
            // new ContentType.
            return mimeType;
        }
    }
}
