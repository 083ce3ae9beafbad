package com.aspose.cad.internal.Exceptions.ComponentModel;

import com.aspose.cad.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.aspose.cad.internal.ag.f;
import com.aspose.cad.internal.eu.b;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.MissingFormatArgumentException;

public class Win32Exception extends ExternalException
{
    private final int errorCode;
    private Object[] args;

    /**
     * With no code given, the error code comes from f.a().
     */
    public Win32Exception()
    {
        this(f.a());
    }

    /**
     * No message is passed up; getMessage always builds its text from the error code.
     */
    public Win32Exception(int error)
    {
        this.errorCode = error;
    }
    
    public Win32Exception(String message)
    {
    	this(f.a(), message);
    }
    
    public Win32Exception(int error, String message)
    {
    	super(message);
    	this.errorCode = error;
    }
    
    public Win32Exception(String message, Throwable cause)
    {
    	super(message, cause);
        this.errorCode = f.a();
    }    

    @Override
    public String getMessage()
    {
        // The given message is ignored: the text always comes from b.a(errorCode), then is
        // formatted with getArgs().
        return formatMessage(b.a(errorCode));
    }

    public int getNativeErrorCode()
    {
        return this.errorCode;
    }

    public void setArgs(Object... args)
    {
        this.args = args;
    }

    public Object[] getArgs()
    {
        if (args == null)
        {
            // Caches an empty array so the formatter always gets a non-null argument list.
            return args = new Object[]{};     
        }
        return args;
    }

    static class FormatReplacement {
        /**
         * Create a list of match, replacement pairs based on the given data.
         *
         * @param data match, replacement pairs to be processed in order.
         * @return list of fully initialized replacement objects.
         */
        static List<FormatReplacement> create(String... data) {
            List<FormatReplacement> list=new ArrayList<FormatReplacement>();
            String previous="";
            String next="";
            // Reads the data in pairs, so an odd number of entries throws
            // ArrayIndexOutOfBoundsException on the last item.
            for (int i=0;i<data.length;i+=2) {
                String match=data[i];
                String replacement=data[i+1];
                list.add(new FormatReplacement(match,replacement));
            }
            return list;
        }

        String pattern;
        String replacement;

        FormatReplacement(String pattern, String replacement) {
            this.pattern = pattern;
            this.replacement = replacement;
        }

        public String pattern() {
            return pattern;
        }

        public String replacement() {
            return replacement;
        }
    }
    static List<FormatReplacement> formatReplacements=null;

    static
    {
        // Order matters: each rule works on the output of the earlier ones, so the catch-all
        // string rule must stay last.
        formatReplacements = FormatReplacement.create(
            "(\\%\\d+)(!s!|!hs!)",    "$1\\$s",       // primarly one word strings
            "(\\%\\d+)(!lx!)",        "$1\\$x",       // HEX codes
            "(\\%\\d+)(!d!|!ld!)",    "$1\\$d",       // Numbers
            "(\\%\\d+)(]|\\))",       "$1\\$s$2",     // parameter within [] or ()
            "(\\%\\d+)(\\s|,|\\.)",   "$1\\$s$2",     // preceed string param with blank or comma
            "(\\%)(wZ)",              "$1s",          // microsoft padded strings
            "(0x)(\\%\\d+)(!)(\\d+)(lx!|x!)","$1$2\\$$4X", // formatted hex
            "(\\%\\d+)(?=[^dsx\\$\\]\\)\\w])", "$1\\$s"   // everything else assume string
           ); 
    }

    String csToJavaFormat(String s)
    {
        // Each pattern is a regex, and in each replacement "$n" is a group while "\\$" is a
        // literal dollar sign.
        for (FormatReplacement f : formatReplacements) s = s.replaceAll(f.pattern(), f.replacement());
        return s;
    }

    @SuppressWarnings("resource")
    String formatMessage(String message)
    {
        message=csToJavaFormat(message);
        StringBuilder sb =new StringBuilder();
        Formatter f = new Formatter(sb);
        // Uses the default locale, so numbers in the message follow the host's settings; a
        // specifier with no arg returns the template unformatted, another mismatch throws.
        try
        {
            f.format(Locale.getDefault(),message, getArgs());
        }
        catch (MissingFormatArgumentException e)
        {
            f.close();
            return message;
        }
        f.close();        
        return sb.toString();
    }

}
