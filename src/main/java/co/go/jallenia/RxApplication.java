/*
 * Application class that, in onCreate, starts crash reporting and multidex, builds the one
 * ApiClient that getApiClient returns, and turns on Firebase database disk persistence.
 */
package co.go.jallenia;

import android.support.multidex.MultiDexApplication;

import io.fabric.sdk.android.Fabric;

import com.google.firebase.database.FirebaseDatabase;

public class RxApplication extends MultiDexApplication {
	private ApiClient apiClient;

	public ApiClient getApiClient() {
		return apiClient;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new com.crashlytics.android.Crashlytics());
		android.support.multidex.MultiDex.install(getApplicationContext());
		apiClient = new ApiClient();
		FirebaseDatabase.getInstance().setPersistenceEnabled(true);
	}
}
