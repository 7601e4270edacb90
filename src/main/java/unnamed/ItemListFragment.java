/*
 * Shows languages in a bottom sheet as a single-choice list and reports the user's pick. On view
 * creation it first subscribes to the view model's selected language and language list and starts
 * loading them, then wires the list and the close button. When the list arrives, the adapter is
 * filled and the language matching the stored query, if any, is set as selected in the view model;
 * that change comes back through the selection observer, which highlights the item and scrolls to
 * it.
 */
package unnamed;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.syronix.mql5channels.R;

public class ItemListFragment extends BaseBottomSheetFragment {
    private LanguageViewModel viewModel;
    private final SingleChoiceAdapter adapter = new SingleChoiceAdapter();
    private MessageListener callback;
    private RecyclerView recyclerView;
    private String query;

    private void setupViewModel() {
        viewModel = (LanguageViewModel) new ViewModelProvider(this).get(LanguageViewModel.class);
        viewModel.getSelectedLanguage().observe(this, item -> addItem((LanguageItem) item));
        viewModel.getLanguages().observe(this, items -> onItemsLoaded((List) items));
        viewModel.loadLanguages();
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.itemList);
        recyclerView.setAdapter(adapter);

        findView(R.id.closeButton).setOnClickListener(this::onButtonClick);
        // Tapping an item stores it in the view model, passes it to the callback only when both
        // are non-null, then closes the sheet.
        adapter.setListener(new AttachmentCallback() {
            @Override
            public void onItemClick(Object data) {
                handleSelection((LanguageItem) data);
            }

            public void handleSelection(LanguageItem data) {
                viewModel.setSelectedLanguage(data);
                if (callback != null && data != null) {
                    callback.onEvent(data);
                }
                // dismissAllowingStateLoss lets the sheet close without throwing even if the
                // host's state has already been saved.
                dismissAllowingStateLoss();
            }
        });
    }

    private void addItem(LanguageItem item) {
        adapter.setSelectedItem(item);
        // onViewCreatedContent attaches the observers before recyclerView is assigned, so an early selection
        // only updates the adapter.
        if (recyclerView != null) recyclerView.scrollToPosition(adapter.getSelectedIndex());
    }

    private void onItemsLoaded(List<LanguageItem> Languages) {
        adapter.setItems(Languages);

        // query is read only here, when the list is emitted, so setQuery must be called before the
        // list arrives; if nothing matches, the current selection is left as it was.
        LanguageItem item = viewModel.findLanguage(query, Languages);
        if (item != null) {
            viewModel.setSelectedLanguage(item);
        }
    }

    private void onButtonClick(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * Returns this so setup can be chained, e.g. new
     * ItemListFragment().setQuery(q).setCallback(cb).
     */
    public ItemListFragment setQuery(String query) {
        this.query = query;
        return this;
    }

    public ItemListFragment setCallback(MessageListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_list_fragment;
    }

    @Override
    public String getFragmentName() {
        return ItemListFragment.class.getSimpleName();
    }

    @Override
    protected void onViewCreatedContent() {
        setupViewModel();
        setupRecyclerView();
    }
}
