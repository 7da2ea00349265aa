/*
 * Binds the views of the activity_dovoljenja layout, which holds many Buttons and TextViews, to
 * typed final fields. The inflate overloads inflate the layout without attaching it, optionally
 * add it to a parent, and hand the root to bind. bind looks up 21 required children in a fixed
 * order, stops at the first one it cannot find and throws with that view's resource name.
 * Otherwise it passes every view positionally to the private constructor. The root doubles as the
 * ozadjeDovoljenja field, so the layout root must be a ConstraintLayout.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class ActivityDovoljenjaBinding implements ViewBinding {
    /**
     * Root of the inflated layout; it is the same object as ozadjeDovoljenja.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Not looked up by id: bind sets it to the cast root view, so this field and getRoot return
     * one and the same ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout ozadjeDovoljenja;

    /**
     * Each field from here down is a required child. A layout change that removes or renames any
     * of their ids makes bind throw, not return a binding with a null field.
     */
    @NonNull
    public final Button permFinish;

    @NonNull
    public final Button permLocationAllow;

    @NonNull
    public final Button permLocationTest;

    @NonNull
    public final TextView permLocationTitle;

    @NonNull
    public final Button permOverlayAllow;

    @NonNull
    public final Button permOverlayTest;

    @NonNull
    public final TextView permOverlayTitle;

    @NonNull
    public final Button permPhoneAllow;

    @NonNull
    public final Button permPhoneTest;

    @NonNull
    public final TextView permPhoneTitle;

    @NonNull
    public final Button permSMSAllow;

    @NonNull
    public final Button permSMSTest;

    /**
     * Spelled permSmsTitle, unlike permSMSAllow and permSMSTest; references must use each field's
     * exact case.
     */
    @NonNull
    public final TextView permSmsTitle;

    @NonNull
    public final Button permStorageAllow;

    @NonNull
    public final Button permStorageTest;

    @NonNull
    public final TextView permStorageTitle;

    /**
     * Five TextViews bound by the ids textView18, textView28, textView38, textView48 and
     * textView58; they are required like the perm_ views.
     */
    @NonNull
    public final TextView textView18;

    @NonNull
    public final TextView textView28;

    @NonNull
    public final TextView textView38;

    @NonNull
    public final TextView textView48;

    @NonNull
    public final TextView textView58;

    /**
     * Arguments are positional and many share a type, Button or TextView. Swapping two arguments
     * in bind's constructor call would still compile but would bind the wrong views, so keep that
     * call in step with this parameter list.
     */
    private ActivityDovoljenjaBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull ConstraintLayout ozadjeDovoljenja, @NonNull Button permFinish,
                                      @NonNull Button permLocationAllow, @NonNull Button permLocationTest,
                                      @NonNull TextView permLocationTitle, @NonNull Button permOverlayAllow,
                                      @NonNull Button permOverlayTest, @NonNull TextView permOverlayTitle,
                                      @NonNull Button permPhoneAllow, @NonNull Button permPhoneTest,
                                      @NonNull TextView permPhoneTitle, @NonNull Button permSMSAllow,
                                      @NonNull Button permSMSTest, @NonNull TextView permSmsTitle,
                                      @NonNull Button permStorageAllow, @NonNull Button permStorageTest,
                                      @NonNull TextView permStorageTitle, @NonNull TextView textView18,
                                      @NonNull TextView textView28, @NonNull TextView textView38,
                                      @NonNull TextView textView48, @NonNull TextView textView58) {
        this.rootView = rootView;
        this.ozadjeDovoljenja = ozadjeDovoljenja;
        this.permFinish = permFinish;
        this.permLocationAllow = permLocationAllow;
        this.permLocationTest = permLocationTest;
        this.permLocationTitle = permLocationTitle;
        this.permOverlayAllow = permOverlayAllow;
        this.permOverlayTest = permOverlayTest;
        this.permOverlayTitle = permOverlayTitle;
        this.permPhoneAllow = permPhoneAllow;
        this.permPhoneTest = permPhoneTest;
        this.permPhoneTitle = permPhoneTitle;
        this.permSMSAllow = permSMSAllow;
        this.permSMSTest = permSMSTest;
        this.permSmsTitle = permSmsTitle;
        this.permStorageAllow = permStorageAllow;
        this.permStorageTest = permStorageTest;
        this.permStorageTitle = permStorageTitle;
        this.textView18 = textView18;
        this.textView28 = textView28;
        this.textView38 = textView38;
        this.textView48 = textView48;
        this.textView58 = textView58;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same object as ozadjeDovoljenja.
        return rootView;
    }

    @NonNull
    public static ActivityDovoljenjaBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout_ attributes are not applied until some container
        // adds the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDovoljenjaBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here so that inflate returns the layout root itself, not the parent,
        // which bind needs. Attaching happens below instead, and a true attachToParent requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_dovoljenja, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDovoljenjaBinding bind(@NonNull View rootView) {
        // The first lookup that fails breaks out with the id of the missing view.
        int id;
        // Code after this block runs only when a lookup breaks out of it; a successful pass
        // returns from inside the block.
        missingId: {
            // Assigned before any lookup and with no check. The cast throws ClassCastException
            // when the root is not a ConstraintLayout, so a wrong root type is reported even if
            // every child is present.
            ConstraintLayout ozadjeDovoljenja = (ConstraintLayout) rootView;

            // Each lookup sets id before searching, so on a break id still holds the one that was
            // not found. For example, if perm_sms_test is absent, the block exits there and
            // perm_sms_title and later ids are never searched.
            id = R.id.perm_finish;
            // If the id exists but names a view that is not a Button, the generic findViewById
            // result is cast on assignment and throws ClassCastException rather than breaking.
            Button permFinish = rootView.findViewById(id);
            if (permFinish == null) {
                break missingId;
            }

            id = R.id.perm_location_allow;
            Button permLocationAllow = rootView.findViewById(id);
            if (permLocationAllow == null) {
                break missingId;
            }

            id = R.id.perm_location_test;
            Button permLocationTest = rootView.findViewById(id);
            if (permLocationTest == null) {
                break missingId;
            }

            id = R.id.perm_location_title;
            TextView permLocationTitle = rootView.findViewById(id);
            if (permLocationTitle == null) {
                break missingId;
            }

            id = R.id.perm_overlay_allow;
            Button permOverlayAllow = rootView.findViewById(id);
            if (permOverlayAllow == null) {
                break missingId;
            }

            id = R.id.perm_overlay_test;
            Button permOverlayTest = rootView.findViewById(id);
            if (permOverlayTest == null) {
                break missingId;
            }

            id = R.id.perm_overlay_title;
            TextView permOverlayTitle = rootView.findViewById(id);
            if (permOverlayTitle == null) {
                break missingId;
            }

            id = R.id.perm_phone_allow;
            Button permPhoneAllow = rootView.findViewById(id);
            if (permPhoneAllow == null) {
                break missingId;
            }

            id = R.id.perm_phone_test;
            Button permPhoneTest = rootView.findViewById(id);
            if (permPhoneTest == null) {
                break missingId;
            }

            id = R.id.perm_phone_title;
            TextView permPhoneTitle = rootView.findViewById(id);
            if (permPhoneTitle == null) {
                break missingId;
            }

            id = R.id.perm_sms_allow;
            Button permSMSAllow = rootView.findViewById(id);
            if (permSMSAllow == null) {
                break missingId;
            }

            id = R.id.perm_sms_test;
            Button permSMSTest = rootView.findViewById(id);
            if (permSMSTest == null) {
                break missingId;
            }

            id = R.id.perm_sms_title;
            TextView permSmsTitle = rootView.findViewById(id);
            if (permSmsTitle == null) {
                break missingId;
            }

            id = R.id.perm_storage_allow;
            Button permStorageAllow = rootView.findViewById(id);
            if (permStorageAllow == null) {
                break missingId;
            }

            id = R.id.perm_storage_test;
            Button permStorageTest = rootView.findViewById(id);
            if (permStorageTest == null) {
                break missingId;
            }

            id = R.id.perm_storage_title;
            TextView permStorageTitle = rootView.findViewById(id);
            if (permStorageTitle == null) {
                break missingId;
            }

            // These ids have no perm_ prefix, but they are looked up and required just the same.
            id = R.id.textView18;
            TextView textView18 = rootView.findViewById(id);
            if (textView18 == null) {
                break missingId;
            }

            id = R.id.textView28;
            TextView textView28 = rootView.findViewById(id);
            if (textView28 == null) {
                break missingId;
            }

            id = R.id.textView38;
            TextView textView38 = rootView.findViewById(id);
            if (textView38 == null) {
                break missingId;
            }

            id = R.id.textView48;
            TextView textView48 = rootView.findViewById(id);
            if (textView48 == null) {
                break missingId;
            }

            id = R.id.textView58;
            TextView textView58 = rootView.findViewById(id);
            if (textView58 == null) {
                break missingId;
            }

            // Reached only when all 21 lookups succeeded. rootView is passed twice, as the root
            // and as ozadjeDovoljenja.
            return new ActivityDovoljenjaBinding((ConstraintLayout) rootView, ozadjeDovoljenja,
                    permFinish, permLocationAllow, permLocationTest, permLocationTitle,
                    permOverlayAllow, permOverlayTest, permOverlayTitle, permPhoneAllow,
                    permPhoneTest, permPhoneTitle, permSMSAllow, permSMSTest, permSmsTitle,
                    permStorageAllow, permStorageTest, permStorageTitle, textView18, textView28,
                    textView38, textView48, textView58);
        }
        // getResourceName maps the stored int id to its full name, such as package:id/perm_finish,
        // so the message points at the missing view rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
