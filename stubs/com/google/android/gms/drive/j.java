// Stand-in for the Drive Android API's DriveResource.MetadataResult (obfuscated name j): succeeds when the file's DriveId is known.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.w;

public class j implements w {
	private final DriveId id;

	j(DriveId id) {
		this.id = id;
	}

	/** getStatus */
	public Status a() {
		return new Status(id != null);
	}

	/** getMetadata */
	public Metadata b() {
		return new Metadata(id);
	}

	public static final class Status {
		private final boolean success;

		Status(boolean success) {
			this.success = success;
		}

		/** isSuccess */
		public boolean e() {
			return success;
		}
	}

	public static final class Metadata {
		private final DriveId id;

		Metadata(DriveId id) {
			this.id = id;
		}

		/** getTitle */
		public String b() {
			return id.title;
		}

		/** getAlternateLink */
		public String c() {
			return id.link;
		}
	}
}
