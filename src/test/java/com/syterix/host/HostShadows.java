package com.syterix.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ApplicationPackageManager;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Field;

/**
 * Shadows that let the framework's own TabActivity, ActivityGroup and LocalActivityManager run
 * under Robolectric, so the dashboard's tabs get their child activities.
 */
public final class HostShadows {

	private HostShadows() {
	}

	/** startActivityNow asks the package manager for the SDK sandbox, which Robolectric does not answer. */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class SandboxPackageManager extends ShadowApplicationPackageManager {
		@Implementation
		public String getSdkSandboxPackageName() {
			return "com.android.sdksandbox";
		}
	}

	/** A child of an ActivityGroup learns its parent through the real field mParent. */
	@Implements(Activity.class)
	public static class ParentActivity extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = super.getParent();
			if (parent != null) {
				return parent;
			}
			try {
				Field field = Activity.class.getDeclaredField("mParent");
				field.setAccessible(true);
				return (Activity) field.get(realActivity);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		/** As the framework does, a child of an ActivityGroup asks its parent to finish it. */
		@Implementation
		@Override
		protected void finish() {
			Activity parent = getParent();
			if (parent != null) {
				parent.finishFromChild(realActivity);
			} else {
				super.finish();
			}
		}
	}

	@Implements(TabHost.class)
	public static class PlainTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PlainTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class PlainActivityGroup extends ParentActivity {
	}

	@Implements(TabActivity.class)
	public static class PlainTabActivity extends PlainActivityGroup {
	}
}
