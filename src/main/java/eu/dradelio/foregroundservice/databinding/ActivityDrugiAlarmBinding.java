/*
 * Binds the four child views of the activity_drugi_alarm layout to typed final fields. The inflate
 * overloads inflate the layout and pass its root to bind. bind looks up each child by id in
 * declaration order, throws with the first missing view's resource name, and otherwise casts the
 * root to ConstraintLayout and builds the binding.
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

public final class ActivityDrugiAlarmBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; unlike some sibling layouts, no field
     * repeats it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView FireAppLogoDrugiAlarm;

    @NonNull
    public final TextView drugiAlarmNapis;

    @NonNull
    public final Button gumbDrugiPoziv;

    @NonNull
    public final TextView tekstDrugiPoziv;

    /**
     * Only bind calls this, once all four lookups have succeeded, so no field is ever null.
     */
    private ActivityDrugiAlarmBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull ImageView FireAppLogoDrugiAlarm,
                                      @NonNull TextView drugiAlarmNapis,
                                      @NonNull Button gumbDrugiPoziv,
                                      @NonNull TextView tekstDrugiPoziv) {
        this.rootView = rootView;
        this.FireAppLogoDrugiAlarm = FireAppLogoDrugiAlarm;
        this.drugiAlarmNapis = drugiAlarmNapis;
        this.gumbDrugiPoziv = gumbDrugiPoziv;
        this.tekstDrugiPoziv = tekstDrugiPoziv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDrugiAlarmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDrugiAlarmBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so that inflate returns the layout root rather than the parent;
        // addView then attaches when asked, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_drugi_alarm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDrugiAlarmBinding bind(@NonNull View rootView) {
        // The first lookup that fails breaks out with the id of the missing view.
        int id;
        // Each lookup stores its id before searching, so a break leaves id naming the view that
        // was not found. For example, a missing gumbDrugiPoziv stops the block before
        // tekstDrugiPoziv is searched.
        missingId: {
            id = R.id.FireAppLogoDrugiAlarm;
            ImageView FireAppLogoDrugiAlarm = rootView.findViewById(id);
            if (FireAppLogoDrugiAlarm == null) {
                break missingId;
            }

            id = R.id.drugiAlarmNapis;
            TextView drugiAlarmNapis = rootView.findViewById(id);
            if (drugiAlarmNapis == null) {
                break missingId;
            }

            id = R.id.gumbDrugiPoziv;
            // An id found on a view that is not a Button throws ClassCastException on this
            // assignment instead of breaking.
            Button gumbDrugiPoziv = rootView.findViewById(id);
            if (gumbDrugiPoziv == null) {
                break missingId;
            }

            id = R.id.tekstDrugiPoziv;
            TextView tekstDrugiPoziv = rootView.findViewById(id);
            if (tekstDrugiPoziv == null) {
                break missingId;
            }

            // The root cast comes last, so a missing child is reported before a root of the wrong
            // type.
            return new ActivityDrugiAlarmBinding((ConstraintLayout) rootView, FireAppLogoDrugiAlarm,
                    drugiAlarmNapis, gumbDrugiPoziv, tekstDrugiPoziv);
        }
        // getResourceName gives the full name of the stored id, such as
        // package:id/drugiAlarmNapis, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
