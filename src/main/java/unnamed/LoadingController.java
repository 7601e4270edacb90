package unnamed;

import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;

import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Follows the load states of the message pages: whether the whole list loads, whether a page at
 * either end loads, and the end of the first load, after which the screen counts changes as news.
 */
public class LoadingController implements Function1<CombinedLoadStates, Unit> {
    private Consumer<Boolean> onVisible;
    private Runnable onEmpty;
    private Consumer<Boolean> onLoading;
    private boolean ready;
    private Boolean loading;
    private Boolean pageLoading;

    public LoadingController setOnVisible(Consumer<Boolean> onVisible) {
        this.onVisible = onVisible;
        return this;
    }

    public LoadingController setOnEmpty(Runnable onEmpty) {
        this.onEmpty = onEmpty;
        return this;
    }

    public LoadingController setOnLoading(Consumer<Boolean> onLoading) {
        this.onLoading = onLoading;
        return this;
    }

    /** True once the first load has ended. */
    public boolean isReady() {
        return ready;
    }

    @Override
    public Unit invoke(CombinedLoadStates states) {
        boolean refreshing = states.getRefresh() instanceof LoadState.Loading;
        if (!Boolean.valueOf(refreshing).equals(loading)) {
            loading = refreshing;
            if (onLoading != null) {
                onLoading.accept(refreshing);
            }
            if (!refreshing && !ready) {
                if (onEmpty != null) {
                    onEmpty.run();
                }
                ready = true;
            }
        }
        boolean paging = states.getAppend() instanceof LoadState.Loading || states.getPrepend() instanceof LoadState.Loading;
        if (!Boolean.valueOf(paging).equals(pageLoading)) {
            pageLoading = paging;
            if (onVisible != null) {
                onVisible.accept(paging);
            }
        }
        return Unit.INSTANCE;
    }
}
