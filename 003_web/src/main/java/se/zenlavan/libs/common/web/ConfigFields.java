/*
 * Pairs each configuration key name with a typed default value, such as a Double for the version,
 * a Boolean for registration and Integers for the security limits. Loading the class registers it
 * with Config.
 */
package se.zenlavan.libs.common.web;

import se.zenlavan.libs.common.utils.Config;

public final class ConfigFields
{
    private ConfigFields()
    {}

    static
    {
        // Static initializers run in textual order, so this registration happens before any
        // constant below is assigned.
        Config.registerConfigClass(ConfigFields.class);
    }

    public static final String APP_BASEURL_DEFVAL = "http://127.0.0.1:8080/nameOfThisApp/";
    public static final String APP_BASEURL;

    public static final String APP_COPYRIGHT_DEFVAL = "© 20xx - John Doe";
    public static final String APP_COPYRIGHT;

    public static final String APP_NAME_DEFVAL = "nameOfThisApp";
    public static final String APP_NAME;

    public static final String APP_VERSION;
    public static final Double APP_VERSION_DEFVAL = 0.1D;

    public static final String REGISTRATION_ACTIVE;
    public static final Boolean REGISTRATION_ACTIVE_DEFVAL = Boolean.TRUE;

    public static final String SECURITY_EMAIL_REGEX_DEFVAL = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    public static final String SECURITY_EMAIL_REGEX;

    public static final String SECURITY_LOGIN_BANTIME;
    public static final Integer SECURITY_LOGIN_BANTIME_DEFVAL = Integer.valueOf(300_000);

    public static final String SECURITY_LOGIN_TRIES;
    public static final Integer SECURITY_LOGIN_TRIES_DEFVAL = Integer.valueOf(5);

    public static final String SECURITY_MIN_PASSWD_LENGTH;
    public static final Integer SECURITY_MIN_PASSWD_LENGTH_DEFVAL = Integer.valueOf(6);

    public static final String SECURITY_PASSWORD_ROUNDS;
    public static final Integer SECURITY_PASSWORD_ROUNDS_DEFVAL = Integer.valueOf(10_000);

    /**
     * These keys are assigned here rather than as constant expressions, so they are not
     * compile-time constants. Callers read them at run time, and any read loads this class and
     * triggers the registration above.
     */
    static
    {
        APP_BASEURL = "app.baseurl".toString();
        APP_COPYRIGHT = "app.copyright".toString();
        APP_NAME = "app.name".toString();
        APP_VERSION = "app.version".toString();
        REGISTRATION_ACTIVE = "registration.active".toString();
        SECURITY_EMAIL_REGEX = "security.email.regex".toString();
        SECURITY_LOGIN_BANTIME = "security.login.bantime".toString();
        SECURITY_LOGIN_TRIES = "security.login.tries".toString();
        SECURITY_MIN_PASSWD_LENGTH = "security.min.passwd.length".toString();
        SECURITY_PASSWORD_ROUNDS = "security.password.rounds".toString();
    }
}
