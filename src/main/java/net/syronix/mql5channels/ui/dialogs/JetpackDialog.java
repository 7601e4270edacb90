/*
 * Hosts a nested navigation graph inside a dialog that draws its own title bar. onCreateDialog
 * removes the platform title and sets the background colour. onCreateView inflates the layout and
 * pads it for the system bars. onViewCreated binds the back, close and title views, then sends the
 * nested controller to the destination id passed in the arguments. WindowAppearance.update gets
 * false while the view exists and true once it is destroyed.
 */
package net.syronix.mql5channels.ui.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import net.syronix.mql5channels.R;

import unnamed.NavHostHelper;
import unnamed.WindowAppearance;

// dialog for jetpack fragments
public final class JetpackDialog extends DialogFragment {
   public static final Companion Companion = new Companion();
   private ImageView backButton;
   private ImageView closeButton;
   private TextView titleView;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.dialog_jetpack, container, false);
      // Only the bottom system-bar inset becomes padding, which keeps the content above the
      // navigation bar.
      ViewCompat.setOnApplyWindowInsetsListener(view, JetpackDialog::applyInsets);
      // The appearance flag is false while the view is being created and is set back to true in
      // onDestroyView.
      setStatusBarAppearance(false);
      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      setStatusBarAppearance(true);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // bindViews must run first, because the destination listener added in setupNavHost sets
      // backButton's visibility.
      bindViews();
      setupNavHost();
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      // Must be requested before the dialog's content is set; the layout supplies its own title
      // view instead.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      Window window = dialog.getWindow();
      if (window != null) {
         window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(requireContext(), R.color.background_dialog)));
      }
      return dialog;
   }

   private void setupNavHost() {
      NavHostHelper helper = NavHostHelper.INSTANCE;
      NavController navController = helper.getNavHostFromChildFragment(this, R.id.nav_host);
      if (navController != null) {
         // The arguments must contain NAV_DESTINATION, since requireArguments throws when there
         // are none. The whole bundle, TITLE included, is forwarded to that destination.
         navController.navigate(requireArguments().getInt("NAV_DESTINATION"), getArguments());
         // Captured once, right after the first navigation, as the reference for being at the
         // start.
         NavDestination currentDestination = navController.getCurrentDestination();
         navController.addOnDestinationChangedListener((controller, destination, args) -> {
            // For example, navigating deeper shows the back button, and popping back to the first
            // destination hides it again.
            backButton.setVisibility(!destination.equals(currentDestination) ? View.VISIBLE : View.GONE);
         });
      }
   }

   private void bindViews() {
      backButton = requireView().findViewById(R.id.back_button);
      backButton.setOnClickListener(view -> {
         NavHostHelper helper = NavHostHelper.INSTANCE;
         NavController navController = helper.getNavHostFromChildFragment(this, R.id.nav_host);
         if (navController != null) {
            navController.popBackStack();
         }
      });
      closeButton = requireView().findViewById(R.id.close_button);
      closeButton.setOnClickListener(v -> dismiss());
      titleView = requireView().findViewById(R.id.title);
      Bundle args = getArguments();
      // A missing TITLE gives an empty title; with no arguments at all the text is set to null.
      titleView.setText(args != null ? args.getString("TITLE", "") : null);
   }

   private static WindowInsetsCompat applyInsets(View v, WindowInsetsCompat in) {
      Insets systemBarsInsets = in.getInsets(WindowInsetsCompat.Type.systemBars());
      v.setPadding(0, 0, 0, systemBarsInsets.bottom);
      // Returned unconsumed, so child views still receive the insets.
      return in;
   }

   private void setStatusBarAppearance(boolean procedure) {
      // Without a dialog or window this does nothing.
      Dialog dialog = getDialog();
      if (dialog != null) {
         Window window = dialog.getWindow();
         if (window != null) {
            WindowAppearance.update(window, procedure);
         }
      }
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
