/*
 * Binds a programme schedule to list rows. Each row shows the programme name, its start-end time
 * range, a marker on the programme whose idx equals the stored selection, and an icon picked by
 * its collect flag. Rows use the holder pattern: margins, text sizes and the icon size are scaled
 * once when a row is inflated, and later calls only rebind text and state. The end time is derived
 * from each start time plus its duration string. updateListAdapter replaces the list and the
 * marked idx together, then asks the list to redraw.
 */
package com.syrerio.tv.kids.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrerio.tv.kids.activity.R;
import com.syrerio.tv.kids.app.Globals;
import com.syrerio.tv.kids.net.bean.ProgramName;
import com.syrerio.tv.kids.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OnlineProgramListAdapter extends BaseAdapter {

	private List<ProgramName> mProgramNamesList;
	private Context mContext;
	//当前日期对应的点击项
	private int idx;
	private boolean mProName;
	
	/**
	 * Scale from the 1920-pixel design to the real screen width. As a field initializer it reads
	 * Globals.WIDTH once, when the adapter is constructed, and does not follow later changes to
	 * that value.
	 */
	private float mFScale = (float)Globals.WIDTH/(float)1920;
	
	
	/**
	 * 方法名：updateListAdapter
	 * 		     更新清单列表
	 * */
	public void updateListAdapter(List<ProgramName> g_list, int g_idx){
		// Both idx and the list are set before the notify call, so the marker and the data match
		// when the rows are rebound.
		idx = g_idx;
		mProgramNamesList = g_list;
		notifyDataSetChanged();
	}
	
	public OnlineProgramListAdapter(Context con, List<ProgramName> programNames,int g_idx){
		idx = g_idx;
		mProgramNamesList = programNames;
		mContext = con;
		System.out.println("日志：mFScale:"+mFScale);
	}
	
	@Override
	public int getCount() {
		// The list must be non-null, because its size is read directly.
		return mProgramNamesList.size();
	}

	@Override
	public Object getItem(int position) {
		// Both this method and getItemId return the position itself; rows carry no stable id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Scaling happens only when a row is first inflated. A recycled row keeps the sizes it got
		// then and gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			convertView = inflater.inflate(R.layout.online_programlist_view, null);
			holder.program_name = (TextView)convertView.findViewById(R.id.program_name);//名称
			LinearLayout.LayoutParams program_name_params = (LinearLayout.LayoutParams) holder.program_name.getLayoutParams();
			// Margins are design pixels times the scale; for example, the 50-pixel left margin
			// becomes 33 on a 1280-wide screen.
			program_name_params.setMargins((int)(50*mFScale), (int)(34*mFScale),  0, 0);
			holder.program_name.setLayoutParams(program_name_params);
			holder.program_play_time = (TextView)convertView.findViewById(R.id.program_play_time);//播出时间段
			holder.program_play_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30*mFScale);
			LinearLayout.LayoutParams program_play_time_params = (LinearLayout.LayoutParams) holder.program_play_time.getLayoutParams();
			program_play_time_params.setMargins((int)(50*mFScale), (int)(30*mFScale), 0, (int)(36*mFScale));
			holder.program_play_time.setLayoutParams(program_play_time_params);
			
			Calendar.getInstance();  
			holder.program_playing_mark = (TextView)convertView.findViewById(R.id.program_playing_mark);//正在播放标识
			holder.program_playing_mark.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28*mFScale);
			LinearLayout.LayoutParams program_play_mark_params = (LinearLayout.LayoutParams) holder.program_playing_mark.getLayoutParams();
			program_play_mark_params.setMargins((int)(20*mFScale), (int)(30*mFScale), 0, (int)(36*mFScale));
			holder.program_playing_mark.setLayoutParams(program_play_mark_params);
			holder.collection = (ImageView)convertView.findViewById(R.id.online_collection);
			LinearLayout.LayoutParams layout_Params= (LinearLayout.LayoutParams) holder.collection.getLayoutParams();
			// The collection icon is a 71-pixel square at 1920 wide, which becomes 47 pixels at
			// 1280 wide.
			layout_Params.width = (int)(71*mFScale);
			layout_Params.height = (int)(71*mFScale);
			holder.collection.setLayoutParams(layout_Params);
			
		
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(mProgramNamesList!=null && getCount()>0){
			holder.program_name.setText(mProgramNamesList.get(position).getName());
			// Shows the start hours and minutes, a dash, then the computed end time. A start of
			// "20:45:00" with a length of "1:30:00" shows 20:45, a dash, then an end built from
			// hour 22 and minute 15.
			holder.program_play_time.setText(spitTime(mProgramNamesList.get(position).getTime())+"-"+switchAddTime(mProgramNamesList.get(position).getTime() , mProgramNamesList.get(position).getTimelen()));
			
			//如果是播放状态的话
			if(mProgramNamesList.get(position).getIdx() == idx){
				holder.program_playing_mark.setVisibility(View.VISIBLE);//正在播放标识
			}else{
				holder.program_playing_mark.setVisibility(View.INVISIBLE);//正在播放标识
			}
			
			// One drawable or the other is always set, so a reused row never keeps the icon of the
			// item it showed before.
			if(mProgramNamesList.get(position).getCollect() == 1){
				holder.collection.setBackgroundResource(R.drawable.online_no_collection);
			}else{
				holder.collection.setBackgroundResource(R.drawable.online_collection);
			}
			
			
		}
		return convertView;
	}
	
	/*
	 * 方法名：switchAddTime
	 * 		      计算两个时间相加
	 * */
	private String switchAddTime(String stTime,String addTime){
		// Start is "HH:mm[:ss]". A three-part duration adds hours and minutes, a two-part one adds
		// its first field as minutes, a single field adds nothing, and seconds are dropped. Only
		// one carry of 60 minutes into the hour happens, and hours wrap at 24:
		// "20:45:00" plus "1:30:00" gives 22 and 15.
		long temp1,temp2,temp4 = 0, temp5 = 0;
		String[] stTimeAry = stTime.split(":");
		temp1 = Integer.parseInt(Utils.switchInt(stTimeAry[0]));
		temp2 = Integer.parseInt(Utils.switchInt(stTimeAry[1]));
		
		String[] addTimeAry = addTime.split(":");
		if(addTimeAry.length>2){
			temp4 = Integer.parseInt(Utils.switchInt(addTimeAry[0]));
			temp5 = Integer.parseInt(Utils.switchInt(addTimeAry[1]));
		}else if(addTimeAry.length==2){
			temp5 = Integer.parseInt(Utils.switchInt(addTimeAry[0]));
		}else if(addTimeAry.length==1){
		
		}
		
		temp1 = temp1+temp4;
		temp2 = temp2+temp5;
		//判读一下分钟数
		if(temp2>=60){
			temp1= temp1+1;
			temp2 = temp2-60;
		}
		temp1 = temp1 % 24;
		
		return Utils.switchLong(Long.toString(temp1))+":"+Utils.switchLong(Long.toString(temp2));
	}
	
	/*
	 * 方法名：SpitTime
	 * 		     切割时间
	 * */
	private String spitTime(String time){
		// Keeps only the first two colon-separated fields, so "20:45:00" becomes "20:45". The
		// input needs at least one colon, or reading the second field goes out of range.
		String[] ary = time.split(":");
		return ary[0]+":"+ary[1];
	}
	
	/*
	 * 方法名：compleTime
	 * 		      切割时间,判断播放时间段与当前时间
	 * */
	private boolean compleTime(String time){
		String[] ary = time.split("-");
		String forWordTimeStrs = ary[0];
		String behindTimeStrs = ary[1];
		//前时间算出
		String[] forWordAry = forWordTimeStrs.split(":");
		//小时
		long ftemp1 = Integer.parseInt(Utils.switchInt(forWordAry[0]))*3600;
		long ftemp2 = Integer.parseInt(Utils.switchInt(forWordAry[1]))*60;
		//总时间段
		long forWordTime = ftemp1+ftemp2;
		
		//后时间算出
		String[] behindAry = behindTimeStrs.split(":");
		long btemp1 = Integer.parseInt(Utils.switchInt(behindAry[0]))*3600;
		long btemp2 = Integer.parseInt(Utils.switchInt(behindAry[1]))*60;
		long behindTime = btemp1+btemp2;
		
		
		return this.getDayTime() >= forWordTime && this.getDayTime()<behindTime;
	}
	//获取今天的时间
	private long getDayTime(){
        // **当前时间**//  
        long l = System.currentTimeMillis();    
        Date date=new  Date(l);    
        SimpleDateFormat dateFormat=new SimpleDateFormat("HH:mm:ss");  
        String[] arrySts =   dateFormat.format(date).split(":");
        long mytime =  Integer.parseInt(arrySts[0])*3600+Integer.parseInt(arrySts[1])*60+Integer.parseInt(arrySts[2]);
        System.out.println(dateFormat.format(date));
        return mytime;
	}
	
	/**
	 * Holds a row's views and is stored in the row's tag, so rebinding skips repeated findViewById
	 * lookups.
	 */
	class ViewHolder{
		public TextView program_name;//节目单名称
		public TextView program_play_time;//节目单播放时间
		//播放中标识
		public TextView program_playing_mark;
		//收藏图标
		public ImageView collection;
	}
}
