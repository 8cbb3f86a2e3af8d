/*
 * Maps data-binding layout ids and view tags to generated binding classes for one layout,
 * `userfeedback_layout`. That layout is given the internal id 1 in a lookup table. The single-view
 * `getDataBinder` checks the root tag and returns a `DialogBinding`. Unknown layouts give null,
 * and the base adapters mapper is listed as a dependency.
 */
package com.fenrivel.base;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.alliedbloom.dagesh.R;
import com.fenrivel.base.binding.DialogBinding;

import java.util.ArrayList;
import java.util.List;

public class LayoutBinderMapper extends DataBinderMapper {

    /**
     * `SparseIntArray.get` returns 0 for an absent key, so 0 means the layout is not handled here.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.userfeedback_layout, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For example, `R.layout.userfeedback_layout` maps to 1, while any other id maps to 0 and
        // falls through to return null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case 1:
                    // Only the exact tag `layout/userfeedback_layout_0` is accepted. A differing
                    // tag throws instead of returning null.
                    if ("layout/userfeedback_layout_0".equals(tag)) {
                        return new DialogBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for userfeedback_layout is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A known layout only has its first view's tag checked, and null is returned even when the
        // tag is valid.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // The reverse of the tag check above: the matching tag gives the layout resource id, and
        // anything else gives 0.
        return "layout/userfeedback_layout_0".equals(tag) ? R.layout.userfeedback_layout : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // The layout's one variable, viewModel (DialogBinding notifies it as 1).
        return localId == 1 ? "viewModel" : null;
    }
}
