package se.zenlavan.libs.examples.web;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import se.zenlavan.libs.common.web.application.AuthorizationListener;

/**
 * Registers the pages that need a login (/auth/) and an admin (/admin/), and keeps logged-in users off the login
 * page.
 */
@WebListener
public class Startup implements ServletContextListener {

	@Override
	public void contextInitialized(final ServletContextEvent event) {
		AuthorizationListener.addAuthPrefix("/auth/");
		AuthorizationListener.addAdminPrefix("/admin/");
		AuthorizationListener.addAuthDenied("/login");
	}

	@Override
	public void contextDestroyed(final ServletContextEvent event) {
		// nothing
	}
}
