/*
 * Maps a text key to display text; the interpreter's default returns the key unchanged.
 */
package com.sap.vc.rt.de.ce.expressions;

public interface ITranslationService {
	public String getText(String key);
}
