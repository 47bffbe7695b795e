/*
 * Fixed build metadata: a build timestamp, the version as a string and as major and minor numbers,
 * and the compiler version.
 */
package se.zenlavan.libs.common.web;

import java.util.Date;

public final class VersionInfo
{

    private VersionInfo()
    {
    }

    public static final Date BUILD_DATE = new Date(1421136213715L);
    public static final String VERSION_STR = "0.17";
    public static final int VERSION_MAJOR = 0;
    public static final int VERSION_MINOR = 17;
    public static final String JAVAC_VERSION = "1.8.0_25";

}
