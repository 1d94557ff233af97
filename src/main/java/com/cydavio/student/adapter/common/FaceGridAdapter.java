/*
 * Grid adapter for downloadable faces. Each cell shows the face's name in brackets and an image.
 * The image comes from a local copy under external storage when that file exists with nonzero
 * size, and from the face's URL otherwise. A missing or empty local copy also starts a
 * DownloadFaceTask thread, which reads the entry back through this adapter's list.
 */
package com.cydavio.student.adapter.common;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.ViewHolder;
import com.cydavio.student.entity.FaceEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.emoji.FacePanel;

import java.io.File;
import java.util.List;

public class FaceGridAdapter extends BaseAdapter {
	
	/**
	 * Package-visible so DownloadFaceTask can read an entry by position.
	 */
	List faces;
    private BaseActivity activity;
	
	public FaceGridAdapter(List faces,BaseActivity mcontext)
	{
		this.faces = faces;
		this.activity = mcontext;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(activity, convertView, parent,
						R.layout.face_item, position);
        TextView face_tv = (TextView) holder.findView(R.id.face_text);
        SimpleDraweeView face_img = (SimpleDraweeView)holder.findView(R.id.face_img);
        
        // For a name such as "face/x/y", the label reads "[face/x/y]".
        face_tv.setText("["+
		((FaceEntity)faces.get(position)).getFaceTrueName()+"]");
		
		
		// The delete entry is matched by its full name and shows a local drawable instead of a
		// file or URL.
		if(((FaceEntity)faces.get(position)).getFaceTrueName().equals("face/emotion_del_normal"))
		{
			face_img.setImageResource(R.drawable.face_delete_select);
		}
		else
		{
			// Names are split on "/". For "face/x/y", subpath is "x" and filename is "y.png",
			// giving <external storage>/studentapp/face/x/y.png. A name with fewer than three
			// parts throws ArrayIndexOutOfBoundsException here.
			String subpath = ((FaceEntity)faces.get(position)).getFaceTrueName().split("/")[1];
			String filename = ((FaceEntity)faces.get(position)).getFaceTrueName().split("/")[2]+".png";
			StringBuffer sdcardPath = new StringBuffer(Environment
					.getExternalStorageDirectory().toString());
			sdcardPath.append("/");
			sdcardPath.append("studentapp/face");
			sdcardPath.append("/");
			sdcardPath.append(subpath);
			sdcardPath.append("/");
			sdcardPath.append(filename);
			
			//这里需要判断SD卡是否存在
			File facefile = new File(sdcardPath.toString());
			// Without mounted storage, the URL is used and no download starts.
			if(CommonUtils.isExternalStorageMounted())
			{
				if(facefile.exists() && FacePanel.getFileSize(facefile)>0)
				{
					activity.loadImgesFresco("file:///"+sdcardPath.toString(), face_img, true);
				}
				else
				{
					// The URL is shown right away, and a new thread is started on each such call
					// until the file exists with nonzero size.
					activity.loadImgesFresco(((FaceEntity)faces.get(position)).getFaceImgUrl(), face_img, true);
					(new Thread(new DownloadFaceTask(this, position))).start();
				}
			}else {
				activity.loadImgesFresco(((FaceEntity)faces.get(position)).getFaceImgUrl(), face_img, true);
			}
		}
		
		return holder.getRootView();
	}

}
