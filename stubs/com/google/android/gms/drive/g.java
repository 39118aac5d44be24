// Stand-in for the Drive Android API's DriveFile (obfuscated name g): its metadata comes from the DriveId it was opened with.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.m;
import com.google.android.gms.common.api.x;

public class g {
	private final DriveId id;

	g(DriveId id) {
		this.id = id;
	}

	/** getMetadata */
	public PendingResult a(m client) {
		return new PendingResult(new j(id));
	}

	/** Stand-in for PendingResult: the result is ready at once. */
	public static final class PendingResult {
		private final j result;

		PendingResult(j result) {
			this.result = result;
		}

		/** setResultCallback */
		public void a(x callback) {
			callback.a(result);
		}
	}
}
