package se.zenlavan.libs.common.web.ejb;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.ejb.EJB;
import javax.ejb.Singleton;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.apache.commons.codec.binary.Base32;
import org.apache.commons.codec.net.URLCodec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.zenlavan.libs.common.web.ejb.interfaces.TotpAuthenticatorBean;
import se.zenlavan.libs.common.web.util.FacesTools;

/**
 * Class that implements the TOTP Protocol for two-factor authentication.
 *
 */
@EJB(name = "TotpAuthenticatorEJB", beanInterface = TotpAuthenticatorBean.class)
@Singleton
public class TotpAuthenticatorEJB implements TotpAuthenticatorBean {

	private static final Logger LOGGER = LoggerFactory.getLogger(TotpAuthenticatorEJB.class);

	private static final long serialVersionUID = 1L;

	/**
	 * When a new secret key is created, this is the number of bytes of entropy
	 * that will be used.
	 */
	private static final int SECRET_SIZE = 10;

	/**
	 * The number of scratch codes to generate for new keys.
	 * Default: 5
	 */
	private static final int NUM_SCRATCH_CODES = 5;

	/**
	 * The number of bytes in each scratch code.
	 */
	private static final int SCRATCH_CODE_SIZE = 8;

	/**
	 * The number of past and future theils that may also be valid.
	 * Should be kept sane, such as 3, since a wider window makes it easier to
	 * bruteforce the entire code space. Default: 3
	 */
	private static final int WINDOW_SIZE = 3;

	/**
	 * The default size of code Images.
	 */
	public static final int DEFAULT_SIZE = 250;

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
	@Override
	public boolean checkCode(final String secret, final long code, final long timeMsec) throws GeneralSecurityException {
		final Base32 codec = new Base32();
		byte[] decodedKey = codec.decode(secret);

		final long window = timeMsec / 1000L / 30L;
		for (int i = -WINDOW_SIZE; i <= WINDOW_SIZE; ++i) {
			final long hash = verifyCode(decodedKey, window + i);
			if (hash == code) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Check the code.
	 *
	 * @param secret the used secret
	 * @param code the used code
	 * @return true if the code confirm to the specification
	 */
	@Override
	public boolean checkCode(final String secret, final String code) throws GeneralSecurityException {
		if (secret == null) {
			return true;
		}

		Long pin = null;
		try {
			pin = Long.parseLong(code);
		} catch (NumberFormatException nfe) {
			LOGGER.warn("Error checking TOTP key '{}'.", code);
			LOGGER.debug(nfe.getLocalizedMessage(), nfe);
			return false;
		}

		return checkCode(secret, pin, System.currentTimeMillis());
	}

	/**
	 * Generate a random secret key.
	 * <b>DEPRECATED: Use generateSecretKey(int length) instead.</b>
	 *
	 * @return Returns a random secret key.
	 */
	@Override
	@Deprecated
	public String generateSecretKey() {
		return generateSecretKey(SECRET_SIZE);
	}

	/**
	 * Generate a random secret key.
	 *
	 * @param length The length of the secret.
	 * @return Returns a random secret key.
	 */
	@Override
	public String generateSecretKey(final int length) {
		byte[] buffer = new byte[length + 40];
		new SecureRandom().nextBytes(buffer);

		Base32 codec = new Base32();
		final byte[] secretKey = Arrays.copyOf(buffer, length);
		final byte[] bEncodedKey = codec.encode(secretKey);
		return new String(bEncodedKey, Charset.forName("ASCII"));
	}

	/**
	 * Return a URL that generates and displays a QR barcode code.
	 *
	 * @param size desired size of the code in pixels.
	 * @param issuer the name of the issuer.
	 * @param label the label to display.
	 * @param secret The secret code
	 */
	@Override
	public String getQRBarcodeURL(final int size, final String issuer, final String label, final String secret) {
		FacesContext ctx = FacesTools.getFacesContext();
		final String format = "/qrservlet?width=%d&height=%d&text=otpauth://totp/%s%%3Fsecret%%3D%s%%26issuer%%3D%s";
		String pLabel = "";
		String pIssuer = "";
		URLCodec codec = new URLCodec();
		try {
			pLabel = codec.encode(label, "UTF-8");
			pIssuer = codec.encode(issuer, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			LOGGER.warn("Unable to encode barcode parameters.");
			LOGGER.debug(uee.getLocalizedMessage(), uee);

			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, uee.getLocalizedMessage(), null);
			ctx.addMessage(null, msg);

			return null;
		}

		return String.format(format, size, size, pLabel, secret, pIssuer);
	}

	/**
	 * Return a URL that generates and displays a QR barcode code.
	 * <b>DEPRECATED: Use getQRBarcodeURL(int size, String issuer, String label, String secret)
	 * instead.</b>
	 *
	 * @param issuer the name of the issuer.
	 * @param label the label to display.
	 * @param secret The secret code
	 */
	@Override
	@Deprecated
	public String getQRBarcodeURL(final String issuer, final String label, final String secret) {
		return getQRBarcodeURL(DEFAULT_SIZE, issuer, label, secret);
	}

	/**
	 * Calculate the code with the given secret key and the given time step.
	 *
	 * @param key the secret key
	 * @param t the time step (seconds since epoch divided by 30).
	 * @return the calculated pin for the given key.
	 *
	 */
	private int verifyCode(final byte[] key, final long t) throws NoSuchAlgorithmException, InvalidKeyException {
		byte[] data = new byte[8];
		long value = t;
		for (int i = 8; i-- > 0; value >>>= 8) {
			data[i] = (byte) value;
		}

		SecretKeySpec signKey = new SecretKeySpec(key, "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(signKey);
		byte[] hash = mac.doFinal(data);

		int offset = hash[20 - 1] & 0xF;

		// We're using a long because Java hasn't got unsigned int.
		long truncatedHash = 0;
		for (int i = 0; i < 4; ++i) {
			truncatedHash <<= 8;
			// We are dealing with signed bytes:
			// mask to keep only the low 8 bits.
			truncatedHash |= (hash[offset + i] & 0xFF);
		}

		truncatedHash &= 0x7FFFFFFF;
		truncatedHash %= 1000000;

		return (int) truncatedHash;
	}
}
