/*
 * Opens the login destination with a flag that selects registration or sign-in, after passing a
 * matching title string to the ResultListener. When a NavController is given, it navigates
 * directly. Otherwise ChatNotifier navigates inside the container picked by NetworkState2's
 * dual-pane check.
 */
package unnamed;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import net.syronix.mql5channels.R;

public class AuthNavigator {

	private final ResultListener analytics;
	private final NetworkState2 account;
	private final ChatNotifier navigator;

	public AuthNavigator(
			NetworkState2 authManager, ResultListener chatRef, ChatNotifier navigator
	) {
		this.account = authManager;
		this.analytics = chatRef;
		this.navigator = navigator;
	}

	/**
	 * With a controller, it navigates inside it. Otherwise the nav host is chosen by
	 * account.isDualPane().
	 */
	public void showAuthPage(NavController fragment, boolean registration) {
		String title = registration ? "MQL5 Register View" : "MQL5 Signin View";
		analytics.onTextReceived(title);
		Bundle args = new Bundle();
		args.putBoolean("registration", registration);
		// Popping up to nav_login inclusively removes any earlier login entry, so repeated calls
		// leave one login page on the back stack.
		NavOptions args2 = (new NavOptions.Builder())
				.setPopUpTo(R.id.nav_login, true)
				.build();
		if (fragment != null) {
			fragment.navigate(R.id.nav_login, args, args2);
			return;
		}
		int navFragId = account.isDualPane() ? R.id.content_right : R.id.content;
		navigator.navigate(navFragId, R.id.nav_login, args, args2);
	}

	public void showAuthInline(boolean registration) {
		showAuthPage(null, registration);
	}

}
