package com.syrerio.tv.kids.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * BACK as the TV's system handles it: the default Activity.onBackPressed() ends in the activity's own finish()
 * (through finishAfterTransition(), with no transition to run), so an activity that overrides finish() (to set
 * its result, save state) runs it. Robolectric's ShadowActivity marks the activity finished without calling it.
 * The rest is as usual.
 */
@Implements(Activity.class)
public class TvActivity extends ShadowActivity {
	@Implementation
	protected void onBackPressed() {
		realActivity.finish();
	}
}
