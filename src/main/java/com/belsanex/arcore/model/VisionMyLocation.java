package com.belsanex.arcore.model;

/**
 * VisionMyLocation
 * A place stored by the user to be teleported to. Two locations are the same if they have the
 * same id, and they sort by title.
 * @showAsciidoc
 */
public class VisionMyLocation extends VisionPlace implements Comparable<VisionMyLocation>{

	/** Constant used to serializable implementation */
	private static final long serialVersionUID = 1L;

	@Override
	public boolean equals(Object o) {
		return o instanceof VisionMyLocation && ((VisionMyLocation)o).id.equals(this.id);
	}
	
	@Override
	public int hashCode() {
		return this.id.hashCode();
	}

	@Override
	public int compareTo(VisionMyLocation another) {
		return this.title.compareToIgnoreCase(another.title);
	}
}
