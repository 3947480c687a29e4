package com.belsanex.arcore.model;

import java.util.List;
import java.util.Vector;

/**
 * VisionAction
 * An action of a corner of the AR views. The title is a string key for VisionLanguage, and the
 * options are the actions shown in the corner's dropdown.
 * @showAsciidoc
 */
public class VisionAction {

	public int action;
	public String title = "";
	public VisionImage icon = null;
	public List<VisionAction> options = new Vector<VisionAction>();
}
