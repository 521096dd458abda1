/*
 * Reads video metadata from the device's external MediaStore and turns it into React Native bridge
 * arrays and maps. getAllAssets groups videos into albums by bucket. readPhotosByAsset lists the
 * videos in one bucket, readPhotosByDefaultAsset lists every video, and getAssetItemDetail returns
 * one video's fields plus its thumbnail size. Each method runs its own query through the shared
 * ContentResolver, sorts newest first by date added, closes its cursor and writes the same key
 * names. An album's identifier can therefore be passed to readPhotosByAsset, and an item's
 * identifier to getAssetItemDetail.
 */
package com.syvera;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.LongSparseArray;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

public class VideoScanner implements Scanner{
  private ContentResolver resolver;

  public VideoScanner(ContentResolver resolver) {
    this.resolver = resolver;
  }


  @Override
  public WritableArray getAllAssets(ReadableMap params) {
    String[] columns = {
      MediaStore.Video.Media._ID,
      MediaStore.Video.Media.BUCKET_ID,
      MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
      MediaStore.Video.Media.DISPLAY_NAME,
      MediaStore.Video.Media.DATE_ADDED,
      MediaStore.Video.Media.DATE_MODIFIED,
      MediaStore.Video.Media.HEIGHT,
      MediaStore.Video.Media.WIDTH,
      MediaStore.Video.Media.DURATION,
    };
    // The newest-first order matters here: the first row seen for each bucket becomes that album's
    // cover, so the cover is the bucket's most recently added video.
    Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
      columns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");

    WritableArray albums = Arguments.createArray();
    // Counts videos per bucket id, while albums keeps one map per bucket in the order each bucket
    // first appears.
    LongSparseArray<Integer> albumsCountMap = new LongSparseArray<>();

    // A null cursor or zero rows leaves albums empty, so the method returns an empty array.
    if(cursor != null && cursor.getCount() > 0){
      // Column indexes are looked up once, before the loop, and reused for every row.
      int idIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
      int bucketIdIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
      int bucketDisplayNameIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
      int displayNameIndex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
      int dateAddedIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
      int dateModifiedIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
      int heightIndex = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);
      int widthIndex = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
      int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);

      while (cursor.moveToNext()) {
        long id = cursor.getLong(idIndex);
        long bucketId = cursor.getLong(bucketIdIndex);
        // DATE_ADDED and DATE_MODIFIED are seconds since the epoch, which fit in an int, and
        // DURATION is in milliseconds.
        int dateAdded = cursor.getInt(dateAddedIndex);
        int dateModified = cursor.getInt(dateModifiedIndex);
        int pixelHeight = cursor.getInt(heightIndex);
        int pixelWidth = cursor.getInt(widthIndex);
        int duration = cursor.getInt(durationIndex);
        String bucketDisplayName = cursor.getString(bucketDisplayNameIndex);
        String displayName = cursor.getString(displayNameIndex);

        // Example: rows for bucket A added at 300, bucket B at 200 and bucket A at 100 give albums
        // [A with cover 300, B with cover 200] and counts A=2, B=1.
        if(albumsCountMap.get(bucketId) != null)
          albumsCountMap.put(bucketId, albumsCountMap.get(bucketId) + 1);
        else {
          albumsCountMap.put(bucketId, 1);

          WritableMap albumInfo = Arguments.createMap();
          albumInfo.putString("name", bucketDisplayName);
          albumInfo.putString("type", "video");
          // The bucket id is a long and goes to JavaScript as a double, the bridge's number type;
          // readPhotosByAsset casts it back to long.
          albumInfo.putDouble("identifier", bucketId);

          WritableMap coverItem = Arguments.createMap();
          coverItem.putDouble("identifier", id);
          coverItem.putString("type", "video");
          coverItem.putInt("duration", duration);
          coverItem.putInt("creationDate", dateAdded);
          coverItem.putInt("modificationDate", dateModified);
          coverItem.putInt("pixelHeight", pixelHeight);
          coverItem.putInt("pixelWidth", pixelWidth);
          coverItem.putString("name", displayName);

          albumInfo.putMap("coverItem", coverItem);

          albums.pushMap(albumInfo);
        }
      }
    }
    // The cursor is closed here on both the empty path and the filled path.
    if(cursor != null) cursor.close();

    //请考虑极端情况下`albums`中与`albumsCountMap`可能出现的数量不匹配问题
    WritableArray fixedAlbums = Arguments.createArray();
    for(int i=0,s=albums.size();i<s;i++) {
      // Entries read from a WritableArray come back as ReadableMap, so each album is copied into a
      // new map with merge before count can be added.
      ReadableMap album = albums.getMap(i);
      if(album != null){
        WritableMap fixedAlbum = Arguments.createMap();
        // The identifier stored above is read back to look up the count gathered for that bucket.
        long bucketId=album.getInt("identifier");
        fixedAlbum.merge(album);
        fixedAlbum.putInt("count", albumsCountMap.get(bucketId));
        fixedAlbums.pushMap(fixedAlbum);
      }
    }

    return fixedAlbums;
  }

  @Override
  public WritableArray readPhotosByAsset(ReadableMap asset) {
    // Expects an album map from getAllAssets, whose identifier is a bucket id rather than a video
    // id.
    long bucketId=(long)asset.getDouble("identifier");
    String[] columns = {
      MediaStore.Video.Media._ID,
      MediaStore.Video.Media.DATE_ADDED,
      MediaStore.Video.Media.DATE_MODIFIED,
      MediaStore.Video.Media.HEIGHT,
      MediaStore.Video.Media.WIDTH,
      MediaStore.Video.Media.DURATION,
    };
    // The bucket id is bound as a ? argument instead of being joined into the SQL text.
    String selection = MediaStore.Video.Media.BUCKET_ID+"=?";
    String[] selectionArgs = {String.valueOf(bucketId)};
    Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
      columns, selection, selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC");

    WritableArray videoItems = Arguments.createArray();

    if(cursor != null && cursor.getCount() > 0){
      int idIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
      int dateAddedIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
      int dateModifiedIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
      int heightIndex = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);
      int widthIndex = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
      int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);

      while (cursor.moveToNext()) {
        long id = cursor.getLong(idIndex);
        int dateAdded = cursor.getInt(dateAddedIndex);
        int dateModified = cursor.getInt(dateModifiedIndex);
        int pixelWidth = cursor.getInt(widthIndex);
        int pixelHeight = cursor.getInt(heightIndex);
        int duration = cursor.getInt(durationIndex);

        // Items use the same keys as an album's coverItem except name, so each one can be handed
        // to getAssetItemDetail by its identifier.
        WritableMap videoItem = Arguments.createMap();
        videoItem.putDouble("identifier", id);
        videoItem.putString("type", "video");
        videoItem.putInt("duration", duration);
        videoItem.putInt("creationDate", dateAdded);
        videoItem.putInt("modificationDate", dateModified);
        videoItem.putInt("pixelHeight", pixelHeight);
        videoItem.putInt("pixelWidth", pixelWidth);

        videoItems.pushMap(videoItem);
      }
    }
    if(cursor != null) cursor.close();

    return videoItems;
  }

  @Override
  public WritableArray readPhotosByDefaultAsset(ReadableMap params) {
    String[] columns = {
      MediaStore.Video.Media._ID,
      MediaStore.Video.Media.DATE_ADDED,
      MediaStore.Video.Media.DATE_MODIFIED,
      MediaStore.Video.Media.HEIGHT,
      MediaStore.Video.Media.WIDTH,
      MediaStore.Video.Media.DURATION,
    };
    // Same columns and item shape as readPhotosByAsset but with no selection, so every external
    // video is listed newest first.
    Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
      columns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");

    WritableArray videoItems = Arguments.createArray();

    if(cursor != null && cursor.getCount() > 0){
      int idIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
      int dateAddedIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
      int dateModifiedIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
      int heightIndex = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);
      int widthIndex = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
      int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);

      while (cursor.moveToNext()) {
        long id = cursor.getLong(idIndex);
        int dateAdded = cursor.getInt(dateAddedIndex);
        int dateModified = cursor.getInt(dateModifiedIndex);
        int pixelWidth = cursor.getInt(widthIndex);
        int pixelHeight = cursor.getInt(heightIndex);
        int duration = cursor.getInt(durationIndex);

        WritableMap videoItem = Arguments.createMap();
        videoItem.putDouble("identifier", id);
        videoItem.putString("type", "video");
        videoItem.putInt("duration", duration);
        videoItem.putInt("creationDate", dateAdded);
        videoItem.putInt("modificationDate", dateModified);
        videoItem.putInt("pixelHeight", pixelHeight);
        videoItem.putInt("pixelWidth", pixelWidth);

        videoItems.pushMap(videoItem);
      }
    }
    if(cursor != null) cursor.close();

    return videoItems;
  }

  @Override
  public WritableMap getAssetItemDetail(ReadableMap asset, ReadableMap options) {
    // Expects a video item, whose identifier is a MediaStore video id.
    long id=(long)asset.getDouble("identifier");

    String[] columns = {
      MediaStore.Video.VideoColumns._ID,
      MediaStore.Video.VideoColumns.SIZE,
      MediaStore.Video.VideoColumns.DISPLAY_NAME,
      MediaStore.Video.VideoColumns.DATE_ADDED,
      MediaStore.Video.VideoColumns.DATE_MODIFIED,
      MediaStore.Video.VideoColumns.HEIGHT,
      MediaStore.Video.VideoColumns.WIDTH,
      MediaStore.Video.VideoColumns.DATA,
      MediaStore.Video.VideoColumns.DURATION
    };

    String selection = MediaStore.Video.VideoColumns._ID+"=?";
    String[] selectionArgs = {String.valueOf(id)};

    Cursor cursor = resolver.query(
      MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
      columns,selection,selectionArgs,
      MediaStore.Video.VideoColumns.DATE_ADDED + " DESC");

    // If no row matches, this map stays empty, and only thumbnail keys can be added below.
    WritableMap videoDetail = Arguments.createMap();

    if(cursor != null && cursor.getCount() > 0){
      int idIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
      int sizeIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
      int displayNameIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME);
      int dateAddedIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED);
      int dateModifiedIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED);
      int heightIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT);
      int widthIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH);
      int dataIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
      int durationIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);

      // Selecting by _ID matches at most one row; if there were several, the last one would
      // overwrite the keys.
      while (cursor.moveToNext()) {
        long videoId=cursor.getLong(idIndex);
        long size=cursor.getLong(sizeIndex);
        int dateAdded=cursor.getInt(dateAddedIndex);
        int dateModified=cursor.getInt(dateModifiedIndex);
        int pixelWidth=cursor.getInt(widthIndex);
        int pixelHeight=cursor.getInt(heightIndex);
        int duration=cursor.getInt(durationIndex);
        String displayName=cursor.getString(displayNameIndex);
        String filePath=cursor.getString(dataIndex);

        videoDetail.putDouble("identifier",videoId);
        videoDetail.putString("type", "video");
        videoDetail.putInt("duration",duration);
        videoDetail.putInt("creationDate",dateAdded);
        videoDetail.putInt("modificationDate",dateModified);
        videoDetail.putInt("pixelHeight",pixelHeight);
        videoDetail.putInt("pixelWidth",pixelWidth);
        // DATA holds the file's path on the device.
        videoDetail.putString("path",filePath);
        videoDetail.putString("filename",displayName);
        // The size is a long byte count and is sent as a double.
        videoDetail.putDouble("size",size);
      }
    }
    if(cursor != null) cursor.close();

    // The thumbnail is requested by id even when no row was found; a null bitmap leaves thumbInfo
    // empty, so the merge below adds thumbWidth and thumbHeight only when a thumbnail came back.
    Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
    WritableMap thumbInfo = Arguments.createMap();
    if(bitmap != null) {
      thumbInfo.putInt("thumbWidth", bitmap.getWidth());
      thumbInfo.putInt("thumbHeight", bitmap.getHeight());
    }
    videoDetail.merge(thumbInfo);

    return videoDetail;
  }
}
