package se.zenlavan.libs.examples.web;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.ejb.EJB;
import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

import se.zenlavan.libs.common.web.ejb.interfaces.ConfigBean;
import se.zenlavan.libs.common.web.util.FacesTools;

/**
 * The values of the public pages: the application's version and copyright, the converter fields, the echo field
 * and the exception of the error page.
 */
@Named("app")
@RequestScoped
public class AppBean {

	@EJB
	private ConfigBean configBean;

	private Date date = new GregorianCalendar(2024, Calendar.MAY, 6).getTime();
	private Double amount = 1234.5;
	private Double size = 1536.0;
	private Integer count = 12345;
	private String echo;
	private Throwable exception;
	private boolean exceptionRead;

	public String getVersion() {
		return configBean.getVersion();
	}

	public String getCopyright() {
		return configBean.getCopyright();
	}

	/**
	 * @return the exception that ended the last request, read once from the session.
	 */
	public Throwable getException() {
		if (!exceptionRead) {
			exception = FacesTools.getException();
			exceptionRead = true;
		}
		return exception;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(final Date date) {
		this.date = date;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(final Double amount) {
		this.amount = amount;
	}

	public Double getSize() {
		return size;
	}

	public void setSize(final Double size) {
		this.size = size;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(final Integer count) {
		this.count = count;
	}

	public String getEcho() {
		return echo;
	}

	public void setEcho(final String echo) {
		this.echo = echo;
	}
}
