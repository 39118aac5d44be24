// Stand-in for the Drive Android API's Drive: its API, file scope and DriveApi.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
	public static final Api API = new Api();
	public static final Scope SCOPE_FILE = new Scope();
	public static final DriveApi DriveApi = new DriveApi();
}
