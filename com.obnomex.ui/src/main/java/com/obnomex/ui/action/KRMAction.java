/*
 * Starts the in-app purchase flow by downloading product details as XML, building an init string
 * from them, and passing it to a KrmLoader whose listener handles the purchase UI. The work runs
 * under a busy cursor, and any failure ends in one generic error dialog.
 */
package com.obnomex.ui.action;

import com.obnomex.ui.krm.ObnoMexKrmListener;
import com.lorrofen.krm.KrmInitStringMaker;
import com.lorrofen.krm.KrmLoader;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.PlatformUI;

public class KRMAction extends Action {
	@Override
	public void run() {

		Runnable purchaseJob = new Runnable() {
			public void run() {
				try {

					ProductInfo pi = fetchProductInfo();

					KrmInitStringMaker krmStrMkr = new KrmInitStringMaker();

					krmStrMkr.setProductDbName(pi.getProductName());
					krmStrMkr.setVendorID(pi.getVendorId());
					krmStrMkr.addPrice(pi.getCurrency(), pi.getPrice());
					krmStrMkr.addProductDisplayName(pi.getLanguage(), pi.getProductDisplayName());

					String initStr = krmStrMkr.getInitString();

					ObnoMexKrmListener listener = new ObnoMexKrmListener();
					KrmLoader loader = new KrmLoader(initStr, listener);

					// The listener and the loader refer to each other, so the loader is given to
					// the listener after both exist and before the UI is invoked.
					listener.setLoader(loader);

					loader.setCreditCardType("visa");
					loader.invokeUserInterface();
				} catch (Exception e) {
					// Any exception from the download, the parsing or the loader lands here, and
					// only a fixed message is shown.
					MessageDialog
							.openError(
									PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
									"Focus Health Expense Tracker",
									"Focus Health Expense Tracker has encountered an unknown registration error. Please try registering later.");
				}

			}
		};
		// showWhile runs the job on the calling thread and shows a busy cursor until the job
		// returns.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(), purchaseJob);

	}

	private ProductInfo fetchProductInfo() throws JAXBException, MalformedURLException {
		JAXBContext context = JAXBContext.newInstance(ProductInfo.class);
		Unmarshaller um = context.createUnmarshaller();

		URL url = new URL("http://www.vendor-site.example/focus/web/index.php/rest/purchaseInfo");

		// external entities are not resolved while reading the product info
		XMLInputFactory xif = XMLInputFactory.newInstance();
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		try {
			// The reader is built from the factory above so that its external-entity setting
			// applies. An XMLStreamException is rewrapped as a JAXBException to fit the declared
			// throws.
			XMLStreamReader reader = xif.createXMLStreamReader(new StreamSource(url.toString()));
			ProductInfo pi = (ProductInfo) um.unmarshal(reader);
			return pi;
		} catch (XMLStreamException e) {
			throw new JAXBException(e);
		}
	}

}
