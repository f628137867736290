/*
 * Lists stored advice entries: onCreate reads them once from BookDatabase, wraps that same list in
 * AdviceAdapter and gives it to the ListView, with listener objects for close, back and item
 * clicks. The adapter inflates a row only when no view is offered for reuse, keeping its text
 * views in a ViewHolder tag so recycled rows skip the lookups.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.entity.AdviceEntity;
import com.privatra.sqlite.BookDatabase;

import java.util.List;

public class AdviceList extends Activity {
	Context context;
	ListView adviceListView;
	List<AdviceEntity> adviceList;
	AdviceAdapter adapter;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.advicelist);
        ((Button)findViewById(R.id.top_text1)).setOnClickListener(new AdviceListCloseListener(this));
        ((Button)findViewById(R.id.advice_go)).setOnClickListener(new AdviceListBackListener(this));
        adviceListView=(ListView)findViewById(R.id.advicelist);
        // Read once here; nothing shown reloads it, so later database changes appear only after
        // the activity is created again.
        adviceList=BookDatabase.getInstance(context).getAdviceList();
        adapter= new AdviceAdapter(context, adviceList);
        adviceListView.setAdapter(adapter);
        adviceListView.setOnItemClickListener(new AdviceItemClickListener(this));
	}
	 static class ViewHolder{
		  	TextView contentView;
		  	TextView replyView;
		}
	protected class AdviceAdapter extends BaseAdapter {
		/**
		 * The same list object the activity holds in adviceList, so changes to one show in the
		 * other.
		 */
		List<AdviceEntity> entities;
		Context context;
		LayoutInflater inflater;
		public AdviceAdapter(Context context,List<AdviceEntity> entities) {
			this.entities=entities;
			this.context=context;
			this.inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return this.entities.size();
		}
		@Override
		public Object getItem(int position) {
			return this.entities.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Ids come from each entity's id field, not from its position.
			return this.entities.get(position).id;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 ViewHolder holder;
	            if (convertView == null) {
	                // Inflated with no parent, so the row root's layout parameters are not
	                // resolved against the ListView.
	                convertView = inflater.inflate(R.layout.advicelist_listview, null);

	                holder = new ViewHolder();
	                holder.contentView = (TextView) convertView.findViewById(R.id.advice_content);
	                holder.replyView = (TextView) convertView.findViewById(R.id.advice_reply);
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
	            final AdviceEntity adviceEntity = entities.get(position);
	            holder.contentView.setText(adviceEntity.adviceContent);
			return convertView;
		}
	}
}
