package se.zenlavan.libs.common.web.entities;

/**
 * Interface to indicate a ID field can be requested.
 *
 */
public interface HasId {

	/**
	 * The ID field.
	 *
	 * @return The id
	 */
	Integer getId();

}
