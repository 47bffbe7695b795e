/*
 * Persists a user in the app_user table with a unique, required name, the TOTP secret and an admin
 * flag. Hibernate's lazy proxies are off for it, so loads return the User object itself.
 */
package se.zenlavan.libs.examples.web;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;

import se.zenlavan.libs.common.web.entities.AbstractDatabaseObject;

/**
 * A registered user: a name and the TOTP secret of the user's authenticator.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "app_user")
public class User extends AbstractDatabaseObject {

	private static final long serialVersionUID = 1L;

	private String name;
	private String secret;
	/**
	 * Defaults to false until setAdmin sets it.
	 */
	private boolean admin;

	@Column(unique = true, nullable = false)
	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(final String secret) {
		this.secret = secret;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(final boolean admin) {
		this.admin = admin;
	}
}
