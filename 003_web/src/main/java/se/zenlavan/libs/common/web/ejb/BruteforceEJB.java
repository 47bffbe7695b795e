/*
 * Counts failed logins per IP address and bans an address once the configured number of failures
 * is reached. The increment method records each failure and sets the ban. The isBanned,
 * getTriesRemaining and checkBanned methods read that state, and checkBanned takes the IP from the
 * current request. Both maps live in this singleton and are shared by all callers. No lock
 * annotation is present, so the EJB default of container-managed write locks serializes the calls.
 */
package se.zenlavan.libs.common.web.ejb;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.ejb.EJB;
import javax.ejb.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.zenlavan.libs.common.web.ConfigFields;
import se.zenlavan.libs.common.web.ejb.interfaces.BruteforceBean;
import se.zenlavan.libs.common.web.ejb.interfaces.ConfigBean;
import se.zenlavan.libs.common.web.ejb.interfaces.DateBean;
import se.zenlavan.libs.common.web.exceptions.ValidationException;
import se.zenlavan.libs.common.web.util.ApplicationHelper;
import se.zenlavan.libs.common.web.util.FacesTools;

/**
 * This bean is meant for bruteforce-protection.
 */
@EJB(name = "BruteforceEJB", beanInterface = BruteforceBean.class)
@Singleton
public class BruteforceEJB implements BruteforceBean {
	private static final long					serialVersionUID	= 1L;

	private static final Logger					LOGGER				= LoggerFactory.getLogger(BruteforceEJB.class);

	/**
	 * Failure timestamps per IP, cleared when a ban is set or removed.
	 */
	private final Map<String, Set<Date>>		falseLogins			= new HashMap<>();
	/**
	 * Ban end time per IP; entries stay after they expire.
	 */
	private final Map<String, Date>				bans				= new HashMap<>();

	@EJB
	private ConfigBean							configBean;
	@EJB
	private DateBean							dateBean;

	@Override
	public void checkBanned() throws ValidationException {
		String ipAddr = ApplicationHelper.getIp(FacesTools.getRequest());

		if (isBanned(ipAddr)) {
			Date till = getBannedTill(ipAddr);
			LOGGER.warn("User banned due to too many tries: {}", ipAddr);

			throw new ValidationException(getMessageAccessBan(till));
		}
	}

	@Override
	public Date getBannedTill(final String ipaddr) {
		return bans.get(ipaddr);
	}

	@Override
	public String getMessageAccessBan(final Date till) {
		return "Deine IP wurde wegen zu vielen Zugriffsversuchen bis " + dateBean.toDisplayString(till)
				+ " gesperrt!";
	}

	@Override
	public int getTriesRemaining(final String ipaddr) {
		int result = configBean.getInt(ConfigFields.SECURITY_LOGIN_TRIES, ConfigFields.SECURITY_LOGIN_TRIES_DEFVAL);

		if (isBanned(ipaddr)) {
			result = 0;
		} else if (falseLogins.containsKey(ipaddr)) {
			// Configured tries minus recorded failures; for example, 5 tries with 2 failures gives
			// 3.
			result -= falseLogins.get(ipaddr).size();
		}

		return result;
	}

	@Override
	public void increment(final String ipaddr) {
		if (falseLogins.containsKey(ipaddr)) {
			Set<Date> tries = falseLogins.get(ipaddr);
			tries.add(new Date());

			if (tries.size() >= configBean.getInt(ConfigFields.SECURITY_LOGIN_TRIES,
					ConfigFields.SECURITY_LOGIN_TRIES_DEFVAL)) {

				// IP sperren
				Date till = new Date();
				// The ban time is added as milliseconds; for example, a value of 600000 bans for
				// ten minutes.
				till.setTime(System.currentTimeMillis() + configBean.getInt(ConfigFields.SECURITY_LOGIN_BANTIME,
						ConfigFields.SECURITY_LOGIN_BANTIME_DEFVAL));

				// Clearing the failures means counting starts again from zero once the ban
				// expires.
				tries.clear();
				bans.put(ipaddr, till);
			}

		} else {
			// The threshold is checked only from the second failure on. Because this is a TreeSet
			// of Date, two failures in the same millisecond count once.
			Set<Date> tries = new TreeSet<>();
			tries.add(new Date());
			falseLogins.put(ipaddr, tries);
		}

		LOGGER.warn("Unsuccessfull login try from {}.", ipaddr);
	}

	@Override
	public boolean isBanned(final String ipaddr) {
		boolean result = false;
		Date now = new Date();

		if (bans.containsKey(ipaddr)) {
			// An expired ban stays in the map but no longer counts, so getBannedTill still returns
			// the old date.
			if (bans.get(ipaddr).after(now)) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public void removeBan(final String ipaddr) {
		bans.remove(ipaddr);
		falseLogins.remove(ipaddr);
	}

}
