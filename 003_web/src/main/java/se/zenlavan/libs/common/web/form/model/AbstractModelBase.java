package se.zenlavan.libs.common.web.form.model;

import java.io.Serializable;
import java.util.Objects;

import se.zenlavan.libs.common.web.entities.HasId;

/**
 * Class containing the member for all so called model-classes
 */
public abstract class AbstractModelBase implements Serializable, HasId {
	
	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;


	/**
	 * The Contents ID
	 */
	private Integer id = null;

	/**
	 * Creates an empty anonymous Model
	 */
	public AbstractModelBase() {
		this(null);
	}

	/**
	 * Creates a Model with the same ID as the input object
	 * @param obj the object to copy
	 */
	public AbstractModelBase(HasId obj) {
		if (obj != null) {
			this.id = obj.getId();
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractModelBase) {
			AbstractModelBase other = (AbstractModelBase) obj;
			// Unsaved models (no id yet) are equal only to themselves.
			return Objects.equals(other.getModelName(), this.getModelName()) && Objects.equals(other.getId(), this.getId())
					&& (this.getId() != null || this == other);
		}
		return super.equals(obj);
	}

	/**
	 *
	 * @return the ID
	 */
	@Override
	public Integer getId() {
		return id;
	}

	/**
	 * Returns the simple class name of this model
	 */
	public String getModelName() {
		return getClass().getSimpleName();
	}

	@Override
	public int hashCode() {
		return Objects.hash(getModelName(), getId());
	}

	/**
	 * @param anId the ID
	 */
	public void setId(Integer anId) {
		this.id = anId;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "[id=" + getId() + "]";
	}
}
