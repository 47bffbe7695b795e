/*
 * Guards JSF pages after each view is restored by checking the view id against three static sets
 * of page paths filled through the add methods. The logout page invalidates the session and
 * redirects home. Pages under an auth or admin prefix send anonymous users to the login page.
 * Listed pages and admin-prefixed pages send logged-in non-admins to the auth index. The static
 * check methods let other code guard single actions by throwing AccessDeniedException.
 */
package se.zenlavan.libs.common.web.application;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;

import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.zenlavan.libs.common.web.exceptions.AccessDeniedException;
import se.zenlavan.libs.common.web.util.ApplicationHelper;
import se.zenlavan.libs.common.web.util.FacesTools;

public class AuthorizationListener implements PhaseListener
{

    private static final long serialVersionUID = 1L;

    /**
     * An admin prefix makes matching pages need a login and, unless the user is admin, sends
     * logged-in users to the auth index. The set ignores duplicates.
     */
    public static void addAdminPrefix(final String nPrefix)
    {
        ADMIN_PREFIX.add(nPrefix);
    }

    /**
     * Matched exactly against the view id with a trailing .xhtml or .jsf removed, so registering
     * "/register" covers "/register.xhtml".
     */
    public static void addAuthDenied(final String nDenied)
    {
        AUTH_DENIED.add(nDenied);
    }

    /**
     * Pages starting with this prefix only need a logged-in user.
     */
    public static void addAuthPrefix(final String nPrefix)
    {
        AUTH_PREFIX.add(nPrefix);
    }

    /**
     * Does nothing when nNeedsAdmin is false. Otherwise it logs the client IP and action name
     * before throwing.
     */
    public static void checkAdminAccess(final HttpServletRequest nReq,
            final boolean nNeedsAdmin, final String nActionName)
            throws AccessDeniedException
    {
        if (nNeedsAdmin && !FacesTools.isAdmin())
        {
            LOGGER.error(
                    "IP {}  tried to invoke the admin-only action {}.",
                    ApplicationHelper.getIp(nReq), nActionName);
            throw new AccessDeniedException(
                    "Du darfst die gewählte Aktion nicht ausführen!");
        }
    }

    /**
     * Same pattern as checkAdminAccess, but it only requires a login.
     */
    public static void checkUserAccess(final HttpServletRequest nReq,
            final boolean nNeedsUser, final String nActionName)
            throws AccessDeniedException
    {
        if (nNeedsUser && !FacesTools.isLoggedIn())
        {
            LOGGER.error(
                    "IP {}  tried to invoke the user-only action {}.",
                    ApplicationHelper.getIp(nReq), nActionName);

            throw new AccessDeniedException(
                    "Du darfst die gewählte Aktion nicht ausführen!");
        }
    }

    private static final Logger LOGGER = LoggerFactory
            .getLogger(AuthorizationListener.class);
    private static final Collection<String> AUTH_DENIED = new HashSet<>();
    private static final Collection<String> ADMIN_PREFIX = new HashSet<>();
    private static final Collection<String> AUTH_PREFIX = new HashSet<>();

    @Override
    public void afterPhase(final PhaseEvent nEvent)
    {
        final FacesContext ctx = nEvent.getFacesContext();
        final String currentPage = ctx.getViewRoot().getViewId();
        final NavigationHandler nav = ctx.getApplication()
                .getNavigationHandler();
        final HttpServletRequest req = (HttpServletRequest) ctx
                .getExternalContext().getRequest();
        // Locals, not fields: the one listener instance serves every request at once.
        final HttpSession session = ApplicationHelper.getSession(req);
        final String ip = ApplicationHelper.getIp(req);
        final boolean isLoggedIn = FacesTools.isLoggedIn();
        final boolean isAdmin = FacesTools.isAdmin();

        // Logout is handled first and returns, so no other check runs for it. The redirect flag
        // makes the browser load the index with a new request.
        if (Objects.equals(currentPage, "/logout.xhtml"))
        {
            LOGGER.warn("Logging out: IP:{}, UserID:{}", ip,
                    ApplicationHelper.getUserId(session));
            session.invalidate();

            nav.handleNavigation(ctx, null, "/index.jsf?faces-redirect=true");

            return;
        }

        // Protected means the page starts with any auth or admin prefix.
        if (!isAnnonAllowed(currentPage) && !isLoggedIn)
        {
            LOGGER.warn("Access denied: IP:{}, Page:{}", ip, currentPage);
            ctx.addMessage(
                    null,
                    new FacesMessage(FacesMessage.SEVERITY_WARN,
                            "Bitte melden Sie sich an, um diese Seite zu sehen.",
                            null));
            nav.handleNavigation(ctx, null, "/login.jsf");
        }

        // Admins are exempt from this redirect.
        if (isAuthenticatedDisallowed(currentPage) && isLoggedIn && !isAdmin)
        {
            LOGGER.warn("Access denied: IP:{}, Page:{}", ip, currentPage);
            ctx.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN,
                    "Zugriff verweigert.", null));
            nav.handleNavigation(ctx, null, "/auth/index.jsf");
        }
    }

    @Override
    public void beforePhase(final PhaseEvent nEvent)
    {
        // nothing
    }

    @Override
    public PhaseId getPhaseId()
    {
        // Running after RESTORE_VIEW guarantees afterPhase sees a view root whose id names the
        // requested page.
        return PhaseId.RESTORE_VIEW;
    }

    /**
     * The prefixes are compared against the raw view id, extension included. For example,
     * "/auth/x.xhtml" matches the prefix "/auth/" and is not anonymous.
     */
    private boolean isAnnonAllowed(final String nCurrentPage)
    {
        if (AUTH_PREFIX.stream().anyMatch((e) ->
        {
            return nCurrentPage.startsWith(e);
        }))
        {
            return false;
        }

        if (ADMIN_PREFIX.stream().anyMatch((e) ->
        {
            return nCurrentPage.startsWith(e);
        }))
        {
            return false;
        }

        return true;
    }

    private boolean isAuthenticatedDisallowed(final String nCurrentPage)
    {
        // Only a trailing extension is removed, so "/admin/users.jsf" becomes "/admin/users"
        // before the set lookup and prefix test.
        final String iCurrentPage = nCurrentPage.replaceAll("\\.(xhtml|jsf)$",
                "");

        if (AUTH_DENIED.contains(iCurrentPage))
        {
            return true;
        }

        if (ADMIN_PREFIX.stream().anyMatch((e) ->
        {
            return iCurrentPage.startsWith(e);
        }))
        {
            return true;
        }

        return false;
    }
}
