package com.obnomex.ui.provider;

import com.obnomex.db.service.ObnoMexService;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Generic Content Provider.
 */
public class ObnoMexServiceContentProvider implements IStructuredContentProvider {

    /**
     * The service is set by a setter, not the constructor, so it must be assigned before the
     * viewer asks for elements.
     */
    private Class<?> entityClass;
    private ObnoMexService obnoMexService;

    /**
     * Create for a specific entity class.
     * 
     */
    public ObnoMexServiceContentProvider(Class<?> entityClass) {
        this.entityClass = entityClass;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java. lang.Object)
     */
    public Object[] getElements(Object inputElement) {
        // Every refresh loads all entities of the class anew, and inputElement is ignored.
        return obnoMexService.all(entityClass).toArray();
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
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse. jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

    }

	/**
	 * Get the obnoMexService.
	 *
	 * @return the obnoMexService.
	 */
	public ObnoMexService getObnoMexService() {
		return obnoMexService;
	}

	/**
	 * Set the obnoMexService.
	 *
	 * @param obnoMexService
	 *            the ObnoMexService to set.
	 */
	public void setObnoMexService(ObnoMexService obnoMexService) {
		this.obnoMexService = obnoMexService;
	}

}
