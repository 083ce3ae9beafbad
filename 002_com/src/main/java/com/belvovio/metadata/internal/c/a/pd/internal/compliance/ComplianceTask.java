/*
 * Runs a compliance operation on a PDF document and logs it. Callers set the document and the log
 * (parameters are optional), then call validate or convert. Either call checks the document,
 * writes a header to the log, hands the real work to the subclass hook validateContent or
 * rotatePages, records the outcome and closes the log. logHeader leaves an outer section open, and
 * finishLog must close it before the output is finished. Subclasses report through logMessage and
 * logEntry, which each write a self-contained section.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.compliance;

import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.ComplianceLog;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathFileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;

public abstract class ComplianceTask implements TaskContext
{
    protected PdfDocument document;
    protected ComplianceLog log;
    protected Object[] parameters;

    @Override
    public final PdfDocument getDocument()
    {
        return document;
    }

    @Override
    public final void setDocument(PdfDocument value)
    {
        document = value;
    }

    @Override
    public final ComplianceLog getLog()
    {
        return log;
    }

    @Override
    public final void setLog(ComplianceLog value)
    {
        log = value;
    }

    @Override
    public final Object[] getParameters()
    {
        return parameters;
    }

    @Override
    public final void setParameters(Object[] value)
    {
        parameters = value;
    }

    /**
     * Guards validate and convert. The log is not checked here, so it must be set before either is
     * called.
     */
    protected final void checkDocument()
    {
        if (document == null)
        {
            throw new ArgumentNullException("Document");
        }
    }

    protected final void checkParameters()
    {
        if (parameters == null)
        {
            throw new ArgumentNullException("Parameters");
        }
    }

    /**
     * Opens the outer section that finishLog later closes. Inside it, writes a nested File section
     * holding the document's version, name and page count. The page count comes from
     * getPages().size(), so the page list must be non-null at this point.
     */
    protected final void logHeader(boolean isValidating)
    {
        log.beginSection("Compliance");
        log.addEntry("Name", "Log");
        log.addEntry("Operation", isValidating ? "Validation" : "Conversion");
        log.addTextEntry("Copyright", "Copyright (c) 2001-2024 Example Software Corp. All Rights Reserved.");
        log.addTextEntry("Date", DateTime.now().toString());

        log.beginSection("File");
        log.addEntry("Version", document.getVersion().toString());
        log.addEntry("Name", document.getFileName());
        log.addEntry("Pages", Convert.toString(document.getPages().size()));
        log.endSection();
    }

    /**
     * Closes the outer section opened by logHeader. Calling it without that header first would
     * leave the sections unbalanced.
     */
    protected final void finishLog()
    {
        log.endSection();

        endLogSection();
    }

    /**
     * A log whose output is a file stream is finished with finishFile; any other output is
     * finished with finishLog.
     */
    private void endLogSection()
    {
        if (CastHelper.isInstance(log.getOutput(), PathFileStream.class))
            log.finishFile();
        else
            log.finishLog();
    }

    protected final void logCompleted()
    {
        log.beginSection(StringUtils.format("{0} {1}.", new Object[]{"Operation", "completed"}));
        log.endSection();
    }

    protected final void logFailed()
    {
        log.beginSection(StringUtils.format("{0} {1}.", new Object[]{"Operation", "failed"}));
        log.endSection();
    }

    /**
     * Writes a section that holds only the name, because logEntry skips the key/value pair when
     * either one is null.
     */
    protected final void logMessage(String name)
    {
        logEntry(name, null, null);
    }

    protected final void logEntry(String name, String key, String value)
    {
        log.beginSection(name);
        if ((key != null) && (value != null))
        {
            log.addEntry(key, value);
        }
        log.endSection();
    }

    @Override
    public boolean validate()
    {
        checkDocument();
        logHeader(true);
        // The result of validateContent is returned to the caller but does not change the log,
        // which records completion either way.
        boolean result = validateContent();
        logCompleted();
        finishLog();
        return result;
    }

    @Override
    public boolean convert()
    {
        checkDocument();
        logHeader(false);
        boolean result = rotatePages();
        // Unlike validate, conversion records failure in the log when the hook returns false.
        if (result)
        {
            logCompleted();
        }
        else
        {
            logFailed();
        }
        finishLog();
        return result;
    }

    protected abstract boolean validateContent();

    protected abstract boolean rotatePages();

    /**
     * Returns true for a non-null, non-empty page list. Otherwise it writes a "No Pages found."
     * section and returns false.
     */
    protected final boolean hasPages()
    {
        if ((document.getPages() != null) && (document.getPages().size() > 0))
        {
            return true;
        }
        logMessage("No Pages found.");
        return false;
    }
}
