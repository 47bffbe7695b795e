package se.zenlavan.libs.common.utils;

import java.util.Date;

/** 
 * Version information of the current build.
 */
public final class VersionInfo {

	/**
	 * When the build was generated;
	 */
	public static final Date BUILD_DATE = new Date(1421136061571L);
	
	/**
	 * String with the current version.
	 */
	public static final String VERSION_STR = "0.17";
	
	/**
	 * Major version.
	 */
	public static final int VERSION_MAJOR = 0;
	
	/**
	 * Minor version.
	 */
	public static final int VERSION_MINOR = 17;
	
	/**
	 * Java compiler version used to build the application.
	 */
	public static final String JAVAC_VERSION = "1.8.0_25";

	/**
	 * Hide constructor.
	 */
	private VersionInfo() {
		// Do nothing.
	}
}
