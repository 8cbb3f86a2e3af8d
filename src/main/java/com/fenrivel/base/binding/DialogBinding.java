/*
 * Data binding for the feedback dialog layout. It ties two EditText fields two-way to the comment
 * and email LiveData of a FeedbackViewModel, and enables the action button from the view model's
 * valid LiveData. Changes are tracked as bits in dirtyFlags: LiveData observers and setViewModel
 * set bits, and the library then calls executeBindings, which snapshots and clears the bits and
 * refreshes only the matching views. Text typed by the user flows back through the two
 * InverseBindingListener fields into the same LiveData, which in turn marks the matching bit.
 */
package com.fenrivel.base.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.alliedbloom.dagesh.R;
import com.fenrivel.base.feedback.FeedbackViewModel;

public class DialogBinding extends DialogBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no binding expressions are placed by mapBindings into slots 4 to
        // 7 of the bindings array; slots 0 to 3 are the views the bindings drive.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivClose, 4);
        sViewsWithIds.put(R.id.ivIcon, 5);
        sViewsWithIds.put(R.id.tvSubtitle, 6);
        sViewsWithIds.put(R.id.tvTitle, 7);
    }
    // views
    @NonNull
    private final android.widget.ScrollView scrollRoot;
    /**
     * Two-way path for the first input: reads its current text and stores it in
     * viewModel.getComment(). If the view model or that LiveData is null, the typed text is not
     * stored anywhere.
     */
    private InverseBindingListener firstInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the first input's text back to the view model
            String firstInputTextString = TextViewBindingAdapter.getTextString(firstInput);
            FeedbackViewModel viewModelComment = mViewModel;
            // Is the view model variable null?
            boolean viewModelCommentJavaLangObjectNull = false;
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCommentGetValue = null;
            viewModelCommentJavaLangObjectNull = (viewModelComment) != (null);
            if (viewModelCommentJavaLangObjectNull) {
                // Is the live data null?
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelCommentGetValueJavaLangObjectNullViewModelComment = viewModelComment.getComment();
                viewModelCommentGetValue = viewModelCommentGetValueJavaLangObjectNullViewModelComment;
                viewModelCommentJavaLangObjectNull = (viewModelCommentGetValueJavaLangObjectNullViewModelComment) != (null);
                if (viewModelCommentJavaLangObjectNull) {
                    viewModelCommentGetValue.setValue(firstInputTextString);
                }
            }
        }
    };
    /**
     * Two-way path for the second input, storing its text in viewModel.getEmail() under the same
     * null checks as the first input.
     */
    private InverseBindingListener secondInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the second input's text back to the view model
            String secondInputTextString = TextViewBindingAdapter.getTextString(secondInput);
            FeedbackViewModel viewModelEmail = mViewModel;
            // Is the view model variable null?
            boolean viewModelEmailJavaLangObjectNull = false;
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmailGetValue = null;
            viewModelEmailJavaLangObjectNull = (viewModelEmail) != (null);
            if (viewModelEmailJavaLangObjectNull) {
                // Is the live data null?
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelEmailGetValueJavaLangObjectNullViewModelEmail = viewModelEmail.getEmail();
                viewModelEmailGetValue = viewModelEmailGetValueJavaLangObjectNullViewModelEmail;
                viewModelEmailJavaLangObjectNull = (viewModelEmailGetValueJavaLangObjectNullViewModelEmail) != (null);
                if (viewModelEmailJavaLangObjectNull) {
                    viewModelEmailGetValue.setValue(secondInputTextString);
                }
            }
        }
    };
    // Stale state flags
    private long dirtyFlags = -1;
    public DialogBinding(DataBindingComponent bindingComponent, View root) {
        // Eight is the size of the bindings array, covering slots 0 to 7 listed below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    /**
     * The 3 passed to super is the number of observed LiveData slots: 0 for email, 1 for comment
     * and 2 for valid, matching updateLiveDataRegistration and onFieldChange.
     */
    private DialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0: scrollRoot
        // 1: firstInput
        // 2: secondInput
        // 3: actionButton
        // 4: closeButton
        // 5: imageView
        // 6: messageTextView
        // 7: titleTextView
        super(bindingComponent, root, 3
            , (Button) bindings[3]
            , (EditText) bindings[1]
            , (EditText) bindings[2]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            );

        // Clears the tags that mapBindings used to locate these views, so they no longer carry
        // binding markers.
        this.actionButton.setTag(null);
        this.firstInput.setTag(null);
        this.secondInput.setTag(null);
        this.scrollRoot = (android.widget.ScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; until it runs the fields hold no view model data.
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that observers and setViewModel use to set bits, so a bit set
        // on another thread is not missed.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces all bits with 0x10 alone. 16 is part of every mask in executeBindings, so
            // the next pass refreshes every view and reinstalls the text watchers.
            dirtyFlags = 16L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        // Snapshots and clears the flags under the lock, so any change arriving while views are
        // updated sets a new bit and causes another pass. For example, setViewModel alone leaves
        // 0x8: 8&25, 8&26 and 8&28 are all nonzero, so all three LiveData are re-read, while 8&16
        // is 0, so the watchers are left in place.
        long dirtyFlags = 0;
        String onFirstInputTextGetValue = null;
        String onSecondInputTextGetValue = null;
        boolean actionEnabled = false;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FeedbackViewModel viewModel = this.mViewModel;

        // 31 covers all five bits; when it matches nothing, none of the view model reads below are
        // needed.
        if ((dirtyFlags & 31/*31b'11111*/) != 0) {
            if ((dirtyFlags & 25/*25b'11001*/) != 0) {
                LiveData<String> onSecondInputTextGet = null;
                if (viewModel != null) {
                    // read onSecondInputText
                    onSecondInputTextGet = viewModel.getEmail();
                }
                // Moves observation of slot 0 to the current email LiveData; passing null drops
                // the old registration, so a replaced view model stops driving this binding.
                updateLiveDataRegistration(0, onSecondInputTextGet);
                if (onSecondInputTextGet != null) {
                    // read onSecondInputText.getValue()
                    onSecondInputTextGetValue = onSecondInputTextGet.getValue();
                }
            }
            if ((dirtyFlags & 26/*26b'11010*/) != 0) {
                LiveData<String> onFirstInputTextGet = null;
                if (viewModel != null) {
                    // read onFirstInputText
                    onFirstInputTextGet = viewModel.getComment();
                }
                updateLiveDataRegistration(1, onFirstInputTextGet);
                if (onFirstInputTextGet != null) {
                    // read onFirstInputText.getValue()
                    onFirstInputTextGetValue = onFirstInputTextGet.getValue();
                }
            }
            if ((dirtyFlags & 28/*28b'11100*/) != 0) {
                MediatorLiveData<Boolean> enabled = null;
                if (viewModel != null) {
                    // read viewModel.enabled
                    enabled = viewModel.getValid();
                }
                updateLiveDataRegistration(2, enabled);
                // read viewModel.enabled.getValue()
                actionEnabled = ViewDataBinding.safeUnbox(enabled != null ? enabled.getValue() : null);
            }
        }
        // batch finished
        if ((dirtyFlags & 28/*28b'11100*/) != 0) {
            this.actionButton.setEnabled(actionEnabled);
        }
        if ((dirtyFlags & 26/*26b'11010*/)  != 0) {
            // TextViewBindingAdapter.setText leaves the field alone when the text is unchanged,
            // which stops the echo from the inverse listener from resetting the cursor.
            TextViewBindingAdapter.setText(this.firstInput, onFirstInputTextGetValue);
        }
        if ((dirtyFlags & 16/*16b'10000*/)  != 0) {
            // Runs only when the 0x10 bit is set, so the watchers that feed the inverse listeners
            // are installed once per full invalidation rather than on every value change.
            TextViewBindingAdapter.setTextWatcher(this.firstInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, firstInputandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.secondInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, secondInputandroidTextAttrChanged);
        }
        if ((dirtyFlags & 25/*25b'11001*/)  != 0) {
            TextViewBindingAdapter.setText(this.secondInput, onSecondInputTextGetValue);
        }
    }
    /**
     * LiveData observation reports fieldId 0. For that value it marks the comment bit and returns
     * true so that a rebind is scheduled; any other id is ignored.
     */
    private boolean onFirstValueChanged(androidx.lifecycle.MutableLiveData<java.lang.String> LiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags = dirtyFlags | 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same pattern for the email LiveData, setting bit 0x1.
     */
    private boolean onSecondValueChanged(androidx.lifecycle.MutableLiveData<java.lang.String> LiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags = dirtyFlags | 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same pattern for the valid LiveData, setting bit 0x4, which only affects the button's
     * enabled state.
     */
    private boolean onEnabledChanged(MediatorLiveData<java.lang.Boolean> LiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags = dirtyFlags | 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Dispatches by the local slot the LiveData was registered under in executeBindings: 0 email,
     * 1 comment, 2 valid. An unknown slot returns false, so no rebind is requested for it.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onSecondValueChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onFirstValueChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onEnabledChanged((MediatorLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 1 is the only one accepted, the same id announced by notifyPropertyChanged
        // in setViewModel.
        if (variableId == 1) {
            setViewModel((FeedbackViewModel) variable);
            return true;
        }
        return false;
    }
    @Override
    public void setViewModel(@Nullable com.fenrivel.base.feedback.FeedbackViewModel viewModel) {
        // Sets bit 0x8 so the next pass re-reads all three LiveData from the new view model (or
        // clears them on null), then requests that pass.
        this.mViewModel = viewModel;
        synchronized(this) {
            dirtyFlags = dirtyFlags | 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
}
