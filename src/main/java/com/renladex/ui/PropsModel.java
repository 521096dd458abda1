/*
 * Holds gallery settings as LiveData fields that observers can watch, and converts them to and
 * from a Serializable Props snapshot. toProps copies the current values. Props.toPropsModel builds
 * a new model and sets fullscreen, initialIndex and autoPlaySeconds only when they are non-null,
 * so missing values keep the defaults false, 0 and 0. autoFullScreen is carried in neither
 * direction, so a round trip resets it to true.
 */
package com.renladex.ui;

import androidx.lifecycle.MutableLiveData;

import com.renladex.modal.GallerySource;

import java.io.Serializable;
import java.util.List;

public class PropsModel {
  public MutableLiveData<Boolean> fullscreen = new MutableLiveData<>(false);
  public MutableLiveData<GallerySource> errorImageSource = new MutableLiveData<>();
  public MutableLiveData<List<GallerySource>> data = new MutableLiveData<>();
  public MutableLiveData<Integer> initialIndex = new MutableLiveData<Integer>(0);
  public MutableLiveData<Integer> autoPlaySeconds = new MutableLiveData<Integer>(0);
  public MutableLiveData<Boolean> autoFullScreen = new MutableLiveData<Boolean>(true);

  public Props toProps() {
    Props props = new Props();
    props.fullscreen = fullscreen.getValue();
    props.errorImageSource = errorImageSource.getValue();
    props.data = data.getValue();
    props.initialIndex = initialIndex.getValue();
    props.autoPlaySeconds = autoPlaySeconds.getValue();
    return props;
  }

  public static class Props implements Serializable {
    public Boolean fullscreen;
    public GallerySource errorImageSource;
    public List<GallerySource> data;
    public Integer initialIndex;
    public Integer autoPlaySeconds;

    /**
     * LiveData allows setValue only on the main thread, so this method must be called there.
     */
    public PropsModel toPropsModel() {
      PropsModel propsModel = new PropsModel();
      if (fullscreen != null) {
        propsModel.fullscreen.setValue(fullscreen);
      }
      // Set even when null: this marks the value as set and notifies observers, unlike the guarded
      // fields.
      propsModel.errorImageSource.setValue(errorImageSource);
      propsModel.data.setValue(data);
      if (initialIndex != null) {
        propsModel.initialIndex.setValue(initialIndex);
      }
      if (autoPlaySeconds != null) {
        propsModel.autoPlaySeconds.setValue(autoPlaySeconds);
      }
      return propsModel;
    }
  }
}
