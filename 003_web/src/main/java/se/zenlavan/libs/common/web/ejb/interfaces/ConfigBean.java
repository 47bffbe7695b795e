package se.zenlavan.libs.common.web.ejb.interfaces;

import java.io.Serializable;

/**
 * Interface for the configuration bean.
 *
 */
public interface ConfigBean extends Serializable {

    /**
     * Retrieve a boolean from the configuration data base table.
     * <b>DEPRECATED: Use getBoolean(String key, Boolean defaultValue) instead!</b>
     *
     * @param key the configured key
     * @return the cooresponding value or null if not found
     */
    @Deprecated
    Boolean getBoolean(String key);

    /**
     * Retrieve a boolean value from the configuration data base table or the
     * default if none was found.
     *
     * @param key          the configured key
     * @param defaultValue the default
     * @return the value or the default
     */
    Boolean getBoolean(String key, Boolean defaultValue);

    /**
     * Get the copyright string.
     *
     * @return the copyright as a string
     */
    String getCopyright();

    /**
     * Retrieve a double from the configuration data base table.
     * <b>DEPRECATED: Use getDouble(String key, Double defaultValue) instead!</b>
     *
     * @param key the configured key
     * @return the cooresponding value or null if not found
     */
    @Deprecated
    Double getDouble(String key);

    /**
     * Retrieve a double value from the configuration data base table or the
     * default if none was found.
     *
     * @param key          the configured key
     * @param defaultValue the default
     * @return the value or the default
     */
    Double getDouble(String key, Double defaultValue);

    /**
     * Get the email RegEx for validation of emails in forms.
     *
     * @return the email RegEx
     */
    String getEmailRegex();

    /**
     * Retrieve an integer from the configuration data base table.
     * <b>DEPRECATED: Use getInt(String key, Integer defaultValue) instead!</b>
     *
     * @param key the configured key
     * @return the cooresponding value or null if not found
     */
    @Deprecated
    Integer getInt(String key);

    /**
     * Retrieve an integer value from the configuration data base table or the
     * default if none was found.
     *
     * @param key          the configured key
     * @param defaultValue the default
     * @return the value or the default
     */
    Integer getInt(String key, Integer defaultValue);

    /**
     * Returns a formatted value with the given replacements for the key.
     *
     * @param key   The key to retrieve from the database or resource bundle.
     * @param wilds The strings to replace in the key
     * @return the String with the replaced wildcards
     */
    String getString(final String key, final Object... wilds);

    /**
     * Retrieve the version number of the currently launched war.
     *
     * @return the version as a string
     */
    String getVersion();

}
