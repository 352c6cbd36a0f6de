package com.obnomex.ui.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrofen.krm.KrmLoader;
import com.obnomex.ui.Application;
import com.obnomex.ui.krm.ObnoMexKrmListener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Register, Purchase and Update on the vendor stand-ins (bin/test starts the program with
 * --stubs): the registration check stays in force and nothing registers the program.
 */
public class VendorTest {

	@Test
	public void registerRefusesEmptyFieldsAndTheDecoderRefusesTheCode() {
		List<Ui.Shown> shown = Ui.answers("OK", "OK", "Cancel");
		Ui.menuAction(StartTest.menu("Help"), "Register").run();
		assertTrue(Ui.waitFor(() -> shown.get(2).size() > 0, 10));
		assertTrue(shown.toString(), shown.get(1).all().contains("Please enter your name and email address."));

		String[] fields = { "Ann", "Last", "ann@example.org", "1234-5678" };
		Ui.answer("OK", (Shell s) -> {
			for (int i = 0; i < fields.length; i++)
				Ui.all(s, Text.class).get(i).setText(fields[i]);
		});
		Ui.menuAction(StartTest.menu("Help"), "Register").run();
		// the refusal is posted to the event loop after the dialog has closed
		Ui.Shown refused = Ui.answer("OK");
		assertTrue(Ui.waitFor(() -> refused.size() > 0, 10));
		assertTrue(refused.all(), refused.all().contains("Your registration code is not valid."));
		assertFalse(Application.isRegistered());
	}

	@Test
	public void purchaseReadsTheProductFromTheVendorSiteAndEndsUnpaid() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Ui.menuAction(StartTest.menu("Help"), "Purchase").run();
		} finally {
			System.setOut(out);
		}
		// the product info came through the proxy settings from the stand-in site
		assertTrue(printed.toString(), printed.toString().contains("product=FocusHealthExpenseTracker;vendor=200001;price.USD=19.95"));
		assertFalse(Application.isRegistered());
	}

	@Test
	public void aPaidPurchaseStillNeedsAValidRegistrationCode() {
		final String order = "<k:kartOrder xmlns:k='http://www.lorrofen.com/kart'><k:customer><k:nameFirst>Ann</k:nameFirst>"
				+ "<k:nameLast>Last</k:nameLast></k:customer><k:items><k:item><k:acg><k:acgOutput><k:acgCode>"
				+ "<k:activationCode>1234-5678</k:activationCode></k:acgCode></k:acgOutput></k:acg></k:item></k:items></k:kartOrder>";
		final ObnoMexKrmListener listener = new ObnoMexKrmListener();
		// the payment module, set to paid here in the test alone
		listener.setLoader(new KrmLoader("", listener) {
			@Override
			public void invokeUserInterface() {
				listener.krmTerminated(5000, null);
			}

			@Override
			public String getXMLContent() {
				return order;
			}
		});
		listener.getLoader().invokeUserInterface();
		Ui.Shown refused = Ui.answer("OK");
		assertTrue(Ui.waitFor(() -> refused.size() > 0, 10));
		assertTrue(refused.all(), refused.all().contains("Your registration code is not valid."));
		assertFalse(Application.isRegistered());
	}

	@Test
	public void updateSearchesTheVendorUpdateSite() {
		Ui.Shown shown = Ui.answer(null);
		Ui.menuAction(StartTest.menu("File"), "Update").run();
		assertTrue(Ui.waitFor(() -> shown.size() > 0, 120));
		// the stand-in's site, reached over HTTPS through the proxy, offers nothing newer
		assertTrue(shown.all(), shown.all().contains("No features found"));
	}
}
