/*
 * Abstract base for view parts whose fields are autowired from the Spring bean factory when the
 * workbench initializes the part. setInitializationData must run first, because it creates the
 * binding context and marks the part clean. Subclasses call addGlobalActionHandlers so the
 * workbench's add and delete record commands reach their own addBlankEntity and deleteEntity, and
 * so those menu items are relabelled with the part name. The listener helpers tie text fields,
 * viewers, date pickers, combos and buttons to the shared dirty flag and fire PROP_DIRTY.
 * validateEntityAdd blocks new records past a row limit while the application is unregistered.
 */
package com.obnomex.ui.part;

import com.obnomex.db.service.ObnoMexService;
import com.obnomex.ui.Application;
import com.obnomex.ui.EntityAddable;
import com.obnomex.ui.EntityRemoveable;
import com.obnomex.ui.MaxEntityException;
import com.obnomex.ui.sorter.ObnoMexViewerSorter;

import java.util.Collection;
import java.util.HashMap;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISaveablesLifecycleListener;
import org.eclipse.ui.SaveablesLifecycleEvent;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

public abstract class SpringInjectedViewPart extends ViewPart implements
        EntityRemoveable, EntityAddable, ISaveablePart, ISaveablesLifecycleListener {

    /**
     * Created in setInitializationData, so it stays null until the workbench has initialized the
     * part.
     */
    protected DataBindingContext bindingContext;
    /**
     * Each listener helper in this class sets this to true; within this class, only
     * setInitializationData sets it back to false.
     */
    protected boolean dirty;

    /**
     * Handler for the delete.record command; run passes the composite given at construction to the
     * remover, which is this part when addGlobalActionHandlers installs it.
     */
    class DeleteRecordAction extends Action {

        private EntityRemoveable entityRemover;
        private Composite parent;

        public DeleteRecordAction(String text, String id, Composite parent,
                EntityRemoveable remover) {
            super(text);
            setId(id);
            this.entityRemover = remover;
            this.parent = parent;
        }

        @Override
        public void run() {
            entityRemover.deleteEntity(parent);
        }
    }

    /**
     * Handler for the add.new.record command; run asks the adder to add a blank entity, and the
     * adder is this part when addGlobalActionHandlers installs it.
     */
    class AddRecordAction extends Action {

        private EntityAddable adder;

        public AddRecordAction(String text, String id, EntityAddable adder) {
            super(text);
            setId(id);
            this.adder = adder;
        }

        @Override
        public void run() {
            adder.addBlankEntity();
        }
    }

    /**
     * Installs the handlers, then relabels the add, save and delete items of the record menu; e.g.
     * with partName "Patients" they read "Add New Patients", "Save Patients" and "Delete
     * Patients".
     */
    protected void addGlobalActionHandlers(Composite parent, String partName) {
        addGlobalActionHandlers(parent);
        // Try to adjust the name of the commands.
        String id = "record";
        updateActionText(partName, id, "add.new.record", "Add New");
        updateActionText(partName, id, ActionFactory.SAVE.getId(), "Save");
        updateActionText(partName, id, "delete.record", "Delete");

    }

    /**
     * Walks every item of the record menu manager returned by Application. For each action item
     * whose id equals itemId, it sets both the text and the tooltip to textPart, a space and
     * partName, then calls update so the menu shows the new text.
     */
    private void updateActionText(String partName, String id, String itemId, String textPart) {
        for (IContributionItem i : Application.getRecordMenuManager().getItems()) {
            // Only an ActionContributionItem exposes an Action whose text can be set, so
            // separators and other items are passed over.
            if (i instanceof ActionContributionItem) {
                if (i.getId().equals(itemId)) {
                    String text = String.format("%s %s", textPart, partName);
                    ((ActionContributionItem) i).getAction().setText(text);
                    ((ActionContributionItem) i).getAction().setToolTipText(text);
                    i.update();
                }
            }
        }
    }

    /**
     * Registers fresh add and delete handlers on this view's action bars, bound to parent and to
     * this part, so that the global record commands act on this part while it is the active view.
     */
    protected void addGlobalActionHandlers(Composite parent) {
        IActionBars bars = getViewSite().getActionBars();
        if (bars.getGlobalActionHandler("delete.record") != null) {
            bars.setGlobalActionHandler("delete.record", null);
        }
        bars.setGlobalActionHandler("delete.record", new DeleteRecordAction(
                "Delete", "delete.record", parent, this));
        if (bars.getGlobalActionHandler("add.new.record") != null) {
            bars.setGlobalActionHandler("add.new.record", null);
        }
        bars.setGlobalActionHandler("add.new.record", new AddRecordAction("Add New",
                "add.new.record",  this));
    }

    /**
     * Called when the workbench creates the part from its extension, before its controls exist. It
     * autowires the subclass's injectable fields from the bean factory of
     * Application.getDbContext(), then creates a new binding context and marks the part clean.
     */
    @Override
    public void setInitializationData(IConfigurationElement cfig, String propertyName,
            Object data) {
        super.setInitializationData(cfig, propertyName, data);
        // Autowire everything in.
        Application.getDbContext().getAutowireCapableBeanFactory().autowireBean(this);
        bindingContext = new DataBindingContext();

        dirty = false;
    }

    /**
     * Disposes the field side of each binding, so that rebinding leaves no listeners behind on
     * the widgets; call it before bindingContext.dispose().
     */
    protected void disposeBindingTargets() {
        for (Object b : bindingContext.getBindings().toArray())
            ((Binding) b).getTarget().dispose();
    }

    /**
     * Adds one resizable, movable column per name, taking its width from bounds at the same index,
     * so bounds needs at least as many entries as columnNames. When a sorter is given, a click on
     * a header passes that column's index to the sorter and updates the table's sort indicator.
     */
    protected void createTableViewerColumns(Composite parent,
            final TableViewer viewer, String[] columnNames, int[] bounds, final ObnoMexViewerSorter sorter) {
        // Initialize each of the columns.
        for (int i = 0; i < columnNames.length; i++) {
            // Copied into a final local so that each anonymous listener keeps its own column's
            // index instead of referring to the loop counter.
            final int index = i;
            TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
            column.getColumn().setText(columnNames[i]);
            column.getColumn().setWidth(bounds[i]);
            column.getColumn().setResizable(true);
            column.getColumn().setMoveable(true);

            // Look for a sorter and use it.
            if (sorter != null) {
                final TableColumn tc = column.getColumn();
                tc.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        sorter.setColumn(index);
                        // A click on the column that is already sorted flips the direction between
                        // UP and DOWN, and a click on any other column starts at DOWN; e.g. three
                        // clicks on the same new column give DOWN, UP, DOWN.
                        int dir = viewer.getTable().getSortDirection();
                        if (viewer.getTable().getSortColumn() == tc) {
                            dir = (dir == SWT.UP ? SWT.DOWN : SWT.UP);
                        } else {
                            dir = SWT.DOWN;
                        }
                        viewer.getTable().setSortDirection(dir);
                        viewer.getTable().setSortColumn(tc);
                        // The refresh redraws the rows after the sorter's column and the table's
                        // sort state have both been changed.
                        viewer.refresh();
                    }
                });
            }
        }
        // Make it look decent.
        final Table table = viewer.getTable();
        // Headers must be visible, otherwise no column could be clicked to sort.
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
    }

    /**
     * Same columns without a sorter, so a click on a header changes nothing.
     */
    protected void createTableViewerColumns(Composite parent, TableViewer viewer,
            String[] columnNames, int[] bounds) {
        createTableViewerColumns(parent, viewer, columnNames, bounds, null);
    }

    /**
     * SWT sends modify events for setText calls made in code as well as for typing, so either one
     * marks the part dirty.
     */
    protected void addTextChangedListener(Text text) {
        text.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dirty = true;
                firePropertyChange(PROP_DIRTY);
            }
        });
    }

    /**
     * Any selection change marks the part dirty, whether the user makes it or code calls
     * setSelection.
     */
    protected void addSelectionChangedListener(Viewer viewer) {
        viewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                dirty = true;
                firePropertyChange(PROP_DIRTY);
            }
        });
    }

    /**
     * Only widgetSelected marks the part dirty; a default selection, such as pressing Enter, is
     * ignored. The Combo and Button variants below behave the same way.
     */
    protected void addSelectionChangedListener(DateTime dateTime) {
        dateTime.addSelectionListener(new SelectionListener() {
            // Tie it to the dirty field.
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                dirty = true;
                firePropertyChange(PROP_DIRTY);
            }
        });
    }

    protected void addSelectionChangedListener(Combo combo) {
        combo.addSelectionListener(new SelectionListener() {
            // Tie it to the dirty field.
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                dirty = true;
                firePropertyChange(PROP_DIRTY);
            }
        });
    }

    protected void addSelectionChangedListener(Button button) {
        button.addSelectionListener(new SelectionListener() {
            // Tie it to the dirty field.
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                dirty = true;
                firePropertyChange(PROP_DIRTY);
            }
        });
    }

    /**
     * Always true, so whether the workbench offers to save on close depends only on the dirty
     * state the part reports.
     */
    public boolean isSaveOnCloseNeeded() {
        return true;
    }

    /**
     * Property and saveable lifecycle events are accepted and ignored.
     */
    public void propertyChange(PropertyChangeEvent event) {
    }

    public void handleLifecycleEvent(SaveablesLifecycleEvent event) {        
    }
    
    /**
     * Throws MaxEntityException only when Application.isRegistered() returns false and the table
     * named by entityType already holds max or more rows, counted by sid with a native query. E.g.
     * with max 5, a table of 5 rows blocks the add, while 4 rows let it through. Registered
     * installs skip the query.
     */
    protected void validateEntityAdd(String entityType, ObnoMexService service, int max) throws MaxEntityException {

        if (Application.isRegistered() == false) {
            String ql = String.format("select count(sid) from %s", entityType);
            Collection<Integer> res = service.executeNativeQuery(ql, new HashMap<String, Object>());
            // Every value the query returns is checked, and the first count at or above max stops
            // the add.
            for (Integer i : res) {
                if (i >= max) {
                    throw new MaxEntityException();
                }
            }
        }
    }
}
