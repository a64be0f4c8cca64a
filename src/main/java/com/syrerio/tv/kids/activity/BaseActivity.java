/*
 * Base screen that goes fullscreen without a title bar and registers itself with ExitManager.
 * Every subclass shares one loading dialog through the static field. Each new screen closes any
 * dialog still open and shows its own. showProgressDialog(false) and onDestroy close it and clear
 * the field.
 */
package com.syrerio.tv.kids.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.syrerio.tv.kids.utils.ExitManager;
import com.syrerio.tv.kids.widget.dialog.loadingProgressDialog;

public class BaseActivity extends Activity {
	public static loadingProgressDialog pd = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		ExitManager.getInstance().addActivity(this);
		if(pd!=null)
		{
			pd.dimissDialog();
		}
		pd = new loadingProgressDialog(BaseActivity.this);
		// If showDialog reports failure the field is cleared, so later calls create a new dialog
		// instead of closing one that never appeared.
		if(!pd.showDialog())
		{
			pd = null;
		}
	}

	@Override
	protected void onDestroy() {
		if(pd!=null)
		{
			pd.dimissDialog();
			pd= null ;
		}
		super.onDestroy();
	}
	protected void showProgressDialog(boolean bShown)
	{	
		if(bShown)
		{
			if(pd == null )
			{
				pd = new loadingProgressDialog(BaseActivity.this);
				if(!pd.showDialog())
				{
					pd = null;
				}	
			}
		}else if(pd!=null){
			pd.dimissDialog();
			pd = null;
		}
			
	}
}
