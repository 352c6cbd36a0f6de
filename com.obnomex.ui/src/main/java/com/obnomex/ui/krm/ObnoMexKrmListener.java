/*
 * Listener for a purchase session. On the completion status, it parses the order XML held by the
 * attached loader, checks the order's activation code against the buyer's name, and sends the
 * order to a remote web service. It then registers the application and thanks the user.
 * addCustomerOrder throws on failure after queuing an error message, so registration and the
 * thank-you run only when both the code check and the upload succeed. setLoader must be called
 * before the completion status arrives, since addCustomerOrder reads its XML content.
 */
package com.obnomex.ui.krm;

import com.obnomex.ui.Application;
import com.obnomex.ui.krm.order.Customer;
import com.obnomex.ui.krm.order.Item;
import com.obnomex.ui.krm.order.KartOrder;
import com.lorrofen.krm.KrmException;
import com.lorrofen.krm.KrmListener;
import com.lorrofen.krm.KrmLoader;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class ObnoMexKrmListener implements KrmListener {
	private KrmLoader loader;
	private static final String INIT_STRING ="<ACG_INIT_STRING>";

	@Override
	public void krmDataEntryWindowIsUp() {
	}

	@Override
	public void krmTerminated(int status, KrmException e) {
		// Only status 5000 starts processing; every other status is ignored. Exceptions are caught
		// here, so a failed order ends without further action beyond any error message already
		// queued.
		switch(status) {
		case 5000:
			try {
				addCustomerOrder();
				Application.registerApplication();
				// Dialogs are queued with asyncExec so that they run on the display thread.
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					public void run() {
						MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Carelog Ledger", "Registration is complete. Thank you for purchasing Carelog Ledger.");
					}
				});
			}
			catch (Exception ex) {
			}
			break;
		}
	}

	private void addCustomerOrder() throws Exception {
		JAXBContext context = JAXBContext.newInstance(KartOrder.class);
        Unmarshaller unmarshaller = context.createUnmarshaller();
		StringReader reader = new StringReader(loader.getXMLContent());
        KartOrder order = (KartOrder)unmarshaller.unmarshal(reader);
        Customer customer = order.getCustomer();
        // The activation code is reached through the order's items, its single item, and that
        // item's acg output and code.
        String code = order.getItems().getItem().getAcg().getAcgOutput().getAcgCode().getActivationCode();
        boolean valid = ApplicationRegistrar.registerApp(code, customer.getNameFirst(), customer.getNameLast());
    	if (!valid) {
    		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Carelog Ledger", "Your registration code is not valid.");
				}
			});
        	// Throwing stops the method before the upload and makes krmTerminated skip
        	// registration.
        	throw new Exception();
    	}
    	if (!addOrderToFHCDatabase(order)) {
    		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Carelog Ledger", "Your order could not be processed. Please contact customer service at info@carelog.example");
				}
			});
        	throw new Exception();
    	}
	}

	private boolean addOrderToFHCDatabase(KartOrder order) throws IOException {
		boolean res = false;
		Customer c = order.getCustomer();
		Item item = order.getItems().getItem();
		String code = item.getAcg().getAcgOutput().getAcgCode().getActivationCode();
		// Each order field is placed unchanged into a path segment of the request address.
		String urlStr = String.format(
			"https://www.carelog.example/focus/web/rest/addOrder/firstName/%s/lastName/%s/email/%s/processDate/%s/sourceDate/%s/currency/%s/total/%s/productName/%s/acgCode/%s/vendorId/%s/quantity/%s/invoice/%s",
			c.getNameFirst(),
			c.getNameLast(),
			c.getEmail(),
			order.getProcessed(),
			order.getSourceDate(),
			item.getCurrency(),
			item.getTotal().toString(),
			item.getDbName(),
			code,
			item.getVendorID(),
			item.getQuantity().toString(),
			order.getInvoice());
		URL url = new URL(urlStr);
		try {
			URLConnection conn = url.openConnection();
			conn.connect();
			conn.getContent();
			// res becomes true only after the response content is read; an IOException is
			// rethrown, so this method either returns true or throws.
			res = true;
		} catch (IOException e) {
			throw e;
		}
		return res;
	}

	public KrmLoader getLoader() {
		return loader;
	}

	public void setLoader(KrmLoader loader) {
		this.loader = loader;
	}

}
