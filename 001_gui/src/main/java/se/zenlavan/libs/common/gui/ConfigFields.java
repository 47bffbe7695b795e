package se.zenlavan.libs.common.gui;

import se.zenlavan.libs.common.utils.Config;

/**
 * Contains configuration fields base value entries of the gui library.
 */
@SuppressWarnings("nls")
public final class ConfigFields {

  /** Default value for the background of invalid input, as "red,green,blue". */
  public static final String WIDGETS_COLOR_ERROR_DEFVAL = "255,160,150";
  /** Formatted key for the specified configuration key. */
  public static final String WIDGETS_COLOR_ERROR;

  static {
    // Register this class so its default values are found by the configuration
    Config.registerConfigClass(ConfigFields.class);
    WIDGETS_COLOR_ERROR = "widgets.color.error".toString();
  }

  /**
   * Hide constructor.
   */
  private ConfigFields() {
    // Nothing to do
  }
}
