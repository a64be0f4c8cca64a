/*
 * Backs an episode list that is laid out in columns. The constructor splits the episodes into at
 * most five columns of at least fifteen entries each. getColumnItemPosition, getPreColumnLabel and
 * getNextColumnLabel use that split to move between columns and to label the next or previous
 * column's episode range. getView shows the name for every row, but the thumbnail and the free
 * mark only for the row set through setCurrentSelection.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.service.image.SmartImageView;
import com.syrerio.tv.kids.app.service.image.WebImage;
import com.syrerio.tv.kids.net.bean.ListTVListInfo;

import java.util.List;

public class DetailEpisodeListAdapter extends BaseAdapter
{
	private static final String TAG = "DetailEpisodeListAdapter";
	private Context m_Context = null;
	private List<ListTVListInfo> m_List;
	private LayoutInflater mInflater;
	/**
	 * -1 means no row is selected, so every row hides its thumbnail.
	 */
	private int m_iCurrentSelection = -1;
	private int m_ItemWidth;
	private int m_ItemHeight;

	private static final int LIST_COLUMN_MAX = 5;
	private static final int LIST_MIN_NUMBER_IN_COLUMN = 15;
	/**
	 * These three values are computed once, by getcalculatedList in the constructor; getCount
	 * reads the list's current size.
	 */
	private int m_iTotalCount;
	private int m_iNumInColumn;
	private int m_iColumnNum;

	public DetailEpisodeListAdapter(Context context, List<ListTVListInfo> list)
	{
		getcalculatedList(list);

		m_List = list;

		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Pixel size at which the selected row's thumbnail is requested.
		m_ItemWidth = 314;
		m_ItemHeight = 224;
	}

	@Override
	public int getCount()  
	{
		return m_List.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return m_List.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		View view  = convertView;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.detail_episode_list_item_layout, null);
			holder.recent_catroon_name = (TextView) view.findViewById(R.id.episode_list_item_text_id);
			holder.recentsee_image = (SmartImageView) view.findViewById(R.id.episode_list_item_image_id);
			holder.episode_list_free_image = (ImageView) view.findViewById(R.id.episode_list_free_image_id);
			view.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Row text is the episode index, a dot, two spaces and the name, e.g. "3.  Name".
		holder.recent_catroon_name.setText(m_List.get(position).getIdx() + "." + "  " + m_List.get(position).getName());		

		// Non-selected rows use GONE, so only the selected row takes up room for the image.
		if (m_iCurrentSelection == position)
		{
			holder.recentsee_image.setVisibility(View.VISIBLE);
			holder.recentsee_image.setImage(new WebImage(m_List.get(position).getImg(),m_ItemWidth,m_ItemHeight),
					R.drawable.jqmr);
			if(m_List.get(position).getFree() == 1)//免费视频显示水印标识
				holder.episode_list_free_image.setVisibility(View.VISIBLE);
			else
				holder.episode_list_free_image.setVisibility(View.GONE);
		}
		else
		{
			holder.recentsee_image.setVisibility(View.GONE);
			holder.episode_list_free_image.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * 获取相邻列中对应项的位置
	 * @param position 当前位置
	 * @param bNext 是否向下列
	 * @return 相邻列中对应项的位置, 没有则返回 -1
	 * */
	public int getColumnItemPosition(int position, boolean bNext)
	{
		int retIndex = -1;

		if (bNext)
		{
			// With 40 episodes in 3 columns of 15, only positions below 30 can move right.
			// Position 20 goes to 35, and position 29 would give 44, which is clamped to the last
			// item, 39.
			if (position < m_iNumInColumn*(m_iColumnNum-1))
			{
				retIndex = position + m_iNumInColumn;
				if (retIndex > m_iTotalCount-1)
				{
					retIndex = m_iTotalCount-1;
				}
			}
		}
		else
		{
			// In the first column (positions below m_iNumInColumn) this leaves -1; otherwise the
			// result is one full column earlier.
			if (position >= m_iNumInColumn)
			{
				retIndex = position - m_iNumInColumn;
				if (retIndex < 0)
				{
					retIndex =0;
				}
			}
		}


		return retIndex;
	}

	/**
	 * 获取上一列的标签
	 * @param position 当前位置
	 * @return 上一列的标签
	 * */
	public String getPreColumnLabel(int position)
	{
		String strLabel = "";
		if (m_iNumInColumn > 0)
		{
			// Example with 15 per column: position 20 is in column 1, so preEnd is 15, preStart is
			// 1 and the label is 第1-15集. Position 5 gives preStart -14, so the label stays empty.
			int preColumn = position / m_iNumInColumn;
			int preEnd = m_iNumInColumn * preColumn;
			int preStart = m_iNumInColumn * preColumn - m_iNumInColumn + 1;

			if (preStart > 0)
			{
				strLabel = "第"+preStart+"-"+preEnd+"集";
			}
		}

		return strLabel;
	}

	/**
	 * 获取下一列的标签
	 * @param position 当前位置
	 * @return 下一列的标签
	 * */
	public String getNextColumnLabel(int position)
	{
		String strLabel = "";
		if (m_iNumInColumn > 0)
		{
			// Example with 15 per column and 40 episodes: position 20 gives nextStart 31 and
			// nextEnd 45, which is clamped to 40, so the label is 第31-40集. From position 35,
			// nextStart 46 exceeds 40 and the label stays empty.
			int nextColumn = position / m_iNumInColumn + 1;
			int nextStart = m_iNumInColumn * nextColumn + 1;
			if (nextStart <= m_iTotalCount)
			{
				int nextEnd = m_iNumInColumn * nextColumn + m_iNumInColumn;
				if (nextEnd > m_iTotalCount)
				{
					nextEnd = m_iTotalCount;
				}

				strLabel = "第"+nextStart+"-"+nextEnd+"集";
			}
		}

		return strLabel;
	}

	/**
	 * 设置当前选中的索引
	 */
	public void setCurrentSelection(int position)
	{
		m_iCurrentSelection = position;

		// Redraws the rows so the old selection hides its image and the new one shows it.
		notifyDataSetChanged();
	}

	/**
	 * Returns true only when the view's tag, as a string, equals strImage; an untagged view gives
	 * false.
	 */
	private boolean imageAlreadySet(SmartImageView image, String strImage)
	{
		boolean bAlreay = false;
		if (image.getTag() != null)
		{
			String strTag = image.getTag().toString();
			bAlreay = strTag.equals(strImage);
		}

		return bAlreay;
	}

	/**
	 * 从列表中计算列数的每列数量
	 * @param lst 剧集列表
	 * */
	private void getcalculatedList(List<ListTVListInfo> lst)
	{
		int total = lst.size();

		m_iTotalCount = lst.size();

		// Worked cases: 40 episodes give 8, below 15, so 15 per column in 3 columns; 100 give 20
		// per column in 5; 103 give 21 per column in 5. An empty list gives 15 per column and 0
		// columns.
		int numInColumn = total/LIST_COLUMN_MAX;
		if (numInColumn < LIST_MIN_NUMBER_IN_COLUMN)//如果列数不够, 设置到 15
		{
			m_iNumInColumn = LIST_MIN_NUMBER_IN_COLUMN;
			// Rounds up, so a partial last column still counts: 31 episodes give 3 columns.
			m_iColumnNum = total/LIST_MIN_NUMBER_IN_COLUMN;
			if (total%LIST_MIN_NUMBER_IN_COLUMN > 0)
			{
				m_iColumnNum++;
			}
		}
		else//5列
		{
			// Rounds the per-column count up so that five columns hold every episode.
			if (total%LIST_COLUMN_MAX > 0)
			{
				m_iNumInColumn = numInColumn+1;
			}
			else
			{
				m_iNumInColumn = numInColumn;
			}
			m_iColumnNum = LIST_COLUMN_MAX;
		}

		m_List = lst;

		return ;

	}

	public class ViewHolder
	{
		private SmartImageView recentsee_image;
		private TextView recent_catroon_name;
		private ImageView episode_list_free_image;

	}



}
