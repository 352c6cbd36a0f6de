/*
 * Registers the application. A dialog collects a name, an email and a code, and
 * ApplicationRegistrar checks the code. On success the order is recorded by an HTTP request before
 * the application is marked registered. Price, currency and product fields come from product info
 * downloaded as XML. Each outcome is reported by a message dialog queued with asyncExec.
 */
package com.obnomex.ui.action;

import com.obnomex.ui.Application;
import com.obnomex.ui.dialog.RegistrationDialog;
import com.obnomex.ui.krm.ApplicationRegistrar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class RegisterApplicationAction extends Action {
	@Override
	public void run() {
		RegistrationDialog dialog = new RegistrationDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell());

		int result = dialog.open();

		// 0 is the dialog's OK code, so any other result, such as cancel, ends the action without
		// doing anything.
		if (result == 0) {

			String fName = dialog.getFirstName();
			String lName = dialog.getLastName();
			String code = dialog.getCode();
			String email = dialog.getEmail();

			// Only a code that the registrar accepts goes on to the order request.
			boolean valid = ApplicationRegistrar.registerApp(code, fName, lName);

			if (!valid) {
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
								"Focus Health Expense Tracker", "Your registration code is not valid.");
					}
				});
			}
			// now record the order on the vendor website.
			else {
				try {
					boolean added = addOrderToFHCDatabase(fName, lName, email, code);
					if (added) {
						// The application is marked registered only after the order request
						// returns true, so a failed request leaves it unregistered.
						Application.registerApplication();
						PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
							@Override
							public void run() {
								MessageDialog
										.openInformation(
												PlatformUI.getWorkbench().getDisplay().getActiveShell(),
												"Focus Health Expense Tracker",
												"Registration is complete. Thank you for purchasing Focus Health Expense Tracker.");
							}
						});
					} else {
						PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
							@Override
							public void run() {
								MessageDialog
										.openError(
												PlatformUI.getWorkbench().getDisplay().getActiveShell(),
												"Focus Health Expense Tracker",
												"Your order could not be processed. Please contact customer service at info@vendor-site.example");
							}
						});
					}
				} catch (Exception e) {
					// Exceptions from fetching product info or from sending the order show the
					// same message as a failed order.
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
						@Override
						public void run() {
							MessageDialog
									.openError(
											PlatformUI.getWorkbench().getDisplay().getActiveShell(),
											"Focus Health Expense Tracker",
											"Your order could not be processed. Please contact customer service at info@vendor-site.example");
						}
					});
				}
			}
		}
	}

	/**
	 * Unmarshals the product info with JAXB through a StAX reader with external entities switched
	 * off, and rewraps stream errors as JAXBException.
	 */
	private ProductInfo fetchProductInfo() throws JAXBException, MalformedURLException {
		JAXBContext context = JAXBContext.newInstance(ProductInfo.class);
		Unmarshaller um = context.createUnmarshaller();

		URL url = new URL("http://www.vendor-site.example/focus/web/index.php/rest/purchaseInfo");

		// external entities are not resolved while reading the product info
		XMLInputFactory xif = XMLInputFactory.newInstance();
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		try {
			XMLStreamReader reader = xif.createXMLStreamReader(new StreamSource(url.toString()));
			ProductInfo pi = (ProductInfo) um.unmarshal(reader);
			return pi;
		} catch (XMLStreamException e) {
			throw new JAXBException(e);
		}
	}

	/**
	 * Encodes a value so it can be placed in a single path segment of the order
	 * url.
	 */
	private static String encodePathSegment(String value) throws UnsupportedEncodingException {
		// URLEncoder writes a space as +, which is form encoding, so replacing + with %20 gives
		// path encoding: "Mary Ann" becomes "Mary%20Ann". String.valueOf turns null into "null"
		// rather than failing.
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}

	private boolean addOrderToFHCDatabase(String firstName, String lastName, String email, String code)
			throws IOException, JAXBException {

		boolean res = false;

		// get todays date
		Date d = new Date();
		// Month and day have no zero padding, so month 3 and day 7 print as 3-7 rather than 03-07.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
		String strDate = df.format(d);

		ProductInfo pi = fetchProductInfo();

		// Name, email and code are path-encoded, while the date and product fields go in as they
		// are. The same date fills both processDate and sourceDate, and quantity is fixed at 1.
		String urlStr = String
				.format(
						"http://www.vendor-site.example/focus/web/rest/addOrder/firstName/%s/lastName/%s/email/%s/processDate/%s/sourceDate/%s/currency/%s/total/%s/productName/%s/acgCode/%s/vendorId/%s/quantity/%s/invoice/%s",
						encodePathSegment(firstName), encodePathSegment(lastName), encodePathSegment(email),
						strDate, strDate, pi.getCurrency(), pi.getPrice(),
						pi.getProductName(), encodePathSegment(code), pi.getVendorId(), "1", "WebOrder");
		URL url = new URL(urlStr);

		try {
			URLConnection conn = url.openConnection();
			// getContent reads the response, and the order counts as added whenever no IOException
			// is raised. An IOException is passed on to the caller.
			conn.connect();
			conn.getContent();
			res = true;
		} catch (IOException e) {
			throw e;
		}

		return res;
	}
}
