/*
 * Tests the image picker bridge module against a SQLite-backed media provider registered under the
 * media authority. It holds three photos and one video. Photos 1 and 3 sit in bucket 10, photo 2
 * in bucket 20, and video 4 in bucket 30. The date_added values 100, 300, 200 and 250 fix the
 * newest-first order 2, 4, 3, 1. Identifiers come back as doubles, because numbers cross the React
 * bridge as doubles.
 */
package cn.solbedor.laborx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.syvera.ImagePickerModule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaStore;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
  /** The device's media store: photo and video rows in SQLite, answering queries as MediaStore does. */
  public static class MediaProvider extends ContentProvider {
    /**
     * create(null) opens an in-memory database, so every provider instance starts with empty
     * tables.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
      db = SQLiteDatabase.create(null);
      // Both tables share one schema and are named after the second path segment of MediaStore
      // uris: external/images/media gives images, and external/video/media gives video.
      for (String table : new String[] {"images", "video"}) {
        db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, bucket_id INTEGER, bucket_display_name TEXT,"
            + " _display_name TEXT, date_added INTEGER, date_modified INTEGER, height INTEGER, width INTEGER,"
            + " duration INTEGER, _size INTEGER, _data TEXT, orientation INTEGER)");
      }
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
      // The second path segment picks the table; group-by and having are passed as null.
      return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      db.insert(uri.getPathSegments().get(1), null, values);
      // The given uri is returned unchanged, without the new row's id appended.
      return uri;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    /**
     * Nothing in these tests deletes or updates rows, so both calls report zero rows changed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  private ActivityController<MainActivity> app;
  private ImagePickerModule module;

  @Before
  public void setUp() throws Exception {
    // Binding the provider to the media authority makes MediaStore content uris resolve to it.
    Robolectric.setupContentProvider(MediaProvider.class, "media");
    // The device's thumbnail decoder, which Robolectric's graphics cannot run here.
    ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
    // id, bucket, date added
    add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1, 10, "Camera", 100);
    add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2, 20, "Shots", 300);
    add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 3, 10, "Camera", 200);
    // The video's date of 250 falls between photo 2 (300) and photo 3 (200), which the
    // merged-order test relies on.
    add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 4, 30, "Movies", 250);
    app = TestApp.start();
    module = TestApp.module(ImagePickerModule.class);
  }

  /**
   * The other columns are derived from the id. The size is 100 × id (id 3 gives 300), the duration
   * is 1000 × id, and the file is /sdcard/DCIM/m<id>.jpg even for the video. date_modified is one
   * past date_added, and every item is 4 wide and 2 high. Orientation is left unset.
   */
  private static void add(Uri uri, long id, long bucket, String album, int date) {
    ContentValues v = new ContentValues();
    v.put("_id", id);
    v.put("bucket_id", bucket);
    v.put("bucket_display_name", album);
    v.put("_display_name", "m" + id);
    v.put("date_added", date);
    v.put("date_modified", date + 1);
    v.put("height", 2);
    v.put("width", 4);
    v.put("duration", 1000 * id);
    v.put("_size", 100 * id);
    v.put("_data", "/sdcard/DCIM/m" + id + ".jpg");
    RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v);
  }

  private static List<Object> ids(Object array) {
    List<Object> ids = new ArrayList<>();
    for (Object item : ((ReadableArray) array).toArrayList()) ids.add(((Map<?, ?>) item).get("identifier"));
    return ids;
  }

  /**
   * Arguments come in type and id pairs, and ids are parsed to doubles: ("photo", "3") gives one
   * map {type: photo, identifier: 3.0}.
   */
  private static ReadableArray items(String... typeAndId) {
    List<Object> list = new ArrayList<>();
    for (int i = 0; i < typeAndId.length; i += 2) {
      list.add(Map.of("type", typeAndId[i], "identifier", Double.parseDouble(typeAndId[i + 1])));
    }
    return Arguments.makeNativeArray(list);
  }

  @Test
  public void authorizationCheck_granted() {
    // When the storage permission is already granted, the check resolves true without asking.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    assertEquals(true, TestApp.call(p -> module.authorizationCheck(p))[0]);
  }

  @Test
  public void authorizationCheck_asksThroughActivityAndDeniedResolvesFalse() {
    Object[] result = new Object[1];
    module.authorizationCheck(new PromiseImpl(a -> result[0] = a[0], a -> { }));
    // After 300 ms the explanation overlay is on screen and is found by the storage title string;
    // the promise stays unsettled until the permission result arrives.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    Activity activity = app.get();
    ArrayList<View> explanation = new ArrayList<>();
    activity.getWindow().getDecorView().findViewsWithText(explanation,
        activity.getString(cn.solbedor.mobile.permissions.R.string.permission_storage_title), View.FIND_VIEWS_WITH_TEXT);
    assertFalse(explanation.isEmpty());
    assertNull(result[0]);
    // The request code is read back from the shadow rather than assumed, and a denial resolves
    // false instead of rejecting.
    int code = shadowOf(activity).getLastRequestedPermission().requestCode;
    activity.onRequestPermissionsResult(code, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
        new int[] {PackageManager.PERMISSION_DENIED});
    assertEquals(false, result[0]);
  }

  @Test
  public void getAllAssets_albumsWithCountsAndCovers() {
    Object all = TestApp.call(p -> module.getAllAssets(Arguments.makeNativeMap(Map.of("type", "all")), p))[0];
    List<Object> albums = ((ReadableArray) all).toArrayList();
    // The expected order puts the photo albums first, Shots (newest 300) before Camera (newest
    // 200), and then the video album, even though its 250 is newer than Camera's 200.
    assertEquals(3, albums.size());
    Map<?, ?> shots = (Map<?, ?>) albums.get(0);
    Map<?, ?> camera = (Map<?, ?>) albums.get(1);
    Map<?, ?> movies = (Map<?, ?>) albums.get(2);
    assertEquals("Shots", shots.get("name"));
    assertEquals("Camera", camera.get("name"));
    assertEquals(2, ((Number) camera.get("count")).intValue());
    // Camera's cover is its newest item, id 3 with date 200, and not id 1 with date 100.
    assertEquals(3.0, ((Map<?, ?>) camera.get("coverItem")).get("identifier"));
    assertEquals("video", movies.get("type"));
    assertEquals(1, ((Number) movies.get("count")).intValue());
    assertEquals(4.0, ((Map<?, ?>) movies.get("coverItem")).get("identifier"));
    Object none = TestApp.call(p -> module.getAllAssets(Arguments.makeNativeMap(Map.of("type", "audio")), p))[0];
    // An unknown type resolves to an empty map, not an empty array.
    assertTrue(((ReadableMap) none).toHashMap().isEmpty());
  }

  @Test
  public void readPhotosByAsset_itemsOfTheAlbumNewestFirst() {
    Object photos = TestApp.call(p -> module.readPhotosByAsset(
        Arguments.makeNativeMap(Map.of("type", "photo", "identifier", 10.0)), p))[0];
    // Bucket 10 holds ids 1 (date 100) and 3 (date 200), so newest first gives 3.0 and then 1.0.
    assertEquals(List.of(3.0, 1.0), ids(photos));
  }

  @Test
  public void readPhotosByDefaultAsset_allMergesPhotosAndVideosNewestFirst() {
    Object all = TestApp.call(p -> module.readPhotosByDefaultAsset(Arguments.makeNativeMap(Map.of("type", "all")), p))[0];
    // Photos and the video are merged by date_added: 300, 250, 200, 100 gives ids 2, 4, 3, 1.
    assertEquals(List.of(2.0, 4.0, 3.0, 1.0), ids(all));
  }

  @Test
  public void getAssetItemDetail_pathAndSize() {
    // Id 3's row gives path /sdcard/DCIM/m3.jpg, size 100 × 3 = 300 and name m3. The thumbnail
    // width of 4 comes from the 4 × 2 stub bitmap set in setUp.
    Object detail = TestApp.call(p -> module.getAssetItemDetail(items("photo", "3").getMap(0), null, p))[0];
    Map<?, ?> map = ((ReadableMap) detail).toHashMap();
    assertTrue(((String) map.get("path")).equals("/sdcard/DCIM/m3.jpg"));
    assertEquals(300, ((Number) map.get("size")).intValue());
    assertEquals("m3", map.get("filename"));
    assertEquals(4, ((Number) map.get("thumbWidth")).intValue());
  }

  @Test
  public void getAssetItemsDetail_skipsUnknownTypes() {
    // The audio item is dropped and the call still resolves, and the video of id 4 reports size
    // 400.
    Object details = TestApp.call(p -> module.getAssetItemsDetail(items("video", "4", "audio", "9", "photo", "1"), null, p))[0];
    List<Object> list = ((ReadableArray) details).toArrayList();
    assertEquals(List.of(4.0, 1.0), ids(details));
    assertEquals(400, ((Number) ((Map<?, ?>) list.get(0)).get("size")).intValue());
  }

  @Test
  public void getAssetItemsDetail_videoOver2GiBKeepsItsSize() {
    // This bare row sets only id and size. 3,000,000,000 is above Integer.MAX_VALUE
    // (2,147,483,647), so the size must be carried as a long to come back intact.
    ContentValues v = new ContentValues();
    v.put("_id", 5);
    v.put("_size", 3_000_000_000L);
    RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    Object details = TestApp.call(p -> module.getAssetItemsDetail(items("video", "5"), null, p))[0];
    Map<?, ?> video = (Map<?, ?>) ((ReadableArray) details).toArrayList().get(0);
    assertEquals(3_000_000_000L, ((Number) video.get("size")).longValue());
  }

  @Test
  public void assetProp_showsTheThumbnail() throws Exception {
    ReactInstanceManager host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
        .getReactInstanceManager();
    ReactApplicationContext context = (ReactApplicationContext) host.getCurrentReactContext();
    ViewManager manager = null;
    for (ViewManager m : host.getOrCreateViewManagers(context)) {
      // The view manager is found by the name it exposes to JS among all of the host's managers.
      if (m.getName().equals("RNAssetImage")) manager = m;
    }
    ImageView view = (ImageView) manager.createView(new ThemedReactContext(context, app.get()));
    manager.updateProperties(view, Arguments.makeNativeMap(Map.of("asset", Map.of("type", "photo", "identifier", 2.0))));
    // The thumbnail arrives asynchronously. The loop polls up to 500 times at 10 ms, about five
    // seconds, and idles the main looper each time so posted work can set the drawable.
    for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNotNull(view.getDrawable());
  }
}
