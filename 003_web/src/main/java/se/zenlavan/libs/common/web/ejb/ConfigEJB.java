/*
 * Holds the application settings read from settings.properties in a per-application folder under
 * the config directory. A file watcher reloads them whenever the file changes. The create method
 * starts the watcher and then loads the file once itself. The destroy method cancels the watcher
 * and waits for it. Typed getters read from the current Properties reference and fall back to a
 * caller-given default when a key is missing. The numeric getters also fall back when a value
 * cannot be parsed. Serialization stops the watcher, and deserialization rebuilds it for the same
 * file and reloads.
 */
package se.zenlavan.libs.common.web.ejb;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.EJB;
import javax.ejb.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.zenlavan.libs.common.utils.fs.FileChangeListener;
import se.zenlavan.libs.common.utils.fs.FileChangeWatcher;
import se.zenlavan.libs.common.web.ConfigFields;
import se.zenlavan.libs.common.web.application.CharacterEncodingFilter;
import se.zenlavan.libs.common.web.ejb.interfaces.ConfigBean;
import se.zenlavan.libs.common.web.util.FacesTools;

/**
 * Encapsulates access to config fields for convenience purposes.
 */
@EJB(name = "ConfigEJB", beanInterface = ConfigBean.class)
@Singleton
public class ConfigEJB implements ConfigBean {

	private static final long					serialVersionUID	= 1L;

	private static final Logger					LOGGER				= LoggerFactory.getLogger(ConfigEJB.class);

	/**
	 * This is volatile so that a reload, which swaps in a new Properties object, becomes visible
	 * to reader threads without locking.
	 */
	private volatile Properties					properties			= new Properties();

	/**
	 * Not serialized; readObject creates a fresh watcher instead.
	 */
	private transient FileChangeWatcher			watcher;
	private File								configFile			= null;

	/**
	 * Reloads the whole file on every change into new properties, which then replace the old ones
	 * at once, so removed keys disappear and readers never see a half-loaded set. If reading
	 * fails, the old values stay until the next successful load.
	 */
	private final FileChangeListener			changeListener		= (file, watchDog) -> {

																	LOGGER.info("Reloading config.");

																	try (InputStreamReader resource = new InputStreamReader(
																			new FileInputStream(file), "UTF-8")) {
																		// Einlesen
																		final Properties loaded = new Properties();
																		loaded.load(resource);
																		properties = loaded;
																	} catch (IOException ioe) {
																		LOGGER.warn("Error loading settings.");
																		LOGGER.debug(ioe.getLocalizedMessage(), ioe);
																	}

																};

	/**
	 * Sets the configuration-dir to {@link FacesTools#CONFIG_DIR}/&lt;App
	 * ID&gt;.
	 */
	@PostConstruct
	public void create() {
		LOGGER.info("Initializing config.");

		// For example, this resolves to CONFIG_DIR/<app id>/settings.properties.
		configFile = new File(FacesTools.CONFIG_DIR + File.separator + CharacterEncodingFilter.getAppId(),
				"settings.properties");

		watcher = new FileChangeWatcher(configFile);
		watcher.addListener(changeListener);
		watcher.start();

		// The first load is triggered directly, so settings are available as soon as create
		// returns rather than waiting for a change event.
		changeListener.fileChanged(configFile, watcher);

		LOGGER.info("Config initialization finished.");
	}

	/**
	 * Stops the filechange-watcher.
	 */
	@PreDestroy
	public void destroy() {
		LOGGER.info("Destroying.");

		try {
			watcher.cancel();
			watcher.waitForExit();
		} catch (InterruptedException iex) {
			// An interrupted wait is only logged, and destruction continues.
			LOGGER.warn("Error stopping watchdog.");
			LOGGER.debug(iex.getLocalizedMessage(), iex);
		}
	}

	@Override
	@Deprecated
	public Boolean getBoolean(final String key) {
		// A null default means a missing key yields null.
		return getBoolean(key, null);
	}

	@Override
	public Boolean getBoolean(final String key, final Boolean defaultValue) {
		String value = properties.getProperty(key);
		Boolean result = null;

		if (value == null) {
			result = defaultValue;
		} else {
			// The comparison ignores case. Any other present value, such as "yes" or "1", gives
			// false rather than the default.
			result = "true".equals(value.toLowerCase(Locale.getDefault()));
		}

		return result;
	}

	@Override
	public String getCopyright() {
		return getString(ConfigFields.APP_COPYRIGHT);
	}

	@Override
	@Deprecated
	public Double getDouble(final String key) {
		return getDouble(key, null);
	}

	@Override
	public Double getDouble(final String key, final Double defaultValue) {
		String value = properties.getProperty(key);
		Double result = null;

		if (value == null) {
			result = defaultValue;
		} else {
			try {
				// An unparseable value is logged and yields the default.
				result = Double.valueOf(value);
			} catch (NumberFormatException nfe) {
				LOGGER.error("Error fetching double value of '{}': {}", key, nfe.getLocalizedMessage());
				LOGGER.debug(nfe.getLocalizedMessage(), nfe);
				result = defaultValue;
			}
		}

		return result;
	}

	@Override
	public String getEmailRegex() {
		return getString(ConfigFields.SECURITY_EMAIL_REGEX);
	}

	@Override
	@Deprecated
	public Integer getInt(final String key) {
		return getInt(key, null);
	}

	@Override
	public Integer getInt(final String key, final Integer defaultValue) {
		String value = properties.getProperty(key);
		Integer result = null;

		if (value == null) {
			result = defaultValue;
		} else {
			try {
				// An unparseable value is logged and yields the default.
				result = Integer.valueOf(value);
			} catch (NumberFormatException nfe) {
				LOGGER.error("Error fetching int value of '{}': {}", key, nfe.getLocalizedMessage());
				LOGGER.debug(nfe.getLocalizedMessage(), nfe);
				result = defaultValue;
			}
		}

		return result;
	}

	@Override
	public String getString(final String key, final Object... params) {
		String value = properties.getProperty(key);

		if (params != null && value != null && params.length > 0) {
			for (int i = 0; i < params.length; i++) {
				// Each {i} becomes the text of params[i]; for example, "Max {0} of {1}" with 3 and
				// 5 gives "Max 3 of 5". A missing key returns null no matter what params are
				// given.
				value = value.replace("{" + i + "}", String.valueOf(params[i]));
			}
		}

		return value;
	}

	@Override
	public String getVersion() {
		// If either key is missing, it appears as "null" in the result.
		return getString(ConfigFields.APP_NAME) + " v" + getString(ConfigFields.APP_VERSION);
	}

	/**
	 * Called when deserializing. Re-initializes the filewatcher.
	 */
	private void readObject(final ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// This restores the properties and configFile before the watcher is rebuilt for that same
		// file.
		stream.defaultReadObject();

		watcher = new FileChangeWatcher(configFile);
		watcher.addListener(changeListener);
		watcher.start();

		// Reloading here picks up any changes made to the file while the object was serialized.
		changeListener.fileChanged(configFile, watcher);
	}

	/**
	 * Called when serializing. Finalizes the filewatcher.
	 */
	private void writeObject(final ObjectOutputStream stream) throws IOException {
		// After serializing, this instance no longer watches the file until readObject runs on a
		// copy.
		watcher.cancel();
		watcher = null;

		stream.defaultWriteObject();
	}
}
