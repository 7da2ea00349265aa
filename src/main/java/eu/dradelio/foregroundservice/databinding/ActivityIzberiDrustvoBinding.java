/*
 * Binds the activity_izberi_drustvo layout's logo image, LinearLayout and TextView to typed final
 * fields, along with its root. The inflate overloads inflate the layout and pass the root to bind.
 * bind looks up the three children by id and throws with the first missing one's resource name. It
 * then reuses the root as the ozadjeIzberiDrustvo field, so the root must be a ConstraintLayout.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityIzberiDrustvoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView FireAppLogoIzberiDrustvo;

    /**
     * Bound as a LinearLayout, so the view with this id must be one; a view of another class makes
     * the assignment in bind throw ClassCastException.
     */
    @NonNull
    public final LinearLayout izberiDrustvoLayout;

    @NonNull
    public final TextView napisIzberiDrustvo;

    /**
     * Not looked up by id: it is the root view itself, the same object getRoot returns.
     */
    @NonNull
    public final ConstraintLayout ozadjeIzberiDrustvo;

    /**
     * Only bind calls this, after all three lookups have succeeded, so every field is non-null.
     */
    private ActivityIzberiDrustvoBinding(@NonNull ConstraintLayout rootView,
                                         @NonNull ImageView FireAppLogoIzberiDrustvo,
                                         @NonNull LinearLayout izberiDrustvoLayout,
                                         @NonNull TextView napisIzberiDrustvo,
                                         @NonNull ConstraintLayout ozadjeIzberiDrustvo) {
        this.rootView = rootView;
        this.FireAppLogoIzberiDrustvo = FireAppLogoIzberiDrustvo;
        this.izberiDrustvoLayout = izberiDrustvoLayout;
        this.napisIzberiDrustvo = napisIzberiDrustvo;
        this.ozadjeIzberiDrustvo = ozadjeIzberiDrustvo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityIzberiDrustvoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityIzberiDrustvoBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so that inflate returns the layout root rather than the parent; the
        // later addView needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_izberi_drustvo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityIzberiDrustvoBinding bind(@NonNull View rootView) {
        // The first lookup that fails breaks out with the id of the missing view.
        int id;
        // Each lookup stores its id first, so a break leaves id naming the missing view. For
        // example, if izberiDrustvoLayout is absent, napisIzberiDrustvo is never searched.
        missingId: {
            id = R.id.FireAppLogoIzberiDrustvo;
            ImageView FireAppLogoIzberiDrustvo = rootView.findViewById(id);
            if (FireAppLogoIzberiDrustvo == null) {
                break missingId;
            }

            id = R.id.izberiDrustvoLayout;
            LinearLayout izberiDrustvoLayout = rootView.findViewById(id);
            if (izberiDrustvoLayout == null) {
                break missingId;
            }

            id = R.id.napisIzberiDrustvo;
            TextView napisIzberiDrustvo = rootView.findViewById(id);
            if (napisIzberiDrustvo == null) {
                break missingId;
            }

            // Cast only after all three children are found, so a missing child is reported before
            // a root of the wrong type throws ClassCastException.
            ConstraintLayout ozadjeIzberiDrustvo = (ConstraintLayout) rootView;

            return new ActivityIzberiDrustvoBinding((ConstraintLayout) rootView,
                    FireAppLogoIzberiDrustvo, izberiDrustvoLayout, napisIzberiDrustvo,
                    ozadjeIzberiDrustvo);
        }
        // getResourceName maps the stored int id to a name such as package:id/napisIzberiDrustvo
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
