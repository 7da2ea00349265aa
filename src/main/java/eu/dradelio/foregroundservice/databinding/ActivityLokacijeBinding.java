/*
 * Binds the activity_lokacije layout's logo image, ten Buttons and two TextViews to typed final
 * fields, along with its root. The inflate overloads inflate the layout and hand its root to bind.
 * bind looks up twelve children in a fixed order and throws with the first missing view's resource
 * name. It takes the root itself as the rootLayout field partway through that order, and finally
 * passes every view positionally to the private constructor.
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

public final class ActivityLokacijeBinding implements ViewBinding {
    /**
     * Root of the inflated layout; bind passes the same object in as rootLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView FireAppLogoLokacije;

    @NonNull
    public final Button int15Gumb;

    @NonNull
    public final Button int30Gumb;

    @NonNull
    public final Button int60Gumb;

    @NonNull
    public final Button neGumb;

    @NonNull
    public final Button neIntGumb;

    /**
     * Not looked up by id: bind sets it to the root view, so this field and getRoot return one
     * ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Button shraniGumb;

    @NonNull
    public final Button sms1Gumb;

    @NonNull
    public final Button sms2Gumb;

    @NonNull
    public final Button sms5Gumb;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView textView2;

    /**
     * Ten parameters are Buttons, so swapping two in bind's constructor call would compile but
     * bind the wrong buttons; keep that call in step with this order.
     */
    private ActivityLokacijeBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull ImageView FireAppLogoLokacije, @NonNull Button int15Gumb,
                                    @NonNull Button int30Gumb, @NonNull Button int60Gumb,
                                    @NonNull Button neGumb, @NonNull Button neIntGumb,
                                    @NonNull ConstraintLayout rootLayout, @NonNull Button shraniGumb,
                                    @NonNull Button sms1Gumb, @NonNull Button sms2Gumb,
                                    @NonNull Button sms5Gumb, @NonNull TextView textView,
                                    @NonNull TextView textView2) {
        this.rootView = rootView;
        this.FireAppLogoLokacije = FireAppLogoLokacije;
        this.int15Gumb = int15Gumb;
        this.int30Gumb = int30Gumb;
        this.int60Gumb = int60Gumb;
        this.neGumb = neGumb;
        this.neIntGumb = neIntGumb;
        this.rootLayout = rootLayout;
        this.shraniGumb = shraniGumb;
        this.sms1Gumb = sms1Gumb;
        this.sms2Gumb = sms2Gumb;
        this.sms5Gumb = sms5Gumb;
        this.textView = textView;
        this.textView2 = textView2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLokacijeBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout_ attributes take effect only once a container adds
        // it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLokacijeBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so that inflate returns the layout root rather than the parent, which
        // bind needs. Attaching is done by addView when asked, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_lokacije, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLokacijeBinding bind(@NonNull View rootView) {
        // The first lookup that fails breaks out with the id of the missing view.
        int id;
        // Each lookup stores its id before searching, so a break leaves id naming the view not
        // found. Lookups run in field order, so with both int30Gumb and sms2Gumb absent, only
        // int30Gumb is reported.
        missingId: {
            id = R.id.FireAppLogoLokacije;
            ImageView FireAppLogoLokacije = rootView.findViewById(id);
            if (FireAppLogoLokacije == null) {
                break missingId;
            }

            id = R.id.int15Gumb;
            // If an id names a view that is not a Button, the generic findViewById result is cast
            // on assignment and throws ClassCastException instead of breaking.
            Button int15Gumb = rootView.findViewById(id);
            if (int15Gumb == null) {
                break missingId;
            }

            id = R.id.int30Gumb;
            Button int30Gumb = rootView.findViewById(id);
            if (int30Gumb == null) {
                break missingId;
            }

            id = R.id.int60Gumb;
            Button int60Gumb = rootView.findViewById(id);
            if (int60Gumb == null) {
                break missingId;
            }

            id = R.id.neGumb;
            Button neGumb = rootView.findViewById(id);
            if (neGumb == null) {
                break missingId;
            }

            id = R.id.neIntGumb;
            Button neIntGumb = rootView.findViewById(id);
            if (neIntGumb == null) {
                break missingId;
            }

            // The root cast sits between the lookups. It is reached only after the first six
            // children are found, and a root that is not a ConstraintLayout then throws
            // ClassCastException before shraniGumb and later ids are searched.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.shraniGumb;
            Button shraniGumb = rootView.findViewById(id);
            if (shraniGumb == null) {
                break missingId;
            }

            id = R.id.sms1Gumb;
            Button sms1Gumb = rootView.findViewById(id);
            if (sms1Gumb == null) {
                break missingId;
            }

            id = R.id.sms2Gumb;
            Button sms2Gumb = rootView.findViewById(id);
            if (sms2Gumb == null) {
                break missingId;
            }

            id = R.id.sms5Gumb;
            Button sms5Gumb = rootView.findViewById(id);
            if (sms5Gumb == null) {
                break missingId;
            }

            // Ids textView and textView2 are required like the Buttons; a missing one ends the
            // block here.
            id = R.id.textView;
            TextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = rootView.findViewById(id);
            if (textView2 == null) {
                break missingId;
            }

            // Reached only when all twelve lookups succeeded. rootView is passed twice, as the
            // root and as rootLayout.
            return new ActivityLokacijeBinding((ConstraintLayout) rootView, FireAppLogoLokacije,
                    int15Gumb, int30Gumb, int60Gumb, neGumb, neIntGumb, rootLayout, shraniGumb,
                    sms1Gumb, sms2Gumb, sms5Gumb, textView, textView2);
        }
        // getResourceName turns the stored int id into a name such as package:id/shraniGumb, so
        // the message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
