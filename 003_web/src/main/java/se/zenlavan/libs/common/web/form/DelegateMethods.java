package se.zenlavan.libs.common.web.form;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.HibernateException;
import org.primefaces.event.FileUploadEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.zenlavan.libs.common.web.annotations.AdminRequired;
import se.zenlavan.libs.common.web.annotations.NoAdminRequired;
import se.zenlavan.libs.common.web.annotations.UserRequired;
import se.zenlavan.libs.common.web.application.AuthorizationListener;
import se.zenlavan.libs.common.web.exceptions.WebException;
import se.zenlavan.libs.common.web.util.FacesTools;

/**
 * Delegate 'validate' and 'handle' methods.
 *
 */
class DelegateMethods {

	private static final Logger LOGGER = LoggerFactory.getLogger(DelegateMethods.class);

	private final AbstractBaseForm parent;

	private final Method validate;

	private final Method handle;

	private final FileUploadEvent upload;

	/**
	 * Default constructor.
	 * 
	 * @param parent the parent class
	 * @param action the action
	 * @param upload the file upload event
	 */
	public DelegateMethods(final AbstractBaseForm parent, final String action, final FileUploadEvent upload) {
		String nameBase = action.substring(0, 1).toUpperCase() + action.substring(1);
		String nameVal = "validate" + nameBase;
		String nameHandle = "handle" + nameBase;
		this.parent = parent;
		this.upload = upload;
		
		this.validate = getMethod(nameVal);
		this.handle = getMethod(nameHandle);
	}

	/**
	 * Retrieve the method with the given name. In case it cannot be found,
	 * return null.
	 * 
	 * @param name
	 *          the name of the method
	 * @return the method or null, if it can not be found.
	 */
	private Method getMethod(final String name) {
		return Arrays.asList(parent.getClass().getMethods()).stream().filter(cur -> cur.getName().equals(name)).findFirst().orElse(null);
	}

	/**
	 * Invoke the given method.
	 * 
	 * @param method the method to invoke
	 * @return the result of the invocation, or null if the method returns void.
	 * @throws WebException
	 *           thrown by the validation
	 */
	private String invoke(final Method method) throws WebException {
		String result = null;

		Object[] params = null;
		if (upload != null) {
			params = new Object[] { upload };
		}

		// test for annotations
		boolean needsUser = parent.checkForAnnotation(UserRequired.class, method);
		boolean needsAdmin = parent.checkForAnnotation(AdminRequired.class, method) && !parent.checkForAnnotation(NoAdminRequired.class, method);

		// check access
		HttpServletRequest request = FacesTools.getRequest();

		try {
			AuthorizationListener.checkUserAccess(request, needsUser, method.getName());
			AuthorizationListener.checkAdminAccess(request, needsAdmin, method.getName());

			LOGGER.info("Invoking {}.{}", parent.getClass().getSimpleName(), method.getName());
			result = (String) method.invoke(parent, params);
		} catch (IllegalArgumentException | IllegalAccessException iae) {
			throw new WebException(iae);
		} catch (InvocationTargetException ite) {
			Throwable cause = ite.getTargetException();
			if (cause instanceof WebException) {
				throw (WebException) cause;
			} else if (cause instanceof HibernateException) {
				throw (HibernateException) cause;
			} else {
				throw new WebException(ite);
			}
		}

		return result;
	}

	/**
	 * Invoke the matching handle() method with the implemented business logic.
	 * 
	 * @param action the effectively action string
	 * @return the navigation target returned by the handler, if any
	 * @throws WebException
	 *           thrown by the business logic
	 */
	public String invokeHandle(final String action) throws WebException {
		if (handle == null) {
			throw new WebException("No handler found for " + action);
		} else {
			return invoke(handle);
		}
	}

	/**
	 * Invoke the matching validate() method to standardize the data submit
	 * validation.
	 * 
	 * @param action the effectively action string
	 * @throws WebException
	 *           thrown by the validation
	 */
	public void invokeValidate(final String action) throws WebException {
		if (validate == null) {
			LOGGER.debug("No validate method found for " + action);
		} else {
			invoke(validate);
		}
	}
}
