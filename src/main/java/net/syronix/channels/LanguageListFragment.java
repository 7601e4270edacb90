/*
 * A screen that lets the user pick one language from a list. onCreate gets the LanguageViewModel,
 * reads an optional initial language from the arguments, observes both the language list and the
 * selection, then starts loading; onViewCreated attaches the adapter and a click listener. Loaded
 * languages fill the adapter, the initial language is matched and selected, and the selection
 * observer highlights it and scrolls to it. A click updates the selection and stores the chosen
 * item under "language" in the saved-state handle of the back-stack entry named by the
 * "BACK_STACK_ENTRY" argument. It then pops back to that screen.
 */
package net.syronix.channels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import unnamed.AttachmentCallback;
import unnamed.EventBinder;
import unnamed.LanguageItem;
import unnamed.LanguageViewModel;
import unnamed.SingleChoiceAdapter;

public class LanguageListFragment extends BaseLanguageListFragment {
   private final SingleChoiceAdapter adapter = new SingleChoiceAdapter();
   private String initialLanguage;
   private RecyclerView recyclerView;
   private LanguageViewModel viewModel;

   private void applyLanguages(List languages) {
      this.adapter.setItems(languages);
      // Runs on every emission of the list, so a reload selects the initial language again
      // whenever it is found.
      LanguageItem initial = this.viewModel.findLanguage(this.initialLanguage, languages);
      if (initial != null) {
         this.viewModel.setSelectedLanguage(initial);
      }
   }

   static LanguageViewModel viewModelOf(LanguageListFragment fragment) {
      return fragment.viewModel;
   }

   /**
    * Before the view exists, recyclerView is null and only the adapter's selection is updated.
    */
   private void scrollToSelected(LanguageItem language) {
      this.adapter.setSelectedItem(language);
      RecyclerView list = this.recyclerView;
      if (list != null) {
         list.scrollToPosition(this.adapter.getSelectedIndex());
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_language_list, container, false);
   }

   @Override
   public void onStart() {
      super.onStart();
      this.setToolbarTitleRes(R.string.language_title);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.recyclerView = (RecyclerView)view.findViewById(R.id.language_list);
      this.recyclerView.setAdapter(this.adapter);
      this.adapter.setListener(new AttachmentCallback() {
         @Override
         public void onItemLongClick(Object item) {
            // Here this is the anonymous listener, not the fragment, and that is what is passed to
            // EventBinder.unobserve.
            EventBinder.unobserve(this, item);
         }

         @Override
         public void onItemClick(Object item) {
            this.onItemSelected((LanguageItem)item);
         }

         public void onItemSelected(LanguageItem language) {
            LanguageListFragment.viewModelOf(LanguageListFragment.this).setSelectedLanguage(language);
            NavController navController = NavHostFragment.findNavController(LanguageListFragment.this);
            Bundle arguments = LanguageListFragment.this.getArguments();
            // Without arguments no result is delivered, but the screen still pops back. A missing
            // "BACK_STACK_ENTRY" key reads as 0, and getBackStackEntry throws when no entry with
            // that id is on the back stack.
            if (arguments != null) {
               navController.getBackStackEntry(arguments.getInt("BACK_STACK_ENTRY")).getSavedStateHandle().set("language", language);
            }

            navController.popBackStack();
         }
      });
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Scoped to this fragment, so the view model is created fresh for each new instance of this
      // screen.
      this.viewModel = (LanguageViewModel)(new ViewModelProvider(this)).get(LanguageViewModel.class);
      Bundle arguments = this.getArguments();
      if (arguments != null && arguments.containsKey("INITIAL_LANGUAGE")) {
         this.initialLanguage = arguments.getString("INITIAL_LANGUAGE");
      }

      this.viewModel.getSelectedLanguage().observe(this, (value) -> {
         this.scrollToSelected((LanguageItem)value);
      });
      this.viewModel.getLanguages().observe(this, (value) -> {
         this.applyLanguages((List)value);
      });
      this.viewModel.loadLanguages();
   }
}
