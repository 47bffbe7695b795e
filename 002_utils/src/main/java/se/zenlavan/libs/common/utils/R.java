package se.zenlavan.libs.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to match keys with values 
 * from properties files.
 */
public final class R {

	
	/**
	 * Constructor.
	 */
	private R() {
		// Do nothing.
	}
	
	
	/**
	 * @return the encoding
	 */
	public static Charset getCharset() {
		return charset;
	}

	
	/**
	 * @return the lang
	 */
	public static String getLanguage() {
		return language;
	}

	
	/**
	 * Load a file
	 * @param file File to use
	 * @throws IOException Cannot load the file.
	 */
	public static void load(final File file) throws IOException {
		try (final FileInputStream fis = new FileInputStream(file)) {
			load(fis);
		}
	}
	
	
	/**
	 * Load a InputStream
	 * @param stream InputStream to use
	 * @throws IOException Cannot read the stream.
	 */
	public static void load(final InputStream stream) throws IOException {
		try (final Reader reader = new InputStreamReader(stream, charset)) {
			props.load(reader);
		}
	}
	
	
	/**
	 * Load a reader to use 
	 * @param stream for the load
	 * @throws IOException Cannot read the stream.
	 */
	public static void load(final Reader stream) throws IOException {
		props.load(stream);
	}
	
	
	/**
	 * Loads the specified file.
	 * <code>
	 * R.load("swedish");
	 * </code>
	 * This will attempt to load a swedish.properties file using the directory
	 * specified in the configuration.
	 * 
	 * @param language Specifies the type of language to load.
	 * @throws IOException The specified file could not be loaded for some reason.
	 */
	public static void load(final String language) throws IOException {
		String dir = Config.getString(ConfigFields.DIR_LANG);
		
		if (dir == null) { 
			LOGGER.warn("No language directory in config, using default: langs/");
			dir = Config.DEFAULT_LANGDIR;
		}
		
		try (final Reader reader = new InputStreamReader(new FileInputStream(
				new File(dir, language + ".properties")), charset)) {
			props.load(reader);
		}
		R.language = language;
	}
	
	
	/**
	 * Set the encoding to use for reading different 
	 * languages. Default is UTF-8
	 * 
	 * @param charset Set the charset to use when 
	 * 			decoding the language files.
	 */
	public static void setCharset(final Charset charset) {
		R.charset = charset;
	}
		
	/**
	 * Translate/find the string matching the language key specified.
	 * @param key Part of the string to fetch
	 * @return The string found from the properties
	 */
	public static String t(final String key) {
		return t(key, new Object[0]);
	}

	/**
	 * Translate/find the string matching the language key 
	 * specified. It will replace all instances of "{0}" 
	 * with replacement.
	 * 
	 * @param key Part of the string to fetch
	 * @param data Replacement data to insert into the
	 * 				string.
	 * @return The string found from the properties
	 */
	public static String t(final String key, final Object... data) {
		
		
		String result = null;
		if (key == null) {
			throw new IllegalArgumentException("key is null");
		}
		
		result = props.getProperty(key);
		if (result != null && data != null && data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				result = result.replace("{" + i + "}", String.valueOf(data[i]));
			}	
		}	
		
		if (result == null) {
			result = key;
			if (data != null && data.length > 0) {
				final StringBuilder parts = new StringBuilder(result);
				parts.append(" (");
			
				for (Object part : data) {
					parts.append(String.valueOf(part)).append(", ");
				}
				parts.setLength(parts.length() - 2);
			
				parts.append(')');
			
				result = parts.toString();
			}
		}	
		
		return result;
	}
	
	private static Charset charset = Charset.forName("UTF-8");
	
	private static String language = "english";
	
	private static final Logger LOGGER = LoggerFactory.getLogger(R.class);
	
	/**
	 * The properties file loaded.
	 */
	private static Properties props = new Properties();
}
