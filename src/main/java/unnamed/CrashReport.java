/*
 * Wraps one crash report file as a JAVA-type ErrorReport, together with a copy of the extra
 * key/value data given at construction. getFiles returns a one-element array holding that file,
 * and getExtras returns a read-only view of the copy. remove logs the path before deleting the
 * file.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Error report for a Java crash report stored in a single file.
 */
public class CrashReport implements ErrorReport {
    public final File reportFile;
    public final File[] files;
    public final Map<String, String> extras;

    @Override
    public String getFileName()
    {
        return reportFile.getName();
    }

    public CrashReport(File reportFile, Map<String, String> extras) {
        this.reportFile = reportFile;
        this.files = new File[] { reportFile };
        // Copying the map keeps later changes the caller makes to its own map out of this report.
        this.extras = new HashMap<String, String>(extras);
    }

    @Override
    public ErrorReport.ReportType getType() {
        return ErrorReport.ReportType.JAVA;
    }

    @Override
    public File getFile() {
        return reportFile;
    }

    @Override
    public Map<String, String> getExtras() {
        return Collections.unmodifiableMap(extras);
    }

    @Override
    public File[] getFiles()
    {
        return files;
    }

    /**
     * Gets the name of the report file without the path or the extension.
     */
    @Override
    public String getBaseName()
    {
        String fileName = getFileName();
        // For "crash.log" this gives "crash". A name with no dot makes lastIndexOf return -1, so
        // substring throws StringIndexOutOfBoundsException.
        return fileName.substring(0, fileName.lastIndexOf('.'));
    }

    @Override
    public void remove() {
        CrashReportLog.instance.log("Removing report at " + reportFile.getPath());
        reportFile.delete();
    }
}
