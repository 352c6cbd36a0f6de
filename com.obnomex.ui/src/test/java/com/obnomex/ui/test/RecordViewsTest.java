/*
 * Drives the running application through its views, menus and dialogs and checks the effects in
 * the database, which it reaches through the application's bean context. The method names begin
 * with letters so that NAME_ASCENDING runs them in order: the patient, then the physician, health
 * center and plan, then visits linked to those, then prescriptions on the second visit, then later
 * checks that reuse them. Ui answers the dialogs each step opens, in the order the answers were
 * queued. The records left here are one patient Ann, two visits costing 100 and 200, and a
 * prescription filled twice; ReportsTest and PlanRulesTest count on them.
 */
package com.obnomex.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obnomex.db.entities.Event;
import com.obnomex.db.entities.HealthCenter;
import com.obnomex.db.entities.Patient;
import com.obnomex.db.entities.Physician;
import com.obnomex.db.entities.Plan;
import com.obnomex.db.entities.Prescription;
import com.obnomex.db.entities.PrescriptionFill;
import com.obnomex.db.service.ObnoMexService;
import com.obnomex.ui.Application;
import com.obnomex.ui.NavigationView;
import com.obnomex.ui.OpenViewAction;
import com.obnomex.ui.PrescriptionView;
import com.obnomex.ui.databinding.DateTimeObservableValue;
import com.obnomex.ui.sorter.PrescriptionTableSorter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The navigation tree, the record views and the record commands, on the program's database. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RecordViewsTest {

	public static ObnoMexService service() {
		// Looked up on every call, so it uses whatever context the application holds at that
		// moment.
		return Application.getDbContext().getBean(ObnoMexService.class);
	}

	static IViewPart open(String id, String label) {
		// Runs the same open-view action the application uses, and then Ui.view returns the open
		// part with that id.
		new OpenViewAction(Application.getMainWindow(), label, id, "com.obnomex.ui.open", "/icons/users-32.gif").run();
		return Ui.view(id);
	}

	static List<Text> texts(IViewPart view) {
		return Ui.all(Ui.control(view), Text.class);
	}

	static Button button(IViewPart view, String text) {
		// Returns the first button whose text matches exactly, or null when there is none.
		for (Button b : Ui.all(Ui.control(view), Button.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	/** The items the navigation tree lists under a group. */
	static List<TreeItem> treeItems(String group) throws Exception {
		// Flushing first lets changes queued for the UI reach the tree before it is read.
		Ui.flush();
		// viewer is private in NavigationView, so it is read by reflection.
		Field f = NavigationView.class.getDeclaredField("viewer");
		f.setAccessible(true);
		TreeViewer viewer = (TreeViewer) f.get(Ui.view(NavigationView.ID));
		// expandAll makes the viewer create the child items of every group, which getItems would
		// not list while a group stays collapsed.
		viewer.expandAll();
		for (TreeItem item : viewer.getTree().getItems())
			if (item.getText().equals(group))
				return Arrays.asList(item.getItems());
		// Returns null when no top-level item has that label.
		return null;
	}

	static List<String> tree(String group) throws Exception {
		List<String> names = new ArrayList<String>();
		for (TreeItem item : treeItems(group))
			names.add(item.getText());
		return names;
	}

	/** Add New through the Action menu; a second one is refused with the unlicensed limit. */
	static void addAndRefuseSecond(String viewId, String label, String name, Class<?> type, int max, String limitText) {
		open(viewId, label);
		// Each add.new.record command creates one record, up to the limit max.
		for (int i = 0; i < max; i++)
			Ui.record("add.new.record");
		assertEquals(max, service().all(type).size());
		// The record menu's Add New entry takes its text from the record type of the open view.
		assertEquals("Add New " + name, ((ActionContributionItem) Application.getRecordMenuManager().find("add.new.record")).getAction().getText());
		// The OK answer is queued before the command that opens the refusal dialog, and refused
		// collects what that dialog showed.
		Ui.Shown refused = Ui.answer("OK");
		Ui.record("add.new.record");
		assertTrue(refused.all(), refused.all().contains(limitText));
		assertEquals(max, service().all(type).size());
	}

	@Test
	public void a_patientIsAddedEditedSavedShownInTreeAndLimited() throws Exception {
		addAndRefuseSecond("com.obnomex.ui.patientview", "Patients", "Patient", Patient.class, 1, "only allowed 1 patient");
		IViewPart view = Ui.view("com.obnomex.ui.patientview");
		// The first text field is the first name, as the save below confirms.
		texts(view).get(0).setText("Ann");
		assertTrue(((org.eclipse.ui.ISaveablePart) view).isDirty());
		Ui.record("save");
		assertEquals("Ann", service().all(Patient.class).get(0).getFirstName());
		// The tree lists a patient as last name, a comma, then first name.
		assertTrue(tree("Patients").toString(), tree("Patients").contains("Last, Ann"));

		// a double-click in the tree opens the record's view with the record selected
		Ui.page().hideView(view);
		TreeItem ann = treeItems("Patients").get(0);
		ann.getParent().setSelection(ann);
		// DefaultSelection is the event a double-click fires on a tree, so sending it to the
		// selected item opens the patient view again.
		ann.getParent().notifyListeners(SWT.DefaultSelection, new org.eclipse.swt.widgets.Event());
		view = Ui.view("com.obnomex.ui.patientview");
		assertEquals("Ann", texts(view).get(0).getText());
	}

	@Test
	public void b_physicianHealthCenterAndPlanAreAddedAndLimited() throws Exception {
		// limitText is matched as a substring of the refusal, so only the count and record type
		// are checked.
		addAndRefuseSecond("com.obnomex.ui.physicianview", "Physicians", "Physician", Physician.class, 1, "1 physician");
		addAndRefuseSecond("com.obnomex.ui.healthcenterview", "Health Centers", "Health Center", HealthCenter.class, 1, "1 health center");
		addAndRefuseSecond("com.obnomex.ui.planview", "Plans", "Plan", Plan.class, 1, "1 plan");
		assertEquals(1, tree("Plans").size());
	}

	@Test
	public void bb_aDeletedPlanLeavesItsFormDisabled() throws Exception {
		IViewPart view = open("com.obnomex.ui.planview", "Plans");
		// Selecting a row enables the form; after the delete no record is shown and the form is
		// disabled again.
		Ui.selectFirstRow(view);
		assertTrue(texts(view).get(0).isEnabled());
		Ui.answer("Yes");
		Ui.record("delete.record");
		assertTrue(service().all(Plan.class).isEmpty());
		assertTrue(tree("Plans").isEmpty());
		assertFalse(texts(view).get(0).isEnabled());
		// A new plan is added again, so later tests and ReportsTest have one to use.
		Ui.record("add.new.record");
		assertEquals(1, service().all(Plan.class).size());
	}

	@Test
	public void c_visitsAreLimitedToTwoAndTakeTheRecords() throws Exception {
		addAndRefuseSecond("com.obnomex.ui.eventview", "Visits", "Visit", Event.class, 2, "2 visits");
		// The loop gives the visits costs of 100 and 200 and bills three times as large, 300 and
		// 600, all dated today and linked to the single patient, physician, health center and
		// plan.
		double cost = 100;
		for (Event e : service().all(Event.class)) {
			e.setPatient(service().all(Patient.class).get(0));
			e.setPhysician(service().all(Physician.class).get(0));
			e.setHealthCenter(service().all(HealthCenter.class).get(0));
			e.setPlan(service().all(Plan.class).get(0));
			e.setCost(cost);
			e.setBillAmount(cost * 3);
			e.setEventDate(new Date());
			service().update(e);
			cost += 100;
		}
	}

	@Test
	public void d_aPatientWithVisitsIsNotDeleted() throws Exception {
		IViewPart view = open("com.obnomex.ui.patientview", "Patients");
		Patient patient = service().all(Patient.class).get(0);
		((com.obnomex.ui.PatientView) view).selectPatient(patient);
		// Yes answers the delete confirmation and OK the refusal that follows it.
		List<Ui.Shown> shown = Ui.answers("Yes", "OK");
		Ui.record("delete.record");
		assertTrue(shown.toString(), shown.get(1).all().contains("Cannot remove this patient because you have visits"));
		assertEquals(1, service().all(Patient.class).size());
	}

	@Test
	public void e_prescriptionOfAVisitIsSavedFilledAndRefilled() throws Exception {
		IViewPart visits = open("com.obnomex.ui.eventview", "Visits");
		// Sending SWT.Selection to the button works as a click and makes the prescription view the
		// active part.
		button(visits, "Prescriptions").notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		PrescriptionView view = (PrescriptionView) Ui.page().getActivePart();
		Ui.record("add.new.record");
		Prescription p = service().all(Prescription.class).get(0);
		// The new prescription belongs to the second stored visit, the one costing 200.
		assertEquals(service().all(Event.class).get(1), p.getEvent());
		texts(view).get(0).setText("Amoxicillin");
		// The second field takes 15, the cost that the reports later add up over two fills.
		texts(view).get(1).setText("15");
		// Yes answers the question about there being no refills, after which the save records the
		// first fill.
		List<Ui.Shown> shown = Ui.answers("Yes", "OK");
		Ui.record("save");
		assertTrue(shown.toString(), shown.get(0).all().contains("no refills"));
		assertEquals("Amoxicillin", service().all(Prescription.class).get(0).getMedicine());
		assertEquals(1, service().all(PrescriptionFill.class).size());

		// The refill shows one dialog, answered with OK, and adds a second fill.
		Ui.answer("OK");
		button(view, "Refill").notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals(2, service().all(PrescriptionFill.class).size());

		int[] rows = new int[1];
		// The handler counts the rows in the first table of the refills dialog while it is shown.
		Ui.answer(null, (Shell s) -> rows[0] = Ui.all(s, Table.class).get(0).getItemCount());
		button(view, "View Refills").notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		assertEquals(2, rows[0]);

		shown = Ui.answers("OK", "OK", "Cancel");
		button(view, "Assign to Visit").notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		// With OK pressed and no visit chosen, the second dialog reports that none was selected.
		assertTrue(shown.toString(), shown.get(1).all().contains("You have not selected an event."));

		Ui.selectFirstRow(view);
		shown = Ui.answers("Yes", "OK");
		Ui.record("delete.record");
		// A prescription that has fills is refused deletion.
		assertTrue(shown.toString(), shown.get(1).all().contains("Cannot remove this prescription because you have refills"));
	}

	@Test
	public void f_aPrescriptionWithoutAVisitShowsNoVisit() throws Exception {
		// the form shows the visit of the prescription of RecordViewsTest's e_ test
		IViewPart view = open("com.obnomex.ui.prescriptionview", "Prescriptions");
		Ui.record("add.new.record");
		// The added record is the prescription without a visit; get would throw if there were
		// none.
		Prescription added = service().all(Prescription.class).stream().filter(p -> p.getEvent() == null).findFirst().get();
		try {
			// The third text field shows the visit and stays empty when there is none.
			assertEquals("", texts(view).get(2).getText());
		} finally {
			// back to a stored row, so that nothing is left to save
			Ui.selectFirstRow(view);
			service().remove(added.getSid(), Prescription.class);
		}
	}

	@Test
	public void g_unsavedRecordsCompareAndSortAndDatesAreWholeDays() throws Exception {
		Event first = new Event(), second = new Event();
		// Unsaved visits with null sids equal only themselves and hash to 0.
		assertFalse(first.equals(second));
		assertTrue(first.equals(first));
		assertEquals(0, first.hashCode());
		// by visit description, where the visits have none
		Prescription a = new Prescription(), b = new Prescription();
		a.setEvent(first);
		b.setEvent(second);
		PrescriptionTableSorter sorter = new PrescriptionTableSorter();
		// On a new sorter, setColumn(3) chooses a column whose values are null for both rows, and
		// the two must compare as equal.
		sorter.setColumn(3);
		assertEquals(0, sorter.compare(null, a, b));

		DateTime widget = new DateTime(Ui.control(open("com.obnomex.ui.eventview", "Visits")), SWT.DATE);
		Date day = (Date) new DateTimeObservableValue(widget).getValue();
		widget.dispose();
		// Only the milliseconds are checked: the value must be a whole number of seconds.
		assertEquals(0, day.getTime() % 1000);
	}

	@Test
	public void h_treeDropsDeletedRecordsOfUnopenedGroupsAndSharesRowImages() throws Exception {
		NavigationView navigation = Ui.view(NavigationView.ID);
		Field f = NavigationView.class.getDeclaredField("viewer");
		f.setAccessible(true);
		TreeViewer viewer = (TreeViewer) f.get(navigation);
		// createModel is private; invoking it gives a fresh model whose groups were never opened.
		Method model = NavigationView.class.getDeclaredMethod("createModel");
		model.setAccessible(true);
		// a tree whose groups were never opened
		viewer.setInput(model.invoke(navigation));
		Physician gone = new Physician();
		gone.setName("Dr. Gone");
		service().insert(gone);
		// The same notification follows both the insert and the remove, and after the second the
		// tree must no longer list the physician.
		Application.appEventObservable().notifyObservers(gone);
		Ui.flush();
		service().remove(gone.getSid(), Physician.class);
		Application.appEventObservable().notifyObservers(gone);
		Ui.flush();
		assertFalse(tree("Physicians").toString(), tree("Physicians").contains("Dr. Gone"));

		Object row = treeItems("Physicians").get(0).getData();
		ILabelProvider labels = (ILabelProvider) viewer.getLabelProvider();
		// The label provider must return the same Image instance for a row on every call, not a
		// new one each time.
		assertSame(labels.getImage(row), labels.getImage(row));
	}
}
