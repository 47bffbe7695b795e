package se.zenlavan.libs.examples.web;

import java.util.List;

import se.zenlavan.libs.common.web.form.model.AbstractModelBase;

/**
 * The registered users, as the admin page lists them.
 */
public class UserListModel extends AbstractModelBase {

	private static final long serialVersionUID = 1L;

	private final List<User> users;

	public UserListModel(final List<User> users) {
		this.users = users;
	}

	public List<User> getUsers() {
		return users;
	}
}
