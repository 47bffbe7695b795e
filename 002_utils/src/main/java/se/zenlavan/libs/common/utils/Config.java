package se.zenlavan.libs.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main configuration class. Provides access to settings saved in the configuration file as well as fields annotated by
 * classes registered using {@link #registerConfigClass(Class)}.
 */
public final class Config {

  /** Default directory to search for language files in. */
  public static final String DEFAULT_LANGDIR   = "langs/";
  /** Default language identifier to load. */
  public static final String DEFAULT_LANGUAGE  = "english";

  /**
   * Clear all loaded and configured values.
   */
  public static void clear() {
    INSTANCE.props.clear();
  }

  /**
   * Tries to find a non-null value in all registered configuration classes.
   *
   * @return The found value or null if none was found.
   */
  private static String findValueInConfigClasses(final String configField) {
    Object result = null;
    final String search = configField.replace('.', '_').toUpperCase() + "_DEFVAL";
    for (final Class<?> _class : configClasses) {
      try {
        final Field field = _class.getField(search);
        if (field == null) {
          continue;
        }
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isStatic(field.getModifiers())
              || !Modifier.isFinal(field.getModifiers())) {
          continue;
        }
        if (!field.isAccessible()) {
          field.setAccessible(true);
        }

        result = field.get(null);
        // Values of internal classes may still be overridden by other registered classes
        if (!_class.getPackage().getName().startsWith("se.zenlavan.libs.common")) {
          break;
        }

      } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
        // Nothing to do
      }
    }

    return result == null ? null : String.valueOf(result);
  }

  /**
   * Returns a boolean representation for the configuration value for the given key.
   *
   * @param key
   *        The key identifying the value.
   * @return See {@link #getString(String)}.
   */
  public static Boolean getBoolean(final String key) {
    final String value = getString(key);
    Boolean result = null;
    if (value != null) {
      switch (value.toLowerCase(Locale.getDefault())) {
        case "true":
        case "yes":
        case "on":
        case "1":
          result = Boolean.TRUE;
          break;

        default:
          result = Boolean.FALSE;
          break;
      }
    }
    return result;
  }

  /**
   * Returns a double for the configuration value for the given key.
   *
   * @param key
   *        The key identifying the value.
   * @return Returns the value of the given key as double value. See {@link #getString(String)}.
   */
  public static Double getDouble(final String key) {
    final String value = getString(key);
    Double result = null;
    if (value != null) {
      try {
        result = Double.valueOf(value);
      } catch (final NumberFormatException nfe) {
        LOGGER.warn(nfe.getLocalizedMessage());
      }
    }
    return result;
  }

  /**
   * Returns an enum based on a configured ordinal value or enum name. First tries to parse the retrieved value as an
   * integer. If that fails it assumes the value to be the enum name.
   *
   * @param clazz
   *        The class of the enum.
   * @param key
   *        The key identifying the value.
   * @return A matching enum for the name or ordinal value stored with the specified key.
   * @throws NoSuchElementException
   *         If the stored value doesn't match any enum.
   */
  public static <T extends AbstractBaseEnum> T getEnum(final Class<T> clazz, final String key)
      throws NoSuchElementException {
    final String sValue = getString(key);
    try {
      final int iValue = Integer.parseInt(sValue);
      return EnumTools.find(clazz, iValue);
    } catch (final NumberFormatException nfe) {
      return EnumTools.find(clazz, sValue);
    }
  }

  /**
   * Returns a int or Integer for the configuration value for the given key.
   *
   * @param key
   *        The key identifying the value.
   * @return Returns the value of the given key as int value. See {@link #getString(String)}.
   */
  public static Integer getInteger(final String key) {
    final String value = getString(key);
    Integer result = null;
    if (value != null) {
      try {
        result = Integer.valueOf(value);
      } catch (final NumberFormatException nfe) {
        LOGGER.warn(nfe.getLocalizedMessage());
      }
    }
    return result;
  }

  /**
   * Returns the current value of the given key. If not found the method attempts to read a <code>public static final
   * String</code> configuration entry and uses that base value as a default value.
   * <p>
   * Annotation entries are identified using the key name by replacing . by _ and appending the suffix _DEFVAL. Write
   * access will be granted if needed (to read static field PRIVATE_FIELD one simply searches for PRIVATE_FIELD_DEFVAL).
   * All registered config classes are searched and a found value is used as a default value.
   *
   * @param key
   *        The key identifying the value.
   * @return The current value of the given key or <code>null</code>. If not he default entry is returned, else the
   *         result of {@link Object#toString()} or <code>null</code> if there was no default.
   * @throws IllegalArgumentException
   *         If the specified key is <code>null</code>.
   * @see #set(String, Object)
   * @see #registerConfigClass(Class)
   */
  public static String getString(final String key) {
    if (key == null) { throw new IllegalArgumentException("key may not be null."); }
    String value = INSTANCE.props.getProperty(key);
    if (value == null) {
      value = findValueInConfigClasses(key);
    }

    return value;
  }

  /**
   * Returns the current value of the given key. If not found the method attempts to read a <code>public static final
   * String</code> configuration entry and uses that base value as a default value. Formatting is done by searching for
   * {0}, {1}, ... inside of the value identified by the key. These {} are replaced by the entries of the given Object
   * array.
   *
   * @param key
   *        The key identifying the value.
   * @param data
   *        Any object array used to repalce inside found entries.
   * @return The current value of the given key with all placeholders replaced or
   *         <code>null</code>. If not the default entry is returned, else the
   *         result of {@link Object#toString()} or <code>null</code> if there was no default.
   * @throws IllegalArgumentException
   *         If the specified key is <code>null</code>.
   * @see #set(String, Object)
   * @see #registerConfigClass(Class)
   */
  public static String getString(final String key, final Object... data) {
    String result = getString(key);
    if (result != null) {
      for (int i = 0; i < data.length; i++) {
        result = result.replace("{" + i + "}", String.valueOf(data[i]));
      }
    }

    return result;
  }

  /**
   * Reads the configuration from the given file.
   *
   * @param file
   *        The file to read from.
   * @throws IOException
   *         If reading the file failed.
   */
  public static void load(final File file) throws IOException {
    try (FileInputStream stream = new FileInputStream(file)) {
      load(stream);
    }
  }

  /**
   * Reads the configuration from the given input stream.
   *
   * @param stream
   *        The stream to read the configuration from.
   * @throws IOException
   *         If reading from the stream failed.
   */
  public static void load(final InputStream stream) throws IOException {
    INSTANCE.props.load(new InputStreamReader(stream, ENCODING));
  }

  /**
   * Reads the configuration from the given file.
   *
   * @param fileName
   *        The name of the file to read from.
   * @throws IOException
   *         If reading the file failed.
   *
   */
  public static void load(final String fileName) throws IOException {
    try (FileInputStream stream = new FileInputStream(fileName)) {
      load(stream);
    }
  }

  /**
   * Registers a class as configuration container. All fields identified with the suffix ...._DEFVAL will be used as the
   * default (and only) value for its corresponding configuration key. The names are converted into configuration keys
   * by replacing _ with . and stripping that _DEFVAL suffix. Write access will be granted if needed (to read static
   * field PRIVATE_FIELD one simply searches for PRIVATE_FIELD_DEFVAL).
   *
   * @param clazz
   *        The class containing configuration entries.
   */
  public static void registerConfigClass(final Class<?> clazz) {
    configClasses.add(clazz);
  }

  /**
   * Saves the configuration to the given file and reloads it afterwards.
   *
   * @param target
   *        The file to save to.
   * @throws IOException
   *         If an error occurs while writing to or reading from disk.
   */
  public static void save(final File target) throws IOException {
    save(new FileOutputStream(target));
    load(target);
  }

  /**
   * Saves the configuration to the given output stream.
   *
   * @param stream
   *        The stream to write to.
   * @throws IOException
   *         Thrown if there was an error.
   */
  public static void save(final OutputStream stream) throws IOException {
    try (Writer fos = new OutputStreamWriter(stream, ENCODING)) {
      INSTANCE.props.store(fos, null);
    }
  }

  /**
   * Saves the configuration to the given file and reloads it afterwards.
   *
   * @param fileName
   *        The file name.
   * @throws IOException
   *         Thrown if there was an error.
   */
  public static void save(final String fileName) throws IOException {
    save(new FileOutputStream(fileName));
    load(fileName);
  }

  /**
   * Sets a value for a key. If the given value is an enum ordinal is saved instead to the configuration.
   *
   * @param key
   *        The key to add the value for.
   * @param value
   *        The value to store.
   * @return The previous value for the key as the value from the properties.
   */
  public static Object set(final String key, final Object value) {
    String val = null;
    if (value instanceof AbstractBaseEnum) {
      val = String.valueOf(((AbstractBaseEnum) value).getOrd());
    } else {
      val = String.valueOf(value);
    }
    return INSTANCE.props.put(key, val);
  }

  /** Singleton instance, there is only one of these around here. */
  private static final Config              INSTANCE      = new Config();

  /** Logger unit for logging. */
  private static final Logger              LOGGER        = LoggerFactory.getLogger(Config.class);

  /** Expected encoding for configuration files. */
  private static final Charset             ENCODING      = Charset.forName("UTF-8");

  /** Set of configuration classes . */
  private static final Set<Class<?>>       configClasses = new HashSet<>();

  /** Loaded and configured values. */
  private final Properties                 props         = new Properties();

	/**
	 * Quick and dirty just-here-for-jacoco constructor.
	 */
	private Config() {
		// Nothing to do what you can do
	}
}
