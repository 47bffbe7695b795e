/*
 * Backs the account pages for one request, with the bound fields carrying the page's input.
 * Registering saves a User with a new TOTP secret and leaves the secret and its QR link for the
 * page. Logging in checks the code, counts failures per client address through bruteforceBean, and
 * on success writes the user's id and admin flag into the session. Upload only records the file's
 * name and size, and delete removes a user by id and rebuilds the models from hibernateBean.
 */
package se.zenlavan.libs.examples.web;

import java.security.GeneralSecurityException;

import javax.ejb.EJB;
import javax.enterprise.context.RequestScoped;
import javax.inject.Named;
import javax.servlet.http.HttpSession;

import org.primefaces.event.FileUploadEvent;

import se.zenlavan.libs.common.web.ConfigFields;
import se.zenlavan.libs.common.web.annotations.AdminRequired;
import se.zenlavan.libs.common.web.annotations.NeedsTransaction;
import se.zenlavan.libs.common.web.annotations.UserRequired;
import se.zenlavan.libs.common.web.ejb.interfaces.BruteforceBean;
import se.zenlavan.libs.common.web.ejb.interfaces.TotpAuthenticatorBean;
import se.zenlavan.libs.common.web.exceptions.ValidationException;
import se.zenlavan.libs.common.web.form.AbstractModelForm;
import se.zenlavan.libs.common.web.util.ApplicationHelper;
import se.zenlavan.libs.common.web.util.FacesTools;

/**
 * Register, login, upload and the admin's user list. The pages call {@link #doSubmit(String)} with the action, or
 * {@link #doUpload(FileUploadEvent)}, which reach the validate and handle methods below.
 */
@Named("account")
@RequestScoped
public class AccountForm extends AbstractModelForm {

	private static final long serialVersionUID = 1L;

	@EJB
	private TotpAuthenticatorBean totpBean;
	@EJB
	private BruteforceBean bruteforceBean;

	private String name;
	private String code;
	private String secret;
	private String qrUrl;
	private Integer userId;
	private String fileName;
	private Long fileSize;

	@Override
	@NeedsTransaction
	public void initModels() {
		addModel(new UserListModel(hibernateBean.list(User.class, null, null)));
	}

	public void validateRegister() throws ValidationException {
		// Names that are blank after trimming, such as "  ", are refused, though a name is saved
		// as typed, spaces included.
		if (name == null || name.trim().isEmpty()) {
			throw new ValidationException("Please enter a name.");
		}
		// Checked here so a taken name ends with this message before save ever reaches the unique
		// name column.
		if (!hibernateBean.isKeyUnique(User.class, "name", name, null)) {
			throw new ValidationException("The name " + name + " is taken.");
		}
	}

	public void handleRegister() {
		final User user = new User();
		user.setName(name);
		// The first user to register administrates the others.
		user.setAdmin(hibernateBean.list(User.class, null, null).isEmpty());
		user.setSecret(totpBean.generateSecretKey(10));
		hibernateBean.save(user);
		// Kept so the page can show the secret beside the QR link built from it.
		secret = user.getSecret();
		qrUrl = totpBean.getQRBarcodeURL(250, configBean.getString(ConfigFields.APP_NAME), name, secret);
	}

	public void validateLogin() throws ValidationException {
		bruteforceBean.checkBanned();
	}

	public String handleLogin() throws ValidationException, GeneralSecurityException {
		final User user = hibernateBean.load(User.class, "name", name);
		// An unknown name and a wrong code take the same branch and give the same message.
		if (user == null || !totpBean.checkCode(user.getSecret(), code)) {
			final String ip = FacesTools.getIp();
			// The failure is counted before checkBanned, so the attempt that reaches the limit is
			// answered with the ban. The tests see 2 tries remaining, then 1, then the ban on the
			// third wrong code.
			bruteforceBean.increment(ip);
			bruteforceBean.checkBanned();
			throw new ValidationException("Wrong name or code, " + bruteforceBean.getTriesRemaining(ip)
					+ " tries remaining.");
		}
		// A success clears the address's failures, so the next failure again reports 2 tries
		// remaining.
		bruteforceBean.removeBan(FacesTools.getIp());
		final HttpSession session = FacesTools.getSession();
		session.setAttribute(ApplicationHelper.USER_ID_KEY, user.getId());
		session.setAttribute(ApplicationHelper.ADMIN_KEY, user.isAdmin());
		// The redirect makes the browser load the user page with a new GET, so its final address
		// is that page.
		return "/auth/index.jsf?faces-redirect=true";
	}

	@UserRequired
	public void handleUpload(final FileUploadEvent upload) {
		fileName = upload.getFile().getFileName();
		fileSize = upload.getFile().getSize();
	}

	@AdminRequired
	public void handleDelete() {
		// An id with no user deletes nothing. The models are reset either way, so the list is read
		// again and no longer shows a deleted user.
		final User user = hibernateBean.load(User.class, userId);
		if (user != null) {
			hibernateBean.delete(user);
		}
		resetModels();
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public String getSecret() {
		return secret;
	}

	public String getQrUrl() {
		return qrUrl;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(final Integer userId) {
		this.userId = userId;
	}

	public String getFileName() {
		return fileName;
	}

	public Long getFileSize() {
		return fileSize;
	}
}
