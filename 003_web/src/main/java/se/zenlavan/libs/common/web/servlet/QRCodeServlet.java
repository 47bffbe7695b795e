/*
 * Serves a QR code as a PNG for a GET request from the text, height and width parameters, with the
 * size capped at 1000. The image is rendered fully into memory before any output, so the response
 * can carry an exact content length. If generation fails, a plain ASCII message is written to the
 * same stream instead.
 */
package se.zenlavan.libs.common.web.servlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.exception.QRGenerationException;
import net.glxn.qrgen.image.ImageType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QRCodeServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(QRCodeServlet.class);

	public static final int DEF_HEIGHT = 125;
	public static final int DEF_WIDTH = 125;
	public static final int MAX_HEIGHT = 1000;
	public static final int MAX_WIDTH = 1000;

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		final String pText = request.getParameter("text");
		final String pHeight = request.getParameter("height");
		final String pWidth = request.getParameter("width");

		String text = "";
		int height, width;
		try {
			// Larger sizes are cut down to the maximum.
			height = Math.min(Integer.parseInt(pHeight), MAX_HEIGHT);
			width = Math.min(Integer.parseInt(pWidth), MAX_WIDTH);
		} catch (NumberFormatException nfe) {
			LOGGER.warn("Malformed request, width or height not a number.");
			LOGGER.debug(nfe.getLocalizedMessage(), nfe);
			height = DEF_HEIGHT;
			width = DEF_WIDTH;
		}

		// A missing text parameter encodes the empty string.
		if (pText != null) {
			text = pText;
		}
		OutputStream outStream = response.getOutputStream();
		try (ByteArrayOutputStream out = QRCode.from(text).withSize(width, height).to(ImageType.PNG).stream()) {

			response.setContentType("image/png");
			response.setContentLength(out.size());
			outStream.write(out.toByteArray());
		} catch (QRGenerationException qge) {
			LOGGER.warn("Error generation QRCode Image.");
			LOGGER.debug(qge.getLocalizedMessage(), qge);
			// This path sets no content type or length before writing.
			outStream.write("The requested image could not be generated due to malformed parameters.".getBytes(Charset.forName("ASCII")));
		}
		outStream.flush();
		outStream.close();
	}
}
