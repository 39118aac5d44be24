// Stand-in for the Drive Android API's DriveFile: its metadata comes from the DriveId it was opened with.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class DriveFile {
	private final DriveId id;

	DriveFile(DriveId id) {
		this.id = id;
	}

	public PendingResult getMetadata(GoogleApiClient client) {
		return new PendingResult(new DriveResource.MetadataResult(id));
	}
}
