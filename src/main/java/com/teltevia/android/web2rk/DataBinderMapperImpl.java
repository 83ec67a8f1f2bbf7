/*
 * Turns layout resource ids and root-view tags into generated binding objects for ten layouts. It
 * also answers reverse lookups from a tag to a layout id and from a bindable id to its name.
 * getDataBinder first maps an R.layout id to a private constant through INTERNAL_LAYOUT_ID_LOOKUP,
 * then checks the root view's tag string before building the matching binding class. getLayoutId
 * and convertBrIdToString read the two nested static tables, which hold the same tag strings and
 * BR ids used elsewhere in the class. collectDependencies hands back the library's base adapters
 * mapper alongside this one.
 */
package com.teltevia.android.web2rk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.teltevia.android.web2rk.databinding.ActivityAlreadyRegisteredBindingImpl;
import com.teltevia.android.web2rk.databinding.ActivityDashboard2BindingImpl;
import com.teltevia.android.web2rk.databinding.ActivityDashboardBindingImpl;
import com.teltevia.android.web2rk.databinding.ActivityJoinscreenBindingImpl;
import com.teltevia.android.web2rk.databinding.FragmentReconsentBindingImpl;
import com.teltevia.android.web2rk.databinding.FragmentSettingsBindingImpl;
import com.teltevia.android.web2rk.databinding.FragmentTrackBindingImpl;
import com.teltevia.android.web2rk.databinding.IconLayoutBindingImpl;
import com.teltevia.android.web2rk.databinding.ItemTrackBindingImpl;
import com.teltevia.android.web2rk.databinding.OverlayLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and the
   * greater-than-zero test in getDataBinder relies on 0 meaning the layout is not listed here.
   */
  private static final int LAYOUT_ACTIVITYALREADYREGISTERED = 1;

  private static final int LAYOUT_ACTIVITYDASHBOARD = 2;

  private static final int LAYOUT_ACTIVITYDASHBOARD2 = 3;

  private static final int LAYOUT_ACTIVITYJOINSCREEN = 4;

  private static final int LAYOUT_FRAGMENTRECONSENT = 5;

  private static final int LAYOUT_FRAGMENTSETTINGS = 6;

  private static final int LAYOUT_FRAGMENTTRACK = 7;

  private static final int LAYOUT_ICONLAYOUT = 8;

  private static final int LAYOUT_ITEMTRACK = 9;

  private static final int LAYOUT_OVERLAYLAYOUT = 10;

  /**
   * Sized for the ten layouts registered in the static block below, where each put pairs a
   * resource id with one LAYOUT_ constant. Adding a layout needs a new constant, a put here, a
   * switch case and an InnerLayoutIdLookup entry.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_already_registered, LAYOUT_ACTIVITYALREADYREGISTERED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dashboard, LAYOUT_ACTIVITYDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dashboard2, LAYOUT_ACTIVITYDASHBOARD2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_joinscreen, LAYOUT_ACTIVITYJOINSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reconsent, LAYOUT_FRAGMENTRECONSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_track, LAYOUT_FRAGMENTTRACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icon_layout, LAYOUT_ICONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_track, LAYOUT_ITEMTRACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.overlay_layout, LAYOUT_OVERLAYLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.fragment_track gives 7 and enters the LAYOUT_FRAGMENTTRACK case, while
    // any unlisted layout id gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for listed layouts. A missing tag throws RuntimeException, and a tag
      // that differs from the expected string throws IllegalArgumentException carrying the
      // received value.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYALREADYREGISTERED: {
          // Only the exact tag string for this layout is accepted, and the same string is the key
          // for this layout in InnerLayoutIdLookup.
          if("layout/activity_already_registered_0".equals(tag)) {
            return new ActivityAlreadyRegisteredBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_already_registered is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDASHBOARD: {
          if("layout/activity_dashboard_0".equals(tag)) {
            return new ActivityDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDASHBOARD2: {
          if("layout/activity_dashboard2_0".equals(tag)) {
            return new ActivityDashboard2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dashboard2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYJOINSCREEN: {
          if("layout/activity_joinscreen_0".equals(tag)) {
            return new ActivityJoinscreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_joinscreen is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECONSENT: {
          if("layout/fragment_reconsent_0".equals(tag)) {
            return new FragmentReconsentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reconsent is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRACK: {
          if("layout/fragment_track_0".equals(tag)) {
            return new FragmentTrackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_track is invalid. Received: " + tag);
        }
        case  LAYOUT_ICONLAYOUT: {
          if("layout/icon_layout_0".equals(tag)) {
            return new IconLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for icon_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRACK: {
          if("layout/item_track_0".equals(tag)) {
            return new ItemTrackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_track is invalid. Received: " + tag);
        }
        case  LAYOUT_OVERLAYLAYOUT: {
          if("layout/overlay_layout_0".equals(tag)) {
            return new OverlayLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for overlay_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id not in INTERNAL_LAYOUT_ID_LOOKUP, and null tells the caller this
    // mapper has no binding for it.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The multi-view form has no first view to read a tag from when the array is null or empty, so
    // it returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch lists no cases, so even a listed layout with a tagged first view ends in null
      // here. Only the tag null check can change the outcome, by throwing.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same no-layout value returned for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/item_track_0" gives R.layout.item_track. A missing key yields null,
    // which is turned into 0 rather than unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // For example, BR.item, which is 14, gives "item". An id with no entry yields null, which is
    // returned as is.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new base adapters mapper is built on every call, and the list always holds exactly that
    // one entry.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so its map is filled only when getLayoutId first touches sKeys, since
   * Java initializes a nested class on first use.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_already_registered_0", R.layout.activity_already_registered);
      sKeys.put("layout/activity_dashboard_0", R.layout.activity_dashboard);
      sKeys.put("layout/activity_dashboard2_0", R.layout.activity_dashboard2);
      sKeys.put("layout/activity_joinscreen_0", R.layout.activity_joinscreen);
      sKeys.put("layout/fragment_reconsent_0", R.layout.fragment_reconsent);
      sKeys.put("layout/fragment_settings_0", R.layout.fragment_settings);
      sKeys.put("layout/fragment_track_0", R.layout.fragment_track);
      sKeys.put("layout/icon_layout_0", R.layout.icon_layout);
      sKeys.put("layout/item_track_0", R.layout.item_track);
      sKeys.put("layout/overlay_layout_0", R.layout.overlay_layout);
    }
  }

  private static class InnerBrLookup {
    /**
     * Capacity 25 covers every BR constant, ids 0 through 24, including _all.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(25);

    static {
      sKeys.put(BR.Dashboard, "Dashboard");
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.alphavalue, "alphavalue");
      sKeys.put(BR.alreadyregistered, "alreadyregistered");
      sKeys.put(BR.bottomguideline, "bottomguideline");
      sKeys.put(BR.bottomtoolbar, "bottomtoolbar");
      sKeys.put(BR.connectlayout, "connectlayout");
      sKeys.put(BR.dashboardbind, "dashboardbind");
      sKeys.put(BR.dorylayout, "dorylayout");
      sKeys.put(BR.duetime, "duetime");
      sKeys.put(BR.filleddate, "filleddate");
      sKeys.put(BR.filledimage, "filledimage");
      sKeys.put(BR.iconcolor, "iconcolor");
      sKeys.put(BR.insightlayout, "insightlayout");
      sKeys.put(BR.item, "item");
      sKeys.put(BR.messagelayout, "messagelayout");
      sKeys.put(BR.progressbar, "progressbar");
      sKeys.put(BR.reconsent, "reconsent");
      sKeys.put(BR.settinglayout, "settinglayout");
      sKeys.put(BR.settingscreen, "settingscreen");
      sKeys.put(BR.text, "text");
      sKeys.put(BR.textcolour, "textcolour");
      sKeys.put(BR.tracklayout, "tracklayout");
      sKeys.put(BR.tracksreen, "tracksreen");
      sKeys.put(BR.visitlayout, "visitlayout");
    }
  }
}
