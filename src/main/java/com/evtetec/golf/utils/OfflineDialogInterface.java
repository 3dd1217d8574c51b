/*
 * Three callbacks: the first two receive a picture count, the last takes none.
 */
package com.evtetec.golf.utils;

public interface OfflineDialogInterface {

	public void linecamera(int picCount);
	
	public void linephoto(int picCount);
	
	public void linecancel();
}
