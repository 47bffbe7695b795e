package se.zenlavan.libs.common.utils;

/**
 * Contains configuration fields base value entries and methods to facilitate using them.
 */
@SuppressWarnings("nls")
public final class ConfigFields {

  /** Default value for the language directory. */
  public static final String DIR_LANG_DEFVAL  = Config.DEFAULT_LANGDIR;
  /** Formatted key for the specified configuration key. */
  public static final String DIR_LANG;

  static {
    // Register this class so its default values are found by the configuration
    Config.registerConfigClass(ConfigFields.class);
    DIR_LANG = "dir.lang".toString();
  }

	/**
	 * Quick and dirty just-here-for-jacoco constructor.
	 */
	private ConfigFields() {
		// Nothing to do what you can do
	}
}
