package se.zenlavan.libs.common.web.form;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.zenlavan.libs.common.web.annotations.AdminRequired;
import se.zenlavan.libs.common.web.annotations.NeedsTransaction;
import se.zenlavan.libs.common.web.annotations.UserRequired;
import se.zenlavan.libs.common.web.application.AuthorizationListener;
import se.zenlavan.libs.common.web.exceptions.AccessDeniedException;
import se.zenlavan.libs.common.web.form.model.AbstractModelBase;
import se.zenlavan.libs.common.web.util.FacesTools;

/**
 * Abstract base class for a form with data of the underling model.
 *
 */
public abstract class AbstractModelForm extends AbstractBaseForm {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractModelForm.class);

	private static final String DEFAULT_MODEL = "default";

	private final Map<String, AbstractModelBase> models = new HashMap<>();

	/** The request whose first read loaded the models, so later reads in it don't load them again. */
	private transient FacesContext populatedIn;

	/**
	 * Add a model of the underling data model to the form to be displayed. This
	 * model is bound to be default model key.
	 *
	 * @param model The model to add.
	 */
	protected void addModel(final AbstractModelBase model) {
		addModel(DEFAULT_MODEL, model);
	}

	/**
	 * Add a model of the underling data model to the form to be displayed.
	 *
	 * @param key The key to retrieve the model
	 * @param model The model to add.
	 */
	protected void addModel(final String key, final AbstractModelBase model) {
		models.put(key, model);
	}

	/**
	 * Retrieve a model of the underling data model for the form to be displayed.
	 * This model is bound to be default model key.
	 */
	public <T extends AbstractModelBase> T  getModel() {
		return getModel(DEFAULT_MODEL);
	}

	/**
	 * Retrieve a model of the underling data model for the form to be displayed.
	 *
	 * @param key The key to retrieve the model
	 */
	@SuppressWarnings("unchecked")
	public <T extends AbstractModelBase> T  getModel(final String key) {
		if (models.isEmpty() && populatedIn != FacesTools.getFacesContext()) {
			populatedIn = FacesTools.getFacesContext();
			try {
				populateModels();
			} catch (AccessDeniedException ade) {
				LOGGER.debug(ade.getLocalizedMessage(), ade);
				addMessage(ade.getLocalizedMessage());
			}
		}

		return (T) models.get(key);
	}

	/**
	 * Loads the models for display.
	 */
	public abstract void initModels();

	/**
	 * Checks for annotations on class of model manager and calls for populating of
	 * the models for display.
	 *
	 * @throws AccessDeniedException if the method is annotated as AdminRequired,
	 *           UserRequired and the resources are not present.
	 */
	private void populateModels() throws AccessDeniedException {
		Transaction transaction = null;
		try {
			Method method = getClass().getMethod("initModels");

			// test for annotations
			boolean needsTransaction = method.getAnnotation(NeedsTransaction.class) != null;
			boolean needsUser = checkForAnnotation(UserRequired.class, method);
			boolean needsAdmin = checkForAnnotation(AdminRequired.class, method);

			// check access
			String methodName = method.getName();
			HttpServletRequest request = FacesTools.getRequest();
			AuthorizationListener.checkUserAccess(request, needsUser, methodName);
			AuthorizationListener.checkAdminAccess(request, needsAdmin, methodName);

			// load models
			if (needsTransaction) {
				transaction = hibernateBean.getTransaction();
				transaction.begin();
			}
			initModels();

			// commit transaction if needed
			if (transaction != null) {
				transaction.commit();
				transaction = null;
			}
		} catch (ReflectiveOperationException | SecurityException roe) {
			LOGGER.warn("Method initModels() not found.");
			LOGGER.debug(roe.getLocalizedMessage(), roe);
			return;
		} finally {
			if (transaction != null) {
				transaction.rollback();
				addMessage("Interner Fehler in der Transaktion.");
			}
		}
	}

	/**
	 * Reset all models in the form.
	 */
	protected void resetModels() {
		models.clear();
		populatedIn = null;
	}

	/**
	 * Returns the name of the class and all models.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(getClass().getSimpleName());

		result.append('[');
		models.entrySet().forEach(entry -> {
			result.append(entry.getKey());
			result.append('=');
			result.append(entry.getValue());
			result.append(", ");
		});
		// strip the trailing separator
		if (!models.isEmpty()) {
			result.delete(result.length() - 2, result.length());
		}
		result.append(']');

		return result.toString();
	}
}
