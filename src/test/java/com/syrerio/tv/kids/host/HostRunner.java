package com.syrerio.tv.kids.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (README): runs the app under Robolectric as its host, against the backend stand-in.
 * -Dkeys=RIGHT,OK,BACK  remote keys to press, one step each (WAIT lets the app run 5 s more;
 *     TEXT:word types word into the focused text field, as the TV's on-screen keyboard does)
 * -Dstart=Activity[:key=value,...]  start that activity with string extras instead of the launcher
 *   (key=i:5, key=l:5, key=b:true give an int, long or boolean extra)
 *     A+B starts A, then B on top of it
 * -Ddata=uri  the data URI of that start intent
 * -Dlaunch=true  launch the app from the launcher first, then start the -Dstart intent while it runs
 * -Dbackend.home=more  the stand-in's other home layout (topic image, web page, ad posters)
 * After each step it prints the screen, focus and texts, and writes target/screens/NN-step.png.
 */
public final class HostRunner {
	private HostRunner() {
	}

	public static void main(String[] args) {
		Result result = new JUnitCore().run(HostSession.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
