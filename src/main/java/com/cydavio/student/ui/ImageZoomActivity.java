/*
 * Shows one or more image URLs full-screen in a swipeable pager, with a row of dots marking the
 * current page, and loads each image with Fresco into a zoomable view. actionStart packs the URL
 * array and starting index into the Intent, and onCreate reads them back. onCreate then builds one
 * dot per URL (none when there is only one) and gives the pager a MyPagerAdapter, which calls
 * showPhotoview for each page. lastPosition holds the current page; it drives both the dot
 * highlighting and which URL the save action downloads. A tap on an image closes the screen, and a
 * long press on a non-gif image opens a dialog to save that image or exit.
 */
package com.cydavio.student.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.image.ImageInfo;
import com.cydavio.student.R;
import com.cydavio.student.net.HttpClient;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.view.ViewPagerForZoom;
import com.cydavio.student.view.ZoomImageViewFre;
import com.cydavio.student.view.ZoomImageViewFre.OnClickListenerFresco;
import com.cydavio.student.view.ZoomImageViewFre.OnLongPressListener;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * 图片放大缩小
 *
 */
public class ImageZoomActivity extends BaseActivity implements OnClickListenerFresco,OnLongPressListener {

	public static final String IMAGE_URLS_KEY = "image_urls_key";
	public static final String IMAGE_POSITION_KEY = "image_position_key";
	/**
	 * Cache directory under external storage; getSave builds file paths inside it, and onCreate
	 * creates the whole tree if it is missing.
	 */
	private final String path = CommonUtils.getExternalStorageDir()+"/.school51/ImgCahe";
	Dialog dialog2;
	/**
	 * Set to false when a long press opens the save dialog, and back to true when Save is tapped.
	 */
	public boolean isClickImage=true;
	private TextView tv_image_save,tv_image_exit;
	HttpClient httpGet;
	public String[] imageURLs;
	public int imagePosition;
	LinearLayout pointGroup;
	/**
	 * Index of the page now shown. The dot loop in onCreate sets it only when there are several
	 * URLs; otherwise it stays 0, which is the single page.
	 */
	protected int lastPosition;
	private ViewPagerForZoom viewPager;
	private ImageView lodingImageView;
	/**
	 * Every view the adapter creates is appended here; destroyItem does not remove it again.
	 */
	public ArrayList<ZoomImageViewFre> images = new ArrayList<ZoomImageViewFre>();
	/**
	 * 通过imageURLs和imagePosition打开ImageZoom
	 * @param context 上下文
	 * @param imageURLs 要显示的所有图片
	 * @param imagePosition 要显示的图片在所有图片中的位置
	 */
	public static void actionStart(Context context,String[] imageURLs,int imagePosition){
		Intent intent = new Intent(context, ImageZoomActivity.class);
		// onCreate reads these back under the same keys.
		intent.putExtra(IMAGE_URLS_KEY, imageURLs);
		intent.putExtra(IMAGE_POSITION_KEY, imagePosition);
		context.startActivity(intent);
	}
	/**
	 * 通过单个imageURL打开ImageZoom
	 * @param context 上下文
	 * @param imageURL 要显示的图片
	 */
	public static void actionStart(Context context,String imageURL){
		actionStart(context, new String[] { imageURL }, 0);
	}

	private String getExtensionName(String url){
		String suffix = url;

		 if( (url!=null) && (url.length()>0) ) {
			 int dot = url.lastIndexOf('.');
			 if( (dot >-1) && (dot < (url.length()-1)) ) {
				 suffix = url.substring(dot+1);
			 }
		 }
		 if(suffix.length() > 3 || suffix.indexOf("/") != -1){
			 suffix = "jpg";
		 }
		 return suffix;
	}
	
	/**
	 * Cache directory, then the MD5 of the URL, then its extension, so the same URL always maps to
	 * the same file name.
	 */
	private String getSave(String url){
		return new StringBuilder().append(path).append(File.separator).append(CommonUtils.md5(url)).append(".").append(getExtensionName(url)).toString();
		
	}
	
	/**
	 * Hides the loading spinner and stops its frame animation. The cast sits inside try so that a
	 * background which is not an AnimationDrawable is only logged.
	 */
	final void hideLoad(){
		lodingImageView.setVisibility(View.GONE);
		try {
			AnimationDrawable rocketAnimation = (AnimationDrawable) (lodingImageView.getBackground());
			if (rocketAnimation != null)
				rocketAnimation.stop();

		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		}
	
	/**
	 * Holds the view most recently created by showPhotoview; the load listener reads this field
	 * when an image arrives, so it refers to whichever view was built last.
	 */
	ZoomImageViewFre photoView = null;
	 /**
	  * Builds a new dialog on each call: Exit closes the dialog and the whole activity, and Save
	  * downloads the image on the current page.
	  */
	 private void showDiaLog() {		 
		 dialog2 = new Dialog(this,R.style.Theme_dialog);
		 View view = View.inflate(this, R.layout.dialog_save_image, null);
         tv_image_exit = (TextView) view.findViewById(R.id.tv_image_exit);
         tv_image_save = (TextView) view.findViewById(R.id.tv_image_save);
         tv_image_exit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				finish();
			}
		});
         
         tv_image_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				isClickImage=true;
				dialog2.dismiss();
				// Save target on external storage, separate from the cache path; mkdir creates
				// only this one level.
				File path=new File(Environment.getExternalStorageDirectory(),"mayi_schoo51");
				if(!path.exists())
				{
					path.mkdir();
				}
				// The name is the current time in milliseconds plus ".jpg", so each save makes a
				// new file whatever the real image format is.
				final String fileName=new Date().getTime()+".jpg";
	            final File file=new File(path,fileName);
	            final String absolutePath = file.getAbsolutePath();
	            // lastPosition selects the page being viewed, so the image on screen is the one
	            // downloaded.
	            httpGet.download(imageURLs[lastPosition], absolutePath, false, new AjaxCallBack<File>() {
	            	
		                    
		                    @Override  
		                    public void onSuccess(File t) {  
		                        CommonUtils.showToast(ImageZoomActivity.this, "成功保存到:"+absolutePath);
		       			        try {
		                   			// Also registers the file in the media store; a missing file
		                   			// there is only printed.
		                   			MediaStore.Images.Media.insertImage(getContentResolver(), absolutePath, fileName, null);
		                   		} catch (FileNotFoundException e) {
		                   			e.printStackTrace();
		                   		}
		       			        // Asks the media scanner to index the new file so that gallery
		       			        // apps can see it.
		       			        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
		                                Uri.parse("file://" + absolutePath)));
		                        super.onSuccess(t);  
		                    }  
	              });
			}
		});
         
         dialog2.setContentView(view);
         dialog2.setCanceledOnTouchOutside(true);
         
         dialog2.show();
	 }
	/**
	 * Mirror of hideLoad: shows the spinner and starts its animation, logging a failed cast.
	 */
	final void showLoad(){
		lodingImageView.setVisibility(View.VISIBLE);
		try {
			AnimationDrawable rocketAnimation = (AnimationDrawable) (lodingImageView.getBackground());
			if (rocketAnimation != null)
				rocketAnimation.start();
			} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}
	
	/**
	 * Creates a fresh zoomable view whose Fresco controller loads the URL. The listener shows the
	 * spinner when the request is submitted, then hides it and passes the image's pixel size once
	 * the final image is set.
	 */
	public ZoomImageViewFre showPhotoview(String url){
		BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>(){
			@Override
			public void onFinalImageSet(
					String id,
					ImageInfo imageInfo,
					final Animatable anim) {
				// The size is passed on only when image info is present.
				if (imageInfo != null) {
					hideLoad();					 
	                photoView.setBitmapWandH(imageInfo.getWidth(),imageInfo.getHeight());
				}
			}

			 

			@Override
			public void onFailure(String id, Throwable throwable) {
				super.onFailure(id, throwable);
			}

			@Override
			public void onSubmit(String id, Object callerContext) {
				showLoad();
				super.onSubmit(id, callerContext);
			}
		};
		photoView = new ZoomImageViewFre(this);
		((GenericDraweeHierarchy) photoView.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
		PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
		builder.setControllerListener(listener);
		PipelineDraweeControllerBuilder uriBuilder = builder.setUri(Uri.parse(url));		
		// Lets animated images such as GIFs play as soon as they are loaded.
		uriBuilder.setAutoPlayAnimations(true);
		AbstractDraweeController controller = uriBuilder.build();
		photoView.setController(controller);		
		LayoutParams para = new LayoutParams(
			    LayoutParams.MATCH_PARENT,  //设置宽度为全屏
			    LayoutParams.MATCH_PARENT);
		photoView.setLayoutParams(para);
		// The save-on-long-press action is attached only when "gif" appears nowhere in the URL;
		// this is a substring test, so "gif" in a path or query also counts.
		if(!url.contains("gif")){
		photoView.setOnLongPressListener(this);
		}
		// A tap reaches onClick below, which closes the activity.
		photoView.setOnClickListener(this);
		return photoView;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_image_zoom);
		lodingImageView = (ImageView) findViewById(R.id.lodingImageView);
		httpGet = HttpClient.getInstance(this);
		Intent intent = getIntent();
		imagePosition = intent.getIntExtra(IMAGE_POSITION_KEY, 0);
		imageURLs = intent.getStringArrayExtra(IMAGE_URLS_KEY);
		viewPager = (ViewPagerForZoom) findViewById(R.id.viewpager);
		// Keeps one page on each side alive, so the adapter creates neighbouring views ahead of
		// time.
		viewPager.setOffscreenPageLimit(1);
		pointGroup = (LinearLayout) findViewById(R.id.point_group);
        // With a single URL the loop breaks on its first pass, leaving the dot group empty.
        boolean isHide = imageURLs.length==1;
		for (int i = 0; i < imageURLs.length; i++) {
			// 如果只有一页 则不显示小圆点
			if(isHide){
				break;
			}
			
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Gap of 20 pixels between dots.
			params.rightMargin = 20;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);

			// The dot for the starting page begins selected, and lastPosition records that page.
			if (i == imagePosition) {
				point.setSelected(true);
				lastPosition = imagePosition;
			} else {
				point.setSelected(false);
			}

			pointGroup.addView(point);
		}
		viewPager.setAdapter(new MyPagerAdapter(this));
		// The start page is set before the listener is attached, so it is not reported to
		// onPageSelected; the dot loop above has already highlighted it.
		viewPager.setCurrentItem(imagePosition);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Highlights the new dot, clears the old one, then moves lastPosition. For
				// example, swiping from 2 to 3 selects child 3 and deselects child 2.
				pointGroup.getChildAt(position).setSelected(true);
				pointGroup.getChildAt(lastPosition).setSelected(false);
				lastPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		File fileCache = new File(path);
		if(!fileCache.exists()){
			fileCache.mkdirs();
		}
	}
	/**
	 * Tap on an image, from ZoomImageViewFre: closes the viewer.
	 */
	@Override
	public void onClick() {
		finish();		
	}
	/**
	 * Ignored while the activity is finishing, so no dialog opens on a closing window.
	 */
	@Override
	public void onLongPress() {
		if(!isFinishing()){
			isClickImage=false;
			showDiaLog();
		}
		
	}
}
