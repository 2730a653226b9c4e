package com.okta.scim;

import java.io.InputStream;
import java.util.Properties;

/**
 * This class is sole purpose is to read version.properties file
 * and fetch the version information.
 */
public class VersionInfo {

    private static String versionInfo = null;

    /**
     * Load the properties file version.properties file
     * and fetch us the version info.
     */
    static {
        // If the resource is missing, the stream is null and load throws; the catch below then
        // leaves the version null.
        try (InputStream is = VersionInfo.class.getClassLoader()
                .getResourceAsStream("version.properties")) {
            final Properties propFile = new Properties();
            propFile.load(is);
            versionInfo = propFile.getProperty("okta.version.info");
        } catch (final Exception ex) {
            /**
             * Gulp the exception. Its ok if we can't get the version
             * hence not logging anything. Make the versionInfo property
             * here explicitly to null.
             */
            versionInfo = null;
        }
    }

    /**
     * Return back the current version info.
     */
    public static String getVersionInfo() {
        // Null when the file or the okta.version.info key is absent.
        return versionInfo;
    }
}
