/*
 * Shows a fixed sample message: a two-column banner of bold field names and their values above a
 * wrapping multi-line text that fills the rest of the view. A link in the banner only opens an
 * information dialog when clicked. Nothing is read from or written to any model, and focus
 * handling is empty.
 */
package com.obnomex.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class View extends ViewPart {
    /**
     * ID of the view
     */
    public static final String ID = "com.obnomex.ui.view";

    public void createPartControl(final Composite parent) {
        // An outer grid with no margins stacks the banner above the text.
        final Composite top = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        top.setLayout(layout);

        final Composite banner = new Composite(top, SWT.NONE);
        // The banner fills the width but keeps its natural height, leaving the remaining space to
        // the text.
        banner.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        layout = new GridLayout();
        layout.marginHeight = 5;
        layout.marginWidth = 10;
        // Two columns put each consecutive pair of children on one row: a bold name, then its
        // value.
        layout.numColumns = 2;
        banner.setLayout(layout);

        // The bold font comes from the shared JFace registry, which owns it, so it is neither
        // created nor disposed here.
        final Font boldFont = JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);

        Label l;
        l = new Label(banner, SWT.WRAP);
        l.setText("Subject:");
        l.setFont(boldFont);
        l = new Label(banner, SWT.WRAP);
        l.setText("This is a message about the cool Eclipse RCP!");

        l = new Label(banner, SWT.WRAP);
        l.setText("From:");
        l.setFont(boldFont);
        final Link link = new Link(banner, SWT.NONE);
        link.setText("<a>sender@mail.example</a>");
        // Clicking the link only shows an information dialog and opens nothing else.
        link.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                MessageDialog.openInformation(getSite().getShell(), "Not Implemented", "Imagine the address book or a new message being created now.");
            }
        });

        l = new Label(banner, SWT.WRAP);
        l.setText("Date:");
        l.setFont(boldFont);
        l = new Label(banner, SWT.WRAP);
        l.setText("10:34 am");

        final Text text = new Text(top, SWT.MULTI | SWT.WRAP);
        text.setText("This RCP Application was generated from the PDE Plug-in Project wizard. This sample shows how to:\n"
                + "- add a top-level menu and toolbar with actions\n"
                + "- add keybindings to actions\n"
                + "- create views that can't be closed and\n"
                + "  multiple instances of the same view\n"
                + "- perspectives with placeholders for new views\n"
                + "- use the default about dialog\n" + "- create a product definition\n");
        text.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    /**
     * Left empty, so no control is given focus when the view is activated.
     */
    public void setFocus() {
    }
}
