/*
 * Binds the views of the activity_dnevni_test layout to typed final fields, so callers need no
 * lookups of their own. Either inflate overload inflates the layout and passes its root to bind.
 * bind finds each required child by id and throws at the first one it cannot find; otherwise it
 * builds the binding through the private constructor. The dnevniTest field and getRoot both hold
 * the root view itself, so the layout root must be a ConstraintLayout.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityDnevniTestBinding implements ViewBinding {
    /**
     * Root of the inflated layout; bind passes the same object in as dnevniTest.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView DnevniTestNaslov;

    @NonNull
    public final TextView DnevniTestOpis;

    @NonNull
    public final ImageView FireAppLogoDnevniTest;

    @NonNull
    public final ConstraintLayout dnevniTest;

    @NonNull
    public final ImageView imageView4;

    @NonNull
    public final Button zapriGumbDnevniTest;

    /**
     * Only bind calls this, after every lookup has succeeded, so each field is non-null once the
     * object exists.
     */
    private ActivityDnevniTestBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull TextView DnevniTestNaslov, @NonNull TextView DnevniTestOpis,
                                      @NonNull ImageView FireAppLogoDnevniTest,
                                      @NonNull ConstraintLayout dnevniTest, @NonNull ImageView imageView4,
                                      @NonNull Button zapriGumbDnevniTest) {
        this.rootView = rootView;
        this.DnevniTestNaslov = DnevniTestNaslov;
        this.DnevniTestOpis = DnevniTestOpis;
        this.FireAppLogoDnevniTest = FireAppLogoDnevniTest;
        this.dnevniTest = dnevniTest;
        this.imageView4 = imageView4;
        this.zapriGumbDnevniTest = zapriGumbDnevniTest;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDnevniTestBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater has no container to build the root's layout params
        // from, so the root's layout_ attributes take effect only once a container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDnevniTestBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params from it. Attach stays false so
        // that inflate returns the layout root rather than the parent, which is what bind needs.
        // When attachToParent is true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.activity_dnevni_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDnevniTestBinding bind(@NonNull View rootView) {
        // The first lookup that fails breaks out with the id of the missing view.
        int id;
        // Lookups run in field order, so when several views are missing only the first one reached
        // is reported; for example, DnevniTestNaslov is reported before zapriGumbDnevniTest.
        missingId: {
            id = R.id.DnevniTestNaslov;
            TextView DnevniTestNaslov = rootView.findViewById(id);
            if (DnevniTestNaslov == null) {
                break missingId;
            }

            id = R.id.DnevniTestOpis;
            TextView DnevniTestOpis = rootView.findViewById(id);
            if (DnevniTestOpis == null) {
                break missingId;
            }

            id = R.id.FireAppLogoDnevniTest;
            ImageView FireAppLogoDnevniTest = rootView.findViewById(id);
            if (FireAppLogoDnevniTest == null) {
                break missingId;
            }

            // No lookup here: the root itself fills this field. The cast throws ClassCastException
            // if the root is not a ConstraintLayout, and it is reached only if the three lookups
            // above succeeded.
            ConstraintLayout dnevniTest = (ConstraintLayout) rootView;

            id = R.id.imageView4;
            ImageView imageView4 = rootView.findViewById(id);
            if (imageView4 == null) {
                break missingId;
            }

            id = R.id.zapriGumbDnevniTest;
            // If the id exists but belongs to a view that is not a Button, the generic
            // findViewById result is cast on assignment and throws ClassCastException instead of
            // breaking.
            Button zapriGumbDnevniTest = rootView.findViewById(id);
            if (zapriGumbDnevniTest == null) {
                break missingId;
            }

            return new ActivityDnevniTestBinding((ConstraintLayout) rootView, DnevniTestNaslov,
                    DnevniTestOpis, FireAppLogoDnevniTest, dnevniTest, imageView4, zapriGumbDnevniTest);
        }
        // getResourceName turns the int id into its full name, of the form
        // package:id/DnevniTestOpis, so the message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
