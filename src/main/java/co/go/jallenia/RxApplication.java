package co.go.jallenia;

import android.support.b.b_2;

import b.a.a.a.c_2;

import com.google.firebase.database.g;

public class RxApplication extends b_2 {
	private ApiClient apiClient;

	public ApiClient getApiClient() {
		return apiClient;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		c_2.a(this, new com.b.a.a_2());
		android.support.b.a_2.a(getApplicationContext());
		// One ApiClient is built per process here and handed out by getApiClient.
		apiClient = new ApiClient();
		g.a().a(true);
	}
}
