/*
 * Sets UTF-8 on each request and response before passing them down the filter chain, and owns the
 * Hibernate lifecycle. init sets the default locale, reads the application id from a context init
 * parameter and starts Hibernate with it, and destroy shuts Hibernate down. A ServletException
 * from further down the chain is logged and turned into a redirect to the error page. The
 * exception and the user's admin flag are carried across in a fresh session. IOExceptions are only
 * logged.
 */
package se.zenlavan.libs.common.web.application;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.zenlavan.libs.common.web.util.ApplicationHelper;
import se.zenlavan.libs.common.web.util.HibernateUtil;

/**
 * A {@link Filter} that's responsible for setting the request and response
 * character encoding to {@value #CHARSET_STR}.
 *
 * Moreover it uses {@link HibernateUtil#init(String)} to initialize hibernate
 * with the application id taken from the deployment descriptor.
 */
public class CharacterEncodingFilter implements Filter
{

    /**
     * Get the application id from the xml deployment file.
     *
     * @return the appId
     */
    public static String getAppId()
    {
        // Returns an empty string until init finds the init parameter. It keeps that value if the
        // parameter is absent.
        return CharacterEncodingFilter.appId;
    }

    private static final Logger LOGGER = LoggerFactory
            .getLogger(CharacterEncodingFilter.class);

    /**
     * The charset we use.
     */
    public static final String CHARSET_STR = "UTF-8";
    /**
     * The charset we use.
     */
    public static final Charset CHARSET = Charset
            .forName(CharacterEncodingFilter.CHARSET_STR);

    private static String appId = "";

    /*
     * (non-Javadoc)
     * @see javax.servlet.Filter#destroy()
     */
    @Override
    public void destroy()
    {
        CharacterEncodingFilter.LOGGER.info("Destroying");
        HibernateUtil.destroy();
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
     * javax.servlet.ServletResponse, javax.servlet.FilterChain)
     */
    @Override
    public void doFilter(ServletRequest nReq, ServletResponse nResp,
            final FilterChain nChain)
            throws IOException,
            ServletException
    {
        // Both calls come before the chain runs, because a request's encoding has no effect once
        // its parameters have been read.
        nReq.setCharacterEncoding(CharacterEncodingFilter.CHARSET_STR);
        nResp.setCharacterEncoding(CharacterEncodingFilter.CHARSET_STR);

        try
        {
            nChain.doFilter(nReq, nResp);
        }
        catch (final ServletException sex)
        {
            CharacterEncodingFilter.LOGGER.warn(sex.getLocalizedMessage());
            CharacterEncodingFilter.LOGGER.debug(sex.getLocalizedMessage(), sex);

            // The exception is swallowed here, so callers further up see a redirect instead of a
            // failure.
            failover(nReq, nResp, sex);
        }
        catch (final IOException ioe)
        {
            CharacterEncodingFilter.LOGGER.warn(ioe.getLocalizedMessage());
            CharacterEncodingFilter.LOGGER.debug(ioe.getLocalizedMessage(), ioe);
        }
    }

    private void failover(ServletRequest nReq, ServletResponse nResp,
            final Exception theExc)
    {
        final HttpServletRequest request = (HttpServletRequest) nReq;
        final HttpServletResponse response = (HttpServletResponse) nResp;
        // getSession() creates a session if none exists, so the invalidate below always has one.
        HttpSession session = request.getSession();
        // The admin flag must be read before invalidation, because the old session's attributes
        // are gone afterwards.
        final Boolean admin = ApplicationHelper.isAdmin(session);

        try
        {
            session.invalidate();
            // A new session is needed to pass the exception and admin flag to the error page
            // across the redirect.
            session = request.getSession(true);
            session.setAttribute("wfh_exception", theExc);
            session.setAttribute("wfh_isAdmin", admin);
            // The redirect is built from the context path, so it works wherever the application is
            // deployed.
            response.sendRedirect(request.getContextPath() + "/error.jsf");
        }
        catch (final IOException ioe)
        {
            CharacterEncodingFilter.LOGGER.warn(ioe.getLocalizedMessage());
            CharacterEncodingFilter.LOGGER.debug(ioe.getLocalizedMessage(), ioe);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.servlet.Filter#init(javax.servlet.FilterConfig)
     */
    @Override
    public void init(FilterConfig filterConfig) throws ServletException
    {
        CharacterEncodingFilter.LOGGER.info("Initializing");

        CharacterEncodingFilter.LOGGER.info(
                "Setting locale to germany.");
        // Locale.setDefault changes the default for the whole JVM, not just this application.
        Locale.setDefault(Locale.GERMANY);

        CharacterEncodingFilter.LOGGER.info("Loading appId.");
        setAppId(filterConfig.getServletContext().getInitParameter(
                "wfhosting.APPID"));
        CharacterEncodingFilter.LOGGER.info("Using appId={}",
                CharacterEncodingFilter.appId);

        CharacterEncodingFilter.LOGGER.info("Setting up hibernate.");
        // Hibernate gets whatever appId holds at this point: the init parameter, or the initial
        // value when the parameter is missing.
        HibernateUtil.init(CharacterEncodingFilter.appId);

        CharacterEncodingFilter.LOGGER
                .info("Initialization finished.");
    }

    private void setAppId(String nAppId)
    {
        // A null parameter leaves the current id unchanged rather than clearing it.
        if (nAppId != null)
        {
            CharacterEncodingFilter.appId = nAppId;
        }
    }
}
