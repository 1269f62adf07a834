/*
 * Maps the one data-bound layout, activity_main, to its binding class for the data binding
 * library. A layout id is first turned into a local id through INTERNAL_LAYOUT_ID_LOOKUP, and then
 * the root view's tag, which must be "layout/activity_main_0", selects ActivityMainBindingImpl.
 * collectDependencies adds the library's base adapters mapper so its bindings can be found as
 * well.
 */
package org.calbetec.flashlight;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.colorpicker.ActivityMainBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYMAIN = 1;
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int newLayoutId) {
        // Unknown layouts, empty input and a tagged first view all give null; an untagged first
        // view for a known layout throws.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(newLayoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag;
        // SparseIntArray.get returns 0 for a missing key, so any layout other than activity_main
        // gives 0 and returns null here.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId <= 0) {
            return null;
        }
        tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (localizedLayoutId != LAYOUT_ACTIVITYMAIN) {
            return null;
        }
        // The tag must match exactly; any other tag on this layout throws rather than returning
        // null.
        if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
    }

    @Override
    public int getLayoutId(String tag) {
        // The reverse of the tag lookup; any other tag gives 0.
        return "layout/activity_main_0".equals(tag) ? R.layout.activity_main : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // 1 is the only variable the layout binds.
        return localId == 1 ? "viewModel" : null;
    }
}
