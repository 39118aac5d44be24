// Stand-in for the Drive Android API's Metadata: the picked file's title and link.
package com.google.android.gms.drive;

public final class Metadata {
	private final DriveId id;

	Metadata(DriveId id) {
		this.id = id;
	}

	public String getTitle() {
		return id.title;
	}

	public String getAlternateLink() {
		return id.link;
	}
}
