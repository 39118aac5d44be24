// Stand-in for the Drive Android API's DriveResource.MetadataResult: succeeds when the file's DriveId is known.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public interface DriveResource {

	final class MetadataResult implements Result {
		private final DriveId id;

		MetadataResult(DriveId id) {
			this.id = id;
		}

		@Override
		public Status getStatus() {
			return new Status(id != null);
		}

		public Metadata getMetadata() {
			return new Metadata(id);
		}
	}
}
