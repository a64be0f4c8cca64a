package com.syrerio.tv.kids.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The TV's device configuration: a TV has no touch screen, so its framework sets `config_defaultInTouchMode`
 * to false (the framework resources that Robolectric loads are a phone's). Views that are not attached yet
 * read it, e.g. a requestFocus() in onCreate. Every other resource is read as usual.
 */
@Implements(Resources.class)
public class TvResources extends ShadowResources {
	private static int defaultInTouchMode;

	@Implementation
	protected boolean getBoolean(int id) {
		Resources real = ReflectionHelpers.getField(this, "realResources");
		if (defaultInTouchMode == 0) {
			defaultInTouchMode = Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android");
		}
		if (id == defaultInTouchMode) {
			return false;
		}
		return reflector(Real.class, real).getBoolean(id);
	}

	@ForType(Resources.class)
	interface Real {
		@Direct
		boolean getBoolean(int id);
	}
}
