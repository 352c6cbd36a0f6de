package com.obnomex.ui.provider;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Generic Content Provider.
 * 
 * @param <T>
 */
public class EntityContentProvider<T> implements IStructuredContentProvider {

    /**
     * The collection is held by reference, so changes to it show up on the next refresh.
     */
    private Collection<T> entities;

    /**
     * Create with a specific collection.
     * 
     * @param collection
     */
    public EntityContentProvider(Collection<T> collection) {
        entities = collection;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang
     * .Object)
     */
    public Object[] getElements(Object inputElement) {
        // inputElement is ignored; the elements always come from the collection given to the
        // constructor.
        return entities.toArray();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.
     * jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

}
