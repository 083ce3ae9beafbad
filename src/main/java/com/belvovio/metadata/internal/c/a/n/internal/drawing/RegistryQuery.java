/*
 * Runs the Windows reg query command for one named value under a registry key at construction and
 * keeps its standard output, or null if starting or waiting on the process throws. getBinaryData
 * extracts the hex text that follows REG_BINARY in that output and caches it.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistryQuery
{
    private String output, binaryValue;

    public RegistryQuery(String keyPath, String keyName)
    {
        output = runRegQuery(keyPath, keyName);
    }

    private String runRegQuery(String keyPath, String keyName)
    {
        try
        {
            Process process = Runtime.getRuntime().exec("reg query \"" + keyPath + "\" /v " + keyName);

            // Standard output is read only after the process has exited.
            process.waitFor();

            InputStream is = process.getInputStream();
            StringWriter w = new StringWriter();

            try
            {
                int c;
                while ((c = is.read()) != -1)
                {
                    w.write(c);
                }
            }
            catch (IOException e)
            {
            }
            return w.toString();
        }
        catch (Exception ex)
        {
        }
        return null;
    }

    public String getOutput()
    {
        return output;
    }

    public String getBinaryData()
    {
        if (output != null && (binaryValue == null || binaryValue.isEmpty()))
        {
            try
            {
                // Expects REG_BINARY, four spaces and the data up to a CRLF; with no match m.group
                // throws, binaryValue becomes null, and the search runs again on the next call.
                Matcher m = Pattern.compile("REG_BINARY    (.+?)\r\n").matcher(output);
                m.find();
                m.group(1);
                binaryValue = m.group(1);
            }
            catch (Exception e)
            {
                binaryValue = null;
            }
        }
        return binaryValue;
    }
}
