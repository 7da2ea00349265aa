/*
 * Wraps the activity_free_user layout, whose root is the only view it exposes. The inflate
 * overloads inflate the layout and hand the root to bind, which checks it for null and casts it to
 * ConstraintLayout without looking up any child.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityFreeUserBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private ActivityFreeUserBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFreeUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFreeUserBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so that inflate returns the layout root; a true attachToParent needs
        // a non-null parent for addView.
        View root = inflater.inflate(R.layout.activity_free_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFreeUserBinding bind(@NonNull View rootView) {
        // With no children to look up there is no missing-id message. A null root gets a
        // NullPointerException whose message is just rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type throws ClassCastException here.
        return new ActivityFreeUserBinding((ConstraintLayout) rootView);
    }
}
