/*
 * Reads photo metadata from the MediaStore external images table and turns the rows into React
 * Native maps and arrays. getAllAssets groups every image into albums by bucket id, picks each
 * album's newest image as its cover and counts its images. readPhotosByAsset lists one album's
 * images and readPhotosByDefaultAsset lists all images, both newest first by date added.
 * getAssetItemDetail looks up one image by id and adds its path, size, name, orientation and
 * thumbnail dimensions. Ids are sent out as doubles and come back from JavaScript as doubles,
 * which are cast to long for the queries.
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

public class ImageScanner implements Scanner {
  /**
   * No per-call state is kept in fields; each method opens and closes its own cursor.
   */
  private ContentResolver resolver;

  public ImageScanner(ContentResolver resolver) {
    this.resolver = resolver;
  }

  @Override
  public WritableArray getAllAssets(ReadableMap options) {
    // BUCKET_ID and BUCKET_DISPLAY_NAME are needed for grouping and naming albums; the remaining
    // columns describe the cover item.
    String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.WIDTH,
    };
    // Rows are sorted by DATE_ADDED descending, so the first row met for each bucket is its most
    // recently added image, and that row becomes the album cover.
    Cursor cursor = resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            MediaStore.Images.Media.DATE_ADDED + " DESC");
    // Albums are kept in first-seen order, which is the order of their newest image's date; counts
    // are added in a second pass once every row has been tallied.
    WritableArray array = Arguments.createArray();

    // Photo count per bucket
    LongSparseArray<Integer> buckets = new LongSparseArray<Integer>();
    // A null or empty cursor yields an empty array.
    if (cursor != null && cursor.getCount() > 0) {
      int identifierIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
      int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
      int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
      int dateAddedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
      int dateModifiedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
      int heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
      int widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
      int filenameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

      while (cursor.moveToNext()) {
        long identifier = cursor.getLong(identifierIndex);
        long bucketId = cursor.getLong(bucketIdIndex);
        int dateAdded = cursor.getInt(dateAddedIndex);
        int dateModified = cursor.getInt(dateModifiedIndex);
        int height = cursor.getInt(heightIndex);
        int width = cursor.getInt(widthIndex);
        String bucketName = cursor.getString(bucketNameIndex);
        String filename = cursor.getString(filenameIndex);

        // A bucket that has already been seen only has its count increased. For example, rows of
        // bucket 7 added at 300, 200 and 100 seconds make the 300 row the cover and leave the
        // count at 3.
        if (buckets.get(bucketId) != null) {
          Integer cnt = buckets.get(bucketId);
          buckets.put(bucketId, cnt + 1);
        } else {
          buckets.put(bucketId, 1);
          WritableMap map = Arguments.createMap();
          map.putString("name", bucketName);
          map.putString("type", "photo");
          // Numbers cross the bridge as doubles, so the long bucket id is stored with putDouble.
          map.putDouble("identifier", bucketId);
          WritableMap coverItem = Arguments.createMap();
          coverItem.putDouble("identifier", identifier);
          coverItem.putString("type", "photo");
          coverItem.putInt("creationDate", dateAdded);
          coverItem.putInt("modificationDate", dateModified);
          coverItem.putInt("pixelHeight", height);
          coverItem.putInt("pixelWidth", width);
          coverItem.putString("name", filename);
          map.putMap("coverItem", coverItem);
          array.pushMap(map);
        }
      }
    }
    // The cursor is closed whether or not any rows were read; the albums have already been copied
    // into maps.
    if (cursor != null) cursor.close();

    // In this second pass each album map is copied and given its final count, because counts are
    // complete only after the last row.
    WritableArray assets = Arguments.createArray();
    int size = array.size();
    for (int i = 0; i < size; i++) {
      ReadableMap item = array.getMap(i);
      if (item != null) {
        WritableMap fixedAlbum = Arguments.createMap();
        // Reads back the id stored with putDouble above, through getInt, to key the count lookup.
        long bucketId = item.getInt("identifier");
        fixedAlbum.merge(item);
        fixedAlbum.putInt("count", buckets.get(bucketId));
        assets.pushMap(fixedAlbum);
      }
    }
    return assets;
  }

  @Override
  public WritableArray readPhotosByAsset(ReadableMap options) {
    // The album id arrives from JavaScript as a double and is cast back to long; it is bound as a
    // selection argument, not written into the SQL text.
    long bucketId = (long)options.getDouble("identifier");
    String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.WIDTH,
    };

    // Limits the query to rows in the given bucket, newest first; an id with no images yields an
    // empty array.
    Cursor cursor = resolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        projection,
        MediaStore.Images.Media.BUCKET_ID + "=?",
        new String[]{ String.valueOf(bucketId) },
        MediaStore.Images.Media.DATE_ADDED + " DESC");

    WritableArray array = Arguments.createArray();

    if (cursor != null && cursor.getCount() > 0) {
      int identifierIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
      int dateAddedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
      int dateModifiedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
      int heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
      int widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);

      while (cursor.moveToNext()) {
        long identifier = cursor.getLong(identifierIndex);
        int dateAdded = cursor.getInt(dateAddedIndex);
        int dateModified = cursor.getInt(dateModifiedIndex);
        int height = cursor.getInt(heightIndex);
        int width = cursor.getInt(widthIndex);
        // Each photo gets the same map shape as an album cover, without the file name.
        WritableMap item = Arguments.createMap();
        item.putDouble("identifier", identifier);
        item.putString("type", "photo");
        item.putInt("creationDate", dateAdded);
        item.putInt("modificationDate", dateModified);
        item.putInt("pixelHeight", height);
        item.putInt("pixelWidth", width);
        array.pushMap(item);
      }
    }
    if (cursor != null) cursor.close();

    return array;
  }

  @Override
  public WritableArray readPhotosByDefaultAsset(ReadableMap options) {
    String[] projection = new String[]{
      MediaStore.Images.Media._ID,
      MediaStore.Images.Media.DATE_ADDED,
      MediaStore.Images.Media.DATE_MODIFIED,
      MediaStore.Images.Media.HEIGHT,
      MediaStore.Images.Media.WIDTH,
    };

    // Uses no selection, so every external image is listed, newest first.
    Cursor cursor = resolver.query(
      MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
      projection,
      null,
      null,
      MediaStore.Images.Media.DATE_ADDED + " DESC");

    WritableArray array = Arguments.createArray();

    if (cursor != null && cursor.getCount() > 0) {
      int identifierIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
      int dateAddedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
      int dateModifiedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
      int heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
      int widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);

      while (cursor.moveToNext()) {
        long identifier = cursor.getLong(identifierIndex);
        int dateAdded = cursor.getInt(dateAddedIndex);
        int dateModified = cursor.getInt(dateModifiedIndex);
        int height = cursor.getInt(heightIndex);
        int width = cursor.getInt(widthIndex);
        WritableMap item = Arguments.createMap();
        item.putDouble("identifier", identifier);
        item.putString("type", "photo");
        item.putInt("creationDate", dateAdded);
        item.putInt("modificationDate", dateModified);
        item.putInt("pixelHeight", height);
        item.putInt("pixelWidth", width);
        array.pushMap(item);
      }
    }
    if (cursor != null) cursor.close();
    return array;
  }

  @Override
  public WritableMap getAssetItemDetail(ReadableMap item, ReadableMap options) {
    // Casts the bridge double back to the MediaStore _ID long.
    long identifier = (long)item.getDouble("identifier");

    String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.ORIENTATION,
    };

    // Matches by primary key, so at most one row comes back and the sort order has no effect.
    Cursor cursor = resolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            MediaStore.Images.Media._ID + "=?",
            new String[]{ String.valueOf(identifier) },
            MediaStore.Images.Media.DATE_ADDED + " DESC");

    // Holds no metadata when no row matches; only thumbnail keys can be added to it below.
    WritableMap details = Arguments.createMap();
    if (cursor != null && cursor.getCount() > 0) {
      int identifierIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
      int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
      int filenameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
      int dateAddedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
      int dateModifiedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
      int heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
      int widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
      int orientationIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
      int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

      while (cursor.moveToNext()) {
        long photoId = cursor.getLong(identifierIndex);
        long size = cursor.getLong(sizeIndex);
        int dateAdded = cursor.getInt(dateAddedIndex);
        int dateModified = cursor.getInt(dateModifiedIndex);
        int height = cursor.getInt(heightIndex);
        int width = cursor.getInt(widthIndex);
        String filename = cursor.getString(filenameIndex);
        // Orientation is read as a string and passed through unchanged.
        String orientation = cursor.getString(orientationIndex);
        String data = cursor.getString(dataIndex);
        details.putDouble("identifier", photoId);
        details.putString("type", "photo");
        details.putInt("creationDate", dateAdded);
        details.putInt("modificationDate", dateModified);
        details.putInt("pixelHeight", height);
        details.putInt("pixelWidth", width);
        details.putString("path", data);
        details.putString("orientation", orientation);
        details.putString("filename", filename);
        // The byte size is stored as a double, the bridge's number type.
        details.putDouble("size", size);
      }
    }
    if (cursor != null) cursor.close();

    // The thumbnail is fetched by id even when the query found nothing. Only its width and height
    // are used, and a null bitmap adds no keys.
    Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, identifier, MediaStore.Images.Thumbnails.MINI_KIND, null);
    WritableMap thumbDetail = Arguments.createMap();
    if (bitmap != null) {
      thumbDetail.putInt("thumbWidth", bitmap.getWidth());
      thumbDetail.putInt("thumbHeight", bitmap.getHeight());
    }
    // merge adds thumbWidth and thumbHeight alongside the metadata keys.
    details.merge(thumbDetail);

    return details;
  }
}
