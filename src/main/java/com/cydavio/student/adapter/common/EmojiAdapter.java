package com.cydavio.student.adapter.common;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.MsgEmojiModle;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
	
	private List emojis;// 表情集合
	private LayoutInflater inflater;// 布局加载器
	private BaseActivity activity;
	/**
	 * Copied from emojis.size() at construction, so later changes to the list's length do not
	 * change getCount.
	 */
	private int count = 0;

	
	public EmojiAdapter(BaseActivity mContext, List emojis) {
		super();
		this.inflater = LayoutInflater.from(mContext);
		this.emojis = emojis;
		this.count = emojis.size();
		this.activity = mContext;
	}

	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		return emojis.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MsgEmojiModle emoji = (MsgEmojiModle) emojis.get(position);// 当前表情对象
		EmojiHolder holder = null;
			if (convertView == null) {
				holder = new EmojiHolder(this);
				// Inflated with a null parent, so the root view's layout params from face_item are
				// not resolved against the grid.
				convertView = inflater.inflate(R.layout.face_item, null);
				holder.image = (SimpleDraweeView) convertView
						.findViewById(R.id.face_img);
				convertView.setTag(holder);// 绑定ViewHolder对象
			} else {
				holder = (EmojiHolder) convertView.getTag();// 取出ViewHolder对象
			}
			
			// The delete entry is matched by its drawable id and loads the resource URI of that
			// drawable.
			if(emoji.getId()==R.drawable.icon_jw_emotion_del_nor) {
				activity.loadImgesFresco("res:///"+R.drawable.icon_jw_emotion_del_nor, holder.image, true);
			}else if(TextUtils.isEmpty(emoji.getCharacter())){
				activity.loadImgesFresco("res:///"+emoji.getId(), holder.image, true);
			}else{
				// Only entries with a character store their model in the image view's tag. The
				// empty-character branch loads the same kind of URI without tagging.
				holder.image.setTag(emoji);
				activity.loadImgesFresco("res:///"+emoji.getId(), holder.image, true);
			}
		return convertView;
	}
}
