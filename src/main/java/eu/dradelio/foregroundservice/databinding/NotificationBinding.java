/*
 * Binds the notification layout, whose root is a LinearLayout holding two TextViews, tv_content
 * and tv_title. inflate creates the tree and passes its root to bind. bind looks up both text
 * views and throws, naming the first one missing. The root is also stored as tvNotification, so
 * getRoot and that field return the same object.
 */
package eu.dradelio.foregroundservice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.dradelio.foregroundservice.R;

public final class NotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvContent;

  /**
   * Holds the root LinearLayout itself, the same object as rootView; bind fills it by casting
   * rather than by lookup.
   */
  @NonNull
  public final LinearLayout tvNotification;

  @NonNull
  public final TextView tvTitle;

  private NotificationBinding(@NonNull LinearLayout rootView, @NonNull TextView tvContent,
      @NonNull LinearLayout tvNotification, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.tvNotification = tvNotification;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the LinearLayout root that bind needs rather
    // than parent.
    View root = inflater.inflate(R.layout.notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // tv_content is checked before tv_title; the root cast between them needs no check but throws
    // ClassCastException if the root is not a LinearLayout.
    missingId: {
      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      LinearLayout tvNotification = (LinearLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new NotificationBinding((LinearLayout) rootView, tvContent, tvNotification, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
