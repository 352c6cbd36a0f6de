/*
 * STAND-IN for the listener interface of the vendor's payment module (no package registry serves
 * it): the module calls these as its window opens and when it ends with a status.
 */
package com.lorrofen.krm;

public interface KrmListener {

	void krmDataEntryWindowIsUp();

	void krmTerminated(int status, KrmException e);
}
