package se.zenlavan.libs.common.web.form;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;

import org.hibernate.HibernateException;
import org.hibernate.Transaction;
import org.primefaces.event.FileUploadEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.zenlavan.libs.common.web.ejb.interfaces.ConfigBean;
import se.zenlavan.libs.common.web.ejb.interfaces.HibernateBean;
import se.zenlavan.libs.common.web.exceptions.ValidationException;
import se.zenlavan.libs.common.web.exceptions.WebException;
import se.zenlavan.libs.common.web.util.FacesTools;

/**
 * Abstract base class for form handler.
 *
 */
abstract class AbstractBaseForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractBaseForm.class);

	private static final String ERROR_INVOKE = "Error invoking method.";

	/**
	 * Severity info message.
	 */
	protected static final FacesMessage.Severity SEVERITY_INFO = FacesMessage.SEVERITY_INFO;

	/**
	 * Severity warn message.
	 */
	protected static final FacesMessage.Severity SEVERITY_WARN = FacesMessage.SEVERITY_WARN;

	/**
	 * Severity fatal error message.
	 */
	protected static final FacesMessage.Severity SEVERITY_FATAL = FacesMessage.SEVERITY_FATAL;

	/**
	 * Severity error message.
	 */
	protected static final FacesMessage.Severity SEVERITY_ERROR = FacesMessage.SEVERITY_ERROR;

	/**
	 * The configBean.
	 */
	@EJB
	protected ConfigBean configBean;

	/**
	 * The hibernateBean.
	 */
	@EJB
	protected HibernateBean hibernateBean;

	/**
	 * Add a message for a user with severity.
	 *
	 * @param severity the severity of the message
	 * @param value the message text
	 */
	protected void addMessage(final FacesMessage.Severity severity, final String value) {
		FacesContext ctx = FacesTools.getFacesContext();
		FacesMessage msg = new FacesMessage(severity, value, null);
		ctx.addMessage(null, msg);
	}

	/**
	 * Add an info message for a user.
	 *
	 * @param value the message text
	 */
	protected void addMessage(final String value) {
		addMessage(SEVERITY_INFO, value);
	}

	/**
	 * Test on annotation of the class and the method.
	 *
	 * @param clazz the searched annotation class
	 * @param method the method to check if the annotation belongs to
	 * @return true, if the annotation was found for the class or method.
	 */
	protected <T extends Annotation> boolean checkForAnnotation(final Class<T> clazz, final Method method) {
		return getClass().getAnnotation(clazz) != null || method.getAnnotation(clazz) != null;
	}

	/**
	 * The doSubmit() method to be called by a registered form.
	 */
	public void doSubmit() {
		doSubmit(null, null);
	}

	/**
	 * The doSubmit() method to be called by a registered form.
	 *
	 * @param action the invoke action
	 */
	public void doSubmit(final String action) {
		doSubmit(action, null);
	}

	/**
	 * The doSubmit() method to be called by a registered form.
	 *
	 * @param action the invoke action
	 * @param upload the file upload event
	 */
	private void doSubmit(final String action, final FileUploadEvent upload) {
		FacesContext ctx = FacesTools.getFacesContext();
		NavigationHandler nav = FacesTools.getNavigationHandler();
		String target = null;

		String invokeAction = "submit";
		if (action != null && !action.isEmpty()) {
			invokeAction = action;
		}

		Transaction transaction = hibernateBean.getTransaction();
		try {
			transaction.begin();
			target = invokeActions(invokeAction, upload);
			transaction.commit();
		} catch (HibernateException hex) {
			LOGGER.error(ERROR_INVOKE);
			LOGGER.debug(hex.getLocalizedMessage(), hex);
			addMessage(SEVERITY_ERROR, "Es ist ein Datenzugriffsfehler aufgetreten. Bitte nochmal versuchen.");
		} catch (ValidationException vex) {
			for (String message : vex.getFailures()) {
				addMessage(SEVERITY_WARN, message);
			}
		} catch (WebException wex) {
			LOGGER.error(ERROR_INVOKE);
			LOGGER.debug(wex.getLocalizedMessage(), wex);
			addMessage(wex.getLocalizedMessage());
		} finally {
			if (transaction.isActive()) {
				transaction.rollback();
			}
		}

		if (target != null) {
			nav.handleNavigation(ctx, invokeAction, target);
		}
	}

	/**
	 * The doUpload() method to be called by a registered form during file upload.
	 *
	 * @param upload the file upload event
	 */
	public void doUpload(final FileUploadEvent upload) {
		doSubmit("upload", upload);
	}

	/**
	 * Invoke validate() and handle() methods with the given invoke action.
	 *
	 * @param invokeAction the action for the event to handle
	 * @param upload the file upload event
	 * @return the navigation target returned by the handle() method
	 * @throws WebException Thrown by the validate() and handle() methods with the
	 *           business logic.
	 */
	private String invokeActions(final String invokeAction, final FileUploadEvent upload) throws WebException {
		DelegateMethods delegates = new DelegateMethods(this, invokeAction, upload);

		String className = getClass().getSimpleName(); 
		delegates.invokeValidate(className + "." + invokeAction + "()");
		return delegates.invokeHandle(className + "." + invokeAction + "()");
	}

	/**
	 * Returns the name of the class.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
