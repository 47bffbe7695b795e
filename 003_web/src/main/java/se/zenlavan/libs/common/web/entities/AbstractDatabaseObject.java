package se.zenlavan.libs.common.web.entities;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Abstract database object to be used with the hibernate bean.
 *
 */
@MappedSuperclass
public abstract class AbstractDatabaseObject implements Serializable, Comparable<AbstractDatabaseObject>, HasId {

	private static final long serialVersionUID = 1L;

	/**
	 * Column name of the id column.
	 */
	public static final String COLUMN_ID = "id";

	/**
	 * Column definition of a double column.
	 */
	protected static final String DOUBLE_DEFINITION = "decimal(14,2) default 0.00";

	private Integer id;

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(final AbstractDatabaseObject other) {
		int result;
		if (getId() == null && other.getId() == null) {
			result = 0;
		} else if (getId() != null && other.getId() == null) {
			result = 1;
		} else if (getId() == null && other.getId() != null) {
			result = -1;
		} else {
			result = getId().compareTo(other.getId());
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see se.zenlavan.libs.common.web.entities.HasId#getId()
	 */
	@Override
	@Id
	@GeneratedValue
	public final Integer getId() {
		return id;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return super.hashCode() + (id == null ? 0 : id.intValue());
	}

	/**
	 * Set the ID of the entity.
	 *
	 * @param id The id to set
	 */
	public final void setId(final Integer id) {
		this.id = id;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + "[id=" + getId() + "]";
	}

}
