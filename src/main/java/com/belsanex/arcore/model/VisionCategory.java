/*
 * Models one node of a category tree, linked up through parent and down through subCategories,
 * together with its POIs and the images for its icons and backgrounds. isIn walks the parent chain
 * to test ancestry, and compareTo orders categories by title, ignoring case. The list getters
 * return the fields themselves, so callers add to these lists in place.
 */
package com.belsanex.arcore.model;

import java.util.List;
import java.util.Vector;

/**
 * VisionCategory
 * A node of the category tree, with its POIs, icons and backgrounds. Categories sort by title.
 * @showAsciidoc
 */
public class VisionCategory implements Comparable<VisionCategory>{

	protected String id, title = "", text;
	/**
	 * Null marks a root, and the upward walk in isIn stops there.
	 */
	protected VisionCategory parent = null;
	protected List<VisionCategory> subCategories = new Vector<VisionCategory>();
	protected List<VisionGeoPoi> pois = new Vector<VisionGeoPoi>();
	
	protected VisionImage icon, selectedIcon, noSelectedIcon;
	protected VisionImage panelBackground, arrowBackground, infoPanelBackground;
	
	/**
	 * Checks if this category is the given one or lies under it
	 * @param category Category
	 * @return True if the category is this one or one of its ancestors
	 */
	public boolean isIn(VisionCategory category) {
		// The walk goes up from this category through parent links until it meets the given
		// category by identity or passes the root. For A > B > C, C.isIn(A) visits C, B, A and
		// returns true, while C.isIn(D) ends at null and returns false. isIn(null) also walks to
		// null and returns false.
		VisionCategory c = this;
		while(c != null && c != category) c = c.parent;
		return c != null;
	}
	
	@Override
	public int compareTo(VisionCategory another) {
		// Titles start as the empty string, so a category whose title was never set sorts before
		// any titled one.
		return this.title.compareToIgnoreCase(another.title);
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setParent(VisionCategory parent) {
		this.parent = parent;
	}

	public List<VisionCategory> getSubCategories() {
		return subCategories;
	}

	public List<VisionGeoPoi> getPois() {
		return pois;
	}

	public void setPois(List<VisionGeoPoi> pois) {
		// This replaces the list itself, so a list obtained earlier from getPois no longer belongs
		// to this category.
		this.pois = pois;
	}

	public VisionImage getIcon() {
		return icon;
	}

	public void setIcon(VisionImage icon) {
		this.icon = icon;
	}

	public VisionImage getSelectedIcon() {
		return selectedIcon;
	}

	public void setSelectedIcon(VisionImage selectedIcon) {
		this.selectedIcon = selectedIcon;
	}

	public VisionImage getNoSelectedIcon() {
		return noSelectedIcon;
	}

	public void setNoSelectedIcon(VisionImage noSelectedIcon) {
		this.noSelectedIcon = noSelectedIcon;
	}

	public VisionImage getPanelBackground() {
		return panelBackground;
	}

	public void setPanelBackground(VisionImage panelBackground) {
		this.panelBackground = panelBackground;
	}

	public VisionImage getArrowBackground() {
		return arrowBackground;
	}

	public void setArrowBackground(VisionImage arrowBackground) {
		this.arrowBackground = arrowBackground;
	}

	public VisionImage getInfoPanelBackground() {
		return infoPanelBackground;
	}

	public void setInfoPanelBackground(VisionImage infoPanelBackground) {
		this.infoPanelBackground = infoPanelBackground;
	}
}
