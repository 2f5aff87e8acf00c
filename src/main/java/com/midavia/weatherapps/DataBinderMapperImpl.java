/*
 * Maps layout resource ids and view tags to binding objects for eight layouts. getDataBinder turns
 * a resource id into a small internal id through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's
 * tag against the expected "layout/<name>_0" string, and constructs the matching binding class.
 * getLayoutId goes the other way, from tag to resource id, through LayoutTags, and
 * convertBrIdToString turns binding variable ids into names through InnerBrLookup. The tables and
 * the switch describe the same eight layouts, so a layout added to one must be added to all of
 * them.
 */
package com.midavia.weatherapps;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.CityListBindingImpl;
import app.binding.CropBindingImpl;
import app.binding.FullScreenBindingImpl;
import app.binding.FragmentShuffleBindingImpl;
import app.binding.ActivityLargeBindingImpl;
import app.binding.SetupItemRowBinding;
import app.binding.WidgetSubscriptionBinding;
import app.binding.FragmentBuildyourownBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run from 1 to 8; 0 is left free because SparseIntArray.get returns 0 for a
   * missing key, which the lookups below read as an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYLARGE = 1;

  private static final int LAYOUT_ACTIVITYRESULT = 2;

  private static final int LAYOUT_FRAGMENTADDEDITPHOTO = 3;

  private static final int LAYOUT_FRAGMENTBUILDYOUROWN = 4;

  private static final int LAYOUT_FRAGMENTSHUFFLE = 5;

  private static final int LAYOUT_WIDGETCITYSELECTION = 6;

  private static final int LAYOUT_WIDGETSETUPITEMROW = 7;

  private static final int LAYOUT_WIDGETSUBSCRIPTIONFRAGMENT = 8;

  /**
   * Keyed by layout resource id and valued by the internal ids above, sized for the eight entries
   * put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_large, LAYOUT_ACTIVITYLARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_result, LAYOUT_ACTIVITYRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_addeditphoto, LAYOUT_FRAGMENTADDEDITPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_buildyourown, LAYOUT_FRAGMENTBUILDYOUROWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_shuffle, LAYOUT_FRAGMENTSHUFFLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_city_selection, LAYOUT_WIDGETCITYSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_setup_item_row, LAYOUT_WIDGETSETUPITEMROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_subscription_fragment, LAYOUT_WIDGETSUBSCRIPTIONFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not in the table yields 0, so the method skips to the null return; a known id
    // goes on to the tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag does not choose the binding; it only confirms the view came from the expected
      // layout, so an untagged view throws here and a view with a different tag throws in its
      // case.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLARGE: {
          // Each case needs the exact tag string; for example a view tagged
          // "layout/activity_large_1" arriving with the activity_large id reaches the
          // IllegalArgumentException below instead of a binding.
          if ("layout/activity_large_0".equals(tag)) {
            return new ActivityLargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_large is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRESULT: {
          if ("layout/activity_result_0".equals(tag)) {
            // Binding class names need not match the layout name: activity_result builds
            // FullScreenBindingImpl and fragment_addeditphoto builds CropBindingImpl, so check
            // this switch before renaming either side.
            return new FullScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_result is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDEDITPHOTO: {
          if ("layout/fragment_addeditphoto_0".equals(tag)) {
            return new CropBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_addeditphoto is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBUILDYOUROWN: {
          if ("layout/fragment_buildyourown_0".equals(tag)) {
            return new FragmentBuildyourownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_buildyourown is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHUFFLE: {
          if ("layout/fragment_shuffle_0".equals(tag)) {
            return new FragmentShuffleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_shuffle is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETCITYSELECTION: {
          if ("layout/widget_city_selection_0".equals(tag)) {
            return new CityListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_city_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETSETUPITEMROW: {
          if ("layout/widget_setup_item_row_0".equals(tag)) {
            return new SetupItemRowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_setup_item_row is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETSUBSCRIPTIONFRAGMENT: {
          if ("layout/widget_subscription_fragment_0".equals(tag)) {
            return new WidgetSubscriptionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_subscription_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTags.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, and only the first view's tag is
    // checked.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout with a tagged first view still ends in the null
      // return below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id outside 0 to 4, so callers can receive null here.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding variable ids 0 to 4 mapped to their names; id 0 is "_all".
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "itemClickListener");
      sKeys.put(2, "model");
      sKeys.put(3, "myAdapter");
      sKeys.put(4, "viewModel");
    }
  }

  private static class LayoutTags {
    /**
     * Inverse of the tag checks in getDataBinder: each key is a tag that the switch compares
     * against, valued by the same resource id used in INTERNAL_LAYOUT_ID_LOOKUP.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(8);

    static {
      tagToLayoutId.put("layout/activity_large_0", R.layout.activity_large);
      tagToLayoutId.put("layout/activity_result_0", R.layout.activity_result);
      tagToLayoutId.put("layout/fragment_addeditphoto_0", R.layout.fragment_addeditphoto);
      tagToLayoutId.put("layout/fragment_buildyourown_0", R.layout.fragment_buildyourown);
      tagToLayoutId.put("layout/fragment_shuffle_0", R.layout.fragment_shuffle);
      tagToLayoutId.put("layout/widget_city_selection_0", R.layout.widget_city_selection);
      tagToLayoutId.put("layout/widget_setup_item_row_0", R.layout.widget_setup_item_row);
      tagToLayoutId.put("layout/widget_subscription_fragment_0", R.layout.widget_subscription_fragment);
    }
  }
}
