// Stand-in for the Drive Android API's DriveApi: the file picker and the files it names.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

public final class DriveApi {
	public OpenFileActivityBuilder newOpenFileActivityBuilder() {
		return new OpenFileActivityBuilder();
	}

	public DriveFile getFile(GoogleApiClient client, DriveId id) {
		return new DriveFile(id);
	}
}
