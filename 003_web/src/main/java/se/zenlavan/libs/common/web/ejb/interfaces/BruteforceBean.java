package se.zenlavan.libs.common.web.ejb.interfaces;

import java.io.Serializable;
import java.util.Date;

import se.zenlavan.libs.common.web.exceptions.ValidationException;

public interface BruteforceBean extends Serializable {

	/**
	 * Checks for a ban. Throws a ValidationException if banned.
	 */
	void checkBanned() throws ValidationException;

	/**
	 * Returns the calculated date, when the ban ends.
	 *
	 * @param key The key to request the ban
	 * @return The date of end of the ban, or null, if not banned.
	 */
	Date getBannedTill(final String key);

	/**
	 * Returns the message indicating the time period the ban ends.
	 *
	 * @param bannedTill The date the ban ends
	 * @return The message
	 */
	String getMessageAccessBan(final Date bannedTill);

	/**
	 * Returns the number of tries remaining.
	 *
	 * @param key The key to request the bans
	 * @return The number of tries remaining.
	 */
	int getTriesRemaining(final String key);

	/**
	 * Increments the tries by key.
	 *
	 * @param key The key to request the bans
	 */
	void increment(final String key);

	/**
	 * Checks of the entry with the given key is banned
	 *
	 * @param key The key to request the bans
	 * @return True, if banned, otherwise false.
	 */
	boolean isBanned(final String key);

	/**
	 * Removes the entry for the given key from the cache.
	 *
	 * @param key The entry to remove
	 */
	void removeBan(final String key);
}
