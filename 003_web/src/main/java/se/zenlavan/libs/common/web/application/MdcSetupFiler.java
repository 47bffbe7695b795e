/*
 * Tags every log line written while a request is handled with the user id and client IP. It does
 * this by putting both into the SLF4J MDC of the handling thread before passing the request on. It
 * also logs the request URI and query string. Both keys are removed afterwards.
 */
package se.zenlavan.libs.common.web.application;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

import se.zenlavan.libs.common.web.util.ApplicationHelper;

public class MdcSetupFiler implements Filter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MdcSetupFiler.class);

    private static final String UID_KEY = "uid";
    private static final String IP_KEY = "ip";

    public MdcSetupFiler()
    {
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public void doFilter(final ServletRequest nReq, final ServletResponse nResp, final FilterChain nChain)
        throws IOException, ServletException
    {
        final HttpServletRequest req = (HttpServletRequest) nReq;
        setupMDC(req);
        try
        {
            LOGGER.debug("Request: {}?{}", req.getRequestURI(), req.getQueryString());
            nChain.doFilter(nReq, nResp);
        }
        finally
        {
            // The cleanup runs in finally, so the keys are removed even when the chain throws.
            // Without it, the next request on the same pooled thread would log the wrong user and
            // IP.
            tearDownMDC(req);
        }
    }

    @Override
    public void init(final FilterConfig filterConfig) throws ServletException
    {
    }

    private void setupMDC(final HttpServletRequest nRequest)
    {
        // The session comes from ApplicationHelper, and String.valueOf turns whatever id it holds
        // into text for the MDC.
        MDC.put(MdcSetupFiler.UID_KEY,
                String.valueOf(ApplicationHelper.getUserId(ApplicationHelper.getSession(nRequest))));
        MDC.put(MdcSetupFiler.IP_KEY, ApplicationHelper.getIp(nRequest));
    }

    private void tearDownMDC(final HttpServletRequest nRequest)
    {
        MDC.remove(MdcSetupFiler.UID_KEY);
        MDC.remove(MdcSetupFiler.IP_KEY);
    }
}
