package se.zenlavan.libs.common.utils;

import java.io.Serializable;

/**
 * An ENUM created by extending this class, mimics the behaviour of regular enums. Created enums should have a
 * constructur taking one integer argument, which should make it impossible to create any instances. Simple enum.
 */
public abstract class AbstractBaseEnum implements Serializable, Comparable<AbstractBaseEnum> {

	/** Version for this class when used from Serializable. */
	private static final long serialVersionUID = 1L;

	/** The ordinal for this implementation. */
	private final int ord;

	/**
	 * Create a new BaseEnum entity with the specified ordinal value.
	 *
	 * @param ord
	 *        The ordinal value for this instance.
	 * @throws IllegalArgumentException
	 *         Thrown when the ordinal value is used by another instance of the same class. All ordinals have to be
	 *         unique in order to provide compatibility with enum.
	 */
	protected AbstractBaseEnum(final int ord) {
		EnumTools.checkAndAdd(getClass(), ord);
		this.ord = ord;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Elements of the same class are compared by their ordinals, elements of different classes by their hash codes.
	 */
	@Override
	public int compareTo(final AbstractBaseEnum obj) {
		if (obj == null) { return 1; }
		if (getClass().equals(obj.getClass())) {
			return Integer.valueOf(getOrd()).compareTo(Integer.valueOf(obj.getOrd()));
		} else {
			return Integer.valueOf(hashCode()).compareTo(Integer.valueOf(obj.hashCode()));
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Will only return <code>true</code> if given object's class and ordinal exactly match this instance.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof AbstractBaseEnum)) { return false; }
		final AbstractBaseEnum other = (AbstractBaseEnum) obj;
		return getClass().equals(other.getClass()) && getOrd() == other.getOrd();
	}

	/**
	 * Get the ordinal value for this enum.
	 *
	 * @return the ordinal value for this enum.
	 */
	public final int getOrd() {
		return ord;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * HashCode is generated using the class name of the implementing class and the ordinal value for this
	 * instance.
	 */
	@Override
	public int hashCode() {
		final String name = getClass().getName() + getOrd();
		return name.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return getClass().getName() + "[ord=" + getOrd() + ", name=" + EnumTools.getName(this) + "]";
	}
}
