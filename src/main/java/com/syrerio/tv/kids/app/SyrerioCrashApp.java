/*
 * Application subclass that, at process start, sets up analytics, a crash handler and a logcat
 * service, then tracks created activities so they can be finished together. Lifecycle callbacks
 * add each new activity to activityList and remove it on destroy, and creating an activity whose
 * class name ends in SplashActivity first finishes and drops every tracked one. A broadcast
 * receiver for the close-system-dialogs action or the app's quit action calls stopAndKillApp,
 * which also backs stopCrashedApp. It unregisters the receiver, sets Globals.APPQUIT, finishes the
 * tracked activities and kills the process.
 */
package com.syrerio.tv.kids.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.syrerio.tv.kids.service.LogcatService;
import com.umeng.commonsdk.UMConfigure;

import java.util.LinkedList;
import java.util.List;

public class SyrerioCrashApp extends Application {

    private static final String TAG = "SyrerioCrashApp";
    private static SyrerioCrashApp m_Instance = null;
    /**
     * Null until the first activity is created, and set back to null after a splash reset or
     * shutdown, so every reader checks for null first.
     */
    private List<Activity> activityList = null;
    private BroadcastReceiver m_Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String strAction = intent.getAction();
			if(strAction.equalsIgnoreCase(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				Log.d(TAG, "onReceive: home key pressed!!!");
				stopAndKillApp();
			} else if(strAction.equalsIgnoreCase("com.syrerio.tv.kids.activity.ACTION_SYRERIO_APP_QUIT")) {
				Log.i(TAG, "onReceive: quit app intent action!!!");
				stopAndKillApp();
			}
		}
    };

    @Override
    public void onCreate() {
		super.onCreate();

		// Reset on each process start, because stopAndKillApp sets it to true just before killing
		// the process.
		Globals.APPQUIT = false;

		UMConfigure.init(this, 2, null);

		new SyrerioCrashHandler(getApplicationContext(), this);
		startService(new Intent(this, LogcatService.class));
		
		// Callbacks are registered only on API 15 and above; below that activityList stays null
		// and shutdown only kills the process.
		if (Build.VERSION.SDK_INT >= 15) {
			registerActivityLifecycleCallbacks(getActivityLifecycleCallbacks());
		}
		
		this.registerBroadcastReceiver(true);
    }

    public void stopCrashedApp() {
		stopAndKillApp();
    }

    @TargetApi(15)
    private Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {  
        if (Build.VERSION.SDK_INT >= 15) {  
            return new ActivityLifecycleCallbacks() {  
  
                @Override  
                public void onActivityStopped(Activity activity) {  
                    Log.d(TAG, "onActivityStopped: activity=" + activity);  
                }  
  
                @Override  
                public void onActivityStarted(Activity activity) {  
                    Log.d(TAG, "onActivityStarted: activity=" + activity);
                }  
  
                @Override  
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {  
                    Log.d(TAG, "onActivitySaveInstanceState: activity=" + activity + ", outState=" + outState.toString());  
                }  
  
                @Override  
                public void onActivityResumed(Activity activity) {  
                    Log.d(TAG, "onActivityResumed: activity=" + activity);  
                }  
  
                @Override  
                public void onActivityPaused(Activity activity) {  
                    Log.d(TAG, "onActivityPaused: activity=" + activity);  
                }  
  
                @Override  
                public void onActivityDestroyed(Activity activity) {  
                    Log.d(TAG, "onActivityDestroyed: activity=" + activity);
                    removeActivityFromList(activity);
                }  
  
                @Override  
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {  
                    Log.d(TAG, "onActivityCreated: activity=" + activity + ", savedInstanceState=" + savedInstanceState);
                    // The splash check runs before the add, so the old activities are finished and
                    // the list dropped, and the new splash then starts a fresh list holding only
                    // itself.
                    clearOldTasksIfSplashCreate(activity);
                    addActivityIntoList(activity);
                }  
            };  
        }  
  
        return null;  
    }
    
    /**
     * Example: with Main and Detail tracked, creating SplashActivity finishes both and nulls the
     * list; their later destroy callbacks find no list, or a new one without them, and change
     * nothing.
     */
    private void clearOldTasksIfSplashCreate(Activity activity) {
    	if(activity != null && activity.getLocalClassName().endsWith("SplashActivity")) {
    		if(activityList != null) {
    			for(Activity act : activityList) {
    				if(act != null) {
    					Log.d(TAG, "clearOldTasksIfSplashCreate: act=" + act);
    					act.finish();
    				}
    			}
    			
    			activityList.clear();
    			activityList = null;
    		}
    	}
    }
    
    private void addActivityIntoList(Activity activity) {
    	if(activityList == null)
    		activityList = new LinkedList<Activity>();
    	
    	activityList.add(activity);
    }
    
    private void removeActivityFromList(Activity activity) {
    	if(activityList != null && activity != null) {
    		activityList.remove(activity);
    	}
    }
    
    private void registerBroadcastReceiver(boolean bRegister) {
    	if(bRegister) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			filter.addAction("com.syrerio.tv.kids.activity.ACTION_SYRERIO_APP_QUIT");
			registerReceiver(m_Receiver, filter);
    	} else {
    		unregisterReceiver(m_Receiver);
    	}
    }
    
    /**
     * The receiver is unregistered first so no further broadcasts reach it while shutdown runs.
     */
    private void stopAndKillApp() {
    	registerBroadcastReceiver(false);
    	Globals.APPQUIT = true;
		if(activityList != null) {
			for(Activity act : activityList) {
				if(act != null) {
					act.finish();
				}
			}
			activityList.clear();
			activityList = null;
		}
		
		// System.exit is reached only if killProcess on the process's own pid returns.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
    }
}
