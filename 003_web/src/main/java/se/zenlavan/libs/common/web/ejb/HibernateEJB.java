/*
 * Provides generic persistence operations on entities through the Hibernate session from
 * HibernateUtil. Each method fetches the session anew through getSession. Lookups use Criteria
 * restrictions, and writes use delete and saveOrUpdate. None of these methods begins or commits a
 * transaction; getTransaction only exposes the session's transaction.
 */
package se.zenlavan.libs.common.web.ejb;

import java.util.Collection;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Singleton;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

import se.zenlavan.libs.common.web.ejb.interfaces.HibernateBean;
import se.zenlavan.libs.common.web.entities.AbstractDatabaseObject;
import se.zenlavan.libs.common.web.entities.HasId;
import se.zenlavan.libs.common.web.util.HibernateUtil;

/**
 * This Bean manages db-access.
 */
@EJB(name = "HibernateEJB", beanInterface = HibernateBean.class)
@Singleton
public class HibernateEJB implements HibernateBean {

	private static final long serialVersionUID = 1L;

	@Override
	public <T extends AbstractDatabaseObject> void delete(final T obj) {
		getSession().delete(obj);
	}

	@Override
	public Session getSession() {
		return HibernateUtil.getSession();
	}

	@Override
	public Transaction getTransaction() {
		return getSession().getTransaction();
	}

	@Override
	public <T extends AbstractDatabaseObject> boolean isKeyUnique(final Class<T> clazz, final String field,
			final Object value, final Object ignoreValue) {
		final Criteria crit = getSession().createCriteria(clazz);
		// Any row whose field equals value makes the key non-unique, unless it is excluded below.
		crit.add(Restrictions.eq(field, value));

		if (ignoreValue != null) {
			// When editing, passing the record's current value as ignoreValue excludes its own
			// row. For example, keeping an unchanged email still counts as unique.
			crit.add(Restrictions.ne(field, ignoreValue));
		}

		// If more than one row matches, uniqueResult throws instead of returning.
		return crit.uniqueResult() == null;
	}

	@Override
	public <T extends AbstractDatabaseObject> List<T> list(final Class<T> clazz, final String field,
			final Object filter) {
		final Criteria crit = getSession().createCriteria(clazz);

		// A null field or filter returns every row. A Collection filter becomes an IN restriction,
		// and any other value becomes an equality test.
		if (field != null && filter != null) {
			if (filter instanceof Collection) {
				crit.add(Restrictions.in(field, (Collection<?>) filter));
			} else {
				crit.add(Restrictions.eq(field, filter));
			}
		}

		return crit.list();
	}

	@Override
	public <T extends AbstractDatabaseObject> T load(final Class<? extends T> clazz, final HasId obj) {
		// obj must not be null; only its id is used.
		return load(clazz, obj.getId());
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends AbstractDatabaseObject> T load(final Class<? extends T> clazz, final Integer idVal) {
		// This returns null when no row has the given id.
		return (T) getSession().byId(clazz).load(idVal);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends AbstractDatabaseObject> T load(final Class<T> clazz, final String field, final Object value) {
		final Criteria crit = getSession().createCriteria(clazz);
		crit.add(Restrictions.eq(field, value));

		// This returns null when nothing matches and throws when several rows match.
		return (T) crit.uniqueResult();
	}

	@Override
	public <T extends AbstractDatabaseObject> void save(final T obj) {
		// This inserts a transient object or updates a detached or persistent one.
		getSession().saveOrUpdate(obj);
	}
}
