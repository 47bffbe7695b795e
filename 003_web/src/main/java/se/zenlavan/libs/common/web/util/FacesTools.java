package se.zenlavan.libs.common.web.util;

import java.io.File;

import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public final class FacesTools {
	
	private static final String GF_INSTANCEROOT = "com.sun.aas.instanceRoot";
	
	/**
	 * The system path to the domain for this server. 
	 */
	public static final String DOMAIN_DIR = System.getProperty(GF_INSTANCEROOT) + File.separator;
	
	/**
	 * The system path to the config-folder for this JVM instance. 
	 */
	public static final String CONFIG_DIR = DOMAIN_DIR + "config" + File.separator;
	
	
	/**
	 * @return the exception generated during the request,
	 * 	null if none. 
	 * 
	 * @see se.zenlavan.libs.common.web.filters.ValueStoreFilter
	 */
	@SuppressWarnings("javadoc")
	public static Throwable getException() {
		return ApplicationHelper.getException(getSession());
	}
	
	/**
	 * @return the current FaceContext
	 */
	public static FacesContext getFacesContext() {
		return FacesContext.getCurrentInstance();
	}
	
	/**
	 * Fetches the IP of the current request taking Proxies into account.
	 * 
	 * @return the remote IP
	 */
	@SuppressWarnings("javadoc")
	public static String getIp() {
		return ApplicationHelper.getIp(getRequest());
	}

	/**
	 * 
	 * @return the JSF Navigation Handler for the active session
	 */
	public static NavigationHandler getNavigationHandler() {
		return getFacesContext().getApplication().getNavigationHandler();
	}
	
	/**
	 * @return the active HttpServletRequest
	 */
	@SuppressWarnings("javadoc")
	public static HttpServletRequest getRequest() {
		return (HttpServletRequest) getFacesContext().getExternalContext().getRequest();
	}

	/**
	 * Wrapper for {@link #getRequest()}.getSession(true)
	 *
	 * @return the HttpSession
	 */
	public static HttpSession getSession() {
		return ApplicationHelper.getSession(getRequest());
	}
	
	/**
	 * @return the ID of the user logged in (if any, else null)
	 */
	@SuppressWarnings("javadoc")
	public static Integer getUserId() {
		return ApplicationHelper.getUserId(getSession());
	}
	
	/**
	 * @return true if the logged in user is an admin
	 */
	@SuppressWarnings("javadoc")
	public static Boolean isAdmin() {
		return ApplicationHelper.isAdmin(getSession());
	}
	
	/**
	 * @return true if a user is logged in
	 */
	public static Boolean isLoggedIn() {
		return ApplicationHelper.isLoggedIn(getSession());
	}
	

	
	private FacesTools() {
		throw new AssertionError("No instances for you!");
	}
}
