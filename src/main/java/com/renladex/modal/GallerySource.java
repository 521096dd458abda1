/*
 * Describes one gallery item as a serializable value, so it can be stored in a serialized Props.
 * equals and hashCode use the same four fields: type, uri, coverUrl and autoPlay. Both use
 * null-safe checks.
 */
package com.renladex.modal;

import java.io.Serializable;

import javax.annotation.Nullable;

public class GallerySource implements Serializable {
  public String type;
  public String uri;
  public boolean autoPlay;
  @Nullable
  public String coverUrl;
  @Nullable
  public String msg;


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    GallerySource that = (GallerySource) o;

    if (autoPlay != that.autoPlay) {
      return false;
    }
    if (type != null ? !type.equals(that.type) : that.type != null) {
      return false;
    }
    if (uri != null ? !uri.equals(that.uri) : that.uri != null) {
      return false;
    }
    // msg is never compared, so two items that differ only in their message are equal and give the
    // same hash.
    return coverUrl != null ? coverUrl.equals(that.coverUrl) : that.coverUrl == null;
  }

  @Override
  public int hashCode() {
    int result = type != null ? type.hashCode() : 0;
    result = 31 * result + (uri != null ? uri.hashCode() : 0);
    result = 31 * result + (coverUrl != null ? coverUrl.hashCode() : 0);
    result = 31 * result + (autoPlay ? 1 : 0);
    return result;
  }
}
