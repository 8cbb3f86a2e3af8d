/*
 * View binding for the fragment_configuration layout. It resolves a fixed set of child views from
 * a NestedScrollView root into final public fields, so callers reach them without repeated
 * lookups. inflate builds the view tree and hands it to bind, which does the lookups and fails
 * fast on the first missing view. getRoot then returns the same root that was passed to bind.
 */
package com.fenrivel.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.alliedbloom.dagesh.R;

/**
 * Immutable once built: every field is assigned once in the private constructor, and instances
 * come only from bind or inflate.
 */
public final class ConfigurationBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout rvLogs;

  @NonNull
  public final TableLayout tableConfigurations;

  @NonNull
  public final TableRow trAPI;

  @NonNull
  public final TableRow trAdsTest;

  @NonNull
  public final TableRow trApply;

  @NonNull
  public final TableRow trCrash;

  @NonNull
  public final TableRow trIDFA;

  @NonNull
  public final TableRow trReload;

  @NonNull
  public final TableRow trSocket;

  @NonNull
  public final TableRow trURL;

  @NonNull
  public final AppCompatTextView tvAPI;

  @NonNull
  public final AppCompatTextView tvIDFA;

  @NonNull
  public final AppCompatTextView tvSocket;

  @NonNull
  public final AppCompatTextView tvURL;

  /**
   * Stores the views exactly as bind resolved them; none of the arguments is null when called from
   * bind.
   */
  private ConfigurationBinding(@NonNull NestedScrollView rootView, @NonNull ConstraintLayout rvLogs,
      @NonNull TableLayout tableConfigurations, @NonNull TableRow trAPI, @NonNull TableRow trAdsTest,
      @NonNull TableRow trApply, @NonNull TableRow trCrash, @NonNull TableRow trIDFA,
      @NonNull TableRow trReload, @NonNull TableRow trSocket, @NonNull TableRow trURL,
      @NonNull AppCompatTextView tvAPI, @NonNull AppCompatTextView tvIDFA,
      @NonNull AppCompatTextView tvSocket, @NonNull AppCompatTextView tvURL) {
    this.rootView = rootView;
    this.rvLogs = rvLogs;
    this.tableConfigurations = tableConfigurations;
    this.trAPI = trAPI;
    this.trAdsTest = trAdsTest;
    this.trApply = trApply;
    this.trCrash = trCrash;
    this.trIDFA = trIDFA;
    this.trReload = trReload;
    this.trSocket = trSocket;
    this.trURL = trURL;
    this.tvAPI = tvAPI;
    this.tvIDFA = tvIDFA;
    this.tvSocket = tvSocket;
    this.tvURL = tvURL;
  }

  /**
   * Looks up each id under rootView in declaration order. If the root is not a NestedScrollView,
   * the cast on return throws ClassCastException even when all children exist.
   */
  @NonNull
  public static ConfigurationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported
    int id;
    // A labeled block stands in for a chain of nested ifs: every failed lookup breaks out with id
    // still holding the id that was not found. For example, if trAPI and everything before it
    // exist but trAdsTest is absent, id equals R.id.trAdsTest when control reaches the throw.
    missingId: {
      id = R.id.rvLogs;
      ConstraintLayout rvLogs = (ConstraintLayout) rootView.findViewById(id);
      if (rvLogs == null) {
        break missingId;
      }

      id = R.id.tableConfigurations;
      TableLayout tableConfigurations = (TableLayout) rootView.findViewById(id);
      if (tableConfigurations == null) {
        break missingId;
      }

      id = R.id.trAPI;
      TableRow trAPI = (TableRow) rootView.findViewById(id);
      if (trAPI == null) {
        break missingId;
      }

      id = R.id.trAdsTest;
      TableRow trAdsTest = (TableRow) rootView.findViewById(id);
      if (trAdsTest == null) {
        break missingId;
      }

      id = R.id.trApply;
      TableRow trApply = (TableRow) rootView.findViewById(id);
      if (trApply == null) {
        break missingId;
      }

      id = R.id.trCrash;
      TableRow trCrash = (TableRow) rootView.findViewById(id);
      if (trCrash == null) {
        break missingId;
      }

      id = R.id.trIDFA;
      TableRow trIDFA = (TableRow) rootView.findViewById(id);
      if (trIDFA == null) {
        break missingId;
      }

      id = R.id.trReload;
      TableRow trReload = (TableRow) rootView.findViewById(id);
      if (trReload == null) {
        break missingId;
      }

      id = R.id.trSocket;
      TableRow trSocket = (TableRow) rootView.findViewById(id);
      if (trSocket == null) {
        break missingId;
      }

      id = R.id.trURL;
      TableRow trURL = (TableRow) rootView.findViewById(id);
      if (trURL == null) {
        break missingId;
      }

      id = R.id.tvAPI;
      AppCompatTextView tvAPI = (AppCompatTextView) rootView.findViewById(id);
      if (tvAPI == null) {
        break missingId;
      }

      id = R.id.tvIDFA;
      AppCompatTextView tvIDFA = (AppCompatTextView) rootView.findViewById(id);
      if (tvIDFA == null) {
        break missingId;
      }

      id = R.id.tvSocket;
      AppCompatTextView tvSocket = (AppCompatTextView) rootView.findViewById(id);
      if (tvSocket == null) {
        break missingId;
      }

      id = R.id.tvURL;
      AppCompatTextView tvURL = (AppCompatTextView) rootView.findViewById(id);
      if (tvURL == null) {
        break missingId;
      }

      return new ConfigurationBinding((NestedScrollView) rootView, rvLogs, tableConfigurations,
          trAPI, trAdsTest, trApply, trCrash, trIDFA, trReload, trSocket, trURL, tvAPI, tvIDFA,
          tvSocket, tvURL);
    }
    // Reached only through a break, so id is always the first id that findViewById could not
    // resolve.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static ConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflating with attachToRoot false still lets root supply layout parameters, while attaching
    // is done by hand below so that bind always receives the inflated view itself rather than the
    // parent.
    final View view = inflater.inflate(R.layout.fragment_configuration, root, false);
    // root must be non-null when attachToRoot is true, since addView is called on it.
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
