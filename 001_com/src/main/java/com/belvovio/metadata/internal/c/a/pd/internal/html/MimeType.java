package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.NameValueCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.mime.MimeTypes;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StringReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontFamilies;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Equatable;

import java.util.Iterator;

public class MimeType implements Equatable<MimeType> {
    private static final Dictionary2<String, String> fileExtensionMap = new Dictionary2<String, String>(FontFamilies.getStringComparer());
    private final String type;
    private final String subtype;
    private final NameValueCollection params;

    public MimeType(String value) {
        TextBuilder typeBuilder = new TextBuilder();
        TextBuilder subtypeBuilder = new TextBuilder();
        params = new NameValueCollection();
        int stateType = 1, stateSubtype = 2, stateParams = 3, state = stateType;

        char a = '\u0000';
        StringReader reader = new StringReader(value);
        try {
            // '\uffff' marks the end of the input
            goTo_cycle:
            while ((a = (char) reader.read()) != '\uffff') {
                switch (state) {
                    case 1:
                        if (a == '/') state = stateSubtype;
                        else typeBuilder.append(a);
                        break;
                    case 2:
                        if (a == ';') state = stateParams;
                        else subtypeBuilder.append(a);
                        break;
                    case 3:
                        int stateKey = 1, stateValue = 2;
                        state = stateKey;

                        String key = StringHelper.Empty, sValue = StringHelper.Empty;
                        while (true) {
                            if ((a = (char) reader.read()) != '\uffff') {
                                switch (state) {
                                    case 1:
                                        // character =
                                        if (a == '=') {
                                            state = stateValue;
                                            break;
                                        }

                                        // character ;
                                        if (a == ';') {
                                            params.add(key, sValue);
                                            key = StringHelper.Empty;
                                            sValue = StringHelper.Empty;
                                            break;
                                        }

                                        key = StringHelper.concat4(key, a);
                                        break;
                                    case 2:
                                        // character ;
                                        if (a == ';') {
                                            params.add(key, sValue);
                                            key = sValue = StringHelper.Empty;
                                            state = stateKey;
                                            break;
                                        }

                                        // character =
                                        if (a == '=') {
                                            sValue = StringHelper.Empty;
                                            break;
                                        }

                                        sValue = StringHelper.concat4(sValue, a);
                                        break;
                                }
                                continue;
                            }

                            if (state == stateValue) params.add(key, sValue);
                            break;
                        }
                        continue goTo_cycle;
                    default:
                        continue goTo_cycle;
                }
            }
        } finally {
            if (reader != null) reader.dispose();
        }
        this.type = typeBuilder.toString();
        this.subtype = subtypeBuilder.toString();
    }

    static {
        fileExtensionMap.addItem(".3dm", "x-world/x-3dmf");
        fileExtensionMap.addItem(".3dmf", "x-world/x-3dmf");
        fileExtensionMap.addItem(".a", "application/octet-stream");
        fileExtensionMap.addItem(".aab", "application/x-authorware-bin");
        fileExtensionMap.addItem(".aam", "application/x-authorware-map");
        fileExtensionMap.addItem(".aas", "application/x-authorware-seg");
        fileExtensionMap.addItem(".abc", "text/vnd.abc");
        fileExtensionMap.addItem(".acgi", "text/html");
        fileExtensionMap.addItem(".afl", "video/animaflex");
        fileExtensionMap.addItem(".ai", "application/postscript");
        fileExtensionMap.addItem(".aif", "audio/aiff");
        fileExtensionMap.addItem(".aifc", "audio/aiff");
        fileExtensionMap.addItem(".aiff", "audio/aiff");
        fileExtensionMap.addItem(".aim", "application/x-aim");
        fileExtensionMap.addItem(".aip", "text/x-audiosoft-intra");
        fileExtensionMap.addItem(".ani", "application/x-navi-animation");
        fileExtensionMap.addItem(".aos", "application/x-nokia-9000-communicator-add-on-software");
        fileExtensionMap.addItem(".aps", "application/mime");
        fileExtensionMap.addItem(".arc", "application/octet-stream");
        fileExtensionMap.addItem(".arj", "application/arj");
        fileExtensionMap.addItem(".art", "image/x-jg");
        fileExtensionMap.addItem(".asf", "video/x-ms-asf");
        fileExtensionMap.addItem(".asm", "text/x-asm");
        fileExtensionMap.addItem(".asp", "text/asp");
        fileExtensionMap.addItem(".asx", "application/x-mplayer2");
        fileExtensionMap.addItem(".au", "audio/basic");
        fileExtensionMap.addItem(".avi", "video/avi");
        fileExtensionMap.addItem(".avs", "video/avs-video");
        fileExtensionMap.addItem(".bcpio", "application/x-bcpio");
        fileExtensionMap.addItem(".bin", "application/octet-stream");
        fileExtensionMap.addItem(".bm", "image/bmp");
        fileExtensionMap.addItem(".bmp", "image/bmp");
        fileExtensionMap.addItem(".boo", "application/book");
        fileExtensionMap.addItem(".book", "application/book");
        fileExtensionMap.addItem(".boz", "application/x-bzip2");
        fileExtensionMap.addItem(".bsh", "application/x-bsh");
        fileExtensionMap.addItem(".bz", "application/x-bzip");
        fileExtensionMap.addItem(".bz2", "application/x-bzip2");
        fileExtensionMap.addItem(".c", "text/plain");
        fileExtensionMap.addItem(".cat", "application/vnd.ms-pki.seccat");
        fileExtensionMap.addItem(".cc", "text/plain");
        fileExtensionMap.addItem(".ccad", "application/clariscad");
        fileExtensionMap.addItem(".cco", "application/x-cocoa");
        fileExtensionMap.addItem(".cdf", "application/cdf");
        fileExtensionMap.addItem(".cer", "application/x-x509-ca-cert");
        fileExtensionMap.addItem(".cha", "application/x-chat");
        fileExtensionMap.addItem(".chat", "application/x-chat");
        fileExtensionMap.addItem(".class", "application/java");
        fileExtensionMap.addItem(".com", "application/octet-stream");
        fileExtensionMap.addItem(".conf", "text/plain");
        fileExtensionMap.addItem(".cpio", "application/x-cpio");
        fileExtensionMap.addItem(".cpp", "text/x-c");
        fileExtensionMap.addItem(".cpt", "application/x-cpt");
        fileExtensionMap.addItem(".crl", "application/pkix-crl");
        fileExtensionMap.addItem(".crt", "application/x-x509-ca-cert");
        fileExtensionMap.addItem(".csh", "application/x-csh");
        fileExtensionMap.addItem(".css", "text/css");
        fileExtensionMap.addItem(".cxx", "text/plain");
        fileExtensionMap.addItem(".dcr", "application/x-director");
        fileExtensionMap.addItem(".deepv", "application/x-deepv");
        fileExtensionMap.addItem(".def", "text/plain");
        fileExtensionMap.addItem(".der", "application/x-x509-ca-cert");
        fileExtensionMap.addItem(".dif", "video/x-dv");
        fileExtensionMap.addItem(".dir", "application/x-director");
        fileExtensionMap.addItem(".dl", "video/dl");
        fileExtensionMap.addItem(".doc", "application/msword");
        fileExtensionMap.addItem(".dot", "application/msword");
        fileExtensionMap.addItem(".dp", "application/commonground");
        fileExtensionMap.addItem(".drw", "application/drafting");
        fileExtensionMap.addItem(".dump", "application/octet-stream");
        fileExtensionMap.addItem(".dv", "video/x-dv");
        fileExtensionMap.addItem(".dvi", "application/x-dvi");
        fileExtensionMap.addItem(".dwf", "model/vnd.dwf");
        fileExtensionMap.addItem(".dwg", "application/acad");
        fileExtensionMap.addItem(".dxf", "application/dxf");
        fileExtensionMap.addItem(".dxr", "application/x-director");
        fileExtensionMap.addItem(".el", "text/x-script.elisp");
        fileExtensionMap.addItem(".elc", "application/x-elc");
        fileExtensionMap.addItem(".env", "application/x-envoy");
        fileExtensionMap.addItem(".eps", "application/postscript");
        fileExtensionMap.addItem(".es", "application/x-esrehber");
        fileExtensionMap.addItem(".etx", "text/x-setext");
        fileExtensionMap.addItem(".evy", "application/envoy");
        fileExtensionMap.addItem(".exe", "application/octet-stream");
        fileExtensionMap.addItem(".f", "text/plain");
        fileExtensionMap.addItem(".f77", "text/x-fortran");
        fileExtensionMap.addItem(".f90", "text/plain");
        fileExtensionMap.addItem(".fdf", "application/vnd.fdf");
        fileExtensionMap.addItem(".fif", "image/fif");
        fileExtensionMap.addItem(".fli", "video/fli");
        fileExtensionMap.addItem(".flo", "image/florian");
        fileExtensionMap.addItem(".flx", "text/vnd.fmi.flexstor");
        fileExtensionMap.addItem(".fmf", "video/x-atomic3d-feature");
        fileExtensionMap.addItem(".for", "text/plain");
        fileExtensionMap.addItem(".fpx", "image/vnd.fpx");
        fileExtensionMap.addItem(".frl", "application/freeloader");
        fileExtensionMap.addItem(".funk", "audio/make");
        fileExtensionMap.addItem(".g", "text/plain");
        fileExtensionMap.addItem(".g3", "image/g3fax");
        fileExtensionMap.addItem(".gif", "image/gif");
        fileExtensionMap.addItem(".gl", "video/gl");
        fileExtensionMap.addItem(".gsd", "audio/x-gsm");
        fileExtensionMap.addItem(".gsm", "audio/x-gsm");
        fileExtensionMap.addItem(".gsp", "application/x-gsp");
        fileExtensionMap.addItem(".gss", "application/x-gss");
        fileExtensionMap.addItem(".gtar", "application/x-gtar");
        fileExtensionMap.addItem(".gz", "application/x-gzip");
        fileExtensionMap.addItem(".gzip", "application/x-gzip");
        fileExtensionMap.addItem(".h", "text/plain");
        fileExtensionMap.addItem(".hdf", "application/x-hdf");
        fileExtensionMap.addItem(".help", "application/x-helpfile");
        fileExtensionMap.addItem(".hgl", "application/vnd.hp-hpgl");
        fileExtensionMap.addItem(".hh", "text/plain");
        fileExtensionMap.addItem(".hlb", "text/x-script");
        fileExtensionMap.addItem(".hlp", "application/hlp");
        fileExtensionMap.addItem(".hpg", "application/vnd.hp-hpgl");
        fileExtensionMap.addItem(".hpgl", "application/vnd.hp-hpgl");
        fileExtensionMap.addItem(".hqx", "application/binhex");
        fileExtensionMap.addItem(".hta", "application/hta");
        fileExtensionMap.addItem(".htc", "text/x-component");
        fileExtensionMap.addItem(".htm", "text/html");
        fileExtensionMap.addItem(".html", "text/html");
        fileExtensionMap.addItem(".htmls", "text/html");
        fileExtensionMap.addItem(".xhtml", "application/xhtml+xml");
        fileExtensionMap.addItem(".htt", "text/webviewhtml");
        fileExtensionMap.addItem(".htx", "text/html");
        fileExtensionMap.addItem(".ice", "x-conference/x-cooltalk");
        fileExtensionMap.addItem(".ico", "image/x-icon");
        fileExtensionMap.addItem(".idc", "text/plain");
        fileExtensionMap.addItem(".ief", "image/ief");
        fileExtensionMap.addItem(".iefs", "image/ief");
        fileExtensionMap.addItem(".iges", "application/iges");
        fileExtensionMap.addItem(".igs", "application/iges");
        fileExtensionMap.addItem(".ima", "application/x-ima");
        fileExtensionMap.addItem(".imap", "application/x-httpd-imap");
        fileExtensionMap.addItem(".inf", "application/inf");
        fileExtensionMap.addItem(".ins", "application/x-internett-signup");
        fileExtensionMap.addItem(".ip", "application/x-ip2");
        fileExtensionMap.addItem(".isu", "video/x-isvideo");
        fileExtensionMap.addItem(".it", "audio/it");
        fileExtensionMap.addItem(".iv", "application/x-inventor");
        fileExtensionMap.addItem(".ivr", "i-world/i-vrml");
        fileExtensionMap.addItem(".ivy", "application/x-livescreen");
        fileExtensionMap.addItem(".jam", "audio/x-jam");
        fileExtensionMap.addItem(".jav", "text/plain");
        fileExtensionMap.addItem(".java", "text/plain");
        fileExtensionMap.addItem(".jcm", "application/x-java-commerce");
        fileExtensionMap.addItem(".jfif", "image/jpeg");
        fileExtensionMap.addItem(".jpe", "image/jpeg");
        fileExtensionMap.addItem(".jpeg", "image/jpeg");
        fileExtensionMap.addItem(".jpg", "image/jpeg");
        fileExtensionMap.addItem(".jps", "image/x-jps");
        fileExtensionMap.addItem(".js", "application/javascript");
        fileExtensionMap.addItem(".jut", "image/jutvision");
        fileExtensionMap.addItem(".kar", "audio/midi");
        fileExtensionMap.addItem(".ksh", "application/x-ksh");
        fileExtensionMap.addItem(".la", "audio/nspaudio");
        fileExtensionMap.addItem(".lam", "audio/x-liveaudio");
        fileExtensionMap.addItem(".latex", "application/x-latex");
        fileExtensionMap.addItem(".lha", "application/lha");
        fileExtensionMap.addItem(".lhx", "application/octet-stream");
        fileExtensionMap.addItem(".list", "text/plain");
        fileExtensionMap.addItem(".lma", "audio/nspaudio");
        fileExtensionMap.addItem(".log", "text/plain");
        fileExtensionMap.addItem(".lsp", "application/x-lisp");
        fileExtensionMap.addItem(".lst", "text/plain");
        fileExtensionMap.addItem(".lsx", "text/x-la-asf");
        fileExtensionMap.addItem(".ltx", "application/x-latex");
        fileExtensionMap.addItem(".lzh", "application/x-lzh");
        fileExtensionMap.addItem(".lzx", "application/lzx");
        fileExtensionMap.addItem(".m", "text/plain");
        fileExtensionMap.addItem(".m1v", "video/mpeg");
        fileExtensionMap.addItem(".m2a", "audio/mpeg");
        fileExtensionMap.addItem(".m2v", "video/mpeg");
        fileExtensionMap.addItem(".m3u", "audio/x-mpequrl");
        fileExtensionMap.addItem(".man", "application/x-troff-man");
        fileExtensionMap.addItem(".map", "application/x-navimap");
        fileExtensionMap.addItem(".mar", "text/plain");
        fileExtensionMap.addItem(".mbd", "application/mbedlet");
        fileExtensionMap.addItem(".mc", "\tapplication/x-magic-cap-package-1.0");
        fileExtensionMap.addItem(".mcd", "application/mcad");
        fileExtensionMap.addItem(".mcf", "image/vasa");
        fileExtensionMap.addItem(".mcp", "application/netmc");
        fileExtensionMap.addItem(".me", "application/x-troff-me");
        fileExtensionMap.addItem(".mht", "message/rfc822");
        fileExtensionMap.addItem(".mhtml", "message/rfc822");
        fileExtensionMap.addItem(".mid", "audio/midi");
        fileExtensionMap.addItem(".midi", "audio/midi");
        fileExtensionMap.addItem(".mif", "application/x-frame");
        fileExtensionMap.addItem(".mime", "www/mime");
        fileExtensionMap.addItem(".mjf", "audio/x-vnd.audioexplosion.mjuicemediafile");
        fileExtensionMap.addItem(".mjpg", "video/x-motion-jpeg");
        fileExtensionMap.addItem(".mm", "application/x-meme");
        fileExtensionMap.addItem(".mme", "application/base64");
        fileExtensionMap.addItem(".mod", "audio/mod");
        fileExtensionMap.addItem(".moov", "video/quicktime");
        fileExtensionMap.addItem(".mov", "video/quicktime");
        fileExtensionMap.addItem(".movie", "video/x-sgi-movie");
        fileExtensionMap.addItem(".mp2", "audio/mpeg");
        fileExtensionMap.addItem(".mp3", "audio/mpeg3");
        fileExtensionMap.addItem(".mpa", "audio/mpeg");
        fileExtensionMap.addItem(".mpc", "application/x-project");
        fileExtensionMap.addItem(".mpe", "video/mpeg");
        fileExtensionMap.addItem(".mpeg", "video/mpeg");
        fileExtensionMap.addItem(".mpg", "video/mpeg");
        fileExtensionMap.addItem(".mpga", "audio/mpeg");
        fileExtensionMap.addItem(".mpp", "application/vnd.ms-project");
        fileExtensionMap.addItem(".mpt", "application/x-project");
        fileExtensionMap.addItem(".mpv", "application/x-project");
        fileExtensionMap.addItem(".mpx", "application/x-project");
        fileExtensionMap.addItem(".mrc", "application/marc");
        fileExtensionMap.addItem(".ms", "application/x-troff-ms");
        fileExtensionMap.addItem(".mv", "video/x-sgi-movie");
        fileExtensionMap.addItem(".my", "audio/make");
        fileExtensionMap.addItem(".mzz", "application/x-vnd.audioexplosion.mzz");
        fileExtensionMap.addItem(".nap", "image/naplps");
        fileExtensionMap.addItem(".naplps", "image/naplps");
        fileExtensionMap.addItem(".nc", "application/x-netcdf");
        fileExtensionMap.addItem(".ncm", "application/vnd.nokia.configuration-message");
        fileExtensionMap.addItem(".ncx", "application/x-dtbncx+xml");
        fileExtensionMap.addItem(".nif", "image/x-niff");
        fileExtensionMap.addItem(".niff", "image/x-niff");
        fileExtensionMap.addItem(".nix", "application/x-mix-transfer");
        fileExtensionMap.addItem(".nsc", "application/x-conference");
        fileExtensionMap.addItem(".nvd", "application/x-navidoc");
        fileExtensionMap.addItem(".o", "application/octet-stream");
        fileExtensionMap.addItem(".oda", "application/oda");
        fileExtensionMap.addItem(".omc", "application/x-omc");
        fileExtensionMap.addItem(".omcd", "application/x-omcdatamaker");
        fileExtensionMap.addItem(".omcr", "application/x-omcregerator");
        fileExtensionMap.addItem(".p", "text/x-pascal");
        fileExtensionMap.addItem(".p10", "application/pkcs10");
        fileExtensionMap.addItem(".p12", "application/pkcs-12");
        fileExtensionMap.addItem(".p7a", "application/x-pkcs7-signature");
        fileExtensionMap.addItem(".p7c", "application/pkcs7-mime");
        fileExtensionMap.addItem(".p7m", "application/pkcs7-mime");
        fileExtensionMap.addItem(".p7r", "application/x-pkcs7-certreqresp");
        fileExtensionMap.addItem(".p7s", "application/pkcs7-signature");
        fileExtensionMap.addItem(".part", "application/pro_eng");
        fileExtensionMap.addItem(".pas", "text/pascal");
        fileExtensionMap.addItem(".pbm", "image/x-portable-bitmap");
        fileExtensionMap.addItem(".pcl", "application/vnd.hp-pcl");
        fileExtensionMap.addItem(".pct", "image/x-pict");
        fileExtensionMap.addItem(".pcx", "image/x-pcx");
        fileExtensionMap.addItem(".pdb", "chemical/x-pdb");
        fileExtensionMap.addItem(".pdf", "application/pdf");
        fileExtensionMap.addItem(".pfunk", "audio/make");
        fileExtensionMap.addItem(".pgm", "image/x-portable-graymap");
        fileExtensionMap.addItem(".pic", "image/pict");
        fileExtensionMap.addItem(".pict", "image/pict");
        fileExtensionMap.addItem(".pkg", "application/x-newton-compatible-pkg");
        fileExtensionMap.addItem(".pko", "application/vnd.ms-pki.pko");
        fileExtensionMap.addItem(".pl", "text/plain");
        fileExtensionMap.addItem(".plx", "application/x-pixclscript");
        fileExtensionMap.addItem(".pm", "image/x-xpixmap");
        fileExtensionMap.addItem(".pm4", "application/x-pagemaker");
        fileExtensionMap.addItem(".pm5", "application/x-pagemaker");
        fileExtensionMap.addItem(".png", "image/png");
        fileExtensionMap.addItem(".pnm", "application/x-portable-anymap");
        fileExtensionMap.addItem(".pot", "application/mspowerpoint");
        fileExtensionMap.addItem(".pov", "model/x-pov");
        fileExtensionMap.addItem(".ppa", "application/vnd.ms-powerpoint");
        fileExtensionMap.addItem(".ppm", "image/x-portable-pixmap");
        fileExtensionMap.addItem(".pps", "application/mspowerpoint");
        fileExtensionMap.addItem(".ppt", "application/powerpoint");
        fileExtensionMap.addItem(".ppz", "application/mspowerpoint");
        fileExtensionMap.addItem(".pre", "application/x-freelance");
        fileExtensionMap.addItem(".prt", "application/pro_eng");
        fileExtensionMap.addItem(".ps", "application/postscript");
        fileExtensionMap.addItem(".psd", "application/octet-stream");
        fileExtensionMap.addItem(".pvu", "paleovu/x-pv");
        fileExtensionMap.addItem(".pwz", "application/vnd.ms-powerpoint");
        fileExtensionMap.addItem(".py", "text/x-script.phyton");
        fileExtensionMap.addItem(".pyc", "applicaiton/x-bytecode.python");
        fileExtensionMap.addItem(".qcp", "audio/vnd.qcelp");
        fileExtensionMap.addItem(".qd3", "x-world/x-3dmf");
        fileExtensionMap.addItem(".qd3d", "x-world/x-3dmf");
        fileExtensionMap.addItem(".qif", "image/x-quicktime");
        fileExtensionMap.addItem(".qt", "video/quicktime");
        fileExtensionMap.addItem(".qtc", "video/x-qtc");
        fileExtensionMap.addItem(".qti", "image/x-quicktime");
        fileExtensionMap.addItem(".qtif", "image/x-quicktime");
        fileExtensionMap.addItem(".ra", "audio/x-realaudio");
        fileExtensionMap.addItem(".ram", "audio/x-pn-realaudio");
        fileExtensionMap.addItem(".ras", "image/cmu-raster");
        fileExtensionMap.addItem(".rast", "image/cmu-raster");
        fileExtensionMap.addItem(".rexx", "text/x-script.rexx");
        fileExtensionMap.addItem(".rf", "image/vnd.rn-realflash");
        fileExtensionMap.addItem(".rgb", "image/x-rgb");
        fileExtensionMap.addItem(".rm", "audio/x-pn-realaudio");
        fileExtensionMap.addItem(".rmi", "audio/mid");
        fileExtensionMap.addItem(".rmm", "audio/x-pn-realaudio");
        fileExtensionMap.addItem(".rmp", "audio/x-pn-realaudio");
        fileExtensionMap.addItem(".rng", "application/ringing-tones");
        fileExtensionMap.addItem(".rnx", "application/vnd.rn-realplayer");
        fileExtensionMap.addItem(".roff", "application/x-troff");
        fileExtensionMap.addItem(".rp", "image/vnd.rn-realpix");
        fileExtensionMap.addItem(".rpm", "audio/x-pn-realaudio-plugin");
        fileExtensionMap.addItem(".rt", "text/richtext");
        fileExtensionMap.addItem(".rtf", "application/rtf");
        fileExtensionMap.addItem(".rtx", "application/rtf");
        fileExtensionMap.addItem(".rv", "video/vnd.rn-realvideo");
        fileExtensionMap.addItem(".s", "text/x-asm");
        fileExtensionMap.addItem(".s3m", "audio/s3m");
        fileExtensionMap.addItem(".saveme", "application/octet-stream");
        fileExtensionMap.addItem(".sbk", "application/x-tbook");
        fileExtensionMap.addItem(".scm", "video/x-scm");
        fileExtensionMap.addItem(".sdml", "text/plain");
        fileExtensionMap.addItem(".sdp", "application/sdp");
        fileExtensionMap.addItem(".sdr", "application/sounder");
        fileExtensionMap.addItem(".sea", "application/sea");
        fileExtensionMap.addItem(".set", "application/set");
        fileExtensionMap.addItem(".sgm", "text/sgml");
        fileExtensionMap.addItem(".sgml", "text/sgml");
        fileExtensionMap.addItem(".sh", "application/x-sh");
        fileExtensionMap.addItem(".shar", "application/x-bsh");
        fileExtensionMap.addItem(".shtml", "text/html");
        fileExtensionMap.addItem(".sid", "audio/x-psid");
        fileExtensionMap.addItem(".sit", "application/x-sit");
        fileExtensionMap.addItem(".skd", "application/x-koan");
        fileExtensionMap.addItem(".skm", "application/x-koan");
        fileExtensionMap.addItem(".skp", "application/x-koan");
        fileExtensionMap.addItem(".skt", "application/x-koan");
        fileExtensionMap.addItem(".sl", "application/x-seelogo");
        fileExtensionMap.addItem(".smi", "application/smil");
        fileExtensionMap.addItem(".smil", "application/smil");
        fileExtensionMap.addItem(".snd", "audio/basic");
        fileExtensionMap.addItem(".sol", "application/solids");
        fileExtensionMap.addItem(".spc", "application/x-pkcs7-certificates");
        fileExtensionMap.addItem(".spl", "application/futuresplash");
        fileExtensionMap.addItem(".spr", "application/x-sprite");
        fileExtensionMap.addItem(".sprite", "application/x-sprite");
        fileExtensionMap.addItem(".src", "application/x-wais-source");
        fileExtensionMap.addItem(".ssi", "text/x-server-parsed-html");
        fileExtensionMap.addItem(".ssm", "application/streamingmedia");
        fileExtensionMap.addItem(".sst", "application/vnd.ms-pki.certstore");
        fileExtensionMap.addItem(".step", "application/step");
        fileExtensionMap.addItem(".stl", "application/sla");
        fileExtensionMap.addItem(".stp", "application/step");
        fileExtensionMap.addItem(".sv4cpio", "application/x-sv4cpio");
        fileExtensionMap.addItem(".sv4crc", "application/x-sv4crc");
        fileExtensionMap.addItem(".svf", "image/vnd.dwg");
        fileExtensionMap.addItem(".svg", "image/svg+xml");
        fileExtensionMap.addItem(".swf", "application/x-shockwave-flash");
        fileExtensionMap.addItem(".t", "application/x-troff");
        fileExtensionMap.addItem(".talk", "text/x-speech");
        fileExtensionMap.addItem(".tar", "application/x-tar");
        fileExtensionMap.addItem(".tbk", "application/toolbook");
        fileExtensionMap.addItem(".tcl", "application/x-tcl");
        fileExtensionMap.addItem(".tcsh", "text/x-script.tcsh");
        fileExtensionMap.addItem(".tex", "application/x-tex");
        fileExtensionMap.addItem(".texi", "application/x-texinfo");
        fileExtensionMap.addItem(".texinfo", "application/x-texinfo");
        fileExtensionMap.addItem(".text", "text/plain");
        fileExtensionMap.addItem(".tgz", "application/gnutar");
        fileExtensionMap.addItem(".tif", "image/tiff");
        fileExtensionMap.addItem(".tiff", "image/tiff");
        fileExtensionMap.addItem(".ttf", "application/x-font-ttf");
        fileExtensionMap.addItem(".tr", "application/x-troff");
        fileExtensionMap.addItem(".tsi", "audio/tsp-audio");
        fileExtensionMap.addItem(".tsp", "audio/tsplayer");
        fileExtensionMap.addItem(".tsv", "text/tab-separated-values");
        fileExtensionMap.addItem(".turbot", "image/florian");
        fileExtensionMap.addItem(".txt", "text/plain");
        fileExtensionMap.addItem(".uil", "text/x-uil");
        fileExtensionMap.addItem(".uni", "text/uri-list");
        fileExtensionMap.addItem(".unis", "text/uri-list");
        fileExtensionMap.addItem(".unv", "application/i-deas");
        fileExtensionMap.addItem(".uri", "text/uri-list");
        fileExtensionMap.addItem(".uris", "text/uri-list");
        fileExtensionMap.addItem(".ustar", "application/x-ustar");
        fileExtensionMap.addItem(".uu", "text/x-uuencode");
        fileExtensionMap.addItem(".uue", "text/x-uuencode");
        fileExtensionMap.addItem(".vcd", "application/x-cdlink");
        fileExtensionMap.addItem(".vcs", "text/x-vcalendar");
        fileExtensionMap.addItem(".vda", "application/vda");
        fileExtensionMap.addItem(".vdo", "video/vdo");
        fileExtensionMap.addItem(".vew", "application/groupwise");
        fileExtensionMap.addItem(".viv", "video/vivo");
        fileExtensionMap.addItem(".vivo", "video/vivo");
        fileExtensionMap.addItem(".vmd", "application/vocaltec-media-desc");
        fileExtensionMap.addItem(".vmf", "application/vocaltec-media-file");
        fileExtensionMap.addItem(".voc", "audio/voc");
        fileExtensionMap.addItem(".vos", "video/vosaic");
        fileExtensionMap.addItem(".vox", "audio/voxware");
        fileExtensionMap.addItem(".vqe", "audio/x-twinvq-plugin");
        fileExtensionMap.addItem(".vqf", "audio/x-twinvq");
        fileExtensionMap.addItem(".vql", "audio/x-twinvq-plugin");
        fileExtensionMap.addItem(".vrml", "model/vrml");
        fileExtensionMap.addItem(".vrt", "x-world/x-vrt");
        fileExtensionMap.addItem(".vsd", "application/x-visio");
        fileExtensionMap.addItem(".vst", "application/x-visio");
        fileExtensionMap.addItem(".vsw", "application/x-visio");
        fileExtensionMap.addItem(".w60", "application/wordperfect6.0");
        fileExtensionMap.addItem(".w61", "application/wordperfect6.1");
        fileExtensionMap.addItem(".w6w", "application/msword");
        fileExtensionMap.addItem(".wav", "audio/wav");
        fileExtensionMap.addItem(".wb1", "application/x-qpro");
        fileExtensionMap.addItem(".wbmp", "image/vnd.wap.wbmp");
        fileExtensionMap.addItem(".web", "application/vnd.xara");
        fileExtensionMap.addItem(".wiz", "application/msword");
        fileExtensionMap.addItem(".wk1", "application/x-123");
        fileExtensionMap.addItem(".wmf", "windows/metafile");
        fileExtensionMap.addItem(".wml", "text/vnd.wap.wml");
        fileExtensionMap.addItem(".wmlc", "application/vnd.wap.wmlc");
        fileExtensionMap.addItem(".wmls", "text/vnd.wap.wmlscript");
        fileExtensionMap.addItem(".wmlsc", "application/vnd.wap.wmlscriptc");
        fileExtensionMap.addItem(".woff", "font/woff");
        fileExtensionMap.addItem(".woff2", "font/woff2");
        fileExtensionMap.addItem(".word", "application/msword");
        fileExtensionMap.addItem(".wp", "application/wordperfect");
        fileExtensionMap.addItem(".wp5", "application/wordperfect");
        fileExtensionMap.addItem(".wp6", "application/wordperfect");
        fileExtensionMap.addItem(".wpd", "application/wordperfect");
        fileExtensionMap.addItem(".wq1", "application/x-lotus");
        fileExtensionMap.addItem(".wri", "application/mswrite");
        fileExtensionMap.addItem(".wrl", "model/vrml");
        fileExtensionMap.addItem(".wrz", "model/vrml");
        fileExtensionMap.addItem(".wsc", "text/scriplet");
        fileExtensionMap.addItem(".wsrc", "application/x-wais-source");
        fileExtensionMap.addItem(".wtk", "application/x-wintalk");
        fileExtensionMap.addItem(".xbm", "image/xbm");
        fileExtensionMap.addItem(".xdr", "video/x-amt-demorun");
        fileExtensionMap.addItem(".xgz", "xgl/drawing");
        fileExtensionMap.addItem(".xif", "image/vnd.xiff");
        fileExtensionMap.addItem(".xl", "application/excel");
        fileExtensionMap.addItem(".xla", "application/excel");
        fileExtensionMap.addItem(".xlb", "application/excel");
        fileExtensionMap.addItem(".xlc", "application/excel");
        fileExtensionMap.addItem(".xld", "application/excel");
        fileExtensionMap.addItem(".xlk", "application/excel");
        fileExtensionMap.addItem(".xll", "application/excel");
        fileExtensionMap.addItem(".xlm", "application/excel");
        fileExtensionMap.addItem(".xls", "application/excel");
        fileExtensionMap.addItem(".xlt", "application/excel");
        fileExtensionMap.addItem(".xlv", "application/excel");
        fileExtensionMap.addItem(".xlw", "application/excel");
        fileExtensionMap.addItem(".xm", "audio/xm");
        fileExtensionMap.addItem(".xml", "application/xml");
        fileExtensionMap.addItem(".xmz", "xgl/movie");
        fileExtensionMap.addItem(".xpix", "application/x-vnd.ls-xpix");
        fileExtensionMap.addItem(".xpm", "image/xpm");
        fileExtensionMap.addItem(".x", "png\timage/png");
        fileExtensionMap.addItem(".xsr", "video/x-amt-showrun");
        fileExtensionMap.addItem(".xwd", "image/x-xwd");
        fileExtensionMap.addItem(".xyz", "chemical/x-pdb");
        fileExtensionMap.addItem(".z", "application/x-compressed");
        fileExtensionMap.addItem(".zip", "application/zip");
        fileExtensionMap.addItem(".zoo", "application/octet-stream");
        fileExtensionMap.addItem(".zsh", "text/x-script.zsh");
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subtype;
    }

    public static boolean op_Equality(MimeType left, MimeType right) {
        if (ObjectUtils.referenceEquals(left, right)) return true;
        if (ObjectUtils.referenceEquals(left, null)) return false;
        return left.equals(right);
    }

    public static boolean op_Inequality(MimeType left, MimeType right) {
        return !MimeType.op_Equality(left, right);
    }

    public static MimeType to_MimeType(String value) {
        return new MimeType(value);
    }

    public static String to_String(MimeType mimeType) {
        return mimeType.toString();
    }

    public static MimeType fromFileExtension(String fileName) {
        // unknown extensions fall back to a default type
        String strExt = PathHelper.getExtension(fileName);
        String result = null;
        final String[] resultArray = {result};
        boolean found = fileExtensionMap.tryGetValue(strExt, resultArray);
        result = resultArray[0];
        return found ? MimeType.to_MimeType(result) : MimeTypes.DEFAULT_TYPE;
    }

    public static String extractFileExtension(MimeType mimeType) {
        Iterator<com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2<String, String>> enumerator = fileExtensionMap.iterator();
        try {
            while (enumerator.hasNext()) {
                com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2<String, String> pair = enumerator.next();
                if (pair.getValue().equals(MimeType.to_String(mimeType)))
                    return pair.getKey();
            }
        } finally {
            if (ValueConverter.isInstanceOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        return StringHelper.Empty;
    }

    public boolean equals(MimeType other) {
        if (ObjectUtils.referenceEquals(null, other)) return false;
        if (ObjectUtils.referenceEquals(this, other)) return true;
        return StringHelper.isEqualOrdinal(this.type, other.type) && StringHelper.isEqualOrdinal(this.subtype, other.subtype);
    }

    @Override
    public boolean equals(Object obj) {
        MimeType other = ValueConverter.castTo(obj, MimeType.class);
        return this.equals(other);
    }

    @Override
    public int hashCode() {
        return this.type.hashCode() << 2 ^ this.subtype.hashCode() << 1;
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}/{1}", new Object[]{type, subtype});
    }
}
