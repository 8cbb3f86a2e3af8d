/*
 * View binding for the fragment_edit_field layout. It resolves a table, a text input with its
 * layout, and four text views under a RelativeLayout root into final public fields. inflate builds
 * the view tree and passes it to bind, which resolves the views in declaration order and throws
 * naming the first id it cannot find. getRoot returns the root passed to bind.
 */
package com.fenrivel.base.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.alliedbloom.dagesh.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Immutable after construction; instances are created only by bind, either directly or through
 * inflate.
 */
public final class EditFieldBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TableLayout tableEditFields;

  @NonNull
  public final TextInputEditText teEditFieldValue;

  @NonNull
  public final TextInputLayout tlEditFieldLabel;

  @NonNull
  public final AppCompatTextView tvConfigurationLocalHost;

  @NonNull
  public final AppCompatTextView tvConfigurationPredefined;

  @NonNull
  public final AppCompatTextView tvConfigurationProduction;

  @NonNull
  public final AppCompatTextView tvConfigurationStaging;

  private EditFieldBinding(@NonNull RelativeLayout rootView, @NonNull TableLayout tableEditFields,
      @NonNull TextInputEditText teEditFieldValue, @NonNull TextInputLayout tlEditFieldLabel,
      @NonNull AppCompatTextView tvConfigurationLocalHost,
      @NonNull AppCompatTextView tvConfigurationPredefined,
      @NonNull AppCompatTextView tvConfigurationProduction,
      @NonNull AppCompatTextView tvConfigurationStaging) {
    this.rootView = rootView;
    this.tableEditFields = tableEditFields;
    this.teEditFieldValue = teEditFieldValue;
    this.tlEditFieldLabel = tlEditFieldLabel;
    this.tvConfigurationLocalHost = tvConfigurationLocalHost;
    this.tvConfigurationPredefined = tvConfigurationPredefined;
    this.tvConfigurationProduction = tvConfigurationProduction;
    this.tvConfigurationStaging = tvConfigurationStaging;
  }

  /**
   * Each of the seven lookups must succeed before the binding is built. A missing view raises
   * NullPointerException rather than returning null, so callers can read the fields without null
   * checks.
   */
  @NonNull
  public static EditFieldBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported
    int id;
    // Any null result breaks out of this labeled block with id still set to the missing view's id.
    // For example, if only tvConfigurationStaging is absent, the first six lookups pass and the
    // exception names that last id.
    missingId: {
      id = R.id.tableEditFields;
      TableLayout tableEditFields = (TableLayout) rootView.findViewById(id);
      if (tableEditFields == null) {
        break missingId;
      }

      id = R.id.teEditFieldValue;
      TextInputEditText teEditFieldValue = (TextInputEditText) rootView.findViewById(id);
      if (teEditFieldValue == null) {
        break missingId;
      }

      id = R.id.tlEditFieldLabel;
      TextInputLayout tlEditFieldLabel = (TextInputLayout) rootView.findViewById(id);
      if (tlEditFieldLabel == null) {
        break missingId;
      }

      id = R.id.tvConfigurationLocalHost;
      AppCompatTextView tvConfigurationLocalHost = (AppCompatTextView) rootView.findViewById(id);
      if (tvConfigurationLocalHost == null) {
        break missingId;
      }

      id = R.id.tvConfigurationPredefined;
      AppCompatTextView tvConfigurationPredefined = (AppCompatTextView) rootView.findViewById(id);
      if (tvConfigurationPredefined == null) {
        break missingId;
      }

      id = R.id.tvConfigurationProduction;
      AppCompatTextView tvConfigurationProduction = (AppCompatTextView) rootView.findViewById(id);
      if (tvConfigurationProduction == null) {
        break missingId;
      }

      id = R.id.tvConfigurationStaging;
      AppCompatTextView tvConfigurationStaging = (AppCompatTextView) rootView.findViewById(id);
      if (tvConfigurationStaging == null) {
        break missingId;
      }

      // The cast happens only after every child is found, so a root of the wrong type throws
      // ClassCastException instead of the missing-view error.
      return new EditFieldBinding((RelativeLayout) rootView, tableEditFields, teEditFieldValue,
          tlEditFieldLabel, tvConfigurationLocalHost, tvConfigurationPredefined,
          tvConfigurationProduction, tvConfigurationStaging);
    }
    // Turns the failing numeric id into its resource name so that the message identifies the view.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @NonNull
  public static EditFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflated unattached so that root only supplies layout parameters and bind receives the new
    // view itself.
    final View view = inflater.inflate(R.layout.fragment_edit_field, root, false);
    // root must be non-null when attachToRoot is true, since addView is called on it.
    if (attachToRoot) {
      root.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
