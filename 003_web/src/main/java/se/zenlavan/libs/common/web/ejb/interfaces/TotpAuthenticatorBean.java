package se.zenlavan.libs.common.web.ejb.interfaces;

import java.io.Serializable;
import java.security.GeneralSecurityException;

public interface TotpAuthenticatorBean extends Serializable {

	/**
	 * Checks the authentication data the user provided.
	 *
	 * @param secret
	 *          the user provided secret.
	 * @param code
	 *          the user provided pin.
	 * @param timeMsec
	 *          the current system time in milliseconds.
	 *
	 * @return <code>true</code> if the given code is valid for the given secret, <code>false</code> if not.
	 */
	boolean checkCode(String secret, long code, long timeMsec) throws GeneralSecurityException;

	boolean checkCode(String secret, String code) throws GeneralSecurityException;

	/**
	 * Generate a random secret key.
	 *
	 * @return Returns a random secret key.
	 */
	@Deprecated
	String generateSecretKey();

	/**
	 * Generate a random secret key.
	 *
	 * @param length The length of the secret.
	 * @return Returns a random secret key.
	 */
	String generateSecretKey(int length);

	/**
	 * Return a URL that generates and displays a QR barcode code.
	 *
	 * @param size desired size of the code in pixels.
	 * @param issuer the name of the issuer.
	 * @param label the label to display.
	 * @param secret The secret code
	 */
	String getQRBarcodeURL(int size, String issuer, String label, String secret);

	/**
	 * Return a URL that generates and displays a QR barcode code. <b>DEPRECATED:
	 * Use getQRBarcodeURL(int size, String issuer, String label, String secret) instead.</b>
	 *
	 * @param issuer the name of the issuer.
	 * @param label the label to display.
	 * @param secret The secret code
	 */
	@Deprecated
	String getQRBarcodeURL(String issuer, String label, String secret);

}
