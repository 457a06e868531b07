/*
 * Gives a report's file name, base name, file or files, type, extra string pairs and removal; JAVA
 * is the only type.
 */
package unnamed;

import java.io.File;
import java.util.Map;

/**
 * A crash report on disk.
 */
public interface ErrorReport {
    String getFileName();

    ReportType getType();

    File getFile();

    Map<String, String> getExtras();

    File[] getFiles();

    String getBaseName();

    void remove();

    enum ReportType {
        JAVA
    }
}
