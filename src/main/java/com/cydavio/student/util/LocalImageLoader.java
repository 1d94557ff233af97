/*
 * Scans the device's external image store and groups each image the query returns into albums
 * keyed by bucket id. A single shared instance comes from getInstance and must receive a Context
 * through init before getBuckets, since the queries use the resolver taken from it. loadBuckets
 * first fills a map from image id to thumbnail path, then walks the image table and adds each
 * image, with that thumbnail path attached, to its ImageBucket. getBuckets returns the cached
 * albums unless asked to refresh or nothing has been loaded yet.
 */
package com.cydavio.student.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cydavio.student.entity.topic.ImageBucket;
import com.cydavio.student.entity.topic.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalImageLoader {

    final String TAG = getClass().getSimpleName();
    // thumbnail list，get image thumbnail by image id
    HashMap thumbnailPaths = new HashMap();
    // a list of image items
    List images = new ArrayList();
    /**
     * Maps a bucket id string to its ImageBucket; the map's iteration order decides the order
     * getBuckets returns, so album order is not fixed.
     */
    HashMap buckets = new HashMap();
    ContentResolver resolver;
    Context context;
    /**
     * Set only at the end of a completed loadBuckets, so the first getBuckets call scans even when
     * refresh is false.
     */
    boolean loaded = false;

    public List getBuckets(boolean refresh) {
        // Equivalent to refresh || !loaded; the map is cleared first so a rescan rebuilds counts
        // from zero instead of adding to the old buckets.
        if (refresh || (!refresh && !loaded)) {
            buckets.clear();
            loadBuckets();
        }
        // A new list is built on each call, but it holds the same ImageBucket objects as the
        // cache, so changes a caller makes to them persist into later calls.
        List bucketList = new ArrayList();
        Iterator itr = buckets.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            bucketList.add((ImageBucket) entry.getValue());
        }
        return bucketList;
    }

    private static LocalImageLoader instance;

    private LocalImageLoader() {

    }

    /**
     * Only the first Context is kept; later calls leave the stored context and resolver unchanged.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            this.resolver = context.getContentResolver();
        }
    }

    public static LocalImageLoader getInstance() {
        if (instance == null) {
            instance = new LocalImageLoader();
        }
        return instance;
    }

    private void loadThumbnails(Cursor cursor) {
        if (cursor.moveToFirst()) {
            int _id;
            int image_id;
            String image_path;
            int _idColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
            int image_idColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int _dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                _id = cursor.getInt(_idColumn);
                image_id = cursor.getInt(image_idColumn);
                image_path = cursor.getString(_dataColumn);
                // Keyed by the image id as a string so it matches the string _id read from the
                // media table; image_id 42 is stored under "42".
                thumbnailPaths.put("" + image_id, image_path);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    private void queryThumbnails() {
        String[] projection = new String[]{
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };
        loadThumbnails(resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null));
    }


    void loadBuckets() {
        long s = System.currentTimeMillis();
        queryThumbnails();

        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        // With no selection and no sort order, all rows the provider returns are read in its
        // default order.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor.moveToFirst()) {
            int _idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketDisplayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int picasaIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);
            // Media.DISPLAY_NAME
            int displayName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            // Media.TITLE
            int title = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            // Media.SIZE
            int size = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            int totalNum = cursor.getCount();
            do {
                String _id = cursor.getString(_idColumn);
                String name = cursor.getString(displayName);
                String path = cursor.getString(dataColumn);
                String title_str = cursor.getString(title);
                String size_str = cursor.getString(size);
                String bucketName = cursor.getString(bucketDisplayNameColumn);
                String bucketId = cursor.getString(bucketIdColumn);
                String picasaId = cursor.getString(picasaIdColumn);
                // The first row seen for a bucket id creates the bucket and fixes its name; later
                // rows only add to it, so two photos in one folder give count 2 with both items
                // listed.
                ImageBucket bucket = (ImageBucket) buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    buckets.put(bucketId, bucket);
                    bucket.imageList = new ArrayList();
                    bucket.bucketName = bucketName;
                }
                bucket.count++;
                ImageItem imageItem = new ImageItem();
                imageItem.imageId = _id;
                imageItem.imagePath = path;
                // Null when the thumbnail table had no row for this image id.
                imageItem.thumbnailPath = (String) thumbnailPaths.get(_id);
                bucket.imageList.add(imageItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Iterator itr = buckets.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            ImageBucket bucket = (ImageBucket) entry.getValue();
            for (int i = 0; i < bucket.imageList.size(); ++i) {
                ImageItem image = (ImageItem) bucket.imageList.get(i);
            }
        }
        // Set even when the query returned no rows, so an empty result stays cached until a
        // refresh.
        loaded = true;
        long e = System.currentTimeMillis();
    }
}
