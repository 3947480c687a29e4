package com.belsanex.arcore.model;

import java.io.Serializable;

/**
 * VisionAudio
 * An audio of a POI: its route, title and text.
 * @showAsciidoc
 */
public class VisionAudio implements Serializable{

	/** Constant used to serializable implementation */
	private static final long serialVersionUID = 1L;

	protected String audioURL, title, text;

	public void setAudioURL(String audioURL) {
		this.audioURL = audioURL;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}
}
