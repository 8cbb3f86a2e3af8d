/*
 * View binding for the fragment_debug_view layout, holding its NestedScrollView root and one
 * RecyclerView. inflate builds the tree and passes it to bind, which resolves the list or throws
 * naming its missing id.
 */
package com.fenrivel.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alliedbloom.dagesh.R;

public final class DebugViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView rvLogs;

  private DebugViewBinding(@NonNull NestedScrollView rootView, @NonNull RecyclerView rvLogs) {
    this.rootView = rootView;
    this.rvLogs = rvLogs;
  }

  @NonNull
  public static DebugViewBinding bind(@NonNull View rootView) {
    // There is only one required child, so a direct null check replaces the labeled-block pattern.
    RecyclerView rvLogs = (RecyclerView) rootView.findViewById(R.id.rvLogs);
    if (rvLogs == null) {
      String resourceName = rootView.getResources().getResourceName(R.id.rvLogs);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    return new DebugViewBinding((NestedScrollView) rootView, rvLogs);
  }

  @NonNull
  public static DebugViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Attaching is done manually after inflating unattached, so bind receives the inflated view.
    // root must be non-null when attachToRoot is true.
    final View view = inflater.inflate(R.layout.fragment_debug_view, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }
}
