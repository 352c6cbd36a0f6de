package com.obnomex.ui.test;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Test helpers that act as the user: answer the next dialog, let pending UI work run, find views.
 */
public class Ui {

	/** What the answered dialog showed: its title, then the texts of its labels and fields. */
	public static class Shown extends ArrayList<String> {
		private static final long serialVersionUID = 1L;

		public String all() {
			return String.join("\n", this);
		}
	}

	/**
	 * Once the next dialog opens, records its texts, lets prepare fill it in, and presses the
	 * button whose text starts with the given one (null closes it).
	 */
	public static Shown answer(String button, java.util.function.Consumer<Shell> prepare) {
		return answers(prepare, button).get(0);
	}

	public static Shown answer(String button) {
		return answer(button, null);
	}

	/** Answers the next dialogs in turn, one button each; what each showed, in order. */
	public static List<Shown> answers(String... buttons) {
		return answers(null, buttons);
	}

	private static List<Shown> answers(final java.util.function.Consumer<Shell> prepare, final String... buttons) {
		final List<Shown> all = new ArrayList<Shown>();
		for (int i = 0; i < buttons.length; i++)
			all.add(new Shown());
		final Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			int tries, answered;
			Shell last;

			public void run() {
				for (Shell s : display.getShells()) {
					if (s != last && s.isVisible() && s.getData() instanceof Dialog) {
						last = s;
						Shown shown = all.get(answered);
						shown.add(s.getText());
						collect(s, shown);
						try {
							if (prepare != null)
								prepare.accept(s);
						} finally {
							press(s, buttons[answered++]);
						}
						break;
					}
				}
				if (answered < buttons.length && tries++ < 1200)
					display.timerExec(100, this);
			}
		});
		return all;
	}

	/** Presses the button later, from the event loop, so that a dialog it opens can be answered too. */
	private static void press(Shell s, String button) {
		for (final Button b : all(s, Button.class))
			if (button != null && b.getText().replace("&", "").startsWith(button)) {
				s.getDisplay().asyncExec(() -> b.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event()));
				return;
			}
		// not the dialog the test expects: close it, so that the test fails instead of waiting
		s.getDisplay().asyncExec(() -> ((Window) s.getData()).close());
	}

	/** Selects the first row of the view's table as a click does. */
	public static void selectFirstRow(IViewPart view) {
		org.eclipse.swt.widgets.Table table = all(control(view), org.eclipse.swt.widgets.Table.class).get(0);
		table.setSelection(0);
		table.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
	}


	private static void collect(Composite c, List<String> texts) {
		for (Control child : c.getChildren()) {
			if (child instanceof Label)
				texts.add(((Label) child).getText());
			else if (child instanceof Text)
				texts.add(((Text) child).getText());
			if (child instanceof Composite)
				collect((Composite) child, texts);
		}
	}

	/** Every control of the type inside the composite, in order. */
	@SuppressWarnings("unchecked")
	public static <T extends Control> List<T> all(Composite c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : c.getChildren()) {
			if (type.isInstance(child))
				found.add((T) child);
			if (child instanceof Composite)
				found.addAll(all((Composite) child, type));
		}
		return found;
	}

	/** Runs what is pending on the UI thread (observer updates, async messages). */
	public static void flush() {
		Display display = Display.getCurrent();
		while (display.readAndDispatch()) {
		}
	}

	/** Waits, running the UI, until the condition holds or the seconds pass. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		Display display = Display.getCurrent();
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch())
				display.timerExec(50, () -> { });
			display.sleep();
		}
		return condition.getAsBoolean();
	}

	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** The composite the workbench made for the part. */
	@SuppressWarnings("restriction")
	public static Composite control(IViewPart part) {
		return (Composite) ((org.eclipse.ui.internal.PartSite) part.getSite()).getModel().getWidget();
	}

	/** The action of the menu item whose text starts with the given text. */
	public static org.eclipse.jface.action.IAction menuAction(org.eclipse.jface.action.IMenuManager menu, String text) {
		for (org.eclipse.jface.action.IContributionItem item : menu.getItems())
			if (item instanceof org.eclipse.jface.action.ActionContributionItem) {
				org.eclipse.jface.action.IAction action = ((org.eclipse.jface.action.ActionContributionItem) item).getAction();
				if (action.getText().replace("&", "").startsWith(text))
					return action;
			}
		return null;
	}

	/** Runs the Action menu's item with this id (Save, Delete, Add New) on the active view. */
	public static void record(String id) {
		((org.eclipse.jface.action.ActionContributionItem) com.obnomex.ui.Application.getRecordMenuManager().find(id)).getAction().run();
	}

	@SuppressWarnings("unchecked")
	public static <T extends IViewPart> T view(String id) {
		return (T) page().findView(id);
	}
}
