/*
 * Checks that the Privacy Policy link in the sign-up text opens a page loading the server's
 * PrivacyPolicyLink setting. The test reaches sign-up from the Account tab and clicks the matching
 * URL span. It then resolves the started intent to its handling activity and builds that activity
 * by hand.
 */
package com.syterix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.syterix.host.AppHost;
import com.syterix.zoom.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PolicyLinkTest extends AppHost {

	@Test
	public void tappingThePrivacyPolicyLinkOnSignUpShowsThePolicyPage() throws Exception {
		LoginActivity login = (LoginActivity) openTab((JSIDynamicTabActivity) launch(), "Account");
		login.findViewById(R.id.signUpButton).performClick();
		SingUpActivity signUp = (SingUpActivity) follow(login);

		// As on a device, a link that no activity handles fails.
		shadowOf(app).checkActivities(true);
		TextView policies = (TextView) signUp.findViewById(R.id.SignUP_text2_tv);
		Spanned text = (Spanned) policies.getText();
		for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
			// Only the span whose covered text reads Privacy Policy is clicked; if none matches,
			// nothing starts and the null check below fails.
			if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().equals("Privacy Policy")) {
				link.onClick(policies);
			}
		}
		Intent view = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity opens the link", view);
		ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
		// Robolectric only records started activities, so the resolved class is built here with
		// the intent; asSubclass throws if the handler is not a WebViewActivity.
		WebViewActivity page = (WebViewActivity) Robolectric
				.buildActivity(Class.forName(handler.activityInfo.name).asSubclass(WebViewActivity.class), view).setup().get();

		assertEquals(server.settings().get("PrivacyPolicyLink"),
				shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
