package se.zenlavan.libs.common.web.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ApplicationHelper {


    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationHelper.class);

    /**
     * Key in session for the authenticated userid (if any)
     */
    public static final String USER_ID_KEY = "wfh_userId";
    /**
     * Key in session for the authenticated users admin-status (if any)
     */
    public static final String ADMIN_KEY = "wfh_isAdmin";
    /**
     * Key in session for a possible exception-object (if any)
     */
    public static final String EXCEPTION_KEY = "wfh_exception";

    private ApplicationHelper() {
        throw new AssertionError("No instances for you!");
    }

    /**
     * @param session the HttpSession to fetch from
     *
     * @return the exception generated during the request,
     *  null if none.
     *
     * @see se.zenlavan.libs.common.web.filters.ValueStoreFilter
     */
    @SuppressWarnings("javadoc")
    public static Throwable getException(HttpSession session) {
        Throwable thr = (Throwable) session.getAttribute(EXCEPTION_KEY);
        session.removeAttribute(EXCEPTION_KEY);
        return thr;
    }

    /**
     * Fetches the IP of the current request taking Proxies into account.
     *
     * @param req the HttpServletRequest
     *
     * @return the remote IP
     */
    @SuppressWarnings("javadoc")
    public static String getIp(HttpServletRequest req) {
        String ip = req.getRemoteAddr();
        if (req.getHeader("x-forwarded-for") != null && isLocalhost(ip)) {
            ip = req.getHeader("x-forwarded-for");
        }
        return ip;
    }

    /**
     * @param request the active HttpServletRequest
     * @return the HttpSession
     */
    @SuppressWarnings("javadoc")
    public static HttpSession getSession(HttpServletRequest request) {
        return request.getSession(true);
    }

    /**
     * @param session the HttpSession to fetch from
     * @return the ID of the user logged in (if any, else null)
     */
    @SuppressWarnings("javadoc")
    public static Integer getUserId(HttpSession session) {
        return (Integer) session.getAttribute(USER_ID_KEY);
    }

    /**
     * @param session the HttpSession to fetch from
     * @return true if the logged in user is an admin
     */
    @SuppressWarnings("javadoc")
    public static Boolean isAdmin(HttpSession session) {
        return Boolean.TRUE.equals(session.getAttribute(ADMIN_KEY));
    }

    /**
     * Checks if the current request originates from localhost or a proxy on localhost
     *
     * @param remoteAddr the remote IP
     * @return true if localhost is included in the request chain, else false
     */
    private static boolean isLocalhost(String remoteAddr) {
        NetworkInterface networkInterface;
        try {
            networkInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(remoteAddr));
            return networkInterface != null;
        } catch (SocketException | UnknownHostException sex) {
            LOGGER.warn("Error fetching inetinterface");
            LOGGER.debug(sex.getLocalizedMessage(), sex);
            return false;
        }
    }

    /**
     * @param session the HttpSession to fetch from
     * @return true if a user is logged in
     */
    @SuppressWarnings("javadoc")
    public static Boolean isLoggedIn(HttpSession session) {
        return getUserId(session) != null;
    }
}
