/*
 * Shows one topic page, either as a single image passed in the launching intent or as a list of
 * cartoons fetched from the server for a topic id. onCreate reads the id, the image-only flag and
 * the image URL from the intent. When the list is wanted, getTopicCartoonList sends a Volley
 * request whose reply arrives at m_Handler, and onTopicInfo then sets the header image and
 * attaches an adapter to the list view. A missing id or an unexpected message shows a toast and
 * leaves the page through onBackPressed, which also clears the held views via Finish.
 */
package com.syrerio.tv.kids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.syrerio.tv.kids.adapter.SyrerioColumnListAdapter;
import com.syrerio.tv.kids.app.statistics.StatPageVistorTimer;
import com.syrerio.tv.kids.extension.volley.VolleyGsonRequest;
import com.syrerio.tv.kids.extension.volley.VolleyManager;
import com.syrerio.tv.kids.net.SyrerioKidsUrls;
import com.syrerio.tv.kids.net.bean.KidsColumnInfo;
import com.syrerio.tv.kids.net.struct.KidsMovieInfo;
import com.syrerio.tv.kids.utils.Utils;
import com.syrerio.tv.kids.widget.SyrerioTopicListView;

import java.util.List;

public class TopicActivity extends SyrerioBaseActivity
{
	private static final String TAG = "TopicActivity";
	/**
	 * Passed with URL2 and the topic id to SyrerioKidsUrls.getColumnInfoUrl to build the request
	 * URL.
	 */
	private static final int flag=1;
	private static final String URL2="androidTv/getAndroidColumn";
	/**
	 * Intent extra keys read in onCreate; when absent, the id defaults to 0 and the image-only
	 * flag to false.
	 */
	public static final String EXTRA_TOPIC_ID = "TopicId";
	public static final String EXTRA_IMAGE_ONLY_FLAG = "ImageOnly";
	public static final String EXTRA_TOPIC_IMAGE = "ImageUrl";
	private int m_iTopicId = 0;
	private int m_iTopicCartoonListCurrentIndex = 0;
	private int m_iTopicCartoonListSize = 0;
	private boolean m_bProgKeyDown = false;
	private boolean m_bImageOnly = false;
	private List<KidsMovieInfo> m_TopicCartoonList = null;
	private SyrerioTopicListView m_TopicCartoonListView = null;
	private NetworkImageView m_TopicImageView = null;
	
    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
		// pageTag is assigned before super.onCreate, so the value is already set while the base
		// class's onCreate runs.
		pageTag = StatPageVistorTimer.StatType.TopicPage;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_activity_layout);
		
		Intent intent = getIntent();
		m_iTopicId = intent.getIntExtra(EXTRA_TOPIC_ID, 0);
		m_bImageOnly = intent.getBooleanExtra(EXTRA_IMAGE_ONLY_FLAG, false);
		String strUrl = intent.getStringExtra(EXTRA_TOPIC_IMAGE);
		Log.e(TAG, "onCreate, m_iTopicId=" + m_iTopicId + ", m_bImageOnly=" + m_bImageOnly);
		m_TopicImageView = (NetworkImageView)findViewById(R.id.topic_image_id);
		m_TopicCartoonListView = (SyrerioTopicListView)findViewById(R.id.topic_list_id);
		// Image-only mode hides the list and shows only the intent's image URL; a null URL leaves
		// the image view empty.
		if (!m_bImageOnly)
		{
			getTopicCartoonList();
		}
		else
		{
			m_TopicCartoonListView.setVisibility(View.GONE);
			if (strUrl != null)
			{
				m_TopicImageView.setImageUrl(strUrl, VolleyManager.getInstance(this).getImageLoader());
			}
			
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Each resume records a statistics event for the topic page that carries the topic id.
		Utils.getClickTime();
		Utils.statistics("TopicPage", 2, 0, 0, 0, 0, 0, 0L, 0L, 0, 0, m_iTopicId, 0);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		Finish();
	}
	
	/**
	 * Drops the list and view references before finishing; onTopicInfo checks the list view for
	 * null and does nothing once it is cleared.
	 */
	protected void Finish()
	{
		m_TopicCartoonList = null;
		m_TopicCartoonListView = null;
		m_TopicImageView = null;
		finish();
	}
	
	private void getTopicCartoonList()
	{
		// A topic id of 0 (the intent default) or below never reaches the network: a toast is
		// shown and the page closes.
		if (m_iTopicId > 0)
		{
			// The reply comes back to m_Handler, which accepts only messages whose what equals the
			// 4 passed here.
			new VolleyGsonRequest<KidsColumnInfo>(this, SyrerioKidsUrls.getColumnInfoUrl(URL2, m_iTopicId, flag), KidsColumnInfo.class, m_Handler, 4, 0);
		}
		else
		{
			Toast.makeText(this, "\u627e\u4e0d\u5230\u76f8\u5173\u4e13\u9898\u9875", Toast.LENGTH_LONG).show();
			onBackPressed();
		}
	}
	
	/**
	 * A message with what 4 and arg1 0 carries the parsed KidsColumnInfo in obj; what 4 with a
	 * non-zero arg1 is ignored, and any other what shows an error toast and closes the page.
	 */
	private Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 4:
					if (msg.arg1 == 0)
					{
						onTopicInfo((KidsColumnInfo)(msg.obj));
					}
					break;
				
				default:
					Toast.makeText(TopicActivity.this, R.string.get_data_error, Toast.LENGTH_LONG).show();
					onBackPressed();
					break;
			}
		}
	};

	private void onTopicInfo(KidsColumnInfo info)
	{
		if (info != null)
		{
			m_TopicCartoonList = info.getList();
			// Only a non-empty list with a live list view is shown; a null or empty list leaves
			// the page without a list or a header image.
			if ((m_TopicCartoonListView != null) && (m_TopicCartoonList != null) && (m_TopicCartoonList.size() > 0))
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)m_TopicCartoonListView.getLayoutParams();
				m_iTopicCartoonListSize = m_TopicCartoonList.size();
				params.width = m_iTopicCartoonListSize;
				Log.e(TAG, "setBackground image:" + info.getTitleImg());
				m_TopicImageView.setImageUrl(info.getTitleImg(), VolleyManager.getInstance(TopicActivity.this).getImageLoader());
				
				// The adapter is built from the whole info object, and initItemFocus runs after
				// focus has been requested on the list.
				m_TopicCartoonListView.setTopicListAdapter(new SyrerioColumnListAdapter(this, info));
				m_TopicCartoonListView.requestFocus();
				m_TopicCartoonListView.initItemFocus();
			}
		}
	}
}
