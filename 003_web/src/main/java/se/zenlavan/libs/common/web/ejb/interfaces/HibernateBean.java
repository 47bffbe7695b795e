package se.zenlavan.libs.common.web.ejb.interfaces;

import java.io.Serializable;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

import se.zenlavan.libs.common.web.entities.AbstractDatabaseObject;
import se.zenlavan.libs.common.web.entities.HasId;

/**
 * Interface of a simple hibernate wrapper.
 *
 */
public interface HibernateBean extends Serializable {

	/**
	 * Delete a persistant object.
	 *
	 * @param obj Object to be deleted
	 */
	<T extends AbstractDatabaseObject> void delete(T obj);

	/**
	 * Get a session from the registered sessionFactory.
	 *
	 * @return The requested session
	 */
	Session getSession();

	/**
	 * Get the transaction of the current session.
	 *
	 * @return The requested transaction
	 */
	Transaction getTransaction();

	/**
	 * Returns true if the key with the given value is unique in the class.
	 *
	 * @param clazz the class to check
	 * @param fieldName the name of the field
	 * @param val the value of the object
	 * @param id The id of the object to exclude from the check
	 * @return True if the key is unique.
	 */
	<T extends AbstractDatabaseObject> boolean isKeyUnique(Class<T> clazz, String fieldName, Object val, Object id);

	/**
	 * Get a list of persistant objects.
	 *
	 * @param clazz Class of the searched object
	 * @param mapping Name of the mapping
	 * @param obj Objects referenced with that mapping
	 */
	<T extends AbstractDatabaseObject> List<T> list(Class<T> clazz, String mapping, Object obj);

	/**
	 * Load a persistant object by id.
	 *
	 * @param clazz Class of the searched object
	 * @param obj Object providing the searched id
	 */
	<T extends AbstractDatabaseObject> T load(Class<? extends T> clazz, HasId obj) throws HibernateException;

	/**
	 * Load a persistant object by id.
	 *
	 * @param clazz Class of the searched object
	 * @param id Searched id
	 */
	<T extends AbstractDatabaseObject>  T load(Class<? extends T> clazz, Integer id);

	/**
	 * Load a persistant object by mapping.
	 *
	 * @param clazz Class of the searched object
	 * @param mapping Name of the mapping
	 * @param obj Objects referenced with that mapping
	 */
	<T extends AbstractDatabaseObject> T load(Class<T> clazz, String mapping, Object obj);

	/**
	 * Persist changes marked as "dirty"" to the persistant store. Transaction
	 * should be started.
	 *
	 * @param obj Object to be saved
	 */
	<T extends AbstractDatabaseObject> void save(T obj);

}
