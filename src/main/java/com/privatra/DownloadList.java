/*
 * Shows download records from the book database in a list with two tab buttons, and keeps
 * refreshing while the screen is visible. onCreate connects the tab buttons, the list and the
 * close button to listener objects that receive this activity, then creates the handler. Each
 * onResume sets running to true and starts a polling thread, and onPause clears running.
 * loadDownloads fills downloads from the database for the current status. DownloadAdapter binds
 * each record's name, state text, counts and progress into a recycled row layout.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privatra.entity.DownloadEntity;
import com.privatra.sqlite.BookDatabase;

import java.util.List;

public class DownloadList extends Activity  {
	
	
	public ListView listView;
	/**
	 * Index 0 holds btn_new and index 1 holds btn_finish; each button's tag is its index, so the
	 * one shared tabClickListener can tell which tab was pressed.
	 */
	Button[] buttons;
	
	List<DownloadEntity> downloads;
	int selectedBackground=R.drawable.home_toptab_pressed_m;
	DownloadAdapter adapter;
	Context context;
	Handler handler;
	/**
	 * onResume sets this to true just before starting a poll thread, and onPause sets it to false.
	 */
	public boolean running=true;
	/**
	 * The status value that loadDownloads passes to the database query; it starts at 0.
	 */
	int status=0;

	private View.OnClickListener tabClickListener=new DownloadTabClickListener(this);

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
		setContentView(R.layout.downloadlist);


		buttons=new Button[2];
		buttons[0]=(Button)findViewById(R.id.btn_new); 
		buttons[1]=(Button)findViewById(R.id.btn_finish); 
		
		for (int i=0;i<buttons.length;i++){
			buttons[i].setTag(i);
			buttons[i].setOnClickListener(tabClickListener);
		}
		
		listView=(ListView)findViewById(R.id.booklist);
		listView.setOnItemClickListener(new DownloadItemClickListener(this));
		
		((Button)findViewById(R.id.top_text1)).setOnClickListener(new DownloadCloseListener(this));
		// context is assigned only here and loadDownloads reads it, so loadDownloads must not run
		// before onCreate.
		context=this;
		
		handler =new DownloadListHandler(this);
	}
    
    @Override
	protected void onResume(){
		super.onResume();
		running=true;
		// Every resume starts a new thread. running is set on the line before, so it is already
		// true when the task begins.
		new Thread(new DownloadPollTask(this)).start();

	}


	@Override
	protected void onPause(){
		super.onPause();
		running=false;
	}

	protected class DownloadAdapter extends BaseAdapter {
		List<DownloadEntity> entities;
		Context context;
		LayoutInflater inflater;
		Handler handler;

		/**
		 * One holder is shared by all rows. getView points it at the row being bound, and
		 * showError, showLoading and showPaused change that row, so they only make sense during a
		 * getView call.
		 */
		ItemHolders.DownloadItemHolder holder;

		
		public DownloadAdapter(List<DownloadEntity> _entitiys, Context _context){
			entities=_entitiys; 
			context=_context;
			inflater=LayoutInflater.from(context);
			handler =new DownloadResultHandler(this,DownloadList.this);
		}
		/**
		 * Replaces the list reference without copying the list, then asks the list view to redraw
		 * from it.
		 */
		public void setEntities(List<DownloadEntity> _entities){
			entities=_entities;
			this.notifyDataSetChanged();
		}
		public int getCount() {
			return entities.size();
		}
		
		public Object getItem(int position) { 
			return entities.get(position);
		}
		
		/**
		 * Every row reports id 0, so this adapter offers no per-row ids.
		 */
		public long getItemId(int id) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates the layout once and caches its six child views in a holder stored
			// as the view's tag; a recycled row takes the holder back from that tag.
			if (convertView==null){
		        convertView = inflater.inflate(R.layout.dowloadlist_item, null);
		        holder=new ItemHolders.DownloadItemHolder();
		        holder.bookNameView=((TextView)convertView.findViewById(R.id.download_bookname)); 
		        holder.speedView=((TextView)convertView.findViewById(R.id.download_speed)); 
		        holder.sizeView=((TextView)convertView.findViewById(R.id.download_size)); 
		        holder.progressBar=(ProgressBar)convertView.findViewById(R.id.download_progress);
		        holder.pauseView=((TextView)convertView.findViewById(R.id.download_pause));
		        holder.loadingBar=(ProgressBar)convertView.findViewById(R.id.download_progress1);
		        convertView.setTag(holder);
			}else{
		        holder=(ItemHolders.DownloadItemHolder)convertView.getTag();
			}
			
			final DownloadEntity entity= entities.get(position);
			holder.bookNameView.setText(entity.getBookname());
			// Status 1 means finished, 0 downloading, 2 paused and 3 error. A finished row hides
			// both the spinner and the pause view.
			if (entity.getStatus()==1){//完成
				holder.speedView.setText(R.string.download_tab_finished);
				holder.loadingBar.setVisibility(View.GONE);
				holder.pauseView.setVisibility(View.GONE);
			}else{
				switch (entity.getStatus()){
				case 0://下载中
					showLoading(entity);
					break;
				case 2://暂停
					showPaused(entity);
					break;
				case 3://出错
					showError(entity);
					break;
				}
			}	
			// This runs for every status. For example, nownum 30 and totalnum 120 show "30/120",
			// and the progress is 30f/120f*100 = 25 after truncation to int.
			holder.sizeView.setText(Integer.toString(entity.getNownum())+"/"+Integer.toString(entity.getTotalnum()));
			holder.progressBar.setProgress((int)((float)entity.getNownum()/(float)entity.getTotalnum()*100));

			return convertView;
		}
		
		public void showError(DownloadEntity entity){
			holder.speedView.setText(R.string.download_Error);
			holder.pauseView.setVisibility(View.GONE);
		}
		public void showLoading(DownloadEntity entity){
			holder.loadingBar.setVisibility(View.VISIBLE);
			holder.speedView.setText(R.string.download_tab_loading);
			holder.pauseView.setVisibility(View.GONE);
		}
		public void showPaused(DownloadEntity entity){
			holder.loadingBar.setVisibility(View.GONE);
			holder.speedView.setText(R.string.download_pause);
			holder.pauseView.setVisibility(View.GONE);
		}


		
	}


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes down the same default path as every other key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        }
		return super.onKeyDown(keyCode, event);
        
    }
    
	/**
	 * Background resource 0 removes each tab's background and the text turns black, so no tab is
	 * left marked.
	 */
	final void resetTabs() {
		for (int i=0;i<buttons.length;i++){
			buttons[i].setBackgroundResource(0);
			buttons[i].setTextColor(Color.BLACK);
		}

	}
	/**
	 * Only replaces downloads with the database rows for the current status. The adapter keeps its
	 * old list until setEntities is given this one.
	 */
	public void loadDownloads(){
		downloads=BookDatabase.getInstance(this.context).getDownloadList(status);

	}

}
