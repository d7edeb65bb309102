/*
 * Maps data-binding layout tags and ids to binding objects for this module, and lists the base
 * adapters mapper as its one dependency. Both lookup tables start empty, so lookups fall back to
 * defaults: layout id 0 and null binders.
 */
package com.renrefen.megatron;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Layouts that need a root tag; SparseIntArray.get yields 0 for absent keys, so only a positive
   * entry marks a layout as tagged.
   */
  private static final SparseIntArray TAGGED_LAYOUT_IDS = new SparseIntArray(0);

  @Override
  public int getLayoutId(String tag) {
    if(tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Even when the tag check passes, no binder is built here, so callers get null.
    if (TAGGED_LAYOUT_IDS.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if (views == null || views.length == 0) {
      return null;
    }
    if (TAGGED_LAYOUT_IDS.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int layoutId) {
    // Only id 0 maps to "_all"; SparseArray.get returns null for any other id.
    return LayoutNameHolder.layoutNames.get(layoutId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> deps = new ArrayList<>(1);
    deps.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return deps;
  }

  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
  }

  private static class LayoutNameHolder {
    static final SparseArray<String> layoutNames = new SparseArray<>(2);

    static {
      layoutNames.put(0, "_all");
    }
  }
}
