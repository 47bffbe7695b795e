package se.zenlavan.libs.common.utils;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A collection of useful methods.
 */
public final class Tools {

	
	/**
	 * Do not use constructur. Only static methods allowed.
	 */
	private Tools() {
		// Do nothing.
	}
	
	/**
	 * Center a window on the current screen.
	 * @param fenster The window to center.
	 */
	public static void centerWindow(final Window fenster) {
		// A null window is ignored rather than rejected.
		if (fenster == null) {
			return;
		}
		final Rectangle screen = fenster.getGraphicsConfiguration().getBounds();
		final Dimension dim = screen.getSize();
		final Point pos = new Point();
		// Offsets by half the leftover space. For example, a screen width of 1920 and a window
		// width of 800 give x = screen.x + 560.
		pos.x = screen.x + (dim.width - fenster.getSize().width) / 2;
		pos.y = screen.y + (dim.height - fenster.getSize().height) / 2;
		LOGGER.debug("Moving window to " + pos.toString());
		fenster.setLocation(pos);
	}
	
	/**
	 * Find any classes that are sub/super classes in the
	 * directory specified.
	 * 
	 * @param directory Base director to start the search from
	 * @param packageName Name of the package to search for
	 * @param superclazz Class to find classes that extends/implements this
	 * @return List with classes that are sub/super to specified class. Empty list
	 * 			if none found.
	 */
	private static <T> List<Class<T>> findClasses(final File directory, 
													final String packageName, 
													final Class<T> superclazz) {
		// Searches subdirectories first, each as a subpackage named after the directory, then the
		// class files at this level.
		final List<Class<T>> classes = new ArrayList<>();
		// listFiles yields null for a non-directory or an I/O error, and then nothing is found
		// here.
		final File[] files = directory.listFiles();
		if (files == null) {
			return classes;
		}

		Arrays.asList(files).stream().sequential().filter(file -> file.isDirectory()).forEach(file -> {
			classes.addAll(findClasses(file, packageName + "." + file.getName(), superclazz));				
		});
		
		Arrays.asList(files).stream().sequential().filter(file -> !file.isDirectory() && file.getName().endsWith(".class")).forEach(file -> {
			// Strips the six-character ".class" suffix, so "Foo.class" becomes "Foo". Classes that
			// cannot be loaded or do not match are left out.
			Optional.ofNullable(Tools.<T>getClass(packageName + '.' + file.getName().substring(0, file.getName().length() - 6), superclazz)).ifPresent(clazz -> classes.add(clazz));
		});			
		
		return classes;
	}

	/**
	 * Check if the class specified is either a super/sub class.
	 * @param name Fully qualified name of the class to check
	 * @param superclazz Class that the specified class must be sub/super.
	 * @return Class that matches the criteria. Null if no class
	 * 			found.
	 */
	@SuppressWarnings("unchecked")
	private static <T> Class<T> getClass(final String name, final Class<?> superclazz) {
		Class<?> clazz;
		try {
			// Class.forName initializes each candidate, so its static initializers run during the
			// search.
			clazz = Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}

		// Only the direct superclass and directly declared interfaces are compared, so indirect
		// descendants do not match. A null superclazz accepts every class.
		if (superclazz != null && (clazz.getSuperclass() == null || !clazz.getSuperclass().equals(superclazz))) {
			return Arrays.asList(clazz.getInterfaces()).stream().parallel().filter(interfaze -> {
				return (interfaze.equals(superclazz));
			}).findFirst().isPresent() ? (Class<T>) clazz : null;
		} else {
			return (Class<T>) clazz;
		}
	}

	/**
	 * Find all classes in the specified directory that are 
	 * subclasses of the class specified.
	 * 
	 * @param packageName Package to start the search from
	 * @param superclazz Class to match all classes against
	 * @return Array with found classes. Never null, but may be empty.
	 * @throws IOException Cannot find files.
	 */
	public static <T> Class<T>[] getClasses(	final String packageName,
												final Class<T> superclazz) throws IOException {
				
		final ClassLoader classLoader = ClassLoader.getSystemClassLoader();
		if (classLoader == null) {
			throw new IOException("No classloader found.");
		}
		
		final List<File> dirs = new ArrayList<>();
		// Every resource URL for the package path is treated as a directory. A path that is not a
		// readable directory contributes no classes.
		Collections.list(classLoader.getResources(packageName.replace('.', '/'))).forEach(resource -> {
			dirs.add(new File(URI.create(resource.getFile()).getPath()));				
		});		
		
		final ArrayList<Class<T>> classes = new ArrayList<>();		
		dirs.forEach(directory -> { 
			classes.addAll(findClasses(directory, packageName, superclazz));
		});
		return classes.toArray(new Class[classes.size()]);
	}
	
	/**
	 * Check if the system is running Windows.
	 * 
	 * @return True if it is, false otherwise.
	 */
	public static boolean isWindows() {
		// Matches any os.name starting with "windows", ignoring case.
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}
	

	/**
	 * Open the default web browser for the system.
	 * 
	 * @param paramUrl Website to visit. If it does not start with "http",
	 * 					"http://" is prepended.
	 * @throws IOException Cannot find browser or some other error occured that
	 * 						is caught underneath.
	 */
	public static void openBrowser(final String paramUrl) throws IOException {
		if (paramUrl == null) {
			return;
		}
		String url = paramUrl;
		if (!url.startsWith("http")) {
			url = "http://" + paramUrl;
		}
		try {
			final Desktop desktop = Desktop.getDesktop();
			final URI uri = new URI(url);
			desktop.browse(uri);
		} catch (URISyntaxException | UnsupportedOperationException e) {
			throw new IOException(e);
		}
	}
	

	/**
	 * Try to view the files in a Explorer/Finder/Other file browser.
	 * 
	 * @param file Directory or file to view. If it is not a directory,
	 * 				its parent directory is browsed instead.
	 * @throws IOException Cannot find Explorer
	 */
	public static void openExplorer(final String file) throws IOException {
		if (isWindows()) { 
			// On Windows, Explorer is asked to select the entry itself. Elsewhere the containing
			// directory is opened.
			Runtime.getRuntime().exec(new String[] { "explorer", "/select,", file });
		} else {
			File dir = new File(file);
			if (!dir.isDirectory()) {
				dir = dir.getAbsoluteFile().getParentFile();				
			}
			Desktop.getDesktop().browse(dir.toURI());
		}
	}
	
	private static final Logger LOGGER = LoggerFactory.getLogger(Tools.class);
}
